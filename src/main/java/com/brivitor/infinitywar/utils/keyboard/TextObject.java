/*
 * Drives one shared Android EditText as the soft-keyboard text field for native game code. The
 * constructor decodes UTF-8 bytes and schedules initEditor on the UI thread; initEditor creates or
 * reuses the static field, sets its input type and text, registers this object as listener and
 * shows the keyboard. Watcher callbacks snapshot the previous text and revert or clamp edits that
 * break the length or numeric limits, while getText hands native code either the live text or that
 * snapshot. The hiding paths release the field and call the native end-editing hooks, and hide,
 * hideEditor and setPos block their caller on a lock until the other thread finishes. initialize
 * must have run before initEditor so mInputMethodManager is set, and destroy tears the static
 * state down.
 */
package com.brivitor.infinitywar.utils.keyboard;

import app.diagnostics.DeviceInfo;

import app.diagnostics.Logger;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.brivitor.infinitywar.GameActivity;
import com.brivitor.infinitywar.utils.view.MyRelativeLayout;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One instance receives focus, key, editor-action, text and IME-back events for the shared field;
 * registerListeners attaches them and releaseSelf detaches them again.
 */
public class TextObject implements OnEditorActionListener, TextWatcher,
        OnFocusChangeListener, OnKeyListener, MyRelativeLayout.ImeBackKeyListener {

    // Used for dismissing keyboard
    public static InputMethodManager mInputMethodManager = null;
    /**
     * destroy cancels and clears this timer and its task.
     */
    public static Timer m_timer = null;
    public static TimerTask m_timerTask = null;

    // created at EditText initialisation
    public static EditText        mEditText = null;
    /**
     * Static, so it tracks the shared field rather than one instance; watcher, key and editor
     * callbacks ignore events while it is false.
     */
    public static boolean isShowing = false;

	/**
	 * Written on the UI thread once initEditor finishes, so it is volatile for readers on other
	 * threads.
	 */
	private volatile boolean initialized = false;
	private String inputName = null;
	private boolean isTextView = false;
	private int cursorPosition = 0;

	// NOTE: because we are running endEditing on the GLView thread,
	// we need to use a flag for some blocking operations:
	private volatile boolean endEditingDone = false;
	
	// Similar to above, but for hide and setPos
	private volatile boolean hideDone = false;

    /**
     * While true, getText returns the field's live text instead of lastText; hiding sets it and
     * initEditor clears it.
     */
    private volatile boolean textFetchBlocked = false;

	/**
	 * setText raises this around its own mEditText.setText so programmatic changes skip all three
	 * watcher callbacks.
	 */
	private boolean ignoreTextEvents = false; //ignore beforeTextChanged, onTextChanged, afterTextChanged;
	private boolean pendingEnable = false;
	
	// set once the size has been changed through setSize
	private boolean sizeChanging = false;
	private boolean enabled = true;

    // Maximum length allowed for text fields (0 is equivalent to no limit)
    private int   mMaxLength = 0;
    /**
     * The range check in handleTextChanged runs only when maxNumber > minNumber, so the default
     * zeros disable it.
     */
    private int minNumber, maxNumber;
	/**
	 * Snapshot taken in beforeTextChanged; revertText restores it and getText may return it.
	 */
	private String lastText = "";
	
	// set while revertText restores the previous text
	private boolean isFromSelfReverse = false;
    /**
     * The before count of the latest onTextChanged, that is how many characters were replaced;
     * getText uses it to pick live text or lastText.
     */
    private int lastChangeCount;
    private String fieldTag = "";
 
    private volatile boolean   canTextChange = true;
    private String   mGetText = "";
	private String editLock = "";
	private String posLock = "";
	
	public TextObject(final String name, final String type, final String keyboardType, final byte[] text, final int x, 
			final int y,final int w, final int h, final boolean enable, final int minClickableAlpha, 
			final int inputBoxFontSize, final int inputBoxFontColor) {
		// Convert passed bytes to UTF-8 encoding
		String decodedText = null;

		try {
			// UTF-8 is a charset every Java platform must support, so this catch is not expected
			// to run.
			decodedText = new String(text, "UTF-8");
		}catch(UnsupportedEncodingException ex) {
			Logger.logException("TextObject", ex);
		}
		
		final String content = new String(decodedText);
		
		Logger.logInfo("TextObject", String.format("Init info:\nm_instname: %s, type: %s, keyboardType: %s, content: %s"
				+ ", x: %d, y: %d, w: %d, h: %d, enable: %s, alpha: %d, fontSize: %d, fontColor: %d", name, type, keyboardType, content, x, y, w, h,
				enable, minClickableAlpha, inputBoxFontSize, inputBoxFontColor));
		
		initialized = false;
		// currently, we prepare a single EditText
		if (mEditText == null || mEditText.getVisibility() == View.INVISIBLE) {
			GameActivity.instance.runOnUiThread(new Runnable() {
	
				public void run() {
					isShowing = false;
					initEditor(name, type, keyboardType, content, x, y, w, h, enable, minClickableAlpha, inputBoxFontSize, inputBoxFontColor);
					initialized = true;
				}
			});
		}else {
			GameActivity.messageHandler.postDelayed(new Runnable() {
				public void run() {
					isShowing = false;
					initEditor(name, type, keyboardType, content, x, y, w, h, enable, minClickableAlpha, inputBoxFontSize, inputBoxFontColor);
					initialized = true;
				}
			}, 1000);
		}
	}
	
	public static void initialize() {
		TextObject.mInputMethodManager = (InputMethodManager)GameActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
		initJNI();
	}

	/**
	 * Runs on the UI thread; isShowing is false on entry, and listeners are registered only after
	 * the text is set, so the initial text triggers no validation.
	 */
	private void initEditor(final String name, final String type, final String keyboardType, 
			final String content, final int x, final int y, final int w, final int h, final boolean enable, final int alpha, final int fontSize, final int fontColor) {
		inputName = name;
		enabled = enable;
		
		if(type.equals("TextView"))
        	isTextView = true;
        
        // Height is a fraction of screen height: with a screen height of 1080, a TextView gets 154
        // pixels (1080 × 0.14285715 = 154.3) and any other type gets 108.
        int editHeight = (int) (DeviceInfo.getScreenHeight() * (isTextView ? 0.14285715f : 0.1f));
        Logger.logInfo("TextObject", "EditText Height: " + editHeight);

        // The first call adds the field at the top left with full screen width; later calls only
        // update its height, while setPos and setSize change position and size.
        if(mEditText == null) {
        	mEditText = new EditText(GameActivity.instance);
			mEditText.setPadding(2, 0, 2, 0);
			mEditText.setGravity(Gravity.TOP | Gravity.LEFT);
			
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DeviceInfo.getScreenWidth(), editHeight);
			lp.leftMargin = 0;
			lp.topMargin = 0;
			GameActivity.instance.getGameLayout().addView(mEditText, lp);
	        
        	mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			mEditText.setBackgroundResource(2131165403);
			mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        	
        }else {    
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mEditText.getLayoutParams();
			lp.height = editHeight;
			mEditText.setLayoutParams(lp);
			
        }

        mEditText.bringToFront();
		mEditText.setVisibility(View.VISIBLE);
		mEditText.setEnabled(true);
		
		mEditText.setText(content);
		// Puts the cursor after the last character.
		mEditText.setSelection(content.length());
        
        applyKeyboardType(keyboardType);
        
        setAlpha(fontColor);
               
        // enable the listener
        GameActivity.instance.getGameLayout().setImeBackKeyListener(this);
        // Assign the listeners
        registerListeners();
                
        // grab the text focus
        mEditText.requestFocus();

        // Finally, activate the keyboard
        textFetchBlocked = false;
        isShowing = true;
        // Both the window mode and the explicit showSoftInput request the keyboard to appear.
        GameActivity.instance.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mInputMethodManager.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
        

        Logger.logWarning("TextObject", "init mEditText complete!");
    }
	
	/**
	 * Called from afterTextChanged. Example: with mMaxLength 5 and lastText "hello", typing "!"
	 * gives a length of 6 > 5, so the text returns to "hello".
	 */
	private void validateText(final Editable s) throws InterruptedException {
		Logger.logVerbose("TextObject", "start nativeAfterTextChanged, canTextChange? " + canTextChange);		
		if(!canTextChange) {
			revertText(s);
		} else {    	
			if(mMaxLength > 0 && this.utf8Length(s.toString()) > mMaxLength) {
				revertText(s);
			}else
				endEditingDone = false;
		}
	}
	
	/**
	 * Encodes to UTF-8 bytes, decodes them back and returns the char count of the result; returns
	 * 0 if encoding throws.
	 */
	private int utf8Length(String input) {
		try {
			return Charset.forName("UTF-8").decode(ByteBuffer.wrap(input.getBytes("UTF-8"))).length();
		}catch(UnsupportedEncodingException ex) {
			Logger.logException("TextObject", ex);
			return 0;
		}
	}
	
	/**
	 * str is "\b" for a pure deletion (count 0), otherwise the text from start onward. Example:
	 * "12" becoming "123" gives start 2, count 1 and str "3".
	 */
	private void handleTextChanged(final CharSequence s, final int start, final int count) throws InterruptedException {
		String str = count == 0 ? "\b" : s.toString().substring(start);
        
        int range = count == 0 ? 0 : count;
        
        Logger.logWarning("TextObject", String.format("str is %s", str));
        Logger.logVerbose("TextObject", String.format("nativeOnTextChanged start, str: %s, length: %d, position: %d, range: %d", str, str.length(), start, range));
        
        canTextChange = true;
        endEditingDone = true;
        
        // keep numeric input inside the range given by setNumberValue; an entry with fewer digits
        // than the minimum may still grow into the range, so only the maximum applies to it
        if(mEditText.getInputType() == InputType.TYPE_CLASS_NUMBER && maxNumber > minNumber && !str.equals("\b")) {
        	long value = Long.valueOf(s.toString());
        	if(value < minNumber && s.length() >= String.valueOf(minNumber).length()) {
        		// setText posts to the UI thread with ignoreTextEvents set, so the replacement
        		// does not re-enter this method.
        		setText(String.valueOf(minNumber).getBytes());
        		setCursorPosition(String.valueOf(minNumber).length());
        	}else if(value > maxNumber) {
        		setText(String.valueOf(maxNumber).getBytes());
        		setCursorPosition(String.valueOf(maxNumber).length());
        	}
        }
        
		Logger.logVerbose("TextObject", "finish nativeOnTextChanged, canTextChange? " + canTextChange);
	}
	
	/**
	 * releaseJNI is queued on the GL thread, while the timer, field and IME manager are cleared at
	 * once on the calling thread.
	 */
	public static void destroy() {
		GameActivity.instance.gameView.runOnGLThread(new Runnable() {
			
			public void run() {
				releaseJNI();
			}
		});
		
		if(m_timerTask != null) {
			m_timerTask.cancel();
			m_timerTask = null;
		}
		
		if(m_timer != null) {
			m_timer.cancel();
			m_timer.purge();
			m_timer = null;
		}
		
		if(mEditText != null) {
			GameActivity.instance.getGameLayout().removeView(mEditText);
			mEditText = null;
		}
		
		mInputMethodManager = null;
	}
					
	private static native void initJNI();
	private static native void releaseJNI();
	public native void jniEndEditing();
	public native void jniNotifyKeyboardHidden();
	
	private void registerListeners() {
		mEditText.setOnFocusChangeListener(this);
        mEditText.setOnKeyListener(this);
        mEditText.setOnEditorActionListener(this);
        mEditText.addTextChangedListener(this);
	}
	
	private void setAlpha(int alpha) {
	}

	/**
	 * Empty, null or unknown types, and ASCIICapable and NamePhonePad, stay plain text; both
	 * number pads map to TYPE_CLASS_NUMBER. Example: Password on a TextView gives TEXT | PASSWORD
	 * | MULTI_LINE.
	 */
	private void applyKeyboardType(String keyboardType) {
        int iInputType = InputType.TYPE_CLASS_TEXT;

        if(keyboardType != null && keyboardType.length() >= 1) {
	        if(keyboardType.equals("ASCIICapable")) {
			
	        }else if(keyboardType.equals("NumbersAndPunctuation")) {
	        	iInputType = InputType.TYPE_CLASS_NUMBER;
	        }else if(keyboardType.equals("URL")) {
	        	iInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
	        }else if(keyboardType.equals("NumberPad")) {
	        	iInputType = InputType.TYPE_CLASS_NUMBER;
	        }else if(keyboardType.equals("PhonePad")) {
	          	iInputType = InputType.TYPE_CLASS_PHONE;
	        }else if(keyboardType.equals("NamePhonePad")) {
	        	
	        	
	        }else if(keyboardType.equals("EmailAddress")) {
	        	iInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
	        }else if(keyboardType.equals("Password")) {
	        	iInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
	        }	
        }
        
        if(isTextView)
        	iInputType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;

        // Now set that input style.
        //
        mEditText.setInputType( iInputType );
    }

	/**
	 * Detaches every listener and makes the field invisible; the next constructor then takes its
	 * immediate path.
	 */
	private void releaseSelf() {
        Logger.logWarning("TextObject", String.format("%s releaseSelf", inputName));

		// Hide the keyboard
		isShowing = false;
        mEditText.clearFocus();
        mEditText.setEnabled(false);
        mEditText.setOnFocusChangeListener(null);
        mEditText.setOnKeyListener(null);
        mEditText.setOnEditorActionListener(null);
        mEditText.removeTextChangedListener(this);
        mEditText.setVisibility(View.INVISIBLE);
	}

	/**
	 * End editing on the GL thread and release the edit field, blocking until done.
	 */
	private void hideEditor() {
        // Clearing the back listener first means a back press during hiding cannot start another
        // hide.
        clearImeBackListener();

        // From then on getText returns the live field text, including while the GL thread runs
        // jniEndEditing.
        textFetchBlocked = true;
		endEditingDone = false;
        // synchronize on the view's thread
        GameActivity.instance.gameView.runOnGLThread(new Runnable() {
			
        	public void run() {
        		synchronized (editLock) {
        			jniEndEditing();
                    jniNotifyKeyboardHidden();
	        		endEditingDone = true;
	        		editLock.notify();
        		}
        		
        	}
        	
          });
        
        // releaseSelf runs while this thread holds editLock, so the GL runnable blocks on entry
        // until wait releases the monitor; the loop then returns once endEditingDone is set.
        synchronized (editLock) {
        	releaseSelf();
	        while(!endEditingDone)
				try {
					editLock.wait();
				}catch (InterruptedException ex) {
					Logger.logException("TextObject", ex);
				}
        }
	}
	
	/**
	 * isFromSelfReverse makes the callbacks raised by clear and append return early, so lastText
	 * is kept and validation is not re-entered.
	 */
	private void revertText(Editable s) {
		isFromSelfReverse = true;
		s.clear();
		s.append(lastText);
		isFromSelfReverse = false;
	}
	
	/**
	 * Appends on the UI thread; unlike setText it leaves ignoreTextEvents unset, so the watcher
	 * callbacks run.
	 */
	public void addText(final byte[] text) {
		String str = null;
		
		try {
			str = new String(text, "UTF-8");
		}catch(UnsupportedEncodingException ex) {
			Logger.logException("TextObject", ex);
		}

		final String content = new String(str);
		Logger.logInfo("TextObject", String.format("addText: %s", content));
		GameActivity.instance.runOnUiThread(new Runnable() {
			
			public void run() {
				mEditText.setText(new StringBuilder(mEditText.getText().toString()).append(content).toString());
			}
		});
	}

	public void afterTextChanged(Editable s) {
		if(!ignoreTextEvents) {
			Logger.logWarning("TextObject", String.format("%s afterTextChanged, content: %s, isShowing? %s, isFromSelfReverse? %s", inputName, s, isShowing, isFromSelfReverse));
			if(!isShowing || isFromSelfReverse)
				return;

			try {
				this.validateText(s);
			}catch(InterruptedException ex) {
				Logger.logException("TextObject", ex);
			}
		}
	}

	/**
	 * Snapshots the text before each user edit so revertText and getText can use it.
	 */
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		if(!ignoreTextEvents) {
			Logger.logWarning("TextObject", String.format("%s beforeTextChanged, content: %s, isShowing? %s, isFromSelfReverse? %s", inputName, s, isShowing, isFromSelfReverse));
			if(!isShowing || isFromSelfReverse)
				return;
				
			lastText = s.toString();
		}
	}
	
	public int getCursorPosition() {
        return mEditText.getSelectionStart();
    }
	
	public String getInputName() {
		return inputName;
	}

	public int getMCursorPosition() {
		Logger.logVerbose("TextObject", "getMCursorPosition: " + cursorPosition);
		return cursorPosition;
	}
	
	/**
	 * Example: typing "a" after "hi" has before 0, so unless TOTAL_MODE or textFetchBlocked is set
	 * this returns lastText "hi"; a deletion has before 1 and returns the live text.
	 */
	public byte[] getText(boolean TOTAL_MODE) {
		String str = lastChangeCount > 0 || textFetchBlocked || TOTAL_MODE ? mEditText.getText().toString() : lastText;
		Logger.logInfo("TextObject", String.format("getText: %s", str));
		try {
			return str.getBytes("UTF-8");
		}catch(UnsupportedEncodingException ex) {
			Logger.logException("TextObject", ex);
		}

		return null;
	}

	/**
	 * The field work is posted to messageHandler while this thread waits on editLock for hideDone;
	 * only then are the native hooks called on this thread, and wait may throw
	 * InterruptedException.
	 */
	public void hide() throws InterruptedException {
		Logger.logInfo("TextObject", String.format("hide, mEditText == null? %s", mEditText == null));

        clearImeBackListener();

        textFetchBlocked = true;
		hideDone = false;
		GameActivity.messageHandler.post(new Runnable() {
			
        	// remove keyboard and focus
        	public void run() {
        		synchronized (editLock) {
					releaseSelf();
					mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		        	GameActivity.instance.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        			
		        	hideDone = true;
	        		editLock.notify();
        		}
        		
        	}
        	
          });
        
        synchronized (editLock) {

	        while(!hideDone)
	        	editLock.wait();
	        
	        jniEndEditing();
			jniNotifyKeyboardHidden();
		}
	}

	/**
	 * Done hides the keyboard and ends editing; returning false in every case leaves default
	 * handling in place.
	 */
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if(!isShowing)
			return false;
		
		Logger.logWarning("TextObject", String.format("%s onEditorAction, actionId: %d", inputName, actionId));
        if(actionId == EditorInfo.IME_ACTION_DONE) {
        	mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        	GameActivity.instance.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        	hideEditor();
        }
		
		return false;
	}

	public void onFocusChange(View v, boolean hasFocus) {
		
		Logger.logWarning("TextObject", String.format("%s onFocusChange, hasFocus: %s", inputName, hasFocus));

        // mInputMethodManager is null after destroy, so gaining focus then shows no keyboard.
        if(hasFocus && mInputMethodManager != null) {
        	mInputMethodManager.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
        }
	}
	
	/**
	 * Returns false on every path, so key events always reach the default handling.
	 */
	public boolean onKey(View v, int keyCode, KeyEvent event) {
        if(!isShowing) {
        	return false;
        }
        Logger.logWarning("TextObject", String.format("%s onKey, keyCode: %d", inputName, keyCode));

        return false;
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(!ignoreTextEvents) {
			// Recorded before the isShowing check, so even ignored edits update what getText
			// returns.
			lastChangeCount = before;
			Logger.logWarning("TextObject", String.format("%s onTextChanged, content: %s, start: %d, before: %d, count: %d, isShowing? %s, isFromSelfReverse? %s", 
					inputName, s, start, before, count, isShowing, isFromSelfReverse));
			if(!isShowing || isFromSelfReverse)
				return;
			
			// Start of the changed region, which getMCursorPosition later reports.
			cursorPosition = start;
			try {
				this.handleTextChanged(s, start, count);
			}catch(InterruptedException ex) {
				canTextChange = false;
				Logger.logException("TextObject", ex);
			}
		}
	}

    private void clearImeBackListener() {
		GameActivity.instance.getGameLayout().setImeBackKeyListener(null);
    }

	/**
	 * Same path as the Done action: hide the keyboard, then end editing through hideEditor.
	 */
	@Override
	public void onImeBack() {

		// Hide the soft keyboard
        mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        GameActivity.instance.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        hideEditor();
	}

	public void release() {
        Logger.logWarning("TextObject", String.format("%s release", inputName));
	}

	public void setCursorPosition(final int position) {
		Logger.logInfo("TextObject", String.format("setCursorPosition: %d", position));
		
		if(mEditText == null)
			return;
		
		// Queued on the UI thread, so the selection changes after this method returns.
		GameActivity.instance.runOnUiThread(new Runnable() {
			
			public void run() {
				mEditText.setSelection(position);
			}
		});
	}
	
	public void setMCursorPosition(int position) {
		cursorPosition = position;
	}

	public void setMaxLength(int length) {
		mMaxLength = length;
	}
	
	public void setNumberValue(int min, int max) {
		minNumber = min;
		maxNumber = max;
	}
	
	/**
	 * x is scaled by the height scale and y by the width scale; for example x 100 with a height
	 * scale of 1.5 becomes a left margin of 150. The caller blocks on posLock until the UI thread
	 * has applied the margins, with hideDone as the done flag.
	 */
	public void setPos(final int x, final int y) {
		final int newX = (int) (x * DeviceInfo.getHeightScale());
		final int newY = (int) (y * DeviceInfo.getWidthScale());
				
		Logger.logInfo("TextObject", String.format("setPos, x %d, y %d, newX %d, newY %d", x, y, newX, newY));
		hideDone = false;

		GameActivity.instance.runOnUiThread(new Runnable() {
			public void run() {
				synchronized (posLock) {
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mEditText.getLayoutParams();
					lp.leftMargin = newX;
					lp.topMargin = newY;
					mEditText.setLayoutParams(lp);
					
					hideDone = true;
					posLock.notify();
				}
			}
		});

		synchronized (posLock) {

			while(!hideDone){
				try{
					posLock.wait();
				}
				catch(InterruptedException ex){
					Logger.logException("TextObject", ex);
				}
			}
		}
	}

	/**
	 * Scales like setPos but does not wait for the UI thread; a width of 200 with a height scale
	 * of 1.5 becomes 300.
	 */
	public void setSize(final int w, final int h) {
		if(mEditText == null) {
			return;
		}
		
		final int newW = (int) (w * DeviceInfo.getHeightScale());
		final int newH = (int) (h * DeviceInfo.getWidthScale());
		Logger.logInfo("TextObject", String.format("setSize, w %d, h %d, newW %d, newH %d", w, h, newW, newH));
	
		GameActivity.instance.runOnUiThread(new Runnable() {
			public void run() {
				sizeChanging = true;
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mEditText.getLayoutParams();
				lp.width = newW;
				lp.height = newH;
				mEditText.setLayoutParams(lp);
			}
		});
	}
	
	public void setText(final byte[] text) {
		String str = null;
		
		try {
			str = new String(text, "UTF-8");
		}catch(UnsupportedEncodingException ex) {
			Logger.logException("TextObject", ex);
			str = new String("");
		}

		Logger.logInfo("TextObject", String.format("setText: %s", str));
		final String content = new String(str);

		GameActivity.instance.runOnUiThread(new Runnable() {
			
			public void run() {
				// The flag is set and cleared on the UI thread around the change, so watcher
				// callbacks from this setText return at once.
				ignoreTextEvents = true;

				mEditText.setText(content);

				ignoreTextEvents = false;
			}
		});
	}

	/**
	 * Only logs; the keyboard is shown by initEditor and onFocusChange.
	 */
	public void show() {
	    Logger.logInfo("TextObject", String.format("show, mEditText == null? %s", mEditText == null));
	}
}

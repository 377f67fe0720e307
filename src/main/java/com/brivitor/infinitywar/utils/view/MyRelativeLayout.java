/*
 * RelativeLayout that changes its behaviour only while the static TextObject.isShowing is true: it
 * caps its measured height at the screen height and catches the Back key before the input method
 * sees it. A Back press is tracked on its first down event, and when the matching up arrives
 * uncancelled it is reported to the listener set through setImeBackKeyListener. With no listener,
 * or when the text object is not showing, every key goes to the superclass unchanged.
 */
package com.brivitor.infinitywar.utils.view;

import app.diagnostics.DeviceInfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.brivitor.infinitywar.utils.keyboard.TextObject;

public class MyRelativeLayout extends RelativeLayout {
	
	// IMEて[back]をタッチす時のリスナー
	public static interface ImeBackKeyListener {
		void onImeBack();
	}

	/* 変数 */
	private ImeBackKeyListener imeBackKeyListener;

	/* コンストラクタ */
	public MyRelativeLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		// Until setImeBackKeyListener is given a listener, Back keys are never intercepted.
		imeBackKeyListener = null;
	}

	/* dispatchKeyEventPreImeをオーバライド */

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {

		// Both conditions are read on each key event, so clearing the listener, or isShowing
		// turning false between a tracked down and its up, sends the up straight to the
		// superclass.
		if (TextObject.isShowing && imeBackKeyListener != null) {

			// BACKキーを判断
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				KeyEvent.DispatcherState state = getKeyDispatcherState();
				// Without a dispatcher state nothing can be tracked, so the event falls through to
				// the superclass.
				if (state != null) {

					// Only the first down, with repeat count 0, starts tracking; auto-repeated
					// downs fall through to the superclass. Returning true keeps the down from
					// reaching the input method, and tracking it is what lets isTracking accept
					// the later up.
					if (event.getAction() == KeyEvent.ACTION_DOWN
							&& event.getRepeatCount() == 0) {
						state.startTracking(event, this);
						return true;
					} else if (event.getAction() == KeyEvent.ACTION_UP
							&& !event.isCanceled() && state.isTracking(event)) {

						// Event処理
						imeBackKeyListener.onImeBack();
						// Consumed so the up does not reach the input method either; a cancelled
						// up, or one whose down was not tracked, goes to the superclass instead.
						return true;
					}
				}
			}
		}

		return super.dispatchKeyEventPreIme(event);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The parent's height spec is replaced, not combined: on a 1920-pixel screen the layout
		// may take up to 1920 pixels whatever height the parent offered, while the width spec
		// passes through untouched.
		if (TextObject.isShowing) {

			final int newHeightSpec;
			// 新しい寸法を生成する(キーボード出るから寸法は小さい)
			newHeightSpec = View.MeasureSpec.makeMeasureSpec(
					DeviceInfo.getScreenHeight(),
					View.MeasureSpec.AT_MOST);
			// 新しい寸法を使います
			super.onMeasure(widthMeasureSpec, newHeightSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

	}

	/**
	 * Listener設置用method
	 * 
	 * @param listener
	 */
	public void setImeBackKeyListener(final ImeBackKeyListener listener) {
		imeBackKeyListener = listener;
	}

	/**
	 * Listener取得用method
	 */
	public ImeBackKeyListener getImeBackKeyListener() {
		return imeBackKeyListener;
	}
}

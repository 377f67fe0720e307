/*
 * Extends AlertDialog with chainable setters for the message and the positive button, plus an
 * integer result code that callers set and read. Nothing in this class acts on that code. The
 * lifecycle and key overrides only call the AlertDialog versions.
 */
package ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

public class CustomAlertDialog extends AlertDialog {
    /**
     * Starts at 0, and any value set is returned unchanged.
     */
    private int resultCode = 0;

    public CustomAlertDialog(Context context) {
        super(context);
    }

    public int getResultCode() {
        return resultCode;
    }

    public CustomAlertDialog setResultCode(int resultCode) {
        this.resultCode = resultCode;
        return this;
    }

    /**
     * Returns this dialog, so setters can be chained, for example
     * setDialogMessage(text).setPositiveButton(label, listener).
     */
    public CustomAlertDialog setDialogMessage(String message) {
        super.setMessage(message);
        return this;
    }

    public CustomAlertDialog setPositiveButton(String buttonText, DialogInterface.OnClickListener onClickListener) {
        setButton(AlertDialog.BUTTON_POSITIVE, buttonText, onClickListener);
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}

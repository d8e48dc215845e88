/*
 * Builds a progress dialog from a layout holding a spinner image and an optional message. show
 * creates it with a style and hides the message view when the message is null or empty. It then
 * applies cancelability, centering and a light dim before showing it. Each window focus change
 * restarts the spinner's frame animation, and setMessage can reveal and update the message later.
 */
package com.peltezo.support;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltezo.R;

public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        super(context);
    }

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static CustomProgressDialog show(Context context, CharSequence message, boolean indeterminate, boolean current) {
        CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.ProgressDialog);
        dialog.setTitle("");
        dialog.setContentView(R.layout.progress_dialog);
        if (message == null || message.length() == 0) {
            dialog.findViewById(R.id.message).setVisibility(View.GONE);
        } else {
            TextView messageView = (TextView) dialog.findViewById(R.id.message);
            messageView.setText(message);
        }
        // When current is false, the back key and outside touches cannot cancel the dialog.
        dialog.setCancelable(current);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER;
        // Gravity and dim are both set on parameters read from getAttributes, then applied
        // together by the single setAttributes call.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);

        dialog.show();
        return dialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The spinner image's background must be an AnimationDrawable; start is called on every
        // focus change, whether focus is gained or lost.
        ImageView imageView = (ImageView) findViewById(R.id.spinnerImageView);
        AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
        spinner.start();
    }

    public void setMessage(CharSequence message) {
        // A null or empty message changes nothing, so this method can show the message view but
        // never hide it.
        if (message != null && message.length() > 0) {
            findViewById(R.id.message).setVisibility(View.VISIBLE);
            TextView messageView = (TextView) findViewById(R.id.message);
            messageView.setText(message);
            messageView.invalidate();
        }
    }
}

/*
 * Progress dialog with its own layout, a looping frame animation and an optional hint text. The
 * message is kept in a field, so a setMessage call made before onCreate is applied when the layout
 * is built. Later calls update the text and its visibility directly.
 */
package com.jalsaria.widgets;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lannodor.bxmodules.R;

public class RotateProgressDialog extends ProgressDialog {

    CharSequence message;
    TextView mMessageView;

    TextView progress;

    public RotateProgressDialog(Context context) {
        super(context, R.style.PopupDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature must come before setContentView, or the window rejects it.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rotate_dialog_view);
        View ani = findViewById(R.id.progress_percent);
        mMessageView = (TextView) findViewById(R.id.hint);
        mMessageView.setText(message);
        // Hidden while there is no message. A later setMessage shows or hides it again.
        if (TextUtils.isEmpty(message)) {
            mMessageView.setVisibility(View.GONE);
        }
        ((AnimationDrawable) ani.getBackground()).start();

    }

    /**
     * Does not call the parent's setMessage; the text goes only to the hint view in this layout.
     */
    @Override
    public void setMessage(CharSequence message) {
        this.message = message;
        if (mMessageView != null) {
            mMessageView.setText(message);
            mMessageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        }
    }

}

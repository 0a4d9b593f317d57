package com.jalsaria.bxwidget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A titled message dialog with a confirming action and, optionally, a cancelling one.
 */
public class CommonDlg extends AlertDialog {

    /**
     * With withCancel a 取消 button that only closes the dialog is added.
     */
    public CommonDlg(Context context, String title, String message, DialogAction confirm, boolean withCancel) {
        this(context, title, message, null, confirm, withCancel ? new DialogAction("取消") {
            @Override
            public void doAction(android.app.Dialog dialog) {
                dialog.dismiss();
            }
        } : null);
    }

    /**
     * content, when given, is shown below the message.
     */
    public CommonDlg(Context context, String title, String message, View content, DialogAction confirm, DialogAction cancel) {
        super(context);
        setTitle(title);
        setMessage(message);
        if (content != null) {
            setView(content);
        }
        addButton(BUTTON_POSITIVE, confirm);
        addButton(BUTTON_NEGATIVE, cancel);
    }

    private void addButton(int which, final DialogAction action) {
        if (action != null) {
            setButton(which, action.getText(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int w) {
                    action.doAction(CommonDlg.this);
                }
            });
        }
    }
}

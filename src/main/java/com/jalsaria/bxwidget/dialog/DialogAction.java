package com.jalsaria.bxwidget.dialog;

import android.app.Dialog;

/**
 * A dialog button: its label and what a tap on it does.
 */
public abstract class DialogAction {
    private final String text;

    public DialogAction() {
        this("确定");
    }

    public DialogAction(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public abstract void doAction(Dialog dialog);
}

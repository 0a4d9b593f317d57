/*
 * Wraps a titleless Dialog that subclasses fill through setContentView and setOnCancelListener.
 * showBottomView pins its window to the bottom edge at full width with wrapped height.
 */
package com.jalsaria.widgets.bottom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.List;

/**
 * A panel that slides up from the bottom of the screen; back or a tap outside cancels it.
 */
public class BottomView {

    public interface onItemSelectListener<T> {
        void onItemSelected(T item);

        void onItemsSelected(List<T> items);

        void onCancel();
    }

    protected final Context context;
    private final Dialog dialog;

    public BottomView(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        // Android accepts window features only before content is set, so this runs in the
        // constructor, ahead of any setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
    }

    protected void setContentView(View content) {
        dialog.setContentView(content);
    }

    protected void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
    }

    public void showBottomView(boolean cancelable) {
        // With false, neither back nor a tap outside closes the panel.
        dialog.setCancelable(cancelable);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * dismiss does not call the cancel listener, so a panel closed this way reports no cancel.
     */
    public void dismissBottomView() {
        dialog.dismiss();
    }
}

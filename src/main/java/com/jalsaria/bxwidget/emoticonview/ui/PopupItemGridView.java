/*
 * On a long press the grid reads the Emoticon at that position from its adapter, inflates the
 * subclass's preview layout, has the subclass load the picture into the layout's image view and
 * shows the result in a PopupWindow centred in the window holding the grid. The popup field holds
 * the single open preview: showing a new one first dismisses the old, and a finger lift or a
 * cancelled gesture dismisses it before normal grid touch handling runs.
 */
package com.jalsaria.bxwidget.emoticonview.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.jalsaria.bxwidget.emoticonview.data.Emoticon;

/**
 * A grid of emoticons where a long press shows the pressed one enlarged until the finger lifts.
 * Subclasses give the preview's layout, its image view and how the image loads.
 */
public abstract class PopupItemGridView extends GridView {
    /**
     * Null whenever no preview is showing.
     */
    private PopupWindow popup;

    public PopupItemGridView(Context context) {
        super(context);
        // Every constructor installs the long-press listener, so the preview works whether the
        // grid is made in code or inflated.
        init();
    }

    public PopupItemGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PopupItemGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected abstract int inflateLayoutId();

    protected abstract int popupWindowImageViewId();

    protected abstract void loadPopupImage(Context context, ImageView imageView, Emoticon emoticon);

    private void init() {
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast requires the adapter's items to be Emoticon objects; any other item
                // type throws ClassCastException here.
                showPreview(view, (Emoticon) parent.getItemAtPosition(position));
                // Returning true consumes the long press, so no item click follows when the finger
                // lifts.
                return true;
            }
        });
    }

    private void showPreview(View anchor, Emoticon emoticon) {
        dismissPreview();
        View content = View.inflate(getContext(), inflateLayoutId(), null);
        // The inflated layout must contain an ImageView with the id popupWindowImageViewId
        // returns.
        loadPopupImage(getContext(), (ImageView) content.findViewById(popupWindowImageViewId()), emoticon);
        popup = new PopupWindow(content, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    private void dismissPreview() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    /** The preview closes as the finger lifts. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Checked before calling super so the preview closes on every lift or cancel, whatever the
        // grid does with the event.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            dismissPreview();
        }
        // Scrolling, clicks and long-press detection still go through GridView.
        return super.onTouchEvent(event);
    }
}

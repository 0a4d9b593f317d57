/*
 * A FrameLayout that creates its own EmoticonViewPager, fills itself with it and forwards
 * setAdapter to it, while getViewPager exposes the pager for other wiring. Taps reach callers
 * through EmoticonEventListener, which page adapters call with the tapped emoticon.
 */
package com.jalsaria.bxwidget.emoticonview.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.jalsaria.bxwidget.emoticonview.data.Emoticon;

/**
 * An emoticon panel: pages of emoticons to tap.
 */
public class EmoticonWindowView extends FrameLayout {
    private final EmoticonViewPager viewPager;

    public interface EmoticonEventListener {
        void onEmoticonClick(Emoticon emoticon);
    }

    public EmoticonWindowView(Context context) {
        // Passes null attributes, so the view is built as if from code.
        this(context, null);
    }

    public EmoticonWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new EmoticonViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public EmoticonViewPager getViewPager() {
        return viewPager;
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }
}

/*
 * A ViewPager with no added behaviour; its two constructors let it be made in code or inflated
 * from a layout with attributes.
 */
package com.jalsaria.bxwidget.emoticonview.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pages of an emoticon panel.
 */
public class EmoticonViewPager extends ViewPager {
    public EmoticonViewPager(Context context) {
        super(context);
    }

    public EmoticonViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

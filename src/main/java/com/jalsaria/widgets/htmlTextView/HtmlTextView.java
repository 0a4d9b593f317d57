/*
 * A TextView whose setHtml converts an HTML string with Html.fromHtml and shows the styled result.
 */
package com.jalsaria.widgets.htmlTextView;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that shows simple HTML.
 */
public class HtmlTextView extends TextView {
    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHtml(String html) {
        // Replaces any earlier text with a styled Spanned rather than the raw markup.
        setText(Html.fromHtml(html));
    }
}

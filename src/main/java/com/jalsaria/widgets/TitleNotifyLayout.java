/*
 * Banner shown below a title, with a text line and a close button. It inflates its layout into
 * itself at construction, and the text and close handler are set by the caller.
 */
package com.jalsaria.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannodor.bxmodules.R;

/**
 * 标题下方提示布局
 */
public class TitleNotifyLayout extends LinearLayout {
    View close;
    TextView content;
    public TitleNotifyLayout(Context context) {
        this(context,null);
    }

    public TitleNotifyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private  void init(){
        // Inflated with no parent, so the layout params are set by hand before the view is added.
        View view=LayoutInflater.from(getContext()).inflate(R.layout.title_notify,null);
        LinearLayout.LayoutParams layoutParams=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        close=view.findViewById(R.id.close);
        content=(TextView)view.findViewById(R.id.content);
        addView(view);
    }

    public void setText(String text){
        content.setText(text);
    }

    /**
     * The close button does nothing by itself; hiding the banner is left to the given listener.
     */
    public void setOnCloseListener(OnClickListener onCloseListener){
        close.setOnClickListener(onCloseListener);
    }
}

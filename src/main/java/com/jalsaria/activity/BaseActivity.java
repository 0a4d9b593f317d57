package com.jalsaria.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lannodor.bxmodules.R;

/**
 * Base of the app's screens: reads its parameters, sets its layout, finds its views, and drives the
 * legacy title bar that the layouts include (title, left action, right text action).
 */
public abstract class BaseActivity extends FragmentActivity {
    protected Toolbar toolBar;
    protected View leftAction;
    protected TextView tvRightText;

    protected abstract int getLayoutId();

    protected void initParams() {
    }

    protected void findViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParams();
        setContentView(getLayoutId());
        tvRightText = (TextView) findViewById(R.id.right_text);
        findViews();
    }

    public void makeToolBar(Toolbar toolBar) {
        this.toolBar = toolBar;
        leftAction = toolBar.findViewById(R.id.left_action);
    }

    public void setTitle(String title) {
        TextView titleView = (TextView) findViewById(R.id.tvTitle);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setRightText(String text) {
        if (tvRightText != null) {
            tvRightText.setText(text);
            tvRightText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    public void setRightAction(View.OnClickListener listener) {
        if (tvRightText != null) {
            tvRightText.setOnClickListener(listener);
        }
    }

    public void setTitleBackgroundColor(int color) {
        View title = toolBar != null ? toolBar : findViewById(R.id.title_bar);
        if (title != null) {
            title.setBackgroundColor(color);
        }
    }

    /**
     * Shows a hosted fragment's title: the bar only when the fragment asks for it, a back label
     * when it gives one, and its right action.
     */
    void applyTitle(BaseFragment.TitleDef title, View.OnClickListener rightAction) {
        View bar = findViewById(R.id.title_bar);
        if (bar != null) {
            bar.setVisibility(title.m_visible ? View.VISIBLE : View.GONE);
        }
        setTitle(title.m_title);
        TextView left = (TextView) findViewById(R.id.left_btn_txt);
        if (left != null && title.m_leftActionHint != null) {
            left.setText(title.m_leftActionHint);
        }
        setRightText(title.m_rightActionHint);
        setRightAction(rightAction);
    }
}

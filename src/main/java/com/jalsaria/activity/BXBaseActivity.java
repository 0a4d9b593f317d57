/*
 * Base for the app's screens, adding shared behaviour on top of BaseActivity: a one-shot
 * activity-result listener, lifecycle forwarding to the hook held by the ActivityManager
 * singleton, a progress dialog, a right-action factory and a default title bar. onCreate first
 * normalises the launch intent and its extras into the intent and bundle fields. It then runs
 * initTitle and setupDefaultTitle, in that order, so the title views are looked up before defaults
 * are applied to them. Subclasses override onAppStop to react when the manager reports that no
 * activity is current.
 */
package com.jalsaria.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaria.ActivityManager;
import com.lannodor.bxmodules.R;
import com.lannodor.bxmodules.util.ImageUtil;
import zentara.jalsaria.com.imkit.utils.ScreenUtils;

public abstract class BXBaseActivity extends BaseActivity {

    public static final String PREF_HAS_SHOWN_GUIDE = "hasShownGuide";

    public static final String TAG = "QLM";
    private static final int REQ_CODE_LOGIN = 0x0000fff1;

    protected static final int REQ_CODE_BIND_MOBILE = 0x0000fff2;
    /**
     * Set in onCreate to the launch intent and its extras, or to empty replacements, so neither is
     * null afterwards.
     */
    protected Intent intent = null;
    protected Bundle bundle = null;

    protected ProgressDialog pd;

    /**
     * Package-visible. setActivityResultListener sets it, and onActivityResult clears it after one
     * delivery.
     */
    ActivityResultListener listener;

    /**
     * @param listener, the listener will be called only once
     *                  Use it for processing only current activity result
     */
    public void setActivityResultListener(ActivityResultListener listener) {
        this.listener = listener;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (listener != null) {
            // The listener is dropped after it runs, so any later result reaches only the default
            // handling until a new listener is set.
            listener.onActivityResult(this, requestCode, resultCode, data);
            listener = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityManager.ActivityLifeCycleHook hook = ActivityManager.getInstance().getLifeCycleHook();
        if (hook != null) {
            hook.onPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recorded before the hook runs, so the hook already sees this class as the last active
        // one.
        ActivityManager.getInstance().setLastActiveActivity(getClass());
        ActivityManager.ActivityLifeCycleHook hook = ActivityManager.getInstance().getLifeCycleHook();
        if (hook != null) {
            hook.onResume(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onAppStop and the hook's onStop run only when the manager reports no current activity; a
        // stop while another activity is current skips both.
        if (ActivityManager.getInstance().getCurActivity() == null) {
            onAppStop();
            ActivityManager.ActivityLifeCycleHook hook = ActivityManager.getInstance().getLifeCycleHook();
            if (hook != null) {
                hook.onStop(this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        if (intent == null) {
            intent = new Intent();
        }
        // setFlags replaces any flags the launch intent carried with FLAG_ACTIVITY_CLEAR_TOP
        // alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        bundle = intent.getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }

        initTitle();
        setupDefaultTitle();
    }

    public void pdShow(Context context) {
        pd = ProgressDialog.show(context, getString(R.string.dialog_title_info),
                getString(R.string.dialog_message_waiting));
        // Cancelable, so the back key can close the dialog without pdDismiss. pd still refers to
        // it afterwards, which the isShowing check in pdDismiss handles.
        pd.setCancelable(true);
    }

    public void pdDismiss() {
        // Does nothing when no dialog was ever shown or it has already been closed.
        if (pd != null && pd.isShowing())
            pd.dismiss();
    }

    /**
     * Empty by default; onStop calls it before the lifecycle hook's onStop.
     */
    public void onAppStop() {
    }

    @Override
    public void makeToolBar(Toolbar toolBar) {
        super.makeToolBar(toolBar);
        // leftAction comes from BaseActivity's makeToolBar. When present, a tap on it goes through
        // onBackPressed, so subclass overrides of back handling still apply.
        if (leftAction != null) {
            //Default left action
            leftAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        setTitleBackgroundColor(Color.WHITE);
    }

    protected View titleLeft;
    protected ImageView titleLeftImage;
    protected TextView titleLeftText;
    protected View titleRight;
    protected View titleSearch;
    protected View titleController;
    protected TextView titleText;
    protected TextView titleRightText;

    /**
     * A drawableId of 0 selects the text variant, otherwise the text is ignored. The holder wraps
     * its width, matches the bar's height and carries the click listener, so its whole area is
     * tappable. Example: a drawable gives an 18 by 16 dp image centred with 40 px side margins,
     * since setMargins takes raw pixels while the sizes go through dip2px.
     */
    protected View genRightAction(int drawableId, String text, View.OnClickListener clickListener) {
        RelativeLayout holder = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        holder.setLayoutParams(layoutParams);

        View child;
        if (drawableId != 0) {
            ImageView imageView = new ImageView(this);
            RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(ScreenUtils.dip2px(18), ScreenUtils.dip2px(16));
            imgParams.setMargins(40, 0, 40, 0);
            imgParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            imageView.setLayoutParams(imgParams);
            ImageUtil.getGlideRequestManager().load(drawableId).into(imageView);
            child = imageView;
        } else {
            TextView textView = new TextView(this);
            RelativeLayout.LayoutParams txtParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenUtils.dip2px(20));
            txtParams.setMargins(40, 0, 40, 0);
            txtParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            textView.setLayoutParams(txtParams);
            textView.setText(text);
            textView.setTextColor(getResources().getColor(R.color.trinity_blue));
            textView.setGravity(Gravity.CENTER);
            // setTextSize(float) takes scaled pixels, so the label is 16 sp.
            textView.setTextSize(16f);
            child = textView;
        }
        holder.addView(child);
        holder.setOnClickListener(clickListener);
        return holder;
    }

    protected void initTitle() {
        // The title views are looked up only when BaseActivity has no Toolbar; otherwise these
        // fields stay null and setupDefaultTitle skips them.
        if (toolBar == null) {
            titleLeft = findViewById(R.id.left_action);
            titleRight = findViewById(R.id.right_action);
            titleSearch = findViewById(R.id.search_action);
            titleController = findViewById(R.id.linearTitleControls);
            titleText = (TextView) findViewById(R.id.tvTitle);
            titleLeftImage = (ImageView) findViewById(R.id.back_icon);
            titleLeftText = (TextView) findViewById(R.id.left_btn_txt);
            titleRightText = (TextView) findViewById(R.id.right_btn_txt);
        }
    }

    /**
     * Each view is null-checked because a layout may lack any of them, and with a toolbar all are
     * null. Search and controls are removed with GONE, while the right action uses INVISIBLE and
     * so keeps its space in the layout.
     */
    protected void setupDefaultTitle() {
        if (titleSearch != null) titleSearch.setVisibility(View.GONE);
        if (titleController != null) titleController.setVisibility(View.GONE);
        if (titleLeftImage != null) titleLeftImage.setImageResource(R.drawable.bg_title_back);
        if (titleRight != null) titleRight.setVisibility(View.INVISIBLE);
        if (titleLeftText != null) titleLeftText.setText("返回");
        if (titleLeft != null) {
            titleLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    protected View v = null;
}

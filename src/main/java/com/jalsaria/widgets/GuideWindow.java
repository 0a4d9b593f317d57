/*
 * Shows a guide image over the screen with two popup windows. A full-screen background window
 * takes touches and the Menu key, and either one dismisses both windows. A second, non-touchable
 * window holds the image. Each show method puts up the background first and then places the
 * content window; two of them wait 100 ms before doing so.
 */
package com.jalsaria.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lannodor.bxmodules.R;

public class GuideWindow {
    private final PopupWindow contentWindow;
    private final PopupWindow bgWindow;
    private final ImageView imageView;
    /**
     * Passed to setAnimationStyle; 0 turns off the show and hide animations.
     */
    private final int NO_ANI = 0;

    private int bgColor; // R.color.guide_black

    final View contentView;

    /**
     * Width and height are used only to offset the content window in showAsAlignRightBottom.
     */
    private int height;

    private int width;

    public GuideWindow(Context context, int width, int height) {
        init(width, height);

        final View bgView = View.inflate(context, R.layout.guide_background, null);
        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        // The background must be focusable in touch mode for its key listener to get the Menu key.
        bgView.setFocusableInTouchMode(true);
        bgView.setFocusable(true);
        bgView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the first down event of a Menu press closes the guide; repeats and key-up
                // are passed on.
                if (keyCode == KeyEvent.KEYCODE_MENU
                        && event.getRepeatCount() == 0
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    hide();
                    return true;
                }
                return false;
            }

        });
        // The background fills the screen and is focusable, so it takes both touches and keys.
        bgWindow = new PopupWindow(bgView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        bgWindow.setTouchable(true);
        bgWindow.setOutsideTouchable(true);
        bgWindow.setAnimationStyle(NO_ANI);

        contentView = View.inflate(context, R.layout.guide_image, null);
        // Not focusable and not touchable, so touches on the image reach the background beneath it
        // and close the guide.
        contentWindow = new PopupWindow(contentView, width, height, false);
        contentWindow.setTouchable(false);
        contentWindow.setAnimationStyle(NO_ANI);

        imageView = (ImageView) contentView.findViewById(R.id.guide_image_view);
    }

    private void init(int width, int height) {
        this.bgColor = R.color.guide_black;
        this.width = width;
        this.height = height;
    }

    /**
     * Each window is dismissed only while showing, so a second call has no effect.
     */
    private void hide() {
        if (bgWindow != null && bgWindow.isShowing()) {
            bgWindow.dismiss();
        }
        if (contentWindow != null && contentWindow.isShowing()) {
            contentWindow.dismiss();
        }
    }

    public void setImage(int imageRid) {
        this.imageView.setImageResource(imageRid);
    }

    /**
     * Unlike the other show methods, the content window appears at once, centred horizontally,
     * topMargin pixels from the top.
     */
    public void showAsCenterHorizontal(View root, int topMargin) {
        bgWindow.showAtLocation(root, Gravity.NO_GRAVITY, 0, 0);
        contentWindow.showAtLocation(root, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, topMargin);
    }

    public void showAsCenterTop(final View anchor, final int x, final int y) {
        this.bgWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
        // The content window is placed 100 ms after the background.
        anchor.postDelayed(new Runnable() {

            @Override
            public void run() {
                contentWindow.showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                        x, y);
            }

        }, 100);
    }

    public void showAsAlignRightBottom(final View anchor, final int x, final int y) {
        bgWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
        int[] ori = new int[2];
        int[] start = new int[2];
        anchor.getLocationOnScreen(ori);
        start[0] = ori[0];
        start[1] = ori[1];
        // Both offsets start at minus the window size and then add x and y. With width 300, height
        // 200, x 20 and y 10, the window is placed at offsets (-280, -190) from the end and bottom
        // edges.
        final int[] finalPos = new int[]{-width, -height};

        anchor.postDelayed(new Runnable() {

            @Override
            public void run() {
                contentWindow.showAtLocation(anchor, Gravity.END | Gravity.BOTTOM, finalPos[0] + x,
                        finalPos[1] + y);
            }
        }, 100);
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

}

/*
 * Screen metric helpers: display size through WindowManager, dp/px/sp conversions from the system
 * Resources display metrics, and status bar height read by reflection on an internal dimen class.
 * The conversions round by adding 0.5 and then truncating.
 */
package zentara.jalsaria.com.imkit.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.WindowManager;

public class ScreenUtils {

    /**
     * Computed once at class load from system density. Density 2.75 gives (int)(2.75 + 0.5) = 3.
     */
    public static final int ONE_DP = dip2px(1);

    /**
     * 根据Context获取屏幕宽度
     */
    public static int getWidthByContext(Context context) {
        // Returns 0 if the service lookup or display query throws.
        int width = 0;
        try {
            WindowManager winManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            width = winManager.getDefaultDisplay().getWidth();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return width;
    }
    /**
     * 根据Context获取屏幕高度
     */
    public static int getHeightByContext(Context context) {
        int height = 0;
        try {
            WindowManager winManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            height = winManager.getDefaultDisplay().getHeight() ;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px( float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // 10dp at density 3.0 gives 30.5, truncated to 30. Truncation goes toward zero, so -10dp
        // at density 1 gives -9.5, then -9.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static float px2dip( float pxValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // The value is truncated to int before being returned as a float, so fractions are lost:
        // 45px at density 2 gives 23.0.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
     */
    public static int px2sp(float px){
        final float fontScale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        return (int) (px / fontScale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
     */
    public static float sp2px(float sp){
        final float fontScale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        // Also rounds to a whole number despite the float return type; 14sp at scaledDensity 2
        // gives 28.0.
        return (int) (sp * fontScale + 0.5f);
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusHeight(Context context){

        int statusHeight = 0;
        try {
            // Reads the resource id of the internal status_bar_height dimen by reflection; any
            // failure is swallowed and 0 is returned.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
        }
        return statusHeight;
    }
}

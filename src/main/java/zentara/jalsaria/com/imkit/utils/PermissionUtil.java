/*
 * Activity helpers: one checks permissions and requests only the missing ones; the other climbs
 * the parent chain to the outermost activity.
 */
package zentara.jalsaria.com.imkit.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    /**
     * Returns true only when every listed permission is already granted; an empty list returns
     * true without a request. Otherwise it requests just the missing ones under requestCode and
     * returns false, and the answer arrives later in the activity's permission callback.
     */
    public static boolean permissionsCheck(Activity referActivity, int requestCode, @NonNull String... permissions) {
        List<String> pr = new ArrayList<>();
        for (String permission : permissions) {
            int result = ActivityCompat.checkSelfPermission(referActivity, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                pr.add(permission);
            }
        }

        if (pr.size() > 0) {
            ActivityCompat.requestPermissions(referActivity, pr.toArray(new String[0]), requestCode);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Follows getParent until it reaches null. Returns the outermost activity, or null for null
     * input.
     */
    public static Activity getTopActivity(Activity activity) {
        Activity act = activity;
        for (; ; ) {
            if (act == null || act.getParent() == null) {
                return act;
            } else {
                act = act.getParent();
            }
        }
    }
}

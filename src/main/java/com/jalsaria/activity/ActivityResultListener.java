/*
 * Callback that receives an activity's result together with the activity that got it.
 */
package com.jalsaria.activity;

import android.app.Activity;
import android.content.Intent;

public interface ActivityResultListener {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}

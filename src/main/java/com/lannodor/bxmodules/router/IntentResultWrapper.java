/*
 * Wraps one Intent as a route result: start launches it, and getIntent hands it to callers that
 * start it themselves.
 */
package com.lannodor.bxmodules.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * A route that opens a screen through an intent.
 */
public class IntentResultWrapper implements ResultWrapper {
    private final Intent intent;

    public IntentResultWrapper(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }

    @Override
    public void start(Context context) {
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. The flag
        // stays on the held intent for any later start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

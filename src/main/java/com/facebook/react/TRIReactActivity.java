/*
 * Keeps a LocalActivityManager for embedded activities and forwards each host lifecycle callback
 * to it. It is created right after super.onCreate and is null before that. Resume is forwarded
 * after super, while pause, stop and destroy are forwarded before super, so embedded activities
 * come up after the host and go down before it. Their saved state is stored under its own key in
 * the host's bundle and handed back on create.
 */
package com.facebook.react;

import android.app.LocalActivityManager;
import android.os.Bundle;

/**
 * The React host activity that can also run embedded activities (native screens shown inside
 * React views) through a LocalActivityManager that follows its lifecycle.
 */
public abstract class TRIReactActivity extends ReactActivity {
    private static final String STATE_EMBEDDED = "embedded_activities";
    private LocalActivityManager localActivityManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing false as the second argument lets more than one embedded activity run at once.
        localActivityManager = new LocalActivityManager(this, false);
        localActivityManager.dispatchCreate(savedInstanceState == null ? null : savedInstanceState.getBundle(STATE_EMBEDDED));
    }

    @Override
    protected void onResume() {
        super.onResume();
        localActivityManager.dispatchResume();
    }

    @Override
    protected void onPause() {
        // isFinishing tells the embedded activities whether they are finishing along with the
        // host.
        localActivityManager.dispatchPause(isFinishing());
        super.onPause();
    }

    @Override
    protected void onStop() {
        localActivityManager.dispatchStop();
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle embedded = localActivityManager.saveInstanceState();
        // Nothing is stored when there is no embedded state, so onCreate then gets null from
        // getBundle.
        if (embedded != null) {
            outState.putBundle(STATE_EMBEDDED, embedded);
        }
    }

    @Override
    protected void onDestroy() {
        localActivityManager.dispatchDestroy(isFinishing());
        super.onDestroy();
    }

    public LocalActivityManager getLocalActivityManager() {
        return localActivityManager;
    }
}

/*
 * Receives the broadcast sent when a push notification is tapped. It reads the PushProtocol from
 * the "push" extra, records a tracking event for it, and opens MainActivity in a new task only
 * when no activity is currently tracked as open.
 */
package com.jalsaria.trinity.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalsaria.ActivityManager;
import com.jalsaria.trinity.MainActivity;
import com.lannodor.bxmodules.tracking.TrackConfig;
import com.lannodor.bxmodules.tracking.Tracker;

public class NotificationHandler extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        startApp(context, intent);
    }

    private void startApp(Context context, Intent outerIntent) {
        final PushProtocol push = (PushProtocol) outerIntent.getSerializableExtra("push");
        onPushClicked(context, push);
    }

    private void onPushClicked(Context context,  PushProtocol push) {
        // A missing push extra leaves the broadcast with no effect.
        if (push != null) {
            final String pushKey = push.getPushKey();
            final String page = push.getAction();
            String categoryEnglishName = "";
            if (push.getData() != null) {
                categoryEnglishName = push.getData().getEnglishname();
            }
            // The push type sent to tracking is the push key, or the action when the key is empty.
            Tracker.getInstance().event(TrackConfig.TrackMobile.BxEvent.PUSH_STARTAPP)
                    .append(TrackConfig.TrackMobile.Key.PUSH_FIRST, page)
                    .append(TrackConfig.TrackMobile.Key.PUSH_SECOND, categoryEnglishName)
                    .append(TrackConfig.TrackMobile.Key.PUSH_TYPE, TextUtils.isEmpty(pushKey) ? page : pushKey)
                    .end();

            // When an activity is already open, the tap only records the event and no screen is
            // launched.
            if(ActivityManager.getInstance().getCurActivity() == null) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        }
    }

}

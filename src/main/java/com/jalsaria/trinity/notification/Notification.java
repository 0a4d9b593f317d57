/*
 * Builds and posts a system notification from a PushProtocol. Sound and vibration are limited by a
 * time window shared through a static field, and the rest of the look depends on the push's show
 * type. The "image" type uses a custom layout that Glide fills once the picture arrives. The
 * "text" type is posted from the Glide callbacks, and every other type is posted at once with
 * expanded text. Tapping any of them sends a broadcast that carries the push under the "push" key.
 */
package com.jalsaria.trinity.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.jalsaria.trinity.R;
import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.NotificationTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lannodor.bxmodules.util.ContextHolder;

public class Notification {

    /**
     * Minimum gap in milliseconds between two notifications that may ring or vibrate.
     */
    private static final int MIN_PUSH_SOUND_DELAY_TIME = 5000;
    /**
     * Static, so the window is shared by every call in the process.
     */
    private static long lastPushSoundTime = 0;

    public static void sendPushNotification(final Context context, final int notificationId, PushProtocol push, boolean isPersistant) {
        try {
            final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            int iconSmall = R.mipmap.logo_jalsaria_n;
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            if (Build.VERSION.SDK_INT >= 16) {
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
            }

            int defaults = 0;

            PushProtocol.PushSetting settings = push.getSetting();
            long currentTime = System.currentTimeMillis();
            // Only the first push in each 5000 ms window gets sound or vibration. Pushes at 0,
            // 3000 and 6000 ms: the first and third may ring, the second gets no defaults. The
            // time is recorded even when the settings turn both off.
            if (currentTime - lastPushSoundTime > MIN_PUSH_SOUND_DELAY_TIME) {
                //设置为空时都要设置
                if (settings != null) {
                    if (settings.isRing()) {
                        defaults |= NotificationCompat.DEFAULT_SOUND;
                    }
                    if (settings.isVibrate()) {
                        defaults |= NotificationCompat.DEFAULT_VIBRATE;
                    }
                } else {
                    // Without settings, both sound and vibration are used.
                    defaults |= NotificationCompat.DEFAULT_SOUND;
                    defaults |= NotificationCompat.DEFAULT_VIBRATE;
                }
                lastPushSoundTime = currentTime;
            }

            builder.setDefaults(defaults);

            // A persistent notification stays until it is cancelled in code; any other one is
            // removed when tapped.
            if (isPersistant) {
                builder.setOngoing(true);
            } else {
                builder.setAutoCancel(true);
            }
            // Green light, 1000 ms on and 1000 ms off.
            builder.setLights(Color.GREEN, 1000, 1000);
            String title = "";
            if (push.getShow() != null) {
                title = push.getShow().getTitle();
            }
            String content = "";
            if (push.getData() != null) {
                content = push.getData().getContent();
            }

            // The getters may return null, so both fall back to empty strings before they reach
            // the builder and the big-text style.
            if (title == null) title = "";
            if (content == null) content = "";
            RemoteViews bigContentView = new RemoteViews(context.getPackageName(), R.layout.notification_custom);

            //如果是大图模式
            if (push.getShow() != null && "image".equals(push.getShow().getType())) {
                // For images the custom layout is both the collapsed content and, further down,
                // the expanded view.
                builder.setContent(bigContentView);
            } else {
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.setBigContentTitle(title);
                bigTextStyle.bigText(content);
                builder.setStyle(bigTextStyle);
            }

            // NotificationHandler reads the push back under the same "push" key, so the two must
            // stay in step.
            Intent notificationIntent = new Intent("com.jalsaria.action.notify.bxinfo");
            notificationIntent.putExtra("push", push);
            builder.setSmallIcon(iconSmall).setContentTitle(title).setContentText(content).setContentIntent(
                    createIntent(context, notificationId, notificationIntent));

            // For the text type the notification is posted from the image callbacks, without a
            // large icon if the bitmap fails to load. A URL image is scaled to 192x192, and
            // without a URL the app icon is used.
            if (push.getShow() != null && "text".equals(push.getShow().getType())) {
                BitmapRequestBuilder<?, Bitmap> bitmapTypeRequest;
                if (!TextUtils.isEmpty(push.getShow().getImgUrl())) {
                    bitmapTypeRequest = Glide.with(ContextHolder.getInstance().get()).load(push.getShow().getImgUrl()).asBitmap().override(192, 192);
                } else {
                    bitmapTypeRequest = Glide.with(ContextHolder.getInstance().get()).load(R.mipmap.app_icon).asBitmap();
                }

                bitmapTypeRequest.into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        builder.setLargeIcon(resource);
                        android.app.Notification notification;
                        notification = builder.build();
                        mNotificationManager.notify(notificationId, notification);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        mNotificationManager.notify(notificationId, builder.build());
                    }
                });

                // The callbacks post the notification, so the shared post at the end is skipped.
                return;
            }


            android.app.Notification notification;
            notification = builder.build();
            if (push.getShow() != null && "image".equals(push.getShow().getType())) {
                // On API 15 and below this branch posts nothing.
                if (Build.VERSION.SDK_INT <= 15) {
                    return;
                }
                notification.bigContentView = bigContentView;
                // Glide's NotificationTarget puts the bitmap into the img view of the layout and
                // posts the notification under notificationId once the image is loaded.
                NotificationTarget target = new NotificationTarget(context, bigContentView, R.id.img, notification, notificationId);
                Glide.with(ContextHolder.getInstance().get()).load(push.getShow().getImgUrl()).asBitmap().into(target);
                return;
            }
            mNotificationManager.notify(notificationId, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static PendingIntent createIntent(Context context, int notificationId, Intent intent) {
        // The notification id is the request code, so each notification keeps its own
        // PendingIntent. FLAG_UPDATE_CURRENT swaps the extras of one posted again under its id.
        return PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}

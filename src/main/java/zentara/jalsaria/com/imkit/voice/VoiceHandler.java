/*
 * Singleton that plays one voice clip at a time, reports progress to a listener and moves playback
 * between speaker and earpiece as a proximity sensor reports. play builds a new MediaPlayer, sets
 * the audio mode and prepares synchronously. On prepare it starts the sensor, seeks, starts and
 * kicks off a main-thread progress loop. Completion and stop() notify the listener, free the
 * player and restore normal audio mode. A near/far change releases the current player and replays
 * the same URI in the other mode. mediaPlayer, playingUri and listener are shared by the public
 * calls, the player callbacks, the sensor callback and the progress handler.
 */
package zentara.jalsaria.com.imkit.voice;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lannodor.bxmodules.util.ContextHolder;

public class VoiceHandler {

    private final static VoiceHandler ourInstance = new VoiceHandler();
    /**
     * Replaced on every play call, so play(context, uri) clears any listener set earlier.
     */
    private OnPlayListener listener;

    public void setOnPlayListener(OnPlayListener listener) {
        this.listener = listener;
    }

    public Uri getCurrentPlayingUri() {
        return playingUri;
    }

    public static final String APP_ID = "53b9fd3d";

    public static VoiceHandler getInstance() {
        return ourInstance;
    }

    /**
     * PROGRESS re-posts itself while playing; STOP cancels any pending PROGRESS message.
     */
    private final static int MESSAGE_PROGRESS = 1;
    private final static int MESSAGE_STOP = 2;

    private Uri playingUri;
    private android.media.MediaPlayer mediaPlayer;

    /**
     * Bound to the main looper, so onProgress always reaches the listener on the main thread.
     */
    private final Handler progressHandler = new ProgressHandler(Looper.getMainLooper());
    /**
     * Created once on the first play and kept for the singleton's life, holding that first call's
     * context.
     */
    private DistanceSensorUtil distanceSensorUtil;

    private VoiceHandler() {

    }

    public void play(final Context context, final Uri uri) {
        play(context, uri, null);
    }

    public void play(final Context context, final Uri uri,
                     final OnPlayListener listener) {
        // Defaults to speaker mode (voiceMode false), starting from the beginning (position 0).
        play(context, uri, false, listener, 0);
    }

    public void play(final Context context, final Uri uri, final boolean voiceMode,
                     final OnPlayListener listener, final int position) {

        initDistanceSensorUtil(context);
        setOnPlayListener(listener);
        // Replaces the field with a fresh player; the sensor switch path releases the previous one
        // first through stopPlayingInSwitchMode.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // stop() tells the listener.
                stop();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mediaPlayer.reset();
                if (distanceSensorUtil != null) {
                    distanceSensorUtil.stopDetect();
                }
                // Returning false makes MediaPlayer call the completion listener next, so an error
                // still ends in stop() and the listener's onStop.
                return false;
            }
        });

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (distanceSensorUtil != null) {
                    distanceSensorUtil.startDetect();
                }
                // position is in milliseconds; only the sensor switch back to the speaker passes a
                // nonzero value.
                if (position > 0) {
                    mediaPlayer.seekTo(position);
                }
                if (mediaPlayer != null)
                    mediaPlayer.start();
                // Set only once prepared, so getCurrentPlayingUri stays null while preparing or
                // after a failed prepare.
                playingUri = uri;
                progressHandler.sendEmptyMessage(MESSAGE_PROGRESS);
                if (VoiceHandler.this.listener != null) {
                    VoiceHandler.this.listener.onPrepare(mediaPlayer);
                }
            }
        });

        try {
            // 根据距离传感器的状态设置播放模式 true为听筒 false为扬声器
            setVoiceMode(context, voiceMode);
            mediaPlayer.setDataSource(context, uri);
            // prepare() blocks the calling thread; a failure here is only printed and leaves the
            // player unstarted.
            mediaPlayer.prepare();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Milliseconds of the current clip, or 0 when no player exists.
     */
    public int getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }


    /**
     * 界面退到后台时使用，停止播放语音，释放资源
     */
    public void onWindowDim() {
        // 如果正在sensor模式，不用停止声音播放
        if (distanceSensorUtil != null && distanceSensorUtil.wakeLock != null
                && distanceSensorUtil.wakeLock.isHeld() && !distanceSensorUtil.isFar) {
        }
        else {
            // Playback keeps going only while the sensor helper holds its wake lock and reports
            // near (isFar false); every other state stops it.
            stop();
        }
    }

    public void stop() {
        try {
            // Sent before the null check, so the progress loop is cancelled even when there is no
            // player.
            progressHandler.sendEmptyMessage(MESSAGE_STOP);
            if (mediaPlayer != null) {
                //无论报不报错，都需要关闭
                if (distanceSensorUtil != null) {
                    distanceSensorUtil.stopDetect();
                }
                if (listener != null) {
                    // The listener gets the player before it is stopped and released, so it can
                    // still query it inside onStop.
                    listener.onStop(mediaPlayer);
                }
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                playingUri = null;
                // Back from the earpiece to the speaker once playback ends.
                setVoiceMode(ContextHolder.getInstance().get(), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike stop(), this does not notify the listener or stop the sensor.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            playingUri = null;
        }
    }

    private void setVoiceMode(Context context, boolean b) {
        AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        if (b) {
            // 听筒模式
            if (Build.VERSION.SDK_INT > 10) {
                // MODE_IN_COMMUNICATION exists from API 11, so older devices fall back to
                // MODE_IN_CALL.
                audioManager.setMode(audioManager.MODE_IN_COMMUNICATION);
            } else {
                audioManager.setMode(audioManager.MODE_IN_CALL);
            }
        } else {
            // 扬声器模式
            audioManager.setMode(audioManager.MODE_NORMAL);
        }
    }

    private void initDistanceSensorUtil(final Context context) {
        if (distanceSensorUtil == null) {
            final AudioManager audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            distanceSensorUtil = new DistanceSensorUtil(context,
                    new DistanceSensorUtil.DistanceChangeListener() {

                        boolean currentDistanceMode = true;  // distanceMode默认为far模式

                        @Override
                        public void onDistanceChanged(boolean distanceMode) {// far: true near: false
                            // Readings with no player are dropped without updating
                            // currentDistanceMode, so the next reading during playback is still
                            // compared against the old mode.
                            if(mediaPlayer==null){
                                return;
                            }
                            // Only a change of reading acts, so repeated near or far readings do
                            // not restart playback.
                            if (currentDistanceMode != distanceMode) {
                                currentDistanceMode = distanceMode;
                                if (distanceMode) {  // far
                                    // 下面判断条件如果当前不是扬声器模式，则需要切换回扬声器模式
                                    if (audioManager.getMode() != audioManager.MODE_NORMAL) {
                                        Uri curUri = playingUri;
                                        // URI and position are captured before the player is
                                        // released. Example: going far at 3200 ms replays on the
                                        // speaker from 3200 ms with the same listener.
                                        int pos = mediaPlayer.getCurrentPosition();
                                        stopPlayingInSwitchMode();
                                        play(context, curUri, false, listener, pos);
                                    }
                                } else {  // near
                                    // 下面判断条件如果当前已经是听筒模式， 没必要切换，否则会一直切换
                                    if (audioManager.getMode() == audioManager.MODE_NORMAL) {
                                        Uri curUri = playingUri;
                                        // 先停止播放语音，再切换到听筒模式从头播放
                                        stopPlayingInSwitchMode();
                                        play(context, curUri, true, listener, 0);
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Unlike stop(), this keeps the listener uninformed, leaves playingUri, the sensor and the
     * audio mode alone, so the replay that follows continues seamlessly.
     */
    private void stopPlayingInSwitchMode() {
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class ProgressHandler extends Handler{
        public ProgressHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case MESSAGE_PROGRESS:
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            if (listener != null) {
                                // Fraction of the clip played, e.g. 1500 ms of 6000 ms gives 0.25.
                                listener.onProgress((float) mediaPlayer
                                        .getCurrentPosition() / (float) mediaPlayer.getDuration());
                            }
                            // Re-polls every 10 ms; once the player stops playing the loop removes
                            // itself.
                            sendEmptyMessageDelayed(MESSAGE_PROGRESS, 10);
                        } else {
                            removeMessages(MESSAGE_PROGRESS);
                        }
                        break;
                    case MESSAGE_STOP:
                        removeMessages(MESSAGE_PROGRESS);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resumes the current player directly; use it only while a player exists, such as after
     * pausing the one from getMediaPlayer().
     */
    public void startPlaying() {
        mediaPlayer.start();
    }

    /**
     * onPrepare fires after start(), onProgress with a 0 to 1 fraction on the main thread, onStop
     * before the player is released.
     */
    public interface OnPlayListener {
        public void onProgress(float progress);

        public void onStop(android.media.MediaPlayer mp);

        public void onPrepare(android.media.MediaPlayer mp);
    }

    /**
     * Live player or null; a sensor switch can replace it with a new instance mid-clip.
     */
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }
}

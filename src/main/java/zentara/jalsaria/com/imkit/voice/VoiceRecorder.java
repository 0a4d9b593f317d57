/*
 * Singleton that records the microphone to an AMR-NB file, reports volume every 100 ms, and either
 * hands the file and duration to a listener or deletes the file. startRecord resets state,
 * installs the listener and a fresh audio-focus listener, then record checks permissions, takes
 * transient focus, starts MediaRecorder and schedules volume polling and a 120 s timeout.
 * stopRecord finishes 500 ms later through stopInternal; permanent focus loss or a start failure
 * goes to cancelRecord. Both end paths release the recorder, focus and scheduled runnables and
 * clear the listener, so a later end call reports nothing to it.
 */
package zentara.jalsaria.com.imkit.voice;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jalsaria.ActivityManager;

import java.io.File;

import zentara.jalsaria.com.imkit.utils.PermissionUtil;

/**
 * Amr voice recorder
 */
public class VoiceRecorder {


    /**
     * 120000 ms, a two-minute cap.
     */
    private static final int RECORD_MAX_DURATION = 120000;
    private static VoiceRecorder instance = new VoiceRecorder();
    private MediaRecorder mediaRecorder;
    private Uri voicePath;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener;
    private VoiceRecordListener recordListener;

    /**
     * elapsedRealtime at start, so device sleep and clock changes do not skew the duration.
     */
    private long recordStartTime;

    /**
     * IDLE until recording starts (and still IDLE if the permission check returns early); then
     * RECORDING, and finally STOP after a result or CANCELLED after a cancel.
     */
    private Status status = Status.IDLE;

    private enum Status {
        IDLE,
        RECORDING,
        CANCELLED,
        STOP
    }

    private VoiceRecorder() {
    }

    public static VoiceRecorder getInstance() {
        return instance;
    }


    /**
     * Any previous focus listener is abandoned first so only one focus listener is registered at a
     * time.
     */
    public void startRecord(Context context, VoiceRecordListener listener, String savePath) {
        status = Status.IDLE;
        voicePath = null;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        recordListener = listener;
        if (audioFocusChangeListener != null) {
            audioManager.abandonAudioFocus(audioFocusChangeListener);
            audioFocusChangeListener = null;
        }
        audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                // Only permanent loss cancels; transient losses leave the recording running.
                if (AudioManager.AUDIOFOCUS_LOSS == focusChange) {
                    audioManager.abandonAudioFocus(audioFocusChangeListener);
                    audioFocusChangeListener = null;
                    cancelRecord();
                }
            }
        };
        record(context, savePath);
    }

    private void record(final Context context, final String savePath) {
        Activity ac = PermissionUtil.getTopActivity(ActivityManager.getInstance().getCurActivity());
        // Returning here leaves status IDLE, so a later stopRecord turns into a cancel rather than
        // a result.
        if (ac == null || !PermissionUtil.permissionsCheck(ac, 1,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // no need to handle next step, request RECORD_AUDIO & WRITE_EXTERNAL_STORAGE permission to user
            return;
        }

        try {
            audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            audioManager.setMode(AudioManager.MODE_NORMAL);

            mediaRecorder = new MediaRecorder();
            // 8000 Hz mono at 7950 bit/s matches AMR-NB's 7.95 kbit/s mode.
            mediaRecorder.setAudioSamplingRate(8000);
            mediaRecorder.setAudioEncodingBitRate(7950);
            mediaRecorder.setAudioChannels(1);
            // Source, then output format, then encoder is the order MediaRecorder requires.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            File voiceFile;
            if (!TextUtils.isEmpty(savePath)) {
                voiceFile = new File(savePath);
            } else {
                // Without a save path, a cache-dir file named by the current time in milliseconds
                // is used.
                voiceFile = new File(context.getCacheDir(), System.currentTimeMillis() + "temp.voice");
            }
            // The mkdirs result is ignored; a missing directory surfaces as an exception from
            // prepare() and a cancel.
            voiceFile.getParentFile().mkdirs();
            voicePath = Uri.fromFile(voiceFile);

            mediaRecorder.setOutputFile(voicePath.getPath());
            mediaRecorder.prepare();
            mediaRecorder.start();
            recordStartTime = SystemClock.elapsedRealtime();
            // If an exception is thrown earlier, neither the volume polling nor the timeout is
            // scheduled, and the recording is cancelled.
            handler.post(volumeRunnable);
            // 设置最长录制时间
            handler.postDelayed(recordTimeOut, RECORD_MAX_DURATION);

            // Reached only after start() succeeded, so isRecording is true only for a live
            // recording.
            status = Status.RECORDING;
        } catch (Exception e) {
            e.printStackTrace();
            cancelRecord();
        }

    }

    public void stopRecord() {
        // The recorder keeps running for 500 ms after the call, and those 500 ms count toward the
        // reported duration.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopInternal();
            }
        }, 500);
    }

    private void stopInternal() {
        // A recording that never started has no file to report, so it is cancelled instead.
        if (Status.IDLE == status) {
            cancelRecord();
            return;
        }
        releaseAudioResources();
        if (recordListener != null) {
            // Duration in milliseconds since start, e.g. stopRecord at 5000 ms yields about 5500
            // ms.
            recordListener.onResult(new File(voicePath.getPath()), SystemClock.elapsedRealtime() - recordStartTime);
        }
        recordListener = null;
        status = Status.STOP;
    }

    private void cancelRecord() {
        releaseAudioResources();
        if (recordListener != null) {
            recordListener.onCancel();
        }
        recordListener = null;
        // voicePath is null when the start failed before a file was chosen, so nothing is deleted
        // then.
        File voiceFile = voicePath == null ? null : new File(voicePath.getPath());
        if (voiceFile != null && voiceFile.exists()) {
            //noinspection ResultOfMethodCallIgnored
            voiceFile.delete();
        }
        status = Status.CANCELLED;
    }

    public boolean isRecording() {
        return Status.RECORDING == status;
    }

    /**
     * Both runnables are removed first, so no volume tick or timeout fires after release.
     * Exceptions from stop() are caught here, and the recorder is released all the same.
     */
    private void releaseAudioResources() {
        handler.removeCallbacks(recordTimeOut);
        handler.removeCallbacks(volumeRunnable);
        try {
            if (mediaRecorder != null) {
                try {
                    mediaRecorder.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mediaRecorder.release();
                mediaRecorder = null;
            }
            // Cleared after abandoning so the next startRecord does not abandon it again.
            audioManager.abandonAudioFocus(audioFocusChangeListener);
            audioFocusChangeListener = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface VoiceRecordListener {
        void onResult(File file, long duration);

        void onCancel();

        /**
         * 音量大小变化回调
         */
        void onVolumeChanged(int volume);
    }

    /**
     * Runs stopRecord, so a capped recording reports about 120500 ms.
     */
    private Runnable recordTimeOut = new Runnable() {
        public void run() {
            stopRecord();
        }
    };

    private Runnable volumeRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaRecorder != null && recordListener != null) {
                // Peak amplitude since the previous poll, integer-divided by 600, e.g. 12000 gives
                // 20.
                int db = mediaRecorder.getMaxAmplitude() / 600;
                recordListener.onVolumeChanged(db);
                // Polling continues every 100 ms and ends by itself once the recorder or listener
                // is cleared.
                handler.postDelayed(volumeRunnable, 100);
            }
        }
    };

    /**
     * Runnables passed to post and postDelayed run directly on the main thread; this callback
     * handles only sent messages whose obj is a Runnable.
     */
    private android.os.Handler handler = new android.os.Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.obj instanceof Runnable) {
                ((Runnable) msg.obj).run();
            }
            return true;
        }
    });
}

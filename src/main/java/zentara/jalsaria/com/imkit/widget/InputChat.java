/*
 * Inflates the chat input bar and wires its controls. Send posts the typed text. The tools and
 * emoticon toggles open at most one panel at a time. The voice toggle swaps the text field for a
 * hold-to-talk button that records and sends voice messages. Every message made here goes through
 * send to the handler from setSendHandler, and is dropped while none is set. setFragment must be
 * called before any tool uses getActivity or starts an activity, because both go through the
 * fragment. The emoticon panel stays empty until refreshEmoticons is called.
 */
package zentara.jalsaria.com.imkit.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.bxwidget.emoticonview.data.Emoticon;
import com.jalsaria.bxwidget.emoticonview.data.EmoticonData;
import com.jalsaria.bxwidget.emoticonview.ui.EmoticonWindowView;
import com.jalsaria.imsdk.RongIM;
import com.jalsaria.imsdk.message.EmoticonMessage;
import com.lannodor.imkit.R;

import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zentara.jalsaria.com.imkit.emoticon.EmoticonManager;
import zentara.jalsaria.com.imkit.emoticon.adapter.BXEmoticonAdapter;
import zentara.jalsaria.com.imkit.emoticon.bean.EmoticonGroupBean;
import zentara.jalsaria.com.imkit.utils.MessageUtil;
import zentara.jalsaria.com.imkit.voice.VoiceRecorder;

/**
 * The chat's input bar: a text field with its send button, the tool box, the emoticon panel and a
 * hold-to-talk voice button. What it makes goes to the send handler.
 */
public class InputChat extends LinearLayout {
    private Fragment fragment;
    private MessageUtil.MessageSendHandler sendHandler;
    private final EditText text;
    private final TextView voiceButton;
    private final ChatToolBox toolBox;
    private final EmoticonWindowView emoticonPanel;
    private boolean voiceCancelled;

    public InputChat(Context context) {
        this(context, null);
    }

    public InputChat(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.rc_input_chat, this);
        text = (EditText) findViewById(R.id.input_text);
        voiceButton = (TextView) findViewById(R.id.voice_button);
        toolBox = (ChatToolBox) findViewById(R.id.tool_box);
        emoticonPanel = (EmoticonWindowView) findViewById(R.id.emoticon_panel);
        // The tool box ignores taps until it has this back-reference, because its tools are
        // started with it.
        toolBox.setInputChat(this);
        findViewById(R.id.send).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = text.getText().toString();
                // Input that is only whitespace is neither sent nor cleared. Other text is sent as
                // typed, without trimming.
                if (!TextUtils.isEmpty(content.trim())) {
                    send(TextMessage.obtain(content));
                    text.setText("");
                }
            }
        });
        findViewById(R.id.tools_toggle).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // show hides both panels first, so opening one closes the other. Tapping the
                // toggle of the open panel closes it.
                show(toolBox, toolBox.getVisibility() != VISIBLE);
            }
        });
        findViewById(R.id.emoticon_toggle).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                show(emoticonPanel, emoticonPanel.getVisibility() != VISIBLE);
            }
        });
        findViewById(R.id.voice_toggle).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // After each toggle the text field and the voice button have opposite visibility.
                boolean voice = voiceButton.getVisibility() != VISIBLE;
                voiceButton.setVisibility(voice ? VISIBLE : GONE);
                text.setVisibility(voice ? GONE : VISIBLE);
            }
        });
        voiceButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onVoiceTouch(v, event);
                // Returning true consumes the whole gesture, so the MOVE and UP events of the same
                // press reach onVoiceTouch.
                return true;
            }
        });
    }

    private void show(View panel, boolean visible) {
        toolBox.setVisibility(GONE);
        emoticonPanel.setVisibility(GONE);
        panel.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Pressing starts recording; lifting sends it, unless the finger was moved up off the button,
     * which cancels.
     */
    private void onVoiceTouch(View button, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // This is reset on each press, so a cancel from the previous press does not carry
                // over.
                voiceCancelled = false;
                voiceButton.setText("松开 发送");
                VoiceRecorder.getInstance().startRecord(getContext(), new VoiceRecorder.VoiceRecordListener() {
                    @Override
                    public void onResult(File file, long duration) {
                        // The flag is read when the recorder reports its result after stopRecord,
                        // so it holds the decision made on release. A cancelled recording's file
                        // is deleted.
                        if (voiceCancelled) {
                            file.delete();
                        } else {
                            // The duration in milliseconds is rounded to whole seconds with a
                            // minimum of 1. For example, 400 ms gives 1 and 2600 ms gives 3.
                            send(VoiceMessage.obtain(Uri.fromFile(file), (int) Math.max(1, Math.round(duration / 1000.0))));
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onVolumeChanged(int volume) {
                    }
                }, null);
                break;
            case MotionEvent.ACTION_MOVE:
                // A negative Y means the finger is above the button's top edge. Sliding back down
                // clears the flag, so the last position decides.
                voiceCancelled = event.getY() < 0;
                voiceButton.setText(voiceCancelled ? "松开手指，取消发送" : "松开 发送");
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // ACTION_CANCEL always cancels. Lifting above the button also cancels, even with
                // no MOVE event before it.
                voiceCancelled = voiceCancelled || event.getAction() == MotionEvent.ACTION_CANCEL || event.getY() < 0;
                voiceButton.setText("按住 说话");
                // The recorder is stopped only when it is actually recording, for example not when
                // recording never started.
                if (VoiceRecorder.getInstance().isRecording()) {
                    VoiceRecorder.getInstance().stopRecord();
                }
                break;
            default:
                break;
        }
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setSendHandler(MessageUtil.MessageSendHandler sendHandler) {
        this.sendHandler = sendHandler;
    }

    private void send(io.rong.imlib.model.MessageContent message) {
        // With no handler set, the message is silently dropped.
        if (sendHandler != null) {
            sendHandler.onSendMessage(message);
        }
    }

    /** Shows the stickers of the emoticon pack on this device; a tap sends one. */
    public void refreshEmoticons() {
        final EmoticonGroupBean group = EmoticonManager.getInstance().getLocalGroup(getContext());
        // Without a local pack or its stickers, the panel keeps whatever it showed before.
        if (group == null || group.getStickers() == null) {
            return;
        }
        List<Emoticon> emoticons = new ArrayList<>();
        for (EmoticonGroupBean.Sticker sticker : group.getStickers()) {
            emoticons.add(new Emoticon(sticker.getName(), EmoticonManager.getInstance().getLocalEmoticonPath(group.getId(), sticker.getName())));
        }
        emoticonPanel.setAdapter(new BXEmoticonAdapter(getContext(), emoticonPanel.getViewPager(), new EmoticonData(emoticons, 4, 2),
                new EmoticonWindowView.EmoticonEventListener() {
                    @Override
                    public void onEmoticonClick(Emoticon emoticon) {
                        // A tapped emoticon is matched back to its sticker by name. If several
                        // stickers share that name, one message is sent for each.
                        for (EmoticonGroupBean.Sticker sticker : group.getStickers()) {
                            if (sticker.getName().equals(emoticon.getText())) {
                                send(EmoticonMessage.obtain(group.getId(), sticker.getName(), sticker.getUrl()));
                            }
                        }
                    }
                }));
    }

    public Activity getActivity() {
        // Requires setFragment to have been called first.
        return fragment.getActivity();
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        // A null intent is ignored, so a tool with nothing to start can pass null.
        if (intent != null) {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Starts for a result through the IM's activity helper when one is set (it knows when the chat
     * runs inside React Native), else through the chat fragment.
     */
    public void imStartActivityForResult(Intent intent, int requestCode) {
        // The helper is looked up on each call, so a helper set later still takes effect.
        RongIM.ActivityEventHelper helper = RongIM.getInstance().getActivityEventHelper();
        if (helper != null) {
            helper.startActivityForResult(fragment, intent, requestCode);
        } else {
            startActivityForResult(intent, requestCode);
        }
    }
}

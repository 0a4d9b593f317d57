/*
 * Draws voice bubbles. inflateMessageLayout picks the background and white labels for sent
 * bubbles, and fillMessageLayout fills in the duration, a playing label and an unheard dot.
 * Playback state lives in one static id that the chat screen sets when playback starts and stops,
 * and each voice row compares its own message id with it on every redraw.
 */
package zentara.jalsaria.com.imkit.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannodor.imkit.R;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.VoiceMessage;

/**
 * A voice bubble with the recording's length; it says when it is playing and marks a received
 * recording not yet listened to.
 */
public class VoiceMessageStyle extends MessageStyle {
    /** The message whose recording is playing now, or -1. */
    private static int playingMessageId = -1;

    public static void setPlayingMessageId(int messageId) {
        playingMessageId = messageId;
    }

    @Override
    protected View inflateMessageLayout(Direction direction, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chat_message_voice, parent, false);
        view.setBackgroundResource(Direction.LEFT == direction ? R.drawable.avos_chatto_bg : R.drawable.avos_chatfrom_bg);
        // Received bubbles keep the layout's own text colors; only sent ones switch to white.
        if (Direction.RIGHT == direction) {
            int sentText = context.getResources().getColor(R.color.white);
            ((TextView) view.findViewById(R.id.voice_length)).setTextColor(sentText);
            ((TextView) view.findViewById(R.id.voice_state)).setTextColor(sentText);
        }
        return view;
    }

    @Override
    protected Object findViewInMessageLayout(View view) {
        return view;
    }

    @Override
    protected void fillMessageLayout(Object view, Message data) {
        // Skips the row when the holder is not a View or the content is not a voice message.
        if (!(view instanceof View) || !(data.getContent() instanceof VoiceMessage)) {
            return;
        }
        View layout = (View) view;
        // The duration gets a trailing double quote mark, so 12 shows as 12".
        VoiceMessage voice = (VoiceMessage) data.getContent();
        ((TextView) layout.findViewById(R.id.voice_length)).setText(voice.getDuration() + "\"");
        ((TextView) layout.findViewById(R.id.voice_state)).setText(playingMessageId == data.getMessageId() ? "播放中" : "");
        // Only received messages whose status is not yet listened get the dot. Sent messages never
        // do, and a null status counts as heard.
        boolean unheard = data.getMessageDirection() == Message.MessageDirection.RECEIVE
                && data.getReceivedStatus() != null && !data.getReceivedStatus().isListened();
        layout.findViewById(R.id.voice_unheard).setVisibility(unheard ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getMessageDisplayContent(MessageContent msg) {
        return "[语音]";
    }
}

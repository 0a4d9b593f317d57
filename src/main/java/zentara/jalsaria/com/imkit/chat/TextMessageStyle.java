/*
 * Builds text bubbles through the MessageStyle hooks. inflateMessageLayout makes a TextView styled
 * by direction, and findViewInMessageLayout hands that same view back as the holder.
 * fillMessageLayout then sets its text from getMessageDisplayContent, with emoji replaced by
 * images.
 */
package zentara.jalsaria.com.imkit.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannodor.imkit.R;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import zentara.jalsaria.com.imkit.utils.EmotionUtil;

/**
 * A text bubble; emoji in the text are drawn as the app's emotion images.
 */
public class TextMessageStyle extends MessageStyle {

    @Override
    protected View inflateMessageLayout(Direction direction, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chat_message_text, parent, false);
        // Left bubbles use the chatto background with black text, and right bubbles use chatfrom
        // with white text. The layout's root must be a TextView for the cast below.
        view.setBackgroundResource(Direction.LEFT == direction ? R.drawable.avos_chatto_bg : R.drawable.avos_chatfrom_bg);
        ((TextView) view).setTextColor(context.getResources().getColor(Direction.LEFT == direction ? R.color.common_black : R.color.white));
        return view;
    }

    @Override
    protected Object findViewInMessageLayout(View view) {
        return view;
    }

    @Override
    protected void fillMessageLayout(Object view, Message data) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            text.setText(EmotionUtil.replaceEmotionText(context, getMessageDisplayContent(data.getContent()), text));
        }
    }

    @Override
    public String getMessageDisplayContent(MessageContent msg) {
        // Non-text content gives an empty bubble; subclasses such as UnKnownStyle change the
        // bubble text by overriding this method.
        return msg instanceof TextMessage ? ((TextMessage) msg).getContent() : "";
    }
}

/*
 * Renders ad cards in the chat list from RichContentMessage content. inflateMessageLayout picks
 * the bubble background and text colours by direction, and findViewInMessageLayout collects the
 * card's views into a ViewHolder. fillMessageLayout binds title, content, image and an optional
 * action button to that holder. fillMessageLayout expects the holder produced by
 * findViewInMessageLayout and skips anything else without binding.
 */
package zentara.jalsaria.com.imkit.data;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.data.ChatMessageAction;
import com.lannodor.bxmodules.util.ImageUtil;
import com.lannodor.imkit.R;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RichContentMessage;

import zentara.jalsaria.com.imkit.chat.MessageStyle;
import zentara.jalsaria.com.imkit.utils.TextViewUtil;

public class AdMessageStyle extends MessageStyle {

    /**
     * Holds the card's views as looked up by findViewInMessageLayout, so fillMessageLayout can
     * bind without searching the layout.
     */
    private static class ViewHolder {
        ImageView img;
        TextView title;
        TextView content;
        TextView price;
        Button button;
    }

    @Override
    protected View inflateMessageLayout(Direction direction, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_chat_message_ad, parent, false);
        TextView text1 = (TextView) v.findViewById(R.id.avos_ad_title);
        TextView text2 = (TextView) v.findViewById(R.id.avos_ad_content);
        // LEFT cards get the chatto background with a black title and gray body. Any other
        // direction gets the chatfrom background with white text for both.
        if (Direction.LEFT == direction) {
            v.setBackgroundResource(R.drawable.avos_chatto_bg);
            text1.setTextColor(ContextCompat.getColor(context, R.color.common_black));
            text2.setTextColor(ContextCompat.getColor(context, R.color.primary_gray));
        } else {
            v.setBackgroundResource(R.drawable.avos_chatfrom_bg);
            text1.setTextColor(ContextCompat.getColor(context, R.color.white));
            text2.setTextColor(ContextCompat.getColor(context, R.color.white));
        }
        return v;
    }

    @Override
    protected Object findViewInMessageLayout(View view) {
        ViewHolder holder = new ViewHolder();
        holder.img = (ImageView) view.findViewById(R.id.id_ad_img);
        holder.title = (TextView) view.findViewById(R.id.avos_ad_title);
        holder.content = (TextView) view.findViewById(R.id.avos_ad_content);
        holder.price = (TextView) view.findViewById(R.id.avos_ad_price);
        holder.button = (Button) view.findViewById(R.id.button);
        return holder;
    }

    @Override
    protected void fillMessageLayout(Object obj, io.rong.imlib.model.Message msg) {
        // Returns without binding when the holder has another type or the content is not a
        // RichContentMessage, which leaves the views as they were.
        if (!(obj instanceof ViewHolder) || !(msg.getContent() instanceof RichContentMessage)) {
            return;
        }
        ViewHolder holder = (ViewHolder) obj;
        TextViewUtil.setText(holder.title, ((RichContentMessage) msg.getContent()).getTitle());
        TextViewUtil.setText(holder.content, ((RichContentMessage) msg.getContent()).getContent());
        // Glide shows the loading drawable while fetching and the no-image drawable if the URL
        // fails to load.
        ImageUtil.getGlideRequestManager().load(((RichContentMessage) msg.getContent()).getImgUrl())
                .placeholder(R.drawable.bx_img_loading)
                .error(R.drawable.bx_no_img)
                .into(holder.img);
        // The price view is hidden for every card, so this style never shows a price.
        holder.price.setVisibility(View.GONE);
        // The button shows only when the extra parses into an action whose display has non-empty
        // button text. Otherwise it is set GONE explicitly, so an earlier binding's label does not
        // linger.
        ChatMessageAction chatAction = ChatMessageAction.parse(((RichContentMessage) msg.getContent()).getExtra());
        if (chatAction != null && chatAction.getDisplay() != null && !TextUtils.isEmpty(chatAction.getDisplay().getButtonText())) {
            holder.button.setVisibility(View.VISIBLE);
            holder.button.setText(chatAction.getDisplay().getButtonText());
        } else {
            holder.button.setVisibility(View.GONE);
        }

        // Senders whose ID starts with "BX" or "bx" count as system messages, and their button is
        // made non-clickable. A null sender ID counts as not system. For example, "bx1001"
        // disables the button and "u1001" leaves it clickable.
        boolean isSystemMsg = (msg.getSenderUserId() != null) && (msg.getSenderUserId().startsWith("BX") || msg.getSenderUserId().startsWith("bx"));
        holder.button.setClickable(!isSystemMsg);
    }

    @Override
    public String getMessageDisplayContent(MessageContent msg) {
        // Casts without a check, so it must only be given RichContentMessage content. The preview
        // text is the title.
        return ((RichContentMessage) msg).getTitle();
    }
}

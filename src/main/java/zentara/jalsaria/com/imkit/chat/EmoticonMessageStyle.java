/*
 * Renders a sticker message as an animated GIF inside the shared chat shell. The shell calls
 * inflateMessageLayout once per side, keeps the ImageView found by findViewInMessageLayout, and
 * passes it back to fillMessageLayout on each bind. The sticker comes from a local file when the
 * emoticon manager has one for the pack and sticker name, and otherwise from the message's remote
 * URL.
 */
package zentara.jalsaria.com.imkit.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalsaria.imsdk.message.EmoticonMessage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lannodor.imkit.R;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import zentara.jalsaria.com.imkit.emoticon.EmoticonManager;

public class EmoticonMessageStyle extends MessageStyle {
    @Override
    protected View inflateMessageLayout(Direction direction, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_chat_message_emoticon, parent, false);
    }

    @Override
    protected View findViewInMessageLayout(View view) {
        return view.findViewById(R.id.iv_chatcontent);
    }

    /**
     * Taps on the id_layer container, not just the image, are reported as item clicks.
     */
    @Override
    protected View findMessageClickLayout(View view) {
        return view.findViewById(R.id.id_layer);
    }

    @Override
    protected void fillMessageLayout(final Object view, Message message) {

        // Both checks guard the casts below, and if either fails nothing is loaded.
        if (view instanceof ImageView && message.getContent() instanceof EmoticonMessage) {
            final EmoticonMessage emosg = (EmoticonMessage) message.getContent();
            final String packId = emosg.getPackId();
            final String stickerName = emosg.getStickerName();
            final String localPath = EmoticonManager.getInstance().getLocalEmoticonPath(packId, stickerName);
            // A local file is loaded with Glide's disk cache off, while the remote branch caches
            // the downloaded source bytes on disk.
            if (localPath != null) {
                Glide.with(context).load(localPath).asGif()
                        .placeholder(R.drawable.bx_img_loading).error(R.drawable.bx_no_img)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.NONE).into((ImageView) view);
            } else {
                Glide.with(context).load(emosg.getStickerURL()).asGif()
                        .placeholder(R.drawable.bx_img_loading).error(R.drawable.bx_no_img)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into((ImageView) view);
            }

        }

    }

    @Override
    public String getMessageDisplayContent(MessageContent msg) {
        return "[表情]";
    }

}

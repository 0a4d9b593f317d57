/*
 * Shows a picture message as a thumbnail inside the chat shell, giving the image container a left
 * or right bubble background by message direction. The shell keeps the ImageView from
 * findViewInMessageLayout and hands it to fillMessageLayout on every bind.
 */
package zentara.jalsaria.com.imkit.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lannodor.bxmodules.util.ImageUtil;
import com.lannodor.imkit.R;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

public class ImageMessageStyle extends MessageStyle {
    @Override
    protected View inflateMessageLayout(Direction direction, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chat_message_image, parent, false);
        // id_layer is both the background target here and the click target returned by
        // findMessageClickLayout.
        View cropLayer = view.findViewById(R.id.id_layer);

        // 设置图片背景
        if(Direction.LEFT == direction) {
            cropLayer.setBackgroundResource(R.drawable.avos_locationleft_bg);
        } else {
            cropLayer.setBackgroundResource(R.drawable.avos_locationright_bg);
        }
        return view;
    }

    @Override
    protected View findViewInMessageLayout(View view) {
        return view.findViewById(R.id.iv_chatcontent);
    }

    @Override
    protected View findMessageClickLayout(View view) {
        return view.findViewById(R.id.id_layer);
    }

    @Override
    protected void fillMessageLayout(final Object view,Message message) {
        if (view instanceof ImageView && message.getContent() instanceof ImageMessage) {
            ImageMessage imsg = (ImageMessage) message.getContent();
            // Only the thumbnail URI is loaded, through the shared Glide request manager, with
            // loading and error drawables.
            ImageUtil.getGlideRequestManager().load(imsg.getThumUri())
                    .placeholder(R.drawable.bx_img_loading).error(R.drawable.bx_no_img)
                    .into((ImageView)view);
        }

    }


    @Override
    public String getMessageDisplayContent(MessageContent msg) {
        return "[图片]";
    }

}

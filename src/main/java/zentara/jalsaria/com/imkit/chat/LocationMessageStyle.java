/*
 * Shows a location message as its point-of-interest text inside a bubble whose background depends
 * on which side the layout is built for. The shell inflates this layout once per side, keeps the
 * TextView from findViewInMessageLayout, and passes it to fillMessageLayout each time a message is
 * bound.
 */
package zentara.jalsaria.com.imkit.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannodor.imkit.R;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.LocationMessage;

import zentara.jalsaria.com.imkit.utils.TextViewUtil;

public class LocationMessageStyle extends MessageStyle {

    @Override
    protected View inflateMessageLayout(Direction direction, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_chat_message_loc, parent, false);
        // id_location_layer gets the bubble background and is also returned as the click target
        // below.
        View cropLayout = v.findViewById(R.id.id_location_layer);

        // 设置图片背景
        if(Direction.LEFT == direction) {
            cropLayout.setBackgroundResource(R.drawable.avos_locationleft_bg);
        } else {
            cropLayout.setBackgroundResource(R.drawable.avos_locationright_bg);
        }
        return v;
    }

    @Override
    protected View findMessageClickLayout(View view) {
        return view.findViewById(R.id.id_location_layer);
    }

    @Override
    protected Object findViewInMessageLayout(View view) {
        return view.findViewById(R.id.tv_loc);
    }

    @Override
    protected void fillMessageLayout(Object view,Message message) {
        if (view instanceof TextView && message.getContent() instanceof LocationMessage) {
            LocationMessage loc = (LocationMessage) message.getContent();
            TextView tloc = (TextView) view;
            // Only the POI string is shown; no coordinates are rendered.
            TextViewUtil.setText(tloc, loc.getPoi());
        }
    }

    @Override
    public String getMessageDisplayContent(MessageContent msg) {
        return "[位置信息]";
    }

}

/*
 * Shows a FakeAdMessage as a preview card of an ad that the user can tap to send as a real ad
 * message. createView inflates the card and stores its views in the single holder field. fillView
 * parses the message JSON into an Ad, fills that holder and wires the send button to
 * onLinkClicked. onLinkClicked re-parses the ad, records a tracking event and passes a new ad
 * message to the listener. Because holder is one shared field, fillView binds the views from the
 * latest createView call, and the Direction-based hooks return null or do nothing.
 */
package zentara.jalsaria.com.imkit.data;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.data.Ad;
import com.lannodor.bxmodules.tracking.TrackConfig;
import com.lannodor.bxmodules.tracking.Tracker;
import com.lannodor.bxmodules.util.GsonProvider;
import com.lannodor.bxmodules.util.ImageUtil;
import com.lannodor.imkit.R;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import zentara.jalsaria.com.imkit.adapter.BaseMultiStyleAdapter;
import zentara.jalsaria.com.imkit.chat.MessageStyle;
import zentara.jalsaria.com.imkit.utils.RongMessageUtil;
import zentara.jalsaria.com.imkit.utils.TextViewUtil;

public class FakeAdMessageStyle extends MessageStyle {

    /**
     * Replaced on every createView call, so fillView writes into whichever holder was created
     * last.
     */
    ViewHolder holder;

    @Override
    public View createView(final Context context, final ViewGroup parent, BaseMultiStyleAdapter<Message> adapter) {
        // Assigns the inherited context and root fields directly instead of going through
        // inflateMessageLayout.
        this.context = context;
        root = LayoutInflater.from(context).inflate(R.layout.item_chat_message_fakead, parent, false);
        if (root != null) {
            holder = new ViewHolder();
            holder.img = (ImageView) root.findViewById(R.id.iv_ad_photo);
            holder.title = (TextView) root.findViewById(R.id.tv_ad_title);
            holder.price = (TextView) root.findViewById(R.id.tv_ad_price);
            holder.button = (TextView) root.findViewById(R.id.tv_send);
            holder.price_unit = (TextView) root.findViewById(R.id.tv_ad_price_unit);
        } else {
            return null;
        }
        return root;
    }

    @Override
    public void fillView(int position, final io.rong.imlib.model.Message msg) {
        // Other content types leave the views untouched, and so does a JSON string that Gson maps
        // to null.
        if (msg.getContent() instanceof FakeAdMessage) {
            String content = ((FakeAdMessage) msg.getContent()).getMessage();
            Ad ad = GsonProvider.getInstance().fromJson(content, Ad.class);
            if (ad != null) {
                String url = "";
                TextViewUtil.setText(holder.title, ad.getTitle());
                // Uses the square version of the first image. With no images, the URL stays as
                // initialised.
                if (ad.getImages() != null && ad.getImages().size() > 0) {
                    url = ad.getImages().get(0).getSquare();
                }
                ImageUtil.getGlideRequestManager().load(url)
                        .placeholder(R.drawable.bx_img_loading)
                        .error(R.drawable.bx_no_img)
                        .into(holder.img);
                // Price falls back to salary when it is empty. For example, no price and salary
                // 5000 shows 5000. If both are empty, the price view is hidden.
                String price = ad.getPrice();
                if (TextUtils.isEmpty(price)) {
                    price = ad.getSalary();
                }
                if (!TextUtils.isEmpty(price)) {
                    holder.price.setText(price);
                    holder.price.setVisibility(View.VISIBLE);
                    // The unit label stays invisible in both branches.
                    holder.price_unit.setVisibility(View.INVISIBLE);
                } else {
                    holder.price.setVisibility(View.INVISIBLE);
                    holder.price_unit.setVisibility(View.INVISIBLE);
                }
                // A new listener is set on each fill and captures this msg, so a click acts on the
                // message bound last.
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onLinkClicked(msg);
                    }
                });
            }
        }
    }

    private void onLinkClicked(Message data) {
        // Parses the ad again from the clicked message rather than reusing fillView's result.
        if (data == null || data.getContent() == null || !(data.getContent() instanceof FakeAdMessage)) {
            return;
        }
        String content = ((FakeAdMessage) (data.getContent())).getMessage();
        Ad ad = GsonProvider.getInstance().fromJson(content, Ad.class);
        // Without a listener, nothing is tracked or sent.
        if (ad == null || listener == null) {
            return;
        }
        // The event records the ad ID and the ad owner's ID, or null when the ad has no user.
        Tracker.getInstance().event(TrackConfig.TrackMobile.BxEvent.CLICK_SEND_FAKE_AD)
                .append(TrackConfig.TrackMobile.Key.ADID, ad.getId())
                .append(TrackConfig.TrackMobile.Key.OTHER_ID, ad.getUser() != null ? ad.getUser().getId() : null)
                .end();

        // Wraps a fresh ad message from RongMessageUtil.makeAdMessage in a Message, passing null
        // as the first two arguments.
        listener.onSendButtonClicked(Message.obtain(null, null, RongMessageUtil.makeAdMessage(ad)));
    }

    @Override
    protected View inflateMessageLayout(Direction direction, ViewGroup parent) {
        // This style inflates its layout in createView, so this hook returns null.
        return null;
    }

    @Override
    protected Object findViewInMessageLayout(View view) {
        return null;

    }

    @Override
    protected void fillMessageLayout(Object obj, Message msg) {

    }

    /**
     * No preview text is given for this content type, so this returns null.
     */
    @Override
    public String getMessageDisplayContent(MessageContent msg) {
        return null;
    }

    private static class ViewHolder {
        ImageView img;
        TextView title;
        TextView price;
        TextView price_unit;
        TextView button;
    }

}

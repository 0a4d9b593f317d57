/*
 * Renders a rich-content chat message as a card with a title, text, date, an optional image and an
 * optional action button. createView inflates the layout and caches its child views in fields, so
 * it must run before fillView, which binds one Message into those views. The last bound message is
 * kept in a field, and a tap on the content area passes that message to the adapter's listener.
 */
package com.jalsaria.trinity.im.messageStyle;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.data.ChatMessageAction;
import com.jalsaria.trinity.R;
import com.lannodor.bxmodules.util.ImageUtil;
import com.lannodor.bxmodules.util.TimeUtil;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RichContentMessage;

import zentara.jalsaria.com.imkit.adapter.BaseMultiStyleAdapter;
import zentara.jalsaria.com.imkit.chat.MessageStyle;

public class SystemMessageStyle extends MessageStyle {

    private TextView titleTextView;
    private TextView contentTextView;
    private TextView dateTextView;
    private ImageView imageView;
    private Message message;
    private View divider;
    private View actionLayout;
    private TextView actionView;


    @Override
    public View createView(Context context, ViewGroup parent, BaseMultiStyleAdapter<Message> adapter) {
        this.context = context;
        root = LayoutInflater.from(context).inflate(R.layout.item_chat_message_system, parent, false);
        // Returning null here leaves every cached view field unset, so fillView must not be called
        // for this style afterwards.
        if (root == null) return null;
        titleTextView = (TextView) root.findViewById(R.id.title);
        contentTextView = (TextView) root.findViewById(R.id.contentTextView);
        imageView = (ImageView) root.findViewById(R.id.imageView);
        dateTextView = (TextView) root.findViewById(R.id.date);
        divider = root.findViewById(R.id.divider);
        actionLayout = root.findViewById(R.id.action_layout);
        actionView = (TextView)root.findViewById(R.id.action);
        View view = root.findViewById(R.id.content);
        // The click handler reads the message field when the tap happens, not when the view is
        // created, so a reused view reports whichever message fillView bound last.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClicked(message);
                }
            }
        });
        return root;
    }



    @Override
    public void fillView(int position, Message msg) {
        // Stored before the type check, so a tap reports this message even when its content is not
        // rich content.
        message=msg;
        // Only RichContentMessage content is bound; any other content leaves the views as they
        // were.
        if (msg.getContent() instanceof RichContentMessage) {

            //消息展示的标题
            String title = ((RichContentMessage) msg.getContent()).getTitle();
            //消息展示的内容
            String content = ((RichContentMessage) msg.getContent()).getContent();
            //消息展示的图片地址
            String imgUrl = ((RichContentMessage) msg.getContent()).getImgUrl();
            // The received time is in milliseconds and is divided down to whole seconds for
            // TimeUtil, e.g. 90,500 ms becomes 90 s.
            long time=msg.getReceivedTime();
            time=time/1000;
            String timeTillNow = TimeUtil.getSimpleDataFormat(time);
            dateTextView.setText(timeTillNow);
            titleTextView.setText(title);
            contentTextView.setText(content);
            // A null or empty URL hides the image entirely. Otherwise Glide shows the loading
            // drawable while fetching and the no-image drawable if the load fails.
            if (TextUtils.isEmpty(imgUrl)) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                ImageUtil.getGlideRequestManager()
                        .load(imgUrl)
                        .placeholder(R.drawable.bx_img_loading)
                        .error(R.drawable.bx_no_img)
                        .into(imageView);

            }

            // The button row and its divider appear only when the extra parses to an action whose
            // display part has non-empty button text; a null action, null display or blank text
            // hides both.
            ChatMessageAction action= ChatMessageAction.parse(((RichContentMessage) msg.getContent()).getExtra());
            if(action!=null && action.getDisplay()!=null && !TextUtils.isEmpty(action.getDisplay().getButtonText())){
                divider.setVisibility(View.VISIBLE);
                actionLayout.setVisibility(View.VISIBLE);
                actionView.setText(action.getDisplay().getButtonText());
            }else{
                divider.setVisibility(View.GONE);
                actionLayout.setVisibility(View.GONE);
            }


        }
    }

    @Override
    public String getMessageDisplayContent(MessageContent msg) {
        // The title of rich content is the text shown for this message elsewhere; any other
        // content type yields null.
        return msg instanceof RichContentMessage ? (((RichContentMessage)msg).getTitle()) : null;
    }


    /**
     * These layout hooks return null or do nothing, because createView and fillView build and bind
     * the whole view themselves.
     */
    @Override
    protected View inflateMessageLayout(final Direction direction, ViewGroup parent) {
        return null;
    }

    @Override
    protected Object findViewInMessageLayout(View root) {
        return  null;
    }

    @Override
    protected void fillMessageLayout(Object holder, Message msg) {
    }
}

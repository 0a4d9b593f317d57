/*
 * Draws information notices as one line without a bubble. createView inflates the notice layout
 * and keeps its text view, and fillView writes the notice text into it. The bubble hooks are
 * bypassed and return null or do nothing.
 */
package zentara.jalsaria.com.imkit.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannodor.imkit.R;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.InformationNotificationMessage;

import zentara.jalsaria.com.imkit.adapter.BaseMultiStyleAdapter;

/**
 * An information notice: a grey line across the chat, with no bubble.
 */
public class NotifyMessageStyle extends MessageStyle {
    /**
     * Set by createView and written by fillView, so createView must run first.
     */
    private TextView notice;

    @Override
    public View createView(Context context, ViewGroup parent, BaseMultiStyleAdapter<Message> adapter) {
        this.context = context;
        root = LayoutInflater.from(context).inflate(R.layout.item_chat_message_notify, parent, false);
        notice = (TextView) root.findViewById(R.id.notice);
        return root;
    }

    @Override
    public void fillView(int position, Message data) {
        // A null message clears the line rather than leaving the previous row's text in a reused
        // view.
        notice.setText(data == null ? "" : getMessageDisplayContent(data.getContent()));
    }

    @Override
    protected View inflateMessageLayout(Direction direction, ViewGroup parent) {
        return null;
    }

    @Override
    protected Object findViewInMessageLayout(View view) {
        return null;
    }

    @Override
    protected void fillMessageLayout(Object view, Message data) {
    }

    @Override
    public String getMessageDisplayContent(MessageContent msg) {
        // Only InformationNotificationMessage has text here; any other content gives an empty
        // line.
        return msg instanceof InformationNotificationMessage ? ((InformationNotificationMessage) msg).getMessage() : "";
    }
}

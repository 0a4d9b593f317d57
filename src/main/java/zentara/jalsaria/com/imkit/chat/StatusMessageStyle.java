/*
 * Shows a contact status notice as one HTML line instead of the chat shell, so it overrides
 * createView and fillView and leaves the content hooks empty. A row appears only for a
 * ContactNotificationMessage whose operation is "status" and whose target is the current account;
 * anything else hides it. Optional JSON in the notice's extra can append a link text whose tap
 * routes to a configured action.
 */
package zentara.jalsaria.com.imkit.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsaria.imsdk.RongIM;
import com.jalsaria.widgets.htmlTextView.HtmlTextView;
import com.lannodor.bxmodules.router.Router;
import com.lannodor.bxmodules.util.GsonProvider;
import com.lannodor.imkit.R;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ContactNotificationMessage;

import java.util.HashMap;

import zentara.jalsaria.com.imkit.adapter.BaseMultiStyleAdapter;

public class StatusMessageStyle extends MessageStyle {

    HtmlTextView status;

    /**
     * Shape of the extra JSON: append holds texts by key, of which only "text" is read, and
     * clickAction is handed to the router on tap.
     */
    public static class ObjExtra {
        HashMap<String, String> append;
        String clickAction;

        public HashMap<String, String> getAppend() {
            return append;
        }

        public void setAppend(HashMap<String, String> append) {
            this.append = append;
        }

        public String getClickAction() {
            return clickAction;
        }

        public void setClickAction(String clickAction) {
            this.clickAction = clickAction;
        }
    }

    @Override
    public View createView(Context context, ViewGroup parent, BaseMultiStyleAdapter<Message> adapter) {
        this.context = context;
        root = LayoutInflater.from(context).inflate(R.layout.item_chat_message_status, parent, false);
        if (root == null) return null;
        status = (HtmlTextView) root.findViewById(R.id.status);
        // An empty handler still makes root clickable, so taps on the row outside status trigger
        // no action.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        return root;
    }

    @Override
    public void fillView(int position, Message data) {
        if (data == null || !(data.getContent() instanceof ContactNotificationMessage)) {
            root.setVisibility(View.GONE);
            status.setVisibility(View.GONE);
            return;
        }

        StringBuilder content = new StringBuilder();
        ContactNotificationMessage notify = (ContactNotificationMessage) data.getContent();
        // Notices with another operation, no target, or a target other than the signed-in account
        // are hidden.
        if (!"status".equals(notify.getOperation())
                || notify.getTargetUserId() == null
                || !notify.getTargetUserId().equals(RongIM.getInstance().getMyAccountId(context))) {

            root.setVisibility(View.GONE);
            status.setVisibility(View.GONE);
            return;
        }

        final ObjExtra extraData;

        content.append(notify.getMessage());
        if (!TextUtils.isEmpty(notify.getExtra())) {
            // Parsed with the shared Gson instance; a link is added only when the result and its
            // append map exist and append's "text" is non-empty.
            extraData = GsonProvider.getInstance().fromJson(notify.getExtra(), ObjExtra.class);
            if (extraData != null && extraData.getAppend() != null && !TextUtils.isEmpty(extraData.getAppend().get("text"))) {
                String text = extraData.getAppend().get("text");
                // The text is wrapped in an anchor tag so the HTML view styles it as a link, while
                // the tap itself is handled by the listener on the whole status view.
                String action = String.format("<a >%s</a>", text);
                content.append(action);
                status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Router.action(context, extraData.getClickAction());
                    }
                });
            } else {
                // Cleared because rows are reused; otherwise a previous notice's action would stay
                // attached.
                status.setOnClickListener(null);
            }
        } else {
            status.setOnClickListener(null);
        }
        root.setVisibility(View.VISIBLE);
        status.setVisibility(View.VISIBLE);
        status.setHtml(content.toString());

    }

    /**
     * The shell is never built for this style, so the content hooks return null or do nothing.
     */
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
        return null;
    }


}

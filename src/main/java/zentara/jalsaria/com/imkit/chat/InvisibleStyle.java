/*
 * Gives hidden messages a row that takes no space. createView returns a bare view set to GONE, and
 * every fill or inflate hook does nothing or returns null.
 */
package zentara.jalsaria.com.imkit.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import zentara.jalsaria.com.imkit.adapter.BaseMultiStyleAdapter;

/**
 * For messages that are not shown, such as notifications: an empty row.
 */
public class InvisibleStyle extends MessageStyle {

    @Override
    public View createView(Context context, ViewGroup parent, BaseMultiStyleAdapter<Message> adapter) {
        this.context = context;
        root = new View(context);
        // GONE rather than INVISIBLE, so the row has no height in the list.
        root.setVisibility(View.GONE);
        return root;
    }

    @Override
    public void fillView(int position, Message data) {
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
        // Empty text for any content, so these messages add nothing wherever their text is asked
        // for.
        return "";
    }
}

package zentara.jalsaria.com.imkit.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import io.rong.imlib.model.MessageContent;

import java.util.List;

import zentara.jalsaria.com.imkit.RongContext;

/**
 * The grid of registered chat tools: each shows its icon and name, and a tap starts it.
 */
public class ChatToolBox extends GridView {

    /**
     * A chat tool: it starts something (a picker, the camera) for a result, and turns that result
     * into the messages to send.
     */
    public interface ChatToolItem {
        int getRequestCode();

        int getIcon();

        String getName();

        void onItemSelected(InputChat inputChat);

        /** The messages to send for the result; null or empty sends nothing. */
        List<MessageContent> prepareMessage(Intent data);
    }

    private InputChat inputChat;

    public ChatToolBox(Context context) {
        this(context, null);
    }

    public ChatToolBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(4);
        final List<ChatToolItem> tools = RongContext.getInstance().getChatTools();
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return tools.size();
            }

            @Override
            public ChatToolItem getItem(int position) {
                return tools.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView item = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                item.setGravity(Gravity.CENTER);
                item.setText(getItem(position).getName());
                item.setCompoundDrawablesWithIntrinsicBounds(0, getItem(position).getIcon(), 0, 0);
                return item;
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (inputChat != null) {
                    tools.get(position).onItemSelected(inputChat);
                }
            }
        });
    }

    void setInputChat(InputChat inputChat) {
        this.inputChat = inputChat;
    }
}

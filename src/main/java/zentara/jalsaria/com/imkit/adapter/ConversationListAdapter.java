/*
 * Turns conversations into list rows. For each row, getView looks up the group or user behind the
 * target id through RongIM, falling back to the raw id and the default avatar when nothing is
 * found. It then fills in the latest message's summary from MessageUtil, a short sent time from
 * timeOf and a capped unread badge. The adapter reads the list it is given and keeps no copy.
 */
package zentara.jalsaria.com.imkit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.data.GroupInfo;
import com.jalsaria.imsdk.RongIM;
import com.lannodor.bxmodules.util.ImageUtil;
import com.lannodor.imkit.R;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import zentara.jalsaria.com.imkit.utils.MessageUtil;

/**
 * Rows of the conversation list: the peer's or group's name and picture, the last message, its
 * time and the unread count.
 */
public class ConversationListAdapter extends BaseAdapter {
    private final Context context;
    private List<Conversation> data = new ArrayList<>();

    public ConversationListAdapter(Context context, List<Conversation> data) {
        this.context = context;
        setData(data);
    }

    public void setData(List<Conversation> data) {
        // A null list becomes an empty one, so getCount can always call size().
        this.data = data == null ? new ArrayList<Conversation>() : data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Conversation getItem(int position) {
        // A position outside the list gives null instead of an exception.
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.rc_item_conversation, parent, false);
        Conversation conversation = getItem(position);
        // The raw id is the title when no group or user info is found for it.
        String name = conversation.getTargetId();
        String portrait = null;
        if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
            GroupInfo group = RongIM.getInstance().getGroupInfoByTargetId(conversation.getTargetId());
            if (group != null) {
                name = group.getName();
                portrait = group.getAvatar();
            }
        } else {
            UserInfo user = RongIM.getInstance().getUserInfoByTargetId(conversation.getTargetId());
            if (user != null) {
                name = user.getName();
                // A missing portrait URI stays null, so Glide shows the default avatar, which is
                // both the placeholder and the error image.
                portrait = user.getPortraitUri() == null ? null : user.getPortraitUri().toString();
            }
        }
        ((TextView) view.findViewById(R.id.name)).setText(name);
        ImageUtil.getGlideRequestManager().load(portrait).placeholder(R.drawable.icon_default_avatar)
                .error(R.drawable.icon_default_avatar).into((ImageView) view.findViewById(R.id.avatar));
        ((TextView) view.findViewById(R.id.summary)).setText(MessageUtil.getMessageDisplayContent(conversation.getLatestMessage()));
        ((TextView) view.findViewById(R.id.time)).setText(timeOf(conversation.getSentTime()));
        TextView unread = (TextView) view.findViewById(R.id.unread);
        int count = conversation.getUnreadMessageCount();
        // The badge is hidden at zero; above 99 it is capped, so a count of 5 shows 5 and 150
        // shows 99+.
        unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        unread.setText(count > 99 ? "99+" : String.valueOf(count));
        return view;
    }

    /** Today's time as HH:mm, earlier days as their date. */
    private static String timeOf(long millis) {
        // A missing time, zero or negative, gives an empty label.
        if (millis <= 0) {
            return "";
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        // The same calendar day in the device's time zone means both year and day of year match; a
        // message from yesterday at 23:50 fails the check and shows as its date in MM-dd form,
        // such as 03-07.
        boolean today = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
        return new SimpleDateFormat(today ? "HH:mm" : "MM-dd", Locale.CHINA).format(new Date(millis));
    }
}

/*
 * Base row for the multi-style chat list: a shell with a time label and mirrored left and right
 * halves, where subclasses supply only the content view placed in each half. createView must run
 * before fillView, because it builds both holders, wires the click listeners and caches the
 * adapter that fillView asks for the previous message. Each bind stores the message, decides
 * whether to show the time, then fills the half matching the direction, including avatar and send
 * status, before delegating to fillMessageLayout.
 */
package zentara.jalsaria.com.imkit.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaria.imsdk.RongIM;
import com.makeramen.RoundedImageView;
import com.lannodor.bxmodules.util.ImageUtil;
import com.lannodor.imkit.R;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import zentara.jalsaria.com.imkit.adapter.BaseMultiStyleAdapter;

public abstract class MessageStyle implements BaseMultiStyleAdapter.StyledView<Message> {


    public View root;
    TextView time;
    BaseMultiStyleAdapter<Message> adapter;

    ViewHolder left, right;

    /**
     * Holds the message from the latest fillView; the click listeners read it at click time, so
     * one set of listeners serves every rebind.
     */
    Message message;

    View leftLayout, rightLayout;
    public Context context;

    protected BaseMultiStyleAdapter.OnItemListener<Message> listener;

    @Override
    public void setOnItemClickListener(BaseMultiStyleAdapter.OnItemListener<Message> listener) {
        this.listener = listener;
    }

    /**
     * Chooses a format by comparing against the current clock: a different year gives the full
     * date, a day-of-year one below today gives the yesterday-prefixed form, the same day gives a
     * period word plus HH:mm, and anything else gives month and day. For example, 14:30 today
     * yields getTimeZone(14)'s word followed by 14:30.
     */
    private static String calcTimeStr(long ts) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(ts);

        if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
            return formatDate(time.getTime(), "yyyy-MM-dd HH:mm");
        }

        if (now.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR) + 1) {
            return formatDate(time.getTime(), "昨天 HH:mm");
        }


        if (now.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR)) {
            String zone = getTimeZone(time.get(Calendar.HOUR_OF_DAY));
            return zone + " " + formatDate(time.getTime(), "HH:mm");
        }
        return formatDate(time.getTime(), "M月dd日 HH:mm");

    }


    /**
     * Maps an hour to a period of day in these buckets: below 5, 5 to 7, 8 to 11, exactly 12, 13
     * to 18, 19 to 22, and 23.
     */
    static private String getTimeZone(int hour) {
        if (hour < 5) return "凌晨";
        else if (hour < 8 & hour > 4) return "早晨";
        else if (hour < 12 & hour > 7) return "上午";
        else if (hour == 12) return "中午";
        else if (hour < 19 & hour > 12) return "下午";
        else if (hour < 23 & hour > 18) return "晚上";
        else if (hour > 22) return "深夜";
        else return "";
    }


    static private String formatDate(Date date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        return sdf.format(date);
    }


    @Override
    public View createView(Context context, ViewGroup parent, BaseMultiStyleAdapter<Message> adapter) {
        this.context = context;
        this.adapter = adapter;
        root = LayoutInflater.from(context).inflate(R.layout.item_chat_shell, parent, false);
        if (root == null) return null;
        leftLayout = root.findViewById(R.id.left_layout);
        rightLayout = root.findViewById(R.id.right_layout);
        time = (TextView) root.findViewById(R.id.tv_sendtime);

        left = new ViewHolder();
        right = new ViewHolder();

        // Both halves are built up front, each with its own subclass content view, so a recycled
        // row can switch sides without inflating again.
        findViews(leftLayout, left, Direction.LEFT);
        findViews(rightLayout, right, Direction.RIGHT);

        // Content taps, the failure icon and the portrait each report a separate callback, and
        // each one does nothing while no listener is set.
        left.msgClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onItemClicked(message);
                }
            }
        });

        left.err.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemErrInfoClicked(message);
                }
            }

        });

        right.msgClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onItemClicked(message);
                }
            }
        });

        right.err.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemErrInfoClicked(message);
                }
            }

        });

        left.portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSubItemClicked(message);
                }
            }
        });

        right.portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSubItemClicked(message);
                }
            }
        });


        return root;
    }

    /**
     * Calls the subclass hooks in a fixed order: inflate the content, pick its click target,
     * attach it to msg_layout, then keep the view found inside it as the tag that
     * fillMessageLayout later receives.
     */
    private void findViews(View root, ViewHolder holder, Direction direction) {
        holder.portrait = (RoundedImageView) root.findViewById(R.id.iv_userimage);
        holder.err = root.findViewById(R.id.id_warning_fail);
        holder.progress = root.findViewById(R.id.id_progress_parent);

        ViewGroup msgLayout = (ViewGroup) root.findViewById(R.id.msg_layout);
        holder.msgLayout = inflateMessageLayout(direction, msgLayout);
        holder.msgClickLayout = findMessageClickLayout(holder.msgLayout);
        // The content was inflated without attaching, so it must be added here or it would not
        // appear.
        msgLayout.addView(holder.msgLayout);

        holder.setTag(findViewInMessageLayout(holder.msgLayout));
    }


    protected View findMessageClickLayout(View view) {
        return view;
    }


    protected abstract View inflateMessageLayout(Direction direction, ViewGroup parent);

    protected abstract Object findViewInMessageLayout(View view);



    @Override
    public void fillView(int position, Message data) {
        this.message = data;
        // A null message or null content collapses the whole row and skips all other binding.
        if (data == null || data.getContent() == null) {
            root.setVisibility(View.GONE);
            return;
        }
        root.setVisibility(View.VISIBLE);

        Message pre = null;
        if (adapter instanceof PrevMessageAdapter)
            pre = ((PrevMessageAdapter) adapter).getPrevItem(position);
        // The time is hidden only when a previous message exists, this one is not marked, and the
        // gap is at most 600,000 ms. For example, sends at 12:00 and 12:08 differ by 480,000 ms,
        // so the second row hides its time. Without a PrevMessageAdapter, pre stays null and every
        // row shows its time.
        long MIN_TIME_INTERVAL = 10 * 60 * 1000;
        if (pre != null && !"1".equals(message.getExtra()) && MIN_TIME_INTERVAL >= Math.abs(message.getSentTime() - pre.getSentTime())) {
            time.setVisibility(View.GONE);
        } else {
            time.setVisibility(View.VISIBLE);
            time.setText(calcTimeStr(message.getSentTime()));

            // Marks the message as having shown its time, which overwrites its extra field, so a
            // later rebind keeps the label even when the gap test would hide it.
            message.setExtra("1");
        }


        // Received messages use the left half and every other direction uses the right; the unused
        // half is INVISIBLE rather than GONE.
        if (Message.MessageDirection.RECEIVE == data.getMessageDirection()) {
            leftLayout.setVisibility(View.VISIBLE);
            rightLayout.setVisibility(View.INVISIBLE);

            fillView(left, data);
        } else {
            leftLayout.setVisibility(View.INVISIBLE);
            rightLayout.setVisibility(View.VISIBLE);

            fillView(right, data);

        }
    }

    private void fillView(ViewHolder view, Message data) {


        // Both indicators are reset first because the holder is reused; only SENDING shows
        // progress and only FAILED shows the error icon.
        view.err.setVisibility(View.GONE);
        view.progress.setVisibility(View.GONE);

        // Without sender info the default avatar is set directly, so a recycled portrait does not
        // keep another user's image.
        UserInfo userInfo = RongIM.getInstance().getUserInfoByTargetId(data.getSenderUserId());
        if (userInfo != null) {
            ImageUtil.getGlideRequestManager().load(userInfo.getPortraitUri())

                    .dontAnimate()
                    .dontTransform()

                    .placeholder(R.drawable.icon_default_avatar)
                    .error(R.drawable.icon_default_avatar).into(view.portrait);
        } else {
            view.portrait.setImageResource(R.drawable.icon_default_avatar);
        }

        Message.SentStatus sentStatus = data.getSentStatus();
        if (Message.SentStatus.SENDING == sentStatus) {
            view.progress.setVisibility(View.VISIBLE);
        } else if (Message.SentStatus.FAILED == sentStatus) {
            view.err.setVisibility(View.VISIBLE);
        }


        fillMessageLayout(view.tag, data);
    }

    protected abstract void fillMessageLayout(Object view, Message data);

    public abstract String getMessageDisplayContent(MessageContent msg);

    public enum Direction {
        LEFT, RIGHT
    }

    public interface PrevMessageAdapter {
        Message getPrevItem(int position);
    }

    protected static class ViewHolder {
        View msgClickLayout;
        RoundedImageView portrait;
        View err, progress;
        View msgLayout;
        Object tag;

        public void setTag(Object tag) {
            this.tag = tag;
        }
    }
}

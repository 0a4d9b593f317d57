/*
 * Feeds a list view with one row per blocked user. getView reuses or inflates the blacklist row
 * layout, writes the user's name and loads the portrait through Glide, with the default avatar as
 * both placeholder and error image. Rows follow the order of the held list.
 */
package zentara.jalsaria.com.imkit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannodor.bxmodules.util.ImageUtil;
import com.lannodor.imkit.R;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the blacklist: each user's name and picture. Users whose info is unknown are left out.
 */
public class ConversationBlackListAdapter extends BaseAdapter {
    private final Context context;
    private List<UserInfo> data = new ArrayList<>();

    public ConversationBlackListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list itself, not a copy, so later changes to it, and users added through
     * addData, show up after the next refresh.
     */
    public void setData(List<UserInfo> data) {
        this.data = data;
    }

    /**
     * A null user is dropped here rather than becoming a row with nothing to show.
     */
    public void addData(UserInfo user) {
        if (user != null) {
            data.add(user);
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public UserInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled in place; only a new row is inflated.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.rc_item_blacklist, parent, false);
        UserInfo user = getItem(position);
        ((TextView) view.findViewById(R.id.name)).setText(user.getName());
        ImageUtil.getGlideRequestManager().load(user.getPortraitUri()).placeholder(R.drawable.icon_default_avatar)
                .error(R.drawable.icon_default_avatar).into((ImageView) view.findViewById(R.id.avatar));
        return view;
    }
}

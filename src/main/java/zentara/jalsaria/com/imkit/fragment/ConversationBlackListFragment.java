/*
 * Shows the IM blacklist: on view creation and whenever a UserInfo is posted on the EventBus, it
 * asks RongDbHelper for the blocked user ids, maps each to a UserInfo through RongIM and fills the
 * adapter on the UI thread. Failures show a toast and a failure text in the empty view.
 */
package zentara.jalsaria.com.imkit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsaria.activity.BaseFragment;
import com.jalsaria.imsdk.RongDbHelper;
import com.jalsaria.imsdk.RongIM;
import com.lannodor.bxmodules.tracking.TrackConfig;
import com.lannodor.bxmodules.tracking.Tracker;
import com.lannodor.bxmodules.util.JalsariaToast;
import com.lannodor.imkit.R;

import de.greenrobot.event.EventBus;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

import zentara.jalsaria.com.imkit.adapter.ConversationBlackListAdapter;

public class ConversationBlackListFragment extends BaseFragment {

    private ConversationBlackListAdapter adapter;
    private ListView list;
    private TextView mEmptyView;

    private static final String STR_REMOVE_FROM_BLACK_LIST = "从黑名单中移除";
    private static final String STR_CANCEL = "取消";

    @Override
    public void onResume() {
        super.onResume();
        pv = TrackConfig.TrackMobile.PV.LISTCHATBLACKLIST;
        Tracker.getInstance().pv(pv).end();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so UserInfo events reach this fragment
        // for its whole life.
        EventBus.getDefault().register(this);
        adapter = new ConversationBlackListAdapter(getActivity());
    }

    @Override
    protected View onInitializeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fragment_black_list, container, false);
        list = (ListView) view.findViewById(android.R.id.list);
        mEmptyView = (TextView) view.findViewById(android.R.id.empty);
        mEmptyView.setText("努力加载黑名单中...");
        list.setAdapter(adapter);
        list.setEmptyView(mEmptyView);
        // Returning true consumes long presses, so nothing further handles them.
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return true;
            }
        });
        RefreshList();
        return view;
    }

    /**
     * Any posted UserInfo reloads the whole list rather than updating one row.
     */
    public void onEventMainThread(UserInfo user) {
        RefreshList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void RefreshList() {
        RongDbHelper.getInstance().getBlackList(new RongIMClient.GetBlacklistCallback() {
            @Override
            public void onSuccess(final String[] black) {
                // Adapter changes are made on the UI thread through runOnUiThread.
                ConversationBlackListFragment.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared first so a repeated refresh replaces the old entries rather than
                        // appending to them.
                        adapter.setData(new ArrayList<UserInfo>());
                        if (black != null) {
                            for (String userid : black) {
                                // Order follows the id array; whatever getUserInfoByTargetId
                                // returns is added as is.
                                UserInfo user = RongIM.getInstance().getUserInfoByTargetId(userid);
                                adapter.addData(user);
                            }
                        } else {
                            mEmptyView.setText("黑名单里木有人");
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                processRefreshListError();
            }
        });

    }

    private void processRefreshListError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // getActivity() is null once the fragment is detached, so the toast is skipped
                // then.
                if (getActivity() != null) {
                    JalsariaToast.showToast(getActivity(), "获取黑名单失败");
                }
                if (mEmptyView != null) {
                    mEmptyView.setText("加载失败");
                }
            }
        });
    }

}

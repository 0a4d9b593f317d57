/*
 * Lists the user's IM conversations and reloads them from RongDbHelper on resume, on each incoming
 * message while resumed, after a deletion, and on EventRefresh or String events. Tapping a row
 * opens the conversation through RongIM, handing over an optional shared ad from the arguments
 * once; a long press asks to delete the conversation. The loading view stays up until the first
 * successful fetch, and subclasses can swap the layout through getInflateRid.
 */
package zentara.jalsaria.com.imkit.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalsaria.activity.ActionActivity;
import com.jalsaria.activity.BaseFragment;
import com.jalsaria.bxwidget.dialog.CommonDlg;
import com.jalsaria.bxwidget.dialog.DialogAction;
import com.jalsaria.data.Ad;
import com.jalsaria.data.GroupInfo;
import com.jalsaria.imsdk.RongDbHelper;
import com.jalsaria.imsdk.RongIM;
import com.lannodor.bxmodules.tracking.TrackConfig;
import com.lannodor.bxmodules.tracking.Tracker;
import com.lannodor.imkit.R;

import de.greenrobot.event.EventBus;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.List;

import zentara.jalsaria.com.imkit.adapter.ConversationListAdapter;

/**
 * 会话列表界面
 */
public class ConversationListFragment extends BaseFragment {

    /**
     * Bundle key for a serializable Ad read in onCreate; it is passed to the first conversation
     * opened and then dropped.
     */
    public static final String ARG_SHARED_AD = "sharedAd";

    private static final String STR_ADD_TO_BLACK_LIST = "加入黑名单";
    private static final String STR_DELETE_CHAT_HISTORY = "删除聊天纪录";
    private static final String STR_CANCEL = "取消";


    View loading;
    View content;
    ListView list;
    Ad sharedAd;

    /**
     * 会话列表的adapter
     */
    ConversationListAdapter adapter;

    View mEmptyView;

    @Override
    protected void initTitle(TitleDef title) {
        super.initTitle(title);
        title.m_title = "聊天";
        // backPageName, when given, becomes the hint text of the left action.
        if (getArguments() != null) {
            title.m_leftActionHint = getArguments().getString("backPageName");
        }
        title.m_visible = true;
        title.m_rightActionHint = "黑名单";
    }

    /**
     * The title's 黑名单 action opens the blacklist.
     */
    @Override
    protected void onRightActionPressed() {
        startActivity(ActionActivity.makeFragmentIntent(getActivity(), ConversationBlackListFragment.class, null));
    }

    /**
     * Layout used by onInitializeView; the subclass overrides it, and any layout returned must
     * contain the list, loading, content and empty ids looked up below.
     */
    protected int getInflateRid() {
        return R.layout.rc_fragment_conversation_list;
    }

    @Override
    protected View onInitializeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(getInflateRid(), container, false);
        list = (ListView) view.findViewById(android.R.id.list);
        loading = view.findViewById(R.id.loading);
        content = view.findViewById(R.id.content);
        list.setDivider(new ColorDrawable(ResourcesCompat.getColor(getResources(), R.color.im_kit_list_divider, null)));
        mEmptyView = view.findViewById(android.R.id.empty);
        list.setDividerHeight(1);
        // adapter was created in onCreate, which runs before the view is built.
        list.setAdapter(adapter);
        list.setEmptyView(mEmptyView);

        // Content stays hidden until refreshConversationList first succeeds.
        content.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Rows are Conversation objects supplied by the adapter.
                Conversation conversation = (Conversation) adapterView.getItemAtPosition(position);
                if (conversation != null) {
                    Tracker.getInstance()
                            .event(TrackConfig.TrackMobile.BxEvent.CLICK_CHAT_FRIEND)
                            .append(TrackConfig.TrackMobile.Key.OTHER_ID, conversation.getTargetId())
                            .end();
                    RongIM.getInstance().startConversation(ConversationListFragment.this.getActivity(),
                            conversation.getConversationType(), conversation.getTargetId(), sharedAd);
                    // Cleared so the shared ad goes only into the first conversation opened from
                    // this screen.
                    sharedAd = null;
                }
            }
        });

        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {

                // Nothing happens when there is no conversation at that position, but the press is
                // still consumed by returning true.
                if (adapter != null && adapter.getItem(position) != null) {
                    final Conversation conversation = adapter.getItem(position);

                    CommonDlg dlg = new CommonDlg(getActivity(), "提示", "您确认要删除这条会话吗？", new DialogAction() {
                        @Override
                        public void doAction(Dialog dialog) {
                            dialog.dismiss();
                            // Runs only after the user confirms; the dialog is dismissed before
                            // the asynchronous removal starts.
                            deleteConversation(conversation.getConversationType(), conversation.getTargetId());
                        }
                    }, true);
                    dlg.show();
                }

                return true;
            }
        });

        return view;
    }

    public void showBlackListOperationBottomView(final Conversation conversation) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        adapter = new ConversationListAdapter(getActivity(), null);

        Bundle bundle = getArguments();
        if (bundle != null) {
            sharedAd = (Ad) bundle.getSerializable(ARG_SHARED_AD);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Empty marker type: posting an instance on the EventBus triggers refreshConversationList
     * through onEventMainThread(EventRefresh).
     */
    public static class EventRefresh {}

    @Override
    public void onResume() {
        super.onResume();

        // Registered only while resumed and removed in onPause; messages that arrive while paused
        // are picked up by the refresh on the next resume.
        RongIM.getInstance().registerMessageListener(listener);
        refreshConversationList();
        pv = TrackConfig.TrackMobile.PV.LISTFRIENDS;
        Tracker.getInstance().pv(pv).end();
    }


    @Override
    public void onPause() {
        super.onPause();
        RongIM.getInstance().unregisterMessageListener(listener);
    }

    /**
     * Each incoming message reloads the full list.
     */
    final RongIM.RongMessageHandler listener = new RongIM.RongMessageHandler() {
        @Override
        public boolean handleMessage(Message message) {
            refreshConversationList();
            return false;
        }
    };

    /**
     * Fetches all conversations and replaces the adapter's data on the UI thread; it is called
     * from many places and each call starts its own fetch.
     */
    public void refreshConversationList() {

        RongDbHelper.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(final List<Conversation> conversations) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both views are assigned together in onInitializeView, so checking
                        // content covers loading.
                        if (content != null) {
                            loading.setVisibility(View.GONE);
                            content.setVisibility(View.VISIBLE);
                        }

                        // Data is set even without a view, so the adapter already holds it when
                        // the list is attached.
                        adapter.setData(conversations);
                        adapter.notifyDataSetChanged();
                    }
                });

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the loading view and the content area are hidden and the bare
                        // list with its empty view is shown instead.
                        if (list != null) {
                            loading.setVisibility(View.GONE);
                            content.setVisibility(View.GONE);
                            list.setVisibility(View.VISIBLE);
                            list.setEmptyView(mEmptyView);
                        }
                    }
                });
            }
        });

    }

    public void onEventMainThread(EventRefresh event) {
        refreshConversationList();
    }

    /**
     * User and group info changes only redraw the current rows; the conversation list itself is
     * not reloaded.
     */
    public void onEventMainThread(UserInfo user) {
        if (adapter != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    public void onEventMainThread(GroupInfo group) {
        if (adapter != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Any String posted on the EventBus reloads the list, whatever its content.
     */
    public void onEventMainThread(String message) {
        refreshConversationList();
    }

    private void moveUserToBlackListByPeerId(String toUserId) {
    }



    /**
     * On success the list reloads; on error nothing is done and the row stays.
     */
    private void deleteConversation(Conversation.ConversationType type, String targetId) {

        RongDbHelper.getInstance().removeConversation(type, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                refreshConversationList();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

}

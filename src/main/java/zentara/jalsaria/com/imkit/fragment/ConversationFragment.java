/*
 * Runs one chat screen. onCreate reads the target, type, extras, handed-in messages and
 * quick-reply flag from the arguments. onInitializeView wires up the list, input bar and quick
 * replies, then loads stored history and checks for a newer emoticon pack in the background.
 * Incoming messages reach the list through receiver only between onResume and onPause, and every
 * addition to the list goes through show. Sending shows the message once it is stored, then
 * redraws it as sent or failed; resends, quick replies and tool results all go through
 * onSendMessage.
 */
package zentara.jalsaria.com.imkit.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.jalsaria.activity.BaseFragment;
import com.jalsaria.data.GroupInfo;
import com.jalsaria.imsdk.RongDbHelper;
import com.jalsaria.imsdk.RongIM;
import com.lannodor.Utils;
import com.lannodor.imkit.R;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import zentara.jalsaria.com.imkit.RongContext;
import zentara.jalsaria.com.imkit.adapter.BaseMultiStyleAdapter;
import zentara.jalsaria.com.imkit.chat.MessageStyle;
import zentara.jalsaria.com.imkit.chat.MessageStyleConfig;
import zentara.jalsaria.com.imkit.chat.VoiceMessageStyle;
import zentara.jalsaria.com.imkit.data.UserChatInfoPref;
import zentara.jalsaria.com.imkit.emoticon.EmoticonManager;
import zentara.jalsaria.com.imkit.utils.ClipboardUtil;
import zentara.jalsaria.com.imkit.utils.MessageUtil;
import zentara.jalsaria.com.imkit.widget.ChatToolBox;
import zentara.jalsaria.com.imkit.widget.InputChat;
import zentara.jalsaria.com.imkit.widget.QuickResponseBox;

/**
 * The chat with one peer or group: its history and live messages, the messages handed in to show
 * (msgList), the input bar, tools and quick replies. Every message sent carries the extras handed
 * in.
 */
public class ConversationFragment extends BaseFragment implements MessageUtil.MessageSendHandler {
    /**
     * How many stored messages loadHistory asks for when the screen opens; older ones are not
     * loaded here.
     */
    private static final int HISTORY_COUNT = 20;

    private String targetId;
    /**
     * Used when the arguments carry no conversation type.
     */
    private Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
    /**
     * Appended to every message sent from this screen; null means none.
     */
    private HashMap<String, String> extras;
    private List<MessageContent> msgList;
    /**
     * When true, the quick-reply box is shown and filled.
     */
    private boolean responseFlag;
    private MessagesAdapter adapter;
    private ListView list;
    private InputChat inputChat;

    /** The messages of the chat; each row knows the one above it. */
    private static class MessagesAdapter extends BaseMultiStyleAdapter<Message> implements MessageStyle.PrevMessageAdapter {
        MessagesAdapter(Context context) {
            super(context, MessageStyleConfig.getInstance());
        }

        @Override
        public Message getPrevItem(int position) {
            // The first row has no message above it, so it gets null.
            return position > 0 ? getItem(position - 1) : null;
        }
    }

    private final RongIM.RongMessageHandler receiver = new RongIM.RongMessageHandler() {
        @Override
        public boolean handleMessage(final Message message) {
            // Messages for any other conversation are declined with false, so this screen neither
            // shows them nor clears their unread state.
            if (message.getConversationType() != conversationType || !message.getTargetId().equals(targetId)) {
                return false;
            }
            // The list and adapter are changed on the UI thread. The unread state is cleared
            // because the message arrived while this chat is open.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    show(message);
                    clearUnread();
                }
            });
            return true;
        }
    };

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments act as an empty bundle, leaving targetId null, the type PRIVATE and
        // quick replies off.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        targetId = args.getString("targetId");
        if (args.getSerializable("conversationType") != null) {
            conversationType = (Conversation.ConversationType) args.getSerializable("conversationType");
        }
        extras = (HashMap<String, String>) args.getSerializable("extras");
        msgList = args.getParcelableArrayList("msgList");
        responseFlag = args.getBoolean("responseFlag");
        String adId = args.getString("adId");
        // With an ad id, records that chats about that ad happen in this conversation, so
        // UserChatInfoPref.getChatInfo for that ad later returns this target and location.
        if (!TextUtils.isEmpty(adId)) {
            UserChatInfoPref.saveChatInfo(adId, targetId, args.getString("strLoc"));
        }
    }

    @Override
    protected void initTitle(TitleDef title) {
        super.initTitle(title);
        title.m_visible = true;
        // The raw target id is the title unless group or user info for it is found.
        title.m_title = targetId;
        if (conversationType == Conversation.ConversationType.GROUP) {
            GroupInfo group = RongIM.getInstance().getGroupInfoByTargetId(targetId);
            if (group != null) {
                title.m_title = group.getName();
            }
        } else {
            UserInfo user = RongIM.getInstance().getUserInfoByTargetId(targetId);
            if (user != null) {
                title.m_title = user.getName();
            }
        }
    }

    @Override
    protected View onInitializeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fragment_conversation, container, false);
        list = (ListView) view.findViewById(android.R.id.list);
        adapter = new MessagesAdapter(getActivity());
        adapter.setOnItemListener(new BaseMultiStyleAdapter.OnItemListener<Message>() {
            @Override
            public void onItemClicked(Message message) {
                onMessageClicked(message);
            }

            @Override
            public void onItemErrInfoClicked(Message message) {
                // Tapping a failed message's error mark drops that row and sends its content again
                // as a new message, which appears at the bottom.
                adapter.getData().remove(message);
                adapter.notifyDataSetChanged();
                onSendMessage(message.getContent());
            }

            @Override
            public void onSubItemClicked(Message message) {
                // Without a click listener set on RongIM, avatar taps do nothing.
                if (RongIM.getImClickListener() != null) {
                    RongIM.getImClickListener().avatarClick(getActivity(), message);
                }
            }

            @Override
            public void onSendButtonClicked(Message message) {
                onSendMessage(message.getContent());
            }
        });
        list.setAdapter(adapter);
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View row, int position, long id) {
                // Only text messages can be copied; returning false for the others leaves the long
                // press unconsumed.
                MessageContent content = adapter.getItem(position).getContent();
                if (content instanceof TextMessage) {
                    ClipboardUtil.copyStringToClipBoard(getActivity(), "text", ((TextMessage) content).getContent());
                    Toast.makeText(getActivity(), "已复制", Toast.LENGTH_SHORT).show();
                    return true;
                }
                return false;
            }
        });

        QuickResponseBox quickResponses = (QuickResponseBox) view.findViewById(R.id.quick_response);
        // Without the flag, the box keeps the layout's own visibility and gets no data.
        if (responseFlag) {
            quickResponses.setVisibility(View.VISIBLE);
            quickResponses.setData(Arrays.asList(getResources().getStringArray(R.array.quick_responses)));
            quickResponses.setCallback(new QuickResponseBox.QuickResponseBoxClickListener() {
                @Override
                public void onResponseSelected(String content) {
                    onSendMessage(TextMessage.obtain(content));
                }

                @Override
                public void onOperateBtnClicked() {
                }
            });
        }

        inputChat = (InputChat) view.findViewById(R.id.input_chat);
        inputChat.setFragment(this);
        inputChat.setSendHandler(this);
        // Shows the pack already on the device first; updateEmoticons refreshes it again only if a
        // newer pack finishes downloading.
        inputChat.refreshEmoticons();
        loadHistory();
        updateEmoticons();
        return view;
    }

    /** Newest at the bottom, then the messages handed in, which are shown here only. */
    private void loadHistory() {
        RongDbHelper.getInstance().getHistoryMessages(conversationType, targetId, -1, HISTORY_COUNT,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> history) {
                        // Copied because showAll appends to the list it gets. Reversing turns a
                        // history returned as 3, 2, 1 into 1, 2, 3, with the newest last.
                        List<Message> messages = new ArrayList<>(history);
                        Collections.reverse(messages);
                        showAll(messages);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // A failed load still shows the handed-in messages, just with no history
                        // above them.
                        showAll(new ArrayList<Message>());
                    }
                });
    }

    private void showAll(List<Message> messages) {
        if (msgList != null) {
            for (MessageContent content : msgList) {
                // Handed-in messages are built locally as received and stamped with the current
                // time, so they render as incoming and appear after the history.
                Message local = Message.obtain(targetId, conversationType, content);
                local.setMessageDirection(Message.MessageDirection.RECEIVE);
                local.setSentTime(System.currentTimeMillis());
                messages.add(local);
            }
        }
        for (Message message : messages) {
            show(message);
        }
    }

    /** Downloads a newer emoticon pack, if the API has one, and shows it. */
    private void updateEmoticons() {
        // The application context is captured because the download runs in the background and may
        // finish after this screen is gone; getActivity() must not be null when this is called.
        final Context context = getActivity().getApplicationContext();
        RongIM.getInstance().executeBackground(new Runnable() {
            @Override
            public void run() {
                // update blocks until the pack and all its stickers are fetched, so it runs here,
                // and only a true result touches the input bar, on the UI thread.
                if (EmoticonManager.getInstance().update(context)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            inputChat.refreshEmoticons();
                        }
                    });
                }
            }
        });
    }

    private void show(Message message) {
        // Appends at the bottom and redraws. Each shown message is also reported to the click
        // listener for tracking, when one is set.
        adapter.getData().add(message);
        adapter.notifyDataSetChanged();
        if (RongIM.getImClickListener() != null) {
            RongIM.getImClickListener().messageViewTrack(getActivity(), message);
        }
    }

    private void clearUnread() {
        RongDbHelper.getInstance().clearMessagesUnreadStatus(conversationType, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // Once the stored unread state is cleared, the new total unread count is sent out;
                // a failed clear is ignored.
                Utils.getAndSendIMUnreadCount();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listening starts each time the screen is visible and stops in onPause, so messages
        // arriving in the background don't reach this list through receiver.
        RongIM.getInstance().registerMessageListener(receiver);
        clearUnread();
    }

    @Override
    public void onPause() {
        super.onPause();
        RongIM.getInstance().unregisterMessageListener(receiver);
    }

    /**
     * Sends with the extras handed in: the message shows as sending, then sent or failed.
     */
    @Override
    public void onSendMessage(MessageContent content) {
        if (content == null) {
            return;
        }
        // The extras are written into the content itself before sending.
        if (extras != null) {
            MessageUtil.appendMessageExtra(content, extras);
        }
        // Holds the stored message so the send result can mark it. It stays null until the stored
        // callback runs, and mark skips null.
        final Message[] shown = new Message[1];
        RongIM.getInstance().sendMessage(conversationType, targetId, content, new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Integer messageId) {
                mark(shown[0], Message.SentStatus.SENT);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                mark(shown[0], Message.SentStatus.FAILED);
            }
        }, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                // The stored message is shown at once as sending; the send callbacks later flip it
                // to sent or failed.
                message.setSentStatus(Message.SentStatus.SENDING);
                shown[0] = message;
                show(message);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    private void mark(Message message, Message.SentStatus status) {
        if (message != null) {
            // The message is the same object the adapter holds, so changing its status and
            // redrawing updates its row.
            message.setSentStatus(status);
            adapter.notifyDataSetChanged();
        }
    }

    private void onMessageClicked(final Message message) {
        RongIM.IMClickListener click = RongIM.getImClickListener();
        // With no click listener set, clicks do nothing, not even tracking.
        if (click == null) {
            return;
        }
        click.messageClickTrack(getActivity(), message);
        MessageContent content = message.getContent();
        if (content instanceof ImageMessage) {
            click.imageMessageClick(getActivity(), message);
        } else if (content instanceof LocationMessage) {
            click.locationMessageClick(getActivity(), message);
        } else if (content instanceof VoiceMessage) {
            click.voiceMessageClick(getActivity(), message, new RongIM.VoicePlayListener() {
                @Override
                public void onPrepare() {
                    // The playing id is set when playback prepares and reset to -1 on stop; each
                    // redraw lets every voice row compare its own id with it.
                    VoiceMessageStyle.setPlayingMessageId(message.getMessageId());
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onProgress(float ratio) {
                }

                @Override
                public void onStop() {
                    VoiceMessageStyle.setPlayingMessageId(-1);
                    adapter.notifyDataSetChanged();
                }
            });
            // Redraws right after the click, before playback reports anything.
            adapter.notifyDataSetChanged();
        } else {
            click.otherMessageContentClick(getActivity(), message);
        }
    }

    /**
     * A tool's result: the tool that asked turns it into messages, which are sent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code picks the chat tool that started the activity; cancelled results and
        // codes with no tool are ignored.
        ChatToolBox.ChatToolItem tool = RongContext.getInstance().getChatTool(requestCode);
        if (resultCode != Activity.RESULT_OK || tool == null) {
            return;
        }
        // Each message the tool builds is sent in order, with the extras, like any typed message.
        List<MessageContent> messages = tool.prepareMessage(data);
        if (messages != null) {
            for (MessageContent message : messages) {
                onSendMessage(message);
            }
        }
    }
}

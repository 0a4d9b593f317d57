/*
 * Builds and parses the "CHAT" scheme URIs that open a conversation screen. Every obtainAction and
 * obtainWeiniAction overload ends in the four-argument obtainAction(targetId, type, extras,
 * sharedAds). That method turns each shared ad into a {type, content} map and hands an args map to
 * makeUri. parse goes the other way: it reads the URI into ChatArgs through getArgs, copies the
 * fields into a Bundle, rebuilds MessageContent objects from msgs, and wraps an intent that opens
 * a ConversationFragment. The keys the builder writes (toPeerId, type, extras, msgs) have the same
 * names as the ChatArgs fields that parse reads.
 */
package zentara.jalsaria.com.imkit.schemeParser;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalsaria.activity.ActionActivity;
import com.jalsaria.data.Ad;
import com.jalsaria.schema.BaseParser;
import com.lannodor.bxmodules.router.IntentResultWrapper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zentara.jalsaria.com.imkit.fragment.ConversationFragment;
import zentara.jalsaria.com.imkit.utils.RongMessageUtil;
import zentara.jalsaria.com.imkit.utils.WeiniMessageUtil;

public class ConversationFragmentParser extends BaseParser{

    /**
     * A null ad gives an empty list, so the URI still carries an empty "msgs" array rather than
     * none.
     */
    public static Uri obtainAction(Conversation.ConversationType conversationType, String targetId, Ad sharedAd) {
        List<Ad> sharedAds = new ArrayList<Ad>();
        if (sharedAd != null) {
            sharedAds.add(sharedAd);
        }
        return obtainAction(conversationType, targetId, sharedAds);
    }

    public static Uri obtainAction(Conversation.ConversationType conversationType, String targetId, List<Ad> sharedAds) {

        // Extras are attached only when targetId equals the fixed peer id literal, built with the
        // INVALID scene. For any other id extras stay null and no "extras" key is written.
        return obtainAction(targetId, conversationType, "bx8004_8940878085215d08d"
                .equals(targetId) ? WeiniMessageUtil.getWeiniExtras(null, WeiniMessageUtil.SCENE_ID.INVALID) : null, sharedAds);
    }

    /**
     * @param conversationType 聊天类型
     * @param targetId         对方ID。
     * @return Schema
     * @see ChatArgs
     */
    public static Uri obtainAction(Conversation.ConversationType conversationType, String targetId) {

        // Same as the list overload but with null sharedAds. The builder still writes an empty
        // "msgs" list.
        return obtainAction(targetId, conversationType,
                "bx8004_8940878085215d08d"
                        .equals(targetId) ? WeiniMessageUtil.getWeiniExtras(null, WeiniMessageUtil.SCENE_ID.INVALID) : null, null);
    }


    /**
     * Always targets the fixed peer id as a PRIVATE chat, with extras built for the given scene.
     */
    public static Uri obtainWeiniAction(WeiniMessageUtil.SCENE_ID sceneId) {
        return obtainAction("bx8004_8940878085215d08d", Conversation.ConversationType.PRIVATE,
                WeiniMessageUtil.getWeiniExtras(null, sceneId), null);
    }

    public static Uri obtainAction(Conversation.ConversationType conversationType, String targetId, HashMap<String, String> extras) {
        return obtainAction(targetId, conversationType, extras, null);
    }

    /**
     * Any of targetId, extras and sharedAds may be null. msgs holds one {type, content} map per
     * ad, in list order.
     */
    public static Uri obtainAction(String targetId, Conversation.ConversationType conversationType, HashMap<String, String> extras, List<Ad> sharedAds) {
        List<Object> msgs = new ArrayList<>();
        if (sharedAds != null) {
            for (Ad ad : sharedAds) {
                // makeFakeAdMessage returns null for a null element. getMessageType and
                // encodeMessage both return null for null, so such an element yields a body with
                // null type and content.
                MessageContent messageContent = RongMessageUtil.makeFakeAdMessage(ad);
                HashMap<String, Object> body = new HashMap<>();
                body.put("type", RongMessageUtil.getMessageType(messageContent));
                body.put("content", RongMessageUtil.encodeMessage(messageContent));
                msgs.add(body);
            }
        }

        Map<String, Object> args = new HashMap<>();
        args.put("toPeerId", targetId);
        // Types other than PRIVATE and GROUP leave "type" unset, and parse then rejects the URI
        // because it requires a non-null type.
        if (Conversation.ConversationType.PRIVATE == conversationType) {
            args.put("type", "PERSON");
        } else if (Conversation.ConversationType.GROUP == conversationType) {
            args.put("type", "GROUP");
        }

        if (extras != null) {
            args.put("extras", extras);
        }
        args.put("msgs", msgs);
        return makeUri("CHAT", args);
    }

    /**
     * Target for getArgs in parse. None of the builders in this class set strLoc, adId or
     * instantResponse.
     */
    public static class ChatArgs {
        private String toPeerId;
        private String type; //PERSON or GROUP
        private List<Object> msgs;
        private HashMap<String, String> extras;
        private String strLoc;
        private String adId;
        private String instantResponse;

        public String getInstantResponse() {
            return instantResponse;
        }

        public void setInstantResponse(String instantResponse) {
            this.instantResponse = instantResponse;
        }

        public String getAdId() {
            return adId;
        }

        public void setAdId(String adId) {
            this.adId = adId;
        }

        public String getStrLoc() {
            return strLoc;
        }

        public void setStrLoc(String strLoc) {
            this.strLoc = strLoc;
        }

        public HashMap<String, String> getExtras() {
            return extras;
        }

        public void setExtras(HashMap<String, String> extras) {
            this.extras = extras;
        }

        public String getToPeerId() {
            return toPeerId;
        }

        public void setToPeerId(String toPeerId) {
            this.toPeerId = toPeerId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public List<Object> getMsgs() {
            return msgs;
        }

        public void setMsgs(List<Object> msgs) {
            this.msgs = msgs;
        }
    }

    @Override
    public IntentResultWrapper parse(Context context, Uri uri, Object extra) {

        // A null result means no navigation. Peer id and type are the only required fields.
        ChatArgs args = getArgs(uri, ChatArgs.class);
        if (args == null || args.getToPeerId() == null || args.getType() == null) {
            return null;
        }

        Bundle data = new Bundle();
        data.putString("targetId", args.getToPeerId());
        if (!TextUtils.isEmpty(args.getAdId())) {
            data.putString("adId", args.getAdId());
        }

        // This is a substring test, not equality, so both "1" and "10" set the flag.
        if (args.getInstantResponse() != null && args.getInstantResponse().contains("1")) {
            data.putBoolean("responseFlag", true);
        }

        // strLoc is copied only when adId is non-empty, and may be copied as null.
        if (!TextUtils.isEmpty(args.getAdId())) {
            data.putString("strLoc", args.getStrLoc());
        }

        // Anything other than "GROUP" maps to PRIVATE here. The check further down still returns
        // null for types other than PERSON and GROUP, so "ROBOT" builds a bundle and then gets no
        // intent.
        if (args.getType().equals("GROUP")) {
            data.putSerializable("conversationType", Conversation.ConversationType.GROUP);
        } else {
            data.putSerializable("conversationType", Conversation.ConversationType.PRIVATE);
        }

        if (args.getExtras() != null) {
            data.putSerializable("extras", args.getExtras());
        }

        // Entries that parseMessage cannot turn into content are dropped, so msgList may be
        // shorter than msgs, or empty.
        if (args.getMsgs() != null) {
            ArrayList<MessageContent> msgList = new ArrayList<>();
            for (Object obj : args.getMsgs()) {
                MessageContent msg = RongMessageUtil.parseMessage(obj);
                if (msg != null) {
                    msgList.add(msg);
                }
            }
            data.putParcelableArrayList("msgList", msgList);
        }

        if ("PERSON".equals(args.getType()) || "GROUP".equals(args.getType())) {

            return new IntentResultWrapper(ActionActivity.makeFragmentIntent(context, new ConversationFragment(), data));
        }

        return null;
    }

}

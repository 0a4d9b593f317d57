/*
 * Adds to MessageUtil the conversion between Rong MessageContent objects and the plain maps
 * carried in scheme URIs, plus ad message builders. encodeMessage and parseMessage are
 * counterparts: the first turns the content's encoded JSON bytes into a Map; the second rebuilds
 * content from a {type, content} map by reflectively calling NativeClient's private
 * renderMessageContent. An Ad is wrapped either as a FakeAdMessage holding the ad's JSON, or as a
 * RichContentMessage whose extra holds a click action.
 */
package zentara.jalsaria.com.imkit.utils;

import android.text.TextUtils;

import com.jalsaria.data.Ad;
import com.jalsaria.data.ChatMessageAction;
import com.jalsaria.data.ClickAction;
import com.lannodor.bxmodules.util.GsonProvider;

import io.rong.imlib.NativeClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UnknownMessage;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.NotificationMessage;
import io.rong.message.RichContentMessage;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import zentara.jalsaria.com.imkit.data.FakeAdMessage;

public class RongMessageUtil extends MessageUtil {

    public static String EVENT_UNREAD_COUNT = "unreadCount";

    /**
     * True for null and for these four content classes; instanceof also matches their subclasses.
     */
    public static boolean isIgnoreNotifyTypeMessage(MessageContent messageContent) {
        return messageContent == null
                || messageContent instanceof UnknownMessage
                || messageContent instanceof NotificationMessage
                || messageContent instanceof FakeAdMessage
                || messageContent instanceof ContactNotificationMessage;
    }

    public static Object encodeMessage(MessageContent msg) {
        Object result = null;
        if (msg != null) {
            try {
                // The bytes are decoded with the platform default charset. Any encode or parse
                // failure returns null after a stack trace.
                result = GsonProvider.getInstance().fromJson(new String(msg.encode()), Map.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static MessageContent parseMessage(Object jsonMsg) {
        MessageContent content = null;
        if (jsonMsg instanceof Map) {
            Object type = ((Map) jsonMsg).get("type");
            if (type instanceof String) {
                Object cObj = ((Map) jsonMsg).get("content");
                // A missing content becomes the text "null" from toJson. That is non-empty, so it
                // still reaches the render call.
                String strObj = GsonProvider.getInstance().toJson(cObj);
                if (!TextUtils.isEmpty(strObj)) {
                    try {
                        // Reflective call to a private SDK method. A changed signature or any
                        // failure leaves content null; a fresh empty Message is passed as the
                        // third argument.
                        Method m = NativeClient.class.getDeclaredMethod("renderMessageContent", String.class, byte[].class, Message.class);
                        m.setAccessible(true);
                        content = (MessageContent) m.invoke(NativeClient.getInstance(), type, strObj.getBytes(), new Message());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return content;
    }

    public static MessageContent makeFakeAdMessage(Ad ad) {
        if (ad == null) {
            return null;
        }

        return FakeAdMessage.obtain(GsonProvider.getInstance().toJson(ad));
    }

    public static MessageContent makeAdMessage(Ad ad) {
        if (ad == null) {
            return null;
        }
        String title = ad.getTitle();
        if (TextUtils.isEmpty(title)) {
            // An empty title becomes a single space, and an empty price below does too.
            title = " ";
        }
        String price = "";
        String p = ad.getPrice();
        // Price falls back to salary. Price "" and salary "5000" gives "5000"; both empty gives "
        // ".
        if (TextUtils.isEmpty(p)) {
            p = ad.getSalary();
        }
        if (!TextUtils.isEmpty(p)) {
            price += p;
        }
        if (TextUtils.isEmpty(price)) {
            price = " ";
        }

        String imageUrl = "";
        if (ad.getImages() != null && ad.getImages().size() > 0) {
            // Only the first image's square URL is used; no images gives "".
            imageUrl = ad.getImages().get(0).getSquare();
        }
        ChatMessageAction action = new ChatMessageAction();
        ClickAction clickAction = new ClickAction();
        // The click action is of type "Ad", carrying the ad's id, city English name and category
        // id. It is serialized to JSON into the message's extra.
        clickAction.setType("Ad");
        clickAction.setArgs(new HashMap<>());
        clickAction.getArgs().put("id", ad.getId());
        clickAction.getArgs().put("cityEnglishName", ad.getCityEnglishName());
        clickAction.getArgs().put("category", ad.getCategoryId());
        action.setClick(clickAction);

        RichContentMessage msg = RichContentMessage.obtain(title, price, imageUrl);
        msg.setExtra(GsonProvider.getInstance().toJson(action));
        return msg;
    }
}

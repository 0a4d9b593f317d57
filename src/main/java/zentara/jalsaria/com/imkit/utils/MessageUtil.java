/*
 * Helpers over Rong message content. They classify peer ids, read the MessageTag type name, get
 * display text from the MessageStyleConfig registry, and read or write a private String field
 * named "extra" by reflection. The append methods build on the get/set pair: they parse the
 * current extra as a JSON object, overlay new keys, and write the serialized map back.
 */
package zentara.jalsaria.com.imkit.utils;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.lannodor.bxmodules.util.GsonProvider;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import zentara.jalsaria.com.imkit.chat.MessageStyle;
import zentara.jalsaria.com.imkit.chat.MessageStyleConfig;

public class MessageUtil {

    /**
     * Only null and the exact "bx"/"BX" prefixes count, so "Bx12" is not a system id.
     */
    public static boolean isSystemPeerId(String toId) {
        if (toId == null) {
            return true;
        }
        if (toId.startsWith("bx") || toId.startsWith("BX")) {
            return true;
        }
        return false;
    }


    public static String getMessageType(MessageContent message) {
        if (message == null) {
            return null;
        }

        // The type name comes from the MessageTag annotation on the runtime class; content classes
        // without it yield null.
        MessageTag messageTag = message.getClass().getAnnotation(MessageTag.class);
        if (messageTag != null) {
            return messageTag.value();
        }

        return null;
    }

    public static String getMessageDisplayContent(Message message) {
        if (message == null || message.getContent() == null) {
            return "";
        }
        // Passes the whole Message so the style lookup can use it; the MessageContent overload
        // below passes null instead.
        MessageStyle messageStyle = MessageStyleConfig.getInstance().getStyledViewByMessageContent(message.getContent(), message);
        return messageStyle.getMessageDisplayContent(message.getContent());
    }

    public static String getMessageDisplayContent(MessageContent message) {
        if (message == null) {
            return "";
        }
        MessageStyle messageStyle = MessageStyleConfig.getInstance().getStyledViewByMessageContent(message, null);
        return messageStyle.getMessageDisplayContent(message);
    }

    public static String getMessageExtra(MessageContent message) {
        if (message == null) {
            return null;
        }
        String extraValue = null;
        try {
            // getDeclaredField searches only the runtime class, not its superclasses. A missing
            // field, or one that is not a String, is caught, and the method returns null.
            Field extra = message.getClass().getDeclaredField("extra");
            extra.setAccessible(true);
            extraValue = (String) extra.get(message);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return extraValue;
    }

    /**
     * 设置extra字段
     */
    public static void setMessageExtra(MessageContent message, String extra) {
        if (message == null) {
            return;
        }
        try {
            // On any reflection failure the message is left unchanged, and only a stack trace is
            // printed.
            Field extraField = message.getClass().getDeclaredField("extra");
            extraField.setAccessible(true);
            extraField.set(message, extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 追加一个extra字段
     * 该字段的内容为json格式
     */
    public static void appendMessageExtra(MessageContent message, String extraKey, String extra) {
        if (message == null) {
            return;
        }
        // Gson returns null for a null or empty extra, and that starts an empty map. An existing
        // extra must be JSON that fits a Map, or fromJson throws.
        Map<String, JsonElement> map = GsonProvider.getInstance().fromJson(getMessageExtra(message), new TypeToken<Map<String, JsonElement>>() {
        }.getType());
        if (map == null) {
            map = new HashMap<>();
        }
        // The value is stored as parsed JSON, not as a quoted string. For example, existing
        // {"x":2} with key "a" and value {"b":1} becomes {"x":2,"a":{"b":1}}, and an existing "a"
        // is replaced.
        JsonElement element = GsonProvider.getInstance().fromJson(extra, JsonElement.class);
        map.put(extraKey, element);
        setMessageExtra(message, GsonProvider.getInstance().toJson(map));
    }

    /**
     * 追加一些extra字段
     * 该字段的内容为json格式
     *
     * @param extras  <key, jsonstring>
     */
    public static void appendMessageExtra(MessageContent message, Map<String, String> extras) {
        if (message == null) {
            return;
        }
        Map<String, JsonElement> map = GsonProvider.getInstance().fromJson(getMessageExtra(message), new TypeToken<Map<String, JsonElement>>() {
        }.getType());
        if (map == null) {
            map = new HashMap<>();
        }
        if (extras != null) {
            // Each value is parsed on its own. With null extras the current map is still written
            // back, so a message with no extra ends up with "{}".
            for (String key : extras.keySet()) {
                JsonElement element = GsonProvider.getInstance().fromJson(extras.get(key), JsonElement.class);
                map.put(key, element);
            }
        }
        setMessageExtra(message, GsonProvider.getInstance().toJson(map));
    }

    /**
     * Callback that receives a MessageContent to send.
     */
    public interface MessageSendHandler {
        void onSendMessage(MessageContent message);
    }
}

/*
 * Maps message content classes to row style classes and to the adapter's view-type numbers, and
 * creates a new style instance for each row. Registration order sets the numbers: each new key
 * gets the map size minus one, so the static block gives invisible 0, the unknown-message style 1,
 * text 2, and so on through 8. getViewType and getStyledViewByMessageContent share a fallback: an
 * unregistered notification goes to the invisible style (type 0), and any other unregistered
 * content goes to the unknown style (type 1).
 */
package zentara.jalsaria.com.imkit.chat;

import com.jalsaria.imsdk.message.EmoticonMessage;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UnknownMessage;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.NotificationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.HashMap;
import java.util.Map;

import zentara.jalsaria.com.imkit.adapter.BaseMultiStyleAdapter;

public class MessageStyleConfig implements BaseMultiStyleAdapter.StyleConfig<Message> {

    static private MessageStyleConfig messageStyleConfig;

    /**
     * Created on the first call; the registry it reads is static and is filled when the class
     * loads.
     */
    public static MessageStyleConfig getInstance() {
        if (messageStyleConfig == null) {
            messageStyleConfig = new MessageStyleConfig();
        }
        return messageStyleConfig;
    }

    private final static Map<String, MessageStyleCondition> styles = new HashMap<>();
    private final static Map<String, Integer> stylesIndex = new HashMap<>();

    static {
        putData("invisible", InvisibleStyle.class);
        putData(UnknownMessage.class.getCanonicalName(), UnKnownStyle.class);
        putData(TextMessage.class.getCanonicalName(), TextMessageStyle.class);
        putData(ImageMessage.class.getCanonicalName(), ImageMessageStyle.class);
        putData(LocationMessage.class.getCanonicalName(), LocationMessageStyle.class);
        putData(VoiceMessage.class.getCanonicalName(), VoiceMessageStyle.class);
        putData(ContactNotificationMessage.class.getCanonicalName(), StatusMessageStyle.class);
        putData(InformationNotificationMessage.class.getCanonicalName(), NotifyMessageStyle.class);
        putData(EmoticonMessage.class.getCanonicalName(), EmoticonMessageStyle.class);

    }

    /**
     * Wraps a fixed style class in a condition that ignores the message.
     */
    public static void putData(String styleName, Class<? extends MessageStyle> clz) {
        putData(styleName, new MessageStyleCondition() {
            @Override
            public Class<? extends MessageStyle> getStyledByCondition(Message message) {
                return clz;
            }
        });

    }

    public static void putData(String styleName, MessageStyleCondition condition) {

        // The index is read after the put, so a new key gets the count from before it was added;
        // for example, the ninth distinct key gets 8.
        styles.put(styleName, condition);
        stylesIndex.put(styleName, styles.size() - 1);
        stylesIndex.put(styleName, styles.size() - 1);

    }

    @Override
    public int getViewType(Message data) {
        // A null message or null content uses type 0, the invisible style, matching
        // getStyledViewByData.
        if (data == null || data.getContent() == null) return 0;
        Integer id = stylesIndex.get(data.getContent().getClass().getCanonicalName());
        if (id == null) {
            if (data.getContent() instanceof NotificationMessage) {
                return 0;
            }
        }
        return id != null ? id : 1;
    }


    @Override
    public int getViewTypeCount() {
        // Equals the number of registered keys, which bounds every index getViewType can return.
        return styles.size();
    }

    @Override
    public MessageStyle getStyledViewByData(Message data) {

        if (data == null || data.getContent() == null) return new InvisibleStyle();

        return getStyledViewByMessageContent(data.getContent(), data);
    }

    public MessageStyle getStyledViewByMessageContent(MessageContent data, Message message) {


        if (null == data) return new UnKnownStyle();

        if (data.getClass() != null) {
            // Lookup is by the exact content class name, so a subclass of a registered type is not
            // matched.
            MessageStyleCondition messageStyleCondition = styles.get(data.getClass().getCanonicalName());

            // unregistered content types fall through to the default styles below
            Class<? extends MessageStyle> styleClass = messageStyleCondition == null ? null : messageStyleCondition.getStyledByCondition(message);
            if (styleClass != null) {

                try {
                    // Builds a new style object on each call through its no-argument constructor;
                    // if that fails, the error is printed and the fallback below is used.
                    Object object = styleClass.newInstance();
                    if (object instanceof MessageStyle) {
                        return (MessageStyle) object;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return (data instanceof NotificationMessage) ? new InvisibleStyle() : new UnKnownStyle();
    }

    public interface MessageStyleCondition {
        Class<? extends MessageStyle> getStyledByCondition(Message message);
    }
}

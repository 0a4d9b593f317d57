package zentara.jalsaria.com.imkit.chat;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * A message of a type this app version cannot show: a bubble saying so.
 */
public class UnKnownStyle extends TextMessageStyle {

    @Override
    public String getMessageDisplayContent(MessageContent msg) {
        return "[当前版本暂不支持查看此消息]";
    }
}

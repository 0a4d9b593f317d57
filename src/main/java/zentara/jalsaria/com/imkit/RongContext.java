package zentara.jalsaria.com.imkit;

import java.util.ArrayList;
import java.util.List;

import zentara.jalsaria.com.imkit.widget.ChatToolBox;

/**
 * The chat tools (photo, camera, location...) offered in the chat's tool box, in the order
 * registered.
 */
public class RongContext {
    private static final RongContext instance = new RongContext();
    private final List<ChatToolBox.ChatToolItem> tools = new ArrayList<>();

    public static RongContext getInstance() {
        return instance;
    }

    public void registerChatTool(ChatToolBox.ChatToolItem tool) {
        tools.add(tool);
    }

    public List<ChatToolBox.ChatToolItem> getChatTools() {
        return tools;
    }

    /** The tool that asked for a result with this request code, or null. */
    public ChatToolBox.ChatToolItem getChatTool(int requestCode) {
        for (ChatToolBox.ChatToolItem tool : tools) {
            if (tool.getRequestCode() == requestCode) {
                return tool;
            }
        }
        return null;
    }
}

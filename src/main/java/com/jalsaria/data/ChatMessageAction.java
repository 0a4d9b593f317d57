package com.jalsaria.data;

import com.google.gson.JsonSyntaxException;
import com.lannodor.bxmodules.util.GsonProvider;

import java.util.HashMap;

/**
 * The extra data a chat message carries: what a tap does, what is tracked, how it is shown.
 */
public class ChatMessageAction {
    private ClickAction click;
    private MessageTrack track;
    private Display display;

    /**
     * The action a message's extra holds, or null when the extra is empty, plain text or JSON of
     * another shape.
     */
    public static ChatMessageAction parse(String extra) {
        try {
            return GsonProvider.getInstance().fromJson(extra, ChatMessageAction.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public ClickAction getClick() {
        return click;
    }

    public void setClick(ClickAction click) {
        this.click = click;
    }

    public MessageTrack getTrack() {
        return track;
    }

    public Display getDisplay() {
        return display;
    }

    /**
     * Values logged when the message is read, tapped and received.
     */
    public static class MessageTrack {
        private HashMap<String, String> onRead;
        private HashMap<String, String> onClick;
        private HashMap<String, String> onReceive;

        public HashMap<String, String> getOnRead() {
            return onRead;
        }

        public HashMap<String, String> getOnClick() {
            return onClick;
        }

        public HashMap<String, String> getOnReceive() {
            return onReceive;
        }

        public void setOnReceive(HashMap<String, String> onReceive) {
            this.onReceive = onReceive;
        }
    }

    public static class Display {
        private String buttonText;

        public String getButtonText() {
            return buttonText;
        }
    }
}

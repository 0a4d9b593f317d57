package com.jalsaria.trinity.notification;

import java.io.Serializable;

/**
 * A push as a notification shows it: where a tap leads (action), what it shows, its data and how
 * it alerts. It travels in the notification's intent, so it is Serializable.
 */
public class PushProtocol implements Serializable {
    private String pushKey;
    private String action;
    private PushShow show;
    private PushData data;
    private PushSetting setting;

    public static class PushShow implements Serializable {
        private String title;
        private String type;
        private String imgUrl;

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }

    public static class PushData implements Serializable {
        private String content;
        private String englishname;

        public String getContent() {
            return content;
        }

        public String getEnglishname() {
            return englishname;
        }
    }

    public static class PushSetting implements Serializable {
        private boolean ring;
        private boolean vibrate;

        public boolean isRing() {
            return ring;
        }

        public boolean isVibrate() {
            return vibrate;
        }
    }

    /**
     * A push that opens schema when tapped and shows title and content.
     */
    public static PushProtocol makePushProtocol(String schema, String title, String content) {
        PushProtocol push = new PushProtocol();
        push.action = schema;
        push.show = new PushShow();
        push.show.title = title;
        push.data = new PushData();
        push.data.content = content;
        return push;
    }

    public String getPushKey() {
        return pushKey;
    }

    public String getAction() {
        return action;
    }

    public PushShow getShow() {
        return show;
    }

    public PushData getData() {
        return data;
    }

    public PushSetting getSetting() {
        return setting;
    }
}

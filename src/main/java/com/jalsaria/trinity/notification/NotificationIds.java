/*
 * Integer ids for posted notifications; posting again under an id replaces the earlier
 * notification.
 */
package com.jalsaria.trinity.notification;

public interface NotificationIds {

    /**
     1001 -> Chat message
     2001 -> Xmpp Connection status
     3001 -> BX_INFO
     4001 -> Upgrade
     5001 -> JumpUrl
     6001 -> Debug
     */
    int NOTIFICATION_ID_CHAT_MESSAGE = 1001;
    int NOTIFICATION_XMPP_CONNECTION_STATUS = 2001;
    int NOTIFICATION_ID_BX_INFO = 3001;
    int NOTIFICATION_ID_UPGRADE = 4001;
    int NOTIFICATION_ID_JUMP_URL = 5001;
    int NOTIFICATION_ID_DEBUG = 6001;
    /**
     * These two follow the pattern but are not in the list above.
     */
    int NOTIFICATION_APP_ACTION = 7001;
    int NOTIFICATION_CHAT = 7002;
}

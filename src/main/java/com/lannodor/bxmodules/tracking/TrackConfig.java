/*
 * Groups the tracked names as enums: BxEvent for events, PV for page views and Key for value keys.
 * Tracker logs events and page views by their constant's name.
 */
package com.lannodor.bxmodules.tracking;

/**
 * Names of the events, page views and values the app tracks.
 */
public class TrackConfig {
    public static class TrackMobile {
        public enum BxEvent {
            CHAT_MESSAGE_RECEIVED,
            CHAT_CONNECT_ERROR,
            VIEW_CHAT_MSG,
            CLICK_CHAT_MSG,
            CLICK_CHAT_FRIEND,
            CLICK_CHAT_PHOTO,
            CLICK_CHAT_CAMERA,
            CLICK_CHAT_MY_AD,
            CLICK_SEND_FAKE_AD,
            PUSH_STARTAPP
        }

        public enum PV {
            LISTFRIENDS,
            LISTCHATBLACKLIST
        }

        /**
         * Each constant becomes a logged map key through name(), so renaming one changes the key
         * that is written.
         */
        public enum Key {
            ADID,
            MY_ID,
            OTHER_ID,
            CHAT_SEND_TYPE,
            PUSH_FIRST,
            PUSH_SECOND,
            PUSH_TYPE
        }
    }
}

package com.belnotix.fine.bean.dev;

import java.util.List;

/** The user's messages and the message types to filter them by. */
public class MessageBean {
    /**
     * Both lists are null until filled; the getters hand them out as is.
     */
    private List<UserMessage> userMessageList;
    private List<Type> typeList;

    public List<UserMessage> getUserMessageList() {
        return userMessageList;
    }

    public List<Type> getTypeList() {
        return typeList;
    }

    /** One message: its type, time (epoch milliseconds) and text. */
    public static class UserMessage {
        private int messageType;
        /**
         * Epoch milliseconds.
         */
        private long ctime;
        private String messageContent;

        public int getMessageType() {
            return messageType;
        }

        public long getCtime() {
            return ctime;
        }

        public String getMessageContent() {
            return messageContent;
        }
    }

    /** A message type: its name and id. */
    public static class Type {
        private String title;
        /**
         * The id to filter messages by; title is only shown.
         */
        private int tid;

        public String getTitle() {
            return title;
        }

        public int getTid() {
            return tid;
        }
    }
}

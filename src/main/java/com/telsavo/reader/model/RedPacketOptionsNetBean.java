/*
 * Holds a default message, a list of message strings and the list of RedPacketOptions. It is not
 * Serializable, though the options it lists are.
 */
package com.telsavo.reader.model;

import java.util.List;

public class RedPacketOptionsNetBean{

    /**
     * A field of its own, not taken from messages.
     */
    private String defaultMessage;
    private List<String> messages;
    private List<RedPacketOptions> options;

    public String getDefaultMessage() {
        return defaultMessage;
    }

    public List<String> getMessages() {
        return messages;
    }

    public List<RedPacketOptions> getOptions() {
        return options;
    }

    public void setDefaultMessage(String defaultMessage) {
        this.defaultMessage = defaultMessage;
    }

    public void setMessages(List<String> messages) {
        this.messages = messages;
    }

    public void setOptions(List<RedPacketOptions> options) {
        this.options = options;
    }
}

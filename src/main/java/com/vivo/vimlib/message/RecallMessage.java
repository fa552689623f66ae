/*
 * Message body that names another message by its id, converted to and from JSON with the manager's
 * shared Gson. obtain builds one for a given id. initFromString copies only the id from the parsed
 * JSON and returns false if parsing throws.
 */
package com.vivo.vimlib.message;

import com.vivo.vimlib.VimManagerImpl;
import com.vivo.vimlib.model.MessageBody;
import com.vivo.vimlib.model.MessageFlag;

@MessageFlag(flag = 0, type = 4)
public class RecallMessage extends MessageBody {

    public static final String RECALL_SEND = "recall_send";
    public static final String RECALL_RECV = "recall_recv";
    public static final int RECALL_MAX_DURATION = 120 * 1000;
    private String mMessageId;

    public String getMessageId() {
        return mMessageId;
    }

    public void setMessageId(String messageId) {
        this.mMessageId = messageId;
    }

    public static RecallMessage obtain(String messageId) {
        RecallMessage message = new RecallMessage();
        message.setMessageId(messageId);
        return message;
    }

    @Override
    public String toString() {
        return VimManagerImpl.getInstance().getGson().toJson(this);
    }

    @Override
    public boolean initFromString(String content) {
        try {
            RecallMessage message = VimManagerImpl.getInstance()
                    .getGson()
                    .fromJson(content, RecallMessage.class);
            // Gson returns null for null or empty content, so this line then throws a
            // NullPointerException, which the catch turns into false.
            mMessageId = message.getMessageId();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}

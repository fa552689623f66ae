/*
 * Models a chat message and converts it between three forms: an outgoing message built by
 * obtain(targetID, body), the JSON text posted to the server, and a received message filled back
 * from that text. Bodies are built by type through VimManagerImpl's registry, which maps a type to
 * a class name and a flag; convertToMessageBody serves both received messages and Conversation.
 * convertToServerText and initFromServerText read and write the same Constants.ServerTextBody
 * keys, so the two must change together.
 */
package com.vivo.vimlib.model;

import com.vivo.ic.VLog;
import com.vivo.vimlib.RawMessageManager;
import com.vivo.vimlib.VimManagerImpl;
import com.vivo.vimlib.message.UnknownMessage;
import com.vivo.vimlib.utils.CommonMethods;
import com.vivo.vimlib.utils.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One chat message: ids, peers, type and body, times and the local states (send 0 sending,
 * 1 failed, 2 sent; direction 0 sent, 1 received).
 */
public class Message {
    private static final String TAG = "vimlib.Message";

    private String mID;
    private String mConvrID;
    private String mFromUserID;
    private String mToUserID;
    private int mMsgType;
    private MessageBody mMsgBody;
    private long mLocalTime;
    private String mServerTime;
    private String mServerID;
    private int mSendState;
    private int mReadState;
    private int mNotifyState;
    private String mExtra;
    private int mMessageDirection;

    /**
     * Leaves every field at its default: null ids, type 0, no body, local time 0, and every state
     * 0 (sending, sent direction).
     */
    public static Message obtain() {
        return new Message();
    }

    /**
     * An outgoing message from the registered user to targetID, typed and flagged from the
     * registry by the body's MessageFlag.
     */
    public static Message obtain(String targetID, MessageBody body) {
        Message message = new Message();
        // The local id is generated here, before any server id is known, so mServerID stays null.
        message.mID = CommonMethods.generateUUID();
        message.mFromUserID = RawMessageManager.getInstance().getBattleId();
        message.mToUserID = targetID;
        // A one-to-one chat: the conversation is keyed by the peer's id.
        message.mConvrID = targetID;
        // The device clock is corrected by VimManagerImpl's offset; for example, 1000 ms device
        // time with an offset of 250 gives 1250. SyncManager.pull uses the same sum.
        message.mLocalTime = System.currentTimeMillis() + VimManagerImpl.getInstance().getOffsetTime();
        int type = 0;
        if (body != null) {
            // A body class without MessageFlag gets type 0. The flag bits come from the registry
            // by type, not from the annotation's own flag value.
            MessageFlag annotation = body.getClass().getAnnotation(MessageFlag.class);
            type = annotation == null ? 0 : annotation.type();
            body.setFlag(VimManagerImpl.getInstance().getMessageFlagByType(type));
        }
        // A null body leaves type 0 and no body; convertToServerText then sends an empty body
        // string.
        message.setMsgBodyAndType(body, type);
        return message;
    }

    /**
     * Builds the registered class of type from its stored form; a type that is not registered, or
     * a class that cannot be built, gives an UnknownMessage with the label.
     */
    public static MessageBody convertToMessageBody(int type, String content, String label) {
        // Registry lookup by type; null means the type was never registered, and it goes straight
        // to UnknownMessage.
        String className = VimManagerImpl.getInstance().getMessgaeClassNameByType(type);
        if (className != null) {
            try {
                // The class needs a public no-argument constructor; any reflection error lands in
                // the catch below and ends in an UnknownMessage.
                MessageBody body = (MessageBody) Class.forName(className).newInstance();
                // If initFromString returns false, the code also falls through to UnknownMessage,
                // and nothing is logged.
                if (body.initFromString(content)) {
                    body.setFlag(VimManagerImpl.getInstance().getMessageFlagByType(type));
                    return body;
                }
            } catch (Exception e) {
                VLog.e(TAG, "convertToMessageBody failed type " + type, e);
            }
        }
        return UnknownMessage.obtain(label);
    }

    /**
     * The text posted to the server; the receiver reads it back with initFromServerText.
     */
    public String convertToServerText() {
        JSONObject json = new JSONObject();
        try {
            json.put(Constants.ServerTextBody.MSG_ID, mID);
            json.put(Constants.ServerTextBody.MSG_FROM_ID, mFromUserID);
            json.put(Constants.ServerTextBody.MSG_TO_ID, mToUserID);
            json.put(Constants.ServerTextBody.MSG_TYPE, mMsgType);
            // The label is always sent empty. A receiver uses the label only when it cannot build
            // the type.
            json.put(Constants.ServerTextBody.MSG_LABEL, "");
            // toServerString defaults to the stored toString form, so a subclass overrides it only
            // when its wire form differs.
            json.put(Constants.ServerTextBody.MSG_BODY, mMsgBody == null ? "" : mMsgBody.toServerString());
        } catch (JSONException e) {
            VLog.e(TAG, "convertToServerText failed", e);
        }
        // On a JSONException, the keys put so far are still returned as JSON.
        return json.toString();
    }

    /**
     * Fills a received message from the server text; malformed text leaves it without a body.
     */
    public void initFromServerText(String text) {
        try {
            // Text that is not a JSON object throws here and leaves every field as it was. Missing
            // keys read as empty strings and type 0 through optString and optInt.
            JSONObject json = new JSONObject(text);
            mID = json.optString(Constants.ServerTextBody.MSG_ID);
            mFromUserID = json.optString(Constants.ServerTextBody.MSG_FROM_ID);
            mToUserID = json.optString(Constants.ServerTextBody.MSG_TO_ID);
            int type = json.optInt(Constants.ServerTextBody.MSG_TYPE);
            setMsgBodyAndType(convertToMessageBody(type, json.optString(Constants.ServerTextBody.MSG_BODY),
                    json.optString(Constants.ServerTextBody.MSG_LABEL)), type);
            // Set only after parsing succeeded, so a failed parse leaves the direction unchanged.
            mMessageDirection = 1;
        } catch (Exception e) {
            VLog.e(TAG, "initFromServerText failed", e);
        }
    }

    public String getID() {
        return mID;
    }

    public void setID(String id) {
        this.mID = id;
    }

    public String getConvrID() {
        return mConvrID;
    }

    public void setConvrID(String convrID) {
        this.mConvrID = convrID;
    }

    public String getFromUserID() {
        return mFromUserID;
    }

    public void setFromUserID(String fromUserID) {
        this.mFromUserID = fromUserID;
    }

    public String getToUserID() {
        return mToUserID;
    }

    public void setToUserID(String toUserID) {
        this.mToUserID = toUserID;
    }

    public int getMsgType() {
        return mMsgType;
    }

    public MessageBody getMsgBody() {
        return mMsgBody;
    }

    /**
     * Body and type are set in one call. Callers pass the type the body was built for, which
     * convertToServerText sends alongside it.
     */
    public void setMsgBodyAndType(MessageBody msgBody, int msgType) {
        this.mMsgBody = msgBody;
        this.mMsgType = msgType;
    }

    public long getLocalTime() {
        return mLocalTime;
    }

    public void setLocalTime(long localTime) {
        this.mLocalTime = localTime;
    }

    public String getServerTime() {
        return mServerTime;
    }

    public void setServerTime(String serverTime) {
        this.mServerTime = serverTime;
    }

    public String getServerID() {
        return mServerID;
    }

    public void setServerID(String serverID) {
        this.mServerID = serverID;
    }

    public int getSendState() {
        return mSendState;
    }

    public void setSendState(int sendState) {
        this.mSendState = sendState;
    }

    public int getReadState() {
        return mReadState;
    }

    public void setReadState(int readState) {
        this.mReadState = readState;
    }

    public int getNotifyState() {
        return mNotifyState;
    }

    public void setNotifyState(int notifyState) {
        this.mNotifyState = notifyState;
    }

    public String getExtra() {
        return mExtra;
    }

    public void setExtra(String extra) {
        this.mExtra = extra;
    }

    public int getMessageDirection() {
        return mMessageDirection;
    }

    public void setMessageDirection(int messageDirection) {
        this.mMessageDirection = messageDirection;
    }
}

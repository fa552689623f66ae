/*
 * Turns a server message-pull reply into a ServerMsgBean. A zero retcode is required; the data
 * object then supplies the hasNext flag, a message version and a messages array. Each entry is
 * rebuilt as a Message from its msg text and stamped with the server id and time, and entries
 * whose Message ID repeats are dropped.
 */
package com.vivo.vimlib.bean.parse;

import android.text.TextUtils;

import com.vivo.ic.VLog;
import com.vivo.hybrid.game.cardsdk.JsonParserUtils;
import com.vivo.vimlib.bean.ServerMsgBean;
import com.vivo.vimlib.model.Message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerMessageParser extends BaseJsonParser<ServerMsgBean> {

  @Override
  public ServerMsgBean parseData(String data) {
    VLog.d("ServerMessageParser", data);
    if (TextUtils.isEmpty(data))
      return null;
    ServerMsgBean result = null;
    try {
      JSONObject mJSONObject = new JSONObject(data);
      int responseCode = JsonParserUtils.getInt("retcode", mJSONObject);
      // A non-zero retcode returns null; an exception after this point returns the bean with
      // whatever fields were set before it.
      if (responseCode != 0)
        return result;

      result = new ServerMsgBean();

      JSONObject dataObject = JsonParserUtils.getObject(COMMON_DATA, mJSONObject);
      boolean hasNext = JsonParserUtils.getBoolean("hasNext", dataObject);
      long msgVersion = JsonParserUtils.getLong("version", dataObject);
      result.setHasNext(hasNext);
      result.setMsgVerion(msgVersion);

      JSONArray messagelist = JsonParserUtils.getJSONArray("messages", dataObject);
      int messageListLength = messagelist == null ? 0 : messagelist.length();
      if (messageListLength > 0) {
        ArrayList<Message> messageList = new ArrayList<Message>();
        List<String> messageIDList = new ArrayList<String>();
        for (int i = 0; i < messageListLength; i++) {
          JSONObject message = messagelist.getJSONObject(i);
          String id = JsonParserUtils.getRawString("msgId", message);
          long localTime = JsonParserUtils.getLong("createDate", message);
          String msg = JsonParserUtils.getRawString("msg", message);

          Message m = Message.obtain();
          m.initFromServerText(msg);
          // A createDate of 0 or less falls back to the current clock, while the server time below
          // keeps the raw value, e.g. "0".
          m.setLocalTime(localTime > 0 ? localTime : System.currentTimeMillis());
          m.setServerID(id);
          m.setServerTime(String.valueOf(localTime));
          // The sender ID is read after initFromServerText has filled the message from its text.
          m.setConvrID(m.getFromUserID());

          // 按消息ID去重
          if (!messageIDList.contains(m.getID())) {
            messageList.add(m);
            messageIDList.add(m.getID());
          }

        }
        // Left unset when the messages array is missing or empty.
        result.setMessageList(messageList);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }
}

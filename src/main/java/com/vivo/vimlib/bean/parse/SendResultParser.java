/*
 * Parses a send-message reply whose data field is encoded: when the outer code is the string "0",
 * the data is decoded, parsed as JSON, and its result and desc become a SendResultBean.
 */
package com.vivo.vimlib.bean.parse;

import android.text.TextUtils;

import com.vivo.ic.VLog;
import com.vivo.hybrid.game.cardsdk.JsonParserUtils;
import com.vivo.vimlib.bean.SendResultBean;
import com.vivo.vs.core.net.codec.APPServiceAPIUtil;

import org.json.JSONObject;

public class SendResultParser extends BaseJsonParser<SendResultBean> {

  @Override
  public SendResultBean parseData(String data) {
    VLog.d("SendResultParser", data);
    if (TextUtils.isEmpty(data))
      return null;
    SendResultBean result = null;
    try {
      JSONObject mJSONObject = new JSONObject(data);
      String responseCode = JsonParserUtils.getRawString(COMMON_CODE, mJSONObject);
      // The code is compared as raw text, so any code other than "0" yields null rather than a
      // bean.
      if ("0".equals(responseCode)) {
        String dataString = JsonParserUtils.getRawString(COMMON_DATA, mJSONObject);
        String content = APPServiceAPIUtil.decodeData(dataString);
        JSONObject sendResultObject = new JSONObject(content);
        int code = JsonParserUtils.getInt("result", sendResultObject);
        String desc = JsonParserUtils.getRawString("desc", sendResultObject);
        // Created only after both inner fields are read, so any decode or parse failure returns
        // null.
        result = new SendResultBean();
        result.setCode(code);
        result.setDesc(desc);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }
}

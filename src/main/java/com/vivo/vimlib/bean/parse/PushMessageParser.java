/*
 * Turns a push payload into a SignalBean that carries only its pushType value.
 */
package com.vivo.vimlib.bean.parse;

import android.text.TextUtils;

import com.vivo.ic.VLog;
import com.vivo.hybrid.game.cardsdk.JsonParserUtils;
import com.vivo.vimlib.bean.PushBean;
import com.vivo.vimlib.bean.SignalBean;

import org.json.JSONObject;

public class PushMessageParser extends BaseJsonParser<PushBean> {

  @Override
  public PushBean parseData(String data) {
    VLog.d("PushMessageParser", data);
    if (TextUtils.isEmpty(data))
      return null;
    // Built only after the JSON parses, so malformed text returns null; the declared PushBean
    // return type holds this SignalBean.
    SignalBean pushBean = null;
    try {
      JSONObject mJSONObject = new JSONObject(data);
      int pushType = JsonParserUtils.getInt("pushType", mJSONObject);
      pushBean = new SignalBean();
      pushBean.setPushType(pushType);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return pushBean;
  }
}

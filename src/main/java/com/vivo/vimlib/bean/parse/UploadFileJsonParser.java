/*
 * Parses an upload reply into an UploadFileBean, storing the code and then either the error
 * message or, on success, the data field as the file URL.
 */
package com.vivo.vimlib.bean.parse;

import android.text.TextUtils;

import com.vivo.ic.VLog;
import com.vivo.hybrid.game.cardsdk.JsonParserUtils;
import com.vivo.vimlib.bean.UploadFileBean;

import org.json.JSONObject;

public class UploadFileJsonParser extends BaseJsonParser<UploadFileBean> {

  @Override
  public UploadFileBean parseData(String data) {
    VLog.d("UploadFileJsonParser", data);
    if (TextUtils.isEmpty(data))
      return null;
    // Created before parsing, so any non-empty input returns a bean; if the JSON is malformed
    // nothing is set on it.
    UploadFileBean mUploadFileBean = new UploadFileBean();
    try {
      JSONObject mJSONObject = new JSONObject(data);
      int responseCode = JsonParserUtils.getInt(COMMON_CODE, mJSONObject);
      mUploadFileBean.setCode(responseCode);
      // Only a code of 0 counts as success; any other value, negative included, takes the msg
      // branch.
      if (responseCode != COMMON_CODE_SUCCESS) {
        String requestMsg = JsonParserUtils.getRawString(COMMON_MSG, mJSONObject);
        mUploadFileBean.setMsg(requestMsg);
      } else {
        String upLoadFileUrl = JsonParserUtils.getRawString(COMMON_DATA, mJSONObject);
        mUploadFileBean.setUrl(upLoadFileUrl);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return mUploadFileBean;
  }
}

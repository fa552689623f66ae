/*
 * Turns the collector server's reply text into a ServerResponse: the literal reply 1 means
 * success; otherwise the text is decrypted in encrypt mode and read as JSON, where retcode 0 means
 * success.
 */
package com.vivo.ic.crashcollector.net;

import android.text.TextUtils;

import com.vivo.ic.crashcollector.CrashCollector;
import com.vivo.ic.crashcollector.util.CipherUtil;
import com.vivo.ic.crashcollector.util.JsonUtil;
import com.vivo.ic.crashcollector.util.Logger;
import com.vivo.ic.crashcollector.model.ServerResponse;

import org.json.JSONObject;

/**
 * 转换服务器返回的JSON数据,属于数据层
 */
public class ResponseParser {

    public static ServerResponse parse(String data) {
        ServerResponse serverresponse;
        // Null or empty input yields null, which callers treat as a failed send.
        if (TextUtils.isEmpty(data)) { //服务器返回为空
            return null;
        }
        try {
            serverresponse = new ServerResponse();
            // This shortcut leaves message unset.
            if (data.equals("1")) //返回1表示发送成功
                serverresponse.success = true;
            else {
                boolean flag;
                JSONObject jsonobject = new JSONObject(CrashCollector.getInstance().isEncrypt() ?
                        CipherUtil.decrypt(data) : data); //加密时先解密服务器返回数据
                if (JsonUtil.getInt("retcode", jsonobject) == 0) //判断返回状态码
                    flag = true;
                else
                    flag = false;
                serverresponse.success = flag;
                serverresponse.message = JsonUtil.getString("message", jsonobject);
            }
            return serverresponse;
        } catch (Exception exception) {
            Logger.error("SendDataParser", "failed to parse server data");
        }
        return null;
    }
}

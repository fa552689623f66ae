/*
 * Contract for handling install results. The constants name the JSON keys inside a result string
 * and the installStatus codes; implementations turn a result into SUCCESS or FAIL and act on it.
 */
package com.vivo.hybrid.game.cardsdk;

public interface InstallResultDealer {
    //自定义的代表执行成功
    int SUCCESS = 0x0000;
    //自定义的代表执行失败
    int FAIL = -0x0001;

    int MESSAGE_PREVIEW_INFO = 1;

    String JSON_KEY_INSTALL_STATUS = "installStatus";
    String JSON_KEY_INSTALL_PKG = "installPkgName";
    String JSON_KEY_INSTALL_RESULT = "installResult";
    String JSON_KEY_ERROR_CODE = "errorCode";

    /**
     * Values of the installStatus field, separate from the SUCCESS and FAIL outcome codes.
     */
    int CODE_INSTALL_OK = 0;//成功安装
    int CODE_INSTALLING = 1;//安装中
    int CODE_INSTALL_ERROR = 2;//安装错误
    int CODE_INSTALL_TIMEOUT = 3;//安装超时
    int CODE_INSTALL_UNKNOWN = 4;//未知错误
    int CODE_INSTALL_CANCEL = 5;//安装取消
    int CODE_APPLY_UPDATE_DELAYED = 6;//升级延后
    int CODE_INSTALL_STREAM = 7;

    public int getResult(String result);
    public void dealSuccess();
    public void dealFail();
    void dealResult(String result);
}

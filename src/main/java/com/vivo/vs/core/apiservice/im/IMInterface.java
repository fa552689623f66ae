package com.vivo.vs.core.apiservice.im;

/**
 * im 接口实现需要填的相关的一些接口
 */

public interface IMInterface {
    /**
     * 注册VIM的用户
     */
    void registerIMUser();

    /**
     * 注销VIM的用户
     */
    void unRegisterIMUser();

    /**
     * 注册接受消息的回调
     *
     * @param onReceiveMessage 回调
     */
    void registerChatMessageReceiver(IMContract.OnReceiveMessage onReceiveMessage);

    /**
     * 退出网络链接
     */
    void onSocketDisconnection();

    /**
     * 建立链接
     */
    void onSocketConnection();

    /**
     * 处理收到移动游戏特有的VIM的信令
     */
    void onSocketIMSignal();

    /**
     * 打开聊天列表
     */
    void openChatList();

    /**
     * 设置基本的参数
     */
    void setRequestBaseParams();

    /**
     * 获取当前聊天所有用户的未读消息
     */
    void getTotalUnreadCount(IMContract.OnQueryUnreadCount onQueryUnreadCount);

    /**
     * 发送更新好友列表的消息
     *
     * @param userId 用户Id
     */
    void sendUpdateFriendsMessage(String userId);

    /**
     * 发送聊天的文本消息
     *
     * @param targetUserId 目标用户Id
     * @param message      消息体
     */
    void sendTextMessage(String targetUserId, String message);

    /**
     * 删除当前用户的聊天记录
     *
     * @param position 删除的位置
     */
    void deleteChatData(int position);

    /**
     * 设置本地化和服务器的时间的差
     *
     * @param offsetTime 服务器于本地的差
     */
    void setOffsetTime(long offsetTime);

    /**
     * 获取互动娱乐中心的根目录
     *
     * @return rootPath of low        获取的根目录
     */
    String getLowChatRootPath();

    /**
     * 获取基线版本中获取当前需要的根路径
     *
     * @return rootPath 根目录
     */
    String getCurChatRootPath();
}

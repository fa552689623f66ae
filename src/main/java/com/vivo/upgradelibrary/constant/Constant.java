/*
 * Groups the broadcast action strings and the notification channel and channel-group IDs as
 * interface constants.
 */
package com.vivo.upgradelibrary.constant;

/**
 * <p>
 * 常量类
 * </p>
 */
public class Constant {
    
    public interface ActionConstant {
        /** 广播的Action */
        String ACTION_SYSTEM_UPDATE = "com.vivo.action.ACTION_SYSTEM_UPDATER";
        /**
         * 低于Android 5.0的用户监听广播
         */
        String ACTION_SYSTEM_UPDATE_BELOW_5 = "com.evmerel.action.SYSTEM_UPDATE";
    }

    /**
     * Interface fields are implicitly public static final.
     */
    public interface NotificationChannelConstant {
        /** 通道ID */
        String CHANNEL_ID = "vivo_upgrade_channel_id";
        /** 通道组ID */
        String CHANNEL_GROUP_ID = "vivo_upgrade_channel_group_id";
    }
}

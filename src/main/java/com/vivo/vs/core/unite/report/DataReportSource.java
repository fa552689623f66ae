/*
 * Groups the string codes written as values into report parameter maps, with one nested class per
 * field or scenario. Every code is a string because the event maps are Map<String, String>. The
 * same digit means different things in different groups, so a value only makes sense together with
 * its group.
 */
package com.vivo.vs.core.unite.report;

public final class DataReportSource {

    /**
     * 0表示成功，1表示失败
     */
    public class CommonResult {
        public static final String SUCCESS = "0";
        public static final String FAIL = "1";
    }
    /**
     * 匹配状态
     */
    public class MatchStatus{

        public static final String SUCCESS = "0";//成功
        public static final String CANCEL  = "1";//取消
        public static final String FAIL    = "2";//失败
    }
    /**
     * 0：CP 1：聊天页
     */
    public class BattleSource{
        public static final String CP = "0";
        public static final String CHAT = "1";
        //对战结算页（再来一局）
        public static final String SETTLE_NEXT = "2";
        //头像跳转（传递userId）
        public static final String SETTLE_NEW = "3";
    }
    /**
     * Hybrid入口
     */
    public class StartHybrid{
        /**
         * LAUNCH_GAME_SRC is a plain digit, while the other values carry the vs_ prefix that the
         * source field of DataReportKey.LAUNCH_HYBRID_GAME uses.
         */
        public static final String LAUNCH_GAME_SRC = "1";
        public static final String RECENT = "vs_1";
        public static final String BANNER = "vs_2";
        public static final String GAME_MODULE = "vs_3";
        public static final String GAME_LIST = "vs_4";
    }
    /**
     * 0：正常退出 1:异常退出
     */
    public class BattleExit{
        public static final String NORMAL = "0";
        public static final String FORCE = "1";
    }
    /**
     * 对战过程错误
     */
    public class MatchGameError{
        public static final String OVER_TIME = "-1";
        public static final String DIS_CONN = "-2";
    }
    /**
     * 1 人；0 机器人；2 不清楚
     */
    public class VsRole{
        public static final String ROBOT = "0";
        public static final String HUMAN = "1";
        public static final String UNKNOWN = "2";
    }
    /**
     * 聊天页访问来源
     */
    public class VisitChat{
        public static final String CHAT_CP = "1";
        public static final String OTHER_USER = "2";
        public static final String GAME_SETTLE = "3";
        /**
         * COVER_LIST is "0" even though it is declared last; the order of declaration does not
         * follow the code values.
         */
        public static final String COVER_LIST = "0";
    }
    /**
     * 游戏退出的不同场景：0：前台强制退出 1：下载失败  2：来自子线程对局游戏结束消息 3：存在该游戏跳转已存在页面 4:跳转拉起页面
     */
    public class GameLoadingExitSource{
        public static final String EXIT_FORCE = "0";
        public static final String EXIT_DOWNLOAD_ERROR = "1";
        public static final String EXIT_GAME_END_NOTICE = "2";
        public static final String EXIT_GAME_EXISTS = "3";
        public static final String EXIT_GAME_DOWNLOAD_SUCCESS = "4";
    }

    /**
     *  0:url异常 1:网络异常 2:gameInfo异常 3:intent异常
     */
    public class GameUnloadFailSource{
        public static final String URL_ERROR = "0";
        public static final String NET_NULL = "1";
        public static final String GAME_INFO_NULL = "2";
        public static final String INTENT_NULL = "3";
    }

    public class AppStart{
        /**
         * These are package names, not codes. appendCommonParams writes BROWSER as source_pkg when
         * GlobalConfig is not in APK mode, and VS_APP otherwise.
         */
        public static final String BROWSER = "com.vivo.browser";
        public static final String VS_APP = "com.vivo.vs";
    }
    /**
     * 他人页面访问来源
     */
    public class OtherUserVisit{
        public static final String FRIEND_LIST = "1";
        /**
         * Codes here run from "0" to "7" in no declared order, so check the existing constants
         * before adding one to avoid a collision.
         */
        public static final String CHAT = "0";
        public static final String RANK_LIST = "4";
        public static final String FRIEND_SEARCH = "3";
        public static final String FRIEND_ADD = "2";
        public static final String GAME_SETTLEMENT = "5";
        //战绩列表
        public static final String RECORD_LIST = "6";
        //黑名单
        public static final String BLACK_LIST = "7";
    }

    /**
     * 加入黑名单状态 ： 点击加入黑名单，点击移除黑名单
     * 开启：0 ，关闭：1
     */
    public class AddToBlacklist {
        public static final String OPEN = "0";
        public static final String CLOSE = "1";
    }
}

/*
 * Event ids passed as the eventId argument of the DataReportUtils reporting methods. The fields
 * are public static and not final, and DataReportUtils.initForBrowser overwrites them with a
 * second set of ids. Code should read a field when it reports rather than keep a copy, or the copy
 * keeps the default value after that switch.
 */
package com.vivo.vs.core.unite.report;

public class DataReportKey {
    //发送信息
    public static String CHAT_SEND_VOICE = "00013|070";

    //应用总时长
    public static String VS_APP_TOTAL_DURATION = "00014|070";

    //下载游戏
    public static String VS_DOWNLOAD_GAME = "00011|070";

    //对战请求开始匹配
    public static String VS_BATTLE_BEGIN_MATCH = "00015|070";

    //机器人对弈结果查询
    public static String VS_BATTLE_MATCH_RESULT = "00007|070";

    //对战结果查询
    public static String VS_BATTLE_QUERY_RESULT = "00012|070";

    //进入对战结算页
    public static String VS_BATTLE_ENTER_RESULT = "00016|070";

    //开始对局游戏网页加载
    public static String VS_BATTLE_GAME_WEB_VISIT = "00017|070";

    //开始对局游戏web渲染完成
    public static String VS_BATTLE_GAME_BEGIN = "00018|070";

    //加载游戏页退出事件
    public static String VS_GAME_EXIT_MINITOR = "00019|070";

    //游戏退出监控，时长统计
    public static String VS_GAME_EXIT = "00006|070";

    //游戏页面弹窗
    public static String VS_GAME_LOADING_VISIT = "00025|070";

    //游戏弹窗点击
    public static String VS_GAME_LOADING_FINISH = "00026|070";

    //加载游戏页退出加载
    public static String VS_GAME_UNLOAD_URL = "00024|070";

    //点击排行榜
    public static String RANK_PAGE_VISIT = "007|001|02|070";

    //好友对战点击
    public static String CHAT_ADD_FRIEND = "006|001|01|070";

    //点击 【跟TA对战】
    public static String CHAT_GAME_INVITE_CLICK = "006|002|01|070";

    //对话页面打开
    public static String CHAT_PAGE_OPEN = "006|003|02|070";

    //对话页面关闭
    public static String CHAT_PAGE_CLOSE = "006|003|30|070";

    //选定机器人CP开始匹配
    public static String ACCOM_CP_SUCCESS = "00004|070";

    //点击 取消匹配
    public static String ACCOM_CP_CANCEL = "005|002|01|070";

    //陪伴区访问数
    public static String ACCOM_TAB_VISIT = "011|001|02|070";

    //游戏区访问数
    public static String GAME_TAB_VISIT = "012|001|02|070";

    //我的页面访问数
    public static String MINE_TAB_VISIT = "010|001|02|070";

    //他人页面访问数
    public static String OTHER_USER_VISIT = "009|001|02|070";

    //他人页面右上角菜单点击
    public static String OTHER_USER_MENU_CLICK = "009|002|01|070";

    //加入黑名单点击
    public static String OTHER_USER_ADD_TO_BLACKLIST = "009|003|01|070";

    //曝光对局回放举报
    public static String REPORT_OTHER_USER_EXPOSURE = "014|001|02|070";

    //点击举报用户
    public static String REPORT_OTHER_USER_CLICK = "014|002|01|070";

    //点击常见问题等设置时调用
    public static String SETTING_FAQ = "015|001|01|070";

    //首页推荐栏曝光
    public static String HOME_RECENT_EXPOSURE = "002|003|02|070";
    //首页推荐栏点击
    public static String HOME_RECENT_CLICK = "002|003|01|070";

    //首页Banner或分区位，游戏列表界面拉起Hybird游戏的时对应的位置信息
    // source：vs_1为推荐栏，vs_2为banner，vs_3为分区位，vs_4为游戏列表
    public static String LAUNCH_HYBRID_GAME = "";

}

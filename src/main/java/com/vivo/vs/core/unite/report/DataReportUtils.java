/*
 * Single entry point for reporting an analytics event from either build of the app. Each report
 * method drops calls with an empty event id and merges source_pkg and openid into the map through
 * appendCommonParams. It then branches on GlobalConfig.isApk(). In the APK build it builds a
 * SingleEvent or TraceEvent for DataReportCompat and the SDK. Otherwise it wraps the data in a
 * ReportRequest for ReportCompatManager, which forwards it to the browser's report service.
 * initForBrowser swaps the mutable id fields here and in DataReportKey, so it must run before the
 * events that should carry browser ids.
 */
package com.vivo.vs.core.unite.report;

import android.text.TextUtils;

import com.vivo.analytics.single.SingleEvent;
import com.vivo.analytics.trace.TraceEvent;
import com.vivo.vs.core.bean.cache.UserInfoCache;
import com.vivo.vs.core.utils.GlobalConfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class DataReportUtils {

    /**
     * Source-retention marker for the taskType int parameters. It has no effect at run time, so
     * nothing checks that callers pass one of the TYPE_ constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TaskType {
    }
    public static final int TYPE_UNKNOW = -1;

    public static final int TYPE_COMMON = 1;//只有点击

    public static final int TYPE_JUMP = 2;


    /**
     * 参数
     */
    public static final String BANNER_ID = "banner_id";//item参数 banner和推荐位的参数

    /**
     * Same key string as POSITION, so both constants write the same map entry.
     */
    public static final String BANNER_POSITION = "position";

    public static final String MODULE_ID = "module_id";

    public static final String MODULE_POSTION = "module_postion";

    public static final String GAME_ID = "game_id";//item参数，跳转时使用

    public static final String POSITION = "position"; //点击位置

    public static final String TYPE = "type";

    public static final String SOURCE = "source";//layout参数

    public static final String APP_ID = "70";

    //机器人预解析CP
    public static String VIVO_PREDESTINATION_CP = "005|001|01|070";

    //好友列表状态点击
    public static String VIVO_FRIEND_LIST_CLICK = "003|001|01|070";

    //好友列表状态延迟点击
    public static String VIVO_FRIEND_LIST_CLICK_DELAY = "00003|070";

    //游戏tab点击
    public static String VIVO_TAB_GAME_CLICK = "001|001|01|070";

    //陪伴区状态点击
    public static String VIVO_TAB_ACCOMPANY_CLICK = "001|002|01|070";

    //我的tab点击
    public static String VIVO_TAB_MINE_CLICK = "001|003|01|070";

    //点击我的头像上传图片
    public static String VIVO_MINE_HEAD_CLICK = "004|001|01|070";

    //点击我的对战记录
    public static String VIVO_MINE_RECORD_CLICK = "004|002|01|070";

    //启动应用
    public static String VIVO_APP_START_UP = "00001|070";

    //启动游戏
    public static String VIVO_GAME_START_UP = "00002|070";

    public static String VIVO_HOME_BANNER_CLICK = "002|001|01|070";//首页banner栏点击
    public static String VIVO_HOME_POSITION_CLICK = "002|002|01|070";//首页推荐栏点击
    public static String VIVO_HOME_BANNER_EXPOSURE = "002|001|02|070";//首页banner栏曝光
    public static String VIVO_HOME_POSITION_EXPOSURE = "002|002|02|070";//首页推荐栏曝光



    /**
     * 初始化为browser数据上报
     */
    public static void initForBrowser(){
        // An id set to an empty string here makes every report method return early, which switches
        // that event off. The other ids are replaced with new values. No method here restores the
        // defaults.
        VIVO_PREDESTINATION_CP = "";
        VIVO_FRIEND_LIST_CLICK = "";
        VIVO_FRIEND_LIST_CLICK_DELAY = "";
        VIVO_TAB_GAME_CLICK = "066|001|01|006";
        VIVO_TAB_ACCOMPANY_CLICK = "";
        VIVO_TAB_MINE_CLICK = "066|002|01|006";
        VIVO_MINE_HEAD_CLICK = "067|001|01|006";
        VIVO_MINE_RECORD_CLICK = "067|002|01|006";
        VIVO_APP_START_UP = "00116|006";
        VIVO_GAME_START_UP =  "00117|006";
        VIVO_HOME_BANNER_CLICK = "013|004|01|006";
        VIVO_HOME_POSITION_CLICK = "013|005|01|006";
        VIVO_HOME_POSITION_EXPOSURE = "130|002|02|006";
        VIVO_HOME_BANNER_EXPOSURE = "";
        DataReportKey.CHAT_ADD_FRIEND = "";
        DataReportKey.ACCOM_CP_CANCEL = "";
        DataReportKey.CHAT_GAME_INVITE_CLICK = "";
        DataReportKey.CHAT_PAGE_OPEN = "";
        DataReportKey.CHAT_PAGE_CLOSE = "";
        DataReportKey.ACCOM_CP_SUCCESS = "";
        DataReportKey.RANK_PAGE_VISIT = "131|001|02|006";
        DataReportKey.VS_GAME_EXIT = "00152|006" ;
        DataReportKey.CHAT_SEND_VOICE = "";
        DataReportKey.VS_APP_TOTAL_DURATION = "00156|006";
        DataReportKey.VS_DOWNLOAD_GAME = "00154|006";
        DataReportKey.VS_BATTLE_BEGIN_MATCH = "00157|006";
        DataReportKey.VS_BATTLE_MATCH_RESULT ="00153|006";
        DataReportKey.VS_BATTLE_QUERY_RESULT = "00155|006";
        DataReportKey.VS_BATTLE_ENTER_RESULT = "00158|006";//进入对战结算页
        DataReportKey.VS_BATTLE_GAME_WEB_VISIT = "00159|006";//开始对局游戏网页加载
        DataReportKey.VS_BATTLE_GAME_BEGIN = "00160|006";//开始对局游戏web渲染完成
        DataReportKey.VS_GAME_EXIT_MINITOR = "00161|006";//加载游戏页退出事件
        DataReportKey.VS_GAME_UNLOAD_URL = "00162|006";
        DataReportKey.VS_GAME_LOADING_VISIT = "00163|006";
        DataReportKey.VS_GAME_LOADING_FINISH = "00164|006";
        DataReportKey.OTHER_USER_VISIT = "132|001|02|006";
        DataReportKey.MINE_TAB_VISIT = "133|001|02|006";
        DataReportKey.ACCOM_TAB_VISIT = "";
        DataReportKey.GAME_TAB_VISIT = "134|001|02|006";//游戏区访问
        DataReportKey.OTHER_USER_MENU_CLICK = "";//他人右上角menu点击
        DataReportKey.OTHER_USER_ADD_TO_BLACKLIST = "";//添加到黑名单点击
        DataReportKey.REPORT_OTHER_USER_EXPOSURE = "";//举报曝光，进入举报页面
        DataReportKey.REPORT_OTHER_USER_CLICK = "";//举报用户
        DataReportKey.SETTING_FAQ = "";//常见问题

        DataReportKey.HOME_RECENT_CLICK = "130|001|01|006";
        DataReportKey.HOME_RECENT_EXPOSURE = "130|001|02|006";
        // Hybrid game launches are reported only after this switch, since the default id is empty.
        DataReportKey.LAUNCH_HYBRID_GAME = "00170|006";

    }

    //普通单次上报
    public static void onSingleImmediateEvent(String eventId, Map<String, String> map) {
        // TextUtils.isEmpty treats null and "" alike. Ids blanked by initForBrowser stop here,
        // with no report sent and the map left untouched.
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        // Reassigned because appendCommonParams returns a new HashMap when map is null. A non-null
        // map is filled in place, so the caller's own map also gains source_pkg and openid.
        map = appendCommonParams(map);

        // Outside the APK build the request goes through the browser's remote interface, which may
        // queue it until the service connects.
        if(!GlobalConfig.getInstance().isApk()){
            ReportRequest reportRequest = new ReportRequest(ReportRequest.SINGLE_IMMEDIATE, eventId, map);
            ReportCompatManager.getInstance().dispatchRequest(reportRequest);
        }else {
            // The second argument is System.currentTimeMillis() as a decimal string; the third is
            // passed as null.
            SingleEvent singleEvent = new SingleEvent(eventId, String.valueOf(System.currentTimeMillis()), null, map);
            DataReportCompat.onSingleImemediateEventBySDK(singleEvent);
        }
    }

    /**
     * 普通单次上报延迟上报
     */
    public static void onSingleDelayEvent(String eventId, Map<String, String> map) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        map = appendCommonParams(map);

        if(!GlobalConfig.getInstance().isApk()){
            ReportRequest reportRequest = new ReportRequest(ReportRequest.SINGLE_DELAY, eventId, map);
            ReportCompatManager.getInstance().dispatchRequest(reportRequest);
        }else {
            SingleEvent singleEvent = new SingleEvent(eventId, String.valueOf(System.currentTimeMillis()), null, map);
            DataReportCompat.onSingleDelayEventBySDK(singleEvent);
        }
    }


    /**
     * Shorthand for the five-argument form with no pass-through parameters and needCache false.
     */
    public static void onTraceImmediateEvent(String eventId, @TaskType int taskType, Map<String, String> map) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        onTraceImmediateEvent(eventId, taskType, map, null, false);
    }

    public static void onTraceImmediateEvent(String eventId, @TaskType int taskType, Map<String, String> map, Map<String, String> transparentParam, boolean needCache) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        map = appendCommonParams(map);

        if(!GlobalConfig.getInstance().isApk()){
            // The ReportRequest carries only the id, task type and map, so transparentParam and
            // needCache take effect only on the SDK branch.
            ReportRequest reportRequest = new ReportRequest(ReportRequest.TRACE_IMMEDIATE, eventId, taskType,map);
            ReportCompatManager.getInstance().dispatchRequest(reportRequest);
        }else {
            TraceEvent traceEvent = new TraceEvent(eventId, taskType,map);
            // Pass-through parameters are set only when given, and they get the same source_pkg
            // and openid entries as the main map.
            if (transparentParam != null) {
                traceEvent.setPierceParams(appendCommonParams(transparentParam));
            }
            // needCache is passed on as the SDK's intercept-pierce flag; the short overload passes
            // false.
            traceEvent.setInterceptPierce(needCache);
            DataReportCompat.onTraceImediateEventBySDK(traceEvent);
        }
    }

    public static void onTraceDelayEvent(String eventId, @TaskType int taskType, Map<String, String> map) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        onTraceDelayEvent(eventId, taskType, map, null, false);
    }

    public static void onTraceDelayEvent(String eventId, @TaskType int taskType, Map<String, String> map, Map<String, String> transparentParam, boolean needCache) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        map = appendCommonParams(map);
        if(!GlobalConfig.getInstance().isApk()){
            ReportRequest reportRequest = new ReportRequest(ReportRequest.TRACE_DELAY, eventId,taskType, map);
            ReportCompatManager.getInstance().dispatchRequest(reportRequest);
        }else {
            TraceEvent traceEvent = new TraceEvent(eventId, taskType, map);
            if (transparentParam != null) {
                traceEvent.setPierceParams(appendCommonParams(transparentParam));
            }
            traceEvent.setInterceptPierce(needCache);
            DataReportCompat.onTraceDelayEventBySDK(traceEvent);
        }
    }

    /**
     * 监控类立即埋点
     * @param eventId
     * @param map
     */
    public static void onMonitorImmediateEvent(String eventId,  Map<String, String> map){
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        map = appendCommonParams(map);
        if(!GlobalConfig.getInstance().isApk()){
            // ReportRequest has no monitor type, so a monitor event takes SINGLE_IMMEDIATE and
            // reaches the same remote call as onSingleImmediateEvent.
            ReportRequest reportRequest = new ReportRequest(ReportRequest.SINGLE_IMMEDIATE, eventId,map);
            ReportCompatManager.getInstance().dispatchRequest(reportRequest);
        }else {
            SingleEvent singleEvent = new SingleEvent(eventId, String.valueOf(System.currentTimeMillis()), null, map);
            DataReportCompat.onMonitorImmediateEventBySDK(singleEvent);
        }
    }

    /**
     * 监控类延时埋点接口
     * @param eventId
     * @param map
     */
    public static void onMonitorDelayEvent(String eventId, Map<String, String> map){
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        map = appendCommonParams(map);
        if(!GlobalConfig.getInstance().isApk()){
            // Mapped to SINGLE_DELAY in the same way for the remote path.
            ReportRequest reportRequest = new ReportRequest(ReportRequest.SINGLE_DELAY, eventId,map);
            ReportCompatManager.getInstance().dispatchRequest(reportRequest);
        }else {
            SingleEvent singleEvent = new SingleEvent(eventId, String.valueOf(System.currentTimeMillis()), null, map);
            DataReportCompat.onMonitorDelayEventBySDK(singleEvent);
        }
    }

    /**
     * Adds the two fields every report carries and returns the map to use. For example, with
     * isApk() false and no open id, a null input gives a new map {source_pkg=com.vivo.browser,
     * openid=""}. With isApk() true and a caller map {game_id=5}, that same map comes back as
     * {game_id=5, source_pkg=com.vivo.vs, openid=<id>}. Existing entries under these keys are
     * overwritten.
     */
    private static Map<String, String> appendCommonParams(Map<String, String> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        // Read on every call, so the openid reflects the cached user at the moment of the report.
        String openId = UserInfoCache.getInstance().getUserInfo().getChannelOpenId();
        //source_pkg  openId
        String pkgName;
        if(!GlobalConfig.getInstance().isApk()){
            pkgName = DataReportSource.AppStart.BROWSER;
        }else {
            pkgName = DataReportSource.AppStart.VS_APP;
        }
        map.put(DataReportField.SOURCE_PKG, pkgName);
        map.put(DataReportField.OPEN_ID,TextUtils.isEmpty(openId) ? "" : openId);
        return map;
    }

}

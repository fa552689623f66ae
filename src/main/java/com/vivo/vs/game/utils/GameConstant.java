/*
 * Extends the core constants with game-module values: intent keys, match and start states,
 * load-duration flags, and the command and callback names exchanged with the game's JavaScript
 * bridge. It also holds a few non-final static fields used as process-wide shared state.
 * AudioUtils writes RINGER_SIZE and TEMP_RINGER_SIZE to save the music volume and reads them to
 * restore it. Because these fields live for the whole process, a value written by one screen is
 * seen by every later reader until overwritten.
 */
package com.vivo.vs.game.utils;

import com.vivo.vs.core.utils.CoreConstant;

/*
* 存储游戏模块常用设置常量或固定申明
*/

public class GameConstant extends CoreConstant {

    /**
     * Activity界面标题传参
     */
    public static final String ACTIVITY_TITLE = "activity_title";

    /** 游戏切换到后台之前的系统的音量大小 **/
    public static int RINGER_SIZE;

    /** 当前正在玩的游戏 **/
    public static int CURRENT_RANK = -1;

    /**
     * 用来记录当前系统的音量大小
     **/
    public static int TEMP_RINGER_SIZE;

    /**
     * 房间游戏首页显示标题的栏头部
     */
    public static final String SHOW_TITLE_YES = "show_title=1";

    /**
     * 房间游戏首页不显示标题栏，或者非房间游戏的单游戏web页
     */
    public static final String SHOW_TITLE_NO = "show_title=0";

    /**
     * 首页列表最大item
     */
    public static final int HOME_LIST_ITEM_MAX = 4;

    /**
     * 游戏没有取消ing
     */
    public static final int MATCH_NORMAL = 0;
    /**
     * 匹配中
     */
    public static final int MATCHING_GMAE = 1;
    /**
     * 匹配成功，即将进入游戏
     */
    public static final int MATCH_GMAE_SUCCEFUL = 2;
    /**
     * 匹配退出到后台
     */
    public static final int CANCEL_MATCH = 2;
    /**
     * Failure to enter a game is 3, one step after the match states 0 to 2.
     */
    public static final int ENTER_GMAE_FAILED = 3;
    /**
     * The start steps reuse numbers from the match states: START_MATCH equals MATCHING_GMAE (1),
     * and START_GAME equals ENTER_GMAE_FAILED (3). A variable should hold values from only one of
     * the two groups, or its value becomes ambiguous.
     */
    public static final int START_MATCH = 1;
    /**
     * START_MATCH_ANIM is 4 and sits between START_GAME (3) and START_DOWN (5), so numeric order
     * differs from declaration order.
     */
    public static final int START_MATCH_ANIM = 4;
    public static final int START_GAME = 3;
    public static final int START_DOWN = 5;

    //加载时长的设置常量
    public static final String LOAD_PROGESS_PREV = "loadProgress-";
    /**
     * The four load-duration flags are distinct negatives from -1 to -4, so none can be mistaken
     * for a measured duration of zero or more.
     */
    public static final int LOAD_DURATION_FLAG_INIT = -1;//没有上报加载时长
    public static final int LOAD_DURATION_FLAG_NON = -2;//首WEB页可以直接启动
    public static final int LOAD_DURATION_FLAG_NET_ERROR_BEG = -3;//首WEB页出错
    public static final int LOAD_DURATION_FLAG_NET_ERROR_ING = -4;//加载过程中出错
    //最多查询{LOAD_COMMAND_RECORD_MAX}次
    public static final int LOAD_COMMAND_RECORD_MAX = 15;


    //底层JS调用Native的固定值 -------------------------------------------------------------------------

    /**
     * 底层JS定义的通信map字段:方法名
     */
    public final static String JS_METHOD = "callNative";//固定值
    /**
     * 底层JS定义的通信map字段:命令名
     */
    public final static String JS_FEILD = "cmd";//固定值
    /**
     * 底层JS定义的通信map字段:参数
     */
    public final static String JS_PARAM = "param";//固定值
    /**
     * 游戏或系统调用:准备就绪
     */
    public static final String JS_GAME_READY = "ready";
    /**
     * 游戏或系统调用:广播消息
     */
    public static final String JS_GAME_BROADCAST = "broadcast";
    /**
     * 游戏或系统调用:游戏结束
     */
    public static final String JS_GAME_GAMEOVER = "gameOver";
    /**
     * 游戏调用:修改屏幕方向
     */
    public static final String JS_SETORIENTATION = "setOrientation";
    /**
     * 系统调用:JS设备初始化完成
     */
    public final static String JS_INIT = "init";
    /**
     * 系统调用:告诉前端用获取房间地址信息
     */
    public final static String JS_ROOMINFO = "getRoomInfo";
    /**
     * 游戏调用:调整声音大小
     */
    public final static String JS_SETAUDIO = "setAudio";
    /**
     * 游戏调用:游戏麦克风
     */
    public final static String JS_SETMIC = "setMic";
    /**
     * 游戏调用:关闭游戏页面
     */
    public final static String JS_QUIT = "quit";
    /**
     * 游戏调用:小游戏结束
     */
    public final static String JS_FINISH = "finish";
    /**
     * 游戏调用:js调用native的回调前缀
     */
    public final static String JS_METHOD_CB="GameSDK.nativeCallback";


    //HTML5调用Native的固定值 -------------------------------------------------------------------------

    /**
     * 系统初始化完成
     */
    public static final String NATIVE_ONINIT="onInit";
    /**
     * 进入游戏
     */
    public static final String NATIVE_ONSTART="onStart";
    /**
     * 通知游戏房间号等信息
     */
    public static final String NATIVE_ONROOMINFO="onRoomInfo";
    /**
     * 通知客户端H5加载进度 进度，单位为%
     */
    public static final String NATIVE_LOADPROGRESS = "setLoadProgress";
    /**
     * 告诉客户端应该隐藏web首屏载入进度页面了
     */
    public static final String NATIVE_HIDELOAD = "hideLoadProgress";
    /**
     * 禁用或启用声音
     */
    public static final String NATIVE_ONAUDIO="onAudio";
    /**
     * 通知游戏挂起，提示暂停游戏，游戏可进行断线重连操作
     */
    public static final String NATIVE_ONPAUSE="onPause";
    /**
     * 通知游戏恢复，提示暂停游戏已经恢复，可继续游戏
     */
    public static final String NATIVE_ONRESUME="onResume";
    /**
     * 通知游戏已经可以开始发送消息，等同于ready
     */
    public static final String NATIVE_ONREADY="onReady";
    /**
     * 通知游戏结束
     */
    public static final String NATIVE_ONFINISH="onFinish";
    /**
     * js监听通知消息
     */
    public static final String NATIVE_ONMESSAGE="onMessage";


    //比分回写
    public static final String SCORE_ACTION="score";

    /**
     * OLD_PROGRESS, OLD_SCORE and OLD_GRADE are non-final statics starting at 0, 0 and an empty
     * string. They keep whatever was last written until the process ends.
     */
    public static int OLD_PROGRESS = 0;

    /**
     * Any class can overwrite this, so its value depends on the order of earlier writers.
     */
    public static int OLD_SCORE = 0;
    
    public static String OLD_GRADE = "";

}

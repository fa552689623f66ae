package com.vivo.vs.game.module.gameweb;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ic.VLog;
import com.vivo.vs.core.base.BaseApplication;
import com.vivo.vs.core.base.ui.BaseMVPActivity;
import com.vivo.vs.core.bean.GameListBean;
import com.vivo.vs.core.bean.LoginBean;
import com.vivo.vs.core.bean.cache.GameInfoCache;
import com.vivo.vs.core.bean.cache.GameSource;
import com.vivo.vs.core.bean.cache.UserInfoCache;
import com.vivo.vs.core.observer.setlement.SetlementDL;
import com.vivo.vs.core.protoc.ClientProto;
import com.vivo.vs.core.protoc.ClientProtoManager;
import com.vivo.vs.core.socket.NetErrorCode;
import com.vivo.vs.core.socket.SocketConstant;
import com.vivo.vs.core.socket.SocketManager;
import com.vivo.vs.core.socket.cache.SocketCache;
import com.vivo.vs.core.unite.report.DataReportKey;
import com.vivo.vs.core.unite.report.DataReportUtils;
import com.vivo.vs.core.unite.utils.ActivityStack;
import com.vivo.vs.core.unite.utils.CommonHelpers;
import com.vivo.vs.core.unite.utils.NavigationUtils;
import com.vivo.vs.core.utils.CommonUtils;
import com.vivo.vs.core.utils.MD5Utils;
import com.vivo.vs.core.utils.NetUtils;
import com.vivo.vs.core.utils.ScreenUtils;
import com.vivo.vs.core.utils.UIUtils;
import com.vivo.vs.core.utils.storage.FileUtils;
import com.vivo.vs.core.widget.customdialog.CustomDialog;
import com.vivo.vs.game.R;
import com.vivo.vs.game.bean.cpgame.FinishInfo;
import com.vivo.vs.game.bean.cpgame.InitInfo;
import com.vivo.vs.game.bean.cpgame.MessageInfo;
import com.vivo.vs.game.bean.cpgame.ReadyInfo;
import com.vivo.vs.game.bean.cpgame.RoomInfo;
import com.vivo.vs.game.bean.game.GameModelFactory;
import com.vivo.vs.game.module.game.RecentGameManager;
import com.vivo.vs.game.module.gamesettlement.GameSettlementActivity;
import com.vivo.vs.game.observer.VolumeChangeObserver;
import com.vivo.vs.game.utils.AudioUtils;
import com.vivo.vs.game.utils.JsonParser;
import com.vivo.vs.game.utils.PropertiesUtils;
import com.xuhao.android.libsocket.sdk.client.ConnectionInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

public class VersusGameWebActivity
        extends BaseMVPActivity<GamePresenter>
        implements SocketManager.onGameBattleListener, SocketManager.onSocketConnectionListener, IGameView,
        VolumeChangeObserver.VolumeChangeListener
{
    /**
     * Set by the first JS "finish" command, or by gameFinish when it runs while paused; onResume
     * checks it to complete a finish that had to wait.
     */
    private boolean gameFinished = false;
    /**
     * Once true, interpretingData drops every JS command and the forfeit button no longer sends a
     * forced GameEnd.
     */
    private boolean battleEnded = false;
    /**
     * 0 while in the foreground, 1 from onPause until the next onResume; gameFinish leaves at once
     * only at 0, and the JS "init" command sends onResume only at 0.
     */
    private int pauseState = 0;
    WebView webView;
    FrameLayout webParent;
    RelativeLayout loadingLayout;
    TextView tipsText;
    RelativeLayout rootLayout;
    private CustomDialog quitDialog;
    private CustomDialog kickDialog;
    private int roomId;
    private int gameId;
    private int roomKey;
    private String nickName;
    private String sex;
    private String headUrl;
    private int userId;
    private int userType;
    /**
     * Stays -1 if the launcher did not pass it; the value 1 sends results to SetlementDL instead
     * of opening GameSettlementActivity, and the value is also reported as "source".
     */
    private int requestCode = -1;
    private String gameVer;
    private String gameValidate;
    /**
     * Result used when the finish is completed later or the enter ack fails; it is 1 unless a JS
     * finish or a paused gameFinish replaced it.
     */
    private int gameResult = 1;

    private String gameUrl;
    /**
     * Canonical parent directory of gameUrl, set just before the page loads; while it is null,
     * isInGameDir rejects every file request.
     */
    private String gameBaseDir;
    private VolumeChangeObserver volumeObserver;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;

    private long startTime;
    /**
     * -1 means loading never completed, and the exit report then attaches eventLog; -2 means the
     * game SDK version is 1 or lower and reports no progress; any other value is milliseconds from
     * startTime to hideLoadProgress.
     */
    private long loadDuration = -1;
    private boolean loadBeginReported = false;
    private boolean exitReported = false;
    /**
     * Names of the JS commands received, in order of arrival; read only by reportGameExit.
     */
    private List<String> eventLog = new ArrayList<>();
    /**
     * Last progress value the page sent through setLoadProgress; reportGameExit includes it when
     * loading never finished.
     */
    private int loadProgress = 0;

    @Override
    public int getActivityTag()
    {
        return 1;
    }

    @Override
    protected int provideContentViewId()
    {
        return R.layout.vs_game_activity_web;
    }

    @Override
    protected GamePresenter getPresenter()
    {
        return new GamePresenter(this, this);
    }

    @Override
    public void bindView()
    {

        // The views must be bound here because applyNonNormalPadding and the later init steps read
        // rootLayout, loadingLayout and webParent.
        webParent = findViewById(R.id.web_parent);
        loadingLayout = findViewById(R.id.rl_game_loading);
        tipsText = findViewById(R.id.tv_tips);
        rootLayout = findViewById(R.id.rv_root);
        findViewById(R.id.iv_back).setOnClickListener(backClickListener);

        applyNonNormalPadding();
    }

    @Override
    public void init()
    {
        // Listeners are registered first; initView must run before initData, because initData
        // calls loadUrl on the WebView that initView creates.
        SocketManager.getInstance().setOnGameBattleListener(this);
        SocketManager.getInstance().setOnSocketConnectionListener(this);
        initView();
        initData();
        // Replays a battle-end notice that was cached before this screen started listening, which
        // may finish the activity at once.
        applyStatusBarStyle();
        showLoading(true);
        reportGameVisit();

    }

    /**
     * 接收js数据的处理
     *
     * @param cmd
     * @param param
     */
    public void interpretingData(String cmd, String param)
    {
        // Any exception, such as a JSONException from a malformed param, is logged here, and the
        // command is dropped.
        try
        {
            // 游戏战斗结束，中途点击跳转
            if (battleEnded || isFinishing())
            {
                return;
            }
            // json stays null when the page sent no param, and that null is passed on to
            // JsonParser for the fields each command reads.
            JSONObject json = null;
            if (!TextUtils.isEmpty(param))
            {
                json = new JSONObject(param);
            }

            // A null cmd, which the prompt URI gives when it has no cmd query, makes this String
            // switch throw a NullPointerException, which the catch below handles.
            switch (cmd)
            {
                case "setAudio":
                    // 设置声音 未使用
                    int enable = JsonParser.getInt(json, "enable");
                    int volume = JsonParser.getInt(json, "volume");
                    break;
                case "setMic":
                    // 设置麦克风 未使用
                    int enbalbeVice = JsonParser.getInt(json, "enable");
                    break;
                case "setOrientation":
                    addEvent(cmd);
                    int orientation = JsonParser.getInt(json, "orientation");
                    // Orientation 0 selects landscape; every other value selects portrait.
                    if (orientation == 0)
                    {
                        ScreenUtils.setLandscape(this);
                    }
                    else
                    {
                        ScreenUtils.setPortrait(this);
                    }
                    break;
                case "finish":
                    addEvent(cmd);
                    // Only the first finish sends GameEnd to the server and stores the result;
                    // later finish commands are only added to the event log.
                    if (!gameFinished)
                    {
                        gameFinished = true;
                        int result = JsonParser.getInt(json, "result");
                        gameResult = result;
                        SocketConstant.sendMessage(ClientProtoManager.sendGameEnd(roomId, ClientProto.GameEndReason.GAME_END,
                                ClientProto.GameResult.valueOf(result)));
                    }
                    break;
                case "getRoomInfo":
                    addEvent(cmd);
                    // Replies with two users: the local player from UserInfoCache with type 1
                    // first, then the opponent built from the intent extras with its own userType.
                    RoomInfo roomInfo = new RoomInfo();
                    roomInfo.setError(0);
                    roomInfo.setGameId(gameId);
                    roomInfo.setRoomId(roomId);
                    roomInfo.setRoomKey(roomKey);

                    List<RoomInfo.User> listU = new ArrayList<>();
                    RoomInfo.User user = new RoomInfo.User();
                    LoginBean userInfoBean = UserInfoCache.getInstance().getUserInfo();
                    user.setNickname(userInfoBean.getNickName());
                    user.setHeadUrl(userInfoBean.getPhotoUrl());
                    user.setUserId(userInfoBean.getUserId());
                    user.setSex(userInfoBean.getSex());
                    user.setType(1);
                    listU.add(user);

                    RoomInfo.User user2 = new RoomInfo.User();
                    user2.setNickname(nickName);
                    user2.setHeadUrl(headUrl);
                    user2.setUserId(userId);
                    user2.setSex(sex);
                    user2.setType(userType);
                    listU.add(user2);
                    roomInfo.setUsers(listU);

                    CallJSMethod("onRoomInfo", BaseApplication.getGson().toJson(roomInfo));
                    break;
                case "init":
                    addEvent(cmd);
                    int version = JsonParser.getInt(json, "version");
                    String gameKey = JsonParser.getString(json, "gameKey");
                    String gameSecret = JsonParser.getString(json, "gameSecret");
                    int bGameId = JsonParser.getInt(json, "gameId");
                    StringBuilder s = new StringBuilder();
                    s.append(bGameId).append(gameKey).append(gameSecret);
                    String MD5 = MD5Utils.getStringMD5(s.toString());
                    // The reply is always error 0; after it the server is told that the game began
                    // in this room.
                    InitInfo info = new InitInfo();
                    info.setError(0);
                    CallJSMethod("onInit", BaseApplication.getGson().toJson(info));
                    SocketConstant.sendMessage(ClientProtoManager.sendGameBegin(roomId));

                    // If the activity is paused, onResume sends these two calls when it returns to
                    // the foreground.
                    if (pauseState == 0)
                    {
                        CallJSMethod("onResume", SocketConstant.onGameResume());
                        CallJSMethod("onAudio", SocketConstant.playGameAudio(100));
                    }

                    //根据游戏和sdk的版本号判断，是否支持前端上报游戏进度信息
                    if (version <= 1)
                    {

                        dismissLoading();
                        loadDuration = -2L;
                        reportLoadDuration();
                    }
                    break;
                case "ready":
                    // 点击准备
                    addEvent(cmd);
                    String userData = JsonParser.getString(json, "userData");
                    // The game's userData string goes to the server unchanged, and it comes back
                    // to both players through onBattleGameReadyNotice.
                    SocketConstant.sendMessage(ClientProtoManager.sendBattleReady(roomId, userData));
                    break;
                case "broadcast":
                    //广播消息
                    String msg = JsonParser.getString(json, "message");
                    int includeMe = JsonParser.getInt(json, "includeMe");
                    // A nonzero includeMe asks for the sender to receive its own broadcast too.
                    SocketConstant.sendMessage(ClientProtoManager.sendBattleBroadcast(roomId, msg, includeMe != 0));
                    break;
                case "quit":
                    // 点击完成
                    addEvent(cmd);
                    // Exit code "0" marks a normal quit; reportGameExit ignores any later report.
                    finish();
                    reportGameExit("0");
                    break;
                case "gameOver":
                    addEvent(cmd);
                    int gameOver = JsonParser.getInt(json, "result");
                    SocketConstant.sendMessage(ClientProtoManager.sendGameOver(roomId, ClientProto.GameResult.valueOf(gameOver)));
                    break;
                case "setLoadProgress":
                    loadProgress = JsonParser.getInt(json, "progress");
                    // At 100 or more, the text changes to the waiting-for-opponent text, and
                    // message 6 changes it to the slow text after 6000 ms unless dismissLoading
                    // removes that message first.
                    if (loadProgress >= 100)
                    {
                        updateLoadingText(getResources().getString(R.string.vs_game_opponent_loading_text));
                        handler.sendEmptyMessageDelayed(6, 6000);
                    }
                    break;
                case "hideLoadProgress":
                    addEvent(cmd);
                    dismissLoading();
                    // For example, a startTime of 10000 and a current time of 13500 record 3500
                    // ms; if the version-1 path already reported, reportLoadDuration keeps that
                    // first report.
                    loadDuration = System.currentTimeMillis() - startTime;
                    reportLoadDuration();
                    break;
                default:
                    break;
            }
        } catch (Exception e)
        {
            Timber.tag("JS->NATIVE").i("JS call Native Exception %s ", e.getMessage());
            e.printStackTrace();
        }
    }

    private void addEvent(String s)
    {
        eventLog.add(s);
    }

    @Override
    public void onBattleEnterAck(int code)
    {
        // Any nonzero ack code shows the error text and ends the game with the current gameResult.
        if (code != 0)
        {
            showToast(NetErrorCode.getErrorMessage(code));
            gameFinish(gameResult);
        }
    }

    @Override
    public void onBattleGameReadyNotice(int userId, String userData)
    {
        Timber.tag("BattleGame").i("onBattleGameReadyNotice userId = " + userId + "   userData = " + userData);
        ReadyInfo info = new ReadyInfo();
        info.setUserId(userId);
        // userData goes through SocketConstant.stringToJson before it is wrapped in ReadyInfo and
        // serialized for the page.
        String jsonData = SocketConstant.stringToJson(userData);
        info.setUserData(jsonData);
        CallJSMethod("onReady", BaseApplication.getGson().toJson(info));
    }

    @Override
    public void onBattleGameStartNotice()
    {
        Timber.tag("BattleGame").i("onBattleGameStartNotice  ");
        CallJSMethod("onStart", "{}");
    }

    @Override
    public void onBattleGameMessageNotice(int userId, String message)
    {
        Timber.tag("BattleGame").i("onBattleGameMessageNotice userId = " + userId + "   message = " + message);
        MessageInfo info = new MessageInfo();
        info.setUserId(userId);
        // The message is converted the same way as ready data before it is sent to the page as
        // onMessage.
        String jsonData = SocketConstant.stringToJson(message);
        info.setMessage(jsonData);
        CallJSMethod("onMessage", BaseApplication.getGson().toJson(info));
    }

    @Override
    public void onBattleLeaveNotice(int userId, int reason)
    {
    }

    @Override
    public void onBattleGameOverNotice(ClientProto.GameResult result)
    {
        Timber.tag("BattleGame").i("onBattleGameOverNotice result = %s ", result.getNumber());
        FinishInfo info = new FinishInfo();
        // The protocol result number is passed on unchanged as the result field of the page's
        // onFinish callback.
        int loseResult = result.getNumber();
        info.setResult(loseResult);
        CallJSMethod("onFinish", BaseApplication.getGson().toJson(info));
    }

    @Override
    public void onBattleGameEndNotice(final int result, int reason)
    {
        // Set for every reason, so JS commands stop at once; reasons other than 1 and 2 do nothing
        // more.
        battleEnded = true;
        if (reason == 1)
        {
            gameFinish(result);
        }
        else if (reason == 2)
        {
            showToast(getString(R.string.vs_game_op_exit_game));
            // 对手退出，延时后结束游戏
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    gameFinish(result);
                }
            }, 1200);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void initView()
    {
        // The WebView is built in code and added to webParent, and this must happen before
        // updateViewOnConfigChanged, which returns early while webView is null.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ScreenUtils.setFullScreen(this);
        webView = new WebView(this);
        webParent.addView(webView);
        setCustomDensity(this, getApplication());
        updateViewOnConfigChanged();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // The game page is a local file, so file URLs must be allowed to load the scripts and
        // assets next to it.
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);
        // 播放音频资源需要用户交互：
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webView.setWebViewClient(new WebViewClient()
        {
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url)
            {

                try
                {
                    // Only file URLs are intercepted: a path outside gameBaseDir gets an empty
                    // text/plain response with no body, a known extension is served from disk with
                    // its MIME type, and an unknown extension falls through to the WebView's
                    // default loading.
                    if (url.startsWith("file:///"))
                    {
                        Uri uri = Uri.parse(url);
                        String fileName = uri.getPath();
                        if (!isInGameDir(fileName))
                        {
                            return new WebResourceResponse("text/plain", "UTF-8", null);
                        }
                        String type = SocketConstant.getExtensionName(fileName);

                        String mimetype = PropertiesUtils.readProperty(type);

                        if (mimetype != null)
                        {
                            Timber.tag("shouldInterceptRequest").i("file name %s , mimeType  %s.", type, mimetype);

                            // The stream is handed to the WebView, which reads the file from it; a
                            // FileNotFoundException is caught below and the request falls back to
                            // default loading.
                            FileInputStream fis = new FileInputStream(fileName);

                            return new WebResourceResponse(mimetype, "UTF-8", fis);
                        }
                        else
                        {
                            return super.shouldInterceptRequest(view, url);
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                return super.shouldInterceptRequest(view, url);
            }

            @TargetApi(24)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
            {
                // Returning true blocks every navigation that goes through this overload, so the
                // game cannot move the WebView to another page.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient()
        {

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
            {
                Uri uri = Uri.parse(message);
                String scheme = uri.getScheme();
                if ("js".equals(scheme))
                {
                    String authority = uri.getAuthority();// 得到js后面跟的方法名无参
                    if ("callNative".equals(authority))
                    {
                        String cmd = uri.getQueryParameter("cmd");
                        String param = uri.getQueryParameter("param");
                        Timber.tag("JS->NATIVE").i("JS call Native cmd =  %s , param=   %s.", cmd, param);
                        interpretingData(cmd, param);
                        // This text becomes the return value of the page's prompt() call.
                        result.confirm("JS call Native method succeful ~~~");
                    }
                    // Every js-scheme message is consumed, so no prompt dialog appears even when
                    // the authority is not callNative.
                    return true;
                }
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage)
            {
                // Console output is logged only when CommonHelpers allows logging; if decoding
                // fails, the raw sourceId is kept.
                if (CommonHelpers.isLogable())
                {
                    String url = consoleMessage.sourceId();
                    try
                    {
                        url = URLDecoder.decode(consoleMessage.sourceId(), "UTF-8");
                    } catch (Exception e)
                    {
                    }
                    VLog.d("Console", consoleMessage.message() + " at " + url + " line: " + consoleMessage.lineNumber());
                }
                return super.onConsoleMessage(consoleMessage);
            }
        });
        quitDialog = new CustomDialog.Builder(this).setTitle(getString(R.string.vs_prompt)).setMessage(getString(R.string
                .vs_quick_game))
                .setNegativeButton(getString(R.string.vs_continue_play), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                quitDialog.dismiss();
            }
        }).setPositiveButton(getString(R.string.vs_defeat_exit), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // Forfeit: the listeners are removed first, so no later notice can finish the game
                // a second time, and then a LOSE forced end is sent unless the battle already
                // ended.
                SocketManager.getInstance().removeGameBattleListener();
                SocketManager.getInstance().removeSocketConnectionListener();
                if (!battleEnded)
                {
                    SocketConstant.sendMessage(ClientProtoManager.sendGameEnd(roomId, ClientProto.GameEndReason.FORCE_END,
                            ClientProto.GameResult.LOSE));
                }
                if (requestCode == 1)
                {
                    // Result 2 is passed for a forfeit, the same value onSocketDisconnection uses.
                    SetlementDL.getInstance().notifyObserver(2, roomId);
                }
                else
                {
                    GameSettlementActivity.toGameSettlementActivity(VersusGameWebActivity.this, roomId, gameId, 2,
                            nickName, sex, headUrl, userId, userType);
                }
                finish();
                // Exit code "1" separates a forfeit from the normal exits, which report "0".
                reportGameExit("1");

            }
        }).create();

        // The kick dialog cannot be dismissed by touch or back; its only button closes the whole
        // application through ActivityStack.
        kickDialog = new CustomDialog.Builder(this).setTitle(UIUtils.getString(com.vivo.vs.core.R.string.vs_prompt)).setMessage(UIUtils
                .getString(com.vivo.vs.core.R.string.vs_kick_notice)).setExitButton(UIUtils.getString(com.vivo.vs.core.R.string
                .vs_constant_ok), new View
                .OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (kickDialog != null && kickDialog.isShowing())
                {
                    kickDialog.dismiss();
                }
                ActivityStack.exitApplication();
            }
        }).create();
        kickDialog.setCanceledOnTouchOutside(false);
        kickDialog.setCancelable(false);

        // 设置音量监听
        volumeObserver = new VolumeChangeObserver(getApplicationContext());
        volumeObserver.setVolumeChangeListener(this);

        int initVolume = volumeObserver.getCurrentMusicVolume();
        VLog.d(TAG, "initVolume = " + initVolume);
    }

    public void initData()
    {
        // Stays null when the page load starts; otherwise it holds an unload code: "0" when
        // gameUrl differs from the expected local index file, "1" when there is no network, "2"
        // when gameId is not in GameInfoCache, "3" when there are no extras.
        String reportMsg = null;
        Intent playingIntent = getIntent();
        if (playingIntent.getExtras() != null)
        {
            requestCode = playingIntent.getIntExtra("requestCode", -1);
            roomId = playingIntent.getIntExtra("roomId", 0);
            gameId = playingIntent.getIntExtra("gameId", 0);
            roomKey = playingIntent.getIntExtra("roomKey", 0);
            userType = playingIntent.getIntExtra("userType", 0);
            userId = playingIntent.getIntExtra("userId", 0);
            nickName = playingIntent.getStringExtra("nickName");
            headUrl = playingIntent.getStringExtra("headUrl");
            sex = playingIntent.getStringExtra("sex");
            gameUrl = playingIntent.getStringExtra("gameUrl");
            GameListBean.GameInfo gameInfoBean = GameInfoCache.getInstance().getGameInfo(gameId);
            if (gameInfoBean != null)
            {
                gameVer = gameInfoBean.getGameVer();
                gameValidate = gameInfoBean.getGameValidate();
                if (NetUtils.isNetWorkAvaliable())
                {
                    String url = FileUtils.starGameIndexHtml(gameId, gameVer);
                    // The page loads only if gameUrl is exactly the index file FileUtils builds
                    // for this gameId and gameVer.
                    if (gameUrl.equals(url))
                    {
                        Timber.tag("webView").i(" VersusGameWebActivity webView loadUrl url = %s ", gameUrl);
                        // gameBaseDir must be set before loadUrl, because the request interception
                        // reads it to decide which files to serve.
                        gameBaseDir = resolveBaseDir(gameUrl);
                        webView.loadUrl(gameUrl);
                    }
                    else
                    {
                        reportMsg = "0";
                    }

                }
                else
                {
                    reportMsg = "1";
                }
                // The recent-games list is updated whenever the game info exists, even when the
                // page did not load.
                RecentGameManager.getInstance().updateRecentGame(
                        GameModelFactory.convertToGameRecentBean(gameInfoBean));
            }
            else
            {
                reportMsg = "2";
            }

            reportGameStart(String.valueOf(gameId));

        }
        else
        {
            reportMsg = "3";
        }
        // startTime is set on every path, and both the load duration and the game duration are
        // measured from it.
        startTime = System.currentTimeMillis();
        reportUnloadError(reportMsg);
    }

    private static String resolveBaseDir(String url)
    {
        String path = Uri.parse(url).getPath();
        if (path == null)
        {
            return null;
        }
        File parent = new File(path).getParentFile();
        if (parent == null)
        {
            return null;
        }
        try
        {
            return parent.getCanonicalPath();
        } catch (IOException e)
        {
            return null;
        }
    }

    private boolean isInGameDir(String filePath)
    {
        if (gameBaseDir == null || filePath == null)
        {
            return false;
        }
        try
        {
            // Canonicalizing resolves ".." segments and symlinks before the prefix check, so
            // /sdcard/g/../x ends up outside /sdcard/g.
            String canonical = new File(filePath).getCanonicalPath();
            // The appended separator keeps a sibling such as /sdcard/g2/a.js from matching the
            // base /sdcard/g.
            return canonical.startsWith(gameBaseDir + File.separator);
        } catch (IOException e)
        {
            return false;
        }
    }

    public void CallJSMethod(String cmd, String param)
    {
        Timber.tag("NATIVE->JS").i("Native call JS cmd= %s , param=  %s.", cmd, param);
        // Escape the parameter so it stays inside the single-quoted JS string literal
        String escapedParam = param == null ? null : param.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        String javascript = "GameSDK.nativeCallback('" + cmd + "','" + escapedParam + "')";
        // After releaseResources sets webView to null, every call is dropped without an error.
        if (webView != null)
        {
            // evaluateJavascript exists only from KitKat on, so older devices run the script
            // through a javascript: URL and get no return value.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            {
                webView.loadUrl("javascript:" + javascript);
            }
            else
            {
                webView.evaluateJavascript(javascript, new ValueCallback<String>()
                {
                    @Override
                    public void onReceiveValue(String value)
                    {
                        logReturnData(value);
                    }

                    public void logReturnData(String value)
                    {
                        Timber.tag("CallJSMethod").i("Call JS method succeful , return data is = %s.", value);
                    }
                });
            }
        }
    }

    private void applyStatusBarStyle()
    {
        // The cached value is the result from a battle-end notice; it is replayed with reason 1,
        // which finishes the game at once, and onStop clears it to "".
        String closeType = SocketCache.getInstance().getSocketCache(ClientProto.CmdID.BATTLE_GAME_END_NOTICE.getNumber());
        if (closeType != null && !TextUtils.isEmpty(closeType))
        {
            onBattleGameEndNotice(Integer.valueOf(closeType), 1);
        }
    }

    //上报游戏访问
    private void reportGameStart(String gameId)
    {
        // Sent at once to report that the game started, with game_type 0 as in the other events.
        HashMap<String, String> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("source", GameSource.getInstance().getSource());
        params.put("game_type", String.valueOf(0));
        DataReportUtils.onSingleImmediateEvent(DataReportUtils.VIVO_GAME_START_UP, params);
    }

    public static void toVersusGameWebActivity(Activity activity, String gameUrl, int userId, String nickName, String headUrl,
                                               String sex, int roomId, int roomKey, int gameId, int userType, int requestCode)
    {
        // requestCode goes into the intent apart from the bundle but is read back with the other
        // extras; it is also used as the result request code.
        Bundle bundle = new Bundle();
        bundle.putString("gameUrl", gameUrl);
        bundle.putString("headUrl", headUrl);
        bundle.putString("nickName", nickName);
        bundle.putString("sex", sex);
        bundle.putInt("userId", userId);
        bundle.putInt("gameId", gameId);
        bundle.putInt("roomId", roomId);
        bundle.putInt("userType", userType);
        bundle.putInt("roomKey", roomKey);
        Intent intent = new Intent(activity, VersusGameWebActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("requestCode", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (webView != null)
        {
            webView.onResume();
        }
        // The page gets its resume and audio calls back only if onPause ran before.
        if (pauseState == 1)
        {
            CallJSMethod("onResume", SocketConstant.onGameResume());
            CallJSMethod("onAudio", SocketConstant.playGameAudio(100));
            pauseState = 0;
        }
        volumeObserver.registerReceiver();
        // AudioUtils saves the system volume and mutes only when focus is granted; onStop unmutes.
        if (requestAudioFocus() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
        {
            AudioUtils.getSystemVolumeSize(getApplicationContext(), true);
            AudioUtils.mute(getApplicationContext());
        }
        // pauseState was set back to 0 above, so this gameFinish goes to settlement now instead of
        // waiting again.
        if (gameFinished)
        {
            gameFinish(gameResult);
            SocketManager.getInstance().removeGameBattleListener();
            SocketManager.getInstance().removeSocketConnectionListener();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // The base context is replaced by AudioServiceContext.getContext before the activity uses
        // it.
        super.attachBaseContext(AudioServiceContext.getContext(newBase));
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (webView != null)
        {
            webView.onPause();
        }
        // The page is paused before pauseState changes, so a finish that arrives in the background
        // waits for onResume.
        CallJSMethod("onPause", SocketConstant.onGamePause());
        CallJSMethod("onAudio", SocketConstant.pauseGameAudio());
        pauseState = 1;
        releaseTheAudioFocus(audioFocusListener);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Resources are released only when the activity is finishing; a stop caused by going to
        // the background keeps the WebView.
        if (isFinishing())
        {
            releaseResources();
        }
        // Clears the cached end notice, so a later instance of this screen does not replay it.
        SocketCache.getInstance().setSocketCache(ClientProto.CmdID.BATTLE_GAME_END_NOTICE.getNumber(), "");
        AudioUtils.unmute(getApplicationContext());
    }

    private void releaseResources()
    {
        volumeObserver.unregisterReceiver();
        if (webView != null)
        {
            // An empty page is loaded and the view is detached before destroy, which stops the
            // game content before the WebView is torn down.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webParent.removeView(webView);
            webView.destroy();
            webView = null;
        }
        if (quitDialog != null && quitDialog.isShowing())
        {
            quitDialog.dismiss();
            quitDialog = null;
        }
        if (volumeObserver != null)
        {
            volumeObserver.setVolumeChangeListener(null);
            volumeObserver = null;
        }
        if (audioFocusListener != null)
        {
            audioFocusListener = null;
        }
        if (audioManager != null)
        {
            audioManager = null;
        }
    }

    @Override
    protected void onDestroy()
    {
        // Removes the delayed opponent-exit finish and the slow-loading text, so neither runs
        // after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void showQuitDialog()
    {
        if (quitDialog != null && !quitDialog.isShowing())
        {
            // The density is changed by setSpecialCustomDensity before the dialog appears; nothing
            // happens if the dialog is already showing.
            setSpecialCustomDensity(this, getApplication());
            quitDialog.show();
        }
    }

    private View.OnClickListener backClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            showQuitDialog();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // audioManager exists only after requestAudioFocus runs in the first onResume;
                // until then volume keys are not consumed.
                if (audioManager != null)
                {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager
                            .FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    VLog.i("VolumeSize", "声音大小--->增加");
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (audioManager != null)
                {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager
                            .FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    VLog.i("VolumeSize", "声音大小--->减少");
                    return true;
                }
                break;
            default:
                break;
        }
        // Every other key, back included, returns false here; back is handled in onKeyUp.
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back opens the quit dialog and never finishes the activity directly.
            showQuitDialog();
        }
        return false;
    }

    //监听方向切换
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Rotation changes which side the navigation bar is on, so the padding and the WebView
        // margins are both recomputed.
        applyNonNormalPadding();
        updateViewOnConfigChanged();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode)
    {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Leaving multi-window mode clears any padding that was set before.
        if (!isInMultiWindowMode)
        {
            resetPadding();
        }
    }

    private void applyNonNormalPadding()
    {
        if (rootLayout == null || !CommonUtils.shouldHandleNonNormalUI(this))
        {
            return;
        }
        // The listener runs once and removes itself; for example, a 1600x1600 screen gives 1600 -
        // 1600*9/16 = 700 and 350 px of padding on each side, while any result of 0 or less adds
        // no padding.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                float paddingHorizontal = metrics.widthPixels - metrics.heightPixels * 9 / 16.0F;
                if (paddingHorizontal > 0 && rootLayout != null)
                {
                    rootLayout.setPadding((int) (paddingHorizontal / 2), 0, (int) (paddingHorizontal / 2), 0);
                }
                if (rootLayout != null)
                {
                    rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    private void resetPadding()
    {
        if (rootLayout != null)
        {
            rootLayout.setPadding(0, 0, 0, 0);
        }
    }

    public void updateViewOnConfigChanged()
    {
        if (webView == null)
        {
            return;
        }

        if (!NavigationUtils.needDealNavigationBar(this))
        {
            return;
        }

        int navigationBarHeight = NavigationUtils.getNavigationBarHeight(this);

        int bottomMargin = 0;
        int leftMargin = 0;
        int rightMargin = 0;

        // The margin goes on the side of the navigation bar: bottom for rotations 0 and 180, right
        // for 90, left for 270.
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation)
        {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                bottomMargin = navigationBarHeight;
                break;
            case Surface.ROTATION_90:
                rightMargin = navigationBarHeight;
                break;
            case Surface.ROTATION_270:
                leftMargin = navigationBarHeight;
                break;
            default:
                break;
        }
        // Copying the current params and then setting all four margins replaces any margin left
        // from the previous rotation.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(webView.getLayoutParams());
        layoutParams.setMargins(leftMargin, 0, rightMargin, bottomMargin);
        webView.setLayoutParams(layoutParams);
    }

    /**
     * 开启音效焦点监听
     */
    private int requestAudioFocus()
    {
        // The manager and a listener that ignores changes are created on first use, and both are
        // reused until releaseResources clears them.
        if (audioManager == null)
        {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        if (this.audioFocusListener == null)
        {
            this.audioFocusListener = new AudioManager.OnAudioFocusChangeListener()
            {
                @Override
                public void onAudioFocusChange(int focusChange)
                {
                    // focus changes are not handled
                }
            };
        }
        return audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager
                .AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
    }

    /**
     * 释放音效焦点
     */
    private void releaseTheAudioFocus(AudioManager.OnAudioFocusChangeListener l)
    {
        // Nothing happens before the first focus request or after releaseResources has cleared the
        // listener.
        if (audioManager != null && l != null)
        {
            audioManager.abandonAudioFocus(l);
        }
    }

    /**
     * 监听系统音量
     *
     * @param currentVolume
     */
    @Override
    public void onVolumeChanged(int currentVolume)
    {
        VLog.i("VolumeSize", "onVolumeChanged()--->volume = " + currentVolume);
        // The flag false here differs from the true passed in onResume.
        AudioUtils.getSystemVolumeSize(getApplicationContext(), false);
    }

    public void gameFinish(final int result)
    {
        // Set on both paths, so JS commands stop at once even when the finish has to wait.
        battleEnded = true;
        if (pauseState == 0)
        {
            SocketManager.getInstance().removeGameBattleListener();
            SocketManager.getInstance().removeSocketConnectionListener();
            // requestCode 1 reports the result to SetlementDL; any other value opens the
            // settlement screen with the opponent data.
            if (requestCode == 1)
            {
                SetlementDL.getInstance().notifyObserver(result, roomId);
            }
            else
            {
                GameSettlementActivity.toGameSettlementActivity(this, roomId, gameId, result, nickName, sex, headUrl, userId,
                        userType);
            }
            finish();
            reportGameExit("0");
        }
        else
        {
            // While paused, only the result is saved; onResume sees gameFinished and calls this
            // method again.
            gameResult = result;
            gameFinished = true;
        }
    }

    @Override
    public void dismissLoading()
    {
        // Also removes the pending message 6, so the slow-loading text cannot appear after loading
        // is hidden.
        handler.removeMessages(6);
        showLoading(false);
    }

    @Override
    public void showLoading(boolean isLoading)
    {
        if (isLoading)
        {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    public void updateLoadingText(String message)
    {
        if (tipsText != null)
        {
            tipsText.setText(message);
        }
    }

    private void reportGameVisit()
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("game_id", String.valueOf(gameId));
        // vs_role is "0" when SocketConstant.checkRobot(userType) is true and "1" otherwise; the
        // same rule is used in the later reports.
        params.put("vs_role", SocketConstant.checkRobot(userType) ? "0" : "1");
        params.put("source", String.valueOf(requestCode));
        params.put("game_type", String.valueOf(0));
        DataReportUtils.onSingleDelayEvent(DataReportKey.VS_BATTLE_GAME_WEB_VISIT, params);
    }

    /**
     * Message 6 is the only message it handles: it changes the loading text to the slow-opponent
     * text.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.what == 6)
            {
                updateLoadingText(getResources().getString(R.string.vs_game_opponent_loading_slow_text));
            }

        }
    };

    private void reportLoadDuration()
    {
        // Only the first report counts, whether it comes from the version-1 init path or from
        // hideLoadProgress.
        if (loadBeginReported)
        {
            return;
        }
        loadBeginReported = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("game_id", String.valueOf(gameId));
        params.put("vs_role", SocketConstant.checkRobot(userType) ? "0" : "1");
        params.put("source", String.valueOf(requestCode));
        params.put("load_duration", String.valueOf(loadDuration));
        params.put("game_type", String.valueOf(0));
        DataReportUtils.onSingleDelayEvent(DataReportKey.VS_BATTLE_GAME_BEGIN, params);
    }

    private void reportUnloadError(String msg)
    {
        // A null or empty code means the page started loading, so nothing is sent.
        if (TextUtils.isEmpty(msg))
        {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("game_id", String.valueOf(gameId));
        params.put("source", String.valueOf(requestCode));
        params.put("game_type", String.valueOf(0));
        params.put("err_code", msg);
        DataReportUtils.onSingleDelayEvent(DataReportKey.VS_GAME_UNLOAD_URL, params);
    }

    private void reportGameExit(String err_code)
    {
        // Only the first exit is reported, though quit, gameFinish and the forfeit button can each
        // call this.
        if (exitReported)
        {
            return;
        }
        exitReported = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("game_id", String.valueOf(gameId));
        params.put("vs_role", SocketConstant.checkRobot(userType) ? "0" : "1");
        params.put("err_code", err_code);
        params.put("game_duration", String.valueOf((System.currentTimeMillis() - startTime)));
        params.put("load_duration", String.valueOf(loadDuration));
        params.put("game_type", String.valueOf(0));
        params.put("source", String.valueOf(requestCode));
        String msg = "";
        // Only when loading never completed, a loadProgress entry is added and the log is attached
        // if it then has fewer than 15 entries; for example, init, ready and progress 40 give
        // "[init, ready, loadProgress-40]".
        if (loadDuration == -1L)
        {
            eventLog.add("loadProgress-" + loadProgress);
            if (eventLog.size() < 15)
            {
                msg = eventLog.toString();
            }
        }
        params.put("msg", msg);
        DataReportUtils.onSingleDelayEvent(DataReportKey.VS_GAME_EXIT, params);
        DataReportUtils.onMonitorImmediateEvent(DataReportKey.VS_GAME_EXIT_MINITOR, params);
    }

    @Override
    public boolean showForceExitDialog()
    {

        // Always returns true; the dialog is shown only if it exists and is not already showing.
        if (kickDialog == null || kickDialog.isShowing())
        {
            return true;
        }
        setSpecialCustomDensity(this, getApplication());
        kickDialog.show();
        return true;
    }

    @Override
    public void onSocketConnectionFailed(Context context, ConnectionInfo info, String action, Exception e)
    {

    }

    @Override
    public void onSocketConnectionSuccess(Context context, ConnectionInfo info, String action)
    {

    }

    @Override
    public void onSocketDisconnection(Context context, ConnectionInfo info, String action, Exception e)
    {
        // A dropped socket ends the game with result 2, the same value the forfeit path passes.
        gameFinish(2);
    }
}

/*
 * Turns a tap on a game item into a launch chosen by the item's skip type. Type 1 opens the game's
 * CP page. Type 2 launches a mini game, records it in RecentGameManager and reports a start-up
 * event. Type 3 opens a locally stored game page or the loading screen, depending on
 * SocketConstant.checkGameExists for the cached id and version. launchMiniApp picks between the
 * game-card activity and HybridUtil based on the build type and device support.
 */
package com.vivo.vs.game.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.vivo.hybrid.game.ui.GameActivity;
import com.vivo.vs.core.bean.GameListBean;
import com.vivo.vs.core.bean.cache.GameInfoCache;
import com.vivo.vs.core.bean.cache.GameSource;
import com.vivo.vs.core.socket.SocketConstant;
import com.vivo.vs.core.unite.report.DataReportKey;
import com.vivo.vs.core.unite.report.DataReportUtils;
import com.vivo.vs.core.utils.GlobalConfig;
import com.vivo.vs.core.utils.HybridUtil;
import com.vivo.vs.core.utils.storage.FileUtils;
import com.vivo.vs.core.widget.swipeback.Utils;
import com.vivo.vs.game.bean.game.GameModelFactory;
import com.vivo.vs.game.bean.game.GameRecentBean;
import com.vivo.vs.game.bean.game.IGameItemClick;
import com.vivo.vs.game.bean.game.IGameModuleModel;
import com.vivo.vs.game.module.game.RecentGameManager;
import com.vivo.vs.game.module.gamecp.GameCpActivity;
import com.vivo.vs.game.module.gameloading.GameLoadingActivity;
import com.vivo.vs.game.module.gameweb.SingleGameWebActivity;

import java.util.HashMap;

/**
 * 通用处理逻辑
 */
public final class CommonStartHelper {
    /**
     * 启动
     */
    public static void handleGameModuleClick(Context context, IGameItemClick click, String from) {
        // A null context or click is ignored silently.
        if (context == null || click == null) {
            return;
        }
        // Skip types other than 1, 2 and 3 match no case and do nothing.
        switch (click.getSkipType()) {
            case 1:
                // The skip key must be an integer string; a non-numeric key throws
                // NumberFormatException to the caller.
                GameCpActivity.toGameCpActivity(context, Integer.parseInt(click.getSkipKey()), 0);
                break;
            case 2:
                // The skip key is passed unparsed as the game id, and the launch happens before
                // the recent list is updated.
                launchMiniApp(context, click.getSkipKey(), from);
                // 更新最近玩过内存
                GameRecentBean gameRecentBean = null;
                // Only these two item kinds produce a recent entry. Any other IGameItemClick is
                // still launched but not added to recent games, and its report carries a null
                // game_id.
                if (click instanceof IGameModuleModel) {
                    gameRecentBean = GameModelFactory.convertToGameRecentBean((IGameModuleModel) click);
                } else if (click instanceof GameRecentBean){
                    gameRecentBean = (GameRecentBean) click;
                }
                String gameId = null;
                if (gameRecentBean != null) {
                    gameId = String.valueOf(gameRecentBean.getGameId());
                    RecentGameManager.getInstance().updateRecentGame(gameRecentBean);
                }
                
                // All report values are strings; for example, a report type of 2 is sent as
                // game_type "2".
                HashMap<String, String> otherMap = new HashMap<>();
                otherMap.put("game_id", gameId);
                otherMap.put("source", GameSource.getInstance().getSource());
                otherMap.put("game_type", String.valueOf(click.getReportType()));
                DataReportUtils.onSingleImmediateEvent(DataReportUtils.VIVO_GAME_START_UP, otherMap);
                break;
            case 3:
                // Type 3 also parses the skip key as an int. If no game info is cached for that
                // id, nothing is opened.
                int mGameId = Integer.parseInt(click.getSkipKey());
                GameListBean.GameInfo gameInfo = GameInfoCache.getInstance().getGameInfo(mGameId);

                if (gameInfo != null) {
                    final boolean checkResult = SocketConstant.checkGameExists(mGameId, gameInfo.getGameVer());
                    // The bundle is filled only on the loading path, with gameId and where = 2.
                    Bundle bundle = new Bundle();
                    if (checkResult) {
                        SingleGameWebActivity.toSingleGameWebActivity(context, FileUtils.starGameIndexHtml(mGameId, gameInfo.getGameVer()), mGameId);
                    } else {
                        bundle.putInt("gameId", mGameId);
                        bundle.putInt("where", 2);
                        GameLoadingActivity.toGameLoadingctivity(context, bundle);
                    }
                }
                break;
        }
    }

    /**
     * 统一游戏入口
     */
    public static void launchMiniApp(Context context, String gameId, String from) {
        // In the APK build the hybrid launcher is used directly and nothing is reported here.
        // Otherwise an Activity context first sets the justStartThird flag and goes through
        // Utils.convertActivityFromTranslucent.
        if (GlobalConfig.getInstance().isApk()) {
            HybridUtil.launchMiniApp(gameId, from);
        } else {
            if (context instanceof Activity) {
                GlobalConfig.getInstance().setJustStartThird(true);
                Utils.convertActivityFromTranslucent((Activity) context);
            }

            // The same src value 1 goes to the support check and the launcher, and is reported as
            // the string "1".
            int src = 1;
            if (com.vivo.hybrid.game.cardsdk.HybridUtil.isSupportGameCard(context, src)) {
                GameActivity.launcher(context, gameId, from, src);
            } else {
                HybridUtil.launchMiniApp(gameId, from);
            }

            // LAUNCH_HYBRID_GAME goes through the delayed reporter whichever launcher was chosen,
            // but only outside the APK build.
            HashMap<String, String> extraParams = new HashMap<>();
            extraParams.put("src", "1");
            DataReportUtils.onSingleDelayEvent(DataReportKey.LAUNCH_HYBRID_GAME, extraParams);
        }

    }

}

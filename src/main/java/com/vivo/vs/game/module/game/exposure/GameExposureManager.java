/*
 * Buffers game exposures for the whole app and reports them in batches. Exposures arrive in two
 * ways: as a flat "recent" list, or one item at a time under a ModuleItemKey that groups them by
 * module. Each add cancels the pending report message and reposts it, so a batch goes out only
 * after EXPOSURE_MIN_TIME with no new adds. The report runs on the main thread through the
 * handler, sends one event for the recent list plus one per module, and then empties both buffers;
 * the buffers themselves have no locking.
 */
package com.vivo.vs.game.module.game.exposure;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.vivo.ic.VLog;
import com.vivo.vs.core.unite.report.DataReportKey;
import com.vivo.vs.core.unite.report.DataReportUtils;
import com.vivo.vs.core.widget.recycler.util.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameExposureManager {
    /**
     * Quiet period in milliseconds before a batch is reported.
     */
    public static final int EXPOSURE_MIN_TIME = 1000;
    private static final String TAG = "GameExposureManager";

    /**
     * Zero-length array used only as the monitor for the double-checked creation in getInstance.
     */
    private static final byte[] lock = new byte[0];
    /**
     * volatile so the double-checked read in getInstance sees a fully constructed instance.
     */
    private static volatile GameExposureManager instance;
    /**
     * Lookups depend on ModuleItemKey.equals and hashCode, so keys with the same id, position and
     * type share one list.
     */
    private HashMap<ModuleItemKey, List<ExposureItem>> moduleExposures = new HashMap<>();
    private List<ExposureItem> recentExposures = new ArrayList<>();
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            int what = msg.what;
            switch (what) {
                // Message 1 is the only one handled; the add methods post it.
                case 1:
                    reportExposures();
                    break;
                default:
                    break;
            }
        }
    };

    private GameExposureManager() {
    }

    public static GameExposureManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new GameExposureManager();
                }
            }
        }
        return instance;
    }

    private void reportExposures() {
        try {
            // The recent event is skipped when the list is empty, but each module entry is
            // reported however many items it holds.
            boolean hasRecentData = !ListUtils.isNullOrEmpty(recentExposures);
            if (hasRecentData) {
                HashMap<String, String> map = new HashMap<>();
                String gameArray = toJson(recentExposures);
                map.put("game_array", gameArray);
                DataReportUtils.onTraceDelayEvent(DataReportKey.HOME_RECENT_EXPOSURE, 1, map);
            }


            for (Map.Entry<ModuleItemKey, List<ExposureItem>> entry : moduleExposures.entrySet()) {
                HashMap<String, String> map = new HashMap<>();
                ModuleItemKey key = entry.getKey();
                String gameArray = toJson(entry.getValue());

                map.put("module_id", key.getModuleId());
                map.put("module_postion", key.getModulePos());
                map.put("type", key.getModuleType());
                map.put("game_array", gameArray);
                DataReportUtils.onTraceDelayEvent(DataReportUtils.VIVO_HOME_POSITION_EXPOSURE, 1, map);
            }
        } catch (Exception e) {
            VLog.e(TAG, " report error ", e);
        } finally {
            // Clearing in finally empties both buffers even when building or sending an event
            // throws, so a failed batch is dropped, not retried.
            recentExposures.clear();
            moduleExposures.clear();
        }
    }

    public void addRecentModuleExposure(List<ExposureItem> exposureItems) {
        if (exposureItems == null) {
            return;
        }
        // Removing before resending restarts the delay: adds at 0, 400 and 900 ms give one report
        // at about 1900 ms holding all three.
        handler.removeMessages(1);
        recentExposures.addAll(exposureItems);
        handler.sendEmptyMessageDelayed(1, EXPOSURE_MIN_TIME);
    }

    public void addGameModuleExposure(ModuleItemKey key, ExposureItem gameExposureBean) {
        if (key == null || gameExposureBean == null) {
            return;
        }
        handler.removeMessages(1);
        // The first exposure for a key creates its list; later ones append to it, and duplicates
        // are kept.
        if (moduleExposures.containsKey(key)) {
            moduleExposures.get(key).add(gameExposureBean);
        } else {
            List<ExposureItem> list = new ArrayList<>();
            list.add(gameExposureBean);
            moduleExposures.put(key, list);
        }
        handler.sendEmptyMessageDelayed(1, EXPOSURE_MIN_TIME);
    }

    /**
     * Cancels the pending message and reports what is buffered right away.
     */
    public void destroy() {
        handler.removeMessages(1);
        reportExposures();
    }

    /**
     * Turns each item into an object with "game_id" and "position"; a null list or a JSON error
     * yields an empty string.
     */
    private String toJson(List<ExposureItem> gameList) {
        JSONArray jsonArray = new JSONArray();
        if (gameList == null) {
            return "";
        }

        try {
            for (ExposureItem gameExposureBean : gameList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("game_id", gameExposureBean.getGameId());
                jsonObject.put("position", gameExposureBean.getGamePos());
                jsonArray.put(jsonObject);
            }
            return jsonArray.toString();
        } catch (Exception e) {
            VLog.e(TAG, "convertToJson error ", e);
        }
        return "";
    }

    /**
     * True only when more than half the view's width and more than half its height are on screen.
     */
    public static boolean checkExposureViewDimension(View view) {
        if (view == null) {
            return false;
        }
        int originalWidth = view.getWidth();
        int originalHeight = view.getHeight();
        Rect rect = new Rect();
        boolean visible = view.getGlobalVisibleRect(rect);
        if (visible) {
            int visibleWidth = rect.width();
            int visibleHeight = rect.height();
            // Example: a 200x100 view showing 120x60 gives 0.6 and 0.6, so true; showing 100x60
            // gives exactly 0.5 for width, which is not above 0.5, so false.
            return visibleWidth * 1.0 / originalWidth > 0.5 && visibleHeight * 1.0 / originalHeight > 0.5;
        }
        return false;
    }
}

/*
 * Starts and drives a standalone H5 game page on top of VersusGameWebActivity.
 * toSingleGameWebActivity passes the game URL and id as extras. init sets up the view and data and
 * shows the loading screen, which the game's init command or later progress commands clear.
 * interpretingData answers init here, closes the page on finish or quit, forwards only the
 * orientation and load-progress commands to the parent, and drops every other command.
 */
package com.vivo.vs.game.module.gameweb;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.vivo.vs.core.base.BaseApplication;
import com.vivo.vs.core.socket.SocketConstant;
import com.vivo.vs.game.R;
import com.vivo.vs.game.bean.cpgame.InitInfo;
import com.vivo.vs.game.utils.JsonParser;

import org.json.JSONObject;

/**
 * Runs a downloaded H5 game alone: the game page of VersusGameWebActivity without the battle
 * socket. Commands that talk to an opponent are ignored, and back leaves the game at once.
 */
public class SingleGameWebActivity extends VersusGameWebActivity {

    public static void toSingleGameWebActivity(Context context, String gameUrl, int gameId) {
        Intent intent = new Intent(context, SingleGameWebActivity.class);
        intent.putExtra("gameUrl", gameUrl);
        intent.putExtra("gameId", gameId);
        context.startActivity(intent);
    }

    @Override
    public void bindView() {
        super.bindView();
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void init() {
        initView();
        initData();
        showLoading(true);
    }

    @Override
    public void interpretingData(String cmd, String param) {
        switch (cmd) {
            case "init":
                // Replies with error 0, then resumes the game and sets its audio to 100 before
                // deciding about the loading screen.
                InitInfo info = new InitInfo();
                info.setError(0);
                CallJSMethod("onInit", BaseApplication.getGson().toJson(info));
                CallJSMethod("onResume", SocketConstant.onGameResume());
                CallJSMethod("onAudio", SocketConstant.playGameAudio(100));
                try {
                    // Games of SDK version 1 or older report no load progress.
                    if (JsonParser.getInt(TextUtils.isEmpty(param) ? null : new JSONObject(param), "version") <= 1) {
                        // A version of 1 or less, or a param without a version (read as -1),
                        // clears loading now; newer games keep it until they report progress.
                        dismissLoading();
                    }
                } catch (Exception e) {
                    // Param text that is not valid JSON also clears loading, so the game is not
                    // left behind the loading screen.
                    dismissLoading();
                }
                break;
            case "finish":
            case "quit":
                finish();
                break;
            case "setOrientation":
            case "setLoadProgress":
            case "hideLoadProgress":
                super.interpretingData(cmd, param);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed here on key up and closes the page; any other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return false;
    }
}

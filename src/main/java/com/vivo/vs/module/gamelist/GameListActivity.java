package com.vivo.vs.module.gamelist;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.vivo.vs.R;
import com.vivo.vs.base.BaseMVPActivity;
import com.vivo.vs.bean.GameIdBean;
import com.vivo.vs.bean.GameListBean;
import com.vivo.vs.bean.cache.GameInfoCache;
import com.vivo.vs.bean.cache.GameSource;
import com.vivo.vs.bean.cache.UserInfoCache;
import com.vivo.vs.module.gamecp.GameCpActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.BasePresenter;
import unnamed.GameListAdapter;
import unnamed.GameListPresenter;
import unnamed.GameListView;
import unnamed.LogUtil2;
import unnamed.LoginListener;
import unnamed.LoginManager;
import unnamed.ToastUtil;

/**
 * Lists the games whose ids arrive in the "gameList" extra and opens the CP screen for the tapped
 * one.
 */
public class GameListActivity extends BaseMVPActivity implements GameListView {

    private List<GameListBean.GameInfo> gameInfos;

    @Override
    protected BasePresenter createPresenter() {
        // This only builds the presenter; applyStatusBarStyle does nothing else.
        return applyStatusBarStyle();
    }

    /**
     * Intent extras can carry an ArrayList<Integer>, so only the game ids are passed, not the
     * beans.
     */
    public static void start(Context context, List<GameIdBean> list) {
        Intent intent = new Intent(context, GameListActivity.class);
        ArrayList<Integer> list1 = new ArrayList<>();
        for (GameIdBean gameIdBean : list) {
            list1.add(gameIdBean.getGameId());
        }
        intent.putIntegerArrayListExtra("gameList", list1);
        context.startActivity(intent);
    }

    protected GameListPresenter applyStatusBarStyle() {
        return new GameListPresenter(this, this);
    }

    @Override
    public void initViews() {
        ArrayList<Integer> gameList = getIntent().getIntegerArrayListExtra("gameList");

        ((RelativeLayout) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ListView listView = (ListView) findViewById(R.id.lv_game);
        gameInfos = new ArrayList<>();
        // The list order follows the id order of the extra, and position i in a click maps to
        // gameInfos.get(i).
        for (Integer gameId : gameList) {
            GameListBean.GameInfo gameInfo = GameInfoCache.getInstance().getGameInfo(gameId);
            gameInfos.add(gameInfo);
        }
        listView.setAdapter(new GameListAdapter(this, gameInfos, this));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Taps are ignored silently while no user info is cached; no login is started from
                // here.
                if (!UserInfoCache.getInstance().isHaveUserInfo()) {
                    return;
                }

                // The source is set before launching so the next screen can read where the player
                // came from.
                GameSource.getInstance().setSource("game_list");
                GameCpActivity.launch(GameListActivity.this, gameInfos.get(i).getGameId(), 0);
            }
        });

    }


    /**
     * 判断是否登录
     *
     * @param listener 回调
     * @return true 已经登录 false未登录
     */
    public boolean requireLogin(final LoginListener listener) {
        // A null listener is logged and reported as not logged in, without starting a login.
        if (listener == null) {
            LogUtil2.error(tag, "isLogin loginResult is null ", new Throwable());
            return false;
        }

        // When already logged in, the listener is called synchronously before true is returned.
        // Otherwise false is returned at once and the listener fires later from LoginManager.
        if (UserInfoCache.getInstance().isHaveUserInfo()) {
            listener.onLoginSucceeded();
            return true;
        } else {

            LoginManager.getInstance().setListener(new LoginListener() {

                @Override
                public void onLoginSucceeded() {
                    // The success toast is shown only when a login had to be performed.
                    ToastUtil.show(getResources().getString(R.string.constant_login_succeful));
                    listener.onLoginSucceeded();
                }

                @Override
                public void onLoginFailed(String msg) {
                    listener.onLoginFailed(msg);
                }

            }).setSilent(false).login(GameListActivity.this);

            return false;
        }
    }

    @Override
    public void requireLoginAsync(LoginListener listener) {
        // The boolean result is dropped; callers learn the outcome only through the listener.
        requireLogin(listener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a9;
    }

}

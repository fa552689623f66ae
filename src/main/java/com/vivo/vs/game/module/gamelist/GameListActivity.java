/*
 * Shows a list of game modules passed in through the launching intent, and when a user is cached
 * it starts the tapped one through CommonStartHelper after recording the game source.
 * toGameListActivity packs the list into the intent, and initViews reads it back into gameInfos,
 * which both the adapter and the click handler index. The activity is also passed to the adapter,
 * and it offers login, which delegates to requireLogin: that either reports success at once or
 * runs LoginHelper and relays its outcome.
 */
package com.vivo.vs.game.module.gamelist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.vivo.vs.core.base.ui.BaseActivity;
import com.vivo.vs.core.bean.cache.GameSource;
import com.vivo.vs.core.bean.cache.UserInfoCache;
import com.vivo.vs.core.unite.login.ILoginResult;
import com.vivo.vs.core.unite.login.LoginHelper;
import com.vivo.vs.core.utils.ToastUtil;
import com.vivo.vs.game.R;
import com.vivo.vs.game.bean.game.IGameModuleModel;
import com.vivo.vs.game.module.game.FictitiousAdapter;
import com.vivo.vs.game.utils.CommonStartHelper;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Lists the games that arrive in the "gameList" extra and opens the tapped one.
 */
public class GameListActivity extends BaseActivity implements IGameListView {

    /**
     * Filled once in initViews from the intent extra and shared by the adapter and the item-click
     * handler, so a clicked position and the shown row refer to the same entry.
     */
    private List<IGameModuleModel> gameInfos;

    /**
     * The games travel as Parcelables in the "gameList" extra.
     */
    public static void toGameListActivity(Context context, List<IGameModuleModel> list) {
        Intent intent = new Intent(context, GameListActivity.class);
        // putParcelableArrayListExtra takes an ArrayList of Parcelables, so the list is copied
        // into one, and IGameModuleModel must be Parcelable for this call to accept it.
        intent.putParcelableArrayListExtra("gameList", new ArrayList<>(list));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vs_game_activity_game_list);
        initViews();
    }

    public void initViews() {

        ((RelativeLayout) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ListView listView = (ListView) findViewById(R.id.lv_game);
        // The list order follows the extra, and position i in a click maps to gameInfos.get(i).
        gameInfos = getIntent().getParcelableArrayListExtra("gameList");
        listView.setAdapter(new FictitiousAdapter(this, gameInfos, this));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A tap with no cached user is ignored silently, and the list click starts no
                // login flow.
                if (!UserInfoCache.getInstance().isHaveUserInfo()) {
                    return;
                }
                startGame(gameInfos.get(i));
            }
        });

    }

    private void startGame(IGameModuleModel model) {
        // The source is recorded before the start helper runs, so it is already set while the
        // launch is handled.
        GameSource.getInstance().setSource("game_list");
        CommonStartHelper.handleGameModuleClick(this, model, "vs_4");
    }

    /**
     * 判断是否登录
     *
     * @param listener 回调
     * @return true 已经登录 false未登录
     */
    public boolean requireLogin(final ILoginResult listener) {
        // A null listener is logged with a stack trace and treated as not logged in, and no login
        // is started.
        if (listener == null) {
            Timber.e(new Throwable(), "isLogin loginResult is null ");
            return false;
        }

        // When already logged in, the listener is called synchronously before true is returned.
        // Otherwise false is returned at once and the listener fires later from LoginHelper.
        if (UserInfoCache.getInstance().isHaveUserInfo()) {
            listener.onLoginSucceeded();
            return true;
        } else {

            // The wrapper shows a success toast before forwarding success, and passes failure
            // messages on unchanged.
            LoginHelper.getInstance().setLoginResult(new ILoginResult() {

                @Override
                public void onLoginSucceeded() {
                    ToastUtil.showToast(getResources().getString(R.string.vs_constant_login_succeful));
                    listener.onLoginSucceeded();
                }

                @Override
                public void onLoginFailed(String msg) {
                    listener.onLoginFailed(msg);
                }

            }).setLoginInBack(false).execute(GameListActivity.this);

            return false;
        }
    }

    @Override
    public void login(ILoginResult listener) {
        // The boolean from requireLogin is dropped, so callers learn the outcome only through the
        // listener.
        requireLogin(listener);
    }

}

package com.vivo.vs.module.game.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.vs.R;
import com.vivo.vs.bean.GameIdBean;
import com.vivo.vs.bean.GameModuleBean;
import com.vivo.vs.bean.cache.GameSource;
import com.vivo.vs.module.gamecp.GameCpActivity;
import com.vivo.vs.module.gamelist.GameListActivity;
import com.vivo.vs.view.ListViewForScrollView;

import java.util.HashMap;
import java.util.List;

import unnamed.GameListAdapter;
import unnamed.LoginCallback;
import unnamed.LoginChecker;
import unnamed.StatisticsReporter;

/**
 * Module card that lists its games in a ListView sized for use inside a scroll view. Tapping a row
 * checks login, then opens the game.
 */
public class FictitiousGameView extends RelativeLayout {

    private TextView titleView;
    private TextView descView;
    private TextView moreView;
    private ListViewForScrollView gameListView;

    private Context context;
    private GameModuleBean module;
    private List<GameIdBean> gameIds;
    private LoginChecker listener;

    public FictitiousGameView(Context context) {
        super(context);
        initView(context);
    }

    public FictitiousGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FictitiousGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * gameModuleBean and its game list must not be null. A new adapter is built on every call.
     */
    public void setData(final GameModuleBean gameModuleBean, final LoginChecker listening) {
        module = gameModuleBean;
        listener = listening;
        // The "more" link appears only above four games. For example, 5 games shows it and 4 hides
        // it.
        if (gameModuleBean.getGameList().size() > 4) {
            moreView.setVisibility(VISIBLE);
        } else {
            moreView.setVisibility(GONE);
        }
        gameIds = gameModuleBean.getGameList();
        titleView.setText(gameModuleBean.getTitle());
        descView.setText(gameModuleBean.getDesc());
        GameListAdapter adapter = new GameListAdapter(gameIds, context,listening, gameModuleBean.getModuleId(), String.valueOf(gameModuleBean.getSeqNum()));
        gameListView.setAdapter(adapter);
    }

    /**
     * Layout dh must contain these four ids with these view types, because the casts below assume
     * them.
     */
    private void initView(Context context) {
        this.context = context;
        View view = inflate(context, R.layout.dh, this);
        titleView = (TextView) view.findViewById(R.id.tv_fictitious_game);
        descView = (TextView) view.findViewById(R.id.tv_fictitious_content);
        moreView = (TextView) view.findViewById(R.id.tv_more);
        gameListView = (ListViewForScrollView) view.findViewById(R.id.lv_game);
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // gameIds is read at click time, so the link follows the latest setData.
                GameListActivity.launch(FictitiousGameView.this.getContext(), gameIds);
            }
        });
        gameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no login checker, a tap does nothing: no launch and no report.
                if (listener != null) {
                    final GameIdBean bean = gameIds.get(position);
                    // A null entry in the list ignores the tap.
                    if (bean == null) return;
                    listener.check(new LoginCallback() {
                        @Override
                        public void onLoginSucceeded() {
                            GameSource.getInstance().setSource("home_icon");
                            GameCpActivity.launch(context, bean.getGameId(), 0);
                        }
                    });
                    // The report is sent at tap time, whether or not the login check later
                    // succeeds.
                    HashMap<String, String> ids = new HashMap<>();
                    ids.put("game_id", gameIds.get(position).getGameId() + "");
                    ids.put("position", gameIds.get(position).getSeqNum());
                    ids.put("module_id", module.getModuleId());
                    ids.put("module_postion", module.getSeqNum() + "");
                    // This card always reports type 3. CPView tiles send 1 or 4, and
                    // ImportantGameItem sends 2.
                    ids.put("type", String.valueOf(3));
                    StatisticsReporter.report("002|002|01|070", 2, ids, ids, true);
                }
            }
        });
    }

}

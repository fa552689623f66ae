/*
 * Shows one game module as a card with a title, a description, a more link and one row per game,
 * built from an adapter's views into a plain LinearLayout. setData stores the module and listener,
 * converts the module's game list into models and rebuilds all rows. A tap on a row goes through
 * onItemClick, which reads the stored games and module to notify the listener and send a click
 * report. The adapter is handed this view as its IGameListView; the view's login method succeeds
 * at once when user info is cached and otherwise starts LoginHelper. Every constructor runs
 * initView first, and setData relies on that because it writes to the inflated views.
 */
package com.vivo.vs.game.module.game.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.vs.core.bean.cache.GameSource;
import com.vivo.vs.core.bean.cache.UserInfoCache;
import com.vivo.vs.core.unite.login.ILoginResult;
import com.vivo.vs.core.unite.login.LoginHelper;
import com.vivo.vs.core.unite.report.DataReportUtils;
import com.vivo.vs.game.R;
import com.vivo.vs.game.bean.GameModuleBean;
import com.vivo.vs.game.bean.game.GameModelFactory;
import com.vivo.vs.game.bean.game.IGameModuleModel;
import com.vivo.vs.game.module.game.FictitiousAdapter;
import com.vivo.vs.game.module.game.OnGameItemClickListener;
import com.vivo.vs.game.module.gamelist.GameListActivity;
import com.vivo.vs.game.module.gamelist.IGameListView;

import java.util.HashMap;
import java.util.List;

/**
 * Module card that lists all its games as rows of a vertical layout. Tapping a row hands the game
 * to the listener; a row's open button logs in first when the game needs it.
 */
public class FictitiousGameView extends RelativeLayout implements IGameListView {

    private TextView titleView;
    private TextView descView;
    private TextView moreView;
    private LinearLayout gameListView;

    private Context context;
    /**
     * Kept for the click report in onItemClick, which reads its module id and sequence number.
     */
    private GameModuleBean module;
    /**
     * Model list from the latest setData; row indexes point into it, and the more link passes it
     * to GameListActivity.
     */
    private List<IGameModuleModel> games;
    private OnGameItemClickListener listener;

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
     * gameModuleBean and its game list must be non-null, since size() is called on the list before
     * anything else.
     */
    public void setData(final GameModuleBean gameModuleBean, final OnGameItemClickListener listening) {
        module = gameModuleBean;
        listener = listening;
        // More than four games shows the more link, so a list of 5 shows it and a list of 4 hides
        // it; both branches set visibility because the same card can be filled again with another
        // module.
        if (gameModuleBean.getGameList().size() > 4) {
            moreView.setVisibility(VISIBLE);
        } else {
            moreView.setVisibility(GONE);
        }
        games = GameModelFactory.convertToGameModelList(gameModuleBean.getGameList());
        titleView.setText(gameModuleBean.getTitle());
        descView.setText(gameModuleBean.getDesc());
        // A new adapter for each call, never attached to a list view; it only produces the row
        // views in the loop below.
        FictitiousAdapter adapter = new FictitiousAdapter(context, games, this);
        // Rows from an earlier setData are dropped first, or a second fill would append another
        // full set of rows.
        gameListView.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView asks for a fresh row each time, since a LinearLayout recycles
            // nothing.
            View row = adapter.getView(i, null, gameListView);
            // Copied to a final local so each anonymous listener keeps its own index; with three
            // games the rows pass 0, 1 and 2.
            final int position = i;
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(position);
                }
            });
            gameListView.addView(row);
        }
    }

    @Override
    public void login(final ILoginResult loginResult) {
        // Cached user info counts as logged in, so the callback fires synchronously on the
        // caller's thread.
        if (UserInfoCache.getInstance().isHaveUserInfo()) {
            loginResult.onLoginSucceeded();
        } else {
            // Otherwise loginResult is registered on the LoginHelper singleton with background
            // login turned off, and the flow starts from the context saved in initView.
            LoginHelper.getInstance().setLoginResult(loginResult).setLoginInBack(false).execute(context);
        }
    }

    /**
     * Layout vs_game_view_fictitious must contain these four ids with these view types, because the casts below assume
     * them.
     */
    private void initView(Context context) {
        this.context = context;
        // With this as root the layout is attached under this RelativeLayout and inflate returns
        // this view, so findViewById searches the inflated children.
        View view = inflate(context, R.layout.vs_game_view_fictitious, this);
        titleView = (TextView) view.findViewById(R.id.tv_fictitious_game);
        descView = (TextView) view.findViewById(R.id.tv_fictitious_content);
        moreView = (TextView) view.findViewById(R.id.tv_more);
        gameListView = (LinearLayout) view.findViewById(R.id.lv_game);
        // If setData has not run yet, games is still null when the more link is tapped.
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // games is read at click time, so the link follows the latest setData.
                GameListActivity.toGameListActivity(FictitiousGameView.this.getContext(), games);
            }
        });
    }

    private void onItemClick(int position) {
        // With no listener, a tap does nothing: no launch and no report.
        if (listener != null) {
            // position is the row index captured in setData, and games is replaced in the same
            // call, so the index always matches the list that built the rows.
            final IGameModuleModel bean = games.get(position);
            // Set before the listener call, so the source is already home_icon while the listener
            // runs.
            GameSource.getInstance().setSource("home_icon");
            listener.onGameModuleClick(bean);
            HashMap<String, String> ids = new HashMap<>();
            // String concatenation turns the id into text, as the report map needs.
            ids.put("game_id", games.get(position).getGameID() + "");
            ids.put("position", games.get(position).getSeqNum());
            ids.put("module_id", module.getModuleId());
            ids.put("module_postion", module.getSeqNum() + "");
            // This card always sends type 3; ImportantGameItem sends 2 with the same event.
            ids.put("type", String.valueOf(3));
            // Sent after the listener call, so a listener that throws stops the report.
            DataReportUtils.onTraceImmediateEvent(DataReportUtils.VIVO_HOME_POSITION_CLICK, DataReportUtils.TYPE_JUMP, ids);
        }
    }

}

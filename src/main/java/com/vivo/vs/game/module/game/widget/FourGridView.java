/*
 * Renders a type-5 home module as a card with a title, a description and a four-column
 * RecyclerView grid holding at most the first sixteen of the module's games. setData converts the
 * module's game list to display models, keeps a prefix view of it, and installs a new anonymous
 * adapter that binds each cell's icon and name. A tap on a cell hands the game to the listener and
 * then reports a click event carrying the game and module positions, unless it is filtered as a
 * fast repeat or no listener was given.
 */
package com.vivo.vs.game.module.game.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.vs.core.unite.report.DataReportUtils;
import com.vivo.vs.core.utils.ProhibitFastClickUtils;
import com.vivo.vs.core.utils.image.ImageLoader;
import com.vivo.vs.game.R;
import com.vivo.vs.game.bean.GameModuleBean;
import com.vivo.vs.game.bean.game.GameModelContract;
import com.vivo.vs.game.bean.game.GameModelFactory;
import com.vivo.vs.game.bean.game.IGameModuleModel;
import com.vivo.vs.game.module.game.OnGameItemClickListener;

import java.util.HashMap;
import java.util.List;

/**
 * Module card (type 5) showing the first 16 games of the module in a four by four grid.
 */
public class FourGridView extends RelativeLayout {

    /**
     * Cap on cells; with four columns this fills at most four rows.
     */
    private static final int GRID_COUNT = 16;

    private TextView titleView;
    private TextView descView;
    private RecyclerView gridView;

    public FourGridView(Context context) {
        super(context);
        inflate(context, R.layout.vs_game_view_four_grid, this);
        titleView = findViewById(R.id.tv_title);
        descView = findViewById(R.id.tv_desc);
        gridView = findViewById(R.id.rv_grid);
        // Four columns; nested scrolling is off, so the grid takes no part in nested scrolling
        // with its parent.
        gridView.setLayoutManager(new GridLayoutManager(context, 4));
        gridView.setNestedScrollingEnabled(false);
    }

    public void setData(final GameModuleBean module, final OnGameItemClickListener listener) {
        titleView.setText(module.getTitle());
        descView.setText(module.getDesc());
        List<IGameModuleModel> games = GameModelFactory.convertToGameModelList(module.getGameList());
        // subList is a view of games, not a copy. Math.min keeps a list of 10 games whole and cuts
        // a list of 20 down to 16. An empty list gives an empty grid.
        final List<IGameModuleModel> shown = games.subList(0, Math.min(GRID_COUNT, games.size()));
        // Each call installs a new adapter that replaces the old one, so calling setData again
        // rebinds the grid from scratch.
        gridView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(inflate(getContext(), R.layout.vs_game_item_four_grid, null)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final IGameModuleModel model = shown.get(position);
                ImageLoader.loadImg(getContext(), (ImageView) holder.itemView.findViewById(R.id.iv_icon),
                        model.getImageUrl(GameModelContract.TYPE_FOUR_GRID), R.drawable.vs_game_default_card);
                ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(model.getName());
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The whole click is dropped, report included, when it follows another too
                        // quickly or no listener was given.
                        if (ProhibitFastClickUtils.isFastClick() || listener == null) {
                            return;
                        }
                        listener.onGameModuleClick(model);

                        HashMap<String, String> map = new HashMap<>();
                        map.put("game_id", String.valueOf(model.getGameID()));
                        map.put("position", model.getSeqNum());
                        map.put("module_id", module.getModuleId());
                        map.put("module_postion", String.valueOf(module.getSeqNum()));
                        map.put("type", String.valueOf(module.getType()));
                        DataReportUtils.onTraceImmediateEvent(DataReportUtils.VIVO_HOME_POSITION_CLICK, DataReportUtils.TYPE_JUMP, map);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return shown.size();
            }
        });
    }
}

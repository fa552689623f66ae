/*
 * Shows a list of games as a four-column grid inside a RelativeLayout and turns a tap on one of
 * them into an EventBus event. Each constructor inflates the grid layout, then installs a
 * GameAdapter and a spacing decoration sized from the screen width. setData hands over the list
 * that the adapter reads directly for its count and for each bound cell. A tap reads the position
 * stored as the cell's tag and posts a GameWrap carrying that game's id on the default EventBus.
 */
package com.vivo.vs.accom.module.chat.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vivo.vs.accom.R;
import com.vivo.vs.accom.module.chat.event.GameWrap;
import com.vivo.vs.core.bean.GameListBean;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * @description 游戏列表
 */
public class GameItem extends RelativeLayout {
    RecyclerView recyclerView;

    private Context context;
    /**
     * Shared with the adapter, which reads its size and entries on each call, so it must be set
     * before the grid first lays out because getItemCount dereferences it.
     */
    private List<GameListBean.GameInfo> games;

    public GameItem(Context context) {
        super(context);

        initView(context);
    }

    public GameItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public GameItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View view = inflate(context, R.layout.vs_accom_item_chat_game_grid, this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Four columns, matching the four item widths subtracted in the spacing formula below.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        GameAdapter gameAdapter = new GameAdapter();
        recyclerView.setAdapter(gameAdapter);

        //游戏间间距
        Resources res = getResources();
        // The free horizontal space is split into four gaps: screen width minus two side margins
        // and four fixed item widths. With a 1080 px screen, 24 px margins and 210 px items, (1080
        // − 48 − 840) / 4 = 48 px, which the decoration halves to 24 px per side.
        int space = (res.getDisplayMetrics().widthPixels
                - res.getDimensionPixelSize(R.dimen.vs_base_size_8) * 2
                - res.getDimensionPixelSize(R.dimen.vs_base_size_70) * 4) / 4;
        recyclerView.addItemDecoration(new GameItemDecoration(space));
    }

    public void setData(List<GameListBean.GameInfo> games) {
        this.games = games;
    }

    class GameAdapter extends RecyclerView.Adapter<GameAdapter.GameViewHolder>
            implements OnClickListener {

        @NonNull
        @Override
        public GameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        public class GameViewHolder extends RecyclerView.ViewHolder {
            public GameViewHolder(View itemView) {
                super(itemView);
            }
        }

        @NonNull
        public GameViewHolder createItemView(@NonNull ViewGroup parent, int viewType) {
            // Every cell is a fresh GameListItem, and all cells share this adapter as their click
            // listener.
            GameListItem gameListItem = new GameListItem(context);
            GameViewHolder gameViewHolder = new GameViewHolder(gameListItem);
            gameListItem.setOnClickListener(this);
            return gameViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull GameViewHolder holder, int position) {
            bindItemView(holder, position);
        }

        public void bindItemView(@NonNull GameViewHolder holder, int position) {
            //绑定游戏数据，位置存入tag
            GameListBean.GameInfo g = games.get(position);
            GameListItem gameListItem = (GameListItem) holder.itemView;
            gameListItem.setData(g);
            // The position tag is what onClick later reads to find the tapped game.
            gameListItem.setTag(position);
        }

        @Override
        public int getItemCount() {
            return games.size();
        }

        @Override
        public void onClick(View v) {
            int pos = (int) v.getTag();
            // Uses the position stored at the last bind; the chat screen sends the invitation.
            EventBus.getDefault().post(GameWrap.obtain(games.get(pos).getGameId(), true));
        }
    }
}

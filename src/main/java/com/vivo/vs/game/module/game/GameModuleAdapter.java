/*
 * Feeds a pull-zoom RecyclerView with one header row followed by one row per GameModuleBean, so
 * each adapter position p > 0 maps to gameModuleList index p - 1. getItemViewType returns 1000 for
 * the header and the module's own getType() otherwise. onCreateViewHolder turns that type into a
 * custom view wrapped in a holder, and onBindViewHolder picks the binding by holder class rather
 * than by type. The header holder hands its banner view and header container to the stored
 * PullZoomRecyclerView when it is built, so setRecyclerView must be called before the first header
 * holder is created.
 */
package com.vivo.vs.game.module.game;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vivo.vs.game.R;
import com.vivo.vs.game.bean.Banner;
import com.vivo.vs.game.bean.GameModuleBean;
import com.vivo.vs.game.bean.NoticeBean;
import com.vivo.vs.game.module.game.widget.CPView;
import com.vivo.vs.game.module.game.widget.FictitiousGameView;
import com.vivo.vs.game.module.game.widget.FourGridView;
import com.vivo.vs.game.module.game.widget.HomePageHeadView;
import com.vivo.vs.game.module.game.widget.ImportantGameView;
import com.vivo.vs.game.widget.MineOftenGameView;
import com.vivo.vs.game.widget.pullzoom.PullZoomRecyclerView;
import com.vivo.vs.game.widget.pullzoom.RecyclerListAdapter;

import java.util.List;

public class GameModuleAdapter extends RecyclerListAdapter{
    private Context context;
    private List<GameModuleBean> gameModuleList;
    private OnGameItemClickListener gameItemClickListener;
    private GameModuleBean playedGamesModule;
    private List<Banner> bannerList;
    /**
     * Null until setRecyclerView; both the header holder constructor and each header bind read it.
     */
    private PullZoomRecyclerView recyclerView ;
    private List<NoticeBean> noticeList;

    private MineOftenGameView.IItemClickListener mineOftenItemClickListener;

    public GameModuleAdapter(Context context, List<Banner> bannerList, GameModuleBean playedGamesModule,
                             List<GameModuleBean> gameModuleList, OnGameItemClickListener gameItemClickListener, MineOftenGameView.IItemClickListener mineOftenItemClickListener){
        this.context = context;
        this.gameModuleList = gameModuleList;
        this.gameItemClickListener = gameItemClickListener;
        this.playedGamesModule = playedGamesModule;
        this.bannerList = bannerList;
        this.mineOftenItemClickListener = mineOftenItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerListAdapter.ViewHolder<Object> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 1 and 4 both build a CPView and differ only in the flag given to the holder. Type
        // 3 and any unrecognised type fall back to FictitiousGameView, so an unknown module type
        // still gets a row instead of failing.
        if(viewType == 1000) {
            HomePageHeadView headView = new HomePageHeadView(context);
            return new HomePageHeadViewHolder(headView);
        }
        else if(viewType == 1) {
            CPView cpView = new CPView(context);
            return new CPViewHolder(cpView, false);
        }
        else if(viewType == 4) {
            CPView cpView = new CPView(context);
            return new CPViewHolder(cpView, true);
        }
        else if(viewType == 2) {
            ImportantGameView importantGameView = new ImportantGameView(context);
            return new ImportantGameViewHolder(importantGameView);
        }
        else if(viewType == 3){
            FictitiousGameView fictitiousGameView = new FictitiousGameView(context);
            return new FictitiousGameViewHolder(fictitiousGameView);
        }
        else if(viewType == 5){
            FourGridView fourGridView = new FourGridView(context);
            return new FourGridViewHolder(fourGridView);
        }
        else {
            FictitiousGameView fictitiousGameView = new FictitiousGameView(context);
            return new FictitiousGameViewHolder(fictitiousGameView);
        }
    }

    @Override
    public Object getItem(int position) {
        // Position 0 is the header marker and the rest shift down by one, e.g. position 3 returns
        // gameModuleList.get(2).
        if(position == 0)
            return ITEM_HEADER;

        return gameModuleList.get(position - 1);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header gets the banners, played-games module, listeners, recycler and current
        // noticeList again on every bind, so a later setNoticeList shows up only after position 0
        // is rebound.
        if(position == 0) {
            HomePageHeadView head = (HomePageHeadView) holder.itemView;
            head.setData(bannerList, playedGamesModule, mineOftenItemClickListener, gameItemClickListener);
            head.setRecyclerView(recyclerView);
            head.setNoticeList(noticeList);
        } else {
            GameModuleBean moduleBean = gameModuleList.get(position - 1);
            if (holder instanceof CPViewHolder) {
                CPView cpView = (CPView) holder.itemView;
                // The last argument is true only for type-4 modules, matching the true flag their
                // holder was created with.
                cpView.setData(moduleBean, gameItemClickListener, moduleBean.getType() == 4);
                // swiping is forbidden when the module holds at least two rows of games
                if(moduleBean.getType() != 4 && (moduleBean.getShowCount() * 2 <= moduleBean.getGameList().size())) {
                    cpView.setTag(R.id.vs_game_forbid_swipe, true);
                } else {
                    cpView.setTag(R.id.vs_game_forbid_swipe, false);
                }
            } else if (holder instanceof ImportantGameViewHolder) {
                ImportantGameView important = (ImportantGameView) holder.itemView;
                important.setData(moduleBean, gameItemClickListener);
                // Important-game rows are always tagged to forbid swiping, whatever their game
                // count.
                important.setTag(R.id.vs_game_forbid_swipe, true);
            } else if (holder instanceof FictitiousGameViewHolder) {
                FictitiousGameView fictitious = (FictitiousGameView) holder.itemView;
                fictitious.setData(moduleBean, gameItemClickListener);
            } else if (holder instanceof FourGridViewHolder) {
                FourGridView fourGridView = (FourGridView) holder.itemView;
                fourGridView.setData(moduleBean, gameItemClickListener);
            }
        }
    }

    /**
     * Must run before the header holder is created, because that holder's constructor calls into
     * recyclerView.
     */
    public void setRecyclerView(PullZoomRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Only stores the list; it reaches the header on the next bind of position 0.
     */
    public void setNoticeList(List<NoticeBean> noticeList) {
        this.noticeList = noticeList;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0)
            return 1000;

        GameModuleBean gameModuleBean = gameModuleList.get(position - 1);
        return gameModuleBean.getType();
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty module list still shows the header alone.
        return gameModuleList.size() + 1;
    }

    /**
     * Only holds the CPView; all binding is done in onBindViewHolder, which is why bind has no
     * body here and in the other holders.
     */
    class CPViewHolder extends ViewHolder<Object>{
        public CPViewHolder(View itemView, boolean toAllGames) {
            super(itemView);
        }

        public void bind(Object object, int position) {
        }
    }

    class ImportantGameViewHolder extends ViewHolder<Object>{
        public ImportantGameViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(Object object, int position) {
        }
    }

    class FictitiousGameViewHolder extends ViewHolder<Object>{
        public FictitiousGameViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(Object object, int position) {
        }
    }

    class FourGridViewHolder extends ViewHolder<Object>{
        public FourGridViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(Object object, int position) {
        }
    }

    class HomePageHeadViewHolder extends ViewHolder<Object>{

        HomePageHeadView headView;
        private View bannerView;
        private RelativeLayout headerContainer;

        /**
         * Registers the banner as the zoom target and the header container with the recycler. This
         * dereferences recyclerView, so setRecyclerView must already have been called.
         */
        public HomePageHeadViewHolder(View itemView) {
            super(itemView);
            headView = (HomePageHeadView) itemView;
            bannerView = headView.getBannerView();
            headerContainer = headView.getHeaderContainer();
            recyclerView.setZoomView(bannerView);
            recyclerView.setHeaderContainer(headerContainer);
        }

        public void bind(Object object, int position) {
        }
    }
}

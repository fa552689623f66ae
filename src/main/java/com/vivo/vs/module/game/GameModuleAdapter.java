/*
 * Shows a list of game modules and picks each row's view from the bean's getType value. Type 2
 * uses ImportantGameView, types 1 and 4 use CPView with 4 highlighted, and any other value uses
 * FictitiousGameView. onCreateViewHolder builds the view for that type. onBindViewHolder
 * dispatches on the holder's class to pass the bean and the shared login checker to the view. The
 * adapter holds the caller's list and reads it for every count, type and bind.
 */
package com.vivo.vs.module.game;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.vs.bean.GameModuleBean;
import com.vivo.vs.module.game.widget.CPView;
import com.vivo.vs.module.game.widget.FictitiousGameView;
import com.vivo.vs.module.game.widget.ImportantGameView;

import java.util.List;

import unnamed.LoginChecker;

public class GameModuleAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<GameModuleBean> items;
    private LoginChecker listener;

    public GameModuleAdapter(Context context, List<GameModuleBean> items, LoginChecker listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent,
            int viewType) {
        // viewType comes from the bean's type through getItemViewType; for example, type 4 yields
        // a CPView holder with highlighting on.
        if (viewType == 2) {
            ImportantGameView gameView = new ImportantGameView(context);
            return new ImportantGameViewHolder(gameView);
        } else if (viewType == 1
                || viewType == 4) {
            CPView cpView = new CPView(context);
            boolean highLighted = viewType == 4;
            return new CPViewHolder(cpView, highLighted);
        }
        // Any unmatched type, including unknown values, falls back to FictitiousGameView.
        FictitiousGameView fictitiousGameView = new FictitiousGameView(context);
        return new FictitiousGameViewHolder(fictitiousGameView);
    }

    @Override
    public void onBindViewHolder(
            @NonNull RecyclerView.ViewHolder holder,
            int position) {
        GameModuleBean data = items.get(position);
        // Dispatch is on the holder class rather than the view type, so each view gets the setData
        // form it supports; only CPView takes the highlight flag.
        if (holder instanceof CPViewHolder) {
            CPView itemView = (CPView) holder.itemView;
            boolean highLighted = ((CPViewHolder) holder).highlighted;
            itemView.setData(data, listener, highLighted);
        } else if (holder instanceof ImportantGameViewHolder) {
            ImportantGameView itemView = (ImportantGameView) holder.itemView;
            itemView.setData(data, listener);
        } else if (holder instanceof FictitiousGameViewHolder) {
            FictitiousGameView itemView = (FictitiousGameView) holder.itemView;
            itemView.setData(data, listener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        GameModuleBean data = items.get(position);
        return data.getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ImportantGameViewHolder extends RecyclerView.ViewHolder {
        public ImportantGameViewHolder(View itemView) {
            super(itemView);
        }
    }
    class FictitiousGameViewHolder extends RecyclerView.ViewHolder {
        public FictitiousGameViewHolder(View itemView) {
            super(itemView);
        }
    }
    /**
     * RecyclerView reuses holders only within the same view type, so the flag fixed at creation
     * stays correct when the holder is rebound.
     */
    class CPViewHolder extends RecyclerView.ViewHolder {
        private boolean highlighted;
        public CPViewHolder(View itemView, boolean highLighted) {
            super(itemView);
            this.highlighted = highLighted;

        }
    }
}

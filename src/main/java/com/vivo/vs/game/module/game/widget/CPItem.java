/*
 * Shows one page of games as a two-column grid of CPListItem cards and reports exposures and
 * clicks for them. setData stores the page's games and builds the ModuleItemKey that both click
 * and exposure reports carry; the adapter reads that game list directly, so it must be set before
 * the grid binds. calNewExposureData walks the grid's children, sends each game that has become
 * more than half visible to GameExposureManager, and keeps its index in exposedIndices so it is
 * not sent again while it stays visible. The record is dropped when the window becomes GONE or
 * clearExposureData is called, so the games count again on their next exposure.
 */
package com.vivo.vs.game.module.game.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vivo.vs.core.unite.report.DataReportUtils;
import com.vivo.vs.core.utils.ProhibitFastClickUtils;
import com.vivo.vs.game.R;
import com.vivo.vs.game.bean.game.GameModelFactory;
import com.vivo.vs.game.bean.game.IGameModuleModel;
import com.vivo.vs.game.module.game.OnGameItemClickListener;
import com.vivo.vs.game.module.game.exposure.ExposureItem;
import com.vivo.vs.game.module.game.exposure.GameExposureManager;
import com.vivo.vs.game.module.game.exposure.IExposureView;
import com.vivo.vs.game.module.game.exposure.ModuleItemKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CPItem extends RelativeLayout implements IExposureView {

    private Context context;
    RecyclerView recyclerView;
    private List<IGameModuleModel> games;
    private OnGameItemClickListener listener;
    private String moduleId;
    private String modulePos;
    private String moduleType;
    private int gameCount;
    /**
     * Child indices already reported and still counted as visible; an index leaves this list when
     * its child drops below the visibility threshold.
     */
    private List<Integer> exposedIndices = new ArrayList<>();
    private ModuleItemKey itemKey;

    public CPItem(Context context) {
        super(context);
        init(context);
    }

    public CPItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CPItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View view = inflate(context, R.layout.vs_game_item_cp, this);
        recyclerView = view.findViewById(R.id.rv_cp);
        // Two cards per row; nested scrolling is off so the grid does not take part in its
        // parent's nested scrolling.
        recyclerView.setLayoutManager(new GridLayoutManager(this.context, 2));
        recyclerView.setNestedScrollingEnabled(false);
        CPItemAdapter adapter = new CPItemAdapter();
        recyclerView.setAdapter(adapter);
    }

    class CPItemAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            bindHolder((CPItemViewHolder) viewHolder, i);
        }


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        @NonNull
        public CPItemViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
            CPListItem cpListItem = new CPListItem(context);
            return new CPItemViewHolder(cpListItem);
        }

        public void bindHolder(@NonNull CPItemViewHolder holder, int position) {
            // Reads the list given to setData; the grid must not bind before that call.
            final IGameModuleModel model = games.get(position);
            CPListItem cpListItem = (CPListItem) holder.itemView;
            cpListItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rapid repeat taps are dropped before opening the game or reporting.
                    if (ProhibitFastClickUtils.isFastClick()) {
                        return;
                    }
                    if (listener != null) {
                        listener.onGameModuleClick(model);

                        HashMap<String, String> map = new HashMap<>();
                        map.put("game_id", String.valueOf(model.getGameID()));
                        map.put("position", model.getSeqNum());
                        map.put("module_id", moduleId);
                        map.put("module_postion", modulePos);
                        map.put("type", moduleType);

                        // The click report is sent only when a listener was set, and it goes out
                        // at once instead of being batched like exposures.
                        DataReportUtils.onTraceImmediateEvent(DataReportUtils.VIVO_HOME_POSITION_CLICK, DataReportUtils.TYPE_JUMP, map);
                    }
                }
            });
            cpListItem.setData(model, position);
            cpListItem.setTag(position);
        }

        @Override
        public int getItemCount() {
            return games.size();
        }

        class CPItemViewHolder extends RecyclerView.ViewHolder {

            public CPItemViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * No adapter notification is sent here; the grid picks up the new list when it next binds its
     * children.
     */
    public void setData(List<IGameModuleModel> games, OnGameItemClickListener listener, String moduleId, String modulePos, String moduleType) {
        this.listener = listener;
        this.moduleId = moduleId;
        this.modulePos = modulePos;
        this.moduleType = moduleType;
        this.games = games;
        this.gameCount = this.games.size();
        this.itemKey = new ModuleItemKey(moduleId, modulePos, moduleType);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        switch (visibility) {
            case View.VISIBLE:

                break;
            case View.GONE:
                exposedIndices.clear();
                break;
            default:
                break;
        }
    }

    @Override
    public void calNewExposureData() {
        if (recyclerView == null || itemKey == null) {
            return;
        }
        int childCount = recyclerView.getChildCount();
        // Runs only when every game has a laid-out child, so child i matches games[i]; with 4
        // games but 3 children nothing is reported.
        if (games.size() != childCount) {
            return;
        }
        for (int i = 0; i < childCount; i++) {
            // A boxed Integer makes exposedIndices.remove below use remove(Object), removing the
            // value i instead of the element at position i.
            Integer index = new Integer(i);
            boolean isVisible = GameExposureManager.checkExposureViewDimension(recyclerView.getChildAt(i));
            // Newly visible game: record its index and hand it to the manager under this page's
            // key.
            if (isVisible && !exposedIndices.contains(index)) {
                exposedIndices.add(index);
                ExposureItem exposureBean = GameModelFactory.convertToExposureItem(games.get(i));
                GameExposureManager.getInstance().addGameModuleExposure(itemKey, exposureBean);
            }

            // A game that is no longer visible enough is forgotten, so coming back into view
            // counts as a new exposure.
            if (!isVisible && exposedIndices.contains(index)) {
                exposedIndices.remove(index);
            }
        }
    }

    @Override
    public void clearExposureData() {
        exposedIndices.clear();
    }
}

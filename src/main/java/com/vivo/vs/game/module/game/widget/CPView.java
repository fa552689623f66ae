/*
 * Shows a module of games as horizontally swiped pages, each page a CPItem grid, with a title, a
 * description and a "more" button that opens GameListActivity with every game in the module.
 * setData splits the module's game list into pages through GameIdBean.getCpBean and sets up a new
 * adapter; PagerSnapHelperEx snaps one page into place. Exposure work goes to the snapped page
 * only: calNewExposureData forwards to it, and after a scroll settles on a different page the old
 * page's record is cleared and the new page computes its exposures. snapPosition links these two
 * paths by holding the page last handled.
 */
package com.vivo.vs.game.module.game.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.vs.core.utils.ProhibitFastClickUtils;
import com.vivo.vs.game.R;
import com.vivo.vs.game.bean.GameIdBean;
import com.vivo.vs.game.bean.GameModuleBean;
import com.vivo.vs.game.bean.game.GameModelFactory;
import com.vivo.vs.game.bean.game.IGameModuleModel;
import com.vivo.vs.game.module.game.OnGameItemClickListener;
import com.vivo.vs.game.module.game.exposure.IExposureView;
import com.vivo.vs.game.module.gamelist.GameListActivity;

import java.util.List;

public class CPView extends RelativeLayout implements IExposureView {

    private View rootView;
    private Context context;
    TextView moreButton;
    RecyclerView recyclerView;
    TextView titleView;
    TextView descView;
    private OnGameItemClickListener listener;
    private List<List<IGameModuleModel>> pages;
    private CPViewAdapter adapter;
    private LinearLayoutManager layoutManager;
    private OrientationHelper orientationHelper;
    private PagerSnapHelperEx snapHelper;
    private List<IGameModuleModel> allGames;
    /**
     * Sent as the "type" in reports: 4 when every game is shown, 1 otherwise.
     */
    private int displayMode = 1;
    private GameModuleBean moduleBean;
    /**
     * Adapter position of the page last handled for exposure; -1 until the first one.
     */
    private int snapPosition = -1;

    public CPView(Context context) {
        super(context);
        init(context);
    }

    public CPView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CPView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        rootView = inflate(context, R.layout.vs_game_view_cp, this);
        this.moreButton = findViewById(R.id.tv_more);
        this.recyclerView = findViewById(R.id.recyclerview);
        this.titleView = findViewById(R.id.tv_often_game);
        this.descView = findViewById(R.id.tv_often_content);

        setupRecyclerView();
    }

    public void setData(GameModuleBean data, OnGameItemClickListener listener, boolean toAll) {
        this.listener = listener;
        this.moduleBean = data;
        this.allGames = GameModelFactory.convertToGameModelList(data.getGameList());
        // When showing all, the full list size is passed as the count; otherwise the module's show
        // count is.
        if (toAll) {
            pages = GameIdBean.getCpBean(data.getGameList(), data.getGameList().size());
            displayMode = 4;
        } else {
            pages = GameIdBean.getCpBean(data.getGameList(), data.getShowCount());
            displayMode = 1;
        }
        // A new adapter per call rebinds every page with the new pages and module values.
        adapter = new CPViewAdapter();
        recyclerView.setAdapter(adapter);

        titleView.setText(data.getTitle());
        descView.setText(data.getDesc());

        if (toAll) {
            moreButton.setVisibility(GONE);
        } else {
            // The button appears only when there are more games than are shown, e.g. 10 games with
            // a show count of 6.
            if (data.getGameList().size() > data.getShowCount()) {
                moreButton.setVisibility(VISIBLE);
            } else {
                moreButton.setVisibility(GONE);
            }
        }
    }

    @Override
    public void calNewExposureData() {
        if (snapHelper == null) {
            return;
        }
        // The adapter position is turned into a child index by subtracting the first visible
        // position: snap 5 with first visible 4 gives child 1.
        snapPosition = snapHelper.getTargetSnapPosition();
        int first = layoutManager.findFirstVisibleItemPosition();
        int index = snapPosition - first;
        if (index < 0) {
            index = 0;
        }
        // A negative index is clamped to the first child; an index past the attached children
        // reports nothing.
        if (index >= recyclerView.getChildCount()) {
            return;
        }
        View view = recyclerView.getChildAt(index);
        if (view instanceof IExposureView) {
            ((IExposureView) view).calNewExposureData();
        }
    }

    @Override
    public void clearExposureData() {
        // Clears every attached page, not only the snapped one.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View view = recyclerView.getChildAt(i);
            if (view instanceof IExposureView) {
                ((IExposureView) view).clearExposureData();
            }
        }
    }

    class CPViewAdapter extends RecyclerView.Adapter implements OnClickListener {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindHolder((CPViewViewHolder) viewHolder, i);
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        public CPViewViewHolder createHolder(ViewGroup parent, int viewType) {
            CPItem cpItem = new CPItem(context);
            CPViewViewHolder viewHolder = new CPViewViewHolder(cpItem);
            cpItem.setOnClickListener(this);
            return viewHolder;
        }

        public void bindHolder(CPViewViewHolder holder, int position) {
            List<IGameModuleModel> tmpGames = pages.get(position);
            CPItem cpItem = (CPItem) holder.itemView;
            // Module id, sequence number and displayMode become the page's ModuleItemKey and its
            // report fields.
            cpItem.setData(tmpGames, listener, moduleBean.getModuleId(), String.valueOf(moduleBean.getSeqNum()), String.valueOf(displayMode));
            cpItem.setTag(position);
        }

        @Override
        public int getItemCount() {
            return pages.size();
        }

        @Override
        public void onClick(View v) {

        }

        class CPViewViewHolder extends RecyclerView.ViewHolder {

            public CPViewViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        orientationHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Set by any non-zero scroll delta, so an idle state with no movement before it is
            // ignored.
            boolean scrolled = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (scrolled) {
                        scrolled = false;
                        if (snapHelper == null) {
                            return;
                        }
                        int position = snapHelper.getTargetSnapPosition();
                        int first = layoutManager.findFirstVisibleItemPosition();

                        // The flag is already reset here, so an invalid position ends this settle
                        // without another try.
                        if (position < 0 || first < 0) {
                            return;
                        }

                        // Settling back on the page already handled does nothing, so its exposure
                        // record is kept.
                        if (snapPosition == position) {
                            return;
                        }

                        // The previous page's index may fall outside the attached children; then
                        // its record is not cleared here.
                        int lastIndex = snapPosition - first;
                        int currentIndex = position - first;
                        if (currentIndex < 0 || currentIndex >= recyclerView.getChildCount()) {
                            return;
                        }

                        if (lastIndex >= 0 && lastIndex < recyclerView.getChildCount()) {
                            View view = recyclerView.getChildAt(lastIndex);
                            if (view instanceof IExposureView) {
                                ((IExposureView) view).clearExposureData();
                            }
                        }

                        View view = recyclerView.getChildAt(currentIndex);
                        if (view instanceof IExposureView) {
                            ((IExposureView) view).calNewExposureData();
                        }
                        // Updated only after the new page was found and processed; the early
                        // returns above leave the old value.
                        snapPosition = position;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                if (dx != 0 || dy != 0) {
                    scrolled = true;
                }
            }
        });
        // Attached after the scroll listener; the listener returns early if the helper is still
        // null.
        snapHelper = new PagerSnapHelperEx();
        snapHelper.attachToRecyclerView(recyclerView);

        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ProhibitFastClickUtils.isFastClick()) {
                    return;
                }
                // Passes the full converted list, not only the games on the pages.
                GameListActivity.toGameListActivity(context, allGames);
            }
        });
    }
}

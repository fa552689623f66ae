/*
 * Shows a CP game module as a title, a description, a more link and a horizontal, page-snapping
 * list of CPItem grids. setData takes the module and passes its game list with a count, the whole
 * list's size or the module's show count, to GameIdBean.getCpBean. Each inner list of the result
 * becomes one page and one CPItem. It then installs a new ModuleAdapter that hands each page, the
 * login checker and the report fields to its CPItem. cpType reaches the click report as 4 in the
 * all-games view and 1 otherwise.
 */
package com.vivo.vs.module.game.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vivo.vs.R;
import com.vivo.vs.bean.GameIdBean;
import com.vivo.vs.bean.GameModuleBean;
import com.vivo.vs.module.gamelist.GameListActivity;

import java.util.List;

import unnamed.LoginChecker;

public class CPView extends RelativeLayout {

    @BindView(R.id.tv_more)
    TextView tvMore;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.tv_often_game)
    TextView tvOftenGame;
    @BindView(R.id.tv_often_content)
    TextView tvOftenContent;
    /**
     * Replaced on each setData.
     */
    private ModuleAdapter gameAdapter;

    private Context context;
    private View rootView;
    private LoginChecker listener;
    private GameModuleBean module;
    private List<GameIdBean> gameList;
    /**
     * One inner list per page of the horizontal list.
     */
    private List<List<GameIdBean>>  cpBeans;
    /**
     * Starts at 1 and is set again by every setData.
     */
    private int cpType = 1;

    public CPView(Context context) {
        super(context);
        initView(context);
    }

    public CPView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CPView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Bound before initRecyclerView, which uses recyclerView and tvMore; in the other order
        // both fields would still be null.
        rootView = inflate(context, R.layout.dg, this);
        ButterKnife.bind(rootView);
        initRecyclerView();
    }

    /**
     * gameModuleBean and its game list must be non-null.
     */
    public void setData(GameModuleBean gameModuleBean, LoginChecker listener,boolean cpAll) {
        this.listener = listener;
        module = gameModuleBean;
        this.gameList = gameModuleBean.getGameList();
        if (cpAll){
            //展示全部的数据
            cpBeans = GameIdBean.getCpBean(gameModuleBean.getGameList(),gameModuleBean.getGameList().size());
            cpType = 4;

        }else {
            //展示默认的数据
            cpBeans = GameIdBean.getCpBean(gameModuleBean.getGameList(),gameModuleBean.getShowCount());
            cpType = 1;
        }

        // A new adapter on each call makes the list bind every page again from the new cpBeans.
        gameAdapter = new ModuleAdapter();
        recyclerView.setAdapter(gameAdapter);
        tvOftenGame.setText(gameModuleBean.getTitle());
        tvOftenContent.setText(gameModuleBean.getDesc());
        // Hidden in the all-games view; otherwise shown only when games exceed the show count, so
        // 7 games with a show count of 4 show it and 4 games hide it.
        if (cpAll){
            tvMore.setVisibility(GONE);
        }else {
            if (gameModuleBean.getGameList().size() > gameModuleBean.getShowCount()) {
                tvMore.setVisibility(VISIBLE);
            } else {
                tvMore.setVisibility(GONE);
            }
        }

    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        // Each fling snaps so one page is centered, so each CPItem acts as a page.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        tvMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // gameList is read at tap time, so the link follows the latest setData; before any
                // setData it is null.
                GameListActivity.launch(CPView.this.context, gameList);
            }
        });
    }

    class ModuleAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createItemView is the only source of holders.
            bindItem((CPView.ModuleAdapter.ModuleViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        public CPView.ModuleAdapter.ModuleViewHolder createItemView(ViewGroup parent, int viewType) {
            CPItem itemView = new CPItem(context);
            CPView.ModuleAdapter.ModuleViewHolder holder = new CPView.ModuleAdapter.ModuleViewHolder(itemView);
            itemView.setOnClickListener(this);
            return holder;
        }

        public void bindItem(CPView.ModuleAdapter.ModuleViewHolder holder, int position) {
            // position indexes cpBeans, whose size is the item count.
            List<GameIdBean> moduleBeans = cpBeans.get(position);

            CPItem recyclerView = (CPItem) holder.itemView;

            // The module's sequence number and cpType are turned into text for the report map.
            recyclerView.setData(moduleBeans, listener,module.getModuleId(), String.valueOf(module.getSeqNum()), String.valueOf(cpType));
            recyclerView.setTag(position);

        }


        @Override
        public int getItemCount() {
            // Reads cpBeans, which setData fills before it installs the adapter.
            return cpBeans.size();
        }


        @Override
        public void onClick(View v) {


        }

        class ModuleViewHolder extends RecyclerView.ViewHolder {
            public ModuleViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}

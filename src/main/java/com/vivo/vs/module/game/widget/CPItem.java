/*
 * Shows one page of games as a two-column grid inside CPView's horizontal list. CPView creates
 * each CPItem and calls setData with that page's game ids, the login checker, and the module id,
 * module position and type for reporting; the inner adapter reads these fields whenever it binds.
 * Each cell is a CPListItem. Tapping a cell asks the LoginChecker to check login and launches
 * GameCpActivity for the game once login succeeds. The click is reported right away whether or not
 * login has succeeded.
 */
package com.vivo.vs.module.game.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vivo.vs.R;
import com.vivo.vs.bean.GameIdBean;
import com.vivo.vs.bean.cache.GameSource;
import com.vivo.vs.module.gamecp.GameCpActivity;

import java.util.HashMap;
import java.util.List;

import unnamed.LoginCallback;
import unnamed.LoginChecker;
import unnamed.StatisticsReporter;

public class CPItem extends RelativeLayout {

    @BindView(R.id.rv_cp)
    RecyclerView recyclerView;

    private Context context;

    /**
     * Page of ids from setData; the adapter indexes into it by position, and getItemCount reads
     * its size, so it must be set before the grid asks for its count.
     */
    private List<GameIdBean> gameIds;
    private int gameCount;
    private LoginChecker listener;
    private String moduleId;
    private String modulePosition;
    /**
     * Passed through unchanged as the report's type; CPView sends 1 or 4.
     */
    private String cpType;

    public CPItem(Context context) {
        super(context);
        initView(context);
    }

    public CPItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CPItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        this.context = context;
        View view = inflate(context, R.layout.c5, this);
        // The view passed in is this item after inflate, so binding fills recyclerView through
        // CPItem_ViewBinding, which initView uses on the next line.
        ButterKnife.bind(view);
        // Two columns: a page of four ids fills two rows, and a page of three leaves the last cell
        // empty.
        recyclerView.setLayoutManager(new GridLayoutManager(this.context,2));
        recyclerView.setNestedScrollingEnabled(false);
        // Created once; it reads gameIds, listener and the report fields from this CPItem each
        // time it binds.
        CPItem.CpItemAdapter moduleAdapter = new CPItem.CpItemAdapter();
        recyclerView.setAdapter(moduleAdapter);
    }

    /**
     * Only stores the arguments; datas must be non-null, since its size is taken here.
     */
    public void setData(List<GameIdBean> datas, LoginChecker listener,String moduleId,String modulePosition,String cpType) {
        this.listener = listener;
        this.moduleId = moduleId;
        this.modulePosition = modulePosition;
        this.cpType = cpType;
        this.gameIds = datas;
        gameCount = this.gameIds.size();

    }

    class CpItemAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createItemView is the only source of holders.
            bindItem((CpItemViewHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @NonNull
        public CpItemViewHolder createItemView(@NonNull ViewGroup parent, int viewType) {
            // Each cell is a new CPListItem built with the outer context; the parent argument is
            // not used.
            CPListItem itemView = new CPListItem(context);
            CpItemViewHolder holder = new CpItemViewHolder(itemView);
            itemView.setOnClickListener(this);
            return holder;
        }

        public void bindItem(@NonNull CpItemViewHolder holder, int position) {

            // position runs from 0 to gameIds.size() - 1.
            final GameIdBean bean = gameIds.get(position);
            CPListItem cpListItem = (CPListItem) holder.itemView;
            // Replaced on every bind, also over the listener set in createItemView, so a recycled
            // cell always acts on the bean it now shows.
            cpListItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The launch runs only inside onLoginSucceeded, so nothing opens unless
                        // the checker reports success.
                        listener.check(new LoginCallback() {
                            @Override
                            public void onLoginSucceeded() {
                                // Set first so the source is already home_icon when GameCpActivity
                                // is launched.
                                GameSource.getInstance().setSource("home_icon");
                                GameCpActivity.launch(context, Integer.valueOf(bean.getGameId()), 0);

                            }
                        });
                        // Built after check returns, not inside the callback, so each tap is
                        // reported even while login is pending or when it fails.
                        HashMap<String, String> ids = new HashMap<>();
                        ids.put("game_id", bean.getGameId() + "");
                        ids.put("position", bean.getSeqNum());
                        ids.put("module_id", moduleId);
                        ids.put("module_postion", modulePosition);
                        // cpType arrives as text: 1 for CPView's default view and 4 when all games
                        // are shown.
                        ids.put("type", cpType);
                        StatisticsReporter.report("002|002|01|070", 2, ids, ids, true);
                    }
                }
            });

            cpListItem.setData(bean,position);
            // The tag holds the position as an Integer, which the adapter's onClick casts back to
            // int.
            cpListItem.setTag(position);
        }

        @Override
        public int getItemCount() {
            return gameIds.size();
        }

        @Override
        public void onClick(View v) {
            int position = (int)v.getTag();
            GameIdBean bean = gameIds.get(position);

        }

        class CpItemViewHolder extends RecyclerView.ViewHolder {
            public CpItemViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}

/*
 * Shows one game's ranking list and the user's own rank. start packs the title and gameId into
 * extras and opens the screen for result. initView reads the extras, wires the RecyclerView
 * adapter, the load-more callback and row clicks, loads the game banner from GameInfoCache, and
 * then calls requestRanking. The presenter answers through showRankList, showEmpty, showNetError
 * and showMyRank. totalCount and loadedCount, both set in showRankList, decide whether more
 * entries are requested.
 */
package com.vivo.vs.module.ranking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.vivo.vs.R;
import com.vivo.vs.base.BaseMVPActivity;
import com.vivo.vs.bean.RankItemBean;
import com.vivo.vs.bean.cache.GameInfoCache;
import com.vivo.vs.bean.cache.UserInfoCache;
import com.vivo.vs.bean.requestbean.RequestGameRanking;
import com.vivo.vs.module.otheruser.OtherUserActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageRequestManager;
import unnamed.ImageTransformation;
import unnamed.LogUtil2;
import unnamed.PendingFlag;
import unnamed.RankingPresenter;
import unnamed.RankingView;
import unnamed.RoundedCornersTransform;
import unnamed.StatusBarHelper;

/**
 * 游戏排名界面
 */

public class RankingListActivity extends BaseMVPActivity implements BaseQuickAdapter.e, RankingView {
    @BindView(R.id.ranking_rv)
    RecyclerView rankingRv;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.head_view)
    ImageView headView;
    @BindView(R.id.title_ba)
    RelativeLayout titleBar;
    @BindView(R.id.my_ranking)
    TextView myRanking;
    @BindView(R.id.tv_null_content)
    TextView  tvNullContent;
    /**
     * List handed to the adapter in initView; row clicks read entries from it by position.
     */
    private List<RankItemBean> rankItems;
    private RankAdater adapter;
    /**
     * Read from the extras; it stays 0 when the intent carries none. It is used for the banner
     * lookup and for every ranking request.
     */
    private int gameId;
    /**
     * Sent with every ranking request; nothing in this class assigns these coordinates, so they
     * remain 0.
     */
    private double longitude = 0;
    private double latitude = 0;
    /**
     * Total entry count reported with the latest page; it is compared with loadedCount before
     * asking for more.
     */
    private int totalCount = 0;
    private int loadedCount = 0;


    @Override
    protected int getLayoutId() {
        return R.layout.af;
    }

    @Override
    protected RankingPresenter createPresenter() {
        return new RankingPresenter(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A bottom margin of the navigation bar's height is applied only when a bar exists and
        // gesture navigation is off. This keeps the last rows clear of the on-screen keys. The
        // else branch resets the margin to 0, so this runs again on every resume.
        boolean hasBackKey = StatusBarHelper.hasNavigationBar(this)&&!StatusBarHelper.isGestureNavigation((Context) this);
        LogUtil2.log("NavigationBar","是否存在NavigationBar  " + StatusBarHelper.hasNavigationBar(this)+ "    false 表示使用的是虚拟导航键(NavigationBar)， true 表示使用的是手势  " + StatusBarHelper.isGestureNavigation((Context) this)+"    是否存在导航键  "+hasBackKey);
        if (hasBackKey) {
            int height = StatusBarHelper.getNavigationBarHeight(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                    (rankingRv.getLayoutParams());
            lp.setMargins(0, 0, 0, height);
            rankingRv.setLayoutParams(lp);
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                    (rankingRv.getLayoutParams());
            lp.setMargins(0, 0, 0, 0);
            rankingRv.setLayoutParams(lp);
        }
    }
    @Override
    public void initView() {
        // Any exception during setup is only printed, which can leave the screen partly set up
        // instead of closing it.
        try {
            StatusBarHelper.get(this).applyStyle();
            Intent intent = getIntent();
            // Without extras the title stays unset and gameId keeps 0.
            if (intent.getExtras() != null) {
                String activityTitle = intent.getStringExtra("activity_title");
                tvTitle.setText(activityTitle);
                gameId = intent.getIntExtra("gameId", 0);
            }

            rankItems = new ArrayList<>();
            adapter = new RankAdater(R.layout.cd, rankItems);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            rankingRv.setLayoutManager(linearLayoutManager);
            rankingRv.setAdapter(adapter);
            adapter.a(new BaseQuickAdapter.e() {
                @Override
                public void a() {
                    // More is requested only while fewer entries are loaded than the total. For
                    // example, 20 of 50 loaded asks the presenter for more, while 50 of 50 does
                    // nothing.
                    if (loadedCount < totalCount){
                        ((RankingPresenter) presenter).loadMore(totalCount);
                    }
                }
            });
            adapter.b(true);

            adapter.setOnItemClickListener(new BaseQuickAdapter.c() {
                @Override
                public void a(BaseQuickAdapter adapter, View view, int position) {
                    // An empty list is ignored, and a bad position is caught below, so a tap never
                    // crashes the screen.
                    if (rankItems.size()!=0) {
                        try {
                            RankItemBean bean = rankItems.get(position);
                            //打开对方个人详情界面
                            OtherUserActivity.startWithUserId(RankingListActivity.this, bean.getUserId());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            });
            // The game's banner is looked up by gameId and drawn center-cropped with rounded
            // corners into headView.
            String gameImageUrl = GameInfoCache.getInstance().getGameInfo(gameId).getGameImageLarge();
            ImageRequestManager.with(this)
                    .load(gameImageUrl)
                    .centerCrop()
                    .transform(new ImageTransformation[]{new RoundedCornersTransform(this, 6, 4)})
                    .into(headView);

            requestRanking();
            initEmptyState();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initEmptyState() {
    }

    @OnClick({R.id.iv_back, R.id.tv_title})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                setResult(1);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void showRankList(List<RankItemBean> list, int totalCount) {
        this.totalCount = totalCount;
        setNetErrorVisible(false);
        tvNullContent.setVisibility(View.GONE);
        adapter.a(list);
        loadedCount = adapter.i().size();
        adapter.h();
        if (loadedCount >= this.totalCount) {
            adapter.g();
        }
    }

    @Override
    public void showEmpty() {
        tvNullContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNetError() {
        setNetErrorVisible(true);
    }

    @Override
    public void showMyRank(int myRank) {
        // The rank is also stored in the static PendingFlag.myRank. The value -1 means not ranked
        // and shows the null_ranking text inside the my_ranking2 format. Any other value is shown
        // as a number through my_ranking.
        PendingFlag.myRank = myRank;
        if (PendingFlag.myRank == -1) {//未上榜
            String defaultRank = getString(R.string.null_ranking);
             defaultRank = String.format(getResources().getString(R.string.my_ranking2), defaultRank);
            myRanking.setText(defaultRank);
        } else {
            String rank = String.valueOf(PendingFlag.myRank);
            rank = String.format(getResources().getString(R.string.my_ranking), rank);
            myRanking.setText(rank);
        }
    }

    @Override
    protected void onNetErrorRetry() {
        // A retry repeats the same request as the first load.
        super.onNetErrorRetry();
        requestRanking();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the request from cached user info: the signed-in user is both the requester and the
     * queried user, together with the token, gameId and coordinates.
     */
    public void requestRanking() {
        RequestGameRanking gameRanking = new RequestGameRanking();
        gameRanking.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        gameRanking.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
        gameRanking.setGameId(gameId);
        gameRanking.setQueryUserId(UserInfoCache.getInstance().getUserInfo().getUserId());

        gameRanking.setLongitude(longitude);
        gameRanking.setLatitude(latitude);
        ((RankingPresenter) presenter).loadRanking(gameRanking);
    }


    /**
     * Opens the screen for result with request code 1. The extras keys must match the ones
     * initView reads.
     */
    public static void start(Activity activity, String title, int gameId) {
        Intent intent = new Intent(activity, RankingListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("activity_title", title);
        bundle.putInt("gameId", gameId);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 1);

    }

    @Override
    public void a() {
        if (loadedCount >= totalCount){
            adapter.g();
        } else {
            requestRanking();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(1);
        super.onBackPressed();
    }

    @Override
    public int getPageType() {
        return 1;
    }
}

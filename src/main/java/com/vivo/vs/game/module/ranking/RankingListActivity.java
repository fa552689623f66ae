/*
 * Shows a game's leaderboard, which is requested with the user's coordinates, so a location is
 * needed first. init loads a blurred game header and then either requests at once or, when
 * CoreConstant holds 0,0, goes through checkLocationService. In that check, a disabled location
 * service opens a settings dialog, a missing permission is requested, and a granted permission
 * with no fix starts locating and re-checks 2 seconds later through the handler. Pages arrive
 * through IRankView, where totalCount and loadedCount decide whether more can load. Leaving sets
 * result 1 for the caller, which started this screen with request code 1.
 */
package com.vivo.vs.game.module.ranking;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.vivo.ic.VLog;
import com.vivo.vs.core.base.ui.BaseMVPActivity;
import com.vivo.vs.core.bean.cache.GameInfoCache;
import com.vivo.vs.core.bean.cache.UserInfoCache;
import com.vivo.vs.core.unite.report.DataReportKey;
import com.vivo.vs.core.unite.report.DataReportUtils;
import com.vivo.vs.core.utils.CoreConstant;
import com.vivo.vs.core.utils.LocationUtils;
import com.vivo.vs.core.utils.ProhibitFastClickUtils;
import com.vivo.vs.core.utils.Router;
import com.vivo.vs.core.utils.StatusBarUtils;
import com.vivo.vs.core.widget.customdialog.CustomDialog;
import com.vivo.vs.game.R;
import com.vivo.vs.game.bean.RankItemBean;
import com.vivo.vs.game.bean.requestbean.RequestGameRanking;
import com.vivo.vs.game.utils.GameConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class RankingListActivity extends BaseMVPActivity<RankingPresenter> implements BaseQuickAdapter.RequestLoadMoreListener, IRankView {

    RecyclerView rankRecycler;
    TextView titleText;
    ImageView headImage;
    RelativeLayout titleBar4;
    TextView myRankText;
    Button retryButton;
    /**
     * Shown whenever no usable location is available; addRankings and removeRankings hide it
     * again.
     */
    RelativeLayout locationErrorLayout;
    TextView emptyText;

    private List<RankItemBean> rankItems;
    private RankAdater rankAdapter;

    private int gameId;

    /**
     * totalCount is the server total from the latest page, and loadedCount is the adapter's row
     * count after each append. Paging stops once loadedCount reaches totalCount.
     */
    private int totalCount = 0;
    private int loadedCount = 0;
    /**
     * Registered with the base class in bindView; it handles the granted and denied outcomes of
     * the location permission.
     */
    OnGrantedListener grantedListener2;
    private CustomDialog dialog2;
    /**
     * Created in init and used for the 2-second location re-checks; its pending callbacks are
     * removed in onDestroy.
     */
    private Handler handler;

    @Override
    protected int provideContentViewId() {
        return R.layout.vs_game_activity_ranking;
    }

    @Override
    protected RankingPresenter getPresenter() {
        return new RankingPresenter(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void bindView() {
        rankRecycler = (RecyclerView) findViewById(R.id.ranking_rv);
        titleText = (TextView) findViewById(R.id.tv_title);
        headImage = (ImageView) findViewById(R.id.head_view);
        titleBar4 = (RelativeLayout) findViewById(R.id.title_ba);
        myRankText = (TextView) findViewById(R.id.my_ranking);
        locationErrorLayout = (RelativeLayout) findViewById(R.id.what);
        emptyText = (TextView) findViewById(R.id.tv_null_content);
        retryButton = (Button) findViewById(R.id.btn_retry);
        findViewById(R.id.iv_back).setOnClickListener(backClickListener);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ProhibitFastClickUtils.isFastClick()) {
                    return;
                }
                checkLocationService();
            }
        });
        grantedListener2 = new OnGrantedListener() {
            @Override
            public void onGranted() {
                // handler is only created in init, so the delayed re-check is skipped if it does
                // not exist yet.
                if (handler == null) {
                    return;
                }
                // Waits 2000 ms for a location fix before reading the coordinates, since 0,0 means
                // no location throughout this class.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the work if the activity is closing, so the views of a finishing
                        // screen are not touched.
                        if (isFinishing()){
                            return;
                        }
                        VLog.d(TAG, "有权限了" + CoreConstant.LONGITUDE + "   " + CoreConstant.LATITUDE);
                        if (CoreConstant.LONGITUDE == 0 && CoreConstant.LATITUDE == 0) {
                            locationErrorLayout.setVisibility(View.VISIBLE);
                            showLoading(false);
                        } else {
                            getRanklistList();
                        }
                    }
                }, 2000);

            }

            @Override
            public void onDenied() {
                // A denied permission shows the location error layout and stops the spinner, and
                // no ranking request is sent.
                locationErrorLayout.setVisibility(View.VISIBLE);
                showLoading(false);
            }
        };
        setOnGrantedListener(grantedListener2);


    }

    @Override
    public void init() {
        try {
            //修改状态栏颜色
            StatusBarUtils.with(this).init();
            //获取上一页面传递过来的标题名称和游戏ID
            Intent intent = getIntent();
            if (intent.getExtras() != null) {
                // The title is shown after the ranking label and a dash. A missing gameId extra
                // gives 0; with no extras at all, gameId stays 0 and the title is left unchanged.
                String title = intent.getStringExtra("activity_title");
                titleText.setText(getString(R.string.vs_game_ranking_ranking)+"-" + title);
                gameId = intent.getIntExtra("gameId", 0);
            }
            handler = new Handler();
            rankItems = new ArrayList<RankItemBean>();
            rankAdapter = new RankAdater(R.layout.vs_game_item_ranking, rankItems);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            rankRecycler.setLayoutManager(linearLayoutManager);
            rankRecycler.setAdapter(rankAdapter);
            // The adapter's load-more callback asks the presenter for more through
            // queryFriendsInfo with totalCount, but only while fewer rows are loaded than the
            // server reported.
            rankAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    //加载更多
                    if (loadedCount < totalCount) {
                        presenter.queryFriendsInfo(totalCount);
                    }
                }
            }, rankRecycler);
            rankAdapter.setEnableLoadMore(true);
            rankAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Returns early on an empty list, and the catch covers a position that is no
                    // longer in rankItems. The tapped row's user ID is passed to Router together
                    // with "4".
                    if (rankItems.size()==0){
                        return;
                    }
                    try {
                        RankItemBean rankItemBean = rankItems.get(position);
                        Router.toOtherUserActivity(RankingListActivity.this, rankItemBean.getUserId(), "4");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Loads the game's large image into the header with Glide, blurred with radius 6 and
            // sampling 4. If getGameInfo returns null, this line throws, and the rest of the try,
            // including the location check, is skipped.
            String heandUrl = GameInfoCache.getInstance().getGameInfo(gameId).getGameImageLarge();
            Glide.with(this)
                    .load(heandUrl)
                    .crossFade()
                    .bitmapTransform(new BlurTransformation(this, 6, 4))
                    .into(headImage);
            //如果没经纬度，尝试获取经纬度不进行网络请求
            if (CoreConstant.LONGITUDE == 0 && CoreConstant.LATITUDE == 0) {
                checkLocationService();
            } else {
                getRanklistList();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        // The visit report runs outside the try, so it is sent even if setup failed, with gameId 0
        // when none was passed.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("game_id", String.valueOf(gameId));
        DataReportUtils.onTraceDelayEvent(DataReportKey.RANK_PAGE_VISIT, 1, hashMap);
    }


    /**
     * 判断定位服务是否开启
     */
    public void checkLocationService() {
        //判断定位是否开启
        boolean isLocation = LocationUtils.getInstance(RankingListActivity.this).isLocationEnabled();
        VLog.i("LocationUtils", "是否开启定位" + isLocation);
        // With location on, a missing fine-location permission goes to PermissionRequest. With the
        // permission but no fix, startLocation begins locating and the coordinates are checked
        // 2000 ms later. With a stored fix, the list is requested at once.
        if (isLocation) {
            //判断权限状态
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                PermissionRequest();
            } else {
                if (CoreConstant.LONGITUDE == 0 && CoreConstant.LATITUDE == 0) {
                    LocationUtils.getInstance(RankingListActivity.this).startLocation();
                    if (handler == null) {
                        return;
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing()){
                                return;
                            }
                            VLog.d(TAG, "有权限了" + CoreConstant.LONGITUDE + "   " + CoreConstant.LATITUDE);
                            if (CoreConstant.LONGITUDE == 0 && CoreConstant.LATITUDE == 0) {
                                locationErrorLayout.setVisibility(View.VISIBLE);
                                showLoading(false);
                            } else {
                                getRanklistList();
                            }

                        }
                    }, 2000);
                } else {
                    getRanklistList();
                }
            }
        } else {
            // Location service off: show the error layout, stop the spinner and offer the settings
            // dialog.
            locationErrorLayout.setVisibility(View.VISIBLE);
            showLoading(false);
            showLocationServiceDialog();
        }
    }


    @Override
    public void addRankings(List<RankItemBean> ret, int totalCount) {
        // A page hides every error and empty state. For example, totalCount 45 with a first page
        // of 20 leaves loadedCount at 20, so loading continues; once 45 rows are present,
        // loadMoreEnd stops it.
        locationErrorLayout.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        showNetError(false);
        this.totalCount = totalCount;
        rankAdapter.addData(ret);
        loadedCount = rankAdapter.getData().size();
        rankAdapter.loadMoreComplete();
        if (loadedCount >= this.totalCount) {
            rankAdapter.loadMoreEnd();
        }
    }

    @Override
    public void removeRankings() {
        showLoading(false);
        locationErrorLayout.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);

    }

    @Override
    public void netError() {
        showNetError(true);
    }

    @Override
    public void cleanData() {

    }

    @Override
    public void updateRank(int rank) {
        // The rank is stored in the shared GameConstant.CURRENT_RANK. It is shown only when it is
        // not -1 and both coordinates are non-zero; otherwise the placeholder string is formatted
        // into the second template. For example, rank 12 with a fix shows 12 through
        // vs_game_my_ranking, while a latitude of 0 shows the placeholder.
        GameConstant.CURRENT_RANK = rank;
        if (GameConstant.CURRENT_RANK != -1 && CoreConstant.LATITUDE != 0 && CoreConstant.LONGITUDE != 0) {
            String mRank = String.valueOf(GameConstant.CURRENT_RANK);
            String ranking = String.format(getResources().getString(R.string.vs_game_my_ranking), mRank);
            myRankText.setText(ranking);

        } else {
            String ranking = getString(R.string.vs_game_null_ranking);

            String mRank = String.format(getResources().getString(R.string.vs_game_my_ranking2), ranking);
            myRankText.setText(mRank);
        }
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Result 1 matches onBackPressed, so the caller gets the same result whichever way the
            // screen is left.
            setResult(1);
            finish();
        }
    };


    @Override
    protected void reTryLoad() {
        // After the base retry handling, the list is requested again with the current coordinates.
        super.reTryLoad();
        getRanklistList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops pending 2-second re-checks so they cannot run after the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void getRanklistList() {
        // Shows the spinner, then builds a request with the current user as both requester and
        // queried user, plus the game ID and the coordinates from CoreConstant.
        showLoading(true);
        RequestGameRanking requestGameRanking = new RequestGameRanking();
        requestGameRanking.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        requestGameRanking.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
        requestGameRanking.setGameId(gameId);
        requestGameRanking.setQueryUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        requestGameRanking.setLongitude(CoreConstant.LONGITUDE);
        requestGameRanking.setLatitude(CoreConstant.LATITUDE);
        presenter.getRankingList(requestGameRanking);


    }

    /*
     * 跳转到排行榜页面
     */
    public static void toRankdingListActivity(Activity context, String title, int gameId) {
        // Takes an Activity because it starts the screen for a result with request code 1;
        // "activity_title" and "gameId" are the keys init reads.
        Intent intent = new Intent(context, RankingListActivity.class);
         Bundle params = new Bundle();
        params.putString("activity_title", title);
        params.putInt("gameId", gameId);
        intent.putExtras(params);
        //设置请求码
        context.startActivityForResult(intent,1);

    }

    @Override
    public void onLoadMoreRequested() {
        // When every row is loaded, this only ends the load-more footer; otherwise it sends a new
        // ranking request.
        if (loadedCount >= totalCount) {
            rankAdapter.loadMoreEnd();
        } else {
            getRanklistList();
        }
    }

    @Override
    public int getActivityTag() {
        return 1;
    }

    @Override
    public void onBackPressed() {
        setResult(1);
        super.onBackPressed();
    }


    /**
     * 显示定位服务弹框
     */
    public void showLocationServiceDialog() {
        // The negative button opens the system location settings with request code 3, which
        // onActivityResult uses to re-run checkLocationService. The positive button cancels and
        // leaves the error layout showing.
        dialog2 = new CustomDialog.Builder(this)
                .setTitle(getString(com.vivo.vs.core.R.string.vs_prompt))
                .setMessage(getString(com.vivo.vs.core.R.string.vs_location_service_error))
                .setNegativeButton(getString(com.vivo.vs.core.R.string.vs_go_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 3);
                        dialog2.dismiss();
                    }
                })
                .setPositiveButton(getString(com.vivo.vs.core.R.string.vs_constant_canncel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        locationErrorLayout.setVisibility(View.VISIBLE);
                        showLoading(false);
                        dialog2.dismiss();
                    }
                })
                .create();

        dialog2.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 3, the location settings screen, triggers a fresh check, so returning
        // after enabling location continues the flow.
        if (requestCode == 3) {
            checkLocationService();
        }
    }
}

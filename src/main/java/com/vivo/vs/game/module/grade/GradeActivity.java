/*
 * Shows a game's rank tiers as a scrolling list and scrolls it to a position taken from the
 * player's score. The static launcher packs title, score and game ID into the intent. init reads
 * the score and game ID, gives the adapter an empty list, passes the score to GradePresenter and
 * then requests the tiers. The presenter answers through getGradeSuccess or getGradeFailed, and
 * onDestroy drops the list so that a late success callback does nothing.
 */
package com.vivo.vs.game.module.grade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.vs.core.base.ui.BaseMVPActivity;
import com.vivo.vs.core.bean.RankDetailsBean;
import com.vivo.vs.core.utils.StatusBarUtils;
import com.vivo.vs.game.R;

import java.util.ArrayList;
import java.util.List;

public class GradeActivity extends BaseMVPActivity<GradePresenter> implements IGradeView {


    RecyclerView gradeRecycler;
    RelativeLayout titleBar3;
    TextView titleText;

    LinearLayoutManager layoutManager;

    private List<RankDetailsBean> gradeList;
    private GradeAdapter gradeAdapter;

    private int score;
    private int gameId;

    @Override
    protected int provideContentViewId() {
        return R.layout.vs_game_activity_grade;
    }

    @Override
    protected GradePresenter getPresenter() {
        return new GradePresenter(this, this);
    }

    /*
 * 跳转到段位页面
 */
    public static void toGradeActivity(Context context, String title, int score,int gameId) {
        Intent intent = new Intent(context, GradeActivity.class);
        Bundle params = new Bundle();
        params.putString("activity_title", title);
        params.putInt("score", score);
        params.putInt("gameId", gameId);
        intent.putExtras(params);
        context.startActivity(intent);
    }
    @Override
    public void bindView() {
        gradeRecycler = (RecyclerView) findViewById(R.id.grade_rv);
        titleBar3 = (RelativeLayout) findViewById(R.id.title_ba);
        titleText = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.iv_back).setOnClickListener(backClickListener);
    }

    @Override
    public void init() {
        //状态栏颜色
        StatusBarUtils.with(this).init();
       //获取上一页面传递过来的分数和游戏ID
        Intent intent = getIntent();
        // With no extras at all, both fields stay 0. If extras exist but a key is missing,
        // getIntExtra falls back to 1.
        if (intent.getExtras() != null) {
            score = intent.getIntExtra("score", 1);
            gameId = intent.getIntExtra("gameId", 1);
        }
        titleText.setText(getString(R.string.vs_game_grade_title));

        gradeList = new ArrayList<RankDetailsBean>();
        gradeAdapter = new GradeAdapter(R.layout.vs_game_item_diploma, gradeList);
        layoutManager = new LinearLayoutManager(this);
        gradeRecycler.setLayoutManager(layoutManager);
        gradeRecycler.setAdapter(gradeAdapter);
        // setGradeData must run before getRankDetails, because the presenter's response handler
        // compares each tier against the stored score.
        presenter.setGradeData(score);
        presenter.getRankDetails(gameId);


    }
    /**
     * 自动移动到指定的Item
     */
    public static void MoveToPosition(LinearLayoutManager manager, int n) {
        // Places item n 400 pixels below the top and makes the layout stack from the end. For
        // example, score 3 gives n = 8 - 3 = 5.
        manager.scrollToPositionWithOffset(n,400);
        manager.setStackFromEnd(true);
    }

    @Override
    public void getGradeSuccess(List<RankDetailsBean> list) {
        // gradeList is null once onDestroy has run, so a response that arrives after the screen
        // closes is ignored. Otherwise the presenter's reversed list is appended to the list given
        // to the adapter in init, and the adapter is notified so it redraws.
        if (gradeList!=null){
            gradeList.addAll(list);
            gradeAdapter.notifyDataSetChanged();
            MoveToPosition(layoutManager,8-score);
        }
    }
    @Override
    public void getGradeFailed(String error) {
        showToast(error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gradeList!=null){
            gradeList.clear();
            gradeList= null;
        }
        gradeAdapter = null;
    }


    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    public int getActivityTag() {
        return 1;
    }
}

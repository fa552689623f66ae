/*
 * Shows a scrolling list of grade entries for a score passed in through start. start packs a title
 * and a score into the intent. initViews reads the score, attaches an empty list and adapter to
 * the RecyclerView, asks the GradePresenter to load the list for that score, and scrolls relative
 * to it. The presenter hands results back through showGradeList, which appends them to the shared
 * list. onDestroy clears the list and the adapter, so later results are dropped.
 */
package com.vivo.vs.module.grade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.vivo.vs.R;
import com.vivo.vs.base.BaseMVPActivity;
import com.vivo.vs.bean.GradeBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.BasePresenter;
import unnamed.GradePresenter;
import unnamed.GradeView;
import unnamed.StatusBarHelper;

public class GradeActivity extends BaseMVPActivity implements GradeView {
    @BindView(R.id.grade_rv)
    RecyclerView diplomaRv;
    private GradeAdapter adapter;
    private List<GradeBean> beans;
    private int score;
    @BindView(R.id.title_ba)
    RelativeLayout titleBa;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected BasePresenter createPresenter() {
        // The presenter comes from applyStatusBarStyle, which builds a GradePresenter with this
        // activity as both arguments; initViews later casts presenter back to GradePresenter.
        return applyStatusBarStyle();
    }

    protected GradePresenter applyStatusBarStyle() {
        return new GradePresenter(this, this);
    }

    public static void start(Context context, String activityTitle, int score) {
        Intent intent = new Intent(context, GradeActivity.class);
        Bundle bundle = new Bundle();
        // Only score is read back in initViews; activity_title goes into the extras, but this
        // class never reads it, and the title text comes from a string resource instead.
        bundle.putString("activity_title", activityTitle);
        bundle.putInt("score", score);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        StatusBarHelper.with(this).init();
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            // Score defaults to 1 when extras exist without a "score" entry; with no extras at all
            // it stays 0.
            this.score = intent.getIntExtra("score", 1);
        }
        this.tvTitle.setText(getString(R.string.grade_title));

        this.beans = new ArrayList();
        this.adapter = new GradeAdapter(R.layout.c6, this.beans);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        this.diplomaRv.setLayoutManager(manager);
        this.diplomaRv.setAdapter(this.adapter);
        ((GradePresenter) this.presenter).loadGradeList(this.score);
        // Example: score 3 scrolls to position 5, and score 0 scrolls to position 8.
        scrollToPositionFromEnd(manager, 8 - this.score);
    }

    public static void scrollToPositionFromEnd(LinearLayoutManager mLinearLayoutManager, int position) {
        // Places the item at position 400 pixels from the top edge, then lays items out stacked
        // from the bottom of the list.
        mLinearLayoutManager.scrollToPositionWithOffset(position, 400);
        mLinearLayoutManager.setStackFromEnd(true);
    }

    @Override
    public void showGradeList(List<GradeBean> name) {
        // beans is null only after onDestroy, so results arriving after that are ignored rather
        // than added.
        if (this.beans != null) {
            this.beans.addAll(name);
            this.adapter.notifyDataSetChanged();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.ab;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.beans != null) {
            this.beans.clear();
            this.beans = null;
        }
        this.adapter = null;
    }

    @Override
    public int getStatusBarMode() {
        return 1;
    }

    @OnClick({R.id.iv_back, R.id.tv_title})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                return;
            // The title view is bound to this handler too, but its clicks fall through to here and
            // do nothing.
            default:
                return;
        }
    }
}

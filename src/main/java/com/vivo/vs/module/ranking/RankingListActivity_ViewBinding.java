/*
 * Wires RankingListActivity's annotated fields and click handlers to views in the inflated layout.
 * Construction fills the fields and attaches the listeners, and unbind reverses this once.
 * tv_title fills tvTitle and also gets a click listener, while iv_back only gets a listener; both
 * reach onViewClicked through debouncing listeners. Both views are kept here so that unbind can
 * detach their listeners.
 */
package com.vivo.vs.module.ranking;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vivo.vs.R;
import com.vivo.vs.base.BaseMVPActivity_ViewBinding;

public class RankingListActivity_ViewBinding extends BaseMVPActivity_ViewBinding {
    private RankingListActivity target;

    private View titleView;
    private View backView;

    @UiThread
    public RankingListActivity_ViewBinding( RankingListActivity target, View source) {
        super(target, source);

        this.target = target;

        // Each required lookup fails with an error naming the quoted field or method when the id
        // is missing from the layout.
        target.rankingRv = Utils.findRequiredViewAsType(source, R.id.ranking_rv, "field 'rankingRv'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_title, "field 'tvTitle' and method 'onViewClicked'");
        target.tvTitle = Utils.castView(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
        titleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.headView = Utils.findRequiredViewAsType(source, R.id.head_view, "field 'headView'", ImageView.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_ba, "field 'titleBar'", RelativeLayout.class);
        target.myRanking = Utils.findRequiredViewAsType(source, R.id.my_ranking, "field 'myRanking'", TextView.class);
        target.tvNullContent = Utils.findRequiredViewAsType(source, R.id.tv_null_content, "field 'tvNullContent'", TextView.class);

        // iv_back has no field on the activity, so it is held only in backView for unbind.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });


    }

    @Override
    public void unbind() {
        RankingListActivity target = this.target;
        // target is nulled before anything else, so a second unbind throws instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rankingRv = null;
        target.tvTitle = null;
        target.headView = null;
        target.titleBar = null;
        target.myRanking = null;
        target.tvNullContent = null;


        // Removing the listeners drops their captured reference to the activity; the base unbind
        // runs last.
        titleView.setOnClickListener(null);
        titleView = null;
        backView.setOnClickListener(null);
        backView = null;
        super.unbind();
    }
}

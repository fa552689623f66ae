/*
 * Connects AddFriendsActivity's annotated fields and its onViewClicked handler to views in the
 * inflated layout, and undoes this in unbind. The constructor looks up each view by id, failing if
 * one is absent, and attaches debounced click listeners to the two search bars. It keeps those two
 * views so unbind can detach their listeners after nulling the activity's fields.
 */
package com.vivo.vs.module.friends.addfriends;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vivo.vs.R;
import com.vivo.vs.base.BaseMVPActivity_ViewBinding;
import com.vivo.vs.view.TitleBarView;
import com.vivo.vs.view.refreshlistview.RefreshListView;

public class AddFriendsActivity_ViewBinding extends BaseMVPActivity_ViewBinding {
    private AddFriendsActivity target;

    /**
     * Kept so unbind can remove this view's click listener.
     */
    private View rlSearchFixedView;

    /**
     * rl_search is bound for clicks only and has no field in the activity, so this is the only
     * reference to it.
     */
    private View rlSearchView;

    @UiThread
    public AddFriendsActivity_ViewBinding(final AddFriendsActivity target, View source) {
        super(target, source);
        this.target = target;

        View view;
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TitleBarView.class);
        target.tvMineId = Utils.findRequiredViewAsType(source, R.id.tv_mine_id, "field 'tvMineId'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RefreshListView.class);
        // A single lookup serves both the field and the click handler, so the error message names
        // both if the view is missing.
        view = Utils.findRequiredView(source, R.id.rl_search_fixed, "field 'rlSearchFixed' and method 'onViewClicked'");
        target.rlSearchFixed = Utils.castView(view, R.id.rl_search_fixed, "field 'rlSearchFixed'", RelativeLayout.class);
        rlSearchFixedView = view;
        // DebouncingOnClickListener drops a click that arrives right after another, so a quick
        // double tap opens search only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvNullContent = Utils.findRequiredViewAsType(source, R.id.tv_null_content, "field 'tvNullContent'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_search, "method 'onViewClicked'");
        rlSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        AddFriendsActivity target = this.target;
        // A second unbind fails here, because the first call already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleView = null;
        target.tvMineId = null;
        target.recyclerView = null;
        target.rlSearchFixed = null;
        target.tvNullContent = null;

        rlSearchFixedView.setOnClickListener(null);
        rlSearchFixedView = null;
        rlSearchView.setOnClickListener(null);
        rlSearchView = null;

        super.unbind();
    }
}

/*
 * Assigns RankingItemView's five annotated view fields from source by id, each required and
 * checked for type. unbind sets them back to null and throws if it runs a second time.
 */
package com.vivo.vs.module.friends.friendslist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vivo.vs.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class RankingItemView_ViewBinding implements Unbinder {
    /**
     * Null after unbind; the check in unbind depends on this.
     */
    private RankingItemView target;

    @UiThread
    public RankingItemView_ViewBinding(RankingItemView target, View source) {
        this.target = target;

        // A missing id or mismatched type throws, and the quoted field name appears in the error.
        target.tvRank = Utils.findRequiredViewAsType(source, R.id.tv_rank, "field 'tvRank'", TextView.class);
        target.imHead = Utils.findRequiredViewAsType(source, R.id.im_head, "field 'imHead'", CircleImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvDetials = Utils.findRequiredViewAsType(source, R.id.tv_rank_detials, "field 'tvDetials'", TextView.class);
        target.tvGrade = Utils.findRequiredViewAsType(source, R.id.im_grade, "field 'tvGrade'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RankingItemView target = this.target;
        // The first unbind clears target, so any later call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvRank = null;
        target.imHead = null;
        target.tvName = null;
        target.tvDetials = null;
        target.tvGrade = null;
    }
}

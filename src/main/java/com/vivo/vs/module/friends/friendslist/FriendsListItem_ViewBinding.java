/*
 * Assigns the seven FriendsListItem view fields by id from source, writing the same fields that
 * FriendsListItem.init fills with findViewById. unbind sets them back to null and drops the
 * target, and a second call throws.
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

public class FriendsListItem_ViewBinding implements Unbinder {
    /**
     * Null after unbind; the check in unbind relies on this.
     */
    private FriendsListItem target;

    @UiThread
    public FriendsListItem_ViewBinding(FriendsListItem target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a wrong view type makes ButterKnife throw, and
        // the quoted field name appears in that message.
        target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.ivSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'ivSex'", ImageView.class);
        target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
        target.tvRefuse = Utils.findRequiredViewAsType(source, R.id.tv_refuse, "field 'tvRefuse'", TextView.class);
        target.tvSynopsis = Utils.findRequiredViewAsType(source, R.id.tv_synopsis, "field 'tvSynopsis'", TextView.class);
        target.tvOnlineState = Utils.findRequiredViewAsType(source, R.id.tv_online_state, "field 'tvOnlineState'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FriendsListItem target = this.target;
        // Guards against a second unbind, since target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivHead = null;
        target.tvName = null;
        target.ivSex = null;
        target.tvState = null;
        target.tvRefuse = null;
        target.tvSynopsis = null;
        target.tvOnlineState = null;
    }
}

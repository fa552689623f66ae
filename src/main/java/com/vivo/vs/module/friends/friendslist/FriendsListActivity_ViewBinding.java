/*
 * Binds FriendsListActivity's five view fields by id from source, after the base class binding has
 * handled its own fields. Each lookup is required and checked for type. unbind clears the fields
 * and then hands over to the base unbind.
 */
package com.vivo.vs.module.friends.friendslist;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.vivo.vs.R;
import com.vivo.vs.base.BaseMVPActivity_ViewBinding;
import com.vivo.vs.view.refreshlistview.RefreshListView;

public class FriendsListActivity_ViewBinding extends BaseMVPActivity_ViewBinding {
    /**
     * Held until unbind; null marks the bindings as cleared.
     */
    private FriendsListActivity target;

    @UiThread
    public FriendsListActivity_ViewBinding(FriendsListActivity target, View source) {
        super(target, source);
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, and the
        // description string is used in that error.
        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", RelativeLayout.class);
        target.ivAddFriends = Utils.findRequiredViewAsType(source, R.id.iv_add_friends, "field 'ivAddFriends'", ImageView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.rv_friends_list, "field 'listView'", RefreshListView.class);
        target.tvNullContent = Utils.findRequiredViewAsType(source, R.id.tv_null_content, "field 'tvNullContent'", TextView.class);
        target.newsFriendNum = Utils.findRequiredViewAsType(source, R.id.news_friend_num, "field 'newsFriendNum'", TextView.class);
    }

    @Override
    public void unbind() {
        FriendsListActivity target = this.target;
        // A second unbind throws instead of silently running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.back = null;
        target.ivAddFriends = null;
        target.listView = null;
        target.tvNullContent = null;
        target.newsFriendNum = null;
        // Runs after this class's fields are cleared, so the base class clears its own fields
        // last.
        super.unbind();
    }
}

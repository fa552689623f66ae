/*
 * Fills GameListItem's ivIcon and tvName from the source view by id, failing at bind time if
 * either id is missing or has the wrong type, and clears both on unbind.
 */
package com.vivo.vs.module.accompany.chat.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vivo.vs.R;

public class GameListItem_ViewBinding implements Unbinder {
    private GameListItem target;

    @UiThread
    public GameListItem_ViewBinding(GameListItem target, View source) {
        this.target = target;

        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GameListItem target = this.target;
        // Only one unbind is allowed: the first sets target to null, so any later call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivIcon = null;
        target.tvName = null;
    }
}

/*
 * Connects OtherUserActivity to its layout. The constructor looks up each view by id, casts it
 * into the matching activity field, and routes clicks on the back, avatar, add-friend and reply
 * views to onViewClicked through DebouncingOnClickListener. The clickable views are also kept in
 * fields so unbind can detach them. unbind may run only once: it clears the activity's view fields
 * and the listeners, then calls the base binding's unbind.
 */
package com.vivo.vs.module.otheruser;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vivo.vs.R;
import com.vivo.vs.base.BaseMVPActivity_ViewBinding;
import com.vivo.vs.module.game.widget.OftenGameView;

public class OtherUserActivity_ViewBinding extends BaseMVPActivity_ViewBinding
{
    /**
     * Non-null from construction until unbind, which uses null here to detect a second call.
     */
    private OtherUserActivity target;

    private View headClickView;
    private View addFriendView;
    private View replyDynamicView;
    private View backView;

    @UiThread
    public OtherUserActivity_ViewBinding(OtherUserActivity target, View view)
    {
        super(target, view);
        this.target = target;
        // The findRequired calls throw an exception naming the described field when the id is
        // missing from the bound view, so every one of these views must exist there.
        target.ivMineBg = Utils.findRequiredViewAsType(view, R.id.iv_mine_bg, "field 'ivMineBg'", ImageView.class);
        View headClickView = Utils.findRequiredView(view, R.id.iv_head, "field 'ivHead' and method 'onViewClicked'");
        target.ivHead = Utils.castView(headClickView, R.id.iv_head, "field 'ivHead'", ImageView.class);
        this.headClickView = headClickView;
        // DebouncingOnClickListener ignores further clicks on any debounced view until a re-enable
        // posted by the accepted click has run, which filters out double taps.
        headClickView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onViewClicked(clickedView);
            }
        });
        target.tvName = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvId = Utils.findRequiredViewAsType(view, R.id.tv_id, "field 'tvId'", TextView.class);
        target.tvRegion = Utils.findRequiredViewAsType(view, R.id.tv_region, "field 'tvRegion'", TextView.class);
        target.tvAge = Utils.findRequiredViewAsType(view, R.id.tv_age, "field 'tvAge'", TextView.class);
        target.tvConstellation = Utils.findRequiredViewAsType(view, R.id.tv_constellation, "field 'tvConstellation'", TextView.class);
        target.ivSex = Utils.findRequiredViewAsType(view, R.id.iv_sex, "field 'ivSex'", ImageView.class);
        target.tvSex = Utils.findRequiredViewAsType(view, R.id.tv_sex, "field 'tvSex'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(view, R.id.tv_content, "field 'tvContent'", TextView.class);
        target.oftenGame = Utils.findRequiredViewAsType(view, R.id.often_game, "field 'oftenGame'", OftenGameView.class);
        View addFriendView = Utils.findRequiredView(view, R.id.tv_add_friend, "field 'tvAddFriend' and method 'onViewClicked'");
        target.tvAddFriend = Utils.castView(addFriendView, R.id.tv_add_friend, "field 'tvAddFriend'", TextView.class);
        this.addFriendView = addFriendView;
        addFriendView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onViewClicked(clickedView);
            }
        });
        View replyDynamicView = Utils.findRequiredView(view, R.id.tv_reply_dynamic, "field 'tvReplyDynamic' and method 'onViewClicked'");
        target.tvReplyDynamic = Utils.castView(replyDynamicView, R.id.tv_reply_dynamic, "field 'tvReplyDynamic'", TextView.class);
        this.replyDynamicView = replyDynamicView;
        replyDynamicView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onViewClicked(clickedView);
            }
        });
        // The back button has no activity field; it is only wired for clicks.
        View backView = Utils.findRequiredView(view, R.id.iv_back, "method 'onViewClicked'");
        this.backView = backView;
        backView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind()
    {
        OtherUserActivity target = this.target;
        // Clearing target first makes any second unbind throw instead of touching released views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivMineBg = null;
        target.ivHead = null;
        target.tvName = null;
        target.tvId = null;
        target.tvRegion = null;
        target.tvAge = null;
        target.tvConstellation = null;
        target.ivSex = null;
        target.tvSex = null;
        target.tvContent = null;
        target.oftenGame = null;
        target.tvAddFriend = null;
        target.tvReplyDynamic = null;

        // Each listener holds the activity, so it is detached from its view before the view
        // reference is dropped.
        this.headClickView.setOnClickListener(null);
        this.headClickView = null;
        this.addFriendView.setOnClickListener(null);
        this.addFriendView = null;
        this.replyDynamicView.setOnClickListener(null);
        this.replyDynamicView = null;
        this.backView.setOnClickListener(null);
        this.backView = null;

        super.unbind();
    }
}

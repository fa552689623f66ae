/*
 * Binds one ranking entry to a list row. The rank number comes from the row position, and the text
 * fields and avatar come from the item. RankIconHelper picks the grade icon, avatar border color
 * and highlight background from the item's rank. Only the row whose user id matches the cached
 * signed-in user gets a background.
 */
package com.vivo.vs.module.ranking;

import android.support.annotation.Nullable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vivo.vs.R;
import com.vivo.vs.bean.RankItemBean;
import com.vivo.vs.bean.cache.UserInfoCache;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import unnamed.ImageLoader;
import unnamed.RankIconHelper;

public class RankAdater extends BaseQuickAdapter<RankItemBean,BaseViewHolder> {



    public RankAdater(int layoutResId, @Nullable List<RankItemBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void a(BaseViewHolder helper, RankItemBean item) {
        TextView textView = helper.a(R.id.tv_rank);
        // Position 999 shows rank 1000 and is the only position given size 16; every other row
        // uses 17.
        if (helper.getLayoutPosition() ==999) {
            textView.setTextSize(16);
        } else {
            textView.setTextSize(17);

        }
            // The rank is the position plus one, so the first row shows 1, whatever the item
            // itself holds.
            textView.setText(String.valueOf(helper.getLayoutPosition()+1));
        helper.a(R.id.tv_rank_detials, item.getNickMessage());
        CircleImageView circleImageView = helper.a(R.id.im_head);
        ImageLoader.loadCircleHead(f, circleImageView, item.getHeadUrl());
        helper.a(R.id.tv_name, item.getNickName());
        helper.a(R.id.im_grade, RankIconHelper.getIcon(item.getRank()));
        int color =RankIconHelper.getColor(item.getRank());
        circleImageView.setBorderColor(f.getResources().getColor(color));
        LinearLayout linearLayout  = helper.a(R.id.le_bg);
        if(item.getUserId()==UserInfoCache.getInstance().getUserInfo().getUserId()){
            linearLayout.setBackgroundResource( RankIconHelper.getBackground(item.getRank()));
        } else {
            // Resource 0 clears the background, so a recycled row that last showed the user's
            // highlight does not keep it.
            linearLayout.setBackgroundResource(0);
        }

    }
}

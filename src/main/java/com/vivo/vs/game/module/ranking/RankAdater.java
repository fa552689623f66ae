/*
 * Binds one leaderboard row. The rank number comes from the row's layout position, while the name,
 * detail text, avatar border colour and rank icon come from the item. The current user's row also
 * gets a rank-specific background.
 */
package com.vivo.vs.game.module.ranking;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vivo.vs.core.bean.cache.UserInfoCache;
import com.vivo.vs.core.utils.DisplayUtils;
import com.vivo.vs.core.utils.image.ImageLoader;
import com.vivo.vs.game.R;
import com.vivo.vs.game.bean.RankItemBean;
import com.vivo.vs.game.utils.GradeUtils;

import java.util.List;

public class RankAdater extends BaseQuickAdapter<RankItemBean, BaseViewHolder> {

    public RankAdater(int layoutResId, @Nullable List<RankItemBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RankItemBean item) {

        TextView tvRank = helper.getView(R.id.tv_rank);
        // Position 999 is displayed as 1000, so that row alone gets text size 16 instead of 17.
        if (helper.getLayoutPosition() == 999) {
            tvRank.setTextSize(16);
        } else {

            tvRank.setTextSize(17);
        }
        tvRank.setText(String.valueOf(helper.getLayoutPosition() + 1));

        // 段位
        String rankDetail = item.getNickMessage();
        //动态状态
        helper.setText(R.id.tv_rank_detials, rankDetail);
        ImageView headImg = helper.getView(R.id.im_head);
        // The avatar border is 2 dp wide and coloured by the item's rank through GradeUtils.
        int colorId = GradeUtils.getRankColorId(item.getRank());
        ImageLoader.loadHeadWithBorder(mContext, headImg, item.getHeadUrl(), DisplayUtils.dp2px(mContext,2),mContext.getResources().getColor(colorId));
        //用户名
        helper.setText(R.id.tv_name, item.getNickName());
        //段位图标
        helper.setImageResource(R.id.im_grade, GradeUtils.getRankImageId(item.getRank()));
        LinearLayout linearLayout = helper.getView(R.id.le_bg);
        // Resetting the background to 0 on other rows matters because views are recycled; without
        // it, the user's highlight would reappear on other players' rows.
        if (item.getUserId() == UserInfoCache.getInstance().getUserInfo().getUserId()) {
            linearLayout.setBackgroundResource(GradeUtils.getRankImageId2(item.getRank()));
        } else {
            linearLayout.setBackgroundResource(0);

        }

    }
}

/*
 * Binds one rank tier per row. The icons and colour are looked up from the tier's rank number
 * through GradeUtils. Tiers the presenter flagged with setShow(true) are drawn at 30% opacity with
 * white threshold text, and the others at full opacity in the tier colour.
 */
package com.vivo.vs.game.module.grade;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vivo.vs.core.bean.RankDetailsBean;
import com.vivo.vs.core.utils.ImageUtils;
import com.vivo.vs.game.R;
import com.vivo.vs.game.utils.GradeUtils;

import java.util.List;

public class GradeAdapter extends BaseQuickAdapter<RankDetailsBean, BaseViewHolder> {

    public GradeAdapter(int layoutResId, @Nullable List<RankDetailsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RankDetailsBean item) {
        int grandImage, headImage, grandColorId;
        // All three lookups use the same rank number, so a row's head image, tier icon and text
        // colour always belong to one tier.
        headImage = GradeUtils.getRankHeadImageId(item.getRankNumber());
        grandImage = GradeUtils.getRankImageId(item.getRankNumber());
        grandColorId = GradeUtils.getRankColorId(item.getRankNumber());
        // Shows the tier's lower bound followed by a plus; for example, an interval minimum of
        // 1200 reads "1200 +".
        helper.setText(R.id.tv_grade_grade, item.getIntervalMin()+" +");
        helper.setText(R.id.tv_grade_details,String.format(mContext.getResources().getString(R.string.vs_game_grade_level_up_tips),item.getSmallRankScore()));
        helper.setText(R.id.tv_grade_diploma, item.getRankName());
        ImageView bgImg = helper.getView(R.id.im_bg);
        ImageView gradeImg = helper.getView(R.id.im_grade);
        // Both branches set every alpha, both image filters and the grade text colour because rows
        // are recycled. A branch that skipped one would keep the previous tier's look.
        if (item.isShow()) {
            ImageUtils.setImageFilter(bgImg, 0);
            ImageUtils.setImageFilter(gradeImg, 0);
            helper.setAlpha(R.id.im_bg, 0.3f);
            helper.setAlpha(R.id.im_grade, 0.3f);
            helper.setAlpha(R.id.grade_bg_shape, 0.3f);
            helper.setAlpha(R.id.tv_grade_grade, 0.3f);
            helper.setAlpha(R.id.tv_grade_diploma, 0.3f);
            helper.setAlpha(R.id.tv_grade_details, 0.3f);
            helper.setTextColor(R.id.tv_grade_grade,mContext.getResources().getColor(R.color.vs_white));
        } else {
            ImageUtils.setImageFilter(bgImg, 50);
            ImageUtils.setImageFilter(gradeImg, 50);
            helper.setAlpha(R.id.im_bg, 1f);
            helper.setAlpha(R.id.im_grade, 1f);
            helper.setAlpha(R.id.grade_bg_shape, 1f);
            helper.setAlpha(R.id.tv_grade_grade, 1f);
            helper.setAlpha(R.id.tv_grade_diploma, 1f);
            helper.setAlpha(R.id.tv_grade_details, 1f);
            helper.setTextColor(R.id.tv_grade_grade,mContext.getResources().getColor(grandColorId));

        }



        bgImg.setImageResource(headImage);
        gradeImg.setImageResource(grandImage);

    }
}

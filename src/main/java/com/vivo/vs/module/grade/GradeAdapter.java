/*
 * Fills one grade row of the list from a GradeBean. convert uses the bean's grade, from 1 to 8, to
 * pick a diploma string, a background drawable, a badge drawable, two grade text strings and a
 * color, then sets all of them on the row. isShow decides whether the row is drawn faded or at
 * full strength.
 */
package com.vivo.vs.module.grade;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vivo.vs.R;
import com.vivo.vs.bean.GradeBean;

import java.util.List;

import unnamed.GradeColorUtils;
import unnamed.ImageFilterUtils;

public class GradeAdapter extends BaseQuickAdapter<GradeBean, BaseViewHolder> {
    /**
     * layoutResId is the row layout that every item is inflated from; data may be null, as the
     * annotation allows.
     */
    public GradeAdapter(int layoutResId, @Nullable List<GradeBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GradeBean item) {
        // These defaults are what a grade outside 1 to 8 ends up with: an empty diploma, the kd
        // and ko drawables and the grade-1 color. For such a grade the two grade text views are
        // not set at all.
        int color;
        String diploma = "";
        int bg = R.drawable.kd;
        int grade = R.drawable.ko;
        color = GradeColorUtils.getGradeColor(1);
        // Each branch sets the same five outputs. Grade n shows grade string n minus 1 as its
        // grade text. The details text is grade_50 for grades 1 to 4, grade_100 for 5 and 6, and
        // grade_200 for 7 and 8.
        if (item.getGrade() == 1) {
            diploma = mContext.getString(R.string.grade_brass1);
            helper.setText(R.id.tv_grade_grade, mContext.getResources().getString(R.string.grade_0));
            helper.setText(R.id.tv_grade_details, mContext.getResources().getString(R.string.grade_50));
            // Grade 1 keeps the default drawables, so kd and ko are shared by grade 1 and any
            // unmatched grade.
            color = GradeColorUtils.getGradeColor(1);
        } else if (item.getGrade() == 2) {
            diploma = mContext.getString(R.string.grade_brass2);
            bg = R.drawable.kh;
            grade = R.drawable.ks;
            helper.setText(R.id.tv_grade_grade, mContext.getResources().getString(R.string.grade_1));
            helper.setText(R.id.tv_grade_details, mContext.getResources().getString(R.string.grade_50));
            color = GradeColorUtils.getGradeColor(2);
        } else if (item.getGrade() == 3) {
            diploma = mContext.getString(R.string.grade_brass3);
            bg = R.drawable.kg;
            grade = R.drawable.kr;
            helper.setText(R.id.tv_grade_grade, mContext.getResources().getString(R.string.grade_2));
            helper.setText(R.id.tv_grade_details, mContext.getResources().getString(R.string.grade_50));
            color = GradeColorUtils.getGradeColor(3);
        } else if (item.getGrade() == 4) {
            diploma = mContext.getString(R.string.grade_brass4);
            bg = R.drawable.kc;
            grade = R.drawable.kn;
            helper.setText(R.id.tv_grade_grade, mContext.getResources().getString(R.string.grade_3));
            helper.setText(R.id.tv_grade_details, mContext.getResources().getString(R.string.grade_50));
            color = GradeColorUtils.getGradeColor(4);
        } else if (item.getGrade() == 5) {
            diploma = mContext.getString(R.string.grade_brass5);
            bg = R.drawable.kb;
            grade = R.drawable.km;
            helper.setText(R.id.tv_grade_grade, mContext.getResources().getString(R.string.grade_4));
            helper.setText(R.id.tv_grade_details, mContext.getResources().getString(R.string.grade_100));
            color = GradeColorUtils.getGradeColor(5);
        } else if (item.getGrade() == 6) {
            diploma = mContext.getString(R.string.grade_brass6);
            bg = R.drawable.kf;
            grade = R.drawable.kq;
            helper.setText(R.id.tv_grade_grade, mContext.getResources().getString(R.string.grade_5));
            helper.setText(R.id.tv_grade_details, mContext.getResources().getString(R.string.grade_100));
            color = GradeColorUtils.getGradeColor(6);
        } else if (item.getGrade() == 7) {
            diploma = mContext.getString(R.string.grade_brass7);
            bg = R.drawable.ke;
            grade = R.drawable.kp;
            helper.setText(R.id.tv_grade_grade, mContext.getResources().getString(R.string.grade_6));
            helper.setText(R.id.tv_grade_details, mContext.getResources().getString(R.string.grade_200));
            color = GradeColorUtils.getGradeColor(7);
        } else if (item.getGrade() == 8) {
            diploma = mContext.getString(R.string.grade_brass8);
            bg = R.drawable.ka;
            grade = R.drawable.kl;
            helper.setText(R.id.tv_grade_grade, mContext.getResources().getString(R.string.grade_7));
            helper.setText(R.id.tv_grade_details, mContext.getResources().getString(R.string.grade_200));
            color = GradeColorUtils.getGradeColor(8);
        }
        // Set outside the branches, so an unmatched grade also replaces diploma text left over
        // from a recycled row.
        helper.setText(R.id.tv_grade_diploma, diploma);
        ImageView im_bg = (ImageView) helper.getView(R.id.im_bg);
        ImageView im_grade = (ImageView) helper.getView(R.id.im_grade);
        // Every alpha and filter value is set in both branches because rows are recycled, and a
        // value set for one item would otherwise carry over to the next.
        if (item.isShow()) {
            ImageFilterUtils.setFilterLevel(im_bg, 0);
            ImageFilterUtils.setFilterLevel(im_grade, 0);
            // With isShow true, six views drop to 0.3 alpha and the grade text gets white instead
            // of the grade color. Otherwise all six return to 1.0 alpha and the filter level is
            // 50.
            helper.setAlpha(R.id.im_bg, 0.3f);
            helper.setAlpha(R.id.im_grade, 0.3f);
            helper.setAlpha(R.id.grade_bg_shape, 0.3f);
            helper.setAlpha(R.id.tv_grade_grade, 0.3f);
            helper.setAlpha(R.id.tv_grade_diploma, 0.3f);
            helper.setAlpha(R.id.tv_grade_details, 0.3f);
            // Both branches pass a color resolved with getColor, so in the else branch the int
            // from GradeColorUtils is used as a color resource id.
            helper.b(R.id.tv_grade_grade, mContext.getResources().getColor(R.color.white));
        } else {
            ImageFilterUtils.setFilterLevel(im_bg, 50);
            ImageFilterUtils.setFilterLevel(im_grade, 50);
            helper.setAlpha(R.id.im_bg, 1.0f);
            helper.setAlpha(R.id.im_grade, 1.0f);
            helper.setAlpha(R.id.grade_bg_shape, 1.0f);
            helper.setAlpha(R.id.tv_grade_grade, 1.0f);
            helper.setAlpha(R.id.tv_grade_diploma, 1.0f);
            helper.setAlpha(R.id.tv_grade_details, 1.0f);
            helper.b(R.id.tv_grade_grade, mContext.getResources().getColor(color));
        }
        // The drawables are applied last, after the filter level and alpha set above.
        im_bg.setImageResource(bg);
        im_grade.setImageResource(grade);
    }
}

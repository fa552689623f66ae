/*
 * A ranking row that inflates its layout into itself and has ButterKnife fill its annotated fields
 * through RankingItemView_ViewBinding. setData then fills the head image, nickname, detail text,
 * grade icon and head border color from a RankItemBean.
 */
package com.vivo.vs.module.friends.friendslist;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vivo.vs.R;
import com.vivo.vs.bean.RankItemBean;

import de.hdodenhof.circleimageview.CircleImageView;

import unnamed.ImageLoader;
import unnamed.RankIcons;
import unnamed.aj;

public class RankingItemView extends RelativeLayout {
    @BindView(R.id.tv_rank)
    TextView tvRank;
    @BindView(R.id.im_head)
    CircleImageView imHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_rank_detials)
    TextView tvDetials;
    @BindView(R.id.im_grade)
    ImageView tvGrade;

    private Context context;

    public RankingItemView(Context context) {
        super(context);
        init(context);
    }

    public RankingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RankingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.cd, this);
        // inflate with this as root and attaching returns this, so the fields bound are this
        // view's own.
        ButterKnife.bind(view);
    }

    public void setData(RankItemBean rankItemBean) {
        // A null or empty head URL shows the bundled drawable instead of a network image.
        if (TextUtils.isEmpty(rankItemBean.getHeadUrl())) {
            ImageLoader.displayResource(context, imHead, R.drawable.h6);
        } else {
            ImageLoader.displayUrl(context, imHead, rankItemBean.getHeadUrl());
        }
        tvName.setText(rankItemBean.getNickName());
        tvDetials.setText(rankItemBean.getNickMessage());
        // The rank number is mapped to a drawable resource id by RankIcons.getRankIcon.
        tvGrade.setImageResource(RankIcons.getRankIcon(rankItemBean.getRank()));
        imHead.setBorderColor(context.getResources().getColor(R.color.font_39a4ff));
        // Runs only for a non-empty head URL, the same test used at the top of the method.
        if (!TextUtils.isEmpty(rankItemBean.getHeadUrl())) {
            aj.b(context).a(rankItemBean.getHeadUrl()).j().c().a(imHead);
        }
    }

}

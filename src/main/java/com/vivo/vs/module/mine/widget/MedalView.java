/*
 * Horizontal strip of medals that snaps, with a more button. After layout, a posted task reads the
 * RecyclerView's width, works out the gap between items, adds a matching spacing decoration and
 * only then sets the adapter. Each item view keeps its position in its tag, so the adapter's
 * single click listener can find its medal.
 */
package com.vivo.vs.module.mine.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.vs.R;
import com.vivo.vs.bean.MedalBean;
import com.vivo.vs.utils.SpacesItemDecoration;

import java.util.List;

import unnamed.DensityUtil;

/**
 * 勋章列表
 */

public class MedalView extends RelativeLayout {

    private Context context;
    private View view;
    private TextView moreButton;
    private RecyclerView recyclerView;

    /**
     * Item width in dp used to split the leftover RecyclerView width into gaps.
     */
    private int itemSizeDp = 70;

    public MedalView(Context context) {
        super(context);
        init(context);
    }

    public MedalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MedalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        view = inflate(context, R.layout.dl, this);
        initViews();
    }

    private void initViews() {
        moreButton = view.findViewById(R.id.tv_more);
        recyclerView = view.findViewById(R.id.recyclerview);

        MLinearSnapHelper snapHelper = new MLinearSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Posted so the width is read after layout; before the first layout pass getWidth returns
        // 0.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                // Leaves room for four items and spreads the rest over five gaps, plus 1 px.
                // Example: width 1080 px with 70 dp at density 3 (210 px) gives (1080 - 840) / 5 +
                // 1 = 49.
                int rightMargin = (recyclerView.getWidth() - 4 * DensityUtil.dip2px(context, itemSizeDp)) / 5 + 1;
                recyclerView.addItemDecoration(new SpacesItemDecoration(rightMargin, true));
                // The adapter is set only here, after the decoration, so the list stays empty
                // until this posted task runs.
                MedalAdapter adapter = new MedalAdapter(rightMargin);
                recyclerView.setAdapter(adapter);
            }
        });

        //查看更多勋章
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    class MedalAdapter extends RecyclerView.Adapter<MedalAdapter.MedalViewHolder> implements OnClickListener {

        private int spacing;

        /**
         * Fetched once when the adapter is built; getItemCount, binding and clicks all index into
         * this same list.
         */
        private List<MedalBean> medals = MedalBean.getMedals();

        class MedalViewHolder extends RecyclerView.ViewHolder {

            public MedalViewHolder(View itemView) {
                super(itemView);
            }
        }

        public MedalAdapter(int spacing) {
            this.spacing = spacing;
        }

        public MedalViewHolder createMedalViewHolder(ViewGroup parent, int viewType) {
            MedalItem itemView = new MedalItem(context);
            itemView.setMedalLeftMargin(spacing);
            MedalViewHolder viewHolder = new MedalViewHolder(itemView);
            itemView.setOnClickListener(this);
            return viewHolder;
        }

        public void bindMedal(MedalViewHolder holder, int position) {
            MedalBean data = medals.get(position);
            MedalItem itemView = (MedalItem) holder.itemView;
            itemView.setData(data);
            // The position stored in the tag is what onClick reads back. Views are recycled across
            // positions, so it is rewritten on every bind.
            itemView.setTag(position);
        }

        @Override
        public int getItemCount() {
            return medals.size();
        }

        @Override
        public MedalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createMedalViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(MedalViewHolder holder, int position) {
            bindMedal(holder, position);
        }

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            MedalBean data = medals.get(position);

        }
    }

}

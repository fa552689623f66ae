/*
 * Shows a horizontally scrolling, snapping strip of frequently played games, with left and right
 * arrows and a title line. A subclass calls initForMine or initForOther to supply the list and
 * create the adapter, may later push new data through updatePersonalOften, and receives taps
 * through onGameItemClick with the tapped position. Arrows appear only for more than five games
 * and are then toggled by scroll events; initChildFunc is the subclass hook run at the end of view
 * setup.
 */
package com.vivo.vs.core.widget.oftengame;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.vs.core.R;
import com.vivo.vs.core.interf.EndlessRecyclerOnScrollListener;
import com.vivo.vs.core.unite.utils.AppUtils;
import com.vivo.vs.core.utils.DisplayUtils;
import com.vivo.vs.core.utils.ProhibitFastClickUtils;
import com.vivo.vs.core.utils.SpacesItemDecoration;

import java.util.List;

/**
 * 常用游戏的View
 *
 */

public abstract class OftenGameView extends RelativeLayout{

    private View view;
    private Context context;
    private RecyclerView recyclerView;
    private ImageView ivRightArrow;
    private ImageView ivLeftArrow;
    private TextView tvOftenGame;
    private TextView tvOftenContent;
    private ImageView ivOftenBg;
    private List<OftenGameModel> gameIdBeans;
    /**
     * Widths in dp, converted to pixels in initView to spread five items evenly across the screen.
     */
    private int gameItemWidth = 54;
    private boolean isShowArrow = true;
    private int OftenGameWidth = 48;
    private String oftenTitle;
    private String oftenContent;


    public OftenGameView(Context context) {
        this(context,null);
    }


    public OftenGameView(Context context, AttributeSet attrs) {
        this(context,attrs,-1);
    }


    public OftenGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        this.context = context;
        view = inflate(context, R.layout.vs_view_often_game,this);
        initView();
    }

    /**
     * Creates the adapter; until this or initForOther runs, updatePersonalOften returns early. An
     * empty title or content falls back to the default strings in updateViewState.
     */
    protected void initForMine(List<OftenGameModel> gameIdBeans,
                               String oftenTitle,String oftenContent){
        this.gameIdBeans = gameIdBeans;
        ListAdapter listAdapter = new ListAdapter();
        recyclerView.setAdapter(listAdapter);
        this.oftenTitle = oftenTitle;
        this.oftenContent = oftenContent;
        //更新状态
        updateViewState();
    }

    public void updatePersonalOften(List<OftenGameModel> data) {
        if (data == null){
            return;
        }
        // Updates only when the context is an activity that is neither finishing nor destroyed;
        // any other context, such as an application context, makes this a no-op.
        if (!(context instanceof Activity) ||
                ((Activity)context).isFinishing() ||
                        ((Activity)context).isDestroyed()){
            return;
        }
        if (recyclerView == null || recyclerView.getAdapter() == null){
            return;
        }
        this.gameIdBeans = data;
        recyclerView.getAdapter().notifyDataSetChanged();
        updateViewState();
    }

    /**
     * More than five games, e.g. six, shows both arrows and enables scroll-driven toggling; five
     * or fewer, or a null list, hides them, and scrolling leaves them hidden until the next
     * update.
     */
    private void updateViewState() {
        if (gameIdBeans != null && gameIdBeans.size() > 5){
            isShowArrow = true;
            ivRightArrow.setVisibility(VISIBLE);
            ivLeftArrow.setVisibility(VISIBLE);
        }else {
            isShowArrow = false;
            ivRightArrow.setVisibility(GONE);
            ivLeftArrow.setVisibility(GONE);
        }
        //title
        String title;
        if (TextUtils.isEmpty(oftenTitle)){
            title = getResources().getString(R.string.vs_often_game);
        }else {
            title = oftenTitle;
        }
        tvOftenGame.setText(title);

        //content
        String content;
        if (TextUtils.isEmpty(oftenContent)){
            content = getResources().getString(R.string.vs_often_content);
        }else {
            content = oftenContent;
        }
        tvOftenContent.setText(content);
    }

    //其他人的只需要传入常用游戏的集合即可
    protected void initForOther(List<OftenGameModel> gameIdBeans){
        // Unlike updateViewState, this dereferences the list directly, so it needs a non-null
        // list; it also hides the title, content and background, leaving just the strip.
        this.gameIdBeans = gameIdBeans;
        if (this.gameIdBeans.size() <= 5){
            isShowArrow = false;
            ivRightArrow.setVisibility(GONE);
            ivLeftArrow.setVisibility(GONE);
        }else {
            isShowArrow = true;
            ivRightArrow.setVisibility(VISIBLE);
            ivLeftArrow.setVisibility(VISIBLE);
        }
        ListAdapter listAdapter = new ListAdapter();
        recyclerView.setAdapter(listAdapter);
        
        tvOftenGame.setText(getResources().getString(R.string.vs_often_game));
        tvOftenContent.setVisibility(GONE);
        tvOftenGame.setVisibility(GONE);
        ivOftenBg.setVisibility(GONE);
    }

    protected abstract void onGameItemClick(int pos);


    private void initView() {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        ivRightArrow = (ImageView) view.findViewById(R.id.iv_right_arrow);
        ivLeftArrow = (ImageView) view.findViewById(R.id.iv_left_arrow);
        tvOftenGame = (TextView) view.findViewById(R.id.tv_often_game);
        tvOftenContent = (TextView) view.findViewById(R.id.tv_often_content);
        ivOftenBg = (ImageView) view.findViewById(R.id.iv_often_bg);

        LinearSnapHelper  snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL,false));
        // Spreads the space left after five items and a 48dp margin over four gaps. For example,
        // on a 1080px screen at density 3: (1080 - 144 - 5*162) / 4 = 126 / 4 = 31px with integer
        // division.
        int divider = (AppUtils.getInstance().getScreenWidth()
                - DisplayUtils.dp2px(context,OftenGameWidth)
                - DisplayUtils.dp2px(context,gameItemWidth) * 5) /4;
        recyclerView.addItemDecoration(new SpacesItemDecoration(divider));
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void setArrowType(int type) {
                // The scroll listener's type picks which arrows show: 2 shows only the right, 1
                // only the left, 3 both; other values, and lists of five or fewer, leave the
                // arrows untouched.
                if (isShowArrow){
                    if (type == 2){
                        ivRightArrow.setVisibility(VISIBLE);
                        ivLeftArrow.setVisibility(GONE);
                    }else if (type == 1){
                        ivRightArrow.setVisibility(GONE);
                        ivLeftArrow.setVisibility(VISIBLE);
                    } else if (type == 3){
                        ivRightArrow.setVisibility(VISIBLE);
                        ivLeftArrow.setVisibility(VISIBLE);
                    }
                }
            }
        });
        // Called from the constructor chain, so a subclass override runs before the subclass's own
        // field initializers and constructor body.
        initChildFunc();
    }

    protected abstract void initChildFunc();

    private class ListAdapter extends RecyclerView.Adapter<ListAdapter.Holder> implements View.OnClickListener {
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Items are built in code and share the adapter as click listener; the position
            // reaches onClick through the view tag set in onBindViewHolder.
            OftenGameItem oftenGameItem = new OftenGameItem(context);
            Holder holder = new Holder(oftenGameItem);
            oftenGameItem.setOnClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            try {
                OftenGameModel beans = gameIdBeans.get(position);
                OftenGameItem horizontalListItem = (OftenGameItem) holder.itemView;
                horizontalListItem.setData(beans);
                // Tags are rewritten on every bind, so a recycled item reports the position it
                // currently shows.
                horizontalListItem.setTag(position);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Reads the view's current list, so notifyDataSetChanged after updatePersonalOften
            // picks up the new size.
            return gameIdBeans.size();
        }

        @Override
        public void onClick(View v) {
            // Taps that ProhibitFastClickUtils reports as too fast are dropped before the subclass
            // callback runs.
            if (ProhibitFastClickUtils.isFastClick()) {
                return;
            }
            int tag = (int) v.getTag();
            onGameItemClick(tag);
        }

        class Holder extends RecyclerView.ViewHolder {

            public Holder(View itemView) {
                super(itemView);
            }
        }
    }
}

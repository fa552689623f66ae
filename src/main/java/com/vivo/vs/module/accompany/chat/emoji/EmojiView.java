/*
 * Emoji picker panel. setData splits an emoji array into pages of up to 20 entries and appends a
 * delete entry to each page. It then inflates one GridView per page and hosts those views in a
 * ViewPager tied to a circle indicator. splitIntoPages fills pages, buildPageViews reads pages to
 * fill pageViews, and setupPager reads pageViews, so setData must run the three in that order.
 * Every grid cell shares one click listener: it reads the EmojiInfo stored in the cell's tag and
 * reports either a delete or parsed emoji text to the registered EmojiListener.
 */
package com.vivo.vs.module.accompany.chat.emoji;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vivo.vs.R;
import com.vivo.vs.view.pagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import unnamed.EmojiInfo;
import unnamed.EmojiParser;

public class EmojiView extends RelativeLayout {
    private ViewPager viewPager;
    private CirclePageIndicator indicator;

    /**
     * Counts emojis per page, excluding the appended delete entry, so a full grid holds 21 cells.
     */
    private int pageSize = 20;
    private Context context;
    /**
     * Holds one list per page; the page view built from pages.get(i) sits at the same index i in
     * pageViews.
     */
    private List<List<EmojiInfo>> pages = new ArrayList<>();
    private List<View> pageViews = new ArrayList<>();

    public EmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public EmojiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public EmojiView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context,AttributeSet attrs){
        this.context = context;
        // Inflating with this as root attaches the layout to this view, which is why the
        // findViewById calls below can reach the pager and indicator.
        LayoutInflater.from(context).inflate(R.layout.bp,this);

        viewPager = findViewById(R.id.view_pager);
        indicator = findViewById(R.id.indicator);
    }

    public void setData(EmojiInfo[] datas) {
        splitIntoPages(datas);
        buildPageViews();
        setupPager();
    }

    /**
     * 将数据进行分页
     */
    private void splitIntoPages(EmojiInfo[] datas) {
        // 页数
        int pageCount;
        // Uses ceiling division. For 45 emojis, 45 / 20 = 2 with a remainder, giving 3 pages; 40
        // emojis give exactly 2. An empty array gives 0 pages and so no delete entry.
        if (datas.length % pageSize == 0) {
            pageCount = datas.length / pageSize;
        } else {
            pageCount = datas.length / pageSize + 1;
        }
        // 向分页中添加数据
        int perPageItemCount;
        for (int i = 0; i < pageCount; i++) {
            List<EmojiInfo> pageData = new ArrayList<>();
            // 判断是否是最后一页
            if (i == pageCount - 1) {
                // The last page takes what is left, e.g. 45 - 20 * 2 = 5. When the length divides
                // evenly, this equals pageSize.
                perPageItemCount = datas.length - pageSize * i;
            } else {
                perPageItemCount = pageSize;
            }
            for (int j = 0; j < perPageItemCount; j++) {
                // Page i reads from index i * pageSize onward, so page 1 holds datas[20] to
                // datas[39].
                pageData.add(datas[i * pageSize + j]);
            }
            // 每页的末尾添加一个删除按钮
            pageData.add(new EmojiInfo(R.drawable.h9, ""));
            pages.add(pageData);
        }
    }

    /**
     * 将每页数据添加到gridView中
     */
    private void buildPageViews() {
        for (int i = 0; i < pages.size(); i++) {
            // Inflated with a null parent, so the page stays detached until
            // EmojiPagerAdapter.instantiateItem adds it to the ViewPager.
            View pageView = LayoutInflater.from(context).inflate(R.layout.bv, null);
            GridView gridView = pageView.findViewById(R.id.grid_view);
            bindPage(gridView, pages.get(i));
            pageViews.add(pageView);
        }
    }

    /**
     * 将每页数据添加到gridView中
     */
    private void bindPage(GridView gridView, List<EmojiInfo> pageData) {
        EmojiGridAdapter adapter = new EmojiGridAdapter();
        gridView.setAdapter(adapter);
        adapter.setEmojis(pageData);
    }

    private void setupPager() {
        // The adapter keeps the pageViews list itself, so its count and items are the views just
        // built.
        EmojiPagerAdapter adapter = new EmojiPagerAdapter(pageViews);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        indicator.setOrientation(0);//设置指示器方向
        indicator.setRadius(7);
        indicator.setStrokeWidth(0);
        indicator.setFillColor(Color.parseColor("#6657fb"));
        indicator.setPageColor(Color.parseColor("#b1b1b1"));
        indicator.setViewPager(viewPager);
    }

    class EmojiPagerAdapter extends PagerAdapter {
        private List<View> pageViews;

        public EmojiPagerAdapter(List<View> pageViews) {
            this.pageViews = pageViews;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        /**
         * Reuses the prebuilt view at this index: it is added to the container and returned as the
         * page key, which isViewFromObject matches by identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        /**
         * Removes the same prebuilt view but leaves it in pageViews, so instantiateItem can attach
         * it again later.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    class EmojiGridAdapter extends BaseAdapter {
        private List<EmojiInfo> emojis = new ArrayList<>();

        private EmojiGridAdapter() {}

        @Override
        public int getCount() {
            return emojis.size();
        }

        @Override
        public Object getItem(int position) {
            return emojis.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View item = View.inflate(context, R.layout.bo, null);
            ImageView imageView = item.findViewById(R.id.item);
            final EmojiInfo emoji = emojis.get(position);
            imageView.setImageResource(emoji.getImageRes());
            // The EmojiInfo is stored in the tag so the single shared itemClickListener can tell
            // which cell was tapped.
            item.setTag(emoji);
            item.setOnClickListener(itemClickListener);
            return item;
        }

        public void setEmojis(List<EmojiInfo> emojis) {
            // Copies into the adapter's own list, so later changes to the caller's list reach the
            // grid only through another setEmojis call.
            this.emojis.clear();
            this.emojis.addAll(emojis);
            notifyDataSetChanged();
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EmojiInfo emoji = (EmojiInfo) v.getTag();
            if (emojiListener != null) {
                // Clicks are dropped while no listener is set. Non-empty text is converted by
                // EmojiParser.parse before it reaches onEmojiSelected.
                if (TextUtils.isEmpty(emoji.getText())) {
                    emojiListener.onDelete();
                } else {
                    emojiListener.onEmojiSelected(EmojiParser.parse(context, emoji.getText()));
                }
            }
        }
    };

    private EmojiListener emojiListener;

    public void setEmojiListener(EmojiListener emojiListener) {
        this.emojiListener = emojiListener;
    }

    /**
     * onEmojiSelected receives the parsed text of the tapped emoji; onDelete fires for the entry
     * that ends each page.
     */
    public interface EmojiListener {
        void onEmojiSelected(CharSequence text);
        void onDelete();
    }
}

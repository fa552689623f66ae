/*
 * Shows the cached chat game list as swipeable pages with a dot indicator below them. When the
 * layout finishes inflating, the panel finds its pager and indicator and then builds one page per
 * inner list from `GameInfoCache`. Each page is an inflated `GameItem` that holds that list. The
 * pages are kept in `items`, and the private adapter hands those same view objects to the
 * `ViewPager`.
 */
package com.vivo.vs.accom.module.chat.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.vivo.vs.accom.R;
import com.vivo.vs.accom.widget.pagerindicator.CirclePageIndicator;
import com.vivo.vs.core.bean.GameListBean;
import com.vivo.vs.core.bean.cache.GameInfoCache;
import com.vivo.vs.core.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class GamePanelView extends RelativeLayout {

    /**
     * The page views built once in `setupPages`, and the list the adapter reads by position.
     */
    private List<View> items = new ArrayList<>();
    private ViewPager viewPager;
    private CirclePageIndicator indicator;

    public GamePanelView(Context context) {
        this(context, null);
    }

    public GamePanelView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GamePanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both views must be looked up before `setupPages` runs, because it dereferences
        // `viewPager` and `indicator` directly.
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        setupPages();
    }

    private void setupPages() {
        // Each inner list becomes one page, so three lists give three pages and three indicator
        // dots.
        List<List<GameListBean.GameInfo>> originGameData = GameInfoCache.getInstance().getChatGameList();
        GameItem item;
        for (int i = 0; i < originGameData.size(); i++) {
            // The page is inflated with this view as parent only for its layout params;
            // attachToRoot is false because the pager adds the view itself in `instantiateItem`.
            item = (GameItem) LayoutInflater.from(getContext())
                    .inflate(R.layout.vs_accom_item_chat_game, this, false);
            item.setData(originGameData.get(i));
            items.add(item);

        }
        GamePanelPagerAdapter adapter = new GamePanelPagerAdapter(items);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // 初始化indicator
        indicator.setOrientation(0);
        indicator.setCentered(false);
        indicator.setSpaceRatio(2.67f);
        indicator.setRadius(UIUtils.getDimens(R.dimen.vs_base_size_3));
        indicator.setStrokeWidth(0);
        indicator.setFillColor(UIUtils.getColor(R.color.vs_chat_main));
        indicator.setPageColor(UIUtils.getColor(R.color.vs_accom_chat_panel_indicator));
        // Binding the indicator comes last, after the adapter is set, so the indicator reads the
        // final page count.
        indicator.setViewPager(viewPager);
    }

    private class GamePanelPagerAdapter extends PagerAdapter {

        /**
         * The adapter does not copy this list; it shares it with the outer `items` field.
         */
        private List<View> views;

        public GamePanelPagerAdapter(List<View> views) {
            super();
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ViewPager pager = (ViewPager) container;
            pager.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }


        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

}

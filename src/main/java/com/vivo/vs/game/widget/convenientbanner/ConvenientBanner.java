/*
 * Hosts a full-size ViewPager whose adapter builds each page from a holder made by the caller's
 * creator. setPages swaps in the data and a new adapter. startTurning posts a task that advances
 * one page every five seconds and reposts itself while turning stays on and there are at least two
 * pages. A tap reports the page's position to the click listener, and detaching from the window
 * stops turning.
 */
package com.vivo.vs.game.widget.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vivo.vs.game.widget.convenientbanner.holder.CBViewHolderCreator;
import com.vivo.vs.game.widget.convenientbanner.holder.Holder;
import com.vivo.vs.game.widget.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner carousel: one page per item, built by the given holders, turning to the next page (and
 * from the last back to the first) every turning interval while turning is on.
 */
public class ConvenientBanner<T> extends RelativeLayout {

    private static final long TURNING_TIME = 5000L;

    private final ViewPager viewPager;
    /**
     * Never null: it starts empty, and setPages turns a null list into an empty one.
     */
    private List<T> data = new ArrayList<>();
    private CBViewHolderCreator<Holder<T>> holderCreator;
    private OnItemClickListener itemClickListener;
    private boolean turning;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            // If turning was stopped or the page count dropped below two, the task ends without
            // reposting.
            if (turning && data.size() > 1) {
                // Wraps around: with three pages, page 2 moves to (2 + 1) % 3 = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % data.size());
                postDelayed(this, TURNING_TIME);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPages(CBViewHolderCreator<Holder<T>> holderCreator, List<T> data) {
        this.holderCreator = holderCreator;
        this.data = data == null ? new ArrayList<T>() : data;
        viewPager.setAdapter(new BannerAdapter());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Replaces rather than adds: any earlier page-change listener is removed first.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(listener);
    }

    public void startTurning() {
        // Cancels any pending task first, so repeated calls keep a single five-second chain.
        stopTurning();
        turning = true;
        postDelayed(turnTask, TURNING_TIME);
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turnTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTurning();
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A new holder and a new view are built for every page instantiated; no views are
            // reused.
            Holder<T> holder = holderCreator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), position, data.get(position));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The position is the adapter position captured when the page was built,
                        // which matches its index in data.
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes exactly the view returned by instantiateItem, which isViewFromObject
            // compares by identity.
            container.removeView((View) object);
        }
    }
}

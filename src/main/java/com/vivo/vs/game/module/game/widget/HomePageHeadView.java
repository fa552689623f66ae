/*
 * Builds the top row of the home list from banners, the played-games module and notices. setData
 * rebuilds the dot indicators and hands the banners to the carousel. It links page changes to the
 * dots and to the zoom of the list given by setRecyclerView, reports banner taps, and starts auto
 * turning only when there are at least two banners. It then fills the recent-games row and keeps
 * it visible only while that row's adapter holds items. The zoom link reads the list when the
 * banner scrolls, so setRecyclerView may come before or after setData, and setNoticeList shows or
 * hides the notice row on its own.
 */
package com.vivo.vs.game.module.game.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vivo.vs.core.unite.report.DataReportUtils;
import com.vivo.vs.core.utils.image.ImageLoader;
import com.vivo.vs.core.widget.recycler.util.ListUtils;
import com.vivo.vs.game.R;
import com.vivo.vs.game.bean.Banner;
import com.vivo.vs.game.bean.GameModuleBean;
import com.vivo.vs.game.bean.NoticeBean;
import com.vivo.vs.game.bean.game.GameModelFactory;
import com.vivo.vs.game.module.game.OnGameItemClickListener;
import com.vivo.vs.game.module.game.exposure.GameExposureManager;
import com.vivo.vs.game.widget.MineOftenGameView;
import com.vivo.vs.game.widget.convenientbanner.BannerIndicatorView;
import com.vivo.vs.game.widget.convenientbanner.ConvenientBanner;
import com.vivo.vs.game.widget.convenientbanner.holder.CBViewHolderCreator;
import com.vivo.vs.game.widget.convenientbanner.holder.Holder;
import com.vivo.vs.game.widget.convenientbanner.listener.OnItemClickListener;
import com.vivo.vs.game.widget.notice.SystemNoticeView;
import com.vivo.vs.game.widget.pullzoom.PullZoomRecyclerView;

import java.util.HashMap;
import java.util.List;

/**
 * Row 0 of the home list: the banner carousel with its dots, the system notice row and the
 * recently played games.
 */
public class HomePageHeadView extends RelativeLayout {

    private RelativeLayout headerContainer;
    private ConvenientBanner<Banner> bannerView;
    private LinearLayout indicatorLayout;
    private SystemNoticeView noticeView;
    private MineOftenGameView oftenGameView;
    private PullZoomRecyclerView recyclerView;

    public HomePageHeadView(Context context) {
        super(context);
        inflate(context, R.layout.vs_game_view_home_head, this);
        headerContainer = findViewById(R.id.rl_header_container);
        bannerView = findViewById(R.id.cb_banner);
        indicatorLayout = findViewById(R.id.ll_indicator);
        noticeView = findViewById(R.id.snv_notice);
        oftenGameView = findViewById(R.id.often_game);
    }

    public void setData(final List<Banner> banners, GameModuleBean playedGamesModule,
                        MineOftenGameView.IItemClickListener recentListener, final OnGameItemClickListener listener) {
        // Null banners count as zero. The count is captured once, and banner taps use it as a
        // guard, so a position past the list given here is ignored.
        final int count = banners == null ? 0 : banners.size();
        indicatorLayout.removeAllViews();
        // No dots are added for zero or one banner; with three banners three dots are added and
        // the first one is selected.
        for (int i = 0; count > 1 && i < count; i++) {
            BannerIndicatorView indicator = new BannerIndicatorView(getContext());
            indicator.setSelected(i == 0);
            indicatorLayout.addView(indicator);
        }
        bannerView.setPages(new CBViewHolderCreator<Holder<Banner>>() {
            @Override
            public Holder<Banner> createHolder() {
                return new BannerHolder();
            }
        }, banners);
        bannerView.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The page position is used directly as the dot index; with no dots the loop does
                // nothing.
                for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                    indicatorLayout.getChildAt(i).setSelected(i == position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // No zoom while the banner is dragged or settling.
                if (recyclerView != null) {
                    recyclerView.setZoomEnabled(state == ViewPager.SCROLL_STATE_IDLE);
                }
            }
        });
        bannerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (listener == null || position >= count) {
                    return;
                }
                Banner banner = banners.get(position);
                listener.onBannerClick(banner);

                HashMap<String, String> params = new HashMap<>();
                params.put(DataReportUtils.BANNER_ID, banner.getBannerId());
                // Positions are zero-based in the carousel, but the report sends them one-based,
                // so the first banner is reported as 1.
                params.put(DataReportUtils.BANNER_POSITION, String.valueOf(position + 1));
                DataReportUtils.onTraceImmediateEvent(DataReportUtils.VIVO_HOME_BANNER_CLICK, DataReportUtils.TYPE_JUMP, params);
            }
        });
        // With one banner or none, turning is not started; an earlier turning task ends by itself
        // because it checks the new page count before reposting.
        if (count > 1) {
            bannerView.startTurning();
        }

        // Without a played games module the row still gets its list (the recent games alone), so
        // that the recent-game observer fills it after a first game; it shows while it holds games.
        oftenGameView.setData(playedGamesModule == null ? new GameModuleBean() : playedGamesModule, recentListener);
        // The adapter is taken from the row's inner RecyclerView so that its item count can drive
        // the row's visibility.
        final RecyclerView.Adapter<?> recentAdapter = oftenGameView.<RecyclerView>findViewById(R.id.recyclerview).getAdapter();
        RecyclerView.AdapterDataObserver showWhileFilled = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                oftenGameView.setVisibility(recentAdapter.getItemCount() > 0 ? VISIBLE : GONE);
            }
        };
        recentAdapter.registerAdapterDataObserver(showWhileFilled);
        // Called once by hand because registering does not fire it, so the row's visibility
        // matches the current item count right away.
        showWhileFilled.onChanged();
        // Exposure is recorded only for a real played-games module, not for the empty placeholder
        // passed above.
        if (playedGamesModule != null) {
            GameExposureManager.getInstance().addRecentModuleExposure(
                    GameModelFactory.convertToExposureItem(oftenGameView.getDataList()));
        }
    }

    /**
     * Optional; without it, banner scrolling leaves the list's zoom alone.
     */
    public void setRecyclerView(PullZoomRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setNoticeList(List<NoticeBean> noticeList) {
        // Independent of setData and callable at any time; null and empty both hide the row.
        if (ListUtils.isNullOrEmpty(noticeList)) {
            noticeView.setVisibility(GONE);
        } else {
            noticeView.setVisibility(VISIBLE);
            noticeView.setData(noticeList);
        }
    }

    public View getBannerView() {
        return bannerView;
    }

    public RelativeLayout getHeaderContainer() {
        return headerContainer;
    }

    /**
     * Creates one center-cropped ImageView per page and later loads the banner image into it, with
     * the default card as placeholder. createView must run before UpdateUI, because UpdateUI uses
     * the view that createView stored; ConvenientBanner calls them in that order.
     */
    private static class BannerHolder implements Holder<Banner> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, Banner data) {
            ImageLoader.loadImg(context, imageView, data.getBannerUrl(), R.drawable.vs_game_default_card);
        }
    }
}

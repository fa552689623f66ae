/*
 * Rotates a list of notices through two stacked MarqueeTextViews, each set to scroll once without
 * resetting. start shows the first notice. When the visible view reports the end of its scroll,
 * onScrollEnd loads the next notice into the hidden view, slides both up by this view's height,
 * then starts the new one, which in turn reports its own end. mCurrentIndex holds the position
 * after the shown notice, and visibility decides which view counts as current.
 */
package com.vivo.vs.game.widget.notice;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.vivo.vs.core.widget.recycler.util.ListUtils;
import com.vivo.vs.game.R;
import com.vivo.vs.game.bean.NoticeBean;

import java.util.List;

public class SystemNoticeView extends RelativeLayout implements MarqueeTextView.CallBack {

    private final static int ANIM_DURATION = 800;

    private MarqueeTextView mTvFirst;
    private MarqueeTextView mTvSecond;

    private List<NoticeBean> mNoticeList;
    private NoticeBean mCurrentNotice;
    private int mCurrentIndex = 0;

    public SystemNoticeView(Context context) {
        this(context, null);
    }

    public SystemNoticeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SystemNoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both children must exist in the inflated layout; the first starts visible, so it is the
        // current view.
        mTvFirst = (MarqueeTextView) findViewById(R.id.mtv_first);
        mTvSecond = (MarqueeTextView) findViewById(R.id.mtv_second);

        mTvFirst.setCallBack(this);
        mTvSecond.setCallBack(this);

        mTvFirst.setVisibility(VISIBLE);
        mTvSecond.setVisibility(GONE);

        mTvFirst.setScrollMode(MarqueeTextView.SCROLL_ONCE_NO_RESET);
        mTvSecond.setScrollMode(MarqueeTextView.SCROLL_ONCE_NO_RESET);
    }

    /**
     * A null or empty list is ignored and the old list is kept. With nothing shown yet, rotation
     * starts at index 0. Otherwise rotation goes on from the entry after the shown notice in the
     * new list: found at 2 gives 3, and a notice missing from the new list restarts at 0.
     */
    public void setData(List<NoticeBean> noticeList) {
        if (ListUtils.isNullOrEmpty(noticeList)) return;
        mNoticeList = noticeList;

        if(mCurrentNotice == null) {
            mCurrentIndex = 0;
            start();
        } else {
            mCurrentIndex = mNoticeList.indexOf(mCurrentNotice);
            if(mCurrentIndex >= 0) { //判断原始数据中是否存在  存在, 则从下个位置显示
                mCurrentIndex = mCurrentIndex + 1;
            } else {
                mCurrentIndex = 0;
            }
        }
    }

    //开启滚动流程
    private void start() {
        if (ListUtils.isNullOrEmpty(mNoticeList)) return;

        NoticeBean notice = getNextNotice();
        if (notice == null) return;

        MarqueeTextView textView = getCurrentTextView();
        textView.setText(notice.getContent());
        textView.startScroll();
    }

    //获得下一个消息提示
    private NoticeBean getNextNotice() {
        if(ListUtils.isNullOrEmpty(mNoticeList)) {
            mCurrentNotice = null;
            return null;
        }

        // Wraps the index before reading it, so with 3 notices an index of 3 gives 0; the
        // increment leaves it on the notice after this one.
        mCurrentIndex = mCurrentIndex % mNoticeList.size();
        mCurrentNotice = mNoticeList.get(mCurrentIndex);
        mCurrentIndex++;
        return mCurrentNotice;
    }

    @Override
    public void onScrollEnd() { //结束动画 在父容器显示下一个消息
        if (ListUtils.isNullOrEmpty(mNoticeList)) return;

        final MarqueeTextView tvCur = getCurrentTextView();
        // A single notice replays in place: stopScroll resets it to the start, and startScroll
        // waits the first delay again.
        if(mNoticeList.size() == 1) {
            tvCur.stopScroll();
            tvCur.startScroll();
            return;
        }

        NoticeBean noticeNext = getNextNotice();
        if(noticeNext == null) return;

        final MarqueeTextView tvNext = getNextTextView();
        final int height = getViewAnimHeight();
        // Resets the hidden view to its start so scroll left over from its last notice does not
        // carry over.
        tvNext.stopScroll();
        tvNext.setText(noticeNext.getContent());

        // Animates from 0 to height: the current view moves up out of sight while the next rises
        // into place from height below.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(height);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer fraction = (Integer) animation.getAnimatedValue();
                tvCur.setTranslationY(-fraction);
                tvNext.setTranslationY(height - fraction);
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                tvCur.setVisibility(VISIBLE);
                tvNext.setVisibility(VISIBLE);
                tvCur.setTranslationY(0);
                tvNext.setTranslationY(height);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding the old view makes the new one current for getCurrentTextView on the next
                // onScrollEnd.
                tvCur.setVisibility(GONE);
                tvNext.setVisibility(VISIBLE);
                tvNext.startScroll();
            }
        });
        valueAnimator.setDuration(ANIM_DURATION);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.start();

    }

    private MarqueeTextView getCurrentTextView() {
        return mTvFirst.getVisibility() == VISIBLE ? mTvFirst : mTvSecond;
    }

    private MarqueeTextView getNextTextView() {
        return mTvSecond.getVisibility() == VISIBLE ? mTvFirst : mTvSecond;
    }

    private int getViewAnimHeight() {
        // A fixed layout height is used first; MATCH_PARENT and WRAP_CONTENT are negative, so they
        // fall back to the laid-out height and then the measured height.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        int height = layoutParams != null ? layoutParams.height : 0;
        if(height <= 0) {
            height = getHeight();
        }

        if(height <= 0) {
            height = getMeasuredHeight();
        }

        return height;
    }
}

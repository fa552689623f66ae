/*
 * Reports where a RecyclerView came to rest once a scroll ends: at the end of the list, at its
 * start, or between them, as the code 1, 2 or 3 passed to the subclass's setArrowType. The layout
 * manager is cast to LinearLayoutManager without a check, so the list must use one. onScrolled
 * only records the sign of the horizontal scroll step.
 */
package com.vivo.vs.core.interf;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
	private boolean scrollingRight = false;
	private boolean scrollingLeft = false;

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		super.onScrollStateChanged(recyclerView, newState);
		LinearLayoutManager linearManager = (LinearLayoutManager) recyclerView.getLayoutManager();

		if (newState == RecyclerView.SCROLL_STATE_IDLE) {


			int lastCompletelyVisibleItemPosition = linearManager
				.findLastCompletelyVisibleItemPosition();

			//直接获取第一行的position
			int firstCompletelyVisibleItemPosition = linearManager
				.findFirstCompletelyVisibleItemPosition();

			//滑动到底部
			if (lastCompletelyVisibleItemPosition + 1 == linearManager.getItemCount()) {

				// The end is tested before the start, so a list that fits fully on screen reports
				// 1. For example, with 5 items and item 4 fully visible, 4 + 1 == 5 gives 1.
				setArrowType(1);
				return;
			}
			//滑动到了顶部
			if (firstCompletelyVisibleItemPosition == 0) {
				setArrowType(2);
				return;
			}

			//未到边缘
			setArrowType(3);
		}

	}


	/**
	 * Called only when the scroll state becomes idle, with 1 for the end, 2 for the start and 3
	 * otherwise.
	 */
	public abstract void setArrowType(int position);



	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);

		/**
		 * 正在向右滚动
		 */
		scrollingRight = dx > 0;
		/**
		 * 正在向左滚动
		 */
		scrollingLeft = dx < 0;
	}
}

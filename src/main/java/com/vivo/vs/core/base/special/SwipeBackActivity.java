/*
 * MVP activity base that hands swipe-to-close behaviour to a SwipeBackActivityHelper. The helper
 * is created after super.onCreate and told when creation and post-creation finish. View lookups
 * fall back to the helper, and the ISwipeBack methods act on the helper's SwipeBackLayout. As the
 * class comment says, the theme must be translucent with a transparent window background.
 */
package com.vivo.vs.core.base.special;

import android.os.Bundle;
import android.view.View;

import com.vivo.vs.core.base.ui.BaseMVPActivity;
import com.vivo.vs.core.base.ui.BasePresenter;
import com.vivo.vs.core.widget.swipeback.ISwipeBack;
import com.vivo.vs.core.widget.swipeback.SwipeBackActivityHelper;
import com.vivo.vs.core.widget.swipeback.SwipeBackLayout;
import com.vivo.vs.core.widget.swipeback.Utils;

/**
 * Implementing your Activity that can be scrolled is very simple :
 * 1、make your Activity extends SwipeBackActivity
 * 2、Customize the style in your theme file  you need add two lines:
 *  <item name="android:windowBackground">@android:color/transparent</item>
 *  <item name="android:windowIsTranslucent">true</item>
 */
public abstract class SwipeBackActivity<T extends BasePresenter> extends BaseMVPActivity<T> implements ISwipeBack{
    private SwipeBackActivityHelper swipeBackHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created only after super.onCreate returns, so the helper is still null during the base
        // class's onCreate.
        swipeBackHelper = new SwipeBackActivityHelper(this);
        swipeBackHelper.onActivityCreate();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the base class's onPostCreate, so the helper sees the finished view setup.
        swipeBackHelper.onPostCreate();
    }

    @Override
    public <CV extends View> CV findViewById(int id) {
        View view = super.findViewById(id);
        // Falls back to the helper only when the normal lookup finds nothing. The null check
        // covers calls made before the helper exists, such as during super.onCreate.
        if (view == null && swipeBackHelper != null) {
            return (CV) swipeBackHelper.findViewById(id);
        }
        return (CV) view;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        // Needs onCreate to have run first; before that swipeBackHelper is null and this throws
        // NullPointerException.
        return swipeBackHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        // Calls Utils.convertActivityToTranslucent before asking the layout to scroll the activity
        // away.
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }
}

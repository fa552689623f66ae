/*
 * Fragment counterpart of the activity base: it finds the loading and network-error containers in
 * the fragment's view by fixed ids, fills them, and lets subclasses toggle them and react to
 * retries. It also has empty onShow and onHide hooks for the host to call.
 */
package com.vivo.vs.core.base.ui;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vivo.vs.core.R;
import com.vivo.vs.core.utils.ProhibitFastClickUtils;
import com.vivo.vs.core.widget.LoadView;
import com.vivo.vs.core.widget.NetErrorView;

public class BaseFragment extends Fragment {

    private ViewGroup netErrorContainer;
    private RelativeLayout loadingContainer;

    /**
     * Takes only the view, so it is not the framework's onViewCreated callback, and subclasses
     * must call it themselves with their inflated view. If a container is missing its field stays
     * null, and the matching show method then does nothing.
     */
    protected void onViewCreated(View view) {
        netErrorContainer = (ViewGroup) view.findViewById(R.id.vs_net_error_container);
        if(netErrorContainer != null) {
            netErrorContainer.addView(new NetErrorView(getActivity()));
            netErrorContainer.setVisibility(View.GONE);
            netErrorContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //忽略快速重复点击
                    if (ProhibitFastClickUtils.isFastClick()) {
                        return;
                    }
                    reTryLoad();
                }
            });
        }

        loadingContainer = (RelativeLayout) view.findViewById(R.id.vs_loading_container);
        if(loadingContainer != null) {
            loadingContainer.addView(new LoadView(getActivity()));
            loadingContainer.setVisibility(View.VISIBLE);
        }
    }

    protected void showNetError(boolean isShow) {
        if(netErrorContainer != null) {
            netErrorContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    protected void showLoading(boolean isShow) {
        if(loadingContainer != null) {
            loadingContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Runs when the error overlay is tapped and the tap passes the fast-click filter.
     */
    protected void reTryLoad() {

    }

    public void onHide() {

    }

    public void onShow() {

    }
}

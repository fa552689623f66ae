/*
 * Base fragment that wires optional network-error and loading overlays from its inflated layout
 * and exposes empty hooks for retry, lazy load and reload. Subclasses pass their root view to
 * initViews, then toggle the overlays with the visibility setters.
 */
package com.vivo.vs.base;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vivo.vs.R;
import com.vivo.vs.view.LoadView;
import com.vivo.vs.view.NetErrorView;

import me.jessyan.autosize.internal.CustomAdapt;

public class BaseFragment extends Fragment implements CustomAdapt{





    private ViewGroup netErrorContainer;

    private RelativeLayout loadingContainer;






    /**
     * Both containers are optional; a layout lacking either id leaves that field null and its
     * setter a no-op. Call this after the root view is inflated.
     */
    protected void initViews(View contentView) {
        netErrorContainer = (ViewGroup) contentView.findViewById(R.id.net_error_container);
        if (netErrorContainer != null) {
            NetErrorView netErrorView = new NetErrorView(getActivity());
            netErrorContainer.addView(netErrorView);
            netErrorContainer.setVisibility(View.GONE);
            netErrorContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNetErrorRetry();
                }
            });
        }

        loadingContainer = (RelativeLayout) contentView.findViewById(R.id.loading_container);
        if (loadingContainer != null) {
            LoadView loadView = new LoadView(getActivity());
            loadingContainer.addView(loadView);
            // The loader starts visible, so subclasses hide it when their data arrives.
            loadingContainer.setVisibility(View.VISIBLE);
        }
    }

    protected void setNetErrorVisible(boolean visible) {
        if (netErrorContainer != null) {
            netErrorContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected void setLoadingVisible(boolean visible) {
        if (loadingContainer != null) {
            loadingContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Empty hooks for subclasses; the error container's click listener calls onNetErrorRetry.
     */
    protected void onNetErrorRetry() {

    }

    public void onLazyLoad() {

    }

    public void onReload() {
    }

    @Override
    public float getSizeInDp() {
        // Reports 0 as the size in dp together with width-based adaptation; subclasses may
        // override both.
        return 0;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }
}

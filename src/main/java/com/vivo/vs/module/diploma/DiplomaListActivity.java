/*
 * Shows diplomas in a two-column grid inside an MVP activity. initData builds an empty list shared
 * with the adapter, sets up the grid and then asks the DiplomaPresenter to load. The presenter
 * answers through showDiplomas, which appends to that list and refreshes the grid. Tapping any
 * cell opens ImageActivity.
 */
package com.vivo.vs.module.diploma;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.vivo.vs.R;
import com.vivo.vs.base.BaseMVPActivity;
import com.vivo.vs.bean.DiplomaBean;
import com.vivo.vs.module.image.ImageActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.BasePresenter;
import unnamed.DiplomaPresenter;
import unnamed.DiplomaView;

/**
 * Package: com.vivo.vs.module.diploma<br/>
 */

public class DiplomaListActivity extends BaseMVPActivity implements DiplomaView {
    @BindView(R.id.diploma_rv)
    RecyclerView diplomaRv;
    private DiplomaAdapter diplomaAdapter;
    private List<DiplomaBean> diplomaList;

    /**
     * The base class keeps this result in presenter, which initData later casts back to
     * DiplomaPresenter; both casts rely on this method returning that type.
     */
    @Override
    protected BasePresenter createPresenter() {
        return createDiplomaPresenter();
    }

    protected DiplomaPresenter createDiplomaPresenter() {
        return new DiplomaPresenter(this, this);
    }

    @Override
    public void showDiplomas(List<DiplomaBean> diplomas) {
        // Results that arrive before initData has created the list are dropped; later results are
        // appended rather than replacing what is shown.
        if (diplomaList != null) {
            diplomaList.addAll(diplomas);
            diplomaAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initData() {
        setTitle2(getString(R.string.diploma_title));
        diplomaList = new ArrayList<>();
        diplomaAdapter = new DiplomaAdapter(R.layout.c6, diplomaList);
        diplomaRv.setLayoutManager(new GridLayoutManager(this, 2));
        diplomaRv.setAdapter(diplomaAdapter);
        // The click ignores position, so every cell leads to the same screen.
        diplomaAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                navigateTo(ImageActivity.class);
            }
        });
        ((DiplomaPresenter) presenter).loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a6;
    }
}

/*
 * Loads one user's match records page by page. A cursor field, starting at 0, goes out with every
 * request for 20 records. It is replaced by the cursor in each successful reply, so repeated
 * loadRecord calls move forward through the list. A reply goes to setRecordList; a failure calls
 * netError and shows the server message when there is one.
 */
package com.vivo.vs.mine.module.record;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.vivo.vs.core.base.ui.BasePresenter;
import com.vivo.vs.core.bean.cache.UserInfoCache;
import com.vivo.vs.core.net.NetWork;
import com.vivo.vs.core.utils.ToastUtil;
import com.vivo.vs.mine.bean.RecordListBean;
import com.vivo.vs.mine.bean.requestbean.RequestRecord;
import com.vivo.vs.mine.net.MineRequestUrls;

public class RecordPresenter extends BasePresenter<IRecordView> {

    /**
     * The cursor is shared across calls and changes only on a success that reaches a live view, so
     * after a failure the next call asks for the same page again.
     */
    private int cursor = 0;

    public RecordPresenter(Context context, IRecordView view) {
        super(context, view);
    }

    public void loadRecord(final int userId) {
        RequestRecord request = new RequestRecord();
        request.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
        request.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        request.setCursor(cursor);
        request.setPageCount(20);
        request.setQueryUserId(userId);

        NetWork.url(MineRequestUrls.GET_RECORD)
                .requestData(request)
                .requestService("api.querymatchrecordlist")
                .reponseClass(RecordListBean.class)
                .callBack(new NetWork.ICallBack() {
                    @Override
                    public void onRequestFinish(@NonNull Object response) {
                        RecordListBean data = (RecordListBean) response;

                        handleRecordList(data);

                    }

                    private void handleRecordList(@NonNull RecordListBean data) {

                        if (iView == null || iView.isFinishing()) return;

                        // The cursor is stored before the view gets the data, so a load-more
                        // started from setRecordList already sends whatever value this reply
                        // carried.
                        cursor = data.getCursor();
                        iView.setRecordList(data);

                    }

                    @Override
                    public void onRequestFail(int code, String msg) {

                        if (iView == null || iView.isFinishing()) return;

                        // Unlike the profile presenter, there is no generic fallback toast here:
                        // an empty message shows only the error state.
                        iView.netError();
                        if (!TextUtils.isEmpty(msg)) ToastUtil.showToast(msg);


                    }
                })
                .execute();
    }
}

/*
 * Callbacks the record presenter uses to deliver a page or report a failure.
 */
package com.vivo.vs.mine.module.record;

import com.vivo.vs.core.base.ui.BaseView;
import com.vivo.vs.mine.bean.RecordListBean;

public interface IRecordView extends BaseView {

    void setRecordList(RecordListBean data);

    void netError();
}

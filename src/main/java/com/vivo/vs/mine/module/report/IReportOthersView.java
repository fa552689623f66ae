/*
 * Declares what the report presenter needs from its screen: the image container, the commit button
 * state, the blacklist switch and closing.
 */
package com.vivo.vs.mine.module.report;

import com.vivo.vs.core.base.ui.BaseView;
import com.vivo.vs.mine.module.imagepicker.widget.ImagePickedContainerView;

public interface IReportOthersView extends BaseView {

    ImagePickedContainerView getImagePickedContainerView();

    void setCommitAble(boolean enable);

    /**
     * 设置是否加入黑名单
     */
    void setAddToBlacklistChecked(boolean check);

    void finish();
}

/*
 * Lets GradePresenter deliver the prepared tier list or a failure message to the screen.
 */
package com.vivo.vs.game.module.grade;

import com.vivo.vs.core.base.ui.BaseView;
import com.vivo.vs.core.bean.RankDetailsBean;

import java.util.List;

public interface IGradeView extends BaseView{

    void getGradeSuccess(List<RankDetailsBean> list);

    void getGradeFailed(String error);
}

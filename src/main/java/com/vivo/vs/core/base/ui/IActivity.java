/*
 * Queries an activity answers about rotation handling, its design width and whether to show a
 * force-exit dialog.
 */
package com.vivo.vs.core.base.ui;

public interface IActivity{

     /**
      * 是否处理横竖屏幕分辨率的转变
      * @return
      */
     boolean handleScreenRotation();

     /**
      * 设计稿中的宽
      * @return
      */
     float getStandardWidth();

     /**
      * 显示强制退出dialog
      * @return
      */
     boolean showForceExitDialog();

}

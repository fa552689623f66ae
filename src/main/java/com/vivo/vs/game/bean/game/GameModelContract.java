/*
 * Integer constants shared by the game models. Display types pick which image getImageUrl returns,
 * skip types say how a click is routed, and report types are used for reporting. Each group has an
 * empty, source-only marker annotation that is placed on fields and methods.
 */
package com.vivo.vs.game.bean.game;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GameModelContract {

    public static final int TYPE_HOME_PAGE_HEAD = 1000;
    /**
     * 中图
     */
    public static final int TYPE_CP = 1;
    /**
     * 重要通知
     */
    public static final int TYPE_IMPORTANT = 2;
    /**
     * 列表
     */
    public static final int TYPE_LIST = 3;
    /**
     * cp ALl
     */
    public static final int TYPE_CP_ALL = 4;
    /**
     * 九宫格
     */
    public static final int TYPE_FOUR_GRID = 5;


    @Retention(RetentionPolicy.SOURCE)
    public @interface ModuleType {

    }


    /**
     * Skip values start at 1 and report values at 0, so one meaning has a different number in each
     * set; battle, for example, is 1 as a skip type but 0 as a report type.
     */
    public static final int SKIP_BATTLE = 1;
    public static final int SKIP_HYBRID = 2;
    public static final int SKIP_NO_BATTLE = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface SkipType {

    }


    public static final int REPORT_BATTLE = 0;
    public static final int REPORT_HYBRID = 1;
    public static final int REPORT_NO_BATTLE = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ReportType {

    }

}

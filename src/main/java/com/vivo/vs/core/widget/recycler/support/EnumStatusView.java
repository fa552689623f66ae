/*
 * Holds three int codes for list status views (loading, empty data, load failed) next to a
 * source-only annotation type.
 */
package com.vivo.vs.core.widget.recycler.support;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class EnumStatusView {

    public static final int STATUS_VIEW_LOADING = 1;

    public static final int STATUS_VIEW_DATA_EMPTY = 2;

    public static final int STATUS_VIEW_LOAD_FAILED = 3;


    @Retention(RetentionPolicy.SOURCE)
    public @interface StatusViewType {
    }
}

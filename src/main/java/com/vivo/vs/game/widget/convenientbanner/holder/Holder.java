/*
 * createView builds a page view, and UpdateUI fills it with the data item at a given position.
 */
package com.vivo.vs.game.widget.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * Description: 通用ViewHolder接口
 */

public interface Holder<T> {

    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}

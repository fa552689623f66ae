/*
 * Callback that receives the position of a clicked banner item.
 */
package com.vivo.vs.game.widget.convenientbanner.listener;

public interface OnItemClickListener {

    void onItemClick(int position);
}

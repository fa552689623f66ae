/*
 * Common SuperRecyclerItem base for every chat row, message or not.
 */
package com.vivo.vs.accom.module.chat.data;

import com.vivo.vs.core.widget.recycler.SuperRecyclerItem;

public abstract class ChatBaseModel extends SuperRecyclerItem{
}

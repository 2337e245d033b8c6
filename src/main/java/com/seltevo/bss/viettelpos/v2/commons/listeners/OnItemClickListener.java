/*
 * Implemented by whatever handles a tap on a row of a list of T.
 */
package com.seltevo.bss.viettelpos.v2.commons.listeners;

/** A tap on a list's row: its position and item. */
public interface OnItemClickListener<T> {
    void onClickItem(int position, T item);
}

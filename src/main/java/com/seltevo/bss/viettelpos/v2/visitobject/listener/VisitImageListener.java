/*
 * VisitImageAdapter calls onItemClick on a tap on any page, with no position.
 */
package com.seltevo.bss.viettelpos.v2.visitobject.listener;

/** Told when the photo shown in the visit's photo pager is tapped. */
public interface VisitImageListener {
    void onItemClick();
}

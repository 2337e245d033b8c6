package com.seltevo.bss.viettelpos.v2.pretopost;

/**
 * The plans a screen offers, as its presenter hands them over (updateProduct): each kind of plan
 * list (port-in, prepaid to postpaid, ...) is one, and the screen reads the kind it asked for.
 */
public interface IProductResults {
}

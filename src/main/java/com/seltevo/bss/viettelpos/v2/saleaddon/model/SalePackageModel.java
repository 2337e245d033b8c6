package com.seltevo.bss.viettelpos.v2.saleaddon.model;

/**
 * A package chosen in the add-on sale, as the steps' onSalePackageModel callback names it (the
 * steps themselves pass their choice on as VASDetail).
 */
public class SalePackageModel {
}

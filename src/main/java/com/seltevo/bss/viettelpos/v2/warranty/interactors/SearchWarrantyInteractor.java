/*
 * A single-method contract: whichever search an implementation was built for, the caller starts it
 * with execute(), and since nothing is returned, the outcome arrives by other means.
 */
package com.seltevo.bss.viettelpos.v2.warranty.interactors;

/**
 * One warranty search (pos2_searchWarranty) of a type: the general search over dates
 * (SearchWarrantyInteractorImpl.GENERAL), the handsets to send to the superior (INFERIOR) or those
 * to return to their customers (RETURN); execute() runs it on the executor.
 */
public interface SearchWarrantyInteractor {
    void execute();
}

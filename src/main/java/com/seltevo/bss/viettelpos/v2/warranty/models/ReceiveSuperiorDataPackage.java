/*
 * Only a list of ids, which callers fill through the getter. ReceiveToSuperiorPresenterImpl sends
 * each id under the name warrantyRequestDetailId.
 */
package com.seltevo.bss.viettelpos.v2.warranty.models;

import java.util.ArrayList;

/** The warranty request details sent up to the superior shop (pos2_sendWarrantyToSuperior). */
public class ReceiveSuperiorDataPackage {
    private final ArrayList<Long> warrantyRequestIds = new ArrayList<>();

    public ArrayList<Long> getWarrantyRequestIds() {
        return warrantyRequestIds;
    }
}

/*
 * Request wrapper for the pos2_viewContractMigration service; the constructor fixes that service
 * code on the inherited Input.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_viewContractMigration.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

public class ViewContractMigrationInput extends Input {
    public ViewContractMigrationInput() {
        super();
        setWscode("pos2_viewContractMigration");
    }
}

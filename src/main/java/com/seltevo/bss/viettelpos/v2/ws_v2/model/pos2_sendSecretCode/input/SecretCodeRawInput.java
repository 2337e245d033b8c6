/*
 * Adds only userName to RawData. It carries no serializer annotations, so under XStream defaults
 * its element name is the field name, userName.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_sendSecretCode.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;

/**
 * What the secret-code request sends: the user the code is sent to.
 */
public class SecretCodeRawInput extends RawData {
    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}

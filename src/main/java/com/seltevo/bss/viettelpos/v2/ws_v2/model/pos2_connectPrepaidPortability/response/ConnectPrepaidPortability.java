package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_connectPrepaidPortability.response;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * The answer of pos2_connectPrepaidPortability beyond its status fields (the error code, message
 * and trace code the gateway reader keeps apart): the screens only need to know that the line was
 * connected, so it reads nothing more.
 */
@XStreamAlias("connectPrepaidPortability")
public class ConnectPrepaidPortability implements Serializable {
}

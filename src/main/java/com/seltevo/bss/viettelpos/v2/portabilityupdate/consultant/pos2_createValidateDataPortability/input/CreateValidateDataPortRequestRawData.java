/*
 * Reuses the consultant-request raw data unchanged, binding it to the same
 * ws:createConsultantRequest XML element under both XStream and Simple XML.
 */
package com.seltevo.bss.viettelpos.v2.portabilityupdate.consultant.pos2_createValidateDataPortability.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_createConsultantRequest.input.CreateConsultantRequestRawData;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Root;

@XStreamAlias("ws:createConsultantRequest")
@Root(name = "ws:createConsultantRequest")
public class CreateValidateDataPortRequestRawData extends CreateConsultantRequestRawData {
}

/*
 * A distinct input type for validating portability data that inherits everything from the
 * consultant request input.
 */
package com.seltevo.bss.viettelpos.v2.portabilityupdate.consultant.pos2_createValidateDataPortability.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_createConsultantRequest.input.CreateConsultantRequestInput;

public class CreateValidateDataPortabilityRequestInput extends CreateConsultantRequestInput {
}

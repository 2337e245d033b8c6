package com.seltevo.bss.viettelpos.v2.promoter.checkin.pos2_validateReniec.response;

/**
 * Answer of pos2_validateReniec. Sent with sendRequestNew (CDATAParserV4, WS_TYPE.OBJECT), which
 * renames the return element to this class's simple name, so no root alias is needed; it carries no
 * data of its own.
 */
public class ValidateRenicResponse {
}

/*
 * XStream builds it from the return element, adding one Operator per lstOperator child straight
 * into the list with no wrapper.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListOperator.response;

import com.seltevo.bss.viettelpos.v2.portabilitynew.objects.Operator;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * Answer of pos2_getListOperator, read from the whole return element (WS_TYPE.LIST): the
 * operators, one lstOperator element each; null when there is none.
 */
@XStreamAlias("return")
public class GetListOperatorResponse {
    @XStreamImplicit(itemFieldName = "lstOperator")
    private List<Operator> listOperator;

    /**
     * The list is returned as it is held, so callers must check it for null before use.
     */
    public List<Operator> getListOperator() {
        return listOperator;
    }
}

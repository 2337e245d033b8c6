/*
 * Maps the ns2:getBillingCycleResponse element, with its ns2 namespace written as an attribute.
 * The operation's result is held as a String-to-String map under the return element.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getBillingCycle.response;

import com.seltevo.bss.viettelpos.v2.ws_v2.converter.MapEntryConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.util.Map;

import org.simpleframework.xml.Element;

@XStreamAlias("ns2:getBillingCycleResponse")
public class BillingCycleResponse {

  @XStreamAsAttribute
  @XStreamAlias("xmlns:ns2")
  final String namespace = "http://ws.smartphonev2.bss.jalrolix.com/";

  /**
   * XStream reads and writes this map through MapEntryConverter. Because of required = false,
   * Simple XML leaves Return null when the return element is missing.
   */
  @Element(name = "return", required = false)
  @XStreamAlias(value = "return", impl = Map.class)
  @XStreamConverter(MapEntryConverter.class)
  Map<String, String> Return;

  public Map<String, String> getReturn() {
    return Return;
  }

  public void setReturn(Map<String, String> aReturn) {
    Return = aReturn;
  }
}

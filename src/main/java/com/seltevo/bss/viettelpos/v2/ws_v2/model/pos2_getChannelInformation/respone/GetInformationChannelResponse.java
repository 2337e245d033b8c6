/*
 * Maps the ns2:getInformationChannelResponse element for the channel-information call. Its ns2
 * namespace is a fixed attribute, and the reply's fields are held as a String-to-String map under
 * the return element.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getChannelInformation.respone;

import com.seltevo.bss.viettelpos.v2.ws_v2.converter.MapEntryConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.util.Map;

import org.simpleframework.xml.Element;

@XStreamAlias("ns2:getInformationChannelResponse")
public class GetInformationChannelResponse {

  @XStreamAsAttribute
  @XStreamAlias("xmlns:ns2")
  final String namespace = "http://ws.smartphonev2.bss.jalrolix.com/";

  /**
   * MapEntryConverter handles this map's XML form in XStream. The element is optional for Simple
   * XML, so Return can stay null.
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

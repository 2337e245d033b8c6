package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getProductPrice.response;

import com.seltevo.bss.viettelpos.v2.ws_v2.converter.MapEntryConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.util.Map;

import org.simpleframework.xml.Element;

/**
 * Class describes in getProductPrice lookup result
 * 
 */
//getProductPriceResponse
@XStreamAlias("ns2:getProductPriceResponse")
public class getProductPriceResponse {
	/**
	 * Read through MapEntryConverter, so the return element's children are stored as string keys
	 * and values; with no return element the map stays null.
	 */
	@Element(name = "return", required = false)
	@XStreamAlias(value = "return", impl = Map.class)
	@XStreamConverter(value = MapEntryConverter.class)
	Map<String, String> Return;
	@XStreamAlias("xmlns:ns2")
	@XStreamAsAttribute
	final String xmlnsNs2 = "http://ws.smartphonev2.bss.jalrolix.com/";

	/**
	 * Gets the value of the return property.
	 * 
	 * @return possible object is
	 *         {Map }
	 */
	public Map<String, String> getReturn() {
		// Returns the converted map as it is, which may be null when the reply carried no return
		// element.
		return Return;
	}

	/**
	 * Sets the value of the return property.
	 * 
	 * @param value
	 *            allowed object is
	 *            {Map }
	 */
	public void setReturn(Map<String, String> value) {
		this.Return = value;
	}

}

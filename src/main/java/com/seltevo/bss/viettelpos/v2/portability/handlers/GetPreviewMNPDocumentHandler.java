/*
 * A SAX handler that counts element depth to pick out the direct children of the first return
 * element, filling a CommonOutput, the token and the link as each child closes. Character data
 * goes into one buffer that every start and end tag clears, so only leaf elements yield their
 * text.
 */
package com.seltevo.bss.viettelpos.v2.portability.handlers;

import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the answer of pos2_previewMnpDocument: the errorCode, description and token of its return
 * element (getItem, null when there is no return element) and the link of the MNP document.
 */
public class GetPreviewMNPDocumentHandler extends DefaultHandler {
    private CommonOutput item;
    private String token;
    private String link;
    private final StringBuilder text = new StringBuilder();
    private int depth;
    /**
     * Depth of the first return element; it stays -1 until one is seen, so any later return
     * element is ignored.
     */
    private int returnDepth = -1;

    public CommonOutput getItem() {
        return item;
    }

    public String getToken() {
        return token;
    }

    public String getLink() {
        return link;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        depth++;
        text.setLength(0);
        if (returnDepth < 0 && "return".equals(name(localName, qName))) {
            returnDepth = depth;
            item = new CommonOutput();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Only children one level under return count: in Envelope(1) > Body(2) > response(3) >
        // return(4) > errorCode(5), errorCode ends at depth 5, which is 4 + 1.
        if (item != null && depth == returnDepth + 1) {
            String name = name(localName, qName);
            String value = text.toString().trim();
            if ("errorCode".equals(name)) {
                item.setErrorCode(value);
            } else if ("description".equals(name)) {
                item.setDescription(value);
            } else if ("token".equals(name)) {
                item.setToken(value);
                token = value;
            } else if ("link".equals(name)) {
                link = value;
            }
        }
        text.setLength(0);
        depth--;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    private static String name(String localName, String qName) {
        String name = localName == null || localName.isEmpty() ? qName : localName;
        // Drops any namespace prefix: "ns2:return" has ':' at index 3, so the name becomes
        // "return". With no colon, indexOf gives -1 and the whole name is kept.
        return name.substring(name.indexOf(':') + 1);
    }
}

/*
 * Turns an answer's text into a DOM tree and reads element text from it. Failure shows up in
 * return values, not exceptions: null for text that does not parse, "" for an absent element.
 * getValue finds the element anywhere below the given one, and getElementValue joins only its
 * direct text.
 */
package com.seltevo.bss.viettelpos.v2.synchronization;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * DOM reading of the back office's answers. Names are matched as written, prefix included
 * ("S:Fault"), since the parser is not namespace aware.
 */
public class XmlDomParse {

    /** The parsed document, or null when the text is not XML. */
    public Document getDomElement(String xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            InputSource source = new InputSource(new StringReader(xml));
            return builder.parse(source);
        } catch (Exception e) {
            // Parse errors are printed and swallowed, so callers must check the result for null
            // before using it.
            e.printStackTrace();
            return null;
        }
    }

    /** The text of the first element named str below item, or "" when there is none. */
    public String getValue(Element item, String str) {
        // getElementsByTagName searches all descendants in document order, so the first match may
        // sit several levels down.
        NodeList list = item.getElementsByTagName(str);
        return list.getLength() == 0 ? "" : getElementValue(list.item(0));
    }

    public final String getElementValue(Node elem) {
        if (elem == null) {
            return "";
        }
        StringBuilder value = new StringBuilder();
        // Only direct children are read: for <a>x<b>y</b>z</a> the result is "xz", because the
        // text inside b is skipped.
        for (Node child = elem.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                value.append(child.getNodeValue());
            }
        }
        return value.toString();
    }
}

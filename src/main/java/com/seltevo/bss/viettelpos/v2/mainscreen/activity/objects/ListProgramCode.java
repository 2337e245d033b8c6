/*
 * SAX callbacks that, in one parse, collect lstProgramCode items and two top-level values.
 * characters fills a shared text buffer, and startElement opens an item. endElement stores the
 * buffered text by element name, either on the open item or as the token or error code.
 */
package com.seltevo.bss.viettelpos.v2.mainscreen.activity.objects;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the programs of a plan from an operation's return element: the token, and one
 * lstProgramCode element (key, value, description) per program.
 */
public class ListProgramCode extends DefaultHandler {
    private final List<ProgramCode> listProgramCode = new ArrayList<>();
    private final StringBuilder text = new StringBuilder();
    /**
     * Both stay "" when the answer has no such element; when the element repeats, the last value
     * wins.
     */
    private String token = "";
    private String errorCode = "";
    private ProgramCode current;

    public List<ProgramCode> getListProgramCode() {
        return listProgramCode;
    }

    public String getToken() {
        return token;
    }

    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // The buffer is cleared at every start and end tag, so it holds only the text since the
        // last tag. That is a leaf's value; text between child elements is dropped.
        text.setLength(0);
        if ("lstProgramCode".equals(name(localName, qName))) {
            current = new ProgramCode();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = name(localName, qName);
        String value = text.toString().trim();
        // While an item is open, every name is read as one of its fields, so a token or errorCode
        // inside lstProgramCode is never taken as the top-level one.
        if (current != null) {
            if ("key".equals(name)) {
                current.setKey(value);
            } else if ("value".equals(name)) {
                current.setValue(value);
            } else if ("description".equals(name)) {
                current.setDescription(value);
            } else if ("lstProgramCode".equals(name)) {
                listProgramCode.add(current);
                current = null;
            }
        } else if ("token".equals(name)) {
            token = value;
        } else if ("errorCode".equals(name)) {
            errorCode = value;
        }
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    private static String name(String localName, String qName) {
        // Parsers that are not namespace-aware give an empty localName, so qName is used instead.
        // The prefix is then cut off: "ns2:token" gives "token", and with no colon indexOf is -1,
        // so the whole name is kept.
        String name = localName == null || localName.isEmpty() ? qName : localName;
        return name.substring(name.indexOf(':') + 1);
    }
}

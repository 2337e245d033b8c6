/*
 * Turns an XStream node tree into a ViettelReturn by finding the element named return and
 * rebuilding its XML as text. unmarshal walks down to that element and hands it to
 * buildRecursiveMessage. That method recurses through the children, writing tags and escaped text
 * into one StringBuilder. Along the way it pulls token, errorCode, errorMessage, description,
 * traceCode and detailError into the ViettelReturn when isSpecialTag places them at depth 0 or 1.
 * Conversion is one-way, since marshal writes nothing.
 */
package com.seltevo.bss.viettelpos.v2.ws_v3.model.base;

import com.seltevo.bss.viettelpos.v2.ws_v3.model.base.response.ViettelReturn;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class CDATAConverter implements Converter {

    @Override
    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        // If no return element is found, the ViettelReturn comes back with no fields set.
        ViettelReturn vr = new ViettelReturn();
        // The loop only moves down and never up, so it follows the first child at each level. It
        // also stops at a node with no children, so a return element holding only text is not
        // matched.
        while (reader.hasMoreChildren()) {
            if (reader.getNodeName().equals("return")) {
                StringBuilder builder = new StringBuilder();
                // Depth starts at 0 for the return element itself, which makes its direct children
                // depth 1, the last level where special tags are captured.
                buildRecursiveMessage(reader, builder, vr, 0);
                vr.setReturnContent(builder.toString());
                break;
            }
            reader.moveDown();
        }

        return vr;
    }

    /**
     * Rebuilds the XML of the current node into builder; special tags near the
     * top are stored in vr instead of being written out.
     */
    private void buildRecursiveMessage(HierarchicalStreamReader reader, StringBuilder builder, ViettelReturn vr, int depth) {
        String tagName = reader.getNodeName();
        // For <return><errorCode>0</errorCode><data><token>x</token></data></return> the builder
        // ends as <return><data><token>x</token></data></return>. Here errorCode at depth 1 goes
        // into vr, while token at depth 2 is written as ordinary XML.
        if (!isSpecialTag(tagName, depth)) {
            builder.append("<" + tagName);
        }

        // Only the node name, children and text are reproduced; attributes are not copied.
        boolean hasMoreChildren = reader.hasMoreChildren();
        boolean hasValue = !reader.getValue().isEmpty();
        // A node with neither children nor text is written self-closing, such as <empty />, and
        // gets no closing tag further down.
        boolean isFinalTag = !hasMoreChildren && !hasValue;
        if (!isSpecialTag(tagName, depth)) {
            builder.append(isFinalTag ? " />" : ">");
        }

        if (hasMoreChildren) {
            // When a node has children its own text is never appended, so text mixed between child
            // elements is lost.
            while (reader.hasMoreChildren()) {
                // Each moveDown is paired with a moveUp, which returns the reader to this node
                // before it checks for the next child.
                reader.moveDown();
                buildRecursiveMessage(reader, builder, vr, depth+1);
                reader.moveUp();
            }

        } else if (hasValue) {
            // A special tag that has children never reaches this branch: its wrapper is omitted
            // but its children are still written. A special tag with empty text sets nothing in
            // vr.
            if(isSpecialTag(tagName, depth)) {
                if (tagName.equals("token")) {
                    vr.setToken(reader.getValue());
                } else if (tagName.equals("errorCode")) {
                    vr.setErrorCode(reader.getValue());
                } else if (tagName.equals("errorMessage")) {
                    vr.setErrorMessage(reader.getValue());
                } else if (tagName.equals("description")) {
                    vr.setDescription(reader.getValue());
                } else if (tagName.equals("traceCode")) {
                    vr.setTraceCode(reader.getValue());
                } else if (tagName.equals("detailError")) {
                    vr.setDetailError(reader.getValue());
                }
            } else {
                // Text is appended with &, < and > escaped so the rebuilt XML stays well formed.
                builder.append(reader.getValue().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
            }
        }

        if (!isFinalTag && !isSpecialTag(tagName, depth)) {
            builder.append("</" + tagName + ">");
        }
    }

    private boolean isSpecialTag(String tag, int depth) {
        // Depth 0 is the return element and depth 1 its direct children; deeper nodes with the
        // same names are treated as ordinary XML.
        if (depth <= 1) {
            return (tag.equals("token") ||
                    tag.equals("errorCode") ||
                    tag.equals("errorMessage") ||
                    tag.equals("description") ||
                    tag.equals("traceCode") ||
                    tag.equals("detailError"));
        }
        return false;
    }

    @Override
    public boolean canConvert(Class type) {
        // Accepts any class, so which types reach this converter depends only on how it is
        // registered.
        return true;
    }
}

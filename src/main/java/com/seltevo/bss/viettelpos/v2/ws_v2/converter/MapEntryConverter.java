/*
 * An XStream converter between a string map and one element per entry, applied to the return
 * elements of answers.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.converter;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads an element's children as name/text pairs and writes a map back as one child element per
 * entry. What it reads is a HashMap, which XStream writes back under the root element "map" (the
 * name the presenters alias their answer classes to).
 */
public class MapEntryConverter implements Converter {

    @Override
    public boolean canConvert(Class type) {
        // Accepts subclasses of AbstractMap, such as HashMap, and the bare Map interface.
        return AbstractMap.class.isAssignableFrom(type) || Map.class.equals(type);
    }

    @Override
    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
        for (Object o : ((Map<?, ?>) source).entrySet()) {
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) o;
            // The key's text becomes the element name. A null value writes an empty element, and a
            // null key throws NullPointerException.
            writer.startNode(entry.getKey().toString());
            if (entry.getValue() != null) {
                writer.setValue(entry.getValue().toString());
            }
            writer.endNode();
        }
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        Map<String, String> map = new HashMap<>();
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            // Example: a return element whose children are errorCode "0" and description "OK"
            // gives {errorCode=0, description=OK}. A repeated child name keeps only its last text,
            // and the HashMap does not keep child order.
            map.put(reader.getNodeName(), reader.getValue());
            reader.moveUp();
        }
        return map;
    }
}

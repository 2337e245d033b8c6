/*
 * Keeps a message's standard fields (channel, client, direction, job id, system trace) as entries
 * in one Hashtable of properties, under the key constants below. Typed getters read an entry back,
 * taking either the matching boxed type or any value whose string form parses, and fall back to
 * -1, true or null. Every typed setter goes through setProperty, so the same null rules apply to
 * all of them. Subclasses supply clone.
 */
package com.jalrolix.utils.common;

import java.util.Enumeration;
import java.util.Hashtable;

import com.jalrolix.common.TransUtilsLogger;

/**
 * Implement some default property in ViettelMsg:
 * channel_id, client_id, direction, job_id, system_trace.
 */
public abstract class ViettelMsgAbstract implements ViettelMsg {

    public static final String PROPERTY_CHANNEL_ID = "channel_id";
    public static final String PROPERTY_CLIENT_ID = "client_id";
    public static final String PROPERTY_DIRECTION = "direction";
    public static final String PROPERTY_JOB_ID = "job_id";
    public static final String PROPERTY_SYSTEM_TRACE = "system_trace";

    /**
     * getProperties hands out this map itself, so changes a caller makes to it change the message.
     */
    protected Hashtable<String, Object> properties = new Hashtable<String, Object>();

    public void clearProperties() {
        properties.clear();
    }

    public Enumeration<String> getPropertyKeys() {
        return properties.keys();
    }

    public Object getProperty(String key) {
        // A null key throws NullPointerException here, because Hashtable rejects null keys.
        if (properties.containsKey(key)) {
            return properties.get(key);
        }
        return null;
    }

    public void setProperty(String key, Object value) {
        // Hashtable rejects null keys and values, so nulls are logged and dropped rather than
        // stored; setClientId(null) keeps the previous client id.
        if (key == null || value == null) {
            TransUtilsLogger.warn("nul value [key=" + key + ",value=" + value + "]");
            return;
        }
        properties.put(key, value);
    }

    public void setProperties(Hashtable<String, Object> props) {
        // Entries in props replace any existing entries with the same keys; other keys are left as
        // they are.
        properties.putAll(props);
    }

    public Hashtable<String, Object> getProperties() {
        return properties;
    }

    /**
     * @return -1 when not set or can not parse any long value
     */
    public long getId() {
        if (getProperty(PROPERTY_JOB_ID) != null) {
            // A Long stored by setId is returned directly; any other value is parsed from its
            // string form, so "42" gives 42 and "abc" gives -1.
            if (getProperty(PROPERTY_JOB_ID) instanceof Long) {
                return (Long) getProperty(PROPERTY_JOB_ID);
            }
            try {
                return Long.parseLong(getProperty(PROPERTY_JOB_ID).toString());
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * @return -1 when not set or can not parse any value
     */
    public int getChannelId() {
        if (getProperty(PROPERTY_CHANNEL_ID) != null) {
            // setChannelId autoboxes to Integer, so its values take this branch; a stored "7" is
            // parsed to 7.
            if (getProperty(PROPERTY_CHANNEL_ID) instanceof Integer) {
                return (Integer) getProperty(PROPERTY_CHANNEL_ID);
            }
            try {
                return Integer.parseInt(getProperty(PROPERTY_CHANNEL_ID).toString());
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }


    /**
     * @return true when the direction is not set
     */
    public boolean getDirection() {
        if (getProperty(PROPERTY_DIRECTION) != null) {
            // parseBoolean is true only for "true", ignoring case, so a stored "yes" gives false
            // even though an absent value gives true.
            return Boolean.parseBoolean(getProperty(PROPERTY_DIRECTION).toString());
        }
        /* default true */
        return true;
    }

    /**
     * @return null when client id is not set
     */
    public String getClientId() {
        if (getProperty(PROPERTY_CLIENT_ID) != null) {
            return getProperty(PROPERTY_CLIENT_ID).toString();
        }
        return null;
    }

    public void setId(Long id) {
        setProperty(PROPERTY_JOB_ID, id);
    }

    public void setChannelId(int i) {
        setProperty(PROPERTY_CHANNEL_ID, i);
    }

    public void setDirection(boolean b) {
        setProperty(PROPERTY_DIRECTION, b);
    }

    public void setClientId(String str) {
        setProperty(PROPERTY_CLIENT_ID, str);
    }

    /**
     *
     * @return system trace value, or -1 when not set or can not be parsed.
     */
    @Override
    public long getSystemTrace() {
        // There is no instanceof shortcut, so the Long that setSystemTrace stores is turned into a
        // string and parsed back.
        if (getProperty(PROPERTY_SYSTEM_TRACE) != null) {
            try {
                return Long.parseLong(getProperty(PROPERTY_SYSTEM_TRACE).toString());
            } catch (NumberFormatException e) {
                TransUtilsLogger.warn("cannot parse system trace: " + e);
            }
        }
        return -1;
    }

    @Override
    public void setSystemTrace(long systemTrace) {
        setProperty(PROPERTY_SYSTEM_TRACE, systemTrace);
    }

    public Enumeration<String> getKeys() {
        // Always throws; use getPropertyKeys to walk the stored keys.
        throw new UnsupportedOperationException("Not implemented in ViettelMessageAbstract yet.");
    }

    /**
     * Implemented by subclasses to return a copy of the message.
     *
     * @return copy of this ViettelMsg
     */
    public abstract ViettelMsg clone();
}

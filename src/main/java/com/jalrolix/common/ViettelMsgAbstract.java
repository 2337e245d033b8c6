/*
 * Keeps a message's metadata as string-keyed entries in one Hashtable and offers typed accessors
 * over it. Setters for job id, channel id, direction, client id and system trace store values
 * under fixed keys through setProperty. The matching getters read those values back, converting
 * from text when the stored type differs. They fall back to -1, true or null when an entry is
 * missing or cannot be parsed. Subclasses supply clone.
 */
package com.jalrolix.common;

import java.util.Enumeration;
import java.util.Hashtable;

import com.jalrolix.utils.common.ViettelMsg;

/**
 * Base class for Viettel message
 */
public abstract class ViettelMsgAbstract implements ViettelMsg {

    /**
     * Hashtable rejects null keys and values, which is why setProperty filters them out;
     * getProperties returns this same table, so changes made through it show up here.
     */
    protected Hashtable<String, Object> properties = new Hashtable<String, Object>();

    public static final String PROPERTY_SYSTEM_TRACE = "system_trace";
    public static final String PROPERTY_JOB_ID = "job_id";
    public static final String PROPERTY_CHANNEL_ID = "channel_id";
    public static final String PROPERTY_DIRECTION = "direction";
    public static final String PROPERTY_CLIENT_ID = "client_id";

    @Override
    public void clearProperties() {
        properties.clear();
    }

    @Override
    public Enumeration<String> getPropertyKeys() {
        return properties.keys();
    }

    @Override
    public Object getProperty(String key) {
        if (properties.containsKey(key)) {
            return properties.get(key);
        }
        return null;
    }

    @Override
    public void setProperty(String key, Object value) {
        // A null key or value is logged and dropped, and any earlier value under that key stays;
        // for example, setId(null) keeps the old job id.
        if (key == null || value == null) {
            TransUtilsLogger.warn("nul value [key=" + key + ",value=" + value + "]");
        } else {
            properties.put(key, value);
        }
    }

    @Override
    public void setProperties(Hashtable<String, Object> props) {
        // Same-named entries in props replace existing ones; a null props makes Hashtable.putAll
        // throw NullPointerException.
        properties.putAll(props);
    }

    @Override
    public Hashtable<String, Object> getProperties() {
        return properties;
    }

    @Override
    public long getId() {
        if (getProperty(PROPERTY_JOB_ID) != null) {
            // Values stored through setId are Long and are returned directly; anything else is
            // parsed from toString, so "42" gives 42 and "abc" gives -1, as a missing entry does.
            if (getProperty(PROPERTY_JOB_ID) instanceof Long) {
                return (Long) getProperty(PROPERTY_JOB_ID);
            } else {
                try {
                    long id = Long.parseLong(getProperty(PROPERTY_JOB_ID).toString());
                    return id;
                } catch (NumberFormatException e) {
                    return -1;
                }
            }
        } else {
            return -1;
        }
    }

    @Override
    public int getChannelId() {
        if (getProperty(PROPERTY_CHANNEL_ID) != null) {
            // Follows the same scheme as getId: setChannelId autoboxes to Integer, a stored "7"
            // parses to 7, and non-numeric text gives -1.
            if (getProperty(PROPERTY_CHANNEL_ID) instanceof Integer) {
                return (Integer) getProperty(PROPERTY_CHANNEL_ID);
            } else {
                try {
                    int channelId = Integer.parseInt(getProperty(PROPERTY_CHANNEL_ID).toString());
                    return channelId;
                } catch (NumberFormatException e) {
                    return -1;
                }
            }
        } else {
            return -1;
        }
    }

    @Override
    public boolean getDirection() {
        if (getProperty(PROPERTY_DIRECTION) != null) {
            // Only text equal to "true", ignoring case, yields true, so a stored "yes" reads as
            // false, while a missing entry defaults to true.
            return Boolean.parseBoolean(getProperty(PROPERTY_DIRECTION).toString());
        } else {
            return true;
        }
    }

    @Override
    public String getClientId() {
        if (getProperty(PROPERTY_CLIENT_ID) != null) {
            return getProperty(PROPERTY_CLIENT_ID).toString();
        } else {
            return null;
        }
    }

    @Override
    public void setId(Long jobId) {
        setProperty(PROPERTY_JOB_ID, jobId);
    }

    @Override
    public void setChannelId(int channelId) {
        setProperty(PROPERTY_CHANNEL_ID, channelId);
    }

    @Override
    public void setDirection(boolean send) {
        setProperty(PROPERTY_DIRECTION, send);
    }

    @Override
    public void setClientId(String clientId) {
        setProperty(PROPERTY_CLIENT_ID, clientId);
    }

    @Override
    public long getSystemTrace() {
        // There is no type shortcut here, so even the Long from setSystemTrace goes through
        // toString and parseLong; a parse failure is logged and gives -1.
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

    @Override
    public Enumeration<String> getKeys() {
        throw new UnsupportedOperationException("Not implemented in ViettelMessageAbstract yet.");
    }

    @Override
    public abstract ViettelMsg clone();
}

package com.jalrolix.utils.common;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * ViettelMsg interface has some functions to interact with components to get, set, delete properties and Clone method to
 * clone a object to avoid overwrite state.
 * End user can implement interface to create new MSG depend on function requirement. Property can extent depend
 * on real requirement
 *
 */
public interface ViettelMsg {
    /**
     * Implementations in this package drop only the properties table; other state a subclass keeps
     * is untouched.
     */
    void clearProperties();

    /**
     * Callers clone a message before changing it so the state another component holds is not
     * overwritten.
     */
    ViettelMsg clone();

    Object get(String key);

    void set(String key, Object value);

    Enumeration<String> getKeys();

    Enumeration<String> getPropertyKeys();

    Object getProperty(String key);

    void setProperty(String key, Object value);

    void setProperties(Hashtable<String, Object> props);

    Hashtable<String, Object> getProperties();

    long getId();

    /**
     * A null id is not stored; the previous job id stays.
     */
    void setId(Long id);

    int getChannelId();

    void setChannelId(int i);

    String getClientId();

    void setClientId(String str);

    /**
     * Unset direction reads as true in the abstract base.
     */
    boolean getDirection();

    void setDirection(boolean b);

    long getSystemTrace();

    void setSystemTrace(long systemTrace);

    ViettelMsg newMessage();

    void dump(PrintStream out, String prefix);

    String toString(String prefix);
}

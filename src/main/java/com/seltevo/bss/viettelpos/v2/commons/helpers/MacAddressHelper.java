/*
 * Walks the system's network interfaces and formats the hardware address of the first one that
 * matches.
 */
package com.seltevo.bss.viettelpos.v2.commons.helpers;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The hardware address of a network interface, "AA:BB:CC:DD:EE:FF", or "" when the interface is
 * missing or hides it.
 */
public class MacAddressHelper {

    public static String getMACAddress(String interfaceName) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // A null name matches the first interface listed, whichever it is.
                if (interfaceName != null && !networkInterface.getName().equalsIgnoreCase(interfaceName)) {
                    continue;
                }
                byte[] mac = networkInterface.getHardwareAddress();
                // The first matching interface decides: if it has no hardware address, the result
                // is "" and no other interface is tried.
                if (mac == null) {
                    return "";
                }
                StringBuilder text = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two upper-case hex digits, with a colon before every byte
                    // but the first; {0x0A, -1} gives "0A:FF", because a negative byte prints
                    // unsigned.
                    text.append(text.length() == 0 ? "" : ":").append(String.format("%02X", b));
                }
                return text.toString();
            }
        } catch (Exception e) {
            // Any exception while listing or reading the interfaces gives "".
            return "";
        }
        return "";
    }
}

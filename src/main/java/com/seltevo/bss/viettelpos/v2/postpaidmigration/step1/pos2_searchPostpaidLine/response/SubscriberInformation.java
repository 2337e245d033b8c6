/*
 * Holds the line-search answer as XStream fills it from the return element. The fields carry no
 * annotations, so each field name must match its element name exactly. Callers check isValid
 * first, since only then are the WsSubscriber getters worth reading. Every value, numbers and
 * dates included, comes back as text for the caller to parse.
 */
package com.seltevo.bss.viettelpos.v2.postpaidmigration.step1.pos2_searchPostpaidLine.response;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * Answer of pos2_searchPostpaidLine, read from the whole return element (WS_TYPE.LIST): the
 * postpaid line of the number (wsSubscriber: its subscription, plan, start and status, and what
 * its changes cost in bonus points) and the customer who holds it.
 */
@XStreamAlias("return")
public class SubscriberInformation implements Serializable {
    /**
     * Null when the answer has no customer element; isValid does not look at it, so a valid line
     * can still come without a holder.
     */
    private Customer customer;
    private WsSubscriber wsSubscriber;

    public Customer getCustomer() {
        return customer;
    }

    public WsSubscriber getWsSubscriber() {
        return wsSubscriber;
    }

    /** A line is found when the answer names its subscription. */
    public boolean isValid() {
        // Both checks are needed: a missing wsSubscriber element leaves the field null, and an
        // element without subId leaves only the id null; either way the number counts as having no
        // line.
        return wsSubscriber != null && wsSubscriber.getSubId() != null;
    }

    /** The customer who holds the line: his document, his name and his bonus points (bPoint). */
    public static class Customer implements Serializable {
        private String idNo;
        private String fullName;
        private String bPoint;

        public String getIdNo() {
            return idNo;
        }

        public String getFullName() {
            return fullName;
        }

        public String getbPoint() {
            return bPoint;
        }
    }

    /**
     * The postpaid line: its subscription id, its plan (productCode), the day it started, its
     * status (actStatus and its bits, actStatusBit), the part of a change's price that bonus points
     * may pay with a device and without one, and what a bonus point is worth.
     */
    public static class WsSubscriber implements Serializable {
        private String subId;
        private String productCode;
        private String startDatetime;
        private String actStatus;
        private String actStatusBit;
        /**
         * Kept as text exactly as sent; nothing here turns them into numbers, so a caller that
         * parses them must handle a null or non-numeric value.
         */
        private String percenConvertHasDevice;
        private String percenConvertNoDevice;
        private String rateExchangeBPuntos;

        public String getSubId() {
            return subId;
        }

        public String getProductCode() {
            return productCode;
        }

        public String getStartDatetime() {
            return startDatetime;
        }

        public String getActStatus() {
            return actStatus;
        }

        public String getActStatusBit() {
            return actStatusBit;
        }

        public String getPercenConvertHasDevice() {
            return percenConvertHasDevice;
        }

        public String getPercenConvertNoDevice() {
            return percenConvertNoDevice;
        }

        public String getRateExchangeBPuntos() {
            return rateExchangeBPuntos;
        }
    }
}

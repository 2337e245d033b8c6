/*
 * XStream model of the subscriber search's answer. The return element maps to this class and its
 * wsSubscriber and customer children to the nested classes, each field by its alias. isValid tells
 * the presenter whether a line was found, and traceCode is the one value set after reading. Every
 * class is Serializable, so the whole answer can be handed on as one object.
 */
package com.seltevo.bss.viettelpos.v2.migratepostnew.step1.response;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;
import java.util.Date;

/**
 * Answer of pos2_getPostpaidSubscriberInformationByIsdn, read from the whole return element
 * (WS_TYPE.LIST): the postpaid line (wsSubscriber: its plan, status, subscription with its start,
 * offer and contract) and its customer. The trace code the answer carries is put here by the
 * presenter (the return's traceCode is kept apart from the model).
 */
@XStreamAlias("return")
public class SubscriberNewInformation implements Serializable {
    @XStreamAlias("customer")
    private Customer customer;

    @XStreamAlias("wsSubscriber")
    private WsSubscriber wsSubscriber;

    /**
     * Transient, so XStream neither reads nor writes it and Java serialization drops it. A copy
     * rebuilt from its serialized form has a null trace code.
     */
    private transient String traceCode;

    public Customer getCustomer() {
        return customer;
    }

    public WsSubscriber getWsSubscriber() {
        return wsSubscriber;
    }

    public String getTraceCode() {
        return traceCode;
    }

    public void setTraceCode(String traceCode) {
        this.traceCode = traceCode;
    }

    /** A line is found when the answer names its subscription. */
    public boolean isValid() {
        return wsSubscriber != null && wsSubscriber.getSubMb() != null;
    }

    /** The customer who holds the line. */
    public static class Customer implements Serializable {
        /**
         * All fields are read straight from the answer and have no setters; a child the answer
         * lacks stays null.
         */
        @XStreamAlias("custId")
        private String custId;

        @XStreamAlias("idNo")
        private String idNo;

        /** "1" DNI, "2" CE, "4" passport, "7" PTP. */
        @XStreamAlias("idType")
        private String idType;

        @XStreamAlias("name")
        private String name;

        @XStreamAlias("fullName")
        private String fullName;

        /** The customer's bonus points (bPoint). */
        @XStreamAlias("bPoint")
        private String bPoint;

        public String getCustId() {
            return custId;
        }

        public String getIdNo() {
            return idNo;
        }

        public String getIdType() {
            return idType;
        }

        public String getName() {
            return name;
        }

        public String getFullName() {
            return fullName;
        }

        public String getbPoint() {
            return bPoint;
        }
    }

    /** The postpaid line: its plan, status, subscription, offer and contract. */
    public static class WsSubscriber implements Serializable {
        @XStreamAlias("productCode")
        private String productCode;

        @XStreamAlias("subMbStatus")
        private String subMbStatus;

        /**
         * The subscription that isValid checks; without it, the answer counts as no line found.
         */
        @XStreamAlias("subMb")
        private SubMb subMb;

        @XStreamAlias("productOffer")
        private ProductOffer productOffer;

        @XStreamAlias("contract")
        private Contract contract;

        public String getProductCode() {
            return productCode;
        }

        public String getSubMbStatus() {
            return subMbStatus;
        }

        public SubMb getSubMb() {
            return subMb;
        }

        public ProductOffer getProductOffer() {
            return productOffer;
        }

        public Contract getContract() {
            return contract;
        }
    }

    /** The subscription: its id and the day it started. */
    public static class SubMb implements Serializable {
        @XStreamAlias("subId")
        private String subId;

        /**
         * XStream reads this as a Date through its date converter, so the text must be in a form
         * that converter accepts or reading fails.
         */
        @XStreamAlias("staDatetime")
        private Date staDatetime;

        public String getSubId() {
            return subId;
        }

        public Date getStaDatetime() {
            return staDatetime;
        }
    }

    /** The offer (plan) the line has. */
    public static class ProductOffer implements Serializable {
        /**
         * Read as a Long, so its text must be a whole number; when absent it is null, not 0.
         */
        @XStreamAlias("offerId")
        private Long offerId;

        public Long getOfferId() {
            return offerId;
        }
    }

    /** The line's contract. */
    public static class Contract implements Serializable {
        @XStreamAlias("contractNo")
        private String contractNo;

        public String getContractNo() {
            return contractNo;
        }
    }
}

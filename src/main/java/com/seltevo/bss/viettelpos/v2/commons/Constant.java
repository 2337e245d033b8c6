package com.seltevo.bss.viettelpos.v2.commons;

public class Constant {
    /** When set, the parsers copy every answer they read to the log file of MBCCSLogger. */
    public static final boolean WRITE_LOG_FILE = false;

    /** The document type of a DNI (national identity document) in a subscriber's registration. */
    public static final Long DNI_TYPE_LONG = 1L;

    /** Document types of a retail sale's invoice: boleta (a DNI of 8 digits), factura (a RUC of 11). */
    public static final Long ID_TYPE_BOLETA = 1L;
    public static final Long ID_TYPE_FACTURE = 2L;

    /** Transaction and price types of the local stock tables: sale, and sale on deposit. */
    public static final Long TRANS_TYPE_SALE = 1L;
    public static final Long TRANS_TYPE_SALE_DEPOSIT = 2L;
    public static final Long PRICE_SALE = 1L;
    public static final Long PRICE_SALE_DEPOSIT = 2L;

    /** Bank receipts: the transactions they cover, and their states. */
    public static final Long PERU_BANK_RECEIPT_TRANS_TYPE_SALING = 1L;
    public static final Long PERU_BANK_RECEIPT_TRANS_TYPE_CLEAR_THE_DEBT = 2L;
    public static final Long PERU_BANK_RECEIPT_TRANS_STATUS_NOT_CREATE = 0L;
    public static final Long PERU_BANK_RECEIPT_TRANS_STATUS_CREATED = 1L;
    public static final Long PERU_BANK_RECEIPT_TRANS_STATUS_PAID = 2L;
    public static final Long PERU_BANK_RECEIPT_TRANS_STATUS_DELETED = 3L;
    /** Search the user's own shop only. */
    public static final Long SEARCH_LEVEL_CURRENT = 1L;
    /** Invoices: of a sale, of a payment. */
    public static final Long INVOICE_TYPE_SALE = 1L;
    public static final Long INVOICE_TYPE_PAYMENT = 2L;

    /** The shop above the user's, from which stock comes (set at sign-in). */
    public static String PARENT_SHOP_CODE = "";
    public static String PARENT_SHOP_NAME = "";

    /** Status of a COD bank code not paid yet at the bank (2: paid). */
    public static final String BANK_CODE_NOT_PAID = "1";

    /** Extra of the points-for-cash screens: the ExchangeInfo of the account and its exchange. */
    public static final String EXCHANGE_POINT_INFO_KEY = "EXCHANGE_POINT_INFO_KEY";
}

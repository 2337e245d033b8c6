/*
 * An immutable holder of one e-commerce menu entry: the constructor fixes all three strings, and
 * the getters only read them back.
 */
package com.seltevo.bss.viettelpos.v2.order.ecormmercer;

/** An item of the e-commerce menu: its id, title and the function code the server checks. */
public class EcommerItem {
    private final String id;
    private final String title;
    private final String accessFunction;

    public EcommerItem(String id, String title, String accessFunction) {
        this.id = id;
        this.title = title;
        this.accessFunction = accessFunction;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAccessFunction() {
        return accessFunction;
    }
}

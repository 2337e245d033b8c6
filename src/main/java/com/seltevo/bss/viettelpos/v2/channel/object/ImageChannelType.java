/*
 * A plain id and name pair set through setters. It defines no equals or toString, so comparisons
 * go by identity.
 */
package com.seltevo.bss.viettelpos.v2.channel.object;

import java.io.Serializable;

/** A value (id, name) an image of a channel can take: a provider or a status of the image. */
public class ImageChannelType implements Serializable {
    private long id;
    private String name;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

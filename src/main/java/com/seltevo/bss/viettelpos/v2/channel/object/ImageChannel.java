/*
 * A serializable holder filled through setters. The two option lists start empty, so their getters
 * return a list rather than null unless a setter is given null. The setters store the list passed
 * in without copying it, so later changes to that list show here. provider, status and path stay
 * null until they are set.
 */
package com.seltevo.bss.viettelpos.v2.channel.object;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An image of a channel to update (pos2_getConfigUpdateImageAndOldImagePOS): its kind (id, title),
 * the providers and statuses it can be given, the ones chosen and the photo taken (path).
 */
public class ImageChannel implements Serializable {
    private long id;
    private String title;
    private ArrayList<ImageChannelType> listProvider = new ArrayList<>();
    private ArrayList<ImageChannelType> listStatus = new ArrayList<>();
    /**
     * The chosen provider; nothing here checks that it is one of listProvider's entries.
     */
    private ImageChannelType provider;
    /**
     * The chosen status; like provider, it is not checked against listStatus.
     */
    private ImageChannelType status;
    /**
     * Null until a photo is taken.
     */
    private String path;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<ImageChannelType> getListProvider() {
        return listProvider;
    }

    public void setListProvider(ArrayList<ImageChannelType> listProvider) {
        this.listProvider = listProvider;
    }

    public ArrayList<ImageChannelType> getListStatus() {
        return listStatus;
    }

    public void setListStatus(ArrayList<ImageChannelType> listStatus) {
        this.listStatus = listStatus;
    }

    public ImageChannelType getProvider() {
        return provider;
    }

    public void setProvider(ImageChannelType provider) {
        this.provider = provider;
    }

    public ImageChannelType getStatus() {
        return status;
    }

    public void setStatus(ImageChannelType status) {
        this.status = status;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}

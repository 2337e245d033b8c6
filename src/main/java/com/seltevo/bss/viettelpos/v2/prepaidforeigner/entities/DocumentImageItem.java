/*
 * Holds one image slot's state between the screen and the tasks that upload or download it. The
 * request task sends a slot only when its id is set, and prefers the slot's file path over its
 * imageId. Sorting a list with any item as the Comparator puts slots in name order, since compare
 * reads only its two arguments.
 */
package com.seltevo.bss.viettelpos.v2.prepaidforeigner.entities;

import android.graphics.Bitmap;

import java.util.Comparator;

/**
 * One image slot of a request (step 5): id is the slot ("documentFile1", "documentFile2",
 * "contractFile1".."contractFile3"), name what the list shows; a photo just taken has the path of
 * its file (strImageUrl), an image the back office already keeps has its imageId (0: none). thumb
 * is the image downloaded by id, imageData the bitmap last shown. As a Comparator it orders items
 * by slot.
 */
public class DocumentImageItem implements Comparator<DocumentImageItem> {
    private String id;
    private String name;
    /**
     * While this is non-null, the request task uploads this file instead of sending imageId.
     */
    private String strImageUrl;
    /**
     * Only values above 0 are sent as a kept image's id.
     */
    private long imageId;
    private Bitmap thumb;
    private Bitmap imageData;

    @Override
    public int compare(DocumentImageItem first, DocumentImageItem second) {
        // A null id sorts as the empty string, before every named slot.
        String a = first.getId() == null ? "" : first.getId();
        String b = second.getId() == null ? "" : second.getId();
        // Case-insensitive and character by character: contractFile1 comes before documentFile1,
        // and documentFile1 before documentFile2.
        return a.compareToIgnoreCase(b);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStrImageUrl() {
        return strImageUrl;
    }

    public void setStrImageUrl(String strImageUrl) {
        this.strImageUrl = strImageUrl;
    }

    public long getImageId() {
        return imageId;
    }

    public void setImageId(long imageId) {
        this.imageId = imageId;
    }

    public Bitmap getThumb() {
        return thumb;
    }

    public void setThumb(Bitmap thumb) {
        this.thumb = thumb;
    }

    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }
}

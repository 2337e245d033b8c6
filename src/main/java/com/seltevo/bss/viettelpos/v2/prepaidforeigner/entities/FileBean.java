/*
 * Mutable holder with one property, fileData, which stays null until setFileData is called;
 * nothing here decodes it.
 */
package com.seltevo.bss.viettelpos.v2.prepaidforeigner.entities;

/** An image the back office keeps for a request, as pos2_downloadFileImageById hands it back: its data in Base64. */
public class FileBean {
    private String fileData;

    public String getFileData() {
        return fileData;
    }

    public void setFileData(String fileData) {
        this.fileData = fileData;
    }
}

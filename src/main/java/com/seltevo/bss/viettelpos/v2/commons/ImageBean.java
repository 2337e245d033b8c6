/*
 * Holds, immutably, one row read from image_offline by DBImage.getData. name holds cust_name,
 * serial holds id_no, and ipath1 to ipath3 hold type1 to type3. Every value is fixed at
 * construction and only read afterwards.
 */
package com.seltevo.bss.viettelpos.v2.commons;

/**
 * An offline registration waiting for its images to be uploaded (local table image_offline): the
 * number, the customer's name and document number (serial), and the three images' paths with the
 * image type of each (ipath, the position in the image type list).
 */
public class ImageBean {
    private final String isdn;
    private final String name;
    private final String serial;
    private final String path1;
    private final String path2;
    private final String path3;
    /**
     * Each ipath pairs with the path of the same number: ipath1 gives the image type of path1, and
     * so on.
     */
    private final int ipath1;
    private final int ipath2;
    private final int ipath3;

    public ImageBean(String isdn, String name, String serial, String path1, String path2, String path3,
                     int ipath1, int ipath2, int ipath3) {
        this.isdn = isdn;
        this.name = name;
        this.serial = serial;
        this.path1 = path1;
        this.path2 = path2;
        this.path3 = path3;
        this.ipath1 = ipath1;
        this.ipath2 = ipath2;
        this.ipath3 = ipath3;
    }

    public String getIsdn() {
        return isdn;
    }

    public String getName() {
        return name;
    }

    public String getSerial() {
        return serial;
    }

    public String getPath1() {
        return path1;
    }

    public String getPath2() {
        return path2;
    }

    public String getPath3() {
        return path3;
    }

    public int getIpath1() {
        return ipath1;
    }

    public int getIpath2() {
        return ipath2;
    }

    public int getIpath3() {
        return ipath3;
    }
}

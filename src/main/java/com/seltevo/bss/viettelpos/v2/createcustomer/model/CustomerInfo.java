/*
 * Holds one customer's identity data, filled from two scanned text lines by parseData or by Gson
 * using the SerializedName keys, and read by both gateway tasks to build their requests. The two
 * date fields keep whatever text they were given, but their getters turn a six-character yyMMdd
 * value into yyyy-MM-dd on first read and store the result. customerId and status are written back
 * from the check response. imageBase is sent only by the create-or-update request.
 */
package com.seltevo.bss.viettelpos.v2.createcustomer.model;

import android.text.TextUtils;

import com.seltevo.bss.viettelpos.v2.commons.DateTimeUtils;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class CustomerInfo implements Serializable {
    /**
     * Output date format for the getters and parseData, e.g. 1990-01-15.
     */
    private static final String DATE_FORMAT_yyyyMMdd = "yyyy-MM-dd";
    /**
     * Input format of the two six-digit dates in the scanned line, e.g. 900115.
     */
    private static final String DATE_FORMAT_yyMMdd = "yyMMdd";

    /**
     * Stays 0 until ScanDocumentAsyncTask stores the id from the check response.
     */
    private long customerId;

    /**
     * Has no SerializedName, so Gson maps it by its field name.
     */
    private long documentType;

    @SerializedName("DocumentNumber")
    private String documentNumber;

    @SerializedName("LastName")
    private String lastName;

    @SerializedName("GivenName")
    private String firstName;

    @SerializedName("Nationality")
    private String national;

    @SerializedName("Sex")
    private String gender;

    @SerializedName("BirthDate")
    private String birthday;

    @SerializedName("ExpiryDate")
    private String expirationDate;

    private String status;

    private String imageBase;

    private File imageFile;

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public long getDocumentType() {
        return documentType;
    }

    public void setDocumentType(long documentType) {
        this.documentType = documentType;
    }

    public String getDocumentNumber() {
        return documentNumber;
    }

    public void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getNational() {
        return national;
    }

    public void setNational(String national) {
        this.national = national;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        // Any value without "-" is taken as yyMMdd and converted; a value already in yyyy-MM-dd
        // passes through unchanged, so repeated reads are stable.
        if (birthday != null && !birthday.contains("-")) {
            birthday = DateTimeUtils.formatData(birthday, DATE_FORMAT_yyMMdd, DATE_FORMAT_yyyyMMdd);
        }
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getExpirationDate() {
        // Same lazy conversion as getBirthday: the first read overwrites the field with the
        // converted form.
        if (expirationDate != null && !expirationDate.contains("-")) {
            expirationDate = DateTimeUtils.formatData(expirationDate, DATE_FORMAT_yyMMdd, DATE_FORMAT_yyyyMMdd);
        }
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getImageBase() {
        return imageBase;
    }

    public void setImageBase(String imageBase) {
        this.imageBase = imageBase;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public File getImageFile() {
        return imageFile;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public static CustomerInfo parseData(ArrayList<String> data) {
        if (data == null || data.size() < 2) {
            return null;
        }

        CustomerInfo info = new CustomerInfo();

        // name
        String nameRawData = data.get(0);
        // E.g. "P<XYZROE<<ANN<MARIE<<<<" splits into "P<XYZROE" and "ANN<MARIE". Empty pieces and
        // a single leftover "<" from an odd run of fillers are dropped.
        String[] arrNameRaw = nameRawData.split("<<");
        ArrayList<String> names = new ArrayList<>();
        for (String aNameRaw : arrNameRaw) {
            if (StringUtils.validString(aNameRaw) && !"<".equals(aNameRaw)) {
                names.add(aNameRaw);
            }
        }

        // With fewer than two name groups neither name is set.
        if (names.size() > 1) {
            String lastNameRaw = names.get(0);
            String[] arrLastName = lastNameRaw.split("<");

            StringBuilder stringBuilder = new StringBuilder();
            // Starting at index 1 skips the leading "P". "XYZROE" yields "XYZROE " and
            // substring(3) below gives "ROE ", keeping the trailing space.
            for (int i = 1; i < arrLastName.length; i++) {
                String n = arrLastName[i];
                if (StringUtils.validString(n)) {
                    stringBuilder.append(n);
                    stringBuilder.append(" ");
                }
            }

            // A last-name text of three characters or fewer leaves lastName null.
            if (!TextUtils.isEmpty(stringBuilder) && stringBuilder.length() > 3) {
                info.setLastName(stringBuilder.substring(3));
            }

            String firstNameRaw = names.get(1);
            // "ANN<MARIE" becomes "ANN MARIE " with a trailing space; a group without "<" is used
            // as is.
            if (firstNameRaw.contains("<")) {
                String[] arrFirstName = firstNameRaw.split("<");

                stringBuilder = new StringBuilder();
                for (int i = 0; i < arrFirstName.length; i++) {
                    String n = arrFirstName[i];
                    if (StringUtils.validString(n)) {
                        stringBuilder.append(n);
                        stringBuilder.append(" ");
                    }
                }

                if (!TextUtils.isEmpty(stringBuilder)) {
                    info.setFirstName(stringBuilder.toString());
                }
            } else {
                info.setFirstName(firstNameRaw);
            }
        }

        // others
        String rawData = data.get(1);

        if (!TextUtils.isEmpty(rawData)) {
            // Characters 0–8 are the document number; each check below requires the line to
            // contain the whole slice before cutting it.
            if (rawData.length() > 8) {
                info.setDocumentNumber(rawData.substring(0, 9));
            }

            if (rawData.length() > 12) {
                // Characters 10–12 are the nationality, which skips index 9.
                info.setNational(rawData.substring(10, 13));
            }

            if (rawData.length() > 18) {
                // Characters 13–18 are the birth date in yyMMdd, so a 19-character line already
                // yields a birthday.
                String bDay = rawData.substring(13, 19);
                if (!TextUtils.isEmpty(bDay)) {
                    info.setBirthday(DateTimeUtils.formatData(bDay, DATE_FORMAT_yyMMdd, DATE_FORMAT_yyyyMMdd));
                }
            }

            if (rawData.length() > 20) {
                // Character 20 is the sex, which skips index 19.
                info.setGender(rawData.substring(20, 21));
            }

            if (rawData.length() > 26) {
                // Characters 21–26 are the expiry date in yyMMdd, read only when the line has at
                // least 27 characters.
                String eDate = rawData.substring(21, 27);

                if (!TextUtils.isEmpty(eDate)) {
                    info.setExpirationDate(DateTimeUtils.formatData(eDate, DATE_FORMAT_yyMMdd, DATE_FORMAT_yyyyMMdd));
                }
            }
        }

        return info;

    }

}

/*
 * Carries one staff member or sales channel as plain data. Three constructors fill different
 * subsets of the fields, and the rest are set one by one through setters. The class holds no
 * logic: every accessor reads or writes its field as is, with no check or copy. Being
 * Serializable, it can travel whole in an Intent or Bundle, which works only if OwnerChannel and
 * SerialBitmap are serializable too.
 */
package com.seltevo.bss.viettelpos.v2.main.object;

import com.seltevo.bss.viettelpos.v2.channel.object.OwnerChannel;

import java.io.Serializable;

/**
 * The staff member behind the signed-in user, as the login answer gives it; also a channel (point of sale,
 * a staff row of the local database or a back office answer) with its owner, place and sale figures.
 */
public class Staff implements Serializable {
    /**
     * Wrapper types such as this Long can be null to mean not given, while the primitive fields
     * (distance, visitNum, shopId, totalRevenue) start at 0, so an unset value and a real zero
     * look the same.
     */
    private Long staffId;
    private String staffCode;
    private String nameStaff;
    private String addressStaff;
    private String link_photo;
    private String idUser_no;
    private String idNo_Date;
    /**
     * birthDay, issueDate and maxSaleTransDate are plain strings; nothing in this class parses
     * them or checks a date format.
     */
    private String birthDay;
    private float distance;
    private Long channelTypeId;
    private Double x;
    private Double y;
    private String tel;
    private String isdnAgent;
    private String province;
    private String district;
    private String precinct;
    private Long staffOwnerId;
    private String staffOwnerCode;
    private String status;
    private Long staffType;
    private String issueDate;
    private String street;
    private String urbanization;
    private String noLot;
    private String areaCode;
    private long visitNum;
    /**
     * The balance is kept as a string, so a caller that adds or compares balances must parse it
     * first.
     */
    private String availBalance;
    private String locationRef;
    private String shopCode;
    private long shopId;
    private String subChannelCode;
    private String signDocument;
    private double totalRevenue;
    private String maxSaleTransDate;
    private String approveStatus;
    private String approveNote;
    private String imgPath;
    private String imageURI;
    /**
     * On serialization the whole OwnerChannel is written along with this object, so it must
     * implement Serializable or writing throws NotSerializableException.
     */
    private OwnerChannel ownerChannel;

    /**
     * For building through setters: every object field starts null and every number 0.
     */
    public Staff() {
    }

    /**
     * Fills only the id and code; everything else keeps the defaults of the no-arg constructor.
     */
    public Staff(Long staffId, String staffCode) {
        this.staffId = staffId;
        this.staffCode = staffCode;
    }

    /**
     * Argument order differs from field order: staffCode comes eighth, after birthDay, and several
     * neighbouring parameters are Strings, so a misplaced argument still compiles. Fields not
     * listed here, from province on, stay null or 0.
     */
    public Staff(Long staffId, String nameStaff, String addressStaff, String link_photo, String idUser_no, String idNo_Date,
                 String birthDay, String staffCode, float distance, Long channelTypeId, Double x, Double y, String tel,
                 String isdnAgent) {
        this.staffId = staffId;
        this.nameStaff = nameStaff;
        this.addressStaff = addressStaff;
        this.link_photo = link_photo;
        this.idUser_no = idUser_no;
        this.idNo_Date = idNo_Date;
        this.birthDay = birthDay;
        this.staffCode = staffCode;
        this.distance = distance;
        this.channelTypeId = channelTypeId;
        this.x = x;
        this.y = y;
        this.tel = tel;
        this.isdnAgent = isdnAgent;
    }

    public Staff(Long staffId, String nameStaff, String addressStaff, String link_photo, String idUser_no, String idNo_Date,
                 String birthDay, String staffCode, float distance, Long channelTypeId, Double x, Double y, String tel,
                 String isdnAgent, String province, String district, String precinct, Long staffOwnerId) {
        // Passes the first fourteen values to the constructor above, then adds the place names and
        // staffOwnerId; staffOwnerCode is not set here.
        this(staffId, nameStaff, addressStaff, link_photo, idUser_no, idNo_Date, birthDay, staffCode, distance, channelTypeId,
                x, y, tel, isdnAgent);
        this.province = province;
        this.district = district;
        this.precinct = precinct;
        this.staffOwnerId = staffOwnerId;
    }

    /**
     * The accessors below pass values straight through: a getter returns the stored reference, and
     * a setter accepts null for any object field.
     */
    public Long getStaffId() {
        return staffId;
    }

    public void setStaffId(Long staffId) {
        this.staffId = staffId;
    }

    public String getStaffCode() {
        return staffCode;
    }

    public void setStaffCode(String staffCode) {
        this.staffCode = staffCode;
    }

    public String getNameStaff() {
        return nameStaff;
    }

    public void setNameStaff(String nameStaff) {
        this.nameStaff = nameStaff;
    }

    public String getAddressStaff() {
        return addressStaff;
    }

    public void setAddressStaff(String addressStaff) {
        this.addressStaff = addressStaff;
    }

    public String getLink_photo() {
        return link_photo;
    }

    public void setLink_photo(String link_photo) {
        this.link_photo = link_photo;
    }

    public String getIdUser_no() {
        return idUser_no;
    }

    public void setIdUser_no(String idUser_no) {
        this.idUser_no = idUser_no;
    }

    public String getIdNo_Date() {
        return idNo_Date;
    }

    public void setIdNo_Date(String idNo_Date) {
        this.idNo_Date = idNo_Date;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    /**
     * distance is a float, unlike the Double fields x and y, so it can never be null and keeps
     * only about seven significant digits.
     */
    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public Long getChannelTypeId() {
        return channelTypeId;
    }

    public void setChannelTypeId(Long channelTypeId) {
        this.channelTypeId = channelTypeId;
    }

    public Double getX() {
        return x;
    }

    public void setX(Double x) {
        this.x = x;
    }

    public Double getY() {
        return y;
    }

    public void setY(Double y) {
        this.y = y;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getIsdnAgent() {
        return isdnAgent;
    }

    public void setIsdnAgent(String isdnAgent) {
        this.isdnAgent = isdnAgent;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getPrecinct() {
        return precinct;
    }

    public void setPrecinct(String precinct) {
        this.precinct = precinct;
    }

    public Long getStaffOwnerId() {
        return staffOwnerId;
    }

    public void setStaffOwnerId(Long staffOwnerId) {
        this.staffOwnerId = staffOwnerId;
    }

    public String getStaffOwnerCode() {
        return staffOwnerCode;
    }

    public void setStaffOwnerCode(String staffOwnerCode) {
        this.staffOwnerCode = staffOwnerCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Long getStaffType() {
        return staffType;
    }

    public void setStaffType(Long staffType) {
        this.staffType = staffType;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getUrbanization() {
        return urbanization;
    }

    public void setUrbanization(String urbanization) {
        this.urbanization = urbanization;
    }

    public String getNoLot() {
        return noLot;
    }

    public void setNoLot(String noLot) {
        this.noLot = noLot;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public long getVisitNum() {
        return visitNum;
    }

    public void setVisitNum(long visitNum) {
        this.visitNum = visitNum;
    }

    public String getAvailBalance() {
        return availBalance;
    }

    public void setAvailBalance(String availBalance) {
        this.availBalance = availBalance;
    }

    public String getLocationRef() {
        return locationRef;
    }

    public void setLocationRef(String locationRef) {
        this.locationRef = locationRef;
    }

    public String getShopCode() {
        return shopCode;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    /**
     * shopId is a primitive long while staffId is a Long, so passing a null Long to setShopId
     * throws NullPointerException during auto-unboxing.
     */
    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public String getSubChannelCode() {
        return subChannelCode;
    }

    public void setSubChannelCode(String subChannelCode) {
        this.subChannelCode = subChannelCode;
    }

    public String getSignDocument() {
        return signDocument;
    }

    public void setSignDocument(String signDocument) {
        this.signDocument = signDocument;
    }

    public double getTotalRevenue() {
        return totalRevenue;
    }

    public void setTotalRevenue(double totalRevenue) {
        this.totalRevenue = totalRevenue;
    }

    public String getMaxSaleTransDate() {
        return maxSaleTransDate;
    }

    public void setMaxSaleTransDate(String maxSaleTransDate) {
        this.maxSaleTransDate = maxSaleTransDate;
    }

    public String getApproveStatus() {
        return approveStatus;
    }

    public void setApproveStatus(String approveStatus) {
        this.approveStatus = approveStatus;
    }

    public String getApproveNote() {
        return approveNote;
    }

    public void setApproveNote(String approveNote) {
        this.approveNote = approveNote;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getImageURI() {
        return imageURI;
    }

    public void setImageURI(String imageURI) {
        this.imageURI = imageURI;
    }

    /**
     * Returns the very OwnerChannel held here, so changes the caller makes to it show through this
     * Staff.
     */
    public OwnerChannel getOwnerChannel() {
        return ownerChannel;
    }

    public void setOwnerChannel(OwnerChannel ownerChannel) {
        this.ownerChannel = ownerChannel;
    }

    /** The channel's photo taken on the phone, kept with it (it travels in the Bundle). */
    private com.seltevo.bss.viettelpos.v2.commons.image.SerialBitmap serialBitmap;

    /**
     * The bitmap holder is part of the serialized form like any other field, so SerialBitmap must
     * be Serializable; when unset, it is written and read back as null.
     */
    public com.seltevo.bss.viettelpos.v2.commons.image.SerialBitmap getSerialBitmap() {
        return serialBitmap;
    }

    public void setSerialBitmap(com.seltevo.bss.viettelpos.v2.commons.image.SerialBitmap serialBitmap) {
        this.serialBitmap = serialBitmap;
    }
}

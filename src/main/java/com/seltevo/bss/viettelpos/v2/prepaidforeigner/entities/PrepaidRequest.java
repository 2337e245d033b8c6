/*
 * Plain mutable bean whose fields start at their Java defaults (0, false or null) and change only
 * through their setters, so a request filled step by step carries zeros and nulls for the steps
 * not yet done. It travels between screens by Java serialization, so every field type, VasPackage
 * included, must stay Serializable or writing the extra fails. No serialVersionUID is declared, so
 * the default one computed from the class's shape applies, and adding or removing a field changes
 * it. Getters hand back the stored objects themselves, not copies.
 */
package com.seltevo.bss.viettelpos.v2.prepaidforeigner.entities;

import com.seltevo.bss.viettelpos.v2.domain.model.VasPackage;

import java.io.Serializable;
import java.util.Date;

/**
 * A foreign customer's request for a prepaid line, as the screens of the flow fill it (customer
 * data in step 2, line in step 3, address and consents in step 4, images in step 5) and as the
 * back office lists it (status, reject note, the ids of the images it keeps). Passed between
 * screens as an extra.
 */
public class PrepaidRequest implements Serializable {
    /** The back office's id of the request (0: not created yet). */
    private long requestId;
    /** 0 new, 1 approved, 2 rejected, 3 activated, 4 cancelled. */
    private int status;
    /** Why the back office rejected it. */
    private String rejectNote;
    /** When it was created. */
    private Date createDate;
    /** The document type: 2 CE, 4 PP, 7 PTP. */
    private int idType;
    /**
     * The number of the document whose kind idType holds.
     */
    private String idNo;
    /**
     * The customer's name; together with motherName and fatherName it forms the customer data of
     * step 2.
     */
    private String name;
    private String motherName;
    private String fatherName;
    /** "M" or "F". */
    private String gender;
    /** The country code. */
    private String nationality;
    /**
     * Kept as a mutable Date and shared with whoever set it, like the other dates here.
     */
    private Date birthDate;
    /** The document's issue date. */
    private Date issueDate;
    /** The document's expiry date. */
    private Date expireDate;
    /**
     * The serial of the SIM set in step 3; isdn holds the number of that SIM.
     */
    private String simSerial;
    /** The number of the SIM. */
    private String isdn;
    /** The IMEI of the program's handset, if any. */
    private String imei;
    /** The handset's model. */
    private String stockModelName;
    /** The plan. */
    private String productCode;
    /**
     * The code of the program chosen with the plan; imei and stockModelName describe its handset
     * when it has one.
     */
    private String programCode;
    /**
     * Held by reference and serialized with the request, so VasPackage must be Serializable for
     * the request to pass as an extra.
     */
    private VasPackage vasPackage;
    /** The code of the customer's department. */
    private String department;
    /**
     * Province, district and populated centre of the address set in step 4, below department.
     */
    private String province;
    private String district;
    private String populatedCenter;
    /** The address has no populated centre. */
    private boolean noPopulatedCenter;
    /** The customer wants the contract. */
    private boolean wishContract;
    /** The customer accepts advertising from Seltevo. */
    private boolean allowAdsSeltevo;
    /** The customer accepts advertising from others. */
    private boolean allowAdsOthers;
    /** The ids of the images the back office keeps (0: none). */
    private long documentFileId1;
    /**
     * Second document image id; 0 when the back office keeps none.
     */
    private long documentFileId2;
    /**
     * First of the three contract image ids; each is 0 when the back office keeps no such image.
     */
    private long contractFileId1;
    private long contractFileId2;
    private long contractFileId3;

    public long getRequestId() {
        return requestId;
    }

    /**
     * Stores any value without a check; 0 keeps meaning the request has not been created yet.
     */
    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Stores the code as given; nothing here limits it to the five codes listed on the field.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getRejectNote() {
        return rejectNote;
    }

    public void setRejectNote(String rejectNote) {
        this.rejectNote = rejectNote;
    }

    /**
     * Returns the stored Date itself, so changing the returned object changes this request.
     */
    public Date getCreateDate() {
        return createDate;
    }

    /**
     * Keeps the caller's Date object, so a later change the caller makes to it shows through here.
     */
    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public int getIdType() {
        return idType;
    }

    /**
     * Stores any int; nothing here checks it against the codes 2, 4 and 7.
     */
    public void setIdType(int idType) {
        this.idType = idType;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMotherName() {
        return motherName;
    }

    public void setMotherName(String motherName) {
        this.motherName = motherName;
    }

    public String getFatherName() {
        return fatherName;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Stored as given; nothing here enforces "M" or "F".
     */
    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    public Date getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(Date issueDate) {
        this.issueDate = issueDate;
    }

    public Date getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(Date expireDate) {
        this.expireDate = expireDate;
    }

    public String getSimSerial() {
        return simSerial;
    }

    public void setSimSerial(String simSerial) {
        this.simSerial = simSerial;
    }

    public String getIsdn() {
        return isdn;
    }

    public void setIsdn(String isdn) {
        this.isdn = isdn;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getStockModelName() {
        return stockModelName;
    }

    public void setStockModelName(String stockModelName) {
        this.stockModelName = stockModelName;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProgramCode() {
        return programCode;
    }

    public void setProgramCode(String programCode) {
        this.programCode = programCode;
    }

    public VasPackage getVasPackage() {
        return vasPackage;
    }

    /**
     * Stores the reference only; the package is not copied.
     */
    public void setVasPackage(VasPackage vasPackage) {
        this.vasPackage = vasPackage;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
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

    public String getPopulatedCenter() {
        return populatedCenter;
    }

    public void setPopulatedCenter(String populatedCenter) {
        this.populatedCenter = populatedCenter;
    }

    public boolean isNoPopulatedCenter() {
        return noPopulatedCenter;
    }

    /**
     * Independent of populatedCenter: setting this to true leaves that field as it was.
     */
    public void setNoPopulatedCenter(boolean noPopulatedCenter) {
        this.noPopulatedCenter = noPopulatedCenter;
    }

    public boolean isWishContract() {
        return wishContract;
    }

    public void setWishContract(boolean wishContract) {
        this.wishContract = wishContract;
    }

    public boolean isAllowAdsSeltevo() {
        return allowAdsSeltevo;
    }

    public void setAllowAdsSeltevo(boolean allowAdsSeltevo) {
        this.allowAdsSeltevo = allowAdsSeltevo;
    }

    public boolean isAllowAdsOthers() {
        return allowAdsOthers;
    }

    public void setAllowAdsOthers(boolean allowAdsOthers) {
        this.allowAdsOthers = allowAdsOthers;
    }

    /**
     * Test for 0 before asking the back office for the image, since 0 names no image.
     */
    public long getDocumentFileId1() {
        return documentFileId1;
    }

    public void setDocumentFileId1(long documentFileId1) {
        this.documentFileId1 = documentFileId1;
    }

    public long getDocumentFileId2() {
        return documentFileId2;
    }

    public void setDocumentFileId2(long documentFileId2) {
        this.documentFileId2 = documentFileId2;
    }

    public long getContractFileId1() {
        return contractFileId1;
    }

    public void setContractFileId1(long contractFileId1) {
        this.contractFileId1 = contractFileId1;
    }

    public long getContractFileId2() {
        return contractFileId2;
    }

    public void setContractFileId2(long contractFileId2) {
        this.contractFileId2 = contractFileId2;
    }

    public long getContractFileId3() {
        return contractFileId3;
    }

    public void setContractFileId3(long contractFileId3) {
        this.contractFileId3 = contractFileId3;
    }
}

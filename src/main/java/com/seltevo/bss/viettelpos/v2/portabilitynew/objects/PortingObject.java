/*
 * A Serializable set of getters and setters that one screen fills and the next reads. Its only
 * logic is isCanGetPromotion. Every field starts null or false until a screen sets it, so readers
 * must expect null for steps not yet done. Because the object is written out as a whole, every
 * non-transient field must itself be Serializable, including the SpinnerObj, PlanTypeObject and
 * VasPackage it holds; otherwise writing it out fails.
 */
package com.seltevo.bss.viettelpos.v2.portabilitynew.objects;

import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.domain.model.VasPackage;
import com.seltevo.bss.viettelpos.v2.portability.objects.SpinnerObj;

import java.io.Serializable;

/**
 * What the digital port-in gathers from screen to screen (extra PORTING_OBJECT): the consultation
 * (PreviousConsultationActivity), the kind of line chosen after the OTP, the customer's contact,
 * where the line is used, the line itself, and the trace code of the back office.
 */
public class PortingObject implements Serializable {
    /** The customer's document (DNI). */
    private String dni;
    /** The number ported in. */
    private String portNumber;
    /** The operator the number comes from. */
    private SpinnerObj currentOperator;
    /** How the number is paid at that operator. */
    private PlanTypeObject currentPlanType;
    /** The kind of line it comes to here ("01" prepaid, "02" postpaid). */
    private PlanTypeObject planTypeSeltevo;
    /** The porting request the consultation opened. */
    private String portingRequestId;
    private String requestId;
    /** The trace code the back office hands from step to step. */
    private String traceCode;
    /**
     * Empty or unset means no promotion. isCanGetPromotion reads only this field, so a couponCode
     * on its own does not count as a promotion.
     */
    private String promotionId;
    private String couponCode;
    /** The customer's contact (CustomerInformationActivity). */
    private String email;
    private String otherNumberPhone;
    private String address;
    /** Where the line is used (PopulatedCenterActivity): area, its department, province and district. */
    private String areaCode;
    private String department;
    private String province;
    private String district;
    /**
     * The coverage and consent values are kept as strings exactly as the screens set them. Nothing
     * in this class turns them into flags or checks them.
     */
    private String coverage;
    private String coverageAgreement1;
    private String coverageAgreement2;
    private String allowReceiveAdvertising;
    private String allowReceiveAdvertisingSeltevo;
    private String allowReceiveWebProtection;
    /** The line (LineInformationActivity): plan, reason, package, SIM and handset. */
    private String productCode;
    /**
     * The names go with productCode and reasonId. Each setter changes only its own field, so a
     * screen that changes a code has to set the matching name as well, or the two drift apart.
     */
    private String productName;
    private String reasonId;
    private String reasonName;
    /**
     * Held by reference and written out with the rest of the object, so the package travels with
     * the extra.
     */
    private VasPackage vasPackage;
    private String serialSim;
    private String imeiDevice;
    private String teamModel;
    private String totalTime;
    /** A new request (not one picked from the requests list). */
    private boolean isCreateNew;
    /** The customer was sent to sign the porting request (CustomerInformationActivity). */
    private boolean signatureRequested;

    public String getDni() {
        return dni;
    }

    public void setDni(String dni) {
        this.dni = dni;
    }

    public String getPortNumber() {
        return portNumber;
    }

    public void setPortNumber(String portNumber) {
        this.portNumber = portNumber;
    }

    public SpinnerObj getCurrentOperator() {
        return currentOperator;
    }

    public void setCurrentOperator(SpinnerObj currentOperator) {
        this.currentOperator = currentOperator;
    }

    public PlanTypeObject getCurrentPlanType() {
        return currentPlanType;
    }

    public void setCurrentPlanType(PlanTypeObject currentPlanType) {
        this.currentPlanType = currentPlanType;
    }

    public PlanTypeObject getPlanTypeSeltevo() {
        return planTypeSeltevo;
    }

    public void setPlanTypeSeltevo(PlanTypeObject planTypeSeltevo) {
        this.planTypeSeltevo = planTypeSeltevo;
    }

    public String getPortingRequestId() {
        return portingRequestId;
    }

    public void setPortingRequestId(String portingRequestId) {
        this.portingRequestId = portingRequestId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getTraceCode() {
        return traceCode;
    }

    public void setTraceCode(String traceCode) {
        this.traceCode = traceCode;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOtherNumberPhone() {
        return otherNumberPhone;
    }

    public void setOtherNumberPhone(String otherNumberPhone) {
        this.otherNumberPhone = otherNumberPhone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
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

    public String getCoverage() {
        return coverage;
    }

    public void setCoverage(String coverage) {
        this.coverage = coverage;
    }

    public String getCoverageAgreement1() {
        return coverageAgreement1;
    }

    public void setCoverageAgreement1(String coverageAgreement1) {
        this.coverageAgreement1 = coverageAgreement1;
    }

    public String getCoverageAgreement2() {
        return coverageAgreement2;
    }

    public void setCoverageAgreement2(String coverageAgreement2) {
        this.coverageAgreement2 = coverageAgreement2;
    }

    public String getAllowReceiveAdvertising() {
        return allowReceiveAdvertising;
    }

    public void setAllowReceiveAdvertising(String allowReceiveAdvertising) {
        this.allowReceiveAdvertising = allowReceiveAdvertising;
    }

    public String getAllowReceiveAdvertisingSeltevo() {
        return allowReceiveAdvertisingSeltevo;
    }

    public void setAllowReceiveAdvertisingSeltevo(String allowReceiveAdvertisingSeltevo) {
        this.allowReceiveAdvertisingSeltevo = allowReceiveAdvertisingSeltevo;
    }

    public String getAllowReceiveWebProtection() {
        return allowReceiveWebProtection;
    }

    public void setAllowReceiveWebProtection(String allowReceiveWebProtection) {
        this.allowReceiveWebProtection = allowReceiveWebProtection;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getReasonId() {
        return reasonId;
    }

    public void setReasonId(String reasonId) {
        this.reasonId = reasonId;
    }

    public String getReasonName() {
        return reasonName;
    }

    public void setReasonName(String reasonName) {
        this.reasonName = reasonName;
    }

    public VasPackage getVasPackage() {
        return vasPackage;
    }

    public void setVasPackage(VasPackage vasPackage) {
        this.vasPackage = vasPackage;
    }

    public String getSerialSim() {
        return serialSim;
    }

    public void setSerialSim(String serialSim) {
        this.serialSim = serialSim;
    }

    public String getImeiDevice() {
        return imeiDevice;
    }

    public void setImeiDevice(String imeiDevice) {
        this.imeiDevice = imeiDevice;
    }

    public String getTeamModel() {
        return teamModel;
    }

    public void setTeamModel(String teamModel) {
        this.teamModel = teamModel;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * False unless set, so an object built without setIsCreateNew counts as a request picked from
     * the list.
     */
    public boolean isCreateNew() {
        return isCreateNew;
    }

    /**
     * The setter is named setIsCreateNew while the getter is isCreateNew, so code that pairs
     * properties by name sees them as two separate properties.
     */
    public void setIsCreateNew(boolean isCreateNew) {
        this.isCreateNew = isCreateNew;
    }

    /**
     * False until setSignatureRequested(true) is called; nothing in this class resets it.
     */
    public boolean isSignatureRequested() {
        return signatureRequested;
    }

    public void setSignatureRequested(boolean signatureRequested) {
        this.signatureRequested = signatureRequested;
    }

    /** A promotion was chosen for the customer (PromotionActivity). */
    public boolean isCanGetPromotion() {
        // Decided from promotionId alone through StringUtils.validString, so setting the id is
        // what records the choice and clearing it undoes the choice.
        return StringUtils.validString(promotionId);
    }
}

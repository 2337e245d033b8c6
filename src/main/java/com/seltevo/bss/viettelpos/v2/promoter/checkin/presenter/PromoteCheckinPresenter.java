/*
 * Drives a staff check-in/check-out screen and a fingerprint-only validation mode through a chain
 * of web-service calls. checkUserHasInOut asks the server for the user's current status and sets
 * isCheckin, which getCheckType turns into the check type ("1" or "2") that every later request
 * sends. A check-in then passes document validation (step3_1), fingerprint or Reniec validation,
 * and saveCheckInOutStaff before gotoSuccessScreen. setPromoter fixes the objectType sent with
 * most requests, and isOnlyValidate switches where the document comes from and where a success
 * leads. Many methods cast the view to PromoterCheckInActivity, so those paths need that activity
 * as the view.
 */
package com.seltevo.bss.viettelpos.v2.promoter.checkin.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.DeviceUtils;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.helpers.MacAddressHelper;
import com.seltevo.bss.viettelpos.v2.fingerprint.activity.ValidateFingerActivity;
import com.seltevo.bss.viettelpos.v2.main.presenter.UserInformation;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.portability.presenter.BasePresenter;
import com.seltevo.bss.viettelpos.v2.promoter.checkin.PromoterCheckInActivity;
import com.seltevo.bss.viettelpos.v2.promoter.checkin.PromoterCheckInOutSuccessActivity;
import com.seltevo.bss.viettelpos.v2.promoter.checkin.pos2_checkInOutStaff.input.CheckInOutStaff;
import com.seltevo.bss.viettelpos.v2.promoter.checkin.pos2_checkInOutStaff.input.CheckInOutStaffRawData;
import com.seltevo.bss.viettelpos.v2.promoter.checkin.pos2_checkInOutStaff.input.CheckInOutStaffRawInput;
import com.seltevo.bss.viettelpos.v2.promoter.checkin.pos2_checkInOutStaff.response.CheckInOutStaffResponse;
import com.seltevo.bss.viettelpos.v2.promoter.checkin.pos2_checkStatusOfUser.input.CheckStatusOfUser;
import com.seltevo.bss.viettelpos.v2.promoter.checkin.pos2_checkStatusOfUser.input.CheckStatusOfUserRawData;
import com.seltevo.bss.viettelpos.v2.promoter.checkin.pos2_checkStatusOfUser.input.CheckStatusOfUserRawInput;
import com.seltevo.bss.viettelpos.v2.promoter.checkin.pos2_checkStatusOfUser.response.CheckStatusOfUserResponse;
import com.seltevo.bss.viettelpos.v2.promoter.checkin.pos2_saveCheckInOutStaff.input.SaveCheckInOutStaff;
import com.seltevo.bss.viettelpos.v2.promoter.checkin.pos2_saveCheckInOutStaff.input.SaveCheckInOutStaffRawData;
import com.seltevo.bss.viettelpos.v2.promoter.checkin.pos2_saveCheckInOutStaff.input.SaveCheckInOutStaffRawInput;
import com.seltevo.bss.viettelpos.v2.promoter.checkin.pos2_saveCheckInOutStaff.response.SaveCheckInOutResponse;
import com.seltevo.bss.viettelpos.v2.promoter.checkin.pos2_validateCheckInOut.input.ValidateCheckInOutInput;
import com.seltevo.bss.viettelpos.v2.promoter.checkin.pos2_validateCheckInOut.input.ValidateCheckInOutRawData;
import com.seltevo.bss.viettelpos.v2.promoter.checkin.pos2_validateCheckInOut.input.ValidateCheckInOutRawInput;
import com.seltevo.bss.viettelpos.v2.promoter.checkin.pos2_validateCheckInOut.response.ValidateCheckInOutResponse;
import com.seltevo.bss.viettelpos.v2.promoter.checkin.pos2_validateFingerPrint.input.ValidateFingerprintInput;
import com.seltevo.bss.viettelpos.v2.promoter.checkin.pos2_validateFingerPrint.input.ValidateFingerprintRawData;
import com.seltevo.bss.viettelpos.v2.promoter.checkin.pos2_validateFingerPrint.input.ValidateFingerprintRawInput;
import com.seltevo.bss.viettelpos.v2.promoter.checkin.pos2_validateFingerPrint.response.ValidateFingerPrintResponse;
import com.seltevo.bss.viettelpos.v2.promoter.checkin.pos2_validateReniec.input.ValidateReniecInput;
import com.seltevo.bss.viettelpos.v2.promoter.checkin.pos2_validateReniec.input.ValidateReniecRawData;
import com.seltevo.bss.viettelpos.v2.promoter.checkin.pos2_validateReniec.input.ValidateReniecRawInput;
import com.seltevo.bss.viettelpos.v2.promoter.checkin.pos2_validateReniec.response.ValidateRenicResponse;
import com.seltevo.bss.viettelpos.v2.promoter.common.PromoterPaper;
import com.seltevo.bss.viettelpos.v2.promoter.common.PromoterUtils;
import com.seltevo.bss.viettelpos.v2.promoter.dal.PromoterDal;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerPrintScannerBase;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_staffInfor.input.StaffInforInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_staffInfor.input.StaffInforRawData;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_staffInfor.input.StaffInforRawInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_staffInfor.object.StaffInfor;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_staffInfor.response.StaffInforResponse;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_viewGeneralInformation.response.ViewGeneralInformation;
import com.seltevo.bss.viettelpos.v2.ws_v3.CDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v3.WSHelper;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class PromoteCheckinPresenter extends BasePresenter {
    private PromoterCheckInView view;
    private ViewGeneralInformation user;
    /**
     * Set only in checkUserHasInOut, when the server status is "1", and read by getCheckType; it
     * stays false until that request succeeds, so requests sent earlier carry check type "1".
     */
    private boolean isCheckin = false;
    private boolean isDNI = false;
    /**
     * When true, the fingerprint and Reniec requests take the document from ValidateFingerActivity
     * or the signed-in user and send isLogin "1". Their successes then go to the main activity
     * instead of saving a check-in/out.
     */
    private boolean isOnlyValidate =false;

    public boolean isOnlyValidate() {
        return isOnlyValidate;
    }

    public void setOnlyValidate(boolean onlyValidate) {
        isOnlyValidate = onlyValidate;
    }

    /**
     * Sent with the status, validate, check-in/out and save requests; setPromoter overwrites it
     * with "2" or "1", and "1" holds until then.
     */
    private String objectType = "1";//1: Nôi bo, 2: ngoai le, 3: ctv

    private final static String TAG = "PromoteCheckinPresenter";
    /**
     * Besides choosing objectType, this decides whether validateCheckInOut runs step3_1 before
     * moving to the main activity.
     */
    private boolean isPromoter = false;
    public enum VIEW_TYPE {
        ZONAL_AGENT,
        PROMOTER,
    }

    /**
     * The view is kept for the presenter's whole life; callbacks arriving after the screen is gone
     * still call into it.
     */
    public PromoteCheckinPresenter(PromoterCheckInView view) {
        this.view = view;
    }

    /**
     * Callbacks the presenter uses to drive the screen; show, handleExeption and getActivity come
     * from BaseView.
     */
    public interface PromoterCheckInView extends BaseView {
        void updateDataToSpinner(List<PromoterPaper> listData);

        void changeView(VIEW_TYPE type);

        void displayStaffInfor(StaffInfor staffInfor);

        void setDisabled(boolean isDisable);

        void buttonsEnabled(boolean isEnable);

        void updateInputType(boolean isNumber);

        void setMaxDocLength(int length);

        void setEnableSaveFinger(boolean isEnable);

        void goToMainActivity();
    }

    public boolean isCallValidateFingerPrint() {
        return isCallValidateFingerPrint;
    }

    public void setCallValidateFingerPrint(boolean callValidateFingerPrint) {
        isCallValidateFingerPrint = callValidateFingerPrint;
    }

    /**
     * Set by validateCheckInOut from the response flag isValidateFingerprintSeltevo (true only for
     * "1"); this class only exposes it through the getter and setter.
     */
    private boolean isCallValidateFingerPrint=false;

    /**
     * Shows a warning and disables the buttons when the document number
     * does not have the length required by its type.
     *
     * @param idType
     * @param idNo
     */

    public void checkDocumentLength(String idType, String idNo){
        // A null number counts as missing. Otherwise type "1" needs exactly 8 trimmed characters,
        // type "2" exactly 9, and any other type, null included, at most 15. A failing check shows
        // a warning and disables the screen; a passing check changes nothing, so it never
        // re-enables the buttons. Example: type "2" with " 12345678 " trims to 8 characters, not
        // 9, so warning_invalid_ce is shown.
        if (idNo!=null){
            if ("1".equalsIgnoreCase(idType)) { // CMND 8 chu so
                if (idNo.trim().length() != 8) {
                    view.show(view.getActivity().getString(R.string.update_channel_msg_dni_invalid));
                    view.buttonsEnabled(false);
                    view.setDisabled(true);
                }
            } else if ("2".equalsIgnoreCase(idType)) { // CCCD 9 chu so
                if (idNo.trim().length() != 9) {
                    view.show(view.getActivity().getString(R.string.warning_invalid_ce));
                    view.buttonsEnabled(false);
                    view.setDisabled(true);
                }
            } else { // Khac PASSPORT so >15
                if (idNo.trim().length() > 15) {
                    view.show(view.getActivity().getString(R.string.document_must_not_have_more_than_15_digits));
                    view.buttonsEnabled(false);
                    view.setDisabled(true);
                }
            }
        } else {
            view.show(view.getActivity().getString(R.string.warning_input_document_no));
            view.buttonsEnabled(false);
            view.setDisabled(true);
        }


    }

    /**
     * Fills the spinner with the papers whose id types are given. Nothing happens when the
     * activity is gone or no UserInformation instance exists. Any exception from the DAL disables
     * the screen and is logged.
     */
    public void loadDataForPaper(String... idTypes) {
        Activity activity = view.getActivity();
        if (activity == null) {
            return;
        }
        PromoterDal promoterDal = new PromoterDal(activity);
        if (UserInformation.getInstance() != null) {
            try {
                promoterDal.open();
                List<PromoterPaper> listPaper = promoterDal.getListPaperByIdType(idTypes);
                view.updateDataToSpinner(listPaper);
                promoterDal.close();
            } catch (Exception e) {
                view.buttonsEnabled(false);
                view.setDisabled(true);
                e.printStackTrace();
                Timber.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Caches the whole paper list in UserInformation, where buildTextInfo reads it; a failure is
     * only logged and leaves the cached list as it was.
     */
    public void loadDataForPaper() {
        Activity activity = view.getActivity();
        if (activity == null) {
            return;
        }
        PromoterDal promoterDal = new PromoterDal(activity);
        UserInformation userInformation = UserInformation.getInstance();
        if (userInformation != null) {
            try {
                promoterDal.open();
                userInformation.setListPromoterPaper(promoterDal.getListPaperByIdType());
                promoterDal.close();
            } catch (Exception e) {
                e.printStackTrace();
                Timber.e(TAG, e.getMessage());
            }
        }
    }

    public boolean isPromoter() {
        return isPromoter;
    }

    /**
     * Maps the flag to objectType: true gives "2" and false gives "1". Call it before any request,
     * because those requests read objectType when they are built.
     */
    public void setPromoter(boolean promoter) {
        isPromoter = promoter;

        if(isPromoter){
            objectType="2";//ngoai le
        }else{
            objectType="1";//noi bo
        }

    }

    /**
     * Returns the staff manager's name, or an empty string when the name is null or empty.
     */
    public String buildTextInfo(UserInformation userInformation) {
        //Lay gia tri hien thi
        String staffPaperId = userInformation.getUserInfo().getStaffManagerIdType();
        List<PromoterPaper> lstPaperType = userInformation.getListPromoterPaper();
        String paperName = "";
        // Finds the first cached paper whose id type equals the manager's id type. paperName stays
        // "" when the list is null or empty, no paper matches, or the id type is null.
        if (lstPaperType != null && lstPaperType.size() > 0) {
            for (int i = 0; i < lstPaperType.size(); i++) {
                if (staffPaperId != null && staffPaperId.equals(lstPaperType.get(i).getIdType())) {
                    paperName = lstPaperType.get(i).getValueDisplay();
                    break;
                }
            }
        }
        StringBuilder sb = new StringBuilder();

        sb.append(TextUtils.isEmpty(userInformation.getUserInfo().getStaffManagerName()) ? "" : userInformation.getUserInfo().getStaffManagerName());
        return sb.toString();
    }

    /**
     * chang input type
     *
     * @param idType
     */
    public void checkInputType(String idType) {
        // Applies the same length rules as checkDocumentLength: types "1" and "2" get numeric
        // input limited to 8 and 9, and any other type, null included, gets text input limited to
        // 15.
        if ("1".equalsIgnoreCase(idType) || "2".equalsIgnoreCase(idType)) { // Neu la so thi nhap dang so
            view.updateInputType(true);

            //Check length
            if ("1".equalsIgnoreCase(idType)) { // CMND
                view.setMaxDocLength(8);
            }else { // CCCD
                view.setMaxDocLength(9);
            }
        } else { // Nhap dang ki tu
            view.updateInputType(false);
            //Check length
            view.setMaxDocLength(15);
        }
    }

    /**
     * Both branches return true only for "1"; a null or empty idType gives false.
     */
    private boolean checkIsDni(String idType) {
        if (isPromoter) {
            return "1".equals(idType);
        }
        return !TextUtils.isEmpty(idType) && "1".equals(idType);
    }

    /**
     * Reads the signed-in user first and returns without calling the callback when it is null. The
     * request carries the document and staff manager id from PromoterCheckInActivity together with
     * objectType.
     */
    public void checkUserHasInOut(ICheckUserInOutCallback callback) {
        Timber.d(TAG + "checkUserHasInOut() called");
        user = UserInformation.getInstance().getUserInfo();
        if (user == null) {
            Timber.e(TAG, "User null");
            return;
        }
        CheckStatusOfUserRawInput rawInput = new CheckStatusOfUserRawInput();
        CheckStatusOfUserRawData rawData = new CheckStatusOfUserRawData();
        CheckStatusOfUser checkStatusOfUser = new CheckStatusOfUser();
        checkStatusOfUser.setIdNo(((PromoterCheckInActivity)view).getIdNo());
        checkStatusOfUser.setIdType(((PromoterCheckInActivity)view).getIdType());
        checkStatusOfUser.setObjectType(objectType);
        checkStatusOfUser.setStaffManagerId(((PromoterCheckInActivity)view).getStaffManagerId());
        rawData.setCheckStatusOfUser(checkStatusOfUser);
        rawInput.setRawData(rawData);
        WSHelper.sendRequest(rawInput, CheckStatusOfUserResponse.class, WSHelper.WS_TYPE.LIST, new WSHelper.WSHelperCallback<CheckStatusOfUserResponse>() {
            @Override
            public void onSuccess(CDATAEnvelope cdataEnvelope, CheckStatusOfUserResponse data) {
                String status = data.getStatus();
                // Status "1" means a check-in already exists, so the next action is a check-out
                // and getCheckType returns "2". Any other status, including null, gives "1". The
                // callback then receives the status, both times and "SUCCESS", in that order.
                isCheckin = "1".equals(status); // ko co trang thai -> man hinh CHECKIN
                if (callback != null) {
                    callback.checkUserHasInOutSuccess(status);
                    callback.checkInTime(data.getTimeCheckIn());
                    callback.checkOutTime(data.getTimeCheckOut());
                    callback.endTask("SUCCESS");
                }
            }

            @Override
            public void onFailed(ViettelException exception) {
                // The screen is disabled only when a callback was given; the callback then gets a
                // null status and "ERROR". isCheckin keeps its previous value.
                if (callback != null) {
                    view.buttonsEnabled(false);
                    view.setDisabled(true);
                    callback.checkUserHasInOutSuccess(null);
                    callback.endTask("ERROR");
                }
            }
        });
    }

    /**
     * endTask receives "SUCCESS" or "ERROR", and checkUserHasInOutSuccess receives null on
     * failure.
     */
    public interface ICheckUserInOutCallback {
        void checkUserHasInOutSuccess(String status);
        void checkInTime(String time);
        void checkOutTime(String time);
        void endTask(String error);
    }

    /**
     * Sends the current fingerprint image, the check type, the document and the coordinates. It
     * relies on checkUserHasInOut having set isCheckin first, or it sends check type "1".
     */
    public void validateCheckInOut(String latitudeY, String longitudeX) {
        user = UserInformation.getInstance().getUserInfo();
        ValidateCheckInOutRawInput rawInput = new ValidateCheckInOutRawInput();
        ValidateCheckInOutRawData rawData = new ValidateCheckInOutRawData();
        ValidateCheckInOutInput validateCheckInOutInput = new ValidateCheckInOutInput();
        validateCheckInOutInput.setBase64Image(FingerPrintScannerBase.FINGER_PRINT.getEncodeBase64());
        validateCheckInOutInput.setCheckType(getCheckType());
        String idNo=((PromoterCheckInActivity)view).getIdNo();
        validateCheckInOutInput.setIdNo(idNo);
        validateCheckInOutInput.setIdType(((PromoterCheckInActivity)view).getIdType());
        validateCheckInOutInput.setLatitudeY(latitudeY);
        validateCheckInOutInput.setLongitudeX(longitudeX);
        validateCheckInOutInput.setObjectType(objectType);
        rawData.setValidateCheckInOutInput(validateCheckInOutInput);
        rawInput.setRawData(rawData);

        WSHelper.sendRequest(rawInput, ValidateCheckInOutResponse.class, WSHelper.WS_TYPE.LIST, new WSHelper.WSHelperCallback<ValidateCheckInOutResponse>() {
            @Override
            public void onSuccess(CDATAEnvelope cdataEnvelope, ValidateCheckInOutResponse data) {
                // Stored for later readers; it does not change the path this callback takes.
                isCallValidateFingerPrint = "1"
                        .equals(data.getIsValidateFingerprintSeltevo());
                /*
                Kiem tra thong tin nguoi dang nhap
                 */
                if(isPromoter){
                    //Kiem tra thong tin nguoi dung truoc khi checkin/checkout
                    view.show(false);
                    // A promoter moves to the main activity only when step3_1 returns an empty
                    // message; otherwise the message is shown and the screen stays. Non-promoters
                    // go straight to the main activity.
                    String idType=((PromoterCheckInActivity)view).getIdType();
                    String msgValidatePage = step3_1(idNo,idType);
                    if (TextUtils.isEmpty(msgValidatePage)) {
                        view.goToMainActivity();
                    } else {
                        view.show(msgValidatePage);
                    }
                }else{
                    view.goToMainActivity();
                }

            }

            @Override
            public void onFailed(ViettelException exception) {
                // A failed validation hides the progress, reports the error and disables the
                // screen until something re-enables it.
                view.show(false);
                view.handleExeption(exception);
                view.buttonsEnabled(false);
                view.setDisabled(true);
            }
        });
    }




    /**
     * Delegates to PromoterUtils in the same way as step3_1; note the callee takes idType first
     * and idNo second.
     */
    public String validatePage(String idNo, String idType) {
        PromoterUtils promoterUtils = new PromoterUtils(view.getActivity());
        return promoterUtils.validatePageWithDNI(idType, idNo);
    }

    public void checkInOutUser(String latitudeY, String longitudeX) {
        checkInOutStaff(latitudeY, longitudeX);
    }

    /**
     * "2" once checkUserHasInOut has seen status "1", otherwise "1".
     */
    private String getCheckType() {
        return isCheckin ? "2" : "1";
    }

    @SuppressLint("MissingPermission")
    private void checkInOutStaff(String latitudeY, String longitudeX) {
        String idType=((PromoterCheckInActivity)view).getIdType();
        String idNo=((PromoterCheckInActivity)view).getIdNo();
        Long staffManagerId=((PromoterCheckInActivity)view).getStaffManagerId();
        String msgValidatePage = step3_1(idNo,idType);
        if (TextUtils.isEmpty(msgValidatePage)) {
            try {
                CheckInOutStaffRawInput rawInput = new CheckInOutStaffRawInput();
                CheckInOutStaffRawData rawData = new CheckInOutStaffRawData();
                CheckInOutStaff checkInOutStaff = new CheckInOutStaff();
                checkInOutStaff.setIdNo(idNo);
                checkInOutStaff.setIdType(idType);
                checkInOutStaff.setCheckType(getCheckType());
                checkInOutStaff.setLatitudeY(latitudeY);
                checkInOutStaff.setLongtitudeX(longitudeX);
                checkInOutStaff.setObjectType(objectType);
                checkInOutStaff.setStaffManagerId(staffManagerId);
                rawData.setCheckInOutStaff(checkInOutStaff);
                rawInput.setRawData(rawData);
                WSHelper.sendRequest(rawInput, CheckInOutStaffResponse.class, WSHelper.WS_TYPE.LIST, new WSHelper.WSHelperCallback<CheckInOutStaffResponse>() {
                    @Override
                    public void onSuccess(CDATAEnvelope cdataEnvelope, CheckInOutStaffResponse data) {
                        view.show(false);
                        gotoSuccessScreen(getCheckType());
                    }

                    @Override
                    public void onFailed(ViettelException exception) {
                        view.show(false);
                        view.handleExeption(exception);
                    }
                });
            }catch (Exception e){
                // An exception while building or sending the request is only logged here.
                Timber.e(TAG + e.getMessage());
            }
        } else {
            // getCheckType returns only "1" or "2", so a failed document check shows the check-in
            // or check-out failure text instead of the validation message. Example: with isCheckin
            // true, check_out_unsuccessfully is formatted with the upper-cased Session.userName in
            // place of {0}.
            view.show(false);
            if(getCheckType().equals("2")){
                String msg= MessageFormat.format(view.getActivity().getString(R.string.check_out_unsuccessfully), Session.userName.toUpperCase());
                view.show(msg);
            }else if (getCheckType().equals("1")){
                String msg= MessageFormat.format(view.getActivity().getString(R.string.check_in_unsuccessfully),Session.userName.toUpperCase());
                view.show(msg);
            }else{
                view.show(msgValidatePage);
            }
        }

    }


    private void checkLoginUser(String latitudeY, String longitudeX) {
        validateCheckInOut(latitudeY, longitudeX);
    }

    /**
     * Runs after a fingerprint or Reniec validation succeeds in check-in mode. It resends the same
     * fingerprint image with the document, check type, coordinates and objectType, and a success
     * leads to the success screen.
     */
    private void saveCheckInOutStaff(String latitudeY, String longitudeX) {
        SaveCheckInOutStaffRawInput rawInput = new SaveCheckInOutStaffRawInput();
        SaveCheckInOutStaffRawData rawData = new SaveCheckInOutStaffRawData();

        SaveCheckInOutStaff saveCheckInOutStaff = new SaveCheckInOutStaff();
        saveCheckInOutStaff.setBase64Image(FingerPrintScannerBase.FINGER_PRINT.getEncodeBase64());
        saveCheckInOutStaff.setIdNo(((PromoterCheckInActivity)view).getIdNo());
        saveCheckInOutStaff.setIdType(((PromoterCheckInActivity)view).getIdType());
        saveCheckInOutStaff.setCheckType(getCheckType());
        saveCheckInOutStaff.setLatitudeY(latitudeY);
        saveCheckInOutStaff.setLongtitudeX(longitudeX);
        saveCheckInOutStaff.setObjectType(objectType);
        rawData.setSaveCheckInOutStaff(saveCheckInOutStaff);
        rawInput.setRawData(rawData);
        WSHelper.sendRequest(rawInput, SaveCheckInOutResponse.class, WSHelper.WS_TYPE.LIST, new WSHelper.WSHelperCallback<SaveCheckInOutResponse>() {
            @Override
            public void onSuccess(CDATAEnvelope cdataEnvelope, SaveCheckInOutResponse data) {
                view.show(false);
                gotoSuccessScreen(getCheckType());
            }

            @Override
            public void onFailed(ViettelException exception) {
                view.show(false);
                view.handleExeption(exception);
            }
        });
    }

    /**
     * Does nothing when the activity is gone. In check-in mode it finishes the current activity
     * and starts the success screen with the CHECK_TYPE extra. In validation-only mode it ignores
     * checkType and goes to the main activity, which is why the validation callbacks pass "".
     */
    private void gotoSuccessScreen(String checkType) {
        if (view.getActivity() != null) {
            if(!isOnlyValidate) {
                Intent intent = new Intent(view.getActivity(), PromoterCheckInOutSuccessActivity.class);
                intent.putExtra("CHECK_TYPE", checkType);
                view.getActivity().finish();
                view.getActivity().startActivity(intent);
            }else{
                //Chuyen toi man hinh main
                view.goToMainActivity();
            }
        }
    }
    /**
     * Callers treat a null or empty result as a valid document and any other text as the error
     * message to show.
     */
    public String step3_1(String idNo,String idType){
        PromoterUtils promoterUtils = new PromoterUtils(view.getActivity());
        return promoterUtils.validatePageWithDNI(idType, idNo);
    }

    /**
     * FINGER_PRINT holds the last captured image shared across screens; a null or empty encoding
     * means nothing was captured, and the error dialog is shown.
     */
    public boolean checkValidateFingerPrint() {
        String encode = FingerPrintScannerBase.FINGER_PRINT.getEncodeBase64();
        if (encode == null || encode.isEmpty()) {
            view.show(false);
            view.show(view.getActivity().getString(R.string.error),
                    view.getActivity().getString(R.string.finger_not_capture));
            return false;
        } else {
            return true;
        }
    }


    @SuppressLint("MissingPermission")
    public void validateFingerCapture(String lat, String lon) {
        callWsValidateFingerPrint(lat, lon);
    }

    /**
     * Get the number of years between two dates.
     *
     * @param date1 the earlier date
     * @param date2 the later date
     * @return the number of years between the two dates
     */
    public static int getDiffYears(Date date1, Date date2) {
        Calendar a = getCalendar(date1);
        Calendar b = getCalendar(date2);
        int diff = b.get(Calendar.YEAR) - a.get(Calendar.YEAR);
        if (a.get(Calendar.MONTH) > b.get(Calendar.MONTH) ||
                (a.get(Calendar.MONTH) == b.get(Calendar.MONTH) && a.get(Calendar.DATE) > b.get(Calendar.DATE))) {
            diff--;
        }
        return diff;
    }

    /**
     * Get a calendar set at the date provided
     *
     * @param date the date the calendar should be set to
     * @return a calendar set at the date provided
     */
    public static Calendar getCalendar(Date date) {
        // The locale sets only week-related defaults here; the year, month and day that
        // getDiffYears reads use the default time zone.
        Calendar cal = Calendar.getInstance(Locale.FRANCE);
        cal.setTime(date);
        return cal;
    }

    /**
     * Filled by checkAndCallValidateRenc and read by callWsValidateRenic, so they keep the values
     * of the last fill between calls and are empty strings before the first one.
     */
    protected String mac = "";
    protected String wsqLeft ="";
    protected String wsqRight="";
    protected String imei ="";
    
    /**
     * Collects the MAC address, the device IMEI and the captured fingerprint,
     * then calls the Reniec validation.
     */
    @SuppressLint("MissingPermission")
    private void checkAndCallValidateRenc(String lat, String lon ) {
        try {
            // get MAC: Media Access Control.
            mac = MacAddressHelper.getMACAddress("wlan0");
            if (TextUtils.isEmpty(mac)) {
                mac = "00-00-00-00-00-00";
            }
            mac = mac.replace(":", "-");
            String encodeBase64 = FingerPrintScannerBase.FINGER_PRINT.getEncodeBase64();
            // Get IMEI: identifier for mobile device
            imei = DeviceUtils.getDeviceId(view.getActivity());
            if (TextUtils.isEmpty(imei)) {
                view.show(false);
                view.show(view.getActivity().getString(R.string.error),
                        view.getActivity().getString(R.string.warning_empty_serial_team));
                return;
            }
            if (encodeBase64 == null || encodeBase64.isEmpty()) {
                view.show(false);
                view.show(view.getActivity().getString(R.string.error),
                        view.getActivity().getString(R.string.finger_not_capture));
                return;
            }
            wsqLeft = encodeBase64;
            wsqRight = encodeBase64;

            callWsValidateRenic(lat, lon);
        } catch (Exception e) {
            Timber.e(TAG + e.getMessage());
            view.show(false);
        }
    }
    
    /**
     * Stops before any network call when no fingerprint is captured. In check-in mode a success
     * continues to saveCheckInOutStaff with the same coordinates; in validation-only mode it goes
     * to gotoSuccessScreen, which opens the main activity.
     */
    private void callWsValidateFingerPrint(String lat, String lon) {
        Timber.d(TAG, "callWsValidateFingerPrint called");
        user = UserInformation.getInstance().getUserInfo();
        ValidateFingerprintRawInput rawInput = new ValidateFingerprintRawInput();
        ValidateFingerprintRawData rawData = new ValidateFingerprintRawData();
        ValidateFingerprintInput validateFingerprintInput = new ValidateFingerprintInput();
        String encodeBase64 = FingerPrintScannerBase.FINGER_PRINT.getEncodeBase64();
        if(encodeBase64 == null || encodeBase64.isEmpty()){
            view.show(false);
            view.show(view.getActivity().getString(R.string.error),
                    view.getActivity().getString(R.string.finger_not_capture));
            return;
        }
        validateFingerprintInput.setBase64Image(encodeBase64);
        // Check-in reads the document from PromoterCheckInActivity (any other view with
        // isOnlyValidate false throws ClassCastException). Validation only reads it from
        // ValidateFingerActivity, or else (sign-in) from the signed-in user's own data.
        if(!isOnlyValidate) {
            validateFingerprintInput.setIdNo(((PromoterCheckInActivity) view).getIdNo());
            validateFingerprintInput.setIdType(((PromoterCheckInActivity) view).getIdType());
            validateFingerprintInput.setStaffCode(user.getStaffCode());
        }else{
            validateFingerprintInput.setIdNo(view instanceof ValidateFingerActivity ? ((ValidateFingerActivity) view).getIdNo() : user.getIdNo());
            validateFingerprintInput.setIdType(view instanceof ValidateFingerActivity ? ((ValidateFingerActivity) view).getIdType() : user.getIdType());
            validateFingerprintInput.setStaffCode(user.getStaffCode());
            validateFingerprintInput.setIsLogin("1");
        }
        rawData.setFingerprintInput(validateFingerprintInput);
        rawInput.setRawData(rawData);

        WSHelper.sendRequest(rawInput, ValidateFingerPrintResponse.class, WSHelper.WS_TYPE.LIST, new WSHelper.WSHelperCallback<ValidateFingerPrintResponse>() {
            @Override
            public void onSuccess(CDATAEnvelope cdataEnvelope, ValidateFingerPrintResponse data) {
                if(!isOnlyValidate){
                    saveCheckInOutStaff(lat, lon);
                }else{
                    //neu login ko can thong tin buoc sau.
                    gotoSuccessScreen("");
                }
            }

            @Override
            public void onFailed(ViettelException exception) {
                view.show(false);
                view.handleExeption(exception);
            }
        });
    }
    
    /**
     * Reads the mac, imei and wsq fields, so it must run after checkAndCallValidateRenc has filled
     * them. Unlike the other requests it uses sendRequestNew, and its success path is the same as
     * the fingerprint validation's.
     */
    private void callWsValidateRenic(String lat, String lon) {
        Timber.d(TAG, "callWsValidateRenic called");
        String fingerScannerDeviceSerial = FingerPrintScannerBase.FINGER_PRINT.getSerial();

        ValidateReniecInput rawInput = new ValidateReniecInput();
        ValidateReniecRawData rawData = new ValidateReniecRawData();
        ValidateReniecRawInput validateReniecRawInput = new ValidateReniecRawInput();
        // Same rule as the fingerprint request: the DNI is read from PromoterCheckInActivity, or in
        // validation only from ValidateFingerActivity, else from the signed-in user's own data.
        if(!isOnlyValidate) {
            validateReniecRawInput.setDni(((PromoterCheckInActivity) view).getIdNo());
        }else{
            validateReniecRawInput.setDni(view instanceof ValidateFingerActivity ? ((ValidateFingerActivity) view).getIdNo() : UserInformation.getInstance().getUserInfo().getIdNo());
            validateReniecRawInput.setIsLogin("1");
        }
        validateReniecRawInput.setFingerScannerDeviceSerial(fingerScannerDeviceSerial);
        validateReniecRawInput.setMac(mac);
        validateReniecRawInput.setWsqLeft(wsqLeft);
        validateReniecRawInput.setWsqRight(wsqRight);

        validateReniecRawInput.setImeiDevice(imei);
        // Sends null when the scanner has no pk bytes; NO_WRAP keeps the Base64 text on one line
        // without line breaks.
        String pkValue = FingerPrintScannerBase.FINGER_PRINT.getPk() == null ? null : Base64.encodeToString(FingerPrintScannerBase.FINGER_PRINT.getPk(), Base64.NO_WRAP); // encode base 64
        validateReniecRawInput.setPkValue(pkValue);

        rawData.setInput(validateReniecRawInput);
        rawInput.setRawData(rawData);

        WSHelper.sendRequestNew(rawInput, ValidateRenicResponse.class, new WSHelper.WSHelperCallback<ValidateRenicResponse>() {
            @Override
            public void onSuccess(CDATAEnvelope cdataEnvelope, ValidateRenicResponse data) {
                if(!isOnlyValidate){
                    saveCheckInOutStaff(lat, lon);
                }else{
                    //neu login ko can thong tin buoc sau.
                    gotoSuccessScreen("");
                }
            }

            @Override
            public void onFailed(ViettelException exception) {
                view.show(false);
                view.handleExeption(exception);
            }
        });
    }

    /**
     * Wraps the staff code in the nested input objects and shows progress before sending. A null
     * response reaches displayStaffInfor as null, so the view must accept null.
     */
    public void getStaffInfor(String staffCode) {
        StaffInforRawInput staffInforRawInput = new StaffInforRawInput();
        staffInforRawInput.setStaffCode(staffCode);

        StaffInforRawData staffInforRawData = new StaffInforRawData();
        staffInforRawData.setStaffInforInput(staffInforRawInput);

        StaffInforInput staffInforInput = new StaffInforInput();
        staffInforInput.setRawData(staffInforRawData);

        view.show(true);
        WSHelper.sendRequest(staffInforInput, StaffInforResponse.class, WSHelper.WS_TYPE.LIST, new WSHelper.WSHelperCallback<StaffInforResponse>() {
            @Override
            public void onSuccess(CDATAEnvelope cdataEnvelope, StaffInforResponse data) {
                view.show(false);
                view.displayStaffInfor(data == null ? null : data.getStaffInfor());
            }

            @Override
            public void onFailed(ViettelException exception) {
                view.show(false);
                view.handleExeption(exception);
            }
        });
    }
}

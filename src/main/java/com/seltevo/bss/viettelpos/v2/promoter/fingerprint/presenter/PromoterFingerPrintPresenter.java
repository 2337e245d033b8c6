/*
 * Drives the promoter fingerprint screen: it fills in the logged-in user's details, checks
 * document numbers and the Seltevo number, loads paper types from the local database, and sends
 * the captured fingerprint to the server. fingerprintStorage takes the image held in the shared
 * static FingerPrintScannerBase.FINGER_PRINT, adds the person's data, shows progress and sends the
 * request. The callback hides progress and chooses a success or error message from the server
 * reply. checkValidateFingerPrint reads the same static capture, and the paper list that the
 * no-argument loadDataForPaper stores on the UserInformation singleton is what
 * checkUserAndFillContent and buildTextInfo search for display labels.
 */
package com.seltevo.bss.viettelpos.v2.promoter.fingerprint.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.main.presenter.UserInformation;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.portability.presenter.BasePresenter;
import com.seltevo.bss.viettelpos.v2.promoter.common.IFingerPrintPromoter;
import com.seltevo.bss.viettelpos.v2.promoter.common.PromoterPaper;
import com.seltevo.bss.viettelpos.v2.promoter.common.PromoterUtils;
import com.seltevo.bss.viettelpos.v2.promoter.dal.PromoterDal;
import com.seltevo.bss.viettelpos.v2.promoter.fingerprint.pos2_fingerprintStorage.input.FingerprintInput;
import com.seltevo.bss.viettelpos.v2.promoter.fingerprint.pos2_fingerprintStorage.input.FingerprintStorageRawData;
import com.seltevo.bss.viettelpos.v2.promoter.fingerprint.pos2_fingerprintStorage.input.FingerprintStorageRawInput;
import com.seltevo.bss.viettelpos.v2.promoter.fingerprint.pos2_fingerprintStorage.response.FingerPrintStorageResponse;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerPrintScannerBase;
import com.seltevo.bss.viettelpos.v2.ws_v3.CDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v3.WSHelper;

import java.util.List;

public class PromoterFingerPrintPresenter extends BasePresenter implements IFingerPrintPromoter {

    private static final String TAG = PromoterFingerPrintPresenter.class.getSimpleName() + " ";
    private PromoterFingerPrintView view;
    public static enum VIEW_TYPE {
        YOURSELF, NO_ACCOUNT
    }
    private boolean isPromoter = false;

    public boolean isPromoter() {
        return isPromoter;
    }

    public void setPromoter(boolean promoter) {
        isPromoter = promoter;
    }

    public PromoterFingerPrintPresenter(PromoterFingerPrintView view) {
        this.view = view;
    }

    /**
     * Builds the nested request (raw input, then raw data, then fingerprint input). specificKey is
     * sent as the object type and docNo fills the phone number field. The image is not passed in;
     * it is read from FINGER_PRINT at call time.
     */
    @Override
    public void fingerprintStorage(String specificKey, String idNo, String idType, String fullName, String docNo) {

        FingerprintStorageRawInput fingerprintStorageInput = new FingerprintStorageRawInput();
        FingerprintStorageRawData data = new FingerprintStorageRawData();
        FingerprintInput input = new FingerprintInput();
        input.setBase64Image(FingerPrintScannerBase.FINGER_PRINT.getEncodeBase64());
        input.setIdType(idType);
        input.setIdNo(idNo);
        input.setObjectType(specificKey);
        input.setName(fullName);
        input.setPhoneNumber(docNo);
        data.setFingerprintInput(input);

        fingerprintStorageInput.setRawData(data);

        // Progress is shown before the asynchronous send, and both callbacks hide it again.
        view.show(true);
        callRequestServer(fingerprintStorageInput);

    }

    private void callRequestServer(FingerprintStorageRawInput fingerprintStorageInput) {
        WSHelper.sendRequest(fingerprintStorageInput, FingerPrintStorageResponse.class, WSHelper.WS_TYPE.LIST, new WSHelper.WSHelperCallback<FingerPrintStorageResponse>() {
            @Override
            public void onSuccess(CDATAEnvelope envelope, FingerPrintStorageResponse data) {
                view.show(false);
                // A successful call is not the same as a successful save. Only a check result of
                // exactly 1 counts as enough fingerprints, so 0 or 2 both lead to the error
                // dialog.
                if (data.getResultCheckEnoughFingerprint() == 1) {
                    showMessageSuccess(envelope);
                } else {
                    showmessageError(envelope);
                }
            }

            @Override
            public void onFailed(ViettelException e) {
                view.show(false);
                // Transport and service failures go to the view's shared exception handling rather
                // than to the alerts built below.
                view.handleExeption(e);
            }
        });
    }

    /**
     * Prefers the server's description. When it is empty, or reading it throws (for example when
     * the return block is absent), the fixed ask-for-more-fingers text is shown instead.
     */
    private void showmessageError(CDATAEnvelope envelope) {
        try {
            String message = envelope.getReturn().getDescription();
            if(!TextUtils.isEmpty(message)){
                view.show(view.getActivity().getString(R.string.alert), message);
            } else{
                view.show(view.getActivity().getString(R.string.alert),view.getActivity().getString(R.string.alert_input_more_finger));
            }
        }catch (Exception ex) {
            view.show(view.getActivity().getString(R.string.alert),view.getActivity().getString(R.string.alert_input_more_finger));
        }
    }


    /**
     * Uses the same fallback rule as the error path, but the text goes to the inline message
     * rather than a dialog, with the saved-template text as the default.
     */
    private void showMessageSuccess(CDATAEnvelope envelope) {
        try {
            String message = envelope.getReturn().getDescription();
            if(!TextUtils.isEmpty(message)){
                view.showMessageText(message);
            } else {
                view.showMessageText(view.getActivity().getString(R.string.text_save_template_finger_success));
            }
        } catch (Exception ex) {
            view.showMessageText(view.getActivity().getString(R.string.text_save_template_finger_success));
        }
    }

    public String validatePage(String type, String docNumber) {
        PromoterUtils promoterUtils = new PromoterUtils(view.getActivity());
        return promoterUtils.validatePageWithDNI(type, docNumber);
    }

    /**
     * Fills the account area from the session user name and the UserInformation singleton, then
     * checks the document length. Every value starts as an empty string. If user info is missing,
     * checkDocumentLength still runs with an empty docType and docNumber, and it passes silently
     * through the length-15 branch.
     */
    public void checkUserAndFillContent() {
        String bccsUser = Session.userName;
        UserInformation userInformation = UserInformation.getInstance();
        String fullName = "";
        String typeDispply = "";
        String docNumber = "";
        String number = "";
        String docType = "";
        if (userInformation != null && userInformation.getUserInfo() != null) {
            fullName = userInformation.getUserInfo().getFullName();
            docType = userInformation.getUserInfo().getIdType();
            docNumber = userInformation.getUserInfo().getIdNo();
            number = userInformation.getUserInfo().getTel();
            boolean isError = false;
            for (PromoterPaper item : userInformation.getListPromoterPaper()) {
                try {
                    // This is a substring match and the loop does not stop early: with docType
                    // "1", papers typed "1" and "10" both match, and the later one's label wins.
                    if (item.getIdType().contains(docType)) {
                        typeDispply = item.getValueDisplay();
                    }
                } catch (Exception ex) {
                    // isError limits the resync prompt to one message, however many papers throw.
                    if (!isError) {
                        isError = true;
                        view.showMessageText(view.getActivity().getString(R.string.some_data_doesnt_display_please_sincronize_the_app));
                    }
                }
            }
        }
        if (userInformation == null || userInformation.getUserInfo() == null) {
            view.fillInformationDisplay(view.getActivity().getString(R.string.txt_no_acc), view.getActivity().getString(R.string.name_error),
                    view.getActivity().getString(R.string.type_error), view.getActivity().getString(R.string.error_document), view.getActivity().getString(R.string.error_with_number));
        } else {
            // If user info is present but there is no session user name, nothing is filled in.
            if (bccsUser != null) {
                view.fillInformationDisplay(bccsUser, fullName, typeDispply, docNumber, number);
            }
        }
        checkDocumentLength(docType, docNumber);
    }

    /**
     * Builds the staff manager label. The id type falls back from the manager's type to the user's
     * own type and finally to "1". The first paper whose type equals it exactly supplies the
     * display name.
     */
    private String buildTextInfo(UserInformation userInformation) {
        String staffIdType = userInformation.getUserInfo().getStaffManagerIdType();
        if(staffIdType == null) staffIdType = userInformation.getUserInfo().getIdType();
        if(staffIdType == null) staffIdType = "1";
        //fill thong tin cua CDV
        String lableDapplyStaffId = "";
        List<PromoterPaper> papers = userInformation.getListPromoterPaper();
        if(papers != null && papers.size() > 0) {
            for(int i = 0; i < papers.size(); i++) {
                if(staffIdType.equals(papers.get(i).getIdType())) {
                    lableDapplyStaffId = papers.get(i).getValueDisplay();
                    break;
                }
            }
        }
        // With name N, label L and id 9, the text is N, a line break, then "N  L 9"; without a
        // label the second line is "N  9".
        String staffInfo = userInformation.getUserInfo().getStaffManagerName() + "\n"
                + userInformation.getUserInfo().getStaffManagerName() + "  " + lableDapplyStaffId + (TextUtils.isEmpty(lableDapplyStaffId) ? "" : " ") + userInformation.getUserInfo().getStaffManagerIdNo();
        return staffInfo;
    }
    public void checkLogin() {
        UserInformation userInformation = UserInformation.getInstance();
        // Copies the singleton's no-account flag into the view's no-account option.
        if (userInformation.isHasNoAccount()) {
            view.setEnableNoAccount(true);
        } else {
            view.setEnableNoAccount(false);
        }
    }

    /**
     * Loads only the papers of the given id types into the spinner. It does nothing when the view
     * has no activity or there is no user info. Any failure is printed, and the spinner keeps its
     * previous data.
     */
    public void loadDataForPaper(String... type) {
        Activity activity = view.getActivity();
        if (activity == null) {
            return;
        }
        PromoterDal promoterDal = new PromoterDal(activity);
        UserInformation userInformation = UserInformation.getInstance();
        if (userInformation != null) {
            try {
                promoterDal.open();
                List<PromoterPaper> promoterPapers = promoterDal.getListPaperByIdType(type);
                view.updateDataToSpinner(promoterPapers);
                promoterDal.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the varargs overload, this stores the full paper list on UserInformation instead of
     * the spinner, where checkUserAndFillContent and buildTextInfo read it.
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
            }
        }
    }

    public String checkNumberSeltevo(String number) {
        // A Seltevo number must be exactly 9 digits. The empty string means valid, and any other
        // value is the message to show.
        if (TextUtils.isEmpty(number) || !TextUtils.isDigitsOnly(number) || number.length() != 9) {
            // For example, "12345678" fails on length, "12345678a" fails the digit test, and
            // "123456789" passes.
            return view.getActivity().getString(R.string.alert_number_seltevo_digits);
        }
        return "";
    }

    public void checkMessage(String idType) {
        // Type "1" hides the fingerprint area and shows the no-fingerprint notice. Every other
        // type shows the area and asks for a fingerprint.
        if ("1".equalsIgnoreCase(idType)) {
            view.setContentMessage(view.getActivity().getString(R.string.txt_alert_promoter_not_finger));
            view.hideFingerPrint(true);
        } else {
            view.setContentMessage(view.getActivity().getString(R.string.txt_alert_promoter_get_finger));
            view.hideFingerPrint(false);
        }
        checkTypeInput(idType);
    }

    /**
     * Type "1" needs exactly 8 characters after trimming, type "2" exactly 9, and any other type
     * at most 15. For example, type "2" with "12345678" has length 8, so the CE warning appears.
     * On failure this method shows a message and disables the buttons; it never re-enables them.
     */
    public void checkDocumentLength(String docType, String docNumber) {
        if ("1".equalsIgnoreCase(docType)) {
            if (docNumber.trim().length() != 8) {
                view.showMessageText(view.getActivity().getString(R.string.update_channel_msg_dni_invalid));
                view.ButtonsEnbled(false);
            }
        } else if ("2".equalsIgnoreCase(docType)) {
            if (docNumber.trim().length() != 9) {
                view.showMessageText(view.getActivity().getString(R.string.warning_invalid_ce));
                view.ButtonsEnbled(false);
            }
        } else if (docNumber != null) {
            //Nhom lai cac loi ve giay to
            if (docNumber.trim().length() > 15) {
                view.showMessageText(view.getActivity().getString(R.string.document_must_not_have_more_than_15_digits));
                view.ButtonsEnbled(false);
            }
        }
    }

    /**
     * The maximum lengths match checkDocumentLength. Types "1" and "2" get numeric input with
     * limits of 8 and 9. Every other type gets non-numeric input with a limit of 15.
     */
    private void checkTypeInput(String docType) {
        if ("1".equalsIgnoreCase(docType)) {
            view.updateInputType(true);
            view.setMaxInputDocLength(8);
        } else if ("2".equalsIgnoreCase(docType)) {
            view.updateInputType(true);
            view.setMaxInputDocLength(9);
        } else {
            view.updateInputType(false);
            view.setMaxInputDocLength(15);
        }
    }

    public boolean checkValidateFingerPrint() {
        String fpScanner = FingerPrintScannerBase.FINGER_PRINT.getEncodeBase64();
        // A capture counts only when the encoded string is non-null and non-empty.
        boolean isValidate = fpScanner != null && !fpScanner.isEmpty();
        if (!isValidate) {
            view.show(false);
            view.show(view.getActivity().getString(R.string.error),
                    view.getActivity().getString(R.string.finger_not_capture));
            return false;
        }
        return true;
    }

    /**
     * Callbacks the presenter drives on the screen. getActivity, the show overloads and
     * handleExeption used above come from BaseView.
     */
    public interface PromoterFingerPrintView extends BaseView {
        void changeView(VIEW_TYPE type);
        void fillInformationDisplay(String account, String fullName, String typeDocName, String docNumber, String seltevoNumber);
        void showMessageText(String text);
        void updateDataToSpinner(List<PromoterPaper> data);
        void setContentMessage(String text);
        void hideFingerPrint(boolean hide);
        void updateInputType(boolean numberType);
        void ButtonsEnbled(Boolean enbled);
        void setMaxInputDocLength(int length);
        void setEnableNoAccount(boolean enable);
        void setEnableSaveFinger(boolean enable);
    }
}

/*
 * Builds the XML bodies of two back-office calls of the postpaid sale, sends each through a new
 * BCCSGateway and hands the parsed answer, an XMLItemValidateDNIAndISDN handler, to the caller's
 * subscriber. Both public calls share send, which checks the gateway's error code and then reads
 * the answer's original text with SAX. Every value goes through element, so a null becomes an
 * empty element rather than a missing one. A failure sets the static errorMessageToRead, clears
 * errorDetails and is thrown to the caller. These methods only ever call onNext; neither
 * onCompleted nor onError is called here.
 */
package com.seltevo.bss.viettelpos.v2.sim.logic.postpaid;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.sim.model.area.Province;
import com.seltevo.bss.viettelpos.v2.sim.model.xml.XMLItemValidateDNIAndISDN;

import java.io.StringReader;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import rx.Subscriber;

/**
 * The requests of page 2 of the postpaid line (the customer's data): whether a populated center
 * of the precinct has coverage (pos2_checkPopulatedCenter: errorCode "0" covered, "-1" no such
 * center, "-2" the check is not available) and the customer's data of the sale
 * (pos2_updateCustomerPostpaid). Each hands the answer's return element to the subscriber; a
 * refusal of the gateway leaves its description in errorMessageToRead (and errorDetails) and
 * reaches the subscriber's onError.
 */
public class Page2Service {
    public static final String TAG = "Page2Service";

    /** What the last refusal said, for the error dialog; the caller clears them. */
    public static String errorDetails = "";
    /**
     * Shared by every call and never cleared on success, so it keeps the text of the most recent
     * failure until a caller resets it.
     */
    public static String errorMessageToRead = "";

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    public static boolean isEmailValid(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * The token is read from Session at call time, and the three codes are sent exactly as given.
     * Only populatedCenter is trimmed, with null sent as an empty element.
     */
    public static void checkingService(String provinceCode, String districtCode, String precinctCode, String populatedCenter,
                                       Subscriber<? super XMLItemValidateDNIAndISDN> subscriber) throws Exception {
        String rawData = "<ws:checkPopulatedCenter>"
                + element("token", Session.token)
                + element("province", provinceCode)
                + element("district", districtCode)
                + element("precinct", precinctCode)
                + element("populatedCenter", populatedCenter == null ? "" : populatedCenter.trim())
                + "</ws:checkPopulatedCenter>";
        // onNext is reached only when send returns, so any gateway or parse failure leaves this
        // method as an exception and the subscriber receives nothing.
        subscriber.onNext(send("pos2_checkPopulatedCenter", rawData));
    }

    /**
     * Requires province to carry a district, and that district a precinct, or the chain below
     * throws NullPointerException before anything is sent. The flags go out as "1" or "0", and the
     * area codes are taken with getCode.
     */
    public static void updateInfo(Subscriber<? super XMLItemValidateDNIAndISDN> subscriber, String address, String name,
                                  String fullName, Province province, boolean cpuf, boolean contract, String custId,
                                  String traceCode, String populatedCenter, String coverage, String fingerprintToken,
                                  String dni, String email) throws Exception {
        String rawData = "<ws:updateCustomerPostpaid>"
                + element("token", Session.token)
                + element("traceCode", traceCode)
                + element("dni", dni)
                + element("custId", custId)
                + element("name", name)
                + element("fullName", fullName)
                + element("address", address)
                + element("province", province.getCode())
                + element("district", province.getDistrict().getCode())
                + element("precinct", province.getDistrict().getPrecinct().getCode())
                + element("populatedCenter", populatedCenter)
                + element("coverage", coverage)
                + element("cpuf", cpuf ? "1" : "0")
                + element("contract", contract ? "1" : "0")
                + element("email", email)
                + element("fingerprintToken", fingerprintToken)
                + "</ws:updateCustomerPostpaid>";
        subscriber.onNext(send("pos2_updateCustomerPostpaid", rawData));
    }

    /**
     * A new gateway is built for every call, so nothing is kept between requests apart from the
     * two static error fields.
     */
    private static XMLItemValidateDNIAndISDN send(String wscode, String rawData) throws Exception {
        BCCSGateway gateway = new BCCSGateway();
        gateway.addValidateGateway("username", "aaf755716bede9f9");
        gateway.addValidateGateway("password", "aaf755716bede9f9");
        gateway.addValidateGateway("wscode", wscode);
        String response = gateway.sendRequest(gateway.buildInputGatewayWithRawData(rawData),
                "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
        CommonOutput output = gateway.parseGWResponse(response);
        // Any error other than the exact string "0", including a null one, counts as a refusal; a
        // null description is stored as "".
        if (!"0".equals(output.getError())) {
            errorMessageToRead = output.getDescription() == null ? "" : output.getDescription();
            errorDetails = "";
            throw new Exception(errorMessageToRead);
        }
        // Loading of external general and parameter entities is turned off, so the parse reads
        // only the answer's own text.
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        XMLItemValidateDNIAndISDN handler = new XMLItemValidateDNIAndISDN();
        reader.setContentHandler(handler);
        InputSource source = new InputSource();
        // Parses the text parseGWResponse keeps as the original, not the whole gateway envelope.
        source.setCharacterStream(new StringReader(output.getOriginal()));
        reader.parse(source);
        // getItem stays null when the answer has no element named return, so such an answer is
        // also treated as a failure.
        if (handler.getItem() == null) {
            errorMessageToRead = "No answer to " + wscode;
            errorDetails = "";
            throw new Exception(errorMessageToRead);
        }
        return handler;
    }

    /**
     * Escapes only the value, never the name: element("cpuf", "1") gives "<cpuf>1</cpuf>", and a
     * null value gives "<cpuf></cpuf>".
     */
    private static String element(String name, String value) {
        return "<" + name + ">" + (value == null ? "" : StringUtils.xmlEscapeText(value)) + "</" + name + ">";
    }
}

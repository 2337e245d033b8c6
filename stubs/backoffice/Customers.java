// Part of the back office stand-in (see BackOffice): customer registration and the channel's bank
// details. It answers the subscriber objects of a special package (pos2_getListObjectByProductCode)
// and their units (pos2_getListDepByObject) that a test sets up, the registration of a prepaid
// customer online (pos2_registerMobilePre) or by SMS to 1001 (sms: a test hands over the SMS the
// app sent and plays the reply), the images of a registration sent later by the staff member who
// registered it (pos2_updateImageInfor), the file upload
// (/SmartphoneV2WS/webresources/syncDatabase/upload: a zip of images in, the stored names out), and
// the signed-in channel's bank and document details (pos2_getChannelInformation,
// pos2_updateChannelBankInformation) with the banks and document types a test sets up.
package backoffice;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Customers {
    /** Where the app posts its files (multipart: token, uploadType, file). */
    public static final String UPLOAD_PATH = "/SmartphoneV2WS/webresources/syncDatabase/upload";

    /** The answer the app reads as a wrong SIM serial. */
    private static final String WRONG_SERIAL = "That bai";

    /** A subscriber object of a special package, or a unit of an object. */
    private static class Choice {
        final int id;
        final String owner;
        final String code;
        final String name;

        Choice(int id, String owner, String code, String name) {
            this.id = id;
            this.owner = owner;
            this.code = code;
            this.name = name;
        }

        Map<String, Object> answer() {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", String.valueOf(id));
            item.put("code", code);
            item.put("codeName", name);
            return item;
        }
    }

    private final BackOffice backOffice;
    private final List<Choice> objects = new CopyOnWriteArrayList<>();
    private final List<Choice> departments = new CopyOnWriteArrayList<>();
    private final Map<String, Map<String, String>> registrations = new ConcurrentHashMap<>();
    private final Map<String, List<String>> images = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> banks = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private final Map<String, String> docTypes = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private final Map<String, Map<String, String>> channels = new ConcurrentHashMap<>();
    private int lastFile;

    Customers(BackOffice backOffice) {
        this.backOffice = backOffice;
        backOffice.operation("pos2_getListObjectByProductCode", this::getListObjectByProductCode);
        backOffice.operation("pos2_getListDepByObject", this::getListDepByObject);
        backOffice.operation("pos2_registerMobilePre", this::registerMobilePre);
        backOffice.operation("pos2_updateImageInfor", this::updateImageInfor);
        backOffice.operation("pos2_getChannelInformation", this::getChannelInformation);
        backOffice.operation("pos2_updateChannelBankInformation", this::updateChannelBankInformation);
    }

    // ---- what a test or the start sets up, and reads back ------------------------------

    /** Adds a subscriber object to the special package productCode. */
    public void addObject(String productCode, String objectCode, String name) {
        objects.add(new Choice(objects.size() + 1, productCode, objectCode, name));
    }

    /** Adds a unit (department) to the subscriber object objectCode. */
    public void addDepartment(String objectCode, String departmentCode, String name) {
        departments.add(new Choice(departments.size() + 1, objectCode, departmentCode, name));
    }

    /** Adds a bank a channel may be paid through. */
    public void addBank(String code, String name) {
        banks.put(code, name);
    }

    /** Adds a document type (its code is a number) a channel may name. */
    public void addDocType(long code, String name) {
        docTypes.put(String.valueOf(code), name);
    }

    /**
     * The registration of the number: the customer's form (isdn, serial, name, sex, birthDate,
     * idType, idNo, idIssueDate, idIssuePlace, province, district, precinct, address, home), the
     * package (productCode, objectCode, departmentCode), the staff member (userName) and how it
     * came (channel: online or sms); null when there is none.
     */
    public Map<String, String> registration(String isdn) {
        return registrations.get(isdn);
    }

    /** The names of the stored images of the number's registration (none: empty). */
    public List<String> images(String isdn) {
        List<String> names = images.get(isdn);
        return names == null ? new ArrayList<String>() : names;
    }

    /** The content of a file uploaded under that name, or null. */
    public byte[] file(String name) {
        return files.get(name);
    }

    /** The bank details the user's channel last saved (idType, idNo, bankName, ...), or null. */
    public Map<String, String> channel(String userName) {
        return channels.get(userName);
    }

    /**
     * The SMS service 1001: the text the app sent ("RES " and the registration's fields separated
     * by ';'), from the phone whose session is token. Registers the customer as the online
     * operation would, its images to come later, and hands back the reply the app receives:
     * token;RES;isdn;result;message, result 0 registered, "That bai" a wrong serial, 1 refused.
     */
    public String sms(String token, String text) {
        String body = text.startsWith("RES ") ? text.substring(4) : text;
        String[] f = body.split(";", -1);
        String isdn = f.length > 0 ? f[0].trim() : "";
        String reply = token + ";RES;" + isdn + ";";
        BackOffice.User user = backOffice.session(new TokenOnly(token));
        if (user == null) {
            return reply + "1;Your session has expired, please sign in again";
        }
        if (f.length < 16) {
            return reply + "1;The message is not a registration";
        }
        Map<String, String> form = new LinkedHashMap<>();
        form.put("isdn", isdn);
        form.put("serial", f[1].trim());
        form.put("province", f[2]);
        form.put("district", f[3]);
        form.put("precinct", f[4]);
        form.put("name", f[5].trim());
        form.put("sex", f[6]);
        form.put("birthDate", f[7]);
        form.put("idNo", f[8].trim());
        form.put("idType", f[9]);
        form.put("idIssueDate", f[10]);
        form.put("idIssuePlace", f[11]);
        form.put("custId", f[12]);
        form.put("productCode", f[14].trim());
        form.put("address", f[15]);
        String refusal = refusal(form);
        if (refusal != null) {
            return reply + (refusal.equals(WRONG_SERIAL) ? WRONG_SERIAL + ";The SIM serial is wrong" : "1;" + refusal);
        }
        form.put("userName", user.userName);
        form.put("channel", "sms");
        registrations.put(isdn, form);
        return reply + "0;The customer was registered";
    }

    // ---- operations ---------------------------------------------------------------------

    private Map<String, Object> getListObjectByProductCode(BackOffice.Request request) throws BackOffice.GatewayError {
        if (backOffice.session(request) == null) {
            return BackOffice.tokenInvalid();
        }
        String productCode = BackOffice.required(request, "productCode");
        return matching("lstObjectSpec", objects, productCode, "", "");
    }

    private Map<String, Object> getListDepByObject(BackOffice.Request request) throws BackOffice.GatewayError {
        if (backOffice.session(request) == null) {
            return BackOffice.tokenInvalid();
        }
        String objectCode = BackOffice.required(request, "objectCode");
        String code = request.getOrDefault("deptCode", "").trim().toLowerCase();
        String name = request.getOrDefault("deptName", "").trim().toLowerCase();
        if (code.isEmpty() && name.isEmpty()) {
            return BackOffice.result("1", "Give the unit's code or name");
        }
        return matching("lstDepartment", departments, objectCode, code, name);
    }

    private Map<String, Object> registerMobilePre(BackOffice.Request request) {
        BackOffice.User user = backOffice.session(request);
        if (user == null) {
            return BackOffice.tokenInvalid();
        }
        Map<String, String> form = new LinkedHashMap<>();
        for (String field : Arrays.asList("isdn", "serial", "name", "sex", "birthDate", "idType", "idNo",
                "idIssueDate", "idIssuePlace", "province", "district", "precinct", "address", "home", "custId",
                "productCode", "objectCode", "departmentCode", "nationCode", "orderNumber", "startDatetime",
                "endDatetime")) {
            String value = request.get(field);
            if (value != null) {
                form.put(field, value.trim());
            }
        }
        String refusal = refusal(form);
        if (refusal != null) {
            return BackOffice.result("1", refusal);
        }
        List<String> names = request.all("lstFileName");
        if (form.getOrDefault("custId", "").isEmpty() && !uploaded(names)) {
            return BackOffice.result("1", "Three images of the new customer are needed");
        }
        boolean special = request.list("specialForm").size() > 0;
        if (special) {
            Choice object = find(objects, form.get("productCode"), form.get("objectCode"));
            if (object == null) {
                return BackOffice.result("1", "Choose a subscriber object of the package " + form.get("productCode"));
            }
            if (find(departments, object.code, form.get("departmentCode")) == null) {
                return BackOffice.result("1", "Choose a unit of the object " + object.name);
            }
        }
        form.put("userName", user.userName);
        form.put("channel", "online");
        registrations.put(form.get("isdn"), form);
        images.put(form.get("isdn"), new ArrayList<>(names));
        return BackOffice.result("0", "Success");
    }

    /** The upload screen reads errorCode and errorDecription (so spelt) of this answer. */
    private Map<String, Object> updateImageInfor(BackOffice.Request request) throws BackOffice.GatewayError {
        BackOffice.User user = backOffice.session(request);
        if (user == null) {
            return imageResult(BackOffice.tokenInvalid());
        }
        String isdn = BackOffice.required(request, "ISDN");
        List<String> names = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            names.add(request.getOrDefault("imageName_" + i, "").trim());
        }
        if (!uploaded(names)) {
            return imageResult(BackOffice.result("1", "Three uploaded images are needed"));
        }
        Map<String, String> registration = registrations.get(isdn);
        if (registration == null) {
            return imageResult(BackOffice.result("2", "The number " + isdn + " has no registration"));
        }
        if (!user.userName.equals(registration.get("userName"))) {
            return imageResult(BackOffice.result("3", "The number " + isdn
                    + " was registered by another staff member"));
        }
        images.put(isdn, names);
        return imageResult(BackOffice.result("0", "Success"));
    }

    private static Map<String, Object> imageResult(Map<String, Object> result) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("errorCode", result.get("errorCode"));
        answer.put("errorDecription", result.get("description"));
        return answer;
    }

    private Map<String, Object> getChannelInformation(BackOffice.Request request) {
        BackOffice.User user = backOffice.session(request);
        if (user == null) {
            return BackOffice.tokenInvalid();
        }
        Map<String, String> saved = channels.get(user.userName);
        Map<String, Object> answer = BackOffice.result("0", "Success");
        answer.put("staffCode", user.staffCode);
        answer.put("staffName", user.fullName == null ? user.userName : user.fullName);
        String idType = saved != null ? saved.get("idType") : user.idType;
        if (idType != null && idType.matches("\\d+")) {
            answer.put("idType", idType);
        }
        answer.put("idNo", saved != null ? saved.get("idNo") : user.idNo);
        if (saved != null) {
            answer.put("email", saved.get("email"));
            answer.put("bankName", saved.get("bankName"));
            answer.put("bankAccount", saved.get("bankAccount"));
            answer.put("subcriberAccount", saved.get("subscriberAccount"));
        }
        answer.put("bank", items(banks, "value"));
        answer.put("docType", items(docTypes, "name"));
        return answer;
    }

    private Map<String, Object> updateChannelBankInformation(BackOffice.Request request) throws BackOffice.GatewayError {
        BackOffice.User user = backOffice.session(request);
        if (user == null) {
            return BackOffice.tokenInvalid();
        }
        Map<String, String> saved = new LinkedHashMap<>();
        saved.put("idNo", BackOffice.required(request, "idNo"));
        saved.put("bankAccount", BackOffice.required(request, "bankAccount"));
        saved.put("subscriberAccount", BackOffice.required(request, "subscriberAccount"));
        saved.put("email", BackOffice.required(request, "email"));
        String bankName = request.getOrDefault("bankName", "").trim();
        if (!banks.isEmpty() && !banks.containsValue(bankName)) {
            return BackOffice.result("1", "Unknown bank: " + bankName);
        }
        String idType = request.getOrDefault("idType", "").trim();
        if (!docTypes.isEmpty() && !docTypes.containsKey(idType)) {
            return BackOffice.result("1", "Unknown document type: " + idType);
        }
        if (saved.get("bankAccount").length() < 18) {
            return BackOffice.result("1", "The bank account must have 18 characters or more");
        }
        saved.put("bankName", bankName);
        saved.put("idType", idType);
        channels.put(user.userName, saved);
        return BackOffice.result("0", "Success");
    }

    // ---- the file upload ------------------------------------------------------------------

    /**
     * Stores the posted file: each entry of a zip (else the file itself) under a new name, the
     * names answered in order separated by ';'. A post without a valid token or a file stores
     * nothing and answers no content.
     */
    void upload(HttpExchange exchange) throws IOException {
        List<String> names = new ArrayList<>();
        try {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, Part> parts = multipart(read(exchange.getRequestBody()), type);
            Part token = parts.get("token");
            Part file = parts.get("file");
            if (token != null && file != null && backOffice.session(new TokenOnly(token.text())) != null) {
                ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(file.content));
                for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                    if (!entry.isDirectory()) {
                        names.add(store(entry.getName(), read(zip)));
                    }
                }
                if (names.isEmpty()) {
                    names.add(store(file.fileName == null ? "file" : file.fileName, file.content));
                }
            }
        } catch (RuntimeException | IOException e) {
            names.clear();
        }
        if (names.isEmpty()) {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
            return;
        }
        byte[] body = String.join(";", names).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private synchronized String store(String path, byte[] content) {
        String base = path.substring(path.replace('\\', '/').lastIndexOf('/') + 1);
        String name = "UP" + (++lastFile) + "_" + base;
        files.put(name, content);
        return name;
    }

    private boolean uploaded(List<String> names) {
        if (names.size() != 3) {
            return false;
        }
        for (String name : names) {
            if (!files.containsKey(name)) {
                return false;
            }
        }
        return true;
    }

    /** Why the registration is refused (WRONG_SERIAL for the serial), or null. */
    private String refusal(Map<String, String> form) {
        for (String field : Arrays.asList("isdn", "name", "idNo", "productCode")) {
            if (form.getOrDefault(field, "").isEmpty()) {
                return "Missing " + field;
            }
        }
        if (form.getOrDefault("serial", "").isEmpty()) {
            return WRONG_SERIAL;
        }
        if (registrations.containsKey(form.get("isdn"))) {
            return "The number " + form.get("isdn") + " is already registered";
        }
        return null;
    }

    /** The entries of a list set up by a test, each as its code and its name under nameElement. */
    private static List<Object> items(Map<String, String> entries, String nameElement) {
        List<Object> items = new ArrayList<>();
        synchronized (entries) {
            for (Map.Entry<String, String> entry : entries.entrySet()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("code", entry.getKey());
                item.put(nameElement, entry.getValue());
                items.add(item);
            }
        }
        return items;
    }

    /** The choices of the owner whose code and name hold code and name (lower case), answered under element. */
    private static Map<String, Object> matching(String element, List<Choice> choices, String owner, String code, String name) {
        List<Object> found = new ArrayList<>();
        for (Choice choice : choices) {
            if (choice.owner.equalsIgnoreCase(owner)
                    && choice.code.toLowerCase().contains(code) && choice.name.toLowerCase().contains(name)) {
                found.add(choice.answer());
            }
        }
        Map<String, Object> answer = BackOffice.result("0", "Success");
        answer.put(element, found);
        return answer;
    }

    private static Choice find(List<Choice> choices, String owner, String code) {
        for (Choice choice : choices) {
            if (choice.owner.equalsIgnoreCase(owner == null ? "" : owner) && choice.code.equalsIgnoreCase(code == null ? "" : code)) {
                return choice;
            }
        }
        return null;
    }

    // ---- multipart/form-data --------------------------------------------------------------

    /** One part of a multipart body: its file name (files only) and content. */
    private static class Part {
        String fileName;
        byte[] content;

        String text() {
            return new String(content, StandardCharsets.UTF_8).trim();
        }
    }

    private static Map<String, Part> multipart(byte[] body, String contentType) {
        Map<String, Part> parts = new LinkedHashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String boundaryText = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("--" + boundaryText).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length;
            if (headersStart + 1 < body.length && body[headersStart] == '-' && body[headersStart + 1] == '-') {
                break;
            }
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int contentEnd = next - 2;
            Part part = new Part();
            part.content = Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, contentEnd));
            String name = attribute(headers, "name");
            part.fileName = attribute(headers, "filename");
            if (name != null) {
                parts.put(name, part);
            }
            start = next;
        }
        return parts;
    }

    private static String attribute(String headers, String attribute) {
        int i = headers.indexOf(" " + attribute + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + attribute + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int from = i + attribute.length() + 3;
        int to = headers.indexOf('"', from);
        return to < 0 ? null : headers.substring(from, to);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

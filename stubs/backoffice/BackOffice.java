// Stand-in for the operator's back office (billing, CRM, stock, sign-in), a server that can't be
// had here: one small HTTP server that answers the SOAP gateway /BCCSGatewayWS the way the app's
// own parsers read it. Every answer is built from the request's values and from what earlier calls
// of the same run stored; a test or the start command creates the users it signs in with.
package backoffice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

public class BackOffice {
    /** One operation: the request's fields in, the fields of its return element out. */
    public interface Operation {
        Map<String, Object> answer(Request request) throws GatewayError;
    }

    /** An operation of a signed-in user: the request and the user its token was issued to. */
    public interface UserOperation {
        Map<String, Object> answer(Request request, User user) throws GatewayError;
    }

    /** The leaf elements of a request's raw data, by name without prefix, in order. */
    public static class Request {
        private final Map<String, List<String>> fields = new LinkedHashMap<>();
        private final List<Element> groups = new ArrayList<>();

        /** The first value of the name, or null. */
        public String get(String name) {
            List<String> values = fields.get(name);
            return values == null ? null : values.get(0);
        }

        public String getOrDefault(String name, String defaultValue) {
            String value = get(name);
            return value == null ? defaultValue : value;
        }

        /** Every value of the name. */
        public List<String> all(String name) {
            List<String> values = fields.get(name);
            return values == null ? new ArrayList<String>() : values;
        }

        /** Each element of that name that holds elements (a list item of the request), as a request of its own. */
        public List<Request> list(String name) {
            List<Request> items = new ArrayList<>();
            for (Element group : groups) {
                String local = group.getNodeName().substring(group.getNodeName().indexOf(':') + 1);
                if (local.equals(name)) {
                    Request item = new Request();
                    item.collect(group);
                    items.add(item);
                }
            }
            return items;
        }

        /** The leaf elements of an operation's XML (as the app sends it in raw data or by SMS). */
        static Request of(String xml) throws Exception {
            Request request = new Request();
            request.collect(parse("<rawData>" + xml + "</rawData>").getDocumentElement());
            return request;
        }

        private void collect(Node node) {
            for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                boolean leaf = true;
                for (Node c = child.getFirstChild(); c != null; c = c.getNextSibling()) {
                    leaf &= c.getNodeType() != Node.ELEMENT_NODE;
                }
                String name = child.getNodeName().substring(child.getNodeName().indexOf(':') + 1);
                if (leaf) {
                    fields.computeIfAbsent(name, k -> new ArrayList<String>()).add(child.getTextContent());
                } else {
                    groups.add((Element) child);
                    collect(child);
                }
            }
        }
    }

    /** Refuses the request at the gateway: error not 0, with a description. */
    public static class GatewayError extends Exception {
        public GatewayError(String message) {
            super(message);
        }
    }

    /** A user of the back office: password, staff, function keys, lock. */
    public static class User {
        public final String userName;
        public String password;
        public final long staffId;
        public final String staffCode;
        public final List<String> functionKeys;
        public boolean locked;
        public boolean director;
        public String fullName;
        public String idType;
        public String idNo;
        public String tel;
        /** Sign-in asks for the fingerprint: validated when enrolled, else enrolled first. */
        public boolean fingerprintRequired;
        /** A promoter stores fingerprints (by document) instead of enrolling as staff. */
        public boolean promoter;
        /** The shop above the user's, from which stock comes (told at sign-in). */
        public String parentShopCode;
        public String parentShopName;

        User(String userName, String password, long staffId, List<String> functionKeys) {
            this.userName = userName;
            this.password = password;
            this.staffId = staffId;
            this.staffCode = userName.toUpperCase();
            this.functionKeys = functionKeys;
        }
    }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Operation> operations = new ConcurrentHashMap<>();
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> secretCodes = new ConcurrentHashMap<>();
    private final Map<String, String> news = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> tables = new ConcurrentHashMap<>();
    private final Map<String, Long> tableChanges = new ConcurrentHashMap<>();
    /** Row change numbers start above 1: the app always asks for ap_param from row change 1. */
    private long lastChange = 1;
    /** Fingers enrolled, the identity registry, staff validations. */
    public final Fingerprints fingerprints;
    /** Customer registrations and their images, the file upload, the channel's bank details. */
    public final Customers customers;
    /** Channels, stock, sales and BankPlus orders. */
    public final Sales sales;
    /** The synchronisation of the app's local tables, and the app's new versions. */
    public final Synchronization synchronization;
    /** Stock notes sent to the user to confirm. */
    public final StockNotes stockNotes;
    /** Registrations counted by the registration report. */
    public final RegistrationReports registrationReports;
    /** Work: criteria, channels informed, tasks and routes. */
    public final Work work;
    /** Bank receipts, invoices, stock notes from the superior. */
    public final Receipts receipts;
    /** SIMs, plans and prepaid subscribers registered, promotions by document, the plan videos. */
    public final SimRegistration simRegistration;
    /** Postpaid lines: customers, plans, OTPs, contracts and billing cycles. */
    public final Postpaid postpaid;
    /** Prepaid lines connected by DNI: policies, advertising, plans' conditions and reasons. */
    public final ConnectPrepaid connectPrepaid;
    /** Foreigners' prepaid requests, nationalities, their images; the user's Anypay orders. */
    public final Foreigners foreigners;
    /** Captchas, OTPs, recharges and debt payments of lines, lines not recharged. */
    public final Recharges recharges;
    /** SIM changes and their requests. */
    public final SimChanges simChanges;
    /** Anypay transactions and their cancelling, Anypay orders. */
    public final AnyPay anyPay;
    /** IMEIs of points of sale, COD bank codes, stock inventories. */
    public final Inventories inventories;
    /** Port-in requests, their validation, contracts and connection. */
    public final Portability portability;
    /** Operators, consultations, the port-in document, the list and detail of port-in requests. */
    public final PortingUpdates portingUpdates;
    /** The digital port-in: the staff member's connection status, OTP and line conditions, documents. */
    public final DigitalPorting digitalPorting;
    /** The migration of prepaid lines to postpaid. */
    public final PrepaidToPostpaid prepaidToPostpaid;
    /** Postpaid lines' plan and device changes, their pricing, signing and contracts. */
    public final PostpaidChanges postpaidChanges;
    /** The step-by-step and update flows' search, policy, request, preview and contract. */
    public final PostpaidChangesNew postpaidChangesNew;
    /** Add-on packages, the utilities' access check, the bonus and retail invoices. */
    public final AddOns addOns;
    /** Subscribers' data, unique passwords, fingerprints and e-mails, biometric reader serials. */
    public final Subscribers subscribers;
    /** Customers from scanned documents, points for cash, Motokar clients. */
    public final Utilities utilities;
    /** The document-scan (OCR) service. */
    public final Ocr ocr;
    /** Area 14: fixed locations of shops and sale plans, pending contracts. */
    public final Channels channels;
    /** Area 15: check-ins and check-outs of zonal agents and promoters, their points, staff by code. */
    public final Promoters promoters;
    /** Area 13: e-commerce orders, their receipt, assignment, change, delivery and cancellation. */
    public final Orders orders;
    /** Area 15: the handset warranty. */
    public final Warranties warranties;
    /** Area 15: the sales KPIs of the signed-in user (kits, lines activated, Anypay, handsets, income). */
    public final Kpis kpis;

    private BackOffice(HttpServer server) {
        this.server = server;
        server.createContext("/BCCSGatewayWS", this::gateway);
        operations.put("pos2_login", this::login);
        operations.put("pos2_sendSecretCode", this::sendSecretCode);
        operations.put("pos2_forgotPassword", this::forgotPassword);
        operations.put("pos2_isLockedUser", this::isLockedUser);
        operations.put("pos2_getContentVersion", this::getContentVersion);
        fingerprints = new Fingerprints(this);
        customers = new Customers(this);
        server.createContext(Customers.UPLOAD_PATH, customers::upload);
        sales = new Sales(this);
        synchronization = new Synchronization(this);
        server.createContext(Synchronization.UPGRADE_PATH, synchronization::upgrade);
        stockNotes = new StockNotes(this);
        registrationReports = new RegistrationReports(this);
        work = new Work(this);
        receipts = new Receipts(this);
        simRegistration = new SimRegistration(this);
        server.createContext(SimRegistration.VIDEO_PATH, simRegistration::video);
        postpaid = new Postpaid(this);
        server.createContext(Postpaid.CONTRACT_PATH, postpaid::contract);
        connectPrepaid = new ConnectPrepaid(this);
        foreigners = new Foreigners(this);
        recharges = new Recharges(this);
        simChanges = new SimChanges(this);
        server.createContext(SimChanges.DOCUMENT_PATH, simChanges::document);
        anyPay = new AnyPay(this);
        inventories = new Inventories(this);
        portability = new Portability(this);
        server.createContext(Portability.CONTRACT_PATH, portability::contract);
        portingUpdates = new PortingUpdates(this);
        server.createContext(PortingUpdates.DOCUMENT_PATH, portingUpdates::document);
        digitalPorting = new DigitalPorting(this);
        server.createContext(DigitalPorting.DOCUMENT_PATH, digitalPorting::document);
        prepaidToPostpaid = new PrepaidToPostpaid(this);
        server.createContext(PrepaidToPostpaid.CONTRACT_PATH, prepaidToPostpaid::contract);
        postpaidChanges = new PostpaidChanges(this);
        server.createContext(PostpaidChanges.CONTRACT_PATH, postpaidChanges::contract);
        postpaidChangesNew = new PostpaidChangesNew(this);
        addOns = new AddOns(this);
        server.createContext(AddOns.CONTRACT_PATH, addOns::contract);
        subscribers = new Subscribers(this);
        utilities = new Utilities(this);
        ocr = new Ocr(this);
        server.createContext(Ocr.PATH, ocr::detect);
        channels = new Channels(this);
        server.createContext(Channels.CHANNEL_DOCUMENT_PATH, channels::channelDocument);
        promoters = new Promoters(this);
        orders = new Orders(this);
        warranties = new Warranties(this);
        kpis = new Kpis(this);
    }

    /** Answers wscode with the operation (each area's operations register here). */
    void operation(String wscode, Operation operation) {
        operations.put(wscode, operation);
    }

    /** Answers wscode with the operation of the token's user; a token not (or no longer) valid gets tokenInvalid(). */
    void userOperation(String wscode, UserOperation operation) {
        operation(wscode, request -> {
            User user = session(request);
            return user == null ? tokenInvalid() : operation.answer(request, user);
        });
    }

    /** Starts on 127.0.0.1 (port 0: any free port). */
    public static BackOffice start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        BackOffice backOffice = new BackOffice(server);
        server.start();
        return backOffice;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // ---- what a test or the start command sets up, and reads back -------------------------

    public User addUser(String userName, String password, String... functionKeys) {
        User user = new User(userName, password, 1000 + users.size(), new ArrayList<>(Arrays.asList(functionKeys)));
        users.put(userName, user);
        return user;
    }

    public User user(String userName) {
        return users.get(userName);
    }

    /** The secret code last sent to the user (what the user reads on the phone). */
    public String secretCode(String userName) {
        return secretCodes.get(userName);
    }

    /** Publishes what is new in a version of the app. */
    public void publishNews(String version, String html) {
        news.put(version, html);
    }

    // ---- the tables the synchronisation copies to the app ------------------------------------

    /**
     * The rows of a table of the back office that the app keeps a copy of (column name to
     * value, in the app's column names). Whoever changes them calls changed(table).
     */
    public synchronized List<Map<String, Object>> rows(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<Map<String, Object>>());
    }

    /** Records a change of the table's rows: it gets a new, higher row change number. */
    public synchronized void changed(String table) {
        tableChanges.put(table, ++lastChange);
    }

    /** The row change number of the table's last change; 0 when it never changed. */
    public synchronized long lastChange(String table) {
        return tableChanges.getOrDefault(table, 0L);
    }

    // ---- the gateway ----------------------------------------------------------------------

    private void gateway(HttpExchange exchange) throws IOException {
        String answer;
        try {
            Document request = parse(read(exchange.getRequestBody()));
            Element input = (Element) request.getElementsByTagName("Input").item(0);
            String wscode = input == null ? "" : text(input, "wscode");
            Operation operation = operations.get(wscode);
            if (operation == null) {
                throw new GatewayError("Unknown operation: " + wscode);
            }
            Element rawData = (Element) input.getElementsByTagName("rawData").item(0);
            Request fields = new Request();
            if (rawData != null) {
                fields.collect(rawData);
            }
            answer = gatewayAnswer("0", "Success", original(wscode.replaceFirst("^pos2_", ""), operation.answer(fields)));
        } catch (GatewayError e) {
            answer = gatewayAnswer("1", e.getMessage(), e.getMessage());
        } catch (Exception e) {
            answer = gatewayAnswer("1", "Bad request: " + e, "Bad request: " + e);
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String gatewayAnswer(String error, String description, String original) {
        return "<?xml version='1.0' encoding='UTF-8'?><S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>"
                + "<ns2:gwOperationResponse xmlns:ns2=\"http://webservice.bccsgw.viettel.com/\"><Result>"
                + "<error>" + error + "</error><description>" + esc(description) + "</description>"
                + "<original>" + esc(original) + "</original>"
                + "</Result></ns2:gwOperationResponse></S:Body></S:Envelope>";
    }

    /** The operation's own answer, as the gateway hands it on in original. */
    private static String original(String operation, Map<String, Object> fields) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>");
        xml.append("<ns2:").append(operation).append("Response xmlns:ns2=\"http://ws.smartphonev2.bss.jalrolix.com/\"><return>");
        elements(xml, fields);
        xml.append("</return></ns2:").append(operation).append("Response></S:Body></S:Envelope>");
        return xml.toString();
    }

    /** A map value becomes a nested element; a list value, one element per item. */
    @SuppressWarnings("unchecked")
    private static void elements(StringBuilder xml, Map<String, Object> fields) {
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            List<?> values = field.getValue() instanceof List ? (List<?>) field.getValue()
                    : java.util.Collections.singletonList(field.getValue());
            for (Object value : values) {
                xml.append('<').append(field.getKey()).append('>');
                if (value instanceof Map) {
                    elements(xml, (Map<String, Object>) value);
                } else {
                    xml.append(esc(value == null ? null : value.toString()));
                }
                xml.append("</").append(field.getKey()).append('>');
            }
        }
    }

    // ---- operations -----------------------------------------------------------------------

    static Map<String, Object> result(String errorCode, String description) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("errorCode", errorCode);
        answer.put("description", description);
        return answer;
    }

    /** A successful answer with one more element (a list of items, a nested element or a value). */
    static Map<String, Object> success(String name, Object value) {
        Map<String, Object> answer = result("0", "Success");
        answer.put(name, value);
        return answer;
    }

    /** A successful answer that hands back the request's token, with the list of items when listName is given. */
    static Map<String, Object> success(Request request, String listName, List<Object> items) {
        Map<String, Object> answer = success("token", request.get("token"));
        if (listName != null) {
            answer.put(listName, items);
        }
        return answer;
    }

    static String required(Request request, String field) throws GatewayError {
        String value = request.get(field);
        if (value == null || value.trim().isEmpty()) {
            throw new GatewayError("Missing " + field);
        }
        return value.trim();
    }

    /** The field's value, trimmed; "" when it is missing or the app sent an unset value ("null"). */
    static String value(Request request, String field) {
        String value = request.getOrDefault(field, "").trim();
        return "null".equals(value) ? "" : value;
    }

    /** An amount as the answers write it: two decimals. */
    static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    /** Opens a session of the user: the token the app sends from now on. */
    String newToken(User user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.userName);
        return token;
    }

    /** The user a token was issued to; null when the token is not (or no longer) valid. */
    User session(Request request) {
        String userName = tokens.get(request.getOrDefault("token", ""));
        return userName == null ? null : users.get(userName);
    }

    /** The staff member of the document (his own, as the sign-in gives it), or null. */
    User userOf(String idType, String idNo) {
        for (User user : users.values()) {
            if (idType.equals(user.idType) && idNo.equals(user.idNo)) {
                return user;
            }
        }
        return null;
    }

    static Map<String, Object> tokenInvalid() {
        return result("TOKEN_INVALID", "Your session has expired, please sign in again");
    }

    private Map<String, Object> login(Request request) throws GatewayError {
        User user = users.get(required(request, "userName"));
        if (user == null || !user.password.equals(request.get("password"))) {
            return result("1", "Wrong user name or password");
        }
        if (user.locked) {
            return result("2", "Your user is locked");
        }
        String token = newToken(user);
        Map<String, Object> answer = result("0", "Success");
        answer.put("token", token);
        answer.put("staffId", String.valueOf(user.staffId));
        answer.put("staffCode", user.staffCode);
        answer.put("isDirector", user.director ? "1" : "0");
        answer.put("isNoAccount", "0");
        answer.put("functionKeys", String.join(";", user.functionKeys));
        answer.put("fingerStatus", fingerStatus(user));
        answer.put("parentShopCode", user.parentShopCode);
        answer.put("parentShopName", user.parentShopName);
        return answer;
    }

    /** "0" no fingerprint at sign-in, "1" validate it, "2" enrol the staff member, "3" store the promoter's. */
    private String fingerStatus(User user) {
        if (!user.fingerprintRequired) {
            return "0";
        }
        if (user.promoter) {
            return fingerprints.stored(user.idType, user.idNo).isEmpty() ? "3" : "1";
        }
        return fingerprints.enrolment(user.userName) == null ? "2" : "1";
    }

    private Map<String, Object> sendSecretCode(Request request) throws GatewayError {
        User user = users.get(required(request, "userName"));
        if (user == null) {
            return result("1", "The user does not exist");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        secretCodes.put(user.userName, code);
        return result("0", "A secret code was sent to the phone of " + user.userName);
    }

    private Map<String, Object> forgotPassword(Request request) throws GatewayError {
        User user = users.get(required(request, "userName"));
        if (user == null) {
            return result("1", "The user does not exist");
        }
        String code = secretCodes.get(user.userName);
        if (code == null || !code.equals(request.get("secretCode"))) {
            return result("2", "The secret code is wrong");
        }
        String newPass = required(request, "newPass");
        if (!newPass.equals(request.get("repeatPass")) || newPass.length() < 6 || newPass.equals(user.password)) {
            return result("3", "The new password must have 6 characters or more and differ from the old one");
        }
        user.password = newPass;
        secretCodes.remove(user.userName);
        Map<String, Object> answer = result("0", "Your password was changed");
        answer.put("passwordChanged", "1");
        answer.put("traceCode", UUID.randomUUID().toString());
        return answer;
    }

    private Map<String, Object> isLockedUser(Request request) {
        User user = session(request);
        if (user == null) {
            return tokenInvalid();
        }
        return result("0", user.locked ? "Your user is locked" : "0");
    }

    private Map<String, Object> getContentVersion(Request request) throws GatewayError {
        if (session(request) == null) {
            return tokenInvalid();
        }
        String version = required(request, "version");
        String content = news.get(version);
        if (content == null) {
            return result("1", "Nothing is published for version " + version);
        }
        Map<String, Object> answer = result("0", "Success");
        answer.put("content", content);
        answer.put("status", "1");
        return answer;
    }

    // ---- XML ------------------------------------------------------------------------------

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    private static String text(Element parent, String name) {
        NodeList list = parent.getElementsByTagName(name);
        return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
    }

    private static String esc(String value) {
        return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A one-page PDF of the lines of text (the documents the stand-in serves). */
    static byte[] pdf(List<String> text) {
        StringBuilder content = new StringBuilder("BT /F1 11 Tf 50 790 Td 14 TL\n");
        for (String line : text) {
            content.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        }
        content.append("ET\n");
        String stream = content.toString();
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
                "<< /Length " + stream.getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + stream + "endstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(pdf, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.size());
            write(pdf, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int xref = pdf.size();
        StringBuilder table = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            table.append(String.format(Locale.US, "%010d 00000 n \n", offset));
        }
        table.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        write(pdf, table.toString());
        return pdf.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes, 0, bytes.length);
    }
}

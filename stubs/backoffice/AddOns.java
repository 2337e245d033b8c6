// Part of the back office stand-in (see BackOffice): the utility grid's operations. The add-on
// (VAS) sale: a number with the packages it can take (pos2_getVasByIsdn), the sale's transaction
// and its contract (pos2_viewContractAddon; the PDF at CONTRACT_PATH, an HTTP context of its own:
// contract(exchange)), the sale registered with the owner's fingerprint (pos2_addRegVas); the
// server's access check of a function (pos2_checkAccessFunction); the Bono MiSeltevo registration
// of a number (pos2_registerBonusMiSeltevo) and the scan of a retail invoice's QR code
// (pos2_scanRetailInvoice). A test or the start sets up the packages, the subscribers and the
// invoices issued; a number not set up here is SimRegistration's line, if it has one (its packages
// are kept here). Everything else comes from the requests and what earlier calls stored here.
package backoffice;

import backoffice.BackOffice.GatewayError;
import backoffice.BackOffice.Request;
import backoffice.BackOffice.User;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class AddOns {
    /** Where the app downloads a sale's contract (…/contractAddon?transId=…). */
    public static final String CONTRACT_PATH = "/SmartphoneV2WS/webresources/contractAddon";

    /** An add-on package the back office sells: one package of a group at a time. */
    public static class Package {
        public final long id;
        public final String code;
        public final String name;
        public final String group;
        public final String price;
        public final String policies;

        Package(long id, String code, String name, String group, String price, String policies) {
            this.id = id;
            this.code = code;
            this.name = name;
            this.group = group;
            this.price = price;
            this.policies = policies;
        }
    }

    /** A number of the operator, its owner and plan, and the packages it has. */
    public static class Subscriber {
        public final String isdn;
        public final String name;
        public final String idNo;
        public final String product;
        public final String staDatetime;
        public final Set<String> owned = new LinkedHashSet<>();

        Subscriber(String isdn, String name, String idNo, String product, String staDatetime) {
            this.isdn = isdn;
            this.name = name;
            this.idNo = idNo;
            this.product = product;
            this.staDatetime = staDatetime;
        }
    }

    /** An add-on sale: opened with its contract, registered with the owner's finger. */
    public static class Sale {
        public final String transId;
        public final String isdn;
        public final String userName;
        public final List<String> codes;
        public boolean registered;
        public String fingerScannerDeviceSerial;

        Sale(String transId, String isdn, String userName, List<String> codes) {
            this.transId = transId;
            this.isdn = isdn;
            this.userName = userName;
            this.codes = codes;
        }
    }

    private final BackOffice backOffice;
    private final Map<String, Package> packages = new LinkedHashMap<>();
    private final List<String> commonPolicies = new ArrayList<>();
    private final Map<String, Subscriber> subscribers = new LinkedHashMap<>();
    private final Map<String, Sale> sales = new LinkedHashMap<>();
    /** Number -> user who registered it for Bono MiSeltevo. */
    private final Map<String, String> bonuses = new LinkedHashMap<>();
    /** Invoice code issued -> user who scanned it ("" while not scanned). */
    private final Map<String, String> invoices = new LinkedHashMap<>();

    AddOns(BackOffice backOffice) {
        this.backOffice = backOffice;
        backOffice.userOperation("pos2_getVasByIsdn", this::getVasByIsdn);
        backOffice.userOperation("pos2_viewContractAddon", this::viewContractAddon);
        backOffice.userOperation("pos2_addRegVas", this::addRegVas);
        backOffice.userOperation("pos2_checkAccessFunction", this::checkAccessFunction);
        backOffice.userOperation("pos2_registerBonusMiSeltevo", this::registerBonusMiSeltevo);
        backOffice.userOperation("pos2_scanRetailInvoice", this::scanRetailInvoice);
    }

    // ---- what a test or the start sets up, and reads back ------------------------------

    public synchronized Package addPackage(String code, String name, String group, String price, String policies) {
        Package vas = new Package(packages.size() + 1, code, name, group, price, policies);
        packages.put(code, vas);
        return vas;
    }

    public synchronized void addCommonPolicy(String policy) {
        commonPolicies.add(policy);
    }

    /** A number active since today, with the packages it has already. */
    public synchronized Subscriber addSubscriber(String isdn, String name, String idNo, String product, String... ownedCodes) {
        Subscriber subscriber = new Subscriber(isdn, name, idNo, product,
                LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
        for (String code : ownedCodes) {
            subscriber.owned.add(code);
        }
        subscribers.put(isdn, subscriber);
        return subscriber;
    }

    public synchronized Subscriber subscriber(String isdn) {
        return subscribers.get(isdn);
    }

    public synchronized Sale sale(String transId) {
        return sales.get(transId);
    }

    /** The sales of the number, in the order they were opened. */
    public synchronized List<Sale> sales(String isdn) {
        List<Sale> list = new ArrayList<>();
        for (Sale sale : sales.values()) {
            if (sale.isdn.equals(isdn)) {
                list.add(sale);
            }
        }
        return list;
    }

    /** Issues a retail invoice whose QR code holds the code. */
    public synchronized void addRetailInvoice(String code) {
        invoices.put(code, "");
    }

    /** The user who scanned the invoice; null when nobody did. */
    public synchronized String invoiceScannedBy(String code) {
        String user = invoices.get(code);
        return user == null || user.isEmpty() ? null : user;
    }

    /** The user who registered the number for Bono MiSeltevo; null when nobody did. */
    public synchronized String bonusRegisteredBy(String isdn) {
        return bonuses.get(isdn);
    }

    /** The number's subscriber: one set up here, else the line SimRegistration holds; or null. */
    private Subscriber find(String isdn) {
        SimRegistration.Subscriber line = backOffice.simRegistration.subscriber(isdn);
        if (!subscribers.containsKey(isdn) && line != null && line.isdn.equals(isdn)) {
            subscribers.put(isdn, new Subscriber(isdn, line.fullName, line.idNo, line.productCode,
                    Instant.ofEpochMilli(line.activeTime).atZone(ZoneId.systemDefault()).toLocalDate()
                            .format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))));
        }
        return subscribers.get(isdn);
    }

    // ---- operations ---------------------------------------------------------------------

    private synchronized Map<String, Object> getVasByIsdn(Request request, User user) throws GatewayError {
        String isdn = BackOffice.required(request, "isdn");
        Subscriber subscriber = find(isdn);
        if (subscriber == null) {
            return BackOffice.result("1", "The number " + isdn + " is not a subscriber");
        }
        Map<String, Object> answer = BackOffice.success("token", request.get("token"));
        answer.put("name", subscriber.name);
        answer.put("idNo", subscriber.idNo);
        answer.put("isdn", subscriber.isdn);
        answer.put("product", subscriber.product);
        answer.put("actStatus", "Active");
        answer.put("cycle", "1");
        answer.put("staDatetime", subscriber.staDatetime);
        List<Object> items = new ArrayList<>();
        for (Package vas : packages.values()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", String.valueOf(vas.id));
            item.put("code", vas.code);
            item.put("name", vas.name);
            item.put("group", vas.group);
            item.put("price", vas.price);
            item.put("checked", subscriber.owned.contains(vas.code) ? "true" : "false");
            item.put("policies", vas.policies);
            items.add(item);
        }
        answer.put("lstVas", items);
        answer.put("commonPolicies", new ArrayList<Object>(commonPolicies));
        return answer;
    }

    /** Why the packages can't be sold on the number, or null when they can. */
    private String refusal(Subscriber subscriber, List<String> codes) {
        if (codes.isEmpty()) {
            return "Choose at least one package";
        }
        Set<String> groups = new HashSet<>();
        for (String code : codes) {
            Package vas = packages.get(code);
            if (vas == null) {
                return "The package " + code + " does not exist";
            }
            if (subscriber.owned.contains(code)) {
                return "The number " + subscriber.isdn + " has the package " + vas.name + " already";
            }
            if (!groups.add(vas.group.toLowerCase(Locale.ROOT))) {
                return "Only one package of the group " + vas.group + " can be sold";
            }
        }
        return null;
    }

    private synchronized Map<String, Object> viewContractAddon(Request request, User user) throws GatewayError {
        String isdn = BackOffice.required(request, "isdn");
        Subscriber subscriber = find(isdn);
        if (subscriber == null) {
            return BackOffice.result("1", "The number " + isdn + " is not a subscriber");
        }
        List<String> codes = new ArrayList<>(request.all("lstVas"));
        String refusal = refusal(subscriber, codes);
        if (refusal != null) {
            return BackOffice.result("2", refusal);
        }
        String transId = "AO" + (100000 + sales.size() + 1);
        sales.put(transId, new Sale(transId, isdn, user.userName, codes));
        Map<String, Object> answer = BackOffice.success("token", request.get("token"));
        answer.put("transId", transId);
        answer.put("link", "http://203.0.113.10:8870" + CONTRACT_PATH + "?transId=" + transId);
        return answer;
    }

    private synchronized Map<String, Object> addRegVas(Request request, User user) throws GatewayError {
        String transId = BackOffice.required(request, "transId");
        String isdn = BackOffice.required(request, "isdn");
        Sale sale = sales.get(transId);
        if (sale == null || !sale.isdn.equals(isdn) || !sale.userName.equals(user.userName)) {
            return BackOffice.result("1", "The transaction " + transId + " of the number " + isdn + " does not exist");
        }
        if (sale.registered) {
            return BackOffice.result("2", "The transaction " + transId + " was registered already");
        }
        if (!new ArrayList<>(request.all("lstVas")).equals(sale.codes)) {
            return BackOffice.result("3", "The packages differ from those of the contract");
        }
        Subscriber subscriber = find(isdn);
        String refusal = refusal(subscriber, sale.codes);
        if (refusal != null) {
            return BackOffice.result("3", refusal);
        }
        String dni = BackOffice.required(request, "dni");
        if (!dni.equals(subscriber.idNo)) {
            return BackOffice.result("4", "The document " + dni + " is not the owner's of the number " + isdn);
        }
        if (!backOffice.fingerprints.recognises(dni, request.get("wsqLeft"))) {
            Map<String, Object> answer = BackOffice.result("5", "The fingerprint does not match the document " + dni);
            answer.put("errorDetails", "RENIEC: fingerprint not recognised");
            return answer;
        }
        sale.registered = true;
        sale.fingerScannerDeviceSerial = request.get("fingerScannerDeviceSerial");
        subscriber.owned.addAll(sale.codes);
        Map<String, Object> answer = BackOffice.result("0", "Success");
        answer.put("token", request.get("token"));
        return answer;
    }

    private Map<String, Object> checkAccessFunction(Request request, User user) throws GatewayError {
        String function = BackOffice.required(request, "accessFunction");
        if (!user.functionKeys.contains(function)) {
            return BackOffice.result("1", "You have no access to the function " + function);
        }
        return BackOffice.success("token", request.get("token"));
    }

    private synchronized Map<String, Object> registerBonusMiSeltevo(Request request, User user) throws GatewayError {
        String isdn = BackOffice.required(request, "isdn");
        if (find(isdn) == null) {
            return BackOffice.result("1", "The number " + isdn + " is not a subscriber");
        }
        if (bonuses.containsKey(isdn)) {
            return BackOffice.result("2", "The number " + isdn + " is registered for Bono MiSeltevo already");
        }
        bonuses.put(isdn, user.userName);
        return BackOffice.result("0", "The number " + isdn + " was registered for Bono MiSeltevo");
    }

    private synchronized Map<String, Object> scanRetailInvoice(Request request, User user) throws GatewayError {
        String code = BackOffice.required(request, "qrCode");
        String scannedBy = invoices.get(code);
        if (scannedBy == null) {
            return BackOffice.result("1", "The invoice " + code + " was not issued");
        }
        if (!scannedBy.isEmpty()) {
            return BackOffice.result("2", "The invoice " + code + " was scanned already");
        }
        invoices.put(code, user.userName);
        return BackOffice.result("0", "The invoice " + code + " was registered");
    }

    // ---- the contract PDF ---------------------------------------------------------------

    public void contract(HttpExchange exchange) throws IOException {
        String transId = "";
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String parameter : query.split("&")) {
                if (parameter.startsWith("transId=")) {
                    transId = URLDecoder.decode(parameter.substring("transId=".length()), "UTF-8");
                }
            }
        }
        byte[] body;
        int status;
        synchronized (this) {
            Sale sale = sales.get(transId);
            if (sale == null) {
                status = 404;
                body = ("No contract for the transaction " + transId).getBytes(StandardCharsets.UTF_8);
            } else {
                status = 200;
                body = contractPdf(sale, subscribers.get(sale.isdn));
            }
        }
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/pdf" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** A one-page PDF with the owner, the number and the packages sold. */
    private byte[] contractPdf(Sale sale, Subscriber subscriber) {
        List<String> text = new ArrayList<>();
        text.add("Contract of add-on packages - transaction " + sale.transId);
        text.add("Customer: " + subscriber.name + ", document " + subscriber.idNo);
        text.add("Number: " + subscriber.isdn + ", plan " + subscriber.product);
        for (String code : sale.codes) {
            Package vas = packages.get(code);
            text.add("Package: " + vas.name + " (" + vas.code + "), " + vas.price);
        }
        for (String policy : commonPolicies) {
            text.add(policy);
        }
        return BackOffice.pdf(text);
    }
}

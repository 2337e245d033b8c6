// Part of the back office stand-in (see BackOffice.java): the sales KPIs of the signed-in staff
// member (area 15, J44). It answers the kits the user holds in stock (pos2_getListKitInStock), the
// lines the user activated per service type with the date of the last (pos2_totalActiveOnAccount)
// and the lines of one type (pos2_getListNumberActive, serviceType 1 prepaid, 2 postpaid), the
// user's Anypay transactions (pos2_getListAnypayTransaction), the handsets the user holds in stock
// (pos2_getListHandsetInStock) and the user's income (pos2_getIncome: the number and amount of the
// user's sales, the amount of the user's Anypay transactions and their total). Everything is
// computed from what a test sets up here (kits and handsets bought with their dates, lines
// activated, Anypay transactions, which go into AnyPay's store) and from the other stores: a kit
// or handset sold in a sale of Sales leaves the stock, the prepaid subscribers a user registered
// in SimRegistration count as the user's prepaid lines, the sales of Sales are the user's sales,
// and an Anypay transaction cancelled in AnyPay no longer counts. Dates go out in ISO form, UTC.
package backoffice;

import static backoffice.BackOffice.money;

import backoffice.BackOffice.GatewayError;
import backoffice.BackOffice.Request;
import backoffice.BackOffice.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

public class Kpis {
    public static final String PREPAID = "Prepaid";
    public static final String POSTPAID = "Postpaid";

    /** A kit (SIM pack) or handset a staff member bought, kept in stock until sold. */
    public static class StockItem {
        public final String userName;
        public final String stockModelName;
        public final String serial;
        public final double priceBought;
        public final Date dateBought;

        StockItem(String userName, String stockModelName, String serial, double priceBought, Date dateBought) {
            this.userName = userName;
            this.stockModelName = stockModelName;
            this.serial = serial;
            this.priceBought = priceBought;
            this.dateBought = dateBought;
        }
    }

    /** A line a staff member activated: Prepaid or Postpaid, for a customer, at a date. */
    public static class Activation {
        public final String userName;
        public final String isdn;
        public final String custName;
        public final String serviceType;
        public final Date activeDate;

        Activation(String userName, String isdn, String custName, String serviceType, Date activeDate) {
            this.userName = userName;
            this.isdn = isdn;
            this.custName = custName;
            this.serviceType = serviceType;
            this.activeDate = activeDate;
        }
    }

    private final BackOffice backOffice;
    private final List<StockItem> kits = new CopyOnWriteArrayList<>();
    private final List<StockItem> handsets = new CopyOnWriteArrayList<>();
    private final List<Activation> activations = new CopyOnWriteArrayList<>();
    /** The codes of the Anypay transactions made here, in AnyPay's store. */
    private final List<String> anypayCodes = new CopyOnWriteArrayList<>();

    public Kpis(BackOffice backOffice) {
        this.backOffice = backOffice;
        backOffice.userOperation("pos2_getListKitInStock", this::getListKitInStock);
        backOffice.userOperation("pos2_totalActiveOnAccount", this::totalActiveOnAccount);
        backOffice.userOperation("pos2_getListNumberActive", this::getListNumberActive);
        backOffice.userOperation("pos2_getListAnypayTransaction", this::getListAnypayTransaction);
        backOffice.userOperation("pos2_getListHandsetInStock", this::getListHandsetInStock);
        backOffice.userOperation("pos2_getIncome", this::getIncome);
    }

    // ---- what a test or the start sets up ----------------------------------------------

    /** The user bought a kit of the model at the price and date. */
    public void addKit(User user, String stockModelName, String serial, double price, Date dateBought) {
        kits.add(new StockItem(user.userName, stockModelName, serial, price, dateBought));
    }

    /** The user bought a handset of the model (serial: its IMEI) at the price and date. */
    public void addHandset(User user, String stockModelName, String serial, double price, Date dateBought) {
        handsets.add(new StockItem(user.userName, stockModelName, serial, price, dateBought));
    }

    /** The user activated the line (serviceType PREPAID or POSTPAID) for the customer at the date. */
    public void addActivation(User user, String isdn, String custName, String serviceType, Date activeDate) {
        if (!PREPAID.equals(serviceType) && !POSTPAID.equals(serviceType)) {
            throw new IllegalArgumentException("Not a service type: " + serviceType);
        }
        activations.add(new Activation(user.userName, isdn, custName, serviceType, activeDate));
    }

    /** The user made an Anypay transaction (kept in AnyPay's store); its code. */
    public String addAnypayTransaction(User user, String transType, String sourceMsisdn, String targetMsisdn,
                                       double amount, Date createDate) {
        String code = backOffice.anyPay.addTransaction(user, transType, sourceMsisdn, targetMsisdn, amount, createDate);
        anypayCodes.add(code);
        return code;
    }

    // ---- operations -----------------------------------------------------------------------

    private Map<String, Object> getListKitInStock(Request request, User user) {
        List<Object> items = new ArrayList<>();
        for (StockItem kit : inStock(kits, user)) {
            items.add(stockItem(kit));
        }
        return BackOffice.success(request, "lstKit", items);
    }

    private Map<String, Object> getListHandsetInStock(Request request, User user) {
        StringBuilder list = new StringBuilder();
        for (StockItem handset : inStock(handsets, user)) {
            list.append("<lstHandset>");
            fields(list, stockItem(handset));
            list.append("</lstHandset>");
        }
        Map<String, Object> answer = BackOffice.success("token", request.get("token"));
        answer.put("listHandset", list.toString());
        return answer;
    }

    private Map<String, Object> totalActiveOnAccount(Request request, User user) {
        List<Object> items = new ArrayList<>();
        for (String serviceType : new String[]{PREPAID, POSTPAID}) {
            List<Activation> lines = lines(user, serviceType);
            if (lines.isEmpty()) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("serviceType", serviceType);
            item.put("total", String.valueOf(lines.size()));
            item.put("lastSellDate", iso(lines.get(0).activeDate));
            items.add(item);
        }
        return BackOffice.success(request, "lstActive", items);
    }

    private Map<String, Object> getListNumberActive(Request request, User user) throws GatewayError {
        String serviceType = BackOffice.required(request, "serviceType");
        if (!"1".equals(serviceType) && !"2".equals(serviceType)) {
            return BackOffice.result("1", "Unknown service type " + serviceType);
        }
        List<Object> items = new ArrayList<>();
        for (Activation line : lines(user, "1".equals(serviceType) ? PREPAID : POSTPAID)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("isdn", line.isdn);
            item.put("custName", line.custName);
            item.put("activeDate", iso(line.activeDate));
            items.add(item);
        }
        return BackOffice.success(request, "lstNumber", items);
    }

    private Map<String, Object> getListAnypayTransaction(Request request, User user) {
        StringBuilder list = new StringBuilder();
        for (AnyPay.Transaction transaction : anypayTransactions(user)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("transCode", transaction.transCode);
            item.put("transType", transaction.transType);
            item.put("targetMsisdn", transaction.targetMsisdn);
            item.put("amount", money(transaction.amount));
            item.put("createDate", iso(transaction.createDate));
            list.append("<lstAnypay>");
            fields(list, item);
            list.append("</lstAnypay>");
        }
        Map<String, Object> answer = BackOffice.success("token", request.get("token"));
        answer.put("listAnypay", list.toString());
        return answer;
    }

    private Map<String, Object> getIncome(Request request, User user) {
        int saleCount = 0;
        double saleAmount = 0;
        for (Sales.Sale sale : backOffice.sales.sales()) {
            if (sale.userName.equals(user.userName) && !sale.cancelled) {
                saleCount++;
                saleAmount += sale.total;
            }
        }
        double anypayAmount = 0;
        for (AnyPay.Transaction transaction : anypayTransactions(user)) {
            anypayAmount += transaction.amount;
        }
        Map<String, Object> answer = BackOffice.success("token", request.get("token"));
        answer.put("saleCount", String.valueOf(saleCount));
        answer.put("saleAmount", money(saleAmount));
        answer.put("anypayAmount", money(anypayAmount));
        answer.put("totalIncome", money(saleAmount + anypayAmount));
        return answer;
    }

    // ---- helpers ------------------------------------------------------------------------

    /** The user's items not sold in a sale (not cancelled) of Sales, latest bought first. */
    private List<StockItem> inStock(List<StockItem> items, User user) {
        List<String> sold = new ArrayList<>();
        for (Sales.Sale sale : backOffice.sales.sales()) {
            if (!sale.cancelled) {
                for (Sales.Line line : sale.lines) {
                    if (line.serials != null) {
                        sold.addAll(line.serials);
                    }
                }
            }
        }
        List<StockItem> result = new ArrayList<>();
        for (StockItem item : items) {
            if (item.userName.equals(user.userName) && !sold.contains(item.serial)) {
                result.add(item);
            }
        }
        result.sort(Comparator.comparing((StockItem item) -> item.dateBought).reversed());
        return result;
    }

    /** The user's lines of the service type, latest first: those set up here and, for prepaid, the subscribers the user registered. */
    private List<Activation> lines(User user, String serviceType) {
        List<Activation> result = new ArrayList<>();
        for (Activation activation : activations) {
            if (activation.userName.equals(user.userName) && activation.serviceType.equals(serviceType)) {
                result.add(activation);
            }
        }
        if (PREPAID.equals(serviceType)) {
            for (SimRegistration.Subscriber subscriber : backOffice.simRegistration.subscribers()) {
                if (user.userName.equals(subscriber.registeredBy)) {
                    result.add(new Activation(user.userName, subscriber.isdn, subscriber.fullName, PREPAID,
                            new Date(subscriber.activeTime)));
                }
            }
        }
        result.sort(Comparator.comparing((Activation activation) -> activation.activeDate).reversed());
        return result;
    }

    /** The user's Anypay transactions made here and not cancelled, latest first. */
    private List<AnyPay.Transaction> anypayTransactions(User user) {
        List<AnyPay.Transaction> result = new ArrayList<>();
        for (String code : anypayCodes) {
            AnyPay.Transaction transaction = backOffice.anyPay.transaction(code);
            if (transaction != null && transaction.userName.equals(user.userName)
                    && !AnyPay.CANCELLED.equals(transaction.status)) {
                result.add(transaction);
            }
        }
        result.sort(Comparator.comparing((AnyPay.Transaction transaction) -> transaction.createDate).reversed());
        return result;
    }

    private static Map<String, Object> stockItem(StockItem stockItem) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("stockModelName", stockItem.stockModelName);
        item.put("serial", stockItem.serial);
        item.put("priceBought", money(stockItem.priceBought));
        item.put("dateBought", iso(stockItem.dateBought));
        return item;
    }

    /** The fields as elements, as the app reads the XML of a list handed over in one value. */
    private static void fields(StringBuilder xml, Map<String, Object> item) {
        for (Map.Entry<String, Object> field : item.entrySet()) {
            String value = field.getValue() == null ? "" : field.getValue().toString();
            xml.append('<').append(field.getKey()).append('>')
                    .append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                    .append("</").append(field.getKey()).append('>');
        }
    }

    static String iso(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}

// Part of the back office stand-in (see BackOffice): what a point of sale keeps count of.
// - The IMEIs of the handsets of the staff member's point of sale (pos2_findIMEIInList, by IMEI,
//   dates dd/MM/yyyy and status: 0 not activated, 1 activated) and the detail of one
//   (pos2_getDetailIMEIPoS: the line activated in it, its recharge, the commissions, and how many
//   of the point of sale's IMEIs were activated this month and in the two before). A test sets up
//   the IMEIs, their activation and recharge.
// - Cash on delivery: the orders the staff member collected in cash that no bank code covers yet,
//   or those of a bank code (pos2_searchTransactionCOD, with the least amount a bank code must
//   cover), a bank code made for some of them (pos2_createBankCodeForTransactionCoD) and the staff
//   member's bank codes of a status (pos2_searchDeliveryBankCode: 1 not paid, 2 paid). A test sets
//   up the collections and the bank's payment of a bank code.
// - Stock inventory: the staff member's shop (pos2_getDataForInventory), the opening of an
//   inventory (pos2_checkInventoryStock: its trace code), the check of a counted serial
//   (pos2_checkSerialInventory: a handset of the staff member's stock, the rows of stock_handset
//   and stock_model the Sales stand-in keeps, and its model) and the inventory recorded with the
//   serials counted (pos2_createInventory); handsets of the stock not counted are recorded as
//   missing, which the staff member must confirm (as an empty count).
package backoffice;

import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class Inventories {
    public static final String IMEI_NOT_ACTIVATED = "0";
    public static final String IMEI_ACTIVATED = "1";
    public static final int BANK_CODE_NOT_PAID = 1;
    public static final int BANK_CODE_PAID = 2;

    /** An IMEI of a handset of a point of sale (the staff member's). */
    public static class PosImei {
        public final String imei;
        public final String userName;
        public final String model;
        public final Date createDate = new Date();
        public volatile String status = IMEI_NOT_ACTIVATED;
        public volatile String isdn = "";
        public volatile String serviceType = "";
        public volatile String productName = "";
        public volatile Date activeDate;
        public volatile String commissionRegister = "";
        public volatile Date commissionDate;
        public volatile String rechargeValue = "";
        public volatile Date rechargeDate;
        public volatile String commissionRecharge = "";
        public volatile Date rechargeComDate;

        PosImei(String imei, String userName, String model) {
            this.imei = imei;
            this.userName = userName;
            this.model = model;
        }
    }

    /** An order the staff member delivered and collected in cash; bankCode once a bank code covers it. */
    public static class CodTransaction {
        public final String requestCode;
        public final String userName;
        public final String customerName;
        public final String idNo;
        public final double amount;
        public final Date issueDate = new Date();
        public volatile String bankCode;

        CodTransaction(String requestCode, String userName, String customerName, String idNo, double amount) {
            this.requestCode = requestCode;
            this.userName = userName;
            this.customerName = customerName;
            this.idNo = idNo;
            this.amount = amount;
        }
    }

    /** A bank code the staff member pays collections in with. */
    public static class BankCode {
        public final String code;
        public final String userName;
        public final List<String> requestCodes;
        public final double amountTax;
        public final Date createDate = new Date();
        public volatile int status = BANK_CODE_NOT_PAID;

        BankCode(String code, String userName, List<String> requestCodes, double amountTax) {
            this.code = code;
            this.userName = userName;
            this.requestCodes = requestCodes;
            this.amountTax = amountTax;
        }
    }

    /** A stock inventory of a staff member: open until recorded with the serials counted. */
    public static class Inventory {
        public final String traceCode;
        public final String userName;
        public final String shopCode;
        public final Date createDate = new Date();
        public final List<String> counted = new CopyOnWriteArrayList<>();
        public final List<String> missing = new CopyOnWriteArrayList<>();
        public volatile boolean confirmed;
        public volatile boolean recorded;

        Inventory(String traceCode, String userName, String shopCode) {
            this.traceCode = traceCode;
            this.userName = userName;
            this.shopCode = shopCode;
        }
    }

    private final BackOffice backOffice;
    private final List<PosImei> imeis = new CopyOnWriteArrayList<>();
    private final List<CodTransaction> codTransactions = new CopyOnWriteArrayList<>();
    private final List<BankCode> bankCodes = new CopyOnWriteArrayList<>();
    private final List<Inventory> inventories = new CopyOnWriteArrayList<>();
    private volatile double codMinAmount;
    private long lastId;

    Inventories(BackOffice backOffice) {
        this.backOffice = backOffice;
        operation("pos2_findIMEIInList", this::findIMEIInList);
        operation("pos2_getDetailIMEIPoS", this::getDetailIMEIPoS);
        operation("pos2_searchTransactionCOD", this::searchTransactionCOD);
        operation("pos2_createBankCodeForTransactionCoD", this::createBankCodeForTransactionCoD);
        operation("pos2_searchDeliveryBankCode", this::searchDeliveryBankCode);
        operation("pos2_getDataForInventory", this::getDataForInventory);
        operation("pos2_checkInventoryStock", this::checkInventoryStock);
        operation("pos2_checkSerialInventory", this::checkSerialInventory);
        operation("pos2_createInventory", this::createInventory);
    }

    /** Each operation is the signed-in user's, and holds this store while it runs. */
    private void operation(String wscode, BackOffice.UserOperation operation) {
        backOffice.userOperation(wscode, (request, user) -> {
            synchronized (this) {
                return operation.answer(request, user);
            }
        });
    }

    // ---- what a test or the start sets up, and reads back ------------------------------

    /** A handset of the model came to the user's point of sale with this IMEI (not activated). */
    public synchronized PosImei addPosImei(BackOffice.User user, String imei, String model) {
        PosImei posImei = new PosImei(imei, user.userName, model);
        imeis.add(posImei);
        return posImei;
    }

    /** A line (number, service, plan) was activated in the IMEI's handset: the point of sale's commission for it. */
    public synchronized void activatePosImei(String imei, String isdn, String serviceType, String productName,
                                             String commissionRegister) {
        PosImei posImei = posImei(imei);
        posImei.isdn = isdn;
        posImei.serviceType = serviceType;
        posImei.productName = productName;
        posImei.activeDate = new Date();
        posImei.commissionRegister = commissionRegister;
        posImei.commissionDate = new Date();
        posImei.status = IMEI_ACTIVATED;
    }

    /** The line of the IMEI's handset was recharged with value: the point of sale's commission for it. */
    public synchronized void rechargePosImei(String imei, String value, String commissionRecharge) {
        PosImei posImei = posImei(imei);
        if (!IMEI_ACTIVATED.equals(posImei.status)) {
            throw new IllegalStateException("No line is activated in " + imei);
        }
        posImei.rechargeValue = value;
        posImei.rechargeDate = new Date();
        posImei.commissionRecharge = commissionRecharge;
        posImei.rechargeComDate = new Date();
    }

    public PosImei posImei(String imei) {
        for (PosImei posImei : imeis) {
            if (posImei.imei.equals(imei)) {
                return posImei;
            }
        }
        return null;
    }

    /** The user delivered the order of requestCode and collected amount in cash from the customer. */
    public synchronized CodTransaction addCodTransaction(BackOffice.User user, String requestCode, String customerName,
                                                         String idNo, double amount) {
        CodTransaction transaction = new CodTransaction(requestCode, user.userName, customerName, idNo, amount);
        codTransactions.add(transaction);
        return transaction;
    }

    /** The least amount a bank code must cover. */
    public void setCodMinAmount(double amount) {
        codMinAmount = amount;
    }

    /** The bank received the money of a bank code. */
    public synchronized void payBankCode(String code) {
        BankCode bankCode = bankCode(code);
        if (bankCode == null || bankCode.status != BANK_CODE_NOT_PAID) {
            throw new IllegalStateException("No bank code " + code + " waits for payment");
        }
        bankCode.status = BANK_CODE_PAID;
    }

    public BankCode bankCode(String code) {
        for (BankCode bankCode : bankCodes) {
            if (bankCode.code.equals(code)) {
                return bankCode;
            }
        }
        return null;
    }

    public List<BankCode> bankCodes() {
        return new ArrayList<>(bankCodes);
    }

    public CodTransaction codTransaction(String requestCode) {
        for (CodTransaction transaction : codTransactions) {
            if (transaction.requestCode.equals(requestCode)) {
                return transaction;
            }
        }
        return null;
    }

    /** Every inventory opened, first to last. */
    public List<Inventory> inventories() {
        return new ArrayList<>(inventories);
    }

    // ---- operations: IMEIs of the point of sale ---------------------------------------------

    private Map<String, Object> findIMEIInList(BackOffice.Request request, BackOffice.User user) {
        String imei = request.getOrDefault("imei", "").trim();
        String status = request.getOrDefault("status", "").trim();
        String fromText = request.getOrDefault("fromDate", "").trim();
        String toText = request.getOrDefault("toDate", "").trim();
        Date from = date(fromText);
        Date to = date(toText);
        if (from == null && !fromText.isEmpty() || to == null && !toText.isEmpty()) {
            return BackOffice.result("1", "The dates are dd/MM/yyyy");
        }
        if (from != null && to != null && from.after(to)) {
            return BackOffice.result("1", "The start date must not be after the end date");
        }
        List<Object> items = new ArrayList<>();
        for (PosImei posImei : imeis) {
            if (!posImei.userName.equals(user.userName) || !imei.isEmpty() && !posImei.imei.contains(imei)
                    || !status.isEmpty() && !status.equals(posImei.status)
                    || from != null && posImei.createDate.before(from)
                    || to != null && !posImei.createDate.before(new Date(to.getTime() + 24L * 3600 * 1000))) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("imei", posImei.imei);
            item.put("createDate", format(posImei.createDate));
            item.put("model", posImei.model);
            item.put("status", posImei.status);
            items.add(item);
        }
        Map<String, Object> answer = BackOffice.result("0", "Success");
        answer.put("traceCode", traceCode(request));
        answer.put("lstImei", items);
        return answer;
    }

    private Map<String, Object> getDetailIMEIPoS(BackOffice.Request request, BackOffice.User user) {
        String imei = request.getOrDefault("imei", "").trim();
        PosImei posImei = posImei(imei);
        if (imei.isEmpty() || posImei == null || !posImei.userName.equals(user.userName)) {
            return BackOffice.result("1", "The IMEI " + imei + " is not one of your point of sale");
        }
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("imei", posImei.imei);
        detail.put("createDate", format(posImei.createDate));
        detail.put("model", posImei.model);
        detail.put("status", posImei.status);
        detail.put("isdn", posImei.isdn);
        detail.put("serviceType", posImei.serviceType);
        detail.put("productName", posImei.productName);
        detail.put("activeDate", format(posImei.activeDate));
        detail.put("commisionRegister", posImei.commissionRegister);
        detail.put("commisionDate", format(posImei.commissionDate));
        detail.put("rechargeDate", format(posImei.rechargeDate));
        detail.put("rechargeValue", posImei.rechargeValue);
        detail.put("commisionRecharge", posImei.commissionRecharge);
        detail.put("rechargeComDate", format(posImei.rechargeComDate));
        detail.put("registerN", String.valueOf(activated(user, 0)));
        detail.put("registerN1", String.valueOf(activated(user, 1)));
        detail.put("registerN2", String.valueOf(activated(user, 2)));
        Map<String, Object> answer = BackOffice.success("detailImei", detail);
        answer.put("traceCode", traceCode(request));
        return answer;
    }

    /** How many IMEIs of the user's point of sale were activated monthsBack months before this one. */
    private int activated(BackOffice.User user, int monthsBack) {
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -monthsBack);
        int count = 0;
        for (PosImei posImei : imeis) {
            if (posImei.userName.equals(user.userName) && posImei.activeDate != null) {
                Calendar active = Calendar.getInstance();
                active.setTime(posImei.activeDate);
                if (active.get(Calendar.YEAR) == month.get(Calendar.YEAR)
                        && active.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
                    count++;
                }
            }
        }
        return count;
    }

    // ---- operations: cash on delivery --------------------------------------------------------

    private Map<String, Object> searchTransactionCOD(BackOffice.Request request, BackOffice.User user) {
        String bankCode = request.getOrDefault("bankCode", "").trim();
        if (!bankCode.isEmpty()) {
            BankCode code = bankCode(bankCode);
            if (code == null || !code.userName.equals(user.userName)) {
                return BackOffice.result("1", "The bank code " + bankCode + " is not one of yours");
            }
        }
        List<Object> items = new ArrayList<>();
        for (CodTransaction transaction : codTransactions) {
            if (!transaction.userName.equals(user.userName)
                    || !(bankCode.isEmpty() ? transaction.bankCode == null : bankCode.equals(transaction.bankCode))) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("requestCode", transaction.requestCode);
            item.put("customerName", transaction.customerName);
            item.put("idNo", transaction.idNo);
            item.put("issueDatetime", dateTime(transaction.issueDate));
            item.put("amount", money(transaction.amount));
            items.add(item);
        }
        Map<String, Object> answer = BackOffice.result("0", "Success");
        answer.put("traceCode", traceCode(request));
        answer.put("minAmount", money(codMinAmount));
        answer.put("transactionCOD", items);
        return answer;
    }

    private Map<String, Object> createBankCodeForTransactionCoD(BackOffice.Request request, BackOffice.User user) {
        List<String> requestCodes = new ArrayList<>(new LinkedHashSet<>(request.all("requestOrderCode")));
        if (requestCodes.isEmpty()) {
            return BackOffice.result("1", "Choose the collections the bank code covers");
        }
        double total = 0;
        List<CodTransaction> chosen = new ArrayList<>();
        for (String requestCode : requestCodes) {
            CodTransaction transaction = codTransaction(requestCode.trim());
            if (transaction == null || !transaction.userName.equals(user.userName)) {
                return BackOffice.result("1", "The order " + requestCode + " is not one of your collections");
            }
            if (transaction.bankCode != null) {
                return BackOffice.result("1", "The order " + requestCode + " is already in the bank code "
                        + transaction.bankCode);
            }
            chosen.add(transaction);
            total += transaction.amount;
        }
        if (total < codMinAmount) {
            return BackOffice.result("1", "A bank code must cover " + money(codMinAmount) + " or more");
        }
        List<String> codes = new ArrayList<>();
        for (CodTransaction transaction : chosen) {
            codes.add(transaction.requestCode);
        }
        BankCode bankCode = new BankCode("BC" + (100000 + ++lastId), user.userName, codes, total);
        bankCodes.add(bankCode);
        for (CodTransaction transaction : chosen) {
            transaction.bankCode = bankCode.code;
        }
        Map<String, Object> answer = BackOffice.result("0", "The bank code " + bankCode.code + " was created");
        answer.put("bankCode", bankCode.code);
        return answer;
    }

    private Map<String, Object> searchDeliveryBankCode(BackOffice.Request request, BackOffice.User user) {
        String status = request.getOrDefault("status", "").trim();
        List<Object> items = new ArrayList<>();
        for (BankCode bankCode : bankCodes) {
            if (!bankCode.userName.equals(user.userName)
                    || !status.isEmpty() && !status.equals(String.valueOf(bankCode.status))) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("bankCode", bankCode.code);
            item.put("status", String.valueOf(bankCode.status));
            item.put("createDate", dateTime(bankCode.createDate));
            item.put("amountTax", money(bankCode.amountTax));
            items.add(item);
        }
        Map<String, Object> answer = BackOffice.result("0", "Success");
        answer.put("traceCode", traceCode(request));
        answer.put("deliveryBankCode", items);
        return answer;
    }

    // ---- operations: stock inventory ---------------------------------------------------------

    private Map<String, Object> getDataForInventory(BackOffice.Request request, BackOffice.User user) {
        return BackOffice.success("shopCode", backOffice.sales.shopCode(user));
    }

    /** Why the request is not of the user in the user's shop (null: it is). */
    private String notYours(BackOffice.Request request, BackOffice.User user) {
        String shopCode = request.getOrDefault("shopCode", "").trim();
        if (!shopCode.equals(backOffice.sales.shopCode(user))) {
            return "The shop " + shopCode + " is not yours";
        }
        if (!user.userName.equalsIgnoreCase(request.getOrDefault("userName", "").trim())) {
            return "Only your own stock may be counted";
        }
        return null;
    }

    /** The user's open inventory of the request's trace code, or null. */
    private Inventory openInventory(BackOffice.Request request, BackOffice.User user) {
        String traceCode = request.getOrDefault("traceCode", "").trim();
        for (Inventory inventory : inventories) {
            if (inventory.traceCode.equals(traceCode) && inventory.userName.equals(user.userName) && !inventory.recorded) {
                return inventory;
            }
        }
        return null;
    }

    private Map<String, Object> checkInventoryStock(BackOffice.Request request, BackOffice.User user) {
        String refusal = notYours(request, user);
        if (refusal != null) {
            return BackOffice.result("1", refusal);
        }
        Inventory open = null;
        for (Inventory inventory : inventories) {
            if (inventory.userName.equals(user.userName) && !inventory.recorded) {
                open = inventory;
            }
        }
        if (open == null) {
            open = new Inventory("INV" + (100000 + ++lastId), user.userName, request.get("shopCode").trim());
            inventories.add(open);
        }
        Map<String, Object> answer = BackOffice.result("0", "The inventory " + open.traceCode + " is open");
        answer.put("traceCode", open.traceCode);
        return answer;
    }

    private Map<String, Object> checkSerialInventory(BackOffice.Request request, BackOffice.User user) {
        String refusal = notYours(request, user);
        if (refusal != null) {
            return BackOffice.result("1", refusal);
        }
        if (openInventory(request, user) == null) {
            return BackOffice.result("1", "Start the count first: no inventory of yours is open");
        }
        String serial = request.getOrDefault("serial", "").trim();
        Map<String, Object> model = serial.isEmpty() ? null : handsetModel(serial, user);
        if (model == null) {
            return BackOffice.result("1", "The serial " + serial + " is not a handset of your stock");
        }
        Map<String, Object> answer = BackOffice.result("0", "Success");
        answer.put("stockModelCode", model.get("stock_model_code"));
        answer.put("stockModelName", model.get("name"));
        return answer;
    }

    private Map<String, Object> createInventory(BackOffice.Request request, BackOffice.User user) {
        String refusal = notYours(request, user);
        if (refusal != null) {
            return BackOffice.result("1", refusal);
        }
        Inventory inventory = openInventory(request, user);
        if (inventory == null) {
            return BackOffice.result("1", "Start the count first: no inventory of yours is open");
        }
        boolean confirmed = "1".equals(request.get("isConfirm"));
        Set<String> counted = new LinkedHashSet<>();
        for (BackOffice.Request item : request.list("lstSerial")) {
            List<String> serials = range(item.getOrDefault("fromSerial", "").trim(), item.getOrDefault("toSerial", "").trim());
            if (serials == null) {
                return BackOffice.result("1", "The serials " + item.get("fromSerial") + " - " + item.get("toSerial")
                        + " are no range");
            }
            for (String serial : serials) {
                if (handsetModel(serial, user) == null) {
                    return BackOffice.result("1", "The serial " + serial + " is not a handset of your stock");
                }
                counted.add(serial);
            }
        }
        if (counted.isEmpty() && !confirmed) {
            return BackOffice.result("1", "Nothing was counted: confirm the count as it is");
        }
        List<String> missing = new ArrayList<>();
        synchronized (backOffice) {
            for (Map<String, Object> handset : backOffice.rows("stock_handset")) {
                String serial = String.valueOf(handset.get("serial"));
                if (ownHandset(handset, user) && !counted.contains(serial)) {
                    missing.add(serial);
                }
            }
        }
        if (!missing.isEmpty() && !confirmed) {
            return BackOffice.result("1", missing.size() + " handset(s) of your stock were not counted ("
                    + String.join(", ", missing) + "): count them or confirm the count as it is");
        }
        inventory.counted.addAll(counted);
        inventory.missing.addAll(missing);
        inventory.confirmed = confirmed;
        inventory.recorded = true;
        return BackOffice.result("0", "The inventory " + inventory.traceCode + " was recorded: " + counted.size()
                + " counted, " + missing.size() + " missing");
    }

    /** The stock model (row of stock_model) of the handset of that serial in the user's stock, or null. */
    private Map<String, Object> handsetModel(String serial, BackOffice.User user) {
        synchronized (backOffice) {
            for (Map<String, Object> handset : backOffice.rows("stock_handset")) {
                if (serial.equals(String.valueOf(handset.get("serial"))) && ownHandset(handset, user)) {
                    for (Map<String, Object> model : backOffice.rows("stock_model")) {
                        if (number(model.get("stock_model_id")) == number(handset.get("stock_model_id"))) {
                            return model;
                        }
                    }
                }
            }
        }
        return null;
    }

    /** Whether the row of stock_handset is a handset on hand in the user's stock. */
    private static boolean ownHandset(Map<String, Object> handset, BackOffice.User user) {
        return number(handset.get("owner_type")) == Sales.OWNER_STAFF && number(handset.get("owner_id")) == user.staffId
                && number(handset.get("status")) == 1L;
    }

    /** The serials from..to (numbers of the same length), or null when they make no range. */
    private static List<String> range(String from, String to) {
        List<String> serials = new ArrayList<>();
        if (from.isEmpty()) {
            return null;
        }
        if (from.equals(to) || to.isEmpty()) {
            serials.add(from);
            return serials;
        }
        if (!from.matches("\\d+") || !to.matches("\\d+") || from.length() != to.length()) {
            return null;
        }
        BigInteger first = new BigInteger(from);
        BigInteger last = new BigInteger(to);
        if (first.compareTo(last) > 0 || last.subtract(first).compareTo(BigInteger.valueOf(10000)) > 0) {
            return null;
        }
        for (BigInteger serial = first; serial.compareTo(last) <= 0; serial = serial.add(BigInteger.ONE)) {
            String text = serial.toString();
            serials.add(new String(new char[from.length() - text.length()]).replace('\0', '0') + text);
        }
        return serials;
    }

    // ---- values -------------------------------------------------------------------------------

    /** The request's trace code, or a new one. */
    private String traceCode(BackOffice.Request request) {
        String traceCode = request.getOrDefault("traceCode", "").trim();
        return traceCode.isEmpty() ? "TC" + (100000 + ++lastId) : traceCode;
    }

    private static long number(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** A date dd/MM/yyyy, or null. */
    private static Date date(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        format.setLenient(false);
        try {
            return format.parse(value.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(Date date) {
        return date == null ? "" : new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(date);
    }

    private static String dateTime(Date date) {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(date);
    }

    private static String money(double amount) {
        return new java.text.DecimalFormat("0.00", java.text.DecimalFormatSymbols.getInstance(Locale.US)).format(amount);
    }
}

// Part of the back office stand-in (see BackOffice.java): the money and stock of a user's shop.
// It answers the bank receipts (pos2_getListTransForBankReceipt, pos2_createBankReceipt,
// pos2_getListBankReceipt), the invoices (pos2_getSumSaleTrans, pos2_getCurrentInvoiceList,
// pos2_createInvoice) and the stock the superior shop sends (pos2_getListTransSuperior,
// pos2_getTransDetailSuperior, pos2_createImportNote, pos2_importStock), from the request and
// from what earlier calls and the setup (the shops' addresses, their sale transactions, invoice
// books, the superior's transactions) stored here. The user's shop is the one Sales keeps; each sale
// Sales records is a sale transaction of it, and the stock imported goes to the shop's stock tables
// (Sales). It holds the back office's store, as Sales does, while it runs.
package backoffice;

import static backoffice.BackOffice.money;

import backoffice.BackOffice.GatewayError;
import backoffice.BackOffice.Request;
import backoffice.BackOffice.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

public class Receipts {
    /** Kinds of sale transaction: a sale, a debt collected. */
    public static final long SALE = 1;
    public static final long CLEAR_THE_DEBT = 2;
    /** States of a bank receipt, and of a sale transaction's receipt. */
    public static final int RECEIPT_NOT_CREATED = 0;
    public static final int RECEIPT_CREATED = 1;
    public static final int RECEIPT_PAID = 2;
    public static final int RECEIPT_DELETED = 3;
    /** A search of bank receipts in the user's shop only (else with the shops below it). */
    private static final String SEARCH_LEVEL_CURRENT = "1";
    /** Stock transactions: the superior's export to the shop, and the shop's import note of it. */
    public static final int EXPORT = 1;
    public static final int IMPORT_NOTE = 2;
    /** States: an export waiting for its import note, or whose note is made; a note waiting for the import, or imported. */
    public static final int WAITING_NOTE = 3;
    public static final int NOTE_MADE = 4;
    public static final int WAITING_IMPORT = 2;
    public static final int IMPORTED = 4;

    /** A shop: where its users sell, make receipts and invoices, and receive stock. */
    public static class Shop {
        public final long shopId;
        public final String shopCode;
        public final String shopName;
        public final String address;

        Shop(long shopId, String shopCode, String shopName, String address) {
            this.shopId = shopId;
            this.shopCode = shopCode;
            this.shopName = shopName;
            this.address = address;
        }
    }

    /** A sale (or debt collection) of a shop, which a bank receipt and an invoice cover. */
    public static class SaleTrans {
        public final long transId;
        public final String saleTransCode;
        public final long transType;
        public final double amount;
        public final String isdnContractNo;
        public final Date createdDate;
        public final String staffCode;
        public final Shop shop;
        public int receiptStatus = RECEIPT_NOT_CREATED;
        public String receiptNo;
        public String invoiceNo;

        SaleTrans(long transId, String saleTransCode, long transType, double amount, String isdnContractNo,
                  String staffCode, Shop shop) {
            this.transId = transId;
            this.saleTransCode = saleTransCode;
            this.transType = transType;
            this.amount = amount;
            this.isdnContractNo = isdnContractNo;
            this.createdDate = new Date();
            this.staffCode = staffCode;
            this.shop = shop;
        }
    }

    /** A bank receipt made from sale transactions. */
    public static class BankReceipt {
        public final String receiptNo;
        public final long transType;
        public final String transInvoiceType;
        public final double amount;
        public final Date createdDate = new Date();
        public final String staffCode;
        public final Shop shop;
        public final List<SaleTrans> trans;
        public int status = RECEIPT_CREATED;

        BankReceipt(String receiptNo, long transType, String transInvoiceType, double amount, String staffCode,
                    Shop shop, List<SaleTrans> trans) {
            this.receiptNo = receiptNo;
            this.transType = transType;
            this.transInvoiceType = transInvoiceType;
            this.amount = amount;
            this.staffCode = staffCode;
            this.shop = shop;
            this.trans = trans;
        }
    }

    /** A book of invoices a staff member uses: its serial and the next number, up to the last. */
    public static class InvoiceBook {
        public final long invoiceListId;
        public final String userName;
        public final String serialNo;
        public final long lastNo;
        public long currInvoiceNo;

        InvoiceBook(long invoiceListId, String userName, String serialNo, long fromNo, long lastNo) {
            this.invoiceListId = invoiceListId;
            this.userName = userName;
            this.serialNo = serialNo;
            this.currInvoiceNo = fromNo;
            this.lastNo = lastNo;
        }
    }

    /** An invoice made for the shop's transactions not invoiced before. */
    public static class Invoice {
        public final String invoiceNo;
        public final String userName;
        public final String custName;
        public final String address;
        public final String type;
        public final long saleTransType;
        public final double amount;
        public final List<SaleTrans> trans;

        Invoice(String invoiceNo, String userName, String custName, String address, String type, long saleTransType,
                double amount, List<SaleTrans> trans) {
            this.invoiceNo = invoiceNo;
            this.userName = userName;
            this.custName = custName;
            this.address = address;
            this.type = type;
            this.saleTransType = saleTransType;
            this.amount = amount;
            this.trans = trans;
        }
    }

    /** A line of a stock transaction: a stock model, its quantity, its serial range. */
    public static class StockLine {
        public final String stockModelCode;
        public final String stockModelName;
        public final long quantity;
        public final String fromSerial;
        public final String toSerial;

        StockLine(String stockModelCode, String stockModelName, long quantity, String fromSerial, String toSerial) {
            this.stockModelCode = stockModelCode;
            this.stockModelName = stockModelName;
            this.quantity = quantity;
            this.fromSerial = fromSerial;
            this.toSerial = toSerial;
        }
    }

    /** Stock moving from the superior shop to a shop: the superior's export, or the shop's import note of it. */
    public static class StockTrans {
        public final long stockTransId;
        public final String actionCode;
        public final int type;
        public final String fromShopCode;
        public final String fromShopName;
        public final Shop toShop;
        public final Date createDate = new Date();
        public final List<StockLine> lines;
        public int status;
        /** The import note made from this export, or the export this note comes from. */
        public StockTrans related;

        StockTrans(long stockTransId, String actionCode, int type, int status, String fromShopCode, String fromShopName,
                   Shop toShop, List<StockLine> lines) {
            this.stockTransId = stockTransId;
            this.actionCode = actionCode;
            this.type = type;
            this.status = status;
            this.fromShopCode = fromShopCode;
            this.fromShopName = fromShopName;
            this.toShop = toShop;
            this.lines = lines;
        }
    }

    /** An operation of a signed-in user. */
    private interface UserOperation {
        Map<String, Object> answer(Request request, User user) throws GatewayError;
    }

    /** An operation of a signed-in user who belongs to a shop. */
    private interface ShopOperation {
        Map<String, Object> answer(Request request, User user, Shop shop) throws GatewayError;
    }

    private final BackOffice backOffice;
    /** The shops by their shop_id of table shop (Sales keeps which shop a user works in). */
    private final Map<Long, Shop> shops = new LinkedHashMap<>();
    private final List<SaleTrans> saleTrans = new ArrayList<>();
    private final List<BankReceipt> bankReceipts = new ArrayList<>();
    private final List<InvoiceBook> invoiceBooks = new ArrayList<>();
    private final List<Invoice> invoices = new ArrayList<>();
    private final List<StockTrans> stockTrans = new ArrayList<>();
    private long nextId = 1;

    public Receipts(BackOffice backOffice) {
        this.backOffice = backOffice;
        backOffice.operation("pos2_getListTransForBankReceipt", inShop(this::getListTransForBankReceipt));
        backOffice.operation("pos2_createBankReceipt", inShop(this::createBankReceipt));
        backOffice.operation("pos2_getListBankReceipt", inShop(this::getListBankReceipt));
        backOffice.operation("pos2_getSumSaleTrans", inShop(this::getSumSaleTrans));
        backOffice.operation("pos2_getCurrentInvoiceList", signedIn(this::getCurrentInvoiceList));
        backOffice.operation("pos2_createInvoice", inShop(this::createInvoice));
        backOffice.operation("pos2_getListTransSuperior", inShop(this::getListTransSuperior));
        backOffice.operation("pos2_getTransDetailSuperior", signedIn(this::getTransDetailSuperior));
        backOffice.operation("pos2_createImportNote", signedIn(this::createImportNote));
        backOffice.operation("pos2_importStock", signedIn(this::importStock));
    }

    // ---- what a test sets up, and reads back --------------------------------------------------

    /**
     * Puts the user in a shop below the superior shop parentShopCode (the user is told the
     * superior at sign-in). Users put in the same shop code share the shop.
     */
    public Shop setShop(String userName, String shopCode, String shopName, String address,
                        String parentShopCode, String parentShopName) {
        synchronized (backOffice) {
            User user = backOffice.user(userName);
            if (user == null) {
                throw new IllegalArgumentException("No user " + userName);
            }
            long shopId = backOffice.sales.setShop(user, shopCode, shopName);
            user.parentShopCode = parentShopCode;
            user.parentShopName = parentShopName;
            return shops.computeIfAbsent(shopId, id -> new Shop(id, shopCode, shopName, address));
        }
    }

    public Shop shop(String userName) {
        synchronized (backOffice) {
            return shop(backOffice.user(userName));
        }
    }

    /** Records a sale (SALE) or a debt collected (CLEAR_THE_DEBT) today by the user in the user's shop. */
    public SaleTrans addSaleTrans(String userName, long transType, double amount, String isdnContractNo) {
        synchronized (backOffice) {
            User user = backOffice.user(userName);
            long id = nextId++;
            SaleTrans trans = new SaleTrans(id, "ST" + String.format(Locale.US, "%06d", id), transType, amount,
                    isdnContractNo, user.staffCode, shop(user));
            saleTrans.add(trans);
            return trans;
        }
    }

    /** A sale the sale operations recorded (Sales): a sale transaction of the seller's shop, of the sale's code. */
    void addSale(User seller, String saleTransCode, double amount) {
        synchronized (backOffice) {
            saleTrans.add(new SaleTrans(nextId++, saleTransCode, SALE, amount, null, seller.staffCode, shop(seller)));
        }
    }

    /** Gives the user a book of invoices numbered fromNo to lastNo. */
    public InvoiceBook giveInvoiceBook(String userName, String serialNo, long fromNo, long lastNo) {
        synchronized (backOffice) {
            InvoiceBook book = new InvoiceBook(nextId++, userName, serialNo, fromNo, lastNo);
            invoiceBooks.add(book);
            return book;
        }
    }

    /** The superior shop exports a stock model (one serial range) to the user's shop today. */
    public StockTrans addSuperiorTrans(String userName, String actionCode, String stockModelCode,
                                       String stockModelName, long quantity, String fromSerial, String toSerial) {
        synchronized (backOffice) {
            User user = backOffice.user(userName);
            if (user.parentShopCode == null) {
                throw new IllegalStateException("The user " + userName + " has no superior shop: setShop first");
            }
            List<StockLine> lines = new ArrayList<>();
            lines.add(new StockLine(stockModelCode, stockModelName, quantity, fromSerial, toSerial));
            StockTrans trans = new StockTrans(nextId++, actionCode, EXPORT, WAITING_NOTE, user.parentShopCode,
                    user.parentShopName, shop(user), lines);
            stockTrans.add(trans);
            return trans;
        }
    }

    /** The shop has made the import note of the superior's export: the note waits for the import. */
    public StockTrans makeImportNote(StockTrans export) {
        synchronized (backOffice) {
            return makeNote(export);
        }
    }

    public List<BankReceipt> bankReceipts(String userName) {
        synchronized (backOffice) {
            Shop shop = shop(userName);
            return where(bankReceipts, receipt -> receipt.shop == shop);
        }
    }

    public List<Invoice> invoices(String userName) {
        synchronized (backOffice) {
            return where(invoices, invoice -> invoice.userName.equals(userName));
        }
    }

    /** The stock transactions to the user's shop: the superior's exports and the import notes made. */
    public List<StockTrans> stockTrans(String userName) {
        synchronized (backOffice) {
            Shop shop = shop(userName);
            return where(stockTrans, trans -> trans.toShop == shop);
        }
    }

    // ---- bank receipts ------------------------------------------------------------------------

    private Map<String, Object> getListTransForBankReceipt(Request request, User user, Shop shop) throws GatewayError {
        SimpleDateFormat format = dateFormat(request);
        Days days = new Days(format, request, "fromCreateDate", "toCreateDate");
        long receiptStatus = number(request, "receiptStatus");
        long transType = number(request, "transType");
        String receiptCode = request.get("receiptCode");
        List<Object> found = new ArrayList<>();
        for (SaleTrans trans : saleTrans) {
            if (trans.shop == shop && trans.transType == transType && trans.receiptStatus == receiptStatus
                    && days.contain(trans.createdDate)
                    && (receiptCode == null || receiptCode.trim().isEmpty() || receiptCode.trim().equalsIgnoreCase(trans.receiptNo))) {
                Map<String, Object> item = receiptItem(trans.receiptNo, trans.transType, trans.amount,
                        trans.receiptStatus, trans.createdDate, trans.staffCode, trans.shop, format);
                item.put("transId", String.valueOf(trans.transId));
                item.put("saleTransCode", trans.saleTransCode);
                item.put("isdnContractNo", trans.isdnContractNo);
                item.put("invoiceNo", trans.invoiceNo);
                found.add(item);
            }
        }
        return success("lstBankReceipt", found);
    }

    private Map<String, Object> createBankReceipt(Request request, User user, Shop shop) throws GatewayError {
        List<Request> items = request.list("listTrans");
        if (items.isEmpty()) {
            return BackOffice.result("1", "Choose at least one transaction for the receipt");
        }
        long transType = number(request, "transType");
        double amount = amount(BackOffice.required(request, "amount"));
        List<SaleTrans> chosen = new ArrayList<>();
        double sum = 0;
        for (Request item : items) {
            long transId = number(item, "transId");
            SaleTrans trans = first(saleTrans, one -> one.shop == shop && one.transId == transId);
            if (trans == null || !trans.saleTransCode.equals(item.get("saleTransCode"))) {
                return BackOffice.result("2", "The transaction " + item.get("saleTransCode") + " is not one of your shop");
            }
            if (trans.receiptStatus != RECEIPT_NOT_CREATED || chosen.contains(trans)) {
                return BackOffice.result("3", "The transaction " + trans.saleTransCode + " is on the receipt " + trans.receiptNo + " already");
            }
            if (trans.transType != transType) {
                return BackOffice.result("4", "The transaction " + trans.saleTransCode + " is of another kind");
            }
            chosen.add(trans);
            sum += trans.amount;
        }
        if (Math.abs(sum - amount) > 0.005) {
            return BackOffice.result("5", "The amount " + amount + " differs from the transactions' " + sum);
        }
        String receiptNo = "BR" + String.format(Locale.US, "%06d", nextId++);
        bankReceipts.add(new BankReceipt(receiptNo, transType, request.get("transInvoiceType"), sum, user.staffCode, shop, chosen));
        for (SaleTrans trans : chosen) {
            trans.receiptStatus = RECEIPT_CREATED;
            trans.receiptNo = receiptNo;
        }
        Map<String, Object> answer = BackOffice.result("0", "The bank receipt " + receiptNo + " was created");
        answer.put("receiptNo", receiptNo);
        return answer;
    }

    private Map<String, Object> getListBankReceipt(Request request, User user, Shop shop) throws GatewayError {
        SimpleDateFormat format = dateFormat(request);
        Days days = new Days(format, request, "fromCreateDate", "toCreateDate");
        long receiptStatus = number(request, "receiptStatus");
        long transType = number(request, "transType");
        List<Shop> searched = new ArrayList<>();
        searched.add(shop);
        if (!SEARCH_LEVEL_CURRENT.equals(BackOffice.required(request, "searchLevel"))) {
            // with the shops below: those of the users whose superior is this shop
            for (Map.Entry<String, Long> entry : backOffice.sales.shopsOfUsers().entrySet()) {
                User other = backOffice.user(entry.getKey());
                Shop below = shops.get(entry.getValue());
                if (other != null && below != null && shop.shopCode.equals(other.parentShopCode) && !searched.contains(below)) {
                    searched.add(below);
                }
            }
        }
        List<Object> found = new ArrayList<>();
        for (BankReceipt receipt : bankReceipts) {
            if (searched.contains(receipt.shop) && receipt.status == receiptStatus && receipt.transType == transType
                    && days.contain(receipt.createdDate)) {
                found.add(receiptItem(receipt.receiptNo, receipt.transType, receipt.amount, receipt.status,
                        receipt.createdDate, receipt.staffCode, receipt.shop, format));
            }
        }
        return success("lstBankReceipt", found);
    }

    // ---- invoices -----------------------------------------------------------------------------

    private Map<String, Object> getSumSaleTrans(Request request, User user, Shop shop) throws GatewayError {
        List<SaleTrans> open = notInvoiced(shop, number(request, "saleTransType"));
        Map<String, Object> answer = BackOffice.result("0", "Success");
        // with nothing to invoice, the answer holds no money at all
        if (!open.isEmpty()) {
            answer.put("totalMoneyBill", totalMoneyBill(sum(open)));
        }
        return answer;
    }

    private Map<String, Object> getCurrentInvoiceList(Request request, User user) throws GatewayError {
        String staffCode = BackOffice.required(request, "staffCode");
        User staff = staffCode.equalsIgnoreCase(user.userName) || staffCode.equalsIgnoreCase(user.staffCode) ? user
                : backOffice.user(staffCode);
        if (staff == null) {
            return BackOffice.result("1", "There is no staff member " + staffCode);
        }
        Shop shop = shop(staff);
        InvoiceBook book = currentBook(staff.userName);
        if (book == null) {
            return BackOffice.result("2", "The staff member " + staff.staffCode + " has no invoice book in use");
        }
        Map<String, Object> staffAnswer = new LinkedHashMap<>();
        staffAnswer.put("staffId", String.valueOf(staff.staffId));
        staffAnswer.put("staffCode", staff.staffCode);
        staffAnswer.put("name", staff.fullName == null ? staff.userName : staff.fullName);
        staffAnswer.put("address", shop.address);
        staffAnswer.put("shopId", String.valueOf(shop.shopId));
        Map<String, Object> bookAnswer = new LinkedHashMap<>();
        bookAnswer.put("invoiceListId", String.valueOf(book.invoiceListId));
        bookAnswer.put("serialNo", book.serialNo);
        bookAnswer.put("currInvoiceNo", String.valueOf(book.currInvoiceNo));
        Map<String, Object> answer = BackOffice.result("0", "Success");
        answer.put("staff", staffAnswer);
        answer.put("currentInvoiceList", bookAnswer);
        return answer;
    }

    private Map<String, Object> createInvoice(Request request, User user, Shop shop) throws GatewayError {
        long invoiceListId = number(request, "invoiceListId");
        InvoiceBook book = currentBook(user.userName);
        if (book == null || book.invoiceListId != invoiceListId
                || !book.serialNo.equals(BackOffice.required(request, "serialNo"))) {
            return BackOffice.result("1", "The invoice book " + invoiceListId + " is not yours in use");
        }
        if (book.currInvoiceNo != number(request, "invoiceId")) {
            return BackOffice.result("2", "The next invoice of the book is number " + book.currInvoiceNo);
        }
        if (!String.valueOf(shop.shopId).equals(BackOffice.required(request, "shopId"))) {
            return BackOffice.result("3", "The shop " + request.get("shopId") + " is not yours");
        }
        String custName = BackOffice.required(request, "custName");
        String type = BackOffice.required(request, "type");
        long saleTransType = number(request, "saleTransType");
        List<SaleTrans> open = notInvoiced(shop, saleTransType);
        if (open.isEmpty()) {
            return BackOffice.result("4", "There are no transactions to invoice");
        }
        String invoiceNo = book.serialNo + "-" + book.currInvoiceNo;
        double amount = sum(open);
        invoices.add(new Invoice(invoiceNo, user.userName, custName, request.get("address"), type, saleTransType,
                amount, open));
        for (SaleTrans trans : open) {
            trans.invoiceNo = invoiceNo;
        }
        book.currInvoiceNo++;
        Map<String, Object> answer = BackOffice.result("0", "The invoice " + invoiceNo + " was created");
        answer.put("totalMoneyBill", totalMoneyBill(amount));
        answer.put("invoiceNo", invoiceNo);
        return answer;
    }

    // ---- stock from the superior --------------------------------------------------------------

    private Map<String, Object> getListTransSuperior(Request request, User user, Shop shop) throws GatewayError {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Days days = new Days(format, request, "fromDate", "toDate");
        long type = number(request, "stockTransType");
        long status = number(request, "stockTransStatus");
        String actionCode = request.getOrDefault("actionCode", "").trim().toLowerCase(Locale.US);
        List<Object> found = new ArrayList<>();
        for (StockTrans trans : stockTrans) {
            if (trans.toShop == shop && trans.type == type && trans.status == status && days.contain(trans.createDate)
                    && trans.actionCode.toLowerCase(Locale.US).contains(actionCode)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("stockTransId", String.valueOf(trans.stockTransId));
                item.put("actionCode", trans.actionCode);
                item.put("stockTransType", String.valueOf(trans.type));
                item.put("stockTransStatus", String.valueOf(trans.status));
                item.put("fromShopCode", trans.fromShopCode);
                item.put("fromShopName", trans.fromShopName);
                item.put("createDate", format.format(trans.createDate));
                found.add(item);
            }
        }
        return success("lstStockTrans", found);
    }

    private Map<String, Object> getTransDetailSuperior(Request request, User user) throws GatewayError {
        StockTrans trans = stockTrans(user, request);
        if (trans == null) {
            return BackOffice.result("1", "The transaction " + request.get("stockTransId") + " is not one to your shop");
        }
        List<Object> lines = new ArrayList<>();
        for (StockLine line : trans.lines) {
            Map<String, Object> serial = new LinkedHashMap<>();
            serial.put("fromSerial", line.fromSerial);
            serial.put("toSerial", line.toSerial);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("stockModelCode", line.stockModelCode);
            item.put("stockModelName", line.stockModelName);
            item.put("quantity", String.valueOf(line.quantity));
            item.put("lstSerial", serial);
            lines.add(item);
        }
        return success("lstStockTransDetail", lines);
    }

    private Map<String, Object> createImportNote(Request request, User user) throws GatewayError {
        StockTrans export = stockTrans(user, request);
        if (export == null || export.type != EXPORT) {
            return BackOffice.result("1", "The transaction " + request.get("stockTransId") + " is no export to your shop");
        }
        if (export.status != WAITING_NOTE) {
            return BackOffice.result("2", "The note of " + export.actionCode + " is made already");
        }
        StockTrans note = makeNote(export);
        Map<String, Object> answer = BackOffice.result("0", "The import note " + note.actionCode + " was made");
        answer.put("stockTransId", String.valueOf(note.stockTransId));
        answer.put("actionCode", note.actionCode);
        return answer;
    }

    private Map<String, Object> importStock(Request request, User user) throws GatewayError {
        StockTrans note = stockTrans(user, request);
        if (note == null || note.type != IMPORT_NOTE) {
            return BackOffice.result("1", "The transaction " + request.get("stockTransId") + " is no import note of your shop");
        }
        if (note.status != WAITING_IMPORT) {
            return BackOffice.result("2", "The stock of " + note.actionCode + " is imported already");
        }
        note.status = IMPORTED;
        for (StockLine line : note.lines) {
            backOffice.sales.importStock(note.toShop.shopId, line.stockModelCode, line.stockModelName, line.quantity,
                    line.fromSerial, line.toSerial);
        }
        return BackOffice.result("0", "The stock of " + note.actionCode + " was imported");
    }

    // ---- helpers --------------------------------------------------------------------------------

    /** The operation for a signed-in user; else the token is invalid. */
    private BackOffice.Operation signedIn(UserOperation operation) {
        return request -> {
            synchronized (backOffice) {
                User user = backOffice.session(request);
                return user == null ? BackOffice.tokenInvalid() : operation.answer(request, user);
            }
        };
    }

    /** The operation for a signed-in user, in the user's shop; else the token is invalid. */
    private BackOffice.Operation inShop(ShopOperation operation) {
        return signedIn((request, user) -> operation.answer(request, user, shop(user)));
    }

    /** The user's shop: the one Sales keeps the user in (one of the user's own when none was set). */
    private Shop shop(User user) {
        Map<String, Object> row = backOffice.sales.shop(user);
        return shops.computeIfAbsent(Sales.number(row.get("shop_id")),
                id -> new Shop(id, (String) row.get("shop_code"), (String) row.get("name"), null));
    }

    /** The import note of the superior's export, waiting for the import; the export's note is made. */
    private StockTrans makeNote(StockTrans export) {
        long id = nextId++;
        StockTrans note = new StockTrans(id, "PN" + String.format(Locale.US, "%06d", id), IMPORT_NOTE, WAITING_IMPORT,
                export.fromShopCode, export.fromShopName, export.toShop, export.lines);
        note.related = export;
        export.related = note;
        export.status = NOTE_MADE;
        stockTrans.add(note);
        return note;
    }

    /** A successful answer holding the element name. */
    private static Map<String, Object> success(String name, Object value) {
        Map<String, Object> answer = BackOffice.result("0", "Success");
        answer.put(name, value);
        return answer;
    }

    /** A bank receipt, or a sale transaction with its receipt, as a lstBankReceipt element. */
    private static Map<String, Object> receiptItem(String receiptNo, long transType, double amount, int receiptStatus,
                                                   Date createdDate, String staffCode, Shop shop, SimpleDateFormat format) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("receiptNo", receiptNo);
        item.put("transType", String.valueOf(transType));
        item.put("amount", money(amount));
        item.put("amountStr", money(amount));
        item.put("receiptStatus", String.valueOf(receiptStatus));
        item.put("createdDate", format.format(createdDate));
        item.put("staffCode", staffCode);
        item.put("shopCode", shop.shopCode);
        return item;
    }

    /** The money of an invoice, or of what there is to invoice, as a totalMoneyBill element. */
    private static Map<String, Object> totalMoneyBill(double amount) {
        Map<String, Object> bill = new LinkedHashMap<>();
        bill.put("moneyAfterTax", money(amount));
        return bill;
    }

    /** The stock transaction to the user's shop whose stockTransId the request names; null if none. */
    private StockTrans stockTrans(User user, Request request) throws GatewayError {
        Shop shop = shop(user);
        long stockTransId = number(request, "stockTransId");
        return first(stockTrans, trans -> trans.toShop == shop && trans.stockTransId == stockTransId);
    }

    private List<SaleTrans> notInvoiced(Shop shop, long transType) {
        return where(saleTrans, trans -> trans.shop == shop && trans.transType == transType && trans.invoiceNo == null);
    }

    private static double sum(List<SaleTrans> trans) {
        double sum = 0;
        for (SaleTrans one : trans) {
            sum += one.amount;
        }
        return sum;
    }

    private InvoiceBook currentBook(String userName) {
        return first(invoiceBooks, book -> book.userName.equals(userName) && book.currInvoiceNo <= book.lastNo);
    }

    /** Those of all that pass the test, in order. */
    private static <T> List<T> where(Collection<T> all, Predicate<T> test) {
        List<T> found = new ArrayList<>();
        for (T one : all) {
            if (test.test(one)) {
                found.add(one);
            }
        }
        return found;
    }

    /** The first of all that passes the test; null if none. */
    private static <T> T first(Collection<T> all, Predicate<T> test) {
        List<T> found = where(all, test);
        return found.isEmpty() ? null : found.get(0);
    }

    private static SimpleDateFormat dateFormat(Request request) throws GatewayError {
        try {
            return new SimpleDateFormat(request.getOrDefault("dateFormat", "yyyy-MM-dd"), Locale.US);
        } catch (IllegalArgumentException e) {
            throw new GatewayError("Bad dateFormat " + request.get("dateFormat"));
        }
    }

    /** The days a search asks for: from the day of one field to that of the other, both in the format, both included. */
    private static class Days {
        private final String from;
        private final String to;

        Days(SimpleDateFormat format, Request request, String fromField, String toField) throws GatewayError {
            from = day(format, BackOffice.required(request, fromField));
            to = day(format, BackOffice.required(request, toField));
        }

        boolean contain(Date date) {
            String day = day(date);
            return day.compareTo(from) >= 0 && day.compareTo(to) <= 0;
        }
    }

    /** The day of a date as yyyyMMdd, to compare. */
    private static String day(Date date) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
    }

    private static String day(SimpleDateFormat format, String text) throws GatewayError {
        try {
            return day(format.parse(text));
        } catch (ParseException e) {
            throw new GatewayError("Bad date: " + text);
        }
    }

    private static long number(Request request, String field) throws GatewayError {
        String value = BackOffice.required(request, field);
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new GatewayError("Bad " + field + ": " + value);
        }
    }

    private static double amount(String value) throws GatewayError {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new GatewayError("Bad amount: " + value);
        }
    }
}

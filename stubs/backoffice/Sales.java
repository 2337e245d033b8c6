// Part of the back office stand-in (see BackOffice): the stock sale. It keeps the stock in the back
// office's tables that the synchronisation copies to the app, in the app's column names:
// telecom_service, stock_model, price (type 1 sale, 2 deposit; channel_type_id null: every channel
// type), stock_total (owner_type 1 shop, 2 staff) and the serial tables stock_card, stock_kit,
// stock_handset, stock_sim; the channels are rows of table staff (staff_owner_id: the staff member
// who manages the channel). It answers the channel and channel type lists (pos2_getListChannelNew,
// pos2_getListChannelTypeNew), the dealers (pos2_getListChildShop), the counting of a sale
// (pos2_calMoneyForSale), the sales to a channel, retail or by programme (pos2_saleForChannel), on
// deposit (pos2_exportStockCollaborator) and to a dealer (pos2_saleForDealer), the BankPlus orders
// (pos2_getListBankPlusOrder, pos2_approveBankPlusOrder, pos2_getListBankPlusOrderDetails,
// pos2_getListCancelBankPlusOrder, pos2_cancelBankPlusOrder, pos2_createBankPlusSaleTrans), the
// cancellation of a sale (pos2_getListSaleTrans, pos2_cancelSaleTrans) and the user's stock order to
// the superior shop (pos2_getStockOrder). Each sale is also a sale transaction of the seller's shop
// (Receipts), which a bank receipt and an invoice cover; the user's shop is kept here for both, and
// the stock the shop imports from its superior (Receipts) comes into its stock_total and serials.
// Money: each line is price x quantity, at the price of the price type (deposit when sellerType is 1)
// for the buyer's channel type, else the price for every type; prices include the tax. Discount: 5%
// of a line of 10 items or more, for a channel or dealer (not retail). To pay (amountTax): the amount
// less the discount; of it, 18% tax on the amount before tax (amountNotTax). A sale to a
// channel may pay part with the channel's Anypay balance (anyPayConvert), never more than the balance
// or the total. A handset sold gets an unlock code per IMEI, given in the answer's description
// ("IMEI: code|IMEI: code").
package backoffice;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class Sales {
    public static final long OWNER_SHOP = 1L;
    public static final long OWNER_STAFF = 2L;
    public static final long PRICE_SALE = 1L;
    public static final long PRICE_DEPOSIT = 2L;
    static final double DISCOUNT_RATE = 0.05;
    static final long DISCOUNT_FROM_QUANTITY = 10;
    static final double TAX_RATE = 0.18;
    private static final List<String> SERIAL_TABLES = Arrays.asList("stock_card", "stock_kit", "stock_handset", "stock_sim");
    private static final String ROLE_SALE_ALL = "roleSaleAllChannelInShop";
    /** BankPlus order states: new (to approve), approved (to sell), sold, cancelled. */
    public static final String ORDER_NEW = "0";
    public static final String ORDER_APPROVED = "1";
    public static final String ORDER_SOLD = "2";
    public static final String ORDER_CANCELLED = "3";

    /** One model of a sale: quantity, price and the serials sold. */
    public static class Line {
        public final long stockModelId;
        public final String stockModelCode;
        public final long quantity;
        public final double price;
        public final List<String> serials;
        final String serialTable;
        final Long transOrderDetailId;

        Line(Map<String, Object> model, long quantity, double price, List<String> serials, Long transOrderDetailId) {
            this.stockModelId = number(model.get("stock_model_id"));
            this.stockModelCode = (String) model.get("stock_model_code");
            this.quantity = quantity;
            this.price = price;
            this.serials = serials;
            this.serialTable = (String) model.get("table_name");
            this.transOrderDetailId = transOrderDetailId;
        }
    }

    /** A sale as the back office recorded it. */
    public static class Sale {
        public final String saleTransCode;
        /** CHANNEL, PROGRAMME, RETAIL, DEPOSIT, DEALER or ORDER. */
        public final String kind;
        public final String userName;
        /** The channel or dealer that bought, null for a retail sale. */
        public final String buyerCode;
        final long buyerOwnerType;
        final long buyerOwnerId;
        public String customerName;
        public String idType;
        public String idNo;
        public String company;
        public String orderCode;
        public boolean moreThanX;
        public final List<Line> lines;
        public final double amount;
        public final double discount;
        public final double tax;
        public final double total;
        public final double anyPayConvert;
        public final String unlockCodes;
        public final Date date = new Date();
        public volatile boolean cancelled;

        Sale(String saleTransCode, String kind, String userName, String buyerCode, long buyerOwnerType, long buyerOwnerId,
             List<Line> lines, double[] money, double anyPayConvert, String unlockCodes) {
            this.saleTransCode = saleTransCode;
            this.kind = kind;
            this.userName = userName;
            this.buyerCode = buyerCode;
            this.buyerOwnerType = buyerOwnerType;
            this.buyerOwnerId = buyerOwnerId;
            this.lines = lines;
            this.amount = money[0];
            this.discount = money[1];
            this.tax = money[2];
            this.total = money[3];
            this.anyPayConvert = anyPayConvert;
            this.unlockCodes = unlockCodes;
        }
    }

    /** A BankPlus order of a channel to the staff member who manages it. */
    public static class Order {
        public final String orderCode;
        public final String sellerUserName;
        public final String channelCode;
        /** stock model code to quantity. */
        public final Map<String, Long> lines;
        final Map<String, Long> detailIds = new LinkedHashMap<>();
        public final Date createDate = new Date();
        public volatile String status = ORDER_NEW;
        public volatile String cancelReasonId;

        Order(String orderCode, String sellerUserName, String channelCode, Map<String, Long> lines) {
            this.orderCode = orderCode;
            this.sellerUserName = sellerUserName;
            this.channelCode = channelCode;
            this.lines = lines;
        }
    }

    /** An order of the staff member to the superior shop. */
    public static class StockOrder {
        public final String stockOrderCode;
        public final String userName;
        public final Map<String, Long> lines;
        public final Date createDate = new Date();
        public volatile String status = "Waiting";

        StockOrder(String stockOrderCode, String userName, Map<String, Long> lines) {
            this.stockOrderCode = stockOrderCode;
            this.userName = userName;
            this.lines = lines;
        }
    }

    /** The back office refuses: errorCode and description of the answer. */
    private static class Refusal extends Exception {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }

        Map<String, Object> answer() {
            return BackOffice.result(code, getMessage());
        }
    }

    /** A sale asked for, checked against the store. */
    private static class SaleInput {
        String kind;
        String buyerCode;
        long buyerOwnerType;
        long buyerOwnerId;
        Long channelTypeId;
        final List<Line> lines = new ArrayList<>();
        double anyPayConvert;
    }

    private final BackOffice backOffice;
    private final SecureRandom random = new SecureRandom();
    private long lastId = 100000;
    private final Map<String, Long> shopOfUser = new LinkedHashMap<>();
    private final Map<Long, Long> parentShop = new LinkedHashMap<>();
    private final Map<Long, Long> shopChannelType = new LinkedHashMap<>();
    private final Map<Long, String> channelTypes = new LinkedHashMap<>();
    private final Map<String, Double> anypayBalance = new LinkedHashMap<>();
    private final Map<String, String> cancelReasons = new LinkedHashMap<>();
    private final List<Sale> sales = new CopyOnWriteArrayList<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<StockOrder> stockOrders = new CopyOnWriteArrayList<>();

    Sales(BackOffice backOffice) {
        this.backOffice = backOffice;
        operation("pos2_getListChannelNew", this::getListChannelNew);
        operation("pos2_getListChannelTypeNew", this::getListChannelTypeNew);
        operation("pos2_getListChildShop", this::getListChildShop);
        operation("pos2_calMoneyForSale", this::calMoneyForSale);
        operation("pos2_saleForChannel", (request, user) -> sale(user, request, "CHANNEL"));
        operation("pos2_exportStockCollaborator", (request, user) -> sale(user, request, "DEPOSIT"));
        operation("pos2_saleForDealer", (request, user) -> sale(user, request, "DEALER"));
        operation("pos2_getListBankPlusOrder", this::getListBankPlusOrder);
        operation("pos2_approveBankPlusOrder", this::approveBankPlusOrder);
        operation("pos2_getListBankPlusOrderDetails", this::getListBankPlusOrderDetails);
        operation("pos2_getListCancelBankPlusOrder", this::getListCancelBankPlusOrder);
        operation("pos2_cancelBankPlusOrder", this::cancelBankPlusOrder);
        operation("pos2_createBankPlusSaleTrans", this::createBankPlusSaleTrans);
        operation("pos2_getListSaleTrans", this::getListSaleTrans);
        operation("pos2_cancelSaleTrans", this::cancelSaleTrans);
        operation("pos2_getStockOrder", this::getStockOrder);
    }

    /** Each operation is the signed-in user's, and holds the store while it runs. */
    private void operation(String wscode, BackOffice.UserOperation operation) {
        backOffice.userOperation(wscode, (request, user) -> {
            synchronized (backOffice) {
                return operation.answer(request, user);
            }
        });
    }

    // ---- what a test or the start sets up, and reads back ------------------------------

    /** The user works in the shop shopCode (created when new); its id. */
    public long setShop(BackOffice.User user, String shopCode, String name) {
        synchronized (backOffice) {
            Map<String, Object> shop = row("shop", "shop_code", shopCode);
            long id = shop == null ? addShop(shopCode, name) : number(shop.get("shop_id"));
            shopOfUser.put(user.userName, id);
            return id;
        }
    }

    /** The id of a channel type (created when new). */
    public long addChannelType(String name) {
        synchronized (backOffice) {
            for (Map.Entry<Long, String> type : channelTypes.entrySet()) {
                if (type.getValue().equals(name)) {
                    return type.getKey();
                }
            }
            long id = nextId();
            channelTypes.put(id, name);
            return id;
        }
    }

    /** A channel of the user's shop, managed by the user; its id (a staff_id of table staff). */
    public long addChannel(BackOffice.User user, String code, String name, String channelType) {
        synchronized (backOffice) {
            Map<String, Object> channel = new LinkedHashMap<>();
            long id = nextId();
            channel.put("staff_id", id);
            channel.put("shop_id", shopId(user));
            channel.put("staff_code", code);
            channel.put("name", name);
            channel.put("channel_type_id", addChannelType(channelType));
            channel.put("staff_owner_id", user.staffId);
            channel.put("status", 1L);
            backOffice.rows("staff").add(channel);
            backOffice.changed("staff");
            return id;
        }
    }

    /** The Anypay balance of a channel, which a sale to it may convert into payment. */
    public void setAnypayBalance(String channelCode, double balance) {
        synchronized (backOffice) {
            anypayBalance.put(channelCode, balance);
        }
    }

    public double anypayBalance(String channelCode) {
        synchronized (backOffice) {
            return anypayBalance.getOrDefault(channelCode, 0d);
        }
    }

    /** A dealer: a shop below the user's; its id. */
    public long addDealer(BackOffice.User user, String shopCode, String name, String channelType) {
        synchronized (backOffice) {
            long id = addShop(shopCode, name);
            parentShop.put(id, shopId(user));
            shopChannelType.put(id, addChannelType(channelType));
            return id;
        }
    }

    /** The id of a telecom service (created when new). */
    public long addTelecomService(String name) {
        synchronized (backOffice) {
            Map<String, Object> service = row("telecom_service", "name", name);
            if (service == null) {
                service = new LinkedHashMap<>();
                service.put("telecom_service_id", nextId());
                service.put("name", name);
                service.put("status", 1L);
                backOffice.rows("telecom_service").add(service);
                backOffice.changed("telecom_service");
            }
            return number(service.get("telecom_service_id"));
        }
    }

    /**
     * Gives the user stock of a model with serials (kept in table stock_sim) of service "Mobile";
     * the model is created when new, with this price for sale and deposit.
     */
    public long addStock(BackOffice.User user, String modelCode, String name, double price, String... serials) {
        return addStock(user, "Mobile", serials.length == 0 ? null : "stock_sim", modelCode, name, price,
                serials.length, serials);
    }

    /** Gives the user quantity items of a model without serials of service "Mobile". */
    public long addStock(BackOffice.User user, String modelCode, String name, double price, long quantity) {
        return addStock(user, "Mobile", null, modelCode, name, price, quantity);
    }

    /** Gives the user handsets (table stock_handset) of a model of service "Mobile", by IMEI. */
    public long addHandsets(BackOffice.User user, String modelCode, String name, double price, String... imeis) {
        return addStock(user, "Mobile", "stock_handset", modelCode, name, price, imeis.length, imeis);
    }

    /**
     * Gives the user stock: quantity items of the model (with the serials, kept in serialTable, when
     * it has serials). A new model gets this price for sale and deposit; its id.
     */
    public long addStock(BackOffice.User user, String telecomService, String serialTable, String modelCode, String name,
                         double price, long quantity, String... serials) {
        return addStock(OWNER_STAFF, user.staffId, telecomService, serialTable, modelCode, name, price, quantity, serials);
    }

    /** Gives the owner (shop or staff member) stock, as above; a new model gets no price when price is null. */
    long addStock(long ownerType, long ownerId, String telecomService, String serialTable, String modelCode, String name,
                  Double price, long quantity, String... serials) {
        synchronized (backOffice) {
            if (serialTable != null && !SERIAL_TABLES.contains(serialTable)) {
                throw new IllegalArgumentException("Not a serial table: " + serialTable);
            }
            Map<String, Object> model = row("stock_model", "stock_model_code", modelCode);
            if (model == null) {
                model = new LinkedHashMap<>();
                model.put("stock_model_id", nextId());
                model.put("stock_model_code", modelCode);
                model.put("name", name);
                model.put("telecom_service_id", addTelecomService(telecomService));
                model.put("check_serial", serialTable == null ? 0L : 1L);
                model.put("table_name", serialTable);
                model.put("status", 1L);
                backOffice.rows("stock_model").add(model);
                backOffice.changed("stock_model");
                if (price != null) {
                    setPrice(modelCode, PRICE_SALE, null, price);
                    setPrice(modelCode, PRICE_DEPOSIT, null, price);
                }
            }
            long modelId = number(model.get("stock_model_id"));
            addQuantity(ownerType, ownerId, modelId, quantity);
            String table = (String) model.get("table_name");
            for (String serial : serials) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("serial", serial);
                item.put("stock_model_id", modelId);
                item.put("owner_type", ownerType);
                item.put("owner_id", ownerId);
                item.put("status", 1L);
                backOffice.rows(table).add(item);
            }
            if (serials.length > 0) {
                backOffice.changed(table);
            }
            return modelId;
        }
    }

    /** The price of the model for the price type, for a channel type (null: for every type). */
    public void setPrice(String modelCode, long priceType, String channelType, double price) {
        synchronized (backOffice) {
            long modelId = number(row("stock_model", "stock_model_code", modelCode).get("stock_model_id"));
            Long typeId = channelType == null ? null : addChannelType(channelType);
            Map<String, Object> row = null;
            for (Map<String, Object> p : backOffice.rows("price")) {
                if (number(p.get("stock_model_id")) == modelId && number(p.get("type")) == priceType
                        && (typeId == null ? p.get("channel_type_id") == null : typeId.equals(p.get("channel_type_id")))) {
                    row = p;
                }
            }
            if (row == null) {
                row = new LinkedHashMap<>();
                row.put("price_id", nextId());
                row.put("stock_model_id", modelId);
                row.put("type", priceType);
                row.put("channel_type_id", typeId);
                row.put("status", 1L);
                backOffice.rows("price").add(row);
            }
            row.put("price", price);
            backOffice.changed("price");
        }
    }

    /** A reason offered for cancelling a BankPlus order. */
    public void addCancelReason(String reasonId, String name) {
        synchronized (backOffice) {
            cancelReasons.put(reasonId, name);
        }
    }

    /** A channel managed by seller orders through BankPlus (stock model code to quantity); its code. */
    public String addBankPlusOrder(BackOffice.User seller, String channelCode, Map<String, Long> lines) {
        synchronized (backOffice) {
            if (row("staff", "staff_code", channelCode) == null) {
                throw new IllegalArgumentException("No channel " + channelCode);
            }
            Order order = new Order("BP" + nextId(), seller.userName, channelCode, new LinkedHashMap<>(lines));
            for (String modelCode : lines.keySet()) {
                if (row("stock_model", "stock_model_code", modelCode) == null) {
                    throw new IllegalArgumentException("No stock model " + modelCode);
                }
                order.detailIds.put(modelCode, nextId());
            }
            orders.put(order.orderCode, order);
            return order.orderCode;
        }
    }

    public Order order(String orderCode) {
        synchronized (backOffice) {
            return orders.get(orderCode);
        }
    }

    /** The user ordered from the superior shop (stock model code to quantity); its code. */
    public String addStockOrder(BackOffice.User user, Map<String, Long> lines) {
        synchronized (backOffice) {
            StockOrder order = new StockOrder("SO" + nextId(), user.userName, new LinkedHashMap<>(lines));
            stockOrders.add(order);
            return order.stockOrderCode;
        }
    }

    /** The code of the user's shop (a shop of the user's own is made when none was set). */
    public String shopCode(BackOffice.User user) {
        return (String) shop(user).get("shop_code");
    }

    /** The user's row of table shop (a shop of the user's own is made when none was set). */
    Map<String, Object> shop(BackOffice.User user) {
        synchronized (backOffice) {
            return row("shop", "shop_id", shopId(user));
        }
    }

    /** The shop id of each user put in a shop. */
    Map<String, Long> shopsOfUsers() {
        synchronized (backOffice) {
            return new LinkedHashMap<>(shopOfUser);
        }
    }

    /**
     * The shop takes in quantity items of the model from its superior, with the serials fromSerial to
     * toSerial when given (a new model: service "Mobile", serials in stock_sim, no price).
     */
    void importStock(long shopId, String modelCode, String name, long quantity, String fromSerial, String toSerial) {
        List<String> serials = new ArrayList<>();
        try {
            if (fromSerial != null && !fromSerial.trim().isEmpty()) {
                range(serials, fromSerial.trim(), toSerial.trim(), false);
            }
        } catch (Refusal refusal) {
            throw new IllegalArgumentException(refusal.getMessage());
        }
        addStock(OWNER_SHOP, shopId, "Mobile", serials.isEmpty() ? null : "stock_sim", modelCode, name, null, quantity,
                serials.toArray(new String[0]));
    }

    /** Every sale recorded, first to last. */
    public List<Sale> sales() {
        return new ArrayList<>(sales);
    }

    /** The quantity of the model the user has. */
    public long quantity(BackOffice.User user, String modelCode) {
        return quantity(OWNER_STAFF, user.staffId, modelCode);
    }

    /** The quantity of the model the channel (staff code) or dealer (shop code) has. */
    public long quantity(String buyerCode, String modelCode) {
        synchronized (backOffice) {
            Map<String, Object> channel = row("staff", "staff_code", buyerCode);
            if (channel != null) {
                return quantity(OWNER_STAFF, number(channel.get("staff_id")), modelCode);
            }
            return quantity(OWNER_SHOP, number(row("shop", "shop_code", buyerCode).get("shop_id")), modelCode);
        }
    }

    /** The owner (staff or shop id) of a serial on hand, or null when sold or unknown. */
    public Long serialOwner(String serial) {
        synchronized (backOffice) {
            for (String table : SERIAL_TABLES) {
                for (Map<String, Object> item : backOffice.rows(table)) {
                    if (serial.equals(item.get("serial")) && number(item.get("status")) == 1L) {
                        return number(item.get("owner_id"));
                    }
                }
            }
            return null;
        }
    }

    // ---- operations: channels and dealers ---------------------------------------------------

    private Map<String, Object> getListChannelNew(BackOffice.Request request, BackOffice.User user) {
        Long shopId = askedShop(user, request.getOrDefault("shopCode", ""));
        if (shopId == null) {
            return notYourShop(request);
        }
        String type = request.getOrDefault("channelTypeId", "").trim();
        boolean all = request.getOrDefault("role", "").contains(ROLE_SALE_ALL) && user.functionKeys.contains(ROLE_SALE_ALL);
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> channel : backOffice.rows("staff")) {
            if (channel.get("channel_type_id") == null || number(channel.get("status")) != 1L
                    || !shopId.equals(channel.get("shop_id"))
                    || !type.isEmpty() && !type.equals(String.valueOf(channel.get("channel_type_id")))
                    || !all && number(channel.get("staff_owner_id")) != user.staffId) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("channelId", String.valueOf(channel.get("staff_id")));
            item.put("channelCode", channel.get("staff_code"));
            item.put("channelName", channel.get("name"));
            item.put("channelTypeId", String.valueOf(channel.get("channel_type_id")));
            items.add(item);
        }
        return BackOffice.success("lstChannel", items);
    }

    private Map<String, Object> getListChannelTypeNew(BackOffice.Request request, BackOffice.User user) {
        Long shopId = askedShop(user, request.getOrDefault("shopCode", ""));
        if (shopId == null) {
            return notYourShop(request);
        }
        Set<Long> used = new LinkedHashSet<>();
        for (Map<String, Object> channel : backOffice.rows("staff")) {
            if (channel.get("channel_type_id") != null && shopId.equals(channel.get("shop_id"))) {
                used.add(number(channel.get("channel_type_id")));
            }
        }
        List<Object> items = new ArrayList<>();
        for (Map.Entry<Long, String> type : channelTypes.entrySet()) {
            if (used.contains(type.getKey())) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("channelTypeId", String.valueOf(type.getKey()));
                item.put("name", type.getValue());
                items.add(item);
            }
        }
        return BackOffice.success("lstChannelType", items);
    }

    private Map<String, Object> getListChildShop(BackOffice.Request request, BackOffice.User user) {
        long shopId = shopId(user);
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> shop : backOffice.rows("shop")) {
            long id = number(shop.get("shop_id"));
            if (Long.valueOf(shopId).equals(parentShop.get(id)) && number(shop.get("status")) == 1L) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("shopId", String.valueOf(id));
                item.put("shopCode", shop.get("shop_code"));
                item.put("name", shop.get("name"));
                item.put("channelTypeId", String.valueOf(shopChannelType.get(id)));
                items.add(item);
            }
        }
        return BackOffice.success("lstShop", items);
    }

    // ---- operations: the sale --------------------------------------------------------------

    private Map<String, Object> calMoneyForSale(BackOffice.Request request, BackOffice.User user) {
        SaleInput input;
        try {
            String code = request.getOrDefault("channelCode", "");
            // the dealer sale counts with the dealer's shop code
            String kind = !code.isEmpty() && row("staff", "staff_code", code) == null
                    && row("shop", "shop_code", code) != null ? "DEALER" : "CHANNEL";
            input = parse(request, user, kind, false);
        } catch (Refusal refusal) {
            // the amounts that cannot be counted are said in errorMsg
            return "1".equals(refusal.code) ? BackOffice.success("errorMsg", refusal.getMessage()) : refusal.answer();
        }
        double[] money = money(input);
        Map<String, Object> price = new LinkedHashMap<>();
        price.put("amountNotTax", amount(money[3] - money[2]));
        price.put("discountAmount", amount(money[1]));
        price.put("tax", amount(money[2]));
        price.put("amountTax", amount(money[3]));
        price.put("anypayBalanceChange", amount(input.buyerCode == null ? 0d
                : anypayBalance.getOrDefault(input.buyerCode, 0d)));
        return BackOffice.success("price", price);
    }

    /**
     * The SMS service 1001 for a sale sent offline: "0BD" (a sale) or "BDC" (a deposit), then the
     * request's XML without a token; the phone that sent it is the user's. Runs the sale as the
     * online operation does and hands back the reply SMS: token;service;saleTransCode;status;message,
     * status 0 done (the token a new session's).
     */
    public String sms(BackOffice.User user, String text) throws Exception {
        String service = text.substring(0, text.indexOf(' '));
        BackOffice.Request request = BackOffice.Request.of(text.substring(text.indexOf(' ') + 1));
        synchronized (backOffice) {
            Map<String, Object> answer = sale(user, request, "BDC".equals(service) ? "DEPOSIT" : "CHANNEL");
            String code = "0".equals(answer.get("errorCode")) ? sales.get(sales.size() - 1).saleTransCode : "";
            return backOffice.newToken(user) + ";" + service + ";" + code + ";" + answer.get("errorCode") + ";"
                    + answer.get("description");
        }
    }

    private Map<String, Object> sale(BackOffice.User user, BackOffice.Request request, String kind) {
        SaleInput input;
        try {
            input = parse(request, user, kind, true);
        } catch (Refusal refusal) {
            return refusal.answer();
        }
        double[] money = money(input);
        if (input.anyPayConvert > money[3] + 0.005) {
            return BackOffice.result("1", "The Anypay amount is higher than the total to pay");
        }
        Sale sale = record(user, input, money);
        sale.customerName = request.get("custName");
        sale.idType = request.get("idType");
        sale.idNo = request.get("idNo");
        sale.company = request.get("cusCompany");
        sale.moreThanX = Boolean.parseBoolean(request.getOrDefault("moreThanX", "false"));
        return BackOffice.result("0", sale.unlockCodes);
    }

    /** Moves the stock of the sale from the user to the buyer and records it. */
    private Sale record(BackOffice.User user, SaleInput input, double[] money) {
        StringBuilder unlockCodes = new StringBuilder();
        for (Line line : input.lines) {
            move(line, OWNER_STAFF, user.staffId, input.buyerOwnerType, input.buyerOwnerId);
            if ("stock_handset".equals(line.serialTable)) {
                for (String imei : line.serials) {
                    if (unlockCodes.length() > 0) {
                        unlockCodes.append('|');
                    }
                    unlockCodes.append(imei).append(": ").append(String.format("%08d", random.nextInt(100000000)));
                }
            }
        }
        if (input.anyPayConvert > 0) {
            anypayBalance.put(input.buyerCode, anypayBalance.getOrDefault(input.buyerCode, 0d) - input.anyPayConvert);
        }
        Sale sale = new Sale("ST" + nextId(), input.kind, user.userName, input.buyerCode, input.buyerOwnerType,
                input.buyerOwnerId, input.lines, money, input.anyPayConvert, unlockCodes.toString());
        sales.add(sale);
        backOffice.receipts.addSale(user, sale.saleTransCode, sale.total);
        return sale;
    }

    /**
     * Checks a sale against the store: the buyer (a channel of the user's shop, that the user
     * manages unless the user may sell to every channel or the sale is by programme; a dealer below
     * the user's shop; or, for a retail sale, the customer's name and document), and for each model
     * the quantity the user has, a price, and the serials (each the user's, one per item).
     * Refusal code "1" for what makes the sale impossible, "2" for a locked user.
     */
    private SaleInput parse(BackOffice.Request request, BackOffice.User user, String kind, boolean checkSerials)
            throws Refusal {
        if (user.locked) {
            throw new Refusal("2", "Your user is locked");
        }
        SaleInput input = new SaleInput();
        input.kind = kind;
        String code = request.getOrDefault("channelCode", "").trim();
        long shopId = shopId(user);
        if ("DEALER".equals(kind)) {
            Map<String, Object> dealer = code.isEmpty() ? null : row("shop", "shop_code", code);
            if (dealer == null || !Long.valueOf(shopId).equals(parentShop.get(number(dealer.get("shop_id"))))) {
                throw new Refusal("1", "The dealer " + code + " is not a shop below yours");
            }
            input.buyerCode = code;
            input.buyerOwnerType = OWNER_SHOP;
            input.buyerOwnerId = number(dealer.get("shop_id"));
            input.channelTypeId = shopChannelType.get(input.buyerOwnerId);
        } else if (!code.isEmpty()) {
            Map<String, Object> channel = row("staff", "staff_code", code);
            if (channel == null || channel.get("channel_type_id") == null || number(channel.get("status")) != 1L
                    || number(channel.get("shop_id")) != shopId) {
                throw new Refusal("1", "The channel " + code + " is not a channel of your shop");
            }
            boolean checkOwner = !"false".equalsIgnoreCase(request.getOrDefault("isCheckOwner", "true"));
            boolean saleForAll = "true".equalsIgnoreCase(request.get("saleForAll")) && user.functionKeys.contains(ROLE_SALE_ALL);
            if (checkOwner && !saleForAll && number(channel.get("staff_owner_id")) != user.staffId) {
                throw new Refusal("1", "You do not manage the channel " + code);
            }
            if ("CHANNEL".equals(kind) && !checkOwner) {
                input.kind = "PROGRAMME";
            }
            input.buyerCode = code;
            input.buyerOwnerType = OWNER_STAFF;
            input.buyerOwnerId = number(channel.get("staff_id"));
            input.channelTypeId = number(channel.get("channel_type_id"));
        } else if ("DEPOSIT".equals(kind) || !checkSerials) {
            throw new Refusal("1", "Choose the channel");
        } else {
            input.kind = "RETAIL";
            String name = request.getOrDefault("custName", "").trim();
            String idType = request.getOrDefault("idType", "");
            String idNo = request.getOrDefault("idNo", "").trim();
            if (name.isEmpty()) {
                throw new Refusal("1", "The customer's name is missing");
            }
            if (!("1".equals(idType) && idNo.matches("\\d{8}") || "2".equals(idType) && idNo.matches("\\d{11}"))) {
                throw new Refusal("1", "A boleta needs a DNI of 8 digits, a factura a RUC of 11");
            }
        }
        long priceType = "1".equals(request.get("sellerType")) ? PRICE_DEPOSIT : PRICE_SALE;
        List<BackOffice.Request> items = request.list("lstStockModel");
        if (items.isEmpty()) {
            throw new Refusal("1", "Choose at least one item to sell");
        }
        Set<Long> seen = new LinkedHashSet<>();
        for (BackOffice.Request item : items) {
            Map<String, Object> model = row("stock_model", "stock_model_id", parseLong(item.get("stockModelId")));
            if (model == null || number(model.get("status")) != 1L || !seen.add(number(model.get("stock_model_id")))) {
                throw new Refusal("1", "Unknown stock model " + item.get("stockModelId"));
            }
            Long quantity = parseLong(item.get("amountTotal"));
            if (quantity == null || quantity <= 0) {
                throw new Refusal("1", "Wrong quantity of " + model.get("stock_model_code"));
            }
            List<String> serials = new ArrayList<>();
            if (checkSerials && number(model.get("check_serial")) == 1L) {
                serials = serials(item.list("lstSerial"), "stock_handset".equals(model.get("table_name")));
            }
            input.lines.add(line(user, model, quantity, priceType, input.channelTypeId, serials, checkSerials, null));
        }
        String anyPay = request.getOrDefault("anyPayConvert", "0").trim();
        try {
            input.anyPayConvert = anyPay.isEmpty() ? 0d : Double.parseDouble(anyPay);
        } catch (NumberFormatException e) {
            throw new Refusal("1", "Wrong Anypay amount");
        }
        if (input.anyPayConvert < 0 || input.anyPayConvert > 0
                && (input.buyerCode == null || input.anyPayConvert > anypayBalance.getOrDefault(input.buyerCode, 0d) + 0.005)) {
            throw new Refusal("1", "The Anypay amount is higher than the channel's balance");
        }
        return input;
    }

    /** A line of a sale, checked: the user has the quantity and, for a model with serials, each serial. */
    private Line line(BackOffice.User user, Map<String, Object> model, long quantity, long priceType, Long channelTypeId,
                      List<String> serials, boolean checkSerials, Long transOrderDetailId) throws Refusal {
        long modelId = number(model.get("stock_model_id"));
        String modelCode = (String) model.get("stock_model_code");
        if (quantity(OWNER_STAFF, user.staffId, modelCode) < quantity) {
            throw new Refusal("1", "You do not have " + quantity + " of " + modelCode);
        }
        Double price = price(modelId, priceType, channelTypeId);
        if (price == null) {
            throw new Refusal("1", "There is no price for " + modelCode);
        }
        if (checkSerials && number(model.get("check_serial")) == 1L) {
            if (serials.size() != quantity || new LinkedHashSet<>(serials).size() != serials.size()) {
                throw new Refusal("1", "Give one serial for each item of " + modelCode);
            }
            for (String serial : serials) {
                Map<String, Object> item = serialRow((String) model.get("table_name"), modelId, serial);
                if (item == null || number(item.get("owner_type")) != OWNER_STAFF
                        || number(item.get("owner_id")) != user.staffId || number(item.get("status")) != 1L) {
                    throw new Refusal("1", "The serial " + serial + " of " + modelCode + " is not in your stock");
                }
            }
        }
        return new Line(model, quantity, price, serials, transOrderDetailId);
    }

    /** amount (tax included), discount, the tax in the total, total to pay (before Anypay). */
    private static double[] money(SaleInput input) {
        double amount = 0;
        double discount = 0;
        for (Line line : input.lines) {
            double lineAmount = line.price * line.quantity;
            amount += lineAmount;
            if (!"RETAIL".equals(input.kind) && line.quantity >= DISCOUNT_FROM_QUANTITY) {
                discount += lineAmount * DISCOUNT_RATE;
            }
        }
        amount = round(amount);
        discount = round(discount);
        double total = round(amount - discount);
        double tax = round(total - total / (1 + TAX_RATE));
        return new double[]{amount, discount, tax, total};
    }

    // ---- operations: BankPlus orders ---------------------------------------------------------

    private Map<String, Object> getListBankPlusOrder(BackOffice.Request request, BackOffice.User user)
            throws BackOffice.GatewayError {
        String status = BackOffice.required(request, "status");
        List<Object> items = new ArrayList<>();
        for (Order order : orders.values()) {
            if (order.sellerUserName.equals(user.userName) && order.status.equals(status)) {
                double amount = 0;
                for (Map.Entry<String, Long> line : order.lines.entrySet()) {
                    amount += price(order, row("stock_model", "stock_model_code", line.getKey())) * line.getValue();
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("orderID", order.orderCode);
                item.put("staffCode", order.channelCode);
                item.put("staffName", row("staff", "staff_code", order.channelCode).get("name"));
                item.put("createDate", date(order.createDate));
                item.put("amount", amount(amount));
                item.put("status", order.status);
                items.add(item);
            }
        }
        return BackOffice.success("lstOrder", items);
    }

    private Map<String, Object> approveBankPlusOrder(BackOffice.Request request, BackOffice.User user)
            throws BackOffice.GatewayError {
        Order order = orderOf(user, request, ORDER_NEW);
        if (order == null) {
            return BackOffice.result("1", "The order is not waiting for approval");
        }
        order.status = ORDER_APPROVED;
        return BackOffice.result("0", "The order was approved");
    }

    private Map<String, Object> getListBankPlusOrderDetails(BackOffice.Request request, BackOffice.User user)
            throws BackOffice.GatewayError {
        Order order = orderOf(user, request, ORDER_APPROVED);
        if (order == null) {
            return notApprovedForSale();
        }
        List<Object> items = new ArrayList<>();
        for (Map.Entry<String, Long> line : order.lines.entrySet()) {
            Map<String, Object> model = row("stock_model", "stock_model_code", line.getKey());
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("stockModelId", String.valueOf(model.get("stock_model_id")));
            item.put("stockModelCode", model.get("stock_model_code"));
            item.put("stockModelName", model.get("name"));
            item.put("quantity", String.valueOf(line.getValue()));
            item.put("price", amount(price(order, model)));
            item.put("transOrderDetailId", String.valueOf(order.detailIds.get(line.getKey())));
            item.put("checkSerial", String.valueOf(model.get("check_serial")));
            items.add(item);
        }
        return BackOffice.success("lstStockModel", items);
    }

    private Map<String, Object> getListCancelBankPlusOrder(BackOffice.Request request, BackOffice.User user) {
        List<Object> items = new ArrayList<>();
        for (Map.Entry<String, String> reason : cancelReasons.entrySet()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("reasonId", reason.getKey());
            item.put("reasonName", reason.getValue());
            items.add(item);
        }
        return BackOffice.success("lstReason", items);
    }

    private Map<String, Object> cancelBankPlusOrder(BackOffice.Request request, BackOffice.User user)
            throws BackOffice.GatewayError {
        Order order = orderOf(user, request, ORDER_NEW, ORDER_APPROVED);
        if (order == null) {
            return BackOffice.result("1", "The order cannot be cancelled");
        }
        String reasonId = request.getOrDefault("reasonID", "");
        if (!cancelReasons.containsKey(reasonId)) {
            return BackOffice.result("1", "Choose the reason of the cancellation");
        }
        order.status = ORDER_CANCELLED;
        order.cancelReasonId = reasonId;
        return BackOffice.result("0", "The order was cancelled");
    }

    private Map<String, Object> createBankPlusSaleTrans(BackOffice.Request request, BackOffice.User user)
            throws BackOffice.GatewayError {
        if (user.locked) {
            return BackOffice.result("2", "Your user is locked");
        }
        Order order = orderOf(user, request, ORDER_APPROVED);
        if (order == null) {
            return notApprovedForSale();
        }
        Map<String, Object> channel = row("staff", "staff_code", order.channelCode);
        SaleInput input = new SaleInput();
        input.kind = "ORDER";
        input.buyerCode = order.channelCode;
        input.buyerOwnerType = OWNER_STAFF;
        input.buyerOwnerId = number(channel.get("staff_id"));
        input.channelTypeId = number(channel.get("channel_type_id"));
        List<BackOffice.Request> items = request.list("lstStockModel");
        try {
            for (Map.Entry<String, Long> wanted : order.lines.entrySet()) {
                Long detailId = order.detailIds.get(wanted.getKey());
                BackOffice.Request item = null;
                for (BackOffice.Request candidate : items) {
                    if (String.valueOf(detailId).equals(candidate.get("transOrderId"))) {
                        item = candidate;
                    }
                }
                if (item == null) {
                    throw new Refusal("1", "The line of " + wanted.getKey() + " is missing");
                }
                Map<String, Object> model = row("stock_model", "stock_model_code", wanted.getKey());
                List<String> serials = number(model.get("check_serial")) == 1L
                        ? serials(item.list("listSerialPair"), "stock_handset".equals(model.get("table_name")))
                        : new ArrayList<String>();
                input.lines.add(line(user, model, wanted.getValue(), PRICE_SALE, input.channelTypeId, serials, true, detailId));
            }
        } catch (Refusal refusal) {
            return refusal.answer();
        }
        Sale sale = record(user, input, money(input));
        sale.orderCode = order.orderCode;
        order.status = ORDER_SOLD;
        return BackOffice.result("0", sale.unlockCodes);
    }

    // ---- operations: cancelling a sale, the order to the superior ------------------------

    private Map<String, Object> getListSaleTrans(BackOffice.Request request, BackOffice.User user) {
        List<Object> items = new ArrayList<>();
        for (Sale sale : sales) {
            if (sale.userName.equals(user.userName) && !sale.cancelled) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("saleTransCode", sale.saleTransCode);
                item.put("buyer", sale.buyerCode != null ? sale.buyerCode : sale.customerName);
                item.put("amount", amount(sale.total));
                item.put("createDate", date(sale.date));
                item.put("kind", sale.kind);
                items.add(item);
            }
        }
        return BackOffice.success("lstSaleTrans", items);
    }

    /** The stock goes back from the buyer to the user, if the buyer still has it all. */
    private Map<String, Object> cancelSaleTrans(BackOffice.Request request, BackOffice.User user)
            throws BackOffice.GatewayError {
        String code = BackOffice.required(request, "saleTransCode");
        Sale sale = null;
        for (Sale s : sales) {
            if (s.saleTransCode.equals(code) && s.userName.equals(user.userName) && !s.cancelled) {
                sale = s;
            }
        }
        if (sale == null) {
            return BackOffice.result("1", "The sale does not exist or was cancelled");
        }
        boolean retail = "RETAIL".equals(sale.kind);
        for (Line line : sale.lines) {
            if (!retail && quantity(sale.buyerOwnerType, sale.buyerOwnerId, line.stockModelCode) < line.quantity) {
                return BackOffice.result("1", "The buyer no longer has the stock of " + line.stockModelCode);
            }
            for (String serial : line.serials) {
                Map<String, Object> item = serialRow(line.serialTable, line.stockModelId, serial);
                boolean held = retail ? number(item.get("status")) == 0L
                        : number(item.get("status")) == 1L && number(item.get("owner_id")) == sale.buyerOwnerId
                        && number(item.get("owner_type")) == sale.buyerOwnerType;
                if (!held) {
                    return BackOffice.result("1", "The serial " + serial + " was sold on");
                }
            }
        }
        for (Line line : sale.lines) {
            if (retail) {
                addQuantity(OWNER_STAFF, user.staffId, line.stockModelId, line.quantity);
                for (String serial : line.serials) {
                    serialRow(line.serialTable, line.stockModelId, serial).put("status", 1L);
                }
                if (!line.serials.isEmpty()) {
                    backOffice.changed(line.serialTable);
                }
            } else {
                move(line, sale.buyerOwnerType, sale.buyerOwnerId, OWNER_STAFF, user.staffId);
            }
        }
        if (sale.anyPayConvert > 0) {
            anypayBalance.put(sale.buyerCode, anypayBalance.getOrDefault(sale.buyerCode, 0d) + sale.anyPayConvert);
        }
        if (sale.orderCode != null) {
            orders.get(sale.orderCode).status = ORDER_APPROVED;
        }
        sale.cancelled = true;
        return BackOffice.result("0", "The sale was cancelled");
    }

    private Map<String, Object> getStockOrder(BackOffice.Request request, BackOffice.User user) {
        StockOrder last = null;
        for (StockOrder order : stockOrders) {
            if (order.userName.equals(user.userName)) {
                last = order;
            }
        }
        Map<String, Object> answer = BackOffice.result("0", "Success");
        if (last == null) {
            return answer;
        }
        answer.put("stockOrderCode", last.stockOrderCode);
        answer.put("createDate", date(last.createDate));
        answer.put("status", last.status);
        List<Object> details = new ArrayList<>();
        for (Map.Entry<String, Long> line : last.lines.entrySet()) {
            Map<String, Object> model = row("stock_model", "stock_model_code", line.getKey());
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("stockModelCode", line.getKey());
            detail.put("stockModelName", model == null ? line.getKey() : model.get("name"));
            detail.put("quantity", String.valueOf(line.getValue()));
            details.add(detail);
        }
        answer.put("lstDetail", details);
        return answer;
    }

    // ---- the store ------------------------------------------------------------------------

    private long nextId() {
        return ++lastId;
    }

    /** A new shop (a row of table shop); its id. */
    private long addShop(String shopCode, String name) {
        Map<String, Object> shop = new LinkedHashMap<>();
        long id = nextId();
        shop.put("shop_id", id);
        shop.put("shop_code", shopCode);
        shop.put("name", name);
        shop.put("status", 1L);
        backOffice.rows("shop").add(shop);
        backOffice.changed("shop");
        return id;
    }

    /** The user's shop; a shop of the user's own is made when none was set. */
    private long shopId(BackOffice.User user) {
        Long id = shopOfUser.get(user.userName);
        return id != null ? id : setShop(user, user.staffCode + "_SHOP", user.staffCode + " shop");
    }

    /** The shop asked for ("" the user's own), when it is the user's. */
    private Long askedShop(BackOffice.User user, String shopCode) {
        long shopId = shopId(user);
        if (shopCode.trim().isEmpty()) {
            return shopId;
        }
        Map<String, Object> shop = row("shop", "shop_code", shopCode.trim());
        return shop != null && number(shop.get("shop_id")) == shopId ? shopId : null;
    }

    private static Map<String, Object> notYourShop(BackOffice.Request request) {
        return BackOffice.result("1", "You do not work in shop " + request.get("shopCode"));
    }

    /** The user's order of the request's orderID, when it is in one of the states; else null. */
    private Order orderOf(BackOffice.User user, BackOffice.Request request, String... states)
            throws BackOffice.GatewayError {
        Order order = orders.get(BackOffice.required(request, "orderID"));
        return order != null && order.sellerUserName.equals(user.userName)
                && Arrays.asList(states).contains(order.status) ? order : null;
    }

    private static Map<String, Object> notApprovedForSale() {
        return BackOffice.result("1", "The order is not approved for sale");
    }

    /** The sale price of the model for the type of the order's channel; 0 when it has none. */
    private double price(Order order, Map<String, Object> model) {
        Map<String, Object> channel = row("staff", "staff_code", order.channelCode);
        Double price = price(number(model.get("stock_model_id")), PRICE_SALE, number(channel.get("channel_type_id")));
        return price == null ? 0 : price;
    }

    private Map<String, Object> row(String table, String column, Object value) {
        if (value == null) {
            return null;
        }
        for (Map<String, Object> row : backOffice.rows(table)) {
            if (String.valueOf(value).equals(String.valueOf(row.get(column)))) {
                return row;
            }
        }
        return null;
    }

    private Map<String, Object> serialRow(String table, long modelId, String serial) {
        if (!SERIAL_TABLES.contains(table)) {
            return null;
        }
        for (Map<String, Object> item : backOffice.rows(table)) {
            if (serial.equals(item.get("serial")) && number(item.get("stock_model_id")) == modelId) {
                return item;
            }
        }
        return null;
    }

    Double price(long modelId, long priceType, Long channelTypeId) {
        Double general = null;
        for (Map<String, Object> p : backOffice.rows("price")) {
            if (number(p.get("stock_model_id")) != modelId || number(p.get("type")) != priceType
                    || number(p.get("status")) != 1L) {
                continue;
            }
            if (p.get("channel_type_id") == null) {
                general = ((Number) p.get("price")).doubleValue();
            } else if (channelTypeId != null && number(p.get("channel_type_id")) == channelTypeId) {
                return ((Number) p.get("price")).doubleValue();
            }
        }
        return general;
    }

    private long quantity(long ownerType, long ownerId, String modelCode) {
        synchronized (backOffice) {
            Map<String, Object> model = row("stock_model", "stock_model_code", modelCode);
            if (model == null) {
                return 0;
            }
            Map<String, Object> total = total(ownerType, ownerId, number(model.get("stock_model_id")));
            return total == null ? 0 : number(total.get("quantity_issue"));
        }
    }

    private Map<String, Object> total(long ownerType, long ownerId, long modelId) {
        for (Map<String, Object> total : backOffice.rows("stock_total")) {
            if (number(total.get("owner_type")) == ownerType && number(total.get("owner_id")) == ownerId
                    && number(total.get("stock_model_id")) == modelId) {
                return total;
            }
        }
        return null;
    }

    /** Adds (or, negative, takes) items of the model to the owner's stock_total. */
    private void addQuantity(long ownerType, long ownerId, long modelId, long quantity) {
        Map<String, Object> total = total(ownerType, ownerId, modelId);
        if (total == null) {
            total = new LinkedHashMap<>();
            total.put("owner_type", ownerType);
            total.put("owner_id", ownerId);
            total.put("stock_model_id", modelId);
            total.put("quantity", 0L);
            total.put("quantity_issue", 0L);
            total.put("status", 1L);
            backOffice.rows("stock_total").add(total);
        }
        total.put("quantity", number(total.get("quantity")) + quantity);
        total.put("quantity_issue", number(total.get("quantity_issue")) + quantity);
        backOffice.changed("stock_total");
    }

    /** Moves the line's items from one owner to another; to no one (owner 0, retail) they are sold. */
    private void move(Line line, long fromType, long fromId, long toType, long toId) {
        addQuantity(fromType, fromId, line.stockModelId, -line.quantity);
        boolean sold = toId == 0L;
        if (!sold) {
            addQuantity(toType, toId, line.stockModelId, line.quantity);
        }
        for (String serial : line.serials) {
            Map<String, Object> item = serialRow(line.serialTable, line.stockModelId, serial);
            if (sold) {
                item.put("status", 0L);
            } else {
                item.put("owner_type", toType);
                item.put("owner_id", toId);
            }
        }
        if (!line.serials.isEmpty()) {
            backOffice.changed(line.serialTable);
        }
    }

    /** The serials of the ranges sent (fromSerial, toSerial): numbers in between, same length. */
    private static List<String> serials(List<BackOffice.Request> ranges, boolean handset) throws Refusal {
        List<String> serials = new ArrayList<>();
        for (BackOffice.Request range : ranges) {
            String from = range.getOrDefault("fromSerial", "").trim();
            String to = range.getOrDefault("toSerial", "").trim();
            if (from.isEmpty() || to.isEmpty()) {
                throw new Refusal("1", "A serial range is incomplete");
            }
            range(serials, from, to, handset);
        }
        return serials;
    }

    /** Adds the serials from to to: numbers in between, same length (one serial when they are equal). */
    private static void range(List<String> serials, String from, String to, boolean handset) throws Refusal {
        if (from.equals(to)) {
            serials.add(from);
            return;
        }
        if (handset || !from.matches("\\d+") || !to.matches("\\d+") || from.length() != to.length()) {
            throw new Refusal("1", "Wrong serial range " + from + " - " + to);
        }
        BigInteger first = new BigInteger(from);
        BigInteger last = new BigInteger(to);
        if (last.compareTo(first) < 0 || last.subtract(first).compareTo(BigInteger.valueOf(10000)) > 0) {
            throw new Refusal("1", "Wrong serial range " + from + " - " + to);
        }
        for (BigInteger n = first; n.compareTo(last) <= 0; n = n.add(BigInteger.ONE)) {
            String serial = n.toString();
            while (serial.length() < from.length()) {
                serial = "0" + serial;
            }
            serials.add(serial);
        }
    }

    static long number(Object value) {
        return value == null ? 0L : ((Number) value).longValue();
    }

    private static Long parseLong(String text) {
        try {
            return text == null ? null : Long.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100d;
    }

    private static String amount(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static String date(Date date) {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(date);
    }
}

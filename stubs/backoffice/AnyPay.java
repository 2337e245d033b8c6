// Part of the back office stand-in (see BackOffice): Anypay, the operator's e-money. It answers the
// staff member's Anypay transactions that may still be cancelled (pos2_getAnypayTransactions: the
// latest one, or the one of a code, made since the bound date), the detail of a transaction with
// what its cancellation keeps and gives back (pos2_getAnypayTransactionDetail), its cancellation
// (pos2_cancelAnypayTransaction), the order of Anypay e-money (pos2_confirmOrderAnyPay) and the
// deletion of an order waiting for payment (pos2_cancelAnyPayOrder). The orders are the ones
// Foreigners keeps and lists (pos2_listAnyPayForUser): 0 cancelled, 1 waiting for payment, 2 paid.
// Only a staff member with the function key m.cancel.anypay reads and cancels transactions.
// A transaction moves its amount from the source's Anypay balance to the target's; cancelling it
// takes the amount back from the target (refused when the target's balance no longer has it) and
// gives the source the amount less the cancellation fee. What a test sets up: transactions,
// balances, the fee, how many days back a transaction may be cancelled, the discount of an order;
// the bank's payment of an order.
package backoffice;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AnyPay {
    public static final String CREATED = "3";
    public static final String CANCELLED = "5";
    /** The function key of the staff members who may cancel Anypay transactions. */
    public static final String CANCEL_KEY = "m.cancel.anypay";
    public static final int ORDER_CANCELLED = 0;
    public static final int ORDER_WAITING = 1;
    public static final int ORDER_PAID = 2;

    /** An Anypay transaction a staff member made: amount from source to target. */
    public static class Transaction {
        public final String transCode;
        public final String userName;
        public final String transType;
        public final String sourceMsisdn;
        public final String targetMsisdn;
        public final double amount;
        public final Date createDate;
        public volatile String status = CREATED;
        public volatile Date cancelledDate;
        public volatile double fee;
        public volatile double refund;

        Transaction(String transCode, String userName, String transType, String sourceMsisdn, String targetMsisdn,
                    double amount, Date createDate) {
            this.transCode = transCode;
            this.userName = userName;
            this.transType = transType;
            this.sourceMsisdn = sourceMsisdn;
            this.targetMsisdn = targetMsisdn;
            this.amount = amount;
            this.createDate = createDate;
        }
    }

    private final BackOffice backOffice;
    private final List<Transaction> transactions = new CopyOnWriteArrayList<>();
    private final Map<String, Double> balances = new ConcurrentHashMap<>();
    private volatile double cancelFeePercent;
    private volatile int cancelDays = 1;
    private volatile double orderDiscountPercent;
    private long lastId;

    AnyPay(BackOffice backOffice) {
        this.backOffice = backOffice;
        backOffice.userOperation("pos2_getAnypayTransactions", this::getAnypayTransactions);
        backOffice.userOperation("pos2_getAnypayTransactionDetail", this::getAnypayTransactionDetail);
        backOffice.userOperation("pos2_cancelAnypayTransaction", this::cancelAnypayTransaction);
        backOffice.userOperation("pos2_confirmOrderAnyPay", this::confirmOrderAnyPay);
        backOffice.userOperation("pos2_cancelAnyPayOrder", this::cancelAnyPayOrder);
    }

    // ---- what a test or the start sets up, and reads back ------------------------------

    /** The user made a transaction of the type (its name) from source to target; its code. */
    public String addTransaction(BackOffice.User user, String transType, String sourceMsisdn, String targetMsisdn,
                                 double amount) {
        return addTransaction(user, transType, sourceMsisdn, targetMsisdn, amount, new Date());
    }

    /** As addTransaction, made at that date (one before the bound date may no longer be cancelled). */
    public synchronized String addTransaction(BackOffice.User user, String transType, String sourceMsisdn,
                                              String targetMsisdn, double amount, Date createDate) {
        Transaction transaction = new Transaction("AT" + (100000 + ++lastId), user.userName, transType, sourceMsisdn,
                targetMsisdn, amount, createDate);
        balances.merge(sourceMsisdn, -amount, Double::sum);
        balances.merge(targetMsisdn, amount, Double::sum);
        transactions.add(transaction);
        return transaction.transCode;
    }

    public Transaction transaction(String transCode) {
        for (Transaction transaction : transactions) {
            if (transaction.transCode.equals(transCode)) {
                return transaction;
            }
        }
        return null;
    }

    /** The Anypay balance of a number. */
    public synchronized void setBalance(String msisdn, double balance) {
        balances.put(msisdn, balance);
    }

    public double balance(String msisdn) {
        return balances.getOrDefault(msisdn, 0d);
    }

    /** The part (percent) of the amount a cancellation keeps. */
    public void setCancelFee(double percent) {
        cancelFeePercent = percent;
    }

    /** How many days before today a transaction may still be cancelled (from that day's start). */
    public void setCancelDays(int days) {
        cancelDays = days;
    }

    /** The discount (percent) of an order of Anypay e-money. */
    public void setOrderDiscount(double percent) {
        orderDiscountPercent = percent;
    }

    /** The bank received the payment of an order waiting for it. */
    public void payOrder(long orderId) {
        synchronized (backOffice.foreigners) {
            Foreigners.AnyPayOrder order = backOffice.foreigners.anyPayOrder(orderId);
            if (order == null || order.status != ORDER_WAITING) {
                throw new IllegalStateException("No order " + orderId + " waits for payment");
            }
            order.status = ORDER_PAID;
        }
    }

    /** An order of Anypay e-money (Foreigners keeps them), or null. */
    public Foreigners.AnyPayOrder order(long orderId) {
        return backOffice.foreigners.anyPayOrder(orderId);
    }

    // ---- operations: transactions ----------------------------------------------------------

    private Map<String, Object> getAnypayTransactions(BackOffice.Request request, BackOffice.User user) {
        if (!user.functionKeys.contains(CANCEL_KEY)) {
            return BackOffice.result("1", "You may not cancel Anypay transactions");
        }
        String transCode = code(request.get("transCode"));
        Date bound = boundDate();
        Transaction found = null;
        for (Transaction transaction : transactions) {
            if (!transaction.userName.equals(user.userName) || transaction.createDate.before(bound)) {
                continue;
            }
            if (transCode.isEmpty() ? CREATED.equals(transaction.status) : transaction.transCode.equals(transCode)) {
                found = transaction;
            }
        }
        if (found == null && !transCode.isEmpty()) {
            return BackOffice.result("1", "No transaction " + transCode + " of yours made since " + dateTime(bound)
                    + " may be cancelled");
        }
        Map<String, Object> answer = BackOffice.result("0", "Success");
        answer.put("boundDate", dateTime(bound));
        if (found != null) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("amount", money(found.amount));
            item.put("createDate", dateTime(found.createDate));
            item.put("status", found.status);
            item.put("statusName", CREATED.equals(found.status) ? "Created" : "Cancelled");
            item.put("transCode", found.transCode);
            item.put("transTypeName", found.transType);
            answer.put("anypayTransList", item);
        }
        return answer;
    }

    private Map<String, Object> getAnypayTransactionDetail(BackOffice.Request request, BackOffice.User user) {
        if (!user.functionKeys.contains(CANCEL_KEY)) {
            return BackOffice.result("1", "You may not cancel Anypay transactions");
        }
        String transCode = code(request.get("transCode"));
        Transaction transaction = transaction(transCode);
        if (transCode.isEmpty() || transaction == null || !transaction.userName.equals(user.userName)) {
            return BackOffice.result("1", "The transaction " + transCode + " is not one of yours");
        }
        synchronized (this) {
            boolean cancelled = CANCELLED.equals(transaction.status);
            double fee = cancelled ? transaction.fee : fee(transaction.amount);
            double refund = cancelled ? transaction.refund : transaction.amount - fee;
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("transType", transaction.transType);
            detail.put("sourceMsisdn", transaction.sourceMsisdn);
            detail.put("targetMsisdn", transaction.targetMsisdn);
            detail.put("amountDisplay", money(transaction.amount));
            detail.put("targetBalanceDisplay", money(balance(transaction.targetMsisdn)));
            detail.put("feePercentage", number(cancelled && transaction.amount > 0 ? 100 * fee / transaction.amount
                    : cancelFeePercent));
            detail.put("feeDisplay", money(fee));
            detail.put("refundDisplay", money(refund));
            detail.put("status", transaction.status);
            detail.put("cancelledDateTime", cancelled ? dateTime(transaction.cancelledDate) : "");
            return BackOffice.success("transAnypayDetail", detail);
        }
    }

    private Map<String, Object> cancelAnypayTransaction(BackOffice.Request request, BackOffice.User user) {
        if (!user.functionKeys.contains(CANCEL_KEY)) {
            return BackOffice.result("1", "You may not cancel Anypay transactions");
        }
        String transCode = code(request.get("transCode"));
        synchronized (this) {
            Transaction transaction = transaction(transCode);
            if (transCode.isEmpty() || transaction == null || !transaction.userName.equals(user.userName)) {
                return BackOffice.result("1", "The transaction " + transCode + " is not one of yours");
            }
            if (!CREATED.equals(transaction.status)) {
                return BackOffice.result("1", "The transaction " + transCode + " is already cancelled");
            }
            if (transaction.createDate.before(boundDate())) {
                return BackOffice.result("1", "The transaction " + transCode + " is too old to be cancelled");
            }
            if (balance(transaction.targetMsisdn) < transaction.amount) {
                return BackOffice.result("1", "The balance of " + transaction.targetMsisdn + " ("
                        + money(balance(transaction.targetMsisdn)) + ") no longer has the amount of the transaction");
            }
            double fee = fee(transaction.amount);
            transaction.fee = fee;
            transaction.refund = transaction.amount - fee;
            balances.merge(transaction.targetMsisdn, -transaction.amount, Double::sum);
            balances.merge(transaction.sourceMsisdn, transaction.refund, Double::sum);
            transaction.cancelledDate = new Date();
            transaction.status = CANCELLED;
            return BackOffice.result("0", "The transaction " + transCode + " was cancelled");
        }
    }

    // ---- operations: orders of e-money ------------------------------------------------------

    private Map<String, Object> confirmOrderAnyPay(BackOffice.Request request, BackOffice.User user) {
        long amount;
        try {
            amount = Long.parseLong(request.getOrDefault("amount", "").trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return BackOffice.result("1", "The amount must be a whole number greater than 0");
        }
        if (!"1".equals(request.get("acceptConditions"))) {
            return BackOffice.result("1", "The conditions of the order must be accepted");
        }
        String email = request.getOrDefault("email", "").trim();
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return BackOffice.result("1", "The e-mail " + email + " is not valid");
        }
        double discount = Math.round(amount * orderDiscountPercent) / 100d;
        double total = amount - discount;
        Foreigners.AnyPayOrder order;
        synchronized (backOffice.foreigners) {
            order = backOffice.foreigners.anyPayOrder(
                    backOffice.foreigners.addAnyPayOrder(user.userName, "", amount, total, ORDER_WAITING));
        }
        Map<String, Object> answer = BackOffice.result("0", "The order " + order.code + " was made");
        answer.put("traceCode", request.getOrDefault("traceCode", ""));
        answer.put("code", user.staffCode);
        answer.put("document", user.idNo);
        answer.put("typeId", user.idType);
        answer.put("name", user.fullName);
        answer.put("number", user.tel);
        answer.put("amount", String.valueOf(amount));
        answer.put("discount", money(discount));
        answer.put("total", money(total));
        answer.put("bankCode", order.code);
        answer.put("transactionDate", dateTime(order.date));
        return answer;
    }

    private Map<String, Object> cancelAnyPayOrder(BackOffice.Request request, BackOffice.User user) {
        String id = request.getOrDefault("saleOrderID", "").trim();
        synchronized (backOffice.foreigners) {
            Foreigners.AnyPayOrder order;
            try {
                order = backOffice.foreigners.anyPayOrder(Long.parseLong(id));
            } catch (NumberFormatException e) {
                order = null;
            }
            if (order == null || !order.userName.equals(user.userName)) {
                return BackOffice.result("1", "The order " + id + " is not one of yours");
            }
            if (order.status != ORDER_WAITING) {
                return BackOffice.result("1", "Only an order waiting for payment may be deleted");
            }
            order.status = ORDER_CANCELLED;
            return BackOffice.result("0", "The order " + order.code + " was deleted");
        }
    }

    // ---- values -------------------------------------------------------------------------------

    /** The start of the day cancelDays days before today: transactions from then on may be cancelled. */
    private Date boundDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, -cancelDays);
        return calendar.getTime();
    }

    private double fee(double amount) {
        return Math.round(amount * cancelFeePercent) / 100d;
    }

    /** A code the app sent ("" for none; the app may send the text null). */
    private static String code(String value) {
        String code = value == null ? "" : value.trim();
        return "null".equals(code) ? "" : code;
    }

    private static String dateTime(Date date) {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(date);
    }

    private static String money(double amount) {
        return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(amount);
    }

    private static String number(double value) {
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }
}

// Part of the back office stand-in (see BackOffice.java): the e-commerce orders (area 13). It
// answers the order request a telesale user makes (pos2_makeRequestOrder; a port-in order carries
// the porting request its consultation opened with pos2_createValidateDataPortability in
// Portability's store), the staff member who delivers the user's requests
// (pos2_getStaffDeliveryInfor), the orders of a function (pos2_searchOrder: receive.order the new
// ones, assign.order the received ones, management.order those assigned to the user,
// change.order those not finished or cancelled), the shop's staff and the order statuses
// (pos2_getListStaffAndStatusTelesale), an order received, assigned to a staff member, its
// progress updated or cancelled (pos2_updateRequestOrder), its customer's data changed with the
// OTP sent to its contact number (pos2_updateOrderInfor), its port-in consultation updated
// (pos2_updateOrderConsulta) and the order delivered with its line connected (pos2_deliveryCode;
// the line goes into Recharges' register of lines; an order paid before delivery, pay method 1 or
// 2, needs the OTP sent to its contact number). The OTPs are Recharges' (pos2_getOtp /
// pos2_validateOtp, pos2_checkByPassOtp). A request that lacks what it needs gets an error answer.
package backoffice;

import backoffice.BackOffice.GatewayError;
import backoffice.BackOffice.Request;
import backoffice.BackOffice.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Orders {
    public static final String NEW = "1";
    public static final String RECEIVED = "2";
    public static final String IN_PROCESS = "3";
    public static final String FINISHED = "7";
    public static final String CANCELLED = "8";

    /** An order request and what happened to it since. */
    public static class Order {
        public final String orderId;
        public final String orderCode;
        public final String userCreate;
        public String status = NEW;
        public String requestOrderType;
        public String portType;
        public String idNo;
        public String fullName;
        public String contactNumber;
        public String email;
        public String address;
        public String areaCode;
        public String province;
        public String district;
        public String precinct;
        public String staffDelivery;
        public String portingRequestId;
        public String portNumber;
        public String currentOperator;
        public String productCode;
        /** How the customer pays: "0" on delivery, "1" or "2" before (then the delivery asks the OTP). */
        public String payMethod;
        public String deliveryNote;
        public String deliveryCode;
        public String receiveStaffCode;
        public String assignStaffCode;
        public String connectStaffCode;
        public String assignedDatetime;
        public String issueDatetime;
        public String endDatetime;
        public String isConsulta;
        public String connectedIsdn;
        public String serialSim;
        public boolean dniImageReceived;

        Order(String orderId, String orderCode, String userCreate) {
            this.orderId = orderId;
            this.orderCode = orderCode;
            this.userCreate = userCreate;
        }
    }

    private final BackOffice backOffice;
    private final Map<String, Order> orders = new LinkedHashMap<>();
    /** The staff an order may be assigned to (code to name), besides the user who asks. */
    private final Map<String, String> staff = new LinkedHashMap<>();
    private long lastOrder;
    private long lastNumber = 930000000L;

    Orders(BackOffice backOffice) {
        this.backOffice = backOffice;
        backOffice.userOperation("pos2_makeRequestOrder", this::makeRequestOrder);
        backOffice.userOperation("pos2_getStaffDeliveryInfor", this::getStaffDeliveryInfor);
        backOffice.userOperation("pos2_searchOrder", this::searchOrder);
        backOffice.userOperation("pos2_getListStaffAndStatusTelesale", this::getListStaffAndStatus);
        backOffice.userOperation("pos2_updateRequestOrder", this::updateRequestOrder);
        backOffice.userOperation("pos2_updateOrderInfor", this::updateOrderInfor);
        backOffice.userOperation("pos2_updateOrderConsulta", this::updateOrderConsulta);
        backOffice.userOperation("pos2_deliveryCode", this::deliveryCode);
        backOffice.userOperation("pos2_createValidateDataPortability", this::createValidateDataPortability);
    }

    // ---- what a test or the start sets up, and reads back ------------------------------

    /** A staff member of the shop an order may be assigned to. */
    public synchronized void addStaff(String staffCode, String staffName) {
        staff.put(staffCode, staffName);
    }

    /** An order request of a new line, as the user's telesale screens make it (status new). */
    public synchronized Order addOrder(String userCreate, String idNo, String fullName, String contactNumber,
                                       String address, String portType) {
        Order order = newOrder(userCreate);
        order.requestOrderType = "NEW";
        order.portType = portType;
        order.idNo = idNo;
        order.fullName = fullName;
        order.contactNumber = contactNumber;
        order.address = address;
        order.portNumber = "";
        return order;
    }

    /** The order of that code (or id), or null. */
    public synchronized Order order(String codeOrId) {
        for (Order order : orders.values()) {
            if (order.orderCode.equals(codeOrId) || order.orderId.equals(codeOrId)) {
                return order;
            }
        }
        return null;
    }

    /** The orders made so far, oldest first. */
    public synchronized List<Order> orders() {
        return new ArrayList<>(orders.values());
    }

    // ---- operations ---------------------------------------------------------------------

    private synchronized Map<String, Object> makeRequestOrder(Request request, User user) throws GatewayError {
        String fullName = value(request, "fullName");
        String contactNumber = value(request, "contactNumber");
        String type = value(request, "requestOrderType");
        if (fullName.isEmpty() || contactNumber.isEmpty() || value(request, "address").isEmpty()) {
            return BackOffice.result("1", "The customer's name, number and address are needed");
        }
        if (type.isEmpty()) {
            return BackOffice.result("2", "The type of the order is missing");
        }
        if ("MNP".equals(type) && value(request, "portingRequestId").isEmpty()) {
            return BackOffice.result("3", "A port-in order needs its porting request");
        }
        Order order = newOrder(user.userName);
        order.requestOrderType = type;
        order.portType = value(request, "portType");
        order.idNo = value(request, "idNo");
        order.fullName = fullName;
        order.contactNumber = contactNumber;
        order.email = value(request, "email");
        order.address = value(request, "address");
        order.areaCode = value(request, "areaCode");
        order.province = value(request, "province");
        order.district = value(request, "district");
        order.precinct = value(request, "precinct");
        order.staffDelivery = value(request, "staffDelivery");
        order.portingRequestId = value(request, "portingRequestId");
        order.portNumber = value(request, "portNumber");
        order.currentOperator = value(request, "currentOperator");
        order.productCode = value(request, "productCode");
        order.deliveryNote = value(request, "deliveryNote");
        order.isConsulta = "MNP".equals(type) ? "1" : null;
        return BackOffice.success("token", request.get("token"));
    }

    private Map<String, Object> getStaffDeliveryInfor(Request request, User user) {
        if (user.staffCode == null || user.staffCode.isEmpty()) {
            return BackOffice.result("1", "The user is no staff member who delivers orders");
        }
        Map<String, Object> answer = BackOffice.success("token", request.get("token"));
        answer.put("staffCode", user.staffCode);
        answer.put("staffName", user.fullName);
        answer.put("infor", user.staffCode + (user.fullName == null ? "" : " - " + user.fullName));
        return answer;
    }

    private synchronized Map<String, Object> searchOrder(Request request, User user) {
        String function = value(request, "function");
        String orderCode = value(request, "orderCode");
        String idNo = value(request, "idNo");
        String status = value(request, "status");
        String staffCode = value(request, "staffCode");
        List<Object> items = new ArrayList<>();
        for (Order order : orders.values()) {
            boolean of;
            switch (function) {
                case "receive.order":
                    of = NEW.equals(order.status);
                    break;
                case "assign.order":
                    of = RECEIVED.equals(order.status) || IN_PROCESS.equals(order.status);
                    break;
                case "management.order":
                    of = user.staffCode != null && user.staffCode.equals(order.connectStaffCode)
                            && !FINISHED.equals(order.status) && !CANCELLED.equals(order.status);
                    break;
                case "change.order":
                    of = !FINISHED.equals(order.status) && !CANCELLED.equals(order.status);
                    break;
                default:
                    of = false;
            }
            if (of && (orderCode.isEmpty() || orderCode.equalsIgnoreCase(order.orderCode))
                    && (idNo.isEmpty() || idNo.equals(order.idNo))
                    && (status.isEmpty() || status.equals(order.status))
                    && (staffCode.isEmpty() || staffCode.equals(order.connectStaffCode))) {
                items.add(item(order));
            }
        }
        return BackOffice.success(request, "lstRequest", items);
    }

    private synchronized Map<String, Object> getListStaffAndStatus(Request request, User user) {
        List<Object> staffItems = new ArrayList<>();
        Map<String, String> all = new LinkedHashMap<>();
        if (user.staffCode != null) {
            all.put(user.staffCode, user.fullName);
        }
        all.putAll(staff);
        for (Map.Entry<String, String> entry : all.entrySet()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("staffCode", entry.getKey());
            item.put("staffName", entry.getValue());
            staffItems.add(item);
        }
        List<Object> statusItems = new ArrayList<>();
        String[][] statuses = {{"0", "-"}, {NEW, "New"}, {RECEIVED, "Received"}, {IN_PROCESS, "In process"},
                {FINISHED, "Finished"}, {CANCELLED, "Cancelled"}};
        for (String[] status : statuses) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("key", status[0]);
            item.put("value", status[1]);
            statusItems.add(item);
        }
        Map<String, Object> answer = BackOffice.success(request, "lstStaff", staffItems);
        answer.put("lstStatus", statusItems);
        return answer;
    }

    private synchronized Map<String, Object> updateRequestOrder(Request request, User user) {
        Order order = find(request);
        if (order == null) {
            return BackOffice.result("1", "The order is missing or does not exist");
        }
        String action = value(request, "action");
        if (FINISHED.equals(order.status) || CANCELLED.equals(order.status)) {
            return BackOffice.result("2", "The order " + order.orderCode + " is closed already");
        }
        switch (action) {
            case "receiveRequest":
                if (!NEW.equals(order.status)) {
                    return BackOffice.result("3", "The order " + order.orderCode + " was received already");
                }
                order.status = RECEIVED;
                order.receiveStaffCode = user.staffCode;
                break;
            case "assignStaff": {
                String staffCode = value(request, "staffCode");
                if (staffCode.isEmpty()) {
                    return BackOffice.result("4", "The staff member is missing");
                }
                if (!staff.containsKey(staffCode) && !staffCode.equals(user.staffCode)) {
                    return BackOffice.result("5", "The staff member " + staffCode + " is not of the shop");
                }
                order.connectStaffCode = staffCode;
                order.assignStaffCode = user.staffCode;
                order.assignedDatetime = now();
                order.status = IN_PROCESS;
                if (!value(request, "note").isEmpty()) {
                    order.deliveryNote = value(request, "note");
                }
                break;
            }
            case "updateProgress": {
                String status = value(request, "status");
                if (status.isEmpty() || "0".equals(status)) {
                    return BackOffice.result("6", "The status is missing");
                }
                order.status = status;
                order.deliveryNote = value(request, "note");
                break;
            }
            case "cancelRequest":
                order.status = CANCELLED;
                order.endDatetime = now();
                break;
            default:
                return BackOffice.result("7", "Unknown action " + action);
        }
        return BackOffice.success("token", request.get("token"));
    }

    private synchronized Map<String, Object> updateOrderInfor(Request request, User user) {
        Order order = find(request);
        if (order == null || FINISHED.equals(order.status) || CANCELLED.equals(order.status)) {
            return BackOffice.result("1", "The order is missing or closed");
        }
        String idNo = value(request, "idNo");
        String fullName = value(request, "fullName");
        String contactNumber = value(request, "contactNumber");
        if (idNo.isEmpty() || fullName.isEmpty() || contactNumber.isEmpty()) {
            return BackOffice.result("2", "The customer's DNI, name and number are needed");
        }
        if (value(request, "dniImage").isEmpty()) {
            return BackOffice.result("3", "The photo of the DNI is missing");
        }
        if (!backOffice.recharges.mayGoWithoutOtp(user.userName, "OTP_CONFIG_CHANGE_DNI")
                && !backOffice.recharges.takeValidatedOtp(user.userName, "CHANGE_DNI", order.contactNumber)) {
            return BackOffice.result("4", "The OTP sent to " + order.contactNumber + " was not checked");
        }
        order.idNo = idNo;
        order.fullName = fullName;
        order.contactNumber = contactNumber;
        order.email = value(request, "email");
        order.dniImageReceived = true;
        return BackOffice.success("token", request.get("token"));
    }

    private synchronized Map<String, Object> updateOrderConsulta(Request request, User user) {
        Order order = find(request);
        if (order == null) {
            return BackOffice.result("1", "The order is missing or does not exist");
        }
        String dni = value(request, "dni");
        String isdn = value(request, "isdn");
        if (dni.isEmpty() || isdn.isEmpty()) {
            return BackOffice.result("2", "The DNI and the number to port are needed");
        }
        Portability.PortRequest port = backOffice.portability.create(user, dni, value(request, "custName"),
                value(request, "contactPhone"), value(request, "email"), isdn, value(request, "portabilityType"),
                value(request, "sourcePaymentMethod"));
        order.portingRequestId = port.portingRequestId;
        order.portNumber = isdn;
        order.idNo = dni;
        order.isConsulta = "1";
        return BackOffice.success("portingRequestId", port.portingRequestId);
    }

    private synchronized Map<String, Object> deliveryCode(Request request, User user) {
        Order order = find(request);
        if (order == null || FINISHED.equals(order.status) || CANCELLED.equals(order.status)) {
            return BackOffice.result("1", "The order is missing or closed");
        }
        if (user.staffCode == null || !user.staffCode.equals(order.connectStaffCode)) {
            return BackOffice.result("2", "The order " + order.orderCode + " is not assigned to you");
        }
        if (!order.deliveryCode.equals(value(request, "deliveryCode"))) {
            return BackOffice.result("3", "The delivery code is wrong");
        }
        String serialSim = value(request, "serialSim");
        if (serialSim.isEmpty()) {
            return BackOffice.result("4", "The SIM serial is missing");
        }
        if (value(request, "dniImage").isEmpty()) {
            return BackOffice.result("5", "The photo of the DNI is missing");
        }
        if (("1".equals(order.payMethod) || "2".equals(order.payMethod))
                && !backOffice.recharges.mayGoWithoutOtp(user.userName, "OTP_CONFIG_DELIVERY_ORDER")
                && !backOffice.recharges.takeValidatedOtp(user.userName, "DELIVERY", order.contactNumber)) {
            return BackOffice.result("6", "The OTP sent to " + order.contactNumber + " was not checked");
        }
        String isdn = !order.portNumber.isEmpty() ? order.portNumber : String.valueOf(++lastNumber);
        backOffice.recharges.addLine(isdn, order.fullName, order.idNo, "2".equals(order.portType) ? "postpaid" : "prepaid",
                order.productCode);
        order.connectedIsdn = isdn;
        order.serialSim = serialSim;
        order.deliveryNote = value(request, "deliveryNote");
        order.status = FINISHED;
        order.endDatetime = now();
        Map<String, Object> delivery = new LinkedHashMap<>();
        delivery.put("isdn", isdn);
        return BackOffice.success("delivery", delivery);
    }

    private Map<String, Object> createValidateDataPortability(Request request, User user) {
        String dni = value(request, "dni");
        String isdn = value(request, "isdn");
        if (dni.isEmpty() || isdn.isEmpty() || value(request, "sourceOperatorCode").isEmpty()) {
            return BackOffice.result("1", "The DNI, the number and its operator are needed");
        }
        Portability.PortRequest port = backOffice.portability.create(user, dni, value(request, "custName"),
                value(request, "contactPhone"), value(request, "email"), isdn, value(request, "portabilityType"),
                value(request, "sourcePaymentMethod"));
        Map<String, Object> answer = BackOffice.success("token", request.get("token"));
        answer.put("requestId", port.portingRequestId);
        answer.put("consultantRequestId", port.requestId);
        return answer;
    }

    // ---- helpers ------------------------------------------------------------------------

    /** A new order of the user, with its code and its delivery code. */
    private Order newOrder(String userCreate) {
        long n = ++lastOrder;
        Order order = new Order(String.valueOf(n), String.format(Locale.US, "ORD%06d", n), userCreate);
        order.deliveryCode = String.format(Locale.US, "%06d", (n * 7919) % 1000000);
        order.issueDatetime = now();
        orders.put(order.orderId, order);
        return order;
    }

    private Order find(Request request) {
        String id = value(request, "orderId");
        if (!id.isEmpty() && orders.containsKey(id)) {
            return orders.get(id);
        }
        String code = value(request, "orderCode");
        return code.isEmpty() ? null : order(code);
    }

    private static Map<String, Object> item(Order order) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("requestOrderId", order.orderId);
        item.put("requestOrderCode", order.orderCode);
        item.put("requestOrderType", order.requestOrderType);
        item.put("portType", order.portType);
        item.put("status", order.status);
        item.put("idType", "1");
        item.put("idNo", order.idNo);
        item.put("fullName", order.fullName);
        item.put("contactNumber", order.contactNumber);
        item.put("contactEmail", order.email);
        item.put("address", order.address);
        item.put("province", order.province);
        item.put("district", order.district);
        item.put("precinct", order.precinct);
        item.put("portNumber", order.portNumber);
        item.put("portingRequestId", order.portingRequestId);
        item.put("currentOperator", order.currentOperator);
        item.put("receiveStaffCode", order.receiveStaffCode);
        item.put("assignStaffCode", order.assignStaffCode);
        item.put("connectStaffCode", order.connectStaffCode);
        item.put("assignedDatetime", order.assignedDatetime);
        item.put("issueDatetime", order.issueDatetime);
        item.put("endDatetime", order.endDatetime);
        item.put("deliveryNote", order.deliveryNote);
        item.put("isConsulta", order.isConsulta);
        item.put("payMethod", order.payMethod);
        item.put("userCreate", order.userCreate);
        item.put("isCancelable", "true");
        item.put("isDniChangable", "true");
        item.values().removeIf(v -> v == null || "".equals(v));
        return item;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
    }

    private static String value(Request request, String field) {
        String value = request.get(field);
        return value == null ? "" : value.trim();
    }
}

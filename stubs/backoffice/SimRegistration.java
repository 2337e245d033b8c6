// Part of the back office stand-in (see BackOffice): the registration of prepaid SIM subscribers
// and the update of a subscriber's owner data (SimActivity). It answers the plans
// (pos2_getProduct), the plan of a SIM serial (pos2_getProductCodeForSerial), the programs of a
// plan (pos2_getProgramCodesBySerialAndProductCode), the VAS packages (pos2_getListVasPackage), the
// staff member's Anypay balance (pos2_getAnypayBalance), the promotions of a DNI
// (pos2_getPromotionCodeByDni) and their coupon codes (pos2_validateCouponPromotion), the town
// centres of an area (pos2_getListTownCenter), whether the staff member must watch the plan's video
// (pos2_checkPlayVideo) and the video itself (VIDEO_PATH + product code), the check of a SIM before
// its registration (pos2_validateInformationRegister), the registration with where it took place
// (pos2_registerSubscriberInformation), the check of a subscriber's number for a document
// (pos2_validateInformationBiometric) and the update of the owner data
// (pos2_updateInformationBiometric). Everything comes from what a test sets up (plans, programs,
// SIMs given to a staff member, people of the identity registry, promotions, VAS packages, town
// centres, balances, videos) and from what earlier calls stored (subscribers); a serial the back
// office doesn't know is refused.
package backoffice;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimRegistration {
    /** Where the app plays a plan's video: the product code follows. */
    public static final String VIDEO_PATH = "/SmartphoneV2WS/webresources/video/";

    /** A SIM of the operator's stock: serial, number, plan, the staff member who holds it. */
    public static class Sim {
        public final String serial;
        public final String isdn;
        public final String productCode;
        public final String holder;
        public volatile boolean registered;

        Sim(String serial, String isdn, String productCode, String holder) {
            this.serial = serial;
            this.isdn = isdn;
            this.productCode = productCode;
            this.holder = holder;
        }
    }

    /** A person of the identity registry. */
    public static class Person {
        public final String dni;
        public final String fullName;
        public final String birthday;

        Person(String dni, String fullName, String birthday) {
            this.dni = dni;
            this.fullName = fullName;
            this.birthday = birthday;
        }
    }

    /** A subscriber: its line, its owner and what the registration (or the last update) said. */
    public static class Subscriber {
        public final String isdn;
        /** The SIM the line is on; a SIM change (SimChanges) moves the line to another. */
        public volatile String serial;
        public volatile String idNo;
        public volatile String fullName;
        public volatile String productCode;
        public volatile String registeredBy;
        /** The fields of the registration, then of each update of the owner data, as the app sent them. */
        public final Map<String, String> data = new ConcurrentHashMap<>();
        public volatile int ownerUpdates;
        /** When the line was activated (registered, or set up by a test); Recharges lists it by this. */
        public volatile long activeTime = System.currentTimeMillis();

        Subscriber(String isdn, String serial, String idNo, String fullName, String productCode) {
            this.isdn = isdn;
            this.serial = serial;
            this.idNo = idNo;
            this.fullName = fullName;
            this.productCode = productCode;
        }
    }

    /** A promotion of a DNI; couponCode set when it needs a coupon. */
    private static class Promotion {
        final String id;
        final String code;
        final String name;
        final String description;
        final String couponCode;

        Promotion(String id, String code, String name, String description, String couponCode) {
            this.id = id;
            this.code = code;
            this.name = name;
            this.description = description;
            this.couponCode = couponCode;
        }
    }

    private final BackOffice backOffice;
    private final Map<String, String> plans = java.util.Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private final Map<String, List<String[]>> programs = new ConcurrentHashMap<>();
    private final List<Sim> sims = new CopyOnWriteArrayList<>();
    private final Map<String, Person> people = new ConcurrentHashMap<>();
    private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();
    private final Map<String, List<Promotion>> promotions = new ConcurrentHashMap<>();
    private final List<String[]> vasPackages = new CopyOnWriteArrayList<>();
    private final Map<String, List<String[]>> townCenters = new ConcurrentHashMap<>();
    private final Map<String, String> anypayBalances = new ConcurrentHashMap<>();
    private final Set<String> mustWatchVideo = ConcurrentHashMap.newKeySet();
    private final Map<String, byte[]> videos = new ConcurrentHashMap<>();

    SimRegistration(BackOffice backOffice) {
        this.backOffice = backOffice;
        backOffice.userOperation("pos2_getProduct", this::getProduct);
        backOffice.userOperation("pos2_getProductCodeForSerial", this::getProductCodeForSerial);
        backOffice.userOperation("pos2_getProgramCodesBySerialAndProductCode", this::getProgramCodes);
        backOffice.userOperation("pos2_getListVasPackage", this::getListVasPackage);
        backOffice.userOperation("pos2_getAnypayBalance", this::getAnypayBalance);
        backOffice.userOperation("pos2_getPromotionCodeByDni", this::getPromotionCodeByDni);
        backOffice.userOperation("pos2_validateCouponPromotion", this::validateCouponPromotion);
        backOffice.userOperation("pos2_getListTownCenter", this::getListTownCenter);
        backOffice.userOperation("pos2_checkPlayVideo", this::checkPlayVideo);
        backOffice.userOperation("pos2_validateInformationRegister", this::validateInformationRegister);
        backOffice.userOperation("pos2_registerSubscriberInformation", this::registerSubscriberInformation);
        backOffice.userOperation("pos2_validateInformationBiometric", this::validateInformationBiometric);
        backOffice.userOperation("pos2_updateInformationBiometric", this::updateInformationBiometric);
    }

    // ---- what a test or the start sets up, and reads back ------------------------------

    /** A plan prepaid SIMs are registered with. */
    public void addPlan(String productCode, String name) {
        plans.put(productCode, name);
    }

    /** A program (handset offer) of the plan. */
    public void addProgram(String productCode, String key, String name, String description) {
        programs.computeIfAbsent(productCode, k -> new CopyOnWriteArrayList<String[]>())
                .add(new String[]{key, name, description});
    }

    /** Gives the staff member a SIM of the plan. */
    public Sim giveSim(String userName, String serial, String isdn, String productCode) {
        Sim sim = new Sim(serial, isdn, productCode, userName);
        sims.add(sim);
        return sim;
    }

    /** A person of the identity registry (birthday yyyy-MM-dd). */
    public void addPerson(String dni, String fullName, String birthday) {
        people.put(dni, new Person(dni, fullName, birthday));
    }

    /** A subscriber registered before (the SIM of serial and number isdn, owned by the DNI). */
    public Subscriber addSubscriber(String isdn, String serial, String dni, String fullName, String productCode) {
        Subscriber subscriber = new Subscriber(isdn, serial, dni, fullName, productCode);
        subscribers.add(subscriber);
        return subscriber;
    }

    /** A promotion the DNI may take; couponCode non-null when the promotion needs that coupon. */
    public void addPromotion(String dni, String id, String code, String name, String description, String couponCode) {
        promotions.computeIfAbsent(dni, k -> new CopyOnWriteArrayList<Promotion>())
                .add(new Promotion(id, code, name, description, couponCode));
    }

    public void addVasPackage(String code, String name, String description) {
        vasPackages.add(new String[]{code, name, description});
    }

    /** A town centre of the area (area_code of the app's area table); coverage above 0: served. */
    public void addTownCenter(String areaCode, String code, String name, long coverage) {
        townCenters.computeIfAbsent(areaCode, k -> new CopyOnWriteArrayList<String[]>())
                .add(new String[]{code, name, String.valueOf(coverage)});
    }

    /** The user's Anypay balance; null: the user has no Anypay account. */
    public void setAnypayBalance(String userName, String balance) {
        if (balance == null) {
            anypayBalances.remove(userName);
        } else {
            anypayBalances.put(userName, balance);
        }
    }

    /** Whether the staff member must watch the plan's video before registering. */
    public void requireVideo(String userName, boolean required) {
        if (required) {
            mustWatchVideo.add(userName);
        } else {
            mustWatchVideo.remove(userName);
        }
    }

    /** The video of the plan (what VIDEO_PATH + product code hands out). */
    public void publishVideo(String productCode, byte[] video) {
        videos.put(productCode, video.clone());
    }

    /** The subscriber of the number (or SIM serial), or null. */
    public Subscriber subscriber(String isdnOrSerial) {
        for (Subscriber subscriber : subscribers) {
            if (subscriber.isdn.equals(isdnOrSerial) || subscriber.serial.equals(isdnOrSerial)) {
                return subscriber;
            }
        }
        return null;
    }

    public List<Subscriber> subscribers() {
        return new ArrayList<>(subscribers);
    }

    // ---- for the other parts of the stand-in (Foreigners) -------------------------------

    /** The subscriber's line is no longer prepaid: it moved to postpaid (PrepaidToPostpaid). */
    boolean removeSubscriber(Subscriber subscriber) {
        return subscribers.remove(subscriber);
    }

    /** The staff member's Anypay balance, or null without an Anypay account (Recharges). */
    String anypayBalance(String userName) {
        return anypayBalances.get(userName);
    }

    /** The SIM of that serial or number, or null. */
    Sim findSim(String serialOrIsdn) {
        return sim(serialOrIsdn);
    }

    /** Whether the plan is on sale. */
    boolean onSale(String productCode) {
        return plans.containsKey(productCode);
    }

    /** Whether the program (its key) is one of the plan's. */
    boolean hasProgram(String productCode, String key) {
        for (String[] program : programs.getOrDefault(productCode, new ArrayList<String[]>())) {
            if (program[0].equals(key)) {
                return true;
            }
        }
        return false;
    }

    /** The person of the identity registry with that document, or null (ConnectPrepaid). */
    Person person(String dni) {
        return dni == null ? null : people.get(dni.trim());
    }

    /** The plans on sale, product code to name, in the order they were added (ConnectPrepaid). */
    Map<String, String> plans() {
        synchronized (plans) {
            return new LinkedHashMap<>(plans);
        }
    }

    // ---- operations ----------------------------------------------------------------------

    /** The SIM of that serial or number, or null. */
    private Sim sim(String serialOrIsdn) {
        for (Sim sim : sims) {
            if (sim.serial.equals(serialOrIsdn) || sim.isdn.equals(serialOrIsdn)) {
                return sim;
            }
        }
        return null;
    }

    private static String notKnown(String serial) {
        return "The serial " + serial + " is not known by the back office";
    }

    private Map<String, Object> getProduct(BackOffice.Request request, BackOffice.User user) {
        List<Object> items = new ArrayList<>();
        synchronized (plans) {
            int id = 1;
            for (Map.Entry<String, String> plan : plans.entrySet()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", String.valueOf(id++));
                item.put("parType", "PRODUCT_PREPAID");
                item.put("parName", plan.getValue());
                item.put("parValue", plan.getKey());
                item.put("status", "1");
                items.add(item);
            }
        }
        if (items.isEmpty()) {
            return BackOffice.result("1", "No plan is on sale");
        }
        return BackOffice.success(request, "lstProduct", items);
    }

    private Map<String, Object> getProductCodeForSerial(BackOffice.Request request, BackOffice.User user) throws BackOffice.GatewayError {
        String serial = BackOffice.required(request, "serial");
        Sim sim = sim(serial);
        if (sim == null || !sim.serial.equals(serial)) {
            return BackOffice.result("1", notKnown(serial));
        }
        return BackOffice.success("productCode", sim.productCode);
    }

    /** The programs of the plan; none for no plan (the app asks so while its plan list shows "Select the plan"). */
    private Map<String, Object> getProgramCodes(BackOffice.Request request, BackOffice.User user) {
        String productCode = request.getOrDefault("productCode", "").trim();
        if (!productCode.isEmpty() && !plans.containsKey(productCode)) {
            return BackOffice.result("1", "The plan " + productCode + " is not known");
        }
        List<Object> items = new ArrayList<>();
        for (String[] program : programs.getOrDefault(productCode, new ArrayList<String[]>())) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("key", program[0]);
            item.put("value", program[1]);
            item.put("description", program[2]);
            items.add(item);
        }
        return BackOffice.success(request, "lstProgramCode", items);
    }

    private Map<String, Object> getListVasPackage(BackOffice.Request request, BackOffice.User user) {
        List<Object> items = new ArrayList<>();
        for (String[] vas : vasPackages) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("vasCode", vas[0]);
            item.put("vasName", vas[1]);
            item.put("description", vas[2]);
            items.add(item);
        }
        return BackOffice.success(request, "lstVasPackage", items);
    }

    private Map<String, Object> getAnypayBalance(BackOffice.Request request, BackOffice.User user) {
        String balance = anypayBalances.get(user.userName);
        if (balance == null) {
            return BackOffice.result("1", "The staff member has no Anypay account");
        }
        return BackOffice.success("anypayBalance", balance);
    }

    private Map<String, Object> getPromotionCodeByDni(BackOffice.Request request, BackOffice.User user) throws BackOffice.GatewayError {
        String dni = BackOffice.required(request, "dni");
        List<Object> items = new ArrayList<>();
        for (Promotion promotion : promotions.getOrDefault(dni, new ArrayList<Promotion>())) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("promotionId", promotion.id);
            item.put("promotionCode", promotion.code);
            item.put("promotionName", promotion.name);
            item.put("des", promotion.description);
            item.put("isCoupon", promotion.couponCode == null ? "0" : "1");
            items.add(item);
        }
        return BackOffice.success(request, "listPromotion", items);
    }

    /** The promotion of that id, of any DNI, or null. */
    private Promotion promotion(String id) {
        for (List<Promotion> list : promotions.values()) {
            for (Promotion promotion : list) {
                if (promotion.id.equals(id)) {
                    return promotion;
                }
            }
        }
        return null;
    }

    private Map<String, Object> validateCouponPromotion(BackOffice.Request request, BackOffice.User user) throws BackOffice.GatewayError {
        Promotion promotion = promotion(BackOffice.required(request, "promotionId"));
        if (promotion == null) {
            return BackOffice.result("1", "The promotion is not known");
        }
        if (promotion.couponCode != null && !promotion.couponCode.equals(request.getOrDefault("couponCode", "").trim())) {
            return BackOffice.result("2", "The coupon code is not valid for this promotion");
        }
        return BackOffice.result("0", "The coupon code is valid");
    }

    private Map<String, Object> getListTownCenter(BackOffice.Request request, BackOffice.User user) throws BackOffice.GatewayError {
        String areaCode = BackOffice.required(request, "areaCode");
        String keyword = request.getOrDefault("keyword", "").trim().toLowerCase();
        List<Object> items = new ArrayList<>();
        for (String[] center : townCenters.getOrDefault(areaCode, new ArrayList<String[]>())) {
            if (!keyword.isEmpty() && !center[1].toLowerCase().contains(keyword)) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("code", center[0]);
            item.put("name", center[1]);
            item.put("coverage", center[2]);
            items.add(item);
        }
        return BackOffice.success(request, "lstTownCenter", items);
    }

    private Map<String, Object> checkPlayVideo(BackOffice.Request request, BackOffice.User user) {
        return BackOffice.success("isPlayVideo", mustWatchVideo.contains(user.userName) ? "1" : "0");
    }

    /** The video of the product code in the path, for a player. */
    public void video(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String productCode = URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "UTF-8");
        byte[] video = videos.get(productCode);
        byte[] body = video != null ? video : ("No video for " + productCode).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", video != null ? "video/mp4" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(video != null ? 200 : 404, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The SIM the request names by its serial. */
    private String simKey(BackOffice.Request request) {
        return request.getOrDefault("serial", "").trim();
    }

    /**
     * Why the SIM may not be registered to the document by the staff member (null: it may), the
     * plan productCode ("" or null: the SIM's own) being one on sale.
     */
    private String refusal(Sim sim, String key, Person person, String dni, String productCode, BackOffice.User user) {
        if (key.isEmpty()) {
            return "The SIM serial is missing";
        }
        if (sim == null) {
            return notKnown(key);
        }
        if (!sim.holder.equals(user.userName)) {
            return "The SIM " + key + " is not in the stock of " + user.userName;
        }
        if (sim.registered || subscriber(sim.isdn) != null) {
            return "The SIM " + key + " is already registered";
        }
        if (dni.isEmpty()) {
            return "The document number is missing";
        }
        if (person == null) {
            return "The document " + dni + " is not in the identity registry";
        }
        if (productCode != null && !productCode.isEmpty() && !plans.containsKey(productCode)) {
            return "The plan " + productCode + " is not on sale";
        }
        return null;
    }

    private Map<String, Object> validateInformationRegister(BackOffice.Request request, BackOffice.User user) {
        String key = simKey(request);
        Sim sim = sim(key);
        String dni = request.getOrDefault("idNo", "").trim();
        Person person = people.get(dni);
        String refusal = refusal(sim, key, person, dni, request.get("productCode"), user);
        if (refusal != null) {
            return BackOffice.result("1", refusal);
        }
        Map<String, Object> answer = BackOffice.result("0", "The SIM may be registered");
        answer.put("fullName", person.fullName);
        answer.put("isdn", sim.isdn);
        return answer;
    }

    private Map<String, Object> registerSubscriberInformation(BackOffice.Request request, BackOffice.User user) {
        String key = simKey(request);
        String dni = request.getOrDefault("idNo", "").trim();
        String productCode = request.getOrDefault("productCode", "").trim();
        synchronized (this) {
            Sim sim = sim(key);
            Person person = people.get(dni);
            String refusal = refusal(sim, key, person, dni, productCode, user);
            if (refusal == null && productCode.isEmpty()) {
                refusal = "The plan is missing";
            }
            if (refusal == null && (request.getOrDefault("province", "").isEmpty()
                    || request.getOrDefault("district", "").isEmpty() || request.getOrDefault("precinct", "").isEmpty())) {
                refusal = "The customer's area (province, district and precinct) is missing";
            }
            String promotionId = request.getOrDefault("promotionId", "").trim();
            if (refusal == null && !promotionId.isEmpty()) {
                Promotion promotion = null;
                for (Promotion candidate : promotions.getOrDefault(dni, new ArrayList<Promotion>())) {
                    if (candidate.id.equals(promotionId)) {
                        promotion = candidate;
                    }
                }
                if (promotion == null) {
                    refusal = "The promotion " + promotionId + " is not one of the customer's";
                } else if (promotion.couponCode != null
                        && !promotion.couponCode.equals(request.getOrDefault("couponCode", "").trim())) {
                    refusal = "The coupon code is not valid for this promotion";
                }
            }
            if (refusal != null) {
                return BackOffice.result("1", refusal);
            }
            Subscriber subscriber = new Subscriber(sim.isdn, sim.serial, dni, person.fullName, productCode);
            subscriber.registeredBy = user.userName;
            for (String field : new String[]{"idType", "province", "district", "precinct", "allowReceiveAdvertising",
                    "allowReceiveAdvertisingSeltevo", "imeiHandset", "programCode", "promotionId", "couponCode",
                    "vasCode", "traceCode", "lat", "lng"}) {
                subscriber.data.put(field, request.getOrDefault(field, ""));
            }
            subscribers.add(subscriber);
            sim.registered = true;
        }
        return BackOffice.result("0", "The subscriber was registered");
    }

    private Map<String, Object> validateInformationBiometric(BackOffice.Request request, BackOffice.User user) {
        String dni = request.getOrDefault("idNo", "").trim();
        String isdn = request.getOrDefault("isdn", "").trim();
        String serial = request.getOrDefault("serial", "").trim();
        if (dni.isEmpty() || (isdn.isEmpty() && serial.isEmpty())) {
            return BackOffice.result("1", "The document and the number are needed");
        }
        Subscriber subscriber = subscriber(isdn.isEmpty() ? serial : isdn);
        if (subscriber == null) {
            return BackOffice.result("2", "The number " + (isdn.isEmpty() ? serial : isdn) + " has no subscriber");
        }
        boolean owner = dni.equals(subscriber.idNo);
        Person person = people.get(dni);
        if (!owner && person == null) {
            return BackOffice.result("3", "The document " + dni + " is not in the identity registry");
        }
        Map<String, Object> answer = BackOffice.result("0", "Success");
        answer.put("isOwner", owner ? "1" : "0");
        answer.put("fullName", person != null ? person.fullName : subscriber.fullName);
        if (person != null && person.birthday != null) {
            answer.put("birthday", person.birthday);
        }
        return answer;
    }

    private Map<String, Object> updateInformationBiometric(BackOffice.Request request, BackOffice.User user) {
        String dni = request.getOrDefault("idNo", "").trim();
        String key = request.getOrDefault("serial", "").trim();
        if (dni.isEmpty() || key.isEmpty()) {
            return BackOffice.result("1", "The document and the number are needed");
        }
        Subscriber subscriber = subscriber(key);
        if (subscriber == null) {
            return BackOffice.result("2", "The number " + key + " has no subscriber");
        }
        Person person = people.get(dni);
        if (!dni.equals(subscriber.idNo) && person == null) {
            return BackOffice.result("3", "The document " + dni + " is not in the identity registry");
        }
        synchronized (subscriber) {
            subscriber.idNo = dni;
            String fullName = request.getOrDefault("fullName", "").trim();
            subscriber.fullName = !fullName.isEmpty() ? fullName : person != null ? person.fullName : subscriber.fullName;
            for (String field : new String[]{"idType", "idTypeName", "agencyId", "issueDate", "livingPlace", "isOwner"}) {
                subscriber.data.put(field, request.getOrDefault(field, ""));
            }
            subscriber.ownerUpdates++;
        }
        return BackOffice.result("0", "The subscriber's data were updated");
    }
}

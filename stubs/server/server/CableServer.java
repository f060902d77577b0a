/*
 * Stand-in replacing the app's backend, which can't be had. A small HTTP server answering only the
 * calls the app makes, each computed from in-memory data seeded from stubs/server/seed.json (read
 * relative to the working directory, i.e. the project root). Refusals are HTTP errors: 401 wrong
 * token or password, 404 unknown customer, receipt, collector or bill master id, 400 bad input.
 *
 * Tests start it in-process on a free loopback port: CableServer.start(0), then baseUrl().
 * Started by hand (the README's start command), from the project root, on port 8080:
 *   mvn -o test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=server.CableServer
 * (another port: after test-compile, run exec:java alone with -Dexec.args=PORT; in the same run as
 * test-compile, exec.args would also reach the build's aapt step.)
 */
package server;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

public class CableServer {

    /** The app works in IST; days and months of receipts are counted there. */
    static final ZoneId IST = ZoneId.of("Asia/Kolkata");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final List<String> MODES = List.of("CASH", "CHEQUE", "DD", "MO");
    static final ObjectMapper JSON = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    // ---- seed shapes (public fields, filled by Jackson from seed.json) ----

    public static class Seed {
        public long nextReceiptNo = 1;
        public int mobileAppVer, appVer;
        public Map<String, Object> company;
        public List<Collector> collectors;
        public List<Location> locations;
        public List<Customer> customers;
    }

    /** A bill collector; the flags BillCollectorV8 carries are kept as they are in {@code flags}. */
    public static class Collector {
        public long id;
        public String code, name, mobileNo, password;
        @JsonIgnore public final Map<String, Object> flags = new LinkedHashMap<>();

        @JsonAnySetter
        public void flag(String key, Object value) {
            flags.put(key, value);
        }
    }

    public static class Location {
        public long id;
        public String name;
        public List<String> colonies;
    }

    public static class Customer {
        public long customerId, locationId;
        public String userDefinedId, name, mobileNo, address, connectionType, colony, gstin;
        public List<Box> boxes;
    }

    public static class Box {
        public long customerStbId;
        public String smartCardNo, settopBoxNo, installationStatus, statusDate;
        public Period current, renewal;
    }

    /** A billing period of a set-top box; its closing balance is what is due less what is paid. */
    public static class Period {
        public long billMasterId;
        public String fromDate, toDate;
        public double ob, fc, adjustment, paid;
        public List<Bill> bills = new ArrayList<>();
        @JsonIgnore Customer customer;
        @JsonIgnore Box box;

        long totalDue() {
            return Math.round(ob + adjustment + fc);
        }

        double cb() {
            return ob + adjustment + fc - paid;
        }
    }

    /** A BillPreferenceWrapperV10 without its dates and bill master id (the period's). */
    public static class Bill {
        public Map<String, Object> billPreference;
        public List<Object> bouquets, payChannels;
    }

    static class Receipt {
        long no, date, amount, chequeDate;
        String mode, chequeNo, bank;
        /** The latitude and longitude sent with the receipt (null when none). */
        Double latitude, longitude;
        Collector bc;
        Period period;
        /** The customer's balance before this receipt (the older v8 calls report it). */
        double cbBefore;
        /** The ReceiptDetailsOutputV11 of this receipt, as made when it was taken. */
        Map<String, Object> out;
    }

    /** An HTTP refusal. */
    static class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    // ---- state ----

    private final HttpServer http;
    private final Seed seed;
    private final Map<Long, Customer> customers = new LinkedHashMap<>();
    private final Map<Long, Period> periods = new LinkedHashMap<>();
    private final Map<String, Collector> tokens = new LinkedHashMap<>();
    private final List<Receipt> receipts = new ArrayList<>();
    private final List<Map<String, Object>> locationPosts = new ArrayList<>();

    private CableServer(int port, Seed seed) throws IOException {
        this.seed = seed;
        for (Customer c : seed.customers) {
            customers.put(c.customerId, c);
            for (Box b : c.boxes) {
                for (Period p : new Period[]{b.current, b.renewal}) {
                    if (p != null) {
                        p.customer = c;
                        p.box = b;
                        periods.put(p.billMasterId, p);
                    }
                }
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/cablenotes", this::handle);
        http.start();
    }

    /** Starts a server seeded from stubs/server/seed.json on the port (0 = a free one). */
    public static CableServer start(int port) {
        try {
            return new CableServer(port, JSON.readValue(new File("stubs/server/seed.json"), Seed.class));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the server: " + e.getMessage(), e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/cablenotes";
    }

    public void stop() {
        http.stop(0);
    }

    /** Starts on the port of args[0] (default 8080) and runs until killed. */
    public static void main(String[] args) throws InterruptedException {
        CableServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Server stand-in at " + server.baseUrl());
        new CountDownLatch(1).await();
    }

    // ---- test hooks (no HTTP) ----

    /** The location posts so far: code, deviceId, latitude, longitude, accuracy, time. */
    public synchronized List<Map<String, Object>> locationPosts() {
        return new ArrayList<>(locationPosts);
    }

    /** Each receipt's receiptNo, latitude and longitude (null when none sent), in the order taken. */
    public synchronized List<Map<String, Object>> receiptLocations() {
        return receipts.stream().map(r -> map("receiptNo", r.no, "latitude", r.latitude, "longitude", r.longitude))
                .collect(Collectors.toList());
    }

    /** A customer's balance: the closing balances of its boxes' current periods. */
    public synchronized double balance(long customerId) {
        return balance(customer(customerId));
    }

    /** The closing balance of the period with this bill master id. */
    public synchronized double periodBalance(long billMasterId) {
        return period(billMasterId).cb();
    }

    /** Sets the newest app version the customer search advertises (the newer-version prompt). */
    public synchronized void setMobileAppVer(int version) {
        seed.mobileAppVer = version;
    }

    /** Sets a collector's password. */
    public synchronized void setPassword(String code, String password) {
        seed.collectors.stream().filter(c -> c.code.equals(code)).forEach(c -> c.password = password);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object answer;
        try {
            String path = ex.getRequestURI().getPath().substring("/cablenotes".length());
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                answer = route(ex.getRequestMethod() + " " + path, q, body);
            }
        } catch (Refusal r) {
            status = r.status;
            answer = r.getMessage();
        } catch (Exception e) {
            status = 400;
            answer = "Bad request: " + e;
        }
        boolean text = answer instanceof String;
        byte[] bytes = text ? ((String) answer).getBytes(StandardCharsets.UTF_8) : JSON.writeValueAsBytes(answer);
        ex.getResponseHeaders().set("Content-Type", text ? "text/plain; charset=UTF-8" : "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private Object route(String call, Map<String, String> q, byte[] body) throws IOException {
        if (call.equals("POST /v10/cn/billCollectors/custom/login")) {
            return login(q);
        }
        Collector bc = tokens.get(q.get("token"));
        if (bc == null) {
            throw new Refusal(401, "Invalid token");
        }
        String receiptListOf = "GET /v10/cn/stbReceipts/custom/receiptList/";
        if (call.startsWith(receiptListOf)) {
            long bcId = Long.parseLong(call.substring(receiptListOf.length()));
            Collector other = seed.collectors.stream().filter(c -> c.id == bcId).findFirst()
                    .orElseThrow(() -> new Refusal(404, "Unknown bill collector"));
            return receiptList(other, day(q));
        }
        switch (call) {
            case "GET /v10/cn/companies/custom/mobile":
                return List.of(company());
            case "GET /v10/cn/customerStbs/custom/searchCustomer/v12":
                return account(search(q));
            case "POST /v10/cn/stbReceipts/custom/createFromMobile":
                return createFromMobile(bc, q, JSON.readTree(body));
            case "GET /v10/cn/stbReceipts/custom/receiptDetailsForMobile":
                return receipt(Long.parseLong(need(q, "receiptNo"))).out;
            case "GET /v10/cn/stbReceipts/custom/lastReceiptDetailsForMobile":
                return lastReceipt(bc).out;
            case "GET /v10/cn/stbReceipts/custom/receiptList":
                return receiptList(bc, day(q));
            case "GET /v10/cn/stbReceipts/custom/bcSummary/":
                return dashboard(day(q));
            case "GET /v10/cn/stbReceipts/custom/cashReport":
                return cashReport(bc, q.get("selectedDate"), day(q));
            case "GET /v10/cn/customers/custom/dueList":
                return page(q, true);
            case "GET /v10/cn/customers/custom/notPaidList":
                return page(q, false);
            case "GET /v10/cn/locations/custom/mobile":
                return locations();
            case "POST /v10/cn/customers/custom/updateMobileNo":
                return updateMobileNo(q);
            case "POST /v10/cn/billCollectors/custom/location":
                return locationPost(bc, q);
            case "GET /v8/cn/receipt/receipt":
                return v8(receipt(Long.parseLong(need(q, "receiptNo"))));
            case "POST /v8/cn/receipt/create":
                return v8Create(bc, q, JSON.readTree(body));
            case "GET /v8/cn/receipt/lastReceipt":
                return v8(lastReceipt(bc));
            case "POST /v8/cn/receipt/sync":
                return sync(bc, JSON.readTree(body));
            case "GET /v8/cn/customers/balances":
                return seed.customers.stream().map(c -> map("customerId", c.customerId, "name", c.name,
                        "userDefinedId", c.userDefinedId, "cb", balance(c))).collect(Collectors.toList());
            default:
                throw new Refusal(404, "No such call: " + call);
        }
    }

    // ---- log-in, company, locations ----

    private Map<String, Object> login(Map<String, String> q) {
        Collector bc = seed.collectors.stream().filter(c -> c.code.equals(q.get("code"))).findFirst().orElse(null);
        if (bc == null || !seed.company.get("tenantId").equals(q.get("tenantId")) || !bc.password.equals(q.get("password"))) {
            throw new Refusal(401, "Invalid tenant id, code or password");
        }
        tokens.values().removeIf(c -> c == bc);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, bc);
        Map<String, Object> answer = map("code", bc.code, "name", bc.name, "token", token);
        answer.putAll(bc.flags);
        return answer;
    }

    private Map<String, Object> company() {
        Map<String, Object> company = new LinkedHashMap<>(seed.company);
        company.put("serverDate", System.currentTimeMillis());
        return company;
    }

    private Map<String, Object> locations() {
        return map("locationList", seed.locations.stream().map(l -> map("id", l.id, "name", l.name,
                "colonyList", l.colonies.stream().map(c -> map("name", c)).collect(Collectors.toList())))
                .collect(Collectors.toList()));
    }

    private String locationPost(Collector bc, Map<String, String> q) {
        locationPosts.add(map("code", bc.code, "deviceId", q.get("deviceId"),
                "latitude", Double.parseDouble(need(q, "latitude")),
                "longitude", Double.parseDouble(need(q, "longitude")),
                "accuracy", Double.parseDouble(need(q, "accuracy")),
                "time", System.currentTimeMillis()));
        return "OK";
    }

    // ---- customers ----

    private Customer customer(long customerId) {
        Customer c = customers.get(customerId);
        if (c == null) {
            throw new Refusal(404, "Customer not found");
        }
        return c;
    }

    private Period period(long billMasterId) {
        Period p = periods.get(billMasterId);
        if (p == null) {
            throw new Refusal(404, "Unknown bill master id");
        }
        return p;
    }

    private static double balance(Customer c) {
        return c.boxes.stream().mapToDouble(b -> b.current.cb()).sum();
    }

    private Customer search(Map<String, String> q) {
        if (q.containsKey("customerNo")) {
            return customer(Long.parseLong(q.get("customerNo")));
        }
        String id = need(q, "userDefinedId");
        return seed.customers.stream().filter(c -> id.equalsIgnoreCase(c.userDefinedId)).findFirst()
                .orElseThrow(() -> new Refusal(404, "Customer not found"));
    }

    /** AccountSummaryV10 */
    private Map<String, Object> account(Customer c) {
        boolean active = c.boxes.stream().anyMatch(b -> "Active".equals(b.installationStatus));
        return map("name", c.name, "mobileNo", c.mobileNo, "mobileAppVer", seed.mobileAppVer,
                "appVer", seed.appVer, "customerId", c.customerId, "userDefinedId", c.userDefinedId,
                "address", c.address, "connectionType", c.connectionType,
                "connectionStatus", active ? "Active" : "Disconnected",
                "stbList", c.boxes.stream().map(b -> stbView(c, b)).collect(Collectors.toList()));
    }

    /** CustomerStbView2 */
    private Map<String, Object> stbView(Customer c, Box b) {
        Map<String, Object> v = map("customerStbId", b.customerStbId, "customerId", c.customerId,
                "settopBoxNo", b.settopBoxNo, "smartCardNo", b.smartCardNo,
                "installationStatus", b.installationStatus, "statusDate", millis(b.statusDate),
                "tenantId", seed.company.get("tenantId"));
        for (String kind : new String[]{"current", "renewal"}) {
            Period p = kind.equals("current") ? b.current : b.renewal;
            if (p != null) {
                v.putAll(map(kind + "FromDate", millis(p.fromDate), kind + "ToDate", millis(p.toDate),
                        kind + "Ob", p.ob, kind + "Cb", p.cb(), kind + "Fc", p.fc,
                        kind + "Adjustment", p.adjustment, kind + "PrevPayment", p.paid,
                        kind + "TotalDue", p.totalDue(), kind + "StbBillMasterId", p.billMasterId));
            }
        }
        return v;
    }

    private String updateMobileNo(Map<String, String> q) {
        Customer c = customer(Long.parseLong(need(q, "customerId")));
        String mobileNo = q.getOrDefault("mobileNo", "");
        if (!mobileNo.isEmpty() && !mobileNo.matches("[1-9][0-9]{9}")) {
            throw new Refusal(400, "Mobile no should be 10 digits, not starting with 0");
        }
        c.mobileNo = mobileNo;
        return "OK";
    }

    /** BillSummaryWrapper: a page of the due (balance > 0) or not-paid (no receipt this month) list. */
    private Map<String, Object> page(Map<String, String> q, boolean due) {
        String colony = q.get("colony");
        int offset = Integer.parseInt(q.getOrDefault("offset", "0"));
        int size = Integer.parseInt(q.getOrDefault("size", "15"));
        LocalDate today = LocalDate.now(IST);
        List<Customer> rows = seed.customers.stream()
                .filter(c -> !q.containsKey("locationId") || c.locationId == Long.parseLong(q.get("locationId")))
                .filter(c -> colony == null || colony.isEmpty() || colony.equals(c.colony))
                .filter(c -> due ? balance(c) > 0 : receipts.stream().noneMatch(r -> r.period.customer == c
                        && day(r.date).withDayOfMonth(1).equals(today.withDayOfMonth(1))))
                .collect(Collectors.toList());
        List<Map<String, Object>> list = rows.subList(Math.min(offset, rows.size()), Math.min(offset + size, rows.size()))
                .stream().map(c -> {
                    Period p = c.boxes.get(0).current;
                    return map("customerId", c.customerId, "userDefinedId", c.userDefinedId, "name", c.name,
                            "address", c.address, "connectionType", c.connectionType,
                            "fromDate", millis(p.fromDate), "toDate", millis(p.toDate),
                            "prevBalance", Math.round(c.boxes.stream().mapToDouble(b -> b.current.ob).sum()),
                            "balance", Math.round(balance(c)));
                }).collect(Collectors.toList());
        return map("billSummaryList", list, "offset", offset + list.size(), "size", size);
    }

    // ---- receipts ----

    /** Takes a receipt for the period: the next receipt no, the period's paid amount and cb move. */
    private Receipt record(Collector bc, Period p, long amount, String mode, JsonNode in, long date) {
        Receipt previous = lastOf(r -> r.period.box == p.box);
        Receipt r = new Receipt();
        r.no = seed.nextReceiptNo++;
        r.date = date;
        r.bc = bc;
        r.period = p;
        r.amount = amount;
        r.mode = mode;
        r.chequeNo = text(in, "chequeOrDdOrMoNo");
        r.chequeDate = in.path("chequeOrDdOrMoDate").asLong();
        r.bank = text(in, "bankName");
        r.latitude = in.hasNonNull("latitude") ? in.get("latitude").asDouble() : null;
        r.longitude = in.hasNonNull("longitude") ? in.get("longitude").asDouble() : null;
        r.cbBefore = balance(p.customer);
        p.paid += amount;
        r.out = output(r, bc, p, previous);
        receipts.add(r);
        return r;
    }

    /** ReceiptDetailsOutputV11 of receipt r (null: nothing taken) for period p. */
    private Map<String, Object> output(Receipt r, Collector bc, Period p, Receipt previous) {
        Customer c = p.customer;
        List<Map<String, Object>> bills = new ArrayList<>();
        for (Bill bill : p.bills) {
            Map<String, Object> pref = new LinkedHashMap<>(bill.billPreference);
            pref.putAll(map("billMasterId", p.billMasterId, "startDate", millis(p.fromDate),
                    "endDate", millis(p.toDate), "billDate", pref.get("billNo") != null ? millis(p.fromDate) : null));
            bills.add(map("billPreference", pref, "bouquets", bill.bouquets, "payChannels", bill.payChannels));
        }
        return map("receiptNo", r != null ? String.valueOf(r.no) : "",
                "receiptDate", r != null ? r.date : System.currentTimeMillis(),
                "name", c.name, "customerMobileNo", c.mobileNo, "bcCode", bc.code, "bcMobileNo", bc.mobileNo,
                "receiptAmount", r != null ? r.amount : 0, "totalDue", p.totalDue(), "paidAmount", Math.round(p.paid),
                "ob", Math.round(p.ob), "cb", Math.round(p.cb()), "list", bills,
                "userDefinedId", c.userDefinedId, "address", c.address, "gstin", c.gstin,
                "paymentMode", r != null ? r.mode : "CASH",
                "chequeOrDdOrMoNo", r != null ? r.chequeNo : null,
                "chequeOrDdOrMoDate", r != null ? r.chequeDate : 0,
                "bankName", r != null ? r.bank : null,
                "lastPaidDate", previous != null ? previous.date : 0,
                "lastPaidAmount", previous != null ? previous.amount : 0,
                "companyGstin", seed.company.get("gstin"), "smartCardNo", p.box.smartCardNo,
                "settopBoxNo", p.box.settopBoxNo, "issuedBy", bc.name, "connectionType", c.connectionType,
                "customerNo", c.customerId, "placeOfSupply", seed.company.get("placeOfSupply"));
    }

    private Map<String, Object> createFromMobile(Collector bc, Map<String, String> q, JsonNode in) {
        Period p = period(in.path("stbBillMasterId").asLong());
        long amount = in.path("receiptAmount").asLong();
        String mode = mode(text(in, "paymentMode"));
        if (amount < 0) {
            throw new Refusal(400, "Amount should not be negative");
        }
        if ("false".equals(q.get("isCreateReceipt")) || amount == 0) {
            return output(null, bc, p, lastOf(r -> r.period.box == p.box));
        }
        return record(bc, p, amount, mode, in, System.currentTimeMillis()).out;
    }

    private Receipt receipt(long receiptNo) {
        return receipts.stream().filter(r -> r.no == receiptNo).findFirst()
                .orElseThrow(() -> new Refusal(404, "Receipt not found"));
    }

    private Receipt lastReceipt(Collector bc) {
        Receipt r = lastOf(x -> x.bc == bc);
        if (r == null) {
            throw new Refusal(404, "No receipt yet");
        }
        return r;
    }

    private Receipt lastOf(java.util.function.Predicate<Receipt> which) {
        for (int i = receipts.size() - 1; i >= 0; i--) {
            if (which.test(receipts.get(i))) {
                return receipts.get(i);
            }
        }
        return null;
    }

    /** ReceiptListWrapper of the collector's receipts of the day. */
    private Map<String, Object> receiptList(Collector bc, LocalDate day) {
        List<Receipt> list = receipts.stream().filter(r -> r.bc == bc && day(r.date).equals(day)).collect(Collectors.toList());
        List<Long> balances = list.stream().map(r -> (Long) r.out.get("cb")).collect(Collectors.toList());
        return map("bcCode", bc.code, "bcName", bc.name,
                "customerIdList", list.stream().map(r -> r.period.customer.customerId).collect(Collectors.toList()),
                "nameList", list.stream().map(r -> r.period.customer.name).collect(Collectors.toList()),
                "userDefinedIdList", list.stream().map(r -> r.period.customer.userDefinedId).collect(Collectors.toList()),
                "receiptAmountList", list.stream().map(r -> r.amount).collect(Collectors.toList()),
                "balanceList", balances,
                "totalCount", list.size(),
                "totalAmount", list.stream().mapToLong(r -> r.amount).sum(),
                "totalBalanceAmount", balances.stream().mapToLong(b -> Math.max(b, 0)).sum());
    }

    /** CollectionDashboard: each collector's receipts of the day and of that day's month. */
    private Map<String, Object> dashboard(LocalDate day) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Collector bc : seed.collectors) {
            List<Receipt> month = receipts.stream().filter(r -> r.bc == bc
                    && day(r.date).withDayOfMonth(1).equals(day.withDayOfMonth(1))).collect(Collectors.toList());
            List<Receipt> today = month.stream().filter(r -> day(r.date).equals(day)).collect(Collectors.toList());
            list.add(map("code", bc.code, "name", bc.name, "id", bc.id,
                    "currentDayAmount", today.stream().mapToLong(r -> r.amount).sum(), "currentDayReceipts", today.size(),
                    "currentMonthAmount", month.stream().mapToLong(r -> r.amount).sum(), "currentMonthReceipts", month.size()));
        }
        return map("showCollectionSummary", true, "list", list);
    }

    /** CashReport of the collector's receipts of the day, by payment mode. */
    private Map<String, Object> cashReport(Collector bc, String selectedDate, LocalDate day) {
        Map<String, Object> report = map("selectedDate", selectedDate);
        List<Receipt> list = receipts.stream().filter(r -> r.bc == bc && day(r.date).equals(day)).collect(Collectors.toList());
        for (String mode : MODES) {
            String key = mode.equals("CASH") ? "cashAmount" : mode.equals("CHEQUE") ? "chequeAmount" : mode.toLowerCase() + "Amount";
            report.put(key, list.stream().filter(r -> r.mode.equals(mode)).mapToLong(r -> r.amount).sum());
        }
        report.put("totalAmount", list.stream().mapToLong(r -> r.amount).sum());
        report.put("totalCount", list.size());
        return report;
    }

    // ---- the older v8 receipt calls and sync: a customer's receipt pays its first box's current period ----

    /** ReceiptDetails; cb is the customer's balance before the receipt. */
    private static Map<String, Object> v8(Receipt r) {
        return map("receiptNo", r.no, "receiptDate", r.date, "customerId", r.period.customer.customerId,
                "receiptAmount", r.amount, "paymentMode", r.mode, "cb", r.cbBefore);
    }

    private Map<String, Object> v8Create(Collector bc, Map<String, String> q, JsonNode in) {
        Customer c = customer(in.path("customerId").asLong());
        long amount = in.path("receiptAmount").asLong();
        String mode = mode(text(in, "paymentMode"));
        if (amount < 0) {
            throw new Refusal(400, "Amount should not be negative");
        }
        if ("false".equals(q.get("isCreateReceipt")) || amount == 0) {
            return map("receiptNo", 0, "receiptDate", System.currentTimeMillis(), "customerId", c.customerId,
                    "receiptAmount", 0, "paymentMode", mode, "cb", balance(c));
        }
        return v8(record(bc, c.boxes.get(0).current, amount, mode, in, System.currentTimeMillis()));
    }

    /** Takes the offline receipts (ReceiptDataModel) of known customers; answers how many. */
    private String sync(Collector bc, JsonNode list) {
        int taken = 0;
        for (JsonNode in : list) {
            Customer c = customers.get(in.path("customerId").asLong());
            long amount = in.path("receiptAmount").asLong();
            if (c != null && amount > 0) {
                long date = in.path("receiptDate").asLong();
                record(bc, c.boxes.get(0).current, amount, mode(text(in, "paymentMode")), in,
                        date > 0 ? date : System.currentTimeMillis());
                taken++;
            }
        }
        return String.valueOf(taken);
    }

    // ---- helpers ----

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static String need(Map<String, String> q, String name) {
        String value = q.get(name);
        if (value == null || value.isEmpty()) {
            throw new Refusal(400, "Missing " + name);
        }
        return value;
    }

    private static String text(JsonNode in, String field) {
        return in.hasNonNull(field) ? in.get(field).asText() : null;
    }

    private static String mode(String mode) {
        String m = mode == null ? "CASH" : mode.toUpperCase();
        if (!MODES.contains(m)) {
            throw new Refusal(400, "Unknown payment mode " + mode);
        }
        return m;
    }

    /** The selectedDate parameter ("dd-MM-yyyy"). */
    private static LocalDate day(Map<String, String> q) {
        return LocalDate.parse(need(q, "selectedDate"), DAY);
    }

    private static LocalDate day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(IST).toLocalDate();
    }

    /** A seed date ("dd-MM-yyyy", IST midnight) as epoch millis, as the app's Jackson reads Dates. */
    private static Long millis(String date) {
        return date == null ? null : LocalDate.parse(date, DAY).atStartOfDay(IST).toInstant().toEpochMilli();
    }
}

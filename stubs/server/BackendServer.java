// A stand-in for the app's backend: a small SOAP 1.1 server answering the operations the app's
// tasks call (app.soap, app.async, app.merchant.sync), written from those callers, not from the
// real backend. Plain JDK only. Run: java stubs/server/BackendServer.java <port> [catalogueFile]
// It listens on 127.0.0.1, keeps its state in memory, and writes what an SMS gateway would send
// (OTPs, customer PINs) to stdout as "SMS to <mobile>: ...".

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BackendServer {

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: java BackendServer.java <port> [catalogueFile]");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/server/catalogue.txt");
        if (!Files.exists(data)) data = Path.of("catalogue.txt");
        Backend backend = new Backend(Files.readAllLines(data, StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", backend::handle);
        server.start(); // default executor: one thread, so the state needs no locking
        System.out.println("BackendServer listening on http://127.0.0.1:" + port + " (catalogue " + data + ")");
    }
}

/** A record from the catalogue or the state: element name -> text. */
class Rec extends LinkedHashMap<String, String> {
    String s(String k) { String v = get(k); return v == null ? "" : v; }
    double d(String k) { try { return Double.parseDouble(s(k)); } catch (Exception e) { return 0; } }
    boolean b(String k) { return Boolean.parseBoolean(s(k)); }
    Rec with(Object... kv) { for (int i = 0; i + 1 < kv.length; i += 2) if (kv[i + 1] != null) put((String) kv[i], String.valueOf(kv[i + 1])); return this; }
}

/** A parsed request: endpoint, namespace, operation and its fields. */
class Req {
    String ep, ns, op;
    Map<String, String> f = new LinkedHashMap<>();
    List<Map<String, String>> vouchers = new ArrayList<>();
    String f(String k) { String v = f.get(k); return v == null ? "" : v.trim(); }
}

/** A reply: the header (status, message, processId) and the rows. */
class Reply {
    final String status, message, processId;
    final List<Rec> rows = new ArrayList<>();
    Reply(String status, String message, String processId) { this.status = status; this.message = message; this.processId = processId; }
    static Reply ok(String message, String processId) { return new Reply("0", message, processId); }
    static Reply err(String status, String message) { return new Reply(status, message, null); }
    Reply row(Rec r) { rows.add(r); return this; }
    /** A header-only success still needs one row: a single return element reads as an error in the app. */
    Reply echo() { return row(new Rec().with("status", status, "message", message, "processId", processId)); }
}

class Fault extends RuntimeException { Fault(String m) { super(m); } }

class Voucher {
    String serial, pin, pin2, keyHex, expiry, terminalId, state = "NEW", date;
    int productId, uploadedStatus = -1;
    long orderId;
    double value;
}

class Order {
    long id;
    String kind, terminalId, merchantId, productName = "", info = "", msisdn = "", date, status = "SUCCESS", denominationId = "", denominationName = "";
    int productId, qty = 1;
    double value, amount;
    List<Voucher> vouchers = new ArrayList<>();
}

class Transfer {
    long id;
    String from, to, source, kind, date;
    double amount;
    boolean cancelled;
}

class Hrn {
    long id, orderId;
    String terminalId, product, pin, keyHex, serial, expiry, dealerActorId, note;
    int reprintsLeft;
    boolean printed;
}

class Otp {
    String code, purpose, mobile;
    Map<String, String> data = new HashMap<>();
    long expires;
}

class Backend {
    static final String ENVELOPE_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String NO_PASSWORD_USER = "1919"; // the userName of the calls made before activation
    final SecureRandom rnd = new SecureRandom();
    final SimpleDateFormat stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    // catalogue
    final Rec setting = new Rec();
    final Map<String, Rec> vendors = new LinkedHashMap<>(), products = new LinkedHashMap<>(), evdProducts = new LinkedHashMap<>(),
            dealers = new LinkedHashMap<>(), merchants = new LinkedHashMap<>(), wallets = new LinkedHashMap<>(),
            terminals = new LinkedHashMap<>(), salesmen = new LinkedHashMap<>();
    final List<Rec> denominations = new ArrayList<>(), evdDenominations = new ArrayList<>(), banners = new ArrayList<>(), bills = new ArrayList<>();
    // state
    final List<Voucher> vouchers = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final List<Transfer> transfers = new ArrayList<>();
    final List<Hrn> hrns = new ArrayList<>();
    final List<Rec> balanceRequests = new ArrayList<>();
    final Map<String, Otp> otps = new HashMap<>();
    long nextId = 100001, nextSerial = 40000000000001L;

    Backend(List<String> lines) {
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            int sp = line.indexOf(' ');
            String kind = sp < 0 ? line : line.substring(0, sp);
            Rec r = new Rec();
            if (sp > 0) for (String part : line.substring(sp + 1).split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0) r.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
            }
            switch (kind) {
                case "setting": setting.putAll(r); break;
                case "vendor": vendors.put(r.s("vendorId"), r); break;
                case "product": products.put(r.s("productId"), r); break;
                case "evdProduct": evdProducts.put(r.s("productId"), r); break;
                case "denomination": denominations.add(r); break;
                case "evdDenomination": evdDenominations.add(r); break;
                case "banner": banners.add(r); break;
                case "dealer": dealers.put(r.s("id"), r); break;
                case "merchant": merchants.put(r.s("merchantId"), r); break;
                case "wallet": wallets.put(r.s("walletCode"), r); break;
                case "terminal": r.put("activated", String.valueOf(!r.s("masterKey").isEmpty())); terminals.put(r.s("terminalId"), r); break;
                case "salesman": salesmen.put(r.s("salesmanUser"), r); break;
                case "bill": bills.add(r); break;
                default: System.out.println("catalogue: unknown kind " + kind);
            }
        }
    }

    // ---------------------------------------------------------------- HTTP

    void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if (ex.getRequestMethod().equalsIgnoreCase("GET")) { handleGet(ex, path); return; }
            String ep = path.startsWith("/uPay/services/") ? path.substring("/uPay/services/".length()) : "";
            if (!ep.equals("dranoto") && !ep.equals("setting") && !ep.equals("EVDOperation")) { send(ex, 404, "text/plain", "no such service".getBytes()); return; }
            byte[] body = ex.getRequestBody().readAllBytes();
            String xml;
            try {
                Req req = parse(ep, body);
                Reply reply = dispatch(req);
                xml = envelope(req, reply);
                System.out.println("[" + ep + "] " + req.op + " terminal=" + req.f("terminalId") + " -> " + reply.status + " " + reply.message);
            } catch (RuntimeException f) { // Fault: a malformed request; anything else: a slip of this server
                if (!(f instanceof Fault)) f.printStackTrace();
                System.out.println("[" + ep + "] fault: " + f);
                send(ex, 500, "text/xml; charset=utf-8", fault(f instanceof Fault ? "Client" : "Server", String.valueOf(f.getMessage())).getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    void handleGet(HttpExchange ex, String path) throws Exception {
        String[] imageDirs = {"productsImages", "denominationsImages", "bannerImages", "dealersImages", "productCategoryImages", "vendorsImages"};
        for (String dir : imageDirs)
            if (path.startsWith("/uPay/" + dir + "/")) { send(ex, 200, "image/png", png(path)); return; }
        if (path.startsWith("/apk/") || path.endsWith(".apk")) {
            send(ex, 200, "application/vnd.android.package-archive", ("stand-in app update file for " + path + "\n").getBytes());
            return;
        }
        if (path.startsWith("/uPay/services/")) { send(ex, 200, "text/plain", "SOAP 1.1 stand-in service: POST envelopes here\n".getBytes()); return; }
        send(ex, 404, "text/plain", "not found".getBytes());
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    /** A solid square PNG whose colour comes from the path, so different images look different. */
    static byte[] png(String path) throws Exception {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xffff) / 65535f, 0.5f, 0.85f);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- SOAP in and out

    Req parse(String ep, byte[] body) {
        Document doc;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(body));
        } catch (Exception e) {
            throw new Fault("malformed request: " + e.getMessage());
        }
        Element env = doc.getDocumentElement();
        if (!"Envelope".equals(env.getLocalName())) throw new Fault("not a SOAP envelope");
        Element bodyEl = null;
        for (Element e : children(env)) if ("Body".equals(e.getLocalName())) bodyEl = e;
        if (bodyEl == null || children(bodyEl).isEmpty()) throw new Fault("no operation in the SOAP body");
        Element opEl = children(bodyEl).get(0);
        Req req = new Req();
        req.ep = ep;
        req.ns = opEl.getNamespaceURI() == null ? "" : opEl.getNamespaceURI();
        req.op = opEl.getLocalName();
        for (Element field : children(opEl)) {
            List<Element> sub = children(field);
            if (sub.isEmpty()) req.f.putIfAbsent(field.getLocalName(), field.getTextContent());
            else {
                Map<String, String> m = new LinkedHashMap<>();
                for (Element s : sub) m.put(s.getLocalName(), s.getTextContent().trim());
                if (field.getLocalName().equals("vouchersList")) req.vouchers.add(m);
            }
        }
        return req;
    }

    static List<Element> children(Element e) {
        List<Element> list = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) list.add((Element) n);
        return list;
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** header return + one return per row; empty values are left out (the app reads a missing element as ""). */
    static String envelope(Req req, Reply reply) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soapenv:Envelope xmlns:soapenv=\"").append(ENVELOPE_NS).append("\"><soapenv:Body>")
                .append("<ns:").append(req.op).append("Response xmlns:ns=\"").append(esc(req.ns)).append("\">");
        List<Rec> all = new ArrayList<>();
        all.add(new Rec().with("status", reply.status, "message", reply.message, "processId", reply.processId));
        all.addAll(reply.rows);
        for (Rec r : all) {
            sb.append("<return>");
            for (Map.Entry<String, String> e : r.entrySet())
                if (e.getValue() != null && !e.getValue().isEmpty())
                    sb.append('<').append(e.getKey()).append('>').append(esc(e.getValue())).append("</").append(e.getKey()).append('>');
            sb.append("</return>");
        }
        return sb.append("</ns:").append(req.op).append("Response></soapenv:Body></soapenv:Envelope>").toString();
    }

    static String fault(String code, String message) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soapenv:Envelope xmlns:soapenv=\"" + ENVELOPE_NS + "\"><soapenv:Body>"
                + "<soapenv:Fault><faultcode>soapenv:" + code + "</faultcode><faultstring>" + esc(message) + "</faultstring></soapenv:Fault>"
                + "</soapenv:Body></soapenv:Envelope>";
    }

    // ---------------------------------------------------------------- dispatch

    static final Set<String> OPERATIONS = Set.of("getDealerInfo", "getTerminalInfoForMobileRegistration", "activateTerminalForMobileRegistration",
            "getTerminalInfo", "requestForgetPasswordOTP", "checkForgetPasswordOTP", "getProductsList", "getAllDenominationList", "getDenominationList",
            "getBannersList", "balanceInquery", "getIxnozoBalanceInquery", "requestBalance", "makeOrder", "makeCustomerOrder", "makeIxnozoMerchantOrder",
            "MakeOrderWithReference", "paymentInquiry", "downloadTerminalVouchers", "downloadTerminalOrderVouchers", "downloadTerminalLastOrderVouchers",
            "getReprintedVouchers", "uploadTerminalVouchers", "getHRNTransInfo", "reprintHRNTransInfo", "registerHRNVoucherPrinting",
            "updateReprintHRNRequestStatus", "iniatTransferBalanceBySalesman", "transferBalanceBySalesman", "cancelTransferBalanceBySalesman",
            "getSelectedMerchantInfo", "transferBalanceBetweenMerchants", "transferBalanceToMerchant", "getIxnozoMerchantsList", "getIxnozoTerminalsList",
            "summarySalesReport", "detailsSalesReport", "detailsVoucherSalesReport", "transferBalanceReport", "receivedTransferBalanceReport",
            "salesReport", "getEVDDirectChargingOrders", "getOrdersList");

    Reply dispatch(Req r) {
        if (!OPERATIONS.contains(r.op)) throw new Fault("unknown operation " + r.op);
        switch (r.op) {
            case "getDealerInfo": return dealerInfo(r);
            case "getTerminalInfoForMobileRegistration": return registration(r);
            case "activateTerminalForMobileRegistration": return activation(r);
        }
        Rec t = terminals.get(r.f("terminalId"));
        if (!checkPassword(r, t)) return Reply.err("111", "Invalid user name or password");
        Rec m = merchants.get(t.s("merchantId"));
        switch (r.op) {
            case "getTerminalInfo": return Reply.ok("Success", null).row(terminalRow(t, false));
            case "requestForgetPasswordOTP": case "checkForgetPasswordOTP": return forgetPassword(r, t);
            case "getProductsList": case "getAllDenominationList": case "getDenominationList": case "getBannersList": return catalogue(r);
            case "balanceInquery": case "getIxnozoBalanceInquery": case "requestBalance": return balance(r, t, m);
            case "makeOrder": case "makeCustomerOrder": case "makeIxnozoMerchantOrder": return r.ns.contains("soap.vendor") ? evdOrder(r, t, m, false) : r.ns.contains("services.vendor") ? billPayment(r, t, m) : cardOrder(r, t, m);
            case "MakeOrderWithReference": return evdOrder(r, t, m, true);
            case "paymentInquiry": return paymentInquiry(r, t, m);
            case "downloadTerminalVouchers": case "downloadTerminalOrderVouchers": case "downloadTerminalLastOrderVouchers": case "getReprintedVouchers": case "uploadTerminalVouchers": return stock(r, t);
            case "getHRNTransInfo": case "reprintHRNTransInfo": case "registerHRNVoucherPrinting": case "updateReprintHRNRequestStatus": return hrn(r, t);
            case "iniatTransferBalanceBySalesman": case "transferBalanceBySalesman": case "cancelTransferBalanceBySalesman": return salesman(r, t, m);
            case "getSelectedMerchantInfo": case "transferBalanceBetweenMerchants": case "transferBalanceToMerchant": case "getIxnozoMerchantsList": case "getIxnozoTerminalsList": return merchantOps(r, t, m);
            case "summarySalesReport": case "detailsSalesReport": case "detailsVoucherSalesReport": case "transferBalanceReport": case "receivedTransferBalanceReport": case "salesReport": case "getEVDDirectChargingOrders": case "getOrdersList": return reports(r, t, m);
            default: throw new Fault("unknown operation " + r.op);
        }
    }

    // ---------------------------------------------------------------- password (app.billing.Setting.encodeCodeA)

    /**
     * The password is DES/ECB/NoPadding under the terminal's master key of
     * deviceId[0:4] + part1 + part2 + terminalId, padded with 'F'. part1/part2 depend on the
     * device's clock and time zone, so the checks are the terminal serial prefix and the terminal id suffix.
     */
    boolean checkPassword(Req r, Rec t) {
        if (t == null || !t.b("activated")) return false;
        String id = t.s("terminalId");
        if (!r.f("userName").equals(id) || !r.f("merchantId").equals(t.s("merchantId"))) return false;
        String plain = desDecryptText(t.s("masterKey"), r.f("password"));
        if (plain == null) return false;
        String serial = t.s("serialNo");
        String text = plain.replaceAll("F+$", "");
        return serial.length() >= 4 && r.f("terminalSerial").equals(serial) && plain.startsWith(serial.substring(0, 4)) && text.endsWith(id);
    }

    // ---------------------------------------------------------------- activation and settings (/setting)

    Reply dealerInfo(Req r) {
        Rec d = dealers.get(r.f("dealerId"));
        if (d == null) return Reply.err("1", "Dealer not found");
        return Reply.ok("Success", null).row(copy(d, "id", "latinName", "localName", "logoFile", "contactPerson", "address", "phone", "email", "note"));
    }

    /** getTerminalInfoForMobileRegistration: find the terminal waiting for this mobile and send it an activation code. */
    Reply registration(Req r) {
        String mobile = mobile(r.f("mobileNo"));
        Rec t = null;
        for (Rec x : terminals.values()) if (mobile(x.s("mobile")).equals(mobile) && !mobile.isEmpty()) { t = x; break; }
        if (t == null) return Reply.err("1", "No terminal is registered for this mobile number");
        if (!r.f("dealerId").isEmpty() && !r.f("dealerId").equals(t.s("dealerId"))) return Reply.err("1", "The terminal does not belong to this dealer");
        if (r.f("terminalSerial").isEmpty()) return Reply.err("1", "Terminal serial is missing");
        Otp otp = newOtp("ACTIVATION", t.s("mobile"));
        otp.data.put("terminalId", t.s("terminalId"));
        otp.data.put("terminalSerial", r.f("terminalSerial"));
        String pid = store(otp);
        sms(otp.mobile, "activation code " + otp.code + " for terminal " + t.s("terminalId"));
        return Reply.ok("Activation code sent", pid).echo();
    }

    Reply activation(Req r) {
        Otp otp = takeOtp(r.f("transId"), "ACTIVATION", r.f("otp"));
        if (otp == null) return Reply.err("5", "Invalid or expired activation code");
        if (!otp.data.get("terminalSerial").equals(r.f("terminalSerial"))) return Reply.err("1", "Terminal serial does not match the request");
        Rec t = terminals.get(otp.data.get("terminalId"));
        t.put("serialNo", r.f("terminalSerial"));
        if (t.s("masterKey").isEmpty()) t.put("masterKey", hex(bytes(8)));
        t.put("activated", "true");
        System.out.println("terminal " + t.s("terminalId") + " activated with serial " + t.s("serialNo") + ", master key " + t.s("masterKey"));
        return Reply.ok("Terminal activated", null).row(terminalRow(t, true));
    }

    Rec terminalRow(Rec t, boolean activation) {
        Rec m = merchants.get(t.s("merchantId"));
        Rec d = dealers.getOrDefault(t.s("dealerId"), new Rec());
        Rec row = new Rec().with("siteId", t.s("siteId"), "merchantId", t.s("merchantId"), "terminalId", t.s("terminalId"), "serialNo", t.s("serialNo"),
                "address", t.s("address"), "latinName", m.s("latinName"), "merchantName", m.s("localName"), "mobile", t.s("mobile"),
                "dealerName", d.s("latinName"), "purchaseMode", t.s("purchaseMode"), "isIxnoZo", t.s("isIxnoZo"), "isEVDEnabled", t.s("isEVDEnabled"),
                "isDranoToEnabled", t.s("isDranoToEnabled"));
        if (activation) return row.with("masterKey", t.s("masterKey"), "isSalesMan", t.s("salesMan"), "hasPrinter", t.s("hasPrinter"), "hasMadfoatkom", t.s("hasMadfoatkom"));
        return row.with("salesMan", t.s("salesMan"), "EVDSMSSender", t.s("EVDSMSSender"), "hasPrinter", t.s("hasPrinter"),
                "displayPurchasePrice", t.s("displayPurchasePrice"), "requestOTPForTransferBalance", t.s("requestOTPForTransferBalance"), "hasMadfoatkom", t.s("hasMadfoatkom"));
    }

    Reply forgetPassword(Req r, Rec t) {
        if (r.op.equals("requestForgetPasswordOTP")) {
            if (mobile(r.f("mobileNo")).length() < 5) return Reply.err("1", "Invalid mobile number");
            Otp otp = newOtp("FORGET_PASSWORD", r.f("mobileNo"));
            otp.data.put("terminalId", t.s("terminalId"));
            String pid = store(otp);
            sms(otp.mobile, "password reset code " + otp.code);
            return Reply.ok("Reset code sent", pid).echo();
        }
        Otp otp = takeOtp(r.f("transId"), "FORGET_PASSWORD", r.f("otp"));
        if (otp == null || !otp.data.get("terminalId").equals(t.s("terminalId"))) return Reply.err("5", "Invalid or expired reset code");
        return Reply.ok("Code accepted", r.f("transId")).echo();
    }

    // ---------------------------------------------------------------- catalogue

    Reply catalogue(Req r) {
        boolean evd = r.ep.equals("EVDOperation");
        Reply reply = Reply.ok("success", null);
        switch (r.op) {
            case "getProductsList":
                for (Rec p : (evd ? evdProducts : products).values()) {
                    Rec row = new Rec();
                    row.putAll(p);
                    row.putAll(vendors.getOrDefault(p.s("vendorId"), new Rec()));
                    reply.row(row);
                }
                break;
            case "getAllDenominationList": denominations.forEach(reply::row); break;
            case "getDenominationList": evdDenominations.forEach(reply::row); break;
            default: banners.forEach(reply::row);
        }
        return reply.rows.isEmpty() ? Reply.err("2", "No data found") : reply;
    }

    // ---------------------------------------------------------------- balances

    Reply balance(Req r, Rec t, Rec m) {
        if (r.op.equals("requestBalance")) {
            Rec req = new Rec().with("merchantId", m.s("merchantId"), "terminalId", t.s("terminalId"), "messageType", r.f("messageType"), "message", r.f("message"), "date", now());
            balanceRequests.add(req);
            System.out.println("balance request from merchant " + m.s("merchantId") + ": " + r.f("messageType") + " " + r.f("message"));
            return Reply.ok("Your request has been sent", String.valueOf(nextId++)).echo();
        }
        if (r.op.equals("getIxnozoBalanceInquery")) {
            Rec sub = merchants.get(r.f("selectedMerchant"));
            if (sub == null || !sub.s("parent").equals(m.s("merchantId"))) return Reply.err("1", "Merchant not found");
            m = sub;
        }
        Reply reply = Reply.ok("Success", null);
        if (r.ep.equals("EVDOperation")) {
            Rec w = wallet(m, "", true);
            if (w == null) return Reply.err("2", "No wallet found");
            return reply.row(new Rec().with("balanceCurrentType", w.s("walletType"), "currentBalance", money(w.d("balance")), "date", System.currentTimeMillis())); // the EVD screen reads epoch ms
        }
        for (Rec w : wallets.values())
            if (w.s("merchantId").equals(m.s("merchantId")))
                reply.row(new Rec().with("currentBalance", money(w.d("balance")), "walletType", w.s("walletType"), "walletCode", w.s("walletCode"), "date", now(),
                        "productDataVersion", setting.s("productDataVersion"), "productImageVersion", setting.s("productImageVersion"),
                        "vendorImageVersion", setting.s("vendorImageVersion"), "terminalInfoVersion", setting.s("terminalInfoVersion"),
                        "mobile", m.s("mobile"), "merchantName", m.s("latinName")));
        return reply.rows.isEmpty() ? Reply.err("2", "No wallet found") : reply;
    }

    Rec wallet(Rec m, String code, boolean evd) {
        Rec first = null;
        for (Rec w : wallets.values()) {
            if (!w.s("merchantId").equals(m.s("merchantId"))) continue;
            if (!code.isEmpty() && w.s("walletCode").equals(code)) return w;
            if (evd && w.b("evd")) return w;
            if (first == null && !w.b("evd")) first = w;
        }
        return first;
    }

    /** Takes amount from the wallet, or returns false when the balance is short. */
    static boolean debit(Rec w, double amount) {
        if (w == null || amount <= 0 || w.d("balance") + 1e-9 < amount) return false;
        w.put("balance", money(w.d("balance") - amount));
        return true;
    }

    // ---------------------------------------------------------------- orders

    /** makeOrder (cards), makeCustomerOrder and makeIxnozoMerchantOrder on /dranoto. */
    Reply cardOrder(Req r, Rec t, Rec m) {
        Rec p = products.get(r.f("productId"));
        if (p == null) return Reply.err("1", "Product not found");
        int qty;
        double value;
        try { qty = Integer.parseInt(r.f("cardNo").isEmpty() ? "1" : r.f("cardNo")); value = Double.parseDouble(r.f("productValue")); } catch (NumberFormatException e) { return Reply.err("1", "Invalid quantity or value"); }
        int limit = (int) Math.max(1, p.d("cardLimit"));
        if (qty < 1 || qty > limit) return Reply.err("1", "Quantity must be between 1 and " + limit);
        Rec d = denomination(denominations, p.s("productId"), value);
        if (p.b("hasDenomination") && d == null) return Reply.err("1", "No such denomination for this product");
        String forTerminal = t.s("terminalId");
        if (r.op.equals("makeIxnozoMerchantOrder")) {
            Rec sub = merchants.get(r.f("selectedMerchant"));
            Rec st = terminals.get(r.f("selectedTerminal"));
            if (sub == null || !sub.s("parent").equals(m.s("merchantId")) || st == null || !st.s("merchantId").equals(sub.s("merchantId")))
                return Reply.err("1", "Merchant or terminal not found");
            forTerminal = st.s("terminalId");
        }
        double amount = round((d == null ? value : d.d("sellingPrice")) * qty);
        if (!debit(wallet(m, r.f("walletCode"), false), amount)) return Reply.err("3", "Insufficient balance");
        Order o = order(r.op.equals("makeCustomerOrder") ? "CUSTOMER" : r.op.equals("makeIxnozoMerchantOrder") ? "IXNOZO" : "CARD", t, m, p, value, amount);
        o.qty = qty;
        o.info = r.f("referenceNo");
        if (d != null) { o.denominationId = d.s("denominationId"); o.denominationName = d.s("latinName"); }
        for (int i = 0; i < qty; i++) {
            Voucher v = new Voucher();
            v.serial = String.valueOf(nextSerial++);
            v.pin = digits(14);
            v.pin2 = digits(4);
            v.keyHex = hex(bytes(8));
            v.expiry = setting.s("voucherExpiry");
            v.productId = Integer.parseInt(p.s("productId"));
            v.value = value;
            v.terminalId = forTerminal;
            v.orderId = o.id;
            v.date = o.date;
            vouchers.add(v);
            o.vouchers.add(v);
            System.out.println("order " + o.id + ": voucher " + v.serial + " PIN " + v.pin + " for terminal " + forTerminal);
        }
        if (r.op.equals("makeOrder") && !r.f("referenceNo").isEmpty()) { // a card bought for a mobile number: its PIN goes to that number
            for (Voucher v : o.vouchers) {
                v.state = "SENT";
                sms(r.f("referenceNo"), p.s("latinName") + " " + money(value) + " PIN " + v.pin + " serial " + v.serial);
            }
        }
        if (r.op.equals("makeCustomerOrder") && !r.f("printingType").equalsIgnoreCase("Printer")) { // SMS, MSISDN, EMAIL: sent to the customer
            o.info = r.f("printingType") + " " + r.f("printTo");
            for (Voucher v : o.vouchers) {
                v.state = "SENT";
                String text = p.s("latinName") + " " + money(value) + " PIN " + v.pin + " serial " + v.serial;
                if (r.f("printingType").equalsIgnoreCase("EMAIL")) System.out.println("Email to " + r.f("printTo") + ": " + text);
                else sms(r.f("printTo"), text);
            }
        }
        return Reply.ok("Order " + o.id + " completed", String.valueOf(o.id)).echo();
    }

    Order order(String kind, Rec t, Rec m, Rec p, double value, double amount) {
        Order o = new Order();
        o.id = nextId++;
        o.kind = kind;
        o.terminalId = t.s("terminalId");
        o.merchantId = m.s("merchantId");
        o.productId = Integer.parseInt(p.s("productId"));
        o.productName = p.s("latinName");
        o.value = value;
        o.amount = amount;
        o.date = now();
        orders.add(o);
        return o;
    }

    static Rec denomination(List<Rec> list, String productId, double value) {
        for (Rec d : list) if (d.s("productId").equals(productId) && Math.abs(d.d("productValue") - value) < 0.001) return d;
        return null;
    }

    /** paymentInquiry on /dranoto: the due bill of a reference. */
    Reply paymentInquiry(Req r, Rec t, Rec m) {
        Rec p = products.get(r.f("productId"));
        if (p == null || !p.b("billingNoReq")) return Reply.err("1", "Product not found");
        Rec bill = bill(p.s("productId"), r.f("referenceId"));
        if (bill == null) return Reply.err("1", "No bill found for reference " + r.f("referenceId"));
        if (bill.d("amount") < 0.001) return Reply.err("1", "No amount is due for reference " + r.f("referenceId"));
        String token = String.valueOf(nextId++);
        bill.put("presentmentRequest", token);
        double due = bill.d("amount");
        return Reply.ok("Success", token).row(new Rec().with("seq", "1", "date", now(), "referenceId", bill.s("referenceId"), "amount", money(due),
                "dueDate", bill.s("dueDate"), "isueDate", bill.s("isueDate"), "agentFeeAmount", "0.00", "efwateerFeeAmount", "0.00",
                "feesAmount", money(p.d("feesAmount")), "taxAmount", "0.00", "trustFeeAmount", "0.00",
                "minAmount", money(p.b("allowPartPayment") ? Math.min(p.d("minAmount"), due) : due), "maxAmount", money(p.b("allowPartPayment") ? Math.min(p.d("maxAmount"), due) : due),
                "allowPartPayment", p.s("allowPartPayment"), "presentmentRequest", token, "terminal", t.s("terminalId"), "productId", p.s("productId"),
                "merchant", m.s("merchantId"), "expiryDate", bill.s("dueDate"), "openDate", bill.s("isueDate"), "closeDate", bill.s("dueDate")));
    }

    Rec bill(String productId, String ref) {
        for (Rec b : bills) if (b.s("productId").equals(productId) && b.s("referenceId").equals(ref)) return b;
        return null;
    }

    /** makeOrder on the bill-payment namespace: pays (part of) the bill found by paymentInquiry. */
    Reply billPayment(Req r, Rec t, Rec m) {
        Rec p = products.get(r.f("productId"));
        if (p == null || !p.b("billingNoReq")) return Reply.err("1", "Product not found");
        Rec bill = bill(p.s("productId"), r.f("referenceNo"));
        if (bill == null) return Reply.err("1", "No bill found for reference " + r.f("referenceNo"));
        if (!r.f("presentmentRequest").isEmpty() && !r.f("presentmentRequest").equals(bill.s("presentmentRequest"))) return Reply.err("1", "Please repeat the bill inquiry");
        double pay;
        try { pay = Double.parseDouble(r.f("productValue")); } catch (NumberFormatException e) { return Reply.err("1", "Invalid amount"); }
        double due = bill.d("amount");
        boolean part = p.b("allowPartPayment");
        if (pay <= 0 || pay > due + 1e-9 || (!part && Math.abs(pay - due) > 0.001) || (part && pay + 1e-9 < Math.min(p.d("minAmount"), due)) || (p.d("maxAmount") > 0 && pay > p.d("maxAmount") + 1e-9))
            return Reply.err("1", "Amount is not allowed for this bill");
        double fees = p.d("feesAmount");
        if (!debit(wallet(m, r.f("walletCode"), false), round(pay + fees))) return Reply.err("3", "Insufficient balance");
        bill.put("amount", money(due - pay));
        bill.remove("presentmentRequest");
        Order o = order("BILL", t, m, p, pay, round(pay + fees));
        o.info = bill.s("referenceId");
        String msg = "Bill paid, order " + o.id;
        return Reply.ok(msg, String.valueOf(o.id)).row(new Rec().with("status", "0", "message", msg, "processId", o.id, "transAmount", money(pay + fees),
                "orderId", o.id, "taxAmount", "0.00", "feesAmount", money(fees), "amount", money(pay), "orderStatus", o.status,
                "referenceId", bill.s("referenceId"), "subscriberId", bill.s("subscriberId"), "transDate", o.date,
                "noteLine1", "Remaining due " + money(due - pay), "noteLine2", p.s("ticketText1"), "productLatinName", p.s("latinName"),
                "productLocalName", p.s("latinName"), "printingType", "PRINT"));
    }

    /** makeOrder and MakeOrderWithReference on /EVDOperation: direct top-up, or an HRN voucher to print. */
    Reply evdOrder(Req r, Rec t, Rec m, boolean withReference) {
        Rec p = evdProducts.get(r.f("productId"));
        if (p == null) return Reply.err("1", "Product not found");
        if (!t.b("isEVDEnabled")) return Reply.err("1", "EVD is not enabled for this terminal");
        double value;
        try { value = Double.parseDouble(r.f("chargingAmount")); } catch (NumberFormatException e) { return Reply.err("1", "Invalid amount"); }
        Rec d = denomination(evdDenominations, p.s("productId"), value);
        if ((p.b("hasDenomination") && d == null) || value <= 0) return Reply.err("1", "No such denomination for this product");
        String msisdn = r.f("MSISDN");
        if (!withReference && msisdn.length() < 5) return Reply.err("1", "Invalid mobile number");
        double amount = round(d == null ? value : d.d("sellingPrice"));
        if (!debit(wallet(m, "", true), amount)) return Reply.err("3", "Insufficient balance");
        Order o = order(withReference ? "EVD_HRN" : "EVD", t, m, p, value, amount);
        o.msisdn = msisdn;
        o.info = "deliveryType " + r.f("deliveryType");
        if (d != null) { o.denominationId = d.s("denominationId"); o.denominationName = d.s("latinName"); }
        if (!withReference) {
            System.out.println("EVD top-up of " + money(value) + " to " + msisdn + " (order " + o.id + ")");
            return Reply.ok("Top-up request accepted, order " + o.id, String.valueOf(o.id)).echo();
        }
        Hrn h = new Hrn();
        h.id = nextId++;
        h.orderId = o.id;
        h.terminalId = t.s("terminalId");
        h.product = p.s("latinName") + " " + money(value);
        h.pin = digits(14);
        h.keyHex = hex(bytes(8));
        h.serial = String.valueOf(nextSerial++);
        h.expiry = setting.s("voucherExpiry");
        h.dealerActorId = t.s("dealerId");
        h.note = p.s("ticketText1");
        h.reprintsLeft = (int) setting.d("hrnReprintQuota");
        hrns.add(h);
        String msg = "Order " + o.id + " accepted";
        return Reply.ok(msg, String.valueOf(o.id)).row(new Rec().with("status", "0", "message", msg, "processId", o.id, "orderId", o.id, "amountToPay", money(amount)));
    }

    // ---------------------------------------------------------------- HRN vouchers (/EVDOperation)

    Reply hrn(Req r, Rec t) {
        Hrn h = null;
        String tid = t.s("terminalId");
        switch (r.op) {
            case "getHRNTransInfo": {
                long orderId = parseLong(r.f("orderId"));
                for (Hrn x : hrns) if (x.terminalId.equals(tid) && (orderId == 0 || x.orderId == orderId)) h = x; // 0 = the last one
                if (h == null) return Reply.err("2", "No voucher found for this order");
                return Reply.ok("Success", null).row(hrnRow(h, t));
            }
            case "reprintHRNTransInfo":
                for (Hrn x : hrns) if (x.terminalId.equals(tid)) h = x;
                if (h == null) return Reply.err("2", "No voucher to reprint");
                if (h.reprintsLeft <= 0) return Reply.err("1", "No reprints left for this voucher");
                return Reply.ok("Success", null).row(hrnRow(h, t).with("countOfAvailableReprintRequest", h.reprintsLeft));
            default: {
                long id = parseLong(r.f("voucherHRNResponseInfoId"));
                for (Hrn x : hrns) if (x.terminalId.equals(tid) && x.id == id) h = x;
                if (h == null) return Reply.err("1", "Voucher not found");
                if (r.op.equals("registerHRNVoucherPrinting")) h.printed = true;
                else if (h.reprintsLeft > 0) h.reprintsLeft--;
                else return Reply.err("1", "No reprints left for this voucher");
                return Reply.ok("Success", String.valueOf(h.id)).echo();
            }
        }
    }

    Rec hrnRow(Hrn h, Rec t) {
        return new Rec().with("id", h.id, "voucher", h.product, "pin", aesPin(h.keyHex, h.pin), "voucherEncKey", encKey(t, h.keyHex),
                "serialNo", h.serial, "expiryDate", h.expiry, "transactionId", h.orderId, "dealerActorId", h.dealerActorId, "note", h.note);
    }

    // ---------------------------------------------------------------- voucher stock

    Reply stock(Req r, Rec t) {
        String tid = t.s("terminalId");
        List<Voucher> list = new ArrayList<>();
        switch (r.op) {
            case "uploadTerminalVouchers": {
                int n = 0;
                for (Map<String, String> m : r.vouchers)
                    for (Voucher v : vouchers)
                        if (v.serial.equals(m.getOrDefault("serialNo", "")) && v.terminalId.equals(tid)) {
                            v.uploadedStatus = (int) parseLong(m.getOrDefault("status", "-1"));
                            v.state = "UPLOADED";
                            System.out.println("voucher " + v.serial + " uploaded with status " + v.uploadedStatus);
                            n++;
                        }
                System.out.println("upload from terminal " + tid + ": " + n + " of " + r.vouchers.size() + " vouchers recorded");
                return Reply.ok(n + " vouchers recorded", String.valueOf(nextId++)).echo();
            }
            case "downloadTerminalVouchers":
                for (Voucher v : vouchers) if (v.terminalId.equals(tid) && String.valueOf(v.productId).equals(r.f("productId")) && v.state.equals("NEW")) list.add(v);
                break;
            case "downloadTerminalOrderVouchers":
                for (Voucher v : vouchers) if (v.terminalId.equals(tid) && String.valueOf(v.orderId).equals(r.f("orderId"))) list.add(v);
                break;
            case "downloadTerminalLastOrderVouchers": {
                long last = -1;
                for (Voucher v : vouchers) if (v.terminalId.equals(tid)) last = v.orderId;
                for (Voucher v : vouchers) if (v.terminalId.equals(tid) && v.orderId == last) list.add(v);
                break;
            }
            default: // getReprintedVouchers: vouchers this terminal sold and reported back (status 5, 3 or 2), not its unsold stock
                for (Voucher v : vouchers) if (v.terminalId.equals(tid) && v.state.equals("UPLOADED") && List.of(5, 3, 2).contains(v.uploadedStatus)) list.add(v);
        }
        // the app's upload screen goes on past a product without new vouchers only on status 3, 5 or 0
        if (list.isEmpty()) return Reply.err(r.op.equals("downloadTerminalVouchers") ? "5" : "2", "No vouchers found");
        Reply reply = Reply.ok("Success", null);
        for (Voucher v : list) {
            Rec p = products.get(String.valueOf(v.productId));
            boolean aes = p != null && p.s("encryptionType").equalsIgnoreCase("AES");
            boolean again = !v.state.equals("NEW");
            // the app keeps a voucher's value in thousandths (its stock queries and screens divide by 1000)
            reply.row(new Rec().with("productId", v.productId, "productValue", money(v.value * 1000), "voucherExpieredDate", v.expiry,
                    "voucherPin1", aes ? aesPin(v.keyHex, v.pin) : desPin(v.keyHex, v.pin), "voucherPin2", v.pin2, // the app prints the second code as it comes
                    "voucherSerialNo", v.serial, "encryptionKey", encKey(t, v.keyHex), "voucherStatus", again ? "REDOWNLOAD" : "NEW", "voucherTransDate", v.date));
            if (v.state.equals("NEW")) v.state = "DOWNLOADED";
        }
        return reply;
    }

    // ---------------------------------------------------------------- salesman transfers

    Reply salesman(Req r, Rec t, Rec m) {
        if (r.op.equals("cancelTransferBalanceBySalesman")) {
            double amount = parseMoney(r.f("amount"));
            Transfer last = null;
            for (Transfer x : transfers) if (x.kind.equals("SALESMAN") && x.to.equals(m.s("merchantId")) && !x.cancelled && Math.abs(x.amount - amount) < 0.001) last = x;
            if (last == null) return Reply.err("1", "No transfer of this amount to cancel");
            Rec w = wallet(m, "", false);
            if (!debit(w, amount)) return Reply.err("3", "Insufficient balance");
            Rec s = salesmen.get(last.source);
            s.put("balance", money(s.d("balance") + amount));
            last.cancelled = true;
            Transfer c = transfer("SALESMAN_CANCEL", m.s("merchantId"), last.source, last.source, amount);
            return Reply.ok("Transfer " + last.id + " cancelled", String.valueOf(c.id)).echo();
        }
        Rec s = salesmen.get(r.f("salesmanUser"));
        if (s == null || !s.s("password").equals(stripF(desDecryptText(t.s("masterKey"), r.f("salesmanPassword")))))
            return Reply.err("111", "Invalid salesman user or password");
        double amount = parseMoney(r.f("amount"));
        if (amount <= 0) return Reply.err("1", "Invalid amount");
        if (s.d("balance") + 1e-9 < amount) return Reply.err("3", "Insufficient salesman balance");
        if (r.op.equals("iniatTransferBalanceBySalesman")) {
            Otp otp = newOtp("SALESMAN_TRANSFER", s.s("mobile"));
            otp.data.put("salesman", s.s("salesmanUser"));
            otp.data.put("merchantId", m.s("merchantId"));
            otp.data.put("amount", money(amount));
            String pid = store(otp);
            sms(otp.mobile, "code " + otp.code + " to transfer " + money(amount) + " to merchant " + m.s("merchantId"));
            return Reply.ok("Confirmation code sent to the salesman", pid).echo();
        }
        if (t.b("requestOTPForTransferBalance")) { // the code is asked for only from a terminal whose info says so
            Otp otp = takeOtp(r.f("transId"), "SALESMAN_TRANSFER", r.f("otp"));
            if (otp == null || !otp.data.get("salesman").equals(s.s("salesmanUser")) || !otp.data.get("merchantId").equals(m.s("merchantId"))
                    || Math.abs(parseMoney(otp.data.get("amount")) - amount) > 0.001)
                return Reply.err("5", "Invalid or expired confirmation code");
        }
        Rec w = wallet(m, "", false);
        s.put("balance", money(s.d("balance") - amount));
        w.put("balance", money(w.d("balance") + amount));
        System.out.println("salesman " + s.s("salesmanUser") + " balance " + s.s("balance") + ", merchant " + m.s("merchantId") + " balance " + w.s("balance"));
        Transfer x = transfer("SALESMAN", s.s("salesmanUser"), m.s("merchantId"), s.s("salesmanUser"), amount);
        return Reply.ok("Transferred " + money(amount), String.valueOf(x.id)).echo();
    }

    Transfer transfer(String kind, String from, String to, String source, double amount) {
        Transfer x = new Transfer();
        x.id = nextId++;
        x.kind = kind;
        x.from = from;
        x.to = to;
        x.source = source;
        x.amount = amount;
        x.date = now();
        transfers.add(x);
        return x;
    }

    // ---------------------------------------------------------------- merchants

    Reply merchantOps(Req r, Rec t, Rec m) {
        String mid = m.s("merchantId");
        switch (r.op) {
            case "getSelectedMerchantInfo": {
                Rec sel = merchant(r.f("selectedMerchantId"));
                if (sel == null || sel == m) return Reply.err("1", "Merchant not found");
                String pid = String.valueOf(nextId++);
                if (r.ep.equals("dranoto") && t.b("requestOTPForTransferBalance")) {
                    Otp otp = newOtp("MERCHANT_TRANSFER", sel.s("mobile"));
                    otp.data.put("from", mid);
                    otp.data.put("to", sel.s("merchantId"));
                    pid = store(otp);
                    sms(otp.mobile, "code " + otp.code + " for a balance transfer from merchant " + mid);
                }
                return Reply.ok("Success", pid).row(new Rec().with("processId", pid, "seq", "1", "message", "Success", "date", now(), "status", "0",
                        "latinName", sel.s("latinName"), "merchantId", sel.s("merchantId"), "mobileNo", sel.s("mobile")));
            }
            case "getIxnozoMerchantsList": case "getIxnozoTerminalsList": {
                Reply reply = Reply.ok("Success", null);
                for (Rec sub : merchants.values()) {
                    if (!sub.s("parent").equals(mid)) continue;
                    if (r.op.equals("getIxnozoMerchantsList")) reply.row(copy(sub, "merchantId", "latinName", "isIxnoZo"));
                    else for (Rec st : terminals.values())
                        if (st.s("merchantId").equals(sub.s("merchantId")))
                            reply.row(new Rec().with("merchantId", sub.s("merchantId"), "serialNo", st.s("serialNo"), "terminalId", st.s("terminalId"),
                                    "address", st.s("address"), "latinName", sub.s("latinName"), "merchantName", sub.s("localName"), "mobile", st.s("mobile"), "isIxnoZo", sub.s("isIxnoZo")));
                }
                return reply.rows.isEmpty() ? Reply.err("2", "No data found") : reply;
            }
            default: { // transferBalanceBetweenMerchants (/dranoto with OTP, /EVDOperation without), transferBalanceToMerchant (sub-dealers)
                Rec to = merchant(r.f("selectedMerchant"));
                if (to == null || to == m) return Reply.err("1", "Merchant not found");
                if (r.op.equals("transferBalanceToMerchant") && !to.s("parent").equals(mid)) return Reply.err("1", "Merchant is not one of your merchants");
                double amount = parseMoney(r.f("amount"));
                if (amount <= 0) return Reply.err("1", "Invalid amount");
                // the app asks for the code only once its terminal info says so (getVoidEnabled);
                // before that it confirms with the operator's passcode and sends no code
                boolean needOtp = r.ep.equals("dranoto") && r.op.equals("transferBalanceBetweenMerchants") && !r.f("otp").isEmpty();
                if (needOtp) {
                    Otp otp = takeOtp(r.f("transId"), "MERCHANT_TRANSFER", r.f("otp"));
                    if (otp == null || !otp.data.get("from").equals(mid) || !otp.data.get("to").equals(to.s("merchantId"))) return Reply.err("5", "Invalid or expired confirmation code");
                }
                boolean evd = r.ep.equals("EVDOperation");
                Rec from = wallet(m, "", evd), dest = wallet(to, "", evd);
                if (dest == null) return Reply.err("1", "The merchant has no wallet");
                if (!debit(from, amount)) return Reply.err("3", "Insufficient balance");
                dest.put("balance", money(dest.d("balance") + amount));
                Transfer x = transfer(r.op.equals("transferBalanceToMerchant") ? "SUB_MERCHANT" : "MERCHANT", mid, to.s("merchantId"), mid, amount);
                return Reply.ok("Transferred " + money(amount) + " to " + to.s("latinName"), String.valueOf(x.id)).echo();
            }
        }
    }

    /** A merchant by its id, or by its mobile number as a contact gives it (791000002 or 0791000002). */
    Rec merchant(String idOrMobile) {
        if (merchants.containsKey(idOrMobile)) return merchants.get(idOrMobile);
        for (Rec x : merchants.values()) if (!mobile(idOrMobile).isEmpty() && mobile(x.s("mobile")).equals(mobile(idOrMobile))) return x;
        return null;
    }

    // ---------------------------------------------------------------- reports

    Reply reports(Req r, Rec t, Rec m) {
        String tid = t.s("terminalId"), mid = m.s("merchantId");
        Date from = day(r.f("fromDate"), false), to = day(r.f("toDate"), true);
        Reply reply = Reply.ok("Success", null);
        switch (r.op) {
            case "summarySalesReport": case "detailsSalesReport": {
                Map<String, double[]> sums = new TreeMap<>();
                for (Order o : orders) {
                    if (!o.terminalId.equals(tid) || !in(o.date, from, to) || o.kind.startsWith("EVD")) continue;
                    Rec p = products.get(String.valueOf(o.productId));
                    if (r.op.equals("detailsSalesReport") && !r.f("vendorId").isEmpty() && (p == null || !p.s("vendorId").equals(r.f("vendorId")))) continue;
                    String key = r.op.equals("summarySalesReport") ? o.productName : o.productName + " " + money(o.value);
                    double[] s = sums.computeIfAbsent(key, k -> new double[2]);
                    s[0] += o.qty;
                    s[1] += o.amount;
                }
                sums.forEach((k, s) -> reply.row(new Rec().with("qty", (long) s[0], "description", k, "strAmount", money(s[1]))));
                break;
            }
            case "detailsVoucherSalesReport":
                for (Order o : orders) {
                    Rec p = products.get(String.valueOf(o.productId));
                    if (!o.terminalId.equals(tid) || !in(o.date, from, to) || (!r.f("vendorId").isEmpty() && (p == null || !p.s("vendorId").equals(r.f("vendorId"))))) continue;
                    for (Voucher v : o.vouchers) reply.row(new Rec().with("voucherTransDate", v.date, "productInfo", o.productName + " " + money(v.value), "voucherSerialNo", v.serial));
                }
                break;
            case "transferBalanceReport": case "receivedTransferBalanceReport": {
                boolean out = r.op.equals("transferBalanceReport");
                for (Transfer x : transfers)
                    if ((out ? x.from : x.to).equals(mid) && in(x.date, from, to))
                        reply.row(new Rec().with("strTransAmount", money(x.amount), "transAmount", money(x.amount),
                                "transSource", (out ? "To " + x.to : "From " + x.source) + (x.cancelled ? " (cancelled)" : ""), "transDate", x.date));
                break;
            }
            case "salesReport":
                for (Order o : orders) if (o.terminalId.equals(tid) && o.kind.startsWith("EVD") && in(o.date, from, to))
                    reply.row(new Rec().with("transAmount", money(o.amount), "transType", o.kind.equals("EVD") ? "DIRECT" : "HRN", "transDate", o.date));
                break;
            case "getEVDDirectChargingOrders":
                for (Order o : orders) if (o.terminalId.equals(tid) && o.kind.equals("EVD") && o.info.equals("deliveryType 3")) // direct recharges, not send-to
                    reply.row(new Rec().with("denomination", money(o.value), "msisdn", o.msisdn, "orderStatus", o.status, "transAmount", money(o.amount),
                            "transType", "DIRECT", "transDate", o.date, "type", o.productName));
                break;
            default: // getOrdersList
                for (Order o : orders) if (o.terminalId.equals(tid)) {
                    Rec p = products.getOrDefault(String.valueOf(o.productId), evdProducts.getOrDefault(String.valueOf(o.productId), new Rec()));
                    reply.row(new Rec().with("transId", o.id, "amount", money(o.amount), "orderId", o.id, "info", o.info, "orderStatus", o.status,
                            "productType", p.s("productType").isEmpty() ? "EVD" : p.s("productType"), "orderType", p.s("productType").isEmpty() ? "DIRECT_CHARGING" : p.s("productType"), "transType", o.kind,
                            "denominationId", o.denominationId, "denominationLocalName", o.denominationName, "denominationLatinName", o.denominationName,
                            "productId", o.productId, "printable", !o.vouchers.isEmpty(), "dateCreated", o.date, "merchantMobileNo", m.s("mobile")));
                }
        }
        return reply.rows.isEmpty() ? Reply.err("2", "No data found") : reply;
    }

    // ---------------------------------------------------------------- OTPs

    Otp newOtp(String purpose, String mobile) {
        Otp o = new Otp();
        o.code = digits(6);
        o.purpose = purpose;
        o.mobile = mobile;
        o.expires = System.currentTimeMillis() + 5 * 60 * 1000; // the app counts down five minutes
        return o;
    }

    String store(Otp o) {
        String pid = String.valueOf(nextId++);
        otps.put(pid, o);
        return pid;
    }

    /** The OTP of processId if the code matches and it has not expired; it is used up either way once matched. */
    Otp takeOtp(String processId, String purpose, String code) {
        Otp o = otps.get(processId);
        if (o == null || !o.purpose.equals(purpose) || System.currentTimeMillis() > o.expires || !o.code.equals(code)) return null;
        otps.remove(processId);
        return o;
    }

    static void sms(String mobile, String text) {
        System.out.println("SMS to " + mobile + ": " + text);
    }

    // ---------------------------------------------------------------- crypto (app.crypto.DesUtils / AesUtils / DesHexCipher)

    static byte[] des(int mode, String hexKey, byte[] data) {
        try {
            Cipher c = Cipher.getInstance("DES/ECB/NoPadding");
            c.init(mode, new SecretKeySpec(unhex(hexKey), "DES"));
            return c.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    /** DesHexCipher "dec": hex in, the bytes as chars out; null if it can't be decrypted. */
    static String desDecryptText(String hexKey, String hexData) {
        if (hexKey.length() != 16 || hexData.isEmpty() || hexData.length() % 16 != 0 || !hexData.matches("[0-9A-Fa-f]+")) return null;
        byte[] b = des(Cipher.DECRYPT_MODE, hexKey, unhex(hexData));
        return b == null ? null : new String(b, StandardCharsets.ISO_8859_1);
    }

    static String stripF(String s) { return s == null ? null : s.replaceAll("F+$", ""); }

    /** encryptionKey: the voucher key under the terminal's master key (DesUtils.decryptWithKey undoes it). */
    static String encKey(Rec t, String keyHex) {
        return hex(des(Cipher.ENCRYPT_MODE, t.s("masterKey"), unhex(keyHex)));
    }

    /** A DES PIN: the digits padded with F to whole blocks, read as hex, under the voucher key. */
    static String desPin(String keyHex, String pin) {
        StringBuilder s = new StringBuilder(pin);
        while (s.length() % 16 != 0) s.append('F');
        return hex(des(Cipher.ENCRYPT_MODE, keyHex, unhex(s.toString())));
    }

    /** An AES PIN: AES/CBC/PKCS5, key = first 16 bytes of SHA-256 of the voucher key's hex, IV 0, Base64. */
    static String aesPin(String keyHex, String pin) {
        try {
            byte[] k = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(keyHex.getBytes(StandardCharsets.UTF_8)), 16);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(new byte[16]));
            return Base64.getEncoder().encodeToString(c.doFinal(pin.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02X", x));
        return s.toString();
    }

    static byte[] unhex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    byte[] bytes(int n) { byte[] b = new byte[n]; rnd.nextBytes(b); return b; }

    String digits(int n) {
        StringBuilder s = new StringBuilder();
        s.append(1 + rnd.nextInt(9));
        while (s.length() < n) s.append(rnd.nextInt(10));
        return s.toString();
    }

    // ---------------------------------------------------------------- small helpers

    String now() { return stamp.format(new Date()); }

    static String money(double v) { return String.format(Locale.US, "%.2f", v); }

    static double round(double v) { return Math.round(v * 100) / 100.0; }

    static double parseMoney(String s) { try { return Double.parseDouble(s.replace(",", "")); } catch (Exception e) { return -1; } }

    static long parseLong(String s) { try { return Long.parseLong(s.trim()); } catch (Exception e) { return -1; } }

    /** Mobile numbers compare without leading zeros (the app drops the first 0). */
    static String mobile(String s) { return s.replaceAll("[^0-9]", "").replaceFirst("^0+", ""); }

    static Rec copy(Rec from, String... keys) {
        Rec r = new Rec();
        for (String k : keys) r.put(k, from.s(k));
        return r;
    }

    /** A report date as the app types it (d/M/yyyy), or yyyy-MM-dd; null means no bound. */
    static Date day(String s, boolean end) {
        for (String f : new String[]{"d/M/yyyy", "yyyy-MM-dd", "d-M-yyyy"}) {
            try {
                SimpleDateFormat fmt = new SimpleDateFormat(f);
                fmt.setLenient(false);
                Date d = fmt.parse(s);
                return end ? new Date(d.getTime() + 24L * 3600 * 1000 - 1) : d;
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    boolean in(String date, Date from, Date to) {
        try {
            Date d = stamp.parse(date);
            return (from == null || !d.before(from)) && (to == null || !d.after(to));
        } catch (Exception e) {
            return true;
        }
    }
}

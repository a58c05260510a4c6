// Stand-in for the app's .NET SOAP web service (webservice.asmx), for tests and local runs; not the real service.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Answers SOAP 1.1 POSTs at /webservice.asmx like an ASP.NET .asmx service: the method is the
 * body element (namespace http://tempuri.org/), each parameter an XML string. Seed data comes from
 * a line file (see stubs/standin-data.txt); what the app sends is kept in memory.
 */
public class ServiceStandIn {
    static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/", TEMPURI = "http://tempuri.org/";
    static final String UNKNOWN = "Invalid attempt to read when no data is present.", OK = "Successfull";

    record Area(String num, String code, String name) {}
    record Wholesaler(String id, String password, String name, String place, String area) {}
    record Product(String wid, String code, String name, String pkg, String sch, String rate, String stock,
                   String company, String mrp, String vat, String exp) {}
    record Retailer(String id, String password, String name, String place, String tin, List<String> suppliers) {}
    record Bill(String rid, String wid, String no, String date, String wclientid, String amt, String pamt, String due) {}
    record Short(String rid, String wid, String prodname, String qty, String pkg, String billDate, String billNo) {}
    record OrderLine(String rid, String wid, int no, String date, String processed, String prodname, String qty) {}
    record Salesman(String dist, String id, String password, String name) {}
    record Customer(String dist, String code, String name, String place) {}
    record Item(String dist, String code, String name, String pkg, String stock, String sch, String rate, String company) {}

    final List<Area> areas = new ArrayList<>();
    final List<Wholesaler> wholesalers = new ArrayList<>();
    final List<Product> products = new ArrayList<>();
    final List<Retailer> retailers = new ArrayList<>();
    final List<Bill> bills = new ArrayList<>();
    final List<Short> shorts = new ArrayList<>();
    final List<OrderLine> orders = new ArrayList<>();
    final List<String> distributors = new ArrayList<>();
    final List<Salesman> salesmen = new ArrayList<>();
    final List<Customer> customers = new ArrayList<>();
    final List<Item> items = new ArrayList<>();
    final List<Map<String, String>> repOrders = new ArrayList<>();

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        HttpServer server = start(port, args.length > 1 ? args[1] : "stubs/standin-data.txt");
        System.out.println("Service stand-in listening on http://127.0.0.1:" + server.getAddress().getPort() + "/webservice.asmx");
    }

    /** Loads the seed file and serves on 127.0.0.1:port (0 picks a free port); stop it with server.stop(0). */
    public static HttpServer start(int port, String dataFile) {
        try {
            ServiceStandIn service = new ServiceStandIn();
            service.load(Path.of(dataFile));
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/webservice.asmx", service::handle);
            server.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    void load(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.trim().startsWith("#")) continue;
            String[] f = line.trim().split("\\s*\\|\\s*", -1);
            switch (f[0]) {
                case "area" -> areas.add(new Area(f[1], f[2], f[3]));
                case "wholesaler" -> wholesalers.add(new Wholesaler(f[1], f[2], f[3], f[4], f[5]));
                case "product" -> products.add(new Product(f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9], f[10], f[11]));
                case "retailer" -> retailers.add(new Retailer(f[1], f[2], f[3], f[4], f[5], new ArrayList<>()));
                case "supplier" -> retailer(f[1]).suppliers().add(f[2]);
                case "bill" -> bills.add(new Bill(f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8]));
                case "short" -> shorts.add(new Short(f[1], f[2], f[3], f[4], f[5], f[6], f[7]));
                case "order" -> orders.add(new OrderLine(f[1], f[2], Integer.parseInt(f[3]), f[4], f[5], f[6], f[7]));
                case "distributor" -> distributors.add(f[1]);
                case "salesman" -> salesmen.add(new Salesman(f[1], f[2], f[3], f[4]));
                case "customer" -> customers.add(new Customer(f[1], f[2], f[3], f[4]));
                case "item" -> items.add(new Item(f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8]));
                default -> throw new IOException("Unknown line kind in " + file + ": " + line);
            }
        }
    }

    // ---- HTTP and SOAP ----

    synchronized void handle(HttpExchange ex) throws IOException {
        try (ex) {
            // Only POST is answered and any other method gets 405 with no body, whereas an ASP.NET
            // .asmx service answers GET with its HTML help page and ?WSDL with the service
            // description.
            if (!"POST".equals(ex.getRequestMethod())) {
                ex.getResponseHeaders().set("Allow", "POST");
                ex.sendResponseHeaders(405, -1);
                return;
            }
            byte[] body;
            try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
            String method = null;
            Map<String, String> params = new LinkedHashMap<>();
            try {
                Document env = builder().parse(new ByteArrayInputStream(body));
                NodeList bodies = env.getElementsByTagNameNS(SOAP_NS, "Body");
                Element call = bodies.getLength() == 0 ? null : firstChild((Element) bodies.item(0));
                // The method is taken from the body element and the SOAPAction header is ignored,
                // while ASP.NET by default routes a SOAP call by its SOAPAction header.
                if (call != null && TEMPURI.equals(call.getNamespaceURI())) {
                    method = call.getLocalName();
                    for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling())
                        if (n instanceof Element e) params.put(e.getLocalName(), e.getTextContent());
                }
            } catch (Exception e) {
                reply(ex, 500, fault("soap:Client", "Bad SOAP request: " + e.getMessage()));
                return;
            }
            String result;
            try {
                result = method == null ? null : call(method, params);
            } catch (RuntimeException e) {
                reply(ex, 500, fault("soap:Server", "Server was unable to process request. " + e));
                return;
            }
            if (result == null) reply(ex, 500, fault("soap:Client", method == null ? "No method element in namespace "
                    + TEMPURI + " in the SOAP body." : "Server did not recognize the method " + method + "."));
            else reply(ex, 200, "<" + method + "Response xmlns=\"" + TEMPURI + "\"><" + method + "Result>" + esc(result)
                    + "</" + method + "Result></" + method + "Response>");
        }
    }

    static void reply(HttpExchange ex, int status, String bodyContent) throws IOException {
        byte[] out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body>"
                + bodyContent + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    static String fault(String code, String message) {
        return "<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + esc(message) + "</faultstring></soap:Fault>";
    }

    /** The answer text of one method, or null for a method this service does not have. */
    String call(String method, Map<String, String> p) {
        return switch (method) {
            case "PopsRegisterNewUser" -> register(p.getOrDefault("Register", ""));
            case "PopsLoginCheck" -> login(p.getOrDefault("Login", ""));
            case "PopsGetUsers" -> users(field(p.get("Login"), "RID"));
            case "PopsFetchWholesaleByAreaCode" -> wholesalersByArea(field(p.get("proText"), "AREACODE"));
            case "PopsInsertUserDetails" -> saveSuppliers(p.getOrDefault("proText", ""), field(p.get("RetailID"), "RID"));
            case "PopsGetProductByRID_POPS" -> productSearch(field(p.get("RID"), "RID"), field(p.get("str"), "txt"));
            case "PopsInsertOrder" -> insertOrder(p.getOrDefault("proText", ""), field(p.get("DistID"), "DISTID"));
            case "PopsGetOrderPlaced" -> ordersPlaced(field(p.get("orderP"), "RID"));
            case "PopsGetPndBills" -> pendingBills(field(p.get("Wholesale"), "WID"), field(p.get("Wholesale"), "RID"));
            case "PopsGetShortItemList" -> shortItems(field(p.get("orderP"), "RID"));
            case "GudSalesmanLoginCheck" -> salesmanLogin(p.getOrDefault("Login", ""));
            case "GudCustomer" -> customerSearch(p.getOrDefault("proText", ""));
            case "GudProduct" -> itemSearch(p.getOrDefault("proText", ""));
            case "GudSubmitRepOrder" -> repOrder(p.getOrDefault("proText", ""), field(p.get("DistID"), "DISTID"));
            // The licence wall: no trial, licence or activation is ever granted.
            case "PopsActiveTrial", "PopsActiveLicensVersion", "PopsResendCode" -> "Refused";
            case "PopsCheckTrialPeriod" -> "TrialPeriodExpired";
            case "PopsVerifyMobile" -> "InvalidCode";
            default -> null;
        };
    }

    // ---- retailer side ----

    String register(String xml) {
        String id = field(xml, "FID"), tin = field(xml, "FTIN");
        if (id.isEmpty() || retailer(id) != null || wholesaler(id) != null) return "RecordExists";
        if (retailers.stream().anyMatch(r -> !tin.isEmpty() && r.tin().equalsIgnoreCase(tin))) return "TinExists";
        retailers.add(new Retailer(id, field(xml, "FPASSWORD"), field(xml, "FNAME"), field(xml, "FPLACE"), tin, new ArrayList<>()));
        return OK;
    }

    String login(String xml) {
        Retailer r = retailer(field(xml, "UID"));
        if (r == null) return UNKNOWN;
        if (!r.password().equals(field(xml, "UPASS"))) return "";
        // Every user is an unlicensed trial user whose phone is not confirmed.
        return dataSet(rec("PopsUserLogin", "id", r.id(), "password", r.password(), "name", r.name(), "place", r.place(),
                "type", "O", "PopsAppFlg", "0", "IsPhoneConfirmed", "false", "PhoneOTP", ""));
    }

    String users(String rid) {
        Retailer r = retailer(rid);
        if (r == null) return UNKNOWN;
        StringBuilder sb = new StringBuilder();
        for (String wid : r.suppliers()) sb.append(wholesalerRec("PopsUserLogin", wholesaler(wid)));
        for (String wid : r.suppliers()) sb.append(rec("DistributorLists", "WID", wid, "RID", r.id()));
        for (Area a : areas) sb.append(rec("Area", "POPSAreaCode", a.code(), "POPsAreaName", a.name()));
        return dataSet(sb);
    }

    String wholesalersByArea(String code) {
        Area area = areas.stream().filter(a -> a.code().equalsIgnoreCase(code) || a.num().equals(code)).findFirst().orElse(null);
        StringBuilder sb = new StringBuilder();
        if (area != null)
            for (Wholesaler w : wholesalers) if (w.area().equals(area.num())) sb.append(wholesalerRec("WholesalerByAreaCode", w));
        return dataSet(sb);
    }

    String saveSuppliers(String proText, String rid) {
        Retailer r = retailer(rid);
        if (r == null) return UNKNOWN;
        List<String> chosen = new ArrayList<>();
        for (Map<String, String> row : rows(proText, "Settings")) {
            Wholesaler w = wholesaler(row.getOrDefault("WholesaleID", ""));
            if (w == null) return UNKNOWN;
            if (!chosen.contains(w.id())) chosen.add(w.id());
        }
        r.suppliers().clear();
        r.suppliers().addAll(chosen);
        return OK;
    }

    String productSearch(String rid, String txt) {
        boolean inStockOnly = rid.endsWith("_#");
        List<String> from = null;
        if (!rid.equals("*")) {
            Retailer r = retailer(inStockOnly ? rid.substring(0, rid.length() - 2) : rid);
            if (r == null) return UNKNOWN;
            from = r.suppliers();
        }
        StringBuilder sb = new StringBuilder();
        for (Product p : products) {
            if (from != null && from.stream().noneMatch(p.wid()::equalsIgnoreCase)) continue;
            if (inStockOnly && !p.stock().equalsIgnoreCase("Yes")) continue;
            if (!contains(p.name(), txt)) continue;
            Wholesaler w = wholesaler(p.wid());
            sb.append(rec("PopsProductDetails", "prodcode", p.code(), "prodname", p.name(), "pkg", p.pkg(), "sch", p.sch(),
                    "rate", p.rate(), "Stock", p.stock(), "CompanyName", p.company(), "Wid", w.id(), "name", w.name(),
                    "place", w.place(), "MRP", p.mrp(), "Vat", p.vat(), "ExpDate", date(p.exp())));
        }
        return dataSet(sb);
    }

    String insertOrder(String proText, String wid) {
        Wholesaler w = wholesaler(wid);
        if (w == null) return UNKNOWN;
        List<Map<String, String>> lines = rows(proText, "OrderDetails");
        if (lines.isEmpty()) return "NoOrderDetails";
        Retailer r = retailer(lines.get(0).getOrDefault("ClientID", ""));
        if (r == null) return UNKNOWN;
        int no = orders.stream().mapToInt(OrderLine::no).max().orElse(0) + 1;
        String today = LocalDate.now().toString();
        for (Map<String, String> line : lines)
            orders.add(new OrderLine(r.id(), w.id(), no, today, "N", line.getOrDefault("Product", ""), line.getOrDefault("Qty", "")));
        return OK;
    }

    String ordersPlaced(String rid) {
        Retailer r = retailer(rid);
        if (r == null) return UNKNOWN;
        StringBuilder sb = new StringBuilder();
        for (OrderLine o : orders)
            if (o.rid().equalsIgnoreCase(r.id()))
                sb.append(rec("OrderPlaced", "name", wholesaler(o.wid()).name(), "prodname", o.prodname(), "qty", o.qty(),
                        "orderno", String.valueOf(o.no()), "orderdate", date(o.date()), "processed", o.processed()));
        return dataSet(sb);
    }

    String pendingBills(String wid, String rid) {
        if (wholesaler(wid) == null || retailer(rid) == null) return UNKNOWN;
        StringBuilder sb = new StringBuilder();
        for (Bill b : bills)
            if (b.wid().equalsIgnoreCase(wid) && b.rid().equalsIgnoreCase(rid))
                sb.append(rec("PopsPndBill", "billno", b.no(), "billdt", date(b.date()), "wclientid", b.wclientid(),
                        "amt", b.amt(), "pamt", b.pamt(), "duedt", date(b.due())));
        return dataSet(sb);
    }

    String shortItems(String rid) {
        if (retailer(rid) == null) return UNKNOWN;
        StringBuilder sb = new StringBuilder();
        for (Short s : shorts)
            if (s.rid().equalsIgnoreCase(rid))
                sb.append(rec("ShortItemsList", "name", wholesaler(s.wid()).name(), "prodname", s.prodname(), "shortQty", s.qty(),
                        "pkg", s.pkg(), "BillDt", date(s.billDate()), "BillNo", s.billNo()));
        return dataSet(sb);
    }

    // ---- distributor side ----

    String salesmanLogin(String xml) {
        String dist = distributor(field(xml, "DISTID")), uid = field(xml, "UID");
        if (dist == null) return UNKNOWN;
        Salesman s = salesmen.stream().filter(m -> m.dist().equals(dist) && m.id().equalsIgnoreCase(uid)).findFirst().orElse(null);
        if (s == null) return UNKNOWN;
        if (!s.password().equals(field(xml, "UPASS"))) return "";
        return dataSet(rec("SalemanLogin", "RepId", s.id(), "clientid", dist, "RepName", s.name(), "password", s.password()));
    }

    String customerSearch(String xml) {
        String dist = distributor(field(xml, "DistributorID")), text = field(xml, "SearchString");
        if (dist == null) return UNKNOWN;
        StringBuilder sb = new StringBuilder();
        for (Customer c : customers)
            if (c.dist().equals(dist) && contains(c.name(), text))
                sb.append(rec("Customer", "AcName", c.name(), "Place", c.place(), "Accode", c.code()));
        return dataSet(sb);
    }

    String itemSearch(String xml) {
        String dist = distributor(field(xml, "DistributorID")), text = field(xml, "SearchString");
        if (dist == null) return UNKNOWN;
        StringBuilder sb = new StringBuilder();
        for (Item i : items)
            if (i.dist().equals(dist) && contains(i.name(), text))
                sb.append(rec("Product", "prodcode", i.code(), "prodname", i.name(), "pkg", i.pkg(), "Stock", i.stock(),
                        "sch", i.sch(), "rate", i.rate(), "CompanyName", i.company()));
        return dataSet(sb);
    }

    String repOrder(String proText, String distId) {
        String dist = distributor(distId);
        if (dist == null) return UNKNOWN;
        List<Map<String, String>> lines = rows(proText, "OrderDetails");
        if (lines.isEmpty()) return "NoOrderDetails";
        for (Map<String, String> line : lines) {
            line.put("DistID", dist);
            repOrders.add(line);
        }
        return OK;
    }

    // ---- lookups and XML helpers ----

    Retailer retailer(String id) {
        return retailers.stream().filter(r -> r.id().equalsIgnoreCase(id)).findFirst().orElse(null);
    }

    Wholesaler wholesaler(String id) {
        return wholesalers.stream().filter(w -> w.id().equalsIgnoreCase(id)).findFirst().orElse(null);
    }

    String distributor(String id) {
        return distributors.stream().filter(d -> d.equalsIgnoreCase(id)).findFirst().orElse(null);
    }

    static String wholesalerRec(String kind, Wholesaler w) {
        return rec(kind, "id", w.id(), "password", w.password(), "name", w.name(), "PopsArea", w.area(), "place", w.place());
    }

    static boolean contains(String name, String text) {
        return name.toLowerCase().contains(text.trim().toLowerCase());
    }

    static String date(String day) {
        return day + "T00:00:00";
    }

    /** One record element with one child per name/value pair. */
    static String rec(String kind, String... nameValues) {
        StringBuilder sb = new StringBuilder("<").append(kind).append('>');
        for (int i = 0; i < nameValues.length; i += 2)
            sb.append('<').append(nameValues[i]).append('>').append(esc(nameValues[i + 1])).append("</").append(nameValues[i]).append('>');
        return sb.append("</").append(kind).append('>').toString();
    }

    static String dataSet(CharSequence records) {
        return records.length() == 0 ? "<NewDataSet />" : "<NewDataSet>" + records + "</NewDataSet>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static javax.xml.parsers.DocumentBuilder builder() throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        f.setExpandEntityReferences(false);
        return f.newDocumentBuilder();
    }

    static Document parse(String xml) {
        try {
            return builder().parse(new InputSource(new StringReader(xml.trim())));
        } catch (Exception e) {
            return null;
        }
    }

    static Element firstChild(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element e) return e;
        return null;
    }

    /** Text of the first element named tag in a parameter's XML; tolerates unescaped text in a simple tag. */
    static String field(String xml, String tag) {
        if (xml == null) return "";
        Document d = parse(xml);
        if (d != null) {
            NodeList l = d.getElementsByTagNameNS("*", tag);
            return l.getLength() == 0 ? "" : l.item(0).getTextContent().trim();
        }
        Matcher m = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&").trim() : "";
    }

    /** The records named kind in a NewDataSet parameter, each as field name to text. */
    static List<Map<String, String>> rows(String xml, String kind) {
        List<Map<String, String>> out = new ArrayList<>();
        Document d = parse(xml);
        if (d == null) return out;
        NodeList l = d.getElementsByTagNameNS("*", kind);
        for (int i = 0; i < l.getLength(); i++) {
            Map<String, String> row = new LinkedHashMap<>();
            for (Node n = l.item(i).getFirstChild(); n != null; n = n.getNextSibling())
                if (n instanceof Element e) row.put(e.getLocalName(), e.getTextContent().trim());
            out.add(row);
        }
        return out;
    }
}

// Stands in for the store's web backend: a small working replacement used by the tests and the launcher.
// This file holds the in-memory state (seeded from store-data.txt) and the work behind every path.
package backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** The store's state and answers. Callers hold the lock on this object around each call. */
final class Shop {
    /** Page size of the paged lists; the app's GlobalResources.LIMIT_PER_LOAD is 10 too. */
    private static final int PAGE_SIZE = 10;
    private static final String AVAILABLE = "Available";
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static final class Store { String id, name, marketType; final List<String[]> sections = new ArrayList<>(); }
    static final class Supplier { String id, businessName, alias; }
    static final class Measure { int id; String abrv, status, instruction; double selling, supplier, corporate; }
    static final class Product {
        String spid, productId, storeId, code, name, brand, aliasBrand, categoryGroup, category, description, specification;
        Supplier supplier;
        final List<Measure> measures = new ArrayList<>();
    }
    static final class Barangay {
        String id, name, district;
        double wetMin, wetCharge, groceryMin, groceryCharge, groceryExpCharge, lpgMin, lpgCharge;
        String label() { return name + ", " + district; }
        double minimum(String storeId) { return storeId.equals("1") ? wetMin : storeId.equals("2") ? groceryMin : lpgMin; }
        double charge(String storeId, boolean express) {
            return storeId.equals("1") ? wetCharge : storeId.equals("2") ? (express ? groceryExpCharge : groceryCharge) : lpgCharge;
        }
    }
    static final class Member {
        String id, no, type, email, password, firstName, middleName, lastName, telNo, mobileNo, starRank, starLabel;
        int termDays;
        String shipAddress = "", shipBarangayId = "0", shipCity = "", shipProvince = "", shipZip = "", shipCountry = "", shipOther = "";
        String billAddress = "", billCity = "", billProvince = "", billZip = "", billCountry = "", billOther = "";
        boolean corporate() { return "Corporate".equals(type); }
    }
    static final class CartLine { Product product; Measure measure; double qty; String remarks; }
    static final class OrderLine { String productId, name, code, brand, supplierAlias, unit, remarks; double qty, price; }
    static final class Order {
        int id;
        String no, placed, storeId, customerName, email, telNo, mobileNo, poNo, otherInstructions, remarks, status, payment;
        String shipTo, shipToContactNo, shipAddress, shipBarangayId, shipCity, shipZip, shipProvince, shipCountry, shipOther;
        String billAddress, billCity, billZip, billProvince, billCountry, billOther, voucher;
        Member member;
        double subtotal, shipping, voucherAmount, discount, paypalCharges, total;
        final List<OrderLine> lines = new ArrayList<>();
        final List<String[]> steps = new ArrayList<>(); // {SortNo, Status, LoggedDateTime}
    }
    static final class Wallet { String password; double balance; }

    private final String baseUrl;
    private final Map<String, String> settings = new HashMap<>();
    private final Map<String, Store> stores = new LinkedHashMap<>();
    private final Map<String, Supplier> suppliers = new HashMap<>();
    private final Map<String, Product> products = new LinkedHashMap<>();
    private final Map<String, Barangay> barangays = new LinkedHashMap<>();
    private final List<String[]> banks = new ArrayList<>();      // {BankAbrv, Bank, AccountNo, AccountName}
    private final List<String[]> modes = new ArrayList<>();      // {Code, ModeOfPayment}
    private final List<String> walletTypes = new ArrayList<>();
    private final Map<String, Double> vouchers = new HashMap<>(); // upper-case code -> amount
    private final Set<String> usedVouchers = new HashSet<>();
    private final Map<String, Member> members = new LinkedHashMap<>();
    private final Map<String, List<CartLine>> carts = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final Map<String, Wallet> wallets = new HashMap<>();  // type + "\n" + username
    private final Set<String> paypalPaid = new HashSet<>();
    private final List<String[]> messages = new ArrayList<>();   // {FirstName, LastName, EmailAddress, Message}

    Shop(Path dataFile, String baseUrl) throws IOException {
        this.baseUrl = baseUrl;
        Product last = null;
        for (String raw : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "setting": settings.put(f[1], f[2]); break;
                case "store": {
                    Store s = new Store();
                    s.id = f[1]; s.name = f[2]; s.marketType = f[3];
                    stores.put(s.id, s);
                    break;
                }
                case "section": stores.get(f[1]).sections.add(new String[] {f[2], f[3], f[4]}); break;
                case "barangay": {
                    Barangay b = new Barangay();
                    b.id = f[1]; b.name = f[2]; b.district = f[3];
                    b.wetMin = num(f[4]); b.wetCharge = num(f[5]);
                    b.groceryMin = num(f[6]); b.groceryCharge = num(f[7]); b.groceryExpCharge = num(f[8]);
                    b.lpgMin = num(f[9]); b.lpgCharge = num(f[10]);
                    barangays.put(b.id, b);
                    break;
                }
                case "bank": banks.add(new String[] {f[1], f[2], f[3], f[4]}); break;
                case "mop": modes.add(new String[] {f[1], f[2]}); break;
                case "ewallet": walletTypes.add(f[1]); break;
                case "voucher": vouchers.put(f[1].toUpperCase(Locale.ROOT), num(f[2])); break;
                case "member": {
                    Member m = new Member();
                    m.id = f[1]; m.no = f[2]; m.type = f[3]; m.email = f[4]; m.password = f[5];
                    m.firstName = f[6]; m.middleName = f[7]; m.lastName = f[8]; m.telNo = f[9]; m.mobileNo = f[10];
                    m.starRank = f[11]; m.starLabel = f[12]; m.termDays = Integer.parseInt(f[13]);
                    m.shipAddress = m.billAddress = f[14];
                    m.shipBarangayId = f[15];
                    m.shipCity = m.billCity = f[16];
                    m.shipProvince = m.billProvince = f[17];
                    m.shipZip = m.billZip = f[18];
                    m.shipCountry = m.billCountry = f[19];
                    m.shipOther = m.billOther = f[20];
                    members.put(m.id, m);
                    break;
                }
                case "supplier": {
                    Supplier s = new Supplier();
                    s.id = f[1]; s.businessName = f[2]; s.alias = f[3];
                    suppliers.put(s.id, s);
                    break;
                }
                case "product": {
                    Product p = new Product();
                    p.spid = f[1]; p.productId = f[2]; p.storeId = f[3]; p.supplier = suppliers.get(f[4]);
                    p.code = f[5]; p.name = f[6]; p.brand = f[7]; p.aliasBrand = f[8];
                    p.categoryGroup = f[9]; p.category = f[10]; p.description = f[11]; p.specification = f[12];
                    products.put(p.spid, p);
                    last = p;
                    break;
                }
                case "measure": {
                    Measure m = new Measure();
                    m.id = Integer.parseInt(f[1]); m.abrv = f[2];
                    m.selling = num(f[3]); m.supplier = num(f[4]); m.corporate = num(f[5]);
                    m.status = f[6]; m.instruction = f[7];
                    last.measures.add(m);
                    break;
                }
                default: throw new IOException("Unknown record in " + dataFile + ": " + line);
            }
        }
    }

    // ---- test hooks and settings -------------------------------------------------------------

    void setting(String key, String value) { settings.put(key, value); }

    void addWalletAccount(String type, String username, String password, double balance) {
        Wallet w = new Wallet();
        w.password = password;
        w.balance = balance;
        wallets.put(type + "\n" + username, w);
    }

    void markPaypalPaid(String paymentId) { paypalPaid.add(paymentId); }

    // ---- delivery areas, catalogue ------------------------------------------------------------

    /** /get-lpg-delivery-barangay-mobile: the LPG coverage with the member's badge and star rank. */
    String deliveryBarangays(Map<String, String> f) {
        Member m = members.get(f.get("CustomerID"));
        String lpgStoreId = storeOfType("LPG Delivery");
        List<Json> list = new ArrayList<>();
        for (Barangay b : barangays.values()) {
            list.add(new Json().put("CoverageID", b.id).put("Barangay", b.name).put("District", b.district)
                    .put("MinimumPurchase", b.minimum(lpgStoreId)));
        }
        return ok().put("CartCount", cartCount(m))
                .put("StarRank", m == null ? "0" : m.starRank)
                .put("StarRankLabel", m == null ? "" : m.starLabel)
                .put("BarangayList", Json.array(list)).toString();
    }

    /** /get-all-product-mobile: every product of a store, one list per section of the store screen. */
    String allProducts(Map<String, String> f) {
        Member m = members.get(f.get("CustomerID"));
        Store s = stores.get(f.get("MarketStoreID"));
        if (s == null) return fail("Unknown market store.").put("CartCount", cartCount(m)).toString();
        Json answer = ok().put("CartCount", cartCount(m));
        for (String[] section : s.sections) {
            List<Json> list = new ArrayList<>();
            for (Product p : products.values()) {
                String value = section[1].equals("brand") ? p.brand : p.categoryGroup;
                if (p.storeId.equals(s.id) && value.equals(section[2])) list.add(product(new Json(), p, m));
            }
            answer.put(section[0], Json.array(list));
        }
        return answer.toString();
    }

    /** /get-supplier-product-mobile: one page of a store's products by category, brand and search text. */
    String products(Map<String, String> f) {
        Member m = members.get(f.get("CustomerID"));
        Store s = stores.get(f.get("MarketStoreID"));
        if (s == null) return fail("Unknown market store.").toString();
        String category = f.get("Category"), subCategory = f.get("SubCategory"), brand = f.get("Brand");
        String search = f.get("SearchText").trim().toLowerCase(Locale.ROOT);
        List<Json> found = new ArrayList<>();
        for (Product p : products.values()) {
            if (!p.storeId.equals(s.id)) continue;
            if (!category.isEmpty() && !p.categoryGroup.equalsIgnoreCase(category)) continue;
            if (!subCategory.isEmpty() && !p.category.equalsIgnoreCase(subCategory)) continue;
            if (!brand.isEmpty() && !p.brand.equalsIgnoreCase(brand)) continue;
            String text = String.join(" ", p.name, p.code, p.brand, p.aliasBrand, p.categoryGroup, p.category, p.description);
            if (!search.isEmpty() && !text.toLowerCase(Locale.ROOT).contains(search)) continue;
            found.add(product(new Json(), p, m));
        }
        return ok().put("ProductList", Json.array(page(found, f.get("PageNo")))).toString();
    }

    /** /get-product-detail-mobile: one product, flat, with the member's bayong lines for it. */
    String productDetail(Map<String, String> f) {
        Member m = members.get(f.get("CustomerID"));
        Product p = products.get(f.get("SupplierProductID"));
        if (p == null) return fail("Product not found.").toString();
        Json answer = product(ok(), p, m).put("BrandAlias", p.aliasBrand);
        for (int i = 0; i < 4; i++) {
            Measure ms = i < p.measures.size() ? p.measures.get(i) : null;
            answer.put("Status" + slot(i), ms == null ? "Not Available" : ms.status);
        }
        List<Json> lines = new ArrayList<>();
        for (CartLine l : cart(m)) if (l.product == p) lines.add(line(l));
        return answer.put("MyBayongList", Json.array(lines)).toString();
    }

    // ---- bayong (cart) ------------------------------------------------------------------------

    /** /do-add-to-bayong-mobile: adds the quantity to the line of that product and measurement. */
    String addToCart(Map<String, String> f) { return changeCart(f, true); }

    /** /do-update-bayong-mobile: sets the quantity and remarks of the line, adding it if missing. */
    String updateCart(Map<String, String> f) { return changeCart(f, false); }

    private String changeCart(Map<String, String> f, boolean add) {
        Member m = members.get(f.get("CustomerID"));
        if (m == null) return fail("Please sign in first.").put("CartCount", "0").toString();
        Product p = products.get(f.get("SupplierProductID"));
        Measure ms = p == null ? null : measure(p, f.get("MeasurementID"));
        double qty = num(f.get("Qty"));
        String problem = ms == null ? "Product not found."
                : !AVAILABLE.equals(ms.status) ? "Sorry. " + p.name + " (" + ms.abrv + ") is not available."
                : !(qty > 0) ? "Please enter a valid quantity." : null;
        if (problem != null) return fail(problem).put("CartCount", cartCount(m)).toString();
        CartLine l = findLine(m, p, ms);
        if (l == null) {
            l = new CartLine();
            l.product = p;
            l.measure = ms;
            carts.computeIfAbsent(m.id, k -> new ArrayList<>()).add(l);
        }
        l.qty = add ? l.qty + qty : qty;
        l.remarks = f.get("Remarks");
        return ok().put("ResponseMessage", add ? "Added to bayong." : "Bayong updated.")
                .put("CartCount", cartCount(m)).toString();
    }

    /** /do-remove-bayong-item-mobile: the count comes back as BayongCount, as the app reads it. */
    String removeCartItem(Map<String, String> f) {
        Member m = members.get(f.get("CustomerID"));
        if (m == null) return fail("Please sign in first.").put("BayongCount", "0").toString();
        Product p = products.get(f.get("SupplierProductID"));
        CartLine l = p == null ? null : findLine(m, p, measure(p, f.get("MeasurementID")));
        if (l == null) return fail("This item is not in your bayong.").put("BayongCount", cartCount(m)).toString();
        cart(m).remove(l);
        return ok().put("ResponseMessage", "Item removed.").put("BayongCount", cartCount(m)).toString();
    }

    /** /get-customer-cart-mobile: the stores the member has lines for, and all the lines. */
    String cartList(Map<String, String> f) {
        Member m = members.get(f.get("CustomerID"));
        Barangay b = m == null ? null : barangays.get(m.shipBarangayId);
        List<Json> storeList = new ArrayList<>(), lines = new ArrayList<>();
        for (Store s : stores.values()) {
            List<CartLine> storeLines = storeLines(m, s.id);
            if (storeLines.isEmpty()) continue;
            storeList.add(new Json().put("MarketStoreID", s.id).put("MarketStore", s.name).put("MarketType", s.marketType)
                    .put("ShippingCharges", b == null ? 0.0 : b.charge(s.id, false))
                    .put("Discount", discount(s.id, subtotal(m, storeLines))));
            for (CartLine l : storeLines) lines.add(line(l));
        }
        return ok().put("MyBayongMarketStores", Json.array(storeList)).put("MyBayongList", Json.array(lines)).toString();
    }

    // ---- checkout -----------------------------------------------------------------------------

    /** /get-checkout-details-mobile: member, address, charges, the store's lines and payment options. */
    String checkoutDetails(Map<String, String> f) {
        Member m = members.get(f.get("CustomerID"));
        if (m == null) return fail("Please sign in first.").toString();
        Store s = null;
        for (Store each : stores.values()) if (each.name.equals(f.get("MarketStore"))) s = each;
        if (s == null) return fail("Unknown market store.").toString();
        Barangay b = barangays.get(m.shipBarangayId);
        List<CartLine> storeLines = storeLines(m, s.id);
        List<Json> lines = new ArrayList<>(), modeList = new ArrayList<>(), bankList = new ArrayList<>(), walletList = new ArrayList<>();
        for (CartLine l : storeLines) lines.add(line(l));
        for (String[] mode : modes) modeList.add(new Json().put("Code", mode[0]).put("ModeOfPayment", mode[1]));
        for (String[] bank : banks) {
            bankList.add(new Json().put("BankAbrv", bank[0]).put("Bank", bank[1]).put("AccountNo", bank[2]).put("AccountName", bank[3]));
        }
        for (String type : walletTypes) walletList.add(new Json().put("Type", type));
        return member(ok(), m)
                .put("WetMarketMinimumPurchase", b == null ? 0.0 : b.wetMin)
                .put("WetMarketShippingCharges", b == null ? 0.0 : b.wetCharge)
                .put("GroceryMinimumPurchase", b == null ? 0.0 : b.groceryMin)
                .put("GroceryShippingCharges", b == null ? 0.0 : b.groceryCharge)
                .put("GroceryExpressShippingCharges", b == null ? 0.0 : b.groceryExpCharge)
                .put("TotalDeliveryCharges", b == null ? 0.0 : b.charge(s.id, false))
                .put("Discount", discount(s.id, subtotal(m, storeLines)))
                .put("MyBayongList", Json.array(lines))
                .put("ModeOfPaymentList", Json.array(modeList))
                .put("TermDays", String.valueOf(m.termDays))
                .put("BankTransferList", Json.array(bankList))
                .put("EWalletTypeList", Json.array(walletList))
                .put("GCashNote1", settings.getOrDefault("GCashNote1", ""))
                .put("GCashNote2", settings.getOrDefault("GCashNote2", ""))
                .put("PaypalCharges", Json.money(num(settings.get("PaypalCharges"))))
                .put("ModeOfPaymentPaypalNotes", settings.getOrDefault("ModeOfPaymentPaypalNotes", ""))
                .toString();
    }

    /** /do-verify-voucher-mobile: an empty ResponseMessage tells the app the voucher is good. */
    String verifyVoucher(Map<String, String> f) {
        String code = f.get("GCertificateCode").trim().toUpperCase(Locale.ROOT);
        String problem = voucherProblem(code);
        if (problem != null) return fail(problem).toString();
        return ok().put("VoucherAmountLabel", Json.money(vouchers.get(code))).toString();
    }

    /** /do-verify-ewallet-mobile: the balance of a wallet account a test has added. */
    String verifyEWallet(Map<String, String> f) {
        Wallet w = wallet(f.get("EWalletType"), f.get("Username"), f.get("UserPassword"));
        if (w == null) return fail("Invalid e-wallet username or password.").toString();
        return ok().put("EwalletAmount", Json.money(w.balance)).toString();
    }

    /** /do-checkout-order-mobile: checks, asks, stores the order and empties the store's lines. */
    String checkout(Map<String, String> f) {
        Member m = members.get(f.get("MemberID"));
        if (m == null) return fail("Please sign in first.").toString();
        Store s = stores.get(f.get("MarketStoreID"));
        if (s == null) return fail("Unknown market store.").toString();
        String[][] required = {
            {"FirstName", "Please enter your first name."}, {"LastName", "Please enter your last name."},
            {"MobileNo", "Please enter your mobile number."}, {"EmailAddress", "Please enter your email address."},
            {"ShipAddress", "Please enter your shipping address."}};
        for (String[] r : required) if (f.get(r[0]).trim().isEmpty()) return fail(r[1]).toString();
        Barangay b = barangays.get(f.get("ShipBarangay"));
        if (b == null) return fail("Please select your barangay address.").toString();
        List<CartLine> storeLines = storeLines(m, s.id);
        if (storeLines.isEmpty()) return fail("Your bayong has no items from " + s.name + ".").toString();
        String mode = f.get("PType");
        boolean knownMode = false;
        for (String[] each : modes) knownMode |= each[0].equals(mode);
        if (!knownMode) return fail("Please select your mode of payment.").toString();

        double subtotal = subtotal(m, storeLines);
        if (subtotal < b.minimum(s.id)) {
            return fail("The minimum purchase for Barangay " + b.label() + " is Php " + Json.money(b.minimum(s.id)) + ".").toString();
        }
        String code = f.get("GiftCertificateCode").trim().toUpperCase(Locale.ROOT);
        if (!code.isEmpty() && voucherProblem(code) != null) return fail(voucherProblem(code)).toString();
        double shipping = b.charge(s.id, "1".equals(f.get("IsExpressDelivery")));
        double voucherAmount = code.isEmpty() ? 0 : vouchers.get(code);
        double discount = discount(s.id, subtotal);
        double paypalCharges = mode.equals("Paypal") ? num(settings.get("PaypalCharges")) : 0;
        double total = round(Math.max(0, subtotal + shipping + paypalCharges - voucherAmount - discount));

        String amountField = mode.equals("COD") ? "ExpectedPaymentAmount" : mode.equals("BT") ? "TransferredAmount"
                : mode.equals("GCash") ? "GCashPaymentAmount" : null;
        if (mode.equals("BT") && bank(f.get("Bank")) == null) {
            return fail("Please select the bank account where you transfer your payment.").toString();
        }
        if (amountField != null && !(num(f.get(amountField)) >= total)) {
            return fail("Please enter a payment amount of at least Php " + Json.money(total) + ".").toString();
        }
        if (mode.equals("Terms") && m.termDays <= 0) return fail("Terms payment is not available for your account.").toString();
        Wallet w = null;
        if (mode.equals("EWP")) {
            w = wallet(f.get("EWalletType"), f.get("EWalletUsername"), f.get("EWalletUserPassword"));
            if (w == null) return fail("Invalid e-wallet username or password.").toString();
            if (w.balance < total) return fail("Insufficient e-wallet balance.").toString();
        }

        boolean advance = "1".equals(f.get("IsAdvanceOrder"));
        int cutOff = (int) num(settings.getOrDefault("CutOffHour." + s.id, "24"));
        if (!advance && LocalDateTime.now().getHour() >= cutOff) {
            return new Json().put("Response", "Ask Advance Order")
                    .put("ResponseMessage", "Orders to " + s.name + " placed from " + cutOff + ":00 onwards are delivered on the"
                            + " next operation day. Do you want to place this as an advance order?").toString();
        }
        String paypalId = f.get("PaypalPaymentRefID").trim();
        if (mode.equals("Paypal")) {
            if (paypalId.isEmpty()) return new Json().put("Response", "Paypal Valid").put("ResponseMessage", "").toString();
            if (!paypalPaid.remove(paypalId)) return fail("Your PayPal payment could not be verified.").toString();
        }

        if (w != null) w.balance = round(w.balance - total);
        if (!code.isEmpty()) usedVouchers.add(code);
        Order o = new Order();
        o.id = orders.size() + 1;
        o.no = String.format("SO-%06d", o.id);
        o.placed = LocalDateTime.now().format(STAMP);
        o.member = m;
        o.storeId = s.id;
        o.customerName = f.get("FirstName").trim() + " " + f.get("LastName").trim();
        o.email = f.get("EmailAddress"); o.telNo = f.get("TelNo"); o.mobileNo = f.get("MobileNo");
        o.poNo = f.get("PONo"); o.otherInstructions = f.get("OtherInstructions");
        o.shipTo = f.get("ShipTo"); o.shipToContactNo = f.get("ShipToContactNo");
        o.shipAddress = f.get("ShipAddress"); o.shipBarangayId = b.id; o.shipCity = f.get("ShipCity");
        o.shipProvince = f.get("ShipStateProvince"); o.shipZip = f.get("ShipZipCode");
        o.shipCountry = f.get("ShipCountry"); o.shipOther = f.get("ShipOtherDetails");
        o.billAddress = m.billAddress; o.billCity = m.billCity; o.billProvince = m.billProvince;
        o.billZip = m.billZip; o.billCountry = m.billCountry; o.billOther = m.billOther;
        o.payment = mode; o.voucher = code;
        o.remarks = advance ? "Advance order" : f.get("Remarks");
        o.status = "Pending";
        o.subtotal = subtotal; o.shipping = shipping; o.voucherAmount = voucherAmount;
        o.discount = discount; o.paypalCharges = paypalCharges; o.total = total;
        for (CartLine l : storeLines) {
            OrderLine ol = new OrderLine();
            ol.productId = l.product.productId; ol.name = l.product.name; ol.code = l.product.code;
            ol.brand = l.product.brand; ol.supplierAlias = l.product.supplier.alias;
            ol.unit = l.measure.abrv; ol.remarks = l.remarks; ol.qty = l.qty; ol.price = price(m, l.measure);
            o.lines.add(ol);
        }
        o.steps.add(new String[] {"1", "Order Placed", o.placed});
        orders.add(o);
        cart(m).removeAll(storeLines);
        return ok().put("ResponseMessage", "Your order " + o.no + " has been placed.").put("SalesNo", o.no).toString();
    }

    // ---- members ------------------------------------------------------------------------------

    /** /do-customer-registration-mobile */
    String register(Map<String, String> f) {
        String email = f.get("EmailAddress").trim();
        if (f.get("FirstName").trim().isEmpty()) return fail("Please enter your first name.").toString();
        if (f.get("LastName").trim().isEmpty()) return fail("Please enter your last name.").toString();
        if (!email.contains("@")) return fail("Please enter a valid email address.").toString();
        if (f.get("Password").isEmpty()) return fail("Please enter your password.").toString();
        if (!f.get("Password").equals(f.get("ConfirmPassword"))) return fail("Password and confirm password do not match.").toString();
        if (memberByEmail(email) != null) return fail("The email address " + email + " is already registered.").toString();
        Member m = new Member();
        m.id = String.valueOf(members.size() + 1);
        while (members.containsKey(m.id)) m.id = String.valueOf(Integer.parseInt(m.id) + 1);
        m.no = String.format("M-%04d", Integer.parseInt(m.id));
        m.type = "Regular";
        m.email = email;
        m.password = f.get("Password");
        m.firstName = f.get("FirstName").trim(); m.middleName = f.get("MiddleName").trim(); m.lastName = f.get("LastName").trim();
        m.telNo = f.get("TelNo"); m.mobileNo = f.get("MobileNo");
        m.starRank = "0"; m.starLabel = "";
        members.put(m.id, m);
        return ok().put("ResponseMessage", "Your registration was successful. You may now sign in.").toString();
    }

    /** /do-login-customer-mobile (lower-case email and password fields) */
    String login(Map<String, String> f) {
        Member m = memberByEmail(f.get("email").trim());
        if (m == null || !m.password.equals(f.get("password"))) return fail("Invalid email address or password.").toString();
        return ok().put("MemberID", m.id).put("MemberNo", m.no).put("MemberFullName", m.firstName + " " + m.lastName)
                .put("FirstName", m.firstName).put("MiddleName", m.middleName).put("LastName", m.lastName)
                .put("MemberType", m.type).put("StarRank", m.starRank).put("StarRankLabel", m.starLabel).toString();
    }

    /** /do-reset-password-mobile */
    String resetPassword(Map<String, String> f) {
        Member m = memberByEmail(f.get("EmailAddress").trim());
        if (m == null) return fail("The email address is not registered.").toString();
        return ok().put("ResponseMessage", "We have sent the instructions to reset your password to " + m.email + ".").toString();
    }

    /** /get-customer-info-mobile */
    String memberInfo(Map<String, String> f) {
        Member m = members.get(f.get("CustomerID"));
        if (m == null) return fail("Member not found.").toString();
        return member(ok(), m).toString();
    }

    /** /do-update-member-profile-mobile */
    String updateProfile(Map<String, String> f) {
        Member m = members.get(f.get("CustomerID"));
        if (m == null) return fail("Member not found.").toString();
        String email = f.get("EmailAddress").trim();
        if (f.get("FirstName").trim().isEmpty()) return fail("Please enter your first name.").toString();
        if (f.get("LastName").trim().isEmpty()) return fail("Please enter your last name.").toString();
        if (!email.contains("@")) return fail("Please enter a valid email address.").toString();
        Member other = memberByEmail(email);
        if (other != null && other != m) return fail("The email address " + email + " is already registered.").toString();
        m.firstName = f.get("FirstName").trim(); m.lastName = f.get("LastName").trim(); m.middleName = f.get("MiddleName").trim();
        m.telNo = f.get("TelNo"); m.mobileNo = f.get("MobileNo"); m.email = email;
        return ok().put("ResponseMessage", "Your profile has been updated.").toString();
    }

    /** /do-update-member-address-mobile (ShipBarangay carries the CoverageID) */
    String updateAddress(Map<String, String> f) {
        Member m = members.get(f.get("CustomerID"));
        if (m == null) return fail("Member not found.").toString();
        if (f.get("ShipAddress").trim().isEmpty()) return fail("Please enter your shipping address.").toString();
        if (!barangays.containsKey(f.get("ShipBarangay"))) return fail("Please select your barangay address.").toString();
        m.shipAddress = f.get("ShipAddress"); m.shipBarangayId = f.get("ShipBarangay"); m.shipCity = f.get("ShipCity");
        m.shipProvince = f.get("ShipStateProvince"); m.shipZip = f.get("ShipZipCode");
        m.shipCountry = f.get("ShipCountry"); m.shipOther = f.get("ShipOtherDetails");
        m.billAddress = f.get("BillAddress"); m.billCity = f.get("BillCity"); m.billProvince = f.get("BillStateProvince");
        m.billZip = f.get("BillZipCode"); m.billCountry = f.get("BillCountry"); m.billOther = f.get("BillOtherDetails");
        return ok().put("ResponseMessage", "Your address has been updated.").toString();
    }

    /** /do-change-member-password-mobile: changes the sign-in email and password together. */
    String changePassword(Map<String, String> f) {
        Member m = members.get(f.get("CustomerID"));
        if (m == null) return fail("Member not found.").toString();
        if (!m.email.equalsIgnoreCase(f.get("CurrentEmailAddress").trim())) return fail("Your current email address is incorrect.").toString();
        if (!m.password.equals(f.get("CurrentPassword"))) return fail("Your current password is incorrect.").toString();
        String email = f.get("NewEmailAddress").trim();
        if (!email.contains("@")) return fail("Please enter a valid new email address.").toString();
        Member other = memberByEmail(email);
        if (other != null && other != m) return fail("The email address " + email + " is already registered.").toString();
        if (f.get("NewPassword").isEmpty()) return fail("Please enter your new password.").toString();
        m.email = email;
        m.password = f.get("NewPassword");
        return ok().put("ResponseMessage", "Your account has been updated.").toString();
    }

    // ---- orders, tracking, contact ------------------------------------------------------------

    /** /get-order-list-by-customer-mobile: newest first, paged, by search text and status if sent. */
    String orderList(Map<String, String> f) {
        Member m = members.get(f.get("CustomerID"));
        if (m == null) return fail("Please sign in first.").toString();
        String search = f.get("SearchText").trim().toLowerCase(Locale.ROOT), status = f.get("Status").trim();
        List<Json> found = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.member != m) continue;
            if (!status.isEmpty() && !o.status.equalsIgnoreCase(status)) continue;
            String text = (o.no + " " + o.poNo + " " + o.status).toLowerCase(Locale.ROOT);
            if (!search.isEmpty() && !text.contains(search)) continue;
            found.add(new Json().put("SalesID", String.valueOf(o.id)).put("SalesNo", o.no)
                    .put("OrderDateTime", o.placed).put("SalesDateTime", o.placed).put("PONo", o.poNo)
                    .put("CustomerID", m.id).put("CustomerNo", m.no).put("CustomerName", o.customerName)
                    .put("CustomerEmailAddress", o.email).put("CustomerTelNo", o.telNo).put("CustomerMobileNo", o.mobileNo)
                    .put("ShipAddress", o.shipAddress).put("ShipCity", o.shipCity).put("ShipZipCode", o.shipZip)
                    .put("ShipStateProvince", o.shipProvince).put("ShipCountry", o.shipCountry).put("ShipOtherDetails", o.shipOther)
                    .put("BillAddress", o.billAddress).put("BillCity", o.billCity).put("BillZipCode", o.billZip)
                    .put("BillStateProvince", o.billProvince).put("BillCountry", o.billCountry).put("BillOtherDetails", o.billOther)
                    .put("ShippingCharges", o.shipping).put("TotalAmountDue", o.subtotal).put("Total", o.total)
                    .put("Remarks", o.remarks).put("OtherInstructions", o.otherInstructions).put("Status", o.status)
                    .put("PreparedByID", "0").put("PreparedBy", ""));
        }
        return ok().put("OrderList", Json.array(page(found, f.get("PageNo")))).toString();
    }

    /** /get-order-info-mobile: the order's lines (as text numbers) and its totals. */
    String orderInfo(Map<String, String> f) {
        Order o = null;
        for (Order each : orders) if (String.valueOf(each.id).equals(f.get("SalesID"))) o = each;
        if (o == null) return fail("Order not found.").toString();
        List<Json> lines = new ArrayList<>();
        for (OrderLine l : o.lines) {
            lines.add(new Json().put("ProductID", l.productId).put("ProductName", l.name).put("ProductNo", l.code)
                    .put("Brand", l.brand).put("SupplierAliasName", l.supplierAlias).put("Qty", Json.money(l.qty))
                    .put("Price", Json.money(l.price)).put("UnitMeasure", l.unit).put("Remarks", l.remarks));
        }
        return ok().put("SalesNo", o.no).put("OrderInfoItem", Json.array(lines))
                .put("TotalAmountDue", o.subtotal).put("ShippingCharges", o.shipping).put("GiftCertificateAmount", o.voucherAmount)
                .put("Discount", o.discount).put("PaypalCharges", o.paypalCharges).put("Total", o.total).toString();
    }

    /** /do-track-order: the tracking steps of an order number. */
    String trackOrder(Map<String, String> f) {
        String no = f.get("OrderNo").trim();
        if (no.isEmpty()) return fail("Please enter your order number.").toString();
        for (Order o : orders) {
            if (!o.no.equalsIgnoreCase(no)) continue;
            List<Json> steps = new ArrayList<>();
            for (String[] st : o.steps) steps.add(new Json().put("SortNo", st[0]).put("Status", st[1]).put("LoggedDateTime", st[2]));
            return ok().put("OrderTrackInfo", Json.array(steps)).toString();
        }
        return fail("Sorry. We could not find order number " + no + ".").toString();
    }

    /** /do-send-message-mobile */
    String sendMessage(Map<String, String> f) {
        if (f.get("FirstName").trim().isEmpty()) return fail("Please enter your first name.").toString();
        if (!f.get("EmailAddress").contains("@")) return fail("Please enter a valid email address.").toString();
        if (f.get("Message").trim().isEmpty()) return fail("Please enter your message.").toString();
        messages.add(new String[] {f.get("FirstName"), f.get("LastName"), f.get("EmailAddress"), f.get("Message")});
        return ok().put("ResponseMessage", "Your message has been sent.").toString();
    }

    // ---- helpers ------------------------------------------------------------------------------

    private static Json ok() { return new Json().put("Response", "Success").put("ResponseMessage", ""); }

    private static Json fail(String message) { return new Json().put("Response", "Failed").put("ResponseMessage", message); }

    private static String slot(int i) { return i == 0 ? "" : String.valueOf(i + 1); }

    /** A product as the product screens read it: four measurement slots, the member's quantities. */
    private Json product(Json o, Product p, Member m) {
        o.put("SupplierProductID", p.spid).put("SupplierID", p.supplier.id).put("ProductID", p.productId)
                .put("ProductCode", p.code).put("ProductName", p.name).put("Brand", p.brand).put("AliasBrand", p.aliasBrand)
                .put("BusinessName", p.supplier.businessName).put("SupplierAliasName", p.supplier.alias)
                .put("CategoryGroup", p.categoryGroup).put("Category", p.category)
                .put("Description", p.description).put("Specification", p.specification)
                .put("ImageURL", baseUrl + "/public/img/products/" + p.productId + "/" + p.productId + "-1-300x300.jpg");
        for (int i = 0; i < 4; i++) {
            Measure ms = i < p.measures.size() ? p.measures.get(i) : null;
            CartLine l = ms == null ? null : findLine(m, p, ms);
            String n = slot(i);
            o.put("MeasurementID" + n, ms == null ? 0 : ms.id).put("MeasurementAbrv" + n, ms == null ? "" : ms.abrv)
                    .put("SellingPrice" + n, ms == null ? 0.0 : ms.selling).put("SupplierPrice" + n, ms == null ? 0.0 : ms.supplier)
                    .put("CorporatePrice" + n, ms == null ? 0.0 : ms.corporate).put("Qty" + n, l == null ? 0.0 : l.qty)
                    .put("Instruction" + n, ms == null ? "" : ms.instruction)
                    .put("SupplierProductStatus" + n, ms == null ? "Not Available" : ms.status);
        }
        return o;
    }

    /** A bayong line as the cart, detail and checkout screens read it. */
    private Json line(CartLine l) {
        Product p = l.product;
        return new Json().put("MarketStoreID", p.storeId).put("SupplierProductID", p.spid).put("SupplierID", p.supplier.id)
                .put("ProductID", p.productId).put("ProductCode", p.code).put("ProductName", p.name)
                .put("Brand", p.brand).put("AliasBrand", p.aliasBrand).put("BusinessName", p.supplier.businessName)
                .put("SupplierAliasName", p.supplier.alias).put("CategoryGroup", p.categoryGroup).put("Category", p.category)
                .put("Description", p.description).put("Specification", p.specification)
                .put("MeasurementID", String.valueOf(l.measure.id)).put("MeasurementAbrv", l.measure.abrv)
                .put("Qty", l.qty).put("SellingPrice", l.measure.selling).put("SupplierPrice", l.measure.supplier)
                .put("CorporatePrice", l.measure.corporate).put("Remarks", l.remarks);
    }

    /** Member details and the delivery areas, as the profile, address and checkout screens read them. */
    private Json member(Json o, Member m) {
        List<Json> list = new ArrayList<>();
        for (Barangay b : barangays.values()) {
            list.add(new Json().put("CoverageID", b.id).put("Barangay", b.name).put("District", b.district)
                    .put("MinimumPurchase", b.wetMin).put("DeliveryCharge", b.wetCharge)
                    .put("GroceryMinimumPurchase", b.groceryMin).put("GroceryDeliveryCharge", b.groceryCharge)
                    .put("GroceryExpDeliveryCharge", b.groceryExpCharge));
        }
        return o.put("FirstName", m.firstName).put("MiddleName", m.middleName).put("LastName", m.lastName)
                .put("TelNo", m.telNo).put("MobileNo", m.mobileNo).put("EmailAddress", m.email)
                .put("ShipAddress", m.shipAddress).put("ShipBarangayID", m.shipBarangayId).put("ShipCity", m.shipCity)
                .put("ShipStateProvince", m.shipProvince).put("ShipZipCode", m.shipZip).put("ShipCountry", m.shipCountry)
                .put("ShipOtherDetails", m.shipOther).put("BarangayList", Json.array(list));
    }

    private static List<Json> page(List<Json> all, String pageNo) {
        double n = num(pageNo);
        int page = n >= 1 ? (int) n : 1;
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    private List<CartLine> cart(Member m) { return m == null ? new ArrayList<>() : carts.getOrDefault(m.id, new ArrayList<>()); }

    private List<CartLine> storeLines(Member m, String storeId) {
        List<CartLine> lines = new ArrayList<>();
        for (CartLine l : cart(m)) if (l.product.storeId.equals(storeId)) lines.add(l);
        return lines;
    }

    private String cartCount(Member m) { return String.valueOf(cart(m).size()); }

    private CartLine findLine(Member m, Product p, Measure ms) {
        for (CartLine l : cart(m)) if (l.product == p && l.measure == ms) return l;
        return null;
    }

    private static Measure measure(Product p, String measurementId) {
        for (Measure ms : p.measures) if (String.valueOf(ms.id).equals(measurementId)) return ms;
        return null;
    }

    private static double price(Member m, Measure ms) { return m.corporate() ? ms.corporate : ms.selling; }

    private static double subtotal(Member m, List<CartLine> lines) {
        double sum = 0;
        for (CartLine l : lines) sum += l.qty * price(m, l.measure);
        return round(sum);
    }

    private double discount(String storeId, double subtotal) {
        return round(subtotal * num(settings.getOrDefault("DiscountPercent." + storeId, "0")) / 100);
    }

    private String voucherProblem(String code) {
        if (!vouchers.containsKey(code)) return "Invalid gift certificate code.";
        if (usedVouchers.contains(code)) return "This gift certificate has already been used.";
        return null;
    }

    private Wallet wallet(String type, String username, String password) {
        Wallet w = wallets.get(type + "\n" + username);
        return w != null && w.password.equals(password) ? w : null;
    }

    private String[] bank(String abrv) {
        for (String[] b : banks) if (b[0].equals(abrv)) return b;
        return null;
    }

    private Member memberByEmail(String email) {
        for (Member m : members.values()) if (m.email.equalsIgnoreCase(email)) return m;
        return null;
    }

    private String storeOfType(String marketType) {
        for (Store s : stores.values()) if (s.marketType.equals(marketType)) return s.id;
        return "";
    }

    private static double round(double value) { return Math.round(value * 100) / 100.0; }

    /** A number from form or data text ("1,250.50" too); NaN when it is not one. */
    private static double num(String text) {
        try {
            return Double.parseDouble(text.replace(",", "").trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }
}

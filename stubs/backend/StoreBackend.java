// Stands in for the store's web backend: a small working replacement used by the tests and the launcher.
// This file is the HTTP side: it binds 127.0.0.1, parses the form posts and routes the app's paths.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

/** The running server. Each instance has its own state, loaded fresh from the data file. */
public final class StoreBackend {
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Shop shop;
    private final String url;
    private final Map<String, Function<Map<String, String>, String>> routes = new HashMap<>();
    private final Map<String, String> nextAnswers = new HashMap<>();

    private StoreBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        shop = new Shop(Path.of(System.getProperty("backend.data", "stubs/store-data.txt")), url);
        routes.put("/get-lpg-delivery-barangay-mobile", shop::deliveryBarangays);
        routes.put("/get-all-product-mobile", shop::allProducts);
        routes.put("/get-supplier-product-mobile", shop::products);
        routes.put("/get-product-detail-mobile", shop::productDetail);
        routes.put("/do-add-to-bayong-mobile", shop::addToCart);
        routes.put("/do-update-bayong-mobile", shop::updateCart);
        routes.put("/do-remove-bayong-item-mobile", shop::removeCartItem);
        routes.put("/get-customer-cart-mobile", shop::cartList);
        routes.put("/get-checkout-details-mobile", shop::checkoutDetails);
        routes.put("/do-verify-voucher-mobile", shop::verifyVoucher);
        routes.put("/do-verify-ewallet-mobile", shop::verifyEWallet);
        routes.put("/do-checkout-order-mobile", shop::checkout);
        routes.put("/do-customer-registration-mobile", shop::register);
        routes.put("/do-login-customer-mobile", shop::login);
        routes.put("/do-reset-password-mobile", shop::resetPassword);
        routes.put("/get-customer-info-mobile", shop::memberInfo);
        routes.put("/do-update-member-profile-mobile", shop::updateProfile);
        routes.put("/do-update-member-address-mobile", shop::updateAddress);
        routes.put("/do-change-member-password-mobile", shop::changePassword);
        routes.put("/get-order-list-by-customer-mobile", shop::orderList);
        routes.put("/get-order-info-mobile", shop::orderInfo);
        routes.put("/do-track-order", shop::trackOrder);
        routes.put("/do-send-message-mobile", shop::sendMessage);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static StoreBackend start(int port) {
        try {
            StoreBackend backend = new StoreBackend(port);
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The base address, e.g. "http://127.0.0.1:8080", to use as the app's SITE_BASE_URL. */
    public String url() {
        return url;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Test hook for the e-wallet partner: an account the app can verify and pay an EWP order with. */
    public void addWalletAccount(String ewalletType, String username, String password, double balance) {
        synchronized (shop) {
            shop.addWalletAccount(ewalletType, username, password, balance);
        }
    }

    /** Test hook for PayPal: the payment id is taken as paid (once) when an order carries it. */
    public void markPaypalPaid(String paymentId) {
        synchronized (shop) {
            shop.markPaypalPaid(paymentId);
        }
    }

    /** Changes a setting of the data file at run time, e.g. setting("CutOffHour.1", "24"). */
    public void setting(String key, String value) {
        synchronized (shop) {
            shop.setting(key, value);
        }
    }

    /** Test hook: the next post to the path is answered with this text, or with status 500 when it is null. */
    public void answerNext(String path, String text) {
        synchronized (shop) {
            nextAnswers.put(path, text);
        }
    }

    public static void main(String[] args) {
        StoreBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(backend.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            Function<Map<String, String>, String> route = routes.get(exchange.getRequestURI().getPath());
            if (route == null) {
                send(exchange, 404, "text/plain; charset=utf-8", "Not Found");
                return;
            }
            Map<String, String> form = new HashMap<>() {
                @Override
                public String get(Object key) {
                    return getOrDefault(key, "");
                }
            };
            parse(exchange.getRequestURI().getRawQuery(), form);
            parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), form);
            String answer;
            synchronized (shop) {
                String path = exchange.getRequestURI().getPath();
                answer = nextAnswers.containsKey(path) ? nextAnswers.remove(path) : route.apply(form);
            }
            send(exchange, answer == null ? 500 : 200, "application/json; charset=utf-8", answer == null ? "Server Error" : answer);
        }
    }

    /** Reads application/x-www-form-urlencoded text (UTF-8), as Volley posts it. */
    private static void parse(String text, Map<String, String> form) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

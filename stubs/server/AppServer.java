/*
 * Stand-in for the app's server, which can't be had: a JDK HTTP server doing the real work of every
 * call in the app's DailyService. Users, codes, tokens and orders live in state.json in its data
 * folder (read and written on each call), files in its files/ folder; SMS codes are printed to its
 * log in place of an SMS gateway. Plans come from plans.json beside this file.
 * Run: server.AppServer [port (8080)] [data folder (server-data)]
 */
package server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class AppServer {
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern VIDEO = Pattern.compile("<video[^>]*\\ssrc=[\"']([^\"']+)|<source[^>]*\\ssrc=[\"']([^\"']+)|(https?://[^\\s\"'<>]+\\.(?:mp4|mov|webm|m3u8))");

    static class User {
        String username;
        String nickname;
        String vip = "";
        String end_time = "";
    }

    static class Order {
        String order_no;
        String username;
        int vip_id;
        String amount;
    }

    static class Plan {
        int id;
        String vip;
        String price;
        String old_price;
        int days;
    }

    static class State {
        Map<String, User> users = new HashMap<>();
        Map<String, String> codes = new HashMap<>();
        Map<String, String> tokens = new HashMap<>();
        Map<String, Order> orders = new HashMap<>();
    }

    private final File data;
    private final File files;
    private final List<Plan> plans;

    AppServer(File data) throws IOException {
        this.data = data;
        this.files = new File(data, "files");
        files.mkdirs();
        try (InputStream in = AppServer.class.getResourceAsStream("plans.json")) {
            plans = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<List<Plan>>() {}.getType());
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        AppServer app = new AppServer(new File(args.length > 1 ? args[1] : "server-data"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", app::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("server on http://localhost:" + port + "/ with data in " + app.data);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                File file = new File(files, new File(path.substring(7)).getName());
                if (!file.isFile()) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, Files.probeContentType(file.toPath()), Files.readAllBytes(file.toPath()));
                }
                return;
            }
            if (path.equals("/agreement.html") || path.equals("/privacy.html")) {
                send(exchange, 200, "text/html; charset=utf-8", page(path.equals("/agreement.html")).getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
            if (!type.startsWith("multipart/")) {
                form.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            }
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            Object answer;
            if (path.endsWith("/videoParsing")) {
                // outside the lock: the page may be on this server
                answer = parseVideo(form.getOrDefault("url", ""));
            } else {
                synchronized (this) {
                    State state = load();
                    answer = call(path.substring(path.lastIndexOf('/') + 1), form, state, type, body, base);
                    Files.write(new File(data, "state.json").toPath(), GSON.toJson(state).getBytes(StandardCharsets.UTF_8));
                }
            }
            byte[] out = (answer instanceof String ? (String) answer : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8);
            send(exchange, 200, answer instanceof String ? "text/plain; charset=utf-8" : "application/json; charset=utf-8", out);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    Object call(String name, Map<String, String> form, State state, String type, byte[] body, String base) throws IOException {
        String phone = form.getOrDefault("username", "");
        String token = form.get("token");
        User user = token == null ? null : state.users.get(state.tokens.get(token));
        switch (name) {
            case "sendSms":
                if (!form.getOrDefault("phone", "").matches("1[0-9]{10}")) {
                    return result(400, "手机号格式不正确", null);
                }
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                state.codes.put(form.get("phone"), code);
                System.out.println("SMS code for " + form.get("phone") + ": " + code);
                return result(200, "验证码已发送", null);
            case "register":
                if (state.users.containsKey(phone)) {
                    return result(400, "该手机号已注册", null);
                }
                if (!checkCode(state, phone, form.get("code"))) {
                    return result(400, "验证码错误", null);
                }
                User created = new User();
                created.username = phone;
                created.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
                state.users.put(phone, created);
                return result(200, "注册成功", null);
            case "login":
                if (!state.users.containsKey(phone)) {
                    return result(400, "该手机号未注册", null);
                }
                if (!checkCode(state, phone, form.get("code"))) {
                    return result(400, "验证码错误", null);
                }
                String newToken = UUID.randomUUID().toString().replace("-", "");
                state.tokens.put(newToken, phone);
                return result(200, "登录成功", Map.of("token", newToken));
            case "vipPrice":
                return result(200, "成功", plans);
            case "alipay":
                Order order = state.orders.get(form.getOrDefault("order_no", ""));
                return order == null ? result(400, "订单不存在", null) : orderString(order);
            case "uploadImage":
                return upload(type, body);
            case "image_watermark_removal":
                return removal(form, base);
            default:
                break;
        }
        if (!Arrays.asList("getUserInfo", "delUser", "createOrder").contains(name)) {
            return result(404, "没有这个接口", null);
        }
        if (user == null) {
            return result(401, "登录已失效，请重新登录", null);
        }
        switch (name) {
            case "getUserInfo":
                return result(200, "成功", user);
            case "delUser":
                state.users.remove(user.username);
                state.tokens.values().removeIf(user.username::equals);
                return result(200, "注销成功", null);
            default:
                Plan plan = plan(form.get("vip_id"));
                if (plan == null) {
                    return result(400, "套餐不存在", null);
                }
                Order order = new Order();
                order.order_no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", RANDOM.nextInt(1000000));
                order.username = user.username;
                order.vip_id = plan.id;
                order.amount = plan.price;
                state.orders.put(order.order_no, order);
                return result(200, "下单成功", Map.of("order_no", order.order_no));
        }
    }

    private State load() throws IOException {
        File file = new File(data, "state.json");
        return file.isFile() ? GSON.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), State.class) : new State();
    }

    /**
     * A code is good once: the phone's current code, which is then used up.
     */
    private static boolean checkCode(State state, String phone, String code) {
        return code != null && code.equals(state.codes.get(phone)) && state.codes.remove(phone) != null;
    }

    private Plan plan(String id) {
        for (Plan plan : plans) {
            if (String.valueOf(plan.id).equals(id)) {
                return plan;
            }
        }
        return null;
    }

    static Map<String, Object> result(int code, String msg, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        map.put("data", data);
        return map;
    }

    /**
     * The order string that the Alipay SDK takes: the app pay request's parameters, sorted, signed
     * with RSA2 by the merchant key that the server keeps in its data folder, and URL-encoded.
     */
    private String orderString(Order order) throws IOException {
        Plan plan = plan(String.valueOf(order.vip_id));
        Map<String, String> params = new TreeMap<>();
        // The app_id comes from the system property alipay.appid. When that property is not set, a
        // fixed word is used.
        params.put("app_id", System.getProperty("alipay.appid", "watermarkremoval"));
        params.put("method", "alipay.trade.app.pay");
        params.put("charset", "utf-8");
        params.put("sign_type", "RSA2");
        params.put("version", "1.0");
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        params.put("biz_content", GSON.toJson(Map.of("out_trade_no", order.order_no, "total_amount", order.amount,
                "subject", plan.vip, "product_code", "QUICK_MSECURITY_PAY")));
        StringBuilder content = new StringBuilder();
        StringBuilder encoded = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            content.append(content.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            encoded.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8)).append('&');
        }
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(merchantKey())));
            signature.update(content.toString().getBytes(StandardCharsets.UTF_8));
            String sign = Base64.getEncoder().encodeToString(signature.sign());
            return encoded.append("sign=").append(URLEncoder.encode(sign, StandardCharsets.UTF_8)).toString();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /**
     * The merchant key is a fresh 2048-bit RSA key made on first use and kept as merchant_key.der
     * in the data folder. Alipay checks the sign against the public key registered for the app_id.
     * So an order string signed here verifies only where this key's public half has been
     * registered, and is not signed by a key that Alipay already holds.
     */
    private byte[] merchantKey() throws Exception {
        File file = new File(data, "merchant_key.der");
        if (!file.isFile()) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair pair = generator.generateKeyPair();
            Files.write(file.toPath(), pair.getPrivate().getEncoded());
        }
        return Files.readAllBytes(file.toPath());
    }

    /**
     * Stores the multipart part "image" under a new name, which is its data.path.
     */
    private Object upload(String type, byte[] body) throws IOException {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = boundary.find() ? text.indexOf("name=\"image\"") : -1;
        if (part < 0) {
            return result(400, "没有图片", null);
        }
        int start = text.indexOf("\r\n\r\n", part) + 4;
        int end = text.indexOf("\r\n--" + boundary.group(1), start);
        Matcher fileName = Pattern.compile("filename=\"[^\"]*?(\\.\\w+)?\"").matcher(text.substring(part, start));
        String name = "upload_" + UUID.randomUUID() + (fileName.find() && fileName.group(1) != null ? fileName.group(1) : ".jpg");
        Files.write(new File(files, name).toPath(), Arrays.copyOfRange(body, start, end));
        return result(200, "上传成功", Map.of("path", name));
    }

    private Object removal(Map<String, String> form, String base) throws IOException {
        File source = new File(files, new File(form.getOrDefault("image", "")).getName());
        BufferedImage image = source.isFile() ? ImageIO.read(source) : null;
        if (image == null) {
            return result(400, "图片不存在", null);
        }
        int left, top, width, height;
        try {
            left = Integer.parseInt(form.get("left"));
            top = Integer.parseInt(form.get("top"));
            width = Integer.parseInt(form.get("width"));
            height = Integer.parseInt(form.get("height"));
        } catch (NumberFormatException e) {
            return result(400, "区域参数错误", null);
        }
        if (left < 0 || top < 0 || width <= 0 || height <= 0 || left + width > image.getWidth() || top + height > image.getHeight()) {
            return result(400, "区域超出图片范围", null);
        }
        fill(image, left, top, width, height);
        String name = "result_" + UUID.randomUUID() + ".png";
        ImageIO.write(image, "png", new File(files, name));
        return result(200, "去水印成功", base + "files/" + name);
    }

    /**
     * Fills the box from the pixels around it: each pixel is the mean of the interpolation between
     * the columns just left and right of the box and that between the rows just above and below
     * it; a side that lies outside the picture is left out.
     */
    static void fill(BufferedImage image, int left, int top, int width, int height) {
        int right = left + width, bottom = top + height;
        boolean hasLeft = left > 0, hasRight = right < image.getWidth(), hasTop = top > 0, hasBottom = bottom < image.getHeight();
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                double[] sum = new double[3];
                int n = 0;
                if (hasLeft || hasRight) {
                    double t = hasLeft && hasRight ? (x - left + 1.0) / (width + 1) : hasLeft ? 0 : 1;
                    add(sum, hasLeft ? image.getRGB(left - 1, y) : image.getRGB(right, y), hasRight ? image.getRGB(right, y) : image.getRGB(left - 1, y), t);
                    n++;
                }
                if (hasTop || hasBottom) {
                    double t = hasTop && hasBottom ? (y - top + 1.0) / (height + 1) : hasTop ? 0 : 1;
                    add(sum, hasTop ? image.getRGB(x, top - 1) : image.getRGB(x, bottom), hasBottom ? image.getRGB(x, bottom) : image.getRGB(x, top - 1), t);
                    n++;
                }
                if (n > 0) {
                    image.setRGB(x, y, 0xFF000000 | (int) Math.round(sum[0] / n) << 16 | (int) Math.round(sum[1] / n) << 8 | (int) Math.round(sum[2] / n));
                }
            }
        }
    }

    private static void add(double[] sum, int from, int to, double t) {
        for (int i = 0; i < 3; i++) {
            int shift = 16 - 8 * i;
            sum[i] += ((from >> shift) & 0xFF) * (1 - t) + ((to >> shift) & 0xFF) * t;
        }
    }

    /**
     * Reads the page at the link and answers the first video address in it, made absolute.
     */
    private Object parseVideo(String link) {
        String page;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Matcher m = VIDEO.matcher(page);
            if (!m.find()) {
                return result(400, "链接中没有找到视频", null);
            }
            String found = m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3);
            return result(200, "解析成功", new URL(new URL(link), found).toString());
        } catch (IOException | IllegalArgumentException e) {
            return result(400, "链接无法访问", null);
        }
    }

    private static String page(boolean agreement) {
        String title = agreement ? "用户协议" : "隐私政策";
        String text = agreement
                ? "<p>使用本应用即表示您同意本协议。您上传的图片和视频仅用于为您处理水印，处理结果归您所有。</p><p>会员服务在支付成功后开通，有效期以个人中心显示为准。</p>"
                : "<p>我们只收集为您提供服务所需的信息：手机号用于登录，上传的图片在处理后保存在服务器上供您下载。</p><p>您可以随时在个人中心注销账号，注销后您的账号信息将被删除。</p>";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + text + "</body></html>";
    }

    private static Map<String, String> parseForm(String query) {
        Map<String, String> form = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return form;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }
}

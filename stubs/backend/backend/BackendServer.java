// Stand-in for the freight company's REST backend, which can't be had here: a small HTTP server on this
// machine, its state in memory, seeded from stubs/backend/seed.json, every answer computed from that state.
// Activation codes are printed on its console (the stand-in for the SMS). Point the app at it with the
// system property calralin.server (see README).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {

    private static final Path SEED = Paths.get("stubs/backend/seed.json");
    private static final Path PICTURE = Paths.get("src/main/res/drawable/no_image.png");
    private static final Pattern ID_SUFFIX = Pattern.compile("(.*?)/(\\d+)$");
    private final HttpServer http;
    private final Random random = new Random();
    private final Map<String, String> codes = new HashMap<>();
    private JSONObject db;
    private long seededAt;

    public BackendServer(int port) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The base address that the app's calralin.server property takes. */
    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public synchronized void reset() throws IOException {
        try {
            db = new JSONObject(new String(Files.readAllBytes(SEED), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        codes.clear();
        seededAt = System.currentTimeMillis();
    }

    /** The last code sent to a number, as the driver reads it in the SMS. */
    public synchronized String codeFor(String mobileNumber) {
        return codes.get(mobileNumber);
    }

    public synchronized JSONObject state() {
        return db;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in at " + server.address());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        String type = "application/json; charset=utf-8";
        int code = 200;
        try {
            if (path.startsWith("pics/")) {
                body = Files.readAllBytes(PICTURE);
                type = "image/png";
            } else if (path.startsWith("increaseDriverWalletCharge/") || path.startsWith("pages/")) {
                body = ("<html><body><h1>" + path + "</h1><p>Placeholder page of the backend stand-in.</p></body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                String raw = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JSONObject in = raw.isEmpty() ? new JSONObject() : new JSONObject(raw);
                JSONObject out;
                synchronized (this) {
                    out = answer(path, in);
                }
                if (out == null) {
                    code = 404;
                    out = new JSONObject().put("message", "not found");
                }
                body = out.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException e) {
            code = 422;
            body = ("{\"message\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private JSONObject answer(String path, JSONObject in) throws JSONException {
        Matcher m = ID_SUFFIX.matcher(path);
        int id = 0;
        if (m.matches()) {
            path = m.group(1);
            id = Integer.parseInt(m.group(2));
        }
        switch (path) {
            case "api/v1/sendActivationCodeForDriver": {
                String mobile = in.getString("mobileNumber");
                String sent = String.format("%05d", random.nextInt(100000));
                codes.put(mobile, sent);
                System.out.println("SMS to " + mobile + ": activation code " + sent);
                return ok();
            }
            case "api/v1/verifyActivationCodeForDriver": {
                String mobile = in.getString("mobileNumber");
                if (!in.getString("code").equals(codes.get(mobile))) {
                    return result(0).put("message", "The code is wrong");
                }
                JSONObject driver = find("drivers", "mobileNumber", mobile);
                return driver == null ? result(2) : ok().put("id", driver.getInt("id"));
            }
            case "api/v1/registerDriver": {
                if (find("drivers", "mobileNumber", in.getString("mobileNumber")) != null) {
                    return result(0).put("message", "This number is already registered");
                }
                JSONArray drivers = db.getJSONArray("drivers");
                int newId = drivers.getJSONObject(drivers.length() - 1).getInt("id") + 1;
                drivers.put(new JSONObject().put("id", newId).put("mobileNumber", in.getString("mobileNumber"))
                        .put("name", in.getString("name")).put("lastName", in.getString("lastName"))
                        .put("nationalCode", in.getString("nationalCode")).put("smartCode", in.getString("smartCode"))
                        .put("fleet_id", in.getInt("fleet_id")).put("status", 0).put("pic", "pics/driver" + newId + ".png"));
                return ok().put("id", newId);
            }
            case "api/v1/driver/requestStatus":
                return result(driver(id).getInt("status"));
            case "api/v1/driver/requestNewLoadsForDriver":
                return loads(0, 0, 0);
            case "api/v1/driver/searchLoad":
                return loads(in.getInt("fleet_id"), in.getInt("origin_city_id"), in.getInt("destination_city_id"));
            case "api/v1/driver/expenseForDriver":
                return new JSONObject().put("expense", db.getInt("expense")).put("token", Long.toHexString(random.nextLong()));
            case "api/v1/driver/salaryMessageForDriver":
                return new JSONObject().put("message", db.getString("salaryMessage"));
            case "api/v1/driver/requestDriverLoadsList": {
                JSONArray loads = new JSONArray();
                for (JSONObject load : each("loads")) {
                    if (load.getInt("driver_id") == id) {
                        loads.put(new JSONObject().put("id", load.getInt("id")).put("status", load.getInt("status"))
                                .put("title", load.getString("title")).put("from", city(load.getInt("origin")))
                                .put("to", city(load.getInt("destination"))).put("statusTitle", statusTitle(load)));
                    }
                }
                return loads.length() == 0 ? result(0) : ok().put("loads", loads);
            }
            case "api/v1/customer/requestAllFleetsList":
                return new JSONObject().put("fleets", db.getJSONArray("fleets"));
            case "api/v1/bearing/requestAllCitiesList":
                return new JSONObject().put("cities", db.getJSONArray("cities"));
            case "api/v1/customer/requestLoadInfo":
                return loadInfo(id);
            case "api/v1/driver/changeStatusToOnLoading":
                return move(in, 5, 6);
            case "api/v1/driver/changeTheStatusToCarriage":
                return move(in, 6, 7);
            case "api/v1/driver/changeTheStatusToDischarge":
                if (in.optString("signature").isEmpty()) {
                    return result(0).put("message", "The receiver's signature is missing");
                }
                return move(in, 7, 8);
            case "api/v1/bearing/changeLoadStatus": {
                JSONObject load = find("loads", "id", in.getInt("load_id"));
                if (load == null || load.getInt("bearing_id") != in.getInt("bearing_id")) {
                    return result(0).put("message", "No such load of this bearing");
                }
                load.put("status", in.getInt("status"));
                return ok();
            }
            case "api/v1/driver/changeNotificationFunction":
                driver(in.getInt("driver_id")).put("notification", in.getString("function"));
                return ok();
            case "api/v1/driver/changeFleet":
                driver(in.getInt("driver_id")).put("fleet_id", in.getInt("fleet_id"));
                return ok();
            case "api/v1/driver/saveMyFireBaseToken":
                driver(in.getInt("driver_id")).put("token", in.getString("token"));
                return ok();
            case "api/v1/driver/requestSOS":
            case "api/v1/driver/sendDriverLocation":
            case "api/v1/driver/sendLoadLocation":
            case "api/v1/bearing/sendMessage":
                db.getJSONObject("received").getJSONArray(path).put(in);
                return ok();
            case "api/v1/driver/requestDriverProfileInfo": {
                JSONObject driver = driver(id);
                JSONObject fleet = find("fleets", "id", driver.getInt("fleet_id"));
                return ok().put("driver", new JSONObject().put("name", driver.getString("name"))
                        .put("lastName", driver.getString("lastName")).put("smartCode", driver.getString("smartCode"))
                        .put("mobileNumber", driver.getString("mobileNumber")).put("fleet", fleet.getString("title"))
                        .put("fleetParentTitle", parentTitle(fleet))
                        .put("pic", driver.getString("pic")));
            }
            case "api/v1/driver/storeInquiryToLoad": {
                if (!"start".equals(window(in.getInt("load_id"))[0])) {
                    return result(0).put("message", "Bidding is not open for this load");
                }
                addInquiry(in);
                return ok();
            }
            case "api/v1/driver/requestInquiriesOfLoad": {
                JSONArray inquiries = new JSONArray();
                for (JSONObject inquiry : each("inquiries")) {
                    if (inquiry.getInt("load_id") == id) inquiries.put(inquiry);
                }
                Object[] window = window(id);
                return new JSONObject().put("inquiries", inquiries).put("remainingTimeStatus", window[0]).put("remainingTime", window[1]);
            }
            case "api/v2/getSlider": {
                JSONArray slides = new JSONArray();
                for (JSONObject slide : each("slides")) {
                    slides.put(new JSONObject(slide.toString()).put("image", absolute(slide.getString("image")))
                            .put("url", absolute(slide.getString("url"))));
                }
                return v2(slides);
            }
            case "api/v2/getComment": {
                JSONArray comments = new JSONArray();
                for (JSONObject comment : each("comments")) {
                    if (comment.getString("model").equals(in.getString("model")) && comment.getString("fk").equals(in.getString("fk"))) {
                        comments.put(comment);
                    }
                }
                return v2(comments);
            }
            case "api/v2/savePointAndComment": {
                int point = in.getInt("point");
                if (point < 1 || point > 5 || in.getString("text").trim().isEmpty()) {
                    return new JSONObject().put("ok", false).put("message", "A comment needs a text and a point from 1 to 5");
                }
                JSONObject driver = find("drivers", "id", Integer.parseInt(in.getString("driver_id")));
                db.getJSONArray("comments").put(new JSONObject().put("model", in.getString("model")).put("fk", in.getString("fk"))
                        .put("fullName", driver == null ? "" : driver.getString("name") + " " + driver.getString("lastName"))
                        .put("text", in.getString("text")).put("point", point).put("date", "1405/10/01"));
                return new JSONObject().put("ok", true).put("message", "Your comment is saved");
            }
            case "api/v2/suggestionPriceDriver": {
                JSONObject load = find("loads", "id", in.getInt("load_id"));
                if (load == null) {
                    return new JSONObject().put("ok", false).put("message", "No such load");
                }
                addInquiry(in);
                return new JSONObject().put("ok", true).put("message", "Your price of " + in.getInt("price") + " is sent to the sender");
            }
            case "api/v2/requestDriverLoadsPrivate": {
                JSONArray offers = new JSONArray();
                for (JSONObject offer : each("privateOffers")) {
                    if (offer.getInt("driver_id") != in.getInt("driver_id")) continue;
                    JSONObject load = find("loads", "id", offer.getInt("load_id"));
                    JSONObject fleet = find("fleets", "id", load.getInt("fleet_id"));
                    offers.put(new JSONObject().put("id", load.getInt("id")).put("title", load.getString("title"))
                            .put("date", load.getString("loadingDate")).put("loadingAddress", city(load.getInt("origin")))
                            .put("dischargeAddress", city(load.getInt("destination"))).put("weight", load.getInt("weight"))
                            .put("senderMobileNumber", load.getString("senderMobileNumber")).put("image_fleet", fleet.getString("pic"))
                            .put("fleetParentTitle", parentTitle(fleet))
                            .put("fleetTitle", fleet.getString("title")).put("numOfTrucks", load.getInt("numOfTrucks")));
                }
                return v2(offers);
            }
            default:
                return null;
        }
    }

    /** Open loads (status 1) that match a fleet, an origin and a destination; 0 matches any. */
    private JSONObject loads(int fleetId, int origin, int destination) throws JSONException {
        JSONArray loads = new JSONArray();
        for (JSONObject load : each("loads")) {
            if (load.getInt("status") != 1 || (fleetId != 0 && load.getInt("fleet_id") != fleetId)
                    || (origin != 0 && load.getInt("origin") != origin) || (destination != 0 && load.getInt("destination") != destination)) {
                continue;
            }
            JSONObject fleet = find("fleets", "id", load.getInt("fleet_id"));
            loads.put(new JSONObject().put("id", load.getInt("id")).put("title", load.getString("title"))
                    .put("from", city(load.getInt("origin"))).put("to", city(load.getInt("destination")))
                    .put("weight", load.getInt("weight")).put("loadingDate", load.getString("loadingDate"))
                    .put("urgent", load.getInt("urgent")).put("proposedPriceForDriver", load.getInt("proposedPriceForDriver"))
                    .put("statusTitle", statusTitle(load)).put("senderMobileNumber", load.getString("senderMobileNumber"))
                    .put("fleetPic", fleet.getString("pic")).put("numOfTrucks", load.getInt("numOfTrucks"))
                    .put("fleetParentTitle", parentTitle(fleet))
                    .put("fleetTitle", fleet.getString("title")));
        }
        return loads.length() == 0 ? result(0) : ok().put("loads", loads);
    }

    private JSONObject loadInfo(int id) throws JSONException {
        JSONObject load = find("loads", "id", id);
        if (load == null) {
            return result(0).put("message", "No such load");
        }
        JSONObject fleet = find("fleets", "id", load.getInt("fleet_id"));
        JSONObject info = new JSONObject(load.toString()).put("loadPic", "pics/load" + id + ".png")
                .put("fleet", fleet.getString("title"))
                .put("fleetParentTitle", parentTitle(fleet));
        return ok().put("loadInfo", info).put("bearing", find("bearings", "id", load.getInt("bearing_id")))
                .put("path", new JSONObject().put("from", city(load.getInt("origin"))).put("to", city(load.getInt("destination"))));
    }

    /** Moves the driver's load from one status to the next, and only from that one. */
    private JSONObject move(JSONObject in, int from, int to) throws JSONException {
        JSONObject load = find("loads", "id", in.getInt("load_id"));
        if (load == null || load.getInt("driver_id") != in.getInt("driver_id") || load.getInt("status") != from) {
            return result(0).put("message", "The load is not in the right status for this step");
        }
        load.put("status", to);
        if (in.has("signature")) load.put("signature", in.getString("signature"));
        return ok();
    }

    /** The bidding state of a load and the seconds left: noStart, start or finish. */
    private Object[] window(int loadId) throws JSONException {
        JSONObject window = find("inquiryWindows", "load_id", loadId);
        if (window == null) return new Object[]{"noStart", 0};
        long now = (System.currentTimeMillis() - seededAt) / 1000;
        long start = window.getLong("startsIn"), end = start + window.getLong("seconds");
        if (now < start) return new Object[]{"noStart", 0};
        if (now >= end) return new Object[]{"finish", 0};
        return new Object[]{"start", end - now};
    }

    private JSONObject driver(int id) throws JSONException {
        JSONObject driver = find("drivers", "id", id);
        if (driver == null) throw new JSONException("No driver " + id);
        return driver;
    }

    private void addInquiry(JSONObject in) throws JSONException {
        db.getJSONArray("inquiries").put(new JSONObject().put("load_id", in.getInt("load_id"))
                .put("driver_id", in.getInt("driver_id")).put("price", in.getInt("price")));
    }

    private String parentTitle(JSONObject fleet) throws JSONException {
        return find("fleets", "id", fleet.getInt("parent_id")).getString("title");
    }

    private String city(int id) throws JSONException {
        return find("cities", "id", id).getString("name");
    }

    private String statusTitle(JSONObject load) throws JSONException {
        return db.getJSONObject("statusTitles").getString(String.valueOf(load.getInt("status")));
    }

    private String absolute(String path) {
        return path.isEmpty() ? "" : address() + path;
    }

    private JSONObject find(String table, String key, Object value) throws JSONException {
        for (JSONObject row : each(table)) {
            if (String.valueOf(row.get(key)).equals(String.valueOf(value))) return row;
        }
        return null;
    }

    private Iterable<JSONObject> each(String table) throws JSONException {
        JSONArray array = db.getJSONArray(table);
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) rows.add(array.getJSONObject(i));
        return rows;
    }

    private static JSONObject ok() throws JSONException {
        return result(1);
    }

    private static JSONObject result(int result) throws JSONException {
        return new JSONObject().put("result", result);
    }

    private static JSONObject v2(JSONArray rows) throws JSONException {
        return new JSONObject().put("ok", true).put("status", 200).put("result", rows);
    }
}

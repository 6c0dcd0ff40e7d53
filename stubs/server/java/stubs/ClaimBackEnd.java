/*
 * The claim back end's local replacement, for the tests and the start command: a small HTTP server
 * on 127.0.0.1:18080 (the host and port every R.array.env_* and *_host setting of the app names)
 * that answers the paths the app's REST clients call, from the claims, companies, vehicles, shops
 * and inspections in stubs/claims.json, and keeps what it is sent so tests can check it.
 */
package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server, its routing and what it holds. Each area's paths are answered by one handler class
 * (AuthHandlers, ClaimHandlers, VehicleHandlers, ShopHandlers, InspectionHandlers).
 *
 * <p>A URL reaches a route whatever the environment's context pattern puts before the app
 * context: version segments ("v1", "v2") are dropped and the route only has to match the end of
 * the path, e.g. "/mcep/v1/status" and "/v1/mcep/status" both reach "mcep/status".
 */
public final class ClaimBackEnd extends BackEnd {

    public static final int PORT = 18080;

    static final ObjectMapper JSON = new ObjectMapper();
    static final JsonNodeFactory NODES = JsonNodeFactory.instance;

    private static ClaimBackEnd instance;

    private final List<Route> routes = new ArrayList<>();

    /** The data file as loaded; claims carry their changing state under "state". */
    ObjectNode data;
    /** ssid to session. */
    final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, List<JsonNode>> received = new ConcurrentHashMap<>();
    private final List<Upload> uploads = new CopyOnWriteArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();

    private ClaimBackEnd() throws IOException {
        load();
        AuthHandlers.register(this);
        ClaimHandlers.register(this);
        VehicleHandlers.register(this);
        ShopHandlers.register(this);
        InspectionHandlers.register(this);
    }

    private void load() throws IOException {
        try (InputStream in = ClaimBackEnd.class.getResourceAsStream("claims.json")) {
            if (in == null) {
                throw new IOException("stubs/claims.json is not on the class path");
            }
            data = (ObjectNode) JSON.readTree(in);
        }
        for (JsonNode claim : data.path("claims")) {
            ((ObjectNode) claim).set("state", NODES.objectNode());
        }
    }

    /**
     * Starts the server once per JVM (later calls return the same one; after stop() it listens
     * again with what it held), so that its received() lists are filled (BackEnd.listen).
     */
    public static synchronized ClaimBackEnd start() {
        if (instance == null) {
            try {
                instance = new ClaimBackEnd();
            } catch (IOException e) {
                throw new IllegalStateException("claim back end could not load its data", e);
            }
        }
        instance.listen(PORT, instance::serve);
        return instance;
    }

    /** The server started in this class loader (listening or stopped), or null. */
    public static synchronized ClaimBackEnd running() {
        return instance;
    }

    /** Forgets everything received and every session, and reloads the data file. */
    public void reset() {
        synchronized (this) {
            try {
                load();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            sessions.clear();
            received.clear();
            uploads.clear();
            requests.clear();
        }
    }

    public static String baseUrl() {
        return "http://" + HOST + ":" + PORT;
    }

    // ---------------------------------------------------------------------------------------------
    // What tests may read
    // ---------------------------------------------------------------------------------------------

    /**
     * JSON bodies received, by kind: "logon", "consent", "appconfig", "claim-details",
     * "push-token", "vin-decode", "options", "smart-search", "booking", "appointment-cancel",
     * "appraiser-select", "appraiser-deselect", "assignment", "inspection-options", ...
     */
    public List<JsonNode> received(String kind) {
        List<JsonNode> list = received.get(kind);
        return list == null ? Collections.<JsonNode>emptyList() : Collections.unmodifiableList(list);
    }

    /** Every multipart upload (images, videos, inspection videos) with its form fields. */
    public List<Upload> uploads() {
        return Collections.unmodifiableList(uploads);
    }

    /** Uploads of one kind: "image", "video" or "inspection-video". */
    public List<Upload> uploads(String kind) {
        List<Upload> list = new ArrayList<>();
        for (Upload u : uploads) {
            if (u.kind.equals(kind)) {
                list.add(u);
            }
        }
        return list;
    }

    /** Every request answered, as "METHOD /path -> status", in order. */
    public List<String> requests() {
        return Collections.unmodifiableList(requests);
    }

    /** Registered push tokens (TokenRegistration bodies). */
    public List<JsonNode> pushTokens() {
        return received("push-token");
    }

    /**
     * The claim with this number, or null. Its "state" holds what the server keeps for it; a test
     * may change the claim itself, e.g. set an "estimate" or add to "retake".
     */
    public ObjectNode claim(String claimNumber) {
        for (JsonNode claim : data.path("claims")) {
            if (claim.path("claimNumber").asText().equalsIgnoreCase(claimNumber == null ? "" : claimNumber.trim())) {
                return (ObjectNode) claim;
            }
        }
        return null;
    }

    /** The booked appointment of a claim (a MobileAppointment body), or null. */
    public JsonNode booking(String claimNumber) {
        ObjectNode claim = claim(claimNumber);
        JsonNode appointment = claim == null ? null : claim.path("state").get("appointment");
        return appointment == null || appointment.isNull() ? null : appointment;
    }

    void keep(String kind, JsonNode body) {
        received.computeIfAbsent(kind, k -> new CopyOnWriteArrayList<>()).add(body);
    }

    void keep(Upload upload) {
        uploads.add(upload);
    }

    String newSession(Session session) {
        String ssid = UUID.randomUUID().toString();
        sessions.put(ssid, session);
        return ssid;
    }

    // ---------------------------------------------------------------------------------------------
    // Routing
    // ---------------------------------------------------------------------------------------------

    interface Handler {
        Reply handle(Call call) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile("(?:.*/)?" + path + "/?");
            this.handler = handler;
        }
    }

    /** Adds a route; path is a regex for the end of the path without version segments. */
    void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    static String normalize(String path) {
        StringBuilder sb = new StringBuilder();
        for (String segment : path.split("/")) {
            if (segment.isEmpty() || segment.matches("v\\d+(\\.\\d+)*")) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(segment);
        }
        return sb.toString();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = normalize(exchange.getRequestURI().getRawPath());
            Route found = null;
            Matcher matcher = null;
            boolean pathKnown = false;
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(path);
                if (m.matches()) {
                    pathKnown = true;
                    if (route.method.equalsIgnoreCase(exchange.getRequestMethod())) {
                        found = route;
                        matcher = m;
                        break;
                    }
                }
            }
            if (found == null) {
                reply = pathKnown
                        ? Reply.error(405, "QE-405", "Method not allowed", exchange.getRequestMethod() + " is not answered on " + path)
                        : Reply.error(404, "QE-404", "Not found", "No service answers " + path);
            } else {
                Call call = new Call(this, exchange, matcher);
                synchronized (this) { // one request at a time changes what the server holds
                    reply = found.handler.handle(call);
                }
            }
        } catch (Refusal r) {
            reply = r.reply;
        } catch (Exception e) {
            reply = Reply.error(500, "QE-500", "Server error", String.valueOf(e));
        }
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " -> " + reply.status);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    // ---------------------------------------------------------------------------------------------
    // Requests, replies, sessions, uploads
    // ---------------------------------------------------------------------------------------------

    /** One request: its path groups, headers, query, body, form and the session it carries. */
    static final class Call {
        final ClaimBackEnd server;
        final HttpExchange exchange;
        final Matcher path;
        final byte[] body;
        final Map<String, String> query = new LinkedHashMap<>();
        private Multipart form;

        Call(ClaimBackEnd server, HttpExchange exchange, Matcher path) throws IOException {
            this.server = server;
            this.exchange = exchange;
            this.path = path;
            try (InputStream in = exchange.getRequestBody()) {
                this.body = in.readAllBytes();
            }
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
                }
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The body as JSON: an empty or non-JSON body is an empty object. */
        JsonNode json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.isEmpty()) {
                return NODES.objectNode();
            }
            try {
                JsonNode node = JSON.readTree(text);
                return node == null ? NODES.objectNode() : node;
            } catch (IOException e) {
                return NODES.objectNode();
            }
        }

        Multipart form() {
            if (form == null) {
                form = Multipart.parse(header("Content-Type"), body);
            }
            return form;
        }

        /** The ssid the request carries: header, query, form field or a path segment (group "ssid"). */
        String ssid() {
            String ssid = header("ssid");
            if (ssid == null) {
                ssid = query.get("ssid");
            }
            String type = header("Content-Type");
            if (ssid == null && type != null && type.startsWith("multipart/")) {
                ssid = form().fields.get("ssid");
            }
            if (ssid == null) {
                try {
                    ssid = path.group("ssid");
                } catch (IllegalArgumentException noSuchGroup) {
                    ssid = null;
                }
            }
            return ssid;
        }

        /** The session the request carries; refused with 401 when there is none or it is unknown. */
        Session session() {
            String ssid = ssid();
            Session session = ssid == null ? null : server.sessions.get(ssid);
            if (session == null) {
                throw new Refusal(Reply.error(401, "QE-401", "Session expired",
                        "Your session has expired. Please log in again."));
            }
            return session;
        }

        /** The claim of the claimant's session. */
        ObjectNode claim() {
            Session session = session();
            ObjectNode claim = session.claimNumber == null ? null : server.claim(session.claimNumber);
            if (claim == null) {
                throw new Refusal(Reply.error(403, "QE-403", "No claim", "This session is not a claimant's session."));
            }
            return claim;
        }
    }

    /** A logged-in claimant (claimNumber) or inspector (user). */
    static final class Session {
        final String claimNumber;
        final String user;

        Session(String claimNumber, String user) {
            this.claimNumber = claimNumber;
            this.user = user;
        }
    }

    /** A multipart upload as received: its kind, claim number, form fields, file name and bytes. */
    public static final class Upload {
        public final String kind;
        public final String claimNumber;
        public final Map<String, String> fields;
        public final String fileName;
        public final byte[] bytes;

        Upload(String kind, String claimNumber, Multipart form) {
            this.kind = kind;
            this.claimNumber = claimNumber;
            this.fields = Collections.unmodifiableMap(form.fields);
            Multipart.Part file = form.files.isEmpty() ? null : form.files.get(0);
            this.fileName = file == null ? null : file.fileName;
            this.bytes = file == null ? new byte[0] : file.bytes;
        }

        @Override
        public String toString() {
            return kind + " " + fileName + " (" + bytes.length + " bytes) " + fields;
        }
    }

    /** A reply: status, content type and body. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(Object value) {
            try {
                return new Reply(200, "application/json", JSON.writeValueAsBytes(value == null ? NullNode.getInstance() : value));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        /** A success without content (Void callbacks): the JSON literal null. */
        static Reply none() {
            return json(null);
        }

        /** An error in the RESTErrorResponse shape: {"errors":[{"code","title","detail"}]}. */
        static Reply error(int status, String code, String title, String detail) {
            ObjectNode error = NODES.objectNode();
            error.put("status", String.valueOf(status));
            error.put("code", code);
            error.put("title", title);
            error.put("detail", detail);
            ObjectNode body = NODES.objectNode();
            ArrayNode errors = body.putArray("errors");
            errors.add(error);
            try {
                return new Reply(status, "application/json", JSON.writeValueAsBytes(body));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Thrown by handlers to answer with an error at once. */
    static final class Refusal extends RuntimeException {
        final Reply reply;

        Refusal(Reply reply) {
            super(new String(reply.body, StandardCharsets.UTF_8), null, false, false);
            this.reply = reply;
        }

        static Refusal of(int status, String code, String title, String detail) {
            return new Refusal(Reply.error(status, code, title, detail));
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Small helpers for the handlers
    // ---------------------------------------------------------------------------------------------

    static String text(JsonNode node, String field) {
        JsonNode value = node == null ? null : node.get(field);
        return value == null || value.isNull() ? null : value.asText();
    }

    static ObjectNode state(ObjectNode claim) {
        return (ObjectNode) claim.get("state");
    }

    /** The company entry of the data file, or an empty object. */
    JsonNode company(String code) {
        JsonNode company = data.path("companies").get(code == null ? "" : code);
        return company == null ? NODES.objectNode() : company;
    }
}

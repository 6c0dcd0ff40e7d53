/*
 * The video-assistance (LanmeZo) back end's local replacement, for the tests and the start command:
 * a small HTTP server on 127.0.0.1:18081, where the universal_api_base_url_* settings
 * (src/main/res/values/universal.xml, http://127.0.0.1:18081/api/v3/) lead ApiGenerator. It answers
 * the paths that LanmeZoApi, AgentApi, CaseReportApi, UploaderApi, OcrApi and PropositionApi
 * declare and the app calls, from the references, use cases, agent accounts, registrations,
 * conference invitations and propositions in stubs/video-assist.json, and keeps the sign-ins,
 * mobile invitations, case reports and pictures it is sent so tests can check them.
 *
 * Tests and the start command: stubs.VideoAssistBackEnd.start() (once per JVM; returns the
 * running server).
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server, its routes and what it holds. Handlers run one at a time (each under the server's
 * lock), so the state needs no other guard; the read methods hand out copies.
 *
 * <p>Answers follow the SDK's handling: an unknown reference, invitation, case report, recording,
 * agent request, mobile invitation or proposition is 404; a missing or unknown credential in
 * X-Authorization ("Reference id", "Token t", "Token t login=l", "ApiKey k") or
 * X-Authorization-Hash ("Bearer id") is 401 (FetchUsecases clears the agent data on 401); a body
 * without its wrapper object is 400. Bodies the SDK reads are JSON objects even when the model is
 * empty, since Gson cannot read an empty body; Call&lt;Void&gt; paths answer 204.
 */
public final class VideoAssistBackEnd extends BackEnd {

    public static final int PORT = 18081;

    private static final String V3 = "/api/v3/";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static VideoAssistBackEnd instance;

    private final List<Route> routes = new ArrayList<>();
    private final JsonObject original;

    // What it answers from (the data file, reloaded by reset())
    private JsonObject catalogue;
    private final Map<String, JsonObject> references = new LinkedHashMap<>();
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    private final Map<String, JsonObject> registrationCodes = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> conferenceInvitations = new LinkedHashMap<>();
    private final Set<String> propositions = new HashSet<>();
    private final List<String> apiKeys = new ArrayList<>();
    private JsonObject agentRequestAnswer;
    private String guestLinkBase;

    // What it is sent
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, JsonObject> mobileInvitations = new LinkedHashMap<>();
    private final Map<String, JsonObject> agentRequests = new LinkedHashMap<>();
    private final Set<String> recordings = new HashSet<>();
    private final Map<String, List<JsonObject>> caseReports = new LinkedHashMap<>();
    private final List<JsonObject> signIns = new ArrayList<>();
    private final List<Picture> pictures = new ArrayList<>();
    private int sequence;

    private VideoAssistBackEnd() throws IOException {
        try (InputStream in = VideoAssistBackEnd.class.getResourceAsStream("video-assist.json")) {
            if (in == null) {
                throw new IOException("stubs/video-assist.json is not on the class path");
            }
            original = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        load();
        registerRoutes();
    }

    // ---------------------------------------------------------------------------------------------
    // Start and stop
    // ---------------------------------------------------------------------------------------------

    /**
     * Starts the server once per JVM (later calls return the same one; after stop() it listens
     * again with what it held), so that its read methods see what is sent (BackEnd.listen).
     */
    public static synchronized VideoAssistBackEnd start() {
        if (instance == null) {
            try {
                instance = new VideoAssistBackEnd();
            } catch (IOException e) {
                throw new IllegalStateException("video-assistance back end could not load its data", e);
            }
        }
        instance.listen(PORT, instance::dispatch);
        return instance;
    }

    /** The server started in this class loader (listening or stopped), or null. */
    public static synchronized VideoAssistBackEnd running() {
        return instance;
    }

    public static String baseUrl() {
        return "http://" + HOST + ":" + PORT;
    }

    /** Forgets everything it was sent and reloads the data file. */
    public synchronized void reset() {
        sessions.clear();
        mobileInvitations.clear();
        agentRequests.clear();
        recordings.clear();
        caseReports.clear();
        signIns.clear();
        pictures.clear();
        load();
    }

    private void load() {
        JsonObject data = original.deepCopy();
        catalogue = data.getAsJsonObject("catalogue");
        guestLinkBase = data.get("guestLinkBase").getAsString();
        agentRequestAnswer = data.getAsJsonObject("agentRequestAnswer");
        apiKeys.clear();
        for (JsonElement key : data.getAsJsonArray("apiKeys")) {
            apiKeys.add(key.getAsString());
        }
        references.clear();
        for (JsonElement reference : data.getAsJsonArray("references")) {
            references.put(string(reference.getAsJsonObject(), "id"), reference.getAsJsonObject());
        }
        accounts.clear();
        for (JsonElement account : data.getAsJsonArray("accounts")) {
            accounts.put(string(account.getAsJsonObject(), "login"), account.getAsJsonObject());
        }
        registrationCodes.clear();
        for (JsonElement registration : data.getAsJsonArray("registrations")) {
            registrationCodes.put(string(registration.getAsJsonObject(), "token"), registration.getAsJsonObject());
        }
        conferenceInvitations.clear();
        for (JsonElement invitation : data.getAsJsonArray("invitations")) {
            JsonObject object = invitation.getAsJsonObject();
            conferenceInvitations.put(object.get("id").getAsInt(), object);
            // the case an invitation belongs to exists, so attendees can report on it
            String caseId = string(object.getAsJsonObject("conference"), "case_id");
            if (caseId != null) {
                caseReports.put(caseId, new ArrayList<>());
            }
        }
        propositions.clear();
        for (JsonElement proposition : data.getAsJsonArray("propositions")) {
            propositions.add(string(proposition.getAsJsonObject(), "id"));
        }
    }

    // ---------------------------------------------------------------------------------------------
    // What tests may read (copies)
    // ---------------------------------------------------------------------------------------------

    /** Agent sign-ins: login, force, token, time. */
    public synchronized List<JsonObject> signIns() {
        return copies(signIns);
    }

    /**
     * Mobile invitations created, in order: id, usecase, suffix, uid, displayname, url, reference,
     * from (the agent's login), revoked.
     */
    public synchronized List<JsonObject> mobileInvitations() {
        return copies(mobileInvitations.values());
    }

    /** Case reports by id, each the "case-report" objects received for it, in order. */
    public synchronized Map<String, List<JsonObject>> caseReports() {
        Map<String, List<JsonObject>> copy = new LinkedHashMap<>();
        for (Map.Entry<String, List<JsonObject>> entry : caseReports.entrySet()) {
            copy.put(entry.getKey(), copies(entry.getValue()));
        }
        return copy;
    }

    /** The "state" values a case report received, in order (empty for an unknown id). */
    public synchronized List<String> caseReportStates(String id) {
        List<String> states = new ArrayList<>();
        for (JsonObject event : caseReports.getOrDefault(id, Collections.emptyList())) {
            states.add(string(event, "state"));
        }
        return states;
    }

    /** Pictures uploaded after a call (user/uploadPictures). */
    public synchronized List<Picture> pictures() {
        return new ArrayList<>(pictures);
    }

    /** A picture received: the agent login that sent it, its fields (content left out) and bytes. */
    public static final class Picture {
        public final String login;
        public final JsonObject fields;
        public final byte[] bytes;

        Picture(String login, JsonObject fields, byte[] bytes) {
            this.login = login;
            this.fields = fields;
            this.bytes = bytes;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Routes
    // ---------------------------------------------------------------------------------------------

    private void registerRoutes() {
        // LanmeZoApi
        route("GET", V3 + "public/references/([^/]+)", this::fetchReference);
        route("GET", V3 + "external/conference-invitations/(-?\\d+)", this::fetchInvitation);
        route("POST", V3 + "external/notifications", this::notifyExternal);
        route("POST", V3 + "external/quality-of-services", this::uploadQualityOfService);
        route("POST", V3 + "external/agent-requests", this::requestAgent);
        route("PATCH", V3 + "external/agent-requests/([^/]+)", this::cancelAgent);
        // AgentApi
        route("POST", V3 + "public/signIn", this::signIn);
        route("POST", V3 + "public/appRegister", this::register);
        route("GET", V3 + "user/usecases", this::usecases);
        route("PATCH", V3 + "user/uappToken", this::updatePushToken);
        route("POST", V3 + "user/sessions", this::sessionReport);
        route("POST", V3 + "user/mobile-invitations", this::createInvite);
        route("DELETE", V3 + "user/mobile-invitations/([^/]+)", this::revokeInvite);
        route("POST", V3 + "user/notifications", this::notifyUser);
        route("POST", V3 + "user/recordings", this::createRecording);
        route("PUT", V3 + "user/recordings/([^/]+)", this::updateRecording);
        // CaseReportApi
        route("POST", V3 + "user/case-reports", (req, m) -> {
            tokenAuth(req, false);
            return createCaseReport(req, null);
        });
        route("PATCH", V3 + "user/case-reports/([^/]+)", (req, m) -> {
            tokenAuth(req, false);
            return patchCaseReport(req, m.group(1));
        });
        route("POST", V3 + "external/case-reports", (req, m) -> createCaseReport(req, referenceAuth(req)));
        route("PATCH", V3 + "external/case-reports/([^/]+)", (req, m) -> {
            referenceAuth(req);
            return patchCaseReport(req, m.group(1));
        });
        // UploaderApi
        route("POST", V3 + "user/uploadPictures", this::uploadPicture);
        // OcrApi ("../v2/ocr" from the v3 base)
        route("POST", "/api/v2/ocr", this::uploadOcr);
        // PropositionApi
        route("PATCH", V3 + "external/propositions/([^/]+)", this::patchProposition);
        route("POST", V3 + "external/propositions/([^/]+)/signature", this::signProposition);
        // Pages the reference's settings link to (survey after the call, consent terms)
        route("GET", "/survey", this::surveyPage);
        route("POST", "/survey", this::surveyAnswer);
        route("GET", "/terms", this::termsPage);
    }

    private Answer fetchReference(Req req, Matcher m) {
        JsonObject reference = references.get(m.group(1));
        if (reference == null) {
            throw new Refusal(404, "unknown reference " + m.group(1));
        }
        JsonObject document = new JsonObject();
        JsonObject copy = reference.deepCopy();
        copy.remove("display_consent");
        copy.remove("agent_request");
        document.add("reference", copy);
        for (Map.Entry<String, JsonElement> entry : catalogue.entrySet()) {
            document.add(entry.getKey(), entry.getValue().deepCopy());
        }
        return json(200, document);
    }

    private Answer fetchInvitation(Req req, Matcher m) {
        JsonObject reference = referenceAuth(req);
        JsonObject invitation = conferenceInvitations.get(Integer.valueOf(m.group(1)));
        if (invitation == null || !string(reference, "id").equals(string(invitation, "reference"))) {
            throw new Refusal(404, "unknown invitation " + m.group(1));
        }
        JsonObject conference = invitation.getAsJsonObject("conference");
        JsonObject conferenceInvitation = new JsonObject();
        conferenceInvitation.add("id", invitation.get("id"));
        conferenceInvitation.add("conference", conference.get("id"));
        conferenceInvitation.add("suffix", invitation.get("suffix"));
        JsonArray conferences = new JsonArray();
        conferences.add(conference.deepCopy());
        JsonObject document = new JsonObject();
        document.add("conferenceInvitation", conferenceInvitation);
        document.add("conferences", conferences);
        document.add("members", invitation.get("members").deepCopy());
        return json(200, document);
    }

    private Answer notifyExternal(Req req, Matcher m) {
        JsonObject reference = referenceAuth(req);
        JsonObject notification = wrapped(req, "notification");
        JsonObject record = new JsonObject();
        record.addProperty("kind", "external");
        record.addProperty("from", string(reference, "id"));
        record.addProperty("id", ++sequence);
        record.add("notification", notification);
        return json(201, notificationAnswer(record, string(reference, "id"), null));
    }

    private Answer uploadQualityOfService(Req req, Matcher m) {
        String key = credential(req.header("X-Authorization"), "ApiKey ");
        if (key == null || !apiKeys.contains(key)) {
            throw new Refusal(401, "unknown API key");
        }
        wrapped(req, "serviceQuality");
        String id = "qos-" + ++sequence;
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        data.addProperty("url", baseUrl() + V3 + "external/quality-of-services/" + id);
        return json(201, wrap("serviceQuality", data));
    }

    private Answer requestAgent(Req req, Matcher m) {
        JsonObject reference = referenceAuth(req);
        JsonObject request = wrapped(req, "agent_request");
        JsonObject answer = reference.has("agent_request") ? reference.getAsJsonObject("agent_request") : agentRequestAnswer;
        JsonObject record = request.deepCopy();
        String id = "ar-" + ++sequence;
        record.addProperty("id", id);
        record.addProperty("hash", string(reference, "id"));
        record.addProperty("requested_status", string(request, "status"));
        record.add("status", answer.get("status"));
        record.add("waiting_time", answer.get("waiting_time"));
        agentRequests.put(id, record);
        JsonObject data = new JsonObject();
        for (String field : new String[] {"id", "partner", "product", "case", "reference", "uid", "status", "waiting_time"}) {
            if (record.has(field)) {
                data.add(field, record.get(field));
            }
        }
        return json(201, wrap("agent_request", data));
    }

    private Answer cancelAgent(Req req, Matcher m) {
        JsonObject reference = referenceAuth(req);
        JsonObject record = agentRequests.get(m.group(1));
        if (record == null || !string(reference, "id").equals(string(record, "hash"))) {
            throw new Refusal(404, "unknown agent request " + m.group(1));
        }
        JsonObject change = wrapped(req, "agent_request");
        if (string(change, "status") == null) {
            throw new Refusal(400, "agent_request.status missing");
        }
        record.add("status", change.get("status"));
        return json(200, wrap("agent_request", record.deepCopy()));
    }

    private Answer signIn(Req req, Matcher m) {
        Map<String, String> form = req.form();
        String login = form.get("user[login]");
        JsonObject account = login != null ? accounts.get(login) : null;
        if (account == null || !string(account, "password").equals(form.get("user[password]"))) {
            throw new Refusal(401, "wrong login or password");
        }
        // the engine token is hex, as the engine's User.internal checks
        Session session = new Session(login, "tok-" + UUID.randomUUID(), UUID.randomUUID().toString().replace("-", ""));
        sessions.put(session.token, session);
        JsonObject record = new JsonObject();
        record.addProperty("login", login);
        record.addProperty("force", Boolean.parseBoolean(form.get("user[force]")));
        record.addProperty("token", session.token);
        record.addProperty("time", System.currentTimeMillis());
        signIns.add(record);
        JsonObject answer = new JsonObject();
        for (String field : new String[] {"user_id", "provider_id", "agent_type", "login", "email", "displayname", "webapp_id"}) {
            answer.add(field, account.get(field));
        }
        answer.addProperty("token", session.token);
        answer.addProperty("rtcc_token", session.rtccToken);
        return json(200, answer);
    }

    private Answer register(Req req, Matcher m) {
        JsonObject register = wrapped(req, "register");
        String token = string(register, "token");
        JsonObject code = token != null ? registrationCodes.get(token) : null;
        if (code == null) {
            throw new Refusal(404, "unknown registration token");
        }
        if (!string(code, "pin").equals(string(register, "pin"))) {
            throw new Refusal(401, "wrong pin");
        }
        JsonObject account = accounts.get(string(code, "login"));
        JsonObject answer = new JsonObject();
        answer.add("login", account.get("login"));
        answer.add("password", account.get("password"));
        return json(200, answer);
    }

    private Answer usecases(Req req, Matcher m) {
        JsonObject account = accounts.get(tokenAuth(req, false).login);
        JsonArray list = new JsonArray();
        for (JsonElement id : account.getAsJsonArray("usecases")) {
            JsonObject usecase = usecase(id.getAsInt());
            JsonObject entry = new JsonObject();
            for (String field : new String[] {"id", "name", "mobile", "mobile_type", "call_distribution"}) {
                entry.add(field, usecase.get(field));
            }
            entry.addProperty("hash", referenceOf(id.getAsInt()));
            list.add(entry);
        }
        JsonObject answer = new JsonObject();
        answer.add("usecases", list);
        answer.add("mobileAcdProduct", account.get("mobileAcdProduct").deepCopy());
        return json(200, answer);
    }

    private Answer updatePushToken(Req req, Matcher m) {
        tokenAuth(req, false);
        if (string(wrapped(req, "uappToken"), "token") == null) {
            throw new Refusal(400, "uappToken.token missing");
        }
        return empty();
    }

    private Answer sessionReport(Req req, Matcher m) {
        tokenAuth(req, false);
        wrapped(req, "session");
        return empty();
    }

    private Answer createInvite(Req req, Matcher m) {
        Session session = tokenAuth(req, false);
        JsonObject data = wrapped(req, "mobileInvitation");
        String suffix = string(data, "suffix");
        if (suffix == null || !data.has("usecase")) {
            throw new Refusal(400, "mobileInvitation.usecase and suffix are needed");
        }
        int usecase = data.get("usecase").getAsInt();
        if (!accounts.get(session.login).getAsJsonArray("usecases").contains(new JsonPrimitive(usecase))) {
            throw new Refusal(404, "use case " + usecase + " is not one of " + session.login + "'s");
        }
        JsonObject parameters = new JsonObject();
        parameters.addProperty("suffix", suffix);
        parameters.addProperty("uid", session.login);
        if (string(data, "displayname") != null) {
            parameters.addProperty("displayname", string(data, "displayname"));
        }
        JsonObject record = data.deepCopy();
        record.addProperty("id", ++sequence);
        record.addProperty("uid", session.login);
        record.addProperty("from", session.login);
        record.addProperty("reference", referenceOf(usecase));
        record.addProperty("url", guestLink(usecase, parameters));
        record.addProperty("revoked", false);
        mobileInvitations.put(suffix, record);
        return json(201, wrap("mobileInvitation", record.deepCopy()));
    }

    private Answer revokeInvite(Req req, Matcher m) {
        tokenAuth(req, false);
        JsonObject record = mobileInvitations.get(m.group(1));
        if (record == null || record.get("revoked").getAsBoolean()) {
            throw new Refusal(404, "unknown mobile invitation " + m.group(1));
        }
        record.addProperty("revoked", true);
        return empty();
    }

    private Answer notifyUser(Req req, Matcher m) {
        Session session = tokenAuth(req, false);
        JsonObject notification = wrapped(req, "notification");
        if (!notification.has("usecase") || !notification.get("usecase").isJsonPrimitive()) {
            throw new Refusal(400, "notification.usecase missing");
        }
        int usecase = notification.get("usecase").getAsInt();
        if (usecase(usecase) == null) {
            throw new Refusal(404, "unknown use case " + usecase);
        }
        JsonObject parameters = notification.has("url_parameters") && notification.get("url_parameters").isJsonObject()
                ? notification.getAsJsonObject("url_parameters") : new JsonObject();
        String link = guestLink(usecase, parameters);
        JsonObject record = new JsonObject();
        record.addProperty("kind", "user");
        record.addProperty("from", session.login);
        record.addProperty("id", ++sequence);
        record.addProperty("link", link);
        record.add("notification", notification);
        return json(201, notificationAnswer(record, session.login, link));
    }

    private Answer createRecording(Req req, Matcher m) {
        tokenAuth(req, false);
        wrapped(req, "recording");
        String id = "rec-" + ++sequence;
        recordings.add(id);
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        return json(201, wrap("recording", data));
    }

    private Answer updateRecording(Req req, Matcher m) {
        tokenAuth(req, false);
        if (!recordings.contains(m.group(1))) {
            throw new Refusal(404, "unknown recording " + m.group(1));
        }
        JsonObject change = wrapped(req, "recording");
        if (!change.has("statusCode")) {
            throw new Refusal(400, "recording.statusCode missing");
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", m.group(1));
        data.add("statusCode", change.get("statusCode"));
        return json(200, wrap("recording", data));
    }

    /** A new case report; the guest's (external) answer carries the reference's display_consent. */
    private Answer createCaseReport(Req req, JsonObject reference) {
        JsonObject report = wrapped(req, "case-report");
        String id = "cr-" + ++sequence;
        List<JsonObject> events = new ArrayList<>();
        events.add(report);
        caseReports.put(id, events);
        JsonObject data = report.deepCopy();
        data.addProperty("id", id);
        // Whether the guest is asked for consent: the reference's setting (missing = asked)
        if (reference != null && reference.has("display_consent")) {
            data.add("display_consent", reference.get("display_consent"));
        }
        return json(201, wrap("case-report", data));
    }

    private Answer patchCaseReport(Req req, String id) {
        List<JsonObject> events = caseReports.get(id);
        if (events == null) {
            throw new Refusal(404, "unknown case report " + id);
        }
        events.add(wrapped(req, "case-report"));
        return empty();
    }

    private Answer uploadPicture(Req req, Matcher m) {
        Session session = tokenAuth(req, true);
        JsonObject upload = wrapped(req, "uploadPicture").deepCopy();
        String content = string(upload, "content");
        byte[] bytes;
        try {
            bytes = content != null ? Base64.getMimeDecoder().decode(content) : null;
        } catch (IllegalArgumentException e) {
            bytes = null;
        }
        if (bytes == null || bytes.length == 0) {
            throw new Refusal(400, "uploadPicture.content is not a base64 picture");
        }
        upload.remove("content");
        pictures.add(new Picture(session.login, upload, bytes));
        return json(201, new JsonObject());
    }

    private Answer uploadOcr(Req req, Matcher m) {
        String hash = credential(req.header("X-Authorization-Hash"), "Bearer ");
        if (hash == null || !references.containsKey(hash)) {
            throw new Refusal(401, "unknown reference in X-Authorization-Hash");
        }
        Multipart form = Multipart.parse(req.header("Content-Type"), req.body);
        String data = form.fields.get("data");
        if (data == null) {
            throw new Refusal(400, "multipart with a data part expected");
        }
        String picture;
        try {
            picture = string(new JsonParser().parse(data).getAsJsonObject().getAsJsonObject("attributes"), "picture");
        } catch (RuntimeException e) {
            picture = null;
        }
        if (picture == null || form.file(picture) == null) {
            throw new Refusal(400, "the data part names no picture part that was sent");
        }
        return empty();
    }

    private Answer patchProposition(Req req, Matcher m) {
        referenceAuth(req);
        if (!propositions.contains(m.group(1))) {
            throw new Refusal(404, "unknown proposition " + m.group(1));
        }
        String state = string(wrapped(req, "proposition"), "state");
        if (!"accepted".equals(state) && !"canceled".equals(state)) {
            throw new Refusal(400, "proposition.state must be accepted or canceled");
        }
        return empty();
    }

    private Answer signProposition(Req req, Matcher m) {
        referenceAuth(req);
        if (!propositions.contains(m.group(1))) {
            throw new Refusal(404, "unknown proposition " + m.group(1));
        }
        Multipart.Part signature = Multipart.parse(req.header("Content-Type"), req.body).file("signature");
        if (signature == null || signature.bytes.length == 0) {
            throw new Refusal(400, "multipart with a signature part expected");
        }
        return empty();
    }

    private Answer surveyPage(Req req, Matcher m) {
        StringBuilder hidden = new StringBuilder();
        for (Map.Entry<String, String> entry : req.query.entrySet()) {
            hidden.append("<input type=\"hidden\" name=\"").append(html(entry.getKey()))
                    .append("\" value=\"").append(html(entry.getValue())).append("\">");
        }
        return page("<h1>How was your video call?</h1><form method=\"post\" action=\"/survey\">" + hidden
                + "<p><label>Rating (1 to 5) <input name=\"rating\"></label></p>"
                + "<p><label>Comment <textarea name=\"comment\"></textarea></label></p>"
                + "<p><button type=\"submit\">Send</button></p></form>");
    }

    private Answer surveyAnswer(Req req, Matcher m) {
        return page("<h1>Thank you</h1><p>Your answer was recorded.</p>");
    }

    private Answer termsPage(Req req, Matcher m) {
        return page("<h1>Terms of use of the video call</h1><p>The call may be recorded, and pictures taken"
                + " during the call are kept with the claim they belong to.</p>");
    }

    // ---------------------------------------------------------------------------------------------
    // Helpers
    // ---------------------------------------------------------------------------------------------

    private JsonObject usecase(int id) {
        for (JsonElement usecase : catalogue.getAsJsonArray("usecases")) {
            if (usecase.getAsJsonObject().get("id").getAsInt() == id) {
                return usecase.getAsJsonObject();
            }
        }
        return null;
    }

    /** The first reference (public hash) whose use case is that one, or null. */
    private String referenceOf(int usecase) {
        for (JsonObject reference : references.values()) {
            if (reference.has("usecase") && reference.get("usecase").getAsInt() == usecase) {
                return string(reference, "id");
            }
        }
        return null;
    }

    /** The link a guest opens: base/call/(reference of the use case)?(parameters). */
    private String guestLink(int usecase, JsonObject parameters) {
        String reference = referenceOf(usecase);
        if (reference == null) {
            throw new Refusal(404, "no reference for use case " + usecase);
        }
        StringBuilder link = new StringBuilder(guestLinkBase).append("/call/").append(reference);
        char separator = '?';
        for (Map.Entry<String, JsonElement> entry : parameters.entrySet()) {
            if (entry.getValue().isJsonPrimitive()) {
                link.append(separator).append(encode(entry.getKey())).append('=').append(encode(entry.getValue().getAsString()));
                separator = '&';
            }
        }
        return link.toString();
    }

    private static JsonObject notificationAnswer(JsonObject record, String from, String link) {
        JsonObject notification = record.getAsJsonObject("notification");
        JsonArray messages = new JsonArray();
        JsonArray sent = notification.has("messages") && notification.get("messages").isJsonArray()
                ? notification.getAsJsonArray("messages") : new JsonArray();
        long id = record.get("id").getAsLong() * 100;
        for (JsonElement element : sent) {
            JsonObject message = element.getAsJsonObject();
            JsonObject answer = new JsonObject();
            answer.addProperty("id", ++id);
            answer.addProperty("from", from);
            answer.add("to", message.get("to"));
            answer.add("media", message.get("media"));
            answer.addProperty("status", "sent");
            answer.addProperty("body", link != null ? "Join the video call: " + link : "You are asked to join a video call");
            messages.add(answer);
        }
        JsonObject data = new JsonObject();
        data.add("id", record.get("id"));
        data.add("mode", notification.get("mode"));
        data.add("messages", messages);
        return wrap("notification", data);
    }

    /** The reference named by "X-Authorization: Reference id"; 401 otherwise. */
    private JsonObject referenceAuth(Req req) {
        String id = credential(req.header("X-Authorization"), "Reference ");
        JsonObject reference = id != null ? references.get(id) : null;
        if (reference == null) {
            throw new Refusal(401, "unknown reference in X-Authorization");
        }
        return reference;
    }

    /**
     * The session of "X-Authorization: Token t" (or "Token t login=l", whose login must be the
     * session's, when withLogin); 401 otherwise.
     */
    private Session tokenAuth(Req req, boolean withLogin) {
        String value = credential(req.header("X-Authorization"), "Token ");
        String login = null;
        if (value != null && withLogin) {
            int at = value.indexOf(" login=");
            login = at >= 0 ? value.substring(at + " login=".length()) : null;
            value = at >= 0 ? value.substring(0, at) : null;
        }
        Session session = value != null ? sessions.get(value) : null;
        if (session == null || (withLogin && !session.login.equals(login))) {
            throw new Refusal(401, "unknown session token in X-Authorization");
        }
        return session;
    }

    private static String credential(String header, String scheme) {
        return header != null && header.startsWith(scheme) && header.length() > scheme.length()
                ? header.substring(scheme.length()) : null;
    }

    /** The body's object under that key; 400 when the body is not JSON or lacks it. */
    private static JsonObject wrapped(Req req, String key) {
        JsonObject body;
        try {
            JsonElement parsed = new JsonParser().parse(req.text());
            body = parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            body = null;
        }
        if (body == null || !body.has(key) || !body.get(key).isJsonObject()) {
            throw new Refusal(400, "a JSON body with a \"" + key + "\" object expected");
        }
        return body.getAsJsonObject(key);
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(key, value);
        return object;
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object != null ? object.get(key) : null;
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    private static List<JsonObject> copies(Iterable<JsonObject> objects) {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject object : objects) {
            copy.add(object.deepCopy());
        }
        return copy;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String html(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Answer json(int status, JsonElement body) {
        return new Answer(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Answer empty() {
        return new Answer(204, null, null);
    }

    private static Answer page(String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Video call</title></head><body>"
                + body + "</body></html>";
        return new Answer(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------------------------------------
    // HTTP plumbing
    // ---------------------------------------------------------------------------------------------

    private void route(String method, String path, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path), handler));
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            Req req = new Req(exchange);
            synchronized (this) {
                answer = handle(req);
            }
        } catch (RuntimeException e) {
            answer = json(500, wrap("error", new JsonPrimitive(String.valueOf(e))));
        }
        if (answer.contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        }
        if (answer.body == null) {
            exchange.sendResponseHeaders(answer.status, -1);
        } else {
            exchange.sendResponseHeaders(answer.status, answer.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer.body);
            }
        }
        exchange.close();
    }

    private Answer handle(Req req) {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher matcher = route.path.matcher(req.path);
            if (!matcher.matches()) {
                continue;
            }
            pathKnown = true;
            if (route.method.equals(req.method)) {
                try {
                    return route.handler.handle(req, matcher);
                } catch (Refusal refusal) {
                    return json(refusal.status, wrap("error", new JsonPrimitive(refusal.getMessage())));
                }
            }
        }
        return pathKnown
                ? json(405, wrap("error", new JsonPrimitive(req.method + " is not answered on " + req.path)))
                : json(404, wrap("error", new JsonPrimitive("no such path " + req.path)));
    }

    private interface Handler {
        Answer handle(Req req, Matcher matcher);
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    private static final class Answer {
        final int status;
        final String contentType;
        final byte[] body;

        Answer(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** An answer with an error status, thrown by a handler. */
    private static final class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A signed-in agent: login, API token and engine token. */
    private static final class Session {
        final String login;
        final String token;
        final String rtccToken;

        Session(String login, String token, String rtccToken) {
            this.login = login;
            this.token = token;
            this.rtccToken = rtccToken;
        }
    }

    /** A request as read: method, decoded path, query, headers and body. */
    private static final class Req {
        final String method;
        final String path;
        final Map<String, String> query;
        final com.sun.net.httpserver.Headers headers;
        final byte[] body;

        Req(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            query = decodeForm(exchange.getRequestURI().getRawQuery());
            headers = exchange.getRequestHeaders();
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                body = out.toByteArray();
            }
        }

        String header(String name) {
            return headers.getFirst(name);
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** Form fields of an application/x-www-form-urlencoded body. */
        Map<String, String> form() {
            return decodeForm(text());
        }

        private static Map<String, String> decodeForm(String raw) {
            Map<String, String> fields = new LinkedHashMap<>();
            if (raw == null || raw.isEmpty()) {
                return fields;
            }
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                String key = equals >= 0 ? pair.substring(0, equals) : pair;
                String value = equals >= 0 ? pair.substring(equals + 1) : "";
                try {
                    fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    fields.put(key, value);
                }
            }
            return fields;
        }
    }
}

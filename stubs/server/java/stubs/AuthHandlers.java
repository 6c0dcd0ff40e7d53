/*
 * Part of the claim back end's local replacement (see ClaimBackEnd): logon (claimant and
 * inspector), consent documents, app configuration and push token registration.
 */
package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import static stubs.ClaimBackEnd.JSON;
import static stubs.ClaimBackEnd.NODES;
import static stubs.ClaimBackEnd.text;

final class AuthHandlers {

    private AuthHandlers() {
    }

    static void register(ClaimBackEnd s) {
        s.route("POST", "auth/logon", AuthHandlers::logon);
        s.route("POST", "basic/services/auth/login", AuthHandlers::passwordLogon);
        s.route("POST", "wfmobile-consent/library", AuthHandlers::consentLibrary);
        s.route("POST", "wfmobile-consent/consent", AuthHandlers::saveConsent);
        s.route("POST", "config/appconfig", AuthHandlers::appConfig);
        s.route("POST", "push/register", AuthHandlers::registerPush);
    }

    /** LogonClaimRequest -> SSIDResponse: the claim number and last name must name a claim held. */
    static ClaimBackEnd.Reply logon(ClaimBackEnd.Call call) {
        JsonNode request = call.json();
        call.server.keep("logon", request);
        String claimNumber = text(request, "claimreferenceid");
        String lastName = text(request, "lname");
        ObjectNode claim = call.server.claim(claimNumber);
        if (claim == null || lastName == null
                || !claim.path("lastName").asText().equalsIgnoreCase(lastName.trim())) {
            return ClaimBackEnd.Reply.error(404, "QE-101", "Claim not found",
                    "We could not find a claim with that claim number and last name. Please check them and try again.");
        }
        String ssid = call.server.newSession(new ClaimBackEnd.Session(claim.path("claimNumber").asText(), null));
        ObjectNode reply = NODES.objectNode();
        reply.put("ssid", ssid);
        return ClaimBackEnd.Reply.json(reply);
    }

    /** Basic-auth user/password logon of an inspector -> SessionResponse / MSOSessionResponse. */
    static ClaimBackEnd.Reply passwordLogon(ClaimBackEnd.Call call) {
        String auth = call.header("Authorization");
        String user = null;
        String password = null;
        if (auth != null && auth.startsWith("Basic ")) {
            String decoded = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = decoded.indexOf(':');
            if (colon > 0) {
                user = decoded.substring(0, colon);
                password = decoded.substring(colon + 1);
            }
        }
        ObjectNode keptRequest = NODES.objectNode();
        keptRequest.put("user", user);
        keptRequest.put("requestSource", call.header("requestSource"));
        call.server.keep("password-logon", keptRequest);
        for (JsonNode inspector : call.server.data.path("inspectors")) {
            if (inspector.path("user").asText().equalsIgnoreCase(String.valueOf(user))
                    && inspector.path("password").asText().equals(password)) {
                String ssid = call.server.newSession(new ClaimBackEnd.Session(null, inspector.path("user").asText()));
                ObjectNode reply = NODES.objectNode();
                reply.put("ssid", ssid);
                reply.put("isMSOUser", "MSO".equals(inspector.path("mode").asText()));
                return ClaimBackEnd.Reply.json(reply);
            }
        }
        return ClaimBackEnd.Reply.error(401, "QE-102", "Sign-in failed", "The user name or password is not correct.");
    }

    /**
     * ConsentDocumentRequest -> ConsentDocumentResponse: the latest document of the category
     * (TOU, PP) and language (ENG, ESP) for the company, or for every company ("*"); with
     * retrieveDocument "Y" the document itself comes as Base64 PDF text.
     */
    static ClaimBackEnd.Reply consentLibrary(ClaimBackEnd.Call call) {
        JsonNode request = call.json();
        call.server.keep("consent-library", request);
        JsonNode doc = latestDocument(call.server, text(request, "companyCode"),
                text(request, "consentCategoryType"), text(request, "consentDocumentLanguage"));
        if (doc == null) {
            return ClaimBackEnd.Reply.error(404, "QE-130", "Document not found",
                    "No " + text(request, "consentCategoryType") + " document is published in language "
                            + text(request, "consentDocumentLanguage") + ".");
        }
        ObjectNode reply = NODES.objectNode();
        reply.put("inscoConsentLibraryId", doc.path("id").asInt());
        reply.put("companyCode", text(request, "companyCode"));
        reply.put("consentCategoryType", doc.path("category").asText());
        reply.put("consentDocumentName", doc.path("name").asText());
        reply.put("consentDocumentVersion", doc.path("version").asText());
        reply.put("consentDocumentLanguage", doc.path("language").asText());
        reply.put("channelType", text(request, "channelType"));
        reply.put("contentType", "PDF");
        reply.put("consentCategoryId", "TOU".equals(doc.path("category").asText()) ? 1 : 2);
        reply.put("applId", text(request, "applicationId"));
        reply.put("recDt", doc.path("published").asLong());
        reply.put("modifiedDt", doc.path("published").asLong());
        if ("Y".equalsIgnoreCase(text(request, "retrieveDocument"))) {
            List<String> lines = JSON.convertValue(doc.path("text"), JSON.getTypeFactory().constructCollectionType(List.class, String.class));
            lines.add("");
            lines.add("Version " + doc.path("version").asText());
            byte[] pdf = Documents.pdf(doc.path("name").asText(), lines);
            reply.put("consentDocumentData", Base64.getEncoder().encodeToString(pdf));
        }
        return ClaimBackEnd.Reply.json(reply);
    }

    static JsonNode latestDocument(ClaimBackEnd server, String company, String category, String language) {
        JsonNode latest = null;
        for (JsonNode doc : server.data.path("consentDocuments")) {
            String docCompany = doc.path("company").asText("*");
            boolean companyMatches = "*".equals(docCompany) || docCompany.equalsIgnoreCase(String.valueOf(company));
            if (companyMatches && doc.path("category").asText().equalsIgnoreCase(String.valueOf(category))
                    && doc.path("language").asText().equalsIgnoreCase(String.valueOf(language))
                    && (latest == null || doc.path("version").asInt() > latest.path("version").asInt())) {
                latest = doc;
            }
        }
        return latest;
    }

    /**
     * SaveConsentRequest -> nothing: kept for the claim (custRefId, consentUserLastName) when every
     * document it accepts is the latest version of its category and language.
     */
    static ClaimBackEnd.Reply saveConsent(ClaimBackEnd.Call call) {
        call.session();
        JsonNode request = call.json();
        ObjectNode claim = call.server.claim(text(request, "custRefId"));
        if (claim == null || !claim.path("lastName").asText().equalsIgnoreCase(String.valueOf(text(request, "consentUserLastName")).trim())) {
            return ClaimBackEnd.Reply.error(404, "QE-131", "Claim not found", "The consent names no claim held here.");
        }
        JsonNode documents = request.path("userConsentDocument");
        if (!documents.isArray() || documents.size() == 0) {
            return ClaimBackEnd.Reply.error(400, "QE-132", "No documents", "At least one consent document is required.");
        }
        for (JsonNode accepted : documents) {
            JsonNode latest = latestDocument(call.server, text(request, "companyCode"),
                    text(accepted, "consentCategoryType"), text(accepted, "consentDocumentLanguage"));
            if (latest == null || !latest.path("version").asText().equalsIgnoreCase(String.valueOf(text(accepted, "consentDocumentVersion")))) {
                return ClaimBackEnd.Reply.error(409, "QE-133", "Newer terms",
                        "A newer version of the " + text(accepted, "consentCategoryType") + " document is published.");
            }
        }
        call.server.keep("consent", request);
        ArrayNode consents = ClaimBackEnd.state(claim).withArray("consents");
        consents.add(request);
        return ClaimBackEnd.Reply.none();
    }

    /** AppConfigRequest -> AppConfigResponse: the config values of the claim's company for the type. */
    static ClaimBackEnd.Reply appConfig(ClaimBackEnd.Call call) {
        ClaimBackEnd.Session session = call.session();
        JsonNode request = call.json();
        call.server.keep("appconfig", request);
        String companyCode = session.claimNumber != null
                ? call.server.claim(session.claimNumber).path("insuranceCompanyCode").asText()
                : InspectionHandlers.inspector(call).path("companyCode").asText();
        String type = text(request, "configType");
        ObjectNode reply = configOf(call.server, companyCode, type);
        if (reply == null) {
            return ClaimBackEnd.Reply.error(404, "QE-140", "No configuration",
                    "Company " + companyCode + " has no configuration of type " + type + ".");
        }
        return ClaimBackEnd.Reply.json(reply);
    }

    /** An AppConfigResponse for the company and type, or null; object values are sent as JSON text. */
    static ObjectNode configOf(ClaimBackEnd server, String companyCode, String type) {
        JsonNode values = server.company(companyCode).path("configs").get(type == null ? "" : type);
        if (values == null) {
            return null;
        }
        ObjectNode reply = NODES.objectNode();
        reply.put("configType", type);
        reply.put("companyCode", companyCode);
        ArrayNode configValues = reply.putArray("configValues");
        values.fields().forEachRemaining(e -> {
            ObjectNode value = configValues.addObject();
            value.put("code", e.getKey());
            value.put("value", e.getValue().isValueNode() ? e.getValue().asText() : e.getValue().toString());
        });
        return reply;
    }

    /** TokenRegistration -> TokenRegistration: kept (and on the claim) when it names a claim held. */
    static ClaimBackEnd.Reply registerPush(ClaimBackEnd.Call call) {
        JsonNode request = call.json();
        ObjectNode claim = call.server.claim(text(request, "claimId"));
        String token = text(request, "token");
        if (token == null || token.isEmpty()) {
            return ClaimBackEnd.Reply.error(400, "QE-150", "No token", "The registration carries no push token.");
        }
        if (claim == null) {
            return ClaimBackEnd.Reply.error(404, "QE-151", "Claim not found", "The registration names no claim held here.");
        }
        call.server.keep("push-token", request);
        ClaimBackEnd.state(claim).put("pushToken", token);
        return ClaimBackEnd.Reply.json(request);
    }
}

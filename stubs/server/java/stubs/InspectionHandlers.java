/*
 * Part of the claim back end's local replacement (see ClaimBackEnd): the salvor, DRP, MSO and
 * staff inspection queues, answered from the inspections of claims.json; what inspectors save is
 * kept on the inspection.
 */
package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static stubs.ClaimBackEnd.JSON;
import static stubs.ClaimBackEnd.NODES;
import static stubs.ClaimBackEnd.text;

final class InspectionHandlers {

    /** SalvageAssignment.sentDate, as the app parses it. */
    static final DateTimeFormatter SENT_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);

    /** Fields of an inspection in the data file that are not SalvageAssignment members. */
    private static final Set<String> DATA_ONLY = Set.of("mode", "sentDaysAgo", "state");

    private InspectionHandlers() {
    }

    static void register(ClaimBackEnd s) {
        s.route("POST", "quickval/salvor/assignments", InspectionHandlers::salvorAssignments);
        s.route("POST", "quickval/salvor/assignment", InspectionHandlers::locationInspections);
        s.route("POST", "quickval/salvor/options", InspectionHandlers::options);
        s.route("POST", "quickval/salvor/saveoptions", InspectionHandlers::saveOptions);
        s.route("POST", "quickval/drp/assignments", InspectionHandlers::drpAssignments);
        s.route("POST", "quickval/drp/saveoptions", InspectionHandlers::saveOptions);
        s.route("POST", "config/configValues/slv", InspectionHandlers::companyConfigs);
        s.route("GET", "quickval/mso/states", InspectionHandlers::msoStates);
        s.route("GET", "quickval/mso/shops/(?<state>[A-Za-z]{2})", InspectionHandlers::msoShops);
        s.route("POST", "quickval/mso/assignments", InspectionHandlers::msoAssignments);
        s.route("POST", "video/mobileslv", InspectionHandlers::uploadVideo);
    }

    /** The inspection with this claim reference, or null. */
    static ObjectNode inspection(ClaimBackEnd server, String claimRefId) {
        for (JsonNode inspection : server.data.path("inspections")) {
            if (inspection.path("custClmRefId").asText().equalsIgnoreCase(String.valueOf(claimRefId))) {
                return (ObjectNode) inspection;
            }
        }
        return null;
    }

    static ObjectNode state(ObjectNode inspection) {
        return inspection.with("state");
    }

    /** The inspector of the session (an entry of "inspectors"); refused when it is a claimant's session. */
    static JsonNode inspector(ClaimBackEnd.Call call) {
        ClaimBackEnd.Session session = call.session();
        for (JsonNode inspector : call.server.data.path("inspectors")) {
            if (inspector.path("user").asText().equalsIgnoreCase(String.valueOf(session.user))) {
                return inspector;
            }
        }
        throw ClaimBackEnd.Refusal.of(403, "QE-200", "Not an inspector", "This session is not an inspector's session.");
    }

    /**
     * A SalvageAssignment (or InspectionLocationAssignment for staff) of an inspection: sentDate
     * from sentDaysAgo, assgnStatus from what was saved, qvConfiguration of the company.
     */
    static ObjectNode assignment(ClaimBackEnd server, JsonNode inspection) {
        ObjectNode a = NODES.objectNode();
        inspection.fields().forEachRemaining(e -> {
            if (!DATA_ONLY.contains(e.getKey())) {
                a.set(e.getKey(), e.getValue().deepCopy());
            }
        });
        Instant sent = Instant.now().minus(inspection.path("sentDaysAgo").asLong(0), ChronoUnit.DAYS);
        a.put("sentDate", SENT_DATE.format(sent));
        a.put("lastModified", sent.toEpochMilli());
        JsonNode saved = inspection.path("state").get("saved");
        a.put("assgnStatus", saved != null ? "SUBMITTED" : "NEW");
        a.put("assignmentStatus", saved != null ? "SUBMITTED" : "NEW");
        a.put("tlmAsgnStatus", saved != null ? "S" : "N"); // the app lists as new only "N" (SalvorDataUtil.removeNonNewAssignments)
        if (saved != null && saved.has("odometer")) {
            a.set("odometer", saved.get("odometer"));
        }
        JsonNode qv = server.company(inspection.path("companyCode").asText()).path("configs").path("QCKVAL_CONFIG").get("QCKVAL_MOB_CONFIG");
        if (qv != null) {
            a.set("qvConfiguration", qv.deepCopy());
            a.put("jsonPcCompanyConfig", qv.toString());
        }
        return a;
    }

    private static List<ObjectNode> assignments(ClaimBackEnd server, String mode, Set<String> shopIds, String yard) {
        List<ObjectNode> list = new ArrayList<>();
        for (JsonNode inspection : server.data.path("inspections")) {
            boolean matches = inspection.path("mode").asText().equals(mode)
                    && (shopIds == null || shopIds.contains(inspection.path("shopLocationId").asText()))
                    && (yard == null || yard.equals(inspection.path("vehLocYardNum").asText()));
            if (matches) {
                list.add(assignment(server, inspection));
            }
        }
        return list;
    }

    /** SalvorAssignmentsRequest -> SalvageAssignmentResponse: the salvage inspections at the yard. */
    static ClaimBackEnd.Reply salvorAssignments(ClaimBackEnd.Call call) {
        inspector(call);
        JsonNode request = call.json();
        call.server.keep("salvor-assignments", request);
        String yard = request.hasNonNull("yardNumber") ? request.get("yardNumber").asText() : null;
        ObjectNode reply = NODES.objectNode();
        reply.putArray("salvageAssignmentList").addAll(assignments(call.server, "SALVOR", null, yard));
        return ClaimBackEnd.Reply.json(reply);
    }

    /** SalvorLocationInspectionRequest -> InspectionLocationAssignmentList: the staff inspections with their places. */
    static ClaimBackEnd.Reply locationInspections(ClaimBackEnd.Call call) {
        inspector(call);
        ObjectNode reply = NODES.objectNode();
        reply.putArray("salvageAssignmentList").addAll(assignments(call.server, "STAFF", null, null));
        return ClaimBackEnd.Reply.json(reply);
    }

    /** (empty body) -> DrpAssignmentResponse: the inspections at the DRP inspector's shops. */
    static ClaimBackEnd.Reply drpAssignments(ClaimBackEnd.Call call) {
        JsonNode inspector = inspector(call);
        Set<String> shops = new HashSet<>();
        inspector.path("shopLocationIds").forEach(s -> shops.add(s.asText()));
        ObjectNode reply = NODES.objectNode();
        reply.putArray("assignments").addAll(assignments(call.server, "DRP", shops, null));
        return ClaimBackEnd.Reply.json(reply);
    }

    /** SalvorCompanyConfigRequest -> List of AppConfigResponse: the config of each company asked. */
    static ClaimBackEnd.Reply companyConfigs(ClaimBackEnd.Call call) {
        inspector(call);
        JsonNode request = call.json();
        ArrayNode reply = NODES.arrayNode();
        for (JsonNode company : request.path("companies")) {
            ObjectNode config = AuthHandlers.configOf(call.server, company.asText(), text(request, "configType"));
            if (config != null) {
                reply.add(config);
            }
        }
        return ClaimBackEnd.Reply.json(reply);
    }

    /** SalvorGetOptionRequest -> EquipmentOptions for the VIN (or the inspection's VIN). */
    static ClaimBackEnd.Reply options(ClaimBackEnd.Call call) {
        inspector(call);
        JsonNode request = call.json();
        ObjectNode inspection = inspection(call.server, text(request, "claimRefId"));
        if (inspection == null) {
            return ClaimBackEnd.Reply.error(404, "QE-161", "Inspection not found", "No inspection has claim " + text(request, "claimRefId") + ".");
        }
        String vin = text(request, "vin") != null ? text(request, "vin") : inspection.path("vin").asText();
        JsonNode saved = state(inspection).path("saved").get("selectedOptions");
        return ClaimBackEnd.Reply.json(VehicleHandlers.equipmentOptions(call.server, vin, saved));
    }

    /** OptionSubmitValueSalvor -> SubmitOptionResponse: kept on the inspection, which is then submitted. */
    static ClaimBackEnd.Reply saveOptions(ClaimBackEnd.Call call) {
        inspector(call);
        JsonNode request = call.json();
        ObjectNode inspection = inspection(call.server, text(request, "claimRefId"));
        if (inspection == null) {
            return ClaimBackEnd.Reply.error(404, "QE-161", "Inspection not found", "No inspection has claim " + text(request, "claimRefId") + ".");
        }
        String unknown = VehicleHandlers.unknownOption(call.server, request.path("selectedOptions"));
        if (unknown != null) {
            return ClaimBackEnd.Reply.error(400, "QE-181", "Unknown option", "Option " + unknown + " is not offered for this vehicle.");
        }
        call.server.keep("inspection-options", request);
        state(inspection).set("saved", request);
        ObjectNode reply = NODES.objectNode();
        reply.put("claimRefId", text(request, "claimRefId"));
        reply.put("status", "SUBMITTED");
        return ClaimBackEnd.Reply.json(reply);
    }

    /** -> List of StateItem: the states that have DRP shops. */
    static ClaimBackEnd.Reply msoStates(ClaimBackEnd.Call call) {
        inspector(call);
        ArrayNode reply = NODES.arrayNode();
        for (JsonNode state : call.server.data.path("states")) {
            boolean hasShops = false;
            for (JsonNode shop : call.server.data.path("shops")) {
                hasShops |= "DRP".equals(shop.path("networkType").asText()) && "RF".equals(shop.path("type").asText())
                        && state.path("code").asText().equals(shop.path("address").path("state").asText());
            }
            if (hasShops) {
                reply.add(state.deepCopy());
            }
        }
        return ClaimBackEnd.Reply.json(reply);
    }

    /** -> List of DRPLocationItem: the DRP repair facilities of the state. */
    static ClaimBackEnd.Reply msoShops(ClaimBackEnd.Call call) {
        inspector(call);
        String state = call.path.group("state").toUpperCase();
        ArrayNode reply = NODES.arrayNode();
        for (JsonNode shop : call.server.data.path("shops")) {
            if ("DRP".equals(shop.path("networkType").asText()) && "RF".equals(shop.path("type").asText())
                    && state.equals(shop.path("address").path("state").asText())) {
                ObjectNode item = reply.addObject();
                item.put("locationId", shop.path("code").asText());
                item.put("name", shop.path("name").asText());
                item.put("city", shop.path("address").path("city").asText());
            }
        }
        return ClaimBackEnd.Reply.json(reply);
    }

    /** QuickValAssignmentRequest (or empty) -> List of SalvageAssignment at the shops asked (all DRP shops when none). */
    static ClaimBackEnd.Reply msoAssignments(ClaimBackEnd.Call call) {
        inspector(call);
        JsonNode request = call.json();
        Set<String> shops = null;
        if (request.path("shopLocationIds").isArray()) {
            shops = new HashSet<>();
            for (JsonNode id : request.path("shopLocationIds")) {
                shops.add(id.asText());
            }
        }
        ArrayNode reply = NODES.arrayNode();
        reply.addAll(assignments(call.server, "DRP", shops, null));
        return ClaimBackEnd.Reply.json(reply);
    }

    /** Multipart inspection video; the "claim" header (Base64 JSON) names the inspection. Kept. */
    static ClaimBackEnd.Reply uploadVideo(ClaimBackEnd.Call call) throws Exception {
        inspector(call);
        String header = call.header("claim");
        JsonNode claim = header == null ? NODES.objectNode()
                : JSON.readTree(new String(Base64.getDecoder().decode(header), StandardCharsets.UTF_8));
        ObjectNode inspection = inspection(call.server, text(claim, "claimRefId"));
        if (inspection == null) {
            return ClaimBackEnd.Reply.error(404, "QE-161", "Inspection not found", "No inspection has claim " + text(claim, "claimRefId") + ".");
        }
        Multipart form = call.form();
        if (form.files.isEmpty()) {
            return ClaimBackEnd.Reply.error(400, "QE-162", "No video", "The upload carries no video file.");
        }
        call.server.keep(new ClaimBackEnd.Upload("inspection-video", text(claim, "claimRefId"), form));
        state(inspection).put("videoReceived", true);
        return ClaimBackEnd.Reply.none();
    }
}

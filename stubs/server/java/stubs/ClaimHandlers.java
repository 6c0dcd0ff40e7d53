/*
 * Part of the claim back end's local replacement (see ClaimBackEnd): the claimant's claim, its
 * contact, details, status, estimate, retake requests, heatmaps and the photo and video uploads.
 */
package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import static stubs.ClaimBackEnd.NODES;
import static stubs.ClaimBackEnd.state;
import static stubs.ClaimBackEnd.text;

final class ClaimHandlers {

    private ClaimHandlers() {
    }

    static void register(ClaimBackEnd s) {
        s.route("GET", "mcep/claim/info", ClaimHandlers::claimInfo);
        s.route("GET", "mcep/claim/contact", ClaimHandlers::claimContact);
        s.route("POST", "mcep/claim/details", ClaimHandlers::saveClaimDetails);
        s.route("GET", "mcep/(?:claim/)?status", ClaimHandlers::status);
        s.route("GET", "mcep/tcor", ClaimHandlers::tcor);
        s.route("GET", "mcep/estimate/pdf(?:/(?<ssid>[^/]+))?", ClaimHandlers::estimatePdf);
        s.route("GET", "mcep/(?:retake|claim/retakes)", ClaimHandlers::retakeImages);
        s.route("POST", "mcep/heatmaps", ClaimHandlers::heatmaps);
        s.route("POST", "mcep/(?:uploadimage|claim/images)", ClaimHandlers::uploadImage);
        s.route("POST", "video/(?:mobile|upload)", ClaimHandlers::uploadVideo);
    }

    /** -> ClaimInfoResponse: the owner, the adjuster and the point of impact of the claim. */
    static ClaimBackEnd.Reply claimInfo(ClaimBackEnd.Call call) {
        ObjectNode claim = call.claim();
        ObjectNode info = NODES.objectNode();
        info.set("vehicleOwner", claim.path("owner").deepCopy());
        info.putObject("assignmentData").set("primaryPointOfImpact", pointOfImpact(claim));
        info.put("custClmRefID", claim.path("claimNumber").asText());
        info.putObject("capturedClaimInfo");
        ObjectNode adjuster = info.putObject("adjuster");
        adjuster.put("name", claim.path("adjuster").path("name").asText());
        adjuster.put("email", claim.path("adjuster").path("email").asText());
        adjuster.put("phoneNumber", claim.path("adjuster").path("phone").asText());
        ObjectNode reply = NODES.objectNode();
        reply.set("claimInfo", info);
        return ClaimBackEnd.Reply.json(reply);
    }

    private static JsonNode pointOfImpact(ObjectNode claim) {
        JsonNode captured = state(claim).get("capturedPOI");
        return captured != null ? captured : claim.path("primaryPointOfImpact");
    }

    /** -> ContactInfoResponse: the owner and the adjuster as contacts, and the captured point of impact. */
    static ClaimBackEnd.Reply claimContact(ClaimBackEnd.Call call) {
        ObjectNode claim = call.claim();
        String number = claim.path("claimNumber").asText();
        ObjectNode reply = NODES.objectNode();
        ObjectNode owner = reply.putObject("owner");
        owner.put("custClmRefID", number);
        owner.put("userType", "OWNER");
        owner.put("recipientName", claim.path("owner").path("name").asText());
        owner.put("recipientPhone", claim.path("owner").path("phoneNumber").asText());
        owner.put("recipientEmailAddress", claim.path("owner").path("email").asText());
        ObjectNode adjuster = reply.putObject("adjuster");
        adjuster.put("custClmRefID", number);
        adjuster.put("userType", "ADJUSTER");
        adjuster.put("recipientName", claim.path("adjuster").path("name").asText());
        adjuster.put("recipientPhone", claim.path("adjuster").path("phone").asText());
        adjuster.put("recipientEmailAddress", claim.path("adjuster").path("email").asText());
        reply.putObject("capturedClaim").set("capturedPOI", state(claim).path("capturedPOI"));
        return ClaimBackEnd.Reply.json(reply);
    }

    /** SaveClaimDetailsRequest -> GenericCCCApiResponse: each value given is kept on the claim. */
    static ClaimBackEnd.Reply saveClaimDetails(ClaimBackEnd.Call call) {
        ObjectNode claim = call.claim();
        JsonNode request = call.json();
        call.server.keep("claim-details", request);
        request.fields().forEachRemaining(e -> {
            if (!e.getValue().isNull()) {
                state(claim).set(e.getKey(), e.getValue());
            }
        });
        ObjectNode reply = NODES.objectNode();
        reply.put("claimRefId", claim.path("claimNumber").asText());
        reply.put("status", "SAVED");
        return ClaimBackEnd.Reply.json(reply);
    }

    /** -> StatusResponse, computed from what the server holds for the claim. */
    static ClaimBackEnd.Reply status(ClaimBackEnd.Call call) {
        ObjectNode claim = call.claim();
        String code = statusOf(call.server, claim);
        ObjectNode reply = NODES.objectNode();
        reply.put("statusCode", code);
        reply.put("description", describe(code));
        reply.set("tvrCode", claim.path("tvrCode").isMissingNode() ? NODES.nullNode() : claim.get("tvrCode"));
        return ClaimBackEnd.Reply.json(reply);
    }

    static boolean photosReceived(ObjectNode claim) {
        return claim.path("submitted").asBoolean() || state(claim).path("photosReceived").asBoolean();
    }

    static boolean hasEstimate(ObjectNode claim) {
        return claim.hasNonNull("estimate");
    }

    static List<JsonNode> openRetakes(ObjectNode claim) {
        List<JsonNode> open = new ArrayList<>();
        if (state(claim).path("retakePhotosAnswered").asBoolean()) {
            return open;
        }
        for (JsonNode retake : claim.path("retake")) {
            open.add(retake);
        }
        return open;
    }

    static boolean videoRequested(ObjectNode claim) {
        return !state(claim).path("retakeVideoAnswered").asBoolean()
                && claim.path("requestVideo").path("isVideoRequested").asBoolean();
    }

    static String statusOf(ClaimBackEnd server, ObjectNode claim) {
        ObjectNode state = state(claim);
        if (claim.path("cancelled").asBoolean()) {
            return "QE_CANC_CLAIM";
        }
        if (state.hasNonNull("appointment")) {
            return "QE_APPR_APT_BOOKED";
        }
        if (state.path("appointmentCancelled").asBoolean()) {
            return "QE_APPR_APT_CANCELLED";
        }
        if (state.hasNonNull("selectedAppraiser")) {
            return "QE_APPR_SELECT";
        }
        if (state.path("appraiserDeselected").asBoolean()) {
            return "QE_APPR_DESELECTED";
        }
        if (!photosReceived(claim)) {
            return "QE_WAIT_IMG";
        }
        if (!openRetakes(claim).isEmpty() || videoRequested(claim)) {
            return "QE_RETAKE_REQ";
        }
        if (hasEstimate(claim)) {
            return "QE_EST_AVAIL";
        }
        boolean qvEnabled = "Y".equalsIgnoreCase(server.company(claim.path("insuranceCompanyCode").asText())
                .path("configs").path("QE_APP_FEATURE").path("QuickVal").asText());
        if (qvEnabled) {
            boolean qvDone = state.path("qvPhotosReceived").asBoolean() || state.has("qvOptions");
            return qvDone ? "QV_REVIEW_INSPECTION" : "QV_WAIT_IMG";
        }
        return "QE_IMG_AVAIL";
    }

    private static String describe(String code) {
        switch (code) {
            case "QE_WAIT_IMG": return "Waiting for the photos of the vehicle.";
            case "QE_IMG_AVAIL": return "Your photos were received and are being reviewed.";
            case "QE_EST_AVAIL": return "Your estimate is available.";
            case "QE_RETAKE_REQ": return "Your appraiser asks for new photos.";
            case "QV_WAIT_IMG": return "Waiting for the quick valuation information.";
            case "QV_REVIEW_INSPECTION": return "Your quick valuation is being reviewed.";
            case "QE_APPR_SELECT": return "An appraiser was selected.";
            case "QE_APPR_DESELECTED": return "The appraiser selection was withdrawn.";
            case "QE_APPR_APT_BOOKED": return "Your appointment is booked.";
            case "QE_APPR_APT_CANCELLED": return "Your appointment was cancelled.";
            case "QE_CANC_CLAIM": return "This claim was cancelled.";
            default: return code;
        }
    }

    private static ClaimBackEnd.Reply estimateNotAvailable() {
        return ClaimBackEnd.Reply.error(404, "QE-120", "Estimate not available",
                "Estimate not available yet. We will let you know when it is ready.");
    }

    /** -> TcorResponse (deductible, total cost of repair, estimate date), or QE-120 while there is none. */
    static ClaimBackEnd.Reply tcor(ClaimBackEnd.Call call) {
        ObjectNode claim = call.claim();
        if (!hasEstimate(claim)) {
            return estimateNotAvailable();
        }
        JsonNode estimate = claim.get("estimate");
        ObjectNode reply = NODES.objectNode();
        reply.put("deductible", estimate.path("deductible").asDouble());
        reply.put("totalCostOfRepair", total(estimate));
        reply.put("estimateDate", estimateDate(estimate));
        return ClaimBackEnd.Reply.json(reply);
    }

    private static double total(JsonNode estimate) {
        double total = 0;
        for (JsonNode line : estimate.path("lines")) {
            total += line.path("amount").asDouble();
        }
        return Math.round(total * 100) / 100.0;
    }

    private static long estimateDate(JsonNode estimate) {
        return LocalDate.parse(estimate.path("date").asText()).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
    }

    /** -> the estimate as a PDF (raw bytes) made from the claim, or QE-120 while there is none. */
    static ClaimBackEnd.Reply estimatePdf(ClaimBackEnd.Call call) {
        ObjectNode claim = call.claim();
        if (!hasEstimate(claim)) {
            return estimateNotAvailable();
        }
        JsonNode estimate = claim.get("estimate");
        JsonNode vehicle = claim.path("vehicle");
        List<String> lines = new ArrayList<>();
        lines.add("Claim " + claim.path("claimNumber").asText() + "   Owner " + claim.path("owner").path("name").asText());
        lines.add("Vehicle " + vehicle.path("year").asText() + " " + vehicle.path("make").asText() + " "
                + vehicle.path("model").asText() + "   VIN " + vehicle.path("vin").asText());
        lines.add("Estimate date " + estimate.path("date").asText() + "   Appraiser " + claim.path("adjuster").path("name").asText());
        lines.add("");
        for (JsonNode line : estimate.path("lines")) {
            lines.add(String.format(Locale.US, "%-50s %10.2f", line.path("description").asText(), line.path("amount").asDouble()));
        }
        lines.add("");
        lines.add(String.format(Locale.US, "%-50s %10.2f", "Total cost of repair", total(estimate)));
        lines.add(String.format(Locale.US, "%-50s %10.2f", "Deductible", estimate.path("deductible").asDouble()));
        byte[] pdf = Documents.pdf("Repair estimate", lines);
        return new ClaimBackEnd.Reply(200, "application/pdf", pdf);
    }

    /** -> RetakeImageList: the photos (and video) the appraiser asks again for, until they arrive. */
    static ClaimBackEnd.Reply retakeImages(ClaimBackEnd.Call call) {
        ObjectNode claim = call.claim();
        ObjectNode reply = NODES.objectNode();
        ArrayNode retake = reply.putArray("retake");
        for (JsonNode r : openRetakes(claim)) {
            retake.add(r.deepCopy());
        }
        ObjectNode video = reply.putObject("requestVideo");
        boolean requested = videoRequested(claim);
        video.put("isVideoRequested", requested);
        video.put("requestReason", requested ? claim.path("requestVideo").path("requestReason").asText() : null);
        video.put("videoComments", requested ? claim.path("requestVideo").path("videoComments").asText() : null);
        return ClaimBackEnd.Reply.json(reply);
    }

    /** -> HeatMapResponseQE: the claim's damage heatmaps (PNG, Base64 in JSON) once photos arrived. */
    static ClaimBackEnd.Reply heatmaps(ClaimBackEnd.Call call) {
        ObjectNode claim = call.claim();
        ObjectNode reply = NODES.objectNode();
        ArrayNode list = reply.putArray("heatMaps");
        if (photosReceived(claim)) {
            for (JsonNode h : claim.path("heatmaps")) {
                byte[] png = Documents.png(160, 120, 0x2c4a7a, 0xff3b1f, h.path("x").asInt(80), h.path("y").asInt(60), h.path("radius").asInt(40));
                ObjectNode item = list.addObject();
                item.put("image", Base64.getEncoder().encodeToString(png));
                item.put("label", h.path("label").asText());
            }
        }
        return ClaimBackEnd.Reply.json(reply);
    }

    /**
     * Multipart image upload (form fields of ImageUploadManagerService, the "file" part): kept with
     * its fields. lastimg=y ends a batch: the claim's photos (or quick-valuation photos for
     * imgSource QKVAL) are then received, and open retake requests answered. An inspector's upload
     * names its inspection by claimRefId.
     */
    static ClaimBackEnd.Reply uploadImage(ClaimBackEnd.Call call) {
        ClaimBackEnd.Session session = call.session();
        Multipart form = call.form();
        if (form.files.isEmpty()) {
            return ClaimBackEnd.Reply.error(400, "QE-160", "No image", "The upload carries no image file.");
        }
        if (session.claimNumber == null) {
            String ref = form.fields.get("claimRefId");
            ObjectNode inspection = InspectionHandlers.inspection(call.server, ref);
            if (inspection == null) {
                return ClaimBackEnd.Reply.error(404, "QE-161", "Inspection not found", "No inspection has claim " + ref + ".");
            }
            call.server.keep(new ClaimBackEnd.Upload("image", ref, form));
            if ("y".equalsIgnoreCase(form.fields.get("lastimg"))) {
                InspectionHandlers.state(inspection).put("photosReceived", true);
            }
            return ClaimBackEnd.Reply.none();
        }
        ObjectNode claim = call.server.claim(session.claimNumber);
        call.server.keep(new ClaimBackEnd.Upload("image", session.claimNumber, form));
        ObjectNode state = state(claim);
        state.put("imagesReceived", state.path("imagesReceived").asInt() + 1);
        if ("y".equalsIgnoreCase(form.fields.get("lastimg"))) {
            if ("QKVAL".equalsIgnoreCase(form.fields.get("imgSource"))) {
                state.put("qvPhotosReceived", true);
            } else {
                if (photosReceived(claim) && !openRetakes(claim).isEmpty()) {
                    state.put("retakePhotosAnswered", true);
                }
                state.put("photosReceived", true);
                if (form.fields.get("vin") != null) {
                    state.put("vin", form.fields.get("vin"));
                }
            }
        }
        return ClaimBackEnd.Reply.none();
    }

    /** Multipart video upload (the videoupload_*_host setting): kept with its fields. */
    static ClaimBackEnd.Reply uploadVideo(ClaimBackEnd.Call call) {
        ObjectNode claim = call.claim();
        Multipart form = call.form();
        if (form.files.isEmpty()) {
            return ClaimBackEnd.Reply.error(400, "QE-162", "No video", "The upload carries no video file.");
        }
        call.server.keep(new ClaimBackEnd.Upload("video", claim.path("claimNumber").asText(), form));
        ObjectNode state = state(claim);
        state.put("videosReceived", state.path("videosReceived").asInt() + 1);
        if (videoRequested(claim)) {
            state.put("retakeVideoAnswered", true);
        }
        return ClaimBackEnd.Reply.none();
    }

}

/*
 * Part of the claim back end's local replacement (see ClaimBackEnd): VIN decoding from the small
 * vehicle table of claims.json, and the quick-valuation equipment options of the claim's vehicle.
 */
package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static stubs.ClaimBackEnd.NODES;
import static stubs.ClaimBackEnd.state;
import static stubs.ClaimBackEnd.text;

final class VehicleHandlers {

    private VehicleHandlers() {
    }

    static void register(ClaimBackEnd s) {
        s.route("POST", "vehicle/stdvehicle", VehicleHandlers::decode);
        s.route("GET", "quickval/options", VehicleHandlers::options);
        s.route("POST", "quickval/options/submit", VehicleHandlers::submitOptions);
    }

    // ---------------------------------------------------------------------------------------------
    // VIN rules (North American, 17 characters)
    // ---------------------------------------------------------------------------------------------

    private static final String VALUES = "0123456789ABCDEFGHJKLMNPRSTUVWXYZ";
    private static final int[] VALUE_OF = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9,
            1, 2, 3, 4, 5, 6, 7, 8, 1, 2, 3, 4, 5, 7, 9, 2, 3, 4, 5, 6, 7, 8, 9};
    private static final int[] WEIGHTS = {8, 7, 6, 5, 4, 3, 2, 10, 0, 9, 8, 7, 6, 5, 4, 3, 2};
    private static final String YEAR_CODES = "ABCDEFGHJKLMNPRSTVWXY123456789";

    /** Why the VIN is not valid, or null when it is. */
    static String invalidReason(String vin) {
        if (vin == null || vin.length() != 17) {
            return "a VIN has 17 characters";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            int index = VALUES.indexOf(vin.charAt(i));
            if (index < 0) {
                return "the character '" + vin.charAt(i) + "' is not used in VINs";
            }
            sum += VALUE_OF[index] * WEIGHTS[i];
        }
        int check = sum % 11;
        char expected = check == 10 ? 'X' : (char) ('0' + check);
        if (vin.charAt(8) != expected) {
            return "the check digit does not match";
        }
        if (YEAR_CODES.indexOf(vin.charAt(9)) < 0) {
            return "the model year character is not valid";
        }
        return null;
    }

    /** Model year from the 10th character; a letter in the 7th place means the 2010-2039 cycle. */
    static int modelYear(String vin) {
        int year = 1980 + YEAR_CODES.indexOf(vin.charAt(9));
        return Character.isLetter(vin.charAt(6)) ? year + 30 : year;
    }

    /** The vehicles of the table matching the VIN's maker code (WMI) and descriptor (VDS start). */
    static List<ObjectNode> vehiclesFor(ClaimBackEnd server, String vin) {
        List<ObjectNode> found = new ArrayList<>();
        String make = server.data.path("makes").path(vin.substring(0, 3)).asText(null);
        if (make == null) {
            return found;
        }
        for (JsonNode model : server.data.path("models")) {
            if (model.path("wmi").asText().equals(vin.substring(0, 3)) && vin.substring(3).startsWith(model.path("vds").asText())) {
                ObjectNode vehicle = NODES.objectNode();
                vehicle.put("year", modelYear(vin));
                vehicle.put("makeDesc", make);
                vehicle.put("model", model.path("model").asText());
                vehicle.put("displayModel", model.path("displayModel").asText());
                vehicle.put("trim", model.path("trim").asText());
                vehicle.put("bodyTypeCode", model.path("bodyTypeCode").asText());
                found.add(vehicle);
            }
        }
        return found;
    }

    /**
     * VehicleServiceRequest -> VinDecodeResponseDataCenter. An invalid VIN is refused (400,
     * QE-170, the reason as detail, which the app shows as its invalid-VIN alert); a valid VIN the
     * table does not know gives no vehicles and lastErrMsg; count "s" asks for the first match only.
     */
    static ClaimBackEnd.Reply decode(ClaimBackEnd.Call call) {
        call.session();
        JsonNode request = call.json();
        call.server.keep("vin-decode", request);
        String vin = text(request, "vin");
        vin = vin == null ? null : vin.trim().toUpperCase();
        String reason = invalidReason(vin);
        if (reason != null) {
            return ClaimBackEnd.Reply.error(400, "QE-170", "Invalid VIN", "The VIN " + vin + " is not valid: " + reason + ".");
        }
        List<ObjectNode> vehicles = vehiclesFor(call.server, vin);
        ObjectNode reply = NODES.objectNode();
        reply.put("vin", vin);
        ArrayNode list = reply.putArray("vehicles");
        if (vehicles.isEmpty()) {
            reply.put("code", "NO_MATCH");
            reply.put("message", "No vehicle found");
            reply.put("lastErrMsg", "No vehicle found for VIN " + vin);
        } else {
            reply.put("code", "SUCCESS");
            reply.put("message", vehicles.size() + " vehicle(s) found");
            for (ObjectNode v : "s".equalsIgnoreCase(text(request, "count")) ? vehicles.subList(0, 1) : vehicles) {
                list.add(v);
            }
        }
        return ClaimBackEnd.Reply.json(reply);
    }

    // ---------------------------------------------------------------------------------------------
    // Equipment options
    // ---------------------------------------------------------------------------------------------

    /** The option codes standard on the vehicle of this VIN (first matching table entry). */
    static Set<String> standardOptions(ClaimBackEnd server, String vin) {
        Set<String> codes = new HashSet<>();
        if (vin == null || vin.length() < 6) {
            return codes;
        }
        for (JsonNode model : server.data.path("models")) {
            if (model.path("wmi").asText().equals(vin.substring(0, 3)) && vin.substring(3).startsWith(model.path("vds").asText())) {
                model.path("standardOptions").forEach(o -> codes.add(o.asText()));
                break;
            }
        }
        return codes;
    }

    /**
     * EquipmentOptions of the catalogue: serverSelected marks what is standard on the vehicle,
     * selected what was last submitted for it (or the standard options before any submission).
     */
    static ObjectNode equipmentOptions(ClaimBackEnd server, String vin, JsonNode submitted) {
        Set<String> standard = standardOptions(server, vin);
        Set<String> chosen = new HashSet<>(standard);
        if (submitted != null && submitted.isArray()) {
            chosen.clear();
            submitted.forEach(o -> chosen.add(o.path("code").asText()));
        }
        JsonNode catalogue = server.data.path("equipment");
        ObjectNode reply = NODES.objectNode();
        reply.put("optionSuperGroup", catalogue.path("superGroup").asText());
        reply.put("optionSuperGroupName", catalogue.path("superGroupName").asText());
        ArrayNode groups = reply.putArray("optionGroups");
        int groupSequence = 0;
        for (JsonNode g : catalogue.path("groups")) {
            ObjectNode group = groups.addObject();
            group.put("optionGroupCode", g.path("code").asText());
            group.put("optionSuperGroupCode", catalogue.path("superGroup").asText());
            group.put("optionGroupName", g.path("name").asText());
            group.put("sequence", ++groupSequence);
            ArrayNode options = group.putArray("options");
            int sequence = 0;
            for (JsonNode o : g.path("options")) {
                String code = o.path("code").asText();
                ObjectNode item = options.addObject();
                item.put("optionCode", code);
                item.put("optionGroupCode", g.path("code").asText());
                item.put("sequence", ++sequence);
                item.put("serverSelected", standard.contains(code));
                item.put("selected", chosen.contains(code));
                ObjectNode content = item.putObject("option");
                content.put("optionCode", code);
                content.put("abbreviationDescription", o.path("description").asText());
                content.put("description", o.path("description").asText());
                content.put("type", "EQUIPMENT");
                content.put("mutuallyExclusiveGroup", o.path("exclusive").asText(null));
                ObjectNode description = content.putArray("optionDescriptions").addObject();
                description.put("optionCode", code);
                description.put("languageCode", "EN");
                description.put("abbreviationDescription", o.path("description").asText());
                content.putArray("backFillOptions");
            }
        }
        return reply;
    }

    /** Is every code one of the catalogue's options? Returns the first unknown code, or null. */
    static String unknownOption(ClaimBackEnd server, JsonNode selected) {
        Set<String> known = new HashSet<>();
        for (JsonNode g : server.data.path("equipment").path("groups")) {
            g.path("options").forEach(o -> known.add(o.path("code").asText()));
        }
        for (JsonNode o : selected) {
            if (!known.contains(o.path("code").asText())) {
                return o.path("code").asText();
            }
        }
        return null;
    }

    /** -> EquipmentOptions for the claim's vehicle. */
    static ClaimBackEnd.Reply options(ClaimBackEnd.Call call) {
        ObjectNode claim = call.claim();
        String vin = state(claim).path("vin").asText(claim.path("vehicle").path("vin").asText());
        return ClaimBackEnd.Reply.json(equipmentOptions(call.server, vin, state(claim).get("qvOptions")));
    }

    /** OptionSubmitList -> nothing: the chosen options are kept for the claim. */
    static ClaimBackEnd.Reply submitOptions(ClaimBackEnd.Call call) {
        ObjectNode claim = call.claim();
        JsonNode request = call.json();
        JsonNode selected = request.path("selectedOptions");
        if (!selected.isArray()) {
            return ClaimBackEnd.Reply.error(400, "QE-180", "No options", "The submission carries no selectedOptions list.");
        }
        String unknown = unknownOption(call.server, selected);
        if (unknown != null) {
            return ClaimBackEnd.Reply.error(400, "QE-181", "Unknown option", "Option " + unknown + " is not offered for this vehicle.");
        }
        call.server.keep("options", request);
        state(claim).set("qvOptions", selected);
        return ClaimBackEnd.Reply.none();
    }
}

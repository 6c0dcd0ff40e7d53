/*
 * Part of the claim back end's local replacement (see ClaimBackEnd): the salvor, DRP, MSO and
 * staff inspection queues.
 */
package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

final class InspectionHandlers {

    private InspectionHandlers() {
    }

    static void register(ClaimBackEnd s) {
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
}

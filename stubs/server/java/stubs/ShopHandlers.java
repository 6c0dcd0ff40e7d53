/*
 * Part of the claim back end's local replacement (see ClaimBackEnd): repair facilities and
 * appraisers found by distance from an address, their schedules, reviews and photos, the claim's
 * appointment, appraiser selection and the claim's assignment.
 */
package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import static stubs.ClaimBackEnd.NODES;
import static stubs.ClaimBackEnd.state;
import static stubs.ClaimBackEnd.text;

final class ShopHandlers {

    /** Appraiser.appointmentWindowStartTime / EndTime, as AppointmentSlotConverter parses them. */
    static final DateTimeFormatter WINDOW_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
    static final int REVIEWS_PER_PAGE = 5;

    private ShopHandlers() {
    }

    static void register(ClaimBackEnd s) {
        s.route("POST", "mobileadvance/smartsearch", ShopHandlers::smartSearch);
        s.route("POST", "mobileadvance/schedule", ShopHandlers::schedule);
        s.route("PUT", "mobileadvance/appointment/book", ShopHandlers::book);
        s.route("GET", "mobileadvance/appointment/cancel", ShopHandlers::cancel);
        s.route("GET", "mobileadvance/appointment", ShopHandlers::appointment);
        s.route("POST", "mobileadvance/shop/reviews", ShopHandlers::reviews);
        s.route("POST", "mobileadvance/shop/image", ShopHandlers::image);
        s.route("GET", "mobileadvance/(?:company/)?schedulingdefaults", ShopHandlers::schedulingDefaults);
        s.route("POST", "notification/appraiser/select", ShopHandlers::selectAppraiser);
        s.route("POST", "notification/smartappraiser/select", ShopHandlers::selectSmartAppraiser);
        s.route("POST", "notification/smartappraiser/deselect", ShopHandlers::deselectSmartAppraiser);
        s.route("POST", "cccapi/assignment", ShopHandlers::createAssignment);
        s.route("GET", "cccapi/assignment", ShopHandlers::getAssignment);
    }

    // ---------------------------------------------------------------------------------------------
    // Places and distances
    // ---------------------------------------------------------------------------------------------

    /** The point of an AddressInput: its postal code, else its city and state, from "places"; or null. */
    static double[] locate(ClaimBackEnd server, JsonNode address) {
        String postalCode = text(address, "postalCode");
        String city = text(address, "city");
        String stateCode = text(address, "state");
        String line = text(address, "addressLine");
        for (JsonNode place : server.data.path("places")) {
            boolean byPostalCode = postalCode != null && !postalCode.isEmpty()
                    && postalCode.trim().startsWith(place.path("postalCode").asText());
            boolean byCity = city != null && stateCode != null
                    && city.trim().equalsIgnoreCase(place.path("city").asText())
                    && stateCode.trim().equalsIgnoreCase(place.path("state").asText());
            boolean inLine = line != null && line.toLowerCase(Locale.US).contains(place.path("postalCode").asText());
            if (byPostalCode || inLine) {
                return new double[]{place.path("latitude").asDouble(), place.path("longitude").asDouble()};
            }
            if (byCity && (postalCode == null || postalCode.isEmpty())) {
                return new double[]{place.path("latitude").asDouble(), place.path("longitude").asDouble()};
            }
        }
        return null;
    }

    /** Great-circle distance in miles (haversine). */
    static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static JsonNode shop(ClaimBackEnd server, String code) {
        for (JsonNode shop : server.data.path("shops")) {
            if (shop.path("code").asText().equals(code)) {
                return shop;
            }
        }
        return null;
    }

    /** An Appraiser (advancepackage.appraisersearch) of a shop of the data file. */
    static ObjectNode appraiser(JsonNode shop, Double distance) {
        ObjectNode a = NODES.objectNode();
        a.put("code", shop.path("code").asText());
        a.put("name", shop.path("name").asText());
        ObjectNode address = a.putObject("address");
        for (String field : new String[]{"addressLine", "city", "state", "postalCode"}) {
            address.put(field, shop.path("address").path(field).asText());
        }
        if (distance != null) {
            a.put("distanceFromAddress", Math.round(distance * 10) / 10.0);
        }
        a.put("networkType", shop.path("networkType").asText());
        a.put("drpRank", shop.path("drpRank").asDouble());
        a.put("scoreCard", shop.path("scoreCard").asDouble());
        a.put("description", shop.path("description").asText());
        a.put("rating", shop.path("carwiseStarRating").asText());
        a.putObject("phone").put("number", shop.path("phone").asText());
        a.put("latitude", shop.path("latitude").asDouble());
        a.put("longitude", shop.path("longitude").asDouble());
        a.put("cccOneIndicator", true);
        a.put("appointmentTimeZone", shop.path("timeZone").asText());
        a.put("hasAppointmentScheduling", shop.path("hasAppointmentScheduling").asBoolean());
        a.put("carwiseStarRating", shop.path("carwiseStarRating").asDouble());
        a.put("carwiseReviewCount", shop.path("reviews").size());
        a.put("yearsInBusiness", shop.path("yearsInBusiness").asInt());
        a.put("rentalAvailable", shop.path("rentalAvailable").asText());
        a.set("paymentTypesOffered", shop.path("paymentTypesOffered").deepCopy());
        a.set("servicesOffered", shop.path("servicesOffered").deepCopy());
        ArrayNode badges = a.putArray("networkBadges");
        if ("DRP".equals(shop.path("networkType").asText())) {
            badges.addObject().put("badgeLabel", "Preferred shop");
        }
        ArrayNode photos = a.putArray("shopPhotos");
        for (JsonNode p : shop.path("photos")) {
            ObjectNode photo = photos.addObject();
            photo.put("photoUuid", p.path("uid").asText());
            photo.put("photoLabel", p.path("label").asText());
            photo.put("photoHeight", 240);
            photo.put("photoWidth", 320);
        }
        ArrayNode hours = a.putArray("businessHours");
        for (DayOfWeek day : DayOfWeek.values()) {
            int[] open = openHours(shop, day);
            ObjectNode h = hours.addObject();
            h.put("dayOfWeek", day.getDisplayName(java.time.format.TextStyle.FULL, Locale.US));
            h.put("isOpen", open != null);
            h.put("openTime", open == null ? 0 : open[0]);
            h.put("closeTime", open == null ? 0 : open[1]);
        }
        return a;
    }

    /** Opening and closing minutes of the day from the shop's "hours" (e.g. "MON-FRI 08:00-17:00"), or null. */
    static int[] openHours(JsonNode shop, DayOfWeek day) {
        for (JsonNode rule : shop.path("hours")) {
            String[] parts = rule.asText().split(" ");
            String[] days = parts[0].split("-");
            DayOfWeek from = dayOf(days[0]);
            DayOfWeek to = days.length > 1 ? dayOf(days[1]) : from;
            if (day.getValue() >= from.getValue() && day.getValue() <= to.getValue()) {
                String[] times = parts[1].split("-");
                return new int[]{minutes(times[0]), minutes(times[1])};
            }
        }
        return null;
    }

    private static DayOfWeek dayOf(String abbreviation) {
        for (DayOfWeek d : DayOfWeek.values()) {
            if (d.name().startsWith(abbreviation.toUpperCase(Locale.US))) {
                return d;
            }
        }
        throw new IllegalArgumentException("day " + abbreviation);
    }

    private static int minutes(String hhmm) {
        LocalTime t = LocalTime.parse(hhmm);
        return t.getHour() * 60 + t.getMinute();
    }

    // ---------------------------------------------------------------------------------------------
    // Slots and bookings
    // ---------------------------------------------------------------------------------------------

    /** Start instants of all appointments booked with an appraiser, over every claim. */
    static List<Instant> booked(ClaimBackEnd server, String appraiserCode) {
        List<Instant> list = new ArrayList<>();
        for (JsonNode claim : server.data.path("claims")) {
            JsonNode appointment = claim.path("state").get("appointment");
            if (appointment != null && appraiserCode.equals(text(appointment, "appraiserCode"))) {
                Instant start = parseTime(text(appointment, "appointmentStartTime"));
                if (start != null) {
                    list.add(start);
                }
            }
        }
        return list;
    }

    static Instant parseTime(String text) {
        if (text == null) {
            return null;
        }
        try {
            return OffsetDateTime.parse(text, WINDOW_TIME).toInstant();
        } catch (DateTimeParseException e) {
            try {
                return ZonedDateTime.parse(text).toInstant();
            } catch (DateTimeParseException e2) {
                return null;
            }
        }
    }

    /** Free slots of a shop from the first to the last day (inclusive), each minutes long, from now on. */
    static Map<LocalDate, List<ZonedDateTime>> freeSlots(ClaimBackEnd server, JsonNode shop, LocalDate first, LocalDate last, int minutes) {
        ZoneId zone = ZoneId.of(shop.path("timeZone").asText("US/Central"));
        List<Instant> booked = booked(server, shop.path("code").asText());
        Instant now = Instant.now();
        Map<LocalDate, List<ZonedDateTime>> days = new LinkedHashMap<>();
        for (LocalDate day = first; !day.isAfter(last); day = day.plusDays(1)) {
            int[] open = openHours(shop, day.getDayOfWeek());
            if (open == null) {
                continue;
            }
            List<ZonedDateTime> slots = new ArrayList<>();
            for (int m = open[0]; m + minutes <= open[1]; m += minutes) {
                ZonedDateTime start = day.atStartOfDay(zone).plusMinutes(m);
                if (start.toInstant().isAfter(now) && !booked.contains(start.toInstant())) {
                    slots.add(start);
                }
            }
            if (!slots.isEmpty()) {
                days.put(day, slots);
            }
        }
        return days;
    }

    // ---------------------------------------------------------------------------------------------
    // Handlers
    // ---------------------------------------------------------------------------------------------

    /**
     * MobileSmartSearchInput -> MobileSmartSearchOutput: the shops of the asked appraiser types
     * around the address (radius in miles when given), filtered by network type and name, sorted
     * as asked, one AppraiserGroup per type. Staff appraisers (STAP) come as one entry per free
     * appointment slot over the asked days. An address it cannot place gives no appraisers.
     */
    static ClaimBackEnd.Reply smartSearch(ClaimBackEnd.Call call) {
        call.claim();
        JsonNode input = call.json();
        call.server.keep("smart-search", input);
        ObjectNode reply = NODES.objectNode();
        ArrayNode groups = reply.putArray("allAppraisers");
        double[] point = locate(call.server, input.path("address"));
        if (point == null) {
            return ClaimBackEnd.Reply.json(reply);
        }
        List<String> types = new ArrayList<>();
        input.path("appraiserType").forEach(t -> types.add(t.asText()));
        if (types.isEmpty()) {
            types.add("RF");
        }
        String network = input.path("networkType").asText("All");
        String name = text(input, "appraiserName");
        int radius = input.path("radius").asInt(0);
        for (String type : types) {
            List<ObjectNode> found = new ArrayList<>();
            for (JsonNode shop : call.server.data.path("shops")) {
                double distance = miles(point[0], point[1], shop.path("latitude").asDouble(), shop.path("longitude").asDouble());
                boolean matches = shop.path("type").asText().equals(type)
                        && ("All".equals(network) || network.equals(shop.path("networkType").asText()))
                        && (name == null || name.isEmpty() || shop.path("name").asText().toLowerCase(Locale.US).contains(name.toLowerCase(Locale.US)))
                        && (radius <= 0 || distance <= radius);
                if (matches) {
                    found.add(appraiser(shop, distance));
                }
            }
            found.sort(order(text(input, "sortType"), text(input, "sortOrder")));
            if ("STAP".equals(type)) {
                found = staffSlots(call.server, found, input);
            }
            ObjectNode group = groups.addObject();
            group.putObject("appraiserType").put("code", type);
            group.put("numberOfRows", found.size());
            group.putArray("appraiser").addAll(found);
        }
        return ClaimBackEnd.Reply.json(reply);
    }

    private static Comparator<ObjectNode> order(String sortType, String sortOrder) {
        Comparator<ObjectNode> byDistance = Comparator.comparingDouble(a -> a.path("distanceFromAddress").asDouble());
        Comparator<ObjectNode> comparator;
        switch (sortType == null ? "distance" : sortType) {
            case "carwiseStarRating":
                comparator = Comparator.comparingDouble(a -> a.path("carwiseStarRating").asDouble());
                break;
            case "carwiseReviewCount":
                comparator = Comparator.comparingInt(a -> a.path("carwiseReviewCount").asInt());
                break;
            case "score":
                comparator = Comparator.comparingDouble(a -> a.path("drpRank").asDouble());
                break;
            case "distanceNetworkType":
                comparator = Comparator.<ObjectNode>comparingInt(a -> "DRP".equals(a.path("networkType").asText()) ? 0 : 1).thenComparing(byDistance);
                break;
            default:
                comparator = byDistance;
        }
        return "desc".equals(sortOrder) ? comparator.reversed() : comparator;
    }

    /** One entry per free slot of each staff appraiser, in time order. */
    private static List<ObjectNode> staffSlots(ClaimBackEnd server, List<ObjectNode> staff, JsonNode input) {
        Instant start = Instant.now();
        try {
            if (text(input, "searchStartDate") != null) {
                start = Instant.parse(text(input, "searchStartDate"));
            }
        } catch (DateTimeParseException ignored) {
            // the search starts now
        }
        int days = Math.max(1, input.path("noOfDaysToSearch").asInt(5));
        int minutes = Math.max(15, input.path("duration").asInt(60));
        List<ObjectNode> slots = new ArrayList<>();
        for (ObjectNode appraiser : staff) {
            JsonNode shop = shop(server, appraiser.path("code").asText());
            ZoneId zone = ZoneId.of(shop.path("timeZone").asText("US/Central"));
            LocalDate first = start.atZone(zone).toLocalDate();
            freeSlots(server, shop, first, first.plusDays(days - 1), minutes).values().forEach(list -> {
                for (ZonedDateTime slot : list) {
                    ObjectNode entry = appraiser.deepCopy();
                    entry.put("appointmentWindowStartTime", slot.format(WINDOW_TIME));
                    entry.put("appointmentWindowEndTime", slot.plusMinutes(minutes).format(WINDOW_TIME));
                    slots.add(entry);
                }
            });
        }
        slots.sort(Comparator.comparing(a -> parseTime(a.path("appointmentWindowStartTime").asText())));
        return slots;
    }

    /** MobileScheduleInput -> MobileScheuleOutput: the shop's free one-hour slots per day in the range. */
    static ClaimBackEnd.Reply schedule(ClaimBackEnd.Call call) {
        call.claim();
        JsonNode input = call.json();
        call.server.keep("schedule", input);
        JsonNode shop = shop(call.server, text(input, "code"));
        if (shop == null) {
            return ClaimBackEnd.Reply.error(404, "QE-190", "Shop not found", "No repair facility has code " + text(input, "code") + ".");
        }
        LocalDate from = day(text(input, "fromDate"), LocalDate.now());
        LocalDate to = day(text(input, "toDate"), from.plusDays(6));
        ObjectNode reply = NODES.objectNode();
        ArrayNode days = reply.putArray("days");
        freeSlots(call.server, shop, from, to, 60).forEach((day, slots) -> {
            ObjectNode d = days.addObject();
            d.put("date", slots.get(0).toLocalDate().atStartOfDay(slots.get(0).getZone()).toOffsetDateTime().toString());
            ArrayNode list = d.putArray("appointmentTimeSlots");
            for (ZonedDateTime slot : slots) {
                ObjectNode s = list.addObject();
                s.put("appointmentStartTime", slot.toOffsetDateTime().toString());
                s.put("appointmentEndTime", slot.plusMinutes(60).toOffsetDateTime().toString());
            }
        });
        return ClaimBackEnd.Reply.json(reply);
    }

    private static LocalDate day(String text, LocalDate otherwise) {
        if (text == null || text.length() < 10) {
            return otherwise;
        }
        try {
            return LocalDate.parse(text.substring(0, 10));
        } catch (DateTimeParseException e) {
            return otherwise;
        }
    }

    /**
     * MobileAppointment -> MobileResponse: books (or reschedules) the claim's appointment when the
     * appraiser exists and the start is a free time in its opening hours.
     */
    static ClaimBackEnd.Reply book(ClaimBackEnd.Call call) {
        ObjectNode claim = call.claim();
        JsonNode appointment = call.json();
        call.server.keep("booking", appointment);
        String code = text(appointment, "appraiserCode");
        if (code == null && appointment.path("appraiser").has("code")) {
            code = appointment.path("appraiser").path("code").asText();
        }
        JsonNode shop = shop(call.server, code);
        if (shop == null) {
            return ClaimBackEnd.Reply.error(404, "QE-190", "Shop not found", "No repair facility or appraiser has code " + code + ".");
        }
        Instant start = parseTime(text(appointment, "appointmentStartTime"));
        if (start == null) {
            return ClaimBackEnd.Reply.error(400, "QE-191", "No time", "The appointment has no valid start time.");
        }
        ZonedDateTime local = start.atZone(ZoneId.of(shop.path("timeZone").asText("US/Central")));
        int[] open = openHours(shop, local.getDayOfWeek());
        int minute = local.getHour() * 60 + local.getMinute();
        JsonNode previous = state(claim).get("appointment");
        boolean ownSlot = previous != null && start.equals(parseTime(text(previous, "appointmentStartTime")));
        if (open == null || minute < open[0] || minute >= open[1] || (!ownSlot && booked(call.server, code).contains(start))) {
            return ClaimBackEnd.Reply.error(409, "QE-192", "Time not available",
                    "This time is no longer available. Please choose another time.");
        }
        ObjectNode kept = appointment.deepCopy();
        kept.put("appraiserCode", code);
        state(claim).set("appointment", kept);
        state(claim).remove("appointmentCancelled");
        ObjectNode reply = NODES.objectNode();
        reply.put("appointmentId", UUID.nameUUIDFromBytes((claim.path("claimNumber").asText() + start).getBytes()).toString());
        reply.put("status", previous == null ? "BOOKED" : "RESCHEDULED");
        return ClaimBackEnd.Reply.json(reply);
    }

    /** -> MobileResponse: cancels the claim's appointment. */
    static ClaimBackEnd.Reply cancel(ClaimBackEnd.Call call) {
        ObjectNode claim = call.claim();
        JsonNode appointment = state(claim).get("appointment");
        if (appointment == null) {
            return ClaimBackEnd.Reply.error(404, "QE-193", "No appointment", "There is no appointment to cancel.");
        }
        call.server.keep("appointment-cancel", appointment);
        state(claim).remove("appointment");
        state(claim).put("appointmentCancelled", true);
        ObjectNode reply = NODES.objectNode();
        reply.put("status", "CANCELLED");
        return ClaimBackEnd.Reply.json(reply);
    }

    /** -> MobileAppointment: the claim's appointment, with its appraiser. */
    static ClaimBackEnd.Reply appointment(ClaimBackEnd.Call call) {
        ObjectNode claim = call.claim();
        JsonNode appointment = state(claim).get("appointment");
        if (appointment == null) {
            return ClaimBackEnd.Reply.error(404, "QE-193", "No appointment", "There is no appointment for this claim.");
        }
        ObjectNode reply = appointment.deepCopy();
        JsonNode shop = shop(call.server, text(appointment, "appraiserCode"));
        if (shop != null) {
            reply.set("appraiser", appraiser(shop, null));
            reply.put("appraiserType", shop.path("type").asText());
        }
        return ClaimBackEnd.Reply.json(reply);
    }

    /** MobileShopReviewRequest -> MobileShopReviews: one page (1-based) of the shop's reviews. */
    static ClaimBackEnd.Reply reviews(ClaimBackEnd.Call call) {
        call.claim();
        JsonNode request = call.json();
        JsonNode shop = shop(call.server, text(request, "code"));
        if (shop == null) {
            return ClaimBackEnd.Reply.error(404, "QE-190", "Shop not found", "No repair facility has code " + text(request, "code") + ".");
        }
        int page = Math.max(1, request.path("page").asInt(1));
        ObjectNode reply = NODES.objectNode();
        ArrayNode items = reply.putArray("items");
        JsonNode reviews = shop.path("reviews");
        for (int i = (page - 1) * REVIEWS_PER_PAGE; i < Math.min(reviews.size(), page * REVIEWS_PER_PAGE); i++) {
            JsonNode r = reviews.get(i);
            ObjectNode item = items.addObject();
            item.put("vehicleOwnerFirstName", r.path("firstName").asText());
            item.put("vehicleYear", r.path("vehicleYear").asText());
            item.put("vehicleMake", r.path("vehicleMake").asText());
            item.put("reviewDate", reviewDate(r.path("date").asText(), shop));
            item.put("reviewType", "CARWISE");
            item.put("overallRating", r.path("rating").asInt());
            ObjectNode response = item.putArray("responses").addObject();
            response.put("question", "Comments");
            response.put("responseValue", r.path("rating").asText());
            response.put("responseText", r.path("text").asText());
        }
        return ClaimBackEnd.Reply.json(reply);
    }

    /** A review's day ("2026-11-02") as the zoned timestamp the app parses (midnight at the shop). */
    private static String reviewDate(String day, JsonNode shop) {
        try {
            return LocalDate.parse(day).atStartOfDay(ZoneId.of(shop.path("timeZone").asText("US/Central"))).toOffsetDateTime().toString();
        } catch (DateTimeParseException e) {
            return day;
        }
    }

    /** MobileImage -> the shop photo with that uid, as PNG bytes. */
    static ClaimBackEnd.Reply image(ClaimBackEnd.Call call) {
        call.claim();
        String uid = text(call.json(), "uid");
        for (JsonNode shop : call.server.data.path("shops")) {
            for (JsonNode photo : shop.path("photos")) {
                if (photo.path("uid").asText().equals(uid)) {
                    int rgb = Integer.parseInt(photo.path("color").asText("808080"), 16);
                    return new ClaimBackEnd.Reply(200, "image/png", Documents.png(320, 240, rgb, 0xffffff, 160, 60, 90));
                }
            }
        }
        return ClaimBackEnd.Reply.error(404, "QE-194", "Image not found", "No shop photo has id " + uid + ".");
    }

    /** -> SchedulingDefaults of the claim's company. */
    static ClaimBackEnd.Reply schedulingDefaults(ClaimBackEnd.Call call) {
        ObjectNode claim = call.claim();
        JsonNode defaults = call.server.company(claim.path("insuranceCompanyCode").asText()).path("schedulingDefaults");
        return ClaimBackEnd.Reply.json(defaults.isMissingNode() ? NODES.objectNode() : defaults);
    }

    /** SelectAppraiserRequest -> nothing: kept as the claim's selected appraiser. */
    static ClaimBackEnd.Reply selectAppraiser(ClaimBackEnd.Call call) {
        ObjectNode claim = call.claim();
        JsonNode request = call.json();
        if (shop(call.server, text(request, "cccAppraiserId")) == null) {
            return ClaimBackEnd.Reply.error(404, "QE-190", "Appraiser not found", "No appraiser has id " + text(request, "cccAppraiserId") + ".");
        }
        call.server.keep("appraiser-select", request);
        state(claim).set("selectedAppraiser", request);
        state(claim).remove("appraiserDeselected");
        return ClaimBackEnd.Reply.none();
    }

    /** SelectSmartAppraiserRequest -> nothing: kept as the claim's selected appraiser. */
    static ClaimBackEnd.Reply selectSmartAppraiser(ClaimBackEnd.Call call) {
        ObjectNode claim = call.claim();
        JsonNode request = call.json();
        if (shop(call.server, text(request, "appraiserCode")) == null) {
            return ClaimBackEnd.Reply.error(404, "QE-190", "Appraiser not found", "No appraiser has code " + text(request, "appraiserCode") + ".");
        }
        call.server.keep("appraiser-select", request);
        state(claim).set("selectedAppraiser", request);
        state(claim).remove("appraiserDeselected");
        return ClaimBackEnd.Reply.none();
    }

    /** SelectSmartAppraiserRequest -> nothing: the claim's selection is withdrawn. */
    static ClaimBackEnd.Reply deselectSmartAppraiser(ClaimBackEnd.Call call) {
        ObjectNode claim = call.claim();
        JsonNode request = call.json();
        JsonNode selected = state(claim).get("selectedAppraiser");
        if (selected == null) {
            return ClaimBackEnd.Reply.error(404, "QE-195", "No appraiser selected", "No appraiser is selected for this claim.");
        }
        call.server.keep("appraiser-deselect", request);
        state(claim).remove("selectedAppraiser");
        state(claim).put("appraiserDeselected", true);
        return ClaimBackEnd.Reply.none();
    }

    /** CCCAppraisalAssignment -> CreateAssignmentResponse: kept as the claim's assignment. */
    static ClaimBackEnd.Reply createAssignment(ClaimBackEnd.Call call) {
        ObjectNode claim = call.claim();
        JsonNode assignment = call.json();
        call.server.keep("assignment", assignment);
        state(claim).set("assignment", assignment);
        ObjectNode reply = NODES.objectNode();
        reply.put("assignmentId", UUID.nameUUIDFromBytes(assignment.toString().getBytes()).toString());
        reply.put("status", "CREATED");
        return ClaimBackEnd.Reply.json(reply);
    }

    /**
     * -> CCCAppraisalAssignment: the claim's assignment as last sent, else the one the insurer
     * opened the claim with (new, to a staff appraiser, no appointment date yet).
     */
    static ClaimBackEnd.Reply getAssignment(ClaimBackEnd.Call call) {
        ObjectNode claim = call.claim();
        JsonNode assignment = state(claim).get("assignment");
        return ClaimBackEnd.Reply.json(assignment != null ? assignment : openingAssignment(claim));
    }

    /** A CCCAppraisalAssignment in the JSON names Jackson gives its getters. */
    private static ObjectNode openingAssignment(ObjectNode claim) {
        ObjectNode assignment = NODES.objectNode();
        assignment.put("version", "1");
        ObjectNode ccc = assignment.putObject("cccassignment");
        ccc.putObject("assignmentAdministration").putObject("assignmentActionCode").put("code", "N");
        ObjectNode recipient = ccc.putObject("assignmentRecipient");
        recipient.put("assignmentRecipientID", claim.path("adjuster").path("id").asText("STAFF"));
        recipient.putObject("assignmentRecipientType").put("code", "STAFF");
        recipient.putObject("inspectionMethod").put("code", "DP");
        ccc.putObject("appointment").put("estimatedDuration", 60);
        return assignment;
    }
}

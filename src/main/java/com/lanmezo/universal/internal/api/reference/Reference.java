/*
 * Parses a JSON configuration document into an immutable Reference, then turns it into a
 * Configuration for a call. valueOf reads the "reference" object, whose numeric ids point into
 * root-level arrays, and each nested type's valueOf or find method resolves one id by linear
 * search. Most lookups catch JSONException and yield null, so a Reference can hold null parts;
 * only unparsable JSON or a missing "reference" object or "id" makes valueOf throw.
 * toConfiguration picks role-specific settings and ACD bits and feeds them to a
 * Configuration.Builder, while the nested types are Parcelable, writing and reading fields in
 * matching order.
 */
package com.lanmezo.universal.internal.api.reference;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lanmezo.universal.consent.Consent;
import com.lanmezo.universal.internal.api.Presence;
import com.lanmezo.universal.internal.model.PropositionTemplate;
import com.lanmezo.universal.internal.model.RemoteState;
import com.lanmezo.universal.internal.model.SavePicture;
import com.lanmezo.universal.internal.model.Survey;
import com.lanmezo.universal.internal.view.CallButtonImageView;
import com.lanmezo.universal.model.Configuration;
import com.lanmezo.universal.model.Input;
import com.lanmezo.universal.model.Recording;
import com.lanmezo.universal.util.Trace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.midanex.sdk.VideoModule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are all final and the constructor is private, so instances only come from valueOf and
 * stay fixed after parsing.
 */
public final class Reference {

    /**
     * JSONException escapes only from the JSONObject constructor and from the "reference" object
     * or its "id"; every other part resolves to null (or, for customizations, a possibly empty
     * list) when its lookup fails. The uri is not parsed: it is stored and later handed to the
     * builder unchanged.
     */
    public static Reference valueOf(String uri, String json) throws Exception {
        JSONObject root = new JSONObject(json);
        JSONObject reference = root.getJSONObject("reference");
        String id = reference.getString("id");
        // Each part takes both the root and the reference, because the reference holds only ids
        // while the matching entries live in root-level arrays.
        Usecase usecase = Usecase.valueOf(root, reference);
        Provider provider = Provider.valueOf(root, reference);
        Product product = Product.valueOf(root, reference);
        Location location = Location.valueOf(root, reference);
        Language language = Language.valueOf(root, reference);
        // Null when the reference has no "customizations" array, not an empty list.
        List<Customization> customizations = Customization.valuesOf(root, reference);
        return new Reference(uri, json, id, usecase, provider, product, location, language, customizations);
    }

    /**
     * Passed as given to valueOf; toConfiguration forwards it to rawApi.
     */
    final String uri;
    /**
     * Full JSON text, forwarded to rawJson so the Configuration carries the whole document.
     */
    final String raw;
    /**
     * Id read from the "reference" object; toConfiguration forwards it through the builder's
     * lanmezo setter.
     */
    final String id;
    final Usecase usecase;
    final Provider provider;
    final Product product;
    final Location location;
    final Language language;
    /**
     * Matches appear in the order of the root array, not the order the reference lists their ids.
     */
    final List<Customization> customizations;

    /**
     * Builds a fresh Configuration; from the argument only role and pin are read, everything else
     * comes from this reference. host is true only for HOST, and attendee needs both the ATTENDEE
     * role and an attendee block in the usecase, so an ATTENDEE without one, or a null role, falls
     * through to the guest settings below.
     */
    public Configuration toConfiguration(Configuration config) {
        Configuration.Builder builder = new Configuration.Builder();
        Input.Role role = config.role();
        // Collects the camera source of the remote side; it is attached to the builder just before
        // build.
        RemoteState state = new RemoteState();
        boolean host = role == Input.Role.HOST;
        boolean attendee = role == Input.Role.ATTENDEE && usecase != null && usecase.attendee != null;

        builder.rawApi(uri);
        builder.rawJson(raw);

        // A missing provider leaves host, appid, path and chat reporting at the builder's
        // defaults.
        if (provider != null) {
            if (provider.host != null) {
                builder.host(provider.host);
            }
            if (provider.appid != null) {
                builder.appid(provider.appid);
            }
            if (provider.path != null) {
                builder.path(provider.path);
            }
            // Always forwarded once a provider exists, since the flag is a primitive with no
            // absent state.
            builder.reportChatContent(provider.reportChatContent);
        }
        builder.lanmezo(id);
        // Computed even when product, location or language is null; a null part adds no bits.
        builder.acdMask(acdMask());
        builder.acdValue(acdValue());
        if (usecase != null) {
            builder.usecase(usecase);
            builder.mobileAgent(usecase.isMobileAgent);
            builder.recording(usecase.recording);
            builder.savePicture(usecase.savePicture);
            // An attendee always joins externally, whatever call_distribution says.
            if (attendee) {
                builder.mode(Input.Mode.JOIN_EXTERNAL);
            } else {
                // mode holds call_distribution; values other than 0, 2, 3 and 4 (1 included) leave
                // the builder's mode unset.
                switch (usecase.mode) {

                    case 0:
                        builder.mode(Input.Mode.ACD_EXTERNAL);
                        builder.uid("acd_external");
                        break;
                    case 1:
                        break;
                    case 2:
                        builder.mode(Input.Mode.SIX_DIGITS);
                        break;
                    case 3:
                        // The caller's pin decides: a non-empty pin gives SIX_DIGITS, while null
                        // or "" gives PHONE.
                        if (!TextUtils.isEmpty(config.pin())) {
                            builder.mode(Input.Mode.SIX_DIGITS);
                        } else {
                            builder.mode(Input.Mode.PHONE);
                        }
                        break;
                    case 4:
                        // For a mobile agent, host and guest swap between internal and waiting
                        // modes depending on agent-to-agent, and the waiting side also gets
                        // timeout 60. Example: GUEST with isAgentToAgent false gives WAIT_EXTERNAL
                        // and timeout 60. A role other than HOST or GUEST sets nothing; a
                        // non-mobile usecase or null role gives PHONE.
                        if (usecase.isMobileAgent && role != null) {
                            switch (role) {
                                case HOST:
                                    if (usecase.isAgentToAgent) {
                                        builder.mode(Input.Mode.WAIT_INTERNAL);
                                        builder.timeout(60);
                                    } else {
                                        builder.mode(Input.Mode.INTERNAL);
                                    }
                                    break;
                                case GUEST:
                                    if (usecase.isAgentToAgent) {
                                        builder.mode(Input.Mode.INTERNAL);
                                    } else {
                                        builder.mode(Input.Mode.WAIT_EXTERNAL);
                                        builder.timeout(60);
                                    }
                                    break;
                            }
                        } else {
                            builder.mode(Input.Mode.PHONE);
                        }
                        break;
                }
            }
            // Profile, camera, startup and mute all use the same three-way choice: agent block for
            // a host, attendee block when attendee is true, guest block otherwise.
            String videoProfile;
            if (host) {
                videoProfile = usecase.agent.videoProfile;
            } else if (attendee) {
                videoProfile = usecase.attendee.videoProfile;
            } else {
                videoProfile = usecase.guest.videoProfile;
            }
            // A switch on a null String throws, hence the guard; any value other than "sd" or "md"
            // leaves the builder default.
            if (videoProfile != null) {
                switch (videoProfile) {
                    case "sd":
                        builder.videoProfile(Input.VideoProfile.SD);
                        break;

                    case "md":
                        builder.videoProfile(Input.VideoProfile.MD);
                        break;
                }
            }
            String videoOut;
            if (host) {
                videoOut = usecase.agent.videoOut;
            } else if (attendee) {
                videoOut = usecase.attendee.videoOut;
            } else {
                videoOut = usecase.guest.videoOut;
            }
            // Same null guard; values other than "rear", "front" and "no" leave the builder
            // default.
            if (videoOut != null) {
                switch (videoOut) {
                    case "rear":
                        builder.videoOut(Input.VideoOut.REAR);
                        break;

                    case "front":
                        builder.videoOut(Input.VideoOut.FRONT);
                        break;

                    case "no":
                        builder.videoOut(Input.VideoOut.NO);
                        break;
                }
            }
            // The startup value was read from the camera keys (customer_camera, agent_camera,
            // attendee_camera); only 0 and 1 map, and the -1 stored for a missing key sets
            // nothing.
            int startup;
            if (host) {
                startup = usecase.agent.videoOutStartup;
            } else if (attendee) {
                startup = usecase.attendee.videoOutStartup;
            } else {
                startup = usecase.guest.videoOutStartup;
            }
            switch (startup) {
                case 0:
                    builder.videoOutStartup(false);
                    break;

                case 1:
                    builder.videoOutStartup(true);
                    break;
            }
            // Pointer, survey and picture flag have no attendee branch: every non-host, attendees
            // included, takes the guest block's value.
            int pointer =
                    host ? usecase.agent.videoPointerOut : usecase.guest.videoPointerOut;
            switch (pointer) {
                case 0:
                    builder.videoOutPointer(false);
                    break;

                case 1:
                    builder.videoOutPointer(true);
                    break;
            }
            int mute;
            if (host) {
                mute = usecase.agent.mute;
            } else if (attendee) {
                mute = usecase.attendee.mute;
            } else {
                mute = usecase.guest.mute;
            }
            // Only 0 and 1 map; -1 for a missing key leaves the builder's mute default.
            switch (mute) {
                case 0:
                    builder.mute(false);
                    break;

                case 1:
                    builder.mute(true);
                    break;
            }
            // Local button strings come from findButtons; only the agent block has a remote bar,
            // so only a host receives remote buttons.
            builder.buttons(host ? usecase.agent.buttonsLocal : (attendee ? usecase.attendee.buttonsLocal : usecase.guest.buttonsLocal));
            if (host) {
                builder.buttonsRemote(usecase.agent.buttonsRemote);
            }
            // optString yields "" for a missing key, so an absent shared URL is simply not
            // forwarded.
            if (!TextUtils.isEmpty(usecase.sharedUrl)) {
                builder.sharedUrl(usecase.sharedUrl);
            }
            builder.survey(host ? usecase.agent.survey : usecase.guest.survey);
            int videoOutWhilePicture;
            if (host) {
                videoOutWhilePicture = usecase.agent.videoOutWhilePicture;
            } else {
                videoOutWhilePicture = usecase.guest.videoOutWhilePicture;
            }
            // Only 0 and 1 map; -1 from a missing key sets nothing.
            switch (videoOutWhilePicture) {
                case 0:
                    builder.videoOutWhilePicture(false);
                    break;

                case 1:
                    builder.videoOutWhilePicture(true);
                    break;
            }
            // Both are NaN when their keys are missing, since optDouble defaults to NaN.
            builder.ocrRatio(usecase.ocrRatio);
            builder.ocrSafeArea(usecase.ocrSafeArea);
        }
        if (product != null) {
            builder.product(product);
        }
        if (location != null) {
            builder.location(location);
        }
        if (language != null) {
            builder.language(language);
        }
        if (customizations != null && !customizations.isEmpty()) {
            for (Customization customization : customizations) {
                // Only attendee_acd_external is acted on; each match passes its value to partner
                // in list order, and other names are ignored.
                switch (customization.name) {
                    case "attendee_acd_external":
                        builder.partner(customization.value);
                        break;
                }
            }
        }
        // The camera source describes the other party: a host reads the guest's videoOut, every
        // other role reads the agent's. Example: a host whose guest block says "rear" gets BACK.
        if (usecase != null) {
            String videoSource = host ? usecase.guest.videoOut : usecase.agent.videoOut;
            // Null becomes "" because a switch on a null String throws; "" matches no case,
            // leaving the source unset.
            if (videoSource == null) {
                videoSource = "";
            }
            switch (videoSource) {
                case "rear":
                    state.cameraSource(VideoModule.CameraSource.BACK);
                    break;

                case "front":
                    state.cameraSource(VideoModule.CameraSource.FRONT);
                    break;
            }
        }

        // Set even when usecase is null, in which case the state carries no camera source.
        builder.remoteState(state);

        return builder.build();
    }

    // Presence in the low bit, location in bits 1-4, language from bit 5, product from bit 13
    public long acdMask() {
        // Product and language set the same bit in mask and value; only location differs, where
        // the mask covers the whole field (30 is binary 11110) and acdValue puts the number there.
        // Example: product nb 2 gives 1 << 15 = 32768 and language nb 3 gives 1 << 8 = 256 in
        // both.
        long product = this.product == null ? 0 : 1L << (13 + this.product.nb);
        long location = this.location == null ? 0 : 30L;
        long language = this.language == null ? 0 : 1L << (5 + this.language.nb);
        long status = Presence.ONLINE.ordinal();
        // Adding equals OR-ing only while the parts occupy disjoint bits, which holds for location
        // nb 0 to 15 and language nb 0 to 7 given the layout above.
        return location + language + status + product;
    }

    /**
     * Same layout as acdMask, except location nb is shifted into bits 1-4. Example: location nb 5
     * gives 5 << 1 = 10, binary 01010, which lies inside the 30 mask.
     */
    public long acdValue() {
        long product = this.product == null ? 0 : 1L << (13 + this.product.nb);
        long location = this.location == null ? 0 : this.location.nb << 1;
        long language = this.language == null ? 0 : 1L << (5 + this.language.nb);
        long status = Presence.ONLINE.ordinal();
        return location + language + status + product;
    }

    /**
     * Stores the given customizations list itself rather than a copy.
     */
    private Reference(String uri, String raw, String id, Usecase usecase, Provider provider, Product product, Location location, Language language, List<Customization> customizations) {
        this.uri = uri;
        this.raw = raw;
        this.id = id;
        this.usecase = usecase;
        this.provider = provider;
        this.product = product;
        this.location = location;
        this.language = language;
        this.customizations = customizations;
    }

    /**
     * Connection settings of the provider entry selected by the reference's "provider" id.
     */
    public static final class Provider implements Parcelable {

        /**
         * The first providers entry with a matching id wins. A missing provider id, providers
         * array or webapp_id, or a non-object entry, raises JSONException, which is caught and
         * gives null, as does no match. The host is always the fixed string "rtcc" here; only the
         * parcel constructor can restore another value.
         */
        public static Provider valueOf(JSONObject root, JSONObject reference) {
            try {
                int id = reference.getInt("provider");
                JSONArray providers = root.getJSONArray("providers");
                for (int i = 0; i < providers.length(); i++) {
                    JSONObject provider = providers.getJSONObject(i);
                    if (id == provider.getInt("id")) {
                        String appid = provider.getString("webapp_id");
                        // env and hap_path are optional; optString yields "" when missing, and
                        // extractHap returns null when both are empty.
                        String path = extractHap(provider.optString("env"), provider.optString("hap_path"));
                        // Chat transcript counts only for the exact value 1; a missing key reads
                        // as 0, so false.
                        boolean reportChatContent = provider.optInt("chat_transcript") == 1;
                        return new Provider(id, appid, "rtcc", path, reportChatContent);
                    }
                }
            } catch (JSONException exception) {
                /* doNothing */
            }
            return null;
        }

        /**
         * Joins env and hapPath behind a leading slash, skipping whichever is empty. Examples: env
         * "prod" with hapPath "hap" gives "/prod/hap"; hapPath "/x" alone first gives "//x", which
         * the final replace turns into "/x".
         */
        private static String extractHap(String env, String hapPath) {
            boolean emptyEnv = TextUtils.isEmpty(env);
            boolean emptyHapPath = TextUtils.isEmpty(hapPath);
            if (emptyEnv && emptyHapPath) {
                return null;
            }

            String path = "";
            if (emptyEnv) {
                path += '/' + hapPath;
            } else if (emptyHapPath) {
                path += '/' + env;
            } else {
                path += '/' + env + '/' + hapPath;
            }
            // Only the leading run of slashes is collapsed to one; slashes further inside stay as
            // they are.
            return path.replaceAll("^/+", "/");
        }

        public final int id;
        public final String appid;
        public final String host;
        public final String path;
        public final boolean reportChatContent;

        public Provider(int id, String appid, String host, String path, boolean reportChatContent) {
            this.id = id;
            this.appid = appid;
            this.host = host;
            this.path = path;
            this.reportChatContent = reportChatContent;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The field order here must match the Parcel constructor exactly; the boolean travels as a
         * single byte, 1 or 0.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.appid);
            dest.writeString(this.host);
            dest.writeString(this.path);
            dest.writeByte(this.reportChatContent ? (byte) 1 : (byte) 0);
        }

        /**
         * Reads in the order writeToParcel wrote; any non-zero byte means true.
         */
        protected Provider(Parcel in) {
            this.id = in.readInt();
            this.appid = in.readString();
            this.host = in.readString();
            this.path = in.readString();
            this.reportChatContent = in.readByte() != 0;
        }

        /**
         * Android uses this Creator to rebuild Provider instances and arrays from a Parcel.
         */
        public static final Creator<Provider> CREATOR = new Creator<Provider>() {
            @Override
            public Provider createFromParcel(Parcel source) {
                return new Provider(source);
            }

            @Override
            public Provider[] newArray(int size) {
                return new Provider[size];
            }
        };

        @Override
        public String toString() {
            return "Provider{" +
                    "id=" + id +
                    ", appid='" + appid + '\'' +
                    ", host='" + host + '\'' +
                    ", path='" + path + '\'' +
                    ", reportChatContent=" + reportChatContent +
                    '}';
        }
    }

    /**
     * Product selected by the reference; nb, its product_number, becomes bit 13 + nb in acdMask
     * and acdValue.
     */
    public static final class Product implements Parcelable {

        /**
         * The first products entry with a matching id wins. product_number is required, so an
         * entry lacking it makes the lookup return null, as does any missing key or no match.
         */
        public static Product valueOf(JSONObject root, JSONObject reference) {
            try {
                int id = reference.getInt("product");
                JSONArray products = root.getJSONArray("products");
                for (int i = 0; i < products.length(); i++) {
                    JSONObject product = products.getJSONObject(i);
                    if (id == product.getInt("id")) {
                        return new Product(id, product.getInt("product_number"));
                    }
                }
            } catch (JSONException exception) {
                /* doNothing */
            }
            return null;
        }

        public final int id;
        public final int nb;

        public Product(int id, int nb) {
            this.id = id;
            this.nb = nb;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order must match the Parcel constructor: id, then nb.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeInt(this.nb);
        }

        protected Product(Parcel in) {
            this.id = in.readInt();
            this.nb = in.readInt();
        }

        /**
         * Android uses this Creator to rebuild Product instances and arrays from a Parcel.
         */
        public static final Creator<Product> CREATOR = new Creator<Product>() {
            @Override
            public Product createFromParcel(Parcel source) {
                return new Product(source);
            }

            @Override
            public Product[] newArray(int size) {
                return new Product[size];
            }
        };

        @Override
        public String toString() {
            return "Product{" +
                    "id=" + id +
                    ", nb=" + nb +
                    '}';
        }
    }

    /**
     * Location selected by the reference; nb, its location_number, goes into bits 1-4 of acdValue.
     */
    public static final class Location implements Parcelable {

        /**
         * Same lookup as Product, over locations and location_number; a missing key or no match
         * returns null.
         */
        public static Location valueOf(JSONObject root, JSONObject reference) {
            try {
                int id = reference.getInt("location");
                JSONArray locations = root.getJSONArray("locations");
                for (int i = 0; i < locations.length(); i++) {
                    JSONObject location = locations.getJSONObject(i);
                    if (id == location.getInt("id")) {
                        return new Location(id, location.getInt("location_number"));
                    }
                }
            } catch (JSONException exception) {
                /* doNothing */
            }
            return null;
        }

        public final int id;
        public final int nb;

        public Location(int id, int nb) {
            this.id = id;
            this.nb = nb;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order must match the Parcel constructor: id, then nb.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeInt(this.nb);
        }

        protected Location(Parcel in) {
            this.id = in.readInt();
            this.nb = in.readInt();
        }

        /**
         * Android uses this Creator to rebuild Location instances and arrays from a Parcel.
         */
        public static final Creator<Location> CREATOR = new Creator<Location>() {
            @Override
            public Location createFromParcel(Parcel source) {
                return new Location(source);
            }

            @Override
            public Location[] newArray(int size) {
                return new Location[size];
            }
        };

        @Override
        public String toString() {
            return "Location{" +
                    "id=" + id +
                    ", nb=" + nb +
                    '}';
        }
    }

    /**
     * Language selected by the reference; nb, its language_number, becomes bit 5 + nb in both ACD
     * values.
     */
    public static final class Language implements Parcelable {

        /**
         * Same lookup as Product, over languages and language_number; a missing key or no match
         * returns null.
         */
        public static Language valueOf(JSONObject root, JSONObject reference) {
            try {
                int id = reference.getInt("language");
                JSONArray languages = root.getJSONArray("languages");
                for (int i = 0; i < languages.length(); i++) {
                    JSONObject language = languages.getJSONObject(i);
                    if (id == language.getInt("id")) {
                        return new Language(id, language.getInt("language_number"));
                    }
                }
            } catch (JSONException exception) {
                /* doNothing */
            }
            return null;
        }

        public final int id;
        public final int nb;

        public Language(int id, int nb) {
            this.id = id;
            this.nb = nb;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order must match the Parcel constructor: id, then nb.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeInt(this.nb);
        }

        protected Language(Parcel in) {
            this.id = in.readInt();
            this.nb = in.readInt();
        }

        /**
         * Android uses this Creator to rebuild Language instances and arrays from a Parcel.
         */
        public static final Creator<Language> CREATOR = new Creator<Language>() {
            @Override
            public Language createFromParcel(Parcel source) {
                return new Language(source);
            }

            @Override
            public Language[] newArray(int size) {
                return new Language[size];
            }
        };

        @Override
        public String toString() {
            return "Language{" +
                    "id=" + id +
                    ", nb=" + nb +
                    '}';
        }
    }

    /**
     * A name/value pair; toConfiguration reads only the name attendee_acd_external.
     */
    public static final class Customization implements Parcelable {

        /**
         * Returns null when the reference has no customizations array, else a list that may be
         * empty. Reference ids are collected first, then each root entry is kept if its id is
         * among them, so the result follows root order. Example: reference [7, 3] against root
         * entries 3 then 7 yields 3, 7. A non-numeric id reads as 0 through optInt.
         */
        public static List<Customization> valuesOf(JSONObject root, JSONObject reference) {
            JSONArray listIds = reference.optJSONArray("customizations");
            if (listIds == null) {
                return null;
            }
            int[] ids = new int[listIds.length()];
            List<Customization> list = new ArrayList<>(ids.length);
            for (int i = 0; i < ids.length; i++) {
                int id = listIds.optInt(i);
                ids[i] = id;
            }
            JSONArray customizations = root.optJSONArray("customizations");
            for (int i = 0; i < customizations.length(); i++) {
                // Root entries that are not JSON objects are skipped.
                JSONObject customization = customizations.optJSONObject(i);
                if (customization == null) {
                    continue;
                }
                int id = customization.optInt("id");
                // The inner loop stops at the first matching target, so one root entry is added at
                // most once even when the reference repeats its id.
                for (int targetId : ids) {
                    if (targetId != id) {
                        continue;
                    }
                    String name = customization.optString("name");
                    if (name == null) {
                        break;
                    }
                    String value = customization.optString("value");
                    Customization choice = new Customization(id, name, value);
                    // Each accepted entry is logged at debug level through Trace.
                    Trace.d(choice.toString());
                    list.add(choice);
                    break;
                }
            }
            return list;
        }

        public final int id;
        public final String name;
        public final String value;

        public Customization(int id, String name, String value) {
            this.id = id;
            this.name = name;
            this.value = value;
        }

        @Override
        public String toString() {
            return "Customization{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order must match the Parcel constructor: id, name, value.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeString(this.value);
        }

        protected Customization(Parcel in) {
            this.id = in.readInt();
            this.name = in.readString();
            this.value = in.readString();
        }

        /**
         * Android uses this Creator to rebuild Customization instances and arrays from a Parcel.
         */
        public static final Creator<Customization> CREATOR = new Creator<Customization>() {
            @Override
            public Customization createFromParcel(Parcel source) {
                return new Customization(source);
            }

            @Override
            public Customization[] newArray(int size) {
                return new Customization[size];
            }
        };
    }

    /**
     * Per-call settings of the selected usecase, split into agent, guest and optional attendee
     * blocks plus recording, picture, proposition, OCR and consent options.
     */
    public static final class Usecase implements Parcelable {

        /**
         * A missing usecase, guest or agent entry, or a missing id or call_distribution, throws
         * JSONException, which is logged and turns the whole result into null. Recording, save
         * picture, proposition, consent, surveys and buttons each fail softly to null or an empty
         * string instead.
         */
        public static Usecase valueOf(JSONObject root, JSONObject reference) {
            try {
                JSONObject jsonUsecase = findUsecase(root, reference);
                JSONObject guest = findGuest(root, jsonUsecase);
                JSONObject agent = findAgent(root, jsonUsecase);
                // The attendee block is the conference entry the usecase points to; when none is
                // found it is null and no Attendee is built.
                JSONObject attendee = findAttendee(root, jsonUsecase);
                int id = jsonUsecase.getInt("id");
                int mode = jsonUsecase.getInt("call_distribution");
                String name = jsonUsecase.optString("name");
                // Read from the guest object's customer_cb_default_url, "" when absent.
                String sharedUrl = guest.optString("customer_cb_default_url");
                // A missing mobile key reads as -1, so only an explicit 1 marks a mobile agent;
                // agent-to-agent needs mobile_type exactly "agent_to_agent".
                boolean isMobileAgent = jsonUsecase.optInt("mobile", -1) == 1;
                boolean isAgentToAgent = "agent_to_agent".equals(jsonUsecase.optString("mobile_type"));

                // Every optInt with a -1 default marks a missing value; toConfiguration maps only
                // 0 and 1, so -1 leaves builder defaults.
                int guestCamera = guest.optInt("customer_camera", -1);
                String guestVideoProfile = guest.optString("customer_video_profile");
                int guestMute = guest.optInt("customer_muted", -1);
                int guestPointer = guest.optInt("customer_pointer", -1);
                String guestVideoCapture = guest.optString("mobile_video_capture");
                Survey guestSurvey = findSurvey(guest);
                // Guest buttons come from the "mobile-bar", with a hangup button always ensured.
                String guestLocalButtons = findButtons(root, guest, "mobile-bar", true);

                // The guest's picture flag is read from the agent object, under the same key as
                // the agent's own flag, so both hold the same value.
                int agentGuestVideoWhilePicture = agent.optInt("console_guest_video_while_take_picture", -1);
                // optInt without a default gives 0 when missing.
                int guestChatOverlayTimeout = guest.optInt("chat_message_overlay_timeout");
                boolean guestChatQuickActions = guest.optInt("chat_quickbar") == 1;

                int agentCamera = agent.optInt("agent_camera", -1);
                String agentVideoProfile = agent.optString("agent_video_profile");
                int agentMute = agent.optInt("agent_muted", -1);
                int agentPointer = agent.optInt("agent_pointer", -1);
                String agentVideoCapture = agent.optString("agent_video_capture");
                Survey agentSurvey = findSurvey(agent);
                // The agent has a "local-bar" with hangup ensured and a "remote-bar" without it.
                String agentLocalButtons = findButtons(root, agent, "local-bar", true);
                String agentRemoteButtons = findButtons(root, agent, "remote-bar", false);

                int agentVideoWhilePicture = agent.optInt("console_guest_video_while_take_picture", -1);
                // The capture string is passed as videoOut and the camera value as
                // videoOutStartup.
                Usecase.Agent agentChoice = new Usecase.Agent(agentVideoCapture, agentCamera, agentVideoProfile, agentPointer, agentMute, agentVideoWhilePicture, agentSurvey, agentLocalButtons, agentRemoteButtons);
                Usecase.Guest guestChoice = new Usecase.Guest(guestVideoCapture, guestCamera, guestVideoProfile, guestPointer, guestMute, agentGuestVideoWhilePicture, guestSurvey, guestLocalButtons, guestChatOverlayTimeout, guestChatQuickActions);
                Usecase.Attendee attendeeChoice;
                if (attendee == null) {
                    attendeeChoice = null;
                } else {
                    int attendeeCamera = attendee.optInt("attendee_camera", -1);
                    String attendeeVideoProfile = attendee.optString("attendee_video_profile");
                    int attendeeMute = attendee.optInt("attendee_muted", -1);
                    String attendeeVideoCapture = attendee.optString("attendee_mobile_video_capture");
                    // Attendee buttons come from the "attendee-bar" with hangup ensured.
                    String attendeeLocalButtons = findButtons(root, attendee, "attendee-bar", true);
                    attendeeChoice = new Usecase.Attendee(attendeeVideoCapture, attendeeCamera, attendeeVideoProfile, attendeeMute, attendeeLocalButtons);
                }
                Recording recording = findRecording(jsonUsecase, root);
                SavePicture savePicture = findSavePicture(jsonUsecase, root);
                PropositionTemplate propositionTemplate = findPropositionTemplate(jsonUsecase, root);
                // optDouble gives NaN for a missing or non-numeric key, and the float cast keeps
                // NaN.
                float ratio = (float) jsonUsecase.optDouble("ocr_collimator_ratio");
                float safeArea = (float) jsonUsecase.optDouble("ocr_safe_area");
                Consent consent = findConsent(jsonUsecase, root);
                return new Usecase(id, mode, name, sharedUrl, isMobileAgent, isAgentToAgent, agentChoice, guestChoice, attendeeChoice, recording, savePicture, propositionTemplate, ratio, safeArea, consent);
            } catch (JSONException e) {
                Trace.e(e);
                return null;
            }
        }

        /**
         * Finds the conference the usecase names; the first matching conference decides, and only
         * recording == 1 yields a Recording. recording_autostart is required there, so a recording
         * conference without it gives null. active_speaker "host" or "guest" sets the matching
         * flag; any other value sets neither.
         */
        private static Recording findRecording(JSONObject usecase, JSONObject root) {
            try {
                int usecaseConference = usecase.getInt("conference");
                JSONArray conferences = root.getJSONArray("conferences");
                for (int i = 0; i < conferences.length(); i++) {
                    JSONObject conference = conferences.getJSONObject(i);
                    if (conference.getInt("id") == usecaseConference) {
                        int recording = conference.getInt("recording");
                        if (recording == 1) {
                            String activeSpeaker = conference.optString("active_speaker");
                            boolean autostart = conference.getInt("recording_autostart") == 1;
                            boolean audioOnly = "audio_only".equals(conference.optString("recording_media"));
                            boolean host = "host".equals(activeSpeaker);
                            boolean guest = "guest".equals(activeSpeaker);
                            return new Recording(autostart, audioOnly, host, guest);
                        } else {
                            return null;
                        }
                    }
                }
            } catch (JSONException exception) {
                /* doNothing */
            }
            return null;
        }

        /**
         * The first savePictures entry with the usecase's id decides; a missing key or no match
         * gives null.
         */
        private static SavePicture findSavePicture(JSONObject usecase, JSONObject root) {
            try {
                int usecaseSavePicture = usecase.getInt("save_picture");
                JSONArray savePictures = root.getJSONArray("savePictures");
                for (int i = 0; i < savePictures.length(); i++) {
                    JSONObject savePicture = savePictures.getJSONObject(i);
                    if (savePicture.getInt("id") == usecaseSavePicture) {
                        SavePicture.Export export = SavePicture.Export.parse(savePicture.optString("save_media"));
                        SavePicture.Extension extension = SavePicture.Extension.parse(savePicture.optString("picture_type"));
                        // The export overrides picture_type: LOCAL forces JPG and CLOUD forces
                        // PNG, while any other export keeps the parsed type.
                        switch (export) {

                            case LOCAL:
                                extension = SavePicture.Extension.JPG;
                                break;

                            case CLOUD:
                                extension = SavePicture.Extension.PNG;
                                break;

                        }
                        return new SavePicture(export, extension);
                    }
                }
            } catch (JSONException exception) {
                /* doNothing */
            }
            return null;
        }

        /**
         * The first usecasePropositions entry with a matching id wins; title and accept label are
         * "" when missing, and signature is true only for 1.
         */
        private static PropositionTemplate findPropositionTemplate(JSONObject usecase, JSONObject root) {
            try {
                int id = usecase.getInt("proposition");
                JSONArray propositions = root.getJSONArray("usecasePropositions");
                for (int i = 0; i < propositions.length(); i++) {
                    JSONObject proposition = propositions.getJSONObject(i);
                    if (proposition.getInt("id") == id) {
                        String title = proposition.optString("title");
                        String acceptLabel = proposition.optString("accept_label");
                        boolean signature = proposition.optInt("signature") == 1;
                        return new PropositionTemplate(title, acceptLabel, signature);
                    }
                }
            } catch (JSONException exception) {
                /* doNothing */
            }
            return null;
        }

        /**
         * "manual" gives title, button and URL; "auto" gives only the URL; any other mode,
         * including "" for a missing key, returns null, meaning no survey.
         */
        private static Survey findSurvey(JSONObject object) {
            String mode = object.optString("survey_mode");
            String url = object.optString("survey_url");
            String title = object.optString("survey_popup_label");
            String button = object.optString("survey_button_label");
            switch (mode) {
                case "manual":
                    return new Survey(title, button, url);

                case "auto":
                    return new Survey(url);
            }
            return null;
        }

        /**
         * Encodes the named bar's buttons, sorted by position, as type ordinals each followed by
         * the separator. Example: VIDEO at position 2 and MICRO at position 1 give MICRO's
         * ordinal, separator, VIDEO's ordinal, separator, then, when hangup is true and none was
         * listed, HANGUP's ordinal with no separator after it. Every JSONException arises before
         * the first append, so a failure returns "" even when hangup is requested.
         */
        private static String findButtons(JSONObject root, JSONObject parent, String name, boolean hangup) {
            StringBuilder result = new StringBuilder();
            try {
                JSONArray buttons = root.getJSONArray("buttons");
                List<Button> list = new ArrayList<>();
                JSONObject bar = findBar(root, parent, name);
                JSONArray type = bar.getJSONArray("buttons");
                boolean isHangup = false;
                // Ids that resolve to no button, or to an unknown name, are skipped.
                for (int i = 0; i < type.length(); i++) {
                    int id = type.getInt(i);
                    Button button = findButton(buttons, id);
                    if (button != null) {
                        isHangup |= button.type == CallButtonImageView.Type.HANGUP;
                        list.add(button);
                    }
                }
                // Collections.sort is stable, so buttons with equal positions keep their order
                // from the bar.
                Collections.sort(list);
                for (Button button : list) {
                    result.append(button.type.ordinal()).append(CallButtonImageView.Type.SEPARATOR);
                }
                if (hangup && !isHangup) {
                    result.append(CallButtonImageView.Type.HANGUP.ordinal());
                }
            } catch (JSONException exception) {
                /* doNothing */
            }
            return result.toString();
        }

        /**
         * Only the first entry with the id is considered; if its name is unknown, null is returned
         * without checking later entries. position is required, so its absence throws.
         */
        private static Button findButton(JSONArray buttons, int id) throws JSONException {
            for (int i = 0; i < buttons.length(); i++) {
                JSONObject button = buttons.getJSONObject(i);
                if (id == button.getInt("id")) {
                    CallButtonImageView.Type type = parseButton(button);
                    if (type == null) return null;
                    return new Button(type, button.getInt("position"));
                }
            }
            return null;
        }

        /**
         * Several JSON names map to one type, for example local-sound and remote-sound both to
         * MICRO. An unknown name is logged as a warning and gives null, which drops the button.
         */
        private static CallButtonImageView.Type parseButton(JSONObject button) throws JSONException {
            String name = button.getString("name");
            // A null name becomes "" so the switch cannot throw and falls to the warning.
            switch (name == null ? "" : name) {
                case "remote-sound":
                case "local-sound":
                    return CallButtonImageView.Type.MICRO;
                case "local-hangup":
                    return CallButtonImageView.Type.HANGUP;
                case "remote-video":
                case "local-video":
                    return CallButtonImageView.Type.VIDEO;
                case "remote-snapshot":
                    return CallButtonImageView.Type.SNAPSHOT;
                case "remote-screencast":
                    return CallButtonImageView.Type.SCREENCAST;
                case "remote-picker":
                case "local-share":
                    return CallButtonImageView.Type.SHARE_MEDIA;
                case "remote-photo":
                    return CallButtonImageView.Type.SHARE_PHOTO;
                case "remote-gallery-picture":
                    return CallButtonImageView.Type.SHARE_PICTURE;
                case "local-erase":
                case "remote-erase":
                    return CallButtonImageView.Type.ERASE;
                case "remote-light":
                case "local-light":
                    return CallButtonImageView.Type.FLASH;
                case "mobile-geoloc":
                    return CallButtonImageView.Type.GEOLOCATION;
                case "remote-save":
                    return CallButtonImageView.Type.SAVE_MEDIA;
                case "local-speaker":
                case "toggle-speaker":
                    return CallButtonImageView.Type.AUDIO_SOURCE;
                case "local-record":
                    return CallButtonImageView.Type.RECORDING_PAUSE_RESUME;
                case "local-pause":
                case "remote-pause":
                    return CallButtonImageView.Type.VIDEO_PAUSE_RESUME;
                case "local-layout":
                case "remote-layout":
                case "toggle-camera":
                    return CallButtonImageView.Type.VIDEO_SOURCE;
                case "open-chat":
                    return CallButtonImageView.Type.MESSAGES;
            }
            Trace.w("Unknown button: " + name);
            return null;
        }

        /**
         * Walks the parent's bar ids in order and, for each, scans the root bars; the first bar
         * whose id matches and whose name equals expectedName is returned. A bar with a matching
         * id but another name is passed over. With no fit it throws, which findButtons catches.
         */
        private static JSONObject findBar(JSONObject root, JSONObject parent, String expectedName) throws JSONException {
            JSONArray bars = root.getJSONArray("bars");
            JSONArray ids = parent.getJSONArray("bars");
            for (int i = 0; i < ids.length(); i++) {
                int id = ids.getInt(i);
                for (int j = 0; j < bars.length(); j++) {
                    JSONObject bar = bars.getJSONObject(j);
                    if (id == bar.getInt("id")) {
                        String name = bar.getString("name");
                        if (expectedName.equals(name)) {
                            return bar;
                        }
                    }
                }
            }
            throw new JSONException("missing bar: " + expectedName);
        }

        /**
         * Linear search by id; absence throws with the id in the message, which makes
         * Usecase.valueOf return null.
         */
        private static JSONObject findGuest(JSONObject root, JSONObject parent) throws JSONException {
            int id = parent.getInt("guest");
            JSONArray guests = root.getJSONArray("guests");
            int i = 0;
            while (i < guests.length()) {
                JSONObject guest = guests.getJSONObject(i);
                if (id == guest.getInt("id")) {
                    return guest;
                } else {
                    i++;
                }
            }
            throw new JSONException("missing guest with id " + id);
        }

        /**
         * Same search as findGuest over agents; a missing agent also makes Usecase.valueOf return
         * null.
         */
        private static JSONObject findAgent(JSONObject root, JSONObject parent) throws JSONException {
            int id = parent.getInt("agent");
            JSONArray agents = root.getJSONArray("agents");
            int i = 0;
            while (i < agents.length()) {
                JSONObject agent = agents.getJSONObject(i);
                if (id == agent.getInt("id")) {
                    return agent;
                } else {
                    i++;
                }
            }
            throw new JSONException("missing agent with id " + id);
        }

        /**
         * Unlike guest and agent, uses opt calls and returns null instead of throwing. A missing
         * conference key reads as 0, so it then matches a conference whose id is 0; non-object
         * entries are skipped.
         */
        private static JSONObject findAttendee(JSONObject root, JSONObject parent) {
            int id = parent.optInt("conference");
            JSONArray attendees = root.optJSONArray("conferences");
            if (attendees == null) {
                return null;
            }
            for (int i = 0; i < attendees.length(); i++) {
                JSONObject attendee = attendees.optJSONObject(i);
                if (attendee == null) {
                    continue;
                }
                if (id == attendee.optInt("id")) {
                    return attendee;
                }
            }
            return null;
        }

        /**
         * The reference's usecase id must be present in usecases, or this throws and
         * Usecase.valueOf returns null.
         */
        private static JSONObject findUsecase(JSONObject root, JSONObject parent) throws JSONException {
            int id = parent.getInt("usecase");
            JSONArray usecases = root.getJSONArray("usecases");
            int size = usecases == null ? 0 : usecases.length();
            int i = 0;
            while (i < size) {
                JSONObject usecase = usecases.getJSONObject(i);
                if (id == usecase.getInt("id")) {
                    return usecase;
                } else {
                    i++;
                }
            }
            throw new JSONException("missing usecase with id " + id);
        }

        /**
         * All six text keys are required: any missing one, like a missing guest_consent id or no
         * match, gives null rather than a partial Consent.
         */
        private static Consent findConsent(JSONObject usecase, JSONObject root) {
            try {
                int id = usecase.getInt("guest_consent");
                JSONArray remoteConsents = root.getJSONArray("guestConsents");
                for (int i = 0; i < remoteConsents.length(); i++) {
                    JSONObject remoteConsent = remoteConsents.getJSONObject(i);
                    if (remoteConsent.getInt("id") == id) {
                        return new Consent.Builder(id)
                                .title(remoteConsent.getString("title"))
                                .message(remoteConsent.getString("description"))
                                .termsLabel(remoteConsent.getString("link_label"))
                                .termsUrl(remoteConsent.getString("eula_link"))
                                .positiveButton(remoteConsent.getString("accept_label"))
                                .negativeButton(remoteConsent.getString("decline_label"))
                                .build();
                    }
                }
            } catch (JSONException exception) {
                /* doNothing */
            }
            return null;
        }

        public final int id;
        /**
         * The call_distribution value; toConfiguration handles 0, 2, 3 and 4.
         */
        public final int mode;
        public final boolean isMobileAgent;
        public final boolean isAgentToAgent;
        public final String name;
        public final String sharedUrl;
        public final Agent agent;
        public final Guest guest;
        /**
         * Null when the usecase's conference is not found.
         */
        public final Attendee attendee;
        public final Recording recording;
        public final SavePicture savePicture;
        public final PropositionTemplate propositionTemplate;
        /**
         * NaN when the key is missing.
         */
        public final float ocrRatio;
        public final float ocrSafeArea;
        public final Consent guestConsent;

        public Usecase(int id, int mode, String name, String sharedUrl, boolean isMobileAgent, boolean isAgentToAgent, Agent agent, Guest guest, Attendee attendee, Recording recording, SavePicture savePicture, PropositionTemplate propositionTemplate, float ocrRatio, float ocrSafeArea, Consent guestConsent) {
            this.id = id;
            this.mode = mode;
            this.name = name;
            this.sharedUrl = sharedUrl;
            this.isMobileAgent = isMobileAgent;
            this.isAgentToAgent = isAgentToAgent;
            this.agent = agent;
            this.guest = guest;
            this.attendee = attendee;
            this.recording = recording;
            this.savePicture = savePicture;
            this.propositionTemplate = propositionTemplate;
            this.ocrRatio = ocrRatio;
            this.ocrSafeArea = ocrSafeArea;
            this.guestConsent = guestConsent;
        }

        /**
         * Omits recording, save picture, proposition and OCR fields.
         */
        @Override
        public String toString() {
            return "Usecase{" +
                    "id=" + id +
                    ", mode=" + mode +
                    ", name='" + name + '\'' +
                    ", sharedUrl='" + sharedUrl + '\'' +
                    ", isMobileAgent=" + isMobileAgent +
                    ", isAgentToAgent=" + isAgentToAgent +
                    ", agent=" + agent +
                    ", guest=" + guest +
                    ", attendee=" + attendee +
                    ", guestConsent=" + guestConsent +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order must match the Parcel constructor field for field; writeParcelable also
         * accepts null for the optional nested objects.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeInt(this.mode);
            dest.writeString(this.name);
            dest.writeString(this.sharedUrl);
            dest.writeByte(this.isMobileAgent ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isAgentToAgent ? (byte) 1 : (byte) 0);
            dest.writeParcelable(this.agent, flags);
            dest.writeParcelable(this.guest, flags);
            dest.writeParcelable(this.attendee, flags);
            dest.writeParcelable(this.recording, flags);
            dest.writeParcelable(this.savePicture, flags);
            dest.writeParcelable(this.propositionTemplate, flags);
            dest.writeFloat(this.ocrRatio);
            dest.writeFloat(this.ocrSafeArea);
            dest.writeParcelable(this.guestConsent, flags);
        }

        /**
         * Reads in write order; each nested object uses its own class's loader, and a null written
         * earlier reads back as null.
         */
        protected Usecase(Parcel in) {
            this.id = in.readInt();
            this.mode = in.readInt();
            this.name = in.readString();
            this.sharedUrl = in.readString();
            this.isMobileAgent = in.readByte() != 0;
            this.isAgentToAgent = in.readByte() != 0;
            this.agent = in.readParcelable(Agent.class.getClassLoader());
            this.guest = in.readParcelable(Guest.class.getClassLoader());
            this.attendee = in.readParcelable(Attendee.class.getClassLoader());
            this.recording = in.readParcelable(Recording.class.getClassLoader());
            this.savePicture = in.readParcelable(SavePicture.class.getClassLoader());
            this.propositionTemplate = in.readParcelable(PropositionTemplate.class.getClassLoader());
            this.ocrRatio = in.readFloat();
            this.ocrSafeArea = in.readFloat();
            this.guestConsent = in.readParcelable(Consent.class.getClassLoader());
        }

        /**
         * Android uses this Creator to rebuild Usecase instances and arrays from a Parcel.
         */
        public static final Creator<Usecase> CREATOR = new Creator<Usecase>() {
            @Override
            public Usecase createFromParcel(Parcel source) {
                return new Usecase(source);
            }

            @Override
            public Usecase[] newArray(int size) {
                return new Usecase[size];
            }
        };

        /**
         * Guest-side settings; the int flags use 0 and 1 with -1 for a missing key, and the
         * strings are "" when missing.
         */
        public static class Guest implements Parcelable {
            /**
             * Capture string; toConfiguration maps "rear", "front" and "no".
             */
            public final String videoOut;

            /**
             * From customer_camera: 1 turns video on at startup, 0 off.
             */
            public final int videoOutStartup;

            /**
             * toConfiguration maps only "sd" and "md".
             */
            public final String videoProfile;

            public final int videoPointerOut;

            public final int mute;

            /**
             * Taken from the agent JSON object, not the guest one.
             */
            public final int videoOutWhilePicture;

            public final Survey survey;

            /**
             * Ordinal string built by findButtons from the mobile-bar.
             */
            public final String buttonsLocal;

            /**
             * 0 when missing; toConfiguration does not read it.
             */
            public final int chatMessageOverlayTimeout;

            public final boolean chatQuickActions;

            @Override
            public String toString() {
                return "Guest{" +
                        "videoOut='" + videoOut + '\'' +
                        ", videoOutStartup=" + videoOutStartup +
                        ", videoProfile='" + videoProfile + '\'' +
                        ", videoPointerOut=" + videoPointerOut +
                        ", mute=" + mute +
                        ", videoOutWhilePicture=" + videoOutWhilePicture +
                        ", survey=" + survey +
                        ", buttonsLocal='" + buttonsLocal + '\'' +
                        ", chatMessageOverlayTimeout=" + chatMessageOverlayTimeout +
                        ", chatQuickActions=" + chatQuickActions +
                        '}';
            }

            public Guest(String videoOut, int videoOutStartup, String videoProfile, int videoPointerOut, int mute, int videoOutWhilePicture, Survey survey, String buttonsLocal, int chatMessageOverlayTimeout, boolean chatQuickActions) {
                this.videoOut = videoOut;
                this.videoOutStartup = videoOutStartup;
                this.videoProfile = videoProfile;
                this.videoPointerOut = videoPointerOut;
                this.mute = mute;
                this.videoOutWhilePicture = videoOutWhilePicture;
                this.survey = survey;
                this.buttonsLocal = buttonsLocal;
                this.chatMessageOverlayTimeout = chatMessageOverlayTimeout;
                this.chatQuickActions = chatQuickActions;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * The order must match the Parcel constructor field for field; the boolean is one
             * byte.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.videoOut);
                dest.writeInt(this.videoOutStartup);
                dest.writeString(this.videoProfile);
                dest.writeInt(this.videoPointerOut);
                dest.writeInt(this.mute);
                dest.writeInt(this.videoOutWhilePicture);
                dest.writeParcelable(this.survey, flags);
                dest.writeString(this.buttonsLocal);
                dest.writeInt(this.chatMessageOverlayTimeout);
                dest.writeByte(this.chatQuickActions ? (byte) 1 : (byte) 0);
            }

            /**
             * Reads in write order; any non-zero final byte means true.
             */
            protected Guest(Parcel in) {
                this.videoOut = in.readString();
                this.videoOutStartup = in.readInt();
                this.videoProfile = in.readString();
                this.videoPointerOut = in.readInt();
                this.mute = in.readInt();
                this.videoOutWhilePicture = in.readInt();
                this.survey = in.readParcelable(Survey.class.getClassLoader());
                this.buttonsLocal = in.readString();
                this.chatMessageOverlayTimeout = in.readInt();
                this.chatQuickActions = in.readByte() != 0;
            }

            /**
             * Android uses this Creator to rebuild Guest instances and arrays from a Parcel.
             */
            public static final Creator<Guest> CREATOR = new Creator<Guest>() {
                @Override
                public Guest createFromParcel(Parcel source) {
                    return new Guest(source);
                }

                @Override
                public Guest[] newArray(int size) {
                    return new Guest[size];
                }
            };
        }

        /**
         * Agent-side settings, used when the role is HOST; the only block with remote buttons.
         */
        public static class Agent implements Parcelable {
            public final String videoOut;

            /**
             * From agent_camera: 1 turns video on at startup, 0 off.
             */
            public final int videoOutStartup;

            public final String videoProfile;

            public final int videoPointerOut;

            public final int mute;

            public final int videoOutWhilePicture;

            public final Survey survey;

            public final String buttonsLocal;

            /**
             * Ordinals from the remote-bar, with no hangup added.
             */
            public final String buttonsRemote;

            @Override
            public String toString() {
                return "Agent{" +
                        "videoOut='" + videoOut + '\'' +
                        ", videoOutStartup=" + videoOutStartup +
                        ", videoProfile='" + videoProfile + '\'' +
                        ", videoPointerOut=" + videoPointerOut +
                        ", mute=" + mute +
                        ", videoOutWhilePicture=" + videoOutWhilePicture +
                        ", survey=" + survey +
                        ", buttonsLocal='" + buttonsLocal + '\'' +
                        ", buttonsRemote='" + buttonsRemote + '\'' +
                        '}';
            }

            public Agent(String videoOut, int videoOutStartup, String videoProfile, int videoPointerOut, int mute, int videoOutWhilePicture, Survey survey, String buttonsLocal, String buttonsRemote) {
                this.videoOut = videoOut;
                this.videoOutStartup = videoOutStartup;
                this.videoProfile = videoProfile;
                this.videoPointerOut = videoPointerOut;
                this.mute = mute;
                this.videoOutWhilePicture = videoOutWhilePicture;
                this.survey = survey;
                this.buttonsLocal = buttonsLocal;
                this.buttonsRemote = buttonsRemote;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * The order must match the Parcel constructor field for field.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.videoOut);
                dest.writeInt(this.videoOutStartup);
                dest.writeString(this.videoProfile);
                dest.writeInt(this.videoPointerOut);
                dest.writeInt(this.mute);
                dest.writeInt(this.videoOutWhilePicture);
                dest.writeParcelable(this.survey, flags);
                dest.writeString(this.buttonsLocal);
                dest.writeString(this.buttonsRemote);
            }

            protected Agent(Parcel in) {
                this.videoOut = in.readString();
                this.videoOutStartup = in.readInt();
                this.videoProfile = in.readString();
                this.videoPointerOut = in.readInt();
                this.mute = in.readInt();
                this.videoOutWhilePicture = in.readInt();
                this.survey = in.readParcelable(Survey.class.getClassLoader());
                this.buttonsLocal = in.readString();
                this.buttonsRemote = in.readString();
            }

            /**
             * Android uses this Creator to rebuild Agent instances and arrays from a Parcel.
             */
            public static final Creator<Agent> CREATOR = new Creator<Agent>() {
                @Override
                public Agent createFromParcel(Parcel source) {
                    return new Agent(source);
                }

                @Override
                public Agent[] newArray(int size) {
                    return new Agent[size];
                }
            };
        }

        /**
         * Attendee settings, with no pointer, picture flag or survey, so toConfiguration takes
         * those from the guest block.
         */
        public static class Attendee implements Parcelable {
            public final String videoOut;

            /**
             * From attendee_camera: 1 turns video on at startup, 0 off.
             */
            public final int videoOutStartup;

            public final String videoProfile;

            public final int mute;

            public final String buttonsLocal;

            @Override
            public String toString() {
                return "Attendee{" +
                        "videoOut='" + videoOut + '\'' +
                        ", videoOutStartup=" + videoOutStartup +
                        ", videoProfile='" + videoProfile + '\'' +
                        ", mute=" + mute +
                        ", buttonsLocal='" + buttonsLocal + '\'' +
                        '}';
            }

            public Attendee(String videoOut, int videoOutStartup, String videoProfile, int mute, String buttonsLocal) {
                this.videoOut = videoOut;
                this.videoOutStartup = videoOutStartup;
                this.videoProfile = videoProfile;
                this.mute = mute;
                this.buttonsLocal = buttonsLocal;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * The order must match the Parcel constructor field for field.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.videoOut);
                dest.writeInt(this.videoOutStartup);
                dest.writeString(this.videoProfile);
                dest.writeInt(this.mute);
                dest.writeString(this.buttonsLocal);
            }

            protected Attendee(Parcel in) {
                this.videoOut = in.readString();
                this.videoOutStartup = in.readInt();
                this.videoProfile = in.readString();
                this.mute = in.readInt();
                this.buttonsLocal = in.readString();
            }

            /**
             * Android uses this Creator to rebuild Attendee instances and arrays from a Parcel.
             */
            public static final Creator<Attendee> CREATOR = new Creator<Attendee>() {
                @Override
                public Attendee createFromParcel(Parcel source) {
                    return new Attendee(source);
                }

                @Override
                public Attendee[] newArray(int size) {
                    return new Attendee[size];
                }
            };
        }

        /**
         * A resolved button type with its bar position, used only to sort buttons inside
         * findButtons.
         */
        public static final class Button implements Comparable<Button> {

            final CallButtonImageView.Type type;
            final int position;

            public Button(CallButtonImageView.Type type, int position) {
                this.type = type;
                this.position = position;
            }

            /**
             * Orders ascending by position through subtraction; positions 1 and 3 give -2, so
             * position 1 sorts first.
             */
            @Override
            public int compareTo(Button another) {
                return this.position - another.position;
            }
        }
    }
}

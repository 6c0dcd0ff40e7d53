/*
 * Holds every parameter of one session as an Android Parcelable value, built through the nested
 * Builder and usually produced by the parse methods, which hand the raw String or Uri to
 * ConfigurationParser. Most fields are final; the few that are not can be changed in place through
 * the Editor returned by edit(). combine overlays one configuration on another, and validate
 * checks each set value's format with Input.isValid before checking the fields the session Mode
 * requires. The *OrDefault accessors fall back to the matching Input default when a field is null.
 * writeToParcel and the Parcel constructor must keep exactly the same field order.
 */
package com.lanmezo.universal.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.lanmezo.universal.consent.Consent;
import com.lanmezo.universal.exception.IllegalConfigurationException;
import com.lanmezo.universal.internal.api.reference.Reference;
import com.lanmezo.universal.internal.model.ConfigurationParser;
import com.lanmezo.universal.internal.model.RemoteState;
import com.lanmezo.universal.internal.model.SavePicture;
import com.lanmezo.universal.internal.model.Survey;

import java.util.HashSet;
import java.util.Set;

/**
 * Stores the configuration parameters of a session.
 *
 * @see #parse(String)
 * @see #parse(Uri)
 */
public class Configuration implements Parcelable {

    private final String host;
    private final String path;

    private final Input.Mode mode;
    private final String appid;
    /**
     * Not final: uid, like token, suffix, calleeType, mpid, caseId, rawReferrer and ignoreConsent,
     * can be replaced after construction through Editor, so code holding this object may see it
     * change.
     */
    private String uid;
    private final String pin;
    private String token;
    private String suffix;
    private final String hash;
    private final String displayName;
    private final String lanmezo;
    private final String calleeId;
    /**
     * Builder starts this from Input.CALLEE_TYPE's default, so it is null only if that default is
     * null or a caller sets null through Builder or Editor.
     */
    private Integer calleeType;
    private final String externalToken;
    private final String extraData;
    private String mpid;
    private final Integer timeout;
    private final Long acdMask;
    private final Long acdValue;
    private final String tokenLiveSight;
    private final String envLiveSight;

    private final Input.VideoProfile videoProfile;
    private final Input.VideoOut videoOut;
    private final Boolean videoOutPointer;
    private final Boolean videoOutWhilePicture;
    private final Boolean videoOutStartup;
    private final Boolean mute;

    private final String buttons;
    private final String buttonsRemote;
    private final String sharedUrl;

    /**
     * rawUri, rawApi and rawJson are stored exactly as the Builder received them and are never
     * read by validate or get.
     */
    private final String rawUri;
    private final String rawApi;
    private final String rawJson;
    private String rawReferrer;

    private final Survey survey;

    private final Reference.Usecase usecase;
    private final Reference.Product product;
    private final Reference.Location location;
    private final Reference.Language language;

    private String caseId;

    private final Input.Role role;
    private final Boolean isMobileAgent;
    private final String partner;
    private final RemoteState remoteState;
    private final String customerId;
    private final String phoneNumber;
    private final Integer invitation;
    private final Recording recording;
    private final SavePicture savePicture;

    /**
     * Primitive floats, so they are 0 when the Builder never set them and can never be null,
     * unlike the boxed fields around them.
     */
    private final float ocrRatio;
    private final float ocrSafeArea;
    private final Boolean reportChatContent;

    /**
     * Boxed and may be null; it is the only field written by Editor that is not also listed by get
     * or describe.
     */
    private Boolean ignoreConsent;

    public String host() { return host; }
    public String path() { return path; }
    public Input.Mode mode() { return mode; }
    public String appid() { return appid; }
    public String uid() { return uid; }
    public String pin() { return pin; }
    public String token() { return token; }
    public String suffix() { return suffix; }
    public String hash() { return hash; }
    public String displayName() { return displayName; }
    public String lanmezo() { return lanmezo; }
    public Integer timeout() { return timeout; }
    public String calleeId() { return calleeId; }
    public Integer calleeType() { return calleeType; }
    /**
     * Returns the stored callee type if set, otherwise Input.CALLEE_TYPE's default cast to
     * Integer, and 0 if that default is also null, so the result is never null.
     */
    public Integer calleeTypeOrDefault() {
        if(calleeType != null) {
            return calleeType;
        } else {
            Integer value = (Integer) Input.CALLEE_TYPE.defaultValue;
            return value != null ? value : 0;
        }
    }
    public String externalToken() { return externalToken; }
    public String extraData() { return extraData; }
    public String mpid() { return mpid; }
    public Long acdMask() { return acdMask; }
    public Long acdValue() { return acdValue; }
    public String tokenLiveSight() { return tokenLiveSight; }
    public String envLiveSight() { return envLiveSight; }
    public Input.VideoProfile videoProfile() { return videoProfile; }
    /**
     * Falls back first to Input.VIDEO_PROFILE's default and then to SD; for example, a null field
     * with a null default yields SD, while a set field is returned unchanged even if the default
     * differs.
     */
    public Input.VideoProfile videoProfileOrDefault() {
        Input.VideoProfile defaultValue = (Input.VideoProfile) Input.VIDEO_PROFILE.defaultValue;
        return videoProfile != null ? videoProfile : (defaultValue != null ? defaultValue : Input.VideoProfile.SD);
    }
    public Input.VideoOut videoOut() { return videoOut; }
    /**
     * Same three-step fallback as videoProfileOrDefault, ending at FRONT when both the field and
     * Input.VIDEO_OUT's default are null.
     */
    public Input.VideoOut videoOutOrDefault() {
        Input.VideoOut defaultValue = (Input.VideoOut) Input.VIDEO_OUT.defaultValue;
        return videoOut != null ? videoOut : (defaultValue != null ? defaultValue : Input.VideoOut.FRONT);
    }
    public Boolean videoOutStartup() { return videoOutStartup; }
    /**
     * Has only two steps: when both the field and Input.VIDEO_OUT_STARTUP's default are null the
     * result is null, so callers unboxing it must allow for that.
     */
    public Boolean videoOutStartupOrDefault() {
        Boolean defaultValue = (Boolean) Input.VIDEO_OUT_STARTUP.defaultValue;
        return videoOutStartup != null ? videoOutStartup : defaultValue;
    }
    public Boolean videoOutPointer() { return videoOutPointer; }
    public Boolean videoOutWhilePicture() { return videoOutWhilePicture; }
    /**
     * Like videoOutStartupOrDefault, this can return null when the field and
     * Input.VIDEO_OUT_WHILE_PICTURE's default are both null.
     */
    public Boolean videoOutWhilePictureOrDefault() {
        Boolean defaultValue = (Boolean) Input.VIDEO_OUT_WHILE_PICTURE.defaultValue;
        return videoOutWhilePicture != null? videoOutWhilePicture : defaultValue;
    }
    public Boolean mute() { return mute; }
    /**
     * Ends at Boolean.FALSE, so the result is never null.
     */
    public Boolean muteOrDefault() {
        Boolean defaultValue = (Boolean) Input.MUTE.defaultValue;
        return mute != null ? mute : (defaultValue != null ? defaultValue : Boolean.FALSE);
    }
    public String buttons() { return buttons; }
    public String buttonsRemote() { return buttonsRemote; }
    public String sharedUrl() { return sharedUrl; }

    public Survey survey() { return survey; }

    public Reference.Usecase usecase() { return usecase; }
    public Reference.Product product() { return product; }
    public Reference.Location location() { return location; }
    public Reference.Language language() { return language; }

    public String caseId() { return caseId; }
    public Input.Role role() { return role; }
    public Boolean isMobileAgent() { return isMobileAgent; }
    /**
     * Reads the field into a local before testing it, then falls back to Input.MOBILE_AGENT's
     * default and finally to FALSE.
     */
    public Boolean isMobileAgentOrDefault() {
        Boolean isMobileAgent = this.isMobileAgent;
        if(isMobileAgent != null) {
            return isMobileAgent;
        } else {
            Boolean value = (Boolean) Input.MOBILE_AGENT.defaultValue;
            return value != null ? value : Boolean.FALSE;
        }
    }
    public String partner() { return partner; }
    public RemoteState remoteState() { return remoteState; }
    /**
     * When both the field and Input.REMOTE_STATE's default are null, a fresh RemoteState is built
     * on each call, so two calls return different instances and changes to one are not kept.
     */
    public RemoteState remoteStateOrDefault() {
        RemoteState value = remoteState;
        if(value != null) {
            return value;
        } else {
            value = (RemoteState) Input.REMOTE_STATE.defaultValue;
            return value != null ? value : new RemoteState();
        }
    }
    public String customerId() { return customerId; }
    public String phoneNumber() { return phoneNumber; }
    public Integer invitation() { return invitation; }

    public Recording recording() { return recording; }
    public SavePicture savePicture() { return savePicture; }

    public String rawUri() { return rawUri; }
    public String rawApi() { return rawApi; }
    public String rawJson() { return rawJson; }
    public String rawReferrer() { return rawReferrer; }
    public Boolean reportChatContent() { return reportChatContent; }

    public float ocrRatio() { return ocrRatio; }
    public float ocrSafeArea() { return ocrSafeArea; }

    /**
     * Picks the consent to apply from the usecase's guestConsent and the role: ATTENDEE and GUEST
     * get guestConsent, HOST gets null, and a null role, or any role without a case here, also
     * gets guestConsent. A null usecase makes the answer null for every role.
     */
    public Consent consent() {
        Consent guestConsent = null;
        if(usecase != null) {
            guestConsent = usecase.guestConsent;
        }

        if(role != null) {
            switch (role) {
                case ATTENDEE:
                case GUEST:
                    return guestConsent;

                case HOST:
                    return null;
            }
        }

        return guestConsent;
    }

    /**
     * Raw value as set by the Builder or Editor; null means it was never set, and no default is
     * applied here.
     */
    public Boolean ignoreConsent() {
        return ignoreConsent;
    }

    /**
     * Private, so instances come only from Builder.build or the Parcel constructor; each reference
     * is copied as is, so nested objects such as survey or remoteState are shared with the Builder
     * that made them.
     */
    private Configuration(@NonNull Builder builder) {
        this.host = builder.host;
        this.path = builder.path;
        this.mode = builder.mode;
        this.appid = builder.appid;
        this.uid = builder.uid;
        this.pin = builder.pin;
        this.token = builder.token;
        this.suffix = builder.suffix;
        this.hash = builder.hash;
        this.displayName = builder.displayName;
        this.lanmezo = builder.lanmezo;
        this.timeout = builder.timeout;
        this.calleeId = builder.calleeId;
        this.calleeType = builder.calleeType;
        this.externalToken = builder.externalToken;
        this.extraData = builder.extraData;
        this.mpid = builder.mpid;
        this.acdMask = builder.acdMask;
        this.acdValue = builder.acdValue;
        this.tokenLiveSight = builder.tokenLiveSight;
        this.envLiveSight = builder.envLiveSight;
        this.videoProfile = builder.videoProfile;
        this.videoOut = builder.videoOut;
        this.videoOutStartup = builder.videoOutStartup;
        this.videoOutPointer = builder.videoOutPointer;
        this.videoOutWhilePicture = builder.videoOutWhilePicture;
        this.mute = builder.mute;
        this.buttons = builder.buttons;
        this.buttonsRemote = builder.buttonsRemote;
        this.sharedUrl = builder.sharedUrl;
        this.survey = builder.survey;
        this.usecase = builder.usecase;
        this.product = builder.product;
        this.location = builder.location;
        this.language = builder.language;
        this.caseId = builder.caseId;
        this.role = builder.role;
        this.isMobileAgent = builder.isMobileAgent;
        this.partner = builder.partner;
        this.remoteState = builder.remoteState;
        this.customerId = builder.customerId;
        this.phoneNumber = builder.phoneNumber;
        this.invitation = builder.invitation;
        this.recording = builder.recording;
        this.savePicture = builder.savePicture;
        this.rawUri = builder.rawUri;
        this.rawApi = builder.rawApi;
        this.rawJson = builder.rawJson;
        this.rawReferrer = builder.rawReferrer;
        this.reportChatContent = builder.reportChatContent;
        this.ocrRatio = builder.ocrRatio;
        this.ocrSafeArea = builder.ocrSafeArea;
        this.ignoreConsent = builder.ignoreConsent;
    }


    /**
     * Merges two configurations, any non {@code null} parameter of the second one overriding the first one.
     *
     * @param c1 The base configuration.
     * @param c2 The configuration to be merged.
     * @return The merged configuration.
     */
    @NonNull
    public static Configuration combine(@NonNull Configuration c1, @NonNull Configuration c2) {
        // Starts from a fresh Builder and sets every field explicitly, so a field null in both
        // inputs ends up null even where the Builder would have given it an Input default. Because
        // configurations made by Builder already carry those defaults, a non-null default in c2
        // wins over a value set in c1.
        Builder builder = new Builder();
        builder.host(combine(c1.host, c2.host));
        builder.path(combine(c1.path, c2.path));
        builder.mode(combine(c1.mode, c2.mode));
        builder.appid(combine(c1.appid, c2.appid));
        builder.uid(combine(c1.uid, c2.uid));
        builder.pin(combine(c1.pin, c2.pin));
        builder.token(combine(c1.token, c2.token));
        builder.suffix(combine(c1.suffix, c2.suffix));
        builder.hash(combine(c1.hash, c2.hash));
        builder.displayName(combine(c1.displayName, c2.displayName));
        builder.lanmezo(combine(c1.lanmezo, c2.lanmezo));
        builder.calleeId(combine(c1.calleeId, c2.calleeId));
        builder.calleeType(combine(c1.calleeType, c2.calleeType));
        builder.externalToken(combine(c1.externalToken, c2.externalToken));
        builder.extraData(combine(c1.extraData, c2.extraData));
        builder.mpid(combine(c1.mpid, c2.mpid));
        builder.timeout(combine(c1.timeout, c2.timeout));
        builder.acdMask(combine(c1.acdMask, c2.acdMask));
        builder.acdValue(combine(c1.acdValue, c2.acdValue));
        builder.tokenLiveSight(combine(c1.tokenLiveSight, c2.tokenLiveSight));
        builder.envLiveSight(combine(c1.envLiveSight, c2.envLiveSight));
        builder.videoProfile(combine(c1.videoProfile, c2.videoProfile));
        builder.videoOut(combine(c1.videoOut, c2.videoOut));
        builder.videoOutPointer(combine(c1.videoOutPointer, c2.videoOutPointer));
        builder.videoOutWhilePicture(combine(c1.videoOutWhilePicture, c2.videoOutWhilePicture));
        builder.videoOutStartup(combine(c1.videoOutStartup, c2.videoOutStartup));
        builder.mute(combine(c1.mute, c2.mute));
        builder.buttons(combine(c1.buttons, c2.buttons));
        builder.buttonsRemote(combine(c1.buttonsRemote, c2.buttonsRemote));
        builder.sharedUrl(combine(c1.sharedUrl, c2.sharedUrl));
        builder.rawUri(combine(c1.rawUri, c2.rawUri));
        builder.rawApi(combine(c1.rawApi, c2.rawApi));
        builder.rawJson(combine(c1.rawJson, c2.rawJson));
        builder.rawReferrer(combine(c1.rawReferrer, c2.rawReferrer));
        builder.survey(combine(c1.survey, c2.survey));
        builder.usecase(combine(c1.usecase, c2.usecase));
        builder.product(combine(c1.product, c2.product));
        builder.location(combine(c1.location, c2.location));
        builder.language(combine(c1.language, c2.language));
        builder.caseId(combine(c1.caseId, c2.caseId));
        builder.role(combine(c1.role, c2.role));
        builder.mobileAgent(combine(c1.isMobileAgent, c2.isMobileAgent));
        builder.partner(combine(c1.partner, c2.partner));
        builder.remoteState(combine(c1.remoteState, c2.remoteState));
        builder.customerId(combine(c1.customerId, c2.customerId));
        builder.phoneNumber(combine(c1.phoneNumber, c2.phoneNumber));
        builder.invitation(combine(c1.invitation, c2.invitation));
        builder.recording(combine(c1.recording, c2.recording));
        builder.savePicture(combine(c1.savePicture, c2.savePicture));
        builder.reportChatContent(combine(c1.reportChatContent, c2.reportChatContent));
        // The primitive floats are boxed on the way into combine and so are never null; c2's value
        // always wins here, even 0, so c1 with ocrRatio 0.5 and c2 with 0 gives 0.
        builder.ocrRatio(combine(c1.ocrRatio, c2.ocrRatio));
        builder.ocrSafeArea(combine(c1.ocrSafeArea, c2.ocrSafeArea));
        // ignoreConsent is merged like the others, so a value set through one input's Editor
        // carries into the result unless the other input overrides it.
        builder.ignoreConsent(combine(c1.ignoreConsent, c2.ignoreConsent));
        // The result is a new object, but nested values such as survey, usecase or recording are
        // the same instances held by c1 or c2.
        return builder.build();
    }

    /**
     * The Editor writes into this very instance rather than a copy, so every holder of this
     * Configuration sees its changes at once.
     */
    @NonNull
    public Editor edit() {
        return new Editor(this);
    }

    /**
     * Chainable setters for exactly the non-final fields; each one assigns directly and returns
     * this Editor, with no validation, so validate must be called again if the edited values
     * matter.
     */
    public static class Editor {
        private final Configuration configuration;

        private Editor(@NonNull Configuration configuration) {
            this.configuration = configuration;
        }

        @NonNull
        public Editor token(@NonNull String token) {
            // Annotated non-null, but nothing here checks it; a null passed from Java is stored as
            // is.
            this.configuration.token = token;
            return this;
        }

        @NonNull
        public Editor calleeType(Integer calleeType) {
            // Unlike token, this accepts null, which makes calleeType() null and sends
            // calleeTypeOrDefault back to the Input default.
            this.configuration.calleeType = calleeType;
            return this;
        }

        @NonNull
        public Editor mpid(@NonNull String mpid) {
            this.configuration.mpid = mpid;
            return this;
        }

        @NonNull
        public Editor uid(@NonNull String uid) {
            this.configuration.uid = uid;
            return this;
        }

        @NonNull
        public Editor suffix(@NonNull String suffix) {
            this.configuration.suffix = suffix;
            return this;
        }

        @NonNull
        public Editor caseId(@NonNull String caseId) {
            // Replaces the case id given at build time; describe will show the new value.
            configuration.caseId = caseId;
            return this;
        }

        @NonNull
        public Editor rawReferrer(@NonNull String rawReferrer) {
            configuration.rawReferrer = rawReferrer;
            return this;
        }

        /**
         * Not annotated, so null is accepted and clears any earlier setting.
         */
        public Editor ignoreConsent(Boolean ignoreConsent) {
            configuration.ignoreConsent = ignoreConsent;
            return this;
        }
    }

    /**
     * @throws IllegalConfigurationException If a parameter is invalid (set but of unexpected format) or
     *                                       if a parameter required for the given {@link Input.Mode} of session is missing.
     */
    public void validate() throws IllegalConfigurationException {
        // Collects every failing Input in a set so one exception can report them all; duplicates
        // collapse because it is a HashSet.
        Set<Input> invalid = new HashSet<>();

        // First pass checks format only: each Input's value is fetched through get, and
        // validateInput skips nulls, so a missing value is never a format error here.
        for (Input input : Input.values()) {
            Object value = get(input);
            validateInput(value, input, invalid);
        }

        // Mode is required for every session, checked after the format pass so both kinds of
        // failure land in the same set.
        require(mode, Input.MODE, invalid);

        // Throws before the switch below because switching on a null mode would raise a
        // NullPointerException instead of a configuration error.
        if (!invalid.isEmpty()) {
            throw new IllegalConfigurationException(this, invalid);
        }

        // Second pass adds the fields each mode needs; a mode with no case here adds nothing. For
        // example PHONE with appid and uid set but calleeId null ends with {CALLEE_ID} in the set
        // and throws.
        switch (mode) {
            case SIX_DIGITS:
                require(appid, Input.APP_ID, invalid);
                require(pin, Input.PIN, invalid);
                break;
            case PHONE:
                require(appid, Input.APP_ID, invalid);
                require(uid, Input.UID, invalid);
                require(calleeId, Input.CALLEE_ID, invalid);
                break;
            case JOIN_EXTERNAL:
                require(appid, Input.APP_ID, invalid);
                require(uid, Input.UID, invalid);
                require(mpid, Input.MPID, invalid);
                break;
            case JOIN_INTERNAL:
                require(appid, Input.APP_ID, invalid);
                require(token, Input.TOKEN, invalid);
                require(mpid, Input.MPID, invalid);
                break;
            case INTERNAL:
                require(appid, Input.APP_ID, invalid);
                require(token, Input.TOKEN, invalid);
                require(calleeId, Input.CALLEE_ID, invalid);
                break;
            // HOST requires the same three inputs as JOIN_INTERNAL: appid, token and mpid.
            case HOST:
                require(appid, Input.APP_ID, invalid);
                require(token, Input.TOKEN, invalid);
                require(mpid, Input.MPID, invalid);
                break;
            case WAIT_EXTERNAL:
                require(appid, Input.APP_ID, invalid);
                require(uid, Input.UID, invalid);
                break;
            case WAIT_INTERNAL:
                require(appid, Input.APP_ID, invalid);
                require(token, Input.TOKEN, invalid);
                break;
            case ACD_EXTERNAL:
                require(appid, Input.APP_ID, invalid);
                require(uid, Input.UID, invalid);
                require(acdMask, Input.ACD_MASK, invalid);
                require(acdValue, Input.ACD_VALUE, invalid);
                break;
            // The only listed mode that does not require appid; it needs token and pin.
            case AGENT_REGISTER:
                require(token, Input.TOKEN, invalid);
                require(pin, Input.PIN, invalid);
                break;
        }
        // Reached only when the format pass succeeded, so the exception thrown here lists nothing
        // but missing required inputs.
        if (!invalid.isEmpty()) {
            throw new IllegalConfigurationException(this, invalid);
        }
    }

    /**
     * A null value counts as valid here; absence is handled only by require.
     */
    private void validateInput(Object value, Input input, Set<Input> invalid) {
        if(value != null && !input.isValid(value)){
            invalid.add(input);
        }
    }
    /**
     * Marks the input as missing only on null; an empty string passes this check.
     */
    private void require(Object value, Input input, Set<Input> invalid) {
        if (value == null) {
            invalid.add(input);
        }
    }

    /**
     * Returns the value of the given input.
     *
     * @param input The Input to get the value from.
     * @return The corresponding value.
     */
    public Object get(@NonNull Input input) {
        // Maps each Input to its field; inputs with no case, including any Input that has no field
        // here, fall through to null, which validate then treats as unset.
        switch (input) {
            case HOST: return host;
            case PATH: return path;
            case MODE: return mode;
            case APP_ID: return appid;
            case UID: return uid;
            case PIN: return pin;
            case TOKEN: return token;
            case SUFFIX: return suffix;
            case HASH: return hash;
            case DISPLAY_NAME: return displayName;
            case LANMEZO: return lanmezo;
            case CALLEE_ID: return calleeId;
            case CALLEE_TYPE: return calleeType;
            case EXTERNAL_TOKEN: return externalToken;
            case EXTRA_DATA: return extraData;
            case MPID: return mpid;
            case TIMEOUT: return timeout;
            case ACD_MASK: return acdMask;
            case ACD_VALUE: return acdValue;
            case TOKEN_LIVESIGHT: return tokenLiveSight;
            case ENV_LIVESIGHT: return envLiveSight;
            case VIDEO_PROFILE: return videoProfile;
            case VIDEO_OUT: return videoOut;
            case VIDEO_OUT_STARTUP: return videoOutStartup;
            case VIDEO_OUT_POINTER: return videoOutPointer;
            case VIDEO_OUT_WHILE_PICTURE: return videoOutWhilePicture;
            case MUTE: return mute;
            case BUTTONS: return buttons;
            case BUTTONS_REMOTE: return buttonsRemote;
            case SHARED_URL: return sharedUrl;
            case SURVEY: return survey;
            case USECASE: return usecase;
            case PRODUCT: return product;
            case LOCATION: return location;
            case LANGUAGE: return language;
            case CASE_ID: return caseId;
            case ROLE: return role;
            case MOBILE_AGENT: return isMobileAgent;
            case PARTNER: return partner;
            case REMOTE_STATE: return remoteState;
            case CUSTOMER_ID: return customerId;
            case PHONE_NUMBER: return phoneNumber;
            case INVITATION: return invitation;
            case RECORDING: return recording;
            case SAVE_PICTURE: return savePicture;
            case REPORT_CHAT_CONTENT: return reportChatContent;
        }

        // Also reached for an Input with no case above, so callers cannot tell an unmapped input
        // from an unset one.
        return null;
    }

    /**
     * Delegates entirely to ConfigurationParser; any defaults or errors come from there.
     */
    public static Configuration parse(@NonNull String raw) {
        return ConfigurationParser.parse(raw);
    }
    public static Configuration parse(@NonNull Uri uri) {
        return ConfigurationParser.parse(uri);
    }

    /**
     * Lists almost every field, including pin, token and externalToken in plain text, so the
     * output should be kept where such values may be shown.
     */
    public String describe() {
        return "Configuration{" +
                "host='" + host + '\'' +
                ", path='" + path + '\'' +
                ", mode=" + mode +
                ", appid='" + appid + '\'' +
                ", uid='" + uid + '\'' +
                ", pin='" + pin + '\'' +
                ", token='" + token + '\'' +
                ", suffix='" + suffix + '\'' +
                ", hash='" + hash + '\'' +
                ", displayName='" + displayName + '\'' +
                ", lanmezo='" + lanmezo + '\'' +
                ", calleeId='" + calleeId + '\'' +
                ", calleeType=" + calleeType +
                ", externalToken='" + externalToken + '\'' +
                ", extraData='" + extraData + '\'' +
                ", mpid='" + mpid + '\'' +
                ", timeout=" + timeout +
                ", acdMask=" + acdMask +
                ", acdValue=" + acdValue +
                ", tokenLiveSight='" + tokenLiveSight + '\'' +
                ", envLiveSight='" + envLiveSight + '\'' +
                ", videoProfile=" + videoProfile +
                ", videoOut=" + videoOut +
                ", videoOutPointer=" + videoOutPointer +
                ", videoOutWhilePicture=" + videoOutWhilePicture +
                ", videoOutStartup=" + videoOutStartup +
                ", mute=" + mute +
                ", buttons='" + buttons + '\'' +
                ", buttonsRemote='" + buttonsRemote + '\'' +
                ", sharedUrl='" + sharedUrl + '\'' +
                ", rawUri='" + rawUri + '\'' +
                ", rawApi='" + rawApi + '\'' +
                ", survey=" + survey +
                ", usecase=" + usecase +
                ", product=" + product +
                ", location=" + location +
                ", language=" + language +
                ", caseId='" + caseId + '\'' +
                ", role=" + role +
                ", isMobileAgent=" + isMobileAgent +
                ", partner='" + partner + '\'' +
                ", remoteState=" + remoteState +
                ", customerId='" + customerId + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", invitation=" + invitation +
                ", recording=" + recording +
                ", savePicture=" + savePicture +
                ", reportChatContent=" + reportChatContent +
                '}';
    }

    @Override
    public String toString() {
        // Shows only rawUri and rawApi, giving a short form that omits the parsed fields.
        return "Configuration{" +
                "uri='" + rawUri + '\'' +
                ", api='" + rawApi + '\'' +
                '}';
    }

    @Override
    public int describeContents() {return 0;}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor line for line; inserting or moving a
        // write without the matching read shifts every later field.
        dest.writeString(this.host);
        dest.writeString(this.path);
        // Enums are written as their ordinal, with -1 standing for null, so the reader's values()
        // index depends on the enum's declaration order.
        dest.writeInt(this.mode == null ? -1 : this.mode.ordinal());
        dest.writeString(this.appid);
        dest.writeString(this.uid);
        dest.writeString(this.pin);
        dest.writeString(this.token);
        dest.writeString(this.suffix);
        dest.writeString(this.hash);
        dest.writeString(this.displayName);
        dest.writeString(this.lanmezo);
        dest.writeString(this.calleeId);
        // writeValue is used for boxed numbers and Booleans so that null survives the round trip,
        // which writeInt or writeLong could not carry.
        dest.writeValue(this.calleeType);
        dest.writeString(this.externalToken);
        dest.writeString(this.extraData);
        dest.writeString(this.mpid);
        dest.writeValue(this.timeout);
        dest.writeValue(this.acdMask);
        dest.writeValue(this.acdValue);
        dest.writeString(this.tokenLiveSight);
        dest.writeString(this.envLiveSight);
        dest.writeInt(this.videoProfile == null ? -1 : this.videoProfile.ordinal());
        dest.writeInt(this.videoOut == null ? -1 : this.videoOut.ordinal());
        dest.writeValue(this.videoOutPointer);
        dest.writeValue(this.videoOutWhilePicture);
        dest.writeValue(this.videoOutStartup);
        dest.writeValue(this.mute);
        dest.writeString(this.buttons);
        dest.writeString(this.buttonsRemote);
        dest.writeString(this.sharedUrl);
        dest.writeString(this.rawUri);
        dest.writeString(this.rawApi);
        dest.writeString(this.rawJson);
        dest.writeString(this.rawReferrer);
        // writeParcelable accepts null and the matching readParcelable gives null back, so unset
        // nested objects round-trip as null.
        dest.writeParcelable(this.survey, flags);
        dest.writeParcelable(this.usecase, flags);
        dest.writeParcelable(this.product, flags);
        dest.writeParcelable(this.location, flags);
        dest.writeParcelable(this.language, flags);
        dest.writeString(this.caseId);
        dest.writeInt(this.role == null ? -1 : this.role.ordinal());
        dest.writeValue(this.isMobileAgent);
        dest.writeString(this.partner);
        dest.writeParcelable(this.remoteState, flags);
        dest.writeString(this.customerId);
        dest.writeString(this.phoneNumber);
        dest.writeValue(this.invitation);
        dest.writeParcelable(this.recording, flags);
        dest.writeParcelable(this.savePicture, flags);
        // Primitive floats are written directly, since they cannot be null.
        dest.writeFloat(this.ocrRatio);
        dest.writeFloat(this.ocrSafeArea);
        dest.writeValue(this.reportChatContent);
        // Last field written, and it must stay last in the constructor's reads as well.
        dest.writeValue(this.ignoreConsent);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; it bypasses the Builder, so
     * no Input defaults are applied to nulls read here.
     */
    protected Configuration(Parcel in) {
        this.host = in.readString();
        this.path = in.readString();
        int tmpMode = in.readInt();
        // -1 restores null; any other value indexes values(), so an out-of-range ordinal would
        // throw ArrayIndexOutOfBoundsException.
        this.mode = tmpMode == -1 ? null : Input.Mode.values()[tmpMode];
        this.appid = in.readString();
        this.uid = in.readString();
        this.pin = in.readString();
        this.token = in.readString();
        this.suffix = in.readString();
        this.hash = in.readString();
        this.displayName = in.readString();
        this.lanmezo = in.readString();
        this.calleeId = in.readString();
        // The cast matches the Integer written by writeValue; null written there comes back as
        // null.
        this.calleeType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.externalToken = in.readString();
        this.extraData = in.readString();
        this.mpid = in.readString();
        this.timeout = (Integer) in.readValue(Integer.class.getClassLoader());
        this.acdMask = (Long) in.readValue(Long.class.getClassLoader());
        this.acdValue = (Long) in.readValue(Long.class.getClassLoader());
        this.tokenLiveSight = in.readString();
        this.envLiveSight = in.readString();
        int tmpVideoProfile = in.readInt();
        this.videoProfile = tmpVideoProfile == -1 ? null : Input.VideoProfile.values()[tmpVideoProfile];
        int tmpVideoOut = in.readInt();
        this.videoOut = tmpVideoOut == -1 ? null : Input.VideoOut.values()[tmpVideoOut];
        this.videoOutPointer = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.videoOutWhilePicture = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.videoOutStartup = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.mute = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.buttons = in.readString();
        this.buttonsRemote = in.readString();
        this.sharedUrl = in.readString();
        this.rawUri = in.readString();
        this.rawApi = in.readString();
        this.rawJson = in.readString();
        this.rawReferrer = in.readString();
        // Each nested object is read with its own class's loader so the Parcel can find its
        // CREATOR.
        this.survey = in.readParcelable(Survey.class.getClassLoader());
        this.usecase = in.readParcelable(Reference.Usecase.class.getClassLoader());
        this.product = in.readParcelable(Reference.Product.class.getClassLoader());
        this.location = in.readParcelable(Reference.Location.class.getClassLoader());
        this.language = in.readParcelable(Reference.Language.class.getClassLoader());
        this.caseId = in.readString();
        int tmpRole = in.readInt();
        this.role = tmpRole == -1 ? null : Input.Role.values()[tmpRole];
        this.isMobileAgent = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.partner = in.readString();
        this.remoteState = in.readParcelable(RemoteState.class.getClassLoader());
        this.customerId = in.readString();
        this.phoneNumber = in.readString();
        this.invitation = (Integer) in.readValue(Integer.class.getClassLoader());
        this.recording = in.readParcelable(Recording.class.getClassLoader());
        this.savePicture = in.readParcelable(SavePicture.class.getClassLoader());
        this.ocrRatio = in.readFloat();
        this.ocrSafeArea = in.readFloat();
        this.reportChatContent = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.ignoreConsent = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * Required by Parcelable; createFromParcel forwards to the Parcel constructor, and newArray
     * only allocates an empty array of the given size.
     */
    public static final Creator<Configuration> CREATOR = new Creator<Configuration>() {
        @Override
        public Configuration createFromParcel(Parcel source) {
            return new Configuration(source);
        }

        @Override
        public Configuration[] newArray(int size) {
            return new Configuration[size];
        }
    };

    /**
     * Accumulates values and hands itself to the private constructor on build; setters store their
     * argument unchanged and perform no checks, so validation is left to Configuration.validate.
     */
    public static class Builder {
        private String host;
        private String path;
        private Input.Mode mode;
        private String appid;
        private String uid;
        private String pin;
        private String token;
        private String suffix;
        private String hash;
        private String displayName;
        private String lanmezo;
        private String calleeId;
        /**
         * Starts from Input.CALLEE_TYPE's default, so a built configuration has that value unless
         * calleeType is set, null included.
         */
        private Integer calleeType = (Integer) Input.CALLEE_TYPE.defaultValue;
        private String externalToken;
        private String extraData;
        private String mpid;
        private Integer timeout;
        private Long acdMask;
        private Long acdValue;
        private String tokenLiveSight;
        private String envLiveSight;

        /**
         * These six video and audio fields start from their Input defaults, so they differ from
         * the plain null the other fields start with.
         */
        private Input.VideoProfile videoProfile = (Input.VideoProfile) Input.VIDEO_PROFILE.defaultValue;
        private Input.VideoOut videoOut = (Input.VideoOut) Input.VIDEO_OUT.defaultValue;
        private Boolean videoOutStartup = (Boolean) Input.VIDEO_OUT_STARTUP.defaultValue;
        private Boolean videoOutPointer = (Boolean) Input.VIDEO_OUT_POINTER.defaultValue;
        private Boolean videoOutWhilePicture = (Boolean) Input.VIDEO_OUT_WHILE_PICTURE.defaultValue;
        private Boolean mute = (Boolean) Input.MUTE.defaultValue;

        private String buttons;
        private String buttonsRemote;
        private String sharedUrl;

        private Survey survey;

        private Reference.Usecase usecase;
        private Reference.Product product;
        private Reference.Location location;
        private Reference.Language language;

        private String caseId;

        private Input.Role role;
        private Boolean isMobileAgent;
        private String partner;
        /**
         * A fresh RemoteState per Builder, so each built configuration has its own non-null remote
         * state unless remoteState(null) is called.
         */
        private RemoteState remoteState = new RemoteState();
        private String customerId;
        private String phoneNumber;
        private Integer invitation;

        private Recording recording;
        private SavePicture savePicture;

        private String rawUri;
        private String rawApi;
        private String rawJson;
        private String rawReferrer;

        /**
         * Primitive floats default to 0 when never set.
         */
        private float ocrRatio;
        private float ocrSafeArea;
        private Boolean reportChatContent;
        private Boolean ignoreConsent;

        @NonNull
        public Builder host(String host) {
            this.host = host;
            return this;
        }

        @NonNull
        public Builder path(String path) {
            this.path = path;
            return this;
        }

        @NonNull
        public Builder mode(Input.Mode mode) {
            this.mode = mode;
            return this;
        }

        @NonNull
        public Builder appid(String appid) {
            this.appid = appid;
            return this;
        }

        @NonNull
        public Builder uid(String uid) {
            this.uid = uid;
            return this;
        }

        @NonNull
        public Builder pin(String pin) {
            this.pin = pin;
            return this;
        }

        @NonNull
        public Builder token(String token) {
            this.token = token;
            return this;
        }

        @NonNull
        public Builder suffix(String suffix) {
            this.suffix = suffix;
            return this;
        }

        @NonNull
        public Builder hash(String hash) {
            this.hash = hash;
            return this;
        }

        @NonNull
        public Builder displayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        @NonNull
        public Builder lanmezo(String lanmezo) {
            this.lanmezo = lanmezo;
            return this;
        }

        @NonNull
        public Builder timeout(Integer timeout) {
            this.timeout = timeout;
            return this;
        }

        @NonNull
        public Builder calleeId(String calleeId) {
            this.calleeId = calleeId;
            return this;
        }

        @NonNull
        public Builder calleeType(Integer calleeType) {
            this.calleeType = calleeType;
            return this;
        }

        @NonNull
        public Builder externalToken(String externalToken) {
            this.externalToken = externalToken;
            return this;
        }

        @NonNull
        public Builder extraData(String extraData) {
            this.extraData = extraData;
            return this;
        }

        @NonNull
        public Builder mpid(String mpid) {
            this.mpid = mpid;
            return this;
        }

        @NonNull
        public Builder acdMask(Long acdMask) {
            this.acdMask = acdMask;
            return this;
        }

        @NonNull
        public Builder acdValue(Long acdValue) {
            this.acdValue = acdValue;
            return this;
        }

        @NonNull
        public Builder tokenLiveSight(String tokenLiveSight) {
            this.tokenLiveSight = tokenLiveSight;
            return this;
        }

        @NonNull
        public Builder envLiveSight(String envLiveSight) {
            this.envLiveSight = envLiveSight;
            return this;
        }

        @NonNull
        public Builder videoProfile(Input.VideoProfile videoProfile) {
            this.videoProfile = videoProfile;
            return this;
        }

        @NonNull
        public Builder videoOut(Input.VideoOut videoOut) {
            this.videoOut = videoOut;
            return this;
        }

        @NonNull
        public Builder videoOutStartup(Boolean videoOutStartup) {
            this.videoOutStartup = videoOutStartup;
            return this;
        }

        @NonNull
        public Builder videoOutPointer(Boolean videoOutPointer) {
            this.videoOutPointer = videoOutPointer;
            return this;
        }

        @NonNull
        public Builder videoOutWhilePicture(Boolean videoOutWhilePicture) {
            this.videoOutWhilePicture = videoOutWhilePicture;
            return this;
        }

        @NonNull
        public Builder mute(Boolean mute) {
            this.mute = mute;
            return this;
        }

        @NonNull
        public Builder buttons(String buttons) {
            this.buttons = buttons;
            return this;
        }

        @NonNull
        public Builder buttonsRemote(String buttonsRemote) {
            this.buttonsRemote = buttonsRemote;
            return this;
        }

        @NonNull
        public Builder sharedUrl(String sharedUrl) {
            this.sharedUrl = sharedUrl;
            return this;
        }

        @NonNull
        public Builder survey(Survey survey) {
            this.survey = survey;
            return this;
        }

        @NonNull
        public Builder usecase(Reference.Usecase usecase) {
            this.usecase = usecase;
            return this;
        }

        @NonNull
        public Builder product(Reference.Product product) {
            this.product = product;
            return this;
        }

        @NonNull
        public Builder location(Reference.Location location) {
            this.location = location;
            return this;
        }

        @NonNull
        public Builder language(Reference.Language language) {
            this.language = language;
            return this;
        }

        @NonNull
        public Builder remoteState(RemoteState remoteState) {
            this.remoteState = remoteState;
            return this;
        }

        @NonNull
        public Builder rawUri(String rawUri) {
            this.rawUri = rawUri;
            return this;
        }

        @NonNull
        public Builder caseId(String caseId) {
            this.caseId = caseId;
            return this;
        }

        @NonNull
        public Builder role(Input.Role role) {
            this.role = role;
            return this;
        }

        /**
         * The setter is named mobileAgent while it fills isMobileAgent.
         */
        @NonNull
        public Builder mobileAgent(Boolean isMobileAgent) {
            this.isMobileAgent = isMobileAgent;
            return this;
        }

        @NonNull
        public Builder partner(String partner) {
            this.partner = partner;
            return this;
        }

        @NonNull
        public Builder customerId(String customerId) {
            this.customerId = customerId;
            return this;
        }

        @NonNull
        public Builder phoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        @NonNull
        public Builder invitation(Integer invitation) {
            this.invitation = invitation;
            return this;
        }

        @NonNull
        public Builder recording(Recording recording) {
            this.recording = recording;
            return this;
        }

        @NonNull
        public Builder savePicture(SavePicture savePicture) {
            this.savePicture = savePicture;
            return this;
        }

        @NonNull
        public Builder rawApi(String rawApi) {
            this.rawApi = rawApi;
            return this;
        }

        @NonNull
        public Builder rawJson(String rawJson) {
            this.rawJson = rawJson;
            return this;
        }

        public Builder rawReferrer(String rawReferrer) {
            this.rawReferrer = rawReferrer;
            return this;
        }

        public Builder reportChatContent(Boolean reportChatContent) {
            this.reportChatContent = reportChatContent;
            return this;
        }

        public Builder ocrRatio(float ocrRatio) {
            this.ocrRatio = ocrRatio;
            return this;
        }

        public Builder ocrSafeArea(float ocrSafeArea) {
            this.ocrSafeArea = ocrSafeArea;
            return this;
        }

        public Builder ignoreConsent(Boolean ignoreConsent) {
            this.ignoreConsent = ignoreConsent;
            return this;
        }

        @NonNull
        public Configuration build() {
            // Each call builds a new Configuration from the current field values, and nested
            // objects are shared between configurations built from the same Builder.
            return new Configuration(this);
        }
    }
    /**
     * Null-coalescing helper used by the public combine: returns second when it is set, otherwise
     * first, so combine(null, null) is null. For example, combine("a", null) gives "a" and
     * combine("a", "b") gives "b".
     */
    private static <T> T combine(T first, T second) { return second != null ? second : first; }
}

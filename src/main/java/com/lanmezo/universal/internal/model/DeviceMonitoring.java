/*
 * Keeps a snapshot of the device's battery, mobile data and Wi-Fi state plus the SDK user's
 * identity, and sends it as JSON through DataChannelAction.DEVICE_STATUS. create builds the
 * snapshot, start registers a battery receiver, a Wi-Fi receiver and a telephony listener, then
 * refreshes and sends once, and stop removes them. Each listener rebuilds only its own part. The
 * static update helpers store that part and report a change only when it differs, so a message
 * goes out only on a real change. Transient fields stay out of the Gson output, and the static
 * entry points do nothing when given null.
 */
package com.lanmezo.universal.internal.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Parcelable;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import net.midanex.sdk.Call;
import net.midanex.sdk.Rtcc;

public class DeviceMonitoring {

    /**
     * One shared serializer; it writes only the non-transient user, battery, sim and wifi fields
     * of this object under their annotated names.
     */
    private static final Gson GSON = new Gson();

    /**
     * The application context is kept so the receivers registered in startMonitoring are
     * unregistered on the same context.
     */
    private final transient Context context;

    /**
     * Null when no SDK user was given; Gson skips null fields by default, so the JSON then has no
     * "user" key.
     */
    @SerializedName("user")
    private final User user;
    @SerializedName("battery")
    private Battery battery;
    @SerializedName("sim")
    private Sim sim;
    @SerializedName("wifi")
    private Wifi wifi;

    /**
     * Guards startMonitoring and stopMonitoring so receivers are never registered twice or
     * unregistered when not registered.
     */
    private transient boolean isMonitoring;


    /**
     * Fills only the user fields that each SDK user subtype exposes. Internal users and any other
     * non-null subtype give "uid" from extras, External gives suffix and uid, and SixDigits gives
     * suffix and pin; unset fields stay null. refresh then takes an initial reading without
     * sending anything.
     */
    private DeviceMonitoring(Context context, net.midanex.sdk.User device) {
        this.context = context.getApplicationContext();
        if (device instanceof net.midanex.sdk.User.Internal) {
            this.user = new User();
            this.user.uid = device.extras().getString("uid");
        } else
        if (device instanceof net.midanex.sdk.User.External) {
            this.user = new User();
            net.midanex.sdk.User.External dev = (net.midanex.sdk.User.External) device;
            this.user.suffix = dev.suffix();
            this.user.uid = dev.uid();
        } else
        if (device instanceof net.midanex.sdk.User.SixDigits) {
            this.user = new User();
            net.midanex.sdk.User.SixDigits dev = (net.midanex.sdk.User.SixDigits) device;
            this.user.suffix = dev.suffix();
            this.user.pin = dev.pin();
        } else if (device != null) {
            this.user = new User();
            // Fallback for other user types
            this.user.uid = device.extras().getString("uid");
        } else {
            this.user = null;
        }
        refresh();
    }

    public static DeviceMonitoring create(final Context context, final net.midanex.sdk.User device) {
        return new DeviceMonitoring(context, device);
    }


    /**
     * Null-safe entry point; the same pattern is used by stop and trigger so callers can pass a
     * monitor that was never created.
     */
    public static void start(final DeviceMonitoring deviceMonitoring) {

        if (deviceMonitoring == null) {
            return;
        }

        deviceMonitoring.startMonitoring();
    }


    public static void stop(final DeviceMonitoring deviceMonitoring) {

        if (deviceMonitoring == null) {
            return;
        }

        deviceMonitoring.stopMonitoring();
    }


    public static void trigger(final DeviceMonitoring deviceMonitoring) {

        if (deviceMonitoring == null) {
            return;
        }

        deviceMonitoring.trigger();
    }


    /**
     * Overwrites all three parts directly, bypassing the change checks in the update helpers, and
     * never sends; it only brings the snapshot up to date.
     */
    private void refresh() {
        battery = Battery.fetch(context);
        sim = Sim.fetch(context);
        wifi = Wifi.fetch(context);
    }

    /**
     * Sends the whole snapshot, not just the changed part, and only while the current call is
     * ACTIVE and the SDK is CONNECTED. Outside that window changes are still stored but nothing is
     * sent, so the next successful trigger carries the latest state.
     */
    private void trigger() {
        Rtcc rtcc = Rtcc.instance();
        Call call = rtcc.call().get();
        if (call != null && call.status() == Call.Status.ACTIVE && rtcc.status() == Rtcc.Status.CONNECTED) {
            DataChannelAction.DEVICE_STATUS.send(GSON.toJson(this));
        }
    }


    private void startMonitoring() {
        if (isMonitoring) {
            return;
        }

        // The battery filter matches a sticky broadcast, so the receiver can be called soon after
        // registering with the current battery state.
        context.registerReceiver(batteryReceiver, Battery.INTENT_FILTER);
        context.registerReceiver(wifiReceiver, Wifi.INTENT_FILTER);

        TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Sim.LISTEN asks for signal strength, service state and data connection callbacks, each
        // of which rebuilds the Sim part.
        mgr.listen(simListener, Sim.LISTEN);

        // The flag is set before refresh and trigger, so one full snapshot is sent at start even
        // when nothing has changed since construction.
        isMonitoring = true;
        refresh();
        trigger();
    }


    /**
     * Leaves the stored snapshot as it is; a later start re-reads everything through refresh
     * before sending.
     */
    private void stopMonitoring() {
        if (!isMonitoring) {
            return;
        }

        context.unregisterReceiver(batteryReceiver);

        context.unregisterReceiver(wifiReceiver);

        TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // LISTEN_NONE stops all callbacks to the listener without needing any other handle.
        mgr.listen(simListener, PhoneStateListener.LISTEN_NONE);

        isMonitoring = false;
    }


    private final transient BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the state from the delivered intent, not by querying again, and sends only
            // when update reports that the stored value was replaced.
            if (Battery.update(DeviceMonitoring.this,
                    Battery.extract(intent))) {
                trigger();
            }
        }
    };

    private final transient BroadcastReceiver wifiReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast whose NetworkInfo describes a non-Wi-Fi network, e.g. a mobile
            // connectivity change, is ignored. Broadcasts without that extra, such as signal
            // strength changes, fall through with a null NetworkInfo.
            Parcelable extra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (extra instanceof NetworkInfo) {
                NetworkInfo ni = (NetworkInfo) extra;
                if (ni.getType() != ConnectivityManager.TYPE_WIFI) {
                    return;
                }
            }

            if (Wifi.update(DeviceMonitoring.this,
                    Wifi.fetch(context, extra instanceof NetworkInfo ? (NetworkInfo) extra : null))) {
                trigger();
            }
        }
    };


    /**
     * Remembers the last SignalStrength so service-state and data-connection callbacks can rebuild
     * Sim with it. Until the first strength callback it is null, and findSignalStrength falls back
     * to its default of 4.
     */
    private final transient PhoneStateListener simListener = new PhoneStateListener() {

        SignalStrength signalStrength;
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            this.signalStrength = signalStrength;
            if (Sim.update(DeviceMonitoring.this,
                    Sim.fetch(context, signalStrength))) {
                trigger();
            }
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            super.onServiceStateChanged(serviceState);
            if (Sim.update(DeviceMonitoring.this,
                    Sim.fetch(context, signalStrength))) {
                trigger();
            }
        }

        @Override
        public void onDataConnectionStateChanged(int state, int networkType) {
            super.onDataConnectionStateChanged(state, networkType);
            if (Sim.update(DeviceMonitoring.this,
                    Sim.fetch(context, signalStrength))) {
                trigger();
            }
        }
    };

    @Override
    public String toString() {
        return "DeviceMonitoring{" +
                "wifi=" + wifi +
                ", user=" + user +
                ", battery=" + battery +
                ", sim=" + sim +
                ", isMonitoring=" + isMonitoring +
                '}';
    }

    /**
     * Identity block in the JSON; which of uid, suffix and pin are set depends on the SDK user
     * subtype handled in the constructor.
     */
    private static class User {

        @SerializedName("uid")String uid;
        @SerializedName("suffix")String suffix;
        @SerializedName("pin")String pin;

        @Override
        public String toString() {
            return "User{" +
                    "uid='" + uid + '\'' +
                    ", suffix='" + suffix + '\'' +
                    ", pin='" + pin + '\'' +
                    '}';
        }
    }


    /**
     * The annotated names are what Gson writes. MOBILE_UNKNOWN is written as "3G", the same name
     * used for _3G.
     */
    private enum Type {
        @SerializedName("2G") _2G,
        @SerializedName("3G") _3G,
        @SerializedName("4G") _4G,
        @SerializedName("3G") MOBILE_UNKNOWN,
        @SerializedName("WIFI") WIFI,
    }


    /**
     * Immutable battery reading; equals over level, charging and plugged is what decides whether a
     * new reading counts as a change.
     */
    private static class Battery {
        private enum Plugged {
            AC, USB, WIRELESS
        }
        @SerializedName("level") final int level;
        @SerializedName("charging") final boolean charging;
        @SerializedName("plugged") final Plugged plugged;

        private static final IntentFilter INTENT_FILTER = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

        private Battery(int level, boolean charging, Plugged plugged) {
            this.level = level;
            this.charging = charging;
            this.plugged = plugged;
        }

        static Battery fetch(Context context) {
            // Registering with a null receiver only returns the current sticky battery intent and
            // registers nothing, so no unregister is needed.
            return extract(context.registerReceiver(null, INTENT_FILTER));
        }

        static Battery extract(Intent intent) {
            if (intent == null) {
                return null;
            }
            // Converts to a percentage with integer division, e.g. level 37 on scale 50 gives 3700
            // / 50 = 74. A missing level gives 0, and a missing scale defaults to 100.
            final int l = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            final int s = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // A full battery is reported as charging as well.
            final boolean c = s == BatteryManager.BATTERY_STATUS_CHARGING || s == BatteryManager.BATTERY_STATUS_FULL;
            Battery.Plugged p = null;

            // Plugged stays null when running on battery or when the source is not recognized. The
            // wireless constant is checked only from API 17, where it exists.
            final int x = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            if (x == BatteryManager.BATTERY_PLUGGED_USB) {
                p = Battery.Plugged.USB;
            } else
            if (x == BatteryManager.BATTERY_PLUGGED_AC) {
                p = Battery.Plugged.AC;
            } else
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    && x == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                p = Battery.Plugged.WIRELESS;
            }

            return new Battery(l, c, p);
        }


        /**
         * Returns true whenever the stored value was replaced: null to a reading, a reading to a
         * different one, or a reading to null. Equal readings and null to null return false and
         * leave the field as it is.
         */
        public static boolean update(DeviceMonitoring deviceMonitoring, Battery battery) {
            if (deviceMonitoring.battery == null && battery == null) {
                return false;
            }

            if (deviceMonitoring.battery != null && deviceMonitoring.battery.equals(battery)) {
                return false;
            }

            deviceMonitoring.battery = battery;
            return true;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Battery battery = (Battery) o;
            return level == battery.level &&
                    charging == battery.charging &&
                    plugged == battery.plugged;
        }

        @Override
        public int hashCode() {
            int result = level;
            result = 31 * result + (charging ? 1 : 0);
            result = 31 * result + (plugged != null ? plugged.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "Battery{" +
                    "level=" + level +
                    ", charging=" + charging +
                    ", plugged=" + plugged +
                    '}';
        }
    }


    /**
     * Mobile data reading, present only while mobile data is connected; fetch returns null
     * otherwise.
     */
    private static class Sim {
        @SerializedName("carrier") final String carrier;
        @SerializedName("type") final Type type;
        @SerializedName("strength")final int strength;

        /**
         * Used when no SignalStrength is known or its level cannot be read; it matches the top of
         * the 0 to 4 range that getLevel returns.
         */
        private static final int DEFAULT_SIGNAL_STRENGTH_VALUE  = 4;
        final static int LISTEN = PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
                      | PhoneStateListener.LISTEN_SERVICE_STATE
                      | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE;

        private Sim(Type type, String carrier, int strength) {
            this.carrier = carrier;
            this.type = type;
            this.strength = strength;
        }


        static Sim fetch(final Context context) {
            return fetch(context, null);
        }

        /**
         * The network type is read first, then the data state. Any state other than DATA_CONNECTED
         * gives null, so a device using Wi-Fi with mobile data idle reports no Sim.
         */
        static Sim fetch(final Context context, SignalStrength signalStrength) {
            final TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final Type t = findMobileType(mgr);

            if (t == null) {
                return null;
            }

            int state = mgr.getDataState();
            if (state != TelephonyManager.DATA_CONNECTED) {
                return null;
            }


            final String c = mgr.getNetworkOperatorName();
            final int st = findSignalStrength(signalStrength);

            return new Sim(t, c, st);
        }

        /**
         * Returns getLevel's 0 to 4 level when it can be read, otherwise the default of 4.
         */
        static int findSignalStrength(SignalStrength signalStrength) {
            int st = DEFAULT_SIGNAL_STRENGTH_VALUE; // default
            try {
                if (signalStrength != null) {
                    st = signalStrength.getLevel();
                }
            } catch (Exception ex) {
                // Cannot determine the signal strength
            } catch (NoSuchMethodError err) {
                // getLevel is missing on this platform
            }
            return st;
        }

        @SuppressWarnings("MagicNumber")
        private static Type findMobileType(TelephonyManager mgr) {
            switch (mgr.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case 7:  //NETWORK_TYPE_1xRTT
                case 11: //NETWORK_TYPE_IDEN
                case 16: //NETWORK_TYPE_GSM
                    return Type._2G;

                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case 14: //NETWORK_TYPE_EHRPD
                case 15: //NETWORK_TYPE_HSPAP
                case 17: //NETWORK_TYPE_TD_SCDMA
                    return Type._3G;

                case TelephonyManager.NETWORK_TYPE_LTE:
                // IWLAN is grouped with LTE and reported as 4G.
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                case 19: //NETWORK_TYPE_LTE_CA
                    return Type._4G;
                default:
                    return Type.MOBILE_UNKNOWN;
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Sim sim = (Sim) o;
            return strength == sim.strength &&
                    (carrier != null ? carrier.equals(sim.carrier) : sim.carrier == null) &&
                    type == sim.type;
        }

        @Override
        public int hashCode() {
            int result = carrier != null ? carrier.hashCode() : 0;
            // type is always non-null here because fetch returns before construction when
            // findMobileType yields null.
            result = 31 * result + type.hashCode();
            result = 31 * result + strength;
            return result;
        }

        @Override
        public String toString() {
            return "Sim{" +
                    "carrier='" + carrier + '\'' +
                    ", type=" + type +
                    ", strength=" + strength +
                    '}';
        }

        /**
         * Same replace-and-report rule as Battery.update: true on any change including to or from
         * null, false when both values are null or equal.
         */
        public static boolean update(DeviceMonitoring deviceMonitoring, Sim sim) {
            if (deviceMonitoring.sim == null && sim == null) {
                return false;
            }

            if (deviceMonitoring.sim != null && deviceMonitoring.sim.equals(sim)) {
                return false;
            }

            deviceMonitoring.sim = sim;
            return true;
        }
    }


    /**
     * Wi-Fi reading with a normalized SSID, a formatted link speed and a 0 to 4 signal level.
     */
    private static class Wifi {
        @SerializedName("ssid")final String ssid;
        @SerializedName("speed") final String speed;
        @SerializedName("strength") final int strength;

        private static final IntentFilter INTENT_FILTER;
        static {
            // Listens for network state, Wi-Fi enabled state, signal strength and general
            // connectivity broadcasts. The last of these can be about non-Wi-Fi networks, which
            // the receiver filters out.
            INTENT_FILTER = new IntentFilter() {{
                addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                addAction(WifiManager.RSSI_CHANGED_ACTION);
                addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            }};
        }

        /**
         * Treats the platform's placeholder SSID strings as no SSID.
         */
        private static boolean isUnknownSsid(final String ssid) {
            return "<unknown ssid>".equals(ssid) || "0x".equals(ssid);
        }

        /**
         * Normalizes the raw values: "\"Office\"" becomes Office, a placeholder SSID becomes "",
         * and a null SSID stays null. A speed of 72 becomes "72 Mbps", while 0 or a negative speed
         * becomes null.
         */
        private Wifi(String ssid, int speed, int strength) {
            this.ssid = ssid == null ? null : isUnknownSsid(ssid) ? "" :
                    ssid.replaceAll("^\"(.*)\"$", "$1");
            this.speed = speed > 0 ? speed + " Mbps" : null;
            this.strength = strength;
        }


        @SuppressWarnings("MagicNumber")
        static Wifi fetch(final Context context) {
            return fetch(context, null);
        }

        @SuppressWarnings("MagicNumber")
        static Wifi fetch(final Context context, NetworkInfo networkInfo) {
            // Returns null when Wi-Fi is off, not fully in the ENABLED state, or the given
            // NetworkInfo is neither connected nor connecting. It also returns null when there is
            // no connection info.
            WifiManager mgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            boolean wifi = mgr.isWifiEnabled();
            int wifiState = mgr.getWifiState();

            if (!wifi) {
                return null;
            }

            if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                if (networkInfo != null && !networkInfo.isConnectedOrConnecting()) {
                    return null;
                }
            } else {
                return null;
            }

            WifiInfo info = mgr.getConnectionInfo();

            if (info == null) {
                return null;
            }

            String  ssid     = info.getSSID();
            int     linkSpeed      = info.getLinkSpeed();
            // Buckets the RSSI into 5 levels, 0 to 4, the same scale as Sim strength.
            int     linkStrength   = WifiManager.calculateSignalLevel(info.getRssi(), 5);

            // Only a placeholder SSID together with an unknown speed of -1 is dropped. A
            // placeholder SSID with a real speed still yields a Wifi with an empty SSID.
            if (isUnknownSsid(ssid) && linkSpeed == -1) {
                return null;
            }

            return new Wifi(ssid, linkSpeed, linkStrength);
        }

        @SuppressWarnings("SimplifiableIfStatement")
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Wifi wifi = (Wifi) o;

            if (strength != wifi.strength) return false;
            if (ssid != null ? !ssid.equals(wifi.ssid) : wifi.ssid != null) return false;
            // Speed is compared as its formatted string, so two readings with unknown speed both
            // hold null and match.
            return speed != null ? speed.equals(wifi.speed) : wifi.speed == null;
        }

        @Override
        public int hashCode() {
            int result = ssid != null ? ssid.hashCode() : 0;
            result = 31 * result + (speed != null ? speed.hashCode() : 0);
            result = 31 * result + strength;
            return result;
        }

        @Override
        public String toString() {
            return "Wifi{" +
                    "ssid='" + ssid + '\'' +
                    ", speed='" + speed + '\'' +
                    ", strength=" + strength +
                    '}';
        }

        /**
         * Same replace-and-report rule as the Battery and Sim helpers; a true result is what makes
         * the receiver send the snapshot.
         */
        public static boolean update(DeviceMonitoring deviceMonitoring, Wifi wifi) {
            if (deviceMonitoring.wifi == null && wifi == null) {
                return false;
            }

            if (deviceMonitoring.wifi != null && deviceMonitoring.wifi.equals(wifi)) {
                return false;
            }

            deviceMonitoring.wifi = wifi;
            return true;
        }
    }
}

/*
 * Gson model of a quality-of-service report sent under the "serviceQuality" key. One object holds
 * device, camera, network, call and hardware readings, most paired with a Status of success,
 * warning or failure. It also holds FPS and NQI histories copied from the call SDK's stats. The
 * constructor fills only the device model and OS release, so the caller sets everything else
 * before wrapping the object in a Request. NetworkType.find classifies the current connection, and
 * Response yields the url the server returns.
 */
package com.lanmezo.universal.internal.api.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.telephony.TelephonyManager;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.midanex.sdk.Call;

public class QualityOfService {
    @SerializedName("status")
    public Status status;
    @SerializedName("device_os")
    public String deviceOs = "android";
    @SerializedName("device_name")
    public String deviceName;
    @SerializedName("device_version")
    public String deviceVersion;
    @SerializedName("camera_status")
    public Status cameraStatus;
    @SerializedName("camera_zoom")
    public double cameraZoom;
    @SerializedName("camera_autofocus")
    public boolean cameraAutofocus;
    @SerializedName("camera_flashlight")
    public boolean cameraFlashlight;
    @SerializedName("camera_usb_host")
    public boolean cameraUsb;
    @SerializedName("network_status")
    public Status networkStatus;
    @SerializedName("network_type_status")
    public Status networkTypeStatus;
    @SerializedName("network_type_value")
    public NetworkType networkType;
    @SerializedName("network_platform")
    public String networkPlatform;
    @SerializedName("network_latency_status")
    public Status networkLatencyStatus;
    @SerializedName("network_latency_value")
    public long networkLatency;
    @SerializedName("call_status")
    public Status callStatus;
    @SerializedName("call_downlink_status")
    public Status callDownlinkStatus;
    @SerializedName("call_downlink_standard_deviation")
    public double callDownlink;
    @SerializedName("call_uplink_status")
    public Status callUplinkStatus;
    @SerializedName("call_uplink_standard_deviation")
    public double callUplink;
    @SerializedName("hardware_status")
    public Status hardwareStatus;
    @SerializedName("hardware_cpu_count_status")
    public Status hardwareCpuCoreCountStatus;
    @SerializedName("hardware_cpu_count_value")
    public int hardwareCpuCoreCount;
    @SerializedName("hardware_cpu_khz_status")
    public Status hardwareCpuCoreSpeedKHzStatus;
    @SerializedName("hardware_cpu_khz_value")
    public long hardwareCpuCoreSpeedKHz;
    @SerializedName("hardware_ram_status")
    public Status hardwareTotalRamStatus;
    @SerializedName("hardware_ram_value")
    public long hardwareTotalRam;
    @SerializedName("hardware_battery_status")
    public Status hardwareBatteryLevelStatus;
    @SerializedName("hardware_battery_value")
    public int hardwareBatteryLevel;
    /**
     * The fps and nqi lists stay null until the caller sets them. Gson's default settings leave
     * null fields out of the JSON.
     */
    @SerializedName("fps")
    public List<Fps> fps;
    @SerializedName("nqi")
    public List<Nqi> nqi;

    public QualityOfService() {
        // Device model and OS release are read from Build when the object is constructed.
        this.deviceName = Build.MODEL;
        this.deviceVersion = Build.VERSION.RELEASE;
    }

    public static class Response {
        @SerializedName("serviceQuality")
        public final Data data;

        public Response(Data data) {
            this.data = data;
        }

        public String url() {
            // data is dereferenced without a check. Callers must only use this when the reply held
            // a "serviceQuality" object, or a NullPointerException follows.
            return this.data.url;
        }

        public static class Data {
            @SerializedName("url")
            public final String url;

            public Data(String url) {
                this.url = url;
            }
        }
    }

    public static class Request {
        @SerializedName("serviceQuality")
        public final QualityOfService qos;

        public Request(QualityOfService qos) {
            this.qos = qos;
        }
    }

    public enum NetworkType {
        /**
         * UNKNOWN and NO both serialize as an empty string, so the JSON cannot tell "could not
         * determine" apart from "no connection".
         */
        @SerializedName("")
        UNKNOWN,
        @SerializedName("")
        NO,
        @SerializedName("2G")
        MOBILE_2G,
        @SerializedName("3G")
        MOBILE_3G,
        @SerializedName("4G")
        MOBILE_4G,
        @SerializedName("WiFi")
        WIFI;

        private NetworkType() {
        }

        /**
         * Returns UNKNOWN without the network-state permission, NO when no network is active and
         * connected, and WIFI for any wired or wireless LAN. For mobile data it maps the telephony
         * network type to a generation, and any other type gives UNKNOWN.
         */
        public static NetworkType find(Context context) {
            // Checking with this process's own pid and uid tests whether this app itself holds
            // ACCESS_NETWORK_STATE.
            if (context.checkPermission("android.permission.ACCESS_NETWORK_STATE", Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    switch (networkInfo.getType()) {
                        case ConnectivityManager.TYPE_WIFI:
                        // WiMAX and Ethernet are reported as WIFI, so "WiFi" in the report means
                        // any non-cellular link of these three kinds.
                        case ConnectivityManager.TYPE_WIMAX:
                        case ConnectivityManager.TYPE_ETHERNET:
                            return WIFI;
                        case ConnectivityManager.TYPE_MOBILE: {
                            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                            switch (telephonyManager.getNetworkType()) {
                                case TelephonyManager.NETWORK_TYPE_1xRTT:
                                case TelephonyManager.NETWORK_TYPE_CDMA:
                                case TelephonyManager.NETWORK_TYPE_EDGE:
                                case TelephonyManager.NETWORK_TYPE_GPRS:
                                case TelephonyManager.NETWORK_TYPE_IDEN:
                                case TelephonyManager.NETWORK_TYPE_GSM:
                                    return MOBILE_2G;
                                case TelephonyManager.NETWORK_TYPE_EHRPD:
                                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                case TelephonyManager.NETWORK_TYPE_HSDPA:
                                case TelephonyManager.NETWORK_TYPE_HSPA:
                                case TelephonyManager.NETWORK_TYPE_HSPAP:
                                case TelephonyManager.NETWORK_TYPE_HSUPA:
                                case TelephonyManager.NETWORK_TYPE_UMTS:
                                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                                    return MOBILE_3G;
                                case TelephonyManager.NETWORK_TYPE_LTE:
                                // IWLAN is counted as 4G alongside LTE. Any type not listed, such
                                // as NR, falls to default and gives UNKNOWN.
                                case TelephonyManager.NETWORK_TYPE_IWLAN:
                                    return MOBILE_4G;
                                default:
                                    return UNKNOWN;
                            }
                        }
                        default:
                            // Connected networks of other types, such as Bluetooth or VPN, give
                            // UNKNOWN rather than NO.
                            return UNKNOWN;
                    }
                }
                // The permission is held but there is no active connected network, which is the
                // only path that yields NO.
                return NO;
            }
            return UNKNOWN;
        }
    }

    public enum Status {
        @SerializedName("success")
        SUCCESS,
        @SerializedName("warning")
        WARNING,
        @SerializedName("failure")
        FAILURE;

        private Status() {
        }
    }

    public static class Fps {
        @SerializedName("t")
        public final int timestamp;
        @SerializedName("g")
        public final int gfps;
        @SerializedName("s")
        public final int sfps;
        @SerializedName("r")
        public final int rfps;

        /**
         * Copies one SDK history sample field by field, so the report serializes it with the short
         * keys t, g, s and r.
         */
        public Fps(Call.StatsHistory.Fps fps) {
            this.timestamp = fps.timestamp;
            this.gfps = fps.gfps;
            this.sfps = fps.sfps;
            this.rfps = fps.rfps;
        }
    }

    public static class Nqi {
        @SerializedName("t")
        public final int timestamp;
        @SerializedName("la")
        public final int localAudio;
        @SerializedName("lv")
        public final int localVideo;
        @SerializedName("ra")
        public final int remoteAudio;
        @SerializedName("rv")
        public final int remoteVideo;

        /**
         * Copies one SDK quality sample into the short keys t, la, lv, ra and rv, with local and
         * remote audio and video kept apart.
         */
        public Nqi(Call.StatsHistory.Nqi nqi) {
            this.timestamp = nqi.timestamp;
            this.localAudio = nqi.localAudio;
            this.localVideo = nqi.localVideo;
            this.remoteAudio = nqi.remoteAudio;
            this.remoteVideo = nqi.remoteVideo;
        }
    }
}

/*
 * Stand-in for libRtcc, the native real-time communication engine that net.midanex.sdk.Rtcc loads
 * (System.loadLibrary("Rtcc")), because no such library can be had for these machines. It is a
 * plain local engine with no network and no media: it accepts every call of net.midanex.sdk.Jni
 * that the engine makes and answers through the engine's Java callbacks on its own thread, as the
 * real engine does, so that the Java side runs its whole path:
 *
 *   connect            -> "ready to authenticate"
 *   authenticate*      -> "authenticated", "connected" (SIP ok), user registered
 *   create call        -> call created
 *   call control START -> ringing, active (then the secondary WebRTC active); the other party's
 *                         video starts arriving once it is in the call
 *   call control STOP  -> ended locally
 *   data channel       -> each out-of-band message is acknowledged as delivered and echoed back
 *                         from its recipient; in-band messages are echoed back
 *   ACD request        -> queue position 1 of 1
 *   disconnect         -> "disconnected"; a brutal disconnect is a lost connection, restored
 *                         when going back to the foreground
 *
 * Sent media are dropped. The other party has no camera here: its video arrives as blank frames of
 * the engine's default size (VGA), ten a second; no screenshare frame is ever produced.
 * Built by build/native.sh with gcc against the JDK's jni.h.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

/* Codes of net.midanex.sdk.internal.Constants */
#define EVENT_CONNECTION_STATUS 4352
#define STATUS_DISCONNECTED 4368
#define STATUS_CONNECTED 4384      /* authenticated: the user is bound */
#define STATUS_SPEEDTEST_OK 4519   /* ready to authenticate */
#define STATUS_SIP_OK 4544         /* connection established */
#define CALL_CREATED 24832
#define CALL_STATUS 28928
#define CALL_RINGING 28960
#define CALL_ACTIVE 28976
#define CALL_ACTIVE_WEBRTC 28977
#define CALL_LOCAL_ENDED 28993
#define VIDEO_START 37424
#define DIRECTION_RECV 37378
#define CALLTYPE_PHONE 65535
#define CALLTYPE_HOST 65534
#define CALLTYPE_ATTENDEE 65533
#define CALLTYPE_SIX_DIGITS 65531
#define REGISTERED 1

/* Call.Control values */
#define CONTROL_START 0x4100
#define CONTROL_STARTNOVIDEO 0x41F0
#define CONTROL_STOP 0x4200

/* Delay between two answers, as a network would put between them. */
#define ANSWER_DELAY_MICROS 5000

enum kind { EV_EVENT, EV_CALL, EV_VIDEO, EV_REGISTRATION, EV_DC, EV_DC_INBAND, EV_DC_ACK, EV_ACD_QUEUE };

struct event {
    enum kind kind;
    int a, b, c;
    char *str;
    jbyte *data;
    jsize len;
    struct event *next;
};

static JavaVM *vm;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t cond = PTHREAD_COND_INITIALIZER;
static struct event *head, *tail;
static int worker_started;

/* Engine state, guarded by lock */
static jobject rtcc;          /* global ref to the Rtcc instance given to nConnect */
static jmethodID m_event, m_call, m_video, m_registration, m_dc, m_dc_inband, m_dc_ack, m_acd_queue;
static int connected;         /* between SIP ok and disconnect */
static int authenticated;
static int lost;              /* connection lost by a brutal disconnect */
static int next_call_id = 1;
static int call_id = -1;      /* the current call, -1 when none */
static int call_started;
static int logger_level;
static char sid[64];

static char *dup_utf(JNIEnv *env, jstring s) {
    if (s == NULL) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    if (c == NULL) return NULL;
    char *r = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

static void log_native(const char *what, const char *detail) {
    if (logger_level > 0 && logger_level <= 3) {
        fprintf(stderr, "[libRtcc stand-in] %s %s\n", what, detail ? detail : "");
    }
}

/* Must hold lock. */
static void enqueue_locked(enum kind kind, int a, int b, int c, const char *str, const jbyte *data, jsize len) {
    struct event *e = calloc(1, sizeof(struct event));
    if (e == NULL) return;
    e->kind = kind;
    e->a = a;
    e->b = b;
    e->c = c;
    e->str = str ? strdup(str) : NULL;
    if (data != NULL && len > 0) {
        e->data = malloc((size_t) len);
        if (e->data != NULL) memcpy(e->data, data, (size_t) len);
        e->len = len;
    }
    if (tail) tail->next = e; else head = e;
    tail = e;
    pthread_cond_signal(&cond);
}

static void free_event(struct event *e) {
    free(e->str);
    free(e->data);
    free(e);
}

static void check(JNIEnv *env) {
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

static void deliver(JNIEnv *env, jobject target, struct event *e) {
    jstring s = e->str ? (*env)->NewStringUTF(env, e->str) : NULL;
    jbyteArray bytes = NULL;
    if (e->kind == EV_DC || e->kind == EV_DC_INBAND) {
        bytes = (*env)->NewByteArray(env, e->len);
        if (bytes != NULL && e->len > 0) (*env)->SetByteArrayRegion(env, bytes, 0, e->len, e->data);
    }
    switch (e->kind) {
        case EV_EVENT:
            (*env)->CallVoidMethod(env, target, m_event, e->a, e->b, s);
            break;
        case EV_CALL:
            (*env)->CallVoidMethod(env, target, m_call, e->a, e->b, e->c, s);
            break;
        case EV_VIDEO:
            (*env)->CallVoidMethod(env, target, m_video, e->a, e->b);
            break;
        case EV_REGISTRATION:
            (*env)->CallVoidMethod(env, target, m_registration, e->a, e->b);
            break;
        case EV_DC:
            (*env)->CallVoidMethod(env, target, m_dc, e->a, s, bytes);
            break;
        case EV_DC_INBAND:
            (*env)->CallVoidMethod(env, target, m_dc_inband, bytes);
            break;
        case EV_DC_ACK:
            (*env)->CallVoidMethod(env, target, m_dc_ack, e->a, e->b, s);
            break;
        case EV_ACD_QUEUE:
            (*env)->CallVoidMethod(env, target, m_acd_queue, e->a, e->b);
            break;
    }
    check(env);
    if (s) (*env)->DeleteLocalRef(env, s);
    if (bytes) (*env)->DeleteLocalRef(env, bytes);
}

/* The engine thread: answers in order, one at a time, outside the lock (the callbacks may call
 * back into the engine). */
static void *worker(void *unused) {
    (void) unused;
    JNIEnv *env;
    JavaVMAttachArgs args = { JNI_VERSION_1_6, "libRtcc-stand-in", NULL };
    if ((*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, &args) != JNI_OK) return NULL;
    for (;;) {
        pthread_mutex_lock(&lock);
        while (head == NULL) pthread_cond_wait(&cond, &lock);
        struct event *e = head;
        head = e->next;
        if (head == NULL) tail = NULL;
        jobject target = rtcc ? (*env)->NewLocalRef(env, rtcc) : NULL;
        pthread_mutex_unlock(&lock);

        usleep(ANSWER_DELAY_MICROS);
        if (target != NULL) {
            deliver(env, target, e);
            (*env)->DeleteLocalRef(env, target);
        }
        free_event(e);
    }
    return NULL;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *jvm, void *reserved) {
    (void) reserved;
    vm = jvm;
    return JNI_VERSION_1_6;
}

static void start_worker_locked(void) {
    if (!worker_started) {
        pthread_t thread;
        pthread_attr_t attr;
        pthread_attr_init(&attr);
        pthread_attr_setdetachstate(&attr, PTHREAD_CREATE_DETACHED);
        if (pthread_create(&thread, &attr, worker, NULL) == 0) worker_started = 1;
        pthread_attr_destroy(&attr);
    }
}

static void clear_queue_locked(void) {
    while (head) {
        struct event *e = head;
        head = e->next;
        free_event(e);
    }
    tail = NULL;
}

/* ---- Settings */

JNIEXPORT void JNICALL Java_net_midanex_sdk_Jni_nSetOssData(JNIEnv *env, jclass cls, jstring pid, jstring acct) {
    (void) cls; (void) acct;
    char *p = dup_utf(env, pid);
    log_native("setOssData", p);
    free(p);
}

JNIEXPORT void JNICALL Java_net_midanex_sdk_Jni_nSetLoggerLevel(JNIEnv *env, jclass cls, jint level) {
    (void) env; (void) cls;
    pthread_mutex_lock(&lock);
    logger_level = level;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_net_midanex_sdk_Jni_nSetDisplayName(JNIEnv *env, jclass cls, jstring name) {
    (void) env; (void) cls; (void) name;
}

JNIEXPORT void JNICALL Java_net_midanex_sdk_Jni_nSetStartupDetails(JNIEnv *env, jclass cls, jstring uid, jstring cid, jstring addr) {
    (void) env; (void) cls; (void) uid; (void) cid; (void) addr;
}

JNIEXPORT void JNICALL Java_net_midanex_sdk_Jni_nSetNetworkInfo(JNIEnv *env, jclass cls, jstring type, jstring info) {
    (void) env; (void) cls; (void) type; (void) info;
}

JNIEXPORT jlong JNICALL Java_net_midanex_sdk_Jni_nGetNetworkLatency(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    return 0; /* everything is local */
}

/* ---- Connect / disconnect */

JNIEXPORT void JNICALL Java_net_midanex_sdk_Jni_nConnect(JNIEnv *env, jclass cls, jobject target, jint nwfilter, jint dpi, jint dups) {
    (void) cls; (void) nwfilter; (void) dpi; (void) dups;
    if (target == NULL) return;
    jclass rtccClass = (*env)->GetObjectClass(env, target);
    jmethodID event = (*env)->GetMethodID(env, rtccClass, "jni_eventCB", "(IILjava/lang/String;)V");
    jmethodID call = (*env)->GetMethodID(env, rtccClass, "jni_callCB", "(IIILjava/lang/String;)V");
    jmethodID video = (*env)->GetMethodID(env, rtccClass, "jni_videoCB", "(II)V");
    jmethodID registration = (*env)->GetMethodID(env, rtccClass, "jni_userRegistrationCB", "(II)V");
    jmethodID dc = (*env)->GetMethodID(env, rtccClass, "jni_dataChannelCB", "(ILjava/lang/String;[B)V");
    jmethodID dcInband = (*env)->GetMethodID(env, rtccClass, "jni_dataChannelInBandCB", "([B)V");
    jmethodID dcAck = (*env)->GetMethodID(env, rtccClass, "jni_dataChannelAckCB", "(IILjava/lang/String;)V");
    jmethodID acdQueue = (*env)->GetMethodID(env, rtccClass, "jni_acdQueueCB", "(II)V");
    if ((*env)->ExceptionCheck(env)) return; /* NoSuchMethodError goes to the caller */

    pthread_mutex_lock(&lock);
    if (rtcc != NULL) (*env)->DeleteGlobalRef(env, rtcc);
    rtcc = (*env)->NewGlobalRef(env, target);
    m_event = event;
    m_call = call;
    m_video = video;
    m_registration = registration;
    m_dc = dc;
    m_dc_inband = dcInband;
    m_dc_ack = dcAck;
    m_acd_queue = acdQueue;
    connected = 0;
    authenticated = 0;
    lost = 0;
    call_id = -1;
    call_started = 0;
    snprintf(sid, sizeof sid, "local-%ld-%ld", (long) getpid(), (long) time(NULL));
    clear_queue_locked();
    start_worker_locked();
    enqueue_locked(EV_EVENT, EVENT_CONNECTION_STATUS, STATUS_SPEEDTEST_OK, 0, "", NULL, 0);
    pthread_mutex_unlock(&lock);
    (*env)->DeleteLocalRef(env, rtccClass);
}

static void disconnected_locked(void) {
    connected = 0;
    authenticated = 0;
    call_id = -1;
    call_started = 0;
    enqueue_locked(EV_EVENT, EVENT_CONNECTION_STATUS, STATUS_DISCONNECTED, 0, "", NULL, 0);
}

JNIEXPORT void JNICALL Java_net_midanex_sdk_Jni_nDisconnect(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    pthread_mutex_lock(&lock);
    if (rtcc != NULL) disconnected_locked();
    pthread_mutex_unlock(&lock);
}

/* The link drops at once: the engine reports a lost connection. */
JNIEXPORT void JNICALL Java_net_midanex_sdk_Jni_nBrutalDisconnect(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    pthread_mutex_lock(&lock);
    if (rtcc != NULL && connected) {
        connected = 0;
        lost = 1;
        enqueue_locked(EV_EVENT, EVENT_CONNECTION_STATUS, STATUS_DISCONNECTED, 0, "", NULL, 0);
    }
    pthread_mutex_unlock(&lock);
}

/* End of the session: the engine forgets the Rtcc instance and drops what it had still to say.
 * Never waits for the engine thread (the caller holds the Rtcc lock the callbacks need). */
JNIEXPORT void JNICALL Java_net_midanex_sdk_Jni_nDisconnectEnd(JNIEnv *env, jclass cls) {
    (void) cls;
    pthread_mutex_lock(&lock);
    clear_queue_locked();
    if (rtcc != NULL) {
        (*env)->DeleteGlobalRef(env, rtcc);
        rtcc = NULL;
    }
    connected = 0;
    authenticated = 0;
    lost = 0;
    call_id = -1;
    call_started = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_net_midanex_sdk_Jni_nGoToBackground(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
}

JNIEXPORT void JNICALL Java_net_midanex_sdk_Jni_nGoToForeground(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    pthread_mutex_lock(&lock);
    if (rtcc != NULL && lost && authenticated) {
        lost = 0;
        connected = 1;
        enqueue_locked(EV_EVENT, EVENT_CONNECTION_STATUS, STATUS_SIP_OK, 0, "", NULL, 0);
    }
    pthread_mutex_unlock(&lock);
}

/* ---- Authentication: any credentials are accepted by this local engine */

static void authenticate(void) {
    pthread_mutex_lock(&lock);
    if (rtcc != NULL && !authenticated) {
        authenticated = 1;
        connected = 1;
        enqueue_locked(EV_EVENT, EVENT_CONNECTION_STATUS, STATUS_CONNECTED, 0, "", NULL, 0);
        enqueue_locked(EV_EVENT, EVENT_CONNECTION_STATUS, STATUS_SIP_OK, 0, "", NULL, 0);
        enqueue_locked(EV_REGISTRATION, REGISTERED, 0, 0, NULL, NULL, 0);
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_net_midanex_sdk_Jni_nAuthenticateInternal(JNIEnv *env, jclass cls, jstring user, jstring pass, jint regtype, jint regsender) {
    (void) env; (void) cls; (void) user; (void) pass; (void) regtype; (void) regsender;
    authenticate();
}

JNIEXPORT void JNICALL Java_net_midanex_sdk_Jni_nAuthenticateSixDigits(JNIEnv *env, jclass cls, jstring user, jstring pass, jstring accountPid, jint regtype, jint regsender) {
    (void) env; (void) cls; (void) user; (void) pass; (void) accountPid; (void) regtype; (void) regsender;
    authenticate();
}

JNIEXPORT void JNICALL Java_net_midanex_sdk_Jni_nAuthenticateExternal(JNIEnv *env, jclass cls, jstring cid, jstring addr, jstring notused, jint regtype, jint regsender) {
    (void) env; (void) cls; (void) cid; (void) addr; (void) notused; (void) regtype; (void) regsender;
    authenticate();
}

/* ---- Calls */

static jboolean create_call(JNIEnv *env, jstring key, int type) {
    char *k = dup_utf(env, key);
    jboolean ok = JNI_FALSE;
    pthread_mutex_lock(&lock);
    if (rtcc != NULL && connected && call_id == -1) {
        call_id = next_call_id++;
        call_started = 0;
        enqueue_locked(EV_CALL, CALL_CREATED, call_id, type, k ? k : "", NULL, 0);
        ok = JNI_TRUE;
    }
    pthread_mutex_unlock(&lock);
    free(k);
    return ok;
}

JNIEXPORT jboolean JNICALL Java_net_midanex_sdk_Jni_nCreateCall(JNIEnv *env, jclass cls, jstring uid) {
    (void) cls;
    return create_call(env, uid, CALLTYPE_PHONE);
}

JNIEXPORT jboolean JNICALL Java_net_midanex_sdk_Jni_nCreateCallMirroring(JNIEnv *env, jclass cls) {
    (void) cls;
    jstring key = (*env)->NewStringUTF(env, "mirroring");
    jboolean ok = create_call(env, key, CALLTYPE_HOST);
    (*env)->DeleteLocalRef(env, key);
    return ok;
}

JNIEXPORT jboolean JNICALL Java_net_midanex_sdk_Jni_nCreateCallHost(JNIEnv *env, jclass cls, jstring uid) {
    (void) cls;
    return create_call(env, uid, CALLTYPE_HOST);
}

JNIEXPORT jboolean JNICALL Java_net_midanex_sdk_Jni_nCreateCallAttendee(JNIEnv *env, jclass cls, jstring uid) {
    (void) cls;
    return create_call(env, uid, CALLTYPE_ATTENDEE);
}

JNIEXPORT jboolean JNICALL Java_net_midanex_sdk_Jni_nCreateCallSixDigits(JNIEnv *env, jclass cls, jstring uid) {
    (void) cls;
    return create_call(env, uid, CALLTYPE_SIX_DIGITS);
}

JNIEXPORT jboolean JNICALL Java_net_midanex_sdk_Jni_nCreateCallExternal(JNIEnv *env, jclass cls, jstring uid) {
    (void) cls;
    return create_call(env, uid, CALLTYPE_PHONE);
}

JNIEXPORT void JNICALL Java_net_midanex_sdk_Jni_nSendCallControl(JNIEnv *env, jclass cls, jint control, jint param) {
    (void) env; (void) cls;
    pthread_mutex_lock(&lock);
    if (rtcc != NULL && call_id != -1 && param == call_id) {
        switch (control) {
            case CONTROL_START:
            case CONTROL_STARTNOVIDEO:
                if (!call_started) {
                    call_started = 1;
                    enqueue_locked(EV_CALL, CALL_STATUS, call_id, CALL_RINGING, "", NULL, 0);
                    enqueue_locked(EV_CALL, CALL_STATUS, call_id, CALL_ACTIVE, "", NULL, 0);
                    enqueue_locked(EV_CALL, CALL_STATUS, call_id, CALL_ACTIVE_WEBRTC, "", NULL, 0);
                    enqueue_locked(EV_VIDEO, VIDEO_START, DIRECTION_RECV, 0, NULL, NULL, 0);
                }
                break;
            case CONTROL_STOP:
                enqueue_locked(EV_CALL, CALL_STATUS, call_id, CALL_LOCAL_ENDED, "", NULL, 0);
                call_id = -1;
                call_started = 0;
                break;
            default:
                break; /* media controls: no media here */
        }
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_net_midanex_sdk_Jni_nSendParticipantControl(JNIEnv *env, jclass cls, jint control, jint parameter) {
    (void) env; (void) cls; (void) control; (void) parameter;
}

JNIEXPORT void JNICALL Java_net_midanex_sdk_Jni_nSendConfControl(JNIEnv *env, jclass cls, jint parameter) {
    (void) env; (void) cls; (void) parameter;
}

/* ---- Local media: accepted and dropped */

JNIEXPORT void JNICALL Java_net_midanex_sdk_Jni_nStartAudio(JNIEnv *env, jclass cls, jint u1, jint u2) {
    (void) env; (void) cls; (void) u1; (void) u2;
}

JNIEXPORT void JNICALL Java_net_midanex_sdk_Jni_nStopAudio(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
}

JNIEXPORT void JNICALL Java_net_midanex_sdk_Jni_nMuteRecording(JNIEnv *env, jclass cls, jboolean enabled) {
    (void) env; (void) cls; (void) enabled;
}

JNIEXPORT void JNICALL Java_net_midanex_sdk_Jni_nMutePlaying(JNIEnv *env, jclass cls, jboolean enabled) {
    (void) env; (void) cls; (void) enabled;
}

JNIEXPORT void JNICALL Java_net_midanex_sdk_Jni_nPassiveStreamsOnly(JNIEnv *env, jclass cls, jboolean onoff) {
    (void) env; (void) cls; (void) onoff;
}

JNIEXPORT void JNICALL Java_net_midanex_sdk_Jni_nSetMirrorMode(JNIEnv *env, jclass cls, jboolean enabled) {
    (void) env; (void) cls; (void) enabled;
}

static jboolean in_call(void) {
    pthread_mutex_lock(&lock);
    jboolean r = (rtcc != NULL && call_id != -1 && call_started) ? JNI_TRUE : JNI_FALSE;
    pthread_mutex_unlock(&lock);
    return r;
}

JNIEXPORT jboolean JNICALL Java_net_midanex_sdk_Jni_nSendVideoBitmap(JNIEnv *env, jclass cls, jobject bitmap, jint max_w, jint max_h, jint u1) {
    (void) env; (void) cls; (void) bitmap; (void) max_w; (void) max_h; (void) u1;
    return in_call();
}

JNIEXPORT jboolean JNICALL Java_net_midanex_sdk_Jni_nSendVideoByteArray(JNIEnv *env, jclass cls, jbyteArray yuv, jint frameNumber, jint width, jint height, jint format, jint u1) {
    (void) env; (void) cls; (void) yuv; (void) frameNumber; (void) width; (void) height; (void) format; (void) u1;
    return in_call();
}

JNIEXPORT jboolean JNICALL Java_net_midanex_sdk_Jni_nSendVideoByteBuffer(JNIEnv *env, jclass cls, jobject yuv, jint frameNumber, jint width, jint height, jint format, jint u1) {
    (void) env; (void) cls; (void) yuv; (void) frameNumber; (void) width; (void) height; (void) format; (void) u1;
    return in_call();
}

/* The other party's next frame, taken from the cache as the real engine does (main speaker). */
JNIEXPORT jobject JNICALL Java_net_midanex_sdk_Jni_nCallGetVideoFrame(JNIEnv *env, jclass cls, jobject cache) {
    (void) cls;
    usleep(100000);
    if (cache == NULL || !in_call()) return NULL;
    jclass cacheClass = (*env)->GetObjectClass(env, cache);
    jmethodID acquire = (*env)->GetMethodID(env, cacheClass, "acquire", "(III)Lnet/midanex/sdk/Frame;");
    (*env)->DeleteLocalRef(env, cacheClass);
    return acquire != NULL ? (*env)->CallObjectMethod(env, cache, acquire, 4096, 640, 480) : NULL;
}

JNIEXPORT jboolean JNICALL Java_net_midanex_sdk_Jni_nSendShareBitmap(JNIEnv *env, jclass cls, jobject bitmap, jint max_w, jint max_h, jint u1) {
    (void) env; (void) cls; (void) bitmap; (void) max_w; (void) max_h; (void) u1;
    return in_call();
}

JNIEXPORT jboolean JNICALL Java_net_midanex_sdk_Jni_nSendShareByteArray(JNIEnv *env, jclass cls, jbyteArray yuv, jint frameNumber, jint width, jint height, jint format, jint u1) {
    (void) env; (void) cls; (void) yuv; (void) frameNumber; (void) width; (void) height; (void) format; (void) u1;
    return in_call();
}

JNIEXPORT jboolean JNICALL Java_net_midanex_sdk_Jni_nSendShareByteBuffer(JNIEnv *env, jclass cls, jobject yuv, jint frameNumber, jint width, jint height, jint format, jint u1) {
    (void) env; (void) cls; (void) yuv; (void) frameNumber; (void) width; (void) height; (void) format; (void) u1;
    return in_call();
}

JNIEXPORT jobject JNICALL Java_net_midanex_sdk_Jni_nCallGetShareFrame(JNIEnv *env, jclass cls, jobject cache) {
    (void) env; (void) cls; (void) cache;
    return NULL;
}

JNIEXPORT void JNICALL Java_net_midanex_sdk_Jni_nSendSharePointer(JNIEnv *env, jclass cls, jfloat x, jfloat y, jint u1) {
    (void) env; (void) cls; (void) x; (void) y; (void) u1;
}

JNIEXPORT void JNICALL Java_net_midanex_sdk_Jni_nStartRecording(JNIEnv *env, jclass cls, jstring path, jint mode) {
    (void) env; (void) cls; (void) path; (void) mode;
}

JNIEXPORT jint JNICALL Java_net_midanex_sdk_Jni_nBench(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    return 0;
}

/* ---- Statistics: none are measured */

JNIEXPORT jobject JNICALL Java_net_midanex_sdk_Jni_nDumpStatsHistory(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    return NULL;
}

JNIEXPORT void JNICALL Java_net_midanex_sdk_Jni_nGetCallStats(JNIEnv *env, jclass cls, jobject stats) {
    (void) env; (void) cls; (void) stats;
}

JNIEXPORT jobject JNICALL Java_net_midanex_sdk_Jni_nGetCallQualityIndicator(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    return NULL;
}

JNIEXPORT jobject JNICALL Java_net_midanex_sdk_Jni_nDumpStats(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    return NULL;
}

JNIEXPORT jstring JNICALL Java_net_midanex_sdk_Jni_nGetRealtimePlatformName(JNIEnv *env, jclass cls) {
    (void) cls;
    return (*env)->NewStringUTF(env, "libRtcc stand-in (local)");
}

JNIEXPORT jstring JNICALL Java_net_midanex_sdk_Jni_nGetSid(JNIEnv *env, jclass cls) {
    (void) cls;
    char copy[64];
    pthread_mutex_lock(&lock);
    snprintf(copy, sizeof copy, "%s", sid);
    pthread_mutex_unlock(&lock);
    return copy[0] ? (*env)->NewStringUTF(env, copy) : NULL;
}

/* ---- Data channel */

static jboolean send_out_of_band(JNIEnv *env, jbyteArray message, jint id, jstring uid) {
    if (message == NULL || uid == NULL) return JNI_FALSE;
    char *u = dup_utf(env, uid);
    jsize len = (*env)->GetArrayLength(env, message);
    jbyte *bytes = (*env)->GetByteArrayElements(env, message, NULL);
    jboolean ok = JNI_FALSE;
    pthread_mutex_lock(&lock);
    if (rtcc != NULL && connected && u != NULL && bytes != NULL) {
        /* delivered, then the recipient's echo */
        enqueue_locked(EV_DC_ACK, id, 0, 0, u, NULL, 0);
        enqueue_locked(EV_DC, id, 0, 0, u, bytes, len);
        ok = JNI_TRUE;
    }
    pthread_mutex_unlock(&lock);
    if (bytes != NULL) (*env)->ReleaseByteArrayElements(env, message, bytes, JNI_ABORT);
    free(u);
    return ok;
}

JNIEXPORT jboolean JNICALL Java_net_midanex_sdk_Jni_nDataChannelSendOutOfBand(JNIEnv *env, jclass cls, jbyteArray message, jint flags, jstring uid) {
    (void) cls;
    return send_out_of_band(env, message, flags, uid);
}

JNIEXPORT jboolean JNICALL Java_net_midanex_sdk_Jni_nDataChannelSendOutOfBandMulti(JNIEnv *env, jclass cls, jbyteArray message, jint flags, jobjectArray uids) {
    (void) cls;
    if (uids == NULL) return JNI_FALSE;
    jboolean ok = JNI_FALSE;
    jsize n = (*env)->GetArrayLength(env, uids);
    for (jsize i = 0; i < n; i++) {
        jstring uid = (jstring) (*env)->GetObjectArrayElement(env, uids, i);
        if (send_out_of_band(env, message, flags, uid)) ok = JNI_TRUE;
        if (uid) (*env)->DeleteLocalRef(env, uid);
    }
    return ok;
}

JNIEXPORT jboolean JNICALL Java_net_midanex_sdk_Jni_nDataChannelSendInBand(JNIEnv *env, jclass cls, jbyteArray message) {
    (void) cls;
    if (message == NULL) return JNI_FALSE;
    jsize len = (*env)->GetArrayLength(env, message);
    jbyte *bytes = (*env)->GetByteArrayElements(env, message, NULL);
    jboolean ok = JNI_FALSE;
    pthread_mutex_lock(&lock);
    if (rtcc != NULL && call_id != -1 && call_started && bytes != NULL) {
        enqueue_locked(EV_DC_INBAND, 0, 0, 0, NULL, bytes, len);
        ok = JNI_TRUE;
    }
    pthread_mutex_unlock(&lock);
    if (bytes != NULL) (*env)->ReleaseByteArrayElements(env, message, bytes, JNI_ABORT);
    return ok;
}

/* The application acknowledges a message it received: nothing goes back to it. */
JNIEXPORT jboolean JNICALL Java_net_midanex_sdk_Jni_nDataChannelAck(JNIEnv *env, jclass cls, jstring id, jint payloadId, jint flags) {
    (void) env; (void) cls; (void) id; (void) payloadId; (void) flags;
    pthread_mutex_lock(&lock);
    jboolean ok = (rtcc != NULL && connected) ? JNI_TRUE : JNI_FALSE;
    pthread_mutex_unlock(&lock);
    return ok;
}

/* ---- Roster and presence: kept locally, no one else is known to this engine */

static jboolean when_connected(void) {
    pthread_mutex_lock(&lock);
    jboolean ok = (rtcc != NULL && connected) ? JNI_TRUE : JNI_FALSE;
    pthread_mutex_unlock(&lock);
    return ok;
}

JNIEXPORT jboolean JNICALL Java_net_midanex_sdk_Jni_nRosterClear(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    return when_connected();
}

JNIEXPORT jboolean JNICALL Java_net_midanex_sdk_Jni_nRosterAdd(JNIEnv *env, jclass cls, jobjectArray uids) {
    (void) env; (void) cls; (void) uids;
    return when_connected();
}

JNIEXPORT jboolean JNICALL Java_net_midanex_sdk_Jni_nRosterRemove(JNIEnv *env, jclass cls, jobjectArray uids) {
    (void) env; (void) cls; (void) uids;
    return when_connected();
}

JNIEXPORT jboolean JNICALL Java_net_midanex_sdk_Jni_nPresenceSet(JNIEnv *env, jclass cls, jint status) {
    (void) env; (void) cls; (void) status;
    return when_connected();
}

JNIEXPORT jboolean JNICALL Java_net_midanex_sdk_Jni_nPresenceGet(JNIEnv *env, jclass cls, jobjectArray uids) {
    (void) env; (void) cls; (void) uids;
    return when_connected();
}

JNIEXPORT jboolean JNICALL Java_net_midanex_sdk_Jni_nPresenceGetRoster(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    return when_connected();
}

/* ---- Meeting points: not offered by this engine (requests are accepted, nothing is created) */

JNIEXPORT void JNICALL Java_net_midanex_sdk_Jni_nCreateMeetingPoint(JNIEnv *env, jclass cls, jint tinyUrl, jstring path, jstring pin, jint pids, jint flags) {
    (void) env; (void) cls; (void) tinyUrl; (void) path; (void) pin; (void) pids; (void) flags;
}

JNIEXPORT void JNICALL Java_net_midanex_sdk_Jni_nDeleteMeetingPoint(JNIEnv *env, jclass cls, jstring uniqueId) {
    (void) env; (void) cls; (void) uniqueId;
}

JNIEXPORT void JNICALL Java_net_midanex_sdk_Jni_nUpdateMeetingPoint(JNIEnv *env, jclass cls, jstring uniqueId, jstring pin, jstring fusaid, jint pids, jint flags) {
    (void) env; (void) cls; (void) uniqueId; (void) pin; (void) fusaid; (void) pids; (void) flags;
}

JNIEXPORT void JNICALL Java_net_midanex_sdk_Jni_nGetMeetingPoint(JNIEnv *env, jclass cls, jstring uniqueId) {
    (void) env; (void) cls; (void) uniqueId;
}

JNIEXPORT void JNICALL Java_net_midanex_sdk_Jni_nControlMeetingPoint(JNIEnv *env, jclass cls, jstring uniqueId, jint flags, jstring userids) {
    (void) env; (void) cls; (void) uniqueId; (void) flags; (void) userids;
}

JNIEXPORT jboolean JNICALL Java_net_midanex_sdk_Jni_nSetDeadPartyTimeout(JNIEnv *env, jclass cls, jint acceptableCallQuality) {
    (void) env; (void) cls;
    return acceptableCallQuality >= 0 ? JNI_TRUE : JNI_FALSE;
}

/* ---- ACD: this engine's queue holds only the caller */

JNIEXPORT jboolean JNICALL Java_net_midanex_sdk_Jni_nAcdRequest(JNIEnv *env, jclass cls, jlong timeout, jlong queueId) {
    (void) env; (void) cls; (void) timeout; (void) queueId;
    jboolean ok = JNI_FALSE;
    pthread_mutex_lock(&lock);
    if (rtcc != NULL && connected) {
        enqueue_locked(EV_ACD_QUEUE, 1, 1, 0, NULL, NULL, 0);
        ok = JNI_TRUE;
    }
    pthread_mutex_unlock(&lock);
    return ok;
}

JNIEXPORT jboolean JNICALL Java_net_midanex_sdk_Jni_nAcdCancel(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    return when_connected();
}

/* ---- Image and encoding helpers */

/* Bitmap pixels can only be reached through Android's jnigraphics, which a desktop JVM lacks. */
JNIEXPORT jboolean JNICALL Java_net_midanex_sdk_Jni_nConvertBGR2RGB(JNIEnv *env, jclass cls, jobject image) {
    (void) env; (void) cls; (void) image;
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_net_midanex_sdk_Jni_nSetVideoEncodingParameters(JNIEnv *env, jclass cls, jint width, jint height, jint framerate) {
    (void) env; (void) cls;
    return (width > 0 && height > 0 && framerate > 0) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_net_midanex_sdk_Jni_nSetAudioEncodingParameters(JNIEnv *env, jclass cls, jint bitrate, jint backlog) {
    (void) env; (void) cls;
    return (bitrate > 0 && backlog >= 0) ? JNI_TRUE : JNI_FALSE;
}

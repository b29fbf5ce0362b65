/*
 * Stand-in for the streaming engine's libnative.so (the real engine is a closed native library).
 * It implements the XCDeam natives the app calls, keeps plain state in this process and answers
 * through XCDeam's Java callbacks; it renders, encodes and sends nothing.
 *
 *  - node: Init/Foreground/Fire/Background set the node state; once initialized, every state
 *    request is answered with NotifyNodeState (3 while foreground, else 1); a request answered
 *    before the node was up is answered again with 3 when it comes up (Fire).
 *  - streamers: once the node is up and its state was requested, the lines of the text file
 *    named by the Java system property obvalia.streamers (else the environment variable OBVALIA_STREAMERS)
 *    are announced as sessions: SessionCreate, SessionField (node.userid.field, node.firstname.field,
 *    node.binder.direction.field, node.status.field), SessionPeerAdd, and ConnectorPresent for a
 *    streamer with more than one channel. Line format (one streamer a line, '#' starts a comment):
 *        name, channel count[, WxH][, in]
 *    WxH is the streamer's picture size (none: 0x0). "in" marks a streamer that connects to us: the
 *    first such line gets an incoming connection (ConnectorBinding, direction incoming) that the app
 *    accepts by starting the screen capture.
 *  - connector: ChannelBind answers ConnectorBinded, ConnectorStreaming and MediaStreamStart
 *    (flow 0 = we stream, for an incoming connection; flow 1 = we view, for an outgoing one);
 *    the streaming label is empty for a one-channel streamer, "Channel N" for a multichannel
 *    streamer's channel N; a viewed stream takes picture controls, reform mode and a forced aspect
 *    ratio (video interfaces 1 | 4 | 8), and SendSetScale/SendSetForceAspectRatio keep their values;
 *    while a viewed channel is bound, a thread of its own sends its MediaChannelInfo about once a
 *    second: time how long it is bound, the streamer's picture size as the remote one, bit rates and
 *    encryption 0 (nothing is received); unbind and Done end it.
 *    ChannelUnbind answers MediaStreamEnd and ConnectorUnbinded. Start/StopBroadcast answer
 *    BroadcastStart/Stop (with flow 0 stream start/end).
 *  - media: pushed audio and video buffers are counted (frames and bytes); every 30 pushes the
 *    per-channel (MediaChannelInfo: bit rates, picture size) and total (MediaTotalInfo: buffers,
 *    bytes, average bit rate) statistics are sent. The video decoders are a fixed list (index 0
 *    the engine's own choice); SelectDecoder keeps the pick.
 * Object-returning natives never return null. Natives the app never reaches are left out.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <ctype.h>
#include <time.h>

#define PKG "net/dortevo/xctool/"
#define XID "L" PKG "XCXID;"
#define DIR "L" PKG "XCDirection;"
#define ADDR "L" PKG "XCAddress;"
#define RES "L" PKG "XCVideoResolution;"
#define DIM "L" PKG "XCAudioDimension;"
#define IDLEN 32
#define MAX_STREAMERS 64

typedef struct {
    char name[IDLEN + 1];
    char session[IDLEN + 1];
    char peer[IDLEN + 1];
    int channels;
    int incoming;
    int width, height;          /* picture size, 0x0 when the line gives none */
} streamer_t;

/* connection states */
enum { CONN_NONE = 0, CONN_PENDING = 1, CONN_BOUND = 2 };

static pthread_mutex_t lock = PTHREAD_RECURSIVE_MUTEX_INITIALIZER_NP;
static int node_state;          /* 0 down, 1 started, 3 foreground */
static long request_id;
static int announced;
static int state_requested;
static int offered;             /* incoming connection already offered */
static streamer_t streamers[MAX_STREAMERS];
static int streamer_count;
static int conn_state;
static int conn_dir;            /* 1 incoming, 2 outgoing */
static char conn_channel[IDLEN + 1];
static char conn_session[IDLEN + 1];
static char conn_user[IDLEN + 1];
static int broadcast;
static long long audio_frames, video_frames, audio_bytes, video_bytes, pushes;
static long long stats_start_ms;
static long binds;              /* channel binds so far: a viewed channel's statistics thread runs for its bind */
static pthread_cond_t wake = PTHREAD_COND_INITIALIZER;
static JavaVM *vm;
static int video_w, video_h;
static int selected_resolution;
static int selected_decoder;
static double scale_x = 1, scale_y = 1;
static int force_aspect_ratio;

static const int resolutions[][2] = {
    { 1920, 1080 }, { 1920, 1080 }, { 1600, 900 }, { 1280, 720 }, { 1024, 576 }, { 854, 480 }, { 640, 360 } };
#define RESOLUTION_COUNT 7

/* The video decoders: name and vendor; index 0 is the engine's own choice (automatic). */
static const char *const decoders[][2] = {
    { "", "" }, { "H.264 decoder", "engine stand-in" }, { "H.265 decoder", "engine stand-in" } };
#define DECODER_COUNT 3

/* Video interfaces of a viewed stream: picture controls (1), reform mode (4), forced aspect ratio (8). */
#define VIEW_INTERFACES (1 | 4 | 8)

static long long now_ms(void)
{
    struct timespec ts;
    clock_gettime(CLOCK_REALTIME, &ts);
    return (long long)ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

/* ---------------------------------------------------------------- Java objects */

static jobject new_obj(JNIEnv *env, const char *cls, const char *sig, ...)
{
    jclass c = (*env)->FindClass(env, cls);
    jmethodID ctor = (*env)->GetMethodID(env, c, "<init>", sig);
    va_list ap;
    va_start(ap, sig);
    jobject o = (*env)->NewObjectV(env, c, ctor, ap);
    va_end(ap);
    (*env)->DeleteLocalRef(env, c);
    return o;
}

/* An XCXID whose 32 bytes are text (zero-padded), so getString() gives the text back. */
static jobject xid(JNIEnv *env, const char *text)
{
    jbyte bytes[IDLEN];
    memset(bytes, 0, sizeof bytes);
    if (text) {
        strncpy((char *)bytes, text, IDLEN);
    }
    jbyteArray arr = (*env)->NewByteArray(env, IDLEN);
    (*env)->SetByteArrayRegion(env, arr, 0, IDLEN, bytes);
    jobject o = new_obj(env, PKG "XCXID", "([B)V", arr);
    (*env)->DeleteLocalRef(env, arr);
    return o;
}

/* The text of an XCXID (up to its first zero byte); "" for null. */
static void xid_text(JNIEnv *env, jobject id, char out[IDLEN + 1])
{
    memset(out, 0, IDLEN + 1);
    if (!id) {
        return;
    }
    jclass c = (*env)->GetObjectClass(env, id);
    jmethodID m = (*env)->GetMethodID(env, c, "getBytes", "()[B");
    jbyteArray arr = (jbyteArray)(*env)->CallObjectMethod(env, id, m);
    (*env)->DeleteLocalRef(env, c);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
        arr = NULL;
    }
    if (arr) {
        jsize n = (*env)->GetArrayLength(env, arr);
        (*env)->GetByteArrayRegion(env, arr, 0, n < IDLEN ? n : IDLEN, (jbyte *)out);
        (*env)->DeleteLocalRef(env, arr);
    }
}

static jobject direction(JNIEnv *env, int d)
{
    return new_obj(env, PKG "XCDirection", "(I)V", (jint)d);
}

static jobject resolution(JNIEnv *env, int w, int h, int num, int den)
{
    return new_obj(env, PKG "XCVideoResolution", "(IIII)V", (jint)w, (jint)h, (jint)num, (jint)den);
}

static jobject dimension(JNIEnv *env)
{
    return new_obj(env, PKG "XCAudioDimension", "(IIIII)V", (jint)48000, (jint)2, (jint)16, (jint)19525, (jint)83);
}

static int int_field(JNIEnv *env, jobject o, const char *name)
{
    jclass c = (*env)->GetObjectClass(env, o);
    jint v = (*env)->GetIntField(env, o, (*env)->GetFieldID(env, c, name, "I"));
    (*env)->DeleteLocalRef(env, c);
    return v;
}

/* ---------------------------------------------------------------- callbacks */

/* Calls the private XCDeam callback `name` on the XCDeam object; a Java exception is printed and cleared. */
static void callback(JNIEnv *env, jobject deam, const char *name, const char *sig, ...)
{
    jclass c = (*env)->GetObjectClass(env, deam);
    jmethodID m = (*env)->GetMethodID(env, c, name, sig);
    (*env)->DeleteLocalRef(env, c);
    if (!m) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
        return;
    }
    va_list ap;
    va_start(ap, sig);
    (*env)->CallVoidMethodV(env, deam, m, ap);
    va_end(ap);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

#define CONNECTOR_SIG "(" XID XID XID XID DIR ")V"

/* One connector event (Binding, Binded, Unbinded, Present ...) for the given ids. */
static void connector(JNIEnv *env, jobject deam, const char *event, const char *channel, const char *session,
                      const char *binding, const char *user, int dir)
{
    char name[64];
    snprintf(name, sizeof name, "nativeDeamNotifyConnector%s", event);
    jobject a = xid(env, channel), b = xid(env, session), c = xid(env, binding), d = xid(env, user);
    jobject e = direction(env, dir);
    callback(env, deam, name, CONNECTOR_SIG, a, b, c, d, e);
    (*env)->DeleteLocalRef(env, a); (*env)->DeleteLocalRef(env, b); (*env)->DeleteLocalRef(env, c);
    (*env)->DeleteLocalRef(env, d); (*env)->DeleteLocalRef(env, e);
}

/* ConnectorStreaming with the channel's label: "Channel N" for channel N of a multichannel streamer, else none. */
static void streaming(JNIEnv *env, jobject deam)
{
    char pipe[IDLEN + 1] = "";
    unsigned index;
    if (sscanf(conn_channel, "p2m.bnd.%8X.chnl", &index) == 1) {
        snprintf(pipe, sizeof pipe, "Channel %u", index + 1);
    }
    jobject a = xid(env, conn_channel), b = xid(env, conn_session), c = xid(env, conn_session), d = xid(env, conn_user);
    jobject e = direction(env, conn_dir);
    jstring p = (*env)->NewStringUTF(env, pipe);
    callback(env, deam, "nativeDeamNotifyConnectorStreaming", "(" XID XID XID XID DIR "Ljava/lang/String;)V", a, b, c, d, e, p);
    (*env)->DeleteLocalRef(env, a); (*env)->DeleteLocalRef(env, b); (*env)->DeleteLocalRef(env, c);
    (*env)->DeleteLocalRef(env, d); (*env)->DeleteLocalRef(env, e); (*env)->DeleteLocalRef(env, p);
}

/* MediaStreamStart/End: flow 0 = this device streams (pushes allowed), flow 1 = this device views. */
static void media_stream(JNIEnv *env, jobject deam, int start, int flow, const char *slot)
{
    jobject s = xid(env, slot);
    jobject id = xid(env, flow == 1 ? "stream.40000000" : "stream.00000000");
    callback(env, deam, start ? "nativeDeamNotifyMediaStreamStart" : "nativeDeamNotifyMediaStreamEnd",
             "(II" XID XID "II)V", (jint)1, (jint)(flow == 1 ? VIEW_INTERFACES : 1), s, id, (jint)flow, (jint)0);
    (*env)->DeleteLocalRef(env, s);
    (*env)->DeleteLocalRef(env, id);
}

static void session_field(JNIEnv *env, jobject deam, jobject session, const char *field, const char *value, int len)
{
    jobject f = xid(env, field);
    jbyteArray buf = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, buf, 0, len, (const jbyte *)value);
    callback(env, deam, "nativeDeamNotifySessionField", "(" XID XID "[B)V", session, f, buf);
    (*env)->DeleteLocalRef(env, f);
    (*env)->DeleteLocalRef(env, buf);
}

/* ---------------------------------------------------------------- streamers file */

static char *trim(char *s)
{
    while (isspace((unsigned char)*s)) {
        s++;
    }
    char *e = s + strlen(s);
    while (e > s && isspace((unsigned char)e[-1])) {
        *--e = 0;
    }
    return s;
}

/* The file path: System.getProperty("obvalia.streamers") (a test may set it), else $OBVALIA_STREAMERS. */
static void streamers_path(JNIEnv *env, char *out, size_t size)
{
    const char *env_path = getenv("OBVALIA_STREAMERS");
    out[0] = 0;
    if (env_path && *env_path) {
        snprintf(out, size, "%s", env_path);
    }
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, "obvalia.streamers");
    jstring value = (jstring)(*env)->CallStaticObjectMethod(env, sys, get, key);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        value = NULL;
    }
    if (value) {
        const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
        snprintf(out, size, "%s", chars);
        (*env)->ReleaseStringUTFChars(env, value, chars);
        (*env)->DeleteLocalRef(env, value);
    }
    (*env)->DeleteLocalRef(env, key);
    (*env)->DeleteLocalRef(env, sys);
}

static void load_streamers(JNIEnv *env)
{
    char path[1024], line[512];
    streamer_count = 0;
    streamers_path(env, path, sizeof path);
    FILE *f = path[0] ? fopen(path, "r") : NULL;
    if (!f) {
        return;
    }
    while (streamer_count < MAX_STREAMERS && fgets(line, sizeof line, f)) {
        char *hash = strchr(line, '#');
        if (hash) {
            *hash = 0;
        }
        char *name = strtok(line, ",");
        if (!name || !*(name = trim(name))) {
            continue;
        }
        char *count = strtok(NULL, ",");
        streamer_t *s = &streamers[streamer_count];
        memset(s, 0, sizeof *s);
        strncpy(s->name, name, IDLEN);
        s->channels = count ? atoi(trim(count)) : 1;
        for (char *mark; (mark = strtok(NULL, ",")); ) {
            s->incoming |= strcasecmp(trim(mark), "in") == 0;
            sscanf(mark, "%dx%d", &s->width, &s->height);
        }
        snprintf(s->session, sizeof s->session, "session.%04d", streamer_count);
        snprintf(s->peer, sizeof s->peer, "peer.%04d", streamer_count);
        streamer_count++;
    }
    fclose(f);
}

/* The id of a one-to-one channel: the binding id AppUtil.buildChannelId(0, 0) gives. */
static const char *p2p_channel(char out[IDLEN + 1])
{
    snprintf(out, IDLEN + 1, "p2p.bnd.%08X.chnl", 0);
    return out;
}

/* Announces every streamer of the file, then offers the first incoming connection. */
static void announce(JNIEnv *env, jobject deam)
{
    char buf[IDLEN + 1];
    load_streamers(env);
    for (int i = 0; i < streamer_count; i++) {
        streamer_t *s = &streamers[i];
        jobject session = xid(env, s->session), user = xid(env, s->name), peer = xid(env, s->peer);
        jobject addr = new_obj(env, PKG "XCAddress", "(JI)V", (jlong)0, (jint)0);
        callback(env, deam, "nativeDeamNotifySessionCreate", "(" XID XID ")V", session, user);
        char userid[IDLEN];
        memset(userid, 0, sizeof userid);
        strncpy(userid, s->name, IDLEN);
        session_field(env, deam, session, "node.userid.field", userid, IDLEN);
        session_field(env, deam, session, "node.firstname.field", s->name, (int)strlen(s->name));
        session_field(env, deam, session, "node.binder.direction.field", "both", 4);
        session_field(env, deam, session, "node.status.field", "status.online.value", 19);
        callback(env, deam, "nativeDeamNotifySessionPeerAdd", "(" XID XID XID ADDR ")V", session, peer, user, addr);
        if (s->channels > 1) {
            char channel[IDLEN + 1];
            snprintf(buf, sizeof buf, "p2m.bnd.%08X.chnl", s->channels);
            connector(env, deam, "Present", p2p_channel(channel), s->session, buf, s->name, 2);
        }
        (*env)->DeleteLocalRef(env, session); (*env)->DeleteLocalRef(env, user);
        (*env)->DeleteLocalRef(env, peer); (*env)->DeleteLocalRef(env, addr);
    }
    for (int i = 0; i < streamer_count && !offered; i++) {
        if (streamers[i].incoming && conn_state == CONN_NONE) {
            offered = 1;
            conn_state = CONN_PENDING;
            conn_dir = 1;
            p2p_channel(conn_channel);
            strncpy(conn_session, streamers[i].session, IDLEN);
            strncpy(conn_user, streamers[i].name, IDLEN);
            connector(env, deam, "Binding", conn_channel, conn_session, conn_session, conn_user, conn_dir);
        }
    }
}

/* ---------------------------------------------------------------- life cycle and node */

#define FN(ret, name) JNIEXPORT ret JNICALL Java_net_dortevo_xctool_XCDeam_##name

FN(jint, nativeDeamInit)(JNIEnv *env, jobject thiz, jobject context)
{
    pthread_mutex_lock(&lock);
    node_state = 1;
    announced = 0;
    state_requested = 0;
    offered = 0;
    conn_state = CONN_NONE;
    broadcast = 0;
    audio_frames = video_frames = audio_bytes = video_bytes = pushes = 0;
    stats_start_ms = 0;
    pthread_mutex_unlock(&lock);
    return 0;
}

FN(void, nativeDeamDone)(JNIEnv *env, jobject thiz)
{
    pthread_mutex_lock(&lock);
    node_state = 0;
    announced = 0;
    conn_state = CONN_NONE;
    pthread_cond_broadcast(&wake);
    broadcast = 0;
    streamer_count = 0;
    pthread_mutex_unlock(&lock);
}

FN(jint, nativeDeamConfigAddString)(JNIEnv *env, jobject thiz, jstring name, jint index, jstring value) { return 0; }
FN(jint, nativeDeamConfigAddNumber32)(JNIEnv *env, jobject thiz, jstring name, jint index, jint value) { return 0; }
FN(jint, nativeDeamGetCPUType)(JNIEnv *env, jobject thiz) { return 2; }
FN(jint, nativeDeamCodecVideoAdd)(JNIEnv *env, jobject thiz, jobject params) { return 0; }
FN(jint, nativeDeamConfigureBegin)(JNIEnv *env, jobject thiz) { return 0; }
FN(jint, nativeDeamConfigureEnd)(JNIEnv *env, jobject thiz) { return 0; }
FN(jint, nativeDeamConfigureField)(JNIEnv *env, jobject thiz, jobject field, jbyteArray buffer) { return 0; }

static jlong next_request(void)
{
    return (jlong)++request_id;
}

FN(jlong, nativeDeamForeground)(JNIEnv *env, jobject thiz, jobject params, jlong sync)
{
    pthread_mutex_lock(&lock);
    node_state = 3;
    jlong id = next_request();
    pthread_mutex_unlock(&lock);
    return id;
}

FN(jlong, nativeDeamFire)(JNIEnv *env, jobject thiz, jlong sync)
{
    pthread_mutex_lock(&lock);
    /* a state request answered before the node was up gets the new state now */
    if (state_requested && !announced) {
        announced = 1;
        callback(env, thiz, "nativeDeamNotifyNodeState", "(I)V", (jint)node_state);
        announce(env, thiz);
    }
    jlong id = next_request();
    pthread_mutex_unlock(&lock);
    return id;
}

FN(jlong, nativeDeamFreeze)(JNIEnv *env, jobject thiz, jlong sync)
{
    pthread_mutex_lock(&lock);
    node_state = 1;
    jlong id = next_request();
    pthread_mutex_unlock(&lock);
    return id;
}

FN(jlong, nativeDeamBackground)(JNIEnv *env, jobject thiz, jlong sync)
{
    pthread_mutex_lock(&lock);
    node_state = 1;
    jlong id = next_request();
    pthread_mutex_unlock(&lock);
    return id;
}

FN(jlong, nativeDeamNodeSendRequestState)(JNIEnv *env, jobject thiz)
{
    pthread_mutex_lock(&lock);
    int state = node_state;
    if (state == 0) {
        /* not initialized: nothing answers yet, the caller asks again */
        pthread_mutex_unlock(&lock);
        return 0;
    }
    state_requested = 1;
    callback(env, thiz, "nativeDeamNotifyNodeState", "(I)V", (jint)state);
    if (state == 3 && !announced) {
        announced = 1;
        announce(env, thiz);
    }
    jlong id = next_request();
    pthread_mutex_unlock(&lock);
    return id;
}

FN(jlong, nativeDeamNodeSendField)(JNIEnv *env, jobject thiz, jobject field, jbyteArray value) { return next_request(); }
FN(jlong, nativeDeamNodeSendLinkAdd)(JNIEnv *env, jobject thiz, jobject link) { return next_request(); }
FN(jlong, nativeDeamNodeSendLinkDel)(JNIEnv *env, jobject thiz, jobject link) { return next_request(); }

FN(jobject, nativeDeamBuildStreamID)(JNIEnv *env, jobject thiz, jint proc, jint stream, jint channel)
{
    char text[IDLEN + 1];
    unsigned value = (stream == 1 ? 0x40000000u : 0u) | ((unsigned)(proc & 0xF) << 24) | ((unsigned)channel & 0xFFFFFF);
    snprintf(text, sizeof text, "stream.%08X", value);
    return xid(env, text);
}

/* ---------------------------------------------------------------- connector */

/* True when id is empty (= the current connection) or names the current channel or its session. */
static int is_current(JNIEnv *env, jobject id)
{
    char text[IDLEN + 1];
    xid_text(env, id, text);
    return text[0] == 0 || strcmp(text, conn_channel) == 0 || strcmp(text, conn_session) == 0;
}

FN(jint, nativeDeamConnectorSync)(JNIEnv *env, jobject thiz) { return 0; }

FN(jint, nativeDeamConnectorStartBroadcast)(JNIEnv *env, jobject thiz)
{
    pthread_mutex_lock(&lock);
    if (!broadcast) {
        broadcast = 1;
        jobject ch = xid(env, "p2m.bnd.00000000.chnl"), sync = xid(env, "broadcast.sync");
        callback(env, thiz, "nativeDeamNotifyBroadcastStart", "(" XID XID ")V", ch, sync);
        media_stream(env, thiz, 1, 0, "p2m.bnd.00000000.chnl");
        (*env)->DeleteLocalRef(env, ch); (*env)->DeleteLocalRef(env, sync);
    }
    pthread_mutex_unlock(&lock);
    return 0;
}

FN(jint, nativeDeamConnectorStopBroadcast)(JNIEnv *env, jobject thiz)
{
    pthread_mutex_lock(&lock);
    if (broadcast) {
        broadcast = 0;
        jobject ch = xid(env, "p2m.bnd.00000000.chnl"), sync = xid(env, "broadcast.sync");
        media_stream(env, thiz, 0, 0, "p2m.bnd.00000000.chnl");
        callback(env, thiz, "nativeDeamNotifyBroadcastStop", "(" XID XID ")V", ch, sync);
        (*env)->DeleteLocalRef(env, ch); (*env)->DeleteLocalRef(env, sync);
    }
    pthread_mutex_unlock(&lock);
    return 0;
}

FN(jboolean, nativeDeamConnectorIsInProgress)(JNIEnv *env, jobject thiz)
{
    return conn_state != CONN_NONE || broadcast;
}

FN(jboolean, nativeDeamConnectorIsBroadcast)(JNIEnv *env, jobject thiz)
{
    return broadcast != 0;
}

static jobject current_id(JNIEnv *env, int want_state, int channel)
{
    int match = want_state == CONN_PENDING ? conn_state != CONN_NONE : conn_state == want_state;
    return xid(env, match ? (channel ? conn_channel : conn_session) : "");
}

FN(jobject, nativeDeamConnectorGetInProgressChannelID)(JNIEnv *env, jobject thiz, jobject id) { return current_id(env, CONN_PENDING, 1); }
FN(jobject, nativeDeamConnectorGetInProgressSessionID)(JNIEnv *env, jobject thiz, jobject id) { return current_id(env, CONN_PENDING, 0); }
FN(jobject, nativeDeamConnectorGetBindedChannelID)(JNIEnv *env, jobject thiz, jobject id) { return current_id(env, CONN_BOUND, 1); }
FN(jobject, nativeDeamConnectorGetBindedSessionID)(JNIEnv *env, jobject thiz, jobject id) { return current_id(env, CONN_BOUND, 0); }
FN(jobject, nativeDeamConnectorGetConfiguredChannelID)(JNIEnv *env, jobject thiz, jobject id) { return current_id(env, CONN_PENDING, 1); }
FN(jobject, nativeDeamConnectorGetConfiguredSessionID)(JNIEnv *env, jobject thiz, jobject id) { return current_id(env, CONN_PENDING, 0); }

FN(jboolean, nativeDeamConnectorChannelIsIncoming)(JNIEnv *env, jobject thiz, jobject id)
{
    return conn_state != CONN_NONE && conn_dir == 1 && is_current(env, id);
}

FN(jboolean, nativeDeamConnectorChannelIsInProgress)(JNIEnv *env, jobject thiz, jobject id)
{
    return conn_state != CONN_NONE && is_current(env, id);
}

FN(jboolean, nativeDeamConnectorChannelIsBinded)(JNIEnv *env, jobject thiz, jobject id)
{
    return conn_state == CONN_BOUND && is_current(env, id);
}

static int find_session(const char *session)
{
    for (int i = 0; i < streamer_count; i++) {
        if (strcmp(streamers[i].session, session) == 0) {
            return i;
        }
    }
    return -1;
}

/* A channel's statistics objects: channel, session, direction, local and remote picture size, audio dimension. */
static void stats_objects(JNIEnv *env, jobject o[6], int local_w, int local_h, int remote_w, int remote_h)
{
    o[0] = xid(env, conn_channel); o[1] = xid(env, conn_session); o[2] = direction(env, conn_dir);
    o[3] = resolution(env, local_w, local_h, 30, 1); o[4] = resolution(env, remote_w, remote_h, 30, 1);
    o[5] = dimension(env);
}

/* MediaChannelInfo with those objects: time how long the channel is bound, bit rates (bit/s) of what is sent. */
static void channel_info(JNIEnv *env, jobject deam, jobject o[6], long long time, jlong video_bps, jlong audio_bps)
{
    callback(env, deam, "nativeDeamNotifyMediaChannelInfo",
             "(" XID XID DIR "JJJ" RES RES RES RES "IIJJ" DIM DIM DIM DIM "II)V",
             o[0], o[1], o[2], (jlong)time, video_bps, (jlong)0, o[3], o[3], o[4], o[4],
             (jint)0, (jint)0, audio_bps, (jlong)0, o[5], o[5], o[5], o[5], (jint)0, (jint)0);
}

/* A viewed channel's statistics thread: the bind it reports, global refs of its objects and of the XCDeam object. */
typedef struct {
    long bind;
    jobject o[7];
} view_t;

/* About once a second while its bind lasts (unbind and Done wake it to end), the channel's statistics. */
static void *view_stats(void *arg)
{
    view_t *v = arg;
    JNIEnv *env;
    struct timespec until;
    (*vm)->AttachCurrentThread(vm, (void **)&env, NULL);
    clock_gettime(CLOCK_REALTIME, &until);
    pthread_mutex_lock(&lock);
    for (;;) {
        until.tv_sec++;
        pthread_cond_timedwait(&wake, &lock, &until);
        if (conn_state != CONN_BOUND || binds != v->bind) {
            break;
        }
        channel_info(env, v->o[6], v->o, now_ms() - stats_start_ms, 0, 0);
    }
    pthread_mutex_unlock(&lock);
    for (int i = 0; i < 7; i++) {
        (*env)->DeleteGlobalRef(env, v->o[i]);
    }
    free(v);
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

/*
 * Starts the statistics thread of the channel just bound for viewing: it receives nothing (bit rates and encryption
 * 0), the remote picture size is the streamer's. The objects are made here: a native thread's FindClass would not
 * find the app's classes.
 */
static void view(JNIEnv *env, jobject deam)
{
    const streamer_t *s = &streamers[find_session(conn_session)];
    view_t *v = malloc(sizeof *v);
    pthread_t thread;
    v->bind = binds;
    stats_objects(env, v->o, 0, 0, s->width, s->height);
    for (int i = 0; i < 6; i++) {
        jobject local = v->o[i];
        v->o[i] = (*env)->NewGlobalRef(env, local);
        (*env)->DeleteLocalRef(env, local);
    }
    v->o[6] = (*env)->NewGlobalRef(env, deam);
    (*env)->GetJavaVM(env, &vm);
    pthread_create(&thread, NULL, view_stats, v);
    pthread_detach(thread);
}

/*
 * Binds a channel. For the pending incoming connection this accepts it (this device streams,
 * flow 0); for a listed session it opens an outgoing connection (this device views, flow 1).
 */
FN(jint, nativeDeamConnectorChannelBind)(JNIEnv *env, jobject thiz, jobject channel, jobject session)
{
    char ch[IDLEN + 1], se[IDLEN + 1];
    int rc = 0;
    xid_text(env, channel, ch);
    xid_text(env, session, se);
    pthread_mutex_lock(&lock);
    if (conn_state == CONN_PENDING && (se[0] == 0 || strcmp(se, conn_session) == 0)) {
        conn_state = CONN_BOUND;
    } else if (conn_state == CONN_NONE && find_session(se) >= 0) {
        int index = find_session(se);
        conn_state = CONN_PENDING;
        conn_dir = 2;
        if (ch[0]) {
            strncpy(conn_channel, ch, IDLEN);
        } else {
            p2p_channel(conn_channel);
        }
        strncpy(conn_session, se, IDLEN);
        strncpy(conn_user, streamers[index].name, IDLEN);
        connector(env, thiz, "Binding", conn_channel, conn_session, conn_session, conn_user, conn_dir);
        conn_state = CONN_BOUND;
    } else {
        rc = -1;
    }
    if (rc == 0) {
        audio_frames = video_frames = audio_bytes = video_bytes = pushes = 0;
        stats_start_ms = now_ms();
        binds++;
        connector(env, thiz, "Binded", conn_channel, conn_session, conn_session, conn_user, conn_dir);
        streaming(env, thiz);
        media_stream(env, thiz, 1, conn_dir == 1 ? 0 : 1, conn_channel);
        if (conn_dir == 2) {
            view(env, thiz);
        }
    }
    pthread_mutex_unlock(&lock);
    return rc;
}

FN(jint, nativeDeamConnectorChannelUnbind)(JNIEnv *env, jobject thiz, jobject channel)
{
    pthread_mutex_lock(&lock);
    if (conn_state != CONN_NONE && is_current(env, channel)) {
        if (conn_state == CONN_BOUND) {
            media_stream(env, thiz, 0, conn_dir == 1 ? 0 : 1, conn_channel);
        }
        conn_state = CONN_NONE;
        pthread_cond_broadcast(&wake);
        connector(env, thiz, "Unbinded", conn_channel, conn_session, conn_session, conn_user, conn_dir);
    }
    pthread_mutex_unlock(&lock);
    return 0;
}

/* ---------------------------------------------------------------- media */

/* Sends the channel and total statistics of what was pushed so far. */
static void send_stats(JNIEnv *env, jobject thiz)
{
    long long elapsed = now_ms() - stats_start_ms;
    long long bytes = audio_bytes + video_bytes;
    int bitrate = elapsed > 0 ? (int)(bytes * 8 * 1000 / elapsed) : 0;
    jobject o[6];
    /* the peer shows the same picture size */
    stats_objects(env, o, video_w, video_h, video_w, video_h);
    if (conn_state == CONN_BOUND) {
        jlong video_bps = elapsed > 0 ? (jlong)(video_bytes * 8 * 1000 / elapsed) : 0;
        jlong audio_bps = elapsed > 0 ? (jlong)(audio_bytes * 8 * 1000 / elapsed) : 0;
        channel_info(env, thiz, o, elapsed, video_bps, audio_bps);
    }
    callback(env, thiz, "nativeDeamNotifyMediaTotalInfo", "(" DIM RES "JJJIJ)V", o[5], o[3], (jlong)audio_frames,
             (jlong)video_frames, (jlong)stats_start_ms, (jint)bitrate, (jlong)bytes);
    for (int i = 0; i < 6; i++) {
        (*env)->DeleteLocalRef(env, o[i]);
    }
}

static void counted(JNIEnv *env, jobject thiz)
{
    if (++pushes % 30 == 0) {
        send_stats(env, thiz);
    }
}

FN(jint, nativeDeamMediaAudioPushBuffer)(JNIEnv *env, jobject thiz, jobject stream, jobject buffer, jlong length,
                                          jobject push, jobject info)
{
    pthread_mutex_lock(&lock);
    if (pushes == 0 && stats_start_ms == 0) {
        stats_start_ms = now_ms();
    }
    audio_frames++;
    audio_bytes += length;
    counted(env, thiz);
    pthread_mutex_unlock(&lock);
    return 0;
}

FN(jint, nativeDeamMediaVideoPushBuffer)(JNIEnv *env, jobject thiz, jobject stream, jobject buffer, jlong length,
                                          jobject push, jobject info)
{
    pthread_mutex_lock(&lock);
    if (pushes == 0 && stats_start_ms == 0) {
        stats_start_ms = now_ms();
    }
    if (info) {
        jclass c = (*env)->GetObjectClass(env, info);
        jobject size = (*env)->GetObjectField(env, info, (*env)->GetFieldID(env, c, "srcSize", "L" PKG "XCSize;"));
        (*env)->DeleteLocalRef(env, c);
        if (size) {
            video_w = int_field(env, size, "width");
            video_h = int_field(env, size, "height");
            (*env)->DeleteLocalRef(env, size);
        }
    }
    video_frames++;
    video_bytes += length;
    counted(env, thiz);
    pthread_mutex_unlock(&lock);
    return 0;
}

FN(jint, nativeDeamMediaCreateVirtualVideoDevice)(JNIEnv *env, jobject thiz, jobject gd, jobject hd, jobject uhd,
                                                   jint type, jint delay, jint modifier, jint tuner, jobject id, jstring name) { return 0; }
FN(jint, nativeDeamMediaCreateVirtualAudioDevice)(JNIEnv *env, jobject thiz, jobject dim, jint type, jint delay,
                                                   jint modifier, jint tuner, jobject id, jstring name) { return 0; }
FN(jint, nativeDeamMediaDestroyVirtualVideoDevice)(JNIEnv *env, jobject thiz, jint type, jobject id) { return 0; }
FN(jint, nativeDeamMediaDestroyVirtualAudioDevice)(JNIEnv *env, jobject thiz, jint type, jobject id) { return 0; }
FN(jint, nativeDeamMediaSetSourceDevice)(JNIEnv *env, jobject thiz, jint type, jobject id) { return 0; }
FN(jint, nativeDeamMediaResetSourceDevice)(JNIEnv *env, jobject thiz, jint type) { return 0; }
FN(jint, nativeDeamMediaSetEntryDevice)(JNIEnv *env, jobject thiz, jint type, jobject id) { return 0; }

/* The video decoders (the app asks for type 1): index 0 automatic, then an H.264 and an H.265 decoder. */
FN(jlong, nativeDeamMediaGetDecodersCount)(JNIEnv *env, jobject thiz, jint type) { return DECODER_COUNT; }

/* Decoder `index` with the name, vendor and index the picker reads; automatic (index -1) for 0 or out of range. */
FN(jobject, nativeDeamMediaGetDecoder)(JNIEnv *env, jobject thiz, jint type, jint index)
{
    if (index <= 0 || index >= DECODER_COUNT) {
        return new_obj(env, PKG "XCCodecMedia", "()V");
    }
    jobject codec = new_obj(env, PKG "XCCodecVideo", "()V");
    jclass c = (*env)->GetObjectClass(env, codec);
    (*env)->SetIntField(env, codec, (*env)->GetFieldID(env, c, "index", "I"), index);
    for (int i = 0; i < 2; i++) {
        jstring text = (*env)->NewStringUTF(env, decoders[index][i]);
        (*env)->SetObjectField(env, codec, (*env)->GetFieldID(env, c, i ? "vendor" : "name", "Ljava/lang/String;"), text);
        (*env)->DeleteLocalRef(env, text);
    }
    (*env)->DeleteLocalRef(env, c);
    jobject media = new_obj(env, PKG "XCCodecMedia", "(L" PKG "XCCodecVideo;)V", codec);
    (*env)->DeleteLocalRef(env, codec);
    return media;
}

FN(jint, nativeDeamMediaSelectDecoder)(JNIEnv *env, jobject thiz, jint type, jint index)
{
    if (index < 0 || index >= DECODER_COUNT) {
        return -1;
    }
    selected_decoder = index;
    return 0;
}

/* The capture device's resolutions: index 0 automatic, then maximum, super, high, medium, classic, low. */
FN(jlong, nativeDeamMediaGetVideoResolutionCount)(JNIEnv *env, jobject thiz, jobject stream) { return RESOLUTION_COUNT; }

FN(jobject, nativeDeamMediaGetVideoResolution)(JNIEnv *env, jobject thiz, jobject stream, jlong index)
{
    if (index < 0 || index >= RESOLUTION_COUNT) {
        return resolution(env, 0, 0, 0, 1);
    }
    return resolution(env, resolutions[index][0], resolutions[index][1], 30, 1);
}

FN(jint, nativeDeamMediaSelectVideoResolution)(JNIEnv *env, jobject thiz, jobject stream, jobject res)
{
    jclass c = (*env)->GetObjectClass(env, res);
    jobject size = (*env)->GetObjectField(env, res, (*env)->GetFieldID(env, c, "size", "L" PKG "XCSize;"));
    (*env)->DeleteLocalRef(env, c);
    int w = size ? int_field(env, size, "width") : 0, h = size ? int_field(env, size, "height") : 0;
    for (int i = 0; i < RESOLUTION_COUNT; i++) {
        if (resolutions[i][0] == w && resolutions[i][1] == h) {
            selected_resolution = i;
            return 0;
        }
    }
    return -1;
}

FN(jlong, nativeDeamMediaSendSetScale)(JNIEnv *env, jobject thiz, jdouble w, jdouble h)
{
    scale_x = w;
    scale_y = h;
    return next_request();
}

FN(jlong, nativeDeamMediaSendSetForceAspectRatio)(JNIEnv *env, jobject thiz, jboolean force)
{
    force_aspect_ratio = force != 0;
    return next_request();
}

FN(jlong, nativeDeamMediaSendSetDelayPreview)(JNIEnv *env, jobject thiz, jint delay) { return next_request(); }
FN(jlong, nativeDeamMediaSendSetBitratePolicy)(JNIEnv *env, jobject thiz, jint policy) { return next_request(); }

/* A surface (second argument) starts the preview, none ends it. */
FN(jint, nativeDeamMediaConfigurePreview)(JNIEnv *env, jobject thiz, jobject a, jobject surface)
{
    callback(env, thiz, surface ? "nativeDeamNotifyMediaPreviewStart" : "nativeDeamNotifyMediaPreviewEnd", "()V");
    return 0;
}

FN(jint, nativeDeamMediaSetBrightness)(JNIEnv *env, jobject thiz, jobject value) { return 0; }
FN(jint, nativeDeamMediaSetContrast)(JNIEnv *env, jobject thiz, jobject value) { return 0; }
FN(jint, nativeDeamMediaSetHue)(JNIEnv *env, jobject thiz, jobject value) { return 0; }
FN(jint, nativeDeamMediaSetSaturation)(JNIEnv *env, jobject thiz, jobject value) { return 0; }

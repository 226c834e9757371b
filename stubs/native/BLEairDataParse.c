/*
 * Stand-in for the native BLEairDataParse library of the A1 air sensor (com.norvidor.eair).
 * The sensor is a device: this library builds the refresh request and reads the sensor's answer in the
 * form that the A1 stand-in of stubs/ uses:
 *   request  : 0x01 ('refresh')
 *   answer   : 0x01, temperature (int8, whole degrees), temperature tenths, humidity (%), humidity tenths,
 *              light level, air quality level, noise level
 * IFTTT calls answer the payload they would send: 0x02, enable, timeEnable, mac (12 bytes), data.
 */
#include <jni.h>
#include <string.h>

static jbyteArray bytes(JNIEnv *env, const jbyte *data, jsize len) {
    jbyteArray out = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, out, 0, len, data);
    return out;
}

JNIEXPORT jbyteArray JNICALL Java_com_norvidor_eair_BLEairDataParse_eAir1_1refresh_1bytes(JNIEnv *env, jobject self) {
    jbyte request[] = {0x01};
    return bytes(env, request, 1);
}

JNIEXPORT jobject JNICALL Java_com_norvidor_eair_BLEairDataParse_eAir1_1refresh_1result_1parse(JNIEnv *env, jobject self, jbyteArray recv) {
    if (recv == NULL || (*env)->GetArrayLength(env, recv) < 8) {
        return NULL;
    }
    jbyte b[8];
    (*env)->GetByteArrayRegion(env, recv, 0, 8, b);
    if (b[0] != 0x01) {
        return NULL;
    }
    jclass cls = (*env)->FindClass(env, "com/norvidor/eair/BLeAir1Info");
    jobject info = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    (*env)->SetFloatField(env, info, (*env)->GetFieldID(env, cls, "temperature", "F"), b[1] + (b[2] & 0xff) / 10.0f);
    (*env)->SetFloatField(env, info, (*env)->GetFieldID(env, cls, "humidity", "F"), (b[3] & 0xff) + (b[4] & 0xff) / 10.0f);
    (*env)->SetIntField(env, info, (*env)->GetFieldID(env, cls, "light", "I"), b[5] & 0xff);
    (*env)->SetIntField(env, info, (*env)->GetFieldID(env, cls, "air_condition", "I"), b[6] & 0xff);
    (*env)->SetIntField(env, info, (*env)->GetFieldID(env, cls, "voice", "I"), b[7] & 0xff);
    return info;
}

JNIEXPORT jbyteArray JNICALL Java_com_norvidor_eair_BLEairDataParse_setIFTTT(JNIEnv *env, jobject self, jobject ifttt) {
    jclass cls = (*env)->GetObjectClass(env, ifttt);
    jbyte out[64];
    jsize len = 3;
    memset(out, 0, sizeof(out));
    out[0] = 0x02;
    out[1] = (jbyte) (*env)->GetIntField(env, ifttt, (*env)->GetFieldID(env, cls, "enable", "I"));
    out[2] = (jbyte) (*env)->GetIntField(env, ifttt, (*env)->GetFieldID(env, cls, "timeEnable", "I"));
    jstring mac = (jstring) (*env)->GetObjectField(env, ifttt, (*env)->GetFieldID(env, cls, "mac", "Ljava/lang/String;"));
    if (mac != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, mac, NULL);
        strncpy((char *) out + len, chars, 12);
        (*env)->ReleaseStringUTFChars(env, mac, chars);
    }
    len += 12;
    jbyteArray data = (jbyteArray) (*env)->GetObjectField(env, ifttt, (*env)->GetFieldID(env, cls, "data", "[B"));
    if (data != NULL) {
        jsize n = (*env)->GetArrayLength(env, data);
        if (n > (jsize) sizeof(out) - len) {
            n = (jsize) sizeof(out) - len;
        }
        (*env)->GetByteArrayRegion(env, data, 0, n, out + len);
        len += n;
    }
    return bytes(env, out, len);
}

/*
 * Stand-in for lx_game, the SDK's own native key library (its binary is not here).
 * It gives com.game.lxsdk.domain.DesDeclaration fixed values of our own choosing;
 * nothing in it is decoded from or guessed about the real library.
 * The build compiles it into target/native/liblx_game.so for System.loadLibrary("lx_game").
 */
#include <jni.h>

static const jbyte KEY_VALUE[8] = { 0x13, 0x57, 0x24, 0x68, 0x35, 0x79, 0x46, 0x1A };
static const jbyte IV[8] = { 0x21, 0x43, 0x65, 0x07, 0x12, 0x34, 0x56, 0x70 };
static const char K[] = "Zb7wQ3mKx9Rt2HvN";

static jbyteArray new_bytes(JNIEnv *env, const jbyte *src, jsize len) {
    jbyteArray arr = (*env)->NewByteArray(env, len);
    if (arr != NULL) {
        (*env)->SetByteArrayRegion(env, arr, 0, len, src);
    }
    return arr;
}

JNIEXPORT jbyteArray JNICALL
Java_com_game_lxsdk_domain_DesDeclaration_getKeyValue(JNIEnv *env, jobject self) {
    (void) self;
    return new_bytes(env, KEY_VALUE, (jsize) sizeof KEY_VALUE);
}

JNIEXPORT jbyteArray JNICALL
Java_com_game_lxsdk_domain_DesDeclaration_getIv(JNIEnv *env, jobject self) {
    (void) self;
    return new_bytes(env, IV, (jsize) sizeof IV);
}

JNIEXPORT jcharArray JNICALL
Java_com_game_lxsdk_domain_DesDeclaration_getK(JNIEnv *env, jobject self) {
    jsize len = (jsize) (sizeof K - 1);
    jchar chars[sizeof K - 1];
    jcharArray arr;
    jsize i;
    (void) self;
    for (i = 0; i < len; i++) {
        chars[i] = (jchar) (unsigned char) K[i];
    }
    arr = (*env)->NewCharArray(env, len);
    if (arr != NULL) {
        (*env)->SetCharArrayRegion(env, arr, 0, len, chars);
    }
    return arr;
}

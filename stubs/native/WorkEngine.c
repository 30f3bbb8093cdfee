/*
 * Stand-in for libWorkEngine, the native library that com.dorrinia.core.natives.WorkFactory loads
 * (System.loadLibrary("WorkEngine")); the real one is not in the repository.
 * Its "encryption" is the identity: ByClent, ByOnly and ByUser hand back the data they are given.
 * ByGet answers every id with the API host the app talks to, as host:port without a scheme
 * (TokenCache puts "https://" or "http://" in front): the Java system property app.api.host,
 * else 127.0.0.1:8443 (this machine).
 * Built by Maven (pom.xml, generate-resources) into target/native/libWorkEngine.so.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_dorrinia_core_natives_WorkFactory_init(JNIEnv *env, jobject self, jobject context)
{
    return 1;
}

JNIEXPORT jstring JNICALL Java_com_dorrinia_core_natives_WorkFactory_ByClent(JNIEnv *env, jobject self, jstring data, jint mode, jint flag)
{
    return data;
}

JNIEXPORT jstring JNICALL Java_com_dorrinia_core_natives_WorkFactory_ByOnly(JNIEnv *env, jobject self, jstring data, jint mode)
{
    return data;
}

JNIEXPORT jstring JNICALL Java_com_dorrinia_core_natives_WorkFactory_ByUser(JNIEnv *env, jobject self, jstring key, jstring data, jint mode, jint type)
{
    return data;
}

JNIEXPORT jstring JNICALL Java_com_dorrinia_core_natives_WorkFactory_BySignater(JNIEnv *env, jobject self)
{
    return (*env)->NewStringUTF(env, "WorkEngine-stand-in");
}

JNIEXPORT jstring JNICALL Java_com_dorrinia_core_natives_WorkFactory_ByGet(JNIEnv *env, jobject self, jint id)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
            (*env)->NewStringUTF(env, "app.api.host"), (*env)->NewStringUTF(env, "127.0.0.1:8443"));
}

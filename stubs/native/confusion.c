/*
 * Stand-in for the app's native request signer, libconfusionzh-lib (com.telsavo.reader.confusion.Confusion),
 * which is not here: its algorithm is the maker's. It signs nothing and answers an empty sig; the stand-in
 * server (stubs/backend) does not check sig. build/prepare.sh builds it into target/native for the host.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_telsavo_reader_confusion_Confusion_getSigValue(
        JNIEnv *env, jobject self, jobject context, jobject secretArgs, jint signArgs) {
    return (*env)->NewStringUTF(env, "");
}

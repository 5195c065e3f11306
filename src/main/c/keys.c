/* The native library "Keys": hands AppControl the API server address as Base64 text.
 * SERVER_ADDRESS comes from target/native/keys.h, written by src/build/aars.sh from the build
 * setting api.url (pom.xml). */
#include <jni.h>
#include "keys.h"

JNIEXPORT jstring JNICALL
Java_com_mimetro_photos_hollywood_free_hd_wallpapers_customclass_AppControl_getServerAddress(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, SERVER_ADDRESS);
}

/*
 * Stand-in for the native library cocos2dcpp, the C++ game on the Cocos2d-x engine. It holds one
 * JNI function for each native method of the Java side; each prints the call as
 * "[cocos2dcpp] Class.method(arguments)" through java.lang.System.out and returns nothing.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void print(JNIEnv *env, const char *call, const char *arguments)
{
    size_t size = strlen(call) + strlen(arguments) + 20;
    char *line = malloc(size);
    snprintf(line, size, "[cocos2dcpp] %s(%s)", call, arguments);

    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, system, outField);
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
    free(line);
}

/* Prints one string argument, or two separated by ", " when second is given. */
static void printStrings(JNIEnv *env, const char *call, jstring first, jstring second, int two)
{
    const char *a = first ? (*env)->GetStringUTFChars(env, first, NULL) : "null";
    const char *b = second ? (*env)->GetStringUTFChars(env, second, NULL) : "null";
    size_t size = strlen(a) + strlen(b) + 3;
    char *arguments = malloc(size);
    snprintf(arguments, size, two ? "%s, %s" : "%s", a, b);
    print(env, call, arguments);
    free(arguments);
    if (first)
        (*env)->ReleaseStringUTFChars(env, first, a);
    if (second)
        (*env)->ReleaseStringUTFChars(env, second, b);
}

#define NO_ARGUMENTS(package, cls, method) \
    JNIEXPORT void JNICALL Java_com_solletro_##package##_##cls##_##method(JNIEnv *env, jobject self) \
    { print(env, #cls "." #method, ""); }

#define BOOLEAN(package, cls, method) \
    JNIEXPORT void JNICALL Java_com_solletro_##package##_##cls##_##method(JNIEnv *env, jobject self, jboolean value) \
    { print(env, #cls "." #method, value ? "true" : "false"); }

#define STRING(package, cls, method) \
    JNIEXPORT void JNICALL Java_com_solletro_##package##_##cls##_##method(JNIEnv *env, jobject self, jstring value) \
    { printStrings(env, #cls "." #method, value, NULL, 0); }

#define TWO_STRINGS(package, cls, method) \
    JNIEXPORT void JNICALL Java_com_solletro_##package##_##cls##_##method(JNIEnv *env, jobject self, jstring first, jstring second) \
    { printStrings(env, #cls "." #method, first, second, 1); }

BOOLEAN(common, PPActivity, keyboardStatusChanged)
NO_ARGUMENTS(common, PPActivity, statusBarShown)
NO_ARGUMENTS(common, NetworkAdapter, connectionStatusChanged)
STRING(common_ads, FullScreenAdAdapter, prepareSuccess)
STRING(common_ads, FullScreenAdAdapter, prepareFailed)
NO_ARGUMENTS(common_ads, FullScreenAdAdapter, fullScreenAdClosed)
NO_ARGUMENTS(common_ads, BannerAdAdapter, bannerAdLoaded)
NO_ARGUMENTS(common_ads, BannerAdAdapter, bannerAdUnloaded)
BOOLEAN(common_ads, PlayHavenStrategy, moreAppsClosed)
STRING(common_billing, PurchaseAdapter, ownedItemsFetched)
STRING(common_billing, PurchaseAdapter, itemDetailsFetched)
TWO_STRINGS(common_billing, PurchaseAdapter, purchaseComplete)
STRING(common_notification, NotificationAdapter, notificationReceived)
NO_ARGUMENTS(common_notification, NotificationAdapter, registrationComplete)
NO_ARGUMENTS(common_notification, NotificationAdapter, appOpenedFromNotification)
STRING(common_web, FacebookAdapter, facebookSuccessDelegate)
STRING(common_web, FacebookAdapter, facebookCancelledDelegate)
STRING(common_web, FacebookAdapter, facebookFailedDelegate)
BOOLEAN(common_web, FacebookAdapter, facebookPermissionRequestedDelegate)

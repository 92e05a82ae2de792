/*
 * Stand-in for libwffrjni, the JNI side of the face library behind com.wf.wffrjni, which can't be
 * had here. It hands the natives that the project calls to the engine stand-in (wffr.c). VerifyLic,
 * the licence check, and the natives nothing calls are left out.
 */
#include <jni.h>

int wffr_open(const char *asset_path, int enroll);
void wffr_close(void);
int wffr_add_record(const char *name);
int wffr_frame(long length, int width, int height, int enroll, int face[4]);
int wffr_file(const char *path, int enroll, int face[4]);
int wffr_result(const char **name);
int wffr_db_count(void);
const char *wffr_db_name(int i);
int wffr_db_id(int i);
int wffr_db_delete(int id);
int wffr_db_clear(void);
int wffr_pc_open(const char *asset_path);
int wffr_pc_verify(const char *path);
void wffr_pc_close(void);

#define FN(type, name) JNIEXPORT type JNICALL Java_com_wf_wffrjni_##name

static const char *chars(JNIEnv *env, jstring s) {
    return s != NULL ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
}

static void release(JNIEnv *env, jstring s, const char *c) {
    if (s != NULL) (*env)->ReleaseStringUTFChars(env, s, c);
}

/* The faces as rows of x, y, width, height: one row, or null when nothing was taken. */
static jobjectArray faces(JNIEnv *env, int taken, const int face[4]) {
    jobjectArray rows;
    jintArray row;
    if (taken != 0) return NULL;
    rows = (*env)->NewObjectArray(env, 1, (*env)->FindClass(env, "[I"), NULL);
    row = (*env)->NewIntArray(env, 4);
    (*env)->SetIntArrayRegion(env, row, 0, 4, face);
    (*env)->SetObjectArrayElement(env, rows, 0, row);
    return rows;
}

static jobjectArray frame(JNIEnv *env, jbyteArray yuv, jint width, jint height, int enroll) {
    int face[4];
    long length = yuv != NULL ? (*env)->GetArrayLength(env, yuv) : -1;
    return faces(env, wffr_frame(length, width, height, enroll, face), face);
}

static jobjectArray file(JNIEnv *env, jstring fileName, int enroll) {
    int face[4];
    const char *path = chars(env, fileName);
    int taken = wffr_file(path, enroll, face);
    release(env, fileName, path);
    return faces(env, taken, face);
}

FN(jint, initialize)(JNIEnv *env, jclass c, jstring assetPath, jint width, jint height,
                     jint roiWidth, jint enroll, jint spoofing) {
    const char *path = chars(env, assetPath);
    int result = wffr_open(path, enroll == 1);
    release(env, assetPath, path);
    return result;
}

FN(jint, Release)(JNIEnv *env, jclass c) {
    wffr_close();
    return 0;
}

FN(jint, addRecord)(JNIEnv *env, jclass c, jstring name, jstring id) {
    const char *n = chars(env, name);
    int result = wffr_add_record(n);
    release(env, name, n);
    return result;
}

FN(jobjectArray, enroll)(JNIEnv *env, jclass c, jbyteArray yuv, jint width, jint height) {
    return frame(env, yuv, width, height, 1);
}

FN(jobjectArray, recognize)(JNIEnv *env, jclass c, jbyteArray yuv, jint width, jint height) {
    return frame(env, yuv, width, height, 0);
}

FN(jobjectArray, enrollFromImageFile)(JNIEnv *env, jclass c, jstring fileName) {
    return file(env, fileName, 1);
}

FN(jobjectArray, recognizeFromImageFile)(JNIEnv *env, jclass c, jstring fileName) {
    return file(env, fileName, 0);
}

FN(jobjectArray, nameValues)(JNIEnv *env, jclass c) {
    const char *name;
    int count = wffr_result(&name);
    jobjectArray names = (*env)->NewObjectArray(env, count, (*env)->FindClass(env, "java/lang/String"), NULL);
    if (count > 0) (*env)->SetObjectArrayElement(env, names, 0, (*env)->NewStringUTF(env, name));
    return names;
}

/* No recognition is done, so each face's confidence is 0. */
FN(jfloatArray, confidenceValues)(JNIEnv *env, jclass c) {
    const char *name;
    return (*env)->NewFloatArray(env, wffr_result(&name));
}

FN(jobjectArray, getDbNameList)(JNIEnv *env, jclass c) {
    int count = wffr_db_count();
    jobjectArray names = (*env)->NewObjectArray(env, count, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (int i = 0; i < count; i++) {
        (*env)->SetObjectArrayElement(env, names, i, (*env)->NewStringUTF(env, wffr_db_name(i)));
    }
    return names;
}

/* The enrollment ids of the first count records. */
FN(jintArray, getDbRecordList)(JNIEnv *env, jclass c, jint count) {
    jintArray ids;
    if (count > wffr_db_count()) count = wffr_db_count();
    ids = (*env)->NewIntArray(env, count < 0 ? 0 : count);
    for (int i = 0; i < count; i++) {
        jint id = wffr_db_id(i);
        (*env)->SetIntArrayRegion(env, ids, i, 1, &id);
    }
    return ids;
}

FN(jint, DeletePersonFromDb)(JNIEnv *env, jclass c, jint id) {
    return wffr_db_delete(id);
}

FN(jint, DeleteDatabase)(JNIEnv *env, jclass c) {
    return wffr_db_clear();
}

FN(jint, initializeEnrollPC)(JNIEnv *env, jclass c, jstring assetPath, jstring name, jstring id,
                             jint spoofing) {
    const char *path = chars(env, assetPath);
    int result = wffr_pc_open(path);
    release(env, assetPath, path);
    return result;
}

FN(jint, verifyEnrollFromFilePC)(JNIEnv *env, jclass c, jstring imageFile) {
    const char *path = chars(env, imageFile);
    int result = wffr_pc_verify(path);
    release(env, imageFile, path);
    return result;
}

FN(jint, ReleaseEnrollPC)(JNIEnv *env, jclass c) {
    wffr_pc_close();
    return 0;
}

/*
 * Stand-in for libwffr, the face engine behind com.wf.wffrjni, which can't be had here. It
 * recognizes no one: a session opens when the asset folder is there; a frame whose bytes fit its
 * size (NV21), or a JPEG or PNG file, is taken whole as one face; enrolling adds the record's name
 * to the database, which is kept in memory and lists the names added and not deleted.
 */
#include <stdio.h>
#include <string.h>
#include <sys/stat.h>

#define MAX_RECORDS 256

static struct { int id; char name[128]; } records[MAX_RECORDS];
static int record_count, next_id = 1;
static int session, pc_session; /* session: 0 closed, 1 recognize, 2 enroll */
static char pending[128], last_name[128];
static int pending_set, pending_enrolled, last_count;

static int is_folder(const char *path) {
    struct stat st;
    return path != NULL && stat(path, &st) == 0 && S_ISDIR(st.st_mode);
}

int wffr_open(const char *asset_path, int enroll) {
    if (!is_folder(asset_path)) return 1;
    session = enroll ? 2 : 1;
    pending_set = 0;
    return 0;
}

void wffr_close(void) {
    session = 0;
    pending_set = 0;
}

int wffr_add_record(const char *name) {
    if (session != 2 || name == NULL) return 1;
    snprintf(pending, sizeof pending, "%s", name);
    pending_set = 1;
    pending_enrolled = 0;
    return 0;
}

/* Takes a picture as one face; enrolling adds the pending record once a session. 0, or -1. */
static int take(int width, int height, int enroll, int face[4]) {
    last_count = 0;
    if (session != (enroll ? 2 : 1) || (enroll && !pending_set)) return -1;
    if (enroll && !pending_enrolled) {
        if (record_count == MAX_RECORDS) return -1;
        records[record_count].id = next_id++;
        strcpy(records[record_count++].name, pending);
        pending_enrolled = 1;
    }
    strcpy(last_name, enroll ? pending : "");
    last_count = 1;
    face[0] = 0;
    face[1] = 0;
    face[2] = width;
    face[3] = height;
    return 0;
}

int wffr_frame(long length, int width, int height, int enroll, int face[4]) {
    if (width <= 0 || height <= 0 || length < (long) width * height * 3 / 2) {
        last_count = 0;
        return -1;
    }
    return take(width, height, enroll, face);
}

static int be16(const unsigned char *b) {
    return b[0] << 8 | b[1];
}

/* Reads the size of a PNG (its IHDR) or a JPEG (its SOF marker); 0 when the file is neither. */
static int image_size(const char *path, int *width, int *height) {
    static unsigned char b[65536];
    FILE *f = path != NULL ? fopen(path, "rb") : NULL;
    size_t n, i = 2;
    if (f == NULL) return 0;
    n = fread(b, 1, sizeof b, f);
    fclose(f);
    if (n >= 24 && memcmp(b, "\211PNG\r\n\032\n", 8) == 0) {
        *width = be16(b + 16) << 16 | be16(b + 18);
        *height = be16(b + 20) << 16 | be16(b + 22);
        return 1;
    }
    while (n >= 4 && b[0] == 0xFF && b[1] == 0xD8 && i + 9 <= n && b[i] == 0xFF) {
        int m = b[i + 1];
        if (m >= 0xC0 && m <= 0xCF && m != 0xC4 && m != 0xC8 && m != 0xCC) {
            *height = be16(b + i + 5);
            *width = be16(b + i + 7);
            return 1;
        }
        i += 2 + be16(b + i + 2);
    }
    return 0;
}

int wffr_file(const char *path, int enroll, int face[4]) {
    int width, height;
    if (!image_size(path, &width, &height)) {
        last_count = 0;
        return -1;
    }
    return take(width, height, enroll, face);
}

/* The faces of the last frame or file, and the name of each ("" when recognizing). */
int wffr_result(const char **name) {
    *name = last_name;
    return last_count;
}

int wffr_db_count(void) {
    return record_count;
}

const char *wffr_db_name(int i) {
    return records[i].name;
}

int wffr_db_id(int i) {
    return records[i].id;
}

int wffr_db_delete(int id) {
    for (int i = 0; i < record_count; i++) {
        if (records[i].id == id) {
            memmove(&records[i], &records[i + 1], (record_count - i - 1) * sizeof records[0]);
            record_count--;
            return 0;
        }
    }
    return 1;
}

int wffr_db_clear(void) {
    record_count = 0;
    return 0;
}

int wffr_pc_open(const char *asset_path) {
    pc_session = is_folder(asset_path);
    return pc_session ? 0 : 1;
}

/* 1 when the enroll session is open and the file is an image, else 0. */
int wffr_pc_verify(const char *path) {
    int width, height;
    return pc_session && image_size(path, &width, &height) ? 1 : 0;
}

void wffr_pc_close(void) {
    pc_session = 0;
}

/*
 * Stand-in for the native session service of the server that fronts the
 * servlets. Its sessions are read from the file that XTIER_SESSIONS names,
 * one a line: "handle username password", the handle in decimal.
 * Attributes are kept per handle in this process.
 */

#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct attribute
{
  jlong handle;
  char *name;
  jobject value;
  struct attribute *next;
} attribute;

static attribute *attributes;

static int
findSession(jlong handle, char *username, char *password)
{
  char line[600];
  long long h;
  char *path = getenv("XTIER_SESSIONS");
  FILE *f = path ? fopen(path, "r") : NULL;
  int found = 0;

  while(!found && f && fgets(line, sizeof line, f))
    found = sscanf(line, "%lld %255s %255s", &h, username, password) == 3 && h == handle;
  if(f)
    fclose(f);
  if(!found)
    username[0] = password[0] = '\0';
  return found;
}

static jstring
sessionField(JNIEnv *env, jlong handle, int password)
{
  char u[256], p[256];

  findSession(handle, u, p);
  return (*env)->NewStringUTF(env, password ? p : u);
}

static attribute **
findAttribute(JNIEnv *env, jlong handle, jstring name)
{
  const char *n = (*env)->GetStringUTFChars(env, name, NULL);
  attribute **a = &attributes;

  while(*a && ((*a)->handle != handle || strcmp((*a)->name, n)))
    a = &(*a)->next;
  (*env)->ReleaseStringUTFChars(env, name, n);
  return a;
}

JNIEXPORT jint JNICALL
Java_com_novell_xtier_xtierhttp_servlet_XTierHttpSession_InitializeAttribute
  (JNIEnv *env, jobject self, jlong handle)
{
  char u[256], p[256];

  return findSession(handle, u, p) ? 0 : 1;
}

JNIEXPORT jint JNICALL
Java_com_novell_xtier_xtierhttp_servlet_XTierHttpSession_SetAttribute
  (JNIEnv *env, jobject self, jlong handle, jstring name, jobject o)
{
  attribute **a = findAttribute(env, handle, name);
  const char *n;

  if(*a)
  {
    (*env)->DeleteGlobalRef(env, (*a)->value);
  } else {
    *a = calloc(1, sizeof(attribute));
    n = (*env)->GetStringUTFChars(env, name, NULL);
    (*a)->handle = handle;
    (*a)->name = strdup(n);
    (*env)->ReleaseStringUTFChars(env, name, n);
  }
  (*a)->value = (*env)->NewGlobalRef(env, o);
  return 0;
}

JNIEXPORT jobject JNICALL
Java_com_novell_xtier_xtierhttp_servlet_XTierHttpSession_GetAttribute
  (JNIEnv *env, jobject self, jlong handle, jstring name)
{
  attribute **a = findAttribute(env, handle, name);

  return *a ? (*env)->NewLocalRef(env, (*a)->value) : NULL;
}

JNIEXPORT jint JNICALL
Java_com_novell_xtier_xtierhttp_servlet_XTierHttpSession_RemoveAttribute
  (JNIEnv *env, jobject self, jlong handle, jstring name)
{
  attribute **a = findAttribute(env, handle, name);
  attribute *gone = *a;

  if(gone)
  {
    *a = gone->next;
    (*env)->DeleteGlobalRef(env, gone->value);
    free(gone->name);
    free(gone);
  }
  return 0;
}

JNIEXPORT jstring JNICALL
Java_com_novell_xtier_xtierhttp_servlet_XTierHttpSession_GetUsername
  (JNIEnv *env, jobject self, jlong handle)
{
  return sessionField(env, handle, 0);
}

JNIEXPORT jstring JNICALL
Java_com_novell_xtier_xtierhttp_servlet_XTierHttpSession_GetPassword
  (JNIEnv *env, jobject self, jlong handle)
{
  return sessionField(env, handle, 1);
}

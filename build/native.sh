#!/bin/sh
# Builds the C stand-ins of the native face libraries (stubs/native) into target/native:
# libwffr.so, and libwffrjni.so on top of it, with the JNI headers of the JDK that javac is from.
set -e
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p target/native
gcc -shared -fPIC -O2 -Wl,-soname,libwffr.so -o target/native/libwffr.so stubs/native/wffr.c
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o target/native/libwffrjni.so \
  stubs/native/wffrjni.c -Ltarget/native -lwffr -Wl,-rpath,'$ORIGIN'

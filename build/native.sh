#!/usr/bin/env bash
# Run by Maven at generate-sources, after prepare.sh: builds the stand-in of the engine's native
# library (stubs/native/rtcc.c) with gcc against the JDK's jni.h, for the machine's own
# architecture (x86-64 or Arm), into target/native/libRtcc.so. Surefire puts target/native on
# java.library.path, where System.loadLibrary("Rtcc") finds it.
# Usage: build/native.sh <basedir> [<java.home>]
set -euo pipefail
cd "$1"
JAVA_HOME_DIR=${2:-${JAVA_HOME:-}}
if [ -z "$JAVA_HOME_DIR" ] || [ ! -f "$JAVA_HOME_DIR/include/jni.h" ]; then
  JAVA_HOME_DIR=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
[ -f "$JAVA_HOME_DIR/include/jni.h" ] || { echo "native.sh: no jni.h under $JAVA_HOME_DIR/include" >&2; exit 1; }
OUT=target/native
SRC=stubs/native/rtcc.c
mkdir -p "$OUT"
if [ ! -f "$OUT/libRtcc.so" ] || [ "$SRC" -nt "$OUT/libRtcc.so" ]; then
  gcc -shared -fPIC -O2 -Wall -Wextra -o "$OUT/libRtcc.so" \
    -I"$JAVA_HOME_DIR/include" -I"$JAVA_HOME_DIR/include/linux" "$SRC" -lpthread
fi

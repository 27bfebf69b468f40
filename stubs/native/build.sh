#!/bin/sh
# Builds the adroibidding and adroiunion stand-ins (adroibidding.c, adroiunion.c) into $1 (default: app/target/native).
# The JVM finds it when java.library.path includes that folder.
set -e
OUT=${1:-app/target/native}
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$OUT"
cc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o "$OUT/libadroibidding.so" "$(dirname "$0")/adroibidding.c"
cc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o "$OUT/libadroiunion.so" "$(dirname "$0")/adroiunion.c"

#!/bin/bash
# Unpacks the AAR dependencies (classes into target/classes), makes R and the resource package with aapt,
# and builds the native engine stand-in (stubs/native).
set -e
cd "$(dirname "$0")/.."
T=target; rm -rf $T/aar; mkdir -p $T/aar $T/classes $T/generated-sources/r $T/native
S=""; P=""
for f in $T/aars/*.aar; do
  d=$T/aar/$(basename "$f" .aar); mkdir -p "$d"; unzip -q -o "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes
  if [ -d "$d/res" ]; then S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"; fi
done
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $S --auto-add-overlay \
  ${P:+--extra-packages ${P#:}} -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets -F $T/resources.ap_
gcc -shared -fPIC -I"$1/include" -I"$1/include/linux" -o $T/native/libengine.so stubs/native/*.c

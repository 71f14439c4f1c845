#!/usr/bin/env bash
# Makes R (app and every AAR's package) and the resource table Robolectric reads,
# and puts each AAR's classes on the class path: main AARs in target/classes,
# test-only AARs in target/test-classes.
set -euo pipefail
FRAMEWORK=$1
cd "$(dirname "$0")/.."
T=$(realpath -m "${2:-target}")
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=(); pkgs=()
for a in $T/aar/*/*.aar; do
    d=${a%.aar}; [ -d "$d" ] || unzip -qo "$a" -d "$d"
done
for d in $T/aar/main/*/; do
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for d in $T/aar/test/*/; do
    [ -d "$T/aar/main/$(basename "$d")" ] && continue
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/test-classes
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "$extra" -I "$FRAMEWORK" -A src/main/assets \
    -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=ir.pelletia.kipo
PROPS

#!/bin/bash
# Run by Maven at generate-sources, after the AARs are copied to target/aar/{main,all}.
# Unpacks each AAR into a folder of its own and its classes into target/aar-classes (test-only AARs:
# target/aar-test-classes), then has Debian's aapt write R.java for the app and every AAR package and
# pack res and assets into the resource apk that Robolectric reads through test_config.properties.
set -e
cd "$(dirname "$0")/.."
T="$PWD/target"
rm -rf "$T/aar-unpacked" "$T/aar-classes" "$T/aar-test-classes" "$T/generated-sources/r" "$T/test-config"
mkdir -p "$T/aar-unpacked" "$T/aar-classes" "$T/aar-test-classes" "$T/generated-sources/r" "$T/test-config/com/android/tools"
RES_ARGS=()
PACKAGES=com.orange.core
for AAR in "$T"/aar/all/*.aar; do
    NAME=$(basename "$AAR" .aar)
    DIR="$T/aar-unpacked/$NAME"
    unzip -q -o "$AAR" -d "$DIR"
    CLASSES="$T/aar-test-classes"
    [ -f "$T/aar/main/$NAME.aar" ] && CLASSES="$T/aar-classes"
    for JAR in "$DIR"/classes.jar "$DIR"/libs/*.jar; do
        [ -f "$JAR" ] && unzip -q -o "$JAR" -d "$CLASSES"
    done
    [ "$CLASSES" = "$T/aar-classes" ] || continue
    PACKAGES="$PACKAGES:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$DIR/AndroidManifest.xml" | head -n 1)"
    if [ -d "$DIR/res" ]; then
        # API-29 aapt reads neither <id name="x"/> nor the API-31 attribute android:lStar.
        find "$DIR/res" -name '*.xml' -path '*values*' -exec sed -i -E \
            -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' {} +
        RES_ARGS+=(-S "$DIR/res")
    fi
done
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
    -S src/main/res "${RES_ARGS[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --custom-package com.orange.sdktest --extra-packages "$PACKAGES" -F "$T/resources.ap_"
cat > "$T/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.orange.sdktest
PROPS

#!/bin/sh
# Called by pom.xml before compiling: unpacks the AAR dependencies that Maven copied into <build>/aar,
# puts their classes into <build>/classes, makes the R classes and the resource apk with Debian's aapt,
# and tells Robolectric where the manifest, assets and resource apk are.
set -e
B="$1"
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$B/aar-x" "$B/generated-sources/r"
mkdir -p "$B/aar-x" "$B/classes" "$B/generated-sources/r" "$B/test-classes/com/android/tools" src/main/assets
RES=""; PKGS=""; ASSETS=""
for a in "$B"/aar/*.aar; do
  d="$B/aar-x/$(basename "$a" .aar)"
  mkdir -p "$d"
  (cd "$d" && jar xf "$a")
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$B/classes" && jar xf "$j"); fi
  done
  if [ -d "$d/res" ]; then RES="$RES -S $d/res"; fi
  if [ -d "$d/assets" ]; then ASSETS="$ASSETS -A $d/assets"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  if [ -n "$p" ]; then PKGS="$PKGS:$p"; fi
done
rm -rf "$B/classes/META-INF" "$B/classes/module-info.class"
aapt package -f -m --auto-add-overlay -J "$B/generated-sources/r" -M src/main/AndroidManifest.xml -I "$FW" \
  -F "$B/resources.ap_" --extra-packages "${PKGS#:}" -S src/main/res $RES -A src/main/assets $ASSETS
here=$(pwd)
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_merged_assets=$here/src/main/assets
android_resource_apk=$B/resources.ap_
PROPS

#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (classes onto the class path, res/ for aapt), then makes R
# and the resource apk with Debian's aapt, and tells Robolectric where they are.
set -euo pipefail
T=target
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
unpack() { # dir-with-aars classes-dir
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    n=$(basename "$a" .aar); d=$T/aar/$n
    if [ ! -e "$d/.done" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
      [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2" -x 'META-INF/*'
      for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'; done
      touch "$d/.done"
    fi
  done
}
unpack $T/aars $T/classes
unpack $T/test-aars $T/test-classes
unpack $T/support-aars $T/classes
RES=(-S src/main/res); PKGS=ir.privator.core:ir.selrerel.asemnavideoplayerlibrary:com.ms.square.android.expandabletextview
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  PKGS="$PKGS:$p"
done
# The old support libraries (under material-dialogs): classes only; their res clash with androidx's,
# so their R classes are made from the merged resources (androidx holds the same names).
for a in $T/support-aars/*.aar; do
  [ -e "$a" ] || continue
  p=$(grep -o 'package="[^"]*"' "$T/aar/$(basename "$a" .aar)/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  PKGS="$PKGS:$p"
done
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --extra-packages "$PKGS" -J $T/generated-sources/r \
  -M src/main/AndroidManifest.xml "${RES[@]}" "${ASSETS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
B=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_resources=$B/src/main/res
android_merged_assets=$B/src/main/assets
android_resource_apk=$B/$T/resources.ap_
android_custom_package=ir.velsavan.iptv
P

#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar-files: their classes go to target/classes,
# their resources are linked by aapt with the app's into target/resources.ap_ and R classes.
set -e
cd "$(dirname "$0")/target"
rm -rf aar generated-sources/r && mkdir -p aar classes generated-sources/r
res=() pkgs=()
for f in aar-files/*.aar; do
  n=aar/$(basename "$f" .aar); mkdir -p "$n"
  unzip -qo "$f" 'classes.jar' 'AndroidManifest.xml' 'res/*' -d "$n" 2>/dev/null || true
  [ -f "$n/classes.jar" ] && unzip -qo "$n/classes.jar" -d classes
  if [ -d "$n/res" ] && [ -n "$(ls "$n/res")" ]; then
    # aapt 1 knows no <id> tag: give it as <item type="id">
    sed -i -E 's#<id name="([^"]*)"( /|/)>#<item type="id" name="\1"/>#g' "$n"/res/values*/*.xml 2>/dev/null || true
    # nor attributes newer than its framework (API 29)
    grep -rlE 'android:(lStar)' "$n/res" | xargs -r sed -i -E '/<attr name="android:lStar"/d; s# android:lStar="[^"]*"##g'
    res+=(-S "$n/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$n/AndroidManifest.xml")")
  fi
done
# nor resources for APIs past its framework (29)
rm -rf aar/*/res/*-v3[0-9]*
python3 ../fixres.py aar/*/res
extra=$(IFS=:; echo "${pkgs[*]}"):flipboard.core:com.flipboard.ui.core
aapt package -f -m --auto-add-overlay --non-constant-id -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_ --extra-packages "$extra"
# androidx.core reads ColorStateListItem_android_lStar (dropped above) on API 31+: point it at the library's own lStar
grep -rl 'ColorStateListItem_lStar = ' generated-sources/r | xargs -r sed -i -E 's#^( *)public static int ColorStateListItem_lStar = ([0-9]+);#&\n\1public static int ColorStateListItem_android_lStar = \2;#'
mkdir -p classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/../src/main/AndroidManifest.xml" "$PWD/resources.ap_" > classes/com/android/tools/test_config.properties

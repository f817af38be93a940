#!/usr/bin/env bash
# The Android step of the Maven build (pom.xml, phase generate-sources): unpacks the AARs that
# maven-dependency-plugin copied, compiles and links the resources with Debian's aapt2 into the
# resource APK, writes R for the app and for each library, and the file through which Robolectric
# finds the app's resources, manifest and assets.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=$1
work=$out/android
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$work/aars" "$out/classes" "$out/test-classes/com/android/tools"
rm -rf "$out/generated-sources/r" && mkdir -p "$out/generated-sources/r"

overlays=() packages=()
for aar in "$out"/aars/*.aar; do
  name=$(basename "$aar" .aar) dir=$work/aars/$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$dir/classes" -x 'META-INF/*'; fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then aapt2 compile --dir "$dir/res" -o "$dir/res.zip"; fi
  fi
  if [ -d "$dir/classes" ]; then cp -r "$dir/classes/." "$out/classes/"; fi
  if [ -f "$dir/res.zip" ]; then overlays+=(-R "$dir/res.zip"); fi
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  # androidx.cardview's R is part of the sources, with ids the stable-ids file keeps
  if [ -n "$package" ] && [ "$package" != androidx.cardview ]; then packages+=("$package"); fi
done

awk '/static final class/ { type = $5 }
     type != "styleable" && /public static final int [A-Za-z0-9_]+ = [0-9]+;/ {
       name = $5; if (type == "style") gsub("_", ".", name)
       printf "com.rendatra.cleaner:%s/%s = 0x%08x\n", type, name, $7 + 0 }' \
  "$root/src/main/java/androidx/cardview/R.java" > "$work/stable-ids.txt"

rm -f "$work/app.zip"
aapt2 compile --dir "$root/src/main/res" -o "$work/app.zip"
aapt2 link -o "$out/res.ap_" -I "$framework" --manifest "$root/src/main/AndroidManifest.xml" \
  --java "$out/generated-sources/r" --auto-add-overlay -A "$root/src/main/assets" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" --stable-ids "$work/stable-ids.txt" \
  "${overlays[@]}" -R "$work/app.zip"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<CONFIG
android_resource_apk=$out/res.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
CONFIG

#!/usr/bin/env bash
# The build's resource step (run by Maven in generate-sources, after the AARs are copied):
# unpacks each AAR, puts each AAR's classes on the class path, runs Debian's aapt over src/main/res and the AARs'
# res/ to write R.java for the app and each AAR package, and writes the resource apk (with the
# assets of src/main/assets) and the test_config.properties that Robolectric reads.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target="$base/target"
aars="$target/aars"
classes="$target/aar-classes"
gen="$target/generated-sources/r"
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$classes" && mkdir -p "$classes" "$gen" "$target/android"
rm -rf "$aars"
for aar in "$target"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  mkdir -p "$aars/$name" && unzip -qo "$aar" -d "$aars/$name"
done
res_args=()
packages=()
for dir in "$aars"/*/; do
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"; done
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$package" ] && packages+=("$package")
done
# Foreign R classes that the code names (com.danale.cloud.R, com.danale.sdk.R, and the zxing scan
# screen stand-in's com.google.zxing.client.android.R) get the app's fields too.
packages+=(com.danale.cloud com.danale.sdk com.google.zxing.client.android)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" \
  -I "$framework" -J "$gen" ${extra:+--extra-packages "$extra"} \
  -F "$target/android/resources.ap_"
mkdir -p "$target/classes/com/android/tools"
cp -r "$classes/." "$target/classes/"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/android/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.smarthome.gynoid
PROPS

#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that copy-dependencies put in target/aar
# (classes into target/classes, test-scoped ones into target/test-classes), then has aapt make R
# for the app and each library into target/gen and the resource apk Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
out=$PWD/target
res=(-S src/main/res)
packages=()
for aar in "$out"/aar/*/*.aar; do
  scope=$(basename "$(dirname "$aar")")
  dir=$out/aar-unpacked/$(basename "$aar" .aar)
  classes=$out/classes
  [ "$scope" = test ] && classes=$out/test-classes
  rm -rf "$dir" && mkdir -p "$dir" "$classes"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
  done
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
mkdir -p "$out/gen" "$out/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/gen" -F "$out/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$out/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
EOF

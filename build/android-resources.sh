#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars onto the class path (target/classes), has aapt make R
# for the app and for every AAR package with resources, and writes Robolectric's test_config.properties.
set -euo pipefail
root=$(pwd)
t="${1:-$root/target}"
mkdir -p "$t/classes" "$t/aar" "$t/generated-sources/r" "$t/test-config/com/android/tools"
res_args=(-S "$root/src/main/res")
packages=()
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$t/classes"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"; done
  fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
  "${res_args[@]}" ${extra:+--extra-packages "$extra"} \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.dallavan.hospital.nhfe
PROPS
# the app's own Manifest class (its permission) is in src/main/java already
rm -f "$t/generated-sources/r/com/dallavan/hospital/nhfe/Manifest.java"

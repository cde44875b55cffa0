#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the classes of every AAR on the class path (test-only
# AARs on the test class path), compiles the app's and the AARs' resources with Debian's aapt into
# target/resources.apk, makes R for the app and for every library package, and tells Robolectric
# where the manifest and the resources are.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf $t/aars/x $t/generated-sources/r
mkdir -p $t/aars/x $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=() packages=()
for aar in $t/aars/all/*.aar; do
  name=$(basename "$aar" .aar) dir=$t/aars/x/$name out=$t/test-classes
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$t/aars/main/$name.aar" ]; then
    out=$t/classes
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
  done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r --extra-packages "$extra" -F $t/resources.apk
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.apk
android_custom_package=com.beldevia.fnews
EOF

#!/bin/bash
# Android steps that Maven has no plugin for (run by exec-maven-plugin in generate-sources):
# 1. unzip each AAR's classes.jar (and libs/*.jar) into target/classes, test-only AARs into
#    target/test-classes, so kotlinc, javac and surefire see them;
# 2. one Debian aapt (v1) run over the app's res and every AAR's res: resources.ap_ plus non-final
#    R classes for every library package (the app's own R.java is checked in and kept);
# 3. com/android/tools/test_config.properties, which tells Robolectric where both are.
# Usage: prepare.sh <target dir> <aapt> <framework-res.apk>
set -euo pipefail
target=$1; aapt=$2; framework=$3
base=$(cd "$target/.." && pwd)
work=$target/aar; gen=$target/generated-sources/r
stamp=$target/aar.stamp
mkdir -p "$target/classes" "$target/test-classes" "$gen"
tr ':' '\n' < "$target/aars-main.txt" | sort -u > "$target/aars-main.list"
tr ':' '\n' < "$target/aars-test.txt" | sort -u > "$target/aars-test.list"
if [ ! -f "$stamp" ] || ! cmp -s "$stamp" <(cat "$target/aars-test.list" "$base/src/main/AndroidManifest.xml"; find "$base/src/main/res" -type f -exec md5sum {} + | sort); then
  rm -rf "$work" "$gen"; mkdir -p "$work" "$gen"
  res_args=(); packages=()
  while read -r aar; do
    [ -n "$aar" ] || continue
    name=$(basename "$aar" .aar); dir=$work/$name
    mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    dest=$target/classes
    grep -qxF "$aar" "$target/aars-main.list" || dest=$target/test-classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      # aapt v1 does not know aapt2's <id name="x"/> in values files
      find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name=\("[^"]*"\)\s*\/>/<item type="id" name=\1\/>/g' {} +
      # Debian's framework-res (API 29) has no android:lStar (API 31): drop that styleable entry
      find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i '/<attr name="android:lStar"\s*\/>/d' {} +
      res_args+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ] && { [ -d "$dir/res" ] || [ -f "$dir/R.txt" ]; }; then packages+=("$pkg"); fi
  done < "$target/aars-test.list"
  extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx 'com.evdenex.niannian' | paste -sd: -)
  "$aapt" package -f --auto-add-overlay --non-constant-id -m \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"
  # the app's own R.java is checked in (src/main/java) with the same ids (res/values/public.xml)
  rm -f "$gen/com/evdenex/niannian/R.java"
  { cat "$target/aars-test.list" "$base/src/main/AndroidManifest.xml"; find "$base/src/main/res" -type f -exec md5sum {} + | sort; } > "$stamp"
fi
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.evdenex.niannian
PROPS

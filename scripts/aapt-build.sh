#!/usr/bin/env bash
# Called by Maven (generate-sources). Unpacks the AARs that maven-dependency-plugin
# copied to target/aar-files (main) and target/aar-test-files (test only), merges their
# classes.jar (+ libs/*.jar) into target/classes resp. target/test-classes, then runs
# Debian's aapt over the app's res + every AAR's res to produce
#   target/generated-sources/aapt/**/R.java  (app package + each AAR package)
#   target/resources.ap_                     (binary resource apk loaded by Robolectric)
# Usage: aapt-build.sh <project.build.directory> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
manifest=src/main/AndroidManifest.xml
command -v aapt >/dev/null || { echo "aapt not found: run scripts/install-android-tools.sh" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: run scripts/install-android-tools.sh" >&2; exit 1; }

res_args=(-S src/main/res)
packages=()

unpack() { # $1 = folder of .aar files, $2 = class output folder, $3 = main|test
  local aar d
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d="$target/aar/$(basename "$aar" .aar)"
    rm -rf "$d" && mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
    [ "$3" = main ] || continue  # test-only AARs: classes only
    # aapt2-only syntax that aapt (v1) rejects: <id name=x/>, a format on an android: attr, and
    # core 1.9.0's android:lStar (API 31, unknown to the API 29 framework-res)
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
        -e '/<attr name="android:lStar"\/>/d' {} +
    fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
    if [ -s "$d/R.txt" ] || [ -d "$d/res" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
    fi
  done
}

unpack "$target/aar-files" "$target/classes" main
unpack "$target/aar-test-files" "$target/test-classes" test

# the id-card camera code (com.wildma.idcardcamera) reads its own R
packages+=(com.wildma.idcardcamera)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
gen="$target/generated-sources/aapt"
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay \
  -M "$manifest" -I "$framework" "${res_args[@]}" -A src/main/assets \
  --extra-packages "$extra" \
  -J "$gen" -F "$target/resources.ap_"
# core's classes read ColorStateListItem_android_lStar: alias it to the app-namespace lStar index
sed -i -E 's/(public static final int ColorStateListItem_lStar ?= ?([0-9]+);)/\1 public static final int ColorStateListItem_android_lStar=\2;/' \
  "$gen/androidx/core/R.java"
echo "aapt: $(find "$gen" -name R.java | wc -l) R.java files, resource apk $target/resources.ap_"

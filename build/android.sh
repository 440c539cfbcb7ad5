#!/usr/bin/env bash
# Puts the classes of the AndroidX AARs ($1, colon-separated) into target/classes and those of the
# androidx.test AARs ($2) into target/test-classes, then makes R.java and target/resources.ap_
# with Debian's aapt from the app's res and each AAR's res.
set -euo pipefail
cd "$(dirname "$0")/.."
out=$PWD/target
mkdir -p "$out/aar" "$out/classes" "$out/test-classes" "$out/generated-sources/r"
res=() pkgs=()

unpack() { # aar file, classes folder
  local dir=$out/aar/$(basename "$1" .aar)
  rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$1")
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$2" && jar xf "$j" && rm -rf META-INF); fi
  done
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
}

IFS=: read -ra app <<< "${1:-}"
IFS=: read -ra tests <<< "${2:-}"
for a in "${app[@]}"; do unpack "$a" "$out/classes"; done
for a in "${tests[@]}"; do unpack "$a" "$out/test-classes"; done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.ap_" -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"

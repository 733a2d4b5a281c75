#!/usr/bin/env bash
# Makes com/meldalia/R.java, an R.java for each library package and the resource apk (target/app.ap_)
# with Debian's aapt, from the app's manifest and res/ and the res/ of each AAR copied to target/aars.
set -euo pipefail
target=$1
gen=$2
for f in "$target"/aars/*.aar; do
  d="${f%.aar}"
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then rm -rf "$d"; unzip -q -o "$f" -d "$d"; fi
done
args=()
pkgs=()
for d in "$target"/aars/*/; do
  d="${d%/}"
  if [ -d "$d/res" ]; then args+=(-S "$d/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  if [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
done
mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$target/app.ap_"

#!/usr/bin/env bash
# Unpacks the AndroidX / Play services AARs that Maven copied, merges their classes into one jar
# and runs Debian's aapt over the app's and the AARs' resources (called by pom.xml).
set -euo pipefail
cd "$(dirname "$0")"
out=$(mkdir -p "$1" && cd "$1" && pwd)
rm -rf "$out/aar" "$out/merged" "$out/gen"
mkdir -p "$out/aar" "$out/merged" "$out/gen"
res=() pkgs=()
for f in "$out"/libs/*; do
  name=$(basename "${f%.*}")
  case "$f" in
    *.aar)
      unzip -q -o "$f" -d "$out/aar/$name"
      [ -f "$out/aar/$name/classes.jar" ] && (cd "$out/merged" && unzip -q -o "$out/aar/$name/classes.jar" -x 'META-INF/*')
      [ -d "$out/aar/$name/res" ] && res+=(-S "$out/aar/$name/res")
      if [ -s "$out/aar/$name/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/aar/$name/AndroidManifest.xml" | head -1)")
      fi ;;
    *.jar) (cd "$out/merged" && unzip -q -o "$f" -x 'META-INF/*') ;;
  esac
done
(cd "$out/merged" && jar cf ../android-libs.jar .)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/gen" -F "$out/resources.ap_"

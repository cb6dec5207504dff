#!/usr/bin/env bash
# Unpacks the support library's AARs into target/classes and makes R and the resource apk with aapt.
set -e
cd target
mkdir -p classes r
res=() pkgs=()
for a in aar/*.aar; do
  d=${a%.aar}
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J r -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F app.apk --extra-packages "$extra"

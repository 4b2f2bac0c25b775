#!/usr/bin/env bash
# Unpacks the AAR dependencies and runs aapt: R.java for the app and each library package, and the resource APK
# that Robolectric loads. usage: aar.sh <basedir> <build-dir> <framework-res.apk>
set -euo pipefail
base=$1; build=$2; fw=$3
aar=$build/aar
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
unpack() { # $1 = dir holding *.aar, $2 = classes output dir
  local f d
  mkdir -p "$2"
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d=${f%.aar}; rm -rf "$d"; mkdir -p "$d"
    (cd "$d" && jar xf "$f")
    [ -f "$d/classes.jar" ] && (cd "$2" && jar xf "$d/classes.jar")
    for j in "$d"/libs/*.jar; do [ -e "$j" ] && (cd "$2" && jar xf "$j"); done
  done
  rm -rf "$2/META-INF"
}
unpack "$aar/main" "$build/classes"
unpack "$aar/test" "$build/test-classes"
sargs=(-S "$base/src/main/res"); pkgs=()
for d in "$aar"/main/*/; do
  d=${d%/}
  [ -d "$d/res" ] && sargs+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
gen=$build/generated-sources/r; rm -rf "$gen"; mkdir -p "$gen"
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${sargs[@]}" "${assets[@]}" \
  -I "$fw" --extra-packages "$extra" -J "$gen" -F "$build/resources.ap_"

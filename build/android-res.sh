#!/bin/bash
# Unpacks the AARs copied by maven-dependency-plugin, puts their classes into target/classes
# (test-scope ones into target/test-classes) and runs Debian's aapt over the app's res and every
# AAR's res: R.java for the app and each library package, and target/resources.ap_ for Robolectric.
# usage: android-res.sh <project.basedir> <project.build.directory>
set -euo pipefail
BASE=$1; OUT=$2
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
GEN=$OUT/generated-sources/r

# unpack_aars <dir with *.aar> <unpack root> <classes dir>
unpack_aars() {
  local src=$1 root=$2 classes=$3 aar d j
  rm -rf "$root"; mkdir -p "$root" "$classes"
  for aar in "$src"/*.aar; do
    [ -f "$aar" ] || continue
    d=$root/$(basename "$aar" .aar); mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -x 'META-INF/*' -d "$classes" 2>/dev/null; fi
    done
  done
}
unpack_aars "$OUT/aar-files"      "$OUT/aars"      "$OUT/classes"
unpack_aars "$OUT/aar-files-test" "$OUT/aars-test" "$OUT/test-classes"

S=(-S "$BASE/src/main/res")        # the first -S wins on conflicts
PKGS=()
for d in "$OUT"/aars/*/; do
  d=${d%/}
  case $(basename "$d") in
    androidx.*) continue;;  # classes only: their res redefine support-library attrs
  esac
  [ -d "$d/res" ] && S+=(-S "$d/res")
  PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${S[@]}" "${ASSETS[@]}" \
  -I "$FW" \
  -J "$GEN" \
  --extra-packages "$EXTRA" \
  -F "$OUT/resources.ap_"

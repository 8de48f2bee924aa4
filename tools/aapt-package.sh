#!/usr/bin/env bash
# Usage: aapt-package.sh <basedir> <targetdir> <android-all.jar> <unpacked AARs dir>
#  Runs Debian aapt over the app's res + every main AAR's res: R.java for the app package
#     and for every AAR package (--extra-packages), plus a binary resource apk for Robolectric.
set -euo pipefail
BASE="$1"; TARGET="$2"; ANDROID_ALL="$3"; AARS="$4"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
GEN="$TARGET/generated-sources/r"

mkdir -p "$GEN"
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASE/src/main/AndroidManifest.xml" | head -1)
resdirs=("$BASE/src/main/res")
pkgs=()
for d in "$AARS"/*/; do
  d="${d%/}"
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then resdirs+=("$d/res"); fi
  [ -n "$p" ] && pkgs+=("$p")
done
# Debian's framework-res.apk is API 29. Attributes of newer APIs that the resources use
# (e.g. android:lStar from API 31, used by androidx.core) are put into a small stub
# package "android" (id 0x01) with their real ids taken from android-all's android.R$attr,
# and given to aapt as a second -I.
STUB="$TARGET/framework-stub"
rm -rf "$STUB"; mkdir -p "$STUB/res/values"
aapt dump resources "$FRAMEWORK" 2>/dev/null | sed -n 's#.*spec resource 0x0101[0-9a-f]* android:attr/\([A-Za-z0-9_]*\).*#\1#p' | sort -u > "$STUB/fw-attrs.txt"
grep -rhoE 'android:[A-Za-z0-9_]+' "${resdirs[@]}" --include='*.xml' 2>/dev/null | sed 's/^android://' | sort -u > "$STUB/used.txt" || true
(cd "$STUB" && unzip -q -o "$ANDROID_ALL" 'android/R$attr.class' && javap -constants -classpath . 'android.R$attr' \
   | sed -n 's/.* int \([A-Za-z0-9_]*\) = \([0-9]*\);/\1 \2/p' | sort > all-attrs.txt)
{
  echo '<resources>'
  comm -23 "$STUB/used.txt" "$STUB/fw-attrs.txt" | while read -r n; do
    id=$(awk -v n="$n" '$1==n{print $2}' "$STUB/all-attrs.txt")
    if [ -n "$id" ]; then printf '  <attr name="%s"/>\n  <public type="attr" name="%s" id="0x%08x"/>\n' "$n" "$n" "$id"; fi
  done
  echo '</resources>'
} > "$STUB/res/values/attrs.xml"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$STUB/AndroidManifest.xml"
echo "framework stub attrs: $(grep -c '<attr' "$STUB/res/values/attrs.xml" || true)"
aapt package -f -x -M "$STUB/AndroidManifest.xml" -S "$STUB/res" -F "$STUB/stub.apk"

args=(); for r in "${resdirs[@]}"; do args+=(-S "$r"); done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$APP_PKG" | paste -sd: -)

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" "${args[@]}" \
  -I "$FRAMEWORK" -I "$STUB/stub.apk" -J "$GEN" --extra-packages "$extra" \
  --output-text-symbols "$TARGET" -A "$BASE/src/main/assets" \
  -F "$TARGET/resources.ap_" 2> >(grep -v 'is beyond type entryCount\|entry count inconsistent' >&2)

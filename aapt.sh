#!/bin/bash
# Unpacks the AAR dependencies (their classes go into target/classes) and runs Debian's aapt:
# R.java for the app and every AAR package with resources, and target/app.ap_ for Robolectric.
# usage: bash aapt.sh <target dir> <framework-res.apk>
set -euo pipefail
T=$1
FW=$2
cd "$(dirname "$0")"
rm -rf "$T/aar-x" "$T/lstar" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r" "$T/lstar/res/values"
res=()
assets=()
pkgs=()
for aar in "$T"/aar/*.aar; do
    d=$T/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        # aapt 1 does not know aapt2's <id name="..."/> form
        find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)" */>#<item name="\1" type="id"/>#g' {} +
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
    if [ -d "$d/assets" ]; then assets+=(-A "$d/assets"); fi
done
# The API-29 framework-res.apk lacks android:lStar, which androidx core declares: a tiny include package adds it.
cat > "$T/lstar/AndroidManifest.xml" <<'XML'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
XML
cat > "$T/lstar/res/values/attrs.xml" <<'XML'
<resources>
    <attr name="lStar" format="float"/>
    <public type="attr" name="lStar" id="0x01010647"/>
</resources>
XML
aapt package -f -x -M "$T/lstar/AndroidManifest.xml" -S "$T/lstar/res" -F "$T/lstar/lstar.apk"
if [ -d src/main/assets ]; then assets=(-A src/main/assets "${assets[@]}"); fi
set +e
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" -I "$T/lstar/lstar.apk" \
    -S src/main/res "${res[@]}" "${assets[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$T/generated-sources/r" -F "$T/app.ap_" 2>&1 \
    | grep -v 'is beyond type entryCount\|ResTable_typeSpec entry count inconsistent'
exit "${PIPESTATUS[0]}"

#!/usr/bin/env bash
# Does what the Android Gradle plugin would: puts each AAR's classes on the class path and links the app's
# res with the AARs' res through Debian's aapt into the R classes and a resource package for Robolectric.
# Usage: android-build.sh <build dir> <framework-res.apk>
set -euo pipefail
cd "$(dirname "$0")/.."
out=$1; framework=$2
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res=(); packages=()
for file in "$out"/aar/*.aar; do
    aar=${file%.aar}/
    [ "$file" -nt "$aar" ] && rm -rf "$aar" && unzip -qo "$file" -d "$aar"
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out/classes"
    done
    if [ -d "$aar"res ] && [ -n "$(ls -A "$aar"res)" ]; then
        python3 scripts/aapt1-res.py "$aar"res "$aar"res1 "$framework"
        res+=(-S "$aar"res1)
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I "$framework" -J "$out/generated-sources/r" --extra-packages "$extra" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.seldedex.ma2
PROPS

#!/bin/bash
# Unpacks every AAR that Maven copied: its classes onto the class path (CLASSES_DIR), its res/
# linked by Debian's aapt with src/main/res into a resource APK, which also generates
# com.velvefen.app.R and the R of each library package.
# Usage: android.sh AAR_DIR CLASSES_DIR OUT_APK R_SOURCE_DIR
set -e
aar_dir=$1; classes=$2; apk=$3; gen=$4
res=(-S src/main/res)
packages=()
mkdir -p "$classes" "$gen"
for aar in "$aar_dir"/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ ! -f "$jar" ] || unzip -q -o "$jar" -d "$classes"
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$gen" -F "$apk"
# The project keeps its own com.velvefen.app.Manifest.
rm -f "$gen/com/velvefen/app/Manifest.java"

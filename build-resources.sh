#!/usr/bin/env bash
# Unpacks the Android libraries' AARs that Maven copied, puts their classes on the class paths and
# links the app's resources with theirs through Debian's aapt. Argument: Maven's target folder.
set -euo pipefail
target=$1
app=$(cd "$(dirname "$0")" && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # AAR folder, classes folder
    mkdir -p "$2"
    for aar in "$target/$1"/*.aar; do
        dir="$target/${1%s}/$(basename "$aar" .aar)"
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        (cd "$2" && jar xf "$dir/classes.jar")
    done
}
unpack aars "$target/classes"
unpack test-aars "$target/test-aar-classes"

res=(-S "$app/src/main/res")
for dir in "$target"/aar/*/res; do res+=(-S "$dir"); done
mkdir -p "$target/generated-sources/aapt"
aapt package -f -m --auto-add-overlay -M "$app/src/main/AndroidManifest.xml" -I "$framework" "${res[@]}" \
    --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.cardview:androidx.coordinatorlayout:androidx.core:com.google.android.material:androidx.recyclerview:androidx.transition:androidx.viewpager2 \
    -J "$target/generated-sources/aapt" -F "$target/resources.ap_"
# The app's own R is src/main/java/com/valnorex/R.java; res/values/public.xml pins its numbers.
rm "$target/generated-sources/aapt/com/valnorex/R.java"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$app/src/main/AndroidManifest.xml
android_custom_package=com.valnorex
PROPS

#!/bin/sh
# Called by the build with every resolved AAR: puts each one's classes into target/classes and links
# the app's and the AARs' resources with Debian's aapt into target/res.apk (read by Robolectric),
# writing R.java for the app and for each library package.
set -e
res="" pkgs="" i=0
for aar in "$@"; do
    i=$((i + 1))
    d=target/aar/$i
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d target/classes
    [ ! -d "$d/res" ] || res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
mkdir -p target/generated-sources/r
aapt p -f -M src/main/AndroidManifest.xml -S src/main/res $res --auto-add-overlay \
    -I /usr/share/android-framework-res/framework-res.apk -m -J target/generated-sources/r \
    -F target/res.apk --extra-packages "${pkgs#:}"

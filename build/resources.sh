#!/bin/sh
# Unpacks each AAR in target/aar (copied there by maven-dependency-plugin): its classes go into
# target/classes and its resources to aapt, which makes R for the app and for each library.
set -e
mkdir -p target/classes target/generated-sources/r target/aar-unpacked
res="" packages=""
for aar in target/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="target/aar-unpacked/$name"
  mkdir -p "$dir"
  (cd "$dir" && jar xf "../../../$aar")
  if [ -f "$dir/classes.jar" ]; then
    (cd target/classes && jar xf "../../$dir/classes.jar")
  fi
  if [ -d "$dir/res" ]; then
    res="$res -S $dir/res"
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    packages="${packages:+$packages:}$package"
  fi
done
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
  -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_

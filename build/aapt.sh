#!/bin/bash
# Makes R.java for the app and for every library package, and the resource APK that Robolectric reads,
# with Debian's aapt from the app's res, the stand-ins' res and the unpacked AARs' res and assets (build/libs).
# Usage: aapt.sh <project root> <app module's target dir>
set -e
root=$1; target=$2
libs=$root/build/libs/target
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
args=(-S "$root/src/main/res")
[ -d "$root/stubs/res" ] && args+=(-S "$root/stubs/res")
while read -r d; do args+=(-S "$d"); done < "$libs/res-dirs.txt"
assets=(); [ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
while read -r d; do assets+=(-A "$d"); done < "$libs/assets-dirs.txt"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$root/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk "${args[@]}" "${assets[@]}" \
  -J "$target/generated-sources/r" --extra-packages "$(sort -u "$libs/packages.txt" | paste -sd:)" \
  -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.norvovia.app
PROPS

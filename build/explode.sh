#!/bin/bash
# Unpacks the AARs that copy-dependencies put in <target>/aars: their classes.jar and libs/*.jar into
# <target>/classes, the rest into <target>/exploded/<name>. Lists for the app's aapt run the res dirs
# (res-dirs.txt), the assets dirs (assets-dirs.txt) and the packages of the AARs that have resources (packages.txt).
set -e
cd "$1"
rm -rf exploded && mkdir -p exploded classes
: > res-dirs.txt; : > assets-dirs.txt; : > packages.txt
for aar in aars/*.aar; do
  [ -e "$aar" ] || continue
  d=exploded/$(basename "$aar" .aar)
  mkdir -p "$d" && (cd "$d" && unzip -qo "../../$aar")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd classes && unzip -qo "../$j" -x "META-INF/MANIFEST.MF" "META-INF/*.kotlin_module" 2>/dev/null || true)
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then echo "$PWD/$d/res" >> res-dirs.txt; fi
  if [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ]; then echo "$PWD/$d/assets" >> assets-dirs.txt; fi
  if [ -s "$d/R.txt" ]; then sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1 >> packages.txt; fi
done

#!/bin/bash
# Usage: aapt.sh <target dir> <framework-res.apk>
# Unpacks the AARs copied by maven-dependency-plugin (classes.jar -> classes or test-classes, res/ -> aapt -S),
# then builds <target>/resources.ap_ and the R classes of the app, its dictionary library and the
# library packages whose classes use their own R (never androidx.recyclerview: its R is in src/main/java).
set -euo pipefail
T=$1; FW=$2
cd "$(dirname "$0")"
rm -rf "$T/aar/x" "$T/generated-sources/r"
mkdir -p "$T/aar/x" "$T/generated-sources/r" "$T/classes" "$T/test-classes"
S=(); P=(com.welvotor.dictionarylibrary)
unpack() {  # $1 = .aar, $2 = where its classes go
  local d="$T/aar/x/$(basename "$1" .aar)" pkg
  mkdir -p "$d"; unzip -qo "$1" -d "$d"
  [ -d "$d/res" ] && S+=(-S "$d/res")
  [ -f "$d/classes.jar" ] || return 0
  unzip -qo "$d/classes.jar" -d "$2"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ "$pkg" != androidx.recyclerview ] && [ "$(unzip -p "$d/classes.jar" | grep -ac "${pkg//.//}/R\\$")" != 0 ]; then
    P+=("$pkg")
  fi
}
for a in "$T"/aar/main/*.aar; do unpack "$a" "$T/classes"; done
for a in "$T"/aar/test/*.aar; do unpack "$a" "$T/test-classes"; done
A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
EXTRA=$(printf '%s\n' "${P[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" "${A[@]}" -I "$FW" \
  -J "$T/generated-sources/r" --extra-packages "$EXTRA" -F "$T/resources.ap_"

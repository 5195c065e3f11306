#!/bin/bash
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin copied every AAR to
# target/aar/<scope>/*.aar. Argument: the API server address that the native library "Keys" returns.
#  1. unpacks each AAR, and its classes.jar into target/classes resp. target/test-classes;
#  2. runs aapt over the app res plus every AAR's res: R.java for the app and each AAR's package, and
#     target/resources.ap_ (binary manifest + resources) for Robolectric;
#  3. writes target/native/keys.h with the address as Base64 text, for src/main/c/keys.c.
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")/../.."
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

for aar in target/aar/*/*.aar; do rm -rf "${aar%.aar}"; unzip -qo "$aar" -d "${aar%.aar}"; done
for d in target/aar/{compile,runtime}/*/; do unzip -qo "$d/classes.jar" -d target/classes; done
for d in target/aar/test/*/; do unzip -qo "$d/classes.jar" -d target/test-classes; done

args=(-M src/main/AndroidManifest.xml -S src/main/res)
for d in target/aar/{compile,runtime}/*/res; do [ -n "$(ls -A "$d")" ] && args+=(-S "$d"); done
pkgs=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' target/aar/{compile,runtime}/*/AndroidManifest.xml | sort -u | paste -sd:)

mkdir -p target/generated-sources/r target/native
aapt package -f -m --auto-add-overlay "${args[@]}" -I "$FRAMEWORK" \
  -J target/generated-sources/r --extra-packages "$pkgs" -F target/resources.ap_

printf '#define SERVER_ADDRESS "%s"\n' "$(printf %s "${1:-http://127.0.0.1:8089/}" | base64 -w0)" > target/native/keys.h

#!/usr/bin/env bash
# Unpacks the support-library AARs that Maven copied into target/, puts their classes on the
# class path (target/classes or target/test-classes) and, for the main AARs, compiles the app's
# resources with their res/ folders through Debian's aapt into R sources and a resource package.
set -euo pipefail
cd "$(dirname "$0")/.."
mode="$1"
target=target
# The test AARs' classes stay out of target/test-classes, where surefire would scan them for tests.
if [ "$mode" = main ]; then aars=$target/aar-files; classes=$target/classes; else aars=$target/aar-test-files; classes=$target/aar-test-classes; fi
work=$target/aar-unpacked-$mode
rm -rf "$work"; mkdir -p "$work" "$classes"
shopt -s nullglob
res_args=(); packages=()
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$work/$name
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*'
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
done
[ "$mode" = main ] || exit 0
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
mkdir -p $target/generated-sources/r
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $target/generated-sources/r --extra-packages "$extra" -F $target/resources.ap_

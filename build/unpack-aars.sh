#!/usr/bin/env bash
# Unpacks the .aar files that maven-dependency-plugin copied (phase initialize), because Maven
# cannot put an .aar's classes on a classpath itself:
#   target/aars/*.aar       (compile/runtime): classes.jar and libs/*.jar -> target/classes,
#                           res/ -> an extra aapt -S (listed in target/aars/res-dirs.txt),
#                           manifest package -> target/aars/packages.txt (aapt --extra-packages)
#   target/test-aars/*.aar  (all scopes; those not in target/aars are test-only, e.g.
#                           androidx.test:monitor): classes -> target/test-classes
# aapt (v1) does not know the aapt2-only <id name="x"/>; such lines are rewritten to
# <item type="id" name="x"/> in the unpacked copies.
set -euo pipefail
cd "$(dirname "$0")/.."

unpack_classes() { # aar-dir classes-out
    local jar
    mkdir -p "$2"
    for jar in "$1"/classes.jar "$1"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    return 0
}

out=target/aars-unpacked
rm -rf "$out"
mkdir -p "$out" target/aars
: > target/aars/res-dirs.txt
: > target/aars/packages.txt

for aar in target/aars/*.aar; do
    [ -f "$aar" ] || continue
    dir="$out/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    unpack_classes "$dir" target/classes
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        find "$dir/res" -path '*/values*/*.xml' -exec \
            sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        echo "$dir/res" >> target/aars/res-dirs.txt
    fi
    if [ -f "$dir/AndroidManifest.xml" ]; then
        grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2 >> target/aars/packages.txt
    fi
done

for aar in target/test-aars/*.aar; do
    [ -f "$aar" ] || continue
    # the test scope's copy also holds the main .aar files: those are in target/classes already
    [ -f "target/aars/$(basename "$aar")" ] && continue
    dir="$out/test/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    unpack_classes "$dir" target/test-classes
done

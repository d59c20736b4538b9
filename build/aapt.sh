#!/usr/bin/env bash
# Runs aapt (v1) over the app's resources and the unpacked libraries' resources
# (target/aars/res-dirs.txt, written by unpack-aars.sh): R.java for com.zenbelix.wzcq and each
# library package into target/generated-sources/r, the compiled resources into
# target/aapt/resources.ap_ (read by Robolectric through test_config.properties).
# The first -S wins, so the app's resources override the libraries'.
set -euo pipefail
cd "$(dirname "$0")/.."

res=(-S src/main/res)
while IFS= read -r dir; do
    [ -n "$dir" ] && res+=(-S "$dir")
done < target/aars/res-dirs.txt
extra=()
packages=$(grep -v '^$' target/aars/packages.txt | sort -u | paste -sd: -) || true
[ -n "$packages" ] && extra=(--extra-packages "$packages")

rm -rf target/generated-sources/r
mkdir -p target/generated-sources/r target/aapt
aapt package -f -m --auto-add-overlay --non-constant-id \
    -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${extra[@]}" \
    -J target/generated-sources/r -F target/aapt/resources.ap_

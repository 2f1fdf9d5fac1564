#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class path and makes R and the
# resource package with Debian's aapt (see README: Build).
set -euo pipefail
base=$1
target=$2
aars=$target/aar
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1 aar, $2 folder, $3 classes folder
    local dir=$2/$(basename "$1" .aar)
    mkdir -p "$dir" "$3"
    (cd "$dir" && jar xf "$1")
    for jarfile in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jarfile" ] && (cd "$3" && jar xf "$jarfile")
    done
    rm -rf "$3/META-INF"
}

for aar in "$aars"/main/*.aar; do unpack "$aar" "$aars/unpacked" "$target/classes"; done
for aar in "$aars"/test/*.aar; do unpack "$aar" "$aars/test-unpacked" "$target/test-classes"; done

# aapt v1 reads no <id name="x"/> of aapt2: write them as items.
resdirs=()
packages=()
for dir in "$aars"/unpacked/*; do
    [ -d "$dir/res" ] || continue
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item name="\1" type="id"/>#g' {} +
    resdirs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done

# The attributes of the framework newer than Debian's framework-res, as a small overlay package.
overlay=$target/overlay
mkdir -p "$overlay"
aapt package -f -x -M "$base/build/overlay/AndroidManifest.xml" -S "$base/build/overlay/res" \
    -F "$overlay/overlay.apk"

gen=$target/generated-sources/r
mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" -I "$overlay/overlay.apk" \
    -S "$base/src/main/res" "${resdirs[@]}" -J "$gen" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" 2> >(grep -v "ResourceType W" >&2)

#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved (it puts none on a class path) into target/classes, or
# target/test-classes for test-only ones, and runs aapt to make R and target/resources.ap_.
# Called by Maven in generate-sources with the framework-res.apk to link against.
set -euo pipefail
framework=$1
t=target
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r
tr ':' '\n' < $t/aar-main.txt | sort -u > $t/aar-main.list
tr ':' '\n' < $t/aar-test.txt | sort -u > $t/aar-test.list
res=() packages=()
unpack() { # aar, classes dir
    local dir=$t/aar/$(basename "$1" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    if [ -d "$dir/res" ]; then
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' {} +
        res+=(-S "$dir/res")
        packages+=("$(sed -nE 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
}
while read -r aar; do [ -n "$aar" ] && unpack "$aar" $t/classes; done < $t/aar-main.list
while read -r aar; do [ -n "$aar" ] && unpack "$aar" $t/test-classes; done \
    < <(comm -13 $t/aar-main.list $t/aar-test.list)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I "$framework" -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$extra"

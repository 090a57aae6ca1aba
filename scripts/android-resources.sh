#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into <buildDir>/aars (classes onto the class path, test-*.aar into
# test-classes) and runs Debian's aapt over the app's and the AARs' resources: it writes R.java for the app,
# the AARs' packages and the project's library packages, and the resource table that Robolectric reads.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
build=${1:-$root/target}
aars=$build/aars
unpacked=$build/aar
mkdir -p "$build/classes" "$build/test-classes" "$build/generated-sources/r" "$unpacked"

res_args=()
packages=(com.android.library.admatrix com.android.library.fcm)
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$unpacked/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        target=$build/classes
        case $name in test-*) target=$build/test-classes ;; esac
        [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d "$target" -x 'META-INF/*' 2>/dev/null
        # aapt v1 does not take <id name="x"/> in values files.
        if [ -d "$dir/res" ]; then
            { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g'
        fi
    fi
    case $name in test-*) continue ;; esac
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" \
    -S "$root/src/main/res" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$build/generated-sources/r" \
    --extra-packages "$extra" \
    -F "$build/resources.ap_"

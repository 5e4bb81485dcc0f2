#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that Maven resolved but put on no class path,
# and builds the resource table and the R classes with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/tmp"

main=$(tr ':' '\n' < "$T/aars-main.txt" | grep '\.aar$' || true)
test=$(tr ':' '\n' < "$T/aars-test.txt" | grep '\.aar$' || true)

res_args=()
packages=""
n=0
unpack() { # aar, classes dir
    n=$((n + 1))
    local d="$T/aar/$n"
    mkdir -p "$d"
    unzip -qo "$1" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
    # AndroidX resources clash with the support library's; only EasyPermissions' classes need them.
    case "$1" in */androidx/*) return 0 ;; esac
    if [ -d "$d/res" ]; then res_args+=(-S "$d/res"); fi
    if [ -s "$d/R.txt" ]; then
        local pkg
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
        case ":$packages:" in *":$pkg:"*) ;; *) packages="$packages:$pkg" ;; esac
    fi
}
for aar in $main; do unpack "$aar" "$T/classes"; done
for aar in $test; do
    if ! grep -qxF "$aar" <<< "$main"; then unpack "$aar" "$T/test-classes"; fi
done

# Empty libraries in place of the native player libraries that JVWelcomeActivity loads (nplayer, alu,
# play); the calls into them go to the com.dratelor.Jni stand-in.
mkdir -p "$T/native"
for lib in nplayer alu play; do cc -shared -x c /dev/null -o "$T/native/lib$lib.so"; done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" \
    -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" \
    --extra-packages "com.dratelor.oem:com.jovetech.CloudSee.guest$packages" \
    -F "$T/resources.ap_"

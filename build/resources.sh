#!/usr/bin/env bash
# Run by Maven (generate-sources, after the AARs are copied to target/aar-deps): unpacks each AAR,
# puts its classes into target/classes, compiles the app's and the libraries' resources with
# Debian's aapt into target/resources.ap_, compiles the libraries' R classes, and writes the
# test_config.properties through which Robolectric finds the app.
# The hand-written src/main/java/com/example/app/R.java stays the app's R: every resource that
# src/main/res defines is pinned to its number there (public.xml), so no library resource takes it.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
t=$top/target
res=src/main/res
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar" "$t/res-public" "$t/r-gen"
mkdir -p "$t/aar" "$t/res-public/values" "$t/r-gen" "$t/classes" \
    "$t/test-classes/com/android/tools"

res_args=(-S "$res" -S "$t/res-public")
packages=()
for aar in "$t"/aar-deps/*.aar; do
    dir=$t/aar/$(basename "$aar" .aar)
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$t/classes" && jar xf "$jar")
    done
    if [ -d "$dir/res" ]; then
        # aapt1 reads neither a format on a redeclared android: attribute nor <id name="x"/>.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
            -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
            -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

# Pin each resource that src/main/res defines to its number in R.java.
defined() { # type name
    case $1 in
        id) grep -rqF "@+id/$2\"" "$res/layout" ;;
        style) grep -rqF "<style name=\"${2//_/.}\"" "$res"/values* ;;
        color|string|dimen) grep -rqF "<$1 name=\"$2\"" "$res"/values* ;;
        *) compgen -G "$res/$1*/$2.*" > /dev/null ;;
    esac
}
{
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    type=
    while read -r line; do
        if [[ $line =~ class\ ([a-z]+)\ \{ ]]; then
            type=${BASH_REMATCH[1]}
        elif [[ $line =~ int\ ([A-Za-z0-9_]+)\ =\ ([0-9]+)\; ]]; then
            name=${BASH_REMATCH[1]}
            if defined "$type" "$name"; then
                [ "$type" = style ] && name=${name//_/.}
                printf '    <public type="%s" name="%s" id="0x%08x"/>\n' "$type" "$name" "${BASH_REMATCH[2]}"
                [ "$type" = id ] && printf '    <item type="id" name="%s"/>\n' "$name"
            fi
        fi
    done < src/main/java/com/example/app/R.java
    echo '</resources>'
} > "$t/res-public/values/public.xml"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
    -I "$framework" --extra-packages "$extra" -J "$t/r-gen" -F "$t/resources.ap_"
rm "$t/r-gen/com/example/app/R.java"
find "$t/r-gen" -name R.java > "$t/r-gen/sources.txt"
javac -nowarn -d "$t/classes" @"$t/r-gen/sources.txt"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_resources=$top/$res
android_merged_assets=$top/src/main/assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.example.app
PROPS

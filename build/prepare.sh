#!/usr/bin/env bash
# Puts the AARs' classes on the class path and links the resources with aapt, making R for
# every R package (run by Maven in generate-sources).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar-res
packages=(com.sytatia.ixbebex com.tellenix.ixbebex com.tellenix.bokecc_live_new oblelio.android.cvplayer)
res_args=()
for aar in $T/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-res/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    fi
    if [ -f "$dir/classes.jar" ]; then unzip -qqo "$dir/classes.jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
    # AndroidX resources clash with the support library's, which carry the same names.
    case "$name" in androidx.*) continue;; esac
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done
for aar in $T/test-aar/*.aar; do
    [ -e "$T/aar/$(basename "$aar")" ] && continue
    unzip -qqo "$aar" classes.jar -d $T/test-aar/tmp
    unzip -qqo $T/test-aar/tmp/classes.jar -d $T/test-classes -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
mkdir -p src/main/assets
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_
# The hosts file handed to the JVM points the app's hosts at the stand-in server's address.
sed "s/^127\.0\.0\.1\( .*\.\)/${1:-127.0.0.1}\1/" stubs/hosts > $T/hosts
# The stand-in server's certificate for the HTTPS hosts, and a trust store that holds it.
if [ ! -f $T/standin-keystore.jks ]; then
    hosts=$(grep -v '^#' stubs/hosts | awk '{for (i = 2; i <= NF; i++) printf "dns:%s,", $i}')
    keytool -genkeypair -keystore $T/standin-keystore.jks -storepass changeit -keypass changeit -alias standin \
        -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin -ext "san=${hosts%,}" -noprompt >/dev/null 2>&1
    keytool -exportcert -keystore $T/standin-keystore.jks -storepass changeit -alias standin -file $T/standin.cer >/dev/null 2>&1
    keytool -importcert -keystore $T/standin-truststore.jks -storepass changeit -alias standin -file $T/standin.cer -noprompt >/dev/null 2>&1
fi
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.sytatia.escode
android_merged_assets=$PWD/src/main/assets
PROPS

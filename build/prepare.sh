#!/usr/bin/env bash
# Run by Maven at generate-sources: puts the AARs' classes on the class paths, makes R with aapt,
# the resources apk, the stand-in server's TLS key and Robolectric's test_config.properties.
set -euo pipefail
base=$1
target=$2
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$target/classes" "$target/aar-test-classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" \
    "$target/android" "$target/aar/x"

res_args=()
packages=(com.galridor.android.app com.elrono.android.sdk com.xiaoneng.xnchatui com.quarilix.lianjinsdk)
for aar in "$target"/aar/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/aar/x/$name
    if [ ! -d "$dir" ]; then
        unzip -qo "$aar" -d "$dir"
    fi
    # main-scope AARs feed the main class path, the others (test scope) a folder that surefire adds to the
    # test class path (kept out of test-classes, which surefire scans for tests)
    if [ -f "$target/aar/main/$name.aar" ]; then dest=$target/classes; else dest=$target/aar-test-classes; fi
    if [ ! -f "$dest/.aar-$name" ]; then
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            # exit 11: the jar has no META-INF to leave out
            [ -f "$jar" ] && { unzip -qo "$jar" -d "$dest" -x 'META-INF/*' || [ $? -eq 11 ]; }
        done
        touch "$dest/.aar-$name"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
    -I "$framework" \
    -J "$target/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$target/android/resources.ap_"

# the stand-in server's TLS key (made here, never kept in the repo): a self-signed certificate for the hosts of
# stubs/hosts, and a trust store of that certificate alone, which surefire's argLine hands the tests
if [ ! -f "$target/shopserver-trust.p12" ]; then
    san=$(awk '!/^#/ && NF > 1 { for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }' "$base/stubs/hosts")
    rm -f "$target/shopserver.p12" "$target/shopserver.cer"
    keytool -genkeypair -alias shopserver -keyalg RSA -keysize 2048 -validity 3650 -dname CN=shopserver \
        -ext "san=$san" -keystore "$target/shopserver.p12" -storetype PKCS12 -storepass shopserver -keypass shopserver
    keytool -exportcert -alias shopserver -keystore "$target/shopserver.p12" -storepass shopserver \
        -file "$target/shopserver.cer"
    keytool -importcert -noprompt -alias shopserver -file "$target/shopserver.cer" \
        -keystore "$target/shopserver-trust.p12" -storetype PKCS12 -storepass shopserver
fi

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/android/resources.ap_
android_custom_package=com.dravador.android.app
PROPS

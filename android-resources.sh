#!/bin/bash
# Android build steps Maven has no plugin for; pom.xml runs this in generate-sources.
# $1: target folder, $2: password of the server stand-in's key store.
set -e
T=$1
BASE=$(pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

# Unpack each AAR: its classes go to target/classes, its res to aapt.
res=()
pkgs=()
for f in "$T"/aars/*.aar; do
	d="$T/aar/$(basename "$f" .aar)"
	unzip -qo "$f" -d "$d"
	for j in "$d/classes.jar" "$d"/libs/*.jar; do
		[ -f "$j" ] && unzip -qo "$j" -d "$T/classes" -x 'META-INF/*'
	done
	if [ -d "$d/res" ]; then
		# aapt 1 reads no short <id name="..."/> form
		grep -rlZ '<id name=' "$d/res" | xargs -0 -r sed -i 's#<id name=\("[^"]*"\)\s*/>#<item type="id" name=\1/>#g'
		res+=(-S "$d/res")
		pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
	fi
done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
	-M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" "${res[@]}" \
	-A "$BASE/src/main/assets" -I "$FRAMEWORK" \
	-J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_custom_package=net.midavia.petFortune
PROPS

# The server stand-in's self-signed certificate, for the host names in stubs/server/hosts
if [ ! -f "$T/standin.p12" ]; then
	keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
		-keystore "$T/standin.p12" -storepass "$2" -dname CN=standin \
		-ext SAN=dns:www.content-host.example,dns:app-server.example,dns:push-server.example,dns:localhost
fi

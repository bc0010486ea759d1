#!/usr/bin/env bash
# Called by Maven (pom.xml, generate-sources): puts the classes of the AARs that the dependency
# plugin copied on the class paths, and runs Debian's aapt over the app's resources and those of
# appcompat and core, which writes R (app and androidx.appcompat) and target/resources.ap_.
set -euo pipefail
target=$1
gen=$2
mkdir -p "$target/classes" "$target/test-classes" "$gen" "$target/aar/unpacked"

unpack() {
	for aar in "$1"/*.aar; do
		[ -e "$aar" ] || continue
		dir="$target/aar/unpacked/$(basename "$aar" .aar)"
		[ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
		[ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*'
	done
}
unpack "$target/aar/main" "$target/classes"
unpack "$target/aar/test" "$target/test-classes"

appcompat=$(ls -d "$target"/aar/unpacked/appcompat-*)
core=$(ls -d "$target"/aar/unpacked/core-1*)
aapt package -f -m --auto-add-overlay --extra-packages androidx.appcompat \
	-M src/main/AndroidManifest.xml -S src/main/res -S "$appcompat/res" -S "$core/res" \
	-A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
	-J "$gen" -F "$target/resources.ap_"

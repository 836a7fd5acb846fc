#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the unpacked AARs' classes on the class path,
# links the app's resources with theirs through Debian's aapt into R.java and a resource package,
# and tells Robolectric where that package, the manifest and the assets are.
set -euo pipefail
base=$1; target=$2; android_jar=$3
aars=$target/aars
mkdir -p "$target/aar-classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res=(); packages=
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}/
  [ "$dir" -nt "$aar" ] || { rm -rf "$dir"; unzip -qo "$aar" -d "$dir"; }
  for jar in "$dir"classes.jar "$dir"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/aar-classes"
  done
  if [ -d "${dir}res" ] && [ -n "$(ls -A "${dir}res")" ]; then
    res+=(-S "${dir}res")
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${dir}AndroidManifest.xml" | head -1)
  fi
done
# Kotlin 1.7 cannot read the module files of newer Kotlin in test AARs; no app code needs them.
rm -f "$target"/aar-classes/META-INF/*.kotlin_module
printf '%s\n' "${res[@]}" | grep -v '^-S$' > "$aars/res-dirs.txt" || true
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" \
  -I "$android_jar" -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "${packages#:}"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.app.pharma.pharmasapience
PROPS

#!/usr/bin/env bash
# Build step run by Maven (generate-sources): expands the AARs' classes and resources, links the
# first-commit sources that are in the build into target/in-build, makes R with aapt and writes
# Robolectric's test_config.properties.
set -euo pipefail
base=$1
java_home=$2
t=$3
cd "$base"

# 1. Sources in the build: every file under src/main/java that tools/out-of-build.txt does not list.
rm -rf "$t/in-build"
mkdir -p "$t/in-build"
{ grep -v '^\s*\(#\|$\)' tools/out-of-build.txt || true; } | sed 's/\s*$//' | sort -u > "$t/out-of-build.sorted"
(cd src/main/java && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||' | sort) > "$t/all-sources.sorted"
comm -23 "$t/all-sources.sorted" "$t/out-of-build.sorted" > "$t/in-build.list"
while read -r f; do
  mkdir -p "$t/in-build/$(dirname "$f")"
  ln -s "$base/src/main/java/$f" "$t/in-build/$f"
done < "$t/in-build.list"
echo "android-prepare: $(wc -l < "$t/in-build.list") of $(wc -l < "$t/all-sources.sorted") first-commit sources in the build"

# 2. AARs: unzip, make their resources readable by aapt v1, expand their classes.
unpack() { # $1 aar dir, $2 classes dir
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$t/aar/$name
    if [ ! -e "$dir/.done" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
      if [ -d "$dir/res" ]; then
        find "$dir/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?$' -exec rm -rf {} +
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
          -e 's|<id name="([^"]*)"\s*/>|<item type="id" name="\1"/>|g' \
          -e 's|<attr format="[^"]*" name="(android:[^"]*)"\s*/>|<attr name="\1"/>|g' \
          -e 's|<attr name="(android:[^"]*)" format="[^"]*"\s*/>|<attr name="\1"/>|g' \
          -e 's|(<dimen name="[^"]*">)[^<]*%(</dimen>)|\112dp\2|' {} +
        find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -e 's|"@id/|"@+id/|g' {} +
      fi
      mkdir -p "$2"
      # META-INF/*.kotlin_module stays: Kotlin finds top-level (extension) functions through it.
      for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -e "$j" ] && unzip -q -o "$j" -d "$2" -x 'META-INF/MANIFEST.MF' 'META-INF/*.version' 'META-INF/proguard/*' 'META-INF/com.android.tools/*'
      done
      touch "$dir/.done"
    fi
  done
}
unpack "$t/aars/main" "$t/classes"
unpack "$t/aars/test" "$t/test-classes"
# classes may have been cleaned while target/aar stayed: re-expand then
if [ ! -d "$t/classes/androidx/appcompat" ] || [ -z "$(ls "$t/classes/META-INF/"*.kotlin_module 2>/dev/null)" ]; then rm -f "$t"/aar/*/.done; unpack "$t/aars/main" "$t/classes"; fi
if [ ! -d "$t/test-classes/androidx/test" ]; then
  for aar in "$t"/aars/test/*.aar; do rm -f "$t/aar/$(basename "$aar" .aar)/.done"; done
  unpack "$t/aars/test" "$t/test-classes"
fi

# 3. R: the project's res/ first, then each AAR with resources.
gen=$t/generated-sources/aapt
res_args=(-S src/main/res)
pkgs=(cn.jalvilia.ui.foundation)
for aar in "$t"/aars/main/*.aar; do
  dir=$t/aar/$(basename "$aar" .aar)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkgs+=($(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2))
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
stamp=$t/android/.stamp
if [ ! -e "$stamp" ] || [ -n "$(find src/main/res src/main/assets src/main/AndroidManifest.xml -newer "$stamp" 2>/dev/null | head -1)" ] \
   || [ ! -d "$t/classes/cn/jalvilia/ui" ]; then
  rm -rf "$gen"; mkdir -p "$gen" "$t/android"
  aapt package -f -m --auto-add-overlay --non-constant-id \
    -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -F "$t/android/resources.ap_"
  find "$gen" -name R.java > "$t/android/r-sources.txt"
  "$java_home/bin/javac" --release 17 -nowarn -d "$t/classes" @"$t/android/r-sources.txt"
  touch "$stamp"
fi

# 4. Robolectric's view of the resources.
mkdir -p "$t/test-classes/com/android/tools" "$t/android/assets"
asset_dir=$t/android/assets
[ -d src/main/assets ] && asset_dir=$base/src/main/assets
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/android/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$asset_dir
PROPS

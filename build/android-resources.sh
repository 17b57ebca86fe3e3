#!/usr/bin/env bash
# Build step (Maven's generate-sources, through antrun): explodes the AARs that Maven copied into
# target/aars, pours their classes into the class folders, packages the app's and the AARs' resources
# with aapt 1 into target/resources.ap_, compiles the libraries' R classes, and tells Robolectric where
# the manifest and the resources are.
set -euo pipefail
target=$PWD/target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes"

if [ ! -f "$target/aars/exploded.stamp" ]; then
  rm -rf "$target/aars/exploded"
  for scope in main test; do
    classes=$target/classes; [ $scope = test ] && classes=$target/test-classes
    for aar in "$target/aars/$scope"/*.aar; do
      [ -e "$aar" ] || continue
      [ $scope = test ] && [ -e "$target/aars/main/$(basename "$aar")" ] && continue
      dir=$target/aars/exploded/$scope/$(basename "$aar" .aar)
      mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
      done
    done
  done
  touch "$target/aars/exploded.stamp"
fi

# aapt 1 reads neither <id name=""/> nor framework attributes newer than its platform: fix copies.
fixed=$target/aars/res
rm -rf "$fixed"; mkdir -p "$fixed"
res_args=(-S src/main/res); packages=()
for dir in "$target"/aars/exploded/main/*/; do
  name=$(basename "$dir")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
  [ -d "$dir/res" ] || continue
  cp -r "$dir/res" "$fixed/$name"
  { grep -rlE '<id name=|android:lStar' "$fixed/$name" || true; } | while read -r file; do
    sed -i -E 's#<id name="([^"]*)" */>#<item name="\1" type="id"/>#g; s#android:lStar#android_lStar#g' "$file"
  done
  # the splash screen's values-v31 only sets API 31 attributes that framework-res (API 29) lacks
  { grep -rl 'android:windowSplashScreen' "$fixed/$name" || true; } | xargs -r rm -f
  res_args+=(-S "$fixed/$name")
done
mkdir -p "$fixed/lstar/values"
echo '<resources><attr name="android_lStar" format="float"/></resources>' > "$fixed/lstar/values/attrs.xml"
res_args+=(-S "$fixed/lstar")

gen=$target/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  "${res_args[@]}" -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"
rm -f "$gen/com/gartabex/timetable/R.java"   # the app's own R is src/main/java/.../R.java
find "$gen" -name R.java > "$target/aars/r-sources.txt"
javac -nowarn -d "$target/classes" @"$target/aars/r-sources.txt"

config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.gartabex.timetable
PROPS

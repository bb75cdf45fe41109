#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to $1/aar, makes R for the app and for each AAR package with
# Debian's aapt, packs the resources and assets Robolectric loads ($1/resources.ap_), and puts the
# AARs' classes on the class path ($1/classes for the app's, $1/test-classes for the test-only ones).
set -euo pipefail
target=$1
out=$target/aar/unpacked
rm -rf "$out" && mkdir -p "$out" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_args=() packages=()
for scope in main test; do
  classes=$target/classes; [ "$scope" = test ] && classes=$target/test-classes
  for aar in "$target/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$out/$(basename "$aar" .aar)
    mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && (cd "$classes" && jar xf "$jar")
    done
    rm -rf "$classes/META-INF"
    [ "$scope" = main ] || continue
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$package" ] && packages+=("$package")
    if [ -d "$dir/res" ]; then
      # aapt v1 reads neither of these aapt2-only forms.
      find "$dir/res" -name '*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)"\s*/>#<item name="\1" type="id"/>#g' \
        -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' {} +
      res_args+=(-S "$dir/res")
    fi
  done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -0 "" -M src/main/AndroidManifest.xml -S src/main/res \
  "${res_args[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  ${extra:+--extra-packages "$extra"} -J "$target/generated-sources/r" -F "$target/resources.ap_"

#!/usr/bin/env bash
# Puts the AARs that copy-dependencies left in target/aars on the class paths and links the
# resources with Debian's aapt: R for the app and every library, and the resource package
# (target/resources.ap_) that Robolectric loads through com/android/tools/test_config.properties.
# Arguments: jarjar's class path, the framework-res.apk to link against.
set -euo pipefail
jarjar_cp=$1 framework_res=$2
cd "$(dirname "$0")/.."
root=$PWD t=$PWD/target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=() packages=()
for aar in "$t"/aars/*/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"; unzip -qo "$aar" -d "$dir"
  case $(basename "$dir") in
    picasso-*|core-0.9.6.0|library-1.4.2) # built against the support library: rewrite it to androidx
      java -cp "$jarjar_cp" org.pantsbuild.jarjar.Main process build/androidx.rules "$dir/classes.jar" "$dir/androidx.jar"
      mv "$dir/androidx.jar" "$dir/classes.jar"
      find "$dir/res" -name '*.xml' -exec sed -i \
        -e 's/android\.support\.v7\.widget\.RecyclerView/androidx.recyclerview.widget.RecyclerView/g' \
        -e 's/android\.support\.v7\.widget\./androidx.appcompat.widget./g' {} + ;;
  esac
  out=$t/classes; [[ $aar == */test/* ]] && out=$t/test-classes
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework_res" \
  -S src/main/res "${res[@]}" -A src/main/assets --extra-packages "$extra" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.minovex.pp
PROPS

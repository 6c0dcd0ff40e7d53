#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs that copy-dependencies left in target/aars onto
# the class paths, compiles src/main/res with every AAR's res through Debian's aapt into the R
# classes, and writes Robolectric's test config. Usage: build/prepare.sh <basedir>
set -euo pipefail
cd "$1"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# Our packages whose code uses R (by import or from the same package).
OWN_R=com.belremex.qebase:com.belremex.sdk.android.auth:com.belremex.sdk.android.common:\
com.belremex.sdk.android.qephotocapture:com.belremex.sdk.android.services:\
com.belremex.sdk.android.ui.appraisersearch_ap:com.belremex.sdk.android.uiquickvaluation:\
com.belremex.sdk.android.uivideocapture:com.belremex.sdk.android.vindecoding:com.lanmezo.universal:\
android.app.cccis.com.servicesquickvaluation:android.app.belremex.com.servicesquickvaluation:\
com.belremex.developer.servicesclaimcontact:com.belremex.sdk.android.assignment:\
com.belremex.sdk.android.blurdetection:com.belremex.sdk.android.consent:com.belremex.sdk.android.estimate:\
com.belremex.sdk.android.photocapturelocalstorage:com.belremex.sdk.android.servicesappconfig:\
com.belremex.sdk.android.servicesappointment:com.belremex.sdk.android.servicesheatmapqe:\
com.belremex.sdk.android.servicesshopselection:com.belremex.sdk.android.upload:com.belremex.sdk.android.vindecode

mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r $T/assets
res_args=(-S src/main/res)
packages=$OWN_R
[ -d src/main/assets ] && cp -r src/main/assets/. $T/assets/
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
  fi
  case "$name" in androidx.test.*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -q -o "$jar" -d "$out" -x "META-INF/*" || [ $? -eq 11 ]; }
  done
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." $T/assets/
  case "$name" in androidx.test.*) continue ;; esac
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  packages="$packages:$pkg"
done

aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  "${res_args[@]}" -A $T/assets --extra-packages "$packages" -J $T/generated-sources/r -F $T/resources.ap_

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
PROPS

#!/bin/sh
# generate-sources helper (run by exec-maven-plugin; arg 1 = ${java.home}, arg 2 = the build folder). maven-dependency-plugin has already
# copied every AAR dependency to target/aar/*.aar.  This script:
#  1) unpacks each AAR to target/aar/<name>/ and its classes.jar (+ libs/*.jar) into target/classes
#  2) links app + AAR res with Debian's aapt v1 against the API 29 framework: R.java for the app and for every
#     AAR package (--extra-packages) into target/generated-sources/r, and the resource APK target/resources.ap_
#  3) builds the JNI library target/native/libnative.so   4) writes Robolectric's test_config.properties
set -eu
JH=$1; B=${2:-$(pwd)/target}; FW=/usr/share/android-framework-res/framework-res.apk
unz() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else mkdir -p "$2" && (cd "$2" && "$JH/bin/jar" xf "$1"); fi; }
mkdir -p "$B/classes" "$B/generated-sources/r" "$B/native" "$B/test-classes/com/android/tools"
RES=""; ALL=""; PKGS=""; ASSETS=""
for f in "$B"/aar/*.aar; do
  d=${f%.aar}; rm -rf "$d"; unz "$f" "$d"
  [ -f "$d/classes.jar" ] && unz "$d/classes.jar" "$B/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unz "$j" "$B/classes"; done
  if [ -d "$d/res" ]; then   # rewrite aapt2-only syntax for aapt1 (same meaning): <id name=x/> -> <item type="id" ../>,
    # no format= on android: attrs, and "@id/x" -> "@+id/x" (aapt1 rejects forward references to ids)
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's#<id name="\([^"]*\)" */>#<item type="id" name="\1"/>#g' \
      -e '/<attr [^>]*name="android:/s/ format="[^"]*"//' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    RES="$RES -S $d/res"
  fi
  ALL="$ALL $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"
done
rm -f "$B/classes/META-INF/MANIFEST.MF"
# R classes only for AAR packages whose R is used: by the AAR classes (bytecode "pkg/R$") or by our sources ("pkg.R")
REFS=$( { grep -rhoaE '[A-Za-z0-9_/]+/R\$' "$B/classes" --include='*.class' --exclude='R.class' --exclude='R$*.class' | tr / . 
          grep -rhoE '[A-Za-z0-9_.]+\.R[.;]' src/main/java stubs 2>/dev/null || true; } | sed -E 's/^[^a-z]*//; s/\.R[.;$]$//' | sort -u)
for p in $(printf '%s\n' $ALL | sort -u); do printf '%s\n' "$REFS" | grep -qx "$p" && PKGS="$PKGS:$p"; done
[ -d src/main/assets ] && ASSETS="-A src/main/assets"
aapt package -f -m --auto-add-overlay -I $FW -M src/main/AndroidManifest.xml -S src/main/res $RES $ASSETS \
  --extra-packages "${PKGS#:}" -J "$B/generated-sources/r" -F "$B/resources.ap_"
gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o "$B/native/libnative.so" stubs/native/*.c
cat > "$B/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$B/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=net.alfacastx
P

#!/bin/bash
# Unpacks the AARs that Maven copied (target/aars, target/test-aars), puts their classes on the
# class path (target/classes, target/test-classes) and links the app's resources with Debian's aapt
# into target/generated-sources/r (R) and target/resources.ap_ (read by Robolectric).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
U=$T/aar-unpacked
mkdir -p $U $T/classes $T/test-classes $T/generated-sources/r
unpack() { # aar, class output folder
  local name; name=$(basename "$1" .aar)
  [ -f "$U/$name/.done" ] && return 0
  rm -rf "$U/$name"; mkdir -p "$U/$name"
  unzip -qo "$1" -d "$U/$name"
  [ -f "$U/$name/classes.jar" ] && unzip -qo "$U/$name/classes.jar" -d "$2" -x 'META-INF/*'
  for j in "$U/$name"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'; done
  if [ -d "$U/$name/res" ]; then # aapt2-only syntax that Debian's aapt can't read
    find "$U/$name/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    find "$U/$name/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  fi
  touch "$U/$name/.done"
}
for a in $T/aars/*.aar; do unpack "$a" $T/classes; done
for a in $T/test-aars/*.aar; do [ -f "$a" ] && unpack "$a" $T/test-classes; done
res=(-S src/main/res); pkgs=app.payment.sdk
for a in $T/aars/*.aar; do
  d=$U/$(basename "$a" .aar)
  [ -d "$d/res" ] || continue
  res+=(-S "$d/res")
  pkgs+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" -A src/main/assets -J $T/generated-sources/r --custom-package com.priralor.app \
  --extra-packages "$pkgs" -F $T/resources.ap_
cat > $T/generated-sources/r/com/priralor/app/BuildConfig.java <<'JAVA'
package com.priralor.app;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.priralor.app";
    public static final int VERSION_CODE = 26;
    public static final String VERSION_NAME = "5.1.3";
}
JAVA

#!/usr/bin/env bash
# Maven runs this in generate-sources (see pom.xml). It
#  1. copies src/main/java into target/src, less the files that README.md lists under "Files still out of the build";
#  2. unpacks each AAR that Maven copied into target/aar: its classes go to target/classes, its resources to aapt;
#  3. runs aapt once for the app and every library package: R classes in target/generated-sources/r and the
#     resource table target/resources.ap_;
#  4. writes the test_config.properties through which Robolectric finds that table and the manifest.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
t=$root/target
cd "$root"

# 1. sources in the build
sed -n 's/^- `src\/main\/java\/\([^`]*\)`.*/\1/p' README.md > "$t/out-of-build.txt"
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort) |
  awk 'NR == FNR { out[$0] = 1; next }
       { p = $0; keep = 1; while (p != "") { if (p in out) keep = 0; if (p !~ /\//) break; sub(/\/[^\/]*$/, "", p) } }
       keep' "$t/out-of-build.txt" - > "$t/in-build.txt"
rm -rf "$t/src"; mkdir -p "$t/src" "$t/classes"
tar -C src/main/java -cf - -T "$t/in-build.txt" | tar -C "$t/src" -xf -

# 2. AARs
res_dirs=(); packages=()
for aar in "$t"/aar/*.aar; do
  [ -e "$aar" ] || continue
  d=${aar%.aar}
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    # AAPT2-only <id name="x"/> tags: aapt v1 reads them as <item type="id" name="x"/>
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's/<id name="([^"]*)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' {} +
    fi
  fi
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_dirs+=(-S "$d/res")
  fi
  # an AAR whose R.txt lists resources (its own or its dependencies') gets its R class
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || [ -s "$d/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

# the test libraries' AARs (Robolectric's androidx.test) give classes only
for aar in "$t"/aar-test/*.aar; do
  [ -e "$aar" ] || continue
  mkdir -p "$t/test-classes"
  unzip -p "$aar" classes.jar > "$t/aar-test/classes.jar" && unzip -qo "$t/aar-test/classes.jar" -d "$t/test-classes"
done

# 3. one resource table; R for the app and under each library package (and the app's own extra packages)
extra=$(printf '%s\n' "${packages[@]}" com.android.viewerlib app.res lib.ui.res | sort -u | paste -sd: -)
rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r"
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"

# 4. where Robolectric finds them
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.quarifen.epaper
PROPS

#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin:list
# wrote the resolved AARs (with their local-repository paths) to target/aar-lists/{main,all}.txt.
#  1. unpacks each AAR; puts classes.jar + libs/*.jar contents into target/classes
#     (main scope) or target/test-classes (test-only AARs), so javac, kotlinc and
#     surefire see them;
#  2. copies each AAR's res/ and drops what aapt 10 (API 29 framework) cannot link:
#     references to android: resources/attributes newer than API 29;
#  3. runs aapt once over app res + all AAR res: R.java for the app and for every
#     AAR package (--extra-packages), and the resource APK Robolectric loads.
set -euo pipefail

BASEDIR=${1:?basedir}
TARGET=${2:?build directory}
APP_PACKAGE=${3:?app package}
APP_EXTRA_PACKAGES=${4:-}
FW=/usr/share/android-framework-res/framework-res.apk
OUT=$TARGET/android
STAMP=$OUT/.stamp

need=()
command -v aapt >/dev/null || need+=(aapt)
[ -f "$FW" ] || need+=(android-framework-res)
command -v unzip >/dev/null || need+=(unzip)
if [ ${#need[@]} -gt 0 ]; then
  echo "[android-prep] installing ${need[*]} (apt)"
  SUDO=; [ "$(id -u)" = 0 ] || SUDO=sudo
  $SUDO apt-get update -qq
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -qq "${need[@]}" >/dev/null
fi

# Up to date? (same AAR list as last time, no newer app res/manifest/script)
LISTS=$TARGET/aar-lists
if [ -f "$STAMP" ] && cmp -s "$LISTS/all.txt" "$OUT/aars-all.txt" && cmp -s "$LISTS/main.txt" "$OUT/aars-main.txt" \
   && [ -z "$(find "$BASEDIR/src/main/res" $(ls -d "$BASEDIR/src/main/assets" 2>/dev/null) "$BASEDIR/src/main/AndroidManifest.xml" "$0" -newer "$STAMP" -print -quit)" ] \
   && [ -f "$TARGET/classes/.aar-classes" ]; then
  # compiled app classes are remade each build: none stays from a source that has moved or gone
  find "$TARGET/classes" -type f -newer "$TARGET/classes/.aar-classes" -delete
  echo "[android-prep] up to date"; exit 0
fi
# a changed AAR set must not leave stale classes behind: start the class dirs afresh
rm -rf "$OUT" "$TARGET/classes" "$TARGET/test-classes" "$TARGET/maven-status"
mkdir -p "$OUT/aar" "$OUT/res" "$OUT/assets" "$TARGET/classes" "$TARGET/test-classes"
aar_paths() { sed -nE 's/^ *([^:]+):[^:]+:aar:.*:(\/[^ ]+\.aar).*$/\1 \2/p' "$1"; }   # "groupId /path/x.aar"

# 1. unpack AARs, classes onto the class paths
aar_paths "$LISTS/all.txt" | while read -r group aar; do
  name=$group.$(basename "$aar" .aar)
  dir=$OUT/aar/$name
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  rm -rf "$dir/jni" "$dir/prefab"
  if grep -qF ":$aar" "$LISTS/main.txt"; then dest=$TARGET/classes; else dest=$TARGET/test-classes; fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    rc=0; unzip -qo "$jar" -d "$dest" 2>/dev/null || rc=$?   # rc 1: warning (e.g. an empty classes.jar)
    [ "$rc" -le 1 ] || { echo "unzip $jar failed ($rc)"; exit 1; }
  done
  if [ -d "$dir/assets" ]; then cp -r "$dir/assets/." "$OUT/assets/"; fi
  rm -rf "$dir/classes.jar" "$dir/libs" "$dir/assets"     # extracted already; keep res/, R.txt, manifest
done
rm -rf "$TARGET"/classes/META-INF/MANIFEST.MF "$TARGET"/classes/module-info.class "$TARGET"/classes/META-INF/versions \
       "$TARGET"/test-classes/META-INF/MANIFEST.MF "$TARGET"/test-classes/module-info.class "$TARGET"/test-classes/META-INF/versions
touch "$TARGET/classes/.aar-classes"
if [ -d "$BASEDIR/src/main/assets" ]; then cp -r "$BASEDIR/src/main/assets/." "$OUT/assets/"; fi

# 2. library res/ copies, filtered for the API 29 framework
aapt dump resources "$FW" \
  | sed -nE 's/^ +spec resource 0x[0-9a-f]+ android:([a-z]+\/[^:]+): flags=0x4.*/\1/p' | sort -u > "$OUT/fw-public.txt"
S_ARGS=(); PKGS=()
for dir in "$OUT"/aar/*/; do
  name=$(basename "$dir")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    mv "$dir/res" "$OUT/res/$name"
    S_ARGS+=(-S "$OUT/res/$name")
  fi
  if [ -s "$dir/R.txt" ]; then
    PKGS+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
# folders for API 31 and later (dynamic colours, built on names API 29 lacks) go
find "$OUT/res" -mindepth 2 -maxdepth 2 -type d -regex '.*-v3[1-9][^/]*' -exec rm -rf {} +
# android: names the AARs use that API 29 lacks
grep -rhoE '[?@]\*?android:[a-z]+/[A-Za-z0-9_.]+' --include='*.xml' "$OUT/res" | sed -E 's/^[?@]\*?android://' | sort -u \
  | comm -23 - "$OUT/fw-public.txt" > "$OUT/unknown-refs.txt" || true
grep -rhoE '(android:[A-Za-z0-9_]+=|name="android:[A-Za-z0-9_]+")' --include='*.xml' "$OUT/res" \
  | sed -E 's/^name="//; s/"$//; s/=$//; s/^android:/attr\//' | sort -u | comm -23 - "$OUT/fw-public.txt" > "$OUT/unknown-attrs.txt" || true
echo "[android-prep] filtering $(cat "$OUT/unknown-refs.txt" "$OUT/unknown-attrs.txt" | wc -l) android: names newer than API 29 (list: target/android/unknown-*.txt)"
if [ -s "$OUT/unknown-refs.txt" ] || [ -s "$OUT/unknown-attrs.txt" ]; then
  refs=$(sed -E 's/[.]/\\./g; s/\//\\\//g' "$OUT/unknown-refs.txt" | paste -sd'|')
  attrs=$(sed -E 's/^attr\///' "$OUT/unknown-attrs.txt" | paste -sd'|')
  find "$OUT/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    ${refs:+-e "/[?@]\*?android:($refs)[<\"[:space:]]/d"} \
    ${attrs:+-e "s/<attr name=\"android:($attrs)\"\/>/<attr name=\"android_\1\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"\/>/" \
              -e "/<item name=\"android:($attrs)\"/d" \
              -e "s/ android:($attrs)=\"[^\"]*\"//g"}
fi

# aapt2-only macros (material): <macro name="m">value</macro> → each @macro/m replaced by its value
grep -rhoE '<macro name="[^"]+">[^<]*</macro>' --include='*.xml' "$OUT/res" \
  | sed -E 's#<macro name="([^"]+)">([^<]*)</macro>#s|@macro/\1([<"[:space:]])|\2\\1|g#' > "$OUT/macros.sed" || true
if [ -s "$OUT/macros.sed" ]; then
  for _ in 1 2; do grep -rlE '@macro/' --include='*.xml' "$OUT/res" | xargs -r sed -i -E -f "$OUT/macros.sed" || true; done
  grep -rlE '<macro ' --include='*.xml' "$OUT/res" | xargs -r sed -i -E '/<macro name=/d' || true
fi
# aapt 1 rejects a format on a framework attribute inside a declare-styleable
grep -rlE '<attr format="[^"]*" name="android:' --include='*.xml' "$OUT/res" | xargs -r sed -i -E 's/<attr format="[^"]*" name="android:/<attr name="android:/g' || true

# aapt 1 rejects a forward @id reference that aapt2 allows: define it where referenced
grep -rlE '"@id/' --include='*.xml' "$OUT"/res/*/layout* | xargs -r sed -i -E 's#"@id/#"@+id/#g' || true

# aapt 1 takes a fraction dimen only as an <item>
grep -rlE '<dimen name="[^"]+">[0-9.]+%</dimen>' --include='*.xml' "$OUT/res" \
  | xargs -r sed -i -E 's#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item name="\1" type="dimen">\2</item>#' || true

# aapt2-only shorthand that aapt 1 rejects: <id name="x"/>
grep -rlE '<id name=' --include='*.xml' "$OUT/res" | xargs -r sed -i -E 's/<id name="([^"]+)" *\/>/<item name="\1" type="id"\/>/g'

# 3. aapt: R.java (app + library packages) and the resource APK
EXTRA=$(printf '%s\n' "${PKGS[@]}" ${APP_EXTRA_PACKAGES//:/ } | grep -vx "$APP_PACKAGE" | sort -u | paste -sd:)
ASSETS=(); [ -n "$(ls -A "$OUT/assets")" ] && ASSETS=(-A "$OUT/assets")
rm -rf "$TARGET/generated-sources/r"; mkdir -p "$TARGET/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -S "$BASEDIR/src/main/res" "${S_ARGS[@]}" \
  -I "$FW" "${ASSETS[@]}" \
  --extra-packages "$EXTRA" \
  -J "$TARGET/generated-sources/r" \
  -F "$OUT/resources.ap_"
cp "$LISTS/all.txt" "$OUT/aars-all.txt"; cp "$LISTS/main.txt" "$OUT/aars-main.txt"
touch "$STAMP"
echo "[android-prep] $(ls "$OUT/aar" | wc -l) AARs, R for $(( $(echo "$EXTRA" | tr ':' '\n' | wc -l) + 1 )) packages, $(du -h "$OUT/resources.ap_" | cut -f1) resource APK"

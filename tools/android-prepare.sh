#!/usr/bin/env bash
# Runs in generate-sources (exec-maven-plugin); inputs come as environment variables from the pom.
#  1. unpack every .aar copied by maven-dependency-plugin (main + test scope) into $WORK/{main,test}/<name>/
#  2. extract each AAR's classes.jar (+ libs/*.jar) into target/classes (main) / target/test-classes (test)
#  3. patch AAPT2-only syntax in the AARs' res so aapt1 accepts it
#  4. aapt1: app res + all main AARs' res -> $AP_OUT (binary resources for Robolectric), app R.java, R.txt
#  5. library R.java (androidx.appcompat.R, ...) from each AAR's R.txt with the final ids of the app's R.txt
#  6. ViewBinding classes for the layouts that the compiled sources bind (tools/viewbinding.py)
set -euo pipefail
: "${JAR:?}" "${AAPT:?}" "${FRAMEWORK_RES:?}" "${SRC_MAIN:?}" "${AAR_MAIN:?}" "${AAR_TEST:?}" "${WORK:?}"
: "${CLASSES:?}" "${TEST_CLASSES:?}" "${R_DIR:?}" "${AP_OUT:?}" "${MAIN_SRC:?}" "${APP_R:?}"

extract() {  # extract <zip> <dest-dir> : (unzip is much faster than a JVM per file)
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && "$JAR" xf "$1"); fi
}
explode() {  # explode <dir-with-aars> <work-subdir> <classes-out>
  local aar d j
  shopt -s nullglob
  for aar in "$1"/*.aar; do
    d="$2/$(basename "$aar" .aar)"
    extract "$aar" "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do extract "$j" "$3"; done
  done
  rm -f "$3/META-INF/MANIFEST.MF"
}
rm -rf "$WORK"
explode "$AAR_MAIN" "$WORK/main" "$CLASSES"
explode "$AAR_TEST" "$WORK/test" "$TEST_CLASSES"
python3 "$(dirname "$0")/jetify.py" "$CLASSES/com/scwang"  # SmartRefreshLayout: support library -> AndroidX

# aapt1 vs AAPT2-era AAR resources:
#  - <id name="x"/> shorthand  -> <item type="id" name="x"/>
#  - <attr format=".." name="android:foo"/> inside declare-styleable re-defines a framework attr -> drop format
#  - forward references "@id/x" before "@+id/x" (AAPT2 allows) -> "@+id/x" in layouts/xml/etc.
find "$WORK/main" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
  -e 's#(<attr name="android:[^"]+") format="[^"]*"#\1#g' \
  -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar"/>#g' {} +
# android:lStar is API 31 (framework-res here is API 29): keep the styleable symbol ColorStateListItem_android_lStar
# alive as an app attr "android_lStar" (never set, so core falls back to app:lStar); drop android:lStar="..." uses
mkdir -p "$WORK/compat-res/values"
echo '<resources><attr name="android_lStar" format="float"/></resources>' > "$WORK/compat-res/values/attrs.xml"
find "$WORK/main" -path '*/res/*' ! -path '*/res/values*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' -e 's#android:lStar="[^"]*"##g' {} +

res_args=(-S "$SRC_MAIN/res" -S "$WORK/compat-res")      # app first: leftmost -S wins on duplicates
asset_args=()
[ -d "$SRC_MAIN/assets" ] && asset_args+=(-A "$SRC_MAIN/assets")
declare -A lib_rtxt=()             # library package -> its R.txt file(s)
for d in "$WORK"/main/*/; do
  d=${d%/}
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  [ -d "$d/assets" ] && asset_args+=(-A "$d/assets")
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    [ -n "$p" ] && lib_rtxt[$p]="${lib_rtxt[$p]:-} $d/R.txt"
  fi
done
# aapt1 predates the navigation resource type: it skips res/navigation, compiles the graphs as xml
# resources, and R gets a navigation class with their ids (NavInflater reads any XML resource).
nav=()
if [ -d "$SRC_MAIN/res/navigation" ]; then
  mkdir -p "$WORK/nav-res/xml"; cp "$SRC_MAIN"/res/navigation/*.xml "$WORK/nav-res/xml/"
  sed -i 's#"@id/#"@+id/#g' "$WORK"/nav-res/xml/*.xml
  res_args+=(-S "$WORK/nav-res"); nav=("$WORK"/nav-res/xml/*.xml)
fi
rm -rf "$R_DIR"; mkdir -p "$R_DIR" "$(dirname "$AP_OUT")"
( set -x
  "$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
    -M "$SRC_MAIN/AndroidManifest.xml" "${res_args[@]}" "${asset_args[@]}" \
    -I "$FRAMEWORK_RES" ${R_PACKAGES:+--extra-packages "$R_PACKAGES"} -J "$R_DIR" --output-text-symbols "$R_DIR" -F "$AP_OUT" \
    --ignore-assets '!.svn:!.git:!.ds_store:!*.scc:.*:<dir>_*:!CVS:!thumbs.db:!picasa.ini:!*~:<dir>navigation' )
if [ ${#nav[@]} -gt 0 ]; then
  nav_class=""
  for f in "${nav[@]}"; do
    n=$(basename "$f" .xml)
    nav_class+="        public static final int $n=$(awk -v n="$n" '$2 == "xml" && $3 == n { print $4 }' "$R_DIR/R.txt");\n"
  done
  find "$R_DIR" -name R.java -exec sed -i "s#^public final class R {#&\n    public static final class navigation {\n$nav_class    }#" {} +
fi

# Library R classes: only the library's own symbols (its R.txt), values from the app's R.txt (like AGP).
for p in "${!lib_rtxt[@]}"; do
  out="$R_DIR/${p//.//}/R.java"; mkdir -p "$(dirname "$out")"
  # shellcheck disable=SC2086
  awk -v pkg="$p" '
    FNR == NR { app[$2 " " $3] = $0; next }
    { k = $2 " " $3
      if (k in seen) next; seen[k] = 1
      if (!(k in app)) { stale++; next }   # symbol of an older transitive version, gone from the merged res
      split(app[k], f, " "); v = (f[1] == "int[]") ? substr(app[k], index(app[k], "{")) : f[4]
      body[f[2]] = body[f[2]] "    public static final " f[1] " " f[3] " = " v ";\n" }
    END { printf "package %s;\n\npublic final class R {\n", pkg
          for (t in body) printf "  public static final class %s {\n%s  }\n", t, body[t]
          print "}"
          if (stale) printf "android-prepare: %s: %d stale R.txt symbols skipped\n", pkg, stale > "/dev/stderr" }' "$R_DIR/R.txt" ${lib_rtxt[$p]} > "$out"
done
# ViewBinding classes for the layouts that the compiled sources bind (as AGP would generate them)
python3 "$(dirname "$0")/viewbinding.py" "$MAIN_SRC" "$SRC_MAIN/java" "$SRC_MAIN/res" "$R_DIR" "$APP_R"
echo "android-prepare: $(ls "$WORK/main" | wc -l) main AARs, ${#lib_rtxt[@]} library R classes"

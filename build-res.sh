#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources (maven-dependency-plugin:build-classpath wrote the AAR paths
# to target/aars/main.txt and target/aars/test.txt in initialize).  Usage: build-res.sh BASEDIR TARGETDIR [framework-res.apk]
#  1. unzips every AAR to target/aars/{main,test}/<artifactId>/ and puts its classes.jar (and libs/*.jar) on the class path by unzipping it into
#     target/classes (main AARs) or target/test-classes (test-only AARs, e.g. androidx.test:monitor)
#  2. compiles all resources with Debian's aapt (v1) into target/app.ap_ and R.java files into
#     target/generated-sources/aapt (one R per AAR package, except those with a hand-written R in src/main/java)
set -euo pipefail
BASE=${1:?basedir}; TARGET=${2:?build dir}; FRAMEWORK=${3:-/usr/share/android-framework-res/framework-res.apk}
AARS=$TARGET/aars
GEN=$TARGET/generated-sources/aapt
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASE/src/main/AndroidManifest.xml" | head -1)

command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

# 1. unzip every AAR listed by maven-dependency-plugin:build-classpath, AAR classes -> class path
mkdir -p "$TARGET/classes" "$TARGET/test-classes"
# a class that stubs/java stands in for is not taken from the library jars (e.g. firebase-iid's FirebaseInstanceId)
stubbed=()
while IFS= read -r f; do f=${f#$BASE/stubs/java/}; stubbed+=("${f%.java}.class" "${f%.java}\$*.class"); done < <(find "$BASE/stubs/java" -name '*.java')
unaar() { # list-file kind dest
  local list=$1 kind=$2 dest=$3 f name d
  [ -s "$list" ] || return 0
  # (build-classpath writes no trailing newline: without the echo, `read` would drop the last AAR)
  { tr ':' '\n' < "$list"; echo; } | while read -r f; do
    [ -n "$f" ] || continue
    name=$(basename "$f" .aar); name=${name%-*}   # artifactId (version stripped)
    d=$AARS/$kind/$name
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$f" -d "$d" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' 2>/dev/null || true
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      { unzip -qo "$j" -d "$dest" -x 'META-INF/*' "${stubbed[@]}" || [ $? -eq 11 ]; } 2> >(grep -v '^caution: excluded filename not matched' >&2)   # 11 = nothing matched the exclude: fine
    done
  done
}
unaar "$AARS/main.txt" main "$TARGET/classes"
unaar "$AARS/test.txt" test "$TARGET/test-classes"

# 2. resources
# packages that already have a hand-written R class in the sources must not get a generated one
handwritten=$(cd "$BASE/src/main/java" && find . -name R.java | sed 's|^\./||; s|/R\.java$||; s|/|.|g')
res_args=(-S "$BASE/src/main/res")
extra=()
# priority order (first -S wins): app, then AARs from res-order.txt (dependents before their dependencies), then the rest
order=()
[ -f "$BASE/res-order.txt" ] && mapfile -t order < <(grep -v '^#' "$BASE/res-order.txt" | sed '/^$/d')
all=$(ls "$AARS/main")
for a in "${order[@]}" $(echo "$all" | grep -vxF -f <(printf '%s\n' "${order[@]}" x) || true); do
  d=$AARS/main/$a
  [ -d "$d" ] || continue
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
  # an AAR with no res/ and an empty R.txt never references its R class: no R for it (less to compile)
  [ -d "$d/res" ] || [ -s "$d/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -z "$pkg" ] && continue
  [ "$pkg" = "$APP_PKG" ] && continue
  if echo "$handwritten" | grep -qxF "$pkg"; then echo "aapt: not generating $pkg.R (hand-written)"; continue; fi
  extra+=("$pkg")
done
extra_list=$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd: -)

rm -rf "$GEN"; mkdir -p "$GEN"
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  --min-sdk-version 19 --target-sdk-version 25 \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" \
  --extra-packages "$extra_list" \
  -F "$TARGET/app.ap_"
set +x

# 3. every hand-written R must agree with the resource table aapt just built
dump=$(aapt dump resources "$TARGET/app.ap_" | sed -n 's/^ *spec resource \(0x[0-9a-f]*\) [^:]*:\([a-z]*\/[^:]*\):.*/\1 \2/p')
bad=0
while IFS= read -r rfile; do
  pkg=$(dirname "${rfile#$BASE/src/main/java/}" | tr / .)
  # lines "type name value" for the int constants of attr/color/dimen/style/... (styleable is checked by javac/tests)
  while read -r type name value; do
    [ "$type" = styleable ] && continue
    rname=$name; [ "$type" = style ] && rname=${name//_/.}
    hex=$(printf '0x%08x' "$value")
    if ! grep -qxF "$hex $type/$rname" <<<"$dump"; then
      echo "MISMATCH $pkg.R.$type.$name = $hex, table has: $(grep " $type/$rname\$" <<<"$dump" | cut -d' ' -f1)" >&2; bad=1
    fi
  done < <(awk '/static final class/ {t=$5} /static final int [A-Za-z_0-9]+ *= *[0-9]+;/ {gsub(/[=;]/," "); print t, $5, $6}' "$rfile")
done < <(find "$BASE/src/main/java" -name R.java)
[ $bad -eq 0 ] || { echo "hand-written R ids differ from the resource table (fix res/values/public.xml)" >&2; exit 1; }
echo "aapt: hand-written R ids match the resource table"

#!/usr/bin/env bash
# Prepares the Android side of the Maven build (generate-sources phase):
#  - target/main-src: src/main/java, the stand-in libraries of stubs/lib and the R.java files;
#  - each AAR in target/aars (copied there by maven-dependency-plugin): its classes into
#    target/classes, its res (rewritten into forms Debian's aapt 10 reads) linked by aapt;
#  - target/app-res.apk: the app's manifest, res and assets, which Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

rm -rf "$T/main-src"
mkdir -p "$T/main-src" "$T/classes" "$T/aar"
cp -r src/main/java/. "$T/main-src/"

# Stand-ins for libraries that no registry serves (stubs/lib/<name>/<package path>) build with the app.
for lib in stubs/lib/*/; do
  [ -d "$lib" ] && cp -r "$lib". "$T/main-src/"
done

res_args=()
packages=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qq -o "$jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true
    done
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's/<id name=/<item type="id" name=/g' -e 's#</id>#</item>#g' \
        -e 's/(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"/\1/g' \
        -e 's/<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")/<attr \1/g' \
        -e 's/"@id\//"@+id\//g'
    fi
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
mkdir -p src/main/assets
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I "$FRAMEWORK" --extra-packages "$extra" -J "$T/main-src" -F "$T/app-res.apk"

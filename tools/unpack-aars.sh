#!/bin/sh
# Unpacks each AAR of $1/libs into $1/unpacked/<name>, merges every classes.jar (and the plain jars)
# into $1/aar-classes.jar, and lists the AARs' res folders and packages for aapt.
set -e
out="$1"
rm -rf "$out/unpacked" "$out/merge"
mkdir -p "$out/unpacked" "$out/merge"
: > "$out/aar-res.txt"
: > "$out/aar-packages.txt"
for f in "$out"/libs/*.aar; do
  name=$(basename "$f" .aar)
  dir="$out/unpacked/$name"
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$f")
  [ -d "$dir/res" ] && echo "$dir/res" >> "$out/aar-res.txt"
  sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1 >> "$out/aar-packages.txt"
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$j" ] && (cd "$out/merge" && jar xf "$j")
  done
done
for j in "$out"/libs/*.jar; do (cd "$out/merge" && jar xf "$j"); done
rm -rf "$out/merge/META-INF"
(cd "$out/merge" && jar cf "$out/aar-classes.jar" .)

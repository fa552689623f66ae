#!/bin/sh
# Makes R.java for the app's packages and the AARs' packages, and the packaged resources (.ap_)
# that Robolectric reads.  Args: <src/main dir> <aars/target dir> <R output dir> <.ap_ file>
set -e
main="$1"; aars="$2"; gen="$3"; apk="$4"
pkgs="com.vivo.vs.core:com.vivo.vs.game:com.vivo.vs.accom:com.vivo.vs.mine:com.vivo.vs.main:com.vivo.hybrid.game.cardsdk"
for p in $(sort -u "$aars/aar-packages.txt"); do pkgs="$pkgs:$p"; done
res=""
for r in $(cat "$aars/aar-res.txt"); do res="$res -S $r"; done
assets=""
[ -d "$main/assets" ] && assets="-A $main/assets"
rm -rf "$gen"; mkdir -p "$gen" "$(dirname "$apk")"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$main/AndroidManifest.xml" -S "$main/res" $res \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" --extra-packages "$pkgs" $assets -F "$apk"

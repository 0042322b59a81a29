#!/bin/bash
# Builds target/mirror/ for the mirror stand-in (MirrorServer.java): dict.db from sample-dict.sql,
# dict.db.zip, and in each mirror's folder <host>/<appfolder>/<appid>/ the info.json and
# <version>/dict.db.zip; plus the HTTPS keystore mirror.p12 (password mirrorpass) if missing.
# Rebuilding restores both mirrors' files.
set -e
cd "$(dirname "$0")/../.."
out=target/mirror
str() { sed -n "s:.*<string name=\"$1\">\(.*\)</string>.*:\1:p" src/main/res/values/*.xml | head -1; }
folder=$(str appfolder) appid=$(str appid) version=1
[ -n "$folder" ] && [ -n "$appid" ] || { echo "appfolder/appid not found in src/main/res/values" >&2; exit 1; }
command -v sqlite3 >/dev/null || { apt-get update && apt-get install -y sqlite3; }
mkdir -p $out
rm -f $out/dict.db $out/dict.db.zip
sqlite3 $out/dict.db < stubs/mirror/sample-dict.sql
(cd $out && jar --create --file dict.db.zip --no-manifest --no-compress dict.db)
info=$(printf '{"dictSize":%d,"downloadSize":%d,"favSize":%d,"version":%d}' $(stat -c %s $out/dict.db) \
    $(stat -c %s $out/dict.db.zip) $(stat -c %s src/main/assets/fav.db 2>/dev/null || echo 0) $version)
for host in www.mirror-a.example www.mirror-b.example; do
    rm -rf $out/$host
    mkdir -p $out/$host/$folder/$appid/$version
    cp $out/dict.db.zip $out/$host/$folder/$appid/$version/
    echo "$info" > $out/$host/$folder/$appid/info.json
done
[ -f $out/mirror.p12 ] || keytool -genkeypair -alias mirror -keyalg RSA -keysize 2048 -validity 3650 \
    -dname CN=www.mirror-a.example -ext SAN=dns:www.mirror-a.example,dns:www.mirror-b.example \
    -storetype PKCS12 -keystore $out/mirror.p12 -storepass mirrorpass

#!/bin/bash
# Starts the app in its host: the launcher (DbDownloadActivity) under Robolectric, with the mirror
# stand-in serving the sample dictionary; prints the screen's texts and saves target/start/screen.png.
set -e
cd "$(dirname "$0")"
# The test build starts the mirror stand-in; stop it on the way out, passed or failed.
trap 'bash stubs/mirror/stop.sh' EXIT
mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
cat target/start/screen.txt
echo "screenshot: $(pwd)/target/start/screen.png"

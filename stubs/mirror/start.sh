#!/bin/bash
# Starts the mirror stand-in (MirrorServer.java) in the background on 127.0.0.1:443, running
# build.sh first if target/mirror is not built; does nothing if it is already running.
# Its pid is in target/mirror/server.pid, its log in server.log. Stop: kill "$(cat target/mirror/server.pid)"
cd "$(dirname "$0")/../.."
out=target/mirror
up() { (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; }
if [ -f $out/server.pid ] && kill -0 "$(cat $out/server.pid)" 2>/dev/null && up; then exit 0; fi
[ -f $out/mirror.p12 ] && [ -f $out/dict.db.zip ] || bash stubs/mirror/build.sh || exit 1
nohup java stubs/mirror/MirrorServer.java $out $out/mirror.p12 mirrorpass > $out/server.log 2>&1 < /dev/null &
echo $! > $out/server.pid
# the server prints its line once it listens
for i in $(seq 150); do
    grep -q "^mirror stand-in on" $out/server.log && up && exit 0
    kill -0 $! 2>/dev/null || break
    sleep 0.2
done
echo "mirror stand-in did not start:" >&2; cat $out/server.log >&2; exit 1

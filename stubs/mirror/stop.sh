#!/bin/bash
# Stops the mirror stand-in started by start.sh and waits until its port is closed.
cd "$(dirname "$0")/../.."
[ -f target/mirror/server.pid ] && kill "$(cat target/mirror/server.pid)" 2>/dev/null
for i in $(seq 50); do
    (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null || exit 0
    sleep 0.2
done
echo "port 443 still answers" >&2; exit 1

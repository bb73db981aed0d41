#!/bin/sh
# Stand-in for the bundled database server's stop script: stops the H2 server that pb-start.sh
# started.
here=$(cd "$(dirname "$0")/../.." && pwd)
dir=${PB_USER_DIR:-$here/../target/userdir}/pointbase
[ -f "$dir/server.pid" ] && kill "$(cat "$dir/server.pid")" && rm -f "$dir/server.pid"

#!/bin/sh
# Stand-in for the bundled database server's start script: starts an H2 TCP server on
# localhost port 9092, its files under the user directory (PB_USER_DIR, else target/userdir).
here=$(cd "$(dirname "$0")/../.." && pwd)
dir=${PB_USER_DIR:-$here/../target/userdir}/pointbase
jar=${H2_JAR:-$HOME/.m2/repository/com/h2database/h2/2.3.232/h2-2.3.232.jar}
mkdir -p "$dir"
nohup java -cp "$jar" org.h2.tools.Server -tcp -tcpPort 9092 -baseDir "$dir" -ifNotExists > "$dir/server.log" 2>&1 &
echo $! > "$dir/server.pid"

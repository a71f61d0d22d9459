#!/usr/bin/env bash
# Starts AldaNix on the stand-in client (see stubs/ and README.md): builds the mod, then runs the
# client on lines typed on standard input (or piped from a file).
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -DskipTests compile >&2
exec java -cp "target/classes:$(cat target/classpath.txt)" host.launch.Launch "$@"

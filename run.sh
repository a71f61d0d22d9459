#!/usr/bin/env bash
# Starts AldaNix on the stand-in client (see stubs/ and README.md): builds the mod, then runs the
# client on lines typed on standard input (or piped from a file). Arguments go to the JVM, e.g.
# -Dfabric.gameDir=DIR for another game folder.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q -DskipTests compile >&2
exec java "$@" -cp "target/classes:$(cat target/classpath.txt)" host.launch.Launch

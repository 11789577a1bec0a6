#!/bin/sh
# The start: NoLightsOffApp + MainActivity under Robolectric with the stand-in server (stubs/),
# driven from standard input (see src/test/kotlin/com/cyviza/app/Launcher.kt for the commands).
# The app's data is kept in app-data/ (or $APP_DATA) between runs. Plain java, so stdin reaches it.
set -e
cd "$(dirname "$0")/.."
mvn -B -q -o test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test </dev/null >&2 \
  || mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test </dev/null >&2
exec java -Xmx3g -Drobolectric.usePreinstrumentedJars=false -Dlauncher.data="${APP_DATA:-app-data}" \
  -cp "target/test-classes:target/classes:$(cat target/cp.txt)" org.junit.runner.JUnitCore com.cyviza.app.Launcher

#!/bin/sh
# Starts mPix (target/mpix.jar) in MicroEmulator's window, with local stand-ins for what the
# phone would reach:
#   - the content server http://api.example/data/ : stubs/ContentServer.java, on 127.0.0.1, used
#     by the emulator as its HTTP proxy; its log is target/server.log
#   - the phone's SMS : stubs/org/microemu/cldc/sms/Connection.java; sent messages are appended
#     to target/outbox.txt (address line, text line)
# The record store (customer code) is kept in ~/.microemulator/suite-mPix/ between runs.
#
# Usage: ./start.sh [--reset]        --reset forgets the stored customer code first
# Environment: MPIX_PORT (server port, default 8990; a free one if that is taken),
#              M2_REPO (default ~/.m2/repository), DISPLAY (needed: the emulator is a window).
set -e
cd "$(dirname "$0")"

M2=${M2_REPO:-$HOME/.m2/repository}
EMU=$M2/org/microemu/microemulator/2.0.4/microemulator-2.0.4.jar
SMS=$M2/org/microemu/microemu-jsr-120/2.0.3/microemu-jsr-120-2.0.3.jar

if [ "$1" = "--reset" ]; then
    rm -rf "$HOME/.microemulator/suite-mPix"
    echo "Record store reset."
fi

if [ -z "$DISPLAY" ]; then
    echo "MicroEmulator needs a display: set DISPLAY (e.g. run Xvfb :99 & and DISPLAY=:99)." >&2
    exit 1
fi

if [ ! -f target/mpix.jar ] || [ ! -f "$EMU" ] || [ ! -f "$SMS" ]; then
    echo "Building target/mpix.jar ..."
    mvn -q package -DskipTests
fi

# The SMS stand-in goes on the emulator's classpath ahead of microemu-jsr-120.
STUB=target/stubs/org/microemu/cldc/sms/Connection.class
if [ ! -f "$STUB" ] || [ stubs/org/microemu/cldc/sms/Connection.java -nt "$STUB" ]; then
    mkdir -p target/stubs
    javac -nowarn -source 8 -target 8 -Xlint:-options -encoding UTF-8 -cp "$EMU:$SMS" \
        -d target/stubs stubs/org/microemu/cldc/sms/Connection.java
fi

# Content server in the background; it prints "listening on 127.0.0.1:<port>" when ready.
start_server() {
    java -Dfile.encoding=UTF-8 stubs/ContentServer.java "$1" > target/server.log 2>&1 &
    SERVER=$!
    i=0
    while [ $i -lt 100 ]; do
        if grep -q "listening on" target/server.log 2>/dev/null; then
            PORT=$(sed -n 's/.*listening on 127\.0\.0\.1:\([0-9]*\).*/\1/p' target/server.log | head -1)
            return 0
        fi
        kill -0 $SERVER 2>/dev/null || return 1
        sleep 0.2
        i=$((i + 1))
    done
    return 1
}
if ! start_server "${MPIX_PORT:-8990}"; then
    kill $SERVER 2>/dev/null || true
    echo "Port ${MPIX_PORT:-8990} unavailable, using a free port."
    start_server 0 || { cat target/server.log >&2; kill $SERVER 2>/dev/null; exit 1; }
fi
trap 'kill $SERVER 2>/dev/null || true' EXIT INT TERM
echo "Content server on 127.0.0.1:$PORT (log: target/server.log); SMS outbox: target/outbox.txt"

java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" \
    -Dmpix.sms.outbox=target/outbox.txt \
    -cp "target/stubs:$EMU:$SMS" org.microemu.app.Main \
    --rms file --resizableDevice 240 320 target/mpix.jar

#!/usr/bin/env bash
# Runs a command with the stand-in server (stubs/StandInServer.java) up on 127.0.0.1:18080, the
# port that pom.xml's stub.port sends the app's requests to, and stops the server after it.
cd "$(dirname "$0")/.." || exit 1
java stubs/StandInServer.java 18080 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
until (echo > /dev/tcp/127.0.0.1/18080) 2>/dev/null; do
	kill -0 $server 2>/dev/null || { echo "stand-in server did not start" >&2; exit 1; }
	sleep 0.2
done
"$@"

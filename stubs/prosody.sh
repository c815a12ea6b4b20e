#!/bin/bash
# Starts Debian's prosody (the real XMPP server, not a stand-in) as vclu's management server on
# 127.0.0.1:5222 with stubs/prosody.cfg.lua; data, pid and log go to /tmp/vclu-prosody.
# Installs prosody when missing (as root). Safe to call twice: does nothing if ours already runs.
set -e
CFG="$(cd "$(dirname "$0")" && pwd)/prosody.cfg.lua"
DIR=/tmp/vclu-prosody
PID="$DIR/prosody.pid"

listening() { (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; }
ours() { [ -s "$PID" ] && kill -0 "$(cat "$PID")" 2>/dev/null; }

if ! command -v prosody >/dev/null; then
	apt-get update && DEBIAN_FRONTEND=noninteractive apt-get install -y prosody
fi

if ours && listening; then
	echo "prosody already running (pid $(cat "$PID")) on 127.0.0.1:5222"
	exit 0
fi

# The system's own prosody service (started by apt on some machines) holds port 5222 with
# another configuration: stop it.
if listening; then
	# (Debian 12's init script fails to stop it: prosodyctl does)
	service prosody stop >/dev/null 2>&1 || true
	prosodyctl stop >/dev/null 2>&1 || true
	for i in $(seq 50); do listening || break; sleep 0.1; done
	if listening; then
		echo "port 5222 is used by another program" >&2
		exit 1
	fi
fi

mkdir -p "$DIR/data"
setsid prosody --config "$CFG" -F </dev/null >>"$DIR/stdout.log" 2>&1 &

for i in $(seq 100); do
	if listening; then
		echo "prosody started (pid $!) on 127.0.0.1:5222, log in $DIR"
		exit 0
	fi
	sleep 0.1
done
echo "prosody did not start, see $DIR/prosody.log" >&2
exit 1

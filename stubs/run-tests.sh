#!/usr/bin/env bash
# Runs the tests with the panel stand-in (stubs/panel.py) listening on 127.0.0.1:${PANEL_PORT:-18089}.
set -euo pipefail
cd "$(dirname "$0")/.."
port=${PANEL_PORT:-18089}
python3 stubs/panel.py "$port" 2>/dev/null &
panel=$!
trap 'kill $panel 2>/dev/null; wait $panel 2>/dev/null || true' EXIT
mvn -B test -Dpanel.port="$port" "$@"

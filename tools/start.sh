#!/usr/bin/env bash
# Starts the app under Robolectric (see README): bash tools/start.sh [--agree]
set -euo pipefail
cd "$(dirname "$0")/.."
agree=false; [ "${1:-}" = "--agree" ] && agree=true
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dstart.agree=$agree

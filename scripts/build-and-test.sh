#!/usr/bin/env bash
# Clean-checkout entry point: install the Debian tools, then one Maven run.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/install-android-tools.sh
mvn -B test "$@"

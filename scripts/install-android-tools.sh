#!/usr/bin/env bash
# Installs the only non-Maven build tools: Debian's aapt (v1, 10.0.0+r36) and the
# API-29 framework-res.apk it links against. Idempotent; needs root (or sudo).
set -euo pipefail
if command -v aapt >/dev/null 2>&1 && [ -f /usr/share/android-framework-res/framework-res.apk ]; then
  echo "aapt and framework-res already installed"; exit 0
fi
SUDO=""; [ "$(id -u)" = 0 ] || SUDO="sudo"
export DEBIAN_FRONTEND=noninteractive
$SUDO apt-get update -q
$SUDO apt-get install -y -q aapt android-framework-res
aapt version

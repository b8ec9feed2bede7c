#!/bin/sh
# Builds the game and runs its tests on a clean Debian machine: installs aapt, the framework
# resources and MariaDB where missing, starts MariaDB and loads the online database's schema.
set -e
cd "$(dirname "$0")"
SUDO=; [ "$(id -u)" = 0 ] || SUDO=sudo
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
	$SUDO apt-get update -q
	$SUDO apt-get install -y -q aapt android-framework-res
fi
$SUDO sh src/main/sql/setup.sh
mvn -B test "$@"

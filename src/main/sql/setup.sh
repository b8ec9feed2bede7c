#!/bin/sh
# Prepares the online database on this machine. Run as root; running it again changes nothing.
# Installs mariadb-server when no server is installed, starts it when it is not running,
# creates the zaldanex database and user, and loads schema.sql.
set -e

DIR=$(cd "$(dirname "$0")" && pwd)
PATH="$PATH:/usr/sbin:/sbin"

if ! command -v mariadbd >/dev/null 2>&1 && ! command -v mysqld >/dev/null 2>&1; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi

if ! mysqladmin --silent ping >/dev/null 2>&1; then
	service mariadb start
fi

# Waits up to 30 s for the server to answer.
i=0
until mysqladmin --silent ping >/dev/null 2>&1; do
	i=$((i + 1))
	if [ "$i" -ge 30 ]; then
		echo "MariaDB did not start." >&2
		exit 1
	fi
	sleep 1
done

mysql -u root <<'SQL'
CREATE DATABASE IF NOT EXISTS zaldanex CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'zaldanex'@'localhost' IDENTIFIED BY 'zaldanex';
CREATE USER IF NOT EXISTS 'zaldanex'@'127.0.0.1' IDENTIFIED BY 'zaldanex';
ALTER USER 'zaldanex'@'localhost' IDENTIFIED BY 'zaldanex';
ALTER USER 'zaldanex'@'127.0.0.1' IDENTIFIED BY 'zaldanex';
GRANT ALL PRIVILEGES ON zaldanex.* TO 'zaldanex'@'localhost';
GRANT ALL PRIVILEGES ON zaldanex.* TO 'zaldanex'@'127.0.0.1';
FLUSH PRIVILEGES;
SQL

mysql -u root zaldanex < "$DIR/schema.sql"
echo "Database zaldanex is ready."

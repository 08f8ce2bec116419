#!/usr/bin/env bash
# Sets up this machine for the point of sale, run as root: the Firebird server and Xvfb, the
# database from src/main/resources/schema.sql, and melletro.properties from the example.
set -euo pipefail
cd "$(dirname "$0")"

DB=/var/lib/firebird/3.0/data/melletro.fdb
PASS=masterkey

if ! command -v isql-fb >/dev/null || ! command -v xvfb-run >/dev/null; then
    for q in first_install new_password; do
        echo "firebird3.0-server shared/firebird/sysdba_password/$q password $PASS" | debconf-set-selections
    done
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq firebird3.0-server firebird3.0-utils xvfb xauth >/dev/null
fi

# A server that runs but can't be reached from here (another network namespace, say) is stopped
# and started again where it can.
if ! (exec 3<>/dev/tcp/127.0.0.1/3050) 2>/dev/null; then
    pkill -9 -x fbguard || true
    pkill -9 -x firebird || true
    while pgrep -x firebird >/dev/null || pgrep -x fbguard >/dev/null; do sleep 1; done
    mkdir -p /run/firebird3.0
    chown firebird:firebird /run/firebird3.0
    su -s /bin/sh firebird -c "/usr/sbin/fbguard -daemon -forever"
    for i in $(seq 1 30); do
        (exec 3<>/dev/tcp/127.0.0.1/3050) 2>/dev/null && break
        sleep 1
    done
fi

# The package may have set a password of its own: the database is made with it, then SYSDBA gets
# the one the settings name.
# A database made from an older schema script is made again.
. /etc/firebird/3.0/SYSDBA.password
SUM=$(md5sum src/main/resources/schema.sql | cut -d' ' -f1)
if [ -f "$DB" ] && [ "$(cat "$DB.md5" 2>/dev/null)" != "$SUM" ]; then
    rm -f "$DB"
fi
if [ ! -f "$DB" ]; then
    { echo "create database 'localhost:$DB' user 'SYSDBA' password '$ISC_PASSWORD' default character set UTF8;"; cat src/main/resources/schema.sql; } \
        | isql-fb -q -bail -user SYSDBA -password "$ISC_PASSWORD"
    echo "$SUM" > "$DB.md5"
fi
if [ "$ISC_PASSWORD" != "$PASS" ]; then
    echo "alter user SYSDBA password '$PASS';" | isql-fb -q -bail -user SYSDBA -password "$ISC_PASSWORD" "localhost:$DB"
    sed -i "s/^ISC_PASSWORD=.*/ISC_PASSWORD=\"$PASS\"/" /etc/firebird/3.0/SYSDBA.password
fi

[ -f melletro.properties ] || cp melletro.properties.example melletro.properties

# The developer's RSA key pair for the EAD signature of the fiscal files, made once for this
# machine and never committed: chaves/ead_privada.pem (PKCS#8) signs, chaves/ead_publica.pem
# verifies.
if [ ! -f chaves/ead_privada.pem ]; then
    mkdir -p chaves
    openssl genpkey -algorithm RSA -pkeyopt rsa_keygen_bits:2048 -out chaves/ead_privada.pem 2>/dev/null
    openssl pkey -in chaves/ead_privada.pem -pubout -out chaves/ead_publica.pem
fi

# The company's certificate for the BlocoX files, made once for this machine and never committed:
# a key pair and certificate in chaves/certificado.p12, read through the stand-in of the Windows
# certificate store (stubs/mscapi) with the alias and password of melletro.properties. The folder
# of the Z-reduction receipts is made in the working directory, where the program saves them.
if [ ! -f chaves/certificado.p12 ]; then
    mkdir -p chaves
    keytool -genkeypair -alias melletro -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=EMPRESA EXEMPLO LTDA:11222333000181" \
        -storetype PKCS12 -keystore chaves/certificado.p12 -storepass melletro -keypass melletro 2>/dev/null
fi
mkdir -p "Recibos dos Arquivos com Informações da Redução Z do PAF-ECF"

#!/bin/bash
# Stand-in for the app's native libraries: builds them with gcc, for this machine, into OUTDIR.
# Usage: build.sh OUTDIR JAVA_HOME
set -e
out=$1
inc=$2/include
src=$(dirname "$0")
mkdir -p "$out"
cc="gcc -shared -fPIC -O2 -I$inc -I$inc/linux"
# Libraries that the start loads and whose code nothing here calls: the core, then the plugins
# that YoSystemLib.loadAll loads from the app's native library folder.
for name in gnustl_shared icucompat pluginkernel yosqlite3 ormlib filesystem \
        vcard VCalendarLib protobuf TcpClient uchardet AVelveFenPlugin ChromeEditor email \
        EMailQuoteLib GravatarLib HtmlRender HttpLib IMapLib MLangLib XBrowser XCloudFile \
        XGMailoAuthLib XGMailTokenPlugin xmembership XMxRecord XUXRecordLib JSPluginLoader \
        XPluginShop; do
    $cc -x c /dev/null -o "$out/lib$name.so"
done
$cc "$src/fbjni.c" -o "$out/libfbjni.so"
$cc "$src/uilib.c" -o "$out/libuilib.so"

#!/bin/sh
# Unpacks the AndroidX aars that Maven copied to target/aar: their classes go to target/classes,
# and aapt builds R and the resource package from src/main/res and the libraries' resources.
set -e
cd target
mkdir -p classes lib generated-sources/r
res="-S ../src/main/res"
packages=""
for aar in aar/*.aar; do
    dir=lib/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "../../$aar")
    if [ -f "$dir/classes.jar" ]; then
        (cd classes && jar xf "../$dir/classes.jar")
    fi
    if [ -d "$dir/res" ]; then
        # This aapt is older than the libraries: it knows no <id> tag and no android:lStar.
        if [ -f "$dir/res/values/values.xml" ]; then
            sed -i -e 's/<id name=/<item type="id" name=/' -e '/name="android:lStar"/d' "$dir/res/values/values.xml"
        fi
        res="$res -S $dir/res"
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
    fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml $res \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${packages#:}" \
    -J generated-sources/r -F resources.ap_

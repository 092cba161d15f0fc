#!/bin/bash
# Unpacks the .aar libraries into target/classes and compiles the app's and the libraries'
# resources with Debian's aapt into R.java files and target/res/resources.ap_.
set -e
T=target; rm -rf $T/aar; mkdir -p $T/aar $T/classes $T/generated-sources/r $T/res
RES=(); PKGS=()
for f in $T/deps/*.aar; do
  d=$T/aar/$(basename $f .aar); mkdir -p $d; unzip -q -o $f -d $d
  [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d $T/classes
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then
    # Debian's aapt is older than the libraries: rewrite the three forms it can't read
    find $d/res -name '*.xml' -exec perl -pi -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/(<attr )format="[^"]*" (name="android:)/$1$2/g; s/(<attr name="android:[^"]*") format="[^"]*"/$1/g; s/"\@id\//"\@+id\//g' {} +
    RES+=(-S $d/res)
    PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
  fi
done
rm -rf $T/classes/META-INF
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${RES[@]}" --extra-packages $(IFS=:; echo "${PKGS[*]}") -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/res/resources.ap_

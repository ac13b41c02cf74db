#!/bin/bash
# Fetches the AndroidX libraries with Ivy, unpacks their classes into target/classes, and has
# Debian's aapt package the resources (target/app.apk) and write each library's R class.
# Usage: android-libs.sh <path of ivy.jar>
set -e
mkdir -p target && cd target
java -jar "$1" -ivy ../ivy.xml -confs default -retrieve "libs/[organisation].[artifact].[ext]" >ivy.log
mkdir -p classes aar gen
res=() pkgs=()
for jar in libs/*.jar; do unzip -qo "$jar" -d classes; done
for aar in libs/*.aar; do
  d=aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes
  if [ -d "$d/res" ]; then
    grep -rlZ -e '<id name=' -e 'android:lStar' "$d/res" | xargs -0r sed -i -e 's/<id name=/<item type="id" name=/' -e '/android:lStar/d'
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
  fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F app.apk -J gen \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
rm -r gen/com/example/hangangreport
javac -nowarn -d classes $(find gen -name R.java)

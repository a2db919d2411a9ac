#!/bin/sh
# Builds the program, starts the music-service stand-in on 127.0.0.1:8090 and runs the program in
# the MicroEmulator window (a 240x320 phone). Closing the window stops the stand-in.
# Music for the library goes into target/home/.microemulator/filesystem/e/ (the memory card).
set -e
cd "$(dirname "$0")"
mvn -q -DskipTests package
mvn -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP=$(cat target/classpath.txt)
mkdir -p target/home/.microemulator/filesystem/c target/home/.microemulator/filesystem/e
java -cp "target/test-classes:target/classes:$CP" stubs.MusicService 8090 target/service &
SERVICE=$!
trap 'kill $SERVICE' EXIT
# The stand-ins (target/test-classes: the media device, the device descriptor) come before the
# emulator's jar.
java -Duser.home="$PWD/target/home" -cp "target/test-classes:target/classes:$CP" org.microemu.app.Main \
    --propertiesjad stubs/app.jad -d device240/device.xml --impl org.microemu.cldc.file.FileSystem --quit \
    unnamed.MusicMidlet

#!/usr/bin/env bash
# Build step run by Maven (generate-sources), from the project folder:
#  1. puts the classes of each AAR on the class path: target/classes (test AARs: target/test-classes) starts
#     each build as a fresh copy of them, so no class of an earlier build is left;
#  2. links the resources with Debian's aapt2 (R.java, and a small R for each library package);
#  3. copies the sources that are in the build to target/staged-src: every file of src/main/java
#     but those that build/excluded.txt names;
#  4. writes the file from which Robolectric loads the linked resources.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

extract() { # $1 = folder of AARs, $2 = class output folder
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    x=$T/aar-x/$name
    if [ ! -d "$x" ]; then
      mkdir -p "$x"
      unzip -qo "$aar" -d "$x"
    fi
    if [ ! -e "$x/.extracted3" ]; then
      mkdir -p "$2"
      for j in "$x"/classes.jar "$x"/libs/*.jar; do
        [ -e "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA'
      done
      touch "$x/.extracted3"
    fi
  done
}
extract $T/aar/main $T/aar-classes
extract $T/aar/test $T/aar-test-classes
mkdir -p $T/aar-classes $T/aar-test-classes
rm -rf $T/classes $T/test-classes
cp -r $T/aar-classes $T/classes
cp -r $T/aar-test-classes $T/test-classes

# Resources: each AAR's res compiled once, the app's each time; the app overlays the libraries.
mkdir -p $T/res-flat
links=()
packages=()
for x in $T/aar-x/*/; do
  name=$(basename "$x")
  [ -f "$x/AndroidManifest.xml" ] || continue
  case " $(ls $T/aar/test 2>/dev/null | tr '\n' ' ') " in *" $name.aar "*) continue;; esac
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    [ -f $T/res-flat/$name.zip ] || aapt2 compile --dir "$x/res" -o $T/res-flat/$name.zip
    links+=(-R $T/res-flat/$name.zip)
  fi
done
rm -f $T/res-flat/app.zip
if [ -d src/main/res ] && [ -n "$(ls -A src/main/res)" ]; then
  aapt2 compile --dir src/main/res -o $T/res-flat/app.zip
  links+=(-R $T/res-flat/app.zip)
fi
R=$T/generated-sources/r
rm -rf $R
mkdir -p $R
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt2 link -I $FRAMEWORK --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  "${links[@]}" "${assets[@]}" --java $R -o $T/app-res.apk
APPR=$R/com/telsavo/reader/R.java
# The app's R classes are made extendable: each library package gets a small R whose classes extend them.
sed -i 's/public static final class /public static class /' $APPR
extra=$(cat build/r-packages.txt 2>/dev/null | grep -v '^#' || true)
types=$(sed -n 's/^  public static class \([a-z]*\) {/\1/p' $APPR)
for pkg in $(printf '%s\n' "${packages[@]}" $extra | sort -u); do
  [ "$pkg" = com.telsavo.reader ] && continue
  d=$R/${pkg//.//}
  mkdir -p "$d"
  {
    echo "package $pkg;"
    echo "public final class R {"
    for t in $types; do echo "  public static final class $t extends com.telsavo.reader.R.$t {}"; done
    echo "}"
  } > "$d/R.java"
done

# The sources in the build.
rm -rf $T/staged-src
mkdir -p $T/staged-src
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort \
  | { grep -vxF -f ../../../build/excluded.txt || true; } | xargs -r cp --parents -t ../../../$T/staged-src)

# The stand-ins of native libraries (stubs/native), loaded from java.library.path=target/native.
JH=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p $T/native
gcc -shared -fPIC -I"$JH/include" -I"$JH/include/linux" -o $T/native/libconfusionzh-lib.so stubs/native/confusion.c
gcc -shared -fPIC -o $T/native/libsharewind.so stubs/native/sharewind.c

# Each parallel test fork (surefire's forkNumber 1-4) has its stand-in server on its own loopback address.
for n in 1 2 3 4; do sed "/ localhost$/!s/^127\.0\.0\.1 /127.0.0.$((n + ${TEST_HOST_BASE:-1})) /" stubs/backend/hosts > $T/hosts-$n; done

# Robolectric reads the linked resources from here.
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app-res.apk
android_custom_package=com.telsavo.reader
PROPS

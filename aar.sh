# Puts the classes of the AARs on $1 (the class path) into target/aarc and makes R for the app and
# every library package with aapt2.
set -e
T=target/aar
mkdir -p $T target/aarc target/r
for a in $(echo "$1" | tr : ' '); do
  case $a in *.aar) ;; *) continue ;; esac
  d=$T/$(basename $a .aar)
  unzip -qo $a -d $d
  [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d target/aarc
  [ ! -d $d/res ] || { aapt2 compile --dir $d/res -o $d.zip; R="$R -R $d.zip"; }
  P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
aapt2 compile --dir src/main/res -o $T/app.zip
aapt2 link -o target/res.apk -I /usr/share/android-framework-res/framework-res.apk --auto-add-overlay \
  --manifest src/main/AndroidManifest.xml --java target/r --extra-packages ${P#:} $R -R $T/app.zip
javac -nowarn -d target/aarc $(find target/r -name '*.java')

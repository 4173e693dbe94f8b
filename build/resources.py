#!/usr/bin/env python3
# Run by Maven in generate-sources: puts every AAR's classes on the class path, then links the
# app's and the libraries' resources with Debian's aapt into R classes and target/android/resources.ap_.
import glob, os, re, shutil, subprocess, zipfile

TARGET = "target"
CLASSES = os.path.join(TARGET, "classes")
EXPLODED = os.path.join(TARGET, "aar-exploded")
R_DIR = os.path.join(TARGET, "generated-sources", "r")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"

shutil.rmtree(EXPLODED, ignore_errors=True)
os.makedirs(CLASSES, exist_ok=True)
res_dirs, packages = [], []
for aar in sorted(glob.glob(os.path.join(TARGET, "aar", "*.aar"))):
    out = os.path.join(EXPLODED, os.path.basename(aar)[:-4])
    zipfile.ZipFile(aar).extractall(out)
    for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
        if os.path.exists(jar):
            zipfile.ZipFile(jar).extractall(CLASSES)
    res = os.path.join(out, "res")
    if os.path.isdir(res) and any(os.scandir(res)):
        res_dirs.append(res)
        manifest = open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
shutil.rmtree(os.path.join(CLASSES, "META-INF"), ignore_errors=True)

# aapt v1 and the API-29 framework can't read some newer library res as it comes.
for res in res_dirs:
    for folder in glob.glob(os.path.join(res, "*")):
        if any(int(v) >= 31 for v in re.findall(r"-v(\d+)", os.path.basename(folder))):
            shutil.rmtree(folder)
    macros = {}
    files = glob.glob(os.path.join(res, "*", "*.xml"))
    for path in files:
        for name, body in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(path, encoding="utf-8").read()):
            macros[name] = body.strip()
    for path in files:
        text = original = open(path, encoding="utf-8").read()
        text = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], text)
        text = re.sub(r"\s*<macro name=[^>]*>[^<]*</macro>", "", text)
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
        text = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', text)
        text = re.sub(r'<dimen name="([^"]+)">(\d+%)</dimen>', r'<item type="dimen" name="\1">\2</item>', text)
        text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar_unsupported" format="float"/>')
        if os.path.basename(os.path.dirname(path)).startswith("layout"):
            text = text.replace('"@id/', '"@+id/')
        if text != original:
            open(path, "w", encoding="utf-8").write(text)

shutil.rmtree(R_DIR, ignore_errors=True)
os.makedirs(R_DIR)
os.makedirs(os.path.join(TARGET, "android"), exist_ok=True)
command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
           "-I", FRAMEWORK, "-S", "src/main/res"]
for res in res_dirs:
    command += ["-S", res]
command += ["--extra-packages", ":".join(packages), "-J", R_DIR, "-F", os.path.join(TARGET, "android", "resources.ap_")]
subprocess.run(command, check=True)
for path in glob.glob(os.path.join(R_DIR, "**", "R.java"), recursive=True):
    text = open(path, encoding="utf-8").read()
    open(path, "w", encoding="utf-8").write(text.replace("ColorStateListItem_android_lStar_unsupported", "ColorStateListItem_android_lStar"))

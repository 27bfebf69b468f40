#!/usr/bin/env python3
"""generate-sources step of app/pom.xml (run from any folder).

1. Copies src/main/java, less the globs of excludes.txt, to app/target/src-filtered (the compilers' source root).
2. Rewrites a copy of each AAR's res/ that Debian's aapt (v1) cannot read as it is (app/target/aar-res).
3. Runs aapt over src/main/res and those copies: R.java for com.obtezo.appstore, the project's other R packages and
   every library (app/target/generated-sources/r), and the resource apk app/target/resources.ap_.
4. Writes com/android/tools/test_config.properties, through which Robolectric loads that apk and the manifest.
5. Builds the market server stand-in's APKs with aapt: for each app of its data file and for the market's offered
   release, a minimal APK whose manifest carries the package name and version code
   (app/target/generated-test-resources/marketserver/apk/<package>_<versionCode>.apk).
"""
import fnmatch, json, os, re, shutil, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, "src", "main", "java")
MANIFEST = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
RES = os.path.join(ROOT, "src", "main", "res")
ASSETS = os.path.join(ROOT, "src", "main", "assets")
TARGET = os.path.join(ROOT, "app", "target")
AARS = os.path.join(ROOT, "aar-deps", "target", "aar")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
PACKAGE = "com.obtezo.appstore"
# The project's other R packages: com.obtezo.market (styleable), the union SDK's package-local R, and
# com.bun.miitmdid, under which the code reads the player's ids (R.id.start).
OWN_R_PACKAGES = ["com.obtezo.market", "com.fenvezo.sdk.union", "com.bun.miitmdid", "com.fenvezo.sdk.bidding"]
# com.obtezo.market holds these R classes itself (R$anim.java ...) with fixed ids; the generated ones are dropped.
SPLIT_R = {"com.obtezo.market": ["anim", "mipmap", "raw", "xml"]}
# -S order is precedence: the app first, then these, then the other AARs by name, core last.
FIRST = ["material", "constraintlayout", "appcompat", "appcompat-resources"]
LAST = ["core"]


def read_excludes():
    rules = []
    path = os.path.join(ROOT, "excludes.txt")
    if os.path.exists(path):
        for line in open(path, encoding="utf-8"):
            line = line.split("#", 1)[0].strip()
            if line:
                rules.append((line.startswith("!"), line.lstrip("!")))
    return rules


def excluded(rel, rules):
    out = False
    for back, glob in rules:
        if fnmatch.fnmatchcase(rel, glob):
            out = not back
    return out


def copy_sources():
    dest = os.path.join(TARGET, "src-filtered")
    shutil.rmtree(dest, ignore_errors=True)
    rules = read_excludes()
    for folder, _, files in os.walk(SRC):
        for name in files:
            path = os.path.join(folder, name)
            rel = os.path.relpath(path, SRC).replace(os.sep, "/")
            if not excluded(rel, rules):
                os.makedirs(os.path.join(dest, os.path.dirname(rel)), exist_ok=True)
                shutil.copy2(path, os.path.join(dest, rel))


def framework_attrs():
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"spec resource 0x0101\w+ android:attr/(\w+)", out))


def android_attr_ids():
    """Framework attr ids from android-all's android.R$attr (for attrs that the API-29 framework-res lacks)."""
    jar = os.environ.get("ANDROID_ALL_JAR")
    if not jar or not os.path.exists(jar):
        return {}
    out = subprocess.run(["javap", "-constants", "-cp", jar, "android.R$attr"], capture_output=True, text=True).stdout
    return {m.group(1): int(m.group(2)) for m in re.finditer(r"int (\w+) = (-?\d+);", out)}


def version_of(folder):
    m = re.search(r"-v(\d+)(?:-|$)", folder)
    return int(m.group(1)) if m else 0


def rewrite_aar_res(name, src, dest, known, dropped):
    """Copies one AAR's res/ to dest with the rewrites aapt v1 needs; records dropped styleable framework attrs."""
    macros = {}
    for folder in os.listdir(src):
        if folder.startswith("values"):
            for f in os.listdir(os.path.join(src, folder)):
                text = open(os.path.join(src, folder, f), encoding="utf-8").read()
                macros.update(re.findall(r'<macro name="([\w.]+)">([^<]*)</macro>', text))
    for folder in sorted(os.listdir(src)):
        if version_of(folder) >= 30:
            continue
        os.makedirs(os.path.join(dest, folder), exist_ok=True)
        for f in os.listdir(os.path.join(src, folder)):
            path = os.path.join(src, folder, f)
            out = os.path.join(dest, folder, f)
            if not f.endswith(".xml"):
                shutil.copy2(path, out)
                continue
            text = open(path, encoding="utf-8").read()
            for key, value in macros.items():
                text = text.replace("@macro/" + key, value)
            # framework attrs that the API-29 framework-res does not know
            def unknown(attr):
                return attr not in known
            if folder.startswith("values"):
                text = re.sub(r'<macro name="[\w.]+">[^<]*</macro>', "", text)
                text = re.sub(r'<id name="([\w.]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<id name="([\w.]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<dimen name="([\w.]+)">(-?[\d.]+%)</dimen>',
                              r'<item type="dimen" format="fraction" name="\1">\2</item>', text)

                def styleable(m):
                    body = m.group(2)
                    seen = set()

                    def attr(a):
                        attr_name = re.search(r'name="([\w:.]+)"', a.group(1)).group(1)
                        if attr_name.startswith("android:"):
                            short = attr_name[len("android:"):]
                            if unknown(short):
                                dropped.add((m.group(1), short))
                                return ""
                            if attr_name in seen:
                                return ""
                            seen.add(attr_name)
                            return '<attr name="%s"/>' % attr_name
                        if attr_name in seen:
                            return ""
                        seen.add(attr_name)
                        return a.group(0)
                    body = re.sub(r'<attr\b([^>]*?)/>', attr, body)
                    return '<declare-styleable name="%s">%s</declare-styleable>' % (m.group(1), body)
                text = re.sub(r'<declare-styleable name="([\w.]+)">(.*?)</declare-styleable>', styleable, text, flags=re.S)
                text = re.sub(r'<item name="android:(\w+)"[^>]*>[^<]*</item>',
                              lambda a: "" if unknown(a.group(1)) else a.group(0), text)
            else:
                text = re.sub(r'\s+android:(\w+)="[^"]*"', lambda a: "" if unknown(a.group(1)) else a.group(0), text)
                if folder.startswith(("layout", "menu")):
                    text = text.replace('"@id/', '"@+id/')
            open(out, "w", encoding="utf-8").write(text)


def aar_res_dirs():
    """(name, package, rewritten res dir) of each unzipped AAR, in -S order."""
    if not os.path.isdir(AARS):
        sys.exit("gen_r.py: %s is missing; build the aar-deps module first (mvn at the root does)" % AARS)
    known = framework_attrs()
    dropped = set()
    names = sorted(os.listdir(AARS), key=lambda n: (FIRST.index(n) if n in FIRST else len(FIRST) + (n in LAST), n))
    out = []
    for name in names:
        manifest = open(os.path.join(AARS, name, "AndroidManifest.xml"), encoding="utf-8").read()
        package = re.search(r'package="([\w.]+)"', manifest).group(1)
        src = os.path.join(AARS, name, "res")
        dest = os.path.join(TARGET, "aar-res", name, "res")
        if os.path.isdir(src) and os.listdir(src):
            shutil.rmtree(dest, ignore_errors=True)
            rewrite_aar_res(name, src, dest, known, dropped)
            out.append((name, package, dest))
        else:
            out.append((name, package, None))
    return out, dropped


def restore_styleables(r_dir, dropped):
    """Puts the framework attrs that aapt could not take back into every generated R.styleable array."""
    ids = android_attr_ids()
    for folder, _, files in os.walk(r_dir):
        for f in files:
            path = os.path.join(folder, f)
            text = open(path, encoding="utf-8").read()
            for styleable, attr in sorted(dropped):
                if attr not in ids:
                    continue
                m = re.search(r"public static final int\[\] %s = \{([^}]*)\};" % styleable, text)
                if not m:
                    continue
                values = [int(v, 16) for v in re.findall(r"0x[0-9a-fA-F]+", m.group(1))]
                index = {}
                for im in re.finditer(r"public static final int %s_(\w+)\s*=\s*(\d+);" % styleable, text):
                    index[im.group(1)] = values[int(im.group(2))]
                index["android_" + attr] = ids[attr] & 0xffffffff
                order = sorted(index.items(), key=lambda kv: kv[1])
                text = text.replace(m.group(0), "public static final int[] %s = {\n      %s\n    };" % (
                    styleable, ", ".join("0x%08x" % v for _, v in order)))
                text = re.sub(r"\s*public static final int %s_\w+\s*=\s*\d+;" % styleable, "", text)
                fields = "".join("\n    public static final int %s_%s=%d;" % (styleable, n, i) for i, (n, _) in enumerate(order))
                text = text.replace("public static final int[] %s = {" % styleable, fields.lstrip("\n ") + "\n    public static final int[] %s = {" % styleable, 1)
            open(path, "w", encoding="utf-8").write(text)


def split_r(r_dir):
    for package, nested in SPLIT_R.items():
        path = os.path.join(r_dir, package.replace(".", "/"), "R.java")
        if not os.path.exists(path):
            continue
        text = open(path, encoding="utf-8").read()
        for name in nested:
            text = re.sub(r"\n    public static final class %s \{.*?\n    \}" % name, "", text, flags=re.S)
        open(path, "w", encoding="utf-8").write(text)


def run_aapt():
    aars, dropped = aar_res_dirs()
    r_dir = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    packages = [p for _, p, _ in aars if p != PACKAGE] + OWN_R_PACKAGES
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-M", MANIFEST,
           "-I", FRAMEWORK, "-J", r_dir, "-F", os.path.join(TARGET, "resources.ap_"),
           "--extra-packages", ":".join(sorted(set(packages)))]
    if os.path.isdir(ASSETS):
        cmd += ["-A", ASSETS]
    cmd += ["-S", RES] + [a for _, _, d in aars if d for a in ("-S", d)]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stderr)
        sys.exit("gen_r.py: aapt failed")
    restore_styleables(r_dir, dropped)
    split_r(r_dir)


def write_test_config():
    folder = os.path.join(TARGET, "generated-test-resources", "com", "android", "tools")
    os.makedirs(folder, exist_ok=True)
    lines = ["android_merged_manifest=" + MANIFEST,
             "android_resource_apk=" + os.path.join(TARGET, "resources.ap_"),
             "android_custom_package=" + PACKAGE]
    if os.path.isdir(ASSETS):
        lines.append("android_merged_assets=" + ASSETS)
    open(os.path.join(folder, "test_config.properties"), "w").write("\n".join(lines) + "\n")


def build_stub_apks():
    data = json.load(open(os.path.join(ROOT, "stubs", "resources", "marketserver", "market-data.json"), encoding="utf-8"))
    apps = [(a["pName"], a["verCode"]) for a in data["apps"]] + [(PACKAGE, data["selfUpdate"]["ver"])]
    out = os.path.join(TARGET, "generated-test-resources", "marketserver", "apk")
    work = os.path.join(TARGET, "stub-apks")
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    for pkg, version in apps:
        folder = os.path.join(work, pkg)
        os.makedirs(folder, exist_ok=True)
        manifest = os.path.join(folder, "AndroidManifest.xml")
        open(manifest, "w", encoding="utf-8").write(
            '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="%s" '
            'android:versionCode="%d" />\n' % (pkg, version))
        cmd = ["aapt", "package", "-f", "-M", manifest, "-I", FRAMEWORK,
               "-F", os.path.join(out, "%s_%d.apk" % (pkg, version))]
        result = subprocess.run(cmd, capture_output=True, text=True)
        if result.returncode != 0:
            sys.stderr.write(result.stderr)
            sys.exit("gen_r.py: aapt failed on the APK of " + pkg)


if __name__ == "__main__":
    os.makedirs(TARGET, exist_ok=True)
    copy_sources()
    run_aapt()
    write_test_config()
    build_stub_apks()

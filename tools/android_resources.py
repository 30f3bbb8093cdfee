#!/usr/bin/env python3
"""Resource step of the Maven build (generate-sources).

Unpacks each AAR dependency once under target/aar, copies its classes into target/classes
(test-scope AARs into target/test-classes), makes its res readable for Debian's aapt v1,
then runs aapt over the app's res and every AAR's res: it writes com.app.client.R and the
resource apk that Robolectric loads. Each library package gets an R whose nested classes
extend the app's, so library code finds its ids at run time.
Usage: android_resources.py <basedir> <build dir> <framework-res.apk>
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

APP_PACKAGE = "com.app.client"
# AARs built against the support library, and what Gradle's jetifier points their references at in AndroidX
JETIFY = ("refresh-layout-kernel-", "refresh-header-classics-", "refresh-footer-classics-", "refresh-drawable-paint-")
ANDROIDX = [(b"android/support/annotation/", b"androidx/annotation/"),
            (b"android/support/v4/content/ContextCompat", b"androidx/core/content/ContextCompat"),
            (b"android/support/v4/app/", b"androidx/fragment/app/"),
            (b"android/support/v4/view/ViewPager", b"androidx/viewpager/widget/ViewPager"),
            (b"android/support/v4/view/", b"androidx/core/view/"),
            (b"android/support/v4/widget/NestedScrollView", b"androidx/core/widget/NestedScrollView"),
            (b"android/support/v7/widget/RecyclerView", b"androidx/recyclerview/widget/RecyclerView"),
            (b"android/support/design/widget/AppBarLayout", b"com/google/android/material/appbar/AppBarLayout"),
            (b"android/support/design/widget/CoordinatorLayout", b"androidx/coordinatorlayout/widget/CoordinatorLayout")]


def read_list(path):
    if not os.path.exists(path):
        return []
    with open(path) as f:
        text = f.read().strip()
    return [p for p in text.split(os.pathsep) if p.endswith(".aar")] if text else []


def unzip_jar(jar, dest, jetify=False):
    with zipfile.ZipFile(jar) as z:
        for name in z.namelist():
            if name.endswith("/") or name.startswith("META-INF/"):
                continue
            z.extract(name, dest)
            if jetify and name.endswith(".class"):
                path = os.path.join(dest, name)
                with open(path, "rb") as f:
                    data = f.read()
                with open(path, "wb") as f:
                    f.write(jetify_class(data))


def jetify_class(data):
    """The class file with each support-library name in its constant pool replaced by the AndroidX one."""
    out, i = [data[:10]], 10
    count = int.from_bytes(data[8:10], "big")
    slot = 1
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
    while slot < count:
        tag = data[i]
        if tag == 1:
            n = int.from_bytes(data[i + 1:i + 3], "big")
            text = data[i + 3:i + 3 + n]
            for old, new in ANDROIDX:
                text = text.replace(old, new)
            out.append(bytes([1]) + len(text).to_bytes(2, "big") + text)
            i += 3 + n
        else:
            out.append(data[i:i + 1 + sizes[tag]])
            i += 1 + sizes[tag]
        slot += 2 if tag in (5, 6) else 1
    out.append(data[i:])
    return b"".join(out)


def fix_res_for_aapt1(res):
    """Meaning-preserving rewrites of an AAR's res written for aapt2."""
    for root, _, files in os.walk(res):
        values = os.path.basename(root).startswith("values")
        for name in files:
            if not name.endswith(".xml"):
                continue
            path = os.path.join(root, name)
            with open(path, encoding="utf-8") as f:
                text = f.read()
            new = text
            if values:
                new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
                new = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', new)
                new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", new)
                new = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r"<attr \1", new)
            else:
                new = new.replace('"@id/', '"@+id/')
            if new != text:
                with open(path, "w", encoding="utf-8") as f:
                    f.write(new)


def unpack(aar, aar_dir, classes_dir):
    name = os.path.basename(aar)[:-4]
    dest = os.path.join(aar_dir, name)
    stamp = os.path.join(dest, ".unpacked")
    if not os.path.exists(stamp):
        shutil.rmtree(dest, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(dest)
        if os.path.isdir(os.path.join(dest, "res")):
            fix_res_for_aapt1(os.path.join(dest, "res"))
        open(stamp, "w").close()
    jars = [os.path.join(dest, "classes.jar")]
    libs = os.path.join(dest, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
    for jar in jars:
        if os.path.exists(jar):
            unzip_jar(jar, classes_dir, os.path.basename(aar).startswith(JETIFY))
    return dest


def manifest_package(manifest):
    with open(manifest, encoding="utf-8") as f:
        m = re.search(r'package="([^"]+)"', f.read())
    return m.group(1) if m else None


def newest_mtime(paths):
    newest = 0
    for p in paths:
        if os.path.isfile(p):
            newest = max(newest, os.path.getmtime(p))
        for root, _, files in os.walk(p):
            for f in files:
                newest = max(newest, os.path.getmtime(os.path.join(root, f)))
    return newest


def main():
    basedir, target, framework = sys.argv[1:4]
    main_aars = read_list(os.path.join(target, "aars-main.txt"))
    test_aars = [a for a in read_list(os.path.join(target, "aars-test.txt")) if a not in main_aars]
    aar_dir = os.path.join(target, "aar")
    classes = os.path.join(target, "classes")
    test_classes = os.path.join(target, "test-classes")
    gen = os.path.join(target, "generated-sources", "r")
    apk = os.path.join(target, "resources.ap_")
    manifest = os.path.join(basedir, "src", "main", "AndroidManifest.xml")
    app_res = os.path.join(basedir, "src", "main", "res")
    assets = os.path.join(basedir, "src", "main", "assets")
    inputs = [manifest, app_res, assets, os.path.abspath(__file__)] + main_aars + test_aars

    listed = os.path.join(target, "aar-list.txt")
    aar_list = "\n".join(main_aars + test_aars)
    same_aars = os.path.exists(listed) and open(listed).read() == aar_list
    if same_aars and os.path.exists(apk) and os.path.exists(classes) and newest_mtime(inputs) < os.path.getmtime(apk):
        return

    os.makedirs(classes, exist_ok=True)
    os.makedirs(test_classes, exist_ok=True)
    libraries = []
    for aar in main_aars:
        libraries.append(unpack(aar, aar_dir, classes))
    for aar in test_aars:
        unpack(aar, aar_dir, test_classes)

    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-S", app_res]
    for lib in libraries:
        if os.path.isdir(os.path.join(lib, "res")):
            cmd += ["-S", os.path.join(lib, "res")]
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-I", framework, "-J", gen, "-F", apk + ".tmp"]
    subprocess.run(cmd, check=True)
    os.replace(apk + ".tmp", apk)
    with open(listed, "w") as f:
        f.write(aar_list)

    app_r = os.path.join(gen, *APP_PACKAGE.split("."), "R.java")
    with open(app_r, encoding="utf-8") as f:
        text = f.read()
    text = text.replace("public static final class ", "public static class ")
    with open(app_r, "w", encoding="utf-8") as f:
        f.write(text)
    app_types = set(re.findall(r"public static class (\w+) \{", text))

    for lib in libraries:
        r_txt = os.path.join(lib, "R.txt")
        package = manifest_package(os.path.join(lib, "AndroidManifest.xml"))
        if not package or package == APP_PACKAGE or not os.path.exists(r_txt):
            continue
        with open(r_txt, encoding="utf-8") as f:
            types = sorted({line.split()[1] for line in f if len(line.split()) > 2} & app_types)
        out = os.path.join(gen, *package.split("."))
        os.makedirs(out, exist_ok=True)
        body = "".join("    public static final class %s extends %s.R.%s {}\n" % (t, APP_PACKAGE, t) for t in types)
        with open(os.path.join(out, "R.java"), "w", encoding="utf-8") as f:
            f.write("package %s;\n\npublic final class R {\n%s}\n" % (package, body))


if __name__ == "__main__":
    main()

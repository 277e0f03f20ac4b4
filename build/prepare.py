#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (pom.xml, maven-antrun-plugin):
1. unpacks each AAR of target/aars and puts its classes into target/classes (those only the tests
   use into target/test-classes);
2. rewrites the AARs' resources into the form Debian's aapt1 reads;
3. links src/main/res with them into R (every R package the code names and every AAR's package,
   compiled into target/classes) and into the resource APK Robolectric loads;
4. copies the sources that compile (src/main/java less build/left-out.txt) to target/app-sources.
"""
import glob, hashlib, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
MANIFEST = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
MAIN_R = 'app'


def unpack_aars(folder='aars', into='classes'):
    classes = os.path.join(T, into)
    os.makedirs(classes, exist_ok=True)
    dirs = []
    main = set(os.listdir(os.path.join(T, 'aars'))) if folder != 'aars' else set()
    for aar in sorted(glob.glob(os.path.join(T, folder, '*.aar'))):
        if os.path.basename(aar) in main:
            continue
        d = os.path.join(T, 'aar', os.path.basename(aar)[:-4])
        dirs.append(d)
        if os.path.exists(os.path.join(d, '.done')):
            continue
        shutil.rmtree(d, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(d)
        for jar in [os.path.join(d, 'classes.jar')] + glob.glob(os.path.join(d, 'libs', '*.jar')):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for n in z.namelist():
                        if n.endswith('/') or n == 'META-INF/MANIFEST.MF' or re.match(r'META-INF/[^/]+\.(SF|RSA|DSA)$', n):
                            continue
                        z.extract(n, classes)
        if os.path.isdir(os.path.join(d, 'res')):
            lstar_styleables.clear()
            rewrite_res(os.path.join(d, 'res'))
            open(os.path.join(d, '.lstar'), 'w').write('\n'.join(sorted(lstar_styleables)))
        open(os.path.join(d, '.done'), 'w').close()
    return dirs


def rewrite_res(res):
    """aapt1 lacks some newer resource syntax: rewrite it (see ../shared/BUILD.md)."""
    for sub in os.listdir(res):
        m = re.search(r'-v(\d+)', sub)
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(os.path.join(res, sub))
    macros = {}
    files = glob.glob(os.path.join(res, '*', '*.xml'))
    for f in files:
        if os.path.basename(os.path.dirname(f)).startswith('values'):
            for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding='utf-8').read()):
                macros[name] = value
    for f in files:
        text = open(f, encoding='utf-8').read()
        old = text
        folder = os.path.basename(os.path.dirname(f))
        text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', text)
        text = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
        text = re.sub(r'\s*android:lStar="[^"]*"', '', text)
        if folder.startswith('values'):
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                          r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
            text = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', '', text)
            text = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', styleable, text, flags=re.S)
        elif folder.startswith('layout'):
            text = text.replace('"@id/', '"@+id/')
        if text != old:
            open(f, 'w', encoding='utf-8').write(text)


LSTAR = 0x01010647  # android.R.attr.lStar (API 31), which aapt1's framework (API 29) lacks
lstar_styleables = set()


def styleable(m):
    name = re.match(r'<declare-styleable\s+name="([^"]+)"', m.group(0))
    if name and re.search(r'<attr\s+name="android:lStar"', m.group(0)):
        lstar_styleables.add(name.group(1))
    seen, out = set(), []
    for part in re.split(r'(<attr\b[^>]*?(?:/>|>.*?</attr>))', m.group(0), flags=re.S):
        a = re.match(r'<attr\b[^>]*name="([^"]+)"', part)
        if a:
            if a.group(1) in seen or a.group(1) == 'android:lStar':
                continue
            seen.add(a.group(1))
            if a.group(1).startswith('android:'):
                part = re.sub(r'\s*format="[^"]*"', '', part)
        out.append(part)
    return ''.join(out)


def r_packages(aar_dirs):
    pkgs = set()
    for d in aar_dirs:
        mf = os.path.join(d, 'AndroidManifest.xml')
        if os.path.exists(mf):
            m = re.search(r'package="([^"]+)"', open(mf, encoding='utf-8').read())
            if m:
                pkgs.add(m.group(1))
    for top in ('src/main/java', 'stubs', 'src/test/java'):
        for f in glob.glob(os.path.join(ROOT, top, '**', '*.*'), recursive=True):
            if not f.endswith(('.kt', '.java')):
                continue
            text = open(f, encoding='utf-8', errors='replace').read()
            pkgs.update(re.findall(r'^import ([a-z][\w.]*)\.R\b', text, re.M))
            pkgs.update(p for p in re.findall(r'(?<![\w.])([a-z][\w]*(?:\.[a-z][\w]*)*)\.R\.[a-z]+\.', text))
            if re.search(r'(?<![\w.])R\.[a-z]+\.\w', text) and not re.search(r'^import [\w.]+\.R\s*$', text, re.M):
                m = re.search(r'^package ([\w.]+)', text, re.M)
                if m:
                    pkgs.add(m.group(1))
    pkgs.discard(MAIN_R)
    pkgs.discard('android')  # the framework's own R
    return sorted(pkgs)


def link_resources(aar_dirs):
    res_dirs = [os.path.join(d, 'res') for d in aar_dirs if os.path.isdir(os.path.join(d, 'res'))]
    pkgs = r_packages(aar_dirs)
    h = hashlib.sha1()
    for f in sorted(glob.glob(os.path.join(ROOT, 'src/main/res', '**', '*'), recursive=True)) + [MANIFEST]:
        if os.path.isfile(f):
            h.update(f.encode()); h.update(open(f, 'rb').read())
    h.update(' '.join(res_dirs + pkgs).encode())
    stamp = os.path.join(T, 'r.stamp')
    if os.path.exists(stamp) and open(stamp).read() == h.hexdigest() and \
            os.path.exists(os.path.join(T, 'classes', MAIN_R, 'R.class')):
        return
    gen = os.path.join(T, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', MANIFEST, '-S', os.path.join(ROOT, 'src/main/res')]
    for r in res_dirs:
        cmd += ['-S', r]
    cmd += ['-I', FRAMEWORK, '-J', gen, '--custom-package', MAIN_R, '--extra-packages', ':'.join(pkgs),
            '-F', os.path.join(T, 'resources.ap_')]
    subprocess.run(cmd, check=True)
    javas = glob.glob(os.path.join(gen, '**', '*.java'), recursive=True)
    add_lstar(javas, aar_dirs)
    subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '--release', '17', '-d', os.path.join(T, 'classes')] + javas, check=True)
    open(stamp, 'w').write(h.hexdigest())


def add_lstar(javas, aar_dirs):
    """Puts android:lStar back into the styleables that the AARs declare it in (see styleable)."""
    names = set()
    for d in aar_dirs:
        f = os.path.join(d, '.lstar')
        if os.path.exists(f):
            names.update(n for n in open(f).read().split() if n)
    for java in javas:
        text = old = open(java, encoding='utf-8').read()
        for name in names:
            m = re.search(r'(public static final int\[\] %s = \{)([^}]*)(\};)' % re.escape(name), text)
            if not m:
                continue
            ids = [int(x, 16) for x in re.findall(r'0x[0-9a-fA-F]+', m.group(2))]
            new = sorted(ids + [LSTAR])
            moved = {i: new.index(v) for i, v in enumerate(ids)}
            text = text[:m.start(2)] + '\n            ' + ', '.join('0x%08x' % v for v in new) + '\n        ' + text[m.end(2):]
            text = re.sub(r'(public static final int %s_\w+\s*=\s*)(\d+);' % re.escape(name),
                          lambda f: f.group(1) + str(moved[int(f.group(2))]) + ';', text)
            text = text.replace(m.group(1), '%s_android_lStar=%d;\n        %s' % (
                'public static final int ' + name, new.index(LSTAR), m.group(1)), 1)
        if text != old:
            open(java, 'w', encoding='utf-8').write(text)


def copy_sources():
    left_out = set()
    for line in open(os.path.join(ROOT, 'build/left-out.txt'), encoding='utf-8'):
        line = line.split('#')[0].strip()
        if line:
            left_out.add(line)
    src, dst = os.path.join(ROOT, 'src/main/java'), os.path.join(T, 'app-sources')
    wanted = set()
    for f in glob.glob(os.path.join(src, '**', '*.*'), recursive=True):
        rel = os.path.relpath(f, src)
        if rel in left_out or not os.path.isfile(f):
            continue
        wanted.add(rel)
        out = os.path.join(dst, rel)
        if not os.path.exists(out) or open(out, 'rb').read() != open(f, 'rb').read():
            os.makedirs(os.path.dirname(out), exist_ok=True)
            shutil.copy2(f, out)
    for f in glob.glob(os.path.join(dst, '**', '*.*'), recursive=True):
        if os.path.isfile(f) and os.path.relpath(f, dst) not in wanted:
            os.remove(f)


def robolectric_config():
    d = os.path.join(T, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'test_config.properties'), 'w') as f:
        f.write(f'android_merged_manifest={MANIFEST}\n')
        f.write(f'android_resource_apk={os.path.join(T, "resources.ap_")}\n')
        f.write(f'android_custom_package={MAIN_R}\n')


if __name__ == '__main__':
    aars = unpack_aars()
    unpack_aars('test-aars', 'test-classes')  # the test libraries' AARs (Robolectric's): classes only
    link_resources(aars)
    copy_sources()
    robolectric_config()

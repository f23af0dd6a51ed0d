#!/usr/bin/env python3
"""Does for the Maven build what Gradle's Android plugin would: puts every AAR's classes on the class
path, makes R and the resource table with Debian's aapt from the app's and the AARs' resources, pins the
resource numbers that the first commit's R$*.java files hold, copies the app's sources less the files
left out, and writes the config that Robolectric reads.

usage: android-prepare.py BASEDIR PACKAGE [LEFT_OUT_FILES]
"""
import os, re, shutil, subprocess, sys, zipfile
from pathlib import Path

base = Path(sys.argv[1])
package = sys.argv[2]
left_out = set(' '.join(sys.argv[3:]).split())
target = base / 'target'
java_src = base / 'src/main/java'
res_dir = base / 'src/main/res'
framework = '/usr/share/android-framework-res/framework-res.apk'


def unpack_aars():
    """Unzips each AAR once and extracts its classes.jar and libs/*.jar into the classes folder."""
    for kind, out in (('main', target / 'classes'), ('test', target / 'test-classes')):
        folder = target / 'aar-files' / kind
        if not folder.is_dir():
            continue
        for aar in sorted(folder.glob('*.aar')):
            dest = target / 'aar' / aar.stem
            if (dest / '.done').exists():
                continue
            shutil.rmtree(dest, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(dest)
            jars = [dest / 'classes.jar'] + sorted((dest / 'libs').glob('*.jar'))
            for jar in jars:
                if jar.exists():
                    with zipfile.ZipFile(jar) as z:
                        for name in z.namelist():
                            if name.startswith('META-INF/') and not name.endswith('.kotlin_module'):
                                continue
                            z.extract(name, out)
            if (dest / 'res').is_dir():
                rewrite_res(dest / 'res')
            (dest / '.done').touch()


def rewrite_res(res):
    """Turns resources written for aapt2 into what aapt1 (Debian's aapt) reads."""
    for d in list(res.iterdir()):
        m = re.search(r'-v(\d+)$', d.name)
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(d)
    macros = {}
    for f in res.glob('values*/*.xml'):
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', f.read_text()):
            macros[name] = value.strip()
    for f in res.glob('*/*.xml'):
        text = original = f.read_text()
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
        text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
        text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
        text = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', text)
        text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
        text = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], text)
        text = re.sub(r'<dimen name="([^"]+)">(-?[0-9.]+%)</dimen>', r'<item name="\1" type="dimen">\2</item>', text)
        if f.parent.name.startswith('layout'):
            text = text.replace('"@id/', '"@+id/')
        if text != original:
            f.write_text(text)


def res_dirs():
    dirs = [res_dir] if res_dir.is_dir() else []
    return dirs + sorted(p / 'res' for p in (target / 'aar').iterdir() if (p / 'res').is_dir())


def existing(kind, dirs):
    """Names of the resources of one type that the resource folders define."""
    names = set()
    for d in dirs:
        for f in d.glob('values*/*.xml'):
            text = f.read_text()
            names.update(re.findall(r'<%s name="([^"]+)"' % kind, text))
            names.update(re.findall(r'<item[^>]*name="([^"]+)"[^>]*type="%s"' % kind, text))
            names.update(re.findall(r'<item[^>]*type="%s"[^>]*name="([^"]+)"' % kind, text))
        for f in d.glob(kind + '*/*'):
            names.add(f.name.split('.')[0])
    return names


def pin_ids(dirs):
    """public.xml and ids.xml that keep every number the first commit's R$*.java files hold."""
    pinned = {}
    for f in java_src.rglob('R$*.java'):
        kind = f.stem.split('$')[1]
        for name, value in re.findall(r'int (\w+) = (0x[0-9a-fA-F]+|\d+);', f.read_text()):
            pinned.setdefault(kind, {})[name] = int(value, 0)
    values = target / 'pinned-res/values'
    values.mkdir(parents=True, exist_ok=True)
    public, ids = [], []
    for kind in sorted(pinned):
        have = None if kind == 'id' else existing(kind, dirs)
        for name, value in sorted(pinned[kind].items(), key=lambda e: e[1]):
            if kind == 'id':
                ids.append('  <item type="id" name="%s"/>' % name)
            elif name not in have:
                continue
            public.append('  <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, value))
    (values / 'public.xml').write_text('<resources>\n%s\n</resources>\n' % '\n'.join(public))
    (values / 'ids.xml').write_text('<resources>\n%s\n</resources>\n' % '\n'.join(ids))
    return target / 'pinned-res'


def copy_sources():
    out = target / 'app-src'
    shutil.rmtree(out, ignore_errors=True)
    for f in java_src.rglob('*'):
        rel = f.relative_to(java_src).as_posix()
        if f.is_file() and not f.name.startswith('R$') and rel not in left_out:
            dest = out / rel
            dest.parent.mkdir(parents=True, exist_ok=True)
            shutil.copy2(f, dest)


def run_aapt(dirs):
    extra = []
    for p in sorted((target / 'aar').iterdir()):
        rtxt, manifest = p / 'R.txt', p / 'AndroidManifest.xml'
        if rtxt.exists() and rtxt.stat().st_size and manifest.exists():
            m = re.search(r'package="([^"]+)"', manifest.read_text())
            if m and m.group(1) != package and m.group(1) not in extra:
                extra.append(m.group(1))
    gen = target / 'generated-sources/r'
    shutil.rmtree(gen, ignore_errors=True)
    gen.mkdir(parents=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', str(base / 'src/main/AndroidManifest.xml'),
           '-I', framework, '-J', str(gen), '-F', str(target / 'resources.ap_')]
    for d in dirs:
        cmd += ['-S', str(d)]
    if (base / 'src/main/assets').is_dir():
        cmd += ['-A', str(base / 'src/main/assets')]
    if extra:
        cmd += ['--extra-packages', ':'.join(extra)]
    subprocess.run(cmd, check=True)


def robolectric_config():
    conf = target / 'test-classes/com/android/tools'
    conf.mkdir(parents=True, exist_ok=True)
    (conf / 'test_config.properties').write_text(
        'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
        % (base / 'src/main/AndroidManifest.xml', target / 'resources.ap_', package))


for d in ('classes', 'test-classes', 'tmp', 'aar'):
    (target / d).mkdir(parents=True, exist_ok=True)
unpack_aars()
dirs = res_dirs()
run_aapt(dirs[:1] + [pin_ids(dirs)] + dirs[1:])
copy_sources()
robolectric_config()

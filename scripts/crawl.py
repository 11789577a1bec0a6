#!/usr/bin/env python3
"""Walk the POM graph of AndroidX-style dependencies (as Gradle would: highest version wins,
hard ranges [x,x] read as x) and print, per group:artifact, the highest version asked for and
whether the artifact is an AAR. Used once to write the dependencyManagement / flat list."""
import os, re, sys, urllib.request, xml.etree.ElementTree as ET
# The registry's address is read from the environment (REPO=<base URL of the Maven registry>).
REPO = os.environ['REPO']
CACHE = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'target', 'pomcache')
NS = '{http://maven.apache.org/POM/4.0.0}'
os.makedirs(CACHE, exist_ok=True)

def fetch(path):
    f = os.path.join(CACHE, path.replace('/', '_'))
    if not os.path.exists(f):
        try:
            data = urllib.request.urlopen(f'{REPO}/{path}', timeout=30).read()
        except Exception as e:
            data = b''
        open(f, 'wb').write(data)
    return open(f, 'rb').read()

def exists(path):
    f = os.path.join(CACHE, 'HEAD_' + path.replace('/', '_'))
    if not os.path.exists(f):
        req = urllib.request.Request(f'{REPO}/{path}', method='HEAD')
        try: code = urllib.request.urlopen(req, timeout=30).status
        except Exception: code = 404
        open(f, 'w').write(str(code))
    return open(f).read() == '200'

def vkey(v):
    parts = re.split(r'[.-]', v)
    out = []
    for p in parts:
        out.append((0, int(p), '') if p.isdigit() else (-1, 0, p))
    return out + [(0, 0, '')]  # a release sorts above its pre-releases (1.3.0 > 1.3.0-beta01)

def clean(v):
    v = v.strip()
    m = re.match(r'^\[([^,\]]+)(,[^\]]*)?\]$', v)
    if m: return m.group(1)
    m = re.match(r'^\[([^,]+),\)$', v)
    if m: return m.group(1)
    return v

def pom(g, a, v):
    data = fetch(f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}.pom")
    if not data: return None
    return ET.fromstring(data)

def t(e, name):
    x = e.find(NS + name)
    return x.text.strip() if x is not None and x.text else None


def deps_of(g, a, v):
    p = pom(g, a, v)
    if p is None:
        print(f'# NO POM {g}:{a}:{v}', file=sys.stderr); return []
    out = []
    ds = p.find(NS + 'dependencies')
    for d in ([] if ds is None else ds.findall(NS + 'dependency')):
        dg, da, dv = t(d, 'groupId'), t(d, 'artifactId'), t(d, 'version')
        scope = t(d, 'scope') or 'compile'
        if scope in ('test', 'provided', 'system') or t(d, 'optional') == 'true' or not dv: continue
        dv = clean(dv.replace('${project.version}', v))
        out.append((dg, da, dv))
    return out

follow = lambda g: g.startswith(('androidx.', 'io.coil-kt', 'com.google.accompanist', 'com.google.android.gms', 'com.google.android.libraries')) or g == 'com.google.dagger'

def closure(roots, best):
    """fixpoint: highest version asked for wins (like Gradle)."""
    changed = True
    while changed:
        changed = False
        reach = set(); stack = [(g, a) for g, a, v in roots]
        while stack:
            ga = stack.pop()
            if ga in reach: continue
            reach.add(ga)
            if not follow(ga[0]): continue
            for dg, da, dv in deps_of(ga[0], ga[1], best[ga]):
                if (dg, da) not in best or vkey(dv) > vkey(best[(dg, da)]):
                    best[(dg, da)] = dv; changed = True
                stack.append((dg, da))
    return reach

main_roots, test_roots = [], []
for l in open(sys.argv[1]):
    if not l.strip() or l.startswith('#'): continue
    g, a, v, scope = (l.split() + ['compile'])[:4]
    (test_roots if scope == 'test' else main_roots).append((g, a, v))
best = {(g, a): v for g, a, v in main_roots + test_roots}
closure(main_roots + test_roots, best)          # versions over everything
main = closure(main_roots, best)
alls = closure(main_roots + test_roots, best)
skip = {('org.jetbrains.kotlin', 'kotlin-stdlib-common'), ('org.jetbrains.kotlin', 'kotlin-stdlib-jdk8'), ('org.jetbrains.kotlin', 'kotlin-stdlib-jdk7'), ('org.jetbrains.kotlin', 'kotlin-stdlib')}
for ga in sorted(alls):
    g, a = ga; v = best[ga]
    if ga in skip: continue
    scope = 'compile' if ga in main else 'test'
    base = f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}"
    if not follow(g):
        print(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><scope>{scope}</scope></dependency>')
        continue
    aar = exists(base + '.aar'); jar = exists(base + '.jar')
    if not aar and not jar:
        print(f'<!-- MISSING {g}:{a}:{v} -->'); continue
    typ = '<type>aar</type>' if aar else ''
    print(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{typ}<scope>{scope}</scope><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>')

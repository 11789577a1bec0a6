#!/usr/bin/env python3
"""R.java (hand-kept, fixed ids) -> res/values/public.xml, so that aapt assigns those same ids.
usage: r2public.py R.java [res-dir ...]   (res dirs are read to turn style fields like
Theme_App back into their resource names like Theme.App, and to leave out the R fields whose
resource does not exist)"""
import glob, os, re, sys
styles = {}
present = set()
for d in sys.argv[2:]:
    for f in glob.glob(f'{d}/values*/*.xml'):
        text = open(f, encoding='utf-8').read()
        for n in re.findall(r'<style\s+name="([^"]+)"', text):
            styles[n.replace('.', '_')] = n
        for t, n in re.findall(r'<(string|color|dimen|bool|integer|array|string-array|style)\s+name="([^"]+)"', text):
            present.add((t.replace('string-array', 'array'), n.replace('.', '_')))
    for f in glob.glob(f'{d}/*/*.*'):
        kind = os.path.basename(os.path.dirname(f)).split('-')[0]
        if kind != 'values':
            present.add((kind, os.path.basename(f).split('.')[0]))
out = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
typ = None
for line in open(sys.argv[1]):
    m = re.search(r'\bclass\s+(\w+)', line)
    if m:
        typ = m.group(1)
        continue
    m = re.search(r'\bint\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+)\s*;', line)
    if m and typ and typ not in ('R', 'styleable') and (typ, m.group(1)) in present:
        name = styles.get(m.group(1), m.group(1)) if typ == 'style' else m.group(1)
        out.append(f'  <public type="{typ}" name="{name}" id="{m.group(2)}"/>')
out.append('</resources>')
print('\n'.join(out))

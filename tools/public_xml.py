#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: R.java's id for each resource that src/main/res defines.

R.java (src/main/java/com/evtanix/plat/android/R.java) is the record of the app's resource ids. aapt
pins an id through <public>; a pinned id also needs <item type="id">. The attrs of a declare-styleable
that R.java names take the ids of R.java's array, so aapt's indices match the code's.
Run from the build (generate-sources), or by hand: python3 tools/public_xml.py [project dir].
"""
import os
import re
import sys
import xml.etree.ElementTree as ET

root = sys.argv[1] if len(sys.argv) > 1 else "."
res = os.path.join(root, "src/main/res")
r_java = os.path.join(root, "src/main/java/com/evtanix/plat/android/R.java")
out = os.path.join(res, "values/public.xml")

# R.java: {type: {name: id or [ids]}}
ids, cls = {}, None
text = open(r_java, encoding="utf-8").read()
for m in re.finditer(r"class\s+(\w+)\s*\{|(?:static\s+final|final\s+static)\s+int(\[\])?\s+(\w+)\s*=\s*([^;]*);", text):
    if m.group(1):
        cls = m.group(1)
    elif m.group(2):
        ids.setdefault(cls, {})[m.group(3)] = [int(v, 0) for v in re.findall(r"0x[0-9a-fA-F]+|\d+", m.group(4))]
    else:
        ids.setdefault(cls, {})[m.group(3)] = int(m.group(4).strip(), 0)

defined = set()  # (type, name)
styleables = {}  # name -> [attr names]
for folder in sorted(os.listdir(res)):
    path = os.path.join(res, folder)
    kind = folder.split("-")[0]
    for f in sorted(os.listdir(path)):
        full = os.path.join(path, f)
        if f.endswith(".xml"):
            for name in re.findall(r'@\+id/(\w+)', open(full, encoding="utf-8").read()):
                defined.add(("id", name))
        if kind != "values":
            defined.add((kind, f.split(".")[0]))
            continue
        if full == out:
            continue
        for el in ET.parse(full).getroot():
            name = el.get("name")
            tag = {"string-array": "array", "integer-array": "array", "declare-styleable": "styleable"}.get(el.tag, el.tag)
            if tag == "item":
                tag = el.get("type")
            if tag == "styleable":
                styleables[name] = [a.get("name") for a in el.findall("attr")]
            elif tag:
                defined.add((tag, name))

lines = ['<?xml version="1.0" encoding="utf-8"?>',
         "<!-- Written by tools/public_xml.py from R.java: do not edit. -->", "<resources>"]
publics = []
for kind, name in sorted(defined):
    if name in ids.get(kind, {}):
        if kind == "id":
            lines.append('    <item type="id" name="%s"/>' % name)
        publics.append((kind, name, ids[kind][name]))
attrs = {}
for style, names in sorted(styleables.items()):
    array = ids.get("styleable", {}).get(style)
    if not array:
        continue
    for field, index in ids["styleable"].items():
        if field.startswith(style + "_") and isinstance(index, int):
            attr = field[len(style) + 1:]
            if attr in names and not attr.startswith("android_"):
                attrs[attr] = array[index]
publics += [("attr", name, value) for name, value in sorted(attrs.items())]
for kind, name, value in publics:
    lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, value))
lines.append("</resources>")
new = "\n".join(lines) + "\n"
if not os.path.exists(out) or open(out, encoding="utf-8").read() != new:
    with open(out, "w", encoding="utf-8") as f:
        f.write(new)

# Build helper, run by hand after adding resources (and after one build, for target/R.txt):
#   python3 tools/public_ids.py
# Writes res/values/ids.xml and res/values/public.xml: every resource defined under src/main/res,
# or by a library, whose name is also in the committed com.galnera.application.R gets that R's id.
import os, re, glob
import xml.etree.ElementTree as ET
MAIN = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
RES = MAIN + "/src/main/res"
RJAVA = MAIN + "/src/main/java/com/galnera/application/R.java"
TYPES = ["anim", "attr", "color", "drawable", "id", "layout", "mipmap", "string", "style", "xml"]
# aapt v1 aborts ("First type is not attr!") unless attr is type 0x01, while the committed R has
# anim at 0x7f01 and attr at 0x7f04: neither type can be pinned, their resources stay unpinned.
UNPINNABLE = {"anim", "attr"}

committed = {}
cur = None
for ln in open(RJAVA):
    m = re.match(r"\s*public static final class (\w+) \{", ln)
    if m:
        cur = m.group(1)
        continue
    m = re.match(r"\s*public static final int (\w+) = (0x[0-9a-fA-F]+);", ln)
    if m and cur in TYPES:
        committed.setdefault(cur, {})[m.group(1)] = m.group(2)

defined = {t: set() for t in TYPES}
layout_ids = set()
for d in sorted(os.listdir(RES)):
    base = d.split("-")[0]
    for f in sorted(glob.glob(os.path.join(RES, d, "*"))):
        fn = os.path.basename(f)
        if base == "values":
            if fn in ("public.xml", "ids.xml"):
                continue
            for el in ET.parse(f).getroot():
                name = el.get("name")
                t = el.tag if el.tag != "item" else el.get("type")
                if t == "declare-styleable":
                    for a in el.findall("attr"):
                        if ":" not in a.get("name"):
                            defined["attr"].add(a.get("name"))
                    continue
                if t in defined and name:
                    defined[t].add(name)
        else:
            name = fn.split(".")[0]
            if base in defined:
                defined[base].add(name)
            if base in ("layout", "menu", "drawable", "xml", "anim") and fn.endswith(".xml"):
                layout_ids.update(re.findall(r'"@\+id/(\w+)"', open(f, encoding="utf-8").read()))

ids_pinned = sorted(i for i in layout_ids | defined["id"] if i in committed.get("id", {}))
with open(os.path.join(RES, "values", "ids.xml"), "w") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for i in ids_pinned:
        f.write(f'    <item name="{i}" type="id" />\n')
    f.write("</resources>\n")
defined["id"] |= set(ids_pinned)

rows, unpinned = [], []
for t in TYPES:
    for name in sorted(defined[t]):
        rname = name.replace(".", "_")
        rid = committed.get(t, {}).get(rname)
        if rid and t not in UNPINNABLE:
            rows.append((t, name, rid))
        else:
            unpinned.append(f"{t}/{name}" + (" (committed " + rid + ", type not pinnable)" if rid else ""))
# Resources the libraries define that the committed R also names keep the committed id too.
built = set()
for ln in open(MAIN + "/target/R.txt"):
    p = ln.split()
    if p[0] == "int":
        built.add((p[1], p[2]))
have = {(t, n) for t, n, _ in rows}
for t in TYPES:
    if t in UNPINNABLE or t == "style":
        continue
    for name, rid in committed.get(t, {}).items():
        if (t, name) in built and (t, name) not in have:
            rows.append((t, name, rid))
rows.sort(key=lambda r: (TYPES.index(r[0]), r[1]))
# An id made only by "@+id" in a library layout counts as undefined for public.xml: declare it.
with open(os.path.join(RES, "values", "ids.xml"), "w") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for i in sorted(n for t, n, _ in rows if t == "id"):
        f.write(f'    <item name="{i}" type="id" />\n')
    f.write("</resources>\n")
with open(os.path.join(RES, "values", "public.xml"), "w") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- ids of the committed com.galnera.application.R; written by a script -->\n<resources>\n')
    for t, name, rid in rows:
        f.write(f'    <public type="{t}" name="{name}" id="{rid}" />\n')
    f.write("</resources>\n")
print(len(rows), "pinned;", len(ids_pinned), "ids in ids.xml")
print("not in committed R (unpinned):", " ".join(unpinned))
print("layout @+id not in committed R:", sorted(layout_ids - set(committed["id"])))

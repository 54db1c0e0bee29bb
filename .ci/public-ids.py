#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml from R.java and the resources present, so that
aapt gives every packed resource the id R.java (the R the code compiles against) holds.
Run from the project root after adding or removing a resource."""
import glob, os, re

RES = "src/main/res"
r = open("src/main/java/com/lanverex/R.java", encoding="utf-8").read()
ids = {}
for block in re.finditer(r"static final class (\w+) \{(.*?)\n    \}", r, re.S):
	if block.group(1) != "styleable":
		ids[block.group(1)] = dict(re.findall(r"int (\w+)=(0x[0-9a-f]+);", block.group(2)))

present = {}
def add(kind, name):
	present.setdefault(kind, set()).add(name)

for path in glob.glob(RES + "/*/*"):
	folder, base = path.split("/")[-2:]
	if folder.startswith("values"):
		if base in ("public.xml", "ids.xml"):
			continue
		text = open(path, encoding="utf-8").read()
		for kind, name in re.findall(r'<(string|color|style|dimen|array|string-array|integer-array|attr|bool|integer)\s+name="([^"]+)"', text):
			add("array" if kind.endswith("array") else kind, name)
	else:
		add(folder.split("-")[0], base.split(".")[0])
	if path.endswith(".xml"):
		for name in re.findall(r'@\+?id/(\w+)', open(path, encoding="utf-8").read()):
			add("id", name)

with open(RES + "/values/ids.xml", "w") as f:
	f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
	for name in sorted(present.get("id", ())):
		if name in ids["id"]:
			f.write('\t<item type="id" name="%s"/>\n' % name)
	f.write("</resources>\n")

with open(RES + "/values/public.xml", "w") as f:
	f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
	for kind in sorted(present):
		for name in sorted(present[kind]):
			value = ids.get(kind, {}).get(name.replace(".", "_"))
			if value:
				f.write('\t<public type="%s" name="%s" id="%s"/>\n' % (kind, name, value))
	f.write("</resources>\n")

#!/usr/bin/env python3
"""Development aid for tools/settle.sh: given the sources that are out of the build (paths relative to
src/main/java, on stdin), prints every in-build source that names a top-level declaration of an out source
(by import, or by simple name within the same package or under a wildcard import), to a fixpoint."""
import os, re, sys

root = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "java")
decl_re = re.compile(r"^(?:(?:public|internal|private|abstract|open|sealed|data|enum|inline|value|annotation|"
                     r"fun|final|const|lateinit|inner|operator|infix|suspend|tailrec|external|expect|actual)\s+)*"
                     r"(?:class|interface|object|typealias|fun|val|var)\s+(?:<[^>]*>\s*)?(?:[\w.<>?, ]+\.)?(\w+)", re.M)
java_re = re.compile(r"^public\s+(?:final\s+|abstract\s+)*(?:class|interface|enum)\s+(\w+)", re.M)
files = {}
for d, _, fs in os.walk(root):
    for f in fs:
        if f.endswith((".kt", ".java")):
            p = os.path.relpath(os.path.join(d, f), root)
            src = open(os.path.join(d, f), encoding="utf-8", errors="replace").read()
            pkg = re.search(r"^package\s+([\w.]+)", src, re.M)
            names = set((java_re if f.endswith(".java") else decl_re).findall(
                re.sub(r"^private .*$", "", src, flags=re.M)))
            if f.endswith(".java"):
                names.add(f[:-5])
            body = re.sub(r"//[^\n]*|/\*.*?\*/|\"(?:\\.|[^\"\\])*\"", " ", src, flags=re.S)
            imports = set(re.findall(r"^import\s+([\w.]+)", src, re.M))
            files[p] = (pkg.group(1) if pkg else "", names, imports, set(re.findall(r"\b\w+\b", body)))

out = set(l.strip() for l in sys.stdin if l.strip() and not l.startswith("#"))
out &= set(files)
changed = True
while changed:
    changed = False
    by_pkg = {}
    for p in out:
        pkg, names, _, _ = files[p]
        by_pkg.setdefault(pkg, set()).update(names)
    for p, (pkg, names, imports, words) in files.items():
        if p in out:
            continue
        hit = False
        for opkg, onames in by_pkg.items():
            if opkg == pkg or (opkg + ".*") in imports:
                if words & onames:
                    hit = True
            elif any((opkg + "." + n) in imports for n in onames):
                hit = True
            if hit:
                break
        if hit:
            out.add(p)
            changed = True
for p in sorted(out):
    print(p)

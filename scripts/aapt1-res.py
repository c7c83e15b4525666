"""Copies an AAR's res folder into the form Debian's aapt (version 1) reads: `<id>` tags become
`<item type="id">`, an attribute listed twice in one declare-styleable is listed once, a fraction
dimension is written as an item, a framework attribute is not given a format again and one the framework lacks becomes a local one, an id referred to before it is defined is written `@+id`, and folders for API levels above the framework's 29
are left out."""
import os, re, shutil, subprocess, sys

src, dst, framework = sys.argv[1], sys.argv[2], sys.argv[3]
if os.path.isdir(dst) and os.path.getmtime(dst) >= os.path.getmtime(src):
    sys.exit(0)
shutil.rmtree(dst, ignore_errors=True)
shutil.copytree(src, dst)


dump = subprocess.run(["aapt", "dump", "resources", framework], capture_output=True, text=True).stdout
framework_attrs = set(re.findall(r"android:attr/(\w+):", dump))


def dedupe(match):
    seen, out = set(), []
    for line in match.group(0).split("\n"):
        line = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', line)
        name = re.search(r'<attr name="([^"]+)"\s*/>', line)
        if name and name.group(1) in seen:
            continue
        if name and name.group(1).startswith("android:") and name.group(1)[8:] not in framework_attrs:
            # Same R.styleable field name, so the library's code still finds its index.
            line = line.replace(f'name="{name.group(1)}"', f'format="float" name="android_{name.group(1)[8:]}"')
        seen.add(name.group(1) if name else None)
        out.append(line)
    return "\n".join(out)


for folder in os.listdir(dst):
    version = re.search(r"-v(\d+)", folder)
    if version and int(version.group(1)) > 29:
        shutil.rmtree(os.path.join(dst, folder))

for folder, _, names in os.walk(dst):
    for name in names:
        path = os.path.join(folder, name)
        if not name.endswith(".xml"):
            continue
        text = open(path, encoding="utf-8").read()
        if not folder.split(os.sep)[-1].startswith("values"):
            open(path, "w", encoding="utf-8").write(text.replace('"@id/', '"@+id/'))
        else:
            text = re.sub(r"<id name=", '<item type="id" name=', text)
            text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', text)
            text = re.sub(r"<declare-styleable.*?</declare-styleable>", dedupe, text, flags=re.S)
            open(path, "w", encoding="utf-8").write(text)

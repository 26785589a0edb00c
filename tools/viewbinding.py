#!/usr/bin/env python3
"""Writes the ViewBinding classes that the sources use, as the Android Gradle plugin would.

usage: viewbinding.py <compiled sources> <src/main/java> <src/main/res> <out-dir> <R class>

A binding class is written for each `<pkg>.databinding.<Name>Binding` that the compiled sources
name and that has no source file of its own in src/main/java, from the layout whose file name gives <Name> in Pascal case:
a field for every view with an id (an <include> with an id gets the included layout's binding),
inflate(...) and bind(View). <merge> layouts get inflate(inflater, parent) only.
"""
import os
import re
import sys
import xml.etree.ElementTree as ET

ANDROID = "{http://schemas.android.com/apk/res/android}"
TOOLS = "{http://schemas.android.com/tools}"
VIEW_PKG = {"View", "ViewGroup", "ViewStub", "SurfaceView", "TextureView"}


def pascal(name):
    return "".join(p[:1].upper() + p[1:] for p in name.split("_") if p)


def camel(name):
    p = pascal(name)
    return p[:1].lower() + p[1:]


def view_class(el):
    tag = el.tag
    if tag == "view":
        tag = el.get("class")
    if tag in ("fragment", "FragmentContainerView"):
        return "android.view.View"
    if "." in tag:
        return tag
    if tag in VIEW_PKG:
        return "android.view." + tag
    if tag == "WebView":
        return "android.webkit.WebView"
    return "android.widget." + tag


def res_id(value):
    m = re.match(r"@\+?id/(\w+)$", value or "")
    return m.group(1) if m else None


def fields_of(root, layouts):
    fields = []
    stack = [root]
    while stack:
        el = stack.pop(0)
        rid = res_id(el.get(ANDROID + "id"))
        if el.tag == "include":
            if rid:
                inc = re.sub(r"^@layout/", "", el.get("layout", ""))
                fields.append((camel(rid), rid, None, pascal(inc) + "Binding", inc))
            continue
        if rid and el is not root:
            fields.append((camel(rid), rid, view_class(el), None, None))
        stack[:0] = list(el)
    return fields


def write(pkg, name, layout, path, rclass, out, layouts, wanted):
    root = ET.parse(path).getroot()
    merge = root.tag == "merge"
    root_type = "android.view.View" if merge else view_class(root)
    fields = fields_of(root, layouts)
    root_id = res_id(root.get(ANDROID + "id"))
    for f in fields:
        if f[3]:
            wanted.add((pkg, f[3]))
    cls = name + "Binding"
    # the root's own field, renamed (as AGP does) when a view's id is rootView
    own = "rootView_" if "rootView" in [f[0] for f in fields] + [camel(root_id or "")] else "rootView"
    lines = [f"package {pkg}.databinding;", "",
         "import android.view.LayoutInflater;", "import android.view.View;",
         "import android.view.ViewGroup;", "import androidx.annotation.NonNull;",
         "import androidx.annotation.Nullable;", "import androidx.viewbinding.ViewBinding;", "",
         f"/** Generated from res/layout/{layout}.xml by tools/viewbinding.py. */",
         f"public final class {cls} implements ViewBinding {{",
         f"  @NonNull private final {root_type} {own};"]
    if root_id and not merge:
        lines.append(f"  @NonNull public final {root_type} {camel(root_id)};")
    for fname, _, vtype, btype, _ in fields:
        lines.append(f"  @NonNull public final {vtype or btype} {fname};")
    lines += ["", f"  private {cls}(@NonNull {root_type} rootView) {{",
          f"    this.{own} = rootView;"]
    if root_id and not merge:
        lines.append(f"    this.{camel(root_id)} = rootView;")
    for fname, rid, vtype, btype, _ in fields:
        if vtype:
            lines.append(f"    this.{fname} = ({vtype}) require(rootView, {rclass}.id.{rid});")
        else:
            lines.append(f"    this.{fname} = {btype}.bind(require(rootView, {rclass}.id.{rid}));")
    lines += ["  }", "",
          "  private static View require(View rootView, int id) {",
          "    View view = rootView.findViewById(id);",
          "    if (view == null) {",
          "      throw new NullPointerException(\"Missing required view with ID: \"",
          "          + rootView.getResources().getResourceName(id));",
          "    }", "    return view;", "  }", "",
          "  @Override", "  @NonNull", f"  public {root_type} getRoot() {{", f"    return {own};", "  }", ""]
    if merge:
        lines += ["  @NonNull",
              f"  public static {cls} inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {{",
              f"    inflater.inflate({rclass}.layout.{layout}, parent);",
              "    return bind(parent);", "  }", ""]
    else:
        lines += ["  @NonNull",
              f"  public static {cls} inflate(@NonNull LayoutInflater inflater) {{",
              "    return inflate(inflater, null, false);", "  }", "",
              "  @NonNull",
              f"  public static {cls} inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,",
              "      boolean attachToParent) {",
              f"    View root = inflater.inflate({rclass}.layout.{layout}, parent, false);",
              "    if (attachToParent) {", "      parent.addView(root);", "    }",
              "    return bind(root);", "  }", ""]
    lines += ["  @NonNull", f"  public static {cls} bind(@NonNull View rootView) {{",
          f"    return new {cls}(({root_type}) rootView);", "  }", "}", ""]
    d = os.path.join(out, *pkg.split("."), "databinding")
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, cls + ".java"), "w", encoding="utf-8") as h:
        h.write("\n".join(lines))


def main(src, all_src, res, out, rclass):
    layouts = {}
    for d in sorted(os.listdir(res)):
        if d == "layout" or d.startswith("layout-"):
            for f in sorted(os.listdir(os.path.join(res, d))):
                if f.endswith(".xml"):
                    layouts.setdefault(pascal(f[:-4]), (f[:-4], os.path.join(res, d, f)))
    present, wanted = set(), set()
    for top, _, files in os.walk(all_src):
        parts = os.path.relpath(top, all_src).split(os.sep)
        if parts[-1] == "databinding":
            present.update((".".join(parts[:-1]), f.rsplit(".", 1)[0]) for f in files)
    pat = re.compile(r"\b([a-z][\w.]*)\.databinding\.(\w+Binding)\b")
    for top, _, files in os.walk(src):
        parts = os.path.relpath(top, src).split(os.sep)
        for f in files:
            if f.endswith((".kt", ".java")):
                with open(os.path.join(top, f), encoding="utf-8") as h:
                    text = h.read()
                wanted.update(pat.findall(text))
                if parts[-1] == "databinding":  # same-package uses inside a binding
                    pkg = ".".join(parts[:-1])
                    wanted.update((pkg, c) for c in re.findall(r"\b([A-Z]\w*Binding)\b", text)
                                  if c != "ViewBinding")
    done = set()
    while wanted - done:
        pkg, cls = sorted(wanted - done)[0]
        done.add((pkg, cls))
        if (pkg, cls) in present:
            continue
        base = cls[:-len("Binding")]
        if base not in layouts:
            continue  # no layout yet: the compiler reports the missing class
        layout, path = layouts[base]
        if ET.parse(path).getroot().get(TOOLS + "viewBindingIgnore") == "true":
            continue
        write(pkg, base, layout, path, rclass, out, layouts, wanted)


if __name__ == "__main__":
    main(*sys.argv[1:6])

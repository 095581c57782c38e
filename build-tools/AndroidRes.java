/*
 * Runs as one pass in main: aapt's resource dump fills fwAttrs, each res dir (app dirs first, then
 * each AAR in list order) is copied through the DOM rewrites into numbered output dirs, and one
 * aapt package call takes them all. The rewrites share state through static fields. fwAttrs must
 * be filled before any sanitizeTree call, and sanitizeTree fills shimAttrs, fixes and
 * droppedXmlAttrs, which main reads afterwards for the shim dir and the summary. Every failure
 * goes through fail, which ends the JVM with status 1.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Android resource step for a plain-Maven build (run with `java AndroidRes.java ...`, JDK 11+ single-file launch).
 *
 * 1. explodes every AAR listed (in class path order) by maven-dependency-plugin:build-classpath in target/aar-classpath.txt;
 * 2. extracts each AAR's classes.jar and libs/*.jar into <classesDir> (target/classes: on every class path);
 * 3. copies the app res dirs and the AAR res dirs, rewriting what Debian's aapt v1 (linked against API 29) rejects:
 *    <id name=x/> -> <item type="id" name=x/>; format/children on android: attrs inside declare-styleable;
 *    duplicate attrs in a styleable; android: attrs newer than the framework jar (e.g. android:lStar) become a local
 *    attr "android_X" in styleables (so R.styleable.Foo_android_X still exists) and are dropped elsewhere;
 * 4. runs aapt once: R.java for the app package + extra packages + every AAR package whose R.txt is non-empty
 *    (one shared id table), and the binary resource APK (.ap_) for Robolectric.
 *
 * args: basedir apName extraPackages(colon separated, may be "") appResDir[,appResDir...] [aarClasspathFile]
 *   app res dirs: highest priority first; aarClasspathFile defaults to target/aar-classpath.txt
 * env:  AAPT (default aapt), ANDROID_FRAMEWORK_RES (default /usr/share/android-framework-res/framework-res.apk)
 */
public class AndroidRes {
  static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
  /**
   * Local names of the framework's attrs, e.g. "theme" for android:theme; an android: attr not in
   * this set is treated as newer than the framework.
   */
  static Set<String> fwAttrs = new HashSet<>();
  /**
   * Names such as android_lStar collected from styleables; a TreeSet, so shim_attrs.xml lists them
   * in sorted order.
   */
  static Set<String> shimAttrs = new TreeSet<>();
  /**
   * Maps each rewrite kind to how often it fired; printed once after all trees are sanitized.
   */
  static Map<String, Integer> fixes = new TreeMap<>();
  static Set<String> droppedXmlAttrs = new TreeSet<>();
  static void count(String what) { fixes.merge(what, 1, Integer::sum); }

  public static void main(String[] a) throws Exception {
    Path base = Paths.get(a[0]).toAbsolutePath();
    String apName = a[1];
    // A missing third argument means no extra packages, and a missing fourth means no app res
    // dirs.
    String extra = a.length > 2 ? a[2] : "";
    List<Path> appRes = new ArrayList<>();
    // Entries are trimmed, blanks are skipped and each is resolved against basedir, so
    // "src/main/res," yields one dir.
    if (a.length > 3) for (String s : a[3].split(",")) if (!s.isBlank()) appRes.add(base.resolve(s.trim()));
    Path t = base.resolve("target");
    Path aars = t.resolve("aars"), resOut = t.resolve("res-sanitized");
    Path gen = t.resolve("generated-sources/r"), classes = t.resolve("classes");
    String aapt = System.getenv().getOrDefault("AAPT", "aapt");
    String fw = System.getenv().getOrDefault("ANDROID_FRAMEWORK_RES", "/usr/share/android-framework-res/framework-res.apk");
    if (!Files.exists(Paths.get(fw))) fail(fw + " missing: apt-get install -y aapt android-framework-res");
    // Output dirs from an earlier run are removed so no stale sanitized file or R.java survives;
    // target/classes is only created, so extracted classes overwrite in place.
    for (Path p : List.of(aars, resOut, gen)) deleteTree(p);
    Files.createDirectories(classes); Files.createDirectories(gen);

    // framework attrs known to aapt (API 29 framework-res.apk)
    for (String line : run(List.of(aapt, "dump", "resources", fw), true).split("\n")) {
      int i = line.indexOf(" android:attr/");
      // " android:attr/" is 14 characters, so the name runs from just past it to the next colon: a
      // spec line containing "android:attr/theme: ..." adds "theme".
      if (line.trim().startsWith("spec resource") && i > 0) fwAttrs.add(line.substring(i + 14, line.indexOf(':', i + 14)));
    }
    // An empty set would make every android: attr look new and strip them all, so the step stops
    // instead.
    if (fwAttrs.isEmpty()) fail("could not read attrs from " + fw);

    List<Path> resDirs = new ArrayList<>();
    // n numbers every output res dir (app, AAR, shim) with a zero-padded prefix: two app dirs
    // become 000-app and 001-app, and the first AAR gets 002.
    int n = 0;
    for (Path p : appRes) { Path o = resOut.resolve(String.format("%03d-app", n++)); sanitizeTree(p, o); resDirs.add(o); }
    TreeSet<String> pkgs = new TreeSet<>();
    for (String s : extra.split(":")) if (!s.isBlank()) pkgs.add(s.trim());
    // written by maven-dependency-plugin:build-classpath (includeTypes=aar): the AAR files in Maven's class path order
    // (declared dependencies first, a library before its own dependencies), used as the resource priority order
    Path cpFile = a.length > 4 ? base.resolve(a[4]) : t.resolve("aar-classpath.txt");
    List<Path> aarList = new ArrayList<>();
    // The file is one line of class path entries; trim drops the trailing newline, and entries not
    // ending in .aar are ignored.
    for (String x : Files.readString(cpFile).trim().split(File.pathSeparator)) if (x.endsWith(".aar")) aarList.add(Paths.get(x));
    for (Path aar : aarList) {
      // E.g. appcompat-1.2.0.aar at n = 2 is exploded into aars/002-appcompat-1.2.0, and its res
      // goes to res-sanitized under the same name.
      String name = String.format("%03d-", n) + aar.getFileName().toString().replaceAll("\\.aar$", "");
      Path d = aars.resolve(name);
      unzip(aar, d, false);
      // All jars land in one classes dir with REPLACE_EXISTING, so when two jars carry the same
      // class file, the one extracted later wins.
      if (Files.exists(d.resolve("classes.jar"))) unzip(d.resolve("classes.jar"), classes, true);
      if (Files.isDirectory(d.resolve("libs")))
        try (Stream<Path> s = Files.list(d.resolve("libs"))) { for (Path j : s.filter(x -> x.toString().endsWith(".jar")).sorted().collect(Collectors.toList())) unzip(j, classes, true); }
      Path man = d.resolve("AndroidManifest.xml");
      String pkg = Files.exists(man) ? parse(man).getDocumentElement().getAttribute("package") : "";
      Path rtxt = d.resolve("R.txt");
      // An AAR gets its own R class only when its manifest names a package and its R.txt has
      // content.
      if (!pkg.isEmpty() && Files.exists(rtxt) && Files.size(rtxt) > 0) pkgs.add(pkg);
      Path res = d.resolve("res");
      if (Files.isDirectory(res)) { Path o = resOut.resolve(name); sanitizeTree(res, o); resDirs.add(o); }
      n++;
    }
    // the shim attrs (android:X newer than the framework) are defined once, in the last (lowest priority) res dir
    if (!shimAttrs.isEmpty()) {
      // Must follow every sanitizeTree call, since those fill shimAttrs; taking the next n puts
      // the shim dir after every other dir.
      Path o = resOut.resolve(String.format("%03d-shim/values/shim_attrs.xml", n++));
      Files.createDirectories(o.getParent());
      StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
      // The format union lets the renamed attr hold any of the listed value kinds.
      for (String s : shimAttrs) sb.append("  <attr name=\"").append(s).append("\" format=\"reference|string|integer|float|boolean|color|dimension|fraction\"/>\n");
      Files.writeString(o, sb.append("</resources>\n").toString());
      resDirs.add(o.getParent().getParent());
    }
    Document manifest = parse(base.resolve("src/main/AndroidManifest.xml"));
    // The manifest package already gets R.java through -M, so it is not also passed as an extra
    // package.
    pkgs.remove(manifest.getDocumentElement().getAttribute("package"));
    // -m writes R.java into package directories below -J, and --auto-add-overlay lets later -S
    // dirs add resources the earlier ones lack.
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", fw, "-J", gen.toString(),
        "-F", t.resolve(apName + ".ap_").toString()));
    // The -S order is the resDirs order: app dirs, then AARs in class path order, then the shim
    // dir.
    for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
    if (Files.isDirectory(base.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString()); }
    if (!pkgs.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", pkgs)); }
    System.out.println("[android-res] " + aarList.size() + " AARs, " + resDirs.size() + " res dirs, R packages: " + pkgs);
    System.out.println("[android-res] rewrites for aapt v1/API " + fw.replaceAll(".*/", "") + ": " + fixes
        + (droppedXmlAttrs.isEmpty() ? "" : ", dropped XML attrs " + droppedXmlAttrs));
    System.out.println("[android-res] " + String.join(" ", cmd).replace(base + "/", ""));
    // Output is not captured and goes straight to this process's console; a non-zero exit ends the
    // build.
    run(cmd, false);
    long rCount;
    // aapt writes one R.java per package, so this counts the app package plus each extra package.
    try (Stream<Path> s = Files.walk(gen)) { rCount = s.filter(x -> x.getFileName().toString().equals("R.java")).count(); }
    System.out.println("[android-res] wrote " + rCount + " R.java and " + t.resolve(apName + ".ap_"));
  }

  // ---------- resource rewriting ----------
  static void sanitizeTree(Path src, Path dst) throws Exception {
    // The sorted walk puts every directory before its contents, so target dirs exist before files
    // are copied into them.
    try (Stream<Path> s = Files.walk(src)) {
      for (Path f : s.sorted().collect(Collectors.toList())) {
        Path o = dst.resolve(src.relativize(f).toString());
        if (Files.isDirectory(f)) { Files.createDirectories(o); continue; }
        String dir = f.getParent().getFileName().toString();
        // raw* files are copied byte for byte even when they end in .xml.
        if (f.toString().endsWith(".xml") && !dir.startsWith("raw")) {
          Document doc = parse(f);
          // values files get the element rewrites; all other XML (layouts, drawables, ...) only
          // loses android: attributes the framework lacks.
          boolean changed = dir.startsWith("values") ? fixValues(doc) : fixAttrs(doc.getDocumentElement());
          // Unchanged files fall through to a plain copy, so their bytes and formatting stay as
          // they were.
          if (changed) { write(doc, o); continue; }
        }
        Files.copy(f, o, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static boolean fixValues(Document doc) {
    boolean changed = false;
    Element root = doc.getDocumentElement();
    // children returns a list copy, so replacing or removing root children inside the loop neither
    // skips nor revisits any.
    for (Element e : children(root)) {
      String tag = e.getTagName();
      if (tag.equals("id")) { // aapt2 shorthand
        Element item = doc.createElement("item");
        item.setAttribute("type", "id"); item.setAttribute("name", e.getAttribute("name"));
        root.replaceChild(item, e); changed = true; count("<id> -> <item type=id>");
      } else if (tag.equals("declare-styleable")) {
        Set<String> seen = new HashSet<>();
        for (Element at : children(e)) {
          if (!at.getTagName().equals("attr")) continue;
          String nm = at.getAttribute("name");
          // The first attr of a name in this styleable stays, and later ones are removed.
          if (!seen.add(nm)) { e.removeChild(at); changed = true; count("duplicate attr in styleable"); continue; }
          if (nm.startsWith("android:")) {
            String local = nm.substring(8);
            // An android: entry refers to the framework's own definition, so any format or
            // enum/flag children are removed.
            if (at.hasAttribute("format") || at.hasChildNodes()) {
              at.removeAttribute("format");
              while (at.getFirstChild() != null) at.removeChild(at.getFirstChild());
              changed = true; count("format on android: attr in styleable");
            }
            // E.g. android:lStar becomes android_lStar here and is defined once in the shim dir.
            if (!fwAttrs.contains(local)) { at.setAttribute("name", "android_" + local); shimAttrs.add("android_" + local); changed = true; count("android:X newer than framework in styleable -> shim attr android_X"); }
          }
        }
      } else if (tag.equals("style")) {
        for (Element it : children(e)) {
          String nm = it.getAttribute("name");
          if (nm.startsWith("android:") && !fwAttrs.contains(nm.substring(8))) { e.removeChild(it); changed = true; count("style item android:" + nm.substring(8) + " dropped"); }
        }
      } else if (tag.equals("attr") && e.getAttribute("name").startsWith("android:")) {
        root.removeChild(e); changed = true; count("top-level android: attr definition dropped"); // redefining a framework attr
      }
    }
    return changed;
  }

  static boolean fixAttrs(Element e) {
    boolean changed = false;
    NamedNodeMap m = e.getAttributes();
    // Walks backwards because removing an attribute shifts the later indexes of the live map.
    for (int i = m.getLength() - 1; i >= 0; i--) {
      Attr at = (Attr) m.item(i);
      // The namespace URI is only set because parse is namespace-aware; the local name is e.g.
      // "lStar".
      if (ANDROID_NS.equals(at.getNamespaceURI()) && !fwAttrs.contains(at.getLocalName())) {
        e.removeAttributeNode(at); changed = true; droppedXmlAttrs.add(at.getLocalName()); count("android: XML attribute newer than framework dropped");
      }
    }
    // |= rather than || so every child is visited even after a change.
    for (Element c : children(e)) changed |= fixAttrs(c);
    return changed;
  }

  // ---------- helpers ----------
  static List<Element> children(Element e) {
    List<Element> l = new ArrayList<>();
    for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element) l.add((Element) c);
    return l;
  }

  static Document parse(Path f) throws Exception {
    DocumentBuilderFactory f1 = DocumentBuilderFactory.newInstance();
    f1.setNamespaceAware(true);
    return f1.newDocumentBuilder().parse(f.toFile());
  }

  static void write(Document doc, Path o) throws Exception {
    Files.createDirectories(o.getParent());
    Transformer tr = TransformerFactory.newInstance().newTransformer();
    tr.setOutputProperty(OutputKeys.ENCODING, "utf-8");
    try (OutputStream os = Files.newOutputStream(o)) { tr.transform(new DOMSource(doc), new StreamResult(os)); }
  }

  static void unzip(Path zip, Path dest, boolean classesOnly) throws IOException {
    try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        String nm = e.getName();
        // When extracting into the classes dir, each jar's manifest and module-info.class are
        // skipped.
        if (classesOnly && (nm.equalsIgnoreCase("META-INF/MANIFEST.MF") || nm.endsWith("module-info.class"))) continue;
        Path o = dest.resolve(nm).normalize();
        // An entry whose normalized path leaves dest, e.g. "../x", is skipped.
        if (!o.startsWith(dest)) continue;
        if (e.isDirectory()) { Files.createDirectories(o); continue; }
        Files.createDirectories(o.getParent());
        Files.copy(in, o, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static String run(List<String> cmd, boolean capture) throws Exception {
    ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
    if (!capture) pb.inheritIO();
    Process p;
    // The return only satisfies Java's definite-assignment rule for p; fail has already exited.
    try { p = pb.start(); } catch (IOException e) { fail(cmd.get(0) + " not runnable (" + e.getMessage() + "): apt-get install -y aapt android-framework-res"); return ""; }
    // The output is read fully before waitFor, so a full pipe cannot stall the child.
    String out = capture ? new String(p.getInputStream().readAllBytes()) : "";
    int rc = p.waitFor();
    // Names the command by its first two words, e.g. "aapt dump exited 1", with any captured
    // output appended.
    if (rc != 0) fail(String.join(" ", cmd.subList(0, 2)) + " exited " + rc + (capture ? "\n" + out : ""));
    return out;
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    // Reverse order deletes each file before its directory.
    try (Stream<Path> s = Files.walk(p)) { for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x); }
  }

  static void fail(String msg) { System.err.println("[android-res] ERROR " + msg); System.exit(1); }
}

/*
 * Build step that Maven has no plug-in for: puts the classes of the Android libraries (AARs) on the
 * class path, compiles the app's resources together with theirs through aapt, writes the R classes
 * and the configuration Robolectric reads.
 *
 * java tools/AndroidBuild.java <basedir> <main aar dir> <test aar dir>
 */

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;
import javax.tools.ToolProvider;

/**
 * Unpacks the AARs of the main and test directories, merging their class files into target/classes
 * or target/test-classes, and gathers each main AAR's res folder, manifest and R.txt under
 * target/android. A single aapt run overlays the library resources on the app's own and yields a
 * resource package plus one merged R.txt. From that table, writeR emits the app's R with final
 * constants and, for each library package, an R holding only that library's symbols with the
 * merged values. These sources compile straight into target/classes, and a properties file in
 * test-classes points tests at the manifest, package and resource package. The steps depend on
 * their order: fixForAapt before aapt, and aapt before readSymbols.
 */
public class AndroidBuild {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final String APP_PACKAGE = "com.ps.storiesApp";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        Path work = target.resolve("android");
        Files.createDirectories(classes);
        Files.createDirectories(testClasses);

        List<Path> mainAars = list(Paths.get(args[1]));
        Set<String> mainNames = new HashSet<>();
        for (Path p : mainAars) mainNames.add(p.getFileName().toString());
        // AARs present in both directories, matched by file name alone, are unpacked only once,
        // into classes; test-only AARs go to test-classes.
        for (Path p : list(Paths.get(args[2])))
            if (!mainNames.contains(p.getFileName().toString())) unpackClasses(p, testClasses);

        List<String> resDirs = new ArrayList<>();
        // Keyed by manifest package, so R sources are written in package order; a second AAR
        // declaring the same package replaces the first's R.txt path.
        Map<String, Path> libraryRTxt = new TreeMap<>();
        for (Path aar : mainAars) {
            String name = aar.getFileName().toString().replace(".aar", "");
            Path out = work.resolve("aars").resolve(name);
            unpackClasses(aar, classes);
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    // Only resources, the symbol list and the manifest are extracted here; class
                    // files were already copied by unpackClasses.
                    if (e.isDirectory() || !(n.startsWith("res/") || n.equals("R.txt") || n.equals("AndroidManifest.xml"))) continue;
                    Path dest = out.resolve(n);
                    Files.createDirectories(dest.getParent());
                    try (InputStream in = zip.getInputStream(e)) {
                        Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
            // Res folders are collected in sorted AAR order and later passed to aapt as extra -S
            // overlays after the app's own res.
            if (Files.isDirectory(out.resolve("res"))) {
                fixForAapt(out.resolve("res"));
                resDirs.add(out.resolve("res").toString());
            }
            if (Files.exists(out.resolve("R.txt")) && Files.exists(out.resolve("AndroidManifest.xml"))) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(out.resolve("AndroidManifest.xml")));
                // The regex takes the first package="..." in the manifest text; a library with no
                // package attribute or an empty R.txt gets no R class.
                if (m.find() && Files.size(out.resolve("R.txt")) > 0) libraryRTxt.put(m.group(1), out.resolve("R.txt"));
            }
        }

        Path gen = work.resolve("gen");
        Files.createDirectories(gen);
        Path apk = work.resolve("resources.ap_");
        // -m makes aapt create package folders under gen, and --auto-add-overlay lets the overlays
        // add resources the app's res lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "-J", gen.toString(), "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-S", base.resolve("src/main/res").toString()));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        if (Files.isDirectory(base.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString()); }
        cmd.addAll(List.of("-I", FRAMEWORK, "-F", apk.toString(), "--output-text-symbols", gen.toString()));
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        // aapt's output goes to this console through inheritIO; a non-zero exit stops the build
        // before any R source is generated.
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // gen/R.txt is the merged table from --output-text-symbols; its ids are the values every
        // generated R uses.
        Map<String, String> symbols = readSymbols(gen.resolve("R.txt"));
        Path src = work.resolve("r-src");
        List<File> sources = new ArrayList<>();
        sources.add(writeR(src, APP_PACKAGE, symbols.keySet(), symbols, true));
        for (Map.Entry<String, Path> lib : libraryRTxt.entrySet()) {
            // The app's R is already written above; the same package would overwrite the same
            // R.java.
            if (lib.getKey().equals(APP_PACKAGE)) continue;
            Set<String> names = new LinkedHashSet<>(readSymbols(lib.getValue()).keySet());
            // Keeps the library's own names but drops any the merged table lacks, so every field
            // takes the app's value, e.g. a library's "id toolbar" gets whatever id aapt assigned
            // in gen/R.txt.
            names.retainAll(symbols.keySet());
            sources.add(writeR(src, lib.getKey(), names, symbols, false));
        }
        List<String> javac = new ArrayList<>(List.of("-nowarn", "-d", classes.toString()));
        for (File f : sources) javac.add(f.getPath());
        // Uses the running JDK's compiler; null streams send its diagnostics to the standard
        // streams.
        if (ToolProvider.getSystemJavaCompiler().run(null, null, null, javac.toArray(new String[0])) != 0)
            throw new IllegalStateException("R classes do not compile");

        // Written at this path inside test-classes so the tests find it as a class path resource.
        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + apk + "\n" + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    static List<Path> list(Path dir) throws IOException {
        // A missing directory yields an empty list instead of an error.
        if (!Files.isDirectory(dir)) return List.of();
        try (var s = Files.list(dir)) {
            // Sorting keeps unpacking and overlay order stable; a later AAR overwrites same-named
            // class files from an earlier one.
            return s.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
        }
    }

    /** The classes.jar and libs/*.jar of an AAR, unpacked into a class folder. */
    static void unpackClasses(Path aar, Path dest) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                        for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                            if (c.isDirectory() || !c.getName().endsWith(".class")) continue;
                            Path out = dest.resolve(c.getName());
                            Files.createDirectories(out.getParent());
                            // Copying from the ZipInputStream reads just the current entry,
                            // because the stream ends at each entry boundary.
                            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
        }
    }

    /**
     * What Debian's aapt refuses in newer libraries: a framework attribute given a format again
     * (constraintlayout's android:translationX/Y/Z) and the short <id> tag (lifecycle, savedstate).
     */
    static void fixForAapt(Path res) throws IOException {
        try (var files = Files.walk(res)) {
            // Only XML files whose parent folder name begins with "values", such as
            // values-v21/attrs.xml, are touched; layouts and drawables are left alone.
            for (Path f : files.filter(p -> p.getParent().getFileName().toString().startsWith("values") && p.toString().endsWith(".xml")).toList()) {
                String text = Files.readString(f);
                // Drops the format from attributes in the android namespace and turns the short id
                // tag into the equivalent item; unchanged files are not rewritten.
                String out = text.replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:")
                        .replaceAll("<id name=", "<item type=\"id\" name=");
                if (!out.equals(text)) Files.writeString(f, out);
            }
        }
    }

    /** R.txt lines ("int id name 0x7f..." / "int[] styleable Name { ... }") by "type name". */
    static Map<String, String> readSymbols(Path rTxt) throws IOException {
        Map<String, String> symbols = new LinkedHashMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            // Limit 4 keeps the value whole: "int[] styleable Foo { 0x1, 0x2 }" gives key
            // "styleable Foo" and value "int[] { 0x1, 0x2 }"; lines with fewer parts are skipped.
            String[] p = line.split(" ", 4);
            if (p.length == 4) symbols.put(p[1] + " " + p[2], p[0] + " " + p[3]);
        }
        return symbols;
    }

    static File writeR(Path src, String pkg, Collection<String> names, Map<String, String> values, boolean isFinal) throws IOException {
        // TreeMap sorts the resource types, each becoming one nested class such as attr, id or
        // styleable.
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String key : names) {
            String[] tn = key.split(" ");
            // Every name must be a key of values; main passes the merged map's own keys or names
            // already filtered to it.
            String[] kv = values.get(key).split(" ", 2);
            // Key "id toolbar" with value "int 0x7f0a0001" becomes "public static final int
            // toolbar = 0x7f0a0001;"; without final, library fields are not compile-time
            // constants.
            types.computeIfAbsent(tn[0], t -> new StringBuilder()).append("    public static ").append(isFinal ? "final " : "")
                    .append(kv[0]).append(' ').append(tn[1]).append(" = ").append(kv[1]).append(";\n");
        }
        StringBuilder r = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet())
            r.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
        r.append("}\n");
        // The path mirrors the package, e.g. com/ps/storiesApp/R.java under src.
        Path file = src.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, r);
        return file.toFile();
    }
}

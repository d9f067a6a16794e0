/*
 * Runs in a fixed order, because each stage reads what the one before it wrote. Unpacking the AARs
 * fills the res list and the extra package set. The @+id scan then reads every folder in that
 * list, the generated ids folder included, to write ids.xml. Only after that does aapt get the
 * same list as its -S arguments. The Robolectric properties point at the apk that aapt has just
 * written, so a failed aapt run stops the step before they change. files and deleteTree are the
 * shared filesystem helpers, and every output path hangs off T.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by exec-maven-plugin in generate-sources (see pom.xml), from the project folder:
 *   java build/ResourceStep.java EXCLUDES MAIN_SOURCE_ROOT...
 * 1. Unpacks the AARs that maven-dependency-plugin copied into target/aars (test-only ones into
 *    target/aars-test): classes.jar and libs/*.jar go into target/classes (target/test-classes),
 *    res/ into target/aar/NAME/res, rewritten where Debian's aapt v1 rejects aapt2 resources.
 * 2. Runs aapt: R sources into target/generated-sources/r, resources into target/resources.ap_,
 *    and writes com/android/tools/test_config.properties for Robolectric.
 * 3. Copies the main sources (.kt and .java) that no EXCLUDES pattern (comma-separated Ant
 *    patterns, as in maven-compiler-plugin) matches into target/kotlin-main, which kotlinc compiles.
 */
public class ResourceStep {
    /**
     * A relative path, so every output lands under the folder the step is started from.
     */
    static final Path T = Path.of("target");
    /**
     * Takes the first package attribute anywhere in the manifest text.
     */
    static final Pattern PKG = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        // The order of this list is the order of the -S arguments: the app's own res first, then
        // the generated ids folder, then each AAR's res in sorted AAR order.
        List<String> res = new ArrayList<>(List.of("src/main/res", "target/aapt-ids"));
        Set<String> extraPackages = new TreeSet<>();
        // Cleared first, so files from AARs that were dropped or changed since the last run do not
        // linger in the unpacked folders.
        deleteTree(T.resolve("aar"));
        for (Path aar : aars("aars")) {
            Path dir = unpack(aar, T.resolve("classes"));
            if (Files.isDirectory(dir.resolve("res"))) res.add(dir.resolve("res").toString());
            Path rTxt = dir.resolve("R.txt");
            // Only AARs with a non-empty R.txt add their manifest package, so aapt also writes an
            // R class for that package; the TreeSet drops duplicates and keeps the packages
            // sorted.
            if (Files.exists(rTxt) && Files.size(rTxt) > 0) extraPackages.add(pkg(dir.resolve("AndroidManifest.xml")));
        }
        // Test AARs give only classes; their res folders never reach the aapt list.
        for (Path aar : aars("aars-test")) unpack(aar, T.resolve("test-classes"));

        // aapt v1 wants each @id declared before use: declare every @+id of all res dirs up front.
        Set<String> ids = new TreeSet<>();
        // Matches letters, digits, underscores and dots, so @+id/send_button gives send_button;
        // the TreeSet writes each name once, sorted.
        Pattern plusId = Pattern.compile("@\\+id/([\\w.]+)");
        // The ids folder is in res too, but an ids.xml left by an earlier run holds only item
        // elements and no @+id, so rescanning it adds nothing.
        for (String dir : res) for (Path f : files(Path.of(dir), ".xml")) {
            Matcher m = plusId.matcher(Files.readString(f));
            while (m.find()) ids.add(m.group(1));
        }
        Path idsFile = Path.of("target/aapt-ids/values/ids.xml");
        Files.createDirectories(idsFile.getParent());
        Files.writeString(idsFile, "<resources>\n" + ids.stream()
                .map(id -> "  <item type=\"id\" name=\"" + id + "\"/>\n").collect(Collectors.joining()) + "</resources>\n");

        Path gen = T.resolve("generated-sources/r");
        deleteTree(gen);
        Files.createDirectories(gen);
        Path apk = T.resolve("resources.ap_").toAbsolutePath();
        // -f overwrites the apk, -m writes R sources into package folders under -J, and -I links
        // against the system framework resources.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", gen.toString(), "-F", apk.toString()));
        for (String dir : res) { cmd.add("-S"); cmd.add(dir); }
        if (!extraPackages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", extraPackages)); }
        // inheritIO shows aapt's messages in the build log; a non-zero exit stops the step before
        // the test config and the Kotlin copy are written.
        if (new ProcessBuilder(cmd).inheritIO().start().waitFor() != 0) throw new IllegalStateException("aapt failed");

        Path manifest = Path.of("src/main/AndroidManifest.xml").toAbsolutePath();
        Path config = T.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // Both paths are absolute, so the properties do not depend on the folder the tests run
        // from.
        Files.writeString(config, "android_merged_manifest=" + manifest + "\nandroid_resource_apk=" + apk
                + "\nandroid_custom_package=" + pkg(manifest) + "\n");

        // Kotlin sources: kotlinc has no excludes, so it compiles a filtered copy of the main roots.
        List<Pattern> excludes = Arrays.stream(args[0].split(",")).map(String::trim)
                .filter(s -> !s.isEmpty()).map(ResourceStep::antToRegex).collect(Collectors.toList());
        Path copy = T.resolve("kotlin-main");
        deleteTree(copy);
        Files.createDirectories(copy);
        // args[0] holds the excludes, and an empty string gives no pattern; every later argument
        // is a source root, and a file with the same relative path in two roots ends up as the
        // later root's copy.
        for (int i = 1; i < args.length; i++) {
            Path root = Path.of(args[i]);
            for (Path f : files(root, ".kt", ".java")) {
                // Backslashes become slashes so that patterns written with / also match Windows
                // paths; matches() needs the whole relative path to fit a pattern, not just a part
                // of it.
                String rel = root.relativize(f).toString().replace('\\', '/');
                if (excludes.stream().anyMatch(p -> p.matcher(rel).matches())) continue;
                Files.createDirectories(copy.resolve(rel).getParent());
                Files.copy(f, copy.resolve(rel), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static List<Path> aars(String dir) throws IOException {
        return files(T.resolve(dir), ".aar");
    }

    /** Unpacks one AAR into target/aar/NAME, its classes into classesDir; returns target/aar/NAME. */
    static Path unpack(Path aar, Path classesDir) throws IOException {
        // For example, target/aars/foo-1.0.aar unpacks into target/aar/foo-1.0.
        Path dir = T.resolve("aar").resolve(aar.getFileName().toString().replaceFirst("\\.aar$", ""));
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                String name = e.getName();
                if (e.isDirectory()) continue;
                // Only the top-level classes.jar and the jars directly inside libs are merged; the
                // inner ZipInputStream reads just the current entry's bytes.
                if (name.equals("classes.jar") || name.matches("libs/[^/]+\\.jar")) {
                    extractJar(new ZipInputStream(zip), classesDir);
                } else if (name.startsWith("res/") || name.equals("AndroidManifest.xml") || name.equals("R.txt")) {
                    byte[] bytes = zip.readAllBytes();
                    // Every values folder gets fixValues, qualified ones such as res/values-night
                    // included; all other res files are written byte for byte.
                    if (name.matches("res/values[^/]*/.*\\.xml")) bytes = fixValues(new String(bytes, "UTF-8")).getBytes("UTF-8");
                    Path out = dir.resolve(name);
                    Files.createDirectories(out.getParent());
                    Files.write(out, bytes);
                }
            }
        }
        return dir;
    }

    /** Rewrites what aapt v1 rejects in values files written for aapt2. */
    static String fixValues(String xml) {
        // <id name="x"/> becomes <item type="id" name="x"/>; the captured whitespace keeps the
        // attribute apart from the new tag name.
        xml = xml.replaceAll("<id(\\s)", "<item type=\"id\"$1").replace("</id>", "</item>");
        // Only attr tags whose name starts with android: lose their format attribute, so <attr
        // name="android:textColor" format="color"/> becomes <attr name="android:textColor"/>;
        // quoteReplacement keeps any dollar sign or backslash in the tag literal.
        Matcher m = Pattern.compile("<attr\\s[^>]*name=\"android:[^>]*>").matcher(xml);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(m.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
        return m.appendTail(sb).toString();
    }

    static void extractJar(ZipInputStream jar, Path into) throws IOException {
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            String name = e.getName();
            // Module descriptors, the jar manifest and signature files stay out of the shared
            // classes folder. Any other file already there from an earlier jar is overwritten, so
            // with the sorted AAR order the last jar wins.
            if (e.isDirectory() || name.equals("module-info.class") || name.equals("META-INF/MANIFEST.MF")
                    || name.matches("META-INF/.*\\.(SF|RSA|DSA)")) continue;
            Path out = into.resolve(name);
            Files.createDirectories(out.getParent());
            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static String pkg(Path manifest) throws IOException {
        Matcher m = PKG.matcher(Files.readString(manifest));
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }

    /** Ant pattern as a regex: ** stands for any number of folders (none too), * and ? within a name. */
    static Pattern antToRegex(String ant) {
        if (ant.endsWith("/")) ant += "**";
        StringBuilder re = new StringBuilder();
        for (int i = 0; i < ant.length(); i++) {
            char c = ant.charAt(i);
            if (ant.equals("**")) { re.append(".*"); i++; }
            else if (i == 0 && ant.startsWith("**/")) { re.append("(.*/)?"); i += 2; }
            else if (ant.startsWith("/**/", i)) { re.append("/(.*/)?"); i += 3; }
            else if (ant.startsWith("/**", i) && i + 3 == ant.length()) { re.append("(/.*)?"); i += 2; }
            else if (c == '*') re.append("[^/]*");
            else if (c == '?') re.append("[^/]");
            else re.append(Pattern.quote(String.valueOf(c)));
        }
        return Pattern.compile(re.toString());
    }

    static List<Path> files(Path root, String... suffixes) throws IOException {
        // A missing root gives an empty list. Results are sorted so that the order of AARs, res
        // files and sources is the same on every run, and the suffix is tested on the whole path
        // string.
        if (!Files.isDirectory(root)) return List.of();
        try (Stream<Path> s = Files.walk(root)) {
            return s.filter(Files::isRegularFile)
                    .filter(f -> Arrays.stream(suffixes).anyMatch(x -> f.toString().endsWith(x)))
                    .sorted().collect(Collectors.toList());
        }
    }

    static void deleteTree(Path root) throws IOException {
        if (!Files.exists(root)) return;
        try (Stream<Path> s = Files.walk(root)) {
            // Reverse order puts every child before its parent (a/b/c.txt, then a/b, then a), so
            // each folder is empty by the time it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}

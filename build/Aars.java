/*
 * Runs as a single-file Java program with three arguments: the project directory, the build output
 * directory and the framework resource apk. main lists the AAR file names in target/aar/main and
 * target/aar/all. It unpacks the main set first, then each AAR found only in the all set. unpack
 * fills two shared collections, the extracted res directories and the manifest packages, and main
 * then passes both to one aapt command. Because of that order, every -S directory and every extra
 * package already exists when aapt runs.
 */
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step (generate-sources): unpacks the AARs that copy-dependencies left in target/aar onto
 * the class path (their classes.jar and libs/*.jar into target/classes, test-only ones into
 * target/test-classes), then runs aapt once over src/main/res, src/main/assets and the AARs' res/
 * to write every R class and the resource apk that Robolectric reads.
 *
 * Usage: java build/Aars.java BASEDIR TARGETDIR FRAMEWORK_RES_APK
 */
public class Aars {
    /** Packages besides the manifest's whose R the project's own code reads. */
    private static final String OWN_EXTRA_PACKAGES = "com.lannodor.bxmodules:com.lannodor.imkit";
    /**
     * Captures the first package="..." attribute value in the manifest text, without the quotes;
     * for example, package="a.b" gives a.b.
     */
    private static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        // Reads the arguments by position, so a call with fewer than three arguments fails here
        // with an index exception.
        Path base = Path.of(args[0]);
        Path target = Path.of(args[1]);
        String frameworkRes = args[2];

        Path mainAars = target.resolve("aar/main");
        Path allAars = target.resolve("aar/all");
        // A TreeSet keeps the names sorted, so class files with the same name are overwritten in
        // name order and the -S order below stays stable from build to build.
        TreeSet<String> mainNames = names(mainAars);
        List<String> resDirs = new ArrayList<>();
        TreeSet<String> packages = new TreeSet<>();
        for (String name : mainNames) {
            unpack(mainAars.resolve(name), target.resolve("classes"), target.resolve("aar-res"), resDirs, packages);
        }
        for (String name : names(allAars)) {
            // Names are compared only as file names, so an AAR present in both directories goes on
            // the main class path only.
            if (!mainNames.contains(name)) {
                // With resRoot null, res stays null and hasRes stays false, so unpack never
                // touches the null list and set.
                unpack(allAars.resolve(name), target.resolve("test-classes"), null, null, null);
            }
        }

        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(rDir);
        // -m makes aapt write R.java files into the -J directory, -f overwrites earlier output,
        // and --auto-add-overlay lets a later -S directory add resources that earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", frameworkRes,
                "-S", base.resolve("src/main/res").toString()));
        // Library res directories follow the project's own res, in sorted AAR-name order.
        for (String res : resDirs) {
            cmd.add("-S");
            cmd.add(res);
        }
        Path assets = base.resolve("src/main/assets");
        // The assets directory is optional; without it, -A is left out.
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        // aapt writes one extra R class per listed package; for example, packages {a.b, c.d} give
        // "a.b:c.d:" followed by the fixed list.
        cmd.addAll(List.of("-J", rDir.toString(), "-F", target.resolve("resources.ap_").toString(),
                "--extra-packages", String.join(":", packages) + ":" + OWN_EXTRA_PACKAGES));
        // inheritIO sends aapt's output to the build log, and a nonzero exit stops the build with
        // the full command in the message.
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));
        }
    }

    private static TreeSet<String> names(Path dir) throws IOException {
        TreeSet<String> names = new TreeSet<>();
        // A missing directory gives an empty set, so a project without AARs still builds.
        if (Files.isDirectory(dir)) {
            try (var files = Files.list(dir)) {
                files.filter(p -> p.toString().endsWith(".aar")).forEach(p -> names.add(p.getFileName().toString()));
            }
        }
        return names;
    }

    /** Copies the AAR's code into classes; with resRoot set, also extracts its res/ and notes its package. */
    private static void unpack(Path aar, Path classes, Path resRoot, List<String> resDirs, TreeSet<String> packages)
            throws IOException {
        // The AAR name without .aar names its subdirectory; for example, foo-1.0.aar is extracted
        // under aar-res/foo-1.0/res/.
        String name = aar.getFileName().toString().replace(".aar", "");
        Path res = resRoot == null ? null : resRoot.resolve(name);
        boolean hasRes = false;
        String manifest = null;
        // Entries come in zip order, and the manifest may come before or after res/, so the
        // package is checked only after the loop.
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                String entryName = entry.getName();
                if (entry.isDirectory()) {
                    continue;
                }
                if (entryName.equals("classes.jar") || (entryName.startsWith("libs/") && entryName.endsWith(".jar"))) {
                    try (InputStream in = zip.getInputStream(entry)) {
                        copyJar(in.readAllBytes(), classes);
                    }
                } else if (res != null && entryName.startsWith("res/")) {
                    // The entry name keeps its res/ prefix, which is why the directory added for
                    // aapt below resolves "res".
                    Path out = res.resolve(entryName);
                    Files.createDirectories(out.getParent());
                    try (InputStream in = zip.getInputStream(entry)) {
                        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                    }
                    hasRes = true;
                } else if (entryName.equals("AndroidManifest.xml")) {
                    try (InputStream in = zip.getInputStream(entry)) {
                        manifest = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    }
                }
            }
        }
        // An AAR with resources but no manifest is left out of aapt. One with a manifest that has
        // no package attribute adds its res but no R package.
        if (hasRes && manifest != null) {
            resDirs.add(res.resolve("res").toString());
            Matcher m = PACKAGE.matcher(manifest);
            if (m.find()) {
                packages.add(m.group(1));
            }
        }
    }

    /**
     * The inner jar is read from memory, because it is itself an entry of the AAR zip.
     */
    private static void copyJar(byte[] jar, Path classes) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(jar))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                // META-INF entries are skipped, so manifests and signature files of different jars
                // don't overwrite one another in the class directory.
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                Path out = classes.resolve(entry.getName());
                Files.createDirectories(out.getParent());
                // Copying from the ZipInputStream reads only the current entry's data and then
                // stops.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}

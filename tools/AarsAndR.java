// Build step (run by exec-maven-plugin at generate-sources): Maven puts no AAR on a class path, so this unpacks
// every AAR that the dependency plugin listed, copies its classes into target/classes (test-only AARs into
// target/test-classes), and runs aapt over the app's resources and those of the AARs to make R for each package.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class AarsAndR {
    /**
     * args[0] is the project base directory and args[1] the framework resource file that aapt gets
     * with -I.
     */
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        String frameworkRes = args[1];
        Path target = base.resolve("target");
        Set<String> mainAars = list(target.resolve("aars-main.txt"));
        // The test list is read first and the main list is added after it, so the LinkedHashSet
        // holds test entries first, then any main ones not already there; mainAars alone decides
        // where classes go and which AARs give resources.
        Set<String> allAars = list(target.resolve("aars-test.txt"));
        allAars.addAll(mainAars);
        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        for (String aar : allAars) {
            Path aarPath = Paths.get(aar);
            Path out = target.resolve("aars").resolve(aarPath.getFileName().toString().replace(".aar", ""));
            // The .done marker is made only after every jar is copied, so later runs skip
            // unpacking; a run that stops midway leaves no marker and unpacks again.
            if (!Files.exists(out.resolve(".done"))) {
                unzip(Files.newInputStream(aarPath), out, null);
                Path classesDir = target.resolve(mainAars.contains(aar) ? "classes" : "test-classes");
                List<Path> jars = new ArrayList<>();
                if (Files.exists(out.resolve("classes.jar"))) jars.add(out.resolve("classes.jar"));
                if (Files.isDirectory(out.resolve("libs"))) {
                    try (DirectoryStream<Path> libs = Files.newDirectoryStream(out.resolve("libs"), "*.jar")) {
                        for (Path lib : libs) jars.add(lib);
                    }
                }
                // META-INF entries of each jar are dropped, except .kotlin_module files.
                for (Path jar : jars) unzip(Files.newInputStream(jar), classesDir, "META-INF/");
                Files.createFile(out.resolve(".done"));
            }
            // Test-only AARs give classes but no R package and no resource folder.
            if (!mainAars.contains(aar)) continue;
            Path rTxt = out.resolve("R.txt");
            // Only an AAR with a non-empty R.txt adds its manifest package to --extra-packages,
            // for which aapt writes an R class; a manifest without a package attribute adds
            // nothing.
            if (Files.exists(rTxt) && Files.size(rTxt) > 0) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                        .matcher(new String(Files.readAllBytes(out.resolve("AndroidManifest.xml")), "UTF-8"));
                if (m.find()) packages.add(m.group(1));
            }
            if (Files.isDirectory(out.resolve("res"))) resDirs.add(out.resolve("res").toString());
        }
        // The TreeSet keeps the packages sorted and without duplicates before they are joined with
        // colons.
        packages.add("com.syleto.pixar");
        Path rOut = target.resolve("generated-sources/r");
        Files.createDirectories(rOut);
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", frameworkRes,
                "-J", rOut.toString(), "-F", target.resolve("resources.ap_").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (String res : resDirs) { cmd.add("-S"); cmd.add(res); }
        cmd.add("--extra-packages");
        cmd.add(String.join(":", packages));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A nonzero exit from aapt stops the build with this exception.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    static Set<String> list(Path file) throws IOException {
        Set<String> set = new LinkedHashSet<>();
        if (!Files.exists(file)) return set;
        // The file holds paths joined by the platform path separator, so "a.aar:b.aar\n" on Unix
        // gives {a.aar, b.aar}; a missing file gives an empty set and empty parts are dropped.
        for (String s : new String(Files.readAllBytes(file), "UTF-8").trim().split(File.pathSeparator)) {
            if (!s.isEmpty()) set.add(s);
        }
        return set;
    }

    static void unzip(InputStream in, Path out, String skipPrefix) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.isDirectory() || (skipPrefix != null && e.getName().startsWith(skipPrefix)
                        && !e.getName().endsWith(".kotlin_module"))) continue;
                Path dest = out.resolve(e.getName()).normalize();
                // After normalize, a name such as ../x resolves outside out and is skipped.
                if (!dest.startsWith(out)) continue;
                Files.createDirectories(dest.getParent());
                // REPLACE_EXISTING lets a later jar overwrite a file of the same path, and copying
                // from the ZipInputStream reads only the current entry.
                Files.copy(zip, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}

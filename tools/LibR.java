/*
 * The app's R.txt is first read into a map from "type name" to its whole line. Then, for each AAR
 * in sorted order, its package is taken from its manifest. Each symbol in the AAR's own R.txt is
 * looked up in that map, the hits are grouped by type, and the nested classes are written out as
 * R.java under the output folder.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/**
 * Build helper: writes, for each unpacked AAR with a non-empty R.txt, a small R class in the
 * AAR's package holding that AAR's symbols with the final ids that aapt gave the app.
 * Usage: java tools/LibR.java target/R.txt target/generated-sources/r target/aars
 */
public class LibR {
    public static void main(String[] args) throws IOException {
        Map<String, String> ids = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(args[0]))) {
            // A line such as "int string app_name 0x7f0e001b" is split into four fields and keyed
            // as "string app_name"; shorter lines are ignored.
            String[] p = line.split(" ", 4);
            if (p.length == 4) ids.put(p[1] + " " + p[2], line);
        }
        Path out = Paths.get(args[1]);
        Set<String> done = new HashSet<>();
        try (Stream<Path> s = Files.list(Paths.get(args[2]))) {
            for (Path aar : s.sorted().collect(Collectors.toList())) {
                Path rtxt = aar.resolve("R.txt"), manifest = aar.resolve("AndroidManifest.xml");
                // AARs without resources (no R.txt, an empty one, or no manifest) get no R class.
                if (!Files.exists(rtxt) || Files.size(rtxt) == 0 || !Files.exists(manifest)) continue;
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(
                        new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8));
                if (!m.find()) continue;
                String pkg = m.group(1);
                Path file = out.resolve(pkg.replace('.', '/')).resolve("R.java");
                // && binds before ||. A package already done is skipped, so the first AAR in
                // sorted order wins, and an R that aapt wrote is never overwritten.
                if (!done.add(pkg) || Files.exists(file) && isAapt(file)) continue;
                // A TreeMap sorts the nested classes by type name; within a class, symbols keep
                // the library R.txt order.
                Map<String, StringBuilder> types = new TreeMap<>();
                for (String line : Files.readAllLines(rtxt)) {
                    String[] p = line.split(" ", 4);
                    if (p.length < 4) continue;
                    String fin = ids.get(p[1] + " " + p[2]);
                    // A library symbol the app's R.txt lacks is dropped rather than given an id.
                    if (fin == null) continue;
                    String[] f = fin.split(" ", 4);
                    // The declared type and value come from the app's line, not the library's. For
                    // int[] the braces are tightened, so "{ 0x1, 0x2 }" becomes "{0x1, 0x2}".
                    types.computeIfAbsent(p[1], k -> new StringBuilder())
                         .append("        public static final ").append(f[0]).append(' ').append(f[2])
                         .append(" = ").append(f[0].equals("int[]") ? f[3].replace("{ ", "{").replace(" }", "}") : f[3])
                         .append(";\n");
                }
                StringBuilder java = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
                for (Map.Entry<String, StringBuilder> t : types.entrySet()) {
                    java.append("    public static final class ").append(t.getKey()).append(" {\n")
                        .append(t.getValue()).append("    }\n");
                }
                java.append("}\n");
                Files.createDirectories(file.getParent());
                Files.write(file, java.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** True for an R that aapt itself wrote (the app's packages): those are left as they are. */
    static boolean isAapt(Path file) throws IOException {
        // This text marks an aapt-written R.
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8).contains("AUTO-GENERATED");
    }
}

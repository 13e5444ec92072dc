/*
 * Each sub-folder of the given folder is handled in sorted order: one is skipped if it has no res
 * folder or already has the marker, otherwise patch rewrites it and the marker is created. The
 * patch works in three passes. First it deletes folders whose -vN qualifier is 30 or more. Next it
 * collects every macro from every remaining XML file. Last it rewrites each file, writing it back
 * only when its text changed.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/**
 * Build helper: makes the res/ folders of unpacked AARs readable by Debian's aapt v1, which links
 * against API 29. Usage: java tools/AarRes.java target/aars  (each sub-folder an unpacked AAR).
 * Drops -v30..-v99 folders, turns android:lStar into a local attr, inlines macros, rewrites the
 * aapt2-only forms (id elements, fraction dimens, "@id/" outside values) and drops format= on
 * android: attrs. A folder already patched (marker file) is left alone.
 */
public class AarRes {
    /**
     * DOTALL lets a macro body span lines, and the lazy group stops at the first closing tag, so
     * two macros in one file stay apart.
     */
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);

    public static void main(String[] args) throws IOException {
        try (Stream<Path> aars = Files.list(Paths.get(args[0]))) {
            for (Path aar : aars.sorted().collect(Collectors.toList())) {
                Path res = aar.resolve("res");
                Path marker = aar.resolve(".res-patched");
                // The marker is created only after patch returns, so a run that throws partway
                // leaves no marker and the folder is patched again next time.
                if (!Files.isDirectory(res) || Files.exists(marker)) continue;
                patch(res);
                Files.createFile(marker);
            }
        }
    }

    static void patch(Path res) throws IOException {
        List<Path> dirs;
        try (Stream<Path> s = Files.list(res)) { dirs = s.collect(Collectors.toList()); }
        for (Path d : dirs) {
            // The first -vN in the name decides: "values-v31" gives 31 and is deleted, while
            // "drawable-v21" stays.
            Matcher m = Pattern.compile("-v(\\d+)").matcher(d.getFileName().toString());
            if (m.find() && Integer.parseInt(m.group(1)) >= 30) delete(d);
        }
        Map<String, String> macros = new HashMap<>();
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        // Macros come from all files before any rewrite, so a file can use a macro defined in
        // another; a repeated name keeps the last one read.
        for (Path f : files) {
            Matcher m = MACRO.matcher(read(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Path f : files) {
            String s = read(f), o = s;
            boolean values = f.getParent().getFileName().toString().startsWith("values");
            s = MACRO.matcher(s).replaceAll("");
            for (Map.Entry<String, String> e : macros.entrySet()) {
                // Only a whole quoted attribute value or a whole element text is replaced, so a
                // macro name that is a prefix of another is not hit.
                s = s.replace("\"@macro/" + e.getKey() + "\"", "\"" + e.getValue() + "\"")
                     .replace(">@macro/" + e.getKey() + "<", ">" + e.getValue() + "<");
            }
            s = s.replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>")
                 .replace("<attr name=\"android:lStar\" />", "<attr name=\"android_lStar\" format=\"float\"/>")
                 .replace("android:lStar=", "app:android_lStar=")
                 .replace("<item name=\"android:lStar\"", "<item name=\"android_lStar\"");
            if (s.contains("app:android_lStar=") && !s.contains("xmlns:app=")) {
                // The pattern needs a word character after "<", so it skips "<?xml" and adds the
                // namespace to the first real element.
                s = s.replaceFirst("<(\\w+)", "<$1 xmlns:app=\"http://schemas.android.com/apk/res-auto\"");
            }
            s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            // The value must end in "%" with an optional "p", so "50%p" is rewritten while "16dp"
            // is left as it is.
            s = s.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>([-0-9.]+%p?)</dimen>",
                    "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
            Matcher a = Pattern.compile("<attr\\b[^>]*name=\"android:[^>]*>").matcher(s);
            StringBuffer sb = new StringBuffer();
            while (a.find()) a.appendReplacement(sb, Matcher.quoteReplacement(a.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
            s = a.appendTail(sb).toString();
            // Outside values folders, "@id/" becomes "@+id/", so the id is declared where it is
            // first used.
            if (!values) s = s.replace("\"@id/", "\"@+id/");
            if (!s.equals(o)) Files.write(f, s.getBytes(StandardCharsets.UTF_8));
        }
    }

    static String read(Path f) throws IOException {
        return new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
    }

    static void delete(Path p) throws IOException {
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order deletes children before the folders that hold them.
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }
}

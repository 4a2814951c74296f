/*
 * Both pin and check go through read, which turns an R.java-style file into a map of class name to
 * field name to a normalised value. pin walks the res tree to learn which type/name pairs it
 * defines, then writes a public entry for each matching R.java field, skipping styleables. check
 * reads aapt's R and R.java the same way and exits with status 1 when any aapt field differs. main
 * picks pin when the first argument is "pin" and check for any other word.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Keeps aapt's resource ids equal to the ones in R.java.
 *   pin R.java res outDir rDir: writes outDir/values/public.xml (and the id items) for the
 *     resources that res defines, so aapt gives them R.java's ids; makes rDir for aapt's R.
 *   check R.java rDir: fails when aapt's R gives any name another value than R.java.
 */
public class PinIds {
    /**
     * Group 1 marks an int[] field, group 2 is the field name and group 3 is the raw initializer
     * up to the semicolon, so an array initializer is kept as one piece of text.
     */
    static final Pattern FIELD = Pattern.compile(
            "public static final int(\\[\\])? (\\w+)\\s*=\\s*([^;]+);");
    /**
     * Each nested class line starts a new type section for the fields that follow it.
     */
    static final Pattern CLASS = Pattern.compile("public static final class (\\w+)");
    /**
     * Group 1 is the element name and group 2 its attribute text; the \b rejects a tag that only
     * begins with one of these words and goes on with letters.
     */
    static final Pattern VALUE = Pattern.compile(
            "<(string|color|dimen|style|array|string-array|integer-array|attr|bool|integer|item)\\b([^>]*)>");
    /**
     * NAME and TYPE are run over group 2 of VALUE, not over the whole file.
     */
    static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]+)\"");
    static final Pattern TYPE = Pattern.compile("\\btype=\"([^\"]+)\"");

    /**
     * For check, args[2] is walked and the first file named R.java is compared; get() throws when
     * there is none.
     */
    public static void main(String[] args) throws IOException {
        if (args[0].equals("pin")) {
            pin(Path.of(args[1]), Path.of(args[2]), Path.of(args[3]));
            // rDir is only created here, after public.xml is written.
            Files.createDirectories(Path.of(args[4]));
        } else {
            try (Stream<Path> files = Files.walk(Path.of(args[2]))) {
                check(Path.of(args[1]), files.filter(f -> f.endsWith("R.java")).findFirst().get());
            }
        }
    }

    /** type -> (name -> value) of every field of an R.java. */
    static Map<String, Map<String, String>> read(Path r) throws IOException {
        // LinkedHashMap keeps R.java's class and field order, so public.xml lists entries in that
        // order.
        Map<String, Map<String, String>> types = new LinkedHashMap<>();
        // Stays null until the first class line, so fields before any class are dropped.
        Map<String, String> current = null;
        for (String line : Files.readAllLines(r)) {
            Matcher c = CLASS.matcher(line);
            if (c.find()) {
                // A class name seen twice adds to the same map.
                current = types.computeIfAbsent(c.group(1), k -> new LinkedHashMap<>());
                continue;
            }
            Matcher f = FIELD.matcher(line);
            if (f.find() && current != null) {
                // Whitespace is removed and hex is lowercased so both files compare alike; "0x3"
                // and "3" both become "0x00000003", while "{0x7f010000,0x7f010001}" stays as text.
                String value = f.group(3).replaceAll("\\s", "").toLowerCase();
                // aapt writes a styleable's indexes in decimal where R.java has hex
                current.put(f.group(2), value.matches("0x[0-9a-f]+|\\d+")
                        ? String.format("0x%08x", Long.decode(value)) : value);
            }
        }
        return types;
    }

    static void pin(Path rJava, Path res, Path out) throws IOException {
        Map<String, Map<String, String>> r = read(rJava);
        // The key uses the name as an R field spells it, and the value uses the name as res spells
        // it.
        Map<String, String> defined = new LinkedHashMap<>(); // "type/rName" -> name in res
        try (Stream<Path> files = Files.walk(res)) {
            // The cast lets the stream drive a for loop, and the try closes the directory walk.
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // Qualifiers are dropped, so "drawable-hdpi" and "values-v21" become "drawable"
                // and "values".
                String dir = file.getParent().getFileName().toString().split("-")[0];
                // Strips the extension and a nine-patch ".9", so "btn.9.png" becomes "btn".
                String name = file.getFileName().toString().replaceFirst("(\\.9)?\\.[^.]+$", "");
                // A file outside values defines one resource, named by its file.
                if (!dir.equals("values")) {
                    defined.put(dir + "/" + name, name);
                    continue;
                }
                // Matches tags with a regex over the raw text and does not parse the XML; a tag
                // with no name attribute is skipped.
                Matcher v = VALUE.matcher(Files.readString(file));
                while (v.find()) {
                    Matcher n = NAME.matcher(v.group(2));
                    if (!n.find()) {
                        continue;
                    }
                    // Both array kinds count as "array"; an item takes its type attribute, and an
                    // item with none is skipped.
                    String type = switch (v.group(1)) {
                        case "string-array", "integer-array" -> "array";
                        case "item" -> {
                            Matcher t = TYPE.matcher(v.group(2));
                            yield t.find() ? t.group(1) : null;
                        }
                        default -> v.group(1);
                    };
                    // Platform names are skipped; dots become underscores, so "Theme.App" is
                    // stored under "style/Theme_App" with value "Theme.App".
                    if (type != null && !n.group(1).startsWith("android:")) {
                        defined.put(type + "/" + n.group(1).replace('.', '_'), n.group(1));
                    }
                }
            }
        }
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (Map.Entry<String, Map<String, String>> type : r.entrySet()) {
            // Styleable fields hold indexes and int arrays, not resource ids, so none are pinned.
            if (type.getKey().equals("styleable")) {
                continue;
            }
            for (Map.Entry<String, String> field : type.getValue().entrySet()) {
                // Every id field is pinned; for the other types the field must exist in res.
                String resName = type.getKey().equals("id") ? field.getKey()
                        : defined.get(type.getKey() + "/" + field.getKey());
                // Fields that res does not define get no public entry.
                if (resName == null) {
                    continue;
                }
                // Each id also gets an item declaration, so public.xml defines the name itself.
                if (type.getKey().equals("id")) {
                    pub.append("  <item type=\"id\" name=\"").append(resName).append("\"/>\n");
                }
                pub.append("  <public type=\"").append(type.getKey()).append("\" name=\"").append(resName)
                        .append("\" id=\"").append(field.getValue()).append("\"/>\n");
            }
        }
        Files.createDirectories(out.resolve("values"));
        Files.writeString(out.resolve("values/public.xml"), pub.append("</resources>\n"));
    }

    /**
     * Only aapt's fields are checked, so a field that only R.java has passes; a missing one reads
     * as null and is reported as "R.java null".
     */
    static void check(Path rJava, Path aaptR) throws IOException {
        Map<String, Map<String, String>> given = read(rJava);
        List<String> wrong = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> type : read(aaptR).entrySet()) {
            // The empty default makes every field of a class that only aapt has count as wrong.
            Map<String, String> ours = given.getOrDefault(type.getKey(), Map.of());
            for (Map.Entry<String, String> field : type.getValue().entrySet()) {
                if (!field.getValue().equals(ours.get(field.getKey()))) {
                    wrong.add(type.getKey() + "." + field.getKey() + ": aapt " + field.getValue()
                            + ", R.java " + ours.get(field.getKey()));
                }
            }
        }
        // Every mismatch goes to stderr before the non-zero exit fails the build step.
        if (!wrong.isEmpty()) {
            wrong.forEach(System.err::println);
            System.exit(1);
        }
        System.out.println("aapt's ids agree with R.java");
    }
}

// Build step: keeps the numeric ids of R.java for the resources that res defines.
// Reads R.java and a copy of res, writes values/public.xml (one <public> a defined resource
// that R.java names) and values/ids_r.xml (every R.id as <item type="id">), then aapt keeps the ids.
// Usage: java build/PublicIds.java path/to/R.java path/to/res-copy
import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PublicIds {
    public static void main(String[] args) throws Exception {
        // Both paths come from the command line; a missing or unreadable argument throws before
        // either output file is written.
        String r = Files.readString(new File(args[0]).toPath());
        File res = new File(args[1]);
        Map<String, Map<String, String>> ids = new TreeMap<>();
        // Captures each class whose body holds no braces. The outer R class never matches, and
        // neither does an inner class that contains an array initializer.
        Matcher cls = Pattern.compile("class\\s+(\\w+)\\s*\\{([^{}]*)\\}").matcher(r);
        while (cls.find()) {
            Map<String, String> m = new LinkedHashMap<>();
            // Only int fields whose literal is 0x7f plus six hex digits are kept. For example,
            // "int title = 0x7f0a0012" maps title to 0x7f0a0012.
            Matcher f = Pattern.compile("int\\s+(\\w+)\\s*=\\s*(0x7f[0-9a-fA-F]{6})").matcher(cls.group(2));
            while (f.find()) m.put(f.group(1), f.group(2));
            ids.put(cls.group(1), m);
        }
        // The TreeSet drops the duplicates that several qualified folders produce, and it sorts
        // the entries, so public.xml comes out in the same order on every run.
        Set<String> defined = new TreeSet<>(); // "type/name"
        for (File dir : Objects.requireNonNull(res.listFiles())) {
            // Qualifiers are cut at the first dash, so "drawable-hdpi" counts as drawable and
            // "values-zh" counts as values.
            String type = dir.getName().split("-")[0];
            for (File f : Objects.requireNonNull(dir.listFiles())) {
                if (!type.equals("values")) {
                    // A file resource is named by the text before its first dot, so "icon.9.png"
                    // becomes drawable/icon.
                    defined.add(type + "/" + f.getName().split("\\.")[0]);
                    continue;
                }
                NodeList all = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f)
                        .getDocumentElement().getChildNodes();
                for (int i = 0; i < all.getLength(); i++) {
                    // Only direct children of the root are read; text and comment nodes between
                    // them are skipped.
                    if (all.item(i).getNodeType() != Node.ELEMENT_NODE) continue;
                    Element e = (Element) all.item(i);
                    String tag = e.getTagName(), name = e.getAttribute("name");
                    // The styleable itself gets no entry; each attr nested inside it is recorded
                    // as attr/name.
                    if (tag.equals("declare-styleable")) {
                        NodeList attrs = e.getElementsByTagName("attr");
                        for (int j = 0; j < attrs.getLength(); j++)
                            defined.add("attr/" + ((Element) attrs.item(j)).getAttribute("name"));
                        continue;
                    }
                    // For item and public tags the type attribute replaces the tag, so <item
                    // type="id" name="x"/> is recorded as id/x.
                    if (tag.equals("item") || tag.equals("public")) tag = e.getAttribute("type");
                    // Every *-array tag (string-array, integer-array and so on) is recorded under
                    // the single type array.
                    if (tag.endsWith("-array")) tag = "array";
                    defined.add(tag + "/" + name);
                }
            }
        }
        File values = new File(res, "values");
        // Both outputs go into the unqualified values folder, which is created if it is missing.
        values.mkdirs();
        try (PrintWriter idx = new PrintWriter(new File(values, "ids_r.xml"), "UTF-8")) {
            idx.println("<resources>");
            // Every R.id field is declared here even if no layout defines it, and it is also added
            // to defined so it gets a public entry.
            for (String name : ids.getOrDefault("id", Map.of()).keySet()) {
                idx.println("  <item type=\"id\" name=\"" + name + "\"/>");
                defined.add("id/" + name);
            }
            idx.println("</resources>");
        }
        try (PrintWriter pub = new PrintWriter(new File(values, "public.xml"), "UTF-8")) {
            pub.println("<resources>");
            for (String d : defined) {
                String type = d.substring(0, d.indexOf('/')), name = d.substring(d.indexOf('/') + 1);
                // R field names use underscores where resource names have dots, so the style
                // Theme.App is looked up as Theme_App but written out as Theme.App.
                String id = ids.getOrDefault(type, Map.of()).get(name.replace('.', '_'));
                // Resources that R.java holds no id for get no public line and keep whatever id
                // aapt assigns.
                if (id != null)
                    pub.println("  <public type=\"" + type + "\" name=\"" + name + "\" id=\"" + id + "\"/>");
            }
            pub.println("</resources>");
        }
    }
}

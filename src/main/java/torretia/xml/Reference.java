package torretia.xml;

/**
 * The XML predefined entity references.
 */
public class Reference {
    /**
     * Replaces &amp;, &lt;, &gt;, &quot; and &apos; with their predefined entities. &amp; goes
     * first, so nothing is escaped twice.
     */
    public static String escapePredefinedEntities(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}

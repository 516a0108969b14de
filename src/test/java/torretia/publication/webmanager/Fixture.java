/*
 * Builds the whole test environment on disk inside a given folder. The constructor creates the
 * site tree, writes the tool.sh script and back-dates two pages. It writes the settings file last,
 * with every DIR in SETTINGS replaced by the folder's absolute path. Tests then read tool.log
 * through logged() to see how tool.sh was called.
 */
package torretia.publication.webmanager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * A settings file and the site it names, made in a folder of the test's own. The mappings and the
 * shell command run tool.sh, which logs its arguments to tool.log and appends a line to an .html
 * file it is given, as an editor would change it.
 */
public class Fixture {
    /**
     * The file is written in UTF-8, which matches its declaration, so the é in the stub text is
     * read back correctly. The escaped &lt;p&gt; parses to a literal <p>.
     */
    public static final String SETTINGS =
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<projects xmlns=\"http://torretia.sourceforge.jp/xmlns/pubman\" version=\"1.0\">\n"
        + "  <config expand=\"true\">\n"
        + "    <shell-command command=\"DIR/tool.sh\"><parameter>shell</parameter><parameter>two</parameter></shell-command>\n"
        + "    <mapping type=\"HTML\" suffix=\".html .htm\" command=\"DIR/tool.sh\"><parameter>-a</parameter><parameter>-b</parameter></mapping>\n"
        + "    <mapping type=\"Feed\" suffix=\".rdf\" command=\"DIR/tool.sh\"/>\n"
        + "    <mapping type=\"Other\" suffix=\"l .rdf\" command=\"DIR/tool.sh\"><parameter>-o</parameter></mapping>\n"
        + "    <stub-file type=\"Page\" encoding=\"ISO-8859-1\">&lt;p&gt;caf\u00e9&lt;/p&gt;\n  second line\n</stub-file>\n"
        + "  </config>\n"
        + "  <project name=\"Site\" url=\"http://example.com/site/\" local=\"DIR/site\" author=\"Ann\" description=\"A &quot;site&quot;\">\n"
        + "    <rss file=\"index.rdf\" url=\"index.rdf\" auto=\"false\">\n"
        + "      <update title=\"First\" link=\"http://example.com/site/a.html\" date=\"2026-12-01T10:00:00+09:00\" description=\"one\"/>\n"
        + "      <update title=\"Second\" link=\"http://example.com/site/b.html\" date=\"2026-12-02T11:30:00.5Z\" description=\"two &amp; more\"/>\n"
        + "    </rss>\n"
        + "  </project>\n"
        + "  <project name=\"Blog\" url=\"http://example.com/site/blog/\" local=\"DIR/site/blog\" author=\"Bob\" description=\"A blog\">\n"
        + "    <rss file=\"index.rdf\" url=\"index.rdf\" auto=\"true\"/>\n"
        + "  </project>\n"
        + "</projects>\n";

    public final File dir;
    public final File settings;
    public final File site;
    public final File log;

    public Fixture(File dir) throws IOException {
        this.dir = dir;
        settings = new File(dir, "settings.xml");
        site = new File(dir, "site");
        log = new File(dir, "tool.log");
        // Creates site and site/blog in one call, which must happen before write puts files inside
        // them, because Files.write does not create directories.
        new File(site, "blog").mkdirs();
        // For each call the script appends all of its arguments as one line to tool.log. The empty
        // for loop leaves f set to the last argument, and when that ends in .html the script waits
        // a second before appending to it.
        write("tool.sh", "#!/bin/sh\necho \"$*\" >> " + log + "\n"
            + "for f; do :; done\ncase \"$f\" in *.html) sleep 1; echo changed >> \"$f\";; esac\n");
        // The settings run tool.sh directly as a command, so it must be executable.
        new File(dir, "tool.sh").setExecutable(true);
        write("site/index.html", "x");
        write("site/notes.xyz", "");
        // A zero-filled char array of 1025 entries becomes 1025 'b' characters.
        write("site/big.htm", new String(new char[1025]).replace('\0', 'b'));
        write("site/blog/post.html", "<p>post</p>");
        for (File f : new File[] {new File(site, "index.html"), new File(site, "blog/post.html")}) {
            // Sets these two pages one minute back from now, so they are older than the files
            // written in this constructor.
            f.setLastModified(System.currentTimeMillis() - 60000);
        }
        write("settings.xml", SETTINGS.replace("DIR", dir.getAbsolutePath()));
    }

    /**
     * The name is taken as relative to dir, and an existing file is overwritten.
     */
    public File write(String name, String text) throws IOException {
        File file = new File(dir, name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** The lines tool.sh has logged so far. */
    public List<String> logged() {
        try {
            // When tool.sh has not yet run there is no log, and the result is an empty immutable
            // list.
            return log.exists() ? Files.readAllLines(log.toPath()) : List.of();
        } catch (IOException e) {
            // Rethrown unchecked, so tests can call logged() without declaring IOException.
            throw new java.io.UncheckedIOException(e);
        }
    }
}

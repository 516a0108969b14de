/*
 * Runs the EasyXPath command on a small XML file and compares everything it prints. Standard
 * output is swapped for a UTF-8 buffer around each call, which gives one "index: value" line per
 * selected node.
 */
package torretia.xml.dom;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 19: the EasyXPath command. */
public class EasyXPathTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Restores System.out in finally so a failing main does not leave later output going into this
     * buffer.
     */
    private String run(String... args) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            EasyXPath.main(args);
        } finally {
            System.setOut(stdout);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void printsTheValueOfEachSelectedNode() throws Exception {
        File file = folder.newFile("doc.xml");
        Files.write(file.toPath(), "<a><b id=\"1\">x &amp; y</b><c/><b id=\"2\">z</b></a>".getBytes("UTF-8"));
        String path = file.getPath();
        assertEquals("0: x & y\n1: z\n", run(path, "/a/b/text()"));
        assertEquals("0: 1\n1: 2\n", run(path, "/a/b/@id"));
        // Elements have no node value, so each selected b prints null; a selection of nothing
        // prints no line at all.
        assertEquals("0: null\n1: null\n", run(path, "/a/b"));
        // The relative path climbs from c back to the root element, which also prints null.
        assertEquals("0: null\n", run(path, "a/c/.."));
        assertEquals("", run(path, "/a/d"));
    }

    @Test
    public void printsItsUsageOtherwise() throws Exception {
        // With one argument instead of two, only the usage line is printed.
        assertEquals("Usage: java torretia.xml.dom.EasyXPath inputfile xpath\n", run("only-one"));
    }
}

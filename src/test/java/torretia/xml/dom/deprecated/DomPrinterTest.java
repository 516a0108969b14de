/*
 * Checks that DomPrinter writes a parsed document or a single node as XML text to a PrintStream or
 * a PrintWriter. The first test sets the encoding and expects an XML declaration ahead of the
 * markup; the second prints a node with no settings and expects no declaration. The expected
 * strings show which characters are escaped and how empty elements are written.
 */
package torretia.xml.dom.deprecated;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;
import org.w3c.dom.Document;

/** Job 24: DomPrinter prints a document or a node as escaped XML text. */
public class DomPrinterTest {
    /**
     * Parses through DomTool so the printer sees the same tree the program builds.
     */
    private static Document parse(String xml) throws Exception {
        return DomTool.newDocument(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }

    @Test
    public void printsADocumentWithItsHeaderToAPrintStream() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stream = new PrintStream(out, false, "UTF-8");
        DomPrinter printer = new DomPrinter(stream);
        printer.setEncoding("UTF-8");
        printer.print(parse("<a k=\"&quot;v&quot; &amp; 'w'\"><!-- a<b --><b>x &lt; y &gt; z</b><c></c></a>"));
        // Quotes and apostrophes in attributes become &quot; and &apos;, comment text is kept
        // unescaped, < and > in text are escaped, and the empty element c is written as <c/>.
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<a k=\"&quot;v&quot; &amp; &apos;w&apos;\"><!-- a<b --><b>x &lt; y &gt; z</b><c/></a>",
            out.toString("UTF-8"));
    }

    @Test
    public void printsANodeToAPrintWriterAndLeavesItOpen() throws Exception {
        StringWriter out = new StringWriter();
        PrintWriter writer = new PrintWriter(out);
        new DomPrinter(writer).print(parse("<a><b i=\"1\">t</b></a>").getDocumentElement().getFirstChild());
        // Writing to the PrintWriter after print must still work, and nothing is printed ahead of
        // the node itself.
        writer.print("|more");
        writer.flush();
        assertEquals("<b i=\"1\">t</b>|more", out.toString());
    }
}

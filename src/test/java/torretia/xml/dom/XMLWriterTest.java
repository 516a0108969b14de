/*
 * Checks XMLWriter's two ways of printing: serializing a DOM node as it is, and printing a
 * document after passing it through an XSLT file. Documents are parsed from strings with the
 * default JAXP builder. Encoding and indentation are settings made on the writer before print, and
 * the expected texts show what is printed when they are left unset.
 */
package torretia.xml.dom;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/** Job 22: XMLWriter prints a node plainly and through a stylesheet. */
public class XMLWriterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    @Test
    public void printsANodeWithTheSetEncodingAndIndent() throws Exception {
        StringWriter out = new StringWriter();
        XMLWriter writer = new XMLWriter(out);
        writer.setEncoding("UTF-8");
        writer.setIndent("yes");
        writer.print(parse("<a><b>t</b></a>"));
        // With encoding and indent set, the declaration carries standalone="no" and children are
        // indented by four spaces; line ends are normalized to \n so the comparison does not
        // depend on the platform.
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n<a>\n    <b>t</b>\n</a>\n",
            out.toString().replace("\r\n", "\n"));

        out = new StringWriter();
        writer = new XMLWriter(out);
        // A new writer with no settings prints Shift_JIS in the declaration, no standalone flag
        // and no indentation, and a single node is printed alone after the declaration.
        writer.print(parse("<a><b>t</b></a>").getDocumentElement().getFirstChild());
        assertEquals("<?xml version=\"1.0\" encoding=\"Shift_JIS\"?><b>t</b>", out.toString());
    }

    @Test
    public void printsANodeThroughAStylesheet() throws Exception {
        File xslt = folder.newFile("t.xsl");
        Files.write(xslt.toPath(), ("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
            + "<xsl:template match=\"/a\"><list><xsl:for-each select=\"b\"><item><xsl:value-of select=\".\"/></item>"
            + "</xsl:for-each></list></xsl:template></xsl:stylesheet>").getBytes("UTF-8"));
        StringWriter out = new StringWriter();
        XMLWriter writer = new XMLWriter(out);
        writer.setEncoding("UTF-8");
        // The stylesheet turns each b into an item inside a list; without an indent setting the
        // output has no line breaks.
        writer.print(parse("<a><b>1</b><b>2</b></a>"), xslt);
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><list><item>1</item><item>2</item></list>", out.toString());
    }
}

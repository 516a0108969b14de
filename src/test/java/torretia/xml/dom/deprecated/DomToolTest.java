/*
 * Checks the DomTool helpers: parsing from a path or a stream, finding and counting named nodes,
 * and reading and setting the text under an element. One XML string with an internal entity and a
 * nested element sharing the root's name serves most cases. Setting text fails with a
 * RuntimeException when an element has children but none is text.
 */
package torretia.xml.dom.deprecated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Job 23: the DomTool helpers. */
public class DomToolTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The internal entity e and the inner a element give the entity and counting cases their data.
     */
    private static final String XML = "<!DOCTYPE a [<!ENTITY e \"ent\">]><a><b>x &lt; &e; y</b><a/><c/></a>";

    @Test
    public void parsesAFileOrAStreamWithEntityReferencesReplaced() throws Exception {
        File file = folder.newFile("a.xml");
        Files.write(file.toPath(), XML.getBytes("UTF-8"));
        // Both parsing paths must give the same result, so the same checks run on each document.
        for (Document doc : new Document[] {DomTool.newDocument(file.getPath()),
                DomTool.newDocument(new ByteArrayInputStream(XML.getBytes("UTF-8")))}) {
            Node b = DomTool.getNamedChildNode(doc.getDocumentElement(), "b");
            assertEquals("x < ent y", b.getTextContent());
            // Every child of b is a text node, so the entity reference is expanded into text
            // rather than kept as its own node.
            for (Node n = b.getFirstChild(); n != null; n = n.getNextSibling()) {
                assertEquals(Node.TEXT_NODE, n.getNodeType());
            }
        }
    }

    @Test
    public void countsFindsAndSetsNodes() throws Exception {
        Document doc = DomTool.newDocument(new ByteArrayInputStream(XML.getBytes("UTF-8")));
        Element root = doc.getDocumentElement();
        // The count is 2, the root a and its nested a, so the root itself is counted.
        assertEquals(2, DomTool.countNode(root, "a"));
        assertSame(root.getLastChild(), DomTool.getNamedChildNode(root, "c"));
        assertNull(DomTool.getNamedChildNode(root, "d"));

        Element made = DomTool.newElementWithTextNode(doc, "d");
        assertEquals(1, made.getChildNodes().getLength());
        DomTool.setChildTextNodeValue(made, "text");
        assertEquals("text", made.getFirstChild().getNodeValue());
        Node empty = root.getLastChild();
        // c has no children, so setting its text must create the text node.
        DomTool.setChildTextNodeValue(empty, "new");
        assertEquals("new", empty.getTextContent());

        Node b = root.getFirstChild();
        b.appendChild(doc.createElement("i"));
        b.appendChild(doc.createTextNode("!"));
        // The text before and after the added i element is joined, skipping the element;
        // afterwards b holds a single child, so reading the value also rewrites b's children.
        assertEquals("x < ent y!", DomTool.getChildTextNodeValue(b));
        assertEquals(1, b.getChildNodes().getLength());
    }

    @Test(expected = RuntimeException.class)
    public void settingTextWhereNoChildIsTextFails() throws Exception {
        Document doc = DomTool.newDocument(new ByteArrayInputStream("<a><b/></a>".getBytes("UTF-8")));
        // The root's only child is the element b and none of its children is text, so the call
        // must throw.
        DomTool.setChildTextNodeValue(doc.getDocumentElement(), "t");
    }
}

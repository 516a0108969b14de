/*
 * Serializes a DOM tree recursively: print(Document) writes the Header declaration and then the
 * document element, while print(Node) can start at any node. Each element writes its attributes,
 * then either a self-closing tag or its children followed by an end tag. Node types other than
 * element, text and comment produce no output.
 */
package torretia.xml.dom.deprecated;

import java.io.PrintStream;
import java.io.PrintWriter;

import torretia.io.Printer;
import torretia.xml.Reference;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Writes DOM nodes as XML text through Printer, escaping attribute values and text. Comment bodies
 * are written as they are, since references are not expanded inside a comment.
 */
public class DomPrinter extends Printer {

    /**
     * Written verbatim by print(Document). setEncoding rebuilds it around the given encoding name,
     * while setHeader replaces it with any string.
     */
    public String Header = "<?xml version=\"1.0\" encoding=\"Shift_JIS\"?>";

    public void setHeader(String header) {
        Header = header;
    }

    public void setEncoding(String encoding) {
        Header = "<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>";
    }

    public DomPrinter() {

    }

    public DomPrinter(PrintStream out) {
        super(out);
    }

    public DomPrinter(PrintWriter out) {
        super(out);
    }

    public void print(Document doc) {
        // A null Header prints as "null".
        super.print(Header + "\n");
        // Only the document element is walked, so comments or processing instructions outside it
        // are not written.
        printNodeRecursively(doc.getDocumentElement());
    }

    public void print(Node node) {
        printNodeRecursively(node);
    }

    private void printNodeRecursively(Node node) {
        switch (node.getNodeType()) {

        case Node.ELEMENT_NODE:

            String name = node.getNodeName();
            NodeList children = node.getChildNodes();
            NamedNodeMap nnp = node.getAttributes();

            super.print("<" + name);
            for (int i = 0; i < nnp.getLength(); i++) {
                super.print(" " + nnp.item(i).getNodeName() + "=\""
                        + escape(nnp.item(i).getNodeValue()) + "\"");
            }

            // An element with no child nodes at all becomes a self-closing tag such as <a/>. An
            // element holding only an empty text node still gets separate start and end tags.
            if (children.getLength() == 0) {
                super.print("/>");
            } else {
                super.print(">");
                for (int i = 0; i < children.getLength(); i++) {
                    print(children.item(i));
                }
                super.print("</" + name + ">");
            }

            break;

        case Node.TEXT_NODE:
            super.print(escape(node.getNodeValue()));
            break;

        case Node.COMMENT_NODE:
            super.print("<!--" + node.getNodeValue() + "-->");
            break;

        default:
            break;
        }
    }

    private String escape(String value) {
        return Reference.escapePredefinedEntities(value);
    }
}

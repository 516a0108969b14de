/*
 * Loads XML into DOM documents and edits them in place. Both newDocument overloads parse with a
 * non-validating builder that keeps comments and whitespace and refuses external entities. They
 * then pass the root element to replaceEntityReferenceWithText, which turns some entity references
 * into plain text. The remaining static helpers count nodes by name, read or overwrite an
 * element's text children, and find a direct child by name. getChildTextNodeValue and
 * setChildTextNodeValue change the tree they are given.
 */
package torretia.xml.dom.deprecated;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DomTool {
    public static final Document newDocument(String filename)
            throws ParserConfigurationException, SAXException, IOException {
        return newDocument(new File(filename));
    }

    public static final Document newDocument(InputStream stream)
            throws ParserConfigurationException, SAXException, IOException {
        DocumentBuilder db = getDocumentBuilder();
        Document doc = db.parse(stream);
        replaceEntityReferenceWithText(doc.getDocumentElement());
        return doc;
    }

    public static final Document newDocument(File file)
            throws ParserConfigurationException, SAXException, IOException {
        DocumentBuilder db = getDocumentBuilder();
        Document doc = db.parse(file);
        replaceEntityReferenceWithText(doc.getDocumentElement());
        return doc;
    }

    /**
     * A new factory and builder are built on each call. setFeature throws
     * ParserConfigurationException if the parser implementation cannot honour a feature.
     */
    private static final DocumentBuilder getDocumentBuilder()
            throws ParserConfigurationException {
        boolean validation = false;
        boolean ignoreWhitespace = false;
        boolean ignoreComments = false;

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setValidating(validation);
        dbf.setIgnoringComments(ignoreComments);
        dbf.setIgnoringElementContentWhitespace(ignoreWhitespace);

        // do not resolve external entities
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

        return dbf.newDocumentBuilder();
    }

    /**
     * Walks the subtree depth-first. For an entity reference named amp, lt, gt or quot it returns
     * the matching character, so the caller can swap that node for a text node. Every other node
     * returns null after such children have been replaced. References with other names are kept,
     * but their children are still visited.
     */
    public static final String replaceEntityReferenceWithText(Node node) {
        if (node.getNodeType() == Node.ENTITY_REFERENCE_NODE) {
            if (node.getNodeName().equals("amp")) {
                return "&";
            } else if (node.getNodeName().equals("lt")) {
                return "<";
            } else if (node.getNodeName().equals("gt")) {
                return ">";
            } else if (node.getNodeName().equals("quot")) {
                return "\"";
            }
        } else if (node.getNodeType() == Node.TEXT_NODE) {
            return null;
        }

        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {

            Node child = children.item(i);
            String text = replaceEntityReferenceWithText(child);

            if (text != null) {
                // replaceChild keeps the new node at the same index, so the loop index and the
                // list length stay valid.
                node.replaceChild(node.getOwnerDocument().createTextNode(text),
                        child);
            }

        }

        return null;
    }

    public static final int countNode(Node node, String name) {
        return countNode(node, name, 0);
    }

    /**
     * Counts in post-order, threading the running total through the recursion. The starting node
     * itself is counted, so for <a><a/><b/></a> and the name a the result is 2.
     */
    private static final int countNode(Node node, String name, int counter) {

        for (Node child = node.getFirstChild(); child != null; child = child
                .getNextSibling()) {
            counter = countNode(child, name, counter);
        }

        if (node.getNodeName().equals(name)) {
            counter++;
        }

        return counter;
    }

    public static final void setChildTextNodeValue(Node node, String value) {
        NodeList children = node.getChildNodes();
        if (children.getLength() == 0) {
            node.appendChild(node.getOwnerDocument().createTextNode(value));
            return;
        }

        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i).getNodeType() == Node.TEXT_NODE) {
                children.item(i).setNodeValue(value);
                return;
            }
        }

        // Reached when the node has children but none of them is a text node. Only the first text
        // child is ever overwritten.
        throw new RuntimeException("any child Node is not TEXT_NODE");
    }
    
    public static final void deleteEmptyTextNode(Node node) {
    }

    /**
     * Concatenates the values of all text children, then removes every child, elements and
     * comments included, and appends one text node holding the joined text. For <p>ab<b/>c</p> it
     * returns abc and leaves <p>abc</p>. An exception ends the loop and returns what was gathered
     * so far.
     */
    public static final String getChildTextNodeValue(Node node) {
        String text = "";
        try {
            Node child = node.getFirstChild();
            while (child != null) {
                if (child.getNodeType() == Node.TEXT_NODE) {
                    text += child.getNodeValue();
                }
                node.removeChild(child);
                child = node.getFirstChild();
            }
            node.appendChild(node.getOwnerDocument().createTextNode(text));
        } catch (Exception e) {
        }
        return text;
    }

    /**
     * Only direct children are checked, and the first match in document order wins. Null means no
     * child has that name.
     */
    public static final Node getNamedChildNode(Node node, String nodeName) {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeName().equals(nodeName)) {
                return child;
            }
        }
        return null;
    }

    public static Element newElementWithTextNode(Document owner, String nodename) {
        Element element = owner.createElement(nodename);
        // The empty text child gives setChildTextNodeValue a text node to overwrite.
        element.appendChild(owner.createTextNode(""));
        return element;
    }
}

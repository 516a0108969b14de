/*
 * Binds a Dublin Core creator element whose whole value is one text string, and lets it be read
 * from a DOM node, a shared stack or a parsed source, then copied, rebuilt as DOM or written as
 * markup text. Every reading path ends in setup(Element) and then init, which fills content_ and
 * the namespace context. makeElement and the makeTextElement overloads read that same field and
 * context to write the element back. The static isMatch methods check shape without building an
 * instance, and isMatchHungry is what a parent such as Channel calls to move its shared stack past
 * the creator.
 */
package torretia.publication.webmanager.rss10;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import torretia.relaxer.utils.v1_1b.IRNSContainer;
import torretia.relaxer.utils.v1_1b.IRNode;
import torretia.relaxer.utils.v1_1b.RNSContext;
import torretia.relaxer.utils.v1_1b.RStack;
import torretia.relaxer.utils.v1_1b.UJAXP;
import torretia.relaxer.utils.v1_1b.URelaxer;
import torretia.relaxer.utils.v1_1b.URelaxer2;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

  /**
   * Binds a Dublin Core creator element holding only text content.
   */
  public class Creator
   implements Serializable, Cloneable, IRNSContainer, IRNode {
    /**
     * Context whose default namespace is Dublin Core; the prefix used in the text output comes
     * from it.
     */
    private RNSContext rNSContext_ = new RNSContext(this, "http://purl.org/dc/elements/1.1/");
    private String content_;
    private IRNode parentRNode_;

    /**
     * Content stays null until set or parsed.
     */
    public Creator() {
    }
    /**
     * A fresh context comes from the field initializer before setup copies the content, so a copy
     * starts without the source's declared prefixes.
     */
    public Creator(Creator source) {
      setup(source);
    }
    /**
     * Takes the next element off the caller's stack, which is how Channel.init reads its creator
     * right after the date.
     */
    public Creator(RStack stack) {
      setup(stack);
    }
    public Creator(Document doc) {
      setup(doc.getDocumentElement());
    }
    public Creator(Element element) {
      setup(element);
    }
    public Creator(File file) throws IOException, SAXException, ParserConfigurationException {
      setup(file);
    }
    public Creator(String uri) throws IOException, SAXException, ParserConfigurationException {
      setup(uri);
    }
    public Creator(URL url) throws IOException, SAXException, ParserConfigurationException {
      setup(url);
    }
    public Creator(InputStream in) throws IOException, SAXException, ParserConfigurationException {
      setup(in);
    }
    public Creator(InputSource is) throws IOException, SAXException, ParserConfigurationException {
      setup(is);
    }
    public Creator(Reader reader) throws IOException, SAXException, ParserConfigurationException {
      setup(reader);
    }
    /**
     * Copies only the content string; the namespace context of the source is not carried over.
     */
    public void setup(Creator source) {
      setContent(source.getContent());
    }
    public void setup(Document doc) {
      setup(doc.getDocumentElement());
    }
    public void setup(Element element) {
      init(element);
    }
    public void setup(RStack stack) {
      // Pops without checking the element's name; the caller's child order must put the creator
      // here, and isMatchHungry is the check that does.
      init(stack.popElement());
    }
    /**
     * Takes the element's text as the content. Child elements are not read.
     */
    private void init(Element element) {
      // The element's own declarations go into this instance's context, which setupNamespace and
      // makeNSMappings later use when writing.
      rNSContext_.declareNamespace(element);
      content_ = URelaxer.getElementPropertyAsString(element);
    }
    public Object clone() {
      // Strings are immutable, so sharing the content string is enough for an independent copy.
      return new Creator(this);
    }
    /**
     * Same Document-or-element handling as Channel: a Document's getOwnerDocument returns null.
     */
    public void makeElement(Node parent) {
      Document doc;
      if(parent instanceof Document) {
        doc = (Document)parent;
      } else {
        doc = parent.getOwnerDocument();
      }
      Element element = doc.createElementNS("http://purl.org/dc/elements/1.1/", "creator");
      // Namespaces are set on the new element before its text is added and before it joins the
      // parent.
      rNSContext_.setupNamespace(element);
      URelaxer.setElementPropertyByString(element, content_);
      parent.appendChild(element);
    }
    public void setup(File file) throws IOException, SAXException, ParserConfigurationException {
      // A file is turned into a URL and then parsed through the same path as a URL argument.
      setup(file.toURL());
    }
    public void setup(String uri) throws IOException, SAXException, ParserConfigurationException {
      // Each source overload parses to a Document and reads its root as the creator, without
      // checking the root's name.
      setup(UJAXP.getDocument(uri, 2));
    }
    public void setup(URL url) throws IOException, SAXException, ParserConfigurationException {
      setup(UJAXP.getDocument(url, 2));
    }
    public void setup(InputStream in) throws IOException, SAXException, ParserConfigurationException {
      setup(UJAXP.getDocument(in, 2));
    }
    public void setup(InputSource is) throws IOException, SAXException, ParserConfigurationException {
      setup(UJAXP.getDocument(is, 2));
    }
    public void setup(Reader reader) throws IOException, SAXException, ParserConfigurationException {
      setup(UJAXP.getDocument(reader, 2));
    }
    public Document makeDocument() throws ParserConfigurationException {
      Document doc = UJAXP.makeDocument();
      // Passing the Document itself makes the creator its root element.
      makeElement(doc);
      return doc;
    }
    public final RNSContext rGetRNSContext() {
      return rNSContext_;
    }
    public final void rSetRNSContext(RNSContext rNSContext) {
      rNSContext_ = rNSContext;
    }
    public final String getContent() {
      return content_;
    }
    public final void setContent(String content) {
      // Stored as given, with no escaping; escaping happens only when makeTextElement writes the
      // text.
      content_ = content;
    }
    public String makeTextDocument() {
      StringBuffer buffer = new StringBuffer();
      makeTextElement(buffer);
      return new String(buffer);
    }
    /**
     * No attributes are written; only namespace mappings, then the escaped content. The Writer and
     * PrintWriter overloads must stay identical to this one.
     */
    public void makeTextElement(StringBuffer buffer) {
      String prefix;
      // The prefix comes from whatever context is current, so a context installed by
      // rSetRNSContext decides the tag name written here.
      prefix = rNSContext_.getPrefixByUri("http://purl.org/dc/elements/1.1/");
      buffer.append("<");
      URelaxer.makeQName(prefix, "creator", buffer);
      // Written after the name and before the closing bracket, so the mappings sit inside the
      // start tag.
      rNSContext_.makeNSMappings(buffer);
      buffer.append(">");
      // getString runs before escaping, so the text written comes from getString's result, not
      // from content_ directly.
      buffer.append(URelaxer.escapeCharData(URelaxer.getString(getContent())));
      buffer.append("</");
      URelaxer.makeQName(prefix, "creator", buffer);
      buffer.append(">");
    }
    public void makeTextElement(Writer buffer) throws IOException {
      String prefix;
      prefix = rNSContext_.getPrefixByUri("http://purl.org/dc/elements/1.1/");
      buffer.write("<");
      URelaxer.makeQName(prefix, "creator", buffer);
      rNSContext_.makeNSMappings(buffer);
      buffer.write(">");
      buffer.write(URelaxer.escapeCharData(URelaxer.getString(getContent())));
      buffer.write("</");
      URelaxer.makeQName(prefix, "creator", buffer);
      buffer.write(">");
    }
    public void makeTextElement(PrintWriter buffer) {
      String prefix;
      prefix = rNSContext_.getPrefixByUri("http://purl.org/dc/elements/1.1/");
      buffer.print("<");
      URelaxer.makeQName(prefix, "creator", buffer);
      rNSContext_.makeNSMappings(buffer);
      buffer.print(">");
      buffer.print(URelaxer.escapeCharData(URelaxer.getString(getContent())));
      buffer.print("</");
      URelaxer.makeQName(prefix, "creator", buffer);
      buffer.print(">");
    }
    public void makeTextAttribute(StringBuffer buffer) {
      
    }
    public void makeTextAttribute(Writer buffer) throws IOException {
      
    }
    public void makeTextAttribute(PrintWriter buffer) {
      
    }
    public String getContentAsString() {
      return URelaxer.getString(getContent());
    }
    public void setContentByString(String string) {
      setContent(string);
    }
    public String toString() {
      try {
        // Any exception from serializing falls back to Object.toString instead of being thrown.
        return makeTextDocument();
      } catch(Exception e) {
        return super.toString();
      }
    }
    public final IRNode rGetParentRNode() {
      return parentRNode_;
    }
    public final void rSetParentRNode(IRNode parentRNode) {
      // Channel.setCreator calls this when the creator is attached; it only records the pointer
      // and does not add this node to the parent.
      parentRNode_ = parentRNode;
    }
    /**
     * Has no child nodes, so this always returns an empty array.
     */
    public IRNode[] rGetRNodes() {
      List classNodes = new ArrayList();
      // The list is never filled, so size is 0 and toArray returns a zero-length array.
      IRNode nodes[] = new IRNode[classNodes.size()];
      return (IRNode[])classNodes.toArray(nodes);
    }
    /**
     * Accepts only a creator element in the Dublin Core namespace for which a fresh stack finds
     * nothing to consume.
     */
    public static boolean isMatch(Element element) {
      if(!URelaxer2.isTargetElement(element, "http://purl.org/dc/elements/1.1/", "creator")) {
        return false;
      }
      RStack target = new RStack(element);
      // A creator holding a child element fails here, which matches init reading only text.
      if(!target.isEmptyElement()) {
        return false;
      }
      return true;
    }
    /**
     * Peeks only; the stack is never changed.
     */
    public static boolean isMatch(RStack stack) {
      Element element = stack.peekElement();
      // A null peek means the stack has no element left, which counts as no match.
      if(element == null) {
        return false;
      }
      return isMatch(element);
    }
    /**
     * Consumes the element only when it matches; otherwise the stack is left as it was.
     */
    public static boolean isMatchHungry(RStack stack) {
      Element element = stack.peekElement();
      if(element == null) {
        return false;
      }
      if(isMatch(element)) {
        // Popping only after a match lets Channel.isMatch go straight on to its description check
        // with the stack already past the creator.
        stack.popElement();
        return true;
      }
      return false;
    }
  }

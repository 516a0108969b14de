/*
 * Maps a Seq container element in the W3C RDF syntax namespace to an ordered list of Li children,
 * and writes it back out. The setup overloads parse input into a DOM Document through UJAXP. init
 * then reads each leading child that Li.isMatch accepts into li_. makeElement and the
 * makeTextElement overloads write a Seq element followed by the Li children in list order. Adding
 * or setting a child points its parent link here, and rGetRNodes and rGetParentRNode use those
 * links for tree navigation. isMatch demands at least one Li and no other children, while init
 * accepts an element with none.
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

public class Seq
implements Serializable, Cloneable, IRNSContainer, IRNode {
  // Namespace Resolution
  private RNSContext rNSContext_ =
    new RNSContext(this, "http://www.w3.org/1999/02/22-rdf-syntax-ns#");

  /**
   * Li children in document order; they are the element's entire content.
   */
  private List li_ = new ArrayList();
  /**
   * Link to the container that last added this Seq; it stays null when the Seq is built on its
   * own.
   */
  private IRNode parentRNode_;

  //
  // Constructors
  //

  public Seq() {
    // Nothing
  }

  /**
   * Deep copy: every Li is cloned instead of shared.
   */
  public Seq(Seq x) {
    setup(x);
  }

  /**
   * Takes the next element off the caller's stack as this Seq's element.
   */
  public Seq(RStack stack) {
    setup(stack);
  }

  public Seq(Document document) {
    setup(document.getDocumentElement());
  }

  public Seq(Element element) {
    setup(element);
  }

  public Seq(File xmlFile)
  throws IOException, SAXException, ParserConfigurationException {
    setup(xmlFile);
  }

  public Seq(String xmlFileUri) 
  throws IOException, SAXException, ParserConfigurationException {
    setup(xmlFileUri);
  }

  public Seq(URL xmlFileUrl) 
  throws IOException, SAXException, ParserConfigurationException {
    setup(xmlFileUrl);
  }

  public Seq(InputStream xmlInputStream)
  throws IOException, SAXException, ParserConfigurationException {
    setup(xmlInputStream);
  }

  public Seq(InputSource xmlInputSource)
  throws IOException, SAXException, ParserConfigurationException {
    setup(xmlInputSource);
  }

  public Seq(Reader xmlReader)
  throws IOException, SAXException, ParserConfigurationException {
    setup(xmlReader);
  }

  //
  // Setup Methods
  //

  public void setup(Seq x) {
    // Clears first so the copy replaces the current children; each clone is parented to this Seq
    // through addLi.
    li_.clear();
    int i, size = x.li_.size();
    for (i = 0; i < size; i++) {
      addLi((Li)x.getLi(i).clone());
    }
  }

  public void setup(Document document) {
    setup(document.getDocumentElement());
  }

  public void setup(Element element) {
    init(element);
  }

  public void setup(RStack stack) {
    init(stack.popElement());
  }

  /**
   * Unlike isMatch, init has no minimum count: an element with no Li children yields an empty
   * list.
   */
  private void init(Element element) {
    RStack stack = new RStack(element);
    rNSContext_.declareNamespace(element);
    li_.clear();
    // The loop ends at the first child that Li.isMatch rejects; any children after it are not
    // read.
    while (Li.isMatch(stack)) {
      addLi(new Li(stack));
    }
  }

  //
  // Clone Method
  //

  public Object clone() {
    // clone returns a deep copy built by the copy constructor.
    return new Seq(this);
  }

  //
  // Acceptor Method
  //

  public void makeElement(Node parentNode) {
    // Works whether the parent is the Document itself or a node inside one.
    Document document = parentNode instanceof Document ?
      (Document)parentNode : parentNode.getOwnerDocument();
    Element element = document.createElementNS
      ("http://www.w3.org/1999/02/22-rdf-syntax-ns#", "Seq");
    // Namespace declarations are placed on the element before its children are built.
    rNSContext_.setupNamespace(element);
    int i, size = li_.size();
    for (i = 0; i < size; i++) {
      Li childNode = (Li)li_.get(i);
      childNode.makeElement(element);
    }
    // The element is attached to the parent only once it holds all its children.
    parentNode.appendChild(element);
  }

  //
  // Setup Methods (Auxiliary)
  //

  public void setup(File xmlFile)
  throws IOException, SAXException, ParserConfigurationException {
    // Goes through the URL overload after converting the file path.
    setup(xmlFile.toURL());
  }

  public void setup(String xmlFileUri)
  throws IOException, SAXException, ParserConfigurationException {
    // Each auxiliary overload parses its input into a DOM Document with UJAXP and continues
    // through setup(Document).
    setup(UJAXP.getDocument(xmlFileUri, 2));
  }

  public void setup(URL xmlFileUrl)
  throws IOException, SAXException, ParserConfigurationException {
    setup(UJAXP.getDocument(xmlFileUrl, 2));
  }

  public void setup(InputStream xmlInputStream)
  throws IOException, SAXException, ParserConfigurationException {
    setup(UJAXP.getDocument(xmlInputStream, 2));
  }

  public void setup(InputSource xmlInputSource)
  throws IOException, SAXException, ParserConfigurationException {
    setup(UJAXP.getDocument(xmlInputSource, 2));
  }

  public void setup(Reader xmlReader)
  throws IOException, SAXException, ParserConfigurationException {
    setup(UJAXP.getDocument(xmlReader, 2));
  }

  //
  // Create Methods (Auxiliary for Acceptor Method)
  //

  public Document makeDocument()
  throws ParserConfigurationException {
    // Builds a new document whose root is this Seq.
    Document document = UJAXP.makeDocument();
    makeElement(document);
    return document;
  }

  //
  // Accessor Methods
  //

  public final RNSContext rGetRNSContext() {
    return rNSContext_;
  }

  public final void rSetRNSContext(RNSContext rNSContext) {
    rNSContext_ = rNSContext;
  }

  public final Li[] getLi() {
    Li[] object = new Li[li_.size()];
    return (Li[])li_.toArray(object);
  }

  /**
   * Replaces all children with the array's contents in the array's order.
   */
  public final void setLi(Li[] object) {
    li_.clear();
    int i;
    for (i = 0; i < object.length; i++) {
      addLi(object[i]);
    }
    for (i = 0; i < object.length; i++) {
      object[i].rSetParentRNode(this);
    }
  }

  /**
   * The list becomes exactly one entry; passing null leaves a list that holds a single null entry.
   */
  public final void setLi(Li object) {
    li_.clear();
    addLi(object);
    if (object != null) {
      object.rSetParentRNode(this);
    }
  }

  public final void addLi(Li object) {
    li_.add(object);
    if (object != null) {
      object.rSetParentRNode(this);
    }
  }

  public final void addLi(Li[] object) {
    int i;
    for (i = 0; i < object.length; i++) {
      addLi(object[i]);
    }
    for (i = 0; i < object.length; i++) {
      object[i].rSetParentRNode(this);
    }
  }

  public final int sizeLi() {
    return li_.size();
  }

  public final Li getLi(int i) {
    return (Li)li_.get(i);
  }

  /**
   * The index must be from 0 to sizeLi()-1, or List.set throws IndexOutOfBoundsException.
   */
  public final void setLi(int i, Li object) {
    li_.set(i, object);
    if (object != null) {
      object.rSetParentRNode(this);
    }
  }

  /**
   * Valid indexes run from 0 to sizeLi() inclusive; index sizeLi() appends.
   */
  public final void addLi(int i, Li object) {
    li_.add(i, object);
    if (object != null) {
      object.rSetParentRNode(this);
    }
  }

  /**
   * The removed child keeps its parent link to this Seq.
   */
  public final void removeLi(int i) {
    li_.remove(i);
  }

  /**
   * Drops the first entry that List.remove finds equal; nothing changes if there is none.
   */
  public final void removeLi(Li object) {
    li_.remove(object);
  }

  public final void clearLi() {
    li_.clear();
  }

  //
  // Stringify Methods (Auxiliaries for Acceptor Method)
  //

  public String makeTextDocument() {
    // Returns only the Seq element markup, with nothing added before it.
    StringBuffer buffer = new StringBuffer();
    makeTextElement(buffer);
    return new String(buffer);
  }

  public void makeTextElement(StringBuffer buffer) {
    // One prefix lookup serves both tags, so the end tag's qualified name matches the start tag's.
    String rdf_prefix = rNSContext_.getPrefixByUri(
      "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
    buffer.append("<");
    URelaxer.makeQName(rdf_prefix, "Seq", buffer);
    // Namespace mappings go inside the start tag, before its closing bracket.
    rNSContext_.makeNSMappings(buffer);
    buffer.append(">");
    int i, size = li_.size();
    for (i = 0; i < size; i++) {
      Li childNode = (Li)li_.get(i);
      childNode.makeTextElement(buffer);
    }
    buffer.append("</");
    URelaxer.makeQName(rdf_prefix, "Seq", buffer);
    buffer.append(">");
  }

  /**
   * Streams the same markup as the StringBuffer variant; IOException from the writer propagates to
   * the caller.
   */
  public void makeTextElement(Writer writer) throws IOException {
    String rdf_prefix = rNSContext_.getPrefixByUri(
      "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
    writer.write("<");
    URelaxer.makeQName(rdf_prefix, "Seq", writer);
    rNSContext_.makeNSMappings(writer);
    writer.write(">");
    int i, size = li_.size();
    for (i = 0; i < size; i++) {
      Li childNode = (Li)li_.get(i);
      childNode.makeTextElement(writer);
    }
    writer.write("</");
    URelaxer.makeQName(rdf_prefix, "Seq", writer);
    writer.write(">");
  }

  /**
   * PrintWriter does not throw on write errors; callers check checkError for failures.
   */
  public void makeTextElement(PrintWriter writer) {
    String rdf_prefix = rNSContext_.getPrefixByUri(
      "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
    writer.print("<");
    URelaxer.makeQName(rdf_prefix, "Seq", writer);
    rNSContext_.makeNSMappings(writer);
    writer.print(">");
    int i, size = li_.size();
    for (i = 0; i < size; i++) {
      Li childNode = (Li)li_.get(i);
      childNode.makeTextElement(writer);
    }
    writer.print("</");
    URelaxer.makeQName(rdf_prefix, "Seq", writer);
    writer.print(">");
  }

  /**
   * Seq writes no attributes of its own, so all three attribute writers are empty.
   */
  public void makeTextAttribute(StringBuffer buffer) {
    // Not used
  }

  public void makeTextAttribute(Writer writer) throws IOException {
    // Not used
  }

  public void makeTextAttribute(PrintWriter writer) {
    // Not used
  }

  /**
   * If text generation throws, the default Object.toString is returned instead.
   */
  public String toString() {
    try {
      return makeTextDocument();
    } catch (Exception e) {
      return super.toString();
    }
  }

  //
  // Navigation Methods
  //

  public final IRNode rGetParentRNode() {
    return parentRNode_;
  }

  public final void rSetParentRNode(IRNode parentRNode) {
    parentRNode_ = parentRNode;
  }

  /**
   * Returns a new array of the Li children in list order; changing it leaves li_ untouched.
   */
  public IRNode[] rGetRNodes() {
    List RNodeList = new ArrayList();
    RNodeList.addAll(li_);
    IRNode[] object = new IRNode[RNodeList.size()];
    return (IRNode[])RNodeList.toArray(object);
  }

  //
  // Match Methods
  //

  public static boolean isMatch(Element element) {
    // Checks the element's name and namespace, then its children. Example: a Seq with two Li
    // children gives true, one with no children gives false, and one whose Li children are
    // followed by another element also gives false.
    if (!URelaxer2.isTargetElement(element,
    "http://www.w3.org/1999/02/22-rdf-syntax-ns#", "Seq")) {
      return false;
    }
    RStack stack = new RStack(element);
    // The first Li is required separately, which enforces at least one.
    if (!Li.isMatchHungry(stack)) {
      return false;
    }
    // The empty body is deliberate: isMatchHungry consumes each matching Li until one fails.
    while (Li.isMatchHungry(stack)) {
    }
    // Any child left unconsumed means the content is not Li elements alone.
    if (!stack.isEmptyElement()) {
      return false;
    }
    return true;
  }

  //
  // Match-Shift Methods
  //

  public static boolean isMatch(RStack stack) {
    // Only peeks, so the stack is unchanged whatever the result.
    Element element = stack.peekElement();
    if (element == null) {
      return false;
    }
    return isMatch(element);
  }

  public static boolean isMatchHungry(RStack stack) {
    Element element = stack.peekElement();
    if (element == null) {
      return false;
    }
    // The element is popped only when it matches, so a failed check leaves the stack as it was.
    if (isMatch(element)) {
      stack.popElement();
      return true;
    } else {
      return false;
    }
  }

}

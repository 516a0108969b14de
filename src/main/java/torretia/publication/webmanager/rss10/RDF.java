/*
 * Binds the root element named RDF in the W3C RDF syntax namespace to a Java object that holds one
 * Channel and an ordered list of Item children, and writes it back out. Parsing starts in the
 * setup overloads, which load a DOM Document through UJAXP. init then reads the root's children
 * through an RStack: it builds a Channel first, then Items while they match. Output goes to a DOM
 * tree through makeElement, or to text through the makeTextElement overloads; both write the
 * channel before the items and use the namespace context held in rNSContext_. Every add and set
 * method points the child's parent link back here, and rGetRNodes and rGetParentRNode use those
 * links to navigate the tree.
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

public class RDF
implements Serializable, Cloneable, IRNSContainer, IRNode {
  // Namespace Resolution
  private RNSContext rNSContext_ =
    new RNSContext(this, "http://www.w3.org/1999/02/22-rdf-syntax-ns#");

  /**
   * The single channel child. It is null until setup or setChannel gives it a value, and it must
   * be set before makeElement or any makeTextElement call, because those methods call it directly.
   */
  private Channel channel_;
  /**
   * Raw list of Item objects in document order. Serialization and rGetRNodes both walk it in this
   * order.
   */
  private List item_ = new ArrayList();
  /**
   * Link to the container that last added this node; it stays null for a root built on its own.
   */
  private IRNode parentRNode_;

  //
  // Constructors
  //

  public RDF() {
    // Nothing
  }

  /**
   * Deep copy: setup(RDF) clones the channel and every item instead of sharing them.
   */
  public RDF(RDF x) {
    setup(x);
  }

  /**
   * Takes the next element off the caller's stack as this object's root, so the caller's stack
   * advances past it.
   */
  public RDF(RStack stack) {
    setup(stack);
  }

  public RDF(Document document) {
    setup(document.getDocumentElement());
  }

  public RDF(Element element) {
    setup(element);
  }

  public RDF(File xmlFile)
  throws IOException, SAXException, ParserConfigurationException {
    setup(xmlFile);
  }

  public RDF(String xmlFileUri) 
  throws IOException, SAXException, ParserConfigurationException {
    setup(xmlFileUri);
  }

  public RDF(URL xmlFileUrl) 
  throws IOException, SAXException, ParserConfigurationException {
    setup(xmlFileUrl);
  }

  public RDF(InputStream xmlInputStream)
  throws IOException, SAXException, ParserConfigurationException {
    setup(xmlInputStream);
  }

  public RDF(InputSource xmlInputSource)
  throws IOException, SAXException, ParserConfigurationException {
    setup(xmlInputSource);
  }

  public RDF(Reader xmlReader)
  throws IOException, SAXException, ParserConfigurationException {
    setup(xmlReader);
  }

  //
  // Setup Methods
  //

  public void setup(RDF x) {
    // When the source has no channel, this object's current channel is left as it was rather than
    // cleared.
    if (x.channel_ != null) {
      setChannel((Channel)x.getChannel().clone());
    }
    // Clearing first makes setup replace the item list instead of appending to it.
    item_.clear();
    int i, size = x.item_.size();
    for (i = 0; i < size; i++) {
      // Each clone goes through addItem, so its parent link points at this copy and not at the
      // source.
      addItem((Item)x.getItem(i).clone());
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
   * Records the element's namespace declarations in rNSContext_, then reads the children through a
   * fresh RStack in schema order.
   */
  private void init(Element element) {
    RStack stack = new RStack(element);
    rNSContext_.declareNamespace(element);
    // The Channel is built without a match check, before any item is read.
    setChannel(new Channel(stack));
    item_.clear();
    // The loop ends at the first child that Item.isMatch rejects; any children after that point
    // are not read.
    while (Item.isMatch(stack)) {
      addItem(new Item(stack));
    }
  }

  //
  // Clone Method
  //

  public Object clone() {
    return new RDF(this);
  }

  //
  // Acceptor Method
  //

  public void makeElement(Node parentNode) {
    // Accepts a Document or any node inside one, so the element can be made as a document root or
    // nested under another element.
    Document document = parentNode instanceof Document ?
      (Document)parentNode : parentNode.getOwnerDocument();
    Element element = document.createElementNS
      ("http://www.w3.org/1999/02/22-rdf-syntax-ns#", "RDF");
    // Namespace declarations go on the element before children are attached beneath it.
    rNSContext_.setupNamespace(element);
    channel_.makeElement(element);
    int i, size = item_.size();
    for (i = 0; i < size; i++) {
      Item childNode = (Item)item_.get(i);
      childNode.makeElement(element);
    }
    // The finished subtree is attached only after all of its children are built.
    parentNode.appendChild(element);
  }

  //
  // Setup Methods (Auxiliary)
  //

  public void setup(File xmlFile)
  throws IOException, SAXException, ParserConfigurationException {
    // Converts the file path to a URL and continues through the URL overload.
    setup(xmlFile.toURL());
  }

  public void setup(String xmlFileUri)
  throws IOException, SAXException, ParserConfigurationException {
    // Each auxiliary overload parses its input into a DOM Document with UJAXP and continues
    // through setup(Document); parse and I/O failures surface as the declared exceptions.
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
    // Creates an empty document and makes this element its root.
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

  public final Channel getChannel() {
    return channel_;
  }

  /**
   * Null is accepted and clears the channel; a non-null channel gets its parent link set to this
   * object.
   */
  public final void setChannel(Channel channel) {
    channel_ = channel;
    if (channel != null) {
      channel.rSetParentRNode(this);
    }
  }

  public final Item[] getItem() {
    Item[] object = new Item[item_.size()];
    return (Item[])item_.toArray(object);
  }

  /**
   * Replaces every item with the array's contents, keeping the array's order.
   */
  public final void setItem(Item[] object) {
    item_.clear();
    int i;
    for (i = 0; i < object.length; i++) {
      addItem(object[i]);
    }
    for (i = 0; i < object.length; i++) {
      object[i].rSetParentRNode(this);
    }
  }

  /**
   * Replaces the whole list with one entry; passing null leaves a list that holds a single null
   * entry.
   */
  public final void setItem(Item object) {
    item_.clear();
    addItem(object);
    if (object != null) {
      object.rSetParentRNode(this);
    }
  }

  public final void addItem(Item object) {
    item_.add(object);
    if (object != null) {
      object.rSetParentRNode(this);
    }
  }

  public final void addItem(Item[] object) {
    int i;
    for (i = 0; i < object.length; i++) {
      addItem(object[i]);
    }
    for (i = 0; i < object.length; i++) {
      object[i].rSetParentRNode(this);
    }
  }

  public final int sizeItem() {
    return item_.size();
  }

  public final Item getItem(int i) {
    return (Item)item_.get(i);
  }

  /**
   * The index must be from 0 to sizeItem()-1; otherwise List.set throws IndexOutOfBoundsException.
   */
  public final void setItem(int i, Item object) {
    item_.set(i, object);
    if (object != null) {
      object.rSetParentRNode(this);
    }
  }

  /**
   * The index may be from 0 to sizeItem() inclusive; inserting at sizeItem() appends.
   */
  public final void addItem(int i, Item object) {
    item_.add(i, object);
    if (object != null) {
      object.rSetParentRNode(this);
    }
  }

  /**
   * Removal does not clear the removed item's parent link.
   */
  public final void removeItem(int i) {
    item_.remove(i);
  }

  /**
   * Removes the first entry that List.remove finds equal; the list is unchanged if there is none.
   */
  public final void removeItem(Item object) {
    item_.remove(object);
  }

  public final void clearItem() {
    item_.clear();
  }

  //
  // Stringify Methods (Auxiliaries for Acceptor Method)
  //

  public String makeTextDocument() {
    // The result holds only the element markup written by makeTextElement, with nothing added
    // before it.
    StringBuffer buffer = new StringBuffer();
    makeTextElement(buffer);
    return new String(buffer);
  }

  public void makeTextElement(StringBuffer buffer) {
    // The prefix is looked up once and used for both the start tag and the end tag, so the two
    // names match.
    String rdf_prefix = rNSContext_.getPrefixByUri(
      "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
    buffer.append("<");
    URelaxer.makeQName(rdf_prefix, "RDF", buffer);
    // Namespace mappings are written inside the start tag, before its closing bracket.
    rNSContext_.makeNSMappings(buffer);
    buffer.append(">");
    channel_.makeTextElement(buffer);
    int i, size = item_.size();
    for (i = 0; i < size; i++) {
      Item childNode = (Item)item_.get(i);
      childNode.makeTextElement(buffer);
    }
    buffer.append("</");
    URelaxer.makeQName(rdf_prefix, "RDF", buffer);
    buffer.append(">");
  }

  /**
   * Writes the same markup as the StringBuffer variant but streams it; IOException from the writer
   * propagates to the caller.
   */
  public void makeTextElement(Writer writer) throws IOException {
    String rdf_prefix = rNSContext_.getPrefixByUri(
      "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
    writer.write("<");
    URelaxer.makeQName(rdf_prefix, "RDF", writer);
    rNSContext_.makeNSMappings(writer);
    writer.write(">");
    channel_.makeTextElement(writer);
    int i, size = item_.size();
    for (i = 0; i < size; i++) {
      Item childNode = (Item)item_.get(i);
      childNode.makeTextElement(writer);
    }
    writer.write("</");
    URelaxer.makeQName(rdf_prefix, "RDF", writer);
    writer.write(">");
  }

  /**
   * PrintWriter variant: PrintWriter does not throw on write errors, so callers check checkError
   * for failures.
   */
  public void makeTextElement(PrintWriter writer) {
    String rdf_prefix = rNSContext_.getPrefixByUri(
      "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
    writer.print("<");
    URelaxer.makeQName(rdf_prefix, "RDF", writer);
    rNSContext_.makeNSMappings(writer);
    writer.print(">");
    channel_.makeTextElement(writer);
    int i, size = item_.size();
    for (i = 0; i < size; i++) {
      Item childNode = (Item)item_.get(i);
      childNode.makeTextElement(writer);
    }
    writer.print("</");
    URelaxer.makeQName(rdf_prefix, "RDF", writer);
    writer.print(">");
  }

  /**
   * The RDF element has no attributes of its own, so the three attribute writers output nothing.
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
   * Falls back to Object.toString if text generation throws, for example when no channel has been
   * set.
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
   * Returns a new array with the channel first, if set, then the items in order; changing the
   * array does not change this object.
   */
  public IRNode[] rGetRNodes() {
    List RNodeList = new ArrayList();
    if (channel_ != null) {
      RNodeList.add(channel_);
    }
    RNodeList.addAll(item_);
    IRNode[] object = new IRNode[RNodeList.size()];
    return (IRNode[])RNodeList.toArray(object);
  }

  //
  // Match Methods
  //

  public static boolean isMatch(Element element) {
    // Checks the element's name and namespace, then requires a matching channel, any number of
    // items, and no leftover children. Example: a channel and two items leave the stack empty and
    // the result is true; one extra unrelated child after them gives false.
    if (!URelaxer2.isTargetElement(element,
    "http://www.w3.org/1999/02/22-rdf-syntax-ns#", "RDF")) {
      return false;
    }
    RStack stack = new RStack(element);
    if (!Channel.isMatchHungry(stack)) {
      return false;
    }
    // The empty body is deliberate: isMatchHungry consumes each matching item, so the loop runs
    // until the next child is not an item.
    while (Item.isMatchHungry(stack)) {
    }
    if (!stack.isEmptyElement()) {
      return false;
    }
    return true;
  }

  //
  // Match-Shift Methods
  //

  public static boolean isMatch(RStack stack) {
    // Peeks without consuming, so the caller's stack position is unchanged whatever the result.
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
    // The stack advances only on a match, so a failed check leaves the caller's stack position
    // where it was.
    if (isMatch(element)) {
      stack.popElement();
      return true;
    } else {
      return false;
    }
  }

}

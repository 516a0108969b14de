/*
 * Maps an XML element named rss in the pubman namespace to a Java object holding the string
 * attributes file and url, an optional Boolean auto, and an ordered list of Update children. Input
 * is parsed from a file, URL, URI, stream, SAX source or reader into a DOM Document, and init
 * reads its root element: first the attributes, then Update children taken from an RStack. Output
 * goes the other way: makeElement builds DOM nodes and the makeTextElement overloads write markup,
 * each writing an attribute only when its field is non-null, then each Update in list order. The
 * static isMatch methods test whether an element fits this shape without building an object.
 */
package torretia.publication.webmanager.projects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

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

public class Rss implements Serializable, Cloneable
, IRNSContainer, IRNode
{
/**
 * Namespace context tied to this object. init declares the parsed element's namespaces into it,
 * and output uses it for the element's prefix and its namespace declarations.
 */
private RNSContext  rNSContext_  = new RNSContext(this,"http://torretia.sourceforge.jp/xmlns/pubman");
  
  private String   file_;
  private String   url_;
  /**
   * Null means the auto attribute is absent. getAutoAsBoolean and checkAuto can tell this apart
   * from an explicit false.
   */
  private Boolean  auto_;
  /**
   * Untyped list of Update objects in document order. addUpdate stores a null argument as an
   * entry.
   */
  private List     update_ = new ArrayList();
  
  private IRNode   parentRNode_;
  
  /**
   * file and url start as empty strings, so output writes them as empty attributes. auto stays
   * null and is left out.
   */
  public Rss()
  {
    this.file_           = "";
    this.url_            = "";
  }
  
  /**
   * Copies through setup(Rss), which clones each Update, so the two objects share no child
   * objects.
   */
  public Rss(Rss source)
  {
    setup(source);
  }
  
  /**
   * Takes the top element of the caller's stack.
   */
  public Rss(RStack stack)
  {
    setup(stack);
  }
  
  public Rss(Document doc)
  {
    setup(doc.getDocumentElement());
  }
  
  public Rss(Element element)
  {
    setup(element);
  }
  
  public Rss(java.io.File file)
  throws
  java.io.IOException,
  org.xml.sax.SAXException,
  javax.xml.parsers.ParserConfigurationException
  {
    setup(file);
  }
  
  public Rss(String uri)
  throws
  java.io.IOException,
  org.xml.sax.SAXException,
  javax.xml.parsers.ParserConfigurationException
  {
    setup(uri);
  }
  
  public Rss(java.net.URL url)
  throws
  java.io.IOException,
  org.xml.sax.SAXException,
  javax.xml.parsers.ParserConfigurationException
  {
    setup(url);
  }
  
  public Rss(java.io.InputStream in)
  throws
  java.io.IOException,
  org.xml.sax.SAXException,
  javax.xml.parsers.ParserConfigurationException
  {
    setup(in);
  }
  
  public Rss(org.xml.sax.InputSource is)
  throws
  java.io.IOException,
  org.xml.sax.SAXException,
  javax.xml.parsers.ParserConfigurationException
  {
    setup(is);
  }
  
  public Rss(java.io.Reader reader)
  throws
  java.io.IOException,
  org.xml.sax.SAXException,
  javax.xml.parsers.ParserConfigurationException
  {
    setup(reader);
  }
  
  /**
   * Copies the attribute values and clones each Update. addUpdate makes this object the parent of
   * every clone. The namespace context is not copied; this object keeps the one created by its
   * field initializer.
   */
  public void setup(Rss source)
  {
    // Attributes
    setFile(source.getFile());
    setUrl(source.getUrl());
    setAuto(source.getAutoAsBoolean());
    // Variants
    update_.clear();
    for (int index_ = 0, size_ = source.update_.size(); index_ < size_; ++index_) {
      addUpdate((Update)source.getUpdate(index_).clone());
    }
  }
  
  public void setup(Document doc)
  {
    setup(doc.getDocumentElement());
  }
  
  public void setup(Element element)
  {
    init(element);
  }
  
  public void setup(RStack stack)
  {
    // popElement moves the caller's stack past this element.
    init(stack.popElement());
  }
  
  /**
   * Builds a stack over the element's content. Each Update constructor consumes matching entries
   * from that stack, so the loop reads consecutive Updates and stops at the first entry that
   * Update.isMatch rejects.
   */
  private void init(Element element)
  {
    RStack  stack = new RStack(element);
    // RNSContext
    rNSContext_.declareNamespace(element);
{
      // Attributes
      file_ = URelaxer.getAttributePropertyAsString( element, "file");
      url_ = URelaxer.getAttributePropertyAsString( element, "url");
      auto_ = URelaxer.getAttributePropertyAsBooleanObject( element, "auto");
      // Variants
      update_.clear();
      while (Update.isMatch(stack)) {
        addUpdate( new Update(stack));
      }
}
  }
  
  public Object clone()
  {
    return new Rss(this);
  }
  
  /**
   * Works with a Document or any node inside one. The element is built completely before it is
   * appended as the last child of parent.
   */
  public void makeElement(Node parent)
  {
    Document   doc;
    // A Document is its own factory, so it is used directly. Any other node supplies its owner
    // document.
    if (parent instanceof Document) {
      doc = (Document)parent;
    }
    else {
      doc = parent.getOwnerDocument();
    }
    Element    element = doc.createElementNS("http://torretia.sourceforge.jp/xmlns/pubman","rss");
    rNSContext_.setupNamespace( element);
{
      if (file_ != null) {
        URelaxer.setAttributePropertyByString( element, "file",  file_);
      }
      if (url_ != null) {
        URelaxer.setAttributePropertyByString( element, "url",  url_);
      }
      if (auto_ != null) {
        URelaxer.setAttributePropertyByBoolean( element, "auto",  auto_);
      }
      // Each Update appends its own element under this one, which keeps list order in the output.
      for (int index_ = 0, size_ = update_.size(); index_ < size_; ++index_) {
        Update value = (Update)update_.get(index_);
        value.makeElement(element);
      }
}
    parent.appendChild( element);
  }
  
  public void setup(java.io.File file)
  throws
  java.io.IOException,
  org.xml.sax.SAXException,
  javax.xml.parsers.ParserConfigurationException
  {
    // Converts the file to a URL and reuses the URL path.
    setup(file.toURL());
  }
  
  public void setup(String uri)
  throws
  java.io.IOException,
  org.xml.sax.SAXException,
  javax.xml.parsers.ParserConfigurationException
  {
    // Parses the URI into a Document and reads that document's root element.
    setup(UJAXP.getDocument(uri, 2));
  }
  
  public void setup(java.net.URL url)
  throws
  java.io.IOException,
  org.xml.sax.SAXException,
  javax.xml.parsers.ParserConfigurationException
  {
    setup(UJAXP.getDocument(url, 2));
  }
  
  public void setup(java.io.InputStream in)
  throws
  java.io.IOException,
  org.xml.sax.SAXException,
  javax.xml.parsers.ParserConfigurationException
  {
    setup(UJAXP.getDocument(in, 2));
  }
  
  public void setup(org.xml.sax.InputSource is)
  throws
  java.io.IOException,
  org.xml.sax.SAXException,
  javax.xml.parsers.ParserConfigurationException
  {
    setup(UJAXP.getDocument(is, 2));
  }
  
  public void setup(java.io.Reader reader)
  throws
  java.io.IOException,
  org.xml.sax.SAXException,
  javax.xml.parsers.ParserConfigurationException
  {
    setup(UJAXP.getDocument(reader, 2));
  }
  
  /**
   * Creates an empty document, and this object's element becomes its root.
   */
  public Document makeDocument()
  throws javax.xml.parsers.ParserConfigurationException
  {
    Document   doc = UJAXP.makeDocument();
    makeElement(doc);
    return doc;
  }
  
  final public RNSContext rGetRNSContext()
  {
    return rNSContext_;
  }
  
  final public void rSetRNSContext(RNSContext rNSContext)
  {
    rNSContext_ = rNSContext;
  }
  
  final public String getFile()
  {
    return file_;
  }
  
  final public void setFile(String file)
  {
    this.file_ = file;
  }
  
  final public String getUrl()
  {
    return url_;
  }
  
  final public void setUrl(String url)
  {
    this.url_ = url;
  }
  
  /**
   * A missing attribute reads as false. With auto_ null the result is false; with Boolean.TRUE it
   * is true.
   */
  public boolean getAuto()
  {
    if (auto_ == null) {
      return false;
    }
    return auto_.booleanValue();
  }
  
  /**
   * Returns _default only when auto is absent. With auto_ null, getAuto(true) returns true; with
   * Boolean.FALSE it returns false.
   */
  public boolean getAuto(boolean _default)
  {
    if (auto_ == null) {
      return _default;
    }
    return auto_.booleanValue();
  }
  
  public Boolean getAutoAsBoolean()
  {
    return auto_;
  }
  
  /**
   * True when auto was set, whatever its value.
   */
  public boolean checkAuto()
  {
    if (auto_ != null) {
      return true;
    }
    return false;
  }
  
  public void setAuto(boolean auto)
  {
    this.auto_ = new Boolean(auto);
  }
  
  public void setAuto(Boolean auto)
  {
    this.auto_ = auto;
  }
  
  /**
   * Returns a new array of the current Updates. Reordering that array leaves the list unchanged.
   */
  final public Update[] getUpdate()
  {
    Update[] array = new Update[update_.size()];
    return (Update[])update_.toArray(array);
  }
  
  /**
   * Replaces the list. The second loop calls a method on every entry, so the array must contain no
   * null entries.
   */
  final public void setUpdate(Update[] update)
  {
    update_.clear();
    for (int index_ = 0; index_ < update.length; ++index_) {
      addUpdate(update[index_]);
    }
    for (int index_ = 0; index_ < update.length; ++index_) {
      (update[index_]).rSetParentRNode(this);
    }
  }
  
  /**
   * A null argument leaves the list with a single null entry.
   */
  final public void setUpdate(Update update)
  {
    update_.clear();
    addUpdate(update);
    if (update != null) {
      update.rSetParentRNode(this);
    }
  }
  
  /**
   * Appends the argument and, if it is non-null, makes this object its parent.
   */
  final public void addUpdate(Update update)
  {
    update_.add(update);
    if (update != null) {
      update.rSetParentRNode(this);
    }
  }
  
  final public void addUpdate(Update[] update)
  {
    for (int index_ = 0; index_ < update.length; ++index_) {
      addUpdate(update[index_]);
    }
    for (int index_ = 0; index_ < update.length; ++index_) {
      (update[index_]).rSetParentRNode(this);
    }
  }
  
  final public int sizeUpdate()
  {
    return update_.size();
  }
  
  final public Update getUpdate(int index)
  {
    return (Update)update_.get(index);
  }
  
  /**
   * Replaces the entry at index. The replaced Update keeps its old parent reference.
   */
  final public void setUpdate(int index, Update update)
  {
    update_.set(index, update);
    if (update != null) {
      update.rSetParentRNode(this);
    }
  }
  
  final public void addUpdate(int index, Update update)
  {
    update_.add(index, update);
    if (update != null) {
      update.rSetParentRNode(this);
    }
  }
  
  /**
   * The removed Update keeps this object as its parent.
   */
  final public void removeUpdate(int index)
  {
    update_.remove(index);
  }
  
  final public void removeUpdate(Update update)
  {
    update_.remove(update);
  }
  
  final public void clearUpdate()
  {
    update_.clear();
  }
  
  /**
   * Builds the whole element, with its Update children, as one string.
   */
  public String makeTextDocument()
  {
    StringBuffer buffer = new StringBuffer();
    makeTextElement(buffer);
    return new String(buffer);
  }
  
  /**
   * Uses the prefix bound to the pubman URI for both the opening and closing tag. file and url are
   * escaped for a double-quoted attribute value, and the Updates are written between the tags.
   */
  public void makeTextElement(StringBuffer buffer)
  {
    String prefix = rNSContext_.getPrefixByUri("http://torretia.sourceforge.jp/xmlns/pubman");
    buffer.append("<");
    URelaxer.makeQName(prefix, "rss", buffer);
    rNSContext_.makeNSMappings(buffer);
    if (file_ != null) {
      buffer.append(" ");
      buffer.append("file");
      buffer.append("=\"");
      buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getFile())));
      buffer.append("\"");
    }
    if (url_ != null) {
      buffer.append(" ");
      buffer.append("url");
      buffer.append("=\"");
      buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getUrl())));
      buffer.append("\"");
    }
    if (auto_ != null) {
      buffer.append(" ");
      buffer.append("auto");
      buffer.append("=\"");
      // auto_ is non-null here, so getAuto gives the stored value rather than the default false.
      buffer.append(URelaxer.getString(getAuto()));
      buffer.append("\"");
    }
    buffer.append(">");
    for (int index_ = 0, size_ = update_.size(); index_ < size_; ++index_) {
      Update value = (Update)update_.get(index_);
      value.makeTextElement(buffer);
    }
    buffer.append("</");
    URelaxer.makeQName(prefix, "rss", buffer);
    buffer.append(">");
  }
  
  /**
   * Same output as the StringBuffer version, written to a Writer. Any IOException from the writer
   * propagates.
   */
  public void makeTextElement(java.io.Writer buffer)
  throws java.io.IOException
  {
    String prefix = rNSContext_.getPrefixByUri("http://torretia.sourceforge.jp/xmlns/pubman");
    buffer.write("<");
    URelaxer.makeQName(prefix, "rss", buffer);
    rNSContext_.makeNSMappings(buffer);
    if (file_ != null) {
      buffer.write(" ");
      buffer.write("file");
      buffer.write("=\"");
      buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getFile())));
      buffer.write("\"");
    }
    if (url_ != null) {
      buffer.write(" ");
      buffer.write("url");
      buffer.write("=\"");
      buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getUrl())));
      buffer.write("\"");
    }
    if (auto_ != null) {
      buffer.write(" ");
      buffer.write("auto");
      buffer.write("=\"");
      buffer.write(URelaxer.getString(getAuto()));
      buffer.write("\"");
    }
    buffer.write(">");
    for (int index_ = 0, size_ = update_.size(); index_ < size_; ++index_) {
      Update value = (Update)update_.get(index_);
      value.makeTextElement(buffer);
    }
    buffer.write("</");
    URelaxer.makeQName(prefix, "rss", buffer);
    buffer.write(">");
  }
  
  /**
   * Same output again, written through a PrintWriter.
   */
  public void makeTextElement(java.io.PrintWriter buffer)
  {
    String prefix = rNSContext_.getPrefixByUri("http://torretia.sourceforge.jp/xmlns/pubman");
    buffer.print("<");
    URelaxer.makeQName(prefix, "rss", buffer);
    rNSContext_.makeNSMappings(buffer);
    if (file_ != null) {
      buffer.print(" ");
      buffer.print("file");
      buffer.print("=\"");
      buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getFile())));
      buffer.print("\"");
    }
    if (url_ != null) {
      buffer.print(" ");
      buffer.print("url");
      buffer.print("=\"");
      buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getUrl())));
      buffer.print("\"");
    }
    if (auto_ != null) {
      buffer.print(" ");
      buffer.print("auto");
      buffer.print("=\"");
      buffer.print(URelaxer.getString(getAuto()));
      buffer.print("\"");
    }
    buffer.print(">");
    for (int index_ = 0, size_ = update_.size(); index_ < size_; ++index_) {
      Update value = (Update)update_.get(index_);
      value.makeTextElement(buffer);
    }
    buffer.print("</");
    URelaxer.makeQName(prefix, "rss", buffer);
    buffer.print(">");
  }
  
  /**
   * This element writes no attribute-only text, so the three makeTextAttribute overloads do
   * nothing.
   */
  public void makeTextAttribute(StringBuffer buffer)
  {
  }
  
  public void makeTextAttribute(java.io.Writer buffer)
  throws java.io.IOException
  {
  }
  
  public void makeTextAttribute(java.io.PrintWriter buffer)
  {
  }
  
  public String getFileAsString()
  {
    return URelaxer.getString(getFile());
  }
  
  public String getUrlAsString()
  {
    return URelaxer.getString(getUrl());
  }
  
  /**
   * A missing auto is converted as false.
   */
  public String getAutoAsString()
  {
    return URelaxer.getString(getAuto());
  }
  
  public void setFileByString(String string)
  {
    setFile(string);
  }
  
  public void setUrlByString(String string)
  {
    setUrl(string);
  }
  
  /**
   * new Boolean(String) is true only for "true" in any letter case. "yes", "1" or null all store
   * Boolean.FALSE, never null.
   */
  public void setAutoByString(String string)
  {
    setAuto((new Boolean(string)).booleanValue());
  }
  
  /**
   * Any exception while building the text falls back to Object.toString.
   */
  public String toString()
  {
    try {
      return makeTextDocument();
    }
    catch (Exception ex) {
      return super.toString();
    }
  }
  
  final public IRNode rGetParentRNode()
  {
    return parentRNode_;
  }
  
  final public void rSetParentRNode(IRNode parentRNode)
  {
    parentRNode_ = parentRNode;
  }
  
  /**
   * The only child nodes reported are the Updates, copied into a new array.
   */
  public IRNode[] rGetRNodes()
  {
    List classNodes = new ArrayList();
    classNodes.addAll(update_);
    IRNode[] nodes = new IRNode[classNodes.size()];
    return (IRNode[])classNodes.toArray(nodes);
  }
  
  /**
   * Checks the element's name and namespace and requires both file and url attributes; auto is not
   * checked. Update children are then consumed greedily, and the element matches only if nothing
   * is left. Any other child therefore causes a rejection.
   */
  public static boolean isMatch(Element element)
  {
    if (!URelaxer2.isTargetElement( element, "http://torretia.sourceforge.jp/xmlns/pubman", "rss")) {
      return false;
    }
    RStack  stack = new RStack(element);
    if (!URelaxer.hasAttributeHungry( stack, "file")) {
      return false;
    }
    if (!URelaxer.hasAttributeHungry( stack, "url")) {
      return false;
    }
    // The loop has no body because each successful call consumes one Update from the stack.
    while (Update.isMatchHungry(stack) == true) {
    }
    if (!stack.isEmptyElement()) {
      return false;
    }
    return true;
  }
  
  /**
   * Only peeks, so the stack is not changed.
   */
  public static boolean isMatch(RStack stack)
  {
    Element element = stack.peekElement();
    if (element == null) {
      return false;
    }
    return isMatch(element);
  }
  
  /**
   * Pops the element only when it matches, so a failed test leaves the stack as it was.
   */
  public static boolean isMatchHungry(RStack stack)
  {
    Element element = stack.peekElement();
    if (element == null) {
      return false;
    }
    if (isMatch(element)) {
      stack.popElement();
      return true;
    }
    return false;
  }
  
}

/*
 * Update holds one "update" element of the pubman namespace as a bean with four attribute fields:
 * title, link, date and description. A File, URI, URL, stream, InputSource or Reader is first
 * parsed by UJAXP.getDocument into a Document, and its root element then goes through
 * setup(Element) into init, which reads the four attributes. Output goes the other way:
 * makeElement builds a DOM element, and the three makeTextElement overloads write the same markup
 * as text. rNSContext_ links the two directions, because init records the source's namespace
 * declarations and both writers reuse them. The static isMatch methods test whether an element
 * fits this shape without building an object.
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

import org.w3c.dom.Element;

public class Update
implements Serializable, Cloneable, IRNSContainer, IRNode {

  /**
   * Namespace context bound to this object, with the pubman namespace as its default. init fills
   * it from the element that was read, and makeElement and makeTextElement use it for prefixes and
   * mappings. rSetRNSContext can replace it.
   */
  private RNSContext rNSContext_ = new RNSContext(this, "http://torretia.sourceforge.jp/xmlns/pubman");

  /**
   * The three strings start empty, not null, so makeElement and makeTextElement write all three of
   * them, as empty attributes, until a setter clears them.
   */
  public Update() {

    title_ = "";

    link_ = "";

    date_ = URelaxer.makeAutoSQLTimestamp();

    description_ = "";

  }

  /**
   * Copies the four values through the setters. The Timestamp is shared by reference, so mutating
   * it in place changes both objects. The copy keeps its own fresh namespace context and has no
   * parent node.
   */
  public Update(Update source) {

    setup(source);

  }

  /**
   * Consumes the top element of the stack through setup(RStack).
   */
  public Update(RStack stack) {

    setup(stack);

  }

  public Update(org.w3c.dom.Document doc) {

    setup(doc.getDocumentElement());

  }

  public Update(org.w3c.dom.Element element) {

    setup(element);

  }

  /**
   * This and the following constructors parse the whole source and read only its root element.
   * Parse and I/O failures propagate to the caller.
   */
  public Update(java.io.File file) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {

    setup(file);

  }

  public Update(java.lang.String uri) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {

    setup(uri);

  }

  public Update(java.net.URL url) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {

    setup(url);

  }

  public Update(java.io.InputStream in) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {

    setup(in);

  }

  public Update(org.xml.sax.InputSource is) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {

    setup(is);

  }

  public Update(java.io.Reader reader) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {

    setup(reader);

  }

  /**
   * Overwrites only the four values. The namespace context and the parent node stay as they were.
   */
  public void setup(Update source) {

    {

       setTitle(source.getTitle());

       setLink(source.getLink());

       setDate(source.getDate());

       setDescription(source.getDescription());

     }

  }

  public void setup(org.w3c.dom.Document doc) {

    setup(doc.getDocumentElement());

  }

  public void setup(org.w3c.dom.Element element) {

    init(element);

  }

  /**
   * Pops the element, so the stack moves on by one. isMatch only peeks, so it fits before this
   * call. isMatchHungry has already popped on success, and calling this after it would take the
   * next element.
   */
  public void setup(RStack stack) {

    init(stack.popElement());

  }

  /**
   * Namespaces are declared first, so that a later write keeps the source's prefixes. All four
   * fields are assigned whether or not the element has the attribute, so earlier values are always
   * replaced.
   */
  private void init(org.w3c.dom.Element element) {

    rNSContext_.declareNamespace(element);




     {

      title_ = URelaxer.getAttributePropertyAsString(element, "title");

    }
 {

      link_ = URelaxer.getAttributePropertyAsString(element, "link");

    }
 {

      // The date is the only attribute converted from text, here into a Timestamp.
      date_ = URelaxer.getAttributePropertyAsSQLTimestamp(element, "date");

    }
 {

      description_ = URelaxer.getAttributePropertyAsString(element, "description");

    }

  }

  /**
   * Built with the copy constructor instead of super.clone, so no CloneNotSupportedException can
   * arise. The clone gets a new namespace context.
   */
  public Object clone() {

    return new Update(this);

  }

  /**
   * Accepts either a Document or any node inside one, and appends the new element as the last
   * child of that parent. Null fields are left out rather than written as empty attributes.
   */
  public void makeElement(org.w3c.dom.Node parent)

 {

    org.w3c.dom.Document doc;

    // A Document's getOwnerDocument returns null under DOM, so a Document parent must serve as the
    // factory itself.
    if (parent instanceof org.w3c.dom.Document)

      doc = (org.w3c.dom.Document)parent;

    else

      doc = parent.getOwnerDocument();

    org.w3c.dom.Element element = doc.createElementNS("http://torretia.sourceforge.jp/xmlns/pubman", "update");

    // Namespace declarations go on before the attributes, so prefixes are in place when the
    // element is attached.
    rNSContext_.setupNamespace(element);








     {

      if (title_ != null) {

        URelaxer.setAttributePropertyByString(element, "title", title_);

      }

    }
 {

      if (link_ != null) {

        URelaxer.setAttributePropertyByString(element, "link", link_);

      }

    }
 {

      if (date_ != null) {

        URelaxer.setAttributePropertyBySQLTimestamp(element, "date", date_);

      }

    }
 {

      if (description_ != null) {

        URelaxer.setAttributePropertyByString(element, "description", description_);

      }

    }

    // Attached only after it is complete, so the parent never holds a partly filled element.
    parent.appendChild(element);

  }

  public void setup(java.io.File file) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {

    setup(file.toURL());

  }

  public void setup(java.lang.String uri) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {

    setup(UJAXP.getDocument(uri, 2));

  }

  public void setup(java.net.URL url) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {

    setup(UJAXP.getDocument(url, 2));

  }

  public void setup(java.io.InputStream in) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {

    setup(UJAXP.getDocument(in, 2));

  }

  public void setup(org.xml.sax.InputSource is) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {

    setup(UJAXP.getDocument(is, 2));

  }

  public void setup(java.io.Reader reader) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {

    setup(UJAXP.getDocument(reader, 2));

  }

  /**
   * Creates an empty document. makeElement then places the element as its root, because the
   * Document is the parent.
   */
  public org.w3c.dom.Document makeDocument() throws javax.xml.parsers.ParserConfigurationException {

    org.w3c.dom.Document doc = UJAXP.makeDocument();

    makeElement(doc);

    return doc;

  }

  public final RNSContext rGetRNSContext() { return rNSContext_; }

  public final void rSetRNSContext(RNSContext rNSContext) { rNSContext_ = rNSContext; }

  private java.lang.String title_;

  public final java.lang.String getTitle() {

    return title_;

  }

  public final void setTitle(java.lang.String title) {

    title_ = title;

  }

  private java.lang.String link_;

  public final java.lang.String getLink() {

    return link_;

  }

  public final void setLink(java.lang.String link) {

    link_ = link;

  }

  private java.sql.Timestamp date_;

  public final java.sql.Timestamp getDate() {

    return date_;

  }

  public final void setDate(java.sql.Timestamp date) {

    date_ = date;

  }

  private java.lang.String description_;

  public final java.lang.String getDescription() {

    return description_;

  }

  public final void setDescription(java.lang.String description) {

    description_ = description;

  }

  /**
   * Returns exactly the text that makeTextElement(StringBuffer) builds: the single element and
   * nothing more.
   */
  public java.lang.String makeTextDocument() {

    StringBuffer buffer = new StringBuffer();

    makeTextElement(buffer);

    return new java.lang.String(buffer);

  }

  /**
   * Writes the start tag as a qualified name plus namespace mappings, then the non-null attributes
   * in a fixed order: title, link, date, description. It closes with an explicit end tag, never a
   * self-closing one. For example, with title "News", empty link and description, and a null date,
   * the attributes come out as title="News" link="" description="". The title, link and
   * description values pass through escapeAttrQuot before writing.
   */
  public void makeTextElement(StringBuffer buffer) {

    String prefix = rNSContext_.getPrefixByUri("http://torretia.sourceforge.jp/xmlns/pubman");

    buffer.append("<");

    URelaxer.makeQName(prefix, "update", buffer);

    rNSContext_.makeNSMappings(buffer);








     {

      if (title_ != null) {

        buffer.append(" ");

        buffer.append("title");

        buffer.append("=\"");

        buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getTitle())));

        buffer.append("\"");

      }

    }
 {

      if (link_ != null) {

        buffer.append(" ");

        buffer.append("link");

        buffer.append("=\"");

        buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getLink())));

        buffer.append("\"");

      }

    }
 {

      if (date_ != null) {

        buffer.append(" ");

        buffer.append("date");

        buffer.append("=\"");

        buffer.append(URelaxer.getString(getDate()));

        buffer.append("\"");

      }

    }
 {

      if (description_ != null) {

        buffer.append(" ");

        buffer.append("description");

        buffer.append("=\"");

        buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getDescription())));

        buffer.append("\"");

      }

    }

    buffer.append(">");

    buffer.append("</");

    URelaxer.makeQName(prefix, "update", buffer);

    buffer.append(">");

  }

  /**
   * Same output as the StringBuffer overload, but IOException from the Writer propagates, and
   * writing stops at the failing call. Any change to the markup has to be made in all three
   * overloads.
   */
  public void makeTextElement(java.io.Writer buffer) throws java.io.IOException {

    String prefix = rNSContext_.getPrefixByUri("http://torretia.sourceforge.jp/xmlns/pubman");

    buffer.write("<");

    URelaxer.makeQName(prefix, "update", buffer);

    rNSContext_.makeNSMappings(buffer);








     {

      if (title_ != null) {

        buffer.write(" ");

        buffer.write("title");

        buffer.write("=\"");

        buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getTitle())));

        buffer.write("\"");

      }

    }
 {

      if (link_ != null) {

        buffer.write(" ");

        buffer.write("link");

        buffer.write("=\"");

        buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getLink())));

        buffer.write("\"");

      }

    }
 {

      if (date_ != null) {

        buffer.write(" ");

        buffer.write("date");

        buffer.write("=\"");

        buffer.write(URelaxer.getString(getDate()));

        buffer.write("\"");

      }

    }
 {

      if (description_ != null) {

        buffer.write(" ");

        buffer.write("description");

        buffer.write("=\"");

        buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getDescription())));

        buffer.write("\"");

      }

    }

    buffer.write(">");

    buffer.write("</");

    URelaxer.makeQName(prefix, "update", buffer);

    buffer.write(">");

  }

  /**
   * PrintWriter does not throw on I/O errors, so a failed write shows only through the writer's
   * checkError.
   */
  public void makeTextElement(java.io.PrintWriter buffer) {

    String prefix = rNSContext_.getPrefixByUri("http://torretia.sourceforge.jp/xmlns/pubman");

    buffer.print("<");

    URelaxer.makeQName(prefix, "update", buffer);

    rNSContext_.makeNSMappings(buffer);








     {

      if (title_ != null) {

        buffer.print(" ");

        buffer.print("title");

        buffer.print("=\"");

        buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getTitle())));

        buffer.print("\"");

      }

    }
 {

      if (link_ != null) {

        buffer.print(" ");

        buffer.print("link");

        buffer.print("=\"");

        buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getLink())));

        buffer.print("\"");

      }

    }
 {

      if (date_ != null) {

        buffer.print(" ");

        buffer.print("date");

        buffer.print("=\"");

        buffer.print(URelaxer.getString(getDate()));

        buffer.print("\"");

      }

    }
 {

      if (description_ != null) {

        buffer.print(" ");

        buffer.print("description");

        buffer.print("=\"");

        buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getDescription())));

        buffer.print("\"");

      }

    }

    buffer.print(">");

    buffer.print("</");

    URelaxer.makeQName(prefix, "update", buffer);

    buffer.print(">");

  }

  public void makeTextAttribute(StringBuffer buffer) {

  }

  public void makeTextAttribute(java.io.Writer buffer) throws java.io.IOException {

  }

  public void makeTextAttribute(java.io.PrintWriter buffer) {

  }

  /**
   * The AsString getters convert through URelaxer.getString instead of returning the field
   * directly.
   */
  public java.lang.String getTitleAsString() {

    return URelaxer.getString(getTitle());

  }

  public java.lang.String getLinkAsString() {

    return URelaxer.getString(getLink());

  }

  public java.lang.String getDateAsString() {

    return URelaxer.getString(getDate());

  }

  public java.lang.String getDescriptionAsString() {

    return URelaxer.getString(getDescription());

  }

  public void setTitleByString(java.lang.String string) {

    setTitle(string);

  }

  public void setLinkByString(java.lang.String string) {

    setLink(string);

  }

  /**
   * The only setter that parses text, through URelaxer.getSQLTimestamp. The other ByString setters
   * store the string as given.
   */
  public void setDateByString(java.lang.String string) {

    setDate(URelaxer.getSQLTimestamp(string));

  }

  public void setDescriptionByString(java.lang.String string) {

    setDescription(string);

  }

  /**
   * On any exception from serialising, it falls back to Object's identity string, so toString
   * itself does not throw.
   */
  public java.lang.String toString() {

    try { return makeTextDocument(); } catch(Exception e) { return super.toString(); }

  }

  /**
   * Parent link in the node tree. The constructors and setup never set it; only rSetParentRNode
   * does.
   */
  private IRNode parentRNode_;

  public final IRNode rGetParentRNode() { return parentRNode_; }

  public final void rSetParentRNode(IRNode parentRNode) { parentRNode_ = parentRNode; }

  /**
   * The list is never filled, so this always returns an empty array: an update has no child nodes.
   */
  public IRNode[] rGetRNodes() {

    List classNodes = new ArrayList();

    IRNode[] nodes = new IRNode[classNodes.size()];

    return (IRNode[])classNodes.toArray(nodes);

  }

  /**
   * Requires the element's name and namespace to match, then each of the four attributes in turn.
   * Each hasAttributeHungry call consumes the attribute it finds. The element must finally pass
   * isEmptyElement once all four are consumed. For example, an update with no date attribute fails
   * at the third check and returns false.
   */
  public static boolean isMatch(Element element) {

    if (!URelaxer2.isTargetElement(element, "http://torretia.sourceforge.jp/xmlns/pubman", "update"))

      return false;

    // Wraps the element so that the hungry checks can consume attributes from a private stack; the
    // caller's structures are not touched.
    RStack target = new RStack(element);









     {

      if (!URelaxer.hasAttributeHungry(target, "title"))

        return false;


    }
 {

      if (!URelaxer.hasAttributeHungry(target, "link"))

        return false;


    }
 {

      if (!URelaxer.hasAttributeHungry(target, "date"))

        return false;


    }
 {

      if (!URelaxer.hasAttributeHungry(target, "description"))

        return false;


    }


    if (!target.isEmptyElement())

      return false;

    return true;

  }

  /**
   * Only peeks, so the stack is unchanged whatever the result. An empty stack gives false.
   */
  public static boolean isMatch(RStack stack) {

    Element element = stack.peekElement();

    if (element == null)

      return false;

    return isMatch(element);

  }

  /**
   * Pops the element only on a match; on a mismatch or an empty stack it leaves the stack as it
   * was.
   */
  public static boolean isMatchHungry(RStack stack) {

    Element element = stack.peekElement();

    if (element == null)

      return false;

    if (isMatch(element)) {

      stack.popElement();

      return true;

    } else {

      return false;

    }

  }

}

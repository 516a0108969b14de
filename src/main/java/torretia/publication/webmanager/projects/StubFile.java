/*
 * Binds a pubman "stub-file" XML element to an object that holds the element's text content and
 * its type and encoding attributes. Every input route, whether file, URI, URL, stream, reader, DOM
 * or RStack, ends in init, which copies the element's text and the two attribute values into the
 * fields. makeElement rebuilds the element in a DOM tree and the makeTextElement overloads write
 * it as escaped text, and both use the shared rNSContext_ for prefixes and namespace mappings. The
 * static isMatch methods check an element's name and attributes without building an object.
 */
package torretia.publication.webmanager.projects;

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
 *  Stub file with its content, type and encoding.
 */
public class StubFile
    implements Serializable, java.lang.Cloneable, IRNSContainer, IRNode
{
 /**
  * Namespace context for the pubman URI. init records declarations from the source element here,
  * and both export paths read their prefix and mappings from it.
  */
 private RNSContext rNSContext_ =
   new RNSContext(this,
       "http://torretia.sourceforge.jp/xmlns/pubman");
 /**
  * Element text. The no-argument constructor leaves it null, unlike type_ and encoding_.
  */
 private String content_;
 /**
  * Null leaves the type attribute out on export. The no-argument constructor sets an empty string
  * instead, which still writes type="".
  */
 private String type_;
 /**
  * Follows the same null rule as type_, for the encoding attribute.
  */
 private String encoding_;


 //-------------------------------------------------------
 //  indivisual implements
 //-------------------------------------------------------

 private IRNode parentRNode_;

 //-------------------------------------------------------
 //  constructors
 //-------------------------------------------------------

 public StubFile() {
   type_ = "";
   encoding_ = "";
 }

 public StubFile(StubFile source) {
   setup(source);
 }

 /**
  * Pops one element from the caller's stack, moving the stack past this stub file.
  */
 public StubFile(RStack stack) {
   setup(stack);
 }

 public StubFile(Document doc) {
   setup(doc.getDocumentElement());
 }

 public StubFile(Element element) {
   setup(element);
 }

 public StubFile(File file)
  throws IOException, SAXException, ParserConfigurationException {
   setup(file);
 }

 public StubFile(String uri)
  throws IOException, SAXException, ParserConfigurationException {
   setup(uri);
 }

 public StubFile(URL url)
  throws IOException, SAXException, ParserConfigurationException  {
   setup(url);
 }

 public StubFile(InputStream in)
  throws IOException, SAXException, ParserConfigurationException {
   setup(in);
 }

 public StubFile(InputSource is)
  throws IOException, SAXException, ParserConfigurationException {
   setup(is);
 }

 public StubFile(Reader reader)
  throws IOException, SAXException, ParserConfigurationException {
   setup(reader);
 }

 //-------------------------------------------------------
 //  setup
 //-------------------------------------------------------

 public void setup(StubFile source) {
   // Strings are immutable, so copying the three references fully separates the copy's state from
   // the source.
   setContent(source.getContent());
   setType(source.getType());
   setEncoding(source.getEncoding());
 }

 public void setup(Document doc) {
   setup(doc.getDocumentElement());
 }

 public void setup(Element element) {
   init(element);
 }

 public void setup(RStack stack) {
   init(stack.popElement());
 }

 private void init(Element element) {
   // Declarations are registered before the values are read, so later export can reuse the source
   // element's namespace bindings.
   rNSContext_.declareNamespace(element);

   // The element's text becomes the content. Since no child elements are walked, no RStack is
   // built here.
   content_ = URelaxer.getElementPropertyAsString(element);
   type_ = URelaxer.getAttributePropertyAsString(element, "type");
   encoding_ = URelaxer.getAttributePropertyAsString(element, "encoding");
 }

 //-------------------------------------------------------
 //  clone
 //-------------------------------------------------------

 public Object clone() {
   // Goes through the copy constructor, so the clone gets a freshly built namespace context and no
   // parent node.
   return new StubFile(this);
 }

 //-------------------------------------------------------
 //  export
 //-------------------------------------------------------

 public void makeElement(Node parent) {
   Document doc;
   // Under DOM a Document has no owner document, so it must be used directly when it is the
   // parent.
   if(parent instanceof Document)
     doc = (Document)parent;
   else
     doc = parent.getOwnerDocument();

   Element element = doc.createElementNS("http://torretia.sourceforge.jp/xmlns/pubman", "stub-file");
   rNSContext_.setupNamespace(element);

   // The content is set first; each attribute follows only when its field is non-null.
   URelaxer.setElementPropertyByString(element, content_);

   if(type_ != null)
     URelaxer.setAttributePropertyByString(element, "type", type_);

   if(encoding_ != null)
     URelaxer.setAttributePropertyByString(element, "encoding", encoding_);

   // The element is attached only once its content and attributes are in place.
   parent.appendChild(element);
 }

 //-------------------------------------------------------
 //  setup via xml
 //-------------------------------------------------------

 public void setup(File file)
  throws IOException, SAXException, ParserConfigurationException {
   // A file is turned into a URL and then parsed by the URL route.
   setup(file.toURL());
 }

 public void setup(String uri)
  throws IOException, SAXException, ParserConfigurationException {
   // Each parse route yields a DOM document whose root element goes through setup(Document) and
   // then init.
   setup(UJAXP.getDocument(uri, 2));
 }

 public void setup(URL url)
  throws IOException, SAXException, ParserConfigurationException  {
   setup(UJAXP.getDocument(url, 2));
 }

 public void setup(InputStream in)
  throws IOException, SAXException, ParserConfigurationException {
   setup(UJAXP.getDocument(in, 2));
 }

 public void setup(InputSource is)
  throws IOException, SAXException, ParserConfigurationException {
   setup(UJAXP.getDocument(is, 2));
 }

 public void setup(Reader reader)
  throws IOException, SAXException, ParserConfigurationException {
   setup(UJAXP.getDocument(reader, 2));
 }

 //-------------------------------------------------------
 //  export via xml
 //-------------------------------------------------------

 public Document makeDocument() throws ParserConfigurationException {

   // A new document receives the stub-file element as its root.
   Document doc = UJAXP.makeDocument();
   makeElement(doc);

   return doc;
 }

 //-------------------------------------------------------
 //  property accessor
 //-------------------------------------------------------

 public final RNSContext rGetRNSContext() {
   return rNSContext_;
 }

 public final void rSetRNSContext(RNSContext rNSContext) {
   rNSContext_ = rNSContext;
 }

/* content */
 public final String getContent() {
   return content_;
 }

 public final void setContent(String content)  {
   content_ = content;
 }

/* type */
 public final String getType() {
   return type_;
 }

 public final void setType(String type)  {
   type_ = type;
 }

/* encoding */
 public final String getEncoding() {
   return encoding_;
 }

 public final void setEncoding(String encoding)  {
   encoding_ = encoding;
 }

 //-------------------------------------------------------
 //  export via text
 //-------------------------------------------------------

 public String makeTextDocument() {
   StringBuffer buffer = new StringBuffer();
   makeTextElement(buffer);
   return new String(buffer);
 }

 /**
  * Writes the element as text: a start tag with prefix and namespace mappings, then the escaped
  * type and encoding attributes when non-null, then the content escaped as character data. For
  * type "text" and encoding "UTF-8", type is written before encoding, and both come ahead of the
  * content. The Writer and PrintWriter forms produce the same text.
  */
 public void makeTextElement(StringBuffer buffer) {
  String prefix = rNSContext_.getPrefixByUri("http://torretia.sourceforge.jp/xmlns/pubman");
  buffer.append("<"); URelaxer.makeQName(prefix, "stub-file", buffer);
  rNSContext_.makeNSMappings(buffer);
  if(type_ != null) {
    buffer.append(" "); buffer.append("type"); buffer.append("=\""); buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getType()))); buffer.append("\"");
  }
  if(encoding_ != null) {
    buffer.append(" "); buffer.append("encoding"); buffer.append("=\""); buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getEncoding()))); buffer.append("\"");
  }
  buffer.append(">");
  buffer.append(URelaxer.escapeCharData(URelaxer.getString(getContent())));
  buffer.append("</"); URelaxer.makeQName(prefix, "stub-file", buffer); buffer.append(">");
 }

 /**
  * An IOException from the writer propagates and can leave a partly written element behind.
  */
 public void makeTextElement(Writer buffer) throws IOException {
  String prefix = rNSContext_.getPrefixByUri("http://torretia.sourceforge.jp/xmlns/pubman");
  buffer.write("<"); URelaxer.makeQName(prefix, "stub-file", buffer);
  rNSContext_.makeNSMappings(buffer);
  if(type_ != null) {
    buffer.write(" "); buffer.write("type"); buffer.write("=\""); buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getType()))); buffer.write("\"");
  }
  if(encoding_ != null) {
    buffer.write(" "); buffer.write("encoding"); buffer.write("=\""); buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getEncoding()))); buffer.write("\"");
  }
  buffer.write(">");
  buffer.write(URelaxer.escapeCharData(URelaxer.getString(getContent())));
  buffer.write("</"); URelaxer.makeQName(prefix, "stub-file", buffer); buffer.write(">");
 }

 /**
  * PrintWriter does not throw on write errors; they show only through its error flag.
  */
 public void makeTextElement(PrintWriter buffer) {
  String prefix = rNSContext_.getPrefixByUri("http://torretia.sourceforge.jp/xmlns/pubman");
  buffer.print("<"); URelaxer.makeQName(prefix, "stub-file", buffer);
  rNSContext_.makeNSMappings(buffer);
  if(type_ != null) {
    buffer.print(" "); buffer.print("type"); buffer.print("=\""); buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getType()))); buffer.print("\"");
  }
  if(encoding_ != null) {
    buffer.print(" "); buffer.print("encoding"); buffer.print("=\""); buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getEncoding()))); buffer.print("\"");
  }
  buffer.print(">");
  buffer.print(URelaxer.escapeCharData(URelaxer.getString(getContent())));
  buffer.print("</"); URelaxer.makeQName(prefix, "stub-file", buffer); buffer.print(">");
 }

 public void makeTextAttribute(StringBuffer buffer) {
 }

 public void makeTextAttribute(Writer buffer) throws IOException {
 }

 public void makeTextAttribute(PrintWriter buffer) {
 }
 //-------------------------------------------------------
 //  property accessor for string
 //-------------------------------------------------------

/* content */
 public String getContentAsString()  {
   return URelaxer.getString(getContent());
 }

/* type */
 public String getTypeAsString()  {
   return URelaxer.getString(getType());
 }

/* encoding */
 public String getEncodingAsString()  {
   return URelaxer.getString(getEncoding());
 }


 public void setContentByString(String string) {
   setContent(string);
 }

 public void setTypeByString(String string) {
   setType(string);
 }

 public void setEncodingByString(String string) {
   setEncoding(string);
 }

 /**
  * An Exception during serialization yields Object.toString instead of propagating.
  */
 public String toString() {
   try {
     return makeTextDocument();
   }

   catch(Exception exception) {
     return super.toString();
   }
 }


 //
 // IRNodeインターフェイスの実装
 //

 //---------------------------------------------------
 //  parent relaxer-nnode
 //---------------------------------------------------
 public final IRNode rGetParentRNode() {
  return parentRNode_;
 }

 public final void rSetParentRNode(IRNode parentRNode) {
  parentRNode_ = parentRNode;
 }

 //---------------------------------------------------
 //  contains relaxer-nodes
 //---------------------------------------------------
 public IRNode[] rGetRNodes() {
  // No child nodes are gathered, so the returned array is always empty.
  List classNodes = new ArrayList();
  IRNode[] nodes = new IRNode[classNodes.size()];
  return (IRNode[])classNodes.toArray(nodes);
 }

  //------------------------------------------------------------
  // isMatch
  //------------------------------------------------------------

  public static boolean isMatch(Element element) {
    // The name and namespace are checked first, and any other element fails at once.
    if( ! URelaxer2.isTargetElement(element, "http://torretia.sourceforge.jp/xmlns/pubman", "stub-file"))
      return(false);

    RStack target = new RStack(element);

    // The type and encoding attributes must each pass hasAttributeHungry, checked in that order,
    // and the first failure ends the match.
    if( ! URelaxer.hasAttributeHungry(target, "type"))
      return(false);

    if( ! URelaxer.hasAttributeHungry(target, "encoding"))
      return(false);

    // Only what the stack still holds after the attribute checks decides this last step; the
    // content text is never tested.
    if( ! target.isEmptyElement())
      return(false);

    return(true);
  }

  //---------------
  public static boolean isMatch(RStack stack) {
    Element element;
    if((element = stack.peekElement()) != null) {
      // Only peeks, so the stack still holds the element for StubFile(RStack); an empty stack
      // gives false.
      return(isMatch(element));
    } else {
      return(false);
    }
  }

  public static boolean isMatchHungry(RStack stack) {
    Element element;
    if((element = stack.peekElement()) != null) {
      // The element is popped only on a match; otherwise the stack is unchanged.
      if(isMatch(element)) {
        stack.popElement();
        return(true);
      }
    }
    return(false);
  }

}

/*
 * Binds a pubman "shell-command" XML element to a Java object that holds a command attribute and
 * an ordered list of "parameter" child strings. Input can come from a file, URI, URL, stream,
 * reader, DOM document, element or RStack, and every route ends in init, which reads the attribute
 * and the children into command_ and parameter_. Output goes the other way through makeElement for
 * DOM or the makeTextElement overloads for text, and both take their namespace prefixes from the
 * shared rNSContext_. The static isMatch methods test an element's shape without building an
 * object, and isMatchHungry also removes a matched element from a stack.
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
 *  Shell command and its parameters.
 */
public class ShellCommand
    implements Serializable, java.lang.Cloneable, IRNSContainer, IRNode
{
 /**
  * Namespace context for the pubman URI. init records the source element's declarations here, and
  * both export paths take their prefix and mappings from it, so replacing it through
  * rSetRNSContext changes how later output is qualified.
  */
 private RNSContext rNSContext_ =
   new RNSContext(this,
       "http://torretia.sourceforge.jp/xmlns/pubman");
 /**
  * Null is allowed, and then both export paths leave out the command attribute. The no-argument
  * constructor starts it as an empty string instead, so a fresh object still writes command="".
  */
 private String command_;

 /**
  * Ordered parameter strings. init replaces this list as a whole with the one read from the
  * element instead of appending to it.
  */
 private List parameter_ =
   new java.util.ArrayList();


 //-------------------------------------------------------
 //  indivisual implements
 //-------------------------------------------------------

 private IRNode parentRNode_;

 //-------------------------------------------------------
 //  constructors
 //-------------------------------------------------------

 public ShellCommand() {
   command_ = "";
 }

 /**
  * Copy constructor; see setup(ShellCommand) for what ends up shared and what is copied.
  */
 public ShellCommand(ShellCommand source) {
   setup(source);
 }

 /**
  * Pops one element off the caller's stack, so the caller's stack moves past this command.
  */
 public ShellCommand(RStack stack) {
   setup(stack);
 }

 public ShellCommand(Document doc) {
   setup(doc.getDocumentElement());
 }

 public ShellCommand(Element element) {
   setup(element);
 }

 public ShellCommand(File file)
  throws IOException, SAXException, ParserConfigurationException {
   setup(file);
 }

 public ShellCommand(String uri)
  throws IOException, SAXException, ParserConfigurationException {
   setup(uri);
 }

 public ShellCommand(URL url)
  throws IOException, SAXException, ParserConfigurationException  {
   setup(url);
 }

 public ShellCommand(InputStream in)
  throws IOException, SAXException, ParserConfigurationException {
   setup(in);
 }

 public ShellCommand(InputSource is)
  throws IOException, SAXException, ParserConfigurationException {
   setup(is);
 }

 public ShellCommand(Reader reader)
  throws IOException, SAXException, ParserConfigurationException {
   setup(reader);
 }

 //-------------------------------------------------------
 //  setup
 //-------------------------------------------------------

 public void setup(ShellCommand source) {
   // getParameter returns a fresh array and setParameter re-adds its entries to this object's own
   // list, so later list changes on either object do not affect the other; only the immutable
   // strings are shared.
   setCommand(source.getCommand());
   setParameter(source.getParameter());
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
   // Wraps the element in its own RStack so that the parameter children can be read in order
   // without moving any caller's stack.
   RStack stack = new RStack(element);
   // Declarations are registered before any value is read, so later export can reuse the source
   // element's namespace bindings.
   rNSContext_.declareNamespace(element);

   command_ = URelaxer.getAttributePropertyAsString(element, "command");
   parameter_ = URelaxer2.getElementPropertyAsStringListByStack(stack, "http://torretia.sourceforge.jp/xmlns/pubman", "parameter");
 }

 //-------------------------------------------------------
 //  clone
 //-------------------------------------------------------

 public Object clone() {
   // Goes through the copy constructor, so the parameter lists are separate, while the clone gets
   // a freshly built namespace context and no parent node.
   return new ShellCommand(this);
 }

 //-------------------------------------------------------
 //  export
 //-------------------------------------------------------

 public void makeElement(Node parent) {
   Document doc;
   // Under DOM a Document has no owner document, so when the parent is the document itself it must
   // be used directly to create the element.
   if(parent instanceof Document)
     doc = (Document)parent;
   else
     doc = parent.getOwnerDocument();

   Element element = doc.createElementNS("http://torretia.sourceforge.jp/xmlns/pubman", "shell-command");
   rNSContext_.setupNamespace(element);

   // A null command means no attribute at all, unlike an empty string, which still writes
   // command="".
   if(command_ != null)
     URelaxer.setAttributePropertyByString(element, "command", command_);

   URelaxer2.setElementPropertyByStringList(element, "http://torretia.sourceforge.jp/xmlns/pubman", "parameter", parameter_, rNSContext_);

   // The element is attached only after its attribute and children are filled in.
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
   // Each parse route builds a DOM document and hands its root element to setup(Document), so
   // every input reaches init.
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

   // A new empty document gets the shell-command element as its root through makeElement.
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

/* command */
 public final String getCommand() {
   return command_;
 }

 public final void setCommand(String command)  {
   command_ = command;
 }

/* parameter */
 public final String[] getParameter() {
   // The array is sized to the current count, so toArray fills it in place and returns it; an
   // empty list gives a zero-length array.
   String[] array = new String[parameter_.size()];
   return (String[]) parameter_.toArray(array);
 }

 public final void setParameter(String[] parameter)  {
   // The list is cleared before the array's length is read, so passing null empties the list and
   // then throws NullPointerException.
   parameter_.clear();
   for (int i = 0; i < parameter.length; i++)
     addParameter(parameter[i]);
 }

 /**
  * Replaces every parameter with exactly one; for example ["-l","-a"] becomes ["x"] after
  * setParameter("x").
  */
 public final void setParameter(String parameter)  {
   parameter_.clear();
   addParameter(parameter);
 }

 public final void addParameter(String parameter)  {
   parameter_.add(parameter);
 }

 public final void addParameter(String[] parameter) {
   for (int i = 0; i < parameter.length; i++)
     addParameter(parameter[i]);
 }

 public final int sizeParameter()  {
   return parameter_.size();
 }

 public final String getParameter(int index)  {
   return (String) parameter_.get(index);
 }

 /**
  * The index must lie in 0..size-1, or the List throws IndexOutOfBoundsException.
  */
 public final void setParameter(int index, String parameter)  {
   parameter_.set(index, parameter);
 }

 public final void addParameter(int index, String parameter) {
   // Inserts before the given position and shifts later entries up; an index equal to the size
   // appends.
   parameter_.add(index, parameter);
 }

 public final void removeParameter(int index)  {
   parameter_.remove(index);
 }

 public final void removeParameter(String parameter)  {
   // Removes only the first entry equal to the argument, so later duplicates stay in the list.
   parameter_.remove(parameter);
 }

 public final void clearParameter()  {
   parameter_.clear();
 }

 //-------------------------------------------------------
 //  export via text
 //-------------------------------------------------------

 public String makeTextDocument() {
   StringBuffer buffer = new StringBuffer();
   makeTextElement(buffer);
   return new String(buffer);
 }

 public void makeTextElement(StringBuffer buffer) {
  String prefix = rNSContext_.getPrefixByUri("http://torretia.sourceforge.jp/xmlns/pubman");
  buffer.append("<"); URelaxer.makeQName(prefix, "shell-command", buffer);
  rNSContext_.makeNSMappings(buffer);
  if(command_ != null) {
    buffer.append(" "); buffer.append("command"); buffer.append("=\""); buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getCommand()))); buffer.append("\"");
  }
  buffer.append(">");
  for(int i = 0; i < (sizeParameter()); i++) {
    buffer.append("<"); URelaxer.makeQName(prefix, "parameter", buffer); buffer.append(">"); buffer.append(URelaxer.escapeCharData(URelaxer.getString(getParameter(i)))); buffer.append("</"); URelaxer.makeQName(prefix, "parameter", buffer); buffer.append(">");
  }
  buffer.append("</"); URelaxer.makeQName(prefix, "shell-command", buffer); buffer.append(">");
 }

 /**
  * Produces the same text as the StringBuffer form. An IOException from the writer propagates and
  * can leave a partly written element behind.
  */
 public void makeTextElement(Writer buffer) throws IOException {
  String prefix = rNSContext_.getPrefixByUri("http://torretia.sourceforge.jp/xmlns/pubman");
  buffer.write("<"); URelaxer.makeQName(prefix, "shell-command", buffer);
  rNSContext_.makeNSMappings(buffer);
  if(command_ != null) {
    buffer.write(" "); buffer.write("command"); buffer.write("=\""); buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getCommand()))); buffer.write("\"");
  }
  buffer.write(">");
  for(int i = 0; i < (sizeParameter()); i++) {
    buffer.write("<"); URelaxer.makeQName(prefix, "parameter", buffer); buffer.write(">"); buffer.write(URelaxer.escapeCharData(URelaxer.getString(getParameter(i)))); buffer.write("</"); URelaxer.makeQName(prefix, "parameter", buffer); buffer.write(">");
  }
  buffer.write("</"); URelaxer.makeQName(prefix, "shell-command", buffer); buffer.write(">");
 }

 /**
  * Produces the same text again. PrintWriter methods do not throw, so write errors show only
  * through the writer's own error flag.
  */
 public void makeTextElement(PrintWriter buffer) {
  String prefix = rNSContext_.getPrefixByUri("http://torretia.sourceforge.jp/xmlns/pubman");
  buffer.print("<"); URelaxer.makeQName(prefix, "shell-command", buffer);
  rNSContext_.makeNSMappings(buffer);
  if(command_ != null) {
    buffer.print(" "); buffer.print("command"); buffer.print("=\""); buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getCommand()))); buffer.print("\"");
  }
  buffer.print(">");
  for(int i = 0; i < (sizeParameter()); i++) {
    buffer.print("<"); URelaxer.makeQName(prefix, "parameter", buffer); buffer.print(">"); buffer.print(URelaxer.escapeCharData(URelaxer.getString(getParameter(i)))); buffer.print("</"); URelaxer.makeQName(prefix, "parameter", buffer); buffer.print(">");
  }
  buffer.print("</"); URelaxer.makeQName(prefix, "shell-command", buffer); buffer.print(">");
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

/* command */
 public String getCommandAsString()  {
   return URelaxer.getString(getCommand());
 }

/* parameter */
 public String[] getParameterAsString()  {
   // Passes each entry through URelaxer.getString, so the result keeps the list's length and
   // order.
   int size = sizeParameter();
   String[] array = new String[size];
   for (int i = 0; i < size; i++)
     array[i] = URelaxer.getString(getParameter(i));
   return array;
 }

 public String getParameterAsString(int index) {
   return URelaxer.getString(getParameter(index));
 }


 public void setCommandByString(String string) {
   setCommand(string);
 }

 public void setParameterByString(String strings[]) {
   // Unlike setParameter(String[]), an empty array leaves the current parameters untouched. A
   // non-empty array replaces them: the first entry goes in through setParameter and the rest are
   // appended, so ["a","b"] over ["x"] gives ["a","b"].
   if (strings.length > 0) {
     String string = strings[0];
     setParameter(string);
     for (int i = 1; i < strings.length; i++) {
       string = strings[i];
       addParameter(string);
     }
   }
   else {
     /* do nothing */
   }
 }

 public void setParameterByString(int index, String string) {
   setParameter(index, string);
 }

 public void addParameterByString(String string) {
   addParameter(string);
 }

 public String toString() {
   // If text serialization throws an Exception, the default Object.toString is returned instead
   // and nothing escapes from toString.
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
  // No child nodes are collected, so the returned array always has length zero.
  List classNodes = new ArrayList();
  IRNode[] nodes = new IRNode[classNodes.size()];
  return (IRNode[])classNodes.toArray(nodes);
 }

  //------------------------------------------------------------
  // isMatch
  //------------------------------------------------------------

  public static boolean isMatch(Element element) {
    // Rejects anything that is not a shell-command element in the pubman namespace before looking
    // any deeper.
    if( ! URelaxer2.isTargetElement(element, "http://torretia.sourceforge.jp/xmlns/pubman", "shell-command"))
      return(false);

    RStack target = new RStack(element);

    // The command attribute must pass hasAttributeHungry, or the element is rejected.
    if( ! URelaxer.hasAttributeHungry(target, "command"))
      return(false);

    // Consumes a run of parameter children, zero or more, so both an empty command and one with
    // many parameters get past this loop.
    while ( ((element = target.peekElement()) != null) && (URelaxer2.isTargetElement(element, "http://torretia.sourceforge.jp/xmlns/pubman", "parameter")) ) {
      target.popElement();
    }

    // The match holds only if the stack reports empty once the parameter run is consumed; a child
    // of another kind stops the loop above and stays on the stack.
    if( ! target.isEmptyElement())
      return(false);

    return(true);
  }

  //---------------
  public static boolean isMatch(RStack stack) {
    Element element;
    // Only peeks, so the stack is unchanged and the same element can still be read by
    // ShellCommand(RStack) afterwards; an empty stack gives false.
    if((element = stack.peekElement()) != null) {
      return(isMatch(element));
    } else {
      return(false);
    }
  }

  public static boolean isMatchHungry(RStack stack) {
    Element element;
    if((element = stack.peekElement()) != null) {
      // The element is popped only on a successful match; on failure the stack is left as it was.
      if(isMatch(element)) {
        stack.popElement();
        return(true);
      }
    }
    return(false);
  }

}

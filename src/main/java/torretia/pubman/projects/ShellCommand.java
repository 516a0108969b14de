/*
 * Maps a pubman "shell-command" XML element to an object that holds a command attribute and an
 * ordered list of parameter strings. Each parameter is written as its own parameter child element.
 * Parsing from any source ends in init, which reads the command attribute and collects the
 * parameter children through an RStack; makeElement and the makeTextElement overloads write the
 * same shape back. Parameters are plain strings, not child nodes, so no parent links are set for
 * them and rGetRNodes reports no children. The static isMatch methods let a parent check an
 * element's shape before it builds an instance from a stack.
 */
package torretia.pubman.projects;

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

public class ShellCommand
  implements Serializable,Cloneable,IRNSContainer,IRNode
{
  /**
   * Namespace context owned by this object: init records the element's declarations, and
   * serialization takes the prefix and mappings from it.
   */
  private RNSContext rNSContext_=
    new RNSContext(this,"http://torretia.sourceforge.jp/xmlns/pubman");
  /**
   * Empty string in a default-constructed instance. If it is set to null, serialization leaves out
   * the command attribute.
   */
  private String command_;
  /**
   * Parameter texts in document order. init replaces this list object with the one returned by
   * URelaxer2 rather than clearing it.
   */
  private List parameter_=new ArrayList();
  private IRNode parentRNode_;

  public ShellCommand()
  {
    command_="";
  }

  public ShellCommand(ShellCommand source)
    { setup(source); }

  public ShellCommand(RStack stack)
    { setup(stack); }

  public ShellCommand(Document doc)
    { setup(doc.getDocumentElement()); }

  public ShellCommand(Element element)
    { setup(element); }

  public ShellCommand(File file)
    throws IOException,SAXException,ParserConfigurationException
    { setup(file); }

  public ShellCommand(String uri)
    throws IOException,SAXException,ParserConfigurationException
    { setup(uri); }

  public ShellCommand(URL url)
    throws IOException,SAXException,ParserConfigurationException
    { setup(url); }

  public ShellCommand(InputStream in)
    throws IOException,SAXException,ParserConfigurationException
    { setup(in); }

  public ShellCommand(InputSource is)
    throws IOException,SAXException,ParserConfigurationException
    { setup(is); }

  public ShellCommand(Reader reader)
    throws IOException,SAXException,ParserConfigurationException
    { setup(reader); }

  /**
   * Copies the command reference, then copies the parameter strings into this object's own list
   * through the fresh array from getParameter. Later additions or removals on either list do not
   * affect the other.
   */
  public void setup(ShellCommand source)
  {
    setCommand(source.getCommand());
    setParameter(source.getParameter());
  }

  public void setup(Document doc)
    { setup(doc.getDocumentElement()); }

  public void setup(Element element)
    { init(element); }

  public void setup(RStack stack)
    { init(stack.popElement()); }

  /**
   * Reads the command attribute, then gathers the text of the consecutive parameter children on
   * the stack into a list of strings.
   */
  private void init(Element element)
  {
    RStack stack=new RStack(element);
    rNSContext_.declareNamespace(element);
    command_=URelaxer.getAttributePropertyAsString(element,"command");
    parameter_=
      URelaxer2.getElementPropertyAsStringListByStack
      (stack,"http://torretia.sourceforge.jp/xmlns/pubman","parameter");
  }

  public Object clone()
    { return new ShellCommand(this); }

  /**
   * Builds the element with its command attribute, left out when command_ is null, and one
   * parameter child per list entry in order. The finished element is then appended to parent.
   */
  public void makeElement(Node parent)
  {
    Document doc;
    // Document nodes have no owner document, so a Document parent creates the element directly.
    if(parent instanceof Document) { doc=(Document)parent; }
    else { doc=parent.getOwnerDocument(); }
    
    Element element=
      doc.createElementNS("http://torretia.sourceforge.jp/xmlns/pubman","shell-command");
    rNSContext_.setupNamespace(element);
    if(command_!=null)
      { URelaxer.setAttributePropertyByString(element,"command",command_); }

    URelaxer2.setElementPropertyByStringList
      (element,"http://torretia.sourceforge.jp/xmlns/pubman","parameter",
       parameter_,rNSContext_);
    parent.appendChild(element);
  }

  public void setup(File file)
    throws IOException,SAXException,ParserConfigurationException
    { setup(file.toURL()); }

  public void setup(String uri)
    throws IOException,SAXException,ParserConfigurationException
    { setup(UJAXP.getDocument(uri,2)); }

  public void setup(URL url)
    throws IOException,SAXException,ParserConfigurationException
    { setup(UJAXP.getDocument(url,2)); }

  public void setup(InputStream in)
    throws IOException,SAXException,ParserConfigurationException
    { setup(UJAXP.getDocument(in,2)); }

  public void setup(InputSource is)
    throws IOException,SAXException,ParserConfigurationException
    { setup(UJAXP.getDocument(is,2)); }

  public void setup(Reader reader)
    throws IOException,SAXException,ParserConfigurationException
    { setup(UJAXP.getDocument(reader,2)); }

  public Document makeDocument()
    throws ParserConfigurationException
  {
    Document doc=UJAXP.makeDocument();
    makeElement(doc);
    return doc;
  }

  public final RNSContext rGetRNSContext()
    { return rNSContext_; }

  public final void rSetRNSContext(RNSContext rNSContext)
    { rNSContext_=rNSContext; }

  public final String getCommand()
    { return command_; }

  public final void setCommand(String command)
    { command_=command; }

  public final String[] getParameter()
  {
    String[] array=new String[parameter_.size()];
    return (String[])parameter_.toArray(array);
  }

  /**
   * Clears first, so an empty array leaves no parameters at all.
   */
  public final void setParameter(String[] parameter)
  {
    parameter_.clear();
    for(int i=0;i<parameter.length;i++)
      { addParameter(parameter[i]); }

  }

  public final void setParameter(String parameter)
  {
    parameter_.clear();
    addParameter(parameter);
  }

  public final void addParameter(String parameter)
    { parameter_.add(parameter); }

  public final void addParameter(String[] parameter)
  {
    for(int i=0;i<parameter.length;i++)
      { addParameter(parameter[i]); }

  }

  public final int sizeParameter()
    { return parameter_.size(); }

  public final String getParameter(int index)
    { return (String)parameter_.get(index); }

  public final void setParameter(int index,String parameter)
    { parameter_.set(index,parameter); }

  public final void addParameter(int index,String parameter)
    { parameter_.add(index,parameter); }

  public final void removeParameter(int index)
    { parameter_.remove(index); }

  public final void removeParameter(String parameter)
    { parameter_.remove(parameter); }

  public final void clearParameter()
    { parameter_.clear(); }

  public String makeTextDocument()
  {
    StringBuffer buffer=new StringBuffer();
    makeTextElement(buffer);
    return new String(buffer);
  }

  /**
   * Emits the start tag with the prefix and namespace mappings, then the command attribute passed
   * through escapeAttrQuot for a double-quoted value. Each parameter follows, wrapped in its own
   * element with its text passed through escapeCharData, then the end tag. For command "ls" with
   * parameters "-l" and "-a", the body holds two parameter elements in that order. The Writer and
   * PrintWriter overloads emit the same sequence.
   */
  public void makeTextElement(StringBuffer buffer)
  {
    String prefix=rNSContext_.getPrefixByUri("http://torretia.sourceforge.jp/xmlns/pubman");
    buffer.append("<");
    URelaxer.makeQName(prefix,"shell-command",buffer);
    rNSContext_.makeNSMappings(buffer);

    if(command_!=null)
      {
        buffer.append(" ");
        buffer.append("command"); buffer.append("=\"");
        buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getCommand())));
        buffer.append("\"");
      }

    buffer.append(">");
    for(int i=0,size=sizeParameter();i<size;i++)
      { buffer.append("<"); URelaxer.makeQName(prefix,"parameter",buffer); buffer.append(">");
        buffer.append(URelaxer.escapeCharData(URelaxer.getString(getParameter(i))));
        buffer.append("</"); URelaxer.makeQName(prefix,"parameter",buffer); buffer.append(">"); }

    buffer.append("</");
    URelaxer.makeQName(prefix,"shell-command",buffer);
    buffer.append(">");
  }

  public void makeTextElement(Writer buffer)
    throws IOException
  {
    String prefix=rNSContext_.getPrefixByUri("http://torretia.sourceforge.jp/xmlns/pubman");
    buffer.write("<");
    URelaxer.makeQName(prefix,"shell-command",buffer);
    rNSContext_.makeNSMappings(buffer);

    if(command_!=null)
      {
        buffer.write(" ");
        buffer.write("command"); buffer.write("=\"");
        buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getCommand())));
        buffer.write("\"");
      }

    buffer.write(">");
    for(int i=0,size=sizeParameter();i<size;i++)
      { buffer.write("<"); URelaxer.makeQName(prefix,"parameter",buffer); buffer.write(">");
        buffer.write(URelaxer.escapeCharData(URelaxer.getString(getParameter(i))));
        buffer.write("</"); URelaxer.makeQName(prefix,"parameter",buffer); buffer.write(">"); }

    buffer.write("</");
    URelaxer.makeQName(prefix,"shell-command",buffer);
    buffer.write(">");
  }

  public void makeTextElement(PrintWriter buffer)
  {
    String prefix=rNSContext_.getPrefixByUri("http://torretia.sourceforge.jp/xmlns/pubman");
    buffer.print("<");
    URelaxer.makeQName(prefix,"shell-command",buffer);
    rNSContext_.makeNSMappings(buffer);

    if(command_!=null)
      {
        buffer.print(" ");
        buffer.print("command"); buffer.print("=\"");
        buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getCommand())));
        buffer.print("\"");
      }

    buffer.print(">");
    for(int i=0,size=sizeParameter();i<size;i++)
      { buffer.print("<"); URelaxer.makeQName(prefix,"parameter",buffer); buffer.print(">");
        buffer.print(URelaxer.escapeCharData(URelaxer.getString(getParameter(i))));
        buffer.print("</"); URelaxer.makeQName(prefix,"parameter",buffer); buffer.print(">"); }

    buffer.print("</");
    URelaxer.makeQName(prefix,"shell-command",buffer);
    buffer.print(">");
  }

  /**
   * The command attribute is written inside makeTextElement, so these hooks emit nothing.
   */
  public void makeTextAttribute(StringBuffer buffer)
  {}

  public void makeTextAttribute(Writer buffer)
    throws IOException
  {}

  public void makeTextAttribute(PrintWriter buffer)
  {}

  public String getCommandAsString()
    { return URelaxer.getString(getCommand()); }

  /**
   * Returns a new array holding each parameter passed through URelaxer.getString, in list order.
   */
  public String[] getParameterAsString()
  {
    int size=sizeParameter();
    String[] array=new String[size];
    for(int i=0;i<size;i++) { array[i]=URelaxer.getString(getParameter(i)); }
    return array;
  }

  public String getParameterAsString(int index)
    { return URelaxer.getString(getParameter(index)); }

  public void setCommandByString(String string)
    { setCommand(string); }

  /**
   * An empty array returns early and leaves the existing parameters in place, whereas
   * setParameter(String[]) would clear them. Otherwise the first string replaces the list through
   * setParameter and the rest are appended. For example, {"a","b"} over an existing ["x"] gives
   * ["a","b"], while {} over ["x"] keeps ["x"].
   */
  public void setParameterByString(String[] strings)
  {
    if(strings.length>0)
      { setParameter(strings[0]); }
    else { return; }
    {
      String string;
      for(int i=1;i<strings.length;i++)
        { string=strings[i]; addParameter(string); }
    }

  }

  public void setParameterByString(int index,String string)
    { setParameter(index,string); }

  public void addParameterByString(String string)
    { addParameter(string); }

  /**
   * Falls back to Object.toString if text generation throws.
   */
  public String toString()
  {
    try { return makeTextDocument(); }
    catch(Exception e) { return super.toString(); }
  }

  public final IRNode rGetParentRNode()
    { return parentRNode_; }

  public final void rSetParentRNode(IRNode parentRNode)
    { parentRNode_=parentRNode; }

  /**
   * Always returns an empty array, because parameters are strings and not IRNode children.
   */
  public IRNode[] rGetRNodes()
  {
    List classNodes=new ArrayList();
    IRNode[] nodes=new IRNode[classNodes.size()];
    return (IRNode[])classNodes.toArray(nodes);
  }

  /**
   * Checks on a private RStack. The element must be "shell-command" in the pubman namespace and
   * must have a command attribute. After that it may hold any run of parameter children, including
   * none, but nothing after them. For children parameter, parameter, other, the loop stops at the
   * third child, and that leftover content makes the check fail.
   */
  public static boolean isMatch(Element element)
  {
    if(!URelaxer2.isTargetElement(element,"http://torretia.sourceforge.jp/xmlns/pubman","shell-command"))
      { return false; }
    RStack target=new RStack(element);
    if(!URelaxer.hasAttributeHungry(target,"command")) { return false; }
    while((element=target.peekElement())!=null&&URelaxer2.isTargetElement(element,"http://torretia.sourceforge.jp/xmlns/pubman","parameter"))
      { target.popElement(); }

    if(!target.isEmptyElement()) { return false; }
    return true;
  }

  public static boolean isMatch(RStack stack)
  {
    Element element=stack.peekElement();
    if(element==null) { return false; }
    return isMatch(element);
  }

  /**
   * Pops the top element only when it matches, and otherwise leaves the stack untouched so a
   * parent can test the next alternative.
   */
  public static boolean isMatchHungry(RStack stack)
  {
    Element element=stack.peekElement();
    if(element==null) { return false; }
    if(isMatch(element)) { stack.popElement(); return true; }
    return false;
  }

}

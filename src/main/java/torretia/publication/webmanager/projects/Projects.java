/*
 * Maps a pubman "projects" XML element to objects and back. The element has a float version
 * attribute, one Config child and an ordered list of Project children. Every parsing path, from a
 * file, URI, URL, stream, InputSource or Reader, ends at init, which reads children in document
 * order through an RStack so that Config is consumed before the Project loop starts. Serialization
 * goes either to a DOM node through makeElement or to text through makeTextElement, and each
 * writes version, then config, then projects. Config and Project children get this object as their
 * parent whenever they are set or added, and rGetRNodes exposes them as a child list.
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

public class Projects
  implements Serializable,Cloneable,IRNSContainer,IRNode
{
  /**
   * Namespace context tied to this object: init declares the parsed element's namespaces into it,
   * and serialization reads the prefix and the namespace mappings back from it.
   */
  private RNSContext rNSContext_=
    new RNSContext(this,"http://torretia.sourceforge.jp/xmlns/pubman");
  private float version_;
  private Config config_;
  /**
   * Holds Project objects in document order. Null entries can be stored through addProject or
   * setProject(int, Project), which skip only the parent link for null.
   */
  private List project_=new ArrayList();
  private IRNode parentRNode_;

  public Projects() {}

  public Projects(Projects source)
    { setup(source); }

  public Projects(RStack stack)
    { setup(stack); }

  public Projects(Document doc)
    { setup(doc.getDocumentElement()); }

  public Projects(Element element)
    { setup(element); }

  public Projects(File file)
    throws IOException,SAXException,ParserConfigurationException
    { setup(file); }

  public Projects(String uri)
    throws IOException,SAXException,ParserConfigurationException
    { setup(uri); }

  public Projects(URL url)
    throws IOException,SAXException,ParserConfigurationException
    { setup(url); }

  public Projects(InputStream in)
    throws IOException,SAXException,ParserConfigurationException
    { setup(in); }

  public Projects(InputSource is)
    throws IOException,SAXException,ParserConfigurationException
    { setup(is); }

  public Projects(Reader reader)
    throws IOException,SAXException,ParserConfigurationException
    { setup(reader); }

  /**
   * Copies from another instance by cloning its config and each of its projects, so the source
   * must have a non-null config. Projects already held here are dropped before the copies are
   * added.
   */
  public void setup(Projects source)
  {
    setVersion(source.getVersion());
    setConfig((Config)source.getConfig().clone());
    project_.clear();
    for(int size=source.project_.size(),i=0;i<size;i++)
      { addProject((Project)source.getProject(i).clone()); }

  }

  public void setup(Document doc)
    { setup(doc.getDocumentElement()); }

  public void setup(Element element)
    { init(element); }

  public void setup(RStack stack)
    { init(stack.popElement()); }

  /**
   * Reads the element's children in order from a new RStack. Config is built from the first child,
   * then Project children are added while the next one matches, stopping at the first that does
   * not. The steps must stay in this order because the stack only moves forward, so Config has to
   * be taken before any Project.
   */
  private void init(Element element)
  {
    RStack stack=new RStack(element);
    rNSContext_.declareNamespace(element);
    version_=URelaxer.getAttributePropertyAsFloat(element,"version");
    setConfig(new Config(stack));
    project_.clear();
    while(Project.isMatch(stack))
      { addProject(new Project(stack)); }

  }

  public Object clone()
    { return new Projects(this); }

  /**
   * Builds the full subtree on an element of the owner document and appends it to parent only at
   * the end. config_ is dereferenced directly, so it must be set before this is called.
   */
  public void makeElement(Node parent)
  {
    Document doc;
    // A Document has no owner document, so it creates the element itself.
    if(parent instanceof Document) { doc=(Document)parent; }
    else { doc=parent.getOwnerDocument(); }
    
    Element element=
      doc.createElementNS("http://torretia.sourceforge.jp/xmlns/pubman","projects");
    rNSContext_.setupNamespace(element);
    URelaxer.setAttributePropertyByFloat(element,"version",version_);
    config_.makeElement(element);
    for(int size=project_.size(),i=0;i<size;i++)
      {
        Project value=(Project)project_.get(i);
        value.makeElement(element);
      }

    parent.appendChild(element);
  }

  public void setup(File file)
    throws IOException,SAXException,ParserConfigurationException
    { setup(file.toURL()); }

  /**
   * Parses the URI into a DOM document through UJAXP, then continues as for any Document, down to
   * init.
   */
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

  public final float getVersion()
    { return version_; }

  public final void setVersion(float version)
    { version_=version; }

  public final Config getConfig()
    { return config_; }

  /**
   * Accepts null, in which case no parent link is set; serializing afterwards would then fail on
   * the null config.
   */
  public final void setConfig(Config config)
  {
    config_=config;
    if(config!=null) { config.rSetParentRNode(this); }
  }

  /**
   * Returns a new array sized to the list, so resizing it does not affect this object, though the
   * Project objects in it are shared.
   */
  public final Project[] getProject()
  {
    Project[] array=new Project[project_.size()];
    return (Project[])project_.toArray(array);
  }

  /**
   * Replaces the whole list. addProject already links each entry to this parent, and the second
   * loop sets the same link again.
   */
  public final void setProject(Project[] project)
  {
    project_.clear();
    for(int i=0;i<project.length;i++)
      { addProject(project[i]); }
    for(int i=0;i<project.length;i++)
      { project[i].rSetParentRNode(this); }
  }

  public final void setProject(Project project)
  {
    project_.clear();
    addProject(project);
    if(project!=null) { project.rSetParentRNode(this); }
  }

  public final void addProject(Project project)
  {
    project_.add(project);
    if(project!=null) { project.rSetParentRNode(this); }
  }

  public final void addProject(Project[] project)
  {
    for(int i=0;i<project.length;i++)
      { addProject(project[i]); }
    for(int i=0;i<project.length;i++)
      { project[i].rSetParentRNode(this); }
  }

  public final int sizeProject()
    { return project_.size(); }

  public final Project getProject(int index)
    { return (Project)project_.get(index); }

  public final void setProject(int index,Project project)
  {
    project_.set(index,project);
    if(project!=null) { project.rSetParentRNode(this); }
  }

  public final void addProject(int index,Project project)
  {
    project_.add(index,project);
    if(project!=null) { project.rSetParentRNode(this); }
  }

  /**
   * Removal leaves the removed project's parent link pointing at this object.
   */
  public final void removeProject(int index)
    { project_.remove(index); }

  public final void removeProject(Project project)
    { project_.remove(project); }

  public final void clearProject()
    { project_.clear(); }

  public String makeTextDocument()
  {
    StringBuffer buffer=new StringBuffer();
    makeTextElement(buffer);
    return new String(buffer);
  }

  /**
   * Writes the opening tag with the prefix and namespace mappings from rNSContext_, then the
   * version attribute formatted by URelaxer.getString, then config and each project in order, then
   * the closing tag. The Writer and PrintWriter overloads below emit the same sequence.
   */
  public void makeTextElement(StringBuffer buffer)
  {
    String prefix=rNSContext_.getPrefixByUri("http://torretia.sourceforge.jp/xmlns/pubman");
    buffer.append("<");
    URelaxer.makeQName(prefix,"projects",buffer);
    rNSContext_.makeNSMappings(buffer);
    buffer.append(" ");
    buffer.append("version"); buffer.append("=\"");
    buffer.append(URelaxer.getString(getVersion()));
    buffer.append("\"");

    buffer.append(">");
    config_.makeTextElement(buffer);
    for(int size=project_.size(),i=0;i<size;i++)
      {
        Project value=(Project)project_.get(i);
        value.makeTextElement(buffer);
      }

    buffer.append("</");
    URelaxer.makeQName(prefix,"projects",buffer);
    buffer.append(">");
  }

  public void makeTextElement(Writer buffer)
    throws IOException
  {
    String prefix=rNSContext_.getPrefixByUri("http://torretia.sourceforge.jp/xmlns/pubman");
    buffer.write("<");
    URelaxer.makeQName(prefix,"projects",buffer);
    rNSContext_.makeNSMappings(buffer);
    buffer.write(" ");
    buffer.write("version"); buffer.write("=\"");
    buffer.write(URelaxer.getString(getVersion()));
    buffer.write("\"");

    buffer.write(">");
    config_.makeTextElement(buffer);
    for(int size=project_.size(),i=0;i<size;i++)
      {
        Project value=(Project)project_.get(i);
        value.makeTextElement(buffer);
      }

    buffer.write("</");
    URelaxer.makeQName(prefix,"projects",buffer);
    buffer.write(">");
  }

  public void makeTextElement(PrintWriter buffer)
  {
    String prefix=rNSContext_.getPrefixByUri("http://torretia.sourceforge.jp/xmlns/pubman");
    buffer.print("<");
    URelaxer.makeQName(prefix,"projects",buffer);
    rNSContext_.makeNSMappings(buffer);
    buffer.print(" ");
    buffer.print("version"); buffer.print("=\"");
    buffer.print(URelaxer.getString(getVersion()));
    buffer.print("\"");

    buffer.print(">");
    config_.makeTextElement(buffer);
    for(int size=project_.size(),i=0;i<size;i++)
      {
        Project value=(Project)project_.get(i);
        value.makeTextElement(buffer);
      }

    buffer.print("</");
    URelaxer.makeQName(prefix,"projects",buffer);
    buffer.print(">");
  }

  /**
   * The version attribute is written inline by makeTextElement, so these hooks add nothing for
   * this element.
   */
  public void makeTextAttribute(StringBuffer buffer)
  {}

  public void makeTextAttribute(Writer buffer)
    throws IOException
  {}

  public void makeTextAttribute(PrintWriter buffer)
  {}

  public String getVersionAsString()
    { return URelaxer.getString(getVersion()); }

  /**
   * Float.parseFloat throws NumberFormatException for non-numeric text, and the version is then
   * left unchanged.
   */
  public void setVersionByString(String string)
    { setVersion(Float.parseFloat(string)); }

  /**
   * Falls back to Object.toString if text generation throws, for example when config_ is null.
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
   * Lists config first when it is set, then every entry of the project list in order, including
   * any null entries.
   */
  public IRNode[] rGetRNodes()
  {
    List classNodes=new ArrayList();
    if(config_!=null) { classNodes.add(config_); }
    classNodes.addAll(project_);
    IRNode[] nodes=new IRNode[classNodes.size()];
    return (IRNode[])classNodes.toArray(nodes);
  }

  /**
   * Validates on a private RStack, so the caller's stack is not moved. The element must be
   * "projects" in the pubman namespace and carry a version attribute checked by URelaxer as a
   * float value. It must then hold exactly one Config, then any number of Projects, with nothing
   * left over. For example, a Config followed by two Projects matches, while an element whose
   * first child is not a Config does not.
   */
  public static boolean isMatch(Element element)
  {
    if(!URelaxer2.isTargetElement(element,"http://torretia.sourceforge.jp/xmlns/pubman","projects"))
      { return false; }
    RStack target=new RStack(element);
    if(!URelaxer.hasAttributeHungry(target,"version")) { return false; }
    if(!URelaxer.isMatchDataValuesAttr(element,"version","float","1.0"))
      { return false; }
    if(!Config.isMatchHungry(target)) { return false; }
    while(Project.isMatchHungry(target))
      { }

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
   * Pops the top element only when it matches, so callers can loop over sibling elements, as init
   * does for Project.
   */
  public static boolean isMatchHungry(RStack stack)
  {
    Element element=stack.peekElement();
    if(element==null) { return false; }
    if(isMatch(element)) { stack.popElement(); return true; }
    return false;
  }

}

/*
 * Converts an RSS 1.0 channel element to and from a Java object. An instance can be filled by
 * parsing a file, URI, URL, stream, reader, DOM document or element. It can be written back as a
 * DOM element or as XML text to a StringBuffer, Writer or PrintWriter. Reading takes child
 * elements from one RStack in a fixed order: title, link, date, creator, description, items.
 * Date2, Creator and Items each pop their own elements from that shared stack, and the writers and
 * isMatch follow the same order. The setters for the nested parts record this object as their
 * parent, so rGetRNodes and rGetParentRNode link the parts into a tree.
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

  public class Channel
   implements Serializable, Cloneable, IRNSContainer, IRNode {
    /**
     * Each instance gets its own namespace context, with the RSS 1.0 URI as the default namespace;
     * the writers take the element prefixes and xmlns mappings from it.
     */
    private RNSContext rNSContext_ = new RNSContext(this, "http://purl.org/rss/1.0/");
    private String about_;
    private String title_;
    private String link_;
    private Date2 date_;
    private Creator creator_;
    private String description_;
    private Items items_;
    /**
     * Set by whatever container holds this channel through rSetParentRNode; it stays null for a
     * channel used as a top-level object.
     */
    private IRNode parentRNode_;

    /**
     * Declares the p1 prefix for the RDF namespace so that rdf:about can be written. The text
     * fields start as empty strings, but date, creator and items start null. Both the DOM writer
     * and the text writers call methods on those three without checking, so they must be set
     * before any output.
     */
    public Channel() {
      rNSContext_.declareNamespace("p1", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
      about_ = "";
      title_ = "";
      link_ = "";
      description_ = "";
    }
    public Channel(Channel source) {
      setup(source);
    }
    public Channel(RStack stack) {
      setup(stack);
    }
    public Channel(Document doc) {
      setup(doc.getDocumentElement());
    }
    public Channel(Element element) {
      setup(element);
    }
    public Channel(File file) throws IOException, SAXException, ParserConfigurationException {
      setup(file);
    }
    public Channel(String uri) throws IOException, SAXException, ParserConfigurationException {
      setup(uri);
    }
    public Channel(URL url) throws IOException, SAXException, ParserConfigurationException {
      setup(url);
    }
    public Channel(InputStream in) throws IOException, SAXException, ParserConfigurationException {
      setup(in);
    }
    public Channel(InputSource is) throws IOException, SAXException, ParserConfigurationException {
      setup(is);
    }
    public Channel(Reader reader) throws IOException, SAXException, ParserConfigurationException {
      setup(reader);
    }
    /**
     * Strings are shared, which is harmless because they are immutable. Date, creator and items
     * are cloned, so the copy owns separate children, and the setters make the copy their parent.
     * The source must have all three nested parts non-null, because clone is called on each one.
     */
    public void setup(Channel source) {
      setAbout(source.getAbout());
      setTitle(source.getTitle());
      setLink(source.getLink());
      setDate((Date2)source.getDate().clone());
      setCreator((Creator)source.getCreator().clone());
      setDescription(source.getDescription());
      setItems((Items)source.getItems().clone());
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
    /**
     * Each popElement returns the next child element, so the order of these steps must match the
     * document. For children title, link, dc:date, dc:creator, description, items, the first pop
     * gives title and the second gives link. Date2 and Creator then take the next two, the third
     * pop gives description, and Items takes the rest. Reordering these lines would store the
     * wrong element in each field.
     */
    private void init(Element element) {
      RStack stack = new RStack(element);
      // Copies the namespace declarations found on the parsed element into this context, so that
      // later output can reuse the source document's prefixes.
      rNSContext_.declareNamespace(element);
      about_ = URelaxer2.getAttributePropertyAsString(element, "http://www.w3.org/1999/02/22-rdf-syntax-ns#", "about");
      title_ = URelaxer.getElementPropertyAsString(stack.popElement());
      link_ = URelaxer.getElementPropertyAsString(stack.popElement());
      setDate(new Date2(stack));
      setCreator(new Creator(stack));
      description_ = URelaxer.getElementPropertyAsString(stack.popElement());
      setItems(new Items(stack));
    }
    public Object clone() {
      return new Channel(this);
    }
    /**
     * Accepts either a Document or an element as the parent, and creates the new element through
     * the document that owns it. The channel is attached to the parent only after all of its
     * children have been added.
     */
    public void makeElement(Node parent) {
      Document doc;
      if(parent instanceof Document) {
        doc = (Document)parent;
      } else {
        doc = parent.getOwnerDocument();
      }
      Element element = doc.createElementNS("http://purl.org/rss/1.0/", "channel");
      rNSContext_.setupNamespace(element);
      // The about attribute is skipped only when it is null. After the default constructor it is
      // an empty string, so it is still written, with an empty value.
      if(about_ != null) {
        URelaxer2.setAttributePropertyByString(element, "http://www.w3.org/1999/02/22-rdf-syntax-ns#", "about", about_, rNSContext_);
      }
      URelaxer2.setElementPropertyByString(element, "http://purl.org/rss/1.0/", "title", title_, rNSContext_);
      URelaxer2.setElementPropertyByString(element, "http://purl.org/rss/1.0/", "link", link_, rNSContext_);
      date_.makeElement(element);
      creator_.makeElement(element);
      URelaxer2.setElementPropertyByString(element, "http://purl.org/rss/1.0/", "description", description_, rNSContext_);
      items_.makeElement(element);
      parent.appendChild(element);
    }
    /**
     * Every source variant below ends up as a DOM Document that is passed on to init. A parse
     * failure surfaces as IOException or SAXException, and the fields are left as they were.
     */
    public void setup(File file) throws IOException, SAXException, ParserConfigurationException {
      setup(file.toURL());
    }
    public void setup(String uri) throws IOException, SAXException, ParserConfigurationException {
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
    /**
     * Builds a new empty document and makes the channel its root element.
     */
    public Document makeDocument() throws ParserConfigurationException {
      Document doc = UJAXP.makeDocument();
      makeElement(doc);
      return doc;
    }
    public final RNSContext rGetRNSContext() {
      return rNSContext_;
    }
    public final void rSetRNSContext(RNSContext rNSContext) {
      rNSContext_ = rNSContext;
    }
    public final String getAbout() {
      return about_;
    }
    public final void setAbout(String about) {
      about_ = about;
    }
    public final String getTitle() {
      return title_;
    }
    public final void setTitle(String title) {
      title_ = title;
    }
    public final String getLink() {
      return link_;
    }
    public final void setLink(String link) {
      link_ = link;
    }
    public final Date2 getDate() {
      return date_;
    }
    /**
     * Passing null clears the date and sets no parent link. Any non-null value is re-parented to
     * this channel, even if it belonged to another node before.
     */
    public final void setDate(Date2 date) {
      date_ = date;
      if(date != null) {
        date.rSetParentRNode(this);
      }
    }
    public final Creator getCreator() {
      return creator_;
    }
    public final void setCreator(Creator creator) {
      creator_ = creator;
      if(creator != null) {
        creator.rSetParentRNode(this);
      }
    }
    public final String getDescription() {
      return description_;
    }
    public final void setDescription(String description) {
      description_ = description;
    }
    public final Items getItems() {
      return items_;
    }
    public final void setItems(Items items) {
      items_ = items;
      if(items != null) {
        items.rSetParentRNode(this);
      }
    }
    /**
     * Builds the whole text form in memory through the StringBuffer writer.
     */
    public String makeTextDocument() {
      StringBuffer buffer = new StringBuffer();
      makeTextElement(buffer);
      return new String(buffer);
    }
    /**
     * The RSS prefix is looked up once and used for the channel tag and for every child tag. The
     * xmlns mappings are written only on this start tag. The attribute value is escaped for double
     * quotes, and element text is escaped as character data.
     */
    public void makeTextElement(StringBuffer buffer) {
      String prefix;
      prefix = rNSContext_.getPrefixByUri("http://purl.org/rss/1.0/");
      buffer.append("<");
      URelaxer.makeQName(prefix, "channel", buffer);
      rNSContext_.makeNSMappings(buffer);
      if(about_ != null) {
        buffer.append(" ");
        rNSContext_.makeQName("http://www.w3.org/1999/02/22-rdf-syntax-ns#", "about", buffer);
        buffer.append("=\"");
        buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getAbout())));
        buffer.append("\"");
      }
      buffer.append(">");

      buffer.append("<");
      URelaxer.makeQName(prefix, "title", buffer);
      buffer.append(">");
      buffer.append(URelaxer.escapeCharData(URelaxer.getString(getTitle())));
      buffer.append("</");
      URelaxer.makeQName(prefix, "title", buffer);
      buffer.append(">");

      buffer.append("<");
      URelaxer.makeQName(prefix, "link", buffer);
      buffer.append(">");
      buffer.append(URelaxer.escapeCharData(URelaxer.getString(getLink())));
      buffer.append("</");
      URelaxer.makeQName(prefix, "link", buffer);
      buffer.append(">");
      date_.makeTextElement(buffer);
      creator_.makeTextElement(buffer);

      buffer.append("<");
      URelaxer.makeQName(prefix, "description", buffer);
      buffer.append(">");
      buffer.append(URelaxer.escapeCharData(URelaxer.getString(getDescription())));
      buffer.append("</");
      URelaxer.makeQName(prefix, "description", buffer);
      buffer.append(">");
      items_.makeTextElement(buffer);
      buffer.append("</");
      URelaxer.makeQName(prefix, "channel", buffer);
      buffer.append(">");
    }
    /**
     * Writes the same markup, in the same order, as the StringBuffer version, but to a Writer; any
     * IOException from the writer is passed to the caller.
     */
    public void makeTextElement(Writer buffer) throws IOException {
      String prefix;
      prefix = rNSContext_.getPrefixByUri("http://purl.org/rss/1.0/");
      buffer.write("<");
      URelaxer.makeQName(prefix, "channel", buffer);
      rNSContext_.makeNSMappings(buffer);
      if(about_ != null) {
        buffer.write(" ");
        rNSContext_.makeQName("http://www.w3.org/1999/02/22-rdf-syntax-ns#", "about", buffer);
        buffer.write("=\"");
        buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getAbout())));
        buffer.write("\"");
      }
      buffer.write(">");

      buffer.write("<");
      URelaxer.makeQName(prefix, "title", buffer);
      buffer.write(">");
      buffer.write(URelaxer.escapeCharData(URelaxer.getString(getTitle())));
      buffer.write("</");
      URelaxer.makeQName(prefix, "title", buffer);
      buffer.write(">");

      buffer.write("<");
      URelaxer.makeQName(prefix, "link", buffer);
      buffer.write(">");
      buffer.write(URelaxer.escapeCharData(URelaxer.getString(getLink())));
      buffer.write("</");
      URelaxer.makeQName(prefix, "link", buffer);
      buffer.write(">");
      date_.makeTextElement(buffer);
      creator_.makeTextElement(buffer);

      buffer.write("<");
      URelaxer.makeQName(prefix, "description", buffer);
      buffer.write(">");
      buffer.write(URelaxer.escapeCharData(URelaxer.getString(getDescription())));
      buffer.write("</");
      URelaxer.makeQName(prefix, "description", buffer);
      buffer.write(">");
      items_.makeTextElement(buffer);
      buffer.write("</");
      URelaxer.makeQName(prefix, "channel", buffer);
      buffer.write(">");
    }
    /**
     * Same output again, sent to a PrintWriter, which reports I/O errors through its own error
     * state instead of throwing.
     */
    public void makeTextElement(PrintWriter buffer) {
      String prefix;
      prefix = rNSContext_.getPrefixByUri("http://purl.org/rss/1.0/");
      buffer.print("<");
      URelaxer.makeQName(prefix, "channel", buffer);
      rNSContext_.makeNSMappings(buffer);
      if(about_ != null) {
        buffer.print(" ");
        rNSContext_.makeQName("http://www.w3.org/1999/02/22-rdf-syntax-ns#", "about", buffer);
        buffer.print("=\"");
        buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getAbout())));
        buffer.print("\"");
      }
      buffer.print(">");

      buffer.print("<");
      URelaxer.makeQName(prefix, "title", buffer);
      buffer.print(">");
      buffer.print(URelaxer.escapeCharData(URelaxer.getString(getTitle())));
      buffer.print("</");
      URelaxer.makeQName(prefix, "title", buffer);
      buffer.print(">");

      buffer.print("<");
      URelaxer.makeQName(prefix, "link", buffer);
      buffer.print(">");
      buffer.print(URelaxer.escapeCharData(URelaxer.getString(getLink())));
      buffer.print("</");
      URelaxer.makeQName(prefix, "link", buffer);
      buffer.print(">");
      date_.makeTextElement(buffer);
      creator_.makeTextElement(buffer);

      buffer.print("<");
      URelaxer.makeQName(prefix, "description", buffer);
      buffer.print(">");
      buffer.print(URelaxer.escapeCharData(URelaxer.getString(getDescription())));
      buffer.print("</");
      URelaxer.makeQName(prefix, "description", buffer);
      buffer.print(">");
      items_.makeTextElement(buffer);
      buffer.print("</");
      URelaxer.makeQName(prefix, "channel", buffer);
      buffer.print(">");
    }
    /**
     * These have empty bodies; the only attribute, about, is written by the element writers
     * themselves.
     */
    public void makeTextAttribute(StringBuffer buffer) {
      
    }
    public void makeTextAttribute(Writer buffer) throws IOException {
      
    }
    public void makeTextAttribute(PrintWriter buffer) {
      
    }
    /**
     * The AsString getters and ByString setters pass values through URelaxer.getString or the
     * plain setters, giving string-based access to the fields.
     */
    public String getAboutAsString() {
      return URelaxer.getString(getAbout());
    }
    public String getTitleAsString() {
      return URelaxer.getString(getTitle());
    }
    public String getLinkAsString() {
      return URelaxer.getString(getLink());
    }
    public String getDescriptionAsString() {
      return URelaxer.getString(getDescription());
    }
    public void setAboutByString(String string) {
      setAbout(string);
    }
    public void setTitleByString(String string) {
      setTitle(string);
    }
    public void setLinkByString(String string) {
      setLink(string);
    }
    public void setDescriptionByString(String string) {
      setDescription(string);
    }
    /**
     * If writing the text throws, for example a NullPointerException because date, creator or
     * items is null, the default Object string is returned instead.
     */
    public String toString() {
      try {
        return makeTextDocument();
      } catch(Exception e) {
        return super.toString();
      }
    }
    public final IRNode rGetParentRNode() {
      return parentRNode_;
    }
    public final void rSetParentRNode(IRNode parentRNode) {
      parentRNode_ = parentRNode;
    }
    /**
     * Lists only the nested object children, in document order, and leaves out null ones; the
     * string fields never appear. For example, with date and items set but creator null, the
     * result has 2 entries: date, then items.
     */
    public IRNode[] rGetRNodes() {
      List classNodes = new ArrayList();
      if(date_ != null) {
        classNodes.add(date_);
      }
      if(creator_ != null) {
        classNodes.add(creator_);
      }
      if(items_ != null) {
        classNodes.add(items_);
      }
      IRNode nodes[] = new IRNode[classNodes.size()];
      return (IRNode[])classNodes.toArray(nodes);
    }
    /**
     * Checks the structure without changing any stack the caller holds, because it walks a new
     * RStack over the element. The about attribute is required. Each Hungry check moves past its
     * part only when it matches, so the next check starts on the following child. The final empty
     * check rejects a channel that has extra trailing children.
     */
    public static boolean isMatch(Element element) {
      if(!URelaxer2.isTargetElement(element, "http://purl.org/rss/1.0/", "channel")) {
        return false;
      }
      RStack target = new RStack(element);
      if(!URelaxer2.hasAttributeHungry(target, "http://www.w3.org/1999/02/22-rdf-syntax-ns#", "about")) {
        return false;
      }
      Element child = target.popElement();
      if(child == null) {
        return false;
      }
      if(!URelaxer2.isTargetElement(child, "http://purl.org/rss/1.0/", "title")) {
        return false;
      }
      child = target.popElement();
      if(child == null) {
        return false;
      }
      if(!URelaxer2.isTargetElement(child, "http://purl.org/rss/1.0/", "link")) {
        return false;
      }
      if(!Date2.isMatchHungry(target)) {
        return false;
      }
      if(!Creator.isMatchHungry(target)) {
        return false;
      }
      child = target.popElement();
      if(child == null) {
        return false;
      }
      if(!URelaxer2.isTargetElement(child, "http://purl.org/rss/1.0/", "description")) {
        return false;
      }
      if(!Items.isMatchHungry(target)) {
        return false;
      }
      if(!target.isEmptyElement()) {
        return false;
      }
      return true;
    }
    /**
     * Only looks at the top element of the stack and leaves the stack unchanged; an empty stack
     * gives false.
     */
    public static boolean isMatch(RStack stack) {
      Element element = stack.peekElement();
      if(element == null) {
        return false;
      }
      return isMatch(element);
    }
    /**
     * Pops the top element only when it matches, so a failed test leaves the stack as it was for
     * the next candidate.
     */
    public static boolean isMatchHungry(RStack stack) {
      Element element = stack.peekElement();
      if(element == null) {
        return false;
      }
      if(isMatch(element)) {
        stack.popElement();
        return true;
      }
      return false;
    }
  }

/*
 * Represents one RSS 1.0 item element: an rdf:about attribute plus, in fixed order, title, link, a
 * Date2 date, a Creator and a description. Reading and writing both follow that order. init pops
 * children from an RStack one at a time, makeElement and the makeTextElement overloads emit them
 * in the same sequence, and isMatch checks the same positions before a parser commits. Date and
 * creator are child node objects whose parent is set to this item by setDate and setCreator, and
 * rGetRNodes reports them. The file, URI, URL, stream, source and reader overloads parse to a
 * Document, and those paths, like the Element and RStack ones, end in init.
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
 * 要素<code><{rss namespace}:item></code>を表すクラスです。
 */
public class Item implements Serializable, Cloneable, IRNSContainer, IRNode {
    /**
     * Created with the RSS 1.0 URI as this element's namespace. The no-argument constructor also
     * declares an RDF prefix here, and the output methods ask it for prefixes and namespace
     * mappings.
     */
    private RNSContext rNSContext_ 
      = new RNSContext(this, "http://purl.org/rss/1.0/");
    /**
     * Value of the rdf:about attribute. Output writes the attribute whenever this is non-null, so
     * an empty string still produces an empty attribute.
     */
    private /*URI*/String about_;
    private /*Text*/String title_;
    private /*URI*/String link_;
    /**
     * Child node objects. makeElement and the makeTextElement overloads call them without null
     * checks, so both must be set before serializing.
     */
    private Date2 date_;
    private Creator creator_;
    private /*Text*/String description_;
    /**
     * 親のルネッサンス・ノードです。
     */
    private IRNode parentRNode_;
    /**
     * Binds prefix p1 to the RDF namespace so rdf:about gets a prefix on output. The four strings
     * are set to empty rather than null, which makes the about attribute appear. date_ and
     * creator_ stay null, so setDate and setCreator are needed before any output.
     */
    public Item() {
        rNSContext_.declareNamespace(
          "p1", 
          "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
        setAbout("");
        setTitle("");
        setLink("");
        setDescription("");
    }
    public Item(Item eobj) {
        setup(eobj);
    }
    public Item(RStack estack) {
        setup(estack);
    }
    public Item(Document idoc) {
        setup(idoc.getDocumentElement());
    }
    public Item(Element ielem) {
        setup(ielem);
    }
    public Item(File ifile) 
      throws IOException, SAXException, ParserConfigurationException {
        setup(ifile);
    }
    public Item(String iuri) 
      throws IOException, SAXException, ParserConfigurationException {
        setup(iuri);
    }
    public Item(URL iurl) 
      throws IOException, SAXException, ParserConfigurationException {
        setup(iurl);
    }
    public Item(InputStream iinps) 
      throws IOException, SAXException, ParserConfigurationException {
        setup(iinps);
    }
    public Item(InputSource iins) 
      throws IOException, SAXException, ParserConfigurationException {
        setup(iins);
    }
    public Item(Reader irdr) 
      throws IOException, SAXException, ParserConfigurationException {
        setup(irdr);
    }
    /**
     * Strings are shared as-is, since they are immutable. Date and creator are cloned so the copy
     * owns separate children, whose parent becomes this item through the setters; the source must
     * therefore have both set, as clone is called on them directly.
     */
    public void setup(Item eobj) {
        setAbout(eobj.getAbout());
        setTitle(eobj.getTitle());
        setLink(eobj.getLink());
        setDate((Date2)eobj.getDate().clone());
        setCreator((Creator)eobj.getCreator().clone());
        setDescription(eobj.getDescription());
    }
    public void setup(Document idoc) {
        setup(idoc.getDocumentElement());
    }
    public void setup(Element elem) {
        init(elem);
    }
    public void setup(RStack estack) {
        init(estack.popElement());
    }
    /**
     * Reads positionally, with each popElement taking the next child. With children title, link,
     * date, creator and description, the two pops give title and link, and Date2 takes the third
     * from the same stack. Creator is then handed the stack, and the final pop reads whatever
     * follows what Creator took, which is description in a matching item. Reordering these lines
     * would shift every field.
     */
    private void init(Element elem) {
        RStack estack = new RStack(elem);
        rNSContext_.declareNamespace(elem);
        // The about attribute is read directly from the element, not through the child stack.
        about_ = URelaxer2.getAttributePropertyAsString(
          elem, 
          "http://www.w3.org/1999/02/22-rdf-syntax-ns#", 
          "about");
        title_ = URelaxer.getElementPropertyAsString(estack.popElement());
        link_ = URelaxer.getElementPropertyAsString(estack.popElement());
        setDate(new Date2(estack));
        setCreator(new Creator(estack));
        description_ = URelaxer.getElementPropertyAsString(estack.popElement());
    }
    public Object clone() {
        return new Item(this);
    }
    /**
     * Builds the element under the given node, as the root if that node is a Document. The
     * attribute and children are written in the same order init and isMatch expect them.
     */
    public void makeElement(Node node) {
        Document idoc;
        if (node instanceof Document) {
            idoc = (Document)node;
        } else {
            idoc = node.getOwnerDocument();
        }
        Element elem = 
          idoc.createElementNS("http://purl.org/rss/1.0/", "item");
        rNSContext_.setupNamespace(elem);
        // Skips the attribute only when about_ is null; the empty string set by the no-argument
        // constructor still writes it.
        if (about_ != null) {
            URelaxer2.setAttributePropertyByString(
              elem, 
              "http://www.w3.org/1999/02/22-rdf-syntax-ns#", 
              "about", 
              about_, 
              rNSContext_);
        }
        URelaxer2.setElementPropertyByString(
          elem, "http://purl.org/rss/1.0/", "title", 
          title_, rNSContext_);
        URelaxer2.setElementPropertyByString(
          elem, "http://purl.org/rss/1.0/", "link", 
          link_, rNSContext_);
        // The children append their own elements under elem, taking prefixes from their own
        // namespace contexts.
        date_.makeElement(elem);
        creator_.makeElement(elem);
        URelaxer2.setElementPropertyByString(
          elem, "http://purl.org/rss/1.0/", "description", 
          description_, rNSContext_);
        node.appendChild(elem);
    }
    public void setup(File ifile) 
      throws IOException, SAXException, ParserConfigurationException {
        setup(ifile.toURL());
    }
    public void setup(String iuri) 
      throws IOException, SAXException, ParserConfigurationException {
        setup(UJAXP.getDocument(iuri, 2));
    }
    public void setup(URL iurl) 
      throws IOException, SAXException, ParserConfigurationException {
        setup(UJAXP.getDocument(iurl, 2));
    }
    public void setup(InputStream iinps) 
      throws IOException, SAXException, ParserConfigurationException {
        setup(UJAXP.getDocument(iinps, 2));
    }
    public void setup(InputSource iins) 
      throws IOException, SAXException, ParserConfigurationException {
        setup(UJAXP.getDocument(iins, 2));
    }
    public void setup(Reader irdr) 
      throws IOException, SAXException, ParserConfigurationException {
        setup(UJAXP.getDocument(irdr, 2));
    }
    public Document makeDocument() throws ParserConfigurationException {
        Document odoc = UJAXP.makeDocument();
        makeElement(odoc);
        return odoc;
    }
    public final RNSContext rGetRNSContext() {
        return rNSContext_;
    }
    public final void rSetRNSContext(RNSContext irns) {
        rNSContext_ = irns;
    }
    public final /*URI*/String getAbout() {
        return about_;
    }
    public final void setAbout(/*URI*/String iobj) {
        about_ = iobj;
    }
    public final /*Text*/String getTitle() {
        return title_;
    }
    public final void setTitle(/*Text*/String iobj) {
        title_ = iobj;
    }
    public final /*URI*/String getLink() {
        return link_;
    }
    public final void setLink(/*URI*/String iobj) {
        link_ = iobj;
    }
    public final Date2 getDate() {
        return date_;
    }
    /**
     * Also sets this item as the child's parent, so rGetParentRNode on the date leads back here.
     * Passing null clears the field without touching the previous child's parent link.
     */
    public final void setDate(Date2 iobj) {
        date_ = iobj;
        if (iobj != null) {
            iobj.rSetParentRNode(this);
        }
    }
    public final Creator getCreator() {
        return creator_;
    }
    /**
     * Same parent wiring as setDate; a replaced Creator keeps this item as its parent.
     */
    public final void setCreator(Creator iobj) {
        creator_ = iobj;
        if (iobj != null) {
            iobj.rSetParentRNode(this);
        }
    }
    public final /*Text*/String getDescription() {
        return description_;
    }
    public final void setDescription(/*Text*/String iobj) {
        description_ = iobj;
    }
    public String makeTextDocument() {
        StringBuffer obuf = new StringBuffer();
        makeTextElement(obuf);
        return new String(obuf);
    }
    /**
     * Text form of makeElement. The start tag carries the namespace mappings and the escaped about
     * attribute, followed by title and link as escaped character data. The date and creator then
     * write themselves into the same buffer, and description comes last. The Writer and
     * PrintWriter overloads repeat this sequence and must be kept in step.
     */
    public void makeTextElement(StringBuffer obuf) {
        // One prefix lookup serves the item, title, link and description tags, since they share
        // the RSS namespace.
        String prefix = rNSContext_.getPrefixByUri("http://purl.org/rss/1.0/");
        obuf.append("<"); URelaxer.makeQName(prefix, "item", obuf);
        rNSContext_.makeNSMappings(obuf);
        if (about_ != null) {
            obuf.append(" ");
            rNSContext_.makeQName("http://www.w3.org/1999/02/22-rdf-syntax-ns#", "about", obuf);
            obuf.append("=\"");
            // escapeAttrQuot is used here because the value sits inside double quotes, whereas
            // element text below goes through escapeCharData.
            obuf.append(URelaxer.escapeAttrQuot(URelaxer.getString(getAbout())));
            obuf.append("\"");
        }
        obuf.append(">");
        obuf.append("<"); URelaxer.makeQName(prefix, "title", obuf);
        obuf.append(">");
        obuf.append(URelaxer.escapeCharData(URelaxer.getString(getTitle())));
        obuf.append("</"); URelaxer.makeQName(prefix, "title", obuf);
        obuf.append(">");
        obuf.append("<"); URelaxer.makeQName(prefix, "link", obuf);
        obuf.append(">");
        obuf.append(URelaxer.escapeCharData(URelaxer.getString(getLink())));
        obuf.append("</"); URelaxer.makeQName(prefix, "link", obuf);
        obuf.append(">");
        // A null date_ or creator_ throws a NullPointerException here, which toString turns into
        // its fallback.
        date_.makeTextElement(obuf);
        creator_.makeTextElement(obuf);
        obuf.append("<"); URelaxer.makeQName(prefix, "description", obuf);
        obuf.append(">");
        obuf.append(URelaxer.escapeCharData(URelaxer.getString(getDescription())));
        obuf.append("</"); URelaxer.makeQName(prefix, "description", obuf);
        obuf.append(">");
        obuf.append("</"); URelaxer.makeQName(prefix, "item", obuf);
        obuf.append(">");
    }
    public void makeTextElement(Writer obuf) throws IOException {
        String prefix = rNSContext_.getPrefixByUri("http://purl.org/rss/1.0/");
        obuf.write("<"); URelaxer.makeQName(prefix, "item", obuf);
        rNSContext_.makeNSMappings(obuf);
        if (about_ != null) {
            obuf.write(" ");
            rNSContext_.makeQName("http://www.w3.org/1999/02/22-rdf-syntax-ns#", "about", obuf);
            obuf.write("=\"");
            obuf.write(URelaxer.escapeAttrQuot(URelaxer.getString(getAbout())));
            obuf.write("\"");
        }
        obuf.write(">");
        obuf.write("<"); URelaxer.makeQName(prefix, "title", obuf);
        obuf.write(">");
        obuf.write(URelaxer.escapeCharData(URelaxer.getString(getTitle())));
        obuf.write("</"); URelaxer.makeQName(prefix, "title", obuf);
        obuf.write(">");
        obuf.write("<"); URelaxer.makeQName(prefix, "link", obuf);
        obuf.write(">");
        obuf.write(URelaxer.escapeCharData(URelaxer.getString(getLink())));
        obuf.write("</"); URelaxer.makeQName(prefix, "link", obuf);
        obuf.write(">");
        date_.makeTextElement(obuf);
        creator_.makeTextElement(obuf);
        obuf.write("<"); URelaxer.makeQName(prefix, "description", obuf);
        obuf.write(">");
        obuf.write(URelaxer.escapeCharData(URelaxer.getString(getDescription())));
        obuf.write("</"); URelaxer.makeQName(prefix, "description", obuf);
        obuf.write(">");
        obuf.write("</"); URelaxer.makeQName(prefix, "item", obuf);
        obuf.write(">");
    }
    public void makeTextElement(PrintWriter obuf) {
        String prefix = rNSContext_.getPrefixByUri("http://purl.org/rss/1.0/");
        obuf.print("<"); URelaxer.makeQName(prefix, "item", obuf);
        rNSContext_.makeNSMappings(obuf);
        if (about_ != null) {
            obuf.print(" ");
            rNSContext_.makeQName("http://www.w3.org/1999/02/22-rdf-syntax-ns#", "about", obuf);
            obuf.print("=\"");
            obuf.print(URelaxer.escapeAttrQuot(URelaxer.getString(getAbout())));
            obuf.print("\"");
        }
        obuf.print(">");
        obuf.print("<"); URelaxer.makeQName(prefix, "title", obuf);
        obuf.print(">");
        obuf.print(URelaxer.escapeCharData(URelaxer.getString(getTitle())));
        obuf.print("</"); URelaxer.makeQName(prefix, "title", obuf);
        obuf.print(">");
        obuf.print("<"); URelaxer.makeQName(prefix, "link", obuf);
        obuf.print(">");
        obuf.print(URelaxer.escapeCharData(URelaxer.getString(getLink())));
        obuf.print("</"); URelaxer.makeQName(prefix, "link", obuf);
        obuf.print(">");
        date_.makeTextElement(obuf);
        creator_.makeTextElement(obuf);
        obuf.print("<"); URelaxer.makeQName(prefix, "description", obuf);
        obuf.print(">");
        obuf.print(URelaxer.escapeCharData(URelaxer.getString(getDescription())));
        obuf.print("</"); URelaxer.makeQName(prefix, "description", obuf);
        obuf.print(">");
        obuf.print("</"); URelaxer.makeQName(prefix, "item", obuf);
        obuf.print(">");
    }
    /**
     * These overloads write nothing, since the about attribute is written inside makeTextElement
     * instead.
     */
    public void makeTextAttribute(StringBuffer obuf) {
    }
    public void makeTextAttribute(Writer obuf) throws IOException {
    }
    public void makeTextAttribute(PrintWriter obuf) {
    }
    /**
     * このテキスト・ノードの値を文字列で返します。
     *<p>
     *要素がテキスト・ノードからなる場合、要素の内容を返します。
     *</p>
     *<p>
     *要素が複合構造から構成される場合、その内容を要素としたXMLデータを返します。
     *</p>
     *<p>
     *属性の場合、属性の値を返します。
     *</p>
     */
    public String getAboutAsString() {
        return URelaxer.getString(getAbout());
    }
    /**
     * このテキスト・ノードの値を文字列で返します。
     *<p>
     *要素がテキスト・ノードからなる場合、要素の内容を返します。
     *</p>
     *<p>
     *要素が複合構造から構成される場合、その内容を要素としたXMLデータを返します。
     *</p>
     *<p>
     *属性の場合、属性の値を返します。
     *</p>
     */
    public String getTitleAsString() {
        return URelaxer.getString(getTitle());
    }
    /**
     * このテキスト・ノードの値を文字列で返します。
     *<p>
     *要素がテキスト・ノードからなる場合、要素の内容を返します。
     *</p>
     *<p>
     *要素が複合構造から構成される場合、その内容を要素としたXMLデータを返します。
     *</p>
     *<p>
     *属性の場合、属性の値を返します。
     *</p>
     */
    public String getLinkAsString() {
        return URelaxer.getString(getLink());
    }
    /**
     * このテキスト・ノードの値を文字列で返します。
     *<p>
     *要素がテキスト・ノードからなる場合、要素の内容を返します。
     *</p>
     *<p>
     *要素が複合構造から構成される場合、その内容を要素としたXMLデータを返します。
     *</p>
     *<p>
     *属性の場合、属性の値を返します。
     *</p>
     */
    public String getDescriptionAsString() {
        return URelaxer.getString(getDescription());
    }
    /**
     * このテキスト・ノードの値に文字列を設定します。
     *<p>
     *要素のテキスト・ノードの場合、要素の内容に値を設定します。
     *</p>
     *<p>
     *属性の場合、属性の値を設定します。
     *</p>
     */
    public void setAboutByString(String s) {
        setAbout(s);
    }
    /**
     * このテキスト・ノードの値に文字列を設定します。
     *<p>
     *要素のテキスト・ノードの場合、要素の内容に値を設定します。
     *</p>
     *<p>
     *属性の場合、属性の値を設定します。
     *</p>
     */
    public void setTitleByString(String s) {
        setTitle(s);
    }
    /**
     * このテキスト・ノードの値に文字列を設定します。
     *<p>
     *要素のテキスト・ノードの場合、要素の内容に値を設定します。
     *</p>
     *<p>
     *属性の場合、属性の値を設定します。
     *</p>
     */
    public void setLinkByString(String s) {
        setLink(s);
    }
    /**
     * このテキスト・ノードの値に文字列を設定します。
     *<p>
     *要素のテキスト・ノードの場合、要素の内容に値を設定します。
     *</p>
     *<p>
     *属性の場合、属性の値を設定します。
     *</p>
     */
    public void setDescriptionByString(String s) {
        setDescription(s);
    }
    /**
     * Exceptions from makeTextDocument, for example from an item whose date or creator is unset,
     * are swallowed and Object.toString is returned.
     */
    public String toString() {
        try {
            return makeTextDocument();
        } catch (Exception e) {
        }
        return super.toString();
    }
    /**
     * ルネッサンス・ツリー内における親ノードを返します。
     *<p>
     *親ノードはrSetParentRNodeによって設定します。
     *通常、パーサはこの関数を直接呼び出すことはしません。
     *親ノードが設定されている場合、このメソッドはその値を返します。
     *設定されていない場合、nullを返します。
     *</p>
     *@return 親ノード
     */
    public final IRNode rGetParentRNode() {
        return parentRNode_;
    }
    /**
     * ルネッサンス・ツリー内における親ノードを設定します。
     *<p>
     *通常、パーサはこの関数を直接呼び出すことはしません。
     *パーサは、内部的に生成する子ノードの親ノードとして自身を
     *設定します。
     *</p>
     *@param iparentRNode 親ノード
     */
    public final void rSetParentRNode(IRNode iparentRNode) {
        parentRNode_ = iparentRNode;
    }
    /**
     * ルネッサンス・ツリー内における子ノードを返します。
     *<p>
     *このメソッドを使用すれば、パーサーが処理するすべてのノードを
     *列挙することができます。
     *</p>
     *<p>
     *返される配列は手続き定義の上で出現する順番で並んでいます。
     *</p>
     *@return 子ノードを格納した配列。
     */
    public IRNode[] rGetRNodes() {
        // Lists only the node-typed children, date then creator, skipping null ones. The string
        // fields are not nodes, so an item from the no-argument constructor returns an empty
        // array.
        List orns = new ArrayList();
        if (date_ != null) {
            orns.add(date_);
        }
        if (creator_ != null) {
            orns.add(creator_);
        }
        IRNode[] ornodes = new IRNode[orns.size()];
        return (IRNode[])orns.toArray(ornodes);
    }
    /**
     * Checks the same positions init reads: the item name, a required rdf:about, then title, link,
     * a date, a creator and a description, and finally nothing left over. Working on a fresh
     * RStack means a failed check does not disturb the caller's stack.
     */
    public static boolean isMatch(Element elem) {
        if (!URelaxer2.isTargetElement(elem, 
				       "http://purl.org/rss/1.0/", 
				       "item")) {
	    return false;
	}
        RStack estack = new RStack(elem);
        // The hungry check consumes rdf:about from the local stack; a missing rdf:about rejects
        // the item.
        if (!URelaxer2.hasAttributeHungry(
	      estack, 
	      "http://www.w3.org/1999/02/22-rdf-syntax-ns#", 
	      "about")) {
            return false;
	}
        Element eelem = estack.popElement();
        if (eelem == null) {
            return false;
	}
        if (!URelaxer2.isTargetElement(eelem, 
				       "http://purl.org/rss/1.0/", 
				       "title")) {
	    return false;
	}
        eelem = estack.popElement();
        if (eelem == null) return false;
        if (!URelaxer2.isTargetElement(eelem, 
				       "http://purl.org/rss/1.0/", 
				       "link")) return false;
        // Date2.isMatchHungry pops the date only on a match, and Creator.isMatchHungry is then
        // called on the same stack. Any false result rejects the item.
        if (!Date2.isMatchHungry(estack)) return false;
        if (!Creator.isMatchHungry(estack)) return false;
        eelem = estack.popElement();
        if (eelem == null) return false;
        if (!URelaxer2.isTargetElement(eelem, 
				       "http://purl.org/rss/1.0/", 
				       "description")) return false;
        // Any content left after description rejects the item.
        if (!estack.isEmptyElement()) return false;
        return true;
    }
    public static boolean isMatch(RStack estack) {
        Element elem = estack.peekElement();
        if (elem == null) return false;
        return isMatch(elem);
    }
    /**
     * Pops the item from the caller's stack only after a full match.
     */
    public static boolean isMatchHungry(RStack estack) {
        Element elem = estack.peekElement();
        if (elem == null) return false;
        if (isMatch(elem)) {
            estack.popElement();
            return true;
        } else {
            return false;
        }
    }
}

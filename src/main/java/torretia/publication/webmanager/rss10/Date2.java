/*
 * Holds one Dublin Core date element as a SQL Timestamp and converts it between DOM trees, parsed
 * XML sources and markup text. Apart from copying another Date2, every input path ends in init.
 * File, URI, URL, stream, source and reader input are first parsed into a Document. The Document's
 * root element, or the element popped from an RStack, is then read into content_. Output runs the
 * other way through makeElement for DOM trees or makeTextElement for text, both taking the
 * element's prefix from rNSContext_. The static isMatch methods let a containing parser test
 * whether the next element is a date before building one.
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
import java.sql.Timestamp;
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
 * 要素<code><{dc namespace}:date></code>を表すクラスです。
 */
public class Date2 implements Serializable, Cloneable, IRNSContainer, IRNode {
    /**
     * Namespace context built with this node and the date namespace URI. init registers the source
     * element's namespace information in it, and the output methods look the prefix up here, so
     * replacing it through rSetRNSContext changes the prefix written on output.
     */
    private RNSContext rNSContext_ = new RNSContext(this, "http://purl.org/dc/elements/1.1/");
    /**
     * Stays null after the no-argument constructor until setContent, setContentByString or a setup
     * call fills it.
     */
    private Timestamp content_;
    /**
     * 親のルネッサンス・ノードです。
     */
    private IRNode parentRNode_;
    /**
     * Leaves content_ null and the parent unset.
     */
    public Date2() {}
    public Date2(Date2 eobj) {
        setup(eobj);
    }
    public Date2(RStack estack) {
        setup(estack);
    }
    public Date2(Document idoc) {
        setup(idoc.getDocumentElement());
    }
    public Date2(Element ielem) {
        setup(ielem);
    }
    public Date2(File ifile) 
      throws IOException, SAXException, ParserConfigurationException {
        setup(ifile);
    }
    public Date2(String iuri) 
      throws IOException, SAXException, ParserConfigurationException {
        setup(iuri);
    }
    public Date2(URL iurl) 
      throws IOException, SAXException, ParserConfigurationException {
        setup(iurl);
    }
    public Date2(InputStream iinps) 
      throws IOException, SAXException, ParserConfigurationException {
        setup(iinps);
    }
    public Date2(InputSource iins) 
      throws IOException, SAXException, ParserConfigurationException {
        setup(iins);
    }
    public Date2(Reader irdr) 
      throws IOException, SAXException, ParserConfigurationException {
        setup(irdr);
    }
    /**
     * Copies only the content reference; the namespace context and parent are not taken over. The
     * Timestamp object itself is shared, so a setTime on one copy is seen by the other.
     */
    public void setup(Date2 eobj) {
        setContent(eobj.getContent());
    }
    public void setup(Document idoc) {
        setup(idoc.getDocumentElement());
    }
    public void setup(Element elem) {
        init(elem);
    }
    public void setup(RStack estack) {
        // Consumes the next element of the caller's stack, which is how Item reads its date child
        // in sequence.
        init(estack.popElement());
    }
    /**
     * Registers the element's namespace information in rNSContext_ first, then reads the element's
     * text as a Timestamp through URelaxer.
     */
    private void init(Element elem) {
        rNSContext_.declareNamespace(elem);
        content_ = URelaxer.getElementPropertyAsSQLTimestamp(elem);
    }
    public Object clone() {
        return new Date2(this);
    }
    /**
     * A Document receives the new element as its root. Any other node lends its owner document to
     * create the element, which is then appended as that node's last child.
     */
    public void makeElement(Node node) {
        Document idoc;
        if (node instanceof Document) {
            idoc = (Document)node;
        } else {
            idoc = node.getOwnerDocument();
        }
        Element elem = 
          idoc.createElementNS("http://purl.org/dc/elements/1.1/", "date");
        rNSContext_.setupNamespace(elem);
        URelaxer.setElementPropertyBySQLTimestamp(elem, content_);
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
    public final Timestamp getContent() {
        return content_;
    }
    public final void setContent(Timestamp iobj) {
        content_ = iobj;
    }
    public String makeTextDocument() {
        StringBuffer obuf = new StringBuffer();
        makeTextElement(obuf);
        return new String(obuf);
    }
    /**
     * Writes the start tag with the prefix and namespace mappings from rNSContext_, then the
     * timestamp text from URelaxer.getString, then the end tag. The Writer and PrintWriter
     * overloads below emit the same sequence, so a change to one should be mirrored in all three.
     */
    public void makeTextElement(StringBuffer obuf) {
        String prefix = rNSContext_.getPrefixByUri("http://purl.org/dc/elements/1.1/");
        obuf.append("<"); URelaxer.makeQName(prefix, "date", obuf);
        rNSContext_.makeNSMappings(obuf);
        obuf.append(">");
        obuf.append(URelaxer.getString(getContent()));
        obuf.append("</"); URelaxer.makeQName(prefix, "date", obuf);
        obuf.append(">");
    }
    public void makeTextElement(Writer obuf) throws IOException {
        String prefix = rNSContext_.getPrefixByUri("http://purl.org/dc/elements/1.1/");
        obuf.write("<"); URelaxer.makeQName(prefix, "date", obuf);
        rNSContext_.makeNSMappings(obuf);
        obuf.write(">");
        obuf.write(URelaxer.getString(getContent()));
        obuf.write("</"); URelaxer.makeQName(prefix, "date", obuf);
        obuf.write(">");
    }
    public void makeTextElement(PrintWriter obuf) {
        String prefix = rNSContext_.getPrefixByUri("http://purl.org/dc/elements/1.1/");
        obuf.print("<"); URelaxer.makeQName(prefix, "date", obuf);
        rNSContext_.makeNSMappings(obuf);
        obuf.print(">");
        obuf.print(URelaxer.getString(getContent()));
        obuf.print("</"); URelaxer.makeQName(prefix, "date", obuf);
        obuf.print(">");
    }
    /**
     * These overloads write nothing, since the date element carries no attributes of its own.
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
    public String getContentAsString() {
        return URelaxer.getString(getContent());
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
    public void setContentByString(String s) {
        // Parsing is delegated to URelaxer.getSQLTimestamp, so which string forms are accepted is
        // decided there.
        setContent(URelaxer.getSQLTimestamp(s));
    }
    /**
     * Any Exception from text generation is swallowed and Object.toString is returned instead, so
     * such failures do not reach the caller.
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
        // The date element holds only text, so the list stays empty and a zero-length array is
        // returned.
        List orns = new ArrayList();
        IRNode[] ornodes = new IRNode[orns.size()];
        return (IRNode[])orns.toArray(ornodes);
    }
    /**
     * Matches only an element with the date namespace and local name whose own RStack reports
     * isEmptyElement. Content that the stack would treat as child elements therefore rejects it.
     */
    public static boolean isMatch(Element elem) {
        if (!URelaxer2.isTargetElement(elem, 
				       "http://purl.org/dc/elements/1.1/", 
				       "date")) {
	    return false;
	}
        RStack estack = new RStack(elem);
        if (!estack.isEmptyElement()) {
            return false;
	}
        return true;
    }
    public static boolean isMatch(RStack estack) {
        Element elem = estack.peekElement();
        if (elem == null) return false;
        return isMatch(elem);
    }
    /**
     * Pops the element only on a match, so a failed probe leaves the caller's stack where it was
     * and another candidate can be tried. Item.isMatch relies on this to step through its
     * children.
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

/*
 * Maps a "project" element in the pubman namespace onto a Java object holding five string
 * attributes (name, url, local, author, description) and one nested Rss child. Parsing overloads
 * for files, URLs, URI strings, streams, sources and readers all build a DOM document and end in
 * init, which reads the attributes and passes a stack over the element to the Rss constructor.
 * Output goes either into a DOM tree through makeElement or to text through three makeTextElement
 * variants, each writing attributes in the same fixed order and then the Rss child. The RNSContext
 * supplies namespace declarations and prefixes for both directions, and setRss links the child
 * back to this object as its parent node.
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

public class Project implements Serializable, Cloneable, IRNSContainer, IRNode {
	/**
	 * Starts bound to the pubman namespace URI; init adds the declarations found on a parsed
	 * element, and both serializers read the prefix and mappings from here.
	 */
	private RNSContext rNSContext_ = new RNSContext(this, "http://torretia.sourceforge.jp/xmlns/pubman");

	private String name_;

	private String url_;

	private String local_;

	private String author_;

	private String description_;

	/**
	 * Null after the default constructor, yet makeElement and every makeTextElement variant call
	 * into it without a check, so it must be set before serializing.
	 */
	private Rss rss_;

	private IRNode parentRNode_;

	/**
	 * Empty strings rather than nulls mean all five attributes are written (as empty values) on
	 * output, since the serializers skip only null fields; rss_ stays null.
	 */
	public Project() {
		this.name_ = "";
		this.url_ = "";
		this.local_ = "";
		this.author_ = "";
		this.description_ = "";
	}

	/**
	 * Builds an independent copy through setup(Project); the namespace context is a fresh one from
	 * the field initializer and the parent link is not carried over.
	 */
	public Project(Project project) {
		this.setup(project);
	}

	public Project(RStack stack) {
		this.setup(stack);
	}

	public Project(Document document) {
		this.setup(document.getDocumentElement());
	}

	public Project(Element element) {
		this.setup(element);
	}

	public Project(File file) throws IOException, SAXException,
			ParserConfigurationException {
		this.setup(file);
	}

	public Project(String uriReference) throws IOException, SAXException,
			ParserConfigurationException {
		this.setup(uriReference);
	}

	public Project(URL url) throws IOException, SAXException,
			ParserConfigurationException {
		this.setup(url);
	}

	public Project(InputStream inputStream) throws IOException, SAXException,
			ParserConfigurationException {
		this.setup(inputStream);
	}

	public Project(InputSource inputSource) throws IOException, SAXException,
			ParserConfigurationException {
		this.setup(inputSource);
	}

	public Project(Reader reader) throws IOException, SAXException,
			ParserConfigurationException {
		this.setup(reader);
	}

	/**
	 * Strings are shared by reference, which is harmless because they are immutable, while the Rss
	 * is cloned so the copy owns its own child and setRss points that child at this object. When
	 * the source has no Rss, this object's Rss is left as it was.
	 */
	public void setup(Project project) {
		this.setName(project.getName());
		this.setUrl(project.getUrl());
		this.setLocal(project.getLocal());
		this.setAuthor(project.getAuthor());
		this.setDescription(project.getDescription());
		if (project.rss_ != null) {
			this.setRss((Rss) project.getRss().clone());
		}
	}

	public void setup(Document document) {
		this.setup(document.getDocumentElement());
	}

	public void setup(Element element) {
		this.init(element);
	}

	/**
	 * Pops the element off the caller's stack, so the stack has advanced past this project once
	 * setup returns.
	 */
	public void setup(RStack stack) {
		this.init(stack.popElement());
	}

	/**
	 * Every parsing overload ends here; the fresh stack over the element is handed to the Rss
	 * constructor, which reads the child from it.
	 */
	private void init(Element element) {
		RStack stack = new RStack(element);
		this.rNSContext_.declareNamespace(element);
		this.name_ = URelaxer.getAttributePropertyAsString(element, "name");
		this.url_ = URelaxer.getAttributePropertyAsString(element, "url");
		this.local_ = URelaxer.getAttributePropertyAsString(element, "local");
		this.author_ = URelaxer.getAttributePropertyAsString(element, "author");
		this.description_ = URelaxer.getAttributePropertyAsString(element,
				"description");
		this.setRss(new Rss(stack));
	}

	/**
	 * A deep copy through the copy constructor, so changing the clone's Rss does not affect this
	 * object's Rss.
	 */
	public Object clone() {
		return new Project(this);
	}

	/**
	 * A Document is its own owner, and getOwnerDocument returns null for it, so it must be
	 * detected first to create the element from the right factory. The Rss child is added to the
	 * new element before that element is attached to parentNode.
	 */
	public void makeElement(Node parentNode) {
		Document document;
		if (parentNode instanceof Document) {
			document = (Document) parentNode;
		} else {
			document = parentNode.getOwnerDocument();
		}
		Element element = document
				.createElementNS(
						"http://torretia.sourceforge.jp/xmlns/pubman",
						"project");
		this.rNSContext_.setupNamespace(element);
		if (this.name_ != null)
			URelaxer.setAttributePropertyByString(element, "name", this.name_);
		if (this.url_ != null)
			URelaxer.setAttributePropertyByString(element, "url", this.url_);
		if (this.local_ != null)
			URelaxer.setAttributePropertyByString(element, "local", this.local_);
		if (this.author_ != null)
			URelaxer.setAttributePropertyByString(element, "author",
					this.author_);
		if (this.description_ != null)
			URelaxer.setAttributePropertyByString(element, "description",
					this.description_);
		this.rss_.makeElement(element);
		parentNode.appendChild(element);
	}

	public void setup(File file) throws IOException, SAXException,
			ParserConfigurationException {
		// Converts the file to a URL and reuses the URL parsing path.
		this.setup(file.toURL());
	}

	public void setup(String uriReference) throws IOException, SAXException,
			ParserConfigurationException {
		// All the parse overloads pass the same option value 2 to UJAXP.getDocument and then read
		// the resulting document's root element.
		this.setup(UJAXP.getDocument(uriReference, 2));
	}

	public void setup(URL url) throws IOException, SAXException,
			ParserConfigurationException {
		this.setup(UJAXP.getDocument(url, 2));
	}

	public void setup(InputStream inputStream) throws IOException, SAXException,
			ParserConfigurationException {
		this.setup(UJAXP.getDocument(inputStream, 2));
	}

	public void setup(InputSource inputSource) throws IOException, SAXException,
			ParserConfigurationException {
		this.setup(UJAXP.getDocument(inputSource, 2));
	}

	public void setup(Reader reader) throws IOException, SAXException,
			ParserConfigurationException {
		this.setup(UJAXP.getDocument(reader, 2));
	}

	/**
	 * Produces a new document whose root element is this project.
	 */
	public Document makeDocument() throws ParserConfigurationException {
		Document document = UJAXP.makeDocument();
		this.makeElement(document);
		return document;
	}

	public final RNSContext rGetRNSContext() {
		return this.rNSContext_;
	}

	public final void rSetRNSContext(RNSContext rNSContext) {
		this.rNSContext_ = rNSContext;
	}

	public final String getName() {
		return this.name_;
	}

	public final void setName(String name) {
		this.name_ = name;
	}

	public final String getUrl() {
		return this.url_;
	}

	public final void setUrl(String url) {
		this.url_ = url;
	}

	public final String getLocal() {
		return this.local_;
	}

	public final void setLocal(String local) {
		this.local_ = local;
	}

	public final String getAuthor() {
		return this.author_;
	}

	public final void setAuthor(String author) {
		this.author_ = author;
	}

	public final String getDescription() {
		return this.description_;
	}

	public final void setDescription(String description) {
		this.description_ = description;
	}

	public final Rss getRss() {
		return this.rss_;
	}

	/**
	 * Accepts null; a non-null Rss is given this object as its parent so navigation upward from
	 * the child works.
	 */
	public final void setRss(Rss rss) {
		this.rss_ = rss;
		if (rss != null)
			rss.rSetParentRNode(this);
	}

	/**
	 * Collects the text form in a buffer and returns it as a String; toString relies on this.
	 */
	public String makeTextDocument() {
		StringBuffer buffer = new StringBuffer();
		this.makeTextElement(buffer);
		return new String(buffer);
	}

	/**
	 * Writes the opening tag with the namespace prefix and mappings, then each non-null attribute
	 * quote-escaped, then the Rss child and the closing tag. Example: name "demo", url null and
	 * the rest empty produce a tag with name="demo" local="" author="" description="", with url
	 * left out entirely.
	 */
	public void makeTextElement(StringBuffer buffer) {
		String prefix = this.rNSContext_
				.getPrefixByUri("http://torretia.sourceforge.jp/xmlns/pubman");
		buffer.append("<");
		URelaxer.makeQName(prefix, "project", buffer);
		this.rNSContext_.makeNSMappings(buffer);
		if (this.name_ != null) {
			buffer.append(" ");
			buffer.append("name");
			buffer.append("=\"");
			buffer.append(URelaxer.escapeAttrQuot(URelaxer
					.getString(this.getName())));
			buffer.append("\"");
		}
		if (this.url_ != null) {
			buffer.append(" ");
			buffer.append("url");
			buffer.append("=\"");
			buffer.append(URelaxer.escapeAttrQuot(URelaxer
					.getString(this.getUrl())));
			buffer.append("\"");
		}
		if (this.local_ != null) {
			buffer.append(" ");
			buffer.append("local");
			buffer.append("=\"");
			buffer.append(URelaxer.escapeAttrQuot(URelaxer
					.getString(this.getLocal())));
			buffer.append("\"");
		}
		if (this.author_ != null) {
			buffer.append(" ");
			buffer.append("author");
			buffer.append("=\"");
			buffer.append(URelaxer.escapeAttrQuot(URelaxer
					.getString(this.getAuthor())));
			buffer.append("\"");
		}
		if (this.description_ != null) {
			buffer.append(" ");
			buffer.append("description");
			buffer.append("=\"");
			buffer.append(URelaxer.escapeAttrQuot(URelaxer
					.getString(this.getDescription())));
			buffer.append("\"");
		}
		buffer.append(">");
		this.rss_.makeTextElement(buffer);
		buffer.append("</");
		URelaxer.makeQName(prefix, "project", buffer);
		buffer.append(">");
	}

	/**
	 * Same output as the StringBuffer variant, written to a Writer; any IOException from the
	 * writer propagates to the caller.
	 */
	public void makeTextElement(Writer buffer) throws IOException {
		String prefix = this.rNSContext_
				.getPrefixByUri("http://torretia.sourceforge.jp/xmlns/pubman");
		buffer.write("<");
		URelaxer.makeQName(prefix, "project", buffer);
		this.rNSContext_.makeNSMappings(buffer);
		if (this.name_ != null) {
			buffer.write(" ");
			buffer.write("name");
			buffer.write("=\"");
			buffer.write(URelaxer.escapeAttrQuot(URelaxer
					.getString(this.getName())));
			buffer.write("\"");
		}
		if (this.url_ != null) {
			buffer.write(" ");
			buffer.write("url");
			buffer.write("=\"");
			buffer.write(URelaxer.escapeAttrQuot(URelaxer
					.getString(this.getUrl())));
			buffer.write("\"");
		}
		if (this.local_ != null) {
			buffer.write(" ");
			buffer.write("local");
			buffer.write("=\"");
			buffer.write(URelaxer.escapeAttrQuot(URelaxer
					.getString(this.getLocal())));
			buffer.write("\"");
		}
		if (this.author_ != null) {
			buffer.write(" ");
			buffer.write("author");
			buffer.write("=\"");
			buffer.write(URelaxer.escapeAttrQuot(URelaxer
					.getString(this.getAuthor())));
			buffer.write("\"");
		}
		if (this.description_ != null) {
			buffer.write(" ");
			buffer.write("description");
			buffer.write("=\"");
			buffer.write(URelaxer.escapeAttrQuot(URelaxer
					.getString(this.getDescription())));
			buffer.write("\"");
		}
		buffer.write(">");
		this.rss_.makeTextElement(buffer);
		buffer.write("</");
		URelaxer.makeQName(prefix, "project", buffer);
		buffer.write(">");
	}

	/**
	 * Same output again for a PrintWriter, which signals write errors through its own error state
	 * instead of throwing.
	 */
	public void makeTextElement(PrintWriter buffer) {
		String prefix = this.rNSContext_
				.getPrefixByUri("http://torretia.sourceforge.jp/xmlns/pubman");
		buffer.print("<");
		URelaxer.makeQName(prefix, "project", buffer);
		this.rNSContext_.makeNSMappings(buffer);
		if (this.name_ != null) {
			buffer.print(" ");
			buffer.print("name");
			buffer.print("=\"");
			buffer.print(URelaxer.escapeAttrQuot(URelaxer
					.getString(this.getName())));
			buffer.print("\"");
		}
		if (this.url_ != null) {
			buffer.print(" ");
			buffer.print("url");
			buffer.print("=\"");
			buffer.print(URelaxer.escapeAttrQuot(URelaxer
					.getString(this.getUrl())));
			buffer.print("\"");
		}
		if (this.local_ != null) {
			buffer.print(" ");
			buffer.print("local");
			buffer.print("=\"");
			buffer.print(URelaxer.escapeAttrQuot(URelaxer
					.getString(this.getLocal())));
			buffer.print("\"");
		}
		if (this.author_ != null) {
			buffer.print(" ");
			buffer.print("author");
			buffer.print("=\"");
			buffer.print(URelaxer.escapeAttrQuot(URelaxer
					.getString(this.getAuthor())));
			buffer.print("\"");
		}
		if (this.description_ != null) {
			buffer.print(" ");
			buffer.print("description");
			buffer.print("=\"");
			buffer.print(URelaxer.escapeAttrQuot(URelaxer
					.getString(this.getDescription())));
			buffer.print("\"");
		}
		buffer.print(">");
		this.rss_.makeTextElement(buffer);
		buffer.print("</");
		URelaxer.makeQName(prefix, "project", buffer);
		buffer.print(">");
	}

	/**
	 * Empty: a project adds nothing to an enclosing tag's attribute list, because its attributes
	 * are written inside makeTextElement.
	 */
	public void makeTextAttribute(StringBuffer buffer) {
	}

	public void makeTextAttribute(Writer buffer) throws IOException {
	}

	public void makeTextAttribute(PrintWriter buffer) {
	}

	/**
	 * The AsString getters pass each raw field through URelaxer.getString before returning it.
	 */
	public String getNameAsString() {
		return URelaxer.getString(this.getName());
	}

	public String getUrlAsString() {
		return URelaxer.getString(this.getUrl());
	}

	public String getLocalAsString() {
		return URelaxer.getString(this.getLocal());
	}

	public String getAuthorAsString() {
		return URelaxer.getString(this.getAuthor());
	}

	public String getDescriptionAsString() {
		return URelaxer.getString(this.getDescription());
	}

	/**
	 * The ByString setters store the given string unchanged through the plain setters.
	 */
	public void setNameByString(String name) {
		this.setName(name);
	}

	public void setUrlByString(String url) {
		this.setUrl(url);
	}

	public void setLocalByString(String local) {
		this.setLocal(local);
	}

	public void setAuthorByString(String author) {
		this.setAuthor(author);
	}

	public void setDescriptionByString(String description) {
		this.setDescription(description);
	}

	/**
	 * Any exception while building the text, for instance when rss_ is null, falls back to the
	 * default Object form instead of propagating.
	 */
	public String toString() {
		try {
			return this.makeTextDocument();
		} catch (Exception exception) {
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
	 * Returns the child nodes for tree traversal: one entry when an Rss is set, otherwise an empty
	 * array.
	 */
	public IRNode[] rGetRNodes() {
		List classNodes = new ArrayList();
		if (rss_ != null) {
			classNodes.add(rss_);
		}
		IRNode[] nodes = new IRNode[classNodes.size()];
		return (IRNode[]) classNodes.toArray(nodes);
	}

	/**
	 * Checks the namespace and local name first, then consumes each of the five attributes from a
	 * fresh stack, then requires an Rss to match and be consumed. Only when nothing remains on the
	 * stack afterwards is the element accepted, so leftover content makes it fail.
	 */
	public static boolean isMatch(Element element) {
		if (!URelaxer2.isTargetElement(element, "http://torretia.sourceforge.jp/xmlns/pubman", "project")) {
			return false;
		}
		RStack target = new RStack(element);
		if (!URelaxer.hasAttributeHungry(target, "name"))
			return false;
		if (!URelaxer.hasAttributeHungry(target, "url"))
			return false;
		if (!URelaxer.hasAttributeHungry(target, "local"))
			return false;
		if (!URelaxer.hasAttributeHungry(target, "author"))
			return false;
		if (!URelaxer.hasAttributeHungry(target,
				"description"))
			return false;
		if (!Rss.isMatchHungry(target)) {
			return false;
		}
		if (!target.isEmptyElement()) {
			return false;
		}
		return true;
	}

	/**
	 * Tests the top element without changing the stack; an empty stack gives false.
	 */
	public static boolean isMatch(RStack stack) {
		Element element = stack.peekElement();
		if (element == null)
			return false;
		return isMatch(element);
	}

	/**
	 * Like isMatch(RStack) but pops the element when it matches, so a caller can test and advance
	 * in one step; on a mismatch the stack is left unchanged.
	 */
	public static boolean isMatchHungry(RStack stack) {
		Element element = stack.peekElement();
		if (element == null)
			return false;
		if (isMatch(element)) {
			stack.popElement();
			return true;
		}
		return false;
	}
}

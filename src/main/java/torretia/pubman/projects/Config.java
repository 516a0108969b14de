/*
 * Binds a "config" element in the pubman namespace: an optional boolean expand attribute, one
 * shellCommand child, then any number of mapping and then stubFile children. Every constructor
 * first runs the no-argument one to create the namespace context and lists, then calls a setup
 * overload. Parsing overloads turn their source into a Document, and Document and Element setup
 * lead to init, which reads the children in that order. makeElement and the makeTextElement
 * overloads write them back in the same order. Each child added is given this object as parent, so
 * rGetParentRNode and rGetRNodes can walk the tree. The static isMatch methods check an element's
 * shape without building an object.
 */
package torretia.pubman.projects;

import java.io.Serializable;

import torretia.publication.webmanager.projects.Mapping;
import torretia.publication.webmanager.projects.StubFile;
import torretia.relaxer.utils.v1_1b.IRNSContainer;
import torretia.relaxer.utils.v1_1b.IRNode;
import torretia.relaxer.utils.v1_1b.RNSContext;
import torretia.relaxer.utils.v1_1b.RStack;
import torretia.relaxer.utils.v1_1b.UJAXP;
import torretia.relaxer.utils.v1_1b.URelaxer;
import torretia.relaxer.utils.v1_1b.URelaxer2;

public class Config implements Serializable, Cloneable, IRNSContainer, IRNode
{
	/**
	 * Starts out bound to the pubman namespace; the output methods take the element prefix and
	 * namespace mappings from it.
	 */
	private RNSContext rNSContext_;
	/**
	 * Null means the attribute is absent: getters then return a default and output omits the
	 * attribute.
	 */
	private java.lang.Boolean expand_;
	/**
	 * A single required child that every output method writes before the lists.
	 */
	private ShellCommand shellCommand_;
	/**
	 * Untyped list of Mapping objects in document order; addMapping also accepts null entries.
	 */
	private java.util.List mapping_;
	private java.util.List stubFile_;
	/**
	 * Set by the containing node through rSetParentRNode; stays null for a root config.
	 */
	private IRNode parentRNode_;

	public Config()
	{
		rNSContext_ = new RNSContext(this, "http://torretia.sourceforge.jp/xmlns/pubman");
		mapping_ = new java.util.ArrayList();
		stubFile_ = new java.util.ArrayList();
	}

	/**
	 * Deep copy: see setup(Config).
	 */
	public Config(Config source)
	{
		this();
		setup(source);
	}

	public Config(RStack stack)
	{
		this();
		setup(stack);
	}
	public Config(org.w3c.dom.Document doc)
	{
		this();
		setup(doc);
	}

	public Config(org.w3c.dom.Element element)
	{
		this();
		setup(element);
	}

	public Config(java.io.File file)
		throws java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException
	{
		this();
		setup(file);
	}

	public Config(java.lang.String uri)
		throws java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException
	{
		this();
		setup(uri);
	}

	public Config(java.net.URL url)
		throws java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException
	{
		this();
		setup(url);
	}

	public Config(java.io.InputStream in)
		throws java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException
	{
		this();
		setup(in);
	}

	public Config(org.xml.sax.InputSource is)
		throws java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException
	{
		this();
		setup(is);
	}

	public Config(java.io.Reader reader)
		throws java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException
	{
		this();
		setup(reader);
	}

	/**
	 * Clears the lists before copying so calling it on a filled object replaces its contents
	 * rather than appending. Boolean is immutable, so sharing expand is harmless, while the shell
	 * command and each child are cloned so the copy shares no mutable children.
	 */
	public void setup(Config source)
	{
		setExpand(source.getExpandAsBoolean());
		setShellCommand((ShellCommand)source.getShellCommand().clone());
		mapping_.clear();

		for (int i=0, size=source.mapping_.size(); i<size; i++) {
			addMapping((Mapping)source.getMapping(i).clone());
		}

		stubFile_.clear();

		for (int i=0, size=source.stubFile_.size(); i<size; i++) {
			addStubFile((StubFile)source.getStubFile(i).clone());
		}
	}

	/**
	 * A Document is read through its root element.
	 */
	public void setup(org.w3c.dom.Document doc)
	{
		setup(doc.getDocumentElement());
	}

	public void setup(org.w3c.dom.Element element)
	{
		init(element);
	}

	/**
	 * Consumes the next element from the stack, so the caller's stack moves past this config.
	 */
	public void setup(RStack stack)
	{
		init(stack.popElement());
	}

	/**
	 * Reads in schema order: the shell command is constructed first from the front of the child
	 * stack, then mappings while they match, then stub files while they match. Reading stops at
	 * the first child that fits neither list, so a mapping placed after a stub file is never read.
	 */
	private void init(org.w3c.dom.Element element)
	{
		RStack stack = new RStack(element);
		rNSContext_.declareNamespace(element);
		// Kept as a Boolean object so a missing attribute stays null rather than becoming false.
		expand_ = URelaxer.getAttributePropertyAsBooleanObject(element, "expand");
		setShellCommand(new ShellCommand(stack));
		mapping_.clear();

		while (Mapping.isMatch(stack)) {
			addMapping(new Mapping(stack));
		}

		stubFile_.clear();

		while (StubFile.isMatch(stack)) {
			addStubFile(new StubFile(stack));
		}
	}

	/**
	 * Deep clone through the copy constructor.
	 */
	public Object clone()
	{ return new Config(this); }

	/**
	 * parent may be the Document itself (root output) or a node inside one. The element must be
	 * created by the owning document, so that document is looked up first. Children are appended
	 * in the order init reads them, so output parses back into an equal structure.
	 */
	public void makeElement(org.w3c.dom.Node parent)
	{
		org.w3c.dom.Document doc;

		if (parent instanceof org.w3c.dom.Document) {
			doc = (org.w3c.dom.Document)parent;
		}
		else {
			doc = parent.getOwnerDocument();
		}

		org.w3c.dom.Element element = doc.createElementNS("http://torretia.sourceforge.jp/xmlns/pubman", "config");
		rNSContext_.setupNamespace(element);
		if (expand_ != null) URelaxer.setAttributePropertyByBoolean(element, "expand", expand_);
		shellCommand_.makeElement(element);
		{
			int size = mapping_.size();

			for (int i=0; i<size; i++) {
				Mapping value = (Mapping)mapping_.get(i);
				value.makeElement(element);
			}
		}

		{
			int size = stubFile_.size();

			for (int i=0; i<size; i++) {
				StubFile value = (StubFile)stubFile_.get(i);
				value.makeElement(element);
			}
		}

		// The finished element with all its children is appended last.
		parent.appendChild(element);
	}

	/**
	 * A file is converted to a URL and parsed through setup(URL).
	 */
	public void setup(java.io.File file)
		throws java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException
	{ setup(file.toURL()); }

	public void setup(java.lang.String uri)
		throws java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException
	{ setup(UJAXP.getDocument(uri, 2)); }

	public void setup(java.net.URL url)
		throws java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException
	{ setup(UJAXP.getDocument(url, 2)); }

	public void setup(java.io.InputStream in)
		throws java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException
	{ setup(UJAXP.getDocument(in, 2)); }

	public void setup(org.xml.sax.InputSource is)
		throws java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException
	{ setup(UJAXP.getDocument(is, 2)); }

	public void setup(java.io.Reader reader)
		throws java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException
	{ setup(UJAXP.getDocument(reader, 2)); }

	/**
	 * Creates a new document with this config as its root element.
	 */
	public org.w3c.dom.Document makeDocument()
		throws javax.xml.parsers.ParserConfigurationException
	{
		org.w3c.dom.Document doc = UJAXP.makeDocument();
		makeElement(doc);
		return doc;
	}

	public final RNSContext rGetRNSContext()
	{ return rNSContext_; }

	public final void rSetRNSContext(RNSContext rNSContext)
	{ rNSContext_ = rNSContext; }

	/**
	 * Returns false when the attribute is absent.
	 */
	public boolean getExpand()
	{
		if (expand_ == null) return false;

		return expand_.booleanValue();
	}

	/**
	 * Returns the caller's default when the attribute is absent; for example, getExpand(true) on
	 * an unset config returns true.
	 */
	public boolean getExpand(boolean expand)
	{
		if (expand_ == null) return expand;

		return expand_.booleanValue();
	}

	public java.lang.Boolean getExpandAsBoolean()
	{ return expand_; }

	/**
	 * Tells whether the attribute is present, whatever its value.
	 */
	public boolean checkExpand()
	{
		if (expand_ != null) return true;

		return false;
	}

	public void setExpand(boolean expand)
	{ expand_ = new java.lang.Boolean(expand); }

	public void setExpand(java.lang.Boolean expand)
	{ expand_ = expand; }

	public final ShellCommand getShellCommand()
	{ return shellCommand_; }

	/**
	 * Also makes this config the new shell command's parent; null is stored as is.
	 */
	public final void setShellCommand(ShellCommand shellCommand)
	{
		shellCommand_ = shellCommand;

		if (shellCommand != null) {
			shellCommand.rSetParentRNode(this);
		}
	}

	public final Mapping[] getMapping()
	{
		Mapping[] array = new Mapping[mapping_.size()];
		return (Mapping[])mapping_.toArray(array);
	}

	/**
	 * Replaces the whole list, keeping the array's order.
	 */
	public final void setMapping(Mapping[] mapping)
	{
		mapping_.clear();

		for (int i=0; i<mapping.length; i++) {
			addMapping(mapping[i]);
		}

		for (int i=0; i<mapping.length; i++) {
			mapping[i].rSetParentRNode(this);
		}
	}

	/**
	 * Leaves the list holding exactly this one entry, even when it is null.
	 */
	public final void setMapping(Mapping mapping)
	{
		mapping_.clear();
		addMapping(mapping);

		if (mapping != null) {
			mapping.rSetParentRNode(this);
		}
	}

	/**
	 * Appends; a null is stored, but only a non-null mapping gets a parent link.
	 */
	public final void addMapping(Mapping mapping)
	{
		mapping_.add(mapping);

		if (mapping != null) {
			mapping.rSetParentRNode(this);
		}
	}

	public final void addMapping(Mapping[] mapping)
	{
		for (int i=0; i<mapping.length; i++) {
			addMapping(mapping[i]);
		}

		for (int i=0; i<mapping.length; i++) {
			mapping[i].rSetParentRNode(this);
		}
	}

	public final int sizeMapping()
	{ return mapping_.size(); }

	public final Mapping getMapping(int index)
	{ return (Mapping)mapping_.get(index); }

	/**
	 * Replaces the entry at index, which must already exist, and links the new one to this config.
	 */
	public final void setMapping(int index, Mapping mapping)
	{
		mapping_.set(index, mapping);

		if (mapping != null) {
			mapping.rSetParentRNode(this);
		}
	}

	public final void addMapping(int index, Mapping mapping)
	{
		mapping_.add(index, mapping);

		if (mapping != null) {
			mapping.rSetParentRNode(this);
		}
	}

	public final void removeMapping(int index)
	{ mapping_.remove(index); }

	/**
	 * Removes the first entry equal to the argument; the list is unchanged if none matches.
	 */
	public final void removeMapping(Mapping mapping)
	{ mapping_.remove(mapping); }

	public final void clearMapping()
	{ mapping_.clear(); }

	/**
	 * The stub file accessors below follow the same rules as the mapping ones.
	 */
	public final StubFile[] getStubFile()
	{
		StubFile[] array = new StubFile[stubFile_.size()];
		return (StubFile[])stubFile_.toArray(array);
	}

	public final void setStubFile(StubFile[] stubFile)
	{
		stubFile_.clear();

		for (int i=0; i<stubFile.length; i++) {
			addStubFile(stubFile[i]);
		}

		for (int i=0; i<stubFile.length; i++) {
			stubFile[i].rSetParentRNode(this);
		}
	}

	public final void setStubFile(StubFile stubFile)
	{
		stubFile_.clear();
		addStubFile(stubFile);

		if (stubFile != null) {
			stubFile.rSetParentRNode(this);
		}
	}

	public final void addStubFile(StubFile stubFile)
	{
		stubFile_.add(stubFile);

		if (stubFile != null) {
			stubFile.rSetParentRNode(this);
		}
	}

	public final void addStubFile(StubFile[] stubFile)
	{
		for (int i=0; i<stubFile.length; i++) {
			addStubFile(stubFile[i]);
		}

		for (int i=0; i<stubFile.length; i++) {
			stubFile[i].rSetParentRNode(this);
		}
	}

	public final int sizeStubFile()
	{ return stubFile_.size(); }

	public final StubFile getStubFile(int index)
	{ return (StubFile)stubFile_.get(index); }

	public final void setStubFile(int index, StubFile stubFile)
	{
		stubFile_.set(index, stubFile);

		if (stubFile != null) {
			stubFile.rSetParentRNode(this);
		}
	}

	public final void addStubFile(int index, StubFile stubFile)
	{
		stubFile_.add(index, stubFile);

		if (stubFile != null) {
			stubFile.rSetParentRNode(this);
		}
	}

	public final void removeStubFile(int index)
	{ stubFile_.remove(index); }

	public final void removeStubFile(StubFile stubFile)
	{ stubFile_.remove(stubFile); }

	public final void clearStubFile()
	{ stubFile_.clear(); }

	/**
	 * Builds the whole element as markup text through the StringBuffer overload.
	 */
	public java.lang.String makeTextDocument()
	{
		StringBuffer buffer = new StringBuffer();
		makeTextElement(buffer);
		return new String(buffer);
	}

	/**
	 * The prefix bound to the pubman namespace is used for both the opening and closing tag names.
	 * expand is written only when set, and the children follow in the same order as makeElement.
	 * The Writer and PrintWriter overloads produce the same text and must be kept in step with
	 * this one.
	 */
	public void makeTextElement(StringBuffer buffer)
	{
		java.lang.String prefix = rNSContext_.getPrefixByUri("http://torretia.sourceforge.jp/xmlns/pubman");

		buffer.append("<");
		URelaxer.makeQName(prefix, "config", buffer);
		rNSContext_.makeNSMappings(buffer);

		if (expand_ != null) {
			buffer.append(" "); buffer.append("expand"); buffer.append("=\""); buffer.append(this.getExpandAsString()); buffer.append("\"");
		}

		buffer.append(">");
		shellCommand_.makeTextElement(buffer);
		{
			int size = mapping_.size();

			for (int i=0; i<size; i++) {
				Mapping value = (Mapping)mapping_.get(i);
				value.makeTextElement(buffer);
			}
		}

		{
			int size = stubFile_.size();

			for (int i=0; i<size; i++) {
				StubFile value = (StubFile)stubFile_.get(i);
				value.makeTextElement(buffer);
			}
		}

		buffer.append("</");
		URelaxer.makeQName(prefix, "config", buffer);
		buffer.append(">");
	}

	/**
	 * Same output as the StringBuffer version; write failures propagate as IOException.
	 */
	public void makeTextElement(java.io.Writer buffer)
		throws java.io.IOException
	{
		java.lang.String prefix = rNSContext_.getPrefixByUri("http://torretia.sourceforge.jp/xmlns/pubman");

		buffer.write("<");
		URelaxer.makeQName(prefix, "config", buffer);
		rNSContext_.makeNSMappings(buffer);

		if (expand_ != null) {
			buffer.write(" "); buffer.write("expand"); buffer.write("=\""); buffer.write(this.getExpandAsString()); buffer.write("\"");
		}

		buffer.write(">");
		shellCommand_.makeTextElement(buffer);
		{
			int size = mapping_.size();

			for (int i=0; i<size; i++) {
				Mapping value = (Mapping)mapping_.get(i);
				value.makeTextElement(buffer);
			}
		}

		{
			int size = stubFile_.size();

			for (int i=0; i<size; i++) {
				StubFile value = (StubFile)stubFile_.get(i);
				value.makeTextElement(buffer);
			}
		}

		buffer.write("</");
		URelaxer.makeQName(prefix, "config", buffer);
		buffer.write(">");
	}

	/**
	 * Same output again; PrintWriter reports no IOException.
	 */
	public void makeTextElement(java.io.PrintWriter buffer)
	{
		java.lang.String prefix = rNSContext_.getPrefixByUri("http://torretia.sourceforge.jp/xmlns/pubman");

		buffer.print("<");
		URelaxer.makeQName(prefix, "config", buffer);
		rNSContext_.makeNSMappings(buffer);

		if (expand_ != null) {
			buffer.print(" "); buffer.print("expand"); buffer.print("=\""); buffer.print(this.getExpandAsString()); buffer.print("\"");
		}

		buffer.print(">");
		shellCommand_.makeTextElement(buffer);
		{
			int size = mapping_.size();

			for (int i=0; i<size; i++) {
				Mapping value = (Mapping)mapping_.get(i);
				value.makeTextElement(buffer);
			}
		}

		{
			int size = stubFile_.size();

			for (int i=0; i<size; i++) {
				StubFile value = (StubFile)stubFile_.get(i);
				value.makeTextElement(buffer);
			}
		}

		buffer.print("</");
		URelaxer.makeQName(prefix, "config", buffer);
		buffer.print(">");
	}

	/**
	 * config writes no attributes through these hooks; expand is emitted inside makeTextElement.
	 */
	public void makeTextAttribute(java.lang.StringBuffer buffer)
	{
	}

	public void makeTextAttribute(java.io.Writer buffer)
		throws java.io.IOException
	{
	}

	public void makeTextAttribute(java.io.PrintWriter buffer)
	{
	}

	/**
	 * Goes through getExpand, so an unset value is rendered as false.
	 */
	public java.lang.String getExpandAsString()
	{ return URelaxer.getString(getExpand()); }

	/**
	 * new Boolean(string) is true only for "true" in any letter case; for example "yes" or null
	 * set expand to false.
	 */
	public void setExpandByString(java.lang.String string)
	{ setExpand(new java.lang.Boolean(string).booleanValue()); }

	/**
	 * Any failure while building the text falls back to Object's default string.
	 */
	public java.lang.String toString()
	{
		try {
			return makeTextDocument();
		}
		catch (Exception e) {
			return super.toString();
		}
	}

	public final IRNode rGetParentRNode()
	{ return parentRNode_; }

	public final void rSetParentRNode(IRNode parentRNode)
	{ parentRNode_ = parentRNode; }

	/**
	 * Children are listed as the shell command (if set), then mappings, then stub files, matching
	 * the output order; null list entries are copied as well.
	 */
	public IRNode[] rGetRNodes()
	{
		java.util.List classNodes = new java.util.ArrayList();
		if (shellCommand_ != null) {
			classNodes.add(shellCommand_);
		}

		classNodes.addAll(mapping_);
		classNodes.addAll(stubFile_);
		IRNode[] nodes = new IRNode[classNodes.size()];
		return (IRNode[])classNodes.toArray(nodes);
	}

	/**
	 * Checks the name and namespace, then consumes the content greedily: exactly one shell command
	 * is required, then any mappings, then any stub files, and nothing may remain. For example,
	 * shellCommand, stubFile, mapping fails, because the mapping loop takes nothing, the stub file
	 * loop takes the stubFile, and the trailing mapping is left over. The expand attribute is not
	 * checked.
	 */
	public static boolean isMatch(org.w3c.dom.Element element)
	{

		if (!URelaxer2.isTargetElement(element, "http://torretia.sourceforge.jp/xmlns/pubman", "config"))
			return false;

		RStack target = new RStack(element);

		if (!ShellCommand.isMatchHungry(target))
			return false;

		while (Mapping.isMatchHungry(target)) { }

		while (StubFile.isMatchHungry(target)) { }

		if (!target.isEmptyElement())
			return false;

		return true;
	}

	/**
	 * Peeks without consuming; an empty stack does not match.
	 */
	public static boolean isMatch(RStack stack)
	{
		org.w3c.dom.Element element = stack.peekElement();

		if (element == null) return false;

		return isMatch(element);
	}

	/**
	 * Like isMatch(RStack), but on a match pops the element so the caller's stack moves past it.
	 */
	public static boolean isMatchHungry(RStack stack)
	{
		org.w3c.dom.Element element = stack.peekElement();

		if (element == null) return false;

		if (isMatch(element)) {
			stack.popElement();
			return true;
		}

		return false;
	}

}

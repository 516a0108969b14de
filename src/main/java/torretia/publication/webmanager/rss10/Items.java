/*
 * Binds an RSS 1.0 "items" element in the purl.org/rss/1.0/ namespace to an object that holds one
 * Seq child. Every parsing path, whether from a file, URI, URL, stream, source, reader, Document,
 * Element or RStack, ends in init. init records the element's namespace declarations in
 * rNSContext_ and builds the Seq from an RStack over that element. Output goes either to DOM
 * through makeElement and makeDocument or to markup text through the makeTextElement variants, and
 * both need a non-null seq_. The static isMatch methods check an element's shape without building
 * an object.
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

public class Items
	implements
	Serializable, Cloneable,
	IRNSContainer, IRNode
{
	/**
	 * Created with this object as owner and the RSS 1.0 URI; init adds the parsed element's
	 * declarations, and the output methods read prefixes and mappings from it.
	 */
	private RNSContext rNSContext_ = new RNSContext(this, "http://purl.org/rss/1.0/");

	private Seq seq_;
	/**
	 * Back-pointer set by the enclosing node through rSetParentRNode; this class only reads it.
	 */
	private IRNode parentRNode_;

	public Items()
	{
	}

	public Items(Items source)
	{
		setup(source);
	}

	public Items(RStack stack)
	{
		setup(stack);
	}

	public Items(Document doc)
	{
		setup(doc.getDocumentElement());
	}

	public Items(Element element)
	{
		setup(element);
	}

	public Items(File file)
		throws
		IOException, SAXException, ParserConfigurationException
	{
		setup(file);
	}

	public Items(String uri)
		throws
		IOException, SAXException, ParserConfigurationException
	{
		setup(uri);
	}

	public Items(URL url)
		throws
		IOException, SAXException, ParserConfigurationException
	{
		setup(url);
	}

	public Items(InputStream in)
		throws
		IOException, SAXException, ParserConfigurationException
	{
		setup(in);
	}

	public Items(InputSource is)
		throws
		IOException, SAXException, ParserConfigurationException
	{
		setup(is);
	}

	public Items(Reader reader)
		throws
		IOException, SAXException, ParserConfigurationException
	{
		setup(reader);
	}

	public void setup(Items source)
	{
		// Clones the source's Seq, so the source must already hold a Seq; the namespace context is
		// not copied, so the copy keeps its own newly created context.
		setSeq((Seq)source.getSeq().clone());
	}

	public void setup(Document doc)
	{
		setup(doc.getDocumentElement());
	}

	public void setup(Element element)
	{
		init(element);
	}

	public void setup(RStack stack)
	{
		// Pops the element from the caller's stack, so the caller's cursor moves past this items
		// element.
		init(stack.popElement());
	}

	private void init(Element element)
	{
		RStack stack = new RStack(element);
		rNSContext_.declareNamespace(element);
		// The Seq reads from a new RStack over this element, not from the caller's stack, so what
		// it consumes does not move the caller's position.
		setSeq(new Seq(stack));
	}

	public Object clone()
	{
		// Goes through the copy constructor, so the clone gets its own cloned Seq and shares the
		// same need for a non-null Seq.
		return new Items(this);
	}

	public void makeElement(Node parent)
	{
		Document doc;
		// parent may be the Document itself, for a root element, or a node inside one, whose owner
		// document then creates the element.
		if (parent instanceof Document)
			doc = (Document)parent;
		else
			doc = parent.getOwnerDocument();

		Element element = doc.createElementNS("http://purl.org/rss/1.0/","items");
		rNSContext_.setupNamespace(element);
		// The Seq subtree is built into the new element before that element is attached to parent.
		seq_.makeElement(element);
		parent.appendChild(element);
	}

	public void setup(File file)
		throws
		IOException, SAXException, ParserConfigurationException
	{
		setup(file.toURL());
	}

	public void setup(String uri)
		throws
		IOException, SAXException, ParserConfigurationException
	{
		// Each stream-like source is parsed by UJAXP with the same argument 2 and then continues
		// through setup(Document).
		setup(UJAXP.getDocument(uri, 2));
	}

	public void setup(URL url)
		throws
		IOException, SAXException, ParserConfigurationException
	{
		setup(UJAXP.getDocument(url, 2));
	}

	public void setup(InputStream in)
		throws
		IOException, SAXException, ParserConfigurationException
	{
		setup(UJAXP.getDocument(in, 2));
	}

	public void setup(InputSource is)
		throws
		IOException, SAXException, ParserConfigurationException
	{
		setup(UJAXP.getDocument(is, 2));
	}

	public void setup(Reader reader)
		throws
		IOException, SAXException, ParserConfigurationException
	{
		setup(UJAXP.getDocument(reader, 2));
	}

	public Document makeDocument()
		throws
		ParserConfigurationException
	{
		Document doc = UJAXP.makeDocument();
		makeElement(doc);
		return doc;
	}

	public final RNSContext rGetRNSContext()
	{
		return this.rNSContext_;
	}

	public final void rSetRNSContext(RNSContext rNSContext)
	{
		this.rNSContext_ = rNSContext;
	}

	public final Seq getSeq()
	{
		return this.seq_;
	}

	public final void setSeq(Seq seq)
	{
		this.seq_ = seq;
		// Also points the Seq back at this object; a null Seq is stored without error, but the
		// output methods would then fail on it.
		if (seq != null) seq.rSetParentRNode(this);
	}

	public String makeTextDocument()
	{
		StringBuffer buffer = new StringBuffer();
		makeTextElement(buffer);
		return new String(buffer);
	}

	public void makeTextElement(StringBuffer buffer)
	{
		// One prefix lookup serves both the start tag and the end tag; the namespace mappings are
		// written only into the start tag.
		String prefix = rNSContext_.getPrefixByUri("http://purl.org/rss/1.0/");
		buffer.append("<");
		URelaxer.makeQName(prefix, "items", buffer);
		rNSContext_.makeNSMappings(buffer);
		buffer.append(">");
		seq_.makeTextElement(buffer);
		buffer.append("</");
		URelaxer.makeQName(prefix, "items", buffer);
		buffer.append(">");
	}

	public void makeTextElement(Writer buffer)
		throws
		IOException
	{
		String prefix = rNSContext_.getPrefixByUri("http://purl.org/rss/1.0/");
		buffer.write("<");
		URelaxer.makeQName(prefix, "items", buffer);
		rNSContext_.makeNSMappings(buffer);
		buffer.write(">");
		seq_.makeTextElement(buffer);
		buffer.write("</");
		URelaxer.makeQName(prefix, "items", buffer);
		buffer.write(">");
	}

	public void makeTextElement(PrintWriter buffer)
	{
		String prefix = rNSContext_.getPrefixByUri("http://purl.org/rss/1.0/");
		buffer.print("<");
		URelaxer.makeQName(prefix, "items", buffer);
		rNSContext_.makeNSMappings(buffer);
		buffer.print(">");
		seq_.makeTextElement(buffer);
		buffer.print("</");
		URelaxer.makeQName(prefix, "items", buffer);
		buffer.print(">");
	}

	/**
	 * The element has no attributes, so all three attribute writers produce nothing.
	 */
	public void makeTextAttribute(StringBuffer buffer)
	{
	}

	public void makeTextAttribute(Writer buffer)
		throws
		IOException
	{
	}

	public void makeTextAttribute(PrintWriter buffer)
	{
	}

	public String toString()
	{
		try
		{
			// Falls back to Object.toString when text output throws, for example when seq_ is
			// null.
			return makeTextDocument();
		}
		catch (Exception e) { }
		return super.toString();
	}

	public final IRNode rGetParentRNode()
	{
		return this.parentRNode_;
	}

	public final void rSetParentRNode(IRNode parentRNode)
	{
		this.parentRNode_ = parentRNode;
	}

	public IRNode[] rGetRNodes()
	{
		List classNodes = new ArrayList();
		// Gives a one-element array when a Seq is set and an empty array otherwise.
		if (seq_ != null) classNodes.add(seq_);

		IRNode[] nodes = new IRNode[classNodes.size()];
		return (IRNode[])classNodes.toArray(nodes);
	}

	public static boolean isMatch(Element element)
	{
		if (!URelaxer2.isTargetElement(element,"http://purl.org/rss/1.0/","items")) return false;
		RStack target  = new RStack(element);

		// The Seq must be consumed from a local stack and nothing may remain; an items element
		// holding a Seq followed by any further child fails the check.
		if (!Seq.isMatchHungry(target)) return false;

		if (!target.isEmptyElement()) return false;

		return true;
	}

	public static boolean isMatch(RStack stack)
	{
		Element element = stack.peekElement();
		if (element == null) return false;
		return isMatch(element);
	}

	public static boolean isMatchHungry(RStack stack)
	{
		Element element = stack.peekElement();
		if (element == null) return false;
		if (isMatch(element))
		{
			// Pops only on a match, so a failed check leaves the caller's stack unchanged.
			stack.popElement();
			return true;
		}
		return false;
	}
}

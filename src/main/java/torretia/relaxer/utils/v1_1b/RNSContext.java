package torretia.relaxer.utils.v1_1b;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * The namespace context of one bound node: the namespace URI of the node's own element, the
 * prefix set for it, and the namespace declarations made on it. A URI that this context does not
 * declare is looked up in the contexts of the owner's parents (see {@link IRNode} and
 * {@link IRNSContainer}).
 */
public class RNSContext implements Serializable {
	private static final String XMLNS_URI = "http://www.w3.org/2000/xmlns/";

	private final Object owner_;
	private final String uri_;
	private String prefix_;
	/** prefix ("" for the default namespace) to URI, in declaration order */
	private final Map<String, String> declarations_ = new LinkedHashMap<String, String>();

	public RNSContext(Object owner, String uri) {
		owner_ = owner;
		uri_ = uri;
	}

	/**
	 * Records the xmlns declarations written on the element.
	 */
	public void declareNamespace(Element element) {
		NamedNodeMap attrs = element.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Attr attr = (Attr) attrs.item(i);
			String name = attr.getName();
			if (name.equals("xmlns")) {
				declareNamespace("", attr.getValue());
			} else if (name.startsWith("xmlns:")) {
				declareNamespace(name.substring(6), attr.getValue());
			}
		}
	}

	/**
	 * Declares prefix ("" for the default namespace) for uri. A URI has one prefix here: a later
	 * declaration for the same URI replaces the earlier one.
	 */
	public void declareNamespace(String prefix, String uri) {
		declarations_.values().removeIf(uri::equals);
		declarations_.put(prefix, uri);
	}

	/**
	 * Sets the prefix of the owner's own element.
	 */
	public void setPrefix(String prefix) {
		prefix_ = prefix;
	}

	/**
	 * The set prefix for the owner's URI, else the prefix declared for uri here or in a parent's
	 * context; null when none is (no prefix).
	 */
	public String getPrefixByUri(String uri) {
		if (prefix_ != null && uri.equals(uri_)) {
			return prefix_;
		}
		return getDeclaredPrefix(uri);
	}

	private String getDeclaredPrefix(String uri) {
		for (Map.Entry<String, String> entry : declarations_.entrySet()) {
			if (entry.getValue().equals(uri)) {
				return entry.getKey();
			}
		}
		RNSContext parent = getParentContext();
		return parent == null ? null : parent.getDeclaredPrefix(uri);
	}

	private RNSContext getParentContext() {
		if (!(owner_ instanceof IRNode)) {
			return null;
		}
		for (IRNode node = ((IRNode) owner_).rGetParentRNode(); node != null; node = node.rGetParentRNode()) {
			if (node instanceof IRNSContainer) {
				return ((IRNSContainer) node).rGetRNSContext();
			}
		}
		return null;
	}

	/**
	 * The declarations to write on the owner's element: those a parent's context does not already
	 * make.
	 */
	private Map<String, String> getNewDeclarations() {
		RNSContext parent = getParentContext();
		Map<String, String> result = new LinkedHashMap<String, String>(declarations_);
		if (parent != null) {
			result.entrySet().removeIf(e -> e.getKey().equals(parent.getDeclaredPrefix(e.getValue())));
		}
		return result;
	}

	private static String getXmlnsName(String prefix) {
		return prefix.length() == 0 ? "xmlns" : "xmlns:" + prefix;
	}

	/**
	 * Gives an element just created for the owner's URI its prefix and this context's declarations.
	 */
	public void setupNamespace(Element element) {
		String prefix = getPrefixByUri(uri_);
		if (prefix != null && prefix.length() > 0) {
			element.setPrefix(prefix);
		}
		for (Map.Entry<String, String> entry : getNewDeclarations().entrySet()) {
			element.setAttributeNS(XMLNS_URI, getXmlnsName(entry.getKey()), entry.getValue());
		}
	}

	/**
	 * The text form of the declarations that setupNamespace writes: ` xmlns[:p]="uri"` each.
	 */
	private String getNSMappings() {
		StringBuffer buffer = new StringBuffer();
		for (Map.Entry<String, String> entry : getNewDeclarations().entrySet()) {
			buffer.append(" ").append(getXmlnsName(entry.getKey()));
			buffer.append("=\"").append(URelaxer.escapeAttrQuot(entry.getValue())).append("\"");
		}
		return buffer.toString();
	}

	public void makeNSMappings(StringBuffer buffer) {
		buffer.append(getNSMappings());
	}

	public void makeNSMappings(Writer writer) throws IOException {
		writer.write(getNSMappings());
	}

	public void makeNSMappings(PrintWriter writer) {
		writer.print(getNSMappings());
	}

	public void makeQName(String uri, String localName, StringBuffer buffer) {
		URelaxer.makeQName(getPrefixByUri(uri), localName, buffer);
	}

	public void makeQName(String uri, String localName, Writer writer) throws IOException {
		URelaxer.makeQName(getPrefixByUri(uri), localName, writer);
	}

	public void makeQName(String uri, String localName, PrintWriter writer) {
		URelaxer.makeQName(getPrefixByUri(uri), localName, writer);
	}
}

package torretia.relaxer.utils.v1_1b;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

/**
 * Reads and writes the namespace-qualified attributes and child elements of the binding classes.
 * Prefixes for writing come from the node's RNSContext.
 */
public final class URelaxer2 {
	private URelaxer2() {
	}

	/**
	 * True when the element is the one named by uri and localName.
	 */
	public static boolean isTargetElement(Element element, String uri, String localName) {
		return element != null && uri.equals(element.getNamespaceURI()) && localName.equals(element.getLocalName());
	}

	/**
	 * The attribute's value, or null when the element does not have it.
	 */
	public static String getAttributePropertyAsString(Element element, String uri, String localName) {
		Attr attr = element.getAttributeNodeNS(uri, localName);
		return attr == null ? null : attr.getValue();
	}

	public static void setAttributePropertyByString(Element element, String uri, String localName, String value, RNSContext context) {
		element.setAttributeNS(uri, URelaxer.getQName(context.getPrefixByUri(uri), localName), value);
	}

	/**
	 * Appends a child element named by uri and localName, holding the value as its text.
	 */
	public static void setElementPropertyByString(Element parent, String uri, String localName, String value, RNSContext context) {
		Element child = parent.getOwnerDocument().createElementNS(uri, URelaxer.getQName(context.getPrefixByUri(uri), localName));
		URelaxer.setElementPropertyByString(child, value);
		parent.appendChild(child);
	}

	/**
	 * Takes the consecutive child elements named by uri and localName off the stack and returns
	 * their texts; never null.
	 */
	public static List getElementPropertyAsStringListByStack(RStack stack, String uri, String localName) {
		List<String> result = new ArrayList<String>();
		while (isTargetElement(stack.peekElement(), uri, localName)) {
			result.add(URelaxer.getElementPropertyAsString(stack.popElement()));
		}
		return result;
	}

	public static void setElementPropertyByStringList(Element element, String uri, String localName, List values, RNSContext context) {
		for (Object value : values) {
			setElementPropertyByString(element, uri, localName, (String) value, context);
		}
	}

	/**
	 * True when the stack's element has the attribute, even empty, and no earlier check consumed
	 * it; the attribute is then consumed.
	 */
	public static boolean hasAttributeHungry(RStack stack, String uri, String localName) {
		return stack.getElement().getAttributeNodeNS(uri, localName) != null
			&& stack.consumeAttribute("{" + uri + "}" + localName);
	}
}

package torretia.relaxer.utils.v1_1b;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The child elements of one element, taken in document order by the binding classes. Text,
 * white space and comments between them are skipped. The element itself is kept for the
 * attribute checks of URelaxer and URelaxer2, which mark the attributes they consume.
 */
public class RStack {
	private final Element element_;
	private final List<Element> children_ = new ArrayList<Element>();
	private int next_ = 0;
	private final Set<String> consumed_ = new HashSet<String>();

	public RStack(Element element) {
		element_ = element;
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				children_.add((Element) node);
			}
		}
	}

	/**
	 * The next child element, left in place; null when none is left.
	 */
	public Element peekElement() {
		return next_ < children_.size() ? children_.get(next_) : null;
	}

	/**
	 * The next child element, taken off; null when none is left.
	 */
	public Element popElement() {
		Element element = peekElement();
		if (element != null) {
			next_++;
		}
		return element;
	}

	/**
	 * True when no child element is left.
	 */
	public boolean isEmptyElement() {
		return peekElement() == null;
	}

	Element getElement() {
		return element_;
	}

	/**
	 * Marks an attribute consumed; false when it already was.
	 */
	boolean consumeAttribute(String key) {
		return consumed_.add(key);
	}
}

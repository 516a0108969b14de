package torretia.relaxer.utils.v1_1b;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.sql.Timestamp;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

/**
 * Reads and writes the values of the binding classes: attributes without a namespace and the text
 * of elements, in the text forms of getString. Dates are written in the W3C date-time form
 * (for example 2004-05-01T12:34:56.789+09:00), which RSS 1.0 uses for dc:date.
 */
public final class URelaxer {
	private URelaxer() {
	}

	//
	// Attributes
	//

	/**
	 * The attribute's value, or null when the element does not have it.
	 */
	public static String getAttributePropertyAsString(Element element, String name) {
		Attr attr = element.getAttributeNode(name);
		return attr == null ? null : attr.getValue();
	}

	public static List getAttributePropertyAsStringList(Element element, String name) {
		String value = getAttributePropertyAsString(element, name);
		return value == null ? null : new ArrayList<String>(Arrays.asList(getStringList(value)));
	}

	public static Boolean getAttributePropertyAsBooleanObject(Element element, String name) {
		String value = getAttributePropertyAsString(element, name);
		return value == null ? null : Boolean.valueOf(value.trim().equals("true") || value.trim().equals("1"));
	}

	public static Timestamp getAttributePropertyAsSQLTimestamp(Element element, String name) {
		return getSQLTimestamp(getAttributePropertyAsString(element, name));
	}

	public static float getAttributePropertyAsFloat(Element element, String name) {
		String value = getAttributePropertyAsString(element, name);
		return value == null ? 0.0f : Float.parseFloat(value.trim());
	}

	public static void setAttributePropertyByString(Element element, String name, String value) {
		element.setAttributeNS(null, name, value);
	}

	public static void setAttributePropertyByBoolean(Element element, String name, boolean value) {
		setAttributePropertyByString(element, name, getString(value));
	}

	public static void setAttributePropertyByStringList(Element element, String name, List value) {
		setAttributePropertyByString(element, name, getString((String[]) value.toArray(new String[value.size()])));
	}

	public static void setAttributePropertyBySQLTimestamp(Element element, String name, Timestamp value) {
		setAttributePropertyByString(element, name, getString(value));
	}

	public static void setAttributePropertyByFloat(Element element, String name, float value) {
		setAttributePropertyByString(element, name, getString(value));
	}

	/**
	 * True when the stack's element has the attribute, even empty, and no earlier check consumed
	 * it; the attribute is then consumed.
	 */
	public static boolean hasAttributeHungry(RStack stack, String name) {
		return stack.getElement().getAttributeNode(name) != null && stack.consumeAttribute(name);
	}

	/**
	 * True when the attribute holds the given value of the given type ("float" compares numbers,
	 * any other type the text).
	 */
	public static boolean isMatchDataValuesAttr(Element element, String name, String type, String value) {
		String actual = getAttributePropertyAsString(element, name);
		if (actual == null) {
			return false;
		}
		if (type.equals("float")) {
			try {
				return Float.parseFloat(actual.trim()) == Float.parseFloat(value);
			} catch (NumberFormatException e) {
				return false;
			}
		}
		return actual.equals(value);
	}

	//
	// Element content
	//

	/**
	 * The element's text, untrimmed.
	 */
	public static String getElementPropertyAsString(Element element) {
		return element.getTextContent();
	}

	/**
	 * Appends the value as the element's text; a null value appends nothing.
	 */
	public static void setElementPropertyByString(Element element, String value) {
		if (value != null) {
			element.appendChild(element.getOwnerDocument().createTextNode(value));
		}
	}

	public static Timestamp getElementPropertyAsSQLTimestamp(Element element) {
		return getSQLTimestamp(getElementPropertyAsString(element));
	}

	public static void setElementPropertyBySQLTimestamp(Element element, Timestamp value) {
		setElementPropertyByString(element, value == null ? null : getString(value));
	}

	//
	// Text forms
	//

	public static String getString(String value) {
		return value == null ? "" : value;
	}

	public static String getString(boolean value) {
		return String.valueOf(value);
	}

	/**
	 * The values joined by single spaces.
	 */
	public static String getString(String[] value) {
		return value == null ? "" : String.join(" ", value);
	}

	public static String getString(Timestamp value) {
		if (value == null) {
			return "";
		}
		return OffsetDateTime.ofInstant(value.toInstant(), ZoneId.systemDefault())
			.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
	}

	public static String getString(float value) {
		return Float.toString(value);
	}

	/**
	 * The tokens of the text, split on white space.
	 */
	public static String[] getStringList(String value) {
		if (value == null || value.trim().length() == 0) {
			return new String[0];
		}
		return value.trim().split("\\s+");
	}

	/**
	 * Reads the text form of getString(Timestamp); null gives null.
	 */
	public static Timestamp getSQLTimestamp(String value) {
		if (value == null) {
			return null;
		}
		return Timestamp.from(OffsetDateTime.parse(value.trim(), DateTimeFormatter.ISO_OFFSET_DATE_TIME).toInstant());
	}

	public static Timestamp makeAutoSQLTimestamp() {
		return new Timestamp(System.currentTimeMillis());
	}

	//
	// Markup
	//

	/**
	 * Escapes a value for an attribute between double quotes.
	 */
	public static String escapeAttrQuot(String value) {
		return escapeCharData(value).replace("\"", "&quot;");
	}

	public static String escapeCharData(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * prefix:localName, or the bare local name when there is no prefix.
	 */
	static String getQName(String prefix, String localName) {
		return prefix == null || prefix.length() == 0 ? localName : prefix + ":" + localName;
	}

	public static void makeQName(String prefix, String localName, StringBuffer buffer) {
		buffer.append(getQName(prefix, localName));
	}

	public static void makeQName(String prefix, String localName, Writer writer) throws IOException {
		writer.write(getQName(prefix, localName));
	}

	public static void makeQName(String prefix, String localName, PrintWriter writer) {
		writer.print(getQName(prefix, localName));
	}
}

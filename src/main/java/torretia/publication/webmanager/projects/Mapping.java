/*
 * Holds one "mapping" element of the pubman namespace as plain Java state: a type attribute, a
 * suffix attribute kept as a string list that may be absent, a command attribute, and an ordered
 * list of parameter child texts. The setup overloads parse a file, URI, URL, stream, input source
 * or reader into a DOM Document through UJAXP, and init then reads the element's attributes and
 * parameter children. makeElement and makeDocument write the state back as DOM, and the three
 * makeTextElement overloads write the same markup as text. The shared RNSContext supplies the
 * namespace prefix and xmlns declarations for output. The static isMatch methods test an element's
 * shape before one is built from it.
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

public class Mapping implements Serializable, Cloneable, IRNSContainer, IRNode
{
    /**
     * Bound to this node and the pubman namespace URI. init declares the source element's
     * namespaces into it, and every writer takes the prefix and xmlns mappings from it, so
     * replacing it through rSetRNSContext changes the prefix used on output.
     */
    private RNSContext rNSContext_ = new RNSContext(this, "http://torretia.sourceforge.jp/xmlns/pubman");

    private String type_;

    /**
     * null means the suffix attribute is absent, which is not the same as an empty list. In that
     * state sizeSuffix returns -1 and all writers leave the attribute out.
     */
    private List suffix_ = null;

    private String command_;

    /**
     * Starts as an empty list, so the parameter accessors can be used on a freshly built object
     * without creating the list first.
     */
    private List parameter_ = new ArrayList();

    /**
     * Set only through rSetParentRNode. No constructor, setup or clone in this class assigns it.
     */
    private IRNode parentRNode_;

    /**
     * type and command start as empty strings rather than null, so both are written as attributes
     * with empty values, while the null suffix is left out.
     */
    public  Mapping()
    {
        type_ = "";
        command_ = "";
    }
    
    /**
     * Copies the values but not the namespace context or parent link. The copy keeps its own
     * freshly built RNSContext.
     */
    public  Mapping(Mapping source)
    {
        setup(source);
    }
    
    public  Mapping(RStack stack)
    {
        setup(stack);
    }
    
    public  Mapping(Document doc)
    {
        setup(doc.getDocumentElement());
    }
    
    public  Mapping(Element element)
    {
        setup(element);
    }

    public  Mapping(File file)
      throws IOException, SAXException, ParserConfigurationException
    {
        setup(file);
    }
    
    public  Mapping(String uri)
      throws IOException, SAXException, ParserConfigurationException
    {
        setup(uri);
    }
    
    public  Mapping(URL url)
      throws IOException, SAXException, ParserConfigurationException
    {
        setup(url);
    }
    
    public  Mapping(InputStream in)
      throws IOException, SAXException, ParserConfigurationException
    {
        setup(in);
    }
    
    public  Mapping(InputSource is)
      throws IOException, SAXException, ParserConfigurationException
    {
        setup(is);
    }
    
    public  Mapping(Reader reader)
      throws IOException, SAXException, ParserConfigurationException
    {
        setup(reader);
    }
    
    public  void setup(Mapping source)
    {
        // When called on an object that already holds suffixes and the source has none, the old
        // suffixes stay, because nothing here clears them.
        setType(source.getType());
        // An absent suffix list stays absent in the copy.
        if (source.getSuffix() != null)
            setSuffix(source.getSuffix());
        setCommand(source.getCommand());
        // setParameter clears before adding, so this replaces the list. getParameter hands over a
        // new array, so the two objects never share a list.
        setParameter(source.getParameter());
    }
    
    public  void setup(Document doc)
    {
        setup(doc.getDocumentElement());
    }
    
    public  void setup(Element element)
    {
        init(element);
    }
    
    public  void setup(RStack stack)
    {
        // Pops the top element, so the caller's stack moves past this mapping. Check it first with
        // isMatch(RStack) if it may not be a mapping.
        init(stack.popElement());
    }
    
    private void init(Element element)
    {
        RStack stack;

        // The stack wraps this element's children and is where init takes the parameter elements
        // from.
        stack = new RStack(element);

        // Declared before anything is read, so later output reuses the prefixes and namespace
        // bindings of the parsed element.
        rNSContext_.declareNamespace(element);

        type_ = URelaxer.getAttributePropertyAsString(
            element, "type");
        suffix_ = URelaxer.getAttributePropertyAsStringList(
            element, "suffix");
        command_ = URelaxer.getAttributePropertyAsString(
            element, "command");
        // Reads the parameter children in the pubman namespace, in document order, as strings.
        parameter_ = URelaxer2.getElementPropertyAsStringListByStack(
            stack, "http://torretia.sourceforge.jp/xmlns/pubman", "parameter");
    }
    
    public  Object clone()
    {
        // Goes through the copy constructor, so the clone gets new suffix and parameter lists and
        // a fresh namespace context, with no parent set.
        return (new Mapping(this));
    }
    
    public  void makeElement(Node parent)
    {
        Document doc;
        Element element;
        
        // Accepts either a Document or any node inside one. The owner document is what creates the
        // new element.
        if(parent instanceof Document)
            doc = (Document)parent;
        else
            doc = parent.getOwnerDocument();

        element = doc.createElementNS("http://torretia.sourceforge.jp/xmlns/pubman", "mapping");
        
        // Puts the context's namespace declarations on the new element before the attributes are
        // set.
        rNSContext_.setupNamespace(element);

        if (type_ != null)
            URelaxer.setAttributePropertyByString(element, "type", type_);

        if (suffix_ != null)
            URelaxer.setAttributePropertyByStringList(element, "suffix", suffix_);

        if (command_ != null)
            URelaxer.setAttributePropertyByString(element, "command", command_);

        // Each parameter string becomes one parameter child element, in list order.
        URelaxer2.setElementPropertyByStringList(element, "http://torretia.sourceforge.jp/xmlns/pubman", "parameter"
            , parameter_, rNSContext_);

        // The element is attached only after it is complete, so the parent never holds a partly
        // filled mapping.
        parent.appendChild(element);
    }
    
    public  void setup(File file)
      throws IOException, SAXException, ParserConfigurationException
    {
        // The file is turned into a URL and then parsed the same way as the URL overload.
        setup(file.toURL());
    }
    
    public  void setup(String uri)
      throws IOException, SAXException, ParserConfigurationException
    {
        // The string is handed to UJAXP as a URI. The parsed document's root element then goes
        // through init.
        setup(UJAXP.getDocument(uri, 2));
    }
    
    public  void setup(URL url)
      throws IOException, SAXException, ParserConfigurationException
    {
        setup(UJAXP.getDocument(url, 2));
    }
    
    public  void setup(InputStream in)
      throws IOException, SAXException, ParserConfigurationException
    {
        setup(UJAXP.getDocument(in, 2));
    }
    
    public  void setup(InputSource is)
      throws IOException, SAXException, ParserConfigurationException
    {
        setup(UJAXP.getDocument(is, 2));
    }
    
    public  void setup(Reader reader)
      throws IOException, SAXException, ParserConfigurationException
    {
        setup(UJAXP.getDocument(reader, 2));
    }
    
    public  Document makeDocument()
      throws ParserConfigurationException
    {
        Document doc;
        
        // Builds a new empty document and adds this mapping as its root element.
        doc = UJAXP.makeDocument();
        makeElement(doc);
        return doc;
    }
    
    public final RNSContext rGetRNSContext()
    {
        return rNSContext_;
    }
    
    public final void rSetRNSContext(RNSContext rNSContext)
    {
        rNSContext_ = rNSContext;
    }
    
    public final String getType()
    {
        return type_;
    }
    
    public final void setType(String type)
    {
        type_ = type;
    }
    
    /**
     * Returns a new array each time, so changing it does not touch the object. Returns null when
     * the attribute is absent and an empty array when it is present but empty.
     */
    public final String[] getSuffix()
    {
        if(suffix_ == null)
            return null;
        else
        {
            String[]    ret;
            
            ret = new String[suffix_.size()];
            // The array is sized exactly to the list, so toArray fills and returns that same
            // array.
            return (String[])suffix_.toArray(ret);
        }
    }
    
    /**
     * Creates the list if it is absent, so even an empty array makes the attribute present: after
     * setSuffix(new String[0]), sizeSuffix returns 0, not -1. A null array fails on suffix.length
     * with a NullPointerException.
     */
    public final void setSuffix(String[] suffix)
    {
        int     size;
        int     index;
        
        if(suffix_ == null)
            suffix_ = new ArrayList();
        
        suffix_.clear();

        for(index = 0, size = suffix.length; index < size; index++)
        {
            addSuffix(suffix[index]);
        }
    }
    
    public final void setSuffix(String suffix)
    {
        if(suffix_ == null)
            suffix_ = new ArrayList();

        suffix_.clear();
        
        addSuffix(suffix);
    }
    
    public final void addSuffix(String suffix)
    {
        if(suffix_ == null)
            suffix_ = new ArrayList();

        suffix_.add(suffix);
    }
    
    /**
     * Appends each entry in order after any suffixes already held. Unlike the setter, it clears
     * nothing.
     */
    public final void addSuffix(String[] suffix)
    {
        int     size;
        int     index;
        
        for(index = 0, size = suffix.length; index < size; index++)
        {
            addSuffix(suffix[index]);
        }
    }
    
    /**
     * -1 marks an absent attribute and 0 a present but empty one. Callers that loop up to this
     * value run no iterations in either case.
     */
    public final int sizeSuffix()
    {
        if(suffix_ == null)
            return -1;
        else
            return suffix_.size();
    }
    
    /**
     * Requires the list to exist (sizeSuffix() >= 0) and index to be in 0..size-1. Unlike the
     * other index methods, it does not create the list.
     */
    public final String getSuffix(int index)
    {
        return (String)suffix_.get(index);
    }
    
    public final void setSuffix(int index, String suffix)
    {
        if(suffix_ == null)
            suffix_ = new ArrayList();

        suffix_.set(index, suffix);
    }
    
    public final void addSuffix(int index, String suffix)
    {
        if(suffix_ == null)
            suffix_ = new ArrayList();

        suffix_.add(index, suffix);
    }
    
    /**
     * Creating the list first means the call then fails on an empty list with
     * IndexOutOfBoundsException, but the attribute is left present and empty either way.
     */
    public final void removeSuffix(int index)
    {
        if(suffix_ == null)
            suffix_ = new ArrayList();

        suffix_.remove(index);
    }
    
    /**
     * On an absent list this removes nothing, yet it still leaves the attribute present with an
     * empty value.
     */
    public final void removeSuffix(String suffix)
    {
        if(suffix_ == null)
            suffix_ = new ArrayList();

        suffix_.remove(suffix);
    }
    
    /**
     * Returns early when the list is absent, so clearing never makes the attribute appear. On a
     * present list it leaves an empty but present attribute.
     */
    public final void clearSuffix()
    {
        if(suffix_ == null)
            return;

        suffix_.clear();
    }
    
    public final String getCommand()
    {
        return command_;
    }
    
    public final void setCommand(String command)
    {
        command_ = command;
    }
    
    public final String[] getParameter()
    {
        String[]    ret;
        
        ret = new String[parameter_.size()];
        return (String[])parameter_.toArray(ret);
    }
    
    /**
     * Replaces the whole list. An empty array leaves no parameters.
     */
    public final void setParameter(String[] parameter)
    {
        int     size;
        int     index;
        
        parameter_.clear();

        for(index = 0, size = parameter.length; index < size; index++)
        {
            addParameter(parameter[index]);
        }
    }
    
    /**
     * Leaves exactly one parameter, even if that parameter is null.
     */
    public final void setParameter(String parameter)
    {
        parameter_.clear();
        
        addParameter(parameter);
    }
    
    public final void addParameter(String parameter)
    {
        parameter_.add(parameter);
    }
    
    public final void addParameter(String[] parameter)
    {
        int     size;
        int     index;
        
        for(index = 0, size = parameter.length; index < size; index++)
        {
            addParameter(parameter[index]);
        }
    }
    
    public final int sizeParameter()
    {
        return parameter_.size();
    }
    
    public final String getParameter(int index)
    {
        return (String)parameter_.get(index);
    }
    
    /**
     * The index must already exist (0..sizeParameter()-1). Unlike addParameter(int, String), this
     * does not grow the list.
     */
    public final void setParameter(int index, String parameter)
    {
        parameter_.set(index, parameter);
    }
    
    public final void addParameter(int index, String parameter)
    {
        parameter_.add(index, parameter);
    }
    
    public final void removeParameter(int index)
    {
        parameter_.remove(index);
    }
    
    public final void removeParameter(String parameter)
    {
        parameter_.remove(parameter);
    }
    
    public final void clearParameter()
    {
        parameter_.clear();
    }
    
    /**
     * The text is the mapping element alone, with its xmlns mappings and no XML declaration in
     * front of it.
     */
    public String makeTextDocument()
    {
        StringBuffer    buffer;
        
        buffer = new StringBuffer();
        makeTextElement(buffer);

        return (new String(buffer));
    }
    
    /**
     * Writes the start tag with its xmlns mappings, then type, suffix and command, each only when
     * non-null. Each parameter then becomes an escaped parameter child, and the end tag closes it.
     * For example, two parameters "a" and "b" give two parameter children in that order between
     * the tags.
     */
    public  void makeTextElement(StringBuffer buffer)
    {
        String  prefix;
        int     index;
        int     size;

        // Looked up once and used for both the mapping and the parameter tags, so all of them
        // carry the same prefix.
        prefix = rNSContext_.getPrefixByUri("http://torretia.sourceforge.jp/xmlns/pubman");

        buffer.append("<");
        URelaxer.makeQName(prefix, "mapping", buffer);
        rNSContext_.makeNSMappings(buffer);

        if (type_ != null) {
            buffer.append(" ");
            buffer.append("type");
            buffer.append("=\"");
            buffer.append(URelaxer.escapeAttrQuot
                (URelaxer.getString(getType())));
            buffer.append("\"");
        }
        if (suffix_ != null) {
            buffer.append(" ");
            buffer.append("suffix");
            buffer.append("=\"");
            // The suffix list becomes a single attribute value through URelaxer.getString before
            // it is escaped for a double-quoted attribute.
            buffer.append(URelaxer.escapeAttrQuot
                (URelaxer.getString(getSuffix())));
            buffer.append("\"");
        }

        if (command_ != null) {
            buffer.append(" ");
            buffer.append("command");
            buffer.append("=\"");
            buffer.append(URelaxer.escapeAttrQuot
                (URelaxer.getString(getCommand())));
            buffer.append("\"");
        }

        buffer.append(">");

        for(index = 0, size = sizeParameter(); index < size; index++)
        {
            buffer.append("<");
            URelaxer.makeQName(prefix, "parameter", buffer);
            buffer.append(">");
            
            buffer.append(URelaxer.escapeCharData
              (URelaxer.getString(getParameter(index))));

            buffer.append("</");
            URelaxer.makeQName(prefix, "parameter", buffer);
            buffer.append(">");
        }

        buffer.append("</");
        URelaxer.makeQName(prefix, "mapping", buffer);
        buffer.append(">");
    }
    
    /**
     * Produces the same markup as the StringBuffer overload but writes straight to the writer. If
     * a write fails, the IOException propagates and any markup already written stays in the
     * writer.
     */
    public  void makeTextElement(Writer buffer)
      throws IOException
    {
        String  prefix;
        int     index;
        int     size;

        prefix = rNSContext_.getPrefixByUri("http://torretia.sourceforge.jp/xmlns/pubman");

        buffer.write("<");
        URelaxer.makeQName(prefix, "mapping", buffer);
        rNSContext_.makeNSMappings(buffer);

        if (type_ != null) {
            buffer.write(" ");
            buffer.write("type");
            buffer.write("=\"");
            buffer.write(URelaxer.escapeAttrQuot
                (URelaxer.getString(getType())));
            buffer.write("\"");
        }
        if (suffix_ != null) {
            buffer.write(" ");
            buffer.write("suffix");
            buffer.write("=\"");
            buffer.write(URelaxer.escapeAttrQuot
                (URelaxer.getString(getSuffix())));
            buffer.write("\"");
        }

        if (command_ != null) {
            buffer.write(" ");
            buffer.write("command");
            buffer.write("=\"");
            buffer.write(URelaxer.escapeAttrQuot
                (URelaxer.getString(getCommand())));
            buffer.write("\"");
        }

        buffer.write(">");

        for(index = 0, size = sizeParameter(); index < size; index++)
        {
            buffer.write("<");
            URelaxer.makeQName(prefix, "parameter", buffer);
            buffer.write(">");
            
            buffer.write(URelaxer.escapeCharData
              (URelaxer.getString(getParameter(index))));

            buffer.write("</");
            URelaxer.makeQName(prefix, "parameter", buffer);
            buffer.write(">");
        }

        buffer.write("</");
        URelaxer.makeQName(prefix, "mapping", buffer);
        buffer.write(">");
    }
    
    /**
     * Same markup again. PrintWriter does not throw IOException, so a failed write shows only
     * through its checkError flag.
     */
    public  void makeTextElement(PrintWriter buffer)
    {
        String  prefix;
        int     index;
        int     size;

        prefix = rNSContext_.getPrefixByUri("http://torretia.sourceforge.jp/xmlns/pubman");

        buffer.print("<");
        URelaxer.makeQName(prefix, "mapping", buffer);
        rNSContext_.makeNSMappings(buffer);

        if (type_ != null) {
            buffer.print(" ");
            buffer.print("type");
            buffer.print("=\"");
            buffer.print(URelaxer.escapeAttrQuot
                (URelaxer.getString(getType())));
            buffer.print("\"");
        }
        if (suffix_ != null) {
            buffer.print(" ");
            buffer.print("suffix");
            buffer.print("=\"");
            buffer.print(URelaxer.escapeAttrQuot
                (URelaxer.getString(getSuffix())));
            buffer.print("\"");
        }

        if (command_ != null) {
            buffer.print(" ");
            buffer.print("command");
            buffer.print("=\"");
            buffer.print(URelaxer.escapeAttrQuot
                (URelaxer.getString(getCommand())));
            buffer.print("\"");
        }

        buffer.print(">");

        for(index = 0, size = sizeParameter(); index < size; index++)
        {
            buffer.print("<");
            URelaxer.makeQName(prefix, "parameter", buffer);
            buffer.print(">");
            
            buffer.print(URelaxer.escapeCharData
              (URelaxer.getString(getParameter(index))));

            buffer.print("</");
            URelaxer.makeQName(prefix, "parameter", buffer);
            buffer.print(">");
        }

        buffer.print("</");
        URelaxer.makeQName(prefix, "mapping", buffer);
        buffer.print(">");
    }
    
    public  void makeTextAttribute(StringBuffer buffer)
    {
    }
    
    public  void makeTextAttribute(Writer buffer)
      throws IOException
    {
    }
    
    public  void makeTextAttribute(PrintWriter buffer)
    {
    }
    
    public  String getTypeAsString()
    {
        return URelaxer.getString(getType());
    }

    public  String getSuffixAsString()
    {
        return URelaxer.getString(getSuffix());
    }

    public  String getCommandAsString()
    {
        return URelaxer.getString(getCommand());
    }

    public  String[] getParameterAsString()
    {
        String[]    ret;
        int         size;
        int         index;

        // The size is read once here, and the loop fills exactly that many slots, each passed
        // through URelaxer.getString.
        ret = new String[size = sizeParameter()];

        for(index = 0; index < size; index++)
            ret[index] = URelaxer.getString(getParameter(index));

        return ret;
    }

    public  String getParameterAsString(int index)
    {
        return URelaxer.getString(getParameter(index));
    }

    public  void setTypeByString(String string)
    {
        setType(string);
    }

    public  void setSuffixByString(String string)
    {
        setSuffix(URelaxer.getStringList(string));
    }

    public  void setCommandByString(String string)
    {
        setCommand(string);
    }

    /**
     * Only a non-empty array replaces the list: ["a","b"] first calls setParameter("a"), which
     * clears and adds "a", then adds "b", giving [a, b]. An empty array changes nothing and keeps
     * the existing parameters.
     */
    public  void setParameterByString(String[] strings)
    {
        String  string;
        int     size;
        int     index;

        if((size = strings.length) > 0)
        {
            string = strings[0];
            setParameter(string);
            
            for(index = 1; index < size; index++)
            {
                string = strings[index];
                addParameter(string);
            }
        }
    }

    public  void setParameterByString(int index, String string)
    {
        setParameter(index, string);
    }

    public  void addParameterByString(String string)
    {
        addParameter(string);
    }

    public String toString()
    {
        String  str;

        try
        {
            // Any exception from serialization is caught and the Object.toString form is used
            // instead, so toString never throws from this path.
            str = makeTextDocument();
        }
        catch(Exception e)
        {
            str = super.toString();
        }
        return str;
    }
    
    public final IRNode rGetParentRNode()
    {
        return parentRNode_;
    }
    
    public final void rSetParentRNode(IRNode rNode)
    {
        parentRNode_ = rNode;
    }
    
    /**
     * Always returns an empty array, because no entries are ever added to tmpList. The parameters
     * are kept as strings, not as IRNode children.
     */
    public IRNode[] rGetRNodes()
    {
        List    tmpList;
        
        tmpList = new ArrayList();
        
        return (IRNode[])tmpList.toArray(new IRNode[tmpList.size()]);
    }

    /**
     * Stricter than the object model: type, suffix and command must all be present, and after them
     * only parameter children may follow. For example, a mapping with all three attributes and two
     * parameter children gives true, while the same element with any other child element gives
     * false.
     */
    public static boolean isMatch(Element element)
    {
        RStack  stack;

        if(!URelaxer2.isTargetElement(element, "http://torretia.sourceforge.jp/xmlns/pubman", "mapping"))
            return false;

        stack = new RStack(element);

        if(!URelaxer.hasAttributeHungry(stack, "type"))
            return false;

        if(!URelaxer.hasAttributeHungry(stack, "suffix"))
            return false;

        if(!URelaxer.hasAttributeHungry(stack, "command"))
            return false;

        // Skips any number of consecutive parameter children, zero included, and stops at the
        // first element that is not a parameter.
        while(true)
        {
            if((element = stack.peekElement()) == null)
                break;
            if(!URelaxer2.isTargetElement(element, "http://torretia.sourceforge.jp/xmlns/pubman", "parameter"))
                break;
            stack.popElement();
        }

        // true only when no child element is left after the parameters.
        if(!stack.isEmptyElement())
            return false;
        else
            return true;
    }
    
    /**
     * Only peeks at the top element, so the stack is unchanged whatever the result.
     */
    public static boolean isMatch(RStack stack)
    {
        Element element;

        if((element = stack.peekElement()) == null)
            return false;
        else
            return isMatch(element);
    }
    
    /**
     * Pops the element only on success. On failure the stack stays as it was, so the caller can
     * try another type.
     */
    public static boolean isMatchHungry(RStack stack)
    {
        Element element;

        if((element = stack.peekElement()) == null)
            return false;
        else if(isMatch(element))
        {
            stack.popElement();
            return true;
        }
        else
            return false;
    }
}

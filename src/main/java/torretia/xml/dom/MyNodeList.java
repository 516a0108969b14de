package torretia.xml.dom;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * {@link EasyXPath}から使うためのパッケージ排他クラスです。
 * 
 */
class MyNodeList implements NodeList {
	
	private Vector vector = new Vector();
	
	/**
	 * このリストへノードを加える
	 * @param	node
	 */
	public void add(Node node) {
		vector.add(node);
	}
	
	/**
	 * このリストに含まれるノードの個数を返す
	 * @return int
	 */
	public int getLength() {
		return vector.size();
	}
	
	/**
	 * index番目のノードを返す
	 * @param	index
	 * @return Node
	 */
	public Node item(int index) {
		// Out-of-range indexes give null instead of throwing, as NodeList requires. EasyXPath
		// depends on this.
		if (index >= 0 && index < getLength()) {
			return (Node)vector.get(index);
		} else {
			return null;
		}
	}
}

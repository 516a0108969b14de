package torretia.relaxer.utils.v1_1b;

/**
 * Relaxノードに関する情報を保存したり、問い合わせ可能にするインターフェース。
 */
public interface IRNode {
	
	/**
	 * 親ノードを保存する
	 * @param	parent
	 */
	void rSetParentRNode(IRNode parent);
	
	/**
	 * 保存した親ノードを返す
	 * @return
	 */
	IRNode rGetParentRNode();
	
	/**
	 * 保存された子ノードを返す
	 * @return
	 */
	IRNode[] rGetRNodes();
}

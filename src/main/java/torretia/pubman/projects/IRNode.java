/*
 * Links nodes into a tree: set or read the parent, list the children.
 */
package torretia.pubman.projects;

public interface IRNode
{
	public void rSetParentRNode(IRNode parentRNode);
	public IRNode rGetParentRNode();
	public IRNode[] rGetRNodes();
}

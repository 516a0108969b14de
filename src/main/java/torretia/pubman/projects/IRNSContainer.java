/*
 * Exposes an object's namespace context through one getter.
 */
package torretia.pubman.projects;

import torretia.relaxer.utils.v1_1b.RNSContext;

public interface IRNSContainer
{
	public RNSContext rGetRNSContext();
}

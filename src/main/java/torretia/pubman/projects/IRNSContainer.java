package torretia.pubman.projects;

/**
 * Implemented by nodes that carry their own namespace declarations for writing.
 */
public interface IRNSContainer
{
	public RNSContext rGetRNSContext();
}

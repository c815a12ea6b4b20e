package utils;

/**
 * A file system path that segments can be appended to.
 */
public interface IPath
{
	/**
	 * Path returns a new path and leaves the receiver unchanged.
	 */
	public IPath append(String segment);

	public String toString();
}

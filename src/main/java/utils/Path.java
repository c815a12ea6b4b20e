/*
 * Holds a path string; append joins a segment through java.io.File and returns a new Path.
 */
package utils;

import java.io.File;

public class Path implements IPath
{
	private final String path;

	public Path(String path)
	{
		this.path = path;
	}

	@Override
	public IPath append(String segment)
	{
		return new Path(new File(path, segment).getPath());
	}

	@Override
	public String toString()
	{
		return path;
	}
}

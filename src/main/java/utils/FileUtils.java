package utils;

import java.io.File;
import java.io.IOException;

import main.Conversions;

public class FileUtils
{

	/**
	 * Check to see if a file exists
	 * @param filename is the name of the file to check
	 * @return true if file exists
	 * @throws IOException if file does not exist
	 */
	public static boolean fileExists(String filename) throws IOException
	{
		// The method never returns false: a blank name, a missing path or an unreadable one each
		// raise an IOException, so callers should catch rather than test the result.
		if(Conversions.isNullOrEmpty(filename))
		{
			throw new IOException("Missing filename Or Directory parameter");
		}
		File file = new File(filename);
		if(!file.exists())
		{
			throw new IOException("File Or Directory [" + filename + "] does not exist");
		}
		if(!file.canRead())
		{
			throw new IOException("File Or Directory [" + filename + "] cannot be read");
		}
		return true;
	}

}

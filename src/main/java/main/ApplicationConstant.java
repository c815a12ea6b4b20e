package main;

/**
 * This class holds the application's return codes
 */
public class ApplicationConstant 
{
	/**
	 * Zero means success and minus one means failure.
	 */
	public static final int SUCCESS_CODE = 0;
	public static final int ERROR_CODE = -1;
}

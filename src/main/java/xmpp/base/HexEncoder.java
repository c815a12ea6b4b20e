package xmpp.base;

import java.nio.charset.Charset;

/**
 * Encodes text as the hex digits of its bytes in a given charset, as the SOAP parameters and
 * replies carry it, and back.
 */
public class HexEncoder
{
	private static final String DIGITS = "0123456789abcdef";

	public static String hexEncode(String text, String charset)
	{
		StringBuilder hex = new StringBuilder();
		for (byte b : text.getBytes(Charset.forName(charset)))
		{
			// Masking after the shift keeps negative bytes in 0 to 15, so byte 0xC3 gives "c3".
			hex.append(DIGITS.charAt((b >> 4) & 0xf)).append(DIGITS.charAt(b & 0xf));
		}
		return hex.toString();
	}

	public static String hexDecode(String hex, String charset)
	{
		// An odd-length input loses its last digit. A non-hex pair throws NumberFormatException.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++)
		{
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(bytes, Charset.forName(charset));
	}
}

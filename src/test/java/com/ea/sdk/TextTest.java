package com.ea.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Text in UTF-16BE, the encoding of the header strings and of two-byte languages. */
public class TextTest
{
	@Test
	public void utf16TextTakesReplacementsAndJavaStrings() throws Exception
	{
		SDKString version = SDKString.createSDKString("Version \\0", SDKString.CHAR_ENCODING_UTF16BE);
		assertEquals("Version 7", version.replaceFirst(7).toString());
		assertEquals("Version 1.0", version.replaceFirst("1.0").toString());
		assertEquals("Version \\0|", version.concat("|").toString());
	}
}

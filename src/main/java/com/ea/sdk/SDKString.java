/*
 * SDKString keeps text as a byte array plus a byte offset (start) and a character count, with one
 * byte per character or two for UTF-16BE. The encoding byte also carries a flag bit that marks a
 * growable buffer made by createSDKStringBuffer; objects without it act as views, and only buffers
 * accept append and setLength. substring and some replace results share the source array, while
 * concat and successful replacements build new arrays. charCodeAt is the common reader that
 * indexOfCode, toString, replace and trim rely on.
 */
package com.ea.sdk;

import java.io.UnsupportedEncodingException;

public class SDKString {
	public static final int CHAR_ENCODING_UTF16BE   = 0;
	public static final int CHAR_ENCODING_ASCII	 = 1;
	final static int CHAR_ENCODING_ISO8859_1  = 2;
	final static int CHAR_ENCODING_ISO8859_2  = 3;
	final static int CHAR_ENCODING_ISO8859_3  = 4;
	final static int CHAR_ENCODING_ISO8859_4  = 5;
	final static int CHAR_ENCODING_ISO8859_5  = 6;
	final static int CHAR_ENCODING_ISO8859_6  = 7;
	final static int CHAR_ENCODING_ISO8859_7  = 8;
	final static int CHAR_ENCODING_ISO8859_8  = 9;
	final static int CHAR_ENCODING_ISO8859_9  = 10;
	final static int CHAR_ENCODING_ISO8859_10 = 11;
	final static int CHAR_ENCODING_ISO8859_11 = 12;
	final static int CHAR_ENCODING_ISO8859_12 = 13;
	final static int CHAR_ENCODING_ISO8859_13 = 14;
	final static int CHAR_ENCODING_ISO8859_14 = 15;
	final static int CHAR_ENCODING_ISO8859_15 = 16;
	final static int CHAR_ENCODING_ISO8859_16 = 17;
	final static int CHAR_ENCODING_KOI8R	  = 18;
    
    /**
     * Scanner states for replace: IN_ESCAPE means the previous character was a backslash.
     */
    private static final int IN_ESCAPE       = 1;
    private static final int IN_STRING       = 2;
    
    /**
     * As a byte this is bit 0x80; OR-ing it into encoding marks a buffer and makes the stored byte
     * negative, while ENCODING_MASK strips it again so getEncoding returns 0..18.
     */
    private static final byte BUFFER_FLAG   = -128; // Java always sign extends
    private static final byte ENCODING_MASK = 0x7f;
    
	/**
	 * Filled lazily by the first createSDKString call; the 19 slots are indexed by the
	 * CHAR_ENCODING_* constants 0..18.
	 */
	private static String[]	 encodings = null;
	
    // Look at BUFFER_FLAG to determine buffer or view
	byte[] data;
	/**
	 * Byte offset into data, not a character index, so in UTF-16BE it advances by 2 per character.
	 */
	int start;
	/**
	 * Number of characters, not bytes; being a short it tops out at 32767.
	 */
	short count;
	byte encoding;

    /**
     * Capacity is in characters, so a UTF-16BE buffer of capacity 10 gets 20 bytes; the buffer
     * starts empty with count 0.
     */
    public static SDKString createSDKStringBuffer(int capacity, int encoding) {
        SDKString buffer = new SDKString();
        
        buffer.encoding = (byte)(encoding | BUFFER_FLAG);
        buffer.data = new byte[(encoding == CHAR_ENCODING_UTF16BE) ? (capacity<<1) : capacity]; 
        buffer.start = 0;
        buffer.count = 0;
        
        return buffer;
    }
    
	/**
	 * Keeps only the low byte of each char, one byte per character, and tags it with the given
	 * encoding without the buffer flag.
	 */
	public SDKString(String text, int encoding) {
	    this.encoding = (byte)encoding;
		start = 0;
		count = (short)text.length();
		data = new byte[count];
        for (int i = 0; i < count; i++) {
            data[i] = (byte)text.charAt(i);
        }
	}
	
	public static SDKString createSDKString(String text, int encoding) {
		if (encodings == null) {
			encodings					= new String[19];
			encodings[CHAR_ENCODING_UTF16BE]   = "UTF-16BE";
			encodings[CHAR_ENCODING_ASCII]	 = "US-ASCII";
			encodings[CHAR_ENCODING_ISO8859_1]  = "ISO-8859-1";
			encodings[CHAR_ENCODING_ISO8859_2]  = "ISO-8859-2";
			encodings[CHAR_ENCODING_ISO8859_3]  = "ISO-8859-3";
			encodings[CHAR_ENCODING_ISO8859_4]  = "ISO-8859-4";
			encodings[CHAR_ENCODING_ISO8859_5]  = "ISO-8859-5";
			encodings[CHAR_ENCODING_ISO8859_6]  = "ISO-8859-6";
			encodings[CHAR_ENCODING_ISO8859_7]  = "ISO-8859-7";
			encodings[CHAR_ENCODING_ISO8859_8]  = "ISO-8859-8";
			encodings[CHAR_ENCODING_ISO8859_9]  = "ISO-8859-9";
			encodings[CHAR_ENCODING_ISO8859_10] = "ISO-8859-10";
			encodings[CHAR_ENCODING_ISO8859_11] = "ISO-8859-11";
			encodings[CHAR_ENCODING_ISO8859_12] = "ISO-8859-12";
			encodings[CHAR_ENCODING_ISO8859_13] = "ISO-8859-13";
			encodings[CHAR_ENCODING_ISO8859_14] = "ISO-8859-14";
			encodings[CHAR_ENCODING_ISO8859_15] = "ISO-8859-15";
			encodings[CHAR_ENCODING_ISO8859_16] = "ISO-8859-16";
			encodings[CHAR_ENCODING_KOI8R]	  = "KOI8-R";
		}

		SDKString f = new SDKString();
		
		f.start	= 0;
		f.encoding  = (byte)encoding;
		
		try {
			// Converts with the charset name from the table; the catch below runs only when the
			// platform lacks that charset.
			f.data = text.getBytes(encodings[encoding]);
		} catch (UnsupportedEncodingException e) {
			// If the string contains only 7 bit chars, it will work with any of the ASCII encodings.
			byte[] bdata = text.getBytes();
			// Falls back to the platform default encoding; if the byte count differs from the
			// character count some character took several bytes, so the text is not 7-bit and an
			// empty result with count 0 and no data is returned.
			if (bdata.length != text.length()) {
				// 7bit check failed
				f.count = 0;

				return f;
			}
			// Check all the bytes
			for (int i = 0; i < bdata.length; i++) {
				// Masking with 0xff reads the byte as unsigned so any value above 0x7f is caught.
				if ((bdata[i] & 0xff) > 0x7f) {
					f.count = 0;

					return f;
				}
			}
			// All good, if we're UTF-16BE we need to pad out the bytes
			if (encoding == CHAR_ENCODING_UTF16BE) {
				// Each byte becomes a zero high byte followed by the ASCII byte, e.g. "Hi" gives
				// 00 48 00 69.
				byte[] fdata = new byte[bdata.length << 1];
				for (int i = 0; i < bdata.length; i++) {
				    int index = i<<1; 
					fdata[index]	 = 0;
					fdata[index + 1] = bdata[i];
				}
				f.data = fdata;
			} else {
				f.data = bdata;
			}
		}
		// Count is the character count of the input, matching either one or two bytes per
		// character in data.
		f.count = (short)text.length();
		return f;
	}

	SDKString() {
	}
	
    /**
     * Writes each character of other after this buffer's last character and bumps count per
     * character; a UTF-16BE buffer accepts single-byte text by zero-padding it.
     */
    public SDKString append(SDKString other) {
        // calculate the position to write to
        byte enc = (byte)(encoding&ENCODING_MASK);
        
        // Can't append utf-16BE to other encodings and viewers can't append at all
        if ((other.getEncoding() == CHAR_ENCODING_UTF16BE && enc != CHAR_ENCODING_UTF16BE) ||
            (encoding & BUFFER_FLAG) == 0) {
            return this;
        }
        
        for (int i = 0; i < other.count; i++) {
            // Position is recomputed from the current count each time, e.g. a UTF-16BE buffer with
            // start 0 and count 3 writes at byte 6.
            int pos = start + ((enc == CHAR_ENCODING_UTF16BE ? count<<1 : count));
            if (enc == CHAR_ENCODING_UTF16BE) {
                if (other.getEncoding() == CHAR_ENCODING_UTF16BE) {
                    data[pos] = other.data[other.start+(i<<1)];
                    data[pos+1] = other.data[other.start+(i<<1)+1];
                } else {
                    // pad the other bytes out.
                    data[pos] = 0;
                    data[pos+1] = other.data[other.start+i];
                }
            } else {
                data[pos] = other.data[other.start+i];
            }
            count++;
        }
        
        return this;
    }
	
	/**
	 * Returns the code at a character index relative to start, e.g. index 2 of a UTF-16BE string
	 * with start 4 reads bytes 8 and 9 as high then low.
	 */
	public short charCodeAt(int index) {
        int i = 0;
	    byte enc = (byte)(encoding&ENCODING_MASK);
		
	    int inc  = enc == CHAR_ENCODING_UTF16BE ? 2 : 1;
	    int t    = start+(index * inc);

	    short c;
	    if (enc == CHAR_ENCODING_UTF16BE) {
            // Codes above 0x7FFF come back as negative shorts.
            c = (short)((((data[t]&0xff)<<8) | (data[t+1]&0xff)));
	    } else {
	    	c = (short)(data[t]&0xff);
	    }
        return c;
	}
	
	// Find the index of character
	public int indexOfCode(short code, int fromIndex) {
	    // Result is a character index relative to start, or -1 when fromIndex is at or past count.
	    for (int i = fromIndex; i < count; i++) {
	        if (charCodeAt(i) == code) {
	            return i;
	        }
	    }
	    
	    return -1;
	}
	
	// Replaces the escapes \0 to \9 with the matching entry of re
	public SDKString replace(SDKString[] re) {
        // The first pass only counts output characters, e.g. "a\0b" with re[0] = "xy" counts 1 + 2
        // + 1 = 4.
        short c;
        int state = IN_STRING;
        // Match once to see if we need to replace anything
        boolean match = false;
        short count = 0;
        
        for (int i = 0; i < this.count; i++) {
            c = charCodeAt(i);
            switch(state) {
                case IN_STRING:
                    if (c == '\\') {
                        state = IN_ESCAPE;
                    } else
                        count++;
                    break;

                case IN_ESCAPE:
                    state = IN_STRING;

                    if (c == '\\') {
                        match = true;
                        count++;
                    } else if (c >= '0' && c <= '9') {
                        count += re[c-'0'].count;
                        match = true;
                    } else {
                        // An escape other than a backslash or a digit is kept as both characters,
                        // so it counts 2; a trailing lone backslash counts nothing.
                        count+=2;
                    }
                    break;
            }
        } 

        // Without any \\ or digit escape the same object is returned, not a copy.
        if (!match)
            return this;
        
        SDKString string  = new SDKString();
        
        string.start   = 0;
        string.encoding = (byte)getEncoding();

        // Check whether any replacement has a different encoding
        match = false;
        // Every entry of re is checked, even ones the text never refers to.
        for (int i = 0; i < re.length; i++) {
            if (re[i].getEncoding() != getEncoding()) {
                match = true;
                break;
            }
        }

        if (match) {
            // Mixed encodings, pass back an empty view of the buffer
            string.data = data;
            // The returned object keeps count 0, so it has length 0 although it shares this array.
            return string;
        }

        int bpc = string.encoding == CHAR_ENCODING_UTF16BE ? 2 : 1;
        // Build the string
        string.count = count;
        string.data = new byte[count * bpc];
        count = 0;
        state = IN_STRING;
        for (int i = 0; i < this.count; i++) {
            c = charCodeAt(i);
            switch (state) {
                case IN_STRING:
                    if (c == '\\') {
                        state = IN_ESCAPE;
                    } else {
                        // The low byte goes in the last byte of the character's slot,
                        // count*bpc+bpc-1, which is count itself for one byte or the odd byte for
                        // UTF-16BE; the high byte goes in the even byte.
                        string.data[count*bpc+bpc-1] = (byte)(c & 0xff);
                        if (bpc == 2) {
                            string.data[count *bpc] = (byte) ((c & 0xff00) >> 8);
                        }
                        count++;
                    }
                    break;

                case IN_ESCAPE:
                    state = IN_STRING;

                    if (c == '\\') {
                        // Whack this onto the string
                        string.data[count*bpc+bpc-1] = (byte) (c & 0xff);
                        count++;
                    } else if (c >= '0' && c <= '9') {
                        // Process the string replacement
                        for (int j = 0; j < re[c - '0'].count; j++) {
                            // Replacement characters are read through charCodeAt so their own
                            // start offsets are honoured.
                            short rc = re[c-'0'].charCodeAt(j);
                            string.data[count*bpc+bpc-1] = (byte) (rc & 0xff);
                            if (bpc == 2) {
                                string.data[count*bpc] = (byte) ((rc & 0xff00) >> 8);
                            }
                            count++;
                        }
                    } else {
                        string.data[count*bpc+bpc-1] = '\\'; // escape invalid escape
                        count++;
                        string.data[count*bpc+bpc-1] = (byte) (c & 0xff);
                        if (bpc == 2) {
                            string.data[count*bpc] = (byte) ((c & 0xff00) >> 8);
                        }
                        count++;
                    }
                    break;
            }
        }

        return string;
	}
	
	/**
	 * Always builds a new array holding this text followed by other, in this encoding and without
	 * the buffer flag; a UTF-16BE other on a single-byte string returns this unchanged.
	 */
	public SDKString concat(SDKString other) {
	    byte enc = (byte)(encoding&ENCODING_MASK);
        
	    // Cant append utf-16BE to other encodings
        if (other.getEncoding() == CHAR_ENCODING_UTF16BE && enc != CHAR_ENCODING_UTF16BE) {
            return this;
        }
        
        // Default 1 byte per character
        int bpc = enc == CHAR_ENCODING_UTF16BE ? 2 : 1; 
        
        SDKString string = new SDKString();
        
        string.count    = (short)(count + other.count);
        string.data     = new byte[string.count * bpc];
        string.start    = 0;
        string.encoding = enc;

        System.arraycopy(data, start, string.data, 0, count * bpc);
        // With matching encodings, or both single-byte, bytes are copied as they are with no
        // recoding.
        if (enc == other.getEncoding() || bpc == 1) {
            System.arraycopy(other.data, other.start, string.data, count * bpc, other.count*bpc);
        } else {
            // pad other up into UTF-16BE
            int pos = count<<1;
            for (int i = other.start; i < other.start + other.count; i++) {
                string.data[pos] = 0;
                string.data[pos+1] = other.data[i];
                pos += 2;
            }
        }
        
        return string;
	}
	
	/**
	 * Each code is cast straight to a char, so no charset decoding takes place.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < count; i++) {
			sb.append((char)charCodeAt(i));
		}
		return sb.toString();
	}
	
	/**
	 * Concatenating an empty string gives an independent copy with its own array, start 0 and no
	 * buffer flag.
	 */
	public SDKString toSDKString() {
		return concat(SDKString.createSDKString("", getEncoding()));
	}
	
	public int length() {
		return count;
	}
	
	public int getEncoding() {
		return encoding & ENCODING_MASK;
	}
	
	/**
	 * end is exclusive and both bounds are in characters; the result shares data, e.g. start 2 on
	 * a UTF-16BE view whose start is 4 gives a byte start of 8.
	 */
	public SDKString substring(int start, int end) throws IndexOutOfBoundsException {
		if (start < 0 || end < start || end > count)
			throw new IndexOutOfBoundsException();
		
		SDKString rv = new SDKString();

		rv.encoding	 = (byte)getEncoding();
		int inc  = (rv.encoding == CHAR_ENCODING_UTF16BE ? 2 : 1);
		rv.count	   = (short)(end - start);
		rv.start	   = this.start + start * inc;
		rv.data	   = this.data;
		
		return rv;
	}
	
	public SDKString concat(int other) {
		return concat(SDKString.createSDKString(String.valueOf(other), getEncoding()));
	}
	
	public SDKString concat(String other) {
		return concat(SDKString.createSDKString(other, getEncoding()));
	}

	/**
	 * The one-element array means only the \0 escape has a matching entry.
	 */
	public SDKString replaceFirst(int other) {
		return replace(new SDKString[] { SDKString.createSDKString(String.valueOf(other), getEncoding()) });
	}
	
	public SDKString replaceFirst(String other) {
		return replace(new SDKString[] { SDKString.createSDKString(other, getEncoding()) });
	}
	
	public SDKString replaceFirst(SDKString other) {
		return replace(new SDKString[] { other });
	}

    /**
     * Only count changes; the bytes past the new length are left in place.
     */
    public void setLength(int length) {
        // Cant set the length on a viewer
        if ((encoding & BUFFER_FLAG) == 0) return;
        
        count = (short)length;
    }
    
    /**
     * Trims in place by moving start and shrinking count, then returns this; it runs on views as
     * well as buffers.
     */
    public SDKString trim() {
        int i;
        int s;
        int origStart = start;
        short origCount = count;
        // Lets have a go at the chars igoring spaces and bombing out where possible
        for (i = 0; i < origCount; i++) {
            if (getEncoding() == CHAR_ENCODING_UTF16BE) {
                s = origStart + (i<<1);
                if ((short) (((data[s]&0xff) << 8) | (data[s+1]&0xff)) == ' ') {
                    start++;
                    start++;
                    count--;
                } else {
                    break;
                }
            } else {
                // Compares the signed byte with the space code 0x20.
                if ((short) data[origStart + i] == ' ') {
                    start++;
                    count--;
                } else {
                    break;
                }
            }
        }
        
        // Now try from the other direction
        origCount = count;
        // Scans back from the last remaining character using the start already advanced by the
        // first loop.
        for (i = count-1; i >= 0; i--) {
            if (getEncoding() == CHAR_ENCODING_UTF16BE) {
                s = start + (i<<1);
                if ((short) (((data[s]&0xff) << 8) | (data[s+1]&0xff)) == ' ') {
                    count--;
                } else {
                    break;
                }
            } else {
                if (charCodeAt(i) == ' ') {
                    count--;
                } else {
                    break;
                }
            }
        }
        
        return this;
    }
}

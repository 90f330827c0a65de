package com.ea.sdk;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * All state is static, so only one font, one graphics context and one language are current at a
 * time. The substring calls work by setting the shared offset and length, then resetting them to 0
 * and -1.
 */
public class SDKTextUtils {

// ----------------------------------------------------------------------------
// --- Constants ---

   private static final int MAX_WRAPPED_LINES    = 100;

// --- Font constants ---

   // Font orientation
   private static final byte FONT_ORIENTATION_LEFT_TO_RIGHT        = 0;
   private static final byte FONT_ORIENTATION_RIGHT_TO_LEFT        = 1;
   private static final byte FONT_ORIENTATION_TOP_TO_BOTTOM        = 2;
   private static final byte FONT_ORIENTATION_BOTTOM_TO_TOP        = 3;

   // Font data
   private static final int FONT_OBJECT_IMAGE                      = 0;
   private static final int FONT_OBJECT_FONT_PROPS                 = 1;
   private static final int FONT_OBJECT_CHAR_CODES_OR_MAP          = 2;
   private static final int FONT_OBJECT_CHAR_OFFSETS               = 3;
   private static final int FONT_OBJECT_CHAR_GLYPH_DATA            = 4;

   // Font properties
   private static final byte FONT_ENCODING_INDEX                   = 0;
   private static final byte FONT_TEXT_DIRECTION_INDEX             = 1;
   private static final byte FONT_LEADING_INDEX                    = 2;
   private static final byte FONT_ASCENT_INDEX                     = 3;
   private static final byte FONT_DESCENT_INDEX                    = 4;
   private static final byte FONT_SPACE_SPACING_INDEX              = 5;
   private static final byte FONT_CHAR_SPACING_INDEX               = 6;

   // Font character data
   private static final int CHAR_NUM_GLYPHS_INDEX        = 0;
   private static final int CHAR_ADVANCE_INDEX           = 1;
   private static final int CHAR_START_GLYPH_DATA_INDEX  = 2;

   // Glyph data
   private static final int GLYPH_X_INDEX       = 0;
   private static final int GLYPH_Y_INDEX       = 1;
   private static final int GLYPH_RX_INDEX      = 2;
   private static final int GLYPH_RY_INDEX      = 3;
   private static final int GLYPH_WIDTH_INDEX   = 4;
   private static final int GLYPH_HEIGHT_INDEX  = 5;
   private static final int SIZE_OF_GLYPH_DATA  = 6;


// --- Text resource constants ---

   // Text resource file prefix
   private static final String TEXT_RESOURCE_FILE_PREFIX = "t_";

   // Text resource header data
   private static final int HEADER_CHUNKANDGROUP_INDEX            = 0;

   // Other text resource data
   private static final byte CHUNK_CONFIG_CONCAT            = 0x00;
   private static final byte CHUNK_CONFIG_SEPARATE         = 0x01;
   private static final byte CHUNK_FLAG_UTF16BE            = (byte)0x80;
   private static final byte CHUNK_FLAG_MULTILANGUAGE      = (byte)0x40;

   // Language selection modes
   private static final int MENU = 1;
   private static final int DETECT_MENU = 2;
   private static final int DETECT_FORCE_MENU = 3;
   private static final int FORCE_DETECT_MENU = 4;

// ----------------------------------------------------------------------------
// --- Member variables ---

   // Font data
   private static Object _font;
   private static Object _fontImage;
   private static byte[] _fontProps;
   private static short[] _fontCharCodes2Byte;
   private static short[] _fontCharOffsets;
   private static byte[] _fontCharAndGlyphData;
   private static byte[] _fontCharMap;
   private static int _fontNumChars;
   private static int _fontScanLength;

   // Draw data
   private static int _stringOffset = 0;
   /**
    * A length of -1 selects the whole string, but only while the offset is 0. drawString uses the
    * whole string only when offset plus length is negative.
    */
   private static int _stringLen = -1;
   /**
    * False while measuring. drawString then only advances the pen and skips anchoring and
    * painting.
    */
   private static boolean _display = true;
   private static int _stringWidth;

   // Wrap offsets buffer
   private static short[] _wrapOffsets;

   // Text resource data
   private static byte[][] _chunkStringData;
   private static short[][] _chunkStringOffsets;

   private static byte[] _chunkGroup;
   private static byte[] _chunkFlags;
   private static byte _chunkConfig;
   private static short[][] _chunkSize;

   private static short[] _numStringsPerChunk;

   private static short[] _groupMaxSize;
   private static short[] _groupMaxNumOffsets;
   private static byte[] _groupMap;

   private static byte[] _languageEncodings;
   // Language ISO codes
   private static String[] _languageISOCodes;
   private static byte[] _languageFontDifferentiator;

   /**
    * Stays -1 until setCurrentLanguage succeeds, and chunk loading and getString index tables with
    * it.
    */
   private static byte _langIndex = -1;

   private static Graphics _graphics;

   static MIDlet midlet;


   public static void setMidlet(MIDlet midlet) {
	   SDKTextUtils.midlet = midlet;
   }

// ----------------------------------------------------------------------------
// --- Public methods ---

// --- Initalization ---

   private static Object loadFontInternal(Object image, byte[] chunk) {
      Object[] newFont = loadFontChunk(chunk);
      if (newFont == null) {
    	  return null;
      }

      return new Object[] {image, newFont[0], newFont[1], newFont[2], newFont[3]};
   }

   /**
    * Creates a new Font, using an image stored in a short [] array with
    * the specified font chunk.
    *
    * @param array image data as a short [] array
    * @param chunk font properties
    * @param scanlength the scan length of the image
    * @return A Font object encapsulating all of the above data
    */
   public static Object loadFont(short[] array, byte[] chunk, int scanlength) {

      // The scan length is a single shared value, not stored in the returned font object. Loading
      // another array font changes it for the current font too.
      _fontScanLength = scanlength;

      return loadFontInternal(array, chunk);
   }

   /**
    * Creates a new Font, using an image stored in an Image object with
    * the specified font chunk.
    *
    * @param image image data as an Image object
    * @param chunk font properties
    * @return A Font object encapsulating all of the above data
    */
   public static Object loadFont(Image image, byte[] chunk) {

      return loadFontInternal(image, chunk);

   }

   /**
    * Loads and sets the font using a font chunk.  This allows the SDK to reuse
    * a single font image for multiple fonts.
    *
    * @param chunk font properties
    */
   public static void setFontChunk(byte[] chunk) {
      // Figure out what to null so that it can be GC'd
      _font = null;
      _fontProps = null;
      _fontCharCodes2Byte = null;
      _fontCharMap = null;
      _fontCharOffsets = null;
      _fontCharAndGlyphData = null;

      Object[] chunkFont = loadFontChunk(chunk);
      setFont(new Object[] {_fontImage, chunkFont[0], chunkFont[1], chunkFont[2], chunkFont[3]});
   }

   /**
    * This needs a font to be current already, because the rebuilt object reuses the existing
    * props, code tables and glyph data.
    */
   private static void setFontImageInternal(Object image) {
      // Figure out what to null so that it can be GC'd
      _font = null;
      _fontImage = null;

      _fontImage = image;

      if (_fontProps[FONT_ENCODING_INDEX] == 0)
      {
         _font = new Object[] {_fontImage, _fontProps,
                           _fontCharCodes2Byte, _fontCharOffsets,
                           _fontCharAndGlyphData};
      }
      else
      {
         _font = new Object[] {_fontImage, _fontProps,
                           _fontCharMap, _fontCharOffsets,
                           _fontCharAndGlyphData};
      }
   }

   public static void setFontImage(short[] imageArray, int scanlength) {
      setFontImageInternal(imageArray);

      _fontScanLength = scanlength;
   }

   private static void setFontImage(Image image) {
      setFontImageInternal(image);
   }

   /**
    * Sets the current font.
    *
    * @param font The font object to use.
    */
   public static void setFont(Object font) {
      // Figure out what to null so that it can be GC'd
      _font = null;
      _fontProps = null;
      _fontImage = null;
      _fontCharCodes2Byte = null;
      _fontCharMap = null;
      _fontCharOffsets = null;
      _fontCharAndGlyphData = null;
      _fontNumChars = 0;

      // A null font leaves every font field cleared, and drawing or measuring then fails on the
      // null props.
      if (font != null)
      {
         _fontProps = (byte[])((Object[])font)[FONT_OBJECT_FONT_PROPS];
         _fontImage = ((Object[])font)[FONT_OBJECT_IMAGE];
         if (_fontProps[FONT_ENCODING_INDEX] == 0) // UTF-16
         {
            _fontCharCodes2Byte = (short[])((Object[])font)[FONT_OBJECT_CHAR_CODES_OR_MAP];
         }
         else // UTF-8
         {
            _fontCharMap = (byte[])((Object[])font)[FONT_OBJECT_CHAR_CODES_OR_MAP];
         }

         _fontCharOffsets = (short[])((Object[])font)[FONT_OBJECT_CHAR_OFFSETS];
         _fontCharAndGlyphData = (byte[])((Object[])font)[FONT_OBJECT_CHAR_GLYPH_DATA];

         _fontNumChars = _fontCharOffsets.length; // Includes fake space char
      }

      _font = font;
   }

   /**
    * Retrieves the current font.
    */
   public static Object getFont() {
      return _font;
   }

   /**
    * Sets the character spacing that is used for drawing and calculating
    * string size.
    */
   public static void setCharSpacing(int spacing) {
      // This is stored in one byte and read back unsigned, so values wrap modulo 256. For example,
      // -1 reads back as 255 and adds 255 pixels to every character's advance.
      _fontProps[FONT_CHAR_SPACING_INDEX] = (byte)spacing;
   }

   /**
    * Returns the character spacing that is used for drawing and calulating
    * string size.
    */
   public static int getCharSpacing() {
      return _fontProps[FONT_CHAR_SPACING_INDEX] & 0xFF;
   }

   /**
    * Set the space width
    * This pokes the space character's glyph width as well.
    *
    * @param spacing amount of pixels for a space character
    */
   public static void setSpaceSpacing(int spacing) {

      _fontProps[FONT_SPACE_SPACING_INDEX] = (byte) spacing;

      // The space character is actually at the end of the char array
      // Also, update the space's advance data as well
      short fakeSpaceCharOffset = _fontCharOffsets[_fontNumChars - 1];

      // Byte 0 of a character record is its advance. This keeps the fake space's stored advance in
      // step with the property.
      _fontCharAndGlyphData[fakeSpaceCharOffset] = (byte)spacing;
   }

   /**
    * Get the space width
    *
    * @return amount of pixels for a space character
    */
   public static int getSpaceSpacing() {
      return _fontProps[FONT_SPACE_SPACING_INDEX] & 0xFF;
   }

   /**
    * This is the difference between the height of the glyph and the above baseline,
    * then the line size is the sum of these two, optionally plus leading. It is
    * important to note that if the font leading is positive, it will increase the
    * total height. If it's not, then it will decrease the total height.
    *
    * @param leading amount of pixels for leading
    */
   public static void setLeadingSpacing(int leading) {
      // The leading is clamped so the line size never goes below zero. For example, with ascent
      // 10, descent 3 and leading -20 the total is -7, so leading becomes -13 and the line size
      // becomes 0.
      int total = (_fontProps[FONT_ASCENT_INDEX] & 0xFF) +
         (_fontProps[FONT_DESCENT_INDEX] & 0xFF) + leading;
      if (total < 0) leading = -((_fontProps[FONT_ASCENT_INDEX] & 0xFF) +
         (_fontProps[FONT_DESCENT_INDEX] & 0xFF));
      _fontProps[FONT_LEADING_INDEX] = (byte) leading;
   }

   /**
    * Get the leading
    *
    * @return amount of pixels for leading
    */
   public static int getLeadingSpacing() {
      // Leading is signed, unlike the other properties, so it can shrink lines.
      return _fontProps[FONT_LEADING_INDEX];
   }

   /**
    * Gets the font's baseline position. This is the distance in pixels from the
    * top of the line size to the horizontal line that each glyph (except for
    * those with descents) lay on.
    */
   public static int getBaselinePosition() {
      return _fontProps[FONT_ASCENT_INDEX] & 0xFF;
   }

    /**
     * Returns line size
     *
     * @return the line size of the font in pixels
     */
   public static int getLineSize() {
      int ascent = _fontProps[FONT_ASCENT_INDEX] & 0xFF;
      int descent = _fontProps[FONT_DESCENT_INDEX] & 0xFF;
      int leading = _fontProps[FONT_LEADING_INDEX];
      // For example, ascent 10, descent 3 and leading 2 give a line size of 15.
      return ascent + descent + leading;
   }

   /**
    * Draw a string using the current font at the specified location, using
    * the specified anchor point.
    *
    * @param string The string to draw.
    * @param x The x coordinate to place the string at.
    * @param y The y coordinate to place the string at.
    * @param anchor The anchor point used to place the string.
    */
   public static void drawString(SDKString string, int x, int y, int anchor) {
      int charPosition;
      int numGlyphs;
      int currentX;
      int j;
      int glyphX, glyphY, glyphRX, glyphRY, glyphWidth, glyphHeight;
      int end;
      short charCode;
      short charOffset;
      // This reads the font's encoding byte: 0 means characters are looked up by UTF-16 code, and
      // any other value means they go through the 256-entry byte map.
      byte encoding = _fontProps[FONT_ENCODING_INDEX];
      int ascent = _fontProps[FONT_ASCENT_INDEX] & 0xFF;
      int lineSize = getLineSize();
      int baseline = ascent;
      boolean usingShortImage = _fontImage instanceof short [];
      int advance;

      // decrement position based on anchor point
      if (_display)
      {
         // Measuring uses the current offset and length, so an anchored substring is aligned by
         // its own width. getStringSize runs with _display false, so this block does not recurse.
         if ((anchor & Graphics.RIGHT) != 0)
         {
            x -= getStringSize(string);
         }
         else if ((anchor & Graphics.HCENTER) != 0)
         {
            x -= getStringSize(string) >> 1;
         }

         // BASELINE lifts the text by the ascent, and BOTTOM lifts it by the full line size
         // including leading. TOP and VCENTER leave y unchanged.
         if ((anchor & Graphics.BASELINE) != 0)
         {
            y -= baseline;
         }
         else if ((anchor & Graphics.BOTTOM) != 0)
         {
            y -= lineSize;
         }
      }

      currentX = x;

      // When the string's encoding differs from the font's and is not 1, nothing is drawn or
      // measured, and _stringWidth keeps its previous value.
      if (encoding == string.getEncoding() ||
         string.getEncoding() == 1) // Developer draws UTF8 in UTF16 font
      {
         end = _stringOffset + _stringLen;

         if (end < 0) end = string.count;

         for (j = _stringOffset; j < end; j++)
         {
            // Grab the character on the current string position
            charCode = string.charCodeAt(j);

            // A soft hyphen is invisible and takes no width, except as the final character.
            // wrapString leaves a soft hyphen at the end of a line when it breaks there.
            if (charCode == 173 && j != (end - 1)) // Check for soft hyphen unless last char
            {
               continue;
            }

            // convert the character to a font index
            charOffset = getCharOffset(charCode, encoding);

            advance = getCharAdvance(charOffset);

            if (_display)
            {
               if (charOffset == _fontNumChars - 1) // Don't bother drawing most of the fake space char
               {
                  // The last slot is reached both by a real space and by any code the font lacks,
                  // so only non-space characters get the marker box.
                  if (charCode != 32) // Mark characters missing from the font
                  {
                     int color = _graphics.getColor();
                     _graphics.setColor(0, 255, 0);
                     _graphics.fillRect(currentX, y, advance, lineSize);
                     _graphics.setColor(255, 0, 0);
                     _graphics.drawLine(currentX, y, currentX + advance, y + lineSize);
                     _graphics.drawLine(currentX, y + lineSize, currentX + advance, y);
                     _graphics.setColor(color);
                  }

                  currentX += advance;

                  continue;
               }

               // Get to the data beginning at the character position offset
               charPosition = charOffset + 1;    // pass 1st data, we don't need it

               // Amount of glyph in the current character
               numGlyphs = _fontCharAndGlyphData[charPosition++] & 0xFF;

               for (int k = 0; k < numGlyphs; k++)
               {
                  glyphX = _fontCharAndGlyphData[charPosition++] & 0xFF;
                  glyphY = _fontCharAndGlyphData[charPosition++] & 0xFF;
                  glyphRX = _fontCharAndGlyphData[charPosition++];
                  glyphRY = _fontCharAndGlyphData[charPosition++];
                  glyphWidth = _fontCharAndGlyphData[charPosition++] & 0xFF;
                  glyphHeight = _fontCharAndGlyphData[charPosition++] & 0xFF;

                  // A glyph's bottom edge sits glyphRY pixels above the baseline, and its left
                  // edge sits glyphRX pixels from the pen. For example, y 20, ascent 9, ry 0 and
                  // height 9 put the top at 20, while ry -3 moves it down to 23.
                  if (usingShortImage)
                  {
                     drawRegion((short[]) _fontImage, _fontScanLength, glyphX, glyphY,
                        glyphWidth, glyphHeight, 0, currentX + glyphRX,
                        y - glyphRY + baseline - glyphHeight, 0);
                  }
                  else
                  {
                     drawRegion((Image) _fontImage, glyphX, glyphY, glyphWidth,
                        glyphHeight, 0, currentX + glyphRX,
                        y - glyphRY + baseline - glyphHeight, 0);
                  }
               }
            }
            // Every character advances by its width plus the character spacing, including the last
            // one, so measured widths include trailing spacing.
            currentX += advance;
         }

         // For example, three characters of advance 5 with character spacing 1 measure 18.
         _stringWidth = currentX - x;
      }
   }

   /**
    * Offset and length are character indices into the string.
    */
   public static void drawSubString(SDKString string, int offset, int len, int x, int y, int anchor) {
      setStringOffsetLen(offset, len);
      drawString(string, x, y, anchor);
      setStringOffsetLen(0, -1);
   }

    /**
     * Draw a previoulsy wrapped string using the current font at the specified
     * location, using the specified anchor point.
     *
     * @param string The wrappable string to draw.
     * @param offsets The pre-wrapped offsets array for <code>string</code>.
     * @param firstLine The line number to start with.
     * @param numLines The number of lines (beginning with <code>firstLine</code>)
     * to draw.
     * @param x The x coordinate to place the string at.
     * @param y The y coordinate to place the string at.
     * @param anchor The anchor point used to place the string.
     */
   public static void drawWrappedString(SDKString string, short[] offsets, int firstLine, int numLines, int x, int y, int anchor) {
      // Lines are numbered from 1, because offsets[0] holds the line count. firstLine + numLines
      // must not exceed count + 1.
      int endLine = firstLine + numLines;
      int lineSize = getLineSize();

      // if alignment is vertical-center, decrease y-position
      if ((anchor & Graphics.VCENTER) != 0)
      {
         // The block is lifted by half its height without the last line's leading. For example, 3
         // lines of size 12 with leading 2 move y up by (36 - 2) >> 1 = 17.
         y = y - ((offsets[0] * lineSize - _fontProps[FONT_LEADING_INDEX]) >> 1);
      }

      for (int i = firstLine; i < endLine; i++)
      {
         int stringoff = offsets[i] & 0xFFFF;
         int stringlen = (offsets[i + 1] & 0xFFFF) - stringoff;
         // offsets[count + 2] holds the break character passed to wrapString. A line ending in
         // that character is drawn without it.
         if (string.charCodeAt((offsets[i + 1] & 0xFFFF) - 1) == offsets[(offsets[0] & 0xFFFF) + 2])
         {
            stringlen--;
         }
         // Draw only this line, without a trailing line break character
         setStringOffsetLen(stringoff, stringlen);
         drawString(string, x, y, anchor);
         y += lineSize;
      }

      setStringOffsetLen(0, -1);
   }

   private static int getCharAdvance(short charOffset) {

      int extraSpacing = _fontProps[FONT_CHAR_SPACING_INDEX] & 0xFF;

      if (charOffset == _fontNumChars - 1) // The fake space char uses the space spacing
      {
         return extraSpacing + (_fontProps[FONT_SPACE_SPACING_INDEX] & 0xFF);
      }
      else
      {
         // For example, with character spacing 1 and a stored advance of 6, the character advances
         // 7 pixels.
         return extraSpacing + (_fontCharAndGlyphData[charOffset & 0xFFFF] & 0xFF);
      }

   }

   private static short getCharOffset(short charCode, int encoding) {

      int offset;

      if (encoding == FONT_ORIENTATION_LEFT_TO_RIGHT)
      {
         offset = getCharPosUTF16(charCode, 0, _fontNumChars - 2);
      }
      else
      {
         // The byte map path needs charCode in 0..255. Any other value is outside the 256-entry map
         // and throws.
         offset = _fontCharMap[charCode] & 0xFF;
      }

      return _fontCharOffsets[offset];
   }

   /**
    * Process a string, determining its lineated offsets. A line break
    * is forced if <code>LineBreakChar</code> is encountered.
    *
    * @param string the input string to wrap.
    * @param returnWrapOffsets an array to receive the result. If null, an
    * internal buffer is used and a newly allocated copy of the result is
    * returned. <code>wrapOffsets[0] + 3</code> is the size of the offsets
    * data the caller needs to store.
    * @param wrapWidth the width in pixels to wrap to.
    * @param LineBreakChar the character that forces a line break.
    * @return the wrap offsets - pre-allocated or newly allocated.
    */
   public static short[] wrapString(SDKString string, short[] returnWrapOffsets, int wrapWidth, short LineBreakChar) {
      // Whether internal buffer is used
      boolean bufferUsed = false;
      int encoding;
      int length;
      int offset;
      int charWidth;
      int curWidthSinceLastBreak;
      int lastBreakOff;
      int curLineWidth = 0;
      // Index 0 is reserved for the line count, written at the end. The result is [count,
      // start1..startN, end, break char]. For example, "Hello world" with 6-pixel characters and
      // wrapWidth 40 gives [2, 0, 6, 11, LineBreakChar].
      int nextWrappedOffset = 1;
      int i;
      short c;
      short charOff;

      // With no array given, the shared buffer is filled and then copied. A caller-supplied array
      // must hold count + 3 entries.
      if (returnWrapOffsets == null)
      {
         if (_wrapOffsets == null) {
            _wrapOffsets = new short[MAX_WRAPPED_LINES];
         }

         returnWrapOffsets = _wrapOffsets;
         bufferUsed = true;
      }

      // Characters are looked up as drawString looks them up, by the font's encoding.
      encoding = _fontProps[FONT_ENCODING_INDEX];

      length = (_stringLen < 0) ? string.count : _stringLen;
      // Indicates the offset for the beginning of the line.
      offset = _stringOffset;

      // The width for the current word.
      curWidthSinceLastBreak = 0;

      // Indicates the offset for the last word break.
      lastBreakOff = -1;

      for (i = _stringOffset; i < length + _stringOffset; i++)
      {
         // Process linebreak
         c = string.charCodeAt(i);
         if (c == LineBreakChar)
         {
            // The forced break character stays at the end of the line it closes. drawWrappedString
            // strips it when drawing.
            returnWrapOffsets[nextWrappedOffset++] = (short)offset;
            offset = i + 1;
            curLineWidth = 0;
            curWidthSinceLastBreak = 0;
            lastBreakOff = -1;
            continue;
         }

         // The break position is the space or soft hyphen itself. A wrap there starts the next
         // line just after it, leaving it at the end of the previous line.
         if (c == ' ' || c == 173) // new word
         {
            lastBreakOff = i;
            curWidthSinceLastBreak = 0;
         }

         charOff = getCharOffset(c, encoding);
         charWidth = getCharAdvance(charOff);
         // Increment line width.
         curLineWidth += charWidth;
         // Increment line width since last break
         curWidthSinceLastBreak += charWidth;

         // Exceeded allowed line width.
         if (curLineWidth > wrapWidth)
         {
            returnWrapOffsets[nextWrappedOffset++] = (short)offset;

            if (lastBreakOff == -1) // no break found on the line
            {
               // A word with no break point is split so the new line starts one character before
               // the one that overflowed, and its width counts both.
               offset = i - 1; // so break here (break at previous char)

               curLineWidth = charWidth + getCharAdvance(getCharOffset(string.charCodeAt(i - 1), encoding));
               curWidthSinceLastBreak = 0;
            }
            else // set the new breakpoint (break at current char)
            {
               offset = lastBreakOff + 1;
               lastBreakOff = -1;

               // The carried width includes the break character's own advance, because the width
               // since the break is reset before that character is added.
               curLineWidth = curWidthSinceLastBreak;
               curWidthSinceLastBreak = 0;
            }
         }
      }

      // Add the last line.
      if (offset <= length + _stringOffset - 1)
      {
         // Offsets are stored as shorts, and readers mask them with 0xFFFF, so string offsets up
         // to 65535 round-trip.
         returnWrapOffsets[nextWrappedOffset++] = (short)offset;
      }

      // And sentinel
      returnWrapOffsets[nextWrappedOffset] = (short)(length + _stringOffset);

      // remember how many lines we created
      returnWrapOffsets[0] = (short) (nextWrappedOffset -1);

      // Write the linebreak char to the end so we know what to check for
      returnWrapOffsets[(returnWrapOffsets[0] & 0xFFFF) + 2] = LineBreakChar;

      if (bufferUsed)
      {
         // Copy the used part of the buffer to a new array for return,
         // otherwise the buffer is overwritten on the next call.
         short [] returnOffsets = new short[(returnWrapOffsets[0] & 0xFFFF) + 3];
         System.arraycopy(returnWrapOffsets, 0, returnOffsets, 0, returnOffsets.length);
         return returnOffsets;
      }

      return returnWrapOffsets;
   }

   public static short[] wrapSubString(SDKString string, int offset, int len, short[] returnWrapOffsets, int wrapWidth, short LineBreakChar) {
      short[] returnedWrappedOffsets;

      setStringOffsetLen(offset, len);
      returnedWrappedOffsets = wrapString(string, returnWrapOffsets, wrapWidth, LineBreakChar);
      setStringOffsetLen(0, -1);

      return returnedWrappedOffsets;
   }

   /**
    * This measures by running drawString with drawing disabled and anchor 0, using the current
    * offset and length. It afterwards re-enables drawing unconditionally.
    */
   public static int getStringSize(SDKString string)	{

      _display = false;

      drawString(string, 0, 0, 0);

      _display = true;

      return _stringWidth;
   }

   public static int getSubStringSize(SDKString string, int offset, int len) {

      setStringOffsetLen(offset, len);

      _display = false;

      drawString(string, 0, 0, 0);

      _display = true;

      setStringOffsetLen(0, -1);

      return _stringWidth;
   }

   // ---------------------------------------------------------------------------
// --- Internal methods ---

 /**
  * Load the StringsChunk.
  *
  * @param currentChunk The current chunk being processed.
  */
  public static void loadStringsChunk(int currentChunk) {
		InputStream inputStream = null;
     try {

			// In the concatenated file, chunks 1, 2, ... follow each other, each as (strings + 1)
			// big-endian offsets and then its data bytes. For example, a preceding chunk with 10
			// strings and 400 bytes is skipped as 22 and then 400 bytes.
			if (_chunkConfig == CHUNK_CONFIG_CONCAT) {
				// Open the text resource file of the current language
				inputStream = midlet.getClass().getResourceAsStream("/" + TEXT_RESOURCE_FILE_PREFIX + _languageISOCodes[_langIndex]);
				// Seek past the chunks before the requested one
				for (int i = 1; i < currentChunk; i++) {
					// Skip the chunk's string offsets and its string data
					inputStream.skip((_numStringsPerChunk[i] + 1) << 1);
					inputStream.skip(_chunkSize[_langIndex][i] & 0xFFFF);
				}
			} else if (_chunkConfig == CHUNK_CONFIG_SEPARATE) {
				// Open the chunk's own text resource file
				inputStream = midlet.getClass().getResourceAsStream("/" + TEXT_RESOURCE_FILE_PREFIX + _languageISOCodes[_langIndex] + currentChunk);
			}

			// Read from the text resource file into the current chunk
			int numOffsets = _numStringsPerChunk[currentChunk] + 1;
			// Chunks of one group share one offsets buffer and one data buffer, sized in
			// loadTextHeader to the group's largest chunk across languages. Loading a chunk
			// therefore replaces whichever chunk of that group was resident.
			byte currentTopHeader = _chunkGroup[currentChunk];

			if (_chunkStringOffsets[currentTopHeader] == null) {
				_chunkStringOffsets[currentTopHeader] = new short[_groupMaxNumOffsets[currentTopHeader]];
			}

			for (int i = 0; i < numOffsets; i++) {	// 2 bytes per short
				byte[] offset = new byte[] { (byte)inputStream.read(), (byte)inputStream.read() };
				_chunkStringOffsets[currentTopHeader][i] = bytesToShort(offset, 0);
			}

			if (_chunkStringData[currentTopHeader] == null) {
				_chunkStringData[currentTopHeader] = new byte[_groupMaxSize[currentTopHeader] & 0xFFFF];
			}

			for (int i = 0; i < (_chunkSize[_langIndex][currentChunk] & 0xFFFF); i++) {	// 1 byte per byte
				_chunkStringData[currentTopHeader][i] = (byte)inputStream.read();
			}

			// setCurrentLanguage uses this record to reload only chunks that are still resident.
			_groupMap[currentTopHeader] = (byte)currentChunk;
			inputStream.close();
     } catch (IOException e) {
     }
  }

  /**
   * Chunk 0 holds the header strings and is never freed. This releases the group's buffers even
   * when another chunk of the group is resident, and it leaves _groupMap unchanged.
   */
  public static void freeStringsChunk(int currentChunk) {
		if (currentChunk > 0) {
			_chunkStringData[_chunkGroup[currentChunk]] = null;
			_chunkStringOffsets[_chunkGroup[currentChunk]] = null;
		}
  }

  /**
   * The header begins with a 0 byte; any other first byte returns 0 languages and changes nothing.
   * The return value is the language count.
   */
  public static int loadTextHeader(byte[] buffer) {
     int bufferOff = 0;
     int languageCount;
     short numHeaderStrings;
     int totalGroups;
     int totalChunks;
     int i, j;
     short headerStringsDataSize;

     // Check if no more headers.
     if (buffer[bufferOff++] != 0)
     {
        return 0;
     }

     // Chunk configuration (concatenated or separate files)
     _chunkConfig = buffer[bufferOff++];

     // Get the number of header strings
     numHeaderStrings = bytesToShort(buffer, bufferOff);
     bufferOff += 2;

     // Number of languages available
     languageCount = buffer[bufferOff++];

     // Total amount of string headers
     totalGroups = buffer[bufferOff++] + 1;

     // Total amount of string chunks
     totalChunks = buffer[bufferOff++] + 1;

     _languageEncodings = new byte[languageCount];
     _languageISOCodes = new String[languageCount];
	  _languageFontDifferentiator = new byte[languageCount];
     _numStringsPerChunk = new short[totalChunks];
     _chunkFlags = new byte[totalChunks];
     _chunkGroup = new byte[totalChunks];
		_chunkSize = new short[languageCount][totalChunks];

     _groupMaxSize = new short[totalChunks];
     _groupMaxNumOffsets = new short[totalChunks];
     _groupMap = new byte[totalChunks];

     _chunkStringData = new byte[totalGroups][];
     _chunkStringOffsets = new short[totalGroups][];

     _numStringsPerChunk[0] = numHeaderStrings;

		// there's always an extra string end offset of the current group
		int numOffsets = numHeaderStrings + 1;

     // Read all the header strings data for 1st header
		for (i = 0; i < languageCount; i++) {
			// Read in language ISO (5 bytes)
			_languageISOCodes[i] = new String(buffer, bufferOff, 5).trim();
      	bufferOff += 5;

		// Get language encoding for the current language
			_languageEncodings[i] = buffer[bufferOff++];

			// Get language font differentiator so we can load the correct font for each language
			_languageFontDifferentiator[i] = buffer[bufferOff++];

			if (numHeaderStrings > 0) {
				// Initialize _chunkStringOffsets array
				if (_chunkStringOffsets[0] == null) {
					_chunkStringOffsets[0] = new short[languageCount * numOffsets];
				}
				for (j = 0; j < numOffsets; j++) {
					_chunkStringOffsets[0][i * numOffsets + j] = bytesToShort(buffer, bufferOff);
					bufferOff += 2;
				}
			}
		}

		if (numHeaderStrings > 0) {
			// Init _chunkStringData array
			// sizeof each string offset, for all languages
			headerStringsDataSize = _chunkStringOffsets[0][languageCount * numOffsets - 1];

			_chunkStringData[0] = new byte[headerStringsDataSize];
			System.arraycopy(buffer, bufferOff, _chunkStringData[0], 0, headerStringsDataSize);
			bufferOff += headerStringsDataSize;
		}

     // Read the rest of the headers from buffer
     for (i = 1; i < totalChunks; i++)
     {
			// The top two bits are flags: 0x80 forces UTF-16 and 0x40 marks a chunk that
			// setCurrentLanguage never reloads. The low six bits are the group, so there can be at
			// most 64 groups.
			_chunkFlags[i] = (byte)(buffer[bufferOff] & 0xC0);
			_chunkGroup[i] = (byte)(buffer[bufferOff] & 0x3F);
        bufferOff++;

			// get number of strings in current chunk
			_numStringsPerChunk[i] = bytesToShort(buffer, bufferOff);
        bufferOff += 2;

			// get the max num offsets per group, for memory allocation so we don't do it on the fly
			if ((_numStringsPerChunk[i] + 1) > _groupMaxNumOffsets[_chunkGroup[i]]) {
				_groupMaxNumOffsets[_chunkGroup[i]] = (short)(_numStringsPerChunk[i] + 1);
			}

			for (j = 0; j < languageCount; j++) {
				// get chunk size for the current language
				_chunkSize[j][i] = bytesToShort(buffer, bufferOff);
				// get the max size for the chunk, for memory allocation
				if ((_chunkSize[j][i] & 0xFFFF) > (_groupMaxSize[_chunkGroup[i]] & 0xFFFF)) {
					_groupMaxSize[_chunkGroup[i]] = _chunkSize[j][i];
				}
				bufferOff += 2;
			}
     }

     return languageCount;
  }

	public static SDKString getHeaderString(int language, int index, SDKString string) {
		// For example, with 4 header strings, index 1 of language 2 is entry 1 + 5 * 2 = 11.
		int offset = index + (_numStringsPerChunk[0] + 1) * language;

		if (string == null)
		{
			string = new SDKString();
		}

		string.data = _chunkStringData[0];
		string.start = _chunkStringOffsets[0][offset];
		// Header offsets are in bytes and header strings are UTF-16, so the length in characters
		// is half the byte span.
		string.count = (short)((_chunkStringOffsets[0][offset+1] - _chunkStringOffsets[0][offset]) >> 1);
		// Headers are always UTF16 so don't encode
		string.encoding = 0;

		return string;
	}

	/**
	 * Ids run across all chunks in order, starting with the header strings counted in chunk 0. The
	 * string data is read from whatever chunk of the group is resident, so this chunk must have
	 * been loaded.
	 */
	public static SDKString getString(int id, SDKString string) {
		int chunk = -1;
		int groupdif;
		int offset;
		byte encoding;
		int sum = 0;
		byte group;

		// get our current chunk
		for (int i = 0; i < _numStringsPerChunk.length; i++) {
			sum += _numStringsPerChunk[i];
			if (id < sum) {
				chunk = i;
				break;
			}
		}

		// get the number of strings before the current chunk
		groupdif = sum - _numStringsPerChunk[chunk];
		// get the string's offset in the current chunk
		offset = id - groupdif;
		// get the string's group
		group = _chunkGroup[chunk];

		if (string == null)
		{
			string = new SDKString();
		}
		// get the data from the current chunk/group
		string.data = _chunkStringData[group];
		string.start = (_chunkStringOffsets[group][offset] & 0xFFFF);
		// get the string length
		string.count = (short)((_chunkStringOffsets[group][offset+1] & 0xFFFF) - (_chunkStringOffsets[group][offset] & 0xFFFF));

		// 0 is UTF16. 1 is UTF8
		encoding = _languageEncodings[_langIndex];

		// Check if current chunk is UTF16, set encoding
		if ((_chunkFlags[chunk] & 0x80) != 0)
		{
			encoding = 0;
		}

		// Check for UTF16 encoding
		if (encoding == 0) {
			string.count >>= 1;
		}

		string.encoding = encoding;

		return string;
	}

   public static int getCurrentLanguage() {
      return _langIndex;
   }

   /**
    * An out-of-range language, or one given before a header is loaded, leaves the index unchanged.
    * The call then returns false unless the index already matched.
    */
   public static boolean setCurrentLanguage(int language) {
		byte lastLang = _langIndex;

		// set the language index
		if (_languageISOCodes != null && language >= 0 && language < _languageISOCodes.length) {
			_langIndex = (byte)language;
		}

		// did we change language?
		if (_langIndex != lastLang) {
			// iterate through all the chunks
			for (int i = 1; i < _chunkGroup.length; i++) {
				byte group = _chunkGroup[i];
				// don't reload headers unless the header is already loaded
				if (_chunkStringData[group] != null && _groupMap[group] == i) {
					// ensure that the chunk is a string chunk, not just the end of a header
					if ((_chunkFlags[i] & 0x40) == 0) {
						loadStringsChunk(i);
					}
				}
			}
		}

		// did we load the language we asked for?
		return (_langIndex == language);
   }

	/**
	 * The result is a language index, -1 when the user should pick, or -1 - n when the menu should
	 * preselect language n. A language other than -1 is returned unchanged, except that a
	 * single-language game always gets 0.
	 */
	public static int chooseLanguage(int language) {
		int menuMode;
		// automatically select the language if there's only one
		if (_languageISOCodes.length == 1)
		{
			return 0;
		}

		// Force-Locale values: absent or shorter than 2 characters detects from the phone, "menu"
		// shows the menu, and "auto-xx" detects first and then falls back to xx. Any other value
		// is forced first, with detection as the fallback.
		String forceLocale = midlet.getAppProperty("Force-Locale");
		String[] codes = new String[_languageISOCodes.length];
		System.arraycopy(_languageISOCodes, 0, codes, 0, codes.length);

		if (language == -1) {
			String prefix;
			String other;
			String code;
			// set the menu type
			menuMode = forceLocale == null ? DETECT_MENU : FORCE_DETECT_MENU;
			// check if this is an automatic menu
			// check if the string exists and if it's empty
			if (forceLocale != null) {
				// get rid of empty space and capitalization
				forceLocale = forceLocale.toLowerCase().trim();
				int length = forceLocale.length();
				if (length < 2) {
					// one or zero characters
					menuMode = DETECT_MENU;
				} else if (forceLocale.equals("menu")) {
					// menu mode lets the user choose which language he wants
					menuMode = MENU;
				} else if (forceLocale.startsWith("auto-")) {
					menuMode = DETECT_FORCE_MENU;
					forceLocale = forceLocale.substring(5);
				}
				//else if there's more text, user has to choose from the force locale
			}
			// go through each language code
			for (int i = 0; i < codes.length; i++) {
				prefix = codes[i];

				if (prefix.length() > 2) {
					// get the string's first 2 letters
					prefix = prefix.substring(0, 2);

					boolean language_only = true;
					for (int j = 0; j < codes.length; j++) {
						if (i != j) {
							// check if this language's same 2 letter combo didn't appear
							other = codes[j];
							if (other.startsWith(prefix)) {
								language_only = false;
								break;
							}
						}
					}

					if (language_only) {
						// leave language-only combo
						codes[i] = prefix;
					}
				}
			}

			// check the phone's locale setting to automatically select a language
			if (menuMode == DETECT_MENU || menuMode == DETECT_FORCE_MENU || menuMode == MENU) {
				language = detectLanguage(codes);
				if (menuMode == MENU && language > -1) {
					// include the already detected language in the overall menu
					language = -1 - language;
				}
			}
			// check to see if we have an automatic menu mode
			// check to see if we should force the locale even if we already have one
			if (menuMode == FORCE_DETECT_MENU || (menuMode == DETECT_FORCE_MENU && language == -1)) {
				for (int j = 0; j < codes.length; j++) {
					code = codes[j];
					// This is a prefix match, so "fr_ca" selects a code "fr" if that comes first.
					if (forceLocale.startsWith(code)) {
						language = j;
						break;
					}
				}
			}

			// force detection only works if force-locale is desired
			// check if the desired language is valid
			if (menuMode == FORCE_DETECT_MENU && language == -1) {
				language = detectLanguage(codes);
			}
		}
		return language;
	}

	// Get the font differentiator for the selected language
	public static int getFontDifferentiator(int language) {
		return _languageFontDifferentiator[language];
	}

  /**
	* Set a global reference to the current client's graphics context
	*
	* The SDK's fonts use the current graphics context to draw the fonts on to the given image.
	*
	* @param graphics reference to the client's graphics context
	*
	*/
	public static void setGraphics(Graphics graphics) {

		// Drawing, marker boxes, fillTriangle and drawRGB all use this context, so it must be set
		// before them.
		_graphics = null;
		_graphics = graphics;
  }

// ----------------------------------------------------------------------------
// --- PRIVATE ---

  // Convert the given byte array (in big endian order) to a 16-bit short
  static short bytesToShort (byte[] val, int offset) {
    // For example, bytes 0x01 and 0x2C give 300. Values above 32767 come back negative.
    return (short) (((val[offset] & 255) << 8) | (val[offset + 1] & 255));
  }

// ----------------------------------------------------------------------------
// --- PRIVATE ---

  // Detect a game's language based on the phone's locale setting
  private static byte detectLanguage(String[] codes) {
     String locale;
     String normalized;
     int length;
     int i;
     byte result = -1;
     // get the user's locale setting
     locale = System.getProperty("microedition.locale");
     // did the phone provide us a locale?
     if (locale != null) {
        // get rid of empty space and capitalization
        normalized = locale.toLowerCase().trim();
        length = normalized.length();
        if (length < 2) {
           // one or zero characters
           result = -1;
        } else {
           // check the phone locale with the game's languages
           for (i = 0; i < codes.length; i++) {
              // check for 2 or 5 characters combination
              if (codes[i].length() > length) {
                 // companies that embed a language and country in the same loc should still have country-less-only
                 if (codes[i].startsWith(normalized)) {
                    result = -1;
                    break;
                 }
              } else if (normalized.startsWith(codes[i])) {
                 result = (byte)i;
                 break;
              }
           }
        }
     }
     return result;
  }

  // Drawing from short array images is not supported; nothing is drawn
  public static void drawRegion(short[] imageArray, int scanlength, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor) {
  }

  /**
   * Draws a region of an image using the current graphics context.
   *
   * @param image The source image object
   * @param x_src Source x to start the region
   * @param y_src Source y to start the region
   * @param width Region width
   * @param height Region height
   * @param transform Transformation of the region
   * @param x_dest Destination x to display the region to
   * @param y_dest Destination y to display the region to
   * @param anchor Anchor of the region
   */
  public static void drawRegion(Image image, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor) {

      _graphics.drawRegion(image, x_src, y_src, width, height, transform,
                  x_dest, y_dest, anchor);


   }

  // Get the character offset based on UTF16 character code
  private static int getCharPosUTF16(int character, int start, int end) {
    // This is a binary search, so the codes must be sorted as unsigned 16-bit values. A code that
    // is not found maps to the last slot, which is drawn as the missing-character marker.
    if (start > end) return _fontNumChars - 1;

    int median = (start + end) >> 1;

    if (character == (_fontCharCodes2Byte[median] & 0xFFFF)) // Compare as unsigned 16-bit values
    {
    	return median;
    } else if (character < (_fontCharCodes2Byte[median] & 0xFFFF)) {
    	return getCharPosUTF16(character, start, median - 1);
    } else {
    	return getCharPosUTF16(character, median + 1, end);
    }
  }

	/**
	 * The result is {props, codes or byte map, char offsets, char data}, and loadFontInternal
	 * prepends the image. Only version 17 is read. Any other version returns null, and
	 * setFontChunk then throws when it indexes the result.
	 */
	private static Object[] loadFontChunk(byte[] chunk) {
		Object font = null;
		// index into the given font chunk
		int chunkIndex = 0;
		// version number
		byte version = 0;
		// text encoding
		byte txtEncoding = 0;
		// text direction
		byte txtDirection = 0;
		byte leadingSpacing = 0;
		// amount of pixels for ascent
		byte baseline = 0;
		// amount of pixels for descent
		byte descent = 0;
		// amount of pixels for space spacing
		byte spaceSpacing = 0;
		short numChars = 0;
		short unused1 = 0;
		short numGlyphs = 0;

		byte[] fontProps = null;
		byte[] fontCharMapOrCodes = null;
		short[] fontCharOffsets = null;
		byte[] fontCharData = null;
		byte[] fontCharMap = new byte[256];
		short[] fontCharCodes = null;

		// Check version in chunk
		version = chunk[chunkIndex++];

		if (version != 17) return null;

		// Load encoding
		txtEncoding = chunk[chunkIndex++];

		// Load text direction
		txtDirection = chunk[chunkIndex++];

		// Load leading spacing
		leadingSpacing = chunk[chunkIndex++];

		// Load baseline position
		baseline = chunk[chunkIndex++];

		// Load descent
		descent = chunk[chunkIndex++];

		// Load space spacing
		spaceSpacing = chunk[chunkIndex++];

		// Load number of chars
		numChars = bytesToShort(chunk, chunkIndex);
		chunkIndex += 2;

		// Load the count subtracted from numChars when sizing the char data
		unused1 = bytesToShort(chunk, chunkIndex);
		chunkIndex += 2;

		// Load number of glyphs
		numGlyphs = bytesToShort(chunk, chunkIndex);
		chunkIndex += 2;

		// create Font data
		// Font properties
		fontProps = new byte[] {txtEncoding, txtDirection, leadingSpacing, baseline,
				descent, spaceSpacing, 0};

		// There is one extra entry for the fake space character at the end.
		int charsAndSpaceOffsetsSize = numChars + 1;

		// Load character codes (UTF-16) or map bytes (UTF-8)
		if (txtEncoding == 0) { //UTF - 16
			// character codes
			fontCharCodes = new short[charsAndSpaceOffsetsSize]	;


			for (int i = 0; i < charsAndSpaceOffsetsSize; ++i) {
				fontCharCodes[i] = bytesToShort(chunk, chunkIndex);
				chunkIndex += 2;
			}

		} else {
			fontCharMapOrCodes = new byte[charsAndSpaceOffsetsSize];
			System.arraycopy(chunk, chunkIndex, fontCharMapOrCodes, 0, charsAndSpaceOffsetsSize);
			chunkIndex += charsAndSpaceOffsetsSize;
		}

		// Character offsets
		fontCharOffsets = new short[charsAndSpaceOffsetsSize]	;

		for (int i = 0; i < charsAndSpaceOffsetsSize; ++i) {
			fontCharOffsets[i] = bytesToShort(chunk, chunkIndex);
			chunkIndex += 2;
		}

		// calculate the font character data size
		charsAndSpaceOffsetsSize = (numChars - unused1)* 2;
		charsAndSpaceOffsetsSize += numGlyphs * SIZE_OF_GLYPH_DATA;	// - glyph data
		charsAndSpaceOffsetsSize += 8; // space data

		fontCharData = new byte[charsAndSpaceOffsetsSize];

		System.arraycopy(chunk, chunkIndex, fontCharData, 0, charsAndSpaceOffsetsSize);
		chunkIndex += charsAndSpaceOffsetsSize;

		if (txtEncoding == 0) {
			font = new Object[] {fontProps, fontCharCodes, fontCharOffsets, fontCharData};
		} else {
			// Unmapped bytes point at index numChars, the fake space slot. For example, map bytes
			// {0x41, 0x42} set entries 0x41 and 0x42 to 0 and 1, and leave every other entry at 2.
			for (int i = 0; i < fontCharMap.length; ++i) {
				fontCharMap[i] = (byte)numChars;
			}
			for (int i = 0; i < numChars; ++i) {
				fontCharMap[fontCharMapOrCodes[i] & 0xFF] = (byte)i;
			}
			font = new Object[] {fontProps, fontCharMap, fontCharOffsets, fontCharData};
		}

		return (Object[])font;
	}

	private static void setStringOffsetLen(int off, int len) {
		_stringOffset = off;
		_stringLen = len;
  }

  public static void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int color) {

		_graphics.setColor(color);
		_graphics.fillTriangle(x1, y1, x2, y2, x3, y3);
  };

	public static void getRGB(Image img, final int[] buffer, int offset, int scanlength, int x, int y, int width, int height) {

      img.getRGB(buffer, offset, scanlength, x, y, width, height);
   }

	public static void drawRGB(final int[] buffer, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha) {

		_graphics.drawRGB(buffer, offset, scanlength, x, y, width, height, processAlpha);

   }

  /**
   * Graphics.setClip takes a width and height, and they are passed on unchanged.
   */
  public static void setClip(Graphics g, int x, int y, int width, int height) {
  	g.setClip(x, y, width, height);
   }
  public static void gc() {
  	System.gc();
  	try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
  }
}

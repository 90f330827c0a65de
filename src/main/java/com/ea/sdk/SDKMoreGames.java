package com.ea.sdk;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Base class for the More Games screen.
 */
public abstract class SDKMoreGames
{
//------------------------------------------------------------------------------
// Public consts
//------------------------------------------------------------------------------

    /** Bitwise value for the left softkey */
    public static final byte K_LSK   = 0x01;
    
    /** Bitwise value for the right softkey */
    public static final byte K_RSK   = 0x02;
    
    /** Bitwise value for the fire/ok button */
    public static final byte K_OK    = 0x04;
    
    /** Bitwise value for an up key */
    public static final byte K_UP    = 0x08;

    /** Bitwise value for a down key */
    public static final byte K_DOWN  = 0x10;

    /** Bitwise value for a left key */
    public static final byte K_LEFT  = 0x20;

    /** Bitwise value for a right key */
    public static final byte K_RIGHT = 0x40;

    /** Constant specifying the index of the 'normal' font used by the More Games module */
    public static final int NORMAL_FONT = 0;
    
    /** Constant specifying the index of the 'unselected button' font used by the More Games module */
    public static final int UNSELECTED_BUTTON_FONT = 1;
    
    /** Constant specifying the index of the 'selected button' font used by the More Games module */
    public static final int SELECTED_BUTTON_FONT = 2;
    
    /** Constant specifying the index of the softkey font used by the More Games module */
    public static final int SOFTKEY_FONT = 3;
    
    /** Constant specifying the index of the title font used by the More Games module */
    public static final int TITLE_FONT = 4;
    
    /** The total number of fonts required to be passed into the More Games module */
    public static final int FONT_COUNT = 5;

//------------------------------------------------------------------------------
// Constants and enums
//------------------------------------------------------------------------------

    /** Marker identifying binary format data */
    private static final byte BINARY_FORMAT_MARKER = (byte) 0x00;
    
    /** More Games module disabled */
    private static final byte IMPL_OFF             = (byte) 0x00;
    
    /** More Games module for non-WAP platforms */
    private static final byte IMPL_STATIC          = (byte) 0x01;
    
    /** More Games module for WAP platforms */
    private static final byte IMPL_WAP             = (byte) 0x02;
    
    /** More Games module in non-WAP mode but running on a WAP enabled platform */
    private static final byte IMPL_WAPSTATIC       = (byte) 0x03;
    
    /** The string used to indicate a generic 'Get More Games' button in the ASCII property list */
    private static final String STR_GENERIC_ID = "LOG";
    
    /** Index value to indicate a generic set of details passed into the module */
    private static final int GENERIC_INDEX = -1;
    
    /** Index value used internally to indicate an index that cannot be used */
    private static final int INVALID_INDEX = -2;
    
    /** The name of the JAD/JAR attribute that contains the list of game IDs. */
    private static final String STR_MG_PRODUCTS  = "MG_PRODUCTS";
    
    /** The name of the JAD/JAR attribute that contains the MoreGames implementation. */
    private static final String STR_MG_IMPL      = "MG_Impl";
    
    /** The prefix of the JAD/JAR attributes that contain the BuyURI for each game */
    private static final String STR_MG_BUYURI    = "MG_BUYURI_";
    
    /** The prefix of the JAD/JAR attributes that contain the CatURI for each game */
    private static final String STR_MG_CATURI    = "MG_CATURI_";

    /** The name of the JAD/JAR attribute that contains the string to disable the module */
    private static final String STR_IMPL_OFF     = "off";
    
    /** The name of the JAD/JAR attribute that contains the string to enable non-WAP mode */
    private static final String STR_IMPL_STATIC  = "static";
    
    /** The name of the JAD/JAR attribute that contains the string to enable WAP mode */
    private static final String STR_IMPL_WAP     = "wap";
    
    /** The name of the JAD/JAR attribute that contains the string to enable WAP mode on a non-WAP platform */
    private static final String STR_IMPL_WAP_STATIC = "wapstatic";
    
    /** The id of the state used to display the main screen (i.e. the 'select an item' screen) */
    private static final int STATE_MAIN      = 0x00;
    
    /** The id of the state used to provide a confirm step before going on to WAP */
    private static final int STATE_CONFIRM   = 0x01;
    
    /** The id of the state used to display the static text message (i.e. the 'no WAP' message) */
    private static final int STATE_STATIC    = 0x02;
    
    /** The index of the 'Buy Now' button */
    private static final int BUTTON_BUY      = 0x00;
    
    /** The index of the 'More Games' button */
    private static final int BUTTON_MORE     = 0x01;
    
    /** The index of the no button */
    private static final int BUTTON_NONE     = 0x02;
    
    /** The separator character of the product list */
    private static final char SEPARATOR = ',';

    // Resolution-dependant layout constants
    /** The padding around the softkeys */
    private static final byte SPACE_V_SOFTKEY_PADDING        = 0x00;
    
    /** The space above the softkeys */
    private static final byte SPACE_V_ABOVE_SOFTKEYS         = 0x02;
    
    /** The space between the 'More Games' and 'Buy Now' buttons */
    private static final byte SPACE_V_BETWEEN_BUTTONS        = 0x02;
    
    /** The space between the tag text and the top of the buttons */
    private static final byte SPACE_V_ABOVE_BUTTONS          = 0x02;
    
    /** The padding between text and the top of a button */
    private static final byte SPACE_V_BUTTON_TOP_PADDING     = 0x02;
    
    /** The padding between text and the bottom of a button */
    private static final byte SPACE_V_BUTTON_BOTTOM_PADDING  = 0x03;
    
    /** The space under the header */
    private static final byte SPACE_V_BELOW_HEADER         = 0x01;
    
    /** The space of padding around the title text */
    private static final byte SPACE_V_TITLE_PADDING          = 0x01;
    
    /** The maximum animation offset for the arrows. */
    private static final byte ANIM_MAX                      = 0x06;
    
    /** The size of the arrows on the current image */
    private static final byte SPACE_ARROW_SIZE              = 0x08;
    
    /** The space between the arrows and some edge of the screen. */
    private static final byte SPACE_H_ARROW_SPACING         = 0x01;
    
    /** The horizontal amount the arrows use up */
    private static final byte SPACE_H_ARROW_AREA            = 14;
    
    /** The horizontal amount that the static text is padded by */
    private static final byte SPACE_H_STATIC_PADDING         = 10;
    
    /** The horizontal space between the edge of a button and its decoration */
    private static final byte SPACE_H_BUTTON_DECORATION_SPACING = 3;
    
    /** The spacing between a button's decoration and its contents */
    private static final byte SPACE_H_BUTTON_PADDING         = 6;
    
    /** The spacing between text end the edge of the line */
    private static final byte SPACE_H_TEXT                   = 2;
    
    /** The background colour */
    private static final int COLOR_BACKGROUND            = 0x00FFFFFF;

    /** The blue colour used by things like the background bar */
    private static final int COLOR_HEADER_BG             = 0x00004D8F;
    
    /** The blue colour used by things like the title text */
    private static final int COLOR_BLUE                  = 0x00004D8F;
    
    /** The light blue colour used in the arrows etc. */
    private static final int COLOR_LIGHTBLUE             = 0x006F9DC7;

    /** Black  */
    private static final int COLOR_BLACK                 = 0x00000000;
    
    /** The number of strings used by the system */
    private static final int STRING_COUNT            = 11;
    
    /** Index of the SDKString which contains the 'static' mode's text */
    private static final int STRING_STATIC           = 0;
    
    /** Index of the SDKString which contains the generic scene's text */
    private static final int STRING_GENERIC          = 1;
    
    /** Index of the SDKString which contains the text used on the generic scene's button */
    private static final int STRING_GENERIC_BTN      = 2;
    
    /** Index of the SDKString which contains the title text for the generic scene */
    private static final int STRING_GENERIC_NAME     = 3;
    
    /** Index of the SDKString which contains the text used in the 'confirm' step */
    private static final int STRING_CONFIRM          = 4;
    
    /** Index of the SDKString which contains the 'Select' text */
    private static final int STRING_SELECT           = 5;
    
    /** Index of the SDKString which contains the back/cancel text */
    private static final int STRING_BACK             = 6;
    
    /** Index of the SDKString which contains the yes text */
    private static final int STRING_YES              = 7;

    /** Index of the SDKString which contains the no text */
    private static final int STRING_NO               = 8;

    /** Index of the SDKString which contains the title text */
    private static final int STRING_TITLE            = 9;
    
    /** Index of the SDKString which contains the "buy now" text */
    private static final int STRING_BUY              = 10;
    
//------------------------------------------------------------------------------
// Platform-specific setup
//------------------------------------------------------------------------------
    
    /**
     * Whether WAP websites can be viewed on this platform. Decides whether the
     * "wapstatic" implementation is allowed to go online or falls back to static mode.
     */
    private static final boolean WAP_SUPPORTED = true;
//------------------------------------------------------------------------------
// Member data and abstract methods
//------------------------------------------------------------------------------

    // We need to keep track of the state of the keys
    private byte keyState         = 0x00;
    private boolean drawSoftKeys  = true;
    
    // The text for the softkeys
    private SDKString lskText     = null;
    private SDKString rskText     = null;
    
    // The MIDlet instance
    private MIDlet midlet         = null;
    
    // The fonts.
    private Object[] fonts        = null;
    
    // whether or not the user has pressed "BACK" and we should redraw the screen
    private boolean active        = true;
    
    // The current image
    private Image currentImage  = null;
    
    // The details of the currently selected button
    private int currentIndex    = 0;
    /**
     * Index into the product arrays, or GENERIC_INDEX.
     */
    private int currentGameID    = 0;
    private String currentURI    = null;
    private int currentButton    = 0;
    private boolean buyButtonEnabled = true;
    private boolean catButtonEnabled = true;
    
    // An array of product IDs
    private String[] productIDs         = null;
    
    // An array of product names in the form of SDKStrings
    private short[] productNames        = null;

    // An array of product categories in the form of SDKStrings
    private short[] productCategories   = null;

    // An array of product tags in the form of SDKStrings
    private short[] productTags         = null;

    // An array of indicies of games.
    private int[] gameOrder      = null;
    
    // An array of buy URIs
    private String[] buyUris     = null;
    
    // An array of cat URIs
    private String[] catUris     = null;
    
    // The current mode
    private int mode        = IMPL_OFF;
    private int state         = STATE_MAIN;
    private boolean drawHeader  = false;
    
    // The processed strings
    private short[] staticWrap      = null;
    /**
     * Wrapped line data, where element 0 is read as the line count.
     */
    private short[] confirmWrap      = null;
    private short[] tagWrap         = null;
    private short[] titleWrap       = null;
    
    // The current displayed strings
    private SDKString currentTag    = null;
    private SDKString currentName   = null;
    private SDKString currentCtg    = null;
    
    // Some important layout/logic cached values.
    private int headerSize    = 0;
    private int buttonWidth   = 0;
    /**
     * Counts down on each paint from ANIM_MAX.
     */
    private int anim          = ANIM_MAX;
    /**
     * Top Y of each item, all set by doLayout.
     */
    private int layoutImageY        = 0;
    private int layoutArrowY        = 0;
    private int layoutTagY          = 0;
    private int layoutBuyButtonY      = 0;
    private int layoutCatButtonY      = 0;
    private int layoutSoftkeySize     = 0;
    
    // The string IDs
    private short[] stringIDs = new short[STRING_COUNT];
    
    // The pregenerated strings required
    private SDKString[] strings = new SDKString[STRING_COUNT];
    
    // The screen dimensions
    private static final int SCREEN_HEIGHT = 360;
    /**
     * Layout and drawing use these fixed sizes, not the size of the Graphics target.
     */
    private static final int SCREEN_WIDTH = 480;
    
//------------------------------------------------------------------------------
// Abstract methods that the user has to provide
//------------------------------------------------------------------------------
    
    /**
     * Returns an image to be displayed on the screen. Please be aware that
     * the More Games module will not keep a copy of this image so therefore,
     * unless you intend to load images and keep them in memory until the
     * More Games is destroyed, you will need to keep a copy of the images
     * somewhere and keep re-loading them here if the More Games module
     * requests the same image.
     *
     * @param id The id of the game for which we are requesting the image.
     * @return The parsed image.
     */
    public abstract Image getImage(String id);
    
//------------------------------------------------------------------------------
// Public API
//------------------------------------------------------------------------------
        /**
         * Resets the More Games screen to its initial state.
         */
        public final void reset() {
            // Fetch the initial filtered set of data
            if (gameOrder == null) {
                // initialize runs only while gameOrder is null. Its early returns that switch the
                // module off leave gameOrder null, so later calls read the JAD/JAR properties
                // again.
                initialize();
            }
            
            // Generate the strings required.
            for (int i = 0; i < strings.length; i++) {
                // Strings must be rebuilt before selectGame, which reads the softkey labels and
                // generic texts from this array, and before doLayout measures the Buy Now text.
                // fonts must already be set, since doLayout and the wrapping below use them.
                strings[i] = SDKTextUtils.getString(stringIDs[i], null);       
            }

            
            // Reset the selected index
            currentIndex = 0;
            
            // Set active to true
            active = true;
            
            // Always go back to STATE_MAIN
            state = STATE_MAIN;
            
            // Prepare the button
            selectGame(0);
            
            // Wrap the text appropriately
            SDKTextUtils.setFont(fonts[NORMAL_FONT]);
            // These are wrapped once per reset with the normal font, the same font paint draws
            // them with. The width leaves 10 of the 480 pixels free.
            staticWrap = SDKTextUtils.wrapString(strings[STRING_STATIC], null, SCREEN_WIDTH - 10, (short) 124);
            confirmWrap = SDKTextUtils.wrapString(strings[STRING_CONFIRM], null, SCREEN_WIDTH - 10, (short) 124);
        }

        /**
         * Updates the More Games system.
         */
        public final void update () {
            // Update depending on the state
            switch (state) {
                case STATE_MAIN: {
                    // keyPressed merges every press since the last update, but only one action is
                    // taken, in the order left, right, up/down, right softkey, then left softkey
                    // or OK.
                    if ((keyState & K_LEFT) != 0 && gameOrder.length > 0) {
                        // DECREMENT THE CURRENT INDEX
                        currentIndex--;
                        // Moving left from the first game wraps to the last.
                        if (currentIndex < 0) {
                            currentIndex = gameOrder.length - 1;
                        }
                        currentGameID = gameOrder[currentIndex];
                        
                        // New image/button, better do the layout again.
                        selectGame(currentIndex);
                    } else if ((keyState & K_RIGHT) != 0 && gameOrder.length > 0) {
                        // INCREMENT THE CURRENT INDEX
                        currentIndex++;
                        // Moving right from the last game wraps to index 0.
                        currentIndex = currentIndex % gameOrder.length;
                        currentGameID = gameOrder[currentIndex];
                        
                        // New image/button, better do the layout again.
                        selectGame(currentIndex);
                    } else if (((keyState & (K_UP|K_DOWN)) != 0) && gameOrder.length > 0 && buyButtonEnabled && catButtonEnabled) {
                        // Toggle between the two buttons
                        if (currentButton == BUTTON_MORE) {
                            // The toggle needs both buttons to be shown.
                            currentButton = BUTTON_BUY;
                        } else {
                            currentButton = BUTTON_MORE;
                        }
                    } else if ((keyState & K_RSK) != 0) {
                        // We set "Active" to false, RSK means Cancel
                        active = false;
                    } else if ((keyState & K_LSK) != 0 || (keyState & K_OK) != 0) {                        
                        // Check state, first handle the "BUY" case
                        if (currentButton == BUTTON_BUY) {
                            // Set the "current URI"
                            currentURI = buyUris[currentIndex];
                            
                            // Ask for confirmation before going online
                            setLeftSoftkeyText(strings[STRING_YES]);
                            // Buying always goes through the confirm step, and currentURI keeps
                            // the target until the user accepts.
                            setRightSoftkeyText(strings[STRING_NO]);
                            state = STATE_CONFIRM;
                        } else if (currentButton == BUTTON_MORE) {
                            // Go online unless in static mode, or in wapstatic mode without a CatURI
                            if (mode != IMPL_STATIC && (mode != IMPL_WAPSTATIC || (catUris[currentIndex] != null && catUris[currentIndex].compareTo("") != 0)))  {
                                // This branch is reached in wap mode, or in wapstatic mode when
                                // this entry has a non-empty CatURI. Static mode, and wapstatic
                                // without a CatURI, show the static message instead.
                                setLeftSoftkeyText(strings[STRING_YES]);
                                setRightSoftkeyText(strings[STRING_NO]);
                                currentURI = catUris[currentIndex]; // Same as the registered property
                                state = STATE_CONFIRM;
                            } else {
                                // No website can be accessed, show the static message instead.
                                setLeftSoftkeyText(null);
                                setRightSoftkeyText(strings[STRING_BACK]);
                                state = STATE_STATIC;
                            }
                        }
                    }
                }
                break;
                
                case STATE_CONFIRM:
                {
                    // Only the softkeys act on this screen, and OK is ignored.
                    if ((keyState & K_RSK) != 0) {
                        // Return to the main screen
                        setLeftSoftkeyText(strings[STRING_SELECT]);
                        // Restores the main screen's softkey labels, which the confirm step
                        // replaced with yes/no.
                        setRightSoftkeyText(strings[STRING_BACK]);
                        state = STATE_MAIN;
                    } else if ((keyState & K_LSK) != 0) {
                        // Sounds are stopped before the browser request is made.
                        applicationWillExit();
                        platformRequestImpl(currentURI);                        
                    }
                }
                break;
                
                case STATE_STATIC:
                {
                    // Only the right softkey leaves the static message.
                    if ((keyState & K_RSK) != 0) {
                        setLeftSoftkeyText(strings[STRING_SELECT]);
                        setRightSoftkeyText(strings[STRING_BACK]);
                        state = STATE_MAIN;
                    }
                }
                break;
            }
            // Keys are cleared after every update, so presses that lost in the chain above are
            // dropped rather than kept.
            keyState = 0x00;
        }
        
        /**
         * @return whether or not the system (Get More Games) is active
         */
        public final boolean isActive () {
            return active;
        }
        
        /**
         * Paints to the given graphics object
         * @param graphics The graphics object
         */
        public final void paint(Graphics graphics) {            
		// The background is drawn first, and it also resets the clip to the whole screen.
		drawBackground(graphics);

            // Select the graphics and change the font as required
            SDKTextUtils.setGraphics(graphics);
            switch (state) {
                case STATE_MAIN:
                {
                    // Calculate the animation.
                    anim--;
                    // anim counts down once per paint and wraps from -1 back to ANIM_MAX, a
                    // 7-frame cycle.
                    if (anim < 0) {
                        anim = ANIM_MAX;
                    }
                    
                    // Draw the header bar
                    if (drawHeader) {
                        graphics.setColor(COLOR_HEADER_BG);
                        SDKTextUtils.setFont(fonts[TITLE_FONT]);
                        graphics.fillRect(0, 0, SCREEN_WIDTH, headerSize);
                        // The title is drawn at y = 1, matching SPACE_V_TITLE_PADDING at the top
                        // of the header.
                        SDKTextUtils.drawString(strings[STRING_TITLE], (SCREEN_WIDTH >> 1), 1, Graphics.HCENTER | Graphics.TOP);
                    }
                    
                    
                    // Calculate our y position and paint the menu.
                    if (currentImage != null) {
                        // Draw the image
                        graphics.drawImage(currentImage, (SCREEN_WIDTH >> 1), layoutImageY, Graphics.HCENTER | Graphics.TOP);
                        
                        // Draw the seperator arrows + tag
                        if (gameOrder.length > 1) {
                            // The arrows sit in the middle of the margins beside the image. With a
                            // 200-pixel image, (480 - 200) >> 2 = 70, so the left point is at 66
                            // and the right at 414, before the animation offset.
                            drawLeftArrow(graphics, ((SCREEN_WIDTH - currentImage.getWidth()) >> 2) - SPACE_ARROW_SIZE / 2, layoutArrowY);
                            drawRightArrow(graphics, SCREEN_WIDTH - ((SCREEN_WIDTH - currentImage.getWidth()) >> 2) + SPACE_ARROW_SIZE / 2, layoutArrowY);
                        }
                        
                        // Draw the selected game text
                        SDKTextUtils.setFont(fonts[NORMAL_FONT]);
                        SDKTextUtils.drawWrappedString(currentTag, tagWrap, 1, tagWrap[0], (SCREEN_WIDTH >> 1), layoutTagY, Graphics.HCENTER | Graphics.TOP);
                    } else {
                        // Draw the title of the game            
                        SDKTextUtils.setFont(fonts[NORMAL_FONT]);
                        // Without an image the name takes its place above the tag, and the arrows
                        // move to the screen edges.
                        SDKTextUtils.drawWrappedString(currentName, titleWrap, 1, titleWrap[0], (SCREEN_WIDTH >> 1), layoutImageY, Graphics.HCENTER | Graphics.TOP);
                        
                        // Draw the selected game text
                        SDKTextUtils.drawWrappedString(currentTag, tagWrap, 1, tagWrap[0], (SCREEN_WIDTH >> 1), layoutTagY, Graphics.HCENTER | Graphics.TOP);
                        
                        // Draw the seperator arrows
                        if (gameOrder.length > 1) {
                            drawLeftArrow(graphics, 1, layoutArrowY);
                            drawRightArrow(graphics, SCREEN_WIDTH - 1, layoutArrowY);
                        }
                    }                
                    
                    // Draw the buy now button
                    if (buyButtonEnabled) {
                        // Buttons use the positions from the last doLayout, and a disabled button
                        // is not drawn.
                        draw3DButton(graphics, layoutBuyButtonY, buttonWidth, strings[STRING_BUY], currentButton == BUTTON_BUY);
                    }
                    
                    if (catButtonEnabled) {
                        draw3DButton(graphics, layoutCatButtonY, buttonWidth, currentCtg, currentButton == BUTTON_MORE);
                    }
                }
                break;
                
                
                case STATE_CONFIRM:
                {
                    // Draw the confirmation text.
                    SDKTextUtils.setFont(fonts[NORMAL_FONT]);
                    // Confirm and static text are centred in the area above the softkeys.
                    SDKTextUtils.drawWrappedString(strings[STRING_CONFIRM], confirmWrap, 1, confirmWrap[0], (SCREEN_WIDTH >> 1), (SCREEN_HEIGHT - layoutSoftkeySize) >> 1, Graphics.VCENTER | Graphics.HCENTER);       
                }
                break;
                
                case STATE_STATIC:
                {
                    // Draw the static text.
                    SDKTextUtils.setFont(fonts[NORMAL_FONT]);
                    SDKTextUtils.drawWrappedString(strings[STRING_STATIC], staticWrap, 1, staticWrap[0], (SCREEN_WIDTH >> 1), (SCREEN_HEIGHT - layoutSoftkeySize) >> 1, Graphics.VCENTER | Graphics.HCENTER);       
                }
                break;
            }
                    
            
            // Draw the softkeys if we should.
            if (drawSoftKeys) {
                SDKTextUtils.setFont(fonts[SOFTKEY_FONT]);
                // The leading is added to the bottom anchor so that it falls below the screen edge
                // instead of lifting the label.
                if (lskText != null) 
                    SDKTextUtils.drawString(lskText, 2, SCREEN_HEIGHT + SDKTextUtils.getLeadingSpacing() - 2, Graphics.BOTTOM | Graphics.LEFT);
                if (rskText != null) 
                    SDKTextUtils.drawString(rskText, SCREEN_WIDTH - 2, SCREEN_HEIGHT + SDKTextUtils.getLeadingSpacing() - 2, Graphics.BOTTOM | Graphics.RIGHT);
            }
        }
    
        /**
         * Sets the array of fonts used by the system.
         * This should be in the order:<br/>
         * <ul>
         *  <li>Normal font (for dialog text)</li>
         *  <li>Unselected button font</li>
         *  <li>Selected button font</li>
         *  <li>Softkey font</li>
         *  <li>Title font</li>
         * </ul>
         * @param fonts the array of fonts
         */
        public final void setFonts(Object[] fonts) {
            // The array is kept as given and indexed by the *_FONT constants, so it needs
            // FONT_COUNT entries. draw3DButton compares its entries by identity.
            this.fonts = fonts;
        }
        
        /**
         * Handles the key press. The key is handled on the next call to update().
         * @param key the key bit mask (K_LSK, K_RSK, ...)
         */
        public final void keyPressed(int key) {
            // Presses are ORed in and acted on at the next update. The compound assignment narrows
            // to byte, so only the low 8 bits of key are kept.
            keyState |= key;
        }
        
        /**
         * Sets the product data used by the module.
         * @param data the binary product data
         */
        public final void setProductData(byte[] data) {
            // Byte 0 is skipped. Byte 1 is the product count. Then comes each ID as a length byte
            // plus its bytes, then the name, category and tag tables, then STRING_COUNT string IDs
            // of 2 bytes each.
            int offset = 1;
            
            byte length = data[offset++];
            productIDs = new String[length];
            productNames = new short[length];
            productCategories = new short[length];
            productTags = new short[length];

            // Load the IDs
            for (int i = 0; i < length; i++) {
                byte len = data[offset++];
                
                // Load the string
                productIDs[i] = new String(data, offset, len);

                offset += len;
            }
            
            // Load the strings IDs
            int indexLength = length << 1;
            // Each of the three string-ID tables holds one 2-byte entry per product, so
            // indexLength is the size of one table and indexLength2 the size of two. With 3
            // products the names start at offset, the categories at offset + 6 and the tags at
            // offset + 12.
            int indexLength2 = length << 2;
            
            for (int i = 0; i < length; i++) {
                // Load the name
                productNames[i] = SDKTextUtils.bytesToShort(data, offset);
                
                // Load the category
                productCategories[i] = SDKTextUtils.bytesToShort(data, offset + indexLength);

                // Load the tag
                productTags[i] = SDKTextUtils.bytesToShort(data, offset + indexLength2);

                offset += 2;
            }
            
            // Now we have to load the string IDs that we require.
            offset += indexLength2;
            // The loop above only advanced offset past the name table, and adding indexLength2
            // skipped the other two. The 11 IDs that follow fill stringIDs in the order of the
            // STRING_ constants.
            for (int i = 0; i < strings.length; i++) {
                stringIDs[i] = SDKTextUtils.bytesToShort(data, offset);
                offset += 2;
            }
        }
        
        /**
         * Sets whether or not to draw the softkeys.
         * @param drawSoftKeys whether or not to draw the softkeys
         */
        public final void setDrawSoftKeys (boolean drawSoftKeys) {
            // This takes effect at the next doLayout, which runs only when a game is selected.
            this.drawSoftKeys = drawSoftKeys;
        }
                   
        /**
         * @return whether or not the system could be initialised properly
         * (i.e. are more games actually hooked up)
         */
        public final boolean isAvailable() {
            // Make sure we are initialising
            if (gameOrder == null) {
                initialize();
            }
            
            // True only when initialize found a known mode and at least one usable product.
            return mode != IMPL_OFF;
        }
//------------------------------------------------------------------------------
// Protected API - which can in some cases be overridden
//------------------------------------------------------------------------------
    
        /**
         * Draws the background. Can be overridden to draw it in another way.
         *
         * @param graphics the graphics object used by the system.
         */
        protected /*virtual*/ void drawBackground (Graphics graphics) {
            graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            graphics.setColor(COLOR_BACKGROUND);
            graphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        }        
        
        /**
         * Notifies the system that the application is going to exit before
         * the WAP request is made.
         */
	    protected /*virtual*/ void applicationWillExit() {
		    // Stop all sounds
		    SDKSound.stopSounds();
	    }
    
        /**
         * Sets the left softkey text
         */
        protected /*virtual*/ void setLeftSoftkeyText(SDKString text) {
            // The text is only stored here. paint draws it, and null hides that softkey.
            lskText = text;
        }

        /**
         * Sets the right softkey text
         */
        protected /*virtual*/ void setRightSoftkeyText(SDKString text) {
            rskText = text;
        }
        
        /**
         * Opens the given URI in the platform browser and closes the MIDlet.
         * Can be overridden where the platform needs another way.
         * @param uri the URI to open
         */
        protected /*virtual*/ void platformRequestImpl(String uri) {
            // Any exception from the request is swallowed. notifyDestroyed is then skipped and the
            // module stays on the confirm screen.
            try {
                // notifyDestroyed follows every call that returns, whatever platformRequest
                // returns.
                midlet.platformRequest(uri);
                midlet.notifyDestroyed();
            } catch (Exception e) {}
        }
        
//------------------------------------------------------------------------------
// Private methods
//------------------------------------------------------------------------------

        /**
         * Lays out the controls for the currently selected game.
         */
        private void doLayout() {
            // Default button width
            buttonWidth = 384;
            
            // Layout works upwards from the bottom of the screen
            int y = SCREEN_HEIGHT;
            
            // Layout runs bottom-up from SCREEN_HEIGHT: softkeys, More Games button, Buy Now
            // button, tag, then image or name, then header. Whatever is left is shared out at the
            // end.
            layoutSoftkeySize = 0;
            if (drawSoftKeys) {
                // Work out how much space the softkeys occupy
                SDKTextUtils.setFont(fonts[SOFTKEY_FONT]);
                
                // Line size minus leading is the height of one line of text. Every single-line box
                // here is sized this way.
                layoutSoftkeySize = SDKTextUtils.getLineSize() - SDKTextUtils.getLeadingSpacing() + SPACE_V_SOFTKEY_PADDING + SPACE_V_SOFTKEY_PADDING;
                
                y -= layoutSoftkeySize;
            }
            
            // Apply the space above the softkeys
            y -= SPACE_V_ABOVE_SOFTKEYS;
            
            // Depending on the Implementation, layout differently
            // start with the "More Games" button
            if (catButtonEnabled) {
                // Apply padding around the text.
                y -= SPACE_V_BUTTON_BOTTOM_PADDING + SPACE_V_BUTTON_TOP_PADDING;
                
                // Select the appropriate font
                if (currentButton == BUTTON_MORE) {
                    SDKTextUtils.setFont(fonts[SELECTED_BUTTON_FONT]);
                } else {
                    SDKTextUtils.setFont(fonts[UNSELECTED_BUTTON_FONT]);
                }
                
                // The button height uses the font for the current focus, the same font
                // draw3DButton will pick.
                y -= SDKTextUtils.getLineSize() - SDKTextUtils.getLeadingSpacing();
                
                layoutCatButtonY = y;
                
                // Width is text plus padding on both sides plus one text height, which leaves room
                // for the selection wedge. With 400-pixel text and a 14-pixel height this is 426,
                // wider than the 384 default.
                int size = SDKTextUtils.getStringSize(currentCtg) + SPACE_H_BUTTON_PADDING + SDKTextUtils.getLineSize() - SDKTextUtils.getLeadingSpacing() + SPACE_H_BUTTON_PADDING;
                if (size > buttonWidth) {
                    buttonWidth = size;
                }
            }
            
            // Calculate the position of the buy now button
            if (buyButtonEnabled) {
                // Apply padding around the text.
                y -= SPACE_V_BUTTON_BOTTOM_PADDING + SPACE_V_BUTTON_TOP_PADDING;
                
                if (currentButton == BUTTON_BUY) {
                    SDKTextUtils.setFont(fonts[SELECTED_BUTTON_FONT]);
                } else {
                    SDKTextUtils.setFont(fonts[UNSELECTED_BUTTON_FONT]);
                }
                
                y -= SDKTextUtils.getLineSize() - SDKTextUtils.getLeadingSpacing();
                
                layoutBuyButtonY = y;
                
                int size = SDKTextUtils.getStringSize(strings[STRING_BUY]) + SPACE_H_BUTTON_PADDING + SDKTextUtils.getLineSize() - SDKTextUtils.getLeadingSpacing() + SPACE_H_BUTTON_PADDING;
                if (size > buttonWidth) {
                    buttonWidth = size;
                }
            }
            
            // If both buttons appear, put padding between them
            if (catButtonEnabled && buyButtonEnabled) {
                y -= SPACE_V_BETWEEN_BUTTONS;
                
                // Buy Now sits above More Games. Moving it up by the gap leaves
                // SPACE_V_BETWEEN_BUTTONS pixels between them.
                layoutBuyButtonY = y;
            }
            
            // Apply padding above the buttons.
            y -= SPACE_V_ABOVE_BUTTONS;
            
            // Wrap the tag text
            SDKTextUtils.setFont(fonts[NORMAL_FONT]);           
            // Element 0 of tagWrap is read as the line count, both here and in paint.
            tagWrap = SDKTextUtils.wrapString(currentTag, null, SCREEN_WIDTH - SPACE_H_TEXT, (short) 124);
            
            // If we have an image, set the y position of the image/text/tag
            if (currentImage != null) {
                // The tag's last line needs no leading below it. Two 16-pixel lines with 2 pixels
                // of leading take 30 pixels.
                y -= tagWrap[0] * SDKTextUtils.getLineSize() - SDKTextUtils.getLeadingSpacing();
                
                layoutTagY = y;
                
                // Move the y position up by the height
                y -= currentImage.getHeight();
                
                layoutImageY = y;
                // The arrows are centred vertically on the image.
                layoutArrowY = layoutImageY + (currentImage.getHeight() >> 1);
            } else {            
                // Let's wrap the title
                titleWrap = SDKTextUtils.wrapString(currentName, null, SCREEN_WIDTH - ((SPACE_H_ARROW_AREA + SPACE_H_TEXT) << 1), (short) 124);            
                
                // Apply the offset
                y -= tagWrap[0] * SDKTextUtils.getLineSize();
                
                
                layoutTagY = y;
                
                // Apply the title offset
                y -= SDKTextUtils.getLineSize();
                
                // Only one line is reserved for the name.
                layoutImageY = y;
                // Without an image the arrows are centred on the name's line.
                layoutArrowY = layoutImageY + (SDKTextUtils.getLineSize() - SDKTextUtils.getLeadingSpacing() >> 1);
            }
            
            // Add 1 pixel of padding
            y -= 1;
            
            // Calculate whether or not the header fits - if it does then reserve space for it, otherwise don't draw it.
            SDKTextUtils.setFont(fonts[TITLE_FONT]);
            headerSize = SDKTextUtils.getLineSize() - SDKTextUtils.getLeadingSpacing() + (SPACE_V_TITLE_PADDING << 1);
            // The header is drawn only if its full height fits in what remains; otherwise the
            // content keeps the top rows.
            if (y >= headerSize) {
                drawHeader  = true;                
                y -= headerSize;
            } else {
                drawHeader  = false;
            }
            
            // Whatever room is available, spread it between the image, the tag and the buttons
            if (y <= 0) return;
            
            // Determine the image, tag and button spacing
            int imageY = y * 3 / 10;
            int tagY = y >> 2;
            int moreGamesY = y >> 2;
            
            // Apply the spacings
            layoutImageY -= y - imageY;
            // The spare rows in y are handed out top to bottom: 3/10 above the image, 1/4 between
            // image and tag, 1/4 between tag and buttons, and the rest stays below the buttons.
            // With y = 100 the image and arrows move up 70, the tag 45 and both buttons 20,
            // leaving gaps of 30, 25, 25 and 20.
            layoutArrowY -= y - imageY;
            layoutTagY -= y - imageY - tagY;
            layoutBuyButtonY -= y - imageY - tagY - moreGamesY;
            layoutCatButtonY -= y - imageY - tagY - moreGamesY;
        }
        
        
        /**
         * Initialize the representative data.
         */
        private void initialize () {
            // Fetch the MIDlet
            midlet = SDKTextUtils.midlet;
            
            // Fetch the implementation property
            String property = midlet.getAppProperty(STR_MG_IMPL);
            // "off" is matched case-sensitively and the other values in lowercase. Any
            // unrecognised value, including "OFF", also turns the module off.
            if (property != null && !property.equals(STR_IMPL_OFF))
            {
                // Determine the implementation mode
                if (property.toLowerCase().equals(STR_IMPL_STATIC)) {
                    mode = IMPL_STATIC;
                } else if (property.toLowerCase().equals(STR_IMPL_WAP_STATIC)) {
                    // Only go online if WAP is supported on this platform
                    if (WAP_SUPPORTED) {
                        // wapstatic is kept only where WAP_SUPPORTED is set; otherwise it behaves
                        // as static.
                        mode = IMPL_WAPSTATIC;
                    } else {
                        mode = IMPL_STATIC;
                    }
                } else if (property.toLowerCase().equals(STR_IMPL_WAP)) {
                    mode = IMPL_WAP;
                } else {
                    mode = IMPL_OFF;
                    return;
                }                
            } else {
                // If it's off then this implementation is dead.
                mode = IMPL_OFF;
                return;
            }
            
            // Now we *know* the implementation should run. Let's parse the product ordering etc/            
            String productList = midlet.getAppProperty(STR_MG_PRODUCTS);
            // Without a product list there is nothing to show, so the module is off.
            if (productList == null || productList.length() == 0) {
                // Was Get More Games specified in the properties list?
                mode = IMPL_OFF;
                return;
            }
            
            // Determine how many games there are
            int count = 0;
            int index = -1;
            do {
                // Fetch the next seperator.
                int old = index;
                // Entries are comma-separated and the last one runs to the end of the string.
                // Entries are not trimmed, so " B" or an empty entry as in "A,,B" matches no ID
                // and is dropped.
                index = productList.indexOf(SEPARATOR, index + 1);
                String id = null;
                if (index == -1) {
                    id = productList.substring(old + 1);
                } else {
                    id = productList.substring(old + 1, index);
                }
                
                
                if (!id.equals(STR_GENERIC_ID)) {
                    // Check that the ID exists
                    boolean exists = false;
                    // productIDs comes from setProductData, so that must run before initialize.
                    // Unknown IDs are not counted, the generic "LOG" entry always is, and an ID
                    // listed twice counts twice.
                    for (int i = 0; i < productIDs.length; i++) {
                        if (productIDs[i].equals(id)) {
                            exists = true;
                            break;
                        }
                    }
                    
                    if (exists) {
                        count++;
                    }                
                } else {
                    count++;
                }
                
            } while (index != -1);
            
            // Make sure there is at least one reference to be found.
            if (count == 0) {
                // Unsupported.
                mode = IMPL_OFF;
            }
            
            // Store in the indexes
            gameOrder = new int[count];
            // With count 0 the mode is off, but gameOrder is still created empty and non-null, so
            // initialize does not run again.
            buyUris     = new String[count];
            catUris     = new String[count];
            
            // Iterate through the productList again, this time storing the order
            index = -1;
            // An unknown ID leaves the slot at INVALID_INDEX, and i is decremented so the next ID
            // fills it. This ends because count holds exactly the number of usable entries. For
            // example "A,X,LOG" with X unknown gives count 2 and gameOrder {index of A,
            // GENERIC_INDEX}.
            for (int i = 0; i < gameOrder.length; i++) {
                // Fetch the next seperator.
                int old = index;
                index = productList.indexOf(SEPARATOR, index + 1);
                String id = null;
                if (index == -1) {
                    id = productList.substring(old + 1);
                } else {
                    id = productList.substring(old + 1, index);
                }                
                
                if (!id.equals(STR_GENERIC_ID)) {
                    // Check that the ID exists
                    gameOrder[i] = INVALID_INDEX;
                    buyUris[i] = null;
                    catUris[i] = null;
                    for (int k = 0; k < productIDs.length; k++) {
                        if (productIDs[k].equals(id)) {
                            // Store the game index
                            gameOrder[i] = k;

                            // Fetch the buyUri and catUri from the MIDlet
                            buyUris[i] = midlet.getAppProperty(STR_MG_BUYURI + id);
                            // URIs are read per listed ID as MG_BUYURI_<id> and MG_CATURI_<id>,
                            // and a missing property stays null.
                            catUris[i] = midlet.getAppProperty(STR_MG_CATURI + id);
                            
                            // Trim() the strings. (repair any problems with JAD/JAR editors)
                            if (buyUris[i] != null) {
                                buyUris[i] = buyUris[i].trim();
                            }
                            if (catUris[i] != null) {
                                catUris[i] = catUris[i].trim();
                            }
                        
                            break;
                        }
                    }
                    
                    // If the index was not found, 
                    if (gameOrder[i] == INVALID_INDEX) {
                        // Reuse this slot for the next ID
                        i--;
                    }               
                    } else {
                    // The generic entry never has a Buy URI. Its CatURI comes from MG_CATURI_LOG.
                    gameOrder[i] = GENERIC_INDEX;
                    buyUris[i] = null;
                    catUris[i] = midlet.getAppProperty(STR_MG_CATURI + STR_GENERIC_ID);
                    
                    // Trim() the strings. (repair any problems with JAD/JAR editors)
                    if (catUris[i] != null) catUris[i] = catUris[i].trim();
                }
            }
        }
        
        /**
         * Initialize the given index's data.
         * @param index the index of the selected set of data
         */
        private void selectGame (int index) {
            currentGameID = gameOrder[index];
            // getImage is asked again on every selection, with "LOG" for the generic entry. A null
            // image switches to the text layout, which shows the name instead.
            if (currentGameID != GENERIC_INDEX) {
                // Load the image.
                currentImage = getImage(productIDs[currentGameID]); 
                
                // Get the language strings
                currentTag = SDKTextUtils.getString(productTags[currentGameID], null);
                currentCtg = SDKTextUtils.getString(productCategories[currentGameID], null);
                currentName = SDKTextUtils.getString(productNames[currentGameID], null);
                
                // Activate buttons depending on the mode
                switch (mode) {
                    // Static mode never offers Buy Now.
                    case IMPL_STATIC:
                    {
                        // Buy now is hidden and More games is active
                        buyButtonEnabled = false;
                        catButtonEnabled = true;
                        
                        // More games is also the focus
                        currentButton = BUTTON_MORE;
                    }
                    break;
                    
                    // In wap mode each button shows only if its URI is non-empty. Focus goes to
                    // Buy Now, then More Games, else BUTTON_NONE, which hides the left softkey.
                    case IMPL_WAP:
                    {
                        // If the Buy URI exists, then the button should be enabled
                        buyButtonEnabled = buyUris[index] != null && buyUris[index].compareTo("") != 0;
                        catButtonEnabled = catUris[index] != null && catUris[index].compareTo("") != 0;
                        
                        if (buyButtonEnabled) {
                            currentButton = BUTTON_BUY;
                        } else if (catButtonEnabled) {
                            currentButton = BUTTON_MORE;
                        } else {
                            currentButton = BUTTON_NONE;
                        }
                    }
                    break;
                    
                    // In wapstatic mode More Games always shows. If its CatURI is empty, selecting
                    // it shows the static message.
                    case IMPL_WAPSTATIC:
                    {
                        // Both more games and buy could be available
                        catButtonEnabled = true; 
                        
                        // Only set the buy button to available if the BuyUri is filled and it's not just ""
                        if (buyUris[index] != null && buyUris[index].compareTo("") != 0) {
                            buyButtonEnabled = true;
                            currentButton = BUTTON_BUY;
                        } else {
                            buyButtonEnabled = false;
                            
                            // Since we may have a CatURI, select this as the current button and let the
                            // code worry about things.
                            currentButton = BUTTON_MORE;
                            }
                    }
                    break;
                }            
                } else {
                // Get the language strings
                currentImage = getImage(STR_GENERIC_ID); 
                currentTag = strings[STRING_GENERIC];
                currentCtg = strings[STRING_GENERIC_BTN];
                currentName = strings[STRING_GENERIC_NAME];
                
                // Disable the buy button always. Depending on the mode the more games button will be displayed.
                buyButtonEnabled = false;
                
                // Filter the more games button
                if (mode == IMPL_WAP && (catUris[index] == null || catUris[index].compareTo("") == 0)) {
                    // Only wap mode hides the generic button when its CatURI is empty. The other
                    // modes keep it and fall back to the static message.
                    catButtonEnabled = false;
                    currentButton = BUTTON_NONE;
                } else {
                    catButtonEnabled = true;
                    currentButton = BUTTON_MORE;
                }
            }
            
            // Determine whether to display the left softkey
            if (currentButton != BUTTON_NONE) {
                // With no focused button the left softkey is hidden, and left softkey or OK then
                // does nothing in update.
                setLeftSoftkeyText(strings[STRING_SELECT]);
            } else {
                setLeftSoftkeyText(null);
            }
            // The doLayout call below depends on the flags, focus and texts set above, so it must
            // stay last.
            setRightSoftkeyText(strings[STRING_BACK]);
            
            // New image/button, better do the layout again.
            doLayout();
        }
        
        /**
         * Draws the left arrow: a blue triangle with a light blue outline,
         * pointing left and moved by the current animation offset.
         * @param x The X-coordinate of the arrow's point.
         * @param y The Y-coordinate of the middle of the arrow.
         */
        private void drawLeftArrow (Graphics graphics, int x, int y) {
            // anim runs from 6 to 0, so the arrow shifts 0 to 3 pixels towards the centre of the
            // screen.
            x = x + (anim >> 1);
            // Fill out the solid area
            graphics.setColor(COLOR_HEADER_BG);
            // Column i is 2i + 1 pixels tall, so the triangle is 9 columns wide and 17 pixels tall
            // at its base.
            for (int i = 0; i <= SPACE_ARROW_SIZE; i++) {
                graphics.drawLine(x + i, y - i, x + i, y + i);
            }
            
            // Then draw the outline
            graphics.setColor(COLOR_LIGHTBLUE);
            graphics.drawLine(x, y, x + SPACE_ARROW_SIZE, y - SPACE_ARROW_SIZE);
            graphics.drawLine(x, y, x + SPACE_ARROW_SIZE, y + SPACE_ARROW_SIZE);
            graphics.drawLine(x + SPACE_ARROW_SIZE, y - SPACE_ARROW_SIZE, x + SPACE_ARROW_SIZE, y + SPACE_ARROW_SIZE);
        }
        
        /**
         * Draws the right arrow: a blue triangle with a light blue outline,
         * pointing right and moved by the current animation offset.
         * @param x The X-coordinate of the arrow's point.
         * @param y The Y-coordinate of the middle of the arrow.
         */
        private void drawRightArrow (Graphics graphics, int x, int y) {
            // This is the mirror of drawLeftArrow: the shift is leftwards, towards the centre.
            x = x - (anim >> 1);
            // Fill out the solid area
            graphics.setColor(COLOR_HEADER_BG);
            for (int i = 0; i <= SPACE_ARROW_SIZE; i++) {
                graphics.drawLine(x - i, y - i, x - i, y + i);
            }
            
            // Draw the outline
            graphics.setColor(COLOR_LIGHTBLUE);
            graphics.drawLine(x, y, x - SPACE_ARROW_SIZE, y - SPACE_ARROW_SIZE);
            graphics.drawLine(x, y, x - SPACE_ARROW_SIZE, y + SPACE_ARROW_SIZE);
            graphics.drawLine(x - SPACE_ARROW_SIZE, y - SPACE_ARROW_SIZE, x - SPACE_ARROW_SIZE, y + SPACE_ARROW_SIZE);
        }
        
        /**
         * Draws a very basic 3D flat button with a black shadow and a light blue
         * highlight, centered about the horizontal axis. 
         * @param y The upper top slide of the button
         * @param width The total width of the button
         * @param text The SDKString containing the button text.
         * @param bold Whether the button is selected
         */
        private void draw3DButton(Graphics graphics, int y, int width, SDKString text, boolean bold) {
                if (bold) {
                    SDKTextUtils.setFont(fonts[SELECTED_BUTTON_FONT]);
                    // bold is reused here. Once the selected font is set, it stays true only when
                    // the selected and unselected entries are the same object, so the wedge marks
                    // the selection only when the font cannot.
                    bold = (fonts[SELECTED_BUTTON_FONT] == fonts[UNSELECTED_BUTTON_FONT]);
                } else {
                    SDKTextUtils.setFont(fonts[UNSELECTED_BUTTON_FONT]);
                }
                
                // Calculate the height of the button
                int textHeight = SDKTextUtils.getLineSize() - SDKTextUtils.getLeadingSpacing();
                int buttonHeight = textHeight + SPACE_V_BUTTON_TOP_PADDING + SPACE_V_BUTTON_BOTTOM_PADDING;
                
                // Calculate the left side of the button.
                int x = (SCREEN_WIDTH - width) >> 1;
                
                // Fill the button space with black.
                graphics.setColor(COLOR_BLACK);
                graphics.fillRect(x, y, width, buttonHeight);
            
                // Now fill the inside of the button with blue 
                graphics.setColor(COLOR_HEADER_BG);
                // This fill is one pixel narrower and shorter than the black one, which leaves a
                // black shadow on the right and bottom edges.
                graphics.fillRect(x, y, width - 1, buttonHeight - 1);
                
                // Draw the single pixel highlight.
                graphics.setColor(COLOR_LIGHTBLUE);
                // The highlight runs along the top and left edges, inside the blue face.
                graphics.drawLine(x + 1, y + 1, x + width - 2, y + 1);
                graphics.drawLine(x + 1, y + 1, x  + 1, y + buttonHeight - 3);
                    
                // When the selected and unselected fonts are the same,
                // mark the selection with a small wedge.
                if (bold) {                
                    graphics.setColor(COLOR_BACKGROUND);
                    // The wedge has its tip at lx and widens one pixel per column to the left.
                    // With a 14-pixel text height the tip is at x + 10 and the wedge spans x + 4
                    // to x + 10, 13 pixels tall at its base.
                    int lx = x + (textHeight >> 1) + SPACE_H_BUTTON_DECORATION_SPACING;
                    int ly = y + (buttonHeight >> 1);
                    int w  = (textHeight >> 1) - 1;
                    
                    // Draw the wedge
                    for (int i = 0; i <= w; i++) {
                        graphics.drawLine(lx - i, ly - i, lx - i, ly + i);
                    }
                }
                
                // Draw the string in the centre of the button
                SDKTextUtils.drawString(text, (SCREEN_WIDTH >> 1), y + SPACE_V_BUTTON_TOP_PADDING, Graphics.HCENTER | Graphics.TOP);
        }
}

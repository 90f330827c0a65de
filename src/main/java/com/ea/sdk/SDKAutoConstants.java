package com.ea.sdk;

import javax.microedition.lcdui.Command;

/**
 * Shared build constants. translateCode in SDKCanvas accepts each key code below with either sign,
 * so their absolute values must stay distinct from each other and from the digit characters 48 to
 * 57.
 */
public class SDKAutoConstants
{
    /**
     * key constant for the up key 
     */
    public static final int KEY_UP = 1;
    /**
     * key constant for the down key
     */
    public static final int KEY_DOWN = 6;
    /**
     * key constant for the left key 
     */
    public static final int KEY_LEFT = 2;
    /**
     * key constant for the right key
     */
    public static final int KEY_RIGHT = 5;
    /**
     * key constant for the center key
     */
    public static final int KEY_CENTER = -8;
    /**
     * key constant for the left soft menu key/button
     */
    public static final int LSK = -3;
    /**
     * key constant for the right soft menu key/button
     */
    public static final int RSK = -4;
   
    

    
    /**
     * BACK is not matched by SDKCanvas.translateCode, so it produces a zero key mask there.
     */
    public static final int BACK = -7;

    /**
     * Requested number of frames per second
     */
    public static final long DESIRED_FPS = 20L;
    
    
    /**
     * High Score parameters
     */
    
    public static final byte MAX_RECORDS = 10;
    
    /**
     * Screen height in pixels
     */
    
    public static final int SCREEN_HEIGHT = 360;
    /**
     * Screen width in pixels
     */
    public static final int SCREEN_WIDTH = 480;
    
    
    /**
     * command priorities and types
     */
    public static final int LSKCMDTYPE = Command.SCREEN;
    public static final int LSKCMDPRIORITY = 1;
    /**
     * The right soft key uses the BACK command type and the left uses SCREEN, both at the same
     * priority.
     */
    public static final int RSKCMDTYPE = Command.BACK;
    public static final int RSKCMDPRIORITY = 1;
    
    /**
     * Maximum sound volume
     */
    public static final int MAX_SOUNDVOLUME = 100;
    
    /**
     * Causes left and right soft keys to be mapped in opposite directions
     */
    public static final boolean REVERSED_SOFTKEYS = false;
    
    /**
     * Trackball sensitivity parameters
     */
    public static final int TRACKBALL_SENSITIVITY_X = 30;
    public static final int TRACKBALL_SENSITIVITY_Y = 30;
    /**
     * SDKCanvas.navigationMovement holds each move for this many ms per unit.
     */
    public static final int TRACKBALL_RELEASE_DELAY = 250;
    
}

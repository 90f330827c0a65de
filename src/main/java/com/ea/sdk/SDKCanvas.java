/*
 * Connects BlackBerry key, trackball and lifecycle events to an SDKGame drawn on a full-screen
 * GameCanvas. Platform listener callbacks map raw key codes to canvas codes and push them, with
 * time stamps, into a 16-slot ring buffer. updateKeys later drains that buffer, turning each code
 * into a key-mask bit for the game. myPaint does nothing until initRun has created the game, while
 * updateKeys calls the game directly. Focus changes and system suspend/resume events reach
 * hideNotify/showNotify, which pause or resume SDKMIDlet.me.
 */
package com.ea.sdk;

import com.ea.cnc.GameImpl;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import net.rim.device.api.system.Application;
import net.rim.device.api.system.GlobalEventListener;
import net.rim.device.api.system.KeyListener;
import net.rim.device.api.ui.Keypad;

public class SDKCanvas extends GameCanvas implements SDKKeys,KeyListener, GlobalEventListener
{
	boolean paintFinished = false;
	private long appInstantTime = System.currentTimeMillis();
	private long updateTime = 0;
	private long paintTime = 0;
	String updateException;
	String paintException;
	private Graphics g;
	
	SDKGame game;
	
	static boolean redKeyPressed = false;
	
	public int navigationKeyPressed = 0;
	public int navDown = 0;
	
    private boolean initDone = false;

	public SDKCanvas()
	{
		// Passing false keeps GameCanvas key events flowing to keyPressed/keyReleased; key-up
		// events must be enabled for keyUp to be called.
		super(false);
		
		Application.getApplication().addKeyListener(this);
		Application.getApplication().enableKeyUpEvents(true);
		Application.getApplication().addGlobalEventListener(this);
		this.setFullScreenMode(true);
		
		this.g = this.getGraphics();
	}
	
	/**
	 * Returning true marks status and repeat events as consumed, so only the down and up callbacks
	 * feed the buffer.
	 */
	public boolean keyStatus(final int keyCode, final int time)
	{
		return true;
	}
	
	public boolean keyRepeat(final int keyCode, final int time)
	{
		return true;
	}
	
	public boolean keyUp(int keyCode, int time)
	{
		int key = Keypad.key(keyCode);
		
		// keys 17 and 18 are left to the system
		if (key == 18 || key == 17)
			return false;
		keyReleased( toCanvasKey( keyCode ));
		return true;
	}
	
	public boolean keyDown(final int keyCode, final int time)
	{
		switch (Keypad.key(keyCode))
		{
		// keys 17 and 18 are left to the system
		case 18:
		case 17:
			redKeyPressed = false;
			return false;
		// volume up / volume down
		case 4096:
		case 4097:
			// Volume keys change the sound volume in steps of 20 and are consumed without reaching
			// the game.
			SDKSound.changeVolume(Keypad.key(keyCode) == 4096 ? 20: -20);
			return true;
		default:
			keyPressed( toCanvasKey( keyCode ));
			return true;	
		}
	}
	
	public boolean keyChar(final char c, final int status, final int time)
	{
		return false;
	}
	
	/**
	 * Three codes become the soft keys and ten become digit characters; any other code is returned
	 * unchanged, so translateCode decides later whether it means anything.
	 */
	public int toCanvasKey( int keyCode )
	{
		int key = Keypad.key( keyCode );
		
		// Soft key bindings
		switch( key )
		{
		case 27:	return SDKAutoConstants.RSK;
		case 80:	return SDKAutoConstants.RSK;
		case 81:	return SDKAutoConstants.LSK;
		}
		
		// QWERTY keyboard letters mapped to the digit keys
		switch( key )
		{
		case 48:  	return 48;
		case 67:  	return 57;
		case 88:  	return 56;
		case 90:  	return 55;
		case 70:  	return 54;
		case 68:  	return 53;
		case 83:  	return 52;
		case 82:  	return 51;
		case 69:  	return 50;
		case 87:  	return 49;
		}
		
		// otherwise defer to the original keyCode
		return keyCode;
	}
	
	/**
	 * A move starts only when no earlier trackball press is still held, so moves arriving during a
	 * hold are dropped. The press lasts 250 ms per unit of movement, measured from when the event
	 * arrived.
	 */
	protected synchronized boolean navigationMovement(int dx, int dy, int status, final int time)
	{
		// no new moves if it's already running, and no event if no move is specified
		final long startTime_final = System.currentTimeMillis();
		if (dx == 0 && dy == 0) return false;
		if (navigationKeyPressed != 0) return false;
		int movement = 0;

		// Up
		if (dy <= -1)
		{
			navigationKeyPressed = '2';
			movement = -dy;
		}

		// Down
		if (dy >= 1)
		{
			navigationKeyPressed = '8';
			movement = dy;
		}

		// Left
		if (dx <= -1)
		{
			navigationKeyPressed = '4';
			movement = -dx;
		}

		// Right
		if (dx >= 1)
		{
			navigationKeyPressed = '6';
			movement = dx;
		}

		if(navigationKeyPressed == 0)
		{
			return false;
		}else{
			// The digit characters reach translateCode as '0'..'9', so '6' becomes bit 0x80 << 6.
			keyPressed(navigationKeyPressed);
		}

		final int movement_final = movement;
		// finish the fake keypress in a moment
		new Thread(new Runnable()
		{
			public void run()
			{
				while (System.currentTimeMillis() - startTime_final < (movement_final * SDKAutoConstants.TRACKBALL_RELEASE_DELAY))
				{
					try
					{
						// wait until the press has lasted long enough for the movement
						Thread.sleep(50);
						Thread.yield();
					}
					catch (Exception e) {}
				}
				// end of fake key press
				keyReleased(navigationKeyPressed);
				navigationKeyPressed = 0;
			}
		}).start();
		return true;
	}
	
	protected boolean navigationClick (int status, int time)
	{
		keyPressed(SDKAutoConstants.KEY_CENTER);
		
		return true;		
	}

	protected boolean navigationUnclick (int status, int time)
	{
		keyReleased(SDKAutoConstants.KEY_CENTER);
		
		return true;		
	}

	
	/**
	 * Regaining focus clears redKeyPressed before resuming.
	 */
	protected void onFocusNotify(final boolean hasFocus)
	{
		if (hasFocus)
		{
			redKeyPressed = false;

			showNotify();
		}
		else
		{
			hideNotify();
		}
	}
	
	protected void onDisplay()
	{
		// force full repaint
		this.repaint();
	}
	
	protected void onExposed()
	{
		// force full repaint
		this.repaint();
	}

	/**
	 * Only press and release events reach the game; other event types are skipped. The game
	 * receives translated key-mask bits, not raw codes.
	 */
	void updateKeys()
	{
		while (isAnyKeyEventWaiting())
		{
			int type = getCurrentKeyEventType();
	        
			if( type == EVENT_PRESS )
            {
				this.game.appKeyPressed(this.getCurrentKeyEventCode(), this.getCurrentKeyEventTime());
            }
	        
			if( type == EVENT_RELEASE )
            {
				this.game.appKeyReleased (this.getCurrentKeyEventCode(), this.getCurrentKeyEventTime() );
            }
	        
			this.goToNextKeyEvent();
		}
	}
	
	/**
	 * Drops every buffered event without passing any of them to the game.
	 */
	void flushKeys()
	{
		while (isAnyKeyEventWaiting())
			this.goToNextKeyEvent();
	}
	
	/**
	 * paintFinished is set even when draw throws; only the exception's class name is kept in
	 * paintException.
	 */
	void myPaint()
	{
		if (this.game == null)
            return;
        
		if( SDKMIDlet.me.paused == true )
			return;
        
		try
		{
			this.game.draw(this.g);
		} 
		catch (Exception ex)
		{
			this.paintException = ex.getClass().toString();
		}
		
		this.paintFinished = true;
	}

	/**
	 * Runs once per canvas: later calls return early, so the game is built and initialised a
	 * single time.
	 */
	void initRun()
	{
		if (this.initDone)
			return;
		
		this.initDone = true;
		
		this.game = new GameImpl(this);

        this.game.init();
	}
	
	
	protected void hideNotify()
	{
		SDKMIDlet.me._pauseApp(); // notify the application
	}
	
	protected void showNotify()
	{
		SDKMIDlet.me._resumeApp(); // notify the application
	}
	
	/**
	 * Reports the fixed configured size rather than the device's real screen size.
	 */
	public int getWidth()
	{
		return SDKAutoConstants.SCREEN_WIDTH;
	}

	public int getHeight()
	{
		return SDKAutoConstants.SCREEN_HEIGHT;
	}
	
	// maps a key code to its bit in the game's key mask
	private int translateCode(int n)
	{
		if (n == SDKAutoConstants.KEY_UP || n == -SDKAutoConstants.KEY_UP)
			return 1;

		if (n == SDKAutoConstants.KEY_DOWN || n == -SDKAutoConstants.KEY_DOWN)
			return 2;

		if (n == SDKAutoConstants.KEY_LEFT || n == -SDKAutoConstants.KEY_LEFT)
			return 4;

		if (n == SDKAutoConstants.KEY_RIGHT || n == -SDKAutoConstants.KEY_RIGHT)
			return 8;

		if (n == SDKAutoConstants.KEY_CENTER || n == -SDKAutoConstants.KEY_CENTER)
			return 16;

		if (n == SDKAutoConstants.LSK || n == -SDKAutoConstants.LSK)
			return 32;

		if (n == SDKAutoConstants.RSK || n == -SDKAutoConstants.RSK)
			return 64;

		if (n >= '0' && n <= '9')
			return 0x80 << (n - '0');

		if (n == '*')
			return 0x20000;

		if (n == '#')
			return 0x40000;

		return 0;
	}
	static final private int K_NONE = 0;
	int keysPressed = K_NONE;
	long lastKeyPressedTime = 0L;
	int keysReleased = K_NONE;
	long lastKeyReleaseTime = 0L;
	// event buffering
	static final private int EVENT_NOT_AVAILABLE = 0;
	static final private int EVENT_PRESS = 1;
	static final private int EVENT_RELEASE = 2;
	static final private int EVENT_PRESS_LETTER = 3;
	static final private int EVENT_RELEASE_LETTER = 4;
	static final private int EVENT_POINTER_PRESSED = 5;
	static final private int EVENT_POINTER_RELEASED = 6;
	static final private int EVENT_POINTER_DRAGGED = 7;

	static final private int KEY_BUFFER_SIZE = 16;
	/**
	 * The time stamp is the current time minus SDKMIDlet.me.lostTime.
	 */
	protected void keyPressed(int keyCode)
	{
		push(EVENT_PRESS, keyCode, (System.currentTimeMillis() - SDKMIDlet.me.lostTime));
	}
	protected void keyReleased(int keyCode)
	{
		push(EVENT_RELEASE, keyCode, (System.currentTimeMillis() - SDKMIDlet.me.lostTime));
	}
	int[] events = new int[KEY_BUFFER_SIZE];
	int[] nativeCodes = new int[KEY_BUFFER_SIZE];
	long[] times = new long[KEY_BUFFER_SIZE];
	int pos = 0;
	int oldestpos = 0;
	/**
	 * pos is the next write slot and oldestpos is the next read slot. Equal values mean empty, so
	 * at most 15 events are held. When the buffer is full, the oldest event is dropped. Key,
	 * trackball and game threads all reach the buffer, so it is used under the canvas's lock.
	 */
	private synchronized void push(int event, int keyCode, long timeStamp)
	{
		// Example: with pos 15 and oldestpos 0, the write goes to slot 15 and pos wraps to 0. That
		// equals oldestpos, so the oldest event moves to slot 1 and is lost.
		int savedpos = pos++;
		if (pos == KEY_BUFFER_SIZE)
			pos = 0;

		// if exhaust the key buffer, discard the oldest one
		if (pos == oldestpos)
		{
			oldestpos++;
			if (oldestpos == KEY_BUFFER_SIZE)
				oldestpos = 0;
		}
		
		events[savedpos] = event;
		nativeCodes[savedpos] = keyCode;
		times[savedpos] = timeStamp;
	}
	
	synchronized int getCurrentKeyEventType()
	{
		if (oldestpos == pos)
			return EVENT_NOT_AVAILABLE;
		
		return events[oldestpos];
	}
	
	/**
	 * Letter events return their stored code; all other events are passed through translateCode.
	 */
	synchronized int getCurrentKeyEventCode()
	{
		if (oldestpos == pos)
			return 0 /*nonexistent*/;
		
		if (events[oldestpos] == EVENT_PRESS_LETTER || events[oldestpos] == EVENT_RELEASE_LETTER)
			return nativeCodes[oldestpos];
		
		return translateCode(nativeCodes[oldestpos]);
	}
	
	synchronized long getCurrentKeyEventTime()
	{
		if (oldestpos == pos)
			return 0L; // nonexistent

		return times[oldestpos];
	}
	
	/**
	 * Callers must first check isAnyKeyEventWaiting, because this advances the read slot even when
	 * the buffer is empty.
	 */
	synchronized void goToNextKeyEvent()
	{
		oldestpos++;
		
		if (oldestpos == KEY_BUFFER_SIZE)
			oldestpos = 0;
	}
	boolean isAnyKeyEventWaiting()
	{
		return (pos != oldestpos);
	}
	
	
	public static void setCommands(SDKString leftCommand, SDKString rightCommand)
	{
	}
	
    /**
     * For the one checked event id, a data0 of 1 pauses the game and 2 resumes it; other values
     * are ignored.
     */
    public void eventOccurred ( long guid, int data0, int data1, Object object0, Object object1 )
    {
    	// system suspend/resume notification
    	if ( guid == 5961289116197897667L )
    	{
	        switch ( data0 )
	        {
		        case 1 	:	
		        	hideNotify(); 
		        	break;
		        case 2 	:	
		        	showNotify(); 
		        	break;
	        }
    	}
    }
}

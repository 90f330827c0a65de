/*
 * Runs the application lifecycle. The first startApp creates the canvas and starts the game
 * thread, later startApp and pauseApp calls resume or pause the game, and destroyApp stops the
 * thread before ending. The game thread initialises once, then loops while active: it updates
 * sound, keys and the game, paints, flushes and sleeps out the rest of the frame, idling while
 * paused. Pause time accumulates in lostTime so the game clock excludes it. The static me lets
 * other classes reach the instance for resources and properties.
 */
package com.ea.sdk;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

public class SDKMIDlet extends MIDlet implements Runnable {
    // Written and read by the game thread and the thread that destroys the MIDlet.
    private static volatile boolean active = false;
    /**
     * Set by the game thread once its loop ends; destroyApp waits on it.
     */
    private volatile boolean exited = false;
    /**
     * Set when destroyApp already drives shutdown, so the ending loop doesn't call destroyApp
     * again.
     */
    private boolean midletInDestroyAppAlready = false;
    private SDKCanvas xcanvas = null;

    //Package interface
    static SDKMIDlet me;

    boolean paused = false;
    /**
     * Time the current pause began, in milliseconds.
     */
    long pauseTime = 0;
    /**
     * Total milliseconds spent paused, subtracted from the time passed to the game.
     */
    long lostTime = 0;

    private boolean initDone = false;

    public SDKMIDlet()
    {
        me = this;
    }

    protected void destroyApp(boolean unconditional)
    {
        if (xcanvas != null)
        {
            // Waits only when the loop is running. Clearing active makes run leave its loop, and
            // spinning until exited ensures game.exiting has finished before notifyDestroyed.
            if (active)
            {
                // Tell running thread to quit
                active = false;
                midletInDestroyAppAlready = true;
                //Wait for thread to quit
                while (active) { Thread.yield(); }
                while (!exited) { Thread.yield(); }
            }
        }
        notifyDestroyed();
    }

    protected void pauseApp()
    {
        //Ensures that Canvas is created
        if (xcanvas != null)
        {
            _pauseApp();
        }
    }

    protected void startApp()
    {
        // First start only; later calls come as a resume after a pause.
        if (xcanvas == null)
        {
            SDKTextUtils.setMidlet(this);
            xcanvas = new SDKCanvas();
            Display.getDisplay(this).setCurrent(xcanvas);
            xcanvas.setFullScreenMode(true);
            (new Thread(this)).start();
        }
        else
        {
            //Resume canvas
            _resumeApp();
        }
    }

    void _resumeApp()
    {
        System.out.println("_resume app");
        try
        {
            if (paused)
            {
                // Example: paused at 10000 ms and resumed at 13000 ms adds 3000, so the game time
                // continues from where it stopped.
                lostTime += System.currentTimeMillis() - pauseTime;
                if(xcanvas != null)
                {
                    xcanvas.flushKeys();
                }
                if(xcanvas.game != null)
                {
                    xcanvas.game.resume();
                }

                paused = false;
            }
        }
        catch (Exception e) {}
    }

    void _pauseApp()
    {
        System.out.println("_pause app");
        try
        {
            // Guarded so a repeated pause keeps the first pause time.
            if (!paused)
            {
                pauseTime = System.currentTimeMillis();
                if(xcanvas.game != null)
                {
                    xcanvas.game.pause();
                }


                paused = true;


                System.out.println("_pause app stop sounds");

            }
        }
        catch (Exception e) {}
    }

    /**
     * Ends the loop like exit, but also stops run from calling destroyApp itself.
     */
    void forceFinishLoopFromMidletDestroyApp()
    {
        active = false;
        midletInDestroyAppAlready = true;
    }

    void initRun()
    {
        // Runs once, on the game thread; active is set last, after the canvas is initialised.
        if (initDone)
        {
            return;
        }
        initDone = true;
        initMoreGames();
        xcanvas.initRun();

        active = true;
        exited = false;
        midletInDestroyAppAlready = false;
    }

    public void run()
    {
        initRun();

        long t;
        long dt;

        while (active)
        {
            if (paused)
            {
                Thread.yield();
            }
            else
            {
                t = System.currentTimeMillis();
                // Deadline for this frame. The remaining time is slept after painting, and a frame
                // that ran late sleeps just 1 ms.
                dt = t + SDKConstants.FRAME_MINIMUM_TIME;
                SDKSound.soundEngineUpdate();
                xcanvas.updateKeys();
                try
                {
                    // The game sees wall time minus total pause time. An exception is recorded on
                    // the canvas and the loop goes on.
                    xcanvas.game.update(t - lostTime);
                }
                catch (Exception e)
                {
                    xcanvas.updateException = e.getClass().toString();
                    e.printStackTrace();
                }
                xcanvas.paintFinished = false;
                xcanvas.myPaint();
                ((GameCanvas)xcanvas).flushGraphics();
                // sleep for the rest of the 50 ms frame, at least 1 ms
                dt -= System.currentTimeMillis();
                try {
                    Thread.sleep(dt < 1 ? 1 : dt);
                } catch (InterruptedException ie) {}
            }
        }
        xcanvas.game.exiting();
        exited = true;
        // When the loop ended through exit, the thread ends the MIDlet itself; destroyApp then
        // finds active false and goes straight to notifyDestroyed.
        if (!midletInDestroyAppAlready)
        {
            destroyApp(false);
        }
    }

    public static void exit()
    {
        // Only ends the loop at its next check of active.
        active = false;
        SDKSound.stopSounds();
    }

//  Utils functions--------------------------------------------------------------------------------

    public static String getAppProp( String key )
    {
        // Reads the property through the instance set in the constructor.
        return me.getAppProperty(key);
    }

//  PlatformRequest/phoneSupportsWAP---------------------------------------------------------------
/*
 * WAP support is always assumed.
 */
    private static boolean phoneSupportsWAP() {
// TODO: Detection of WAP support //
        return true;
    }
//-------------------------------------------------------------------------------------------------

    private static byte moreGamesValue;
    private static String m_moregamesURI;
    private static boolean m_moreGameExit = false;

    public static int getMoreGames()
    {
        return moreGamesValue;
    }

/*
 * This method determines what "more games" feature the midlet supports.
 */
    private static void initMoreGames()
    {
// first, let's see if a 'More Games' feature is supported at all.
        String moreGames = me.getAppProperty("MoreGames_Impl");
        m_moregamesURI = me.getAppProperty("MoreGames_WAP_URI");

        // "wap" or "wapstatic" with a non-blank URI gives 1; "wapstatic" or "static" otherwise
        // gives static, so "wapstatic" without a URI falls back to static. Values are trimmed and
        // compared in lower case.
        moreGamesValue = SDKConstants.MOREGAMES_OFF;				// default

        if (moreGames != null)
        {
// need this test because MoreGames_Impl may be defined even if not supported
            moreGames = moreGames.toLowerCase().trim();
// test if a WAP version is supported.
            if ((moreGames.equals("wap") || moreGames.equals("wapstatic")) && phoneSupportsWAP() && (m_moregamesURI != null) && (m_moregamesURI.trim().length() > 0))
            {
// WAP is supported.
                moreGamesValue = 1;
            }
// test if a static screen is supported.
            if ((moreGames.equals("wapstatic") || moreGames.equals("static")) && (moreGamesValue == SDKConstants.MOREGAMES_OFF))
                moreGamesValue = SDKConstants.MOREGAMES_STATIC;
        }
    }

    public static void launchBrowser( String url ) {
        try
        {
            // The request is made only when a more-games URI is configured, but it goes to url.
            // The MIDlet ends in every case, even if the request fails.
            if (m_moregamesURI != null)
            {
                me.platformRequest(url);
            }
        }
        catch (Exception ex) {}
        finally
        {
            me.notifyDestroyed();
        }
    }
}

package com.ea.sdk;

import javax.microedition.lcdui.Display;

/**
 * Static sound manager with a single Player. Up to NB_SOUNDS sounds are cached as raw bytes;
 * indexSounds maps each slot to its resource ID, with -1 marking a free slot.
 */
public class SDKSound {
  // SDKSound class constants
  /**
   * Indicates that users will not have to wait for sound to finish
   * before other sounds will be allowed to play. These types of
   * sounds are usually reserved for menus selection or anything that should give
   * the user immediate feedback.
   *
   * Only one sound can be played at any time, and if a new request is received to play 
   * another sound when one is already playing, the old sound is stopped and the new one 
   * is played instead.
   */
  public static final int IMEDIATE_PLAYBACK = 0;
  /**
   * Indicates that a sound requested while another one is playing is
   * added to SDKSound::soundQueue instead of interrupting the current one.
   *
   * Queued sounds are played, oldest first, by SDKSound::soundEngineUpdate.
   */
  public static final int QUEUE_PLAYBACK = 1;
  /**
   * Indicates the sound is of little value to the application.
   *
   * If a new sound is requested to be played after a sound is already playing this
   * new sound will be ignored and nothing new will play.
   */
  public static final int IGNORE_PLAYBACK = 2;
  /**
   * Indicates which playback type will the next sound played be using. The engine
   * will use this value to select how to handle the new sound.
   */
  private static int playBackType = SDKSound.IMEDIATE_PLAYBACK;
  /**
   * Indicates what the volume of the currently playing sound is.
   */
  public static int m_iVolume = 100;
  /**
   * SDKSound::NB_SOUNDS defines the number of sounds that can be loaded
   * at any time on the game.
   */
  public static final int NB_SOUNDS = 3;

  // Attributes ------------------------------------------------------------------

  private static javax.microedition.media.Player _player;
  /**
   * ::cacheSounds is a 2D array that holds the static sound that are
   * to be loaded into memory by the game
   */
  static byte[][] cacheSounds = new byte[SDKSound.NB_SOUNDS][];
  /**
   * ::indexSounds is array made up of ints that will be used to relate the
   * sounds that have been loaded into memory to their resurce identifiers
   */
  static int[] indexSounds = new int[SDKSound.NB_SOUNDS];
  static int indexCount = 0;
  /**
   * ::soundQueue Used in QUEUE_PLAYBACK playback. 
   * Sounds requested while another sound is playing are
   * stored here, and SDKSound::soundEngineUpdate plays
   * the first one in the queue on each call.
   */
  static java.util.Vector soundQueue = new java.util.Vector();

  /**
   * ::nb_queueSounds Quantity of sounds in SDKSound::soundQueue
   */
  static int nb_queueSounds = 0;

  /**
   * Compared with the first byte of a cached sound in getSoundType. TONE has no case there, so it
   * yields a null content type.
   */
  private static final int MID = 77;
  private static final int WAV = 82;
  private static final int AMR = 35;
  private static final int TONE = 2;

  private static int MAX_SOUNDVOLUME = 100;
  public static int soundVolume = SDKSound.MAX_SOUNDVOLUME;

    /**
     * Set by the constructor when the platform lists "audio/x-wav"; WAV data then uses that type
     * instead of "audio/wav".
     */
    static boolean mime_x_waw_available = false;
/**
 * ::NO_SOUND Value used to indicate that no sound are currently been played,
 * or that a Sound Requested for playback is not available. The SDKSound
 * playback manager uses this value for verification checks.
 */
  private static final int NO_SOUND = -1;

  static int nb_sounds = SDKSound.NO_SOUND;
  // Sound currently being played, or NO_SOUND
  static int currentPlaying = -1;
    /**
     * Passed to Player.setLoopCount, where -1 (INFINITE_LOOP) repeats without end.
     */
    static int current_loop = 1;

    public static final int INFINITE_LOOP = -1;

    static byte[] resourcesArray = null;

    /**
     * Static initializers run in textual order. indexSounds and mime_x_waw_available must be
     * initialized above this line, or their defaults would overwrite what the constructor sets.
     */
    public static SDKSound _soundManager = new SDKSound();

    static String[] _supportedType = null;

  public static void changeVolume(int iVolume) {
    m_iVolume = Math.max(0, Math.min(MAX_SOUNDVOLUME, m_iVolume + iVolume));
    setSoundVolume(0, 0);
  }

  private SDKSound() {
    _soundManager = this;
     for(int l = 0;l < NB_SOUNDS; l++ )
         indexSounds[l] = -1;
    _supportedType = javax.microedition.media.Manager.getSupportedContentTypes(null);
    for(int i = 0; i < _supportedType.length; i++)
           {
               if (_supportedType[i].compareTo("audio/x-wav")==0)
               {
                   mime_x_waw_available = true;
                   break;
               }
           }
  }

    public static void checkSymbolConsistency() {
    }

    /**
   * Sets which playback type the next sound will be using
   * @param iPlayBackType
   *        Possible VALUES:
   *           -SDKSOUND::IMEDIATE_PLAYBACK 
   *           -SDKSOUND::QUEUE_PLAYBACK
   *           -SDKSOUND::IGNORE_PLAYBACK
   */
  public static void setPlayBackType(int iPlayBackType)
  {
    playBackType = iPlayBackType;
  }


    public static void setCurrentLoop(int iLoop)
  {
        current_loop = iLoop;
  }

    /**
 * Sound priorities are not used; playback is controlled by the
 * playback type instead, so this does nothing.
 * @param nSoundIdentifier 
 *        the number of the sound that is requested
 * @param priority 
 *        a priority number associated with the iSoundID
 */
    static void addPriority(int nSoundIdentifier, byte priority)
  {
  }

    static void getResource(int iSoundID) {
    resourcesArray = SDKInputStream.loadResourceAsByteArray(iSoundID);
    }

  static String getSoundType(byte byteEmbeddedValue)
  {
    String contentType = null;
    switch(byteEmbeddedValue)
    {
      case MID:
        contentType = "audio/midi";
      break;

      case WAV:
        if(mime_x_waw_available)
            contentType = "audio/x-wav";
        else
            contentType = "audio/wav";
      break;

      case AMR:
        contentType = "audio/amr";
      break;
    }
    return contentType;
  }
  
  public static void setSoundVolume(int iVolume, int iID)
  {
    // The volume always comes from m_iVolume; the parameters are ignored
    javax.microedition.lcdui.Item pItem = null;
    // Volume always comes from m_iVolume and is applied to the single player.
    soundVolume = SDKSound.m_iVolume;

    if(currentPlaying == SDKSound.NO_SOUND)
      return;
    javax.microedition.media.Controllable pAux = getPlayer(currentPlaying);
    if(pAux == null)
        return;
    javax.microedition.media.control.VolumeControl vc = (javax.microedition.media.control.VolumeControl)pAux.getControl("VolumeControl");
    if(vc != null)
      vc.setLevel(soundVolume);
  }
  
  public static int getSoundVolume()
  {
    return soundVolume;
  }
  
  /**
   * Duplicate IDs are ignored. If every slot is taken, nothing is loaded. Slots are never freed in
   * this class; unloadSound only stops playback.
   */
  public static void loadSound(int iSoundID)
  {
    int i = 0;
    String contentType = "";
    for(i = 0; i < NB_SOUNDS; i++)
    {
      if(indexSounds[i] == iSoundID)
        return;
    }
    
    for(i = 0; i < NB_SOUNDS; i++)
    {
      if(indexSounds[i] == NO_SOUND)
      {
          getResource(iSoundID);
          indexSounds[i] = iSoundID; 
          // Store resource in memory
          if (cacheSounds[i] == null)
          {
          cacheSounds[i] = new byte[resourcesArray.length];
          System.arraycopy(resourcesArray,0,cacheSounds[i],0,resourcesArray.length);
          }
          break;
      }
    }
    // Drops the shared buffer getResource filled, so only the cached copy remains.
    resourcesArray = null;
    System.gc();
  }

  public static void unloadSound (int iSoundID)
  {
    stopSound(iSoundID);
  }
  
  // In QUEUE_PLAYBACK mode, plays the next sound waiting in the queue
  public static void soundEngineUpdate()
  {
    // Check Sound Playback Type first
    switch(playBackType)
    {
      // Play the next sound in the queue
      case QUEUE_PLAYBACK:
        // If there are no sounds in the queue, just return, 
        // do not call the following functions
        if(nb_queueSounds == 0)
          return;
        else
        {
          // While a sound is still playing, playSound re-appends this ID to the queue, so it moves
          // to the back.
          playSound(((Integer) soundQueue.elementAt(0)).intValue());
          // Removed after playSound because that call may append to this same queue; index 0 is
          // still the entry just played.
          soundQueue.removeElementAt(0);
          nb_queueSounds--;
        }
      break;
    }

  }

  static public int  	getCurrentplaying ()		{ return currentPlaying;     }    
   
   /**
   * Creates a player for the specified cached sound and starts it.
   * 
   * Parameters:
   * @param iSoundID
   *        Identifier of the sound to start.
   */
  private static void startSound (int iSoundID)
  {
     int idex = -1;
     for(int t = 0; t< NB_SOUNDS; t++)
     {
         if ( iSoundID == indexSounds[t] )
            idex = t;
     }
        // An ID not cached by loadSound is silently not played.
        if (idex==-1)
            return;
    String contentType = getSoundType(cacheSounds[idex][0]);

    try
    {
          _player = javax.microedition.media.Manager.createPlayer(new java.io.ByteArrayInputStream(cacheSounds[idex]),contentType);
   	}
    catch(Exception e)
    {
    }
    // Each step has its own try, so a failure in one does not skip the later ones. All errors are
    // swallowed.
    try
    {
      _player.realize();
      _player.prefetch();
          Thread.sleep(200);

    }
    catch(Exception e)
    {
    }

    try
    {
        _player.setLoopCount(current_loop);

     }
    catch(Exception e)
    {
    }

    try
    {
	    _player.start();
            // Set once start succeeds, so stopSound closes this player even where the volume
            // cannot be set.
            currentPlaying = iSoundID;
        javax.microedition.media.control.VolumeControl vc = (javax.microedition.media.control.VolumeControl)((javax.microedition.media.Controllable)_player).getControl("VolumeControl");
        vc.setLevel( getSoundVolume() ) ;
    }
    catch(Exception e)
    {
    }
  }

    public static void playSound(int iSoundID)
    {
        if (!soundOn) return;
    int currentplaying = getCurrentplaying();

    // Check if a sound is playing; one that has come to its end no longer counts
    if(currentplaying != SDKSound.NO_SOUND && _player.getState() == javax.microedition.media.Player.STARTED)
    {
      if(playBackType == SDKSound.QUEUE_PLAYBACK)
      {
        nb_queueSounds++;
              soundQueue.addElement  (new Integer (iSoundID));
      };

      // IGNORE_PLAYBACK drops the request and QUEUE_PLAYBACK has queued it. Only IMEDIATE_PLAYBACK
      // replaces the current sound.
      if(playBackType != SDKSound.IMEDIATE_PLAYBACK)
        return;
    }

    // Exist a currently playing sound and it is imediate playback
    stopSound(currentplaying);
    startSound(iSoundID);
      setSoundVolume(0,0);
  }
  private static javax.microedition.media.Player getPlayer(int nSoundID)
  {
    // There is only one player, so the ID is not used.
    return _player;
  }

  public static void stopSound(int iSoundID)
  {
    if(currentPlaying == NO_SOUND)
      return;
    try
    {
      if ( _player == null)
        return;
      // Stopping a started player leaves it PREFETCHED, so the next check then deallocates it
      // before close.
      if (_player.getState() == javax.microedition.media.Player.STARTED)
      {
        _player.stop();
      }
      if (_player.getState() == javax.microedition.media.Player.PREFETCHED)
      {
        _player.deallocate();
      }
      _player.close();
    }
    catch(Exception e)
    {
    }
    _player = null;
    currentPlaying = NO_SOUND;    
  }
  public static void stopSounds()
  {
    int currentplaying = getCurrentplaying();
    if(currentplaying == NO_SOUND)
      return;
    stopSound(currentplaying);
  }

  public static void vibrate(int iDuration)
  {
      // The duration is in milliseconds, on the display of SDKMIDlet.me.
      Display.getDisplay(SDKMIDlet.me).vibrate(iDuration);
  }

    public static boolean soundOn = true;

    public static void setSoundOnOff(boolean bOn) {
        // True enables sound. False also stops the current sound and makes playSound ignore
        // requests.
        soundOn = bOn;
        if (!bOn)
        {
            stopSounds();
        }

    }
}

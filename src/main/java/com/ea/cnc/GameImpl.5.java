package com.ea.cnc;
import com.ea.sdk.SDKGame;
import com.ea.sdk.SDKInputStream;
import com.ea.sdk.SDKMIDlet;
import com.ea.sdk.SDKScript;
import com.ea.sdk.SDKSound;
import com.ea.sdk.SDKStorage;
import com.ea.sdk.SDKString;
import com.ea.sdk.SDKTextUtils;
import javax.microedition.lcdui.Image;

public class GameImpl implements SDKGame, Res, IStringConstants, GameConfig
{

  // resources of the splash screens, shown one after another
  int[] LOGO_RES_ID = { 0 };

  // step of the loading currently done, one per update
  static int loading_step = 0;
  // current state
  static int state = 1;

  // for the game actual state, inside play
  static int state_game = 1;


  // resources

  // images
  private Image background;
  private Image game_logo;
  // animations
  private static AniSprite anim_briefing;

  //for cinematic faces
  private static AniSprite cinematic_faces;

  private AniSprite anim_cursor;
  // arrows
  private AniSprite arrows;

  private AniSprite anim_loading;

  // number of languages in the text header
  public int numLangsLoaded;

  public static SDKString tempString = new SDKString("", 1);

  // sprites of the units
  public static AniSprite[] unitSprites;
  private AniSprite ion;
  private AniSprite orca;
  private AniSprite firehawk;
  // miscellaneous sprites
  public static AniSprite miscSprite;
  private static Image miscImage;

  // true when a skirmish is played instead of the campaign
  static boolean skirmishMode = false;
  
  private static SDKStorage recordStore;



  // main game objects
  static View currentView;
  static View gameView;
  static View extraView;


  // for resources caching, divided in levels
  static byte[][] levelCached = new byte[13][];
  
  // if set while loading a level, the in-game menu is shown once loading ends
  public static boolean interruptInLoading = false;

  // current help, credits or briefing page
  public static Page current_page;
  int page_width_textBox;
  int page_height_textBox;
  int help_page_Number;

  // fonts

  static Object small_font;
  static Object medium_font;
  static Object large_font;

  // fonts
  static byte[] small_font_data_UTF16BE;
  static byte[] medium_font_data_UTF16BE;
  static byte[] large_font_data_UTF16BE;
  static byte[][] small_font_data_1byte;
  static byte[][] medium_font_data_1byte;
  static byte[][] large_font_data_1byte;

  // height of the image of logo. computed at load time
  static int logoH = 0;

  // generic current menu
  static Menu current_menu;

  // sound structure for the menu options
  Menu sound_menu;

  // language menu
  Menu lang_menu;

  // main menu
  Menu main_menu;
  Menu play_menu;
  Menu help_menu;
  Menu options_menu;
  Menu ingame_menu;
  Menu restart_menu;
  Menu erase_confirm_menu;
  Menu quit_confirm_menu;
  Menu exit_confirm_menu;
  Menu skirmish_menu;
  Menu skirmish_options_menu;
  Menu menu_reset_game;

  // changing the level.
  static int current_level = 0;
  static int campaign_level = 0;

  // language loaded from storage
  static int rsLanguage = -1;

  private int[] nodIntelTroops;

  // frames since the last garbage collection
  private int frameCount = 0;
  private long lastUpdateTime;

  // interface
  public static AniSprite animInterface;
  public static CActor actorInterface;
  public static AniSprite anim_icons;

  // splash screens
  private static Image splashScreen = null;
  private static int lastSplashScreenIndex = -1;
  private static long lastSplashScreenChangeTime = 0L;

  // skirmish
  static byte skirmishMap = 0;
  static long skirmishStartingTime = 0L;
  static int skirmish_level = 0;

  public static Targetable[] allForegroundObjects = new Targetable[100];
  public static int numberOfActivForegroundObjects = 0;

  /**
   * The parameter is the timestamp of this update, despite its name.
   * GameImpl.lastSplashScreenChangeTime is the static field it is compared with, and
   * lastUpdateTime is set from it at the end.
   */
  public void update(long lastSplashScreenChangeTime)
  {
    // Any exception ends this frame silently and also skips the lastUpdateTime assignment at the
    // end, so the next delta in states 17 and 31 spans both frames.
    try
    {
      // this method is called every X miliseconds, according to the FPS
      // variable
      frameCount++;
      // Collection runs on the 151st frame, then the count restarts.
      if(frameCount>150)
      {
        SDKTextUtils.gc();
        frameCount = 0;
      }
      int i;
      switch (state)
      {
      case 1:
        // load the text header and the fonts
        recordStore = SDKStorage.getStorage();
        // load textHeader
        numLangsLoaded = SDKTextUtils.loadTextHeader(SDKInputStream.loadResourceAsByteArray(88));

        Object charsFont = null;

        Image tmpImg1;

        tmpImg1 = SDKInputStream.loadImageObject(1);

        // Each font has a single 1-byte chunk. getFontDifferentiator(lang) must yield 0 at the
        // lookups below, otherwise the index throws and the outer catch drops the rest of the
        // frame.
        small_font_data_1byte = new byte[1][];
        for (i = 0; i < small_font_data_1byte.length; i++)
        {
          small_font_data_1byte[i] = SDKInputStream.loadResourceAsByteArray(2 + i);
        }

        small_font_data_UTF16BE = SDKInputStream.loadResourceAsByteArray(3);

        // load font
        small_font = SDKTextUtils.loadFont(tmpImg1, small_font_data_UTF16BE);

        Image tmpImg2;

        tmpImg1 = SDKInputStream.loadImageObject(4);
        tmpImg2 = SDKInputStream.loadImageObject(5);

        large_font_data_1byte = new byte[1][];
        for (i = 0; i < large_font_data_1byte.length; i++)
        {
          large_font_data_1byte[i] = SDKInputStream.loadResourceAsByteArray(6 + i);
        }
        large_font_data_UTF16BE = SDKInputStream.loadResourceAsByteArray(7);

        medium_font_data_1byte = new byte[1][];
        for (i = 0; i < medium_font_data_1byte.length; i++)
        {
          medium_font_data_1byte[i] = SDKInputStream.loadResourceAsByteArray(8 + i);
        }

        // load font
        large_font = SDKTextUtils.loadFont(tmpImg1, large_font_data_UTF16BE);
        medium_font_data_UTF16BE = SDKInputStream.loadResourceAsByteArray(9);
        medium_font = SDKTextUtils.loadFont(tmpImg2, medium_font_data_UTF16BE);

        // Fonts are ready here, but the menus are not. State 35 builds them and only moves on to
        // state 2 at its last step, so the menu states never see null menus.
        setState(35);

        loading_step = 0;
        break;
      case 2:
        // splash screens
        game_logo = SDKInputStream.loadImageObject(25);
        logoH = game_logo.getHeight();
        // The static time starts at 0 and the index at -1, so the first update shows splash 0 at
        // once. Every later splash, and the exit to the language logic, waits more than 3000 after
        // the previous change.
        if (lastSplashScreenChangeTime - GameImpl.lastSplashScreenChangeTime > 3000)
        {
          lastSplashScreenIndex++;
          if (lastSplashScreenIndex < LOGO_RES_ID.length)
          {
            GameImpl.lastSplashScreenChangeTime = lastSplashScreenChangeTime;
            splashScreen = SDKInputStream.loadImageObject(LOGO_RES_ID[lastSplashScreenIndex]);
          }
          else
          {

            loadGameOptions();
            splashScreen = null;

            // we need a initial language menu if the option could not be loaded
            // from storage or set to a valid value:
            // we'll set the current language and initialize the string subsystem
            // and then go into the initial language menu
            int lang = SDKTextUtils.chooseLanguage(rsLanguage);

            // lang < 0 means that no language could be chosen,
            // so we're going to the initial language menu.
            if (lang < 0)
            {
              // In this branch no strings or font chunks are loaded. The language menu in state 3
              // comes first.
              SDKTextUtils.setCurrentLanguage(0);
              SDKInputStream.setLocale(0);
              setState(3);
            }
            else
            {
              SDKInputStream.setLocale(lang);
              SDKTextUtils.setCurrentLanguage(lang);

              // we'll load the remaining resources (strings and fonts) for this
              // language
              // and then continue with the sound menu
              //
              // load strings
              SDKTextUtils.loadStringsChunk(1);

              // load fonts
              SDKTextUtils.setFont(small_font);
              SDKTextUtils.setFontChunk(small_font_data_1byte[SDKTextUtils.getFontDifferentiator(lang)]);
              small_font = SDKTextUtils.getFont();
              SDKTextUtils.setFont(large_font);
              SDKTextUtils.setFontChunk(large_font_data_1byte[SDKTextUtils.getFontDifferentiator(lang)]);
              large_font = SDKTextUtils.getFont();
              SDKTextUtils.setFont(medium_font);
              SDKTextUtils.setFontChunk(medium_font_data_1byte[SDKTextUtils.getFontDifferentiator(lang)]);
              medium_font = SDKTextUtils.getFont();
              // Four slots take the medium font and the fifth takes the large one.
              Object[] fonts = new Object[]
                  { medium_font, medium_font, medium_font, medium_font, large_font };

              mgInstance.setFonts(fonts);

              setState(4);
            }
          }
        }
        break;
      case 3:
        // Each menu state assigns its menu only when none is set. The previous menu must be
        // cleared to null before entering a state, or it stays shown.
        if (current_menu == null)
        {
          current_menu = lang_menu;
        }
        break;
      case 4:
        if (current_menu == null)
        {
          current_menu = sound_menu;
        }
        break;
      case 5:
        updateLoadingMenu();
        break;
      case 6:
        if (current_menu == null)
        {
          // Returning to the main menu also drops any help or credits page, so it is rebuilt on
          // the next visit.
          current_page = null;
          current_menu = main_menu;
        }
        break;
      case 7:
        if (current_menu == null)
        {

          current_menu = play_menu;
        }
        break;
      case 10:

        if (current_menu == null)
        {
          
          current_menu = help_menu;
        }
        break;
      case 11:
        if (current_page == null)
        {
          initializePages();
          
          // For example, help_page_Number 2 uses ids 24 and 30. The page is built once and reused
          // until current_page is cleared.
          current_page = new Page(22 + help_page_Number, large_font, SDKTextUtils.getString(28 + help_page_Number, null), small_font, page_width_textBox, page_height_textBox);
        }
        break;      
      case 17:
        int delta = (int) (lastSplashScreenChangeTime - lastUpdateTime);
        if (current_page == null)
        {
         
          initializePages();
          
          // Get the credits text
          SDKString credits = SDKTextUtils.getString(51, tempString);
          
          // handle version number
          String version_number = SDKMIDlet.getAppProp("MIDlet-Version");
          // insert the version number into the credits text
          credits = credits.replaceFirst(version_number);

          current_page = new Page(38, large_font, credits, small_font, page_width_textBox, page_height_textBox);
          
        }
        else
        {
          // scroll the credits
          current_page.updateScrollableContent(delta);
        }
        break;

      case 19:
        if (current_menu == null)
        {
          
          current_menu = options_menu;
          setSoftKeys();
        }
        break;
      case 22:
        if (current_menu == null)
        {
          current_menu = ingame_menu;
          setSoftKeys();
        }
        break;
      case 23:
        if (current_menu == null)
          current_menu = restart_menu;
        break;
      case 24:
        if (current_menu == null)
          current_menu = quit_confirm_menu;
        break;
      case 20:
        if (current_menu == null)
          current_menu = exit_confirm_menu;
        break;
      case 26:
        if (current_menu == null)
        {
          
          current_menu = erase_confirm_menu;
        }
        break;
      case 29:
        ;
        if (current_menu == null)
        {
          
          current_menu = skirmish_menu;
        }
        break;
      case 28:
        if (current_menu == null)
        {
          
          current_menu = skirmish_options_menu;
          setSoftKeys();
        }
        break;
      case 31:
        delta = (int) (lastSplashScreenChangeTime - lastUpdateTime);
        if (current_page != null)
          current_page.updateScrollableContent(delta);
        break;
      case 32:
        if (current_menu == null)
          current_menu = menu_reset_game;
        break;
      case 33:
        if (current_menu == null)
          current_menu = menu_reset_game;
        break;
      case 34:
        saveGameOptions();
        updateLoadingBriefing();
        break;
      case 18:
        // The main menu is entered once mgInstance reports inactive.
        if(mgInstance.isActive())
        {
          mgInstance.update();
        }
        else
        {
          setState(6);
        }
        break;
      case 21:
        updateGame(lastSplashScreenChangeTime);
        break;
      case 35:
        // load the menu and game resources, one step per update
        SDKTextUtils.gc();
        // The loading animation is created lazily on the first step, so it is available during
        // every later step.
        if (anim_loading == null)
        {
          anim_loading = new AniSprite();
          anim_loading.load(SDKInputStream.loadResourceAsByteArray(23));
          anim_loading.image[0] = SDKInputStream.loadImageObject(24);
        }
        anim_loading.updateAnimation(0, 1);
        switch (loading_step)
        {
        case 0:
          background = SDKInputStream.loadImageObject(26);
          SDKInputStream.setCacheEnabled(true);
          break;
        // load of the arrows
        case 1:
            arrows = new AniSprite();
            arrows.load(SDKInputStream.loadResourceAsByteArray(27));
            arrows.image[0] = SDKInputStream.loadImageObject(28);
            
            byte[] productData = SDKInputStream.loadResourceAsByteArray(89);
            mgInstance.setProductData(productData);
            
            // Menus are built here, well before state 2 can send the game to the language or sound
            // menu.
            initializeMenus();
            break;
        case 2:
          anim_briefing = new AniSprite();
          anim_briefing.load(SDKInputStream.loadResourceAsByteArray(29));
          anim_briefing.image[0] = SDKInputStream.loadImageObject(30);
          break;

        case 3:
          // images and animations of the units.
          unitSprites = new AniSprite[16];

          unitSprites[0] = new AniSprite();
          unitSprites[0].load(SDKInputStream.loadResourceAsByteArray(31));
          unitSprites[0].image[0] = SDKInputStream.loadImageObject(32);
          break;

        case 4:
          unitSprites[2] = new AniSprite();
          unitSprites[2].load(SDKInputStream.loadResourceAsByteArray(33));
          unitSprites[2].image[0] = SDKInputStream.loadImageObject(34);
          break;

        case 5:
          unitSprites[3] = new AniSprite();
          unitSprites[3].load(SDKInputStream.loadResourceAsByteArray(35), 1);
          unitSprites[3].image[0] = SDKInputStream.loadImageObject(36);
          break;

        case 6:
          unitSprites[6] = new AniSprite();
          unitSprites[6].load(SDKInputStream.loadResourceAsByteArray(37));
          unitSprites[6].image[0] = SDKInputStream.loadImageObject(38);
          break;

        case 7:
          unitSprites[7] = new AniSprite();
          unitSprites[7].load(SDKInputStream.loadResourceAsByteArray(40));
          unitSprites[7].image[0] = SDKInputStream.loadImageObject(41);
          break;

        case 8:
          // second image is the same one with another palette
          unitSprites[4] = new AniSprite();
          unitSprites[4].load(SDKInputStream.loadResourceAsByteArray(43), 2);
          unitSprites[4].image[0] = SDKInputStream.loadImageObject(44);
          unitSprites[4].image[1] = SDKInputStream.loadImageObjectWithPalette(44, 45);
          break;

        case 9:
          unitSprites[5] = new AniSprite();
          unitSprites[5].load(SDKInputStream.loadResourceAsByteArray(46), 2);
          unitSprites[5].image[0] = SDKInputStream.loadImageObject(47);
          unitSprites[5].image[1] = SDKInputStream.loadImageObjectWithPalette(47, 48);
          break;

        case 10:
          unitSprites[10] = new AniSprite();
          unitSprites[10].load(SDKInputStream.loadResourceAsByteArray(49));
          unitSprites[10].image[0] = SDKInputStream.loadImageObject(50);
          break;

        case 11:
          unitSprites[12] = new AniSprite();
          unitSprites[12].load(SDKInputStream.loadResourceAsByteArray(51));
          unitSprites[12].image[0] = SDKInputStream.loadImageObject(52);
          break;

        case 12:
          unitSprites[11] = new AniSprite();
          unitSprites[11].load(SDKInputStream.loadResourceAsByteArray(53));
          unitSprites[11].image[0] = SDKInputStream.loadImageObject(54);
          break;

        case 13:
          unitSprites[13] = new AniSprite();
          unitSprites[13].load(SDKInputStream.loadResourceAsByteArray(55));
          unitSprites[13].image[0] = SDKInputStream.loadImageObject(56);
          break;

        case 14:
          unitSprites[15] = new AniSprite();
          unitSprites[15].load(SDKInputStream.loadResourceAsByteArray(57));
          unitSprites[15].image[0] = SDKInputStream.loadImageObject(58);
          break;

        case 15:
          Building.anime = new AniSprite();
          Building.anime.load(SDKInputStream.loadResourceAsByteArray(59));
          Building.anime.image[0] = SDKInputStream.loadImageObject(60);
          break;

        case 16:
          Building.turret = new AniSprite();
          Building.turret.load(SDKInputStream.loadResourceAsByteArray(61));
          Building.turret.image[0] = SDKInputStream.loadImageObject(62);
          break;

        case 17:
          ion = new AniSprite();
          ion.load(SDKInputStream.loadResourceAsByteArray(64));
          ion.image[0] = SDKInputStream.loadImageObject(65);
          break;

        case 18:
          orca = new AniSprite();
          orca.load(SDKInputStream.loadResourceAsByteArray(66));
          orca.image[0] = SDKInputStream.loadImageObject(67);
          break;

        case 19:
          firehawk = new AniSprite();
          firehawk.load(SDKInputStream.loadResourceAsByteArray(68));
          firehawk.image[0] = SDKInputStream.loadImageObject(69);
          break;

        case 20:
          // load the cursor
          anim_cursor = new AniSprite();
          anim_cursor.load(SDKInputStream.loadResourceAsByteArray(10));
          anim_cursor.image[0] = SDKInputStream.loadImageObject(11);
          break;

        case 21:
          // load the icons
          anim_icons = new AniSprite();
          anim_icons.load(SDKInputStream.loadResourceAsByteArray(12));
          anim_icons.image[0] = SDKInputStream.loadImageObject(13);
          break;

        case 22:
          // cinematic faces
          cinematic_faces = new AniSprite();
          cinematic_faces.load(SDKInputStream.loadResourceAsByteArray(14));
          cinematic_faces.image[0] = SDKInputStream.loadImageObject(15);
          break;

        case 23:
          // loads the Interface images
          animInterface = new AniSprite();
          animInterface.load(SDKInputStream.loadResourceAsByteArray(16));
          animInterface.image[0] = SDKInputStream.loadImageObject(17);
          // The actor is built from animInterface, so it must follow the sprite's load in this
          // step.
          actorInterface = new CActor(animInterface);
          break;
         
        case 24:
          // we put all the miscellaneous sprites here 
          miscSprite = new AniSprite();
          miscSprite.load(SDKInputStream.loadResourceAsByteArray(18));
          miscImage = SDKInputStream.loadImageObject(19);
          miscSprite.image[0] = miscImage;
          break; 
          
        // NOD and GDI flashes share resource 108. The GDI one applies palette 109, and GDI is set
        // as the default image.
        case 25:
          Projectile.muzzleFlashAnimation = new AniSprite();
          Projectile.muzzleFlashAnimation.load(SDKInputStream.loadResourceAsByteArray(107));
          Projectile.muzzleFlashImageNOD = SDKInputStream.loadImageObject(108);
          Projectile.muzzleFlashImageGDI = SDKInputStream.loadImageObjectWithPalette(108, 109);
          Projectile.muzzleFlashAnimation.image[0] = Projectile.muzzleFlashImageGDI;
          break;
        
        case 26:
          // This aliases miscSprite rather than loading a new sprite, so step 24 must run first.
          // Writing image[0] here also changes miscSprite.image[0].
          Projectile.blowingAnimation = miscSprite;
          Projectile.blowingImage = miscImage;
          Projectile.blowingAnimation.image[0] = Projectile.blowingImage;
          break;
          
        case 27:
          LevelObject.anime = new AniSprite();
          LevelObject.anime.load(SDKInputStream.loadResourceAsByteArray(112));
          LevelObject.anime.image[0] = SDKInputStream.loadImageObject(113);
          break;
          
        case 28:
          // gameview and extra view
          gameView = new View();
          CLevel.image[0] = SDKInputStream.loadImageObject(110);
          CLevel.loadModules(111);
          extraView = new View();
          break;
       
        case 29:
          SDKSound.loadSound(104); 
          SDKSound.loadSound(105);
          SDKSound.loadSound(106);
          break;
        case 30:
          cacheLevels();
          cacheTerain();
          break;
        case 31:
          // all resources were loaded
          setState(2);
          break;
        } // switch(loading_step)

        // One resource group is loaded per update, so each frame stays short and the loading
        // animation keeps moving.
        loading_step++;
        break;
      case 9:
        // load the level, one step per update
        SDKTextUtils.gc();
        writeDebugOutput("Loading step: " + loading_step);
        switch (loading_step)
        {
        // The flag is cleared at step 0, so only a menu request made during steps 1 to 13 sends
        // step 14 to the in-game menu (state 22) instead of the game (state 21).
        case 0:
          // reset flag marking that the load operation was queried
          interruptInLoading = false;
          SDKSound.stopSounds();
          // The level is stored in the mode's own field before saveGameOptions runs in the same
          // step.
          if (skirmishMode)
            skirmish_level = current_level;
          else
            campaign_level = current_level;
          
          saveGameOptions();
          
          Projectile.clearProjectiles();
          break;
        // Steps 1 to 6, 8 and 9 have no case, but each still takes one update.
        case 7:
          actorInterface.initActor(0, -1, -1);
          break;
        case 10:
          Projectile.initProjectiles();
          break;
        case 11:
          
          // The existing array is reused. Resetting the count makes old entries beyond it ignored
          // rather than cleared.
          if (allForegroundObjects == null)
            allForegroundObjects = new Targetable[100];
          
          numberOfActivForegroundObjects = 0;

          // we create and set the level to the current_level

          // init level
          try
          {

            if (!skirmishMode)
            {
              // An index outside LEVEL_FRAMES throws here and falls back to frame 3.
              gameView.levelFrame = LEVEL_FRAMES[current_level];
            }
            else
            {
              gameView.levelFrame = skirmishMap;
            }
          }
          catch (Exception e)
          {
            gameView.levelFrame = 3;
          }


          try
          {
            // the level if already set, dont put it again
            if (gameView.level == null || gameView.level.id_col != 71 + 3 * gameView.levelFrame)
              gameView.level = new CLevel(70 + 3 * gameView.levelFrame, 71 + 3 * gameView.levelFrame, 72 + 3 * gameView.levelFrame);
          }
          catch (Exception e)
          {
            System.out.println("--------------------error1");
          }

          try
          {
            gameView.initView(0, 66, 480, 271);
            // This centres the viewport on the map. For example, a 1024-wide level with a 480-wide
            // viewport gives (1024 - 480) >> 1 = 272. A level narrower than the viewport gives a
            // negative offset.
            gameView.viewPortMapX = (gameView.level.LEVEL_WIDTH - gameView.viewPort_width) >> 1;
            gameView.viewPortMapY = (gameView.level.LEVEL_HEIGHT - gameView.viewPort_height) >> 1;
            // the cursor in normal mode starts in the center of the map
            gameView.cursorX = gameView.level.LEVEL_WIDTH >> 1;
            gameView.cursorY = gameView.level.LEVEL_HEIGHT >> 1;
          }
          catch (Exception e)
          {
            System.out.println("--------------------error2");
          }

          // init the extra_view
          try
          {
            // set the extra view
            if (current_level == 11)
              extraView.levelFrame = 5;
            else
              extraView.levelFrame = 4;

            // we handle only if the id_col has changed
            if (extraView.level == null || extraView.level.id_col != 71 + 3 * extraView.levelFrame)
              extraView.level = new CLevel(70 + 3 * extraView.levelFrame, 71 + 3 * extraView.levelFrame, 72 + 3 * extraView.levelFrame);

            extraView.initView(0, 66, 480, 271);
            extraView.viewPortMapX = (extraView.level.LEVEL_WIDTH - extraView.viewPort_width) >> 1;
            extraView.viewPortMapY = (extraView.level.LEVEL_HEIGHT - extraView.viewPort_height) >> 1;
            // the cursor in normal mode starts in the center of the map
            extraView.cursorX = extraView.level.LEVEL_WIDTH >> 1;
            extraView.cursorY = extraView.level.LEVEL_HEIGHT >> 1;
          }
          catch (Exception e)
          {
            System.out.println("--------------------error3");
          }
          try
          {
            // compute the colisons of the terrains
            gameView.level.setColisions();
            // game view should be the default view
            currentView = gameView;

            // Very important to have this
            PathFinderFast.level_width = currentView.level.LEVEL_WIDTH / 16;
            PathFinderFast.level_height = currentView.level.LEVEL_HEIGHT / 16;

            currentView.setViewPortSize(0, 66, 480, 271, currentView.level.LEVEL_WIDTH, currentView.level.LEVEL_HEIGHT);
            Team.resetTanksCounter();
          }
          catch (Exception e)
          {
            System.out.println("--------------------error4");
          }

          // END LEVEL CREATION

          break;
        case 12:
          if (!skirmishMode)
          {
              try
              {
                // levelCached has 13 slots, but only indices below 12 are loaded as scripts. Level
                // 12 and above only logs, yet startEngine below still runs.
                if (current_level < 12)
                {
                  writeDebugOutput("load levelsssss");
                  SDKScript.loadScript(levelCached[current_level], 100);
                  
                  writeDebugOutput("LEVEL1 + current_level:" + (90 + current_level));
                  nodIntelTroops = findAttacks();
                }
                else
                  writeDebugOutput("NO MORE LEVELS !!!!!!!!!!!");

              }
              catch (Exception e)
              {
                System.out.println("--------------------error5");
              }

          }
          else
          {
            // Skirmish scripts come from resource 102, not from the level cache.
            SDKScript.loadScript(102, 100);
          }
          
          try
          {
            // Registers are cleared after the script is loaded and before the engine starts.
            // Values set by loading therefore do not carry over, and only the skirmish flag at 44
            // is set again.
            for (i = 0; i < SDKScript.regCX.length; i++)
            {
              SDKScript.regCX[i] = 0;
            }

            if (skirmishMode)
            {
              SDKScript.regCX[44] = 1;
            }
          }
          catch (Exception e)
          {
            System.out.println("--------------------error6");
          }
          if (skirmishMode)
          {
            loadSkirmish();
            
            writeDebugOutput("LEVEL1 + current_level:" + (90 + current_level));
            nodIntelTroops = findAttacks();
            // Hotspots 0 to 2 are never made safe points. If a map has 3 hotspots or fewer, this
            // loop adds none.
            for (i = 3; i < currentView.level.noOfHotspots; i++)
              currentView.level.addSafePoint(i);
            skirmishStartingTime = lastSplashScreenChangeTime; // the time taken in the menu is ignored
          } // skirmishMode

          try
          {
            SDKScript.startEngine();
          }
          catch (Exception e)
          {
            System.out.println("--------------------error7");
          }
          break;
        case 13:
          try
          {
            initVars();
            // This is set after step 12 has cleared all registers, so it survives into play. The
            // level number is truncated to a byte.
            SDKScript.regCX[74] = (byte) current_level;
            // The same slot is used to load and then save: 3 for skirmish, 2 for campaign.
            loadGamePlay((skirmishMode) ? 3 : 2);
            
            saveGamePlay((skirmishMode) ? 3 : 2);
            
          }
          catch (Exception e)
          {
            System.out.println("--------------------error8");
          }
          break;
        case 14:

          try
          {
            currentView.scroller.bReinit = true;

            // Sound 106 plays only when going straight into the game. state_game becomes 2 on both
            // paths.
            if (!interruptInLoading)
            {
              SDKSound.stopSounds();
              SDKSound.playSound(106);
              setState(21);
            }
            else
              setState(22);
             
            state_game = 2;

            CScript.startExecuteSerial();
            currentView.updateTerain();
            // obiects
            gameView.level.noExtraObjects = 0;
            extraView.level.noExtraObjects = 0;
          }
          catch (Exception e)
          {
            System.out.println("--------------------error9");
            e.printStackTrace();
            
          }
          break;
        
        }
        
        loading_step++;
        break;
      
      }
      
      // This runs after the state's work, so the next delta measures time since this update.
      lastUpdateTime = lastSplashScreenChangeTime;
    }
    catch (Exception e)
    {

    }
  }

}

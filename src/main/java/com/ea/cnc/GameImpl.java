package com.ea.cnc;

import com.ea.sdk.SDKCanvas;
import com.ea.sdk.SDKGame;
import com.ea.sdk.SDKInputStream;
import com.ea.sdk.SDKMoreGames;
import com.ea.sdk.SDKStorage;
import com.ea.sdk.SDKString;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameImpl implements SDKGame, Res, IStringConstants, GameConfig {

    int[] LOGO_RES_ID = {0};

    /**
     * States
     */
    public static final int STATE_INIT = 1;
    public static final int STATE_LOGOS = 2;
    public static final int STATE_LANGUAGE_MENU = 3;
    public static final int STATE_SOUND_MENU = 4;
    public static final int STATE_LOADING_MENU = 5;
    public static final int STATE_MAIN_MENU = 6;
    public static final int STATE_PLAY_MENU = 7;
    public static final int STATE_SAVE_OVERWRITE_DIALOG = 8;
    public static final int STATE_GAME_LOADING = 9;
    public static final int STATE_HELP_MENU = 10;
    public static final int STATE_HELP_PAGES = 11;
    public static final int STATE_ABOUT_PAGE = 17;
    public static final int STATE_MORE_GAMES_DIALOG = 18;
    public static final int STATE_OPTIONS_MENU = 19;
    public static final int STATE_EXIT_DIALOG = 20;
    public static final int STATE_GAME = 21;
    public static final int STATE_INGAME_MENU = 22;
    public static final int STATE_RESTART_MENU = 23;
    public static final int STATE_QUIT_GAME_DIALOG = 24;
    public static final int STATE_MISSION_BRIEFING = 25;
    public static final int STATE_ERASE_GAME_DIALOG = 26;
    public static final int STATE_START_CHAPTER = 27;
    public static final int STATE_SKIRMISH_OPTIONS_MENU = 28;
    public static final int STATE_SKIRMISH_PLAY_MENU = 29;
    public static final int STATE_MISSION_DEBRIEFING = 30;
    public static final int STATE_END_SCREEN = 31;
    public static final int STATE_MENU_RESET_GAME = 32;
    public static final int STATE_MENU_RESET_CAMPAIGN = 33;
    public static final int STATE_LOADING_BRIEFING = 34;
    public static final int STATE_LOADING_ALL = 35;
    /*
     * Game states
     */
    public static final int STATE_GAME_BUILDMODE = 1;
    public static final int STATE_GAME_ACTIONMODE = 2;
    public static final int STATE_GAME_COOL_MESSAGE = 3;
    public static final int STATE_GAME_COOL_MESSAGE_CONFIRM = 4;
    public static final int STATE_GAME_INTELLIGENCE_INFO = 5;
    public static final int STATE_GAME_CINEMATIC = 6;
    public static final int STATE_GAME_COOL_MESSAGE_CINEMATIC = 7;
    /*
     * Build mode states
     */
    static final int STATE_BUILDMOD_SELECT_CELL = 0;
    static final int STATE_BUILDMOD_LIST = 1;
    static final int STATE_BUILDMOD_ASSIGN_UNIT = 2;
    static final int STATE_BUILDMOD_SET_HQ_POSITION = 3;
    /*
     * Confirmation states
     */
    static final int STATE_CONFIRM_CONTINUE = 0;
    static final int STATE_CONFIRM_SELL_UNIT = 1;
    static final int STATE_CONFIRM_SELL_KILL_UNIT = 2;
    static final int STATE_CONFIRM_SELL_BUILDING = 3;
    static final int STATE_CONFIRM_GAME_OVER = 4;
    static final int STATE_CONFIRM_COMPLETED_OBJECTIVES = 5;
    static final int STATE_CONFIRM_BUILD_BUILDING = 6;
    static final int STATE_CONFIRM_BUY_UNIT = 7;
    static final int STATE_CONFIRM_SET_HQ = 8;
    /**
     * Sounds constant
     */
    public static int soundId = -1;
    static int loading_step = 0;
    static int state = STATE_INIT;
    static int next_state = STATE_INIT;
    static int last_state = STATE_INIT;
    static int confirm_state = -1;
    public static int state_buildmod = 0;
    public static int last_state_buildmod = 0;
    static int state_game = STATE_GAME_BUILDMODE;
    static int last_state_game = STATE_GAME_BUILDMODE;
    /*
     * Public Random generator.
     */
    static Random randGenerator = new Random(System.currentTimeMillis());
    /*
     * IMAGES
     */
    private Image background;
    private Image game_logo;
    private static AniSprite anim_briefing;
    private static Image briefing_face;
    private static AniSprite cinematic_faces;
    public static int anim_cursor_current = 0;
    private AniSprite anim_cursor;
    private AniSprite arrows;
    private AniSprite anim_loading;
    /**
     * Sprite Resources
     */
    public static Team[][] factions = new Team[3][];
    public static int currentGdiTeam = 0;
    public static int noOfActiveGdiTeams = 0;
    public static int unlocked_buildings = 1;	// First building is presumed unlocked
    public static int confirmed_buildings = 1;	// First building is presumed placed
    public static int blocked_buildings = 0;
    public static int available_buildings = 0;
    /**
     * Camera viewport size in pixels.
     */
    static final int cameraW = 140;
    static final int cameraH = 140;

    /*************************************************
     *                GDI SPRITES
     * ***********************************************/
    public static final int SPRITES_GDI_RIFLEMAN = 0;
    /**
     * Grenadiers reuse the rifleman sprite, so index 1 is never named, but sprite arrays still
     * need SPRITES_NUMBER slots.
     */
    public static final int SPRITES_GDI_GRENADIER = SPRITES_GDI_RIFLEMAN;
    public static final int SPRITES_GDI_ZONETROOPER = 2;
    public static final int SPRITES_GDI_PITBULL = 3;
    public static final int SPRITES_GDI_PREDATOR_TANK = 4;
    public static final int SPRITES_GDI_PREDATOR_TANK_WEAPON = 5;
    public static final int SPRITES_GDI_MAMMOTH_TANK = 6;
    public static final int SPRITES_GDI_MAMMOTH_TANK_WEAPON = 7;
    public static final int SPRITES_GDI_ORCA = 8;
    public static final int SPRITES_GDI_FIREHAWK = 9;
    /*************************************************
     *               NOD SPRITES
     * ***********************************************/
    public static final int SPRITES_NOD_RIFLEMAN = 10;
    public static final int SPRITES_NOD_ROCKET_SQUAD = 11;
    public static final int SPRITES_NOD_FANATIC = 12;
    public static final int SPRITES_NOD_STEALTH_TANK = 13;
    public static final int SPRITES_NOD_PREDATOR_TANK = 14;
    public static final int SPRITES_NOD_BUGGIE = 15;
    /*************************************************/
    public static final int SPRITES_NUMBER = 16;
    public int numLangsLoaded;

    /**
     * One shared instance; anything that writes it overwrites the previous contents.
     */
    public static SDKString tempString = new SDKString("", 1);
    public static AniSprite[] unitSprites;
    public static AniSprite[] lvlObjectsSprite;
    private AniSprite ion;
    private AniSprite orca, firehawk;
    public static AniSprite miscSprite;
    private static Image miscImage;

    static boolean ingameList = false;
    boolean selectSpot = false;

    static boolean skirmishMode = false;
    static boolean skirmishRandomEvents = false;
    private static SDKStorage recordStore;
    private static int lastLevelPlayed = 0;

    public static int soundLevel;
    public static boolean vibraStatus = true;

    /*
     * Redraw flags
     */
    public static boolean interfaceTopDirty = true;
    public static boolean interfaceBottomDirty = true;

    /*
     * Views
     */
    static View currentView;
    static View gameView;
    static View extraView;

    static boolean skip_unit_list = false;
    static boolean needsRedraw = true;

    /*
     * States stack
     */
    final static int STACK_SIZE = 10;
    static int statesPos;
    static int[] statesStack;

    static boolean canMoveUnits = false;
    private int keysPressed;
    private final SDKMoreGames mgInstance = new SDKMoreGames() {
        @Override
        public Image getImage(String url) {
            try {
                // The name is lower-cased and given a leading slash and ".png" extension, so
                // "Logo" loads "/logo.png". A read failure returns null instead of throwing.
                return Image.createImage("".getClass().getResourceAsStream("/" + url.toLowerCase() + ".png"));
            } catch (IOException ex) {
                return null;
            }
        }

        @Override
        public void drawBackground(Graphics g) {
            // With no background image loaded, the screen is cleared to black instead of drawn.
            if (background != null) {
                g.drawImage(background, 240, 180, Graphics.HCENTER | Graphics.VCENTER);
            } else {
                clearScreen(g, 0x000000);
            }
        }
    };
    int leftSoftKeyRepeated;
    long leftSoftKeyTime;

    public GameImpl(SDKCanvas canvas) {}

    /**
     * Loads one level per slot from resource ids 90 upward; with 13 slots that is ids 90 to 102.
     */
    public void cacheLevels() {
        for (int i = 0; i < levelCached.length; i++) {
            levelCached[i] = SDKInputStream.loadResourceAsByteArray(i + 90);
        }
    }

    /**
     * Loads terrain from resource ids 70 upward; with 18 slots that is ids 70 to 87, below the
     * first level id.
     */
    public void cacheTerain() {
        for (int i = 0; i < terainCached.length; i++) {
            terainCached[i] = SDKInputStream.loadResourceAsByteArray(i + 70);
        }
    }

    /**
     * Cheat codes **
     */
    static final int cheatCodes[][] = {
        {
            /* SHOW TEXTS */ 16384, 256, 16384, 65536
        },
        {
            /* SKIP_MISSION */ 1024, 256, 1024, 65536
        },
        {
            /* GIVE_10000_CREDITS */ 65536, 1024, 65536, 256
        },
        {
            /* UNLOCK_TECH_TREE */ 256, 1024, 256, 16384
        }
    };
    /**
     * These indices must match the row order of cheatCodes, because doCheat receives the row
     * number of the completed sequence.
     */
    static final int CHEAT_SHOW_TEXTS = 0;
    static final int CHEAT_SKIP_MISSION = CHEAT_SHOW_TEXTS + 1;
    static final int CHEAT_GIVE_10000_CREDITS = CHEAT_SKIP_MISSION + 1;
    static final int CHEAT_UNLOCK_TECH_TREE = CHEAT_GIVE_10000_CREDITS + 1;
    /**
     * One progress counter per cheat row; a byte is enough because every sequence has four
     * entries.
     */
    static byte[] cheatCodePosition = new byte[cheatCodes.length];
    static byte[][] levelCached = new byte[13][];
    static byte[][] terainCached = new byte[18][];
    public static long ignoreEventTime = 0L;
    public static boolean interruptInLoading = false;

    /**
     * Each cheat checks the current state itself, so a completed sequence in the wrong screen does
     * nothing, except the tech tree unlock, which applies in any state.
     */
    void doCheat(int cheat) {
        switch (cheat) {
            case (CHEAT_SHOW_TEXTS):
                // Cheat 0 opens a message only while the player is in build or action mode, not
                // over a dialog, briefing or cinematic.
                if (state == STATE_GAME && (state_game == STATE_GAME_BUILDMODE || state_game == STATE_GAME_ACTIONMODE)) {
                    CScript.script_coolMessage(new short[]{10000 + 5});
                }
                break;
            case (CHEAT_SKIP_MISSION):
                // Cheat 1 finishes the level only in action mode. For a campaign, when
                // startChapter() returns true, buildings and teams are re-initialised before the
                // save, so the saved game holds the new chapter's setup.
                if (state == STATE_GAME && state_game == STATE_GAME_ACTIONMODE) {
                    CScript.script_levelFinished();
                    if (!skirmishMode && startChapter()) {
                        initGdiBuildings();
                        initGdiTeams();
                        saveGamePlay(skirmishMode ? 3 : 2);
                    }
                }
                break;
            case (CHEAT_GIVE_10000_CREDITS):
                if (state == STATE_GAME) {
                    current_money += 10000;
                }
                break;
            case (CHEAT_UNLOCK_TECH_TREE):
                blocked_buildings = 0;
                break;
            default:
                break;
        }
    }

    public void appKeyReleased(int keyCode, long time) {
        try {
            for (int j = 0; j < cheatCodes.length; j++) {
                // A release advances a sequence when its key bits overlap the expected entry; any
                // other release sends that sequence back to its start. Each sequence keeps its own
                // position, so one key can advance several sequences at once.
                if ((cheatCodes[j][cheatCodePosition[j]] & keyCode) != 0) {
                    cheatCodePosition[j]++;
                    // Resetting to 0 on completion keeps the position below the row length, so the
                    // index on the line above stays in bounds.
                    if (cheatCodePosition[j] == cheatCodes[j].length) {
                        doCheat(j);
                        cheatCodePosition[j] = 0;
                    }
                } else {
                    cheatCodePosition[j] = 0;
                }
            }
            // Only keys with none of the low four bits set and at least one bit in DIRECTION_KEYS
            // are cleared from keysPressed; other keys leave the held-key mask unchanged.
            if ((keyCode & 0xf) == 0 && (keyCode & DIRECTION_KEYS) != 0) {
                keysPressed &= ~keyCode;
            }
            switch (state) {
                case STATE_GAME:
                    switch (state_game) {
                        case STATE_GAME_ACTIONMODE:
                            // In action mode, releasing any key other than 32 ends the left soft
                            // key repeat count, so the count only grows across consecutive 32
                            // events.
                            if (keyCode != 32) {
                                leftSoftKeyRepeated = 0;
                            }
                            break;
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void appKeyPressed(int keyCode, long time) {
        int pressedKey = keyCode;
        verifyState(keyCode, time);
    }

    public static Page current_page;
    int page_width_textBox;
    int page_height_textBox;
    int help_page_Number;
    static Object small_font;
    static Object medium_font;
    static Object large_font;
    static byte[] small_font_data_UTF16BE;
    static byte[] medium_font_data_UTF16BE;
    static byte[] large_font_data_UTF16BE;
    static byte small_font_data_1byte[][];
    static byte medium_font_data_1byte[][];
    static byte large_font_data_1byte[][];
    static int logoH = 0;
    static Menu current_menu;
    Menu sound_menu;
    Menu lang_menu;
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
    static int airplane_startX;
    static int airplane_startY;
    static int airplane_endX;
    static int airplane_endY;
    static int airplane_currentX;
    static int airplane_currentY;
    static int airplane_frame = 0;
    static SDKString missionSummary = null;
    static int current_level = 0;
    static int campaign_level = 0;
    static boolean hasFinishedCampaign = false;
    static int rsLanguage = -1;

    private int[] nodIntelTroops;
    private int intelligenceIndex = 0;
    private int frameCount = 0;
    private static final int GC_FRAMES = 150;
    int fps = 0,  current_fps = 0;
    long last_time = 0;
    public String str3 = " ";

    static final int CIRCLE_RADIUS = 15;

    static final int SKIP_FRAMES = 10;

    /*
     * Debrief coordinates
     */
    static final int DEBRIEF_MAP_X = 15;
    static final int DEBRIEF_MAP_Y = 35;
    static final int DEBRIEF_MAP_W = 450;
    static final int DEBRIEF_MAP_H = 255;
    int debriefX = 0;
    int debriefY = 0;
    int debriefStep = 0;
    int skipFrames = 0;

    private long lastUpdateTime;
    public static AniSprite animInterface;
    public static CActor actorInterface;

    static int cinematicStep;
    static int cinematicStepDelta;
    static boolean cinematicEnd = false;

    /*
     * Ion cannon
     */
    static int _nIonCannonPowerUsed = 0;
    static int _nIonCannonRechargeTime = 0;
    public int _nIonCannonAnimId = 1;

    /**
     * Ion cannon recharge duration, paired with the cost of each shot.
     */
    public static final int ION_CANNON_RECHARGE_TIME = 1000;
    public static final int ION_CANNON_SHOT_COST = 10;

    int airAtackTimeSkip = 0;

    int craterNo = 0;
    /**
     * Number of explosions in one place before a crater is made.
     */
    static final int NUMBER_OF_EXPLOSIONS_PASSED_FOR_CREATE_CRATER = 3;
    static final int NUMBER_OF_SMALL_CRATER_AFTER_ION_CANNON = 10;

    public static int noHarvesters = 0;

    int sign = -1;

    static int unit_ID;
    public static int current_money = 10000;
    public static int[] list = {1, 2, 3, 4,};

    /*
     * Buildings list
     */
    public static int listLength = 0;
    public static int listStartIndex = 0;
    public static int listIndex = 0;
    public static int listbarWidth = 0;
    public static int listbarMaxWidth = 0;
    public static int listbarPosX = 0;
    public static int listbarPosY = 0;
    public static int listbarH = 0;

    public static Building[] buildings;
    public static int building_map_currentX = 0;
    public static int building_map_currentY = 0;
    public static int buildings_map_posX;
    public static int buildings_map_posY;
    public static AniSprite anim_icons;
    /*
     * Special strikes - current active strike
     */
    public boolean specialStrikeActive = false;
    public int specialStrikeExplosions = -1;
    public int specialStrikeTime = 0;
    public int specialStrikeType = 0;	// Type of strike 
    public int specialStrikePosX = 0;
    public int specialStrikePosY = 0;
    private int start_angle = 0,  end_angle = 0;
    /*
     * Absolute regions
     */
    static Region regionFrame = new Region();
    static Region regionText = new Region();
    static Region regionBox = new Region();
    int orientation;
    int unitType;
    int minNoUnits;
    int maxNoUnits;
    private CActor[] actorIntel = new CActor[6];
    int marking_step = 0;
    public static final int MARKING_LENGTH = 10;
    int currentCellCorner1X = 0;
    int currentCellCorner1Y = 0;
    int currentCellCorner2X = 0;
    int currentCellCorner2Y = 0;
    int currentCellCorner3X = 0;
    int currentCellCorner3Y = 0;
    int currentCellCorner4X = 0;
    int currentCellCorner4Y = 0;
    /*
     * Loading
     */
    static final int LOADING_BAR_WIDTH = 158;

    /**
     * Splash screen resources **
     */
    private static Image splashScreen = null;
    private static int lastSplashScreenIndex = -1;
    private static long lastSplashScreenChangeTime = 0;

    /**
     * Player actions **
     */
    private static int currentRSK;
    private static int currentLSK;
    /**
     * Bit mask of the key codes treated as directional. The low four bits are part of it, but
     * releases of keys with those bits are not cleared from keysPressed.
     */
    static final int DIRECTION_KEYS = 0x1ff0f;
    static final int DIRECTION_ROLL = 15;

    boolean rollkey = true;
    static int[] noOfTeams = new int[3];

    static boolean animString = false;
    static int[] animSubStringInitX;
    static int[] animSubStringInitY;
    static int[] animSubStringFinalX;
    static int[] animSubStringFinalY;
    static int animArrayLen = 0;
    static int animStringTime = 0;
    static short[] subStrOffset;
    static int animSubStringStep = 0;
    static int animStringId;

    /**
     * Animations **
     */
    static CActor[] overlayActor = new CActor[30];
    static int[] overlayAnimationsX = new int[30];
    static int[] overlayAnimationsY = new int[30];
    static int[] currentFrameTimes = new int[30];
    static int overlayAnimCount = 0;

    /**
     * Skirmish settings **
     */
    static short[] unitsBonus;
    static short[] skirmishTimeBonusStamp;
    static short[] skirmishTimeBonus;
    static byte[][] waveInfo;
    static byte skirmishNbLevels = 0;
    static byte skirmishDificulty = 0;
    static byte skirmishMap = 0;
    static byte skirmishNbTimeBonus;
    static long skirmishStartingTime = 0L;
    static long skirmishTimeToComplete = 0L;
    static int skirmish_level = 0;
    static byte skirmishWaves = 0;
    static int skirmishTeamMinUnits = 0;
    static int skirmishTeamMaxUnits = 0;
    static int skirmishTeamStartId = 50;
    final static int WAVE_INFO_SIZE = 13;

    /**
     * Mission final statistics **
     */
    static int unitsKilled;
    static int unitsProduced;
    static int unitsLost;
    static int buildingsLost;
    static int moneyGenerated;
    static int moneyAdded;
    static int rank;

    /**
     * Mini-map **
     */
    final static int MINIMAP_WIDTH = 50;
    final static int MINIMAP_HEIGHT = 50;
    static int MINIMAP_POSITION_X = 0;
    static int MINIMAP_POSITION_Y = 0;
    /**
     * Cinematics support **
     */
    static Team cinematicFollowedGroup;
    // Objective list
    static short highlightItem;
    static short highlightStringId;
    // Timer 
    static long missionTime;
    public static boolean timerVisible = false;
    public static long timerCurrentTime;
    public static long timerEndTime;
    public static int sellBlockedBuilding;
    public static short sellBlockStringId;
    public static int mustHaveBuildings;
    public static short mustHaveStringId;
    public static short highlightCell;
    public static short highlightCellStringId;

    /**
     * Message cinematic support **
     */
    final static int MAX_NO_OF_CINEMATIC_COOL_MSG = 7;
    static int cinematicCoolMsgNoOfMessages;
    static int cinematicCoolMsgCurrentMessage;
    static Page[] cinmaticCoolMsgPages = new Page[MAX_NO_OF_CINEMATIC_COOL_MSG];
    static int[] cinematicCoolMsgFaces = new int[MAX_NO_OF_CINEMATIC_COOL_MSG];


    /**
     * Holds at most 100 foreground objects; numberOfActivForegroundObjects counts the slots in
     * use.
     */
    public static Targetable[] allForegroundObjects = new Targetable[100];
    public static int numberOfActivForegroundObjects = 0;
    public static boolean foregroundObjectRemoved = false;
}

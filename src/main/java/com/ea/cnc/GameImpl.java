/*
 * Runs a real-time strategy game on a fixed 480x360 screen. A front-end state machine in `state`
 * covers splash screens, menus, loading, briefings and the end screen. An in-game state machine in
 * `state_game` covers build mode on a 5x5 isometric base grid, action mode with team orders and
 * special strikes, cinematics, intelligence reports and message dialogs. Both run through the
 * `update`, `draw` and key callbacks and share mostly static fields. `setState` keeps a small
 * stack so sub-menus can return with `restoreLastState`, and `setGameState` remembers the previous
 * in-game state for dialogs to resume. Options, campaign progress and skirmish progress live in
 * storage records 1, 2 and 3, whose byte layouts must match between the save and load methods.
 */
package com.ea.cnc;

import com.ea.sdk.SDKCanvas;
import com.ea.sdk.SDKGame;
import com.ea.sdk.SDKInputStream;
import com.ea.sdk.SDKMIDlet;
import com.ea.sdk.SDKMoreGames;
import com.ea.sdk.SDKScript;
import com.ea.sdk.SDKSound;
import com.ea.sdk.SDKStorage;
import com.ea.sdk.SDKString;
import com.ea.sdk.SDKTextUtils;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Most state is static so that static helpers such as `setState`, `setGameState`,
 * `coolMessage_confirm`, `moveCamera` and the foreground list methods can be called without an
 * instance. The instance fields (menus, several sprites, cursor and strike state) belong to the
 * object that receives the callbacks.
 */
public class GameImpl implements SDKGame, Res, IStringConstants, GameConfig {

    /**
     * States
     */
    public static final int STATE_INIT = 1;
    /**
     * Values of `state`, the front-end state, starting with `STATE_INIT` above. `update`, `draw`,
     * `verifyState` and `setSoftKeys` each switch on these numbers, so a new state needs a case in
     * each place that should react to it.
     */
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
    /**
     * Values of `state_game`, which only matters while `state` is `STATE_GAME` or the in-game menu
     * is drawn over the game. `setGameState` copies the old value into `last_state_game` so that
     * message dialogs can go back to the mode that opened them.
     */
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
    /**
     * Values of `state_buildmod`, used while `state_game` is build mode: choosing a grid cell,
     * browsing the option list of a cell, assigning a unit to a team, or placing the HQ on an
     * empty base.
     */
    static final int STATE_BUILDMOD_LIST = 1;
    static final int STATE_BUILDMOD_ASSIGN_UNIT = 2;
    static final int STATE_BUILDMOD_SET_HQ_POSITION = 3;
    /*
     * Confirmation states
     */
    static final int STATE_CONFIRM_CONTINUE = 0;
    /**
     * Values of `confirm_state`. They decide what the left soft key does in the
     * `STATE_GAME_COOL_MESSAGE_CONFIRM` dialog, and `setGameSoftKeys` shows retry and quit instead
     * of yes and no for the game-over case.
     */
    static final int STATE_CONFIRM_SELL_UNIT = 1;
    static final int STATE_CONFIRM_SELL_KILL_UNIT = 2;
    static final int STATE_CONFIRM_SELL_BUILDING = 3;
    static final int STATE_CONFIRM_GAME_OVER = 4;
    static final int STATE_CONFIRM_COMPLETED_OBJECTIVES = 5;
    static final int STATE_CONFIRM_BUILD_BUILDING = 6;
    static final int STATE_CONFIRM_BUY_UNIT = 7;
    static final int STATE_CONFIRM_SET_HQ = 8;
    /**
     * Target state for `updateLoadingBriefing`. Callers set it before switching to
     * `STATE_LOADING_BRIEFING`, which loads the chapter face and then jumps here.
     */
    static int next_state = STATE_INIT;
    /**
     * Written by `setState` just before `state` changes. `restoreLastState` pops the stack without
     * touching it, so it can be older than the stack top.
     */
    static int last_state = STATE_INIT;
    /**
     * Build sub-state to return to after a list or a dialog closes. `optionSelected` and
     * `drawList` also read it to tell a purchase made from a cell list from a unit picked in
     * assign mode.
     */
    public static int last_state_buildmod = STATE_BUILDMOD_SELECT_CELL;
    /**
     * Filled by `setGameState` and restored when a message, confirmation or cinematic dialog
     * closes.
     */
    static int last_state_game = STATE_GAME_BUILDMODE;
    /*
     * Public Random generator.
     */
    static Random randGenerator = new Random(System.currentTimeMillis());
    /*
     * IMAGES
     */
    private Image background;
    /**
     * Loaded by `updateLoadingBriefing` from resource 20 plus the current chapter index and drawn
     * beside the briefing text.
     */
    private static Image briefing_face;
    /**
     * Animation index drawn and stepped for the cursor in build mode. `initVars` resets it to 6,
     * and in action mode the value 12 switches `drawCursor` and `updateCursorAnim` to animation
     * 11.
     */
    public static int anim_cursor_current = 0;
    /**
     * Created on the first `STATE_LOADING_ALL` update and reused by both loading screens for the
     * animated frame and the progress bar.
     */
    private AniSprite anim_loading;
    /**
     * Bit n set means item n was already confirmed once, so `optionSelected` builds or buys it
     * directly instead of asking first.
     */
    public static int confirmed_buildings = 1;	// First building is presumed placed
    /**
     * Bit n set makes `available` reject item n, unless `available_buildings` or the highlight
     * rule lets it through first. The tech-tree cheat clears all bits.
     */
    public static int blocked_buildings = 0;
    /**
     * Bit n set makes `available` accept item n before any unlock, block or per-item rule is
     * checked.
     */
    public static int available_buildings = 0;
    /**
     * Neither camera constant is read in the methods that follow.
     */
    static final int cameraW = 140;
    static final int cameraH = 140;

    /*************************************************
     *                GDI SPRITES
     * ***********************************************/
    public static final int SPRITES_GDI_RIFLEMAN = 0;
    /**
     * Shares sprite slot 0 with the rifleman. `setUnitStates` gives both unit types
     * `unitSprites[0]`, and the loading steps never fill slot 1.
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
    public static AniSprite[] lvlObjectsSprite;
    /**
     * Loaded with the miscellaneous sprite, and reused as the projectile explosion image during
     * loading step 26.
     */
    private static Image miscImage;
    /**
     * True while the player aims a special strike. The cursor then shows the targeting square, and
     * the next select key fires at the cursor instead of moving the team.
     */
    boolean selectSpot = false;
    /**
     * Opened in `STATE_INIT`. Record 1 holds options, record 2 the campaign base and teams, and
     * record 3 the skirmish base and teams.
     */
    private static SDKStorage recordStore;
    private static int lastLevelPlayed = 0;

    /*
     * Views
     */
    static View currentView;
    /**
     * Main battlefield view, created in loading step 28. `extraView` is the second view, used by
     * intelligence reports.
     */
    static View gameView;

    /*
     * States stack
     */
    final static int STACK_SIZE = 10;
    /**
     * Number of entries in use in `statesStack`; `setState` pushes and `restoreLastState` pops.
     */
    static int statesPos;
    /**
     * Previous front-end states, created lazily by `setState` with room for 10 entries.
     */
    static int[] statesStack;
    /**
     * Callbacks for the SDK "more games" screen: it asks for images by name and for a background
     * to draw under its own content.
     */
    private final SDKMoreGames mgInstance = new SDKMoreGames() {
        @Override
        public Image getImage(String url) {
            // Looks up the image as a classpath resource named by the lower-cased id with a
            // leading slash and a png suffix. Any failure, such as a missing resource, returns
            // null instead of throwing.
            try {
                return Image.createImage("".getClass().getResourceAsStream("/" + url.toLowerCase() + ".png"));
            } catch (Exception ex) {
                return null;
            }
        }

        @Override
        public void drawBackground(Graphics g) {
            // Uses the menu background, which is centred on the 480x360 screen, and falls back to
            // plain black before that image is loaded.
            if (background != null) {
                g.drawImage(background, 240, 180, Graphics.HCENTER | Graphics.VCENTER);
            } else {
                clearScreen(g, 0x000000);
            }
        }
    };

    /**
     * Keeps nothing from the canvas. All loading happens in the `STATE_INIT` and
     * `STATE_LOADING_ALL` branches of `update`.
     */
    public GameImpl(SDKCanvas canvas) {}

    /**
     * Reads the 13 level scripts up front, from resources 90 to 102, so that `LOAD_SCRIPT` can
     * hand `levelCached[current_level]` to the script engine without file access.
     */
    public void cacheLevels() {
        for (int i = 0; i < levelCached.length; i++) {
            levelCached[i] = SDKInputStream.loadResourceAsByteArray(i + 90);
        }
    }

    /**
     * Fills the 18 terrain slots from resources 70 to 87, which is the same id range `LOAD_LEVEL`
     * builds `CLevel` objects from.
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
     * These indexes follow the row order of `cheatCodes`, because `appKeyReleased` passes the
     * matching row index straight to `doCheat`.
     */
    static final int CHEAT_SHOW_TEXTS = 0;
    static final int CHEAT_SKIP_MISSION = CHEAT_SHOW_TEXTS + 1;
    static final int CHEAT_GIVE_10000_CREDITS = CHEAT_SKIP_MISSION + 1;
    static final int CHEAT_UNLOCK_TECH_TREE = CHEAT_GIVE_10000_CREDITS + 1;
    /**
     * How far each cheat sequence has been matched, one counter per row of `cheatCodes`.
     */
    static byte[] cheatCodePosition = new byte[cheatCodes.length];
    static byte[][] terainCached = new byte[18][];
    /**
     * Set to the current time by `updateLoadingMenu` when the main menu first appears.
     */
    public static long ignoreEventTime = 0L;

    /**
     * Applies a completed cheat sequence. Each case checks the state it needs itself, so a
     * sequence entered in the wrong place has no effect.
     */
    void doCheat(int cheat) {
        switch (cheat) {
            case (CHEAT_SHOW_TEXTS):
                // The text check only shows in build or action mode, because the cool message
                // replaces `state_game` and other states would be overwritten.
                if (state == STATE_GAME && (state_game == STATE_GAME_BUILDMODE || state_game == STATE_GAME_ACTIONMODE)) {
                    CScript.script_coolMessage(new short[]{CHECK_TEXTS});
                }
                break;
            case (CHEAT_SKIP_MISSION):
                // After the script marks the level finished, a campaign level that begins a new
                // chapter also resets the base and teams and saves them. The next chapter then
                // starts from an empty base.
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
                // Only works in game, so credits cannot pile up from the menus.
                if (state == STATE_GAME) {
                    current_money += 10000;
                }
                break;
            case (CHEAT_UNLOCK_TECH_TREE):
                // Clearing every blocked bit lets `available` accept items whose unlock
                // constraints are already met.
                blocked_buildings = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Runs the cheat matchers on every release before the normal release handling. Exceptions are
     * printed and swallowed.
     */
    public void appKeyReleased(int keyCode, long time) {
        try {
            // Each sequence advances when the released key shares a bit with its next entry and
            // otherwise restarts at 0. A wrong key is not tried as a new first step: for
            // {A,B,A,C}, the releases A,A leave the counter at 0, not 1.
            for (int j = 0; j < cheatCodes.length; j++) {
                if ((cheatCodes[j][cheatCodePosition[j]] & keyCode) != 0) {
                    cheatCodePosition[j]++;
                    // A completed sequence fires once and starts over, so it can be entered again.
                    if (cheatCodePosition[j] == cheatCodes[j].length) {
                        doCheat(j);
                        cheatCodePosition[j] = 0;
                    }
                } else {
                    cheatCodePosition[j] = 0;
                }
            }
            // Releasing a held direction key clears only its bits. The roll keys in
            // `DIRECTION_ROLL` are not cleared here, because `updateCursor` drops them after one
            // use.
            if ((keyCode & DIRECTION_ROLL) == 0 && (keyCode & DIRECTION_KEYS) != 0) {
                keysPressed &= ~keyCode;
            }
            switch (state) {
                case STATE_GAME:
                    switch (state_game) {
                        case STATE_GAME_ACTIONMODE:
                            // Any release other than the left soft key breaks a double-press
                            // sequence, so the next press starts counting from one again.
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

    /**
     * All key presses go through `verifyState`, which picks a handler from the current front-end
     * state.
     */
    public void appKeyPressed(int keyCode, long time) {
        verifyState(keyCode, time);
    }
    /**
     * Text box size for help, about and end-screen pages. `initializePages` computes it from the
     * logo and the large font.
     */
    int page_width_textBox;
    int page_height_textBox;
    int help_page_Number;
    /**
     * Per-language font data. The UTF-16BE chunks load at start; the one-byte chunks are swapped
     * in once a language is known.
     */
    static byte[] medium_font_data_UTF16BE;
    static byte[] large_font_data_UTF16BE;
    static byte small_font_data_1byte[][];
    static byte medium_font_data_1byte[][];
    static byte large_font_data_1byte[][];
    /**
     * Menus are built once by `initializeMenus`. `update` assigns the one for the current state to
     * `current_menu` whenever that is null.
     */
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
    /**
     * Start point of the strike aircraft. The start X coordinate is declared further down with the
     * end coordinates.
     */
    static int airplane_startY;
    static int airplane_currentX;
    static int airplane_currentY;
    static SDKString missionSummary = null;
    /**
     * `update` calls `SDKTextUtils.gc` after this many frames.
     */
    private static final int GC_FRAMES = 150;
    int fps = 0,  current_fps = 0;
    long last_time = 0;
    public String str3 = " ";

    static final int CIRCLE_RADIUS = 15;

    /**
     * Frames of pause after each debriefing firework before the next circle grows.
     */
    static final int SKIP_FRAMES = 10;

    /*
     * Debrief coordinates
     */
    static final int DEBRIEF_MAP_X = 15;
    /**
     * Rectangle in which `drawDebriefing` picks random firework centres, before its clamps apply.
     */
    static final int DEBRIEF_MAP_Y = 35;
    static final int DEBRIEF_MAP_W = 450;
    static final int DEBRIEF_MAP_H = 255;
    /**
     * Centre, growth step and pause counter of the current debriefing firework.
     */
    int debriefX = 0;
    int debriefY = 0;
    int debriefStep = 0;
    int skipFrames = 0;

    /**
     * Timestamp of the previous `update`. `update` stores it at the very end, so `updateGame` and
     * the page scrolling can compute frame deltas from it first.
     */
    private long lastUpdateTime;
    /**
     * Actor on the interface sprite. While its animation runs the minimap area shows it, and once
     * it locks the minimap is drawn instead.
     */
    public static CActor actorInterface;
    /**
     * Added to `cinematicStep` each cinematic update. A positive value grows the letterbox bars
     * and -1 shrinks them.
     */
    static int cinematicStepDelta;
    /**
     * Milliseconds gathered toward the next point of ion cannon power recovery; `updateGame`
     * removes 1000 for each point restored.
     */
    static int _nIonCannonRechargeTime = 0;
    /**
     * Ion cannon animation to play. Firing resets it to 1, and `updateSpecialStrike` switches it
     * to 0 once animation 1 has locked.
     */
    public int _nIonCannonAnimId = 1;

    /**
     * Milliseconds per point of power recovered after an ion cannon shot; `updateGame` uses the
     * literal 1000 for the same rule.
     */
    public static final int ION_CANNON_RECHARGE_TIME = 1000;
    /**
     * Power one ion cannon shot takes from the available supply, which is `Building.maximPower`
     * minus `_nIonCannonPowerUsed`.
     */
    public static final int ION_CANNON_SHOT_COST = 10;

    /**
     * Milliseconds left before the next air raid explosion, so bombs fall at spaced intervals
     * rather than one per frame.
     */
    int airAtackTimeSkip = 0;

    /**
     * Counts air raid explosions; only those where the count is a multiple of 3 may leave a
     * crater.
     */
    int craterNo = 0;
    static final int NUMBER_OF_EXPLOSIONS_PASSED_FOR_CREATE_CRATER = 3;
    static final int NUMBER_OF_SMALL_CRATER_AFTER_ION_CANNON = 10;

    /**
     * Harvester count. It is saved with the game, adds 250 per harvester in
     * `getMoneyFromBuildings` and is shown on the harvester list entry.
     */
    public static int noHarvesters = 0;

    int sign = -1;
    /**
     * First list entry in the visible window; `nextItem` and `prevItem` scroll it.
     */
    public static int listStartIndex = 0;
    /**
     * Number of list entries the bar shows at once (`listbarWidth`) and the slot capacity of the
     * bar (`listbarMaxWidth`).
     */
    public static int listbarWidth = 0;
    public static int listbarMaxWidth = 0;
    public static int listbarPosX = 0;
    public static int listbarPosY = 0;
    public static int listbarH = 0;
    /**
     * Map position of the 5x5 base grid's origin, saved with the game and used for every cell
     * position.
     */
    public static int buildings_map_posY;
    int orientation;
    /**
     * Grows by 4 each game update and drives the moving segments in `drawHighlight`.
     */
    int marking_step = 0;
    public static final int MARKING_LENGTH = 10;
    /**
     * Four corners of the outline `drawHighlight` traces. `drawBuildingsGrid`, `drawBuildings` and
     * `setHighlightSquare` fill them just before each call.
     */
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
    /**
     * Index into `LOGO_RES_ID` of the splash being shown, or -1 before the first one.
     */
    private static int lastSplashScreenIndex = -1;

    /**
     * Player actions **
     */
    private static int currentRSK;
    /**
     * Key bits that move the cursor. `appKeyPressedStateGame` adds them to `keysPressed` in action
     * mode.
     */
    static final int DIRECTION_KEYS = 0x1ff0f;
    /**
     * Subset of the direction bits treated as one-shot: a press sets `rollkey`, so `updateCursor`
     * clears `keysPressed` after a single use.
     */
    static final int DIRECTION_ROLL = 15;
    /**
     * Start and end positions of each animated piece of the string animation;
     * `updateStringAnimation` swaps the two sets to play it back.
     */
    static int[] animSubStringInitX;
    static int[] animSubStringInitY;
    static int[] animSubStringFinalX;
    static int[] animSubStringFinalY;
    static int animArrayLen = 0;
    /**
     * Runs from 1000 down to -1000 ms. Positive values interpolate, and negative values hold the
     * pieces at their end positions.
     */
    static int animStringTime = 0;
    /**
     * Character offsets of the animated pieces in the string: piece i spans from `subStrOffset[i]`
     * to `subStrOffset[i + 1]`.
     */
    static short[] subStrOffset;
    static int animSubStringStep = 0;
    static int animStringId;

    /**
     * Animations **
     */
    static CActor[] overlayActor = new CActor[30];
    /**
     * Parallel arrays for up to 30 overlay animations, indexed by the same slot as `overlayActor`.
     */
    static int[] overlayAnimationsX = new int[30];
    static int[] overlayAnimationsY = new int[30];
    static int[] currentFrameTimes = new int[30];
    /**
     * Number of occupied overlay slots. Update and draw skip all work when it is 0.
     */
    static int overlayAnimCount = 0;

    /**
     * Skirmish settings **
     */
    static short[] unitsBonus;
    /**
     * Per-level skirmish data filled by `loadSkirmish`: bonus values, time bonus pairs and the
     * wave rows.
     */
    static short[] skirmishTimeBonusStamp;
    static short[] skirmishTimeBonus;
    /**
     * One 13-byte row per attack wave. `findAttacks` reads entry 0 and entries 7 to 12.
     */
    static byte[][] waveInfo;
    static byte skirmishNbLevels = 0;
    static byte skirmishNbTimeBonus;
    /**
     * Time at which the skirmish level finished loading, so time spent in menus does not count.
     */
    static long skirmishStartingTime = 0L;
    static long skirmishTimeToComplete = 0L;
    static int skirmish_level = 0;
    static byte skirmishWaves = 0;
    static int skirmishTeamMinUnits = 0;
    static int skirmishTeamMaxUnits = 0;
    /**
     * Reset to 50 by `loadSkirmish`.
     */
    static int skirmishTeamStartId = 50;
    /**
     * `loadSkirmish` uses the literal 13 for the same row size.
     */
    final static int WAVE_INFO_SIZE = 13;
    /**
     * Mission statistics shown on the debriefing screen. `initVars` zeroes them, and `rank` holds
     * the string id of the earned title.
     */
    static int unitsProduced;
    static int buildingsLost;
    static int moneyGenerated;
    static int moneyAdded;
    static int rank;

    /**
     * Mini-map **
     */
    final static int MINIMAP_WIDTH = 50;
    /**
     * The vertical minimap position is declared here, and `MINIMAP_POSITION_X` near the building
     * fields. The minimap scales positions to 48 pixels inside the frame.
     */
    final static int MINIMAP_HEIGHT = 50;
    static int MINIMAP_POSITION_Y = 0;
    /**
     * Cinematics support **
     */
    static Team cinematicFollowedGroup;
    // Timer 
    static long missionTime;
    /**
     * The countdown is shown while `timerVisible` is set. `updateGame` advances the current time
     * and raises the timer-finished register once it passes the end time.
     */
    public static long timerCurrentTime;
    public static long timerEndTime;
    /**
     * Sell block value, cleared by `initVars`. The three string ids are messages shown when
     * selling, the must-have check or the highlighted-cell check fails.
     */
    public static int sellBlockedBuilding;
    public static short sellBlockStringId;
    public static short mustHaveStringId;
    public static short highlightCellStringId;

    /**
     * Message cinematic support **
     */
    final static int MAX_NO_OF_CINEMATIC_COOL_MSG = 7;
    /**
     * Number of pages in `cinmaticCoolMsgPages` used by the current cinematic dialog, at most 7.
     */
    static int cinematicCoolMsgNoOfMessages;


    /**
     * Drawable objects kept sorted by `posY`; only the first `numberOfActivForegroundObjects`
     * slots count.
     */
    public static Targetable[] allForegroundObjects = new Targetable[100];
    public static int numberOfActivForegroundObjects = 0;
    /**
     * Set when a slot was nulled, so that `updateForegroundObjects` compacts the array before
     * sorting.
     */
    public static boolean foregroundObjectRemoved = false;
    /**
     * Action the open confirmation dialog performs on yes; -1 until the first dialog.
     */
    static int confirm_state = -1;

    /**
     * Teams by alliance: 0 is the player, 1 the enemy (damaged by strikes, drawn red on the
     * minimap), and 2 a third group that is only updated. `noOfTeams` holds the counts.
     */
    public static Team[][] factions = new Team[3][];

    /**
     * The current player controlled team
     */
    public static int currentGdiTeam = 0;
    /**
     * Bitfield of the unlocked buildings.
     */
    public static int unlocked_buildings = 0x01;
    /**
     * A reusable string, so that a new one does not have to be created each
     * time.
     */
    public static SDKString tempString = new SDKString("", 1);

    /**
     * Indicates if we are in in-game list.
     */
    static boolean ingameList = false;
    // flag can the units be moved on the map window
    static boolean canMoveUnits = false;

    /**
     * Direction bits currently held, handed to the view cursor each update.
     */
    private int keysPressed;
    /**
     * Number of consecutive key presses on the LSK (a double press moves the
     * camera to the current team)
     */
    int leftSoftKeyRepeated;
    /**
     * The time of the first LSK press of a sequence
     */
    long leftSoftKeyTime;
    /**
     * The page currently shown.
     */
    public static Page current_page;
    /**
     * The active menu.
     */
    static Menu current_menu;
    // airplane movement variables
    static int airplane_startX;
    /**
     * Destination of the strike aircraft: the target first, then the way back.
     */
    static int airplane_endX; //pos of the airplane arrival/departure
    static int airplane_endY; //pos of the airplane arrival/departure
    static int _nIonCannonPowerUsed = 0;
    /**
     * The ID of the unit to be added or replaced.
     */
    static int unit_ID;
    /**
     * The contents of the list currently shown.
     */
	 public static int[] list = new int[] { 1, 2, 3, 4 };
    /**
     * The length of current list to display.
     */
    public static int listLength = 0;
    /**
     * The selected index in the current list.
     */
	public static int listIndex = 0;
    /**
     * The current cell of the cursor in the building grid (5 cells per row).
     */
    public static int building_map_currentX = 0;
    /**
     * Contains the absolute coordinates of the grid render.
     */
    public static int buildings_map_posX;
    /**
     * Indicates if a special strike is currently active.
     */
    public boolean specialStrikeActive = false;
    /**
     * The type of the special strike currently selected.
     */
    public int specialStrikeType = 0;
    /**
     * The position of the latest selected special strike target.
     */
    public int specialStrikePosX = 0;

    /**
     * Set by a roll key press so that `updateCursor` clears `keysPressed` after using it once.
     */
    boolean rollkey = true;
    /**
     * Number of teams used in each row of `factions`.
     */
    static int[] noOfTeams = new int[3];
    /**
     * Unlock bits that must all be set before build mode can be left.
     */
    public static int mustHaveBuildings;
    /**
     * Building type to highlight and insist on in build mode, or -1 for none.
     */
    public static short highlightCell;

    // Dispatches a key press according to the current state.
    private void verifyState(int keyCode, long timeStamp) {
        // Highest level index after which the end screen follows the debriefing.
        int nMaxLevel;

        // Menu-like states share one handler. Page states page with up, down or select and leave
        // with the cancel code 64. The other states need their own logic.
        switch (state) {
            case STATE_LANGUAGE_MENU:
            case STATE_SOUND_MENU:
            case STATE_MAIN_MENU:
            case STATE_PLAY_MENU:
            case STATE_HELP_MENU:
            case STATE_OPTIONS_MENU:
            case STATE_EXIT_DIALOG:
            case STATE_INGAME_MENU:
            case STATE_RESTART_MENU:
            case STATE_QUIT_GAME_DIALOG:
            case STATE_ERASE_GAME_DIALOG:
            case STATE_SKIRMISH_OPTIONS_MENU:
            case STATE_SKIRMISH_PLAY_MENU:
            case STATE_MENU_RESET_GAME:
            case STATE_MENU_RESET_CAMPAIGN:
                appKeyPressedMenu(keyCode, timeStamp);
                break;

            case STATE_HELP_PAGES:
                if (current_page != null) {
                    // The same up, down and select masks the menus use. Select also pages down
                    // here rather than closing.
                    if ((keyCode & 0x201) != 0) {
                        current_page.pageUp();
                    } else if ((keyCode & 0x8002) != 0) {
                        current_page.pageDown();
                    } else if ((keyCode & 0x1010) != 0) {
                        current_page.pageDown();
                    } else if (keyCode == 64) {
                        // Clearing both lets the state restored next rebuild its page or menu on
                        // the next update.
                        current_page = null;
                        current_menu = null;
                        restoreLastState();
                    }
                }
                break;
            // Same paging as help, but cancel always goes to the main menu, because the about page
            // is only opened from there.
            case STATE_ABOUT_PAGE:
                if (current_page != null) {
                    if ((keyCode & 0x201) != 0) {
                        current_page.pageUp();
                    } else if ((keyCode & 0x8002) != 0) {
                        current_page.pageDown();
                    } else if ((keyCode & 0x1010) != 0) {
                        current_page.pageDown();
                    } else if (keyCode == 64) {
                        setState(STATE_MAIN_MENU);
                    }
                }
                break;

            case STATE_MORE_GAMES_DIALOG:
                switch (keyCode) {
                    // Translates each pair of equivalent device codes into the code value that
                    // `SDKMoreGames.keyPressed` expects.
                    case 1:
                    case 512:
                        mgInstance.keyPressed(8);
                        break;
                    case 2:
                    case 32768:
                        mgInstance.keyPressed(16);
                        break;
                    case 4:
                    case 2048:
                        mgInstance.keyPressed(32);
                        break;
                    case 8:
                    case 8192:
                        mgInstance.keyPressed(64);
                        break;
                    case 16:
                    case 4096:
                        mgInstance.keyPressed(4);
                        break;
                    case 32:
                        mgInstance.keyPressed(1);
                        break;
                    case 64:
                        mgInstance.keyPressed(2);
                        break;
                    default:
                        break;
                }
                break;

            case STATE_GAME:
                appKeyPressedStateGame(keyCode, timeStamp);
                break;

            // A key in the 0x1010 bits both pages down here and matches 0x1030 below, so select
            // starts loading straight away. Cancel first switches to the main menu and then falls
            // through to the same load check.
            case STATE_MISSION_BRIEFING:
                if (current_page != null) {
                    if ((keyCode & 0x201) != 0) {
                        current_page.pageUp();
                    } else if ((keyCode & 0x8002) != 0) {
                        current_page.pageDown();
                    } else if ((keyCode & 0x1010) != 0) {
                        current_page.pageDown();
                    } else if (keyCode == 64) {
                        loadMenuResources(true);
                        setState(STATE_MAIN_MENU);
                    }
                }
                // Forcing a collection before the level loads gives the loading steps as much free
                // heap as possible.
                if ((keyCode & 0x1030) != 0) {
                    setState(STATE_GAME_LOADING);
                    loading_step = 0;
                    System.gc();
                }
                break;

            // Any select key moves from the chapter title to the briefing.
            case STATE_START_CHAPTER:
                if ((keyCode & 0x1030) != 0) {
                    System.out.println("set state to STATE_MISSION_BRIEFING");
                    setState(STATE_MISSION_BRIEFING);
                }
                break;

            // Select continues after the debriefing: skirmish loads the next map directly, while
            // the campaign goes through the briefing. After the last level either key shows the
            // end credits.
            case STATE_MISSION_DEBRIEFING:
                nMaxLevel = 12;

                // Skirmish has 10 maps and the campaign 12 levels, so the end screen comes earlier
                // in skirmish.
                if (skirmishMode) {
                    nMaxLevel = 10;
                }
                if ((keyCode & 0x1030) != 0) {
                    // Continues while `current_level` is below the limit; at the limit the credits
                    // screen is shown instead.
                    if (current_level < nMaxLevel) {
                        if (skirmishMode) {
                            loading_step = 0;
                            setState(STATE_GAME_LOADING);
                        } else {
                            initBriefing();
                        }
                    } else {
                        setState(STATE_END_SCREEN);
                        if (!skirmishMode) {
                            // Only the campaign records completion. Once saved, the play menu
                            // treats every chapter as unlocked.
                            hasFinishedCampaign = true;
                            saveGameOptions();
                        }

                        loadMenuResources(true);
                        // Computes the text box size before the credits `Page` is built from it.
                        initializePages();
                        // The first placeholder of string 51 is replaced with the
                        // MIDlet-Version application property.
                        SDKString credits = SDKTextUtils.getString(51, GameImpl.tempString)
                                .replaceFirst(SDKMIDlet.getAppProp("MIDlet-Version"));
                        // Title id -1 makes the credits page appear without a title string.
                        current_page = new Page(-1, large_font, credits, small_font, page_width_textBox, page_height_textBox);
                    }
                } else if (keyCode == 64) {
                    // Cancel before the last level returns to the main menu without continuing.
                    if (current_level < nMaxLevel) {
                        loadMenuResources(true);
                        setState(STATE_MAIN_MENU);
                    } else {
                        setState(STATE_END_SCREEN);
                        if (!skirmishMode) {
                            hasFinishedCampaign = true;
                            saveGameOptions();
                        }
                        initializePages();
                        loadMenuResources(true);
                        SDKString credits = SDKTextUtils.getString(51, GameImpl.tempString)
                                .replaceFirst(SDKMIDlet.getAppProp("MIDlet-Version"));
                        current_page = new Page(-1, large_font, credits, small_font, page_width_textBox, page_height_textBox);
                    }
                }
                break;

            case STATE_END_SCREEN:
                appKeyPressedEndScreen(keyCode, timeStamp);
                break;

            default:
                break;
        }
    }

    /**
     * Left soft key code 32 leaves the credits for the main menu. The paging below still runs on
     * the page kept in `current_page`.
     */
    public void appKeyPressedEndScreen(int keyCode, long timeStamp) {
        
            if (keyCode == 32) {
                
                loadMenuResources(true);
                setState(STATE_MAIN_MENU);
                
            }
            if (GameImpl.current_page != null) {
                if ((keyCode & 0x201) != 0) {
                    GameImpl.current_page.pageUp();
                } else if ((keyCode & 0x8002) != 0) {
                    GameImpl.current_page.pageDown();
                } else if ((keyCode & 0x1010) != 0) {
                    GameImpl.current_page.pageDown();
                }
            }
        
    }

    /**
     * In-game key handling, chosen by `state_game`: one branch each for the cinematic dialog,
     * skippable cinematics, action mode, build mode, message pages, confirmations and the
     * intelligence report.
     */
    public void appKeyPressedStateGame(int keyCode, long timeStamp) {
        System.out.println(" appKeyPressedStateGame state_game = " + GameImpl.state_game);
        // During a cinematic dialog only the left soft key works, and it advances through the
        // pages and messages.
        if (GameImpl.state_game == STATE_GAME_COOL_MESSAGE_CINEMATIC) {
            if (keyCode == 32) {
                cinematicCoolMsgNextPage();
            }
        } else if (GameImpl.state_game == STATE_GAME_CINEMATIC) {
            System.out.println(" appKeyPressedStateGame ENABLE_CINEMATICS ");
            // Cancel only asks the script to skip, through the register, and only when the running
            // cinematic allows skipping.
            if (keyCode == 64) {
                if (CScript.isSkipable) {
                    System.out.println(" appKeyPressedStateGame CScript.isSkipable");
                    SDKScript.regCX[REG_CINEMATIC_SKIPPED] = 1;
                }
            }
        } else if (GameImpl.state_game == STATE_GAME_ACTIONMODE) {
            // Held direction keys collect in `keysPressed` until released. A roll key also sets
            // `rollkey` so `updateCursor` clears it after one use.
            if ((keyCode & DIRECTION_KEYS) != 0) {
                keysPressed |= keyCode;
                if ((keyCode & DIRECTION_ROLL) != 0) {
                    rollkey = true;
                }
            }
            // Cancel opens the in-game menu. Clearing `keysPressed` first keeps the cursor from
            // drifting after the menu closes.
            if (keyCode == 64) {
                keysPressed = 0;
                setState(STATE_INGAME_MENU);
            } else if ((keyCode == 32) && canMoveUnits) {
                // A first left soft key press switches to the next active team. A second press
                // within 1000 ms centres the camera on the current team instead of switching
                // again.
                leftSoftKeyRepeated++;
                if (leftSoftKeyRepeated == 1) {
                    leftSoftKeyTime = timeStamp;
                }
                // Switching happens on any press that is not a quick second one, or when the
                // current team is inactive. With two teams this alternates between them.
                if (leftSoftKeyRepeated != 2 || (timeStamp - leftSoftKeyTime >= 1000) || !factions[0][currentGdiTeam].active) {
                    int indexTeam = 0;
                    for (; indexTeam < GameImpl.noOfTeams[0]; indexTeam++) {
                        if ((indexTeam != currentGdiTeam) && factions[0][indexTeam].active) {
                            currentGdiTeam = indexTeam;
                            break;
                        }
                    }
                    // A slow second press resets the counter, so the next press starts a new pair.
                    if (leftSoftKeyRepeated == 2) {
                        leftSoftKeyRepeated = 0;
                    }
                } else {
                    moveCamera(factions[0][currentGdiTeam].posX, factions[0][currentGdiTeam].posY, true);
                    leftSoftKeyRepeated = 0;
                }
                // Restarts the cursor animations in the current team's colour after the team
                // changed.
                anim_cursor.animReset(0 + currentGdiTeam);
                anim_cursor.animReset(2 + currentGdiTeam);
            } else if (ingameList && canMoveUnits) {
                // While the in-game strike list is open, cancel closes it, left and right browse
                // it, select picks the strike, and 0x80 abandons aiming.
                if ((keyCode & 0x40) != 0 && state_buildmod == STATE_BUILDMOD_LIST) {
                    ingameList = false;
                } else if ((keyCode & 0x2008) != 0) {
                    nextItem();
                } else if ((keyCode & 0x804) != 0) {
                    prevItem();
                } else if ((keyCode & 0x1010) != 0) {
                    // Only the values 17, 18, 26 and 27 go on. 26 closes the list, and any other
                    // value returns without acting.
                    switch (list[listIndex]) {
                        case 17:
                        case 18:
                            // Both air strikes are refused with message 149 when the power left
                            // after ion cannon use is below what the buildings draw.
                            if (Building.maximPower - _nIonCannonPowerUsed < Building.powerUsed) {
                                CScript.script_coolMessage(new short[]{149});
                                return;
                            }
                            break;
                        case 26:
                            selectSpot = false;
                            ingameList = false;
                            return;
                        case 27:
                            break;
                        default:
                            return;
                    }
                    // An air strike needs at least one stored aircraft of its type and an
                    // airfield.
                    if ((list[listIndex] == 17) && ((Building.orcaNo == 0) || (SDKScript.regCX[REG_AIRFIELD_COUNT] <= 0))) {
                        return;
                    }
                    if ((list[listIndex] == 18) && ((Building.firehawkNo == 0) || (SDKScript.regCX[REG_AIRFIELD_COUNT] <= 0))) {
                        return;
                    }
                    // The ion cannon needs an ion cannon building and enough spare power for
                    // another 10-point shot. For example, with max 100, 10 already used and 85
                    // drawn, 100-10-10 = 80 < 85, so nothing happens.
                    if ((list[listIndex] == 27) && (((Building.maximPower - _nIonCannonPowerUsed) - ION_CANNON_SHOT_COST < Building.powerUsed) || (SDKScript.regCX[REG_IONCANNON_COUNT] <= 0))) {
                        return;
                    }
                    // A strike already in flight blocks choosing another one.
                    if (available(list[listIndex]) && !specialStrikeActive) {
                        if (list[listIndex] == 17) {
                            SDKScript.regCX[REG_ORCASTRIKE_SELECTED] = 1;
                        } else if (list[listIndex] == 27) {
                            SDKScript.regCX[REG_IONCANNON_SELECTED] = 1;
                            if (highlightItem == 27) {
                                highlightItem = -1;
                            }
                        }
                        selectSpot = true;
                        ingameList = false;
                        // The aircraft start from the first airfield on the grid. Without an
                        // airfield the previous start position stays.
                        int targetStructure = getAirplaneListIndex();
                        if (targetStructure != -1) {
                            airplane_startX = buildings[targetStructure].posX;
                            airplane_startY = buildings[targetStructure].posY;
                            airplane_currentX = airplane_startX;
                            airplane_currentY = airplane_startY;
                        }
                        // Puts the targeting cursor in the middle of the visible viewport.
                        currentView.cursorX = currentView.viewPortMapX + (currentView.viewPort_width >> 1);
                        currentView.cursorY = currentView.viewPortMapY + (currentView.viewPort_height >> 1);
                    }
                } else if ((keyCode & 0x80) != 0 && canMoveUnits) {
                    // Closes the list and leaves aiming mode without firing.
                    selectSpot = false;
                    ingameList = false;
                }
            } else if ((keyCode == 128) && !specialStrikeActive && canMoveUnits) {
                if (selectSpot) {
                    selectSpot = false;
                }
                // Key 128 opens the special strike list from the first entry, dropping any aim
                // already in progress.
                list = GameConfig.special_strike_list;
                listIndex = 0;
                listLength = GameConfig.special_strike_list.length;
                ingameList = true;
            } else if ((keyCode & 0x1010) != 0 && canMoveUnits) {
                // Without a strike being aimed, select sends the current team toward the cursor.
                if (!selectSpot) {
                    cursorHit();
                } else {
                    // The strike type is the list entry that was selected when aiming began.
                    specialStrikeType = list[listIndex];
                    // The aircraft leave from the start set when the strike was chosen toward the
                    // confirmed target. One stored aircraft is used per strike.
                    if (specialStrikeType == 17 && Building.orcaNo > 0) {
                        targetSelected(currentView.cursorX, currentView.cursorY);
                        selectSpot = false;
                        airplane_endX = specialStrikePosX;
                        airplane_endY = specialStrikePosY;
                        Building.orcaNo--;
                        SDKScript.regCX[REG_ORCASTRIKE_USED] = 1;
                    }
                    if (specialStrikeType == 18 && Building.firehawkNo > 0) {
                        targetSelected(currentView.cursorX, currentView.cursorY);
                        selectSpot = false;
                        airplane_endX = specialStrikePosX;
                        airplane_endY = specialStrikePosY;
                        Building.firehawkNo--;
                    }
                    // Firing the ion cannon takes 10 power at once, and `updateGame` gives it back
                    // one point per second while a power plant stands.
                    if (specialStrikeType == 27) {
                        targetSelected(currentView.cursorX, currentView.cursorY);
                        _nIonCannonPowerUsed += ION_CANNON_SHOT_COST;
                        selectSpot = false;
                        airplane_endX = specialStrikePosX;
                        airplane_endY = specialStrikePosY;
                        // Restarts the firing animation from animation 1; `updateSpecialStrike`
                        // switches to animation 0 when it locks.
                        ion.animReset(1);
                        _nIonCannonAnimId = 1;
                    }
                    // The 2000 ms vibration applies after any select in aiming mode, even when no
                    // strike was launched.
                    if (vibraStatus) {
                        SDKSound.vibrate(2000);
                    }
                }
                anim_cursor.animReset(0 + currentGdiTeam);
                anim_cursor.animReset(2 + currentGdiTeam);
            }
        } else if (GameImpl.state_game == STATE_GAME_BUILDMODE) {
            // List and assign modes handle keys here. Cell selection and HQ placement share the
            // grid navigation in the else branch.
            if (state_buildmod != STATE_BUILDMOD_SELECT_CELL && state_buildmod != STATE_BUILDMOD_SET_HQ_POSITION) {
                if (state_buildmod == STATE_BUILDMOD_LIST) {
                    // Cancel closes the list, moves the view back to the grid cell, and returns to
                    // cell selection.
                    if ((keyCode & 0x40) != 0 && (state_buildmod == STATE_BUILDMOD_LIST)) {
                        setCursorPositionInGrid();
                        state_buildmod = STATE_BUILDMOD_SELECT_CELL;
                        setGameSoftKeys();
                    } else if ((keyCode & 0x8002) != 0) {
                        nextItem();
                    } else if ((keyCode & 0x201) != 0) {
                        prevItem();
                    } else if ((keyCode & 0x1030) != 0) {
                        // Select acts on the highlighted entry through `optionSelected`.
                        optionSelected();
                    } else if ((keyCode & 0x40) != 0) {
                        state_buildmod = last_state_buildmod;
                    }
                } else if (state_buildmod == STATE_BUILDMOD_ASSIGN_UNIT) {
                    // Select in assign mode either adds the pending unit to the current team or,
                    // when the list must be shown or the team is full, opens the team's unit list
                    // to pick a slot.
                    if ((keyCode & 0x1030) != 0) {
                        // A team holds up to 5 units. Skipping the list only works below that
                        // size, and the cost is taken here.
                        if (skip_unit_list && factions[0][currentGdiTeam].noOfUnits != 5) {
                            factions[0][currentGdiTeam].addUnit(new Unit(factions[0][currentGdiTeam], unit_ID));
                            current_money -= getCost(unit_ID);
                            state_buildmod = STATE_BUILDMOD_SELECT_CELL;
                            setCursorPositionInGrid();
                        } else {
                            // The unit list shows on the left side, and `optionSelected` sees
                            // `last_state_buildmod` as assign mode to replace a unit rather than
                            // buy one.
                            last_state_buildmod = state_buildmod;
                            state_buildmod = STATE_BUILDMOD_LIST;
                            setGameSoftKeys();
                            list = factions[0][currentGdiTeam].getList(0);
                            prepareLeftList();
                        }
                    } else if ((keyCode & 0x40) != 0) {
                        // Cancel drops the pending unit and returns to the grid.
                        state_buildmod = STATE_BUILDMOD_SELECT_CELL;
                        setGameSoftKeys();
                        setCursorPositionInGrid();
                    }
                    // Left or right pick the other active team and centre the camera on it. The
                    // method then returns whether or not a team was found.
                    if ((keyCode & 0x804) != 0 || (keyCode & 0x2008) != 0) {
                        int indexTeam = 0;
                        for (; indexTeam < GameImpl.noOfTeams[0]; indexTeam++) {
                            if ((indexTeam != currentGdiTeam) && factions[0][indexTeam].active) {
                                currentGdiTeam = indexTeam;
                                GameImpl.moveCamera(factions[0][currentGdiTeam].posX, factions[0][currentGdiTeam].posY, true);
                                return;
                            }
                        }
                        return;
                    }
                }
            } else {
                // Direction keys map to `nextBuilding` codes: left 3 (west), right 2 (east), down
                // 1 (south), up 0 (north).
                if ((keyCode & 0x804) != 0) {
                    if (state_buildmod == STATE_BUILDMOD_SELECT_CELL) {
                        // The script watches this counter while the player is choosing a cell.
                        SDKScript.regCX[REG_KEY_PRESSED]++;
                    }
                    nextBuilding(3);
                } else if ((keyCode & 0x2008) != 0) {
                    if (state_buildmod == STATE_BUILDMOD_SELECT_CELL) {
                        SDKScript.regCX[REG_KEY_PRESSED]++;
                    }
                    nextBuilding(2);
                } else if ((keyCode & 0x8002) != 0) {
                    if (state_buildmod == STATE_BUILDMOD_SELECT_CELL) {
                        SDKScript.regCX[REG_KEY_PRESSED]++;
                    }
                    nextBuilding(1);
                } else if ((keyCode & 0x201) != 0) {
                    if (state_buildmod == STATE_BUILDMOD_SELECT_CELL) {
                        SDKScript.regCX[REG_KEY_PRESSED]++;
                    }
                    nextBuilding(0);
                } else if ((keyCode & 0x1010) != 0) {
                    // Highlight items above 9 require the cursor to be on a building of type
                    // `highlightCell`. Otherwise a message appears and the cell is not opened.
                    if (highlightItem > 9) {
                        // Grid cells are stored row by row: index = row * 5 + column, so row 2,
                        // column 3 is 13.
                        int position = building_map_currentY * 5 + building_map_currentX;
                        writeDebugOutput("higcell: " + highlightCell);
                        writeDebugOutput("pos: " + position);
                        if (highlightCell != -1) {
                            if (highlightCell == buildings[position].type) {
                                cellSelected();
                            } else {
                                CScript.script_coolMessage(new short[]{highlightCellStringId});
                            }
                        } else {
                            cellSelected();
                        }
                    } else {
                        cellSelected();
                    }
                } else if ((keyCode & 0x20) != 0) {
                    // The left soft key in cell selection tries to leave build mode. It shows a
                    // blocking message when required buildings are missing, or the confirm dialog
                    // otherwise.
                    if (state_buildmod == STATE_BUILDMOD_SELECT_CELL) {
                        // Every bit in `mustHaveBuildings` must be unlocked: with must-have 0x06
                        // and unlocked 0x03, 0x02 != 0x06, so the message shows.
                        if ((unlocked_buildings & mustHaveBuildings) != mustHaveBuildings) {
                            CScript.script_coolMessage(new short[]{mustHaveStringId});
                        } else if ((!skirmishMode && current_level == 9) && (SDKScript.regCX[REG_TECHCENTER_COUNT] < 1 || SDKScript.regCX[REG_REFINERY_COUNT] < 2)) {
                            // Level 9 of the campaign also needs a tech center and two refineries
                            // before the base is accepted.
                            CScript.script_coolMessage(new short[]{247});
                        } else if (SDKScript.regCX[REG_OBJECTIVE_COMPLETED] != 0 && Building.maximPower >= Building.powerUsed) {
                            // The second value picks between the two dialog variants: 1 when
                            // objectives are complete and power is sufficient, 0 otherwise.
                            CScript.script_coolMessage(new short[]{COMPLETED_OBJECTIVES, 1});
                        } else {
                            CScript.script_coolMessage(new short[]{COMPLETED_OBJECTIVES, 0});
                        }
                    } else {
                        // In HQ placement mode the left soft key places the HQ like select does.
                        cellSelected();
                    }
                } else if (keyCode == 64) {
                    // Cancel in build mode opens the in-game menu.
                    setState(STATE_INGAME_MENU);
                }
            }
        } else if (GameImpl.state_game == STATE_GAME_COOL_MESSAGE) {
            // Message pages scroll with up, down and select. The left soft key pages down until
            // the end and then closes the message.
            if (GameImpl.current_page != null) {
                if ((keyCode & 0x201) != 0) {
                    GameImpl.current_page.pageUp();
                } else if ((keyCode & 0x8002) != 0) {
                    GameImpl.current_page.pageDown();
                } else if ((keyCode & 0x1010) != 0) {
                    GameImpl.current_page.pageDown();
                } else if ((keyCode & 0x20) != 0) {
                    // Closing returns to the main menu when the message was opened from it, and
                    // otherwise restores the in-game mode saved by `setGameState`.
                    if (GameImpl.current_page.canScrollDown()) {
                        GameImpl.current_page.pageDown();
                    } else {
                        // `last_state` is the front-end state before the last `setState` call.
                        if (GameImpl.last_state == STATE_MAIN_MENU) {
                            loadMenuResources(true);
                            setState(STATE_MAIN_MENU);
                        } else {
                            // `bReinit` makes the view rebuild after the dialog covered it.
                            GameImpl.currentView.scroller.bReinit = true;
                            setGameState(last_state_game);
                            GameImpl.current_page = null;
                        }
                    }
                }
            }
        } else if (GameImpl.state_game == STATE_GAME_COOL_MESSAGE_CONFIRM) {
            // Up and down page through the question. This branch reads `current_page` without a
            // null check.
            if ((keyCode & 0x201) != 0) {
                GameImpl.current_page.pageUp();
            } else if ((keyCode & 0x8002) != 0) {
                GameImpl.current_page.pageDown();
            } else if ((keyCode & 0x40) != 0) {
                // Cancel returns to the game for every question except game over, where it quits
                // to the main menu.
                GameImpl.currentView.scroller.bReinit = true;

                switch (confirm_state) {
                    case STATE_CONFIRM_GAME_OVER:
                        loadMenuResources(true);
                        setState(STATE_MAIN_MENU);
                        break;
                    default:
                        setGameState(last_state_game);
                        break;
                }
            }
            // The left soft key answers yes and runs the action stored in `confirm_state`.
            if ((keyCode & 0x20) != 0) {
                writeDebugOutput("STATE_GAME_COOL_MESSAGE_CONFIRM: LSK pushed");
                GameImpl.currentView.scroller.bReinit = true;
                int cellIndex;
                switch (confirm_state) {
                    case STATE_CONFIRM_CONTINUE:
                        // Leaving build mode clears the highlights and starts action mode.
                        // Register 10 set here is also what lets `checkGameOver` run.
                        highlightCell = -1;
                        highlightItem = -1;
                        setGameState(STATE_GAME_ACTIONMODE);
                        SDKScript.regCX[10] = 1;
                        SDKScript.regCX[REG_KEY_PRESSED] = 0;
                        SDKSound.stopSounds();
                        SDKSound.playSound(106);
                        // Register 45 set here is a script register with no name in this class.
                        SDKScript.regCX[45] = 1;
                        CScript.initStringAnimation(164);
                        // Direction -1 only clears the extensible markers around the selected
                        // cell, so they do not linger on the map.
                        nextBuilding(-1);
                        currentView.scroller.bReinit = true;
                        if (SDKScript.regCX[REG_AIRFIELD_COUNT] > 0) {
                            // An airfield on the base adds the bits in 0x180 to the unlocked set.
                            unlocked_buildings |= 0x180;
                        }
                        // Team orders and the strike list stay ignored until this point.
                        canMoveUnits = true;
                        break;
                    case STATE_CONFIRM_SELL_UNIT:
                        // Replaces the unit at the chosen list slot with the pending unit and
                        // charges its full price.
                        factions[0][currentGdiTeam].replaceUnit(new Unit(factions[0][currentGdiTeam], unit_ID), listIndex);
                        current_money -= getCost(unit_ID);
                        setGameState(last_state_game);
                        break;
                    case STATE_CONFIRM_SELL_KILL_UNIT:
                        // Kills the unit in the chosen slot and goes back to cell selection.
                        factions[0][currentGdiTeam].killUnit(listIndex);
                        last_state_buildmod = STATE_BUILDMOD_SELECT_CELL;
                        state_buildmod = STATE_BUILDMOD_SELECT_CELL;
                        setCursorPositionInGrid();
                        setGameState(last_state_game);
                        break;
                    case STATE_CONFIRM_SELL_BUILDING:
                        // Selling reaches this case with a negative `getCost`, so the subtraction
                        // pays the refund.
                        if (available(list[listIndex])) {
                            current_money -= getCost(list[listIndex]);
                            cellIndex = building_map_currentY * 5 + building_map_currentX;
                            // Removes the building's map presence before its cell is reset to
                            // free.
                            buildings[cellIndex].destroyBuilding(buildings_map_posX, buildings_map_posY, cellIndex);
                            buildings[cellIndex] = Building.building_free;
                            // Recalculates power after the building leaves the grid, so the energy
                            // bar and unpowered checks update.
                            Building.updatePower();
                            state_buildmod = last_state_buildmod;
                        }
                        setGameState(last_state_game);
                        break;
                    case STATE_CONFIRM_GAME_OVER:
                        // Game over retries by reloading the level from the first loading step.
                        loading_step = 0;
						GameImpl.setState(STATE_GAME_LOADING);
                        break;
                    // Objectives acknowledged: stays in build mode at the sub-state from before
                    // the dialog.
                    case STATE_CONFIRM_COMPLETED_OBJECTIVES:
                        state_buildmod = last_state_buildmod;
                        setGameState(last_state_game);
                        break;
                    case STATE_CONFIRM_BUILD_BUILDING:
                        // `confirmBuilding` places the selected building and charges it; cell
                        // selection follows.
                        confirmBuilding();
                        state_buildmod = STATE_BUILDMOD_SELECT_CELL;
                        setGameState(last_state_game);
                        break;
                    case STATE_CONFIRM_BUY_UNIT:
                        // `confirmUnit` charges a harvester or moves to assign mode for other
                        // units.
                        confirmUnit();
                        setGameState(last_state_game);
                        break;
                    // Placing the HQ: a base with no building yet first wipes the script's
                    // building state. Then an HQ (type 0) goes into the cell and play starts in
                    // action mode.
                    case STATE_CONFIRM_SET_HQ:
                        cellIndex = building_map_currentY * 5 + building_map_currentX;
                        if (SDKScript.regCX[REG_GDI_BUILDING_COUNT] == 0) {
                            CScript.script_eraseBuildings();
                        }
                        buildings[cellIndex] = new Building((byte) 0, 0, (byte) building_map_currentX, (byte) building_map_currentY, true);
                        setGameState(STATE_GAME_ACTIONMODE);
                        break;
                    default:
                        break;
                }
            }
        } else if (GameImpl.state_game == STATE_GAME_INTELLIGENCE_INFO) {
            // Select closes the report and goes back to the mode saved by `setGameState`. The swap
            // records the report as the previous mode.
            if ((keyCode & 0x1030) != 0) {
                GameImpl.currentView.scroller.bReinit = true;
                GameImpl.state_game = GameImpl.last_state_game;
                GameImpl.last_state_game = STATE_GAME_INTELLIGENCE_INFO;
                setGameSoftKeys();
                SDKScript.regCX[REG_COMMANDPOST_CHECKED] = 1;
            }
            // Left and right step to the previous or next enemy unit type with a non-zero count.
            if ((keyCode & 0x804) != 0) {
                setIntInfo(-1);
            }
            if ((keyCode & 0x2008) != 0) {
                setIntInfo(1);
            }
            // Up and down scroll the report text.
            if ((keyCode & 0x8002) != 0) {
                GameImpl.current_page.pageDown();
            }
            if ((keyCode & 0x201) != 0) {
                GameImpl.current_page.pageUp();
            }
        }
    }
    /**
     * Sound that was playing when `pause` ran, or -1.
     */
    public static int soundId = -1;
    /**
     * Player credits. Purchases subtract `getCost`, and a negative cost (selling) raises it.
     */
    public static int current_money = 10000;

    /**
     * Sets the help, about and end page text box to 470 pixels wide, with a height that leaves
     * room for the logo, the title and the soft key bar.
     */
    private void initializePages() {
        try {
            // 470 of the 480-pixel screen width leaves a 5-pixel margin on each side when centred.
            page_width_textBox = 470;

            int headerHeight = 0;
            SDKTextUtils.setFont(large_font);
            // With a logo, the header spans from y=60 to the logo's bottom, matching where
            // `DrawCurrentMenu` and `DrawCurrentPage` draw it.
            if (game_logo != null) {
                headerHeight = 60 + game_logo.getHeight();
            } else {
                headerHeight = 63;
            }
            // Worked example: a 100 px logo gives headerHeight = 160, and with a 20 px line size the height
            // is 360 - (160 + 40) - 23 - 2 = 135. With no logo, headerHeight = 63 gives 360 - 103 - 25 =
            // 232. The two lines subtracted are measured in the large font set just above.
            page_height_textBox = 360 - (headerHeight + 2 * SDKTextUtils.getLineSize()) - 23 - 2;
        } catch (Exception e) {
        }
    }

    /**
     * Handles keys for every menu state. Up and down move the selection, left and right change
     * values, select acts on the current option, and 64 cancels. `current_menu` is always cleared
     * at the end.
     */
    public void appKeyPressedMenu(int keyMask, long time) {
        int val;
        // `update` reassigns the menu for the current state only while `current_menu` is null, and
        // this method ends by nulling it. So a key pressed before the first update does nothing.
        if (current_menu != null) {
            // The menu's copies of the settings follow the fields, which loading or the other menu may change.
            current_menu.setValue(34, soundLevel);
            // The menu stores vibration as 0 for on and 1 for off, the reverse of the boolean.
            current_menu.setValue(47, vibraStatus ? 0 : 1);
            current_menu.setValue(42, skirmishDificulty);
            current_menu.setValue(48, skirmishMap);
            // Each mask covers two device key codes for the same direction.
            if ((keyMask & 0x201) != 0) {// up
                current_menu.moveUp();
            } else if ((keyMask & 0x8002) != 0) {// down
                current_menu.moveDown();
            } else if ((keyMask & 0x804) != 0) {// left
                current_menu.moveLeft();
                // `& 0xFF` turns the stored byte back into 0..255, so the value reads the same as
                // when it was set.
                val = (0x000000ff & current_menu.option_value[current_menu.selected_item]);
                // Options 34, 42, 47, 48 and 49 carry a value. Their new value goes straight into
                // the matching field.
                switch (current_menu.getOption(current_menu.selected_item)) {
                    case 34:
                        // Any level above 0 turns sound on. Playing again restarts the music that
                        // fits the place: 104 in the menus, 105 in build mode and 106 otherwise in
                        // game.
                        soundLevel = val;
                        SDKSound.setSoundOnOff(soundLevel > 0);
                        SDKSound.setCurrentLoop(-1);
                        if (state == STATE_INGAME_MENU) {
                            if (state_game == STATE_GAME_BUILDMODE) {
                                SDKSound.playSound(105);
                            } else {
                                SDKSound.playSound(106);
                            }
                        } else {
                            SDKSound.playSound(104);
                        }
                        // Volume is set after playback starts, with the level from the menu.
                        SDKSound.setSoundVolume(soundLevel, 1);
                        break;
                    case 42:
                        skirmishDificulty = (byte) val;
                        break;
                    case 47:
                        // Value 1 means off, and turning vibration on gives a 100 ms pulse as
                        // feedback.
                        vibraStatus = (val != 1);
                        if (vibraStatus) {
                            SDKSound.vibrate(100);
                        }
                        break;
                    case 48:
                        skirmishMap = (byte) val;
                        break;
                    case 49:
                        // Value 1 means no random events.
                        skirmishRandomEvents = (val != 1);
                        break;
                    default:
                        break;
                }
            } else if ((keyMask & 0x2008) != 0) {// right
                // Same as left except that music only restarts when the new level is above 0.
                current_menu.moveRight();
                val = 0x000000ff & current_menu.option_value[current_menu.selected_item];
                switch (current_menu.getOption(current_menu.selected_item)) {
                    case 34:
                        soundLevel = val;
                        SDKSound.setSoundOnOff(soundLevel > 0);
                        // Turning sound off skips the replay, so no track starts just to be
                        // silenced.
                        if (soundLevel > 0) {
                            SDKSound.setCurrentLoop(-1);
                            if (state == STATE_INGAME_MENU) {
                                if (state_game == STATE_GAME_BUILDMODE) {
                                    SDKSound.playSound(105);
                                } else {
                                    SDKSound.playSound(106);
                                }
                            } else {
                                SDKSound.playSound(104);
                            }
                            SDKSound.setSoundVolume(soundLevel, 1);
                        }
                        break;
                    case 42:
                        skirmishDificulty = (byte) val;
                        break;
                    case 47:
                        vibraStatus = (val != 1);
                        if (vibraStatus) {
                            SDKSound.vibrate(100);
                        }
                        break;
                    case 48:
                        skirmishMap = (byte) val;
                        break;
                    case 49:
                        skirmishRandomEvents = (val != 1);
                        break;
                    default:
                        break;
                }
            } else if ((keyMask & 0x1030) != 0) {// select
                // Select acts on the option under the cursor according to the menu shown.
                switch (state) {
                    // The menu index is the language index: it sets the resource locale and the
                    // text language, and loads the string chunk for that language.
                    case STATE_LANGUAGE_MENU: {
                        SDKInputStream.setLocale(current_menu.selected_item);
                        SDKTextUtils.setCurrentLanguage(current_menu.selected_item);
                        SDKTextUtils.loadStringsChunk(1);
                        SDKTextUtils.setFont(small_font);
                        // Each font gets the one-byte glyph chunk for the chosen language. The
                        // `getFont` result replaces the stored font object.
                        SDKTextUtils.setFontChunk(small_font_data_1byte[SDKTextUtils.getFontDifferentiator(current_menu.selected_item)]);
                        small_font = SDKTextUtils.getFont();
                        SDKTextUtils.setFont(large_font);
                        SDKTextUtils.setFontChunk(large_font_data_1byte[SDKTextUtils.getFontDifferentiator(current_menu.selected_item)]);
                        large_font = SDKTextUtils.getFont();
                        SDKTextUtils.setFont(medium_font);
                        SDKTextUtils.setFontChunk(medium_font_data_1byte[SDKTextUtils.getFontDifferentiator(current_menu.selected_item)]);
                        medium_font = SDKTextUtils.getFont();
                        // The more-games screen gets the medium font for four slots and the large
                        // font for the last.
                        Object[] fonts = new Object[]{medium_font, medium_font, medium_font, medium_font, large_font};
                        mgInstance.setFonts(fonts);
                        // Entered from options, it returns there. During first start it goes on to
                        // the sound question.
                        if (lastState() == STATE_OPTIONS_MENU) {
                            restoreLastState();
                        } else {
                            setState(STATE_SOUND_MENU);
                        }
                        // The logo is loaded again so the next menu can draw it.
                        game_logo = SDKInputStream.loadImageObject(25);
                        break;
                    }
                    case STATE_SOUND_MENU: {
                        loading_step = 0;
                        // The first sound option (index 0) turns sound on at level 1, and the
                        // other turns it off.
                        soundLevel = (byte) ((current_menu.selected_item == 0) ? 1 : 0);
                        // Copies the answer into both menus that show the sound value, so they
                        // agree with `soundLevel`.
                        options_menu.setValue(34, soundLevel);
                        ingame_menu.setValue(34, soundLevel);
                        // The loading-menu state starts the menu music and then shows the main
                        // menu.
                        setState(STATE_LOADING_MENU);
                        break;
                    }
                    // Main menu choices, by the option id stored in the menu.
                    case STATE_MAIN_MENU: {
                        switch (current_menu.getOption(current_menu.selected_item)) {
                            case 18:
                                setState(STATE_PLAY_MENU);
                                break;
                            case 21:
                                setState(STATE_HELP_MENU);
                                break;
                            // Option 36 resumes the campaign at `campaign_level` with fresh
                            // building counters.
                            case 36: {
                                confirmed_buildings = 1;
                                blocked_buildings = 0;
                                available_buildings = 0;
                                skirmishMode = false;
                                current_level = campaign_level;
                                initBriefing();
                                break;
                            }
                            case 38:
                                setState(STATE_ABOUT_PAGE);
                                break;
                            case 40:
                                setState(STATE_OPTIONS_MENU);
                                break;
                            case 41:
                                setState(STATE_MORE_GAMES_DIALOG);
                                // The more-games screen needs string chunk 2 and a reset before
                                // its first update.
                                SDKTextUtils.loadStringsChunk(2);
                                mgInstance.reset();
                                break;
                            case 50:
                                setState(STATE_EXIT_DIALOG);
                                break;
                            // Option 159 starts skirmish: without a skirmish record it goes to the
                            // settings menu at map 0 with no credits, and otherwise offers to
                            // continue.
                            case 159: {
                                skirmishMode = true;
                                if (recordStore.isEmpty(3)) {
                                    current_level = 0;
                                    current_money = 0;
                                    // Clears any leftover skirmish base so it cannot load into the
                                    // new run.
                                    deletePlayRecordStore(3);
                                    setState(STATE_SKIRMISH_OPTIONS_MENU);
                                } else {
                                    setState(STATE_SKIRMISH_PLAY_MENU);
                                }

                                break;
                            }
                            default:
                                break;
                        }
                        break;
                    }
                    case STATE_PLAY_MENU: {
                        // The three chapter entries start at levels 0, 4 and 8.
                        switch (current_menu.getOption(current_menu.selected_item)) {
                            case 151:
                                current_level = 0;
                                break;
                            case 152:
                                current_level = 4;
                                break;
                            case 153:
                                current_level = 8;
                                break;
                            default:
                                break;
                        }
                        // locked campaigns cannot be started
                        if ((current_level <= campaign_level) || (hasFinishedCampaign)) {
                            // No campaign record means a fresh start: progress, money, power and
                            // unlocks are reset before the briefing. With a record the player must
                            // first confirm the reset.
                            if (recordStore.isEmpty(2)) {
                                skirmishMode = false;
                                deletePlayRecordStore(2);
                                campaign_level = 0;
                                current_money = 0;
                                noHarvesters = 0;
                                Building.maximPower = 0;
                                Building.powerUsed = 0;
                                unlocked_buildings = 1;
                                confirmed_buildings = 1;
                                blocked_buildings = 0;
                                available_buildings = 0;
                                initBriefing();
                            } else {
                                setState(STATE_MENU_RESET_CAMPAIGN);
                            }
                        }
                        break;
                    }
                    // The help topic options map in order to pages 0 to 5, which `update` builds
                    // from titles 22+n and texts 28+n.
                    case STATE_HELP_MENU:
                        switch (current_menu.getOption(current_menu.selected_item)) {
                            case 22:
                                help_page_Number = 0;
                                break;
                            case 23:
                                help_page_Number = 1;
                                break;
                            case 24:
                                help_page_Number = 2;
                                break;
                            case 25:
                                help_page_Number = 3;
                                break;
                            case 26:
                                help_page_Number = 4;
                                break;
                            case 27:
                                help_page_Number = 5;
                                break;
                            default:
                                break;
                        }
                        // Nulling the page makes the help-pages state build the new page on its
                        // next update.
                        current_page = null;
                        current_menu = null;
                        setState(STATE_HELP_PAGES);
                        break;
                    case STATE_OPTIONS_MENU: {
                        switch (current_menu.getOption(current_menu.selected_item)) {
                            // Language choice from options: the three fonts go back to the
                            // UTF-16BE data loaded at start before the language menu opens.
                            // Choosing or cancelling there swaps the per-language chunk back in.
                            case 4: {
                                Image image = SDKInputStream.loadImageObject(1);
                                small_font_data_UTF16BE = SDKInputStream.loadResourceAsByteArray(3);
                                small_font = SDKTextUtils.loadFont(image, small_font_data_UTF16BE);
                                SDKTextUtils.setFont(large_font);
                                SDKTextUtils.setFontChunk(large_font_data_UTF16BE);
                                large_font = SDKTextUtils.getFont();
                                SDKTextUtils.setFont(medium_font);
                                SDKTextUtils.setFontChunk(medium_font_data_UTF16BE);
                                medium_font = SDKTextUtils.getFont();
                                setState(STATE_LANGUAGE_MENU);
                                break;
                            }
                            // Select on the sound option steps its value as if right were pressed.
                            case 34:
                                current_menu.moveRight();
                                soundLevel = 0x000000ff & current_menu.option_value[current_menu.selected_item];
                                SDKSound.setSoundOnOff(soundLevel > 0);
                                SDKSound.setCurrentLoop(-1);
                                if (state == STATE_INGAME_MENU) {
                                    if (state_game == STATE_GAME_BUILDMODE) {
                                        SDKSound.playSound(105);
                                    } else {
                                        SDKSound.playSound(106);
                                    }
                                } else {
                                    SDKSound.playSound(104);
                                }
                                SDKSound.setSoundVolume(soundLevel, 1);
                                break;
                            // Asks for confirmation before the saved games are wiped.
                            case 39:
                                setState(STATE_MENU_RESET_GAME);
                                current_menu = menu_reset_game;
                                break;
                            case 47:
                                // Select on vibration also steps its value, with 1 meaning off.
                                current_menu.moveRight();
                                vibraStatus = ((0x000000ff & current_menu.option_value[current_menu.selected_item]) != 1);
                                if (vibraStatus) {
                                    SDKSound.vibrate(100);
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    case STATE_EXIT_DIALOG:
                        switch (current_menu.getOption(current_menu.selected_item)) {
                            case 5:
                                // Saves options and stops sound before the MIDlet exits.
                                saveGameOptions();
                                SDKSound.stopSounds();
                                SDKMIDlet.exit();
                                break;
                            case 6:
                                setState(STATE_MAIN_MENU);
                                break;
                            default:
                                break;
                        }
                        break;
                    // In-game menu: resume, restart, help, sound, vibration and quit.
                    case STATE_INGAME_MENU:
                        switch (current_menu.getOption(current_menu.selected_item)) {
                            case 19:
                                setState(STATE_GAME);
                                break;
                            case 20:
                                setState(STATE_RESTART_MENU);
                                break;
                            case 21:
                                setState(STATE_HELP_MENU);
                                // Builds the help menu on demand in case it was never built.
                                if (help_menu == null) {
                                    help_menu = new Menu(57);
                                    help_menu.addOption(22);
                                    help_menu.addOption(23);
                                    help_menu.addOption(24);
                                    help_menu.addOption(25);
                                    help_menu.addOption(26);
                                    help_menu.addOption(27);
                                }
                                break;
                            // The menu click sound 104 plays first, then the music for the current
                            // mode takes over.
                            case 34:
                                current_menu.moveRight();
                                soundLevel = (0x000000ff & current_menu.option_value[current_menu.selected_item]);
                                SDKSound.setSoundOnOff(soundLevel > 0);
                                SDKSound.setCurrentLoop(-1);
                                SDKSound.playSound(104);
                                if (state == STATE_INGAME_MENU) {
                                    if (state_game == STATE_GAME_BUILDMODE) {
                                        SDKSound.playSound(105);
                                    } else {
                                        SDKSound.playSound(106);
                                    }
                                } else {
                                    SDKSound.playSound(104);
                                }
                                SDKSound.setSoundVolume(soundLevel, 1);
                                break;
                            // Quitting remembers the level being played as the saved progress, so
                            // "continue" resumes it.
                            case 35:
                                if (skirmishMode) {
                                    skirmish_level = current_level;
                                } else {
                                    campaign_level = current_level;
                                }
                                saveGameOptions();
                                // `false` keeps the game music playing behind the quit dialog.
                                loadMenuResources(false);
                                setState(STATE_QUIT_GAME_DIALOG);
                                break;
                            case 47:
                                current_menu.moveRight();
                                vibraStatus = ((0x000000ff & current_menu.option_value[current_menu.selected_item]) != 1);
                                if (vibraStatus) {
                                    SDKSound.vibrate(100);
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case STATE_RESTART_MENU:
                        switch (current_menu.getOption(current_menu.selected_item)) {
                            // Option 5 restarts the level. It reloads the briefing face first and
                            // then goes into level loading, with no active teams counted until
                            // loading adds them back.
                            case 5:
                                noOfActiveGdiTeams = 0;
                                loading_step = 0;
                                next_state = STATE_GAME_LOADING;
                                setState(STATE_LOADING_BRIEFING);
                                SDKSound.stopSounds();
                                break;
                            case 6:
                                restoreLastState();
                                break;
                            default:
                                break;
                        }
                        break;
                    // Option 5 leaves for the main menu with its music, and option 6 returns to
                    // the in-game menu.
                    case STATE_QUIT_GAME_DIALOG:
                        switch (current_menu.getOption(current_menu.selected_item)) {
                            case 5:
                                loadMenuResources(true);
                                setState(STATE_MAIN_MENU);
                                break;
                            case 6:
                                restoreLastState();
                                break;
                            default:
                                break;
                        }
                        break;
                    // Option 5 starts the campaign from level 0. Option 6 rebuilds the menus,
                    // which refreshes the continue option, and returns to the main menu.
                    case STATE_ERASE_GAME_DIALOG:
                        switch (current_menu.getOption(current_menu.selected_item)) {
                            case 5:
                                current_level = 0;
                                skirmishMode = false;
                                initBriefing();
                                break;
                            case 6:
                                initializeMenus();
                                setState(STATE_MAIN_MENU);
                                break;
                            default:
                                break;
                        }
                        break;
                    // Skirmish settings: difficulty and map step like right, and option 46 starts
                    // loading.
                    case STATE_SKIRMISH_OPTIONS_MENU: {
                        switch (current_menu.getOption(current_menu.selected_item)) {
                            case 42:
                                current_menu.moveRight();
                                skirmishDificulty = (byte) (0x000000ff & current_menu.option_value[current_menu.selected_item]);
                                break;
                            // Loads the briefing face first; `updateLoadingBriefing` then switches
                            // to level loading.
                            case 46:
                                loading_step = 0;
                                next_state = STATE_GAME_LOADING;
                                setState(STATE_LOADING_BRIEFING);
                                break;
                            case 48:
                                current_menu.moveRight();
                                skirmishMap = (byte) (0x000000ff & current_menu.option_value[current_menu.selected_item]);
                                break;
                            default:
                                break;
                        }
                        break;
                    }

                    // Option 36 continues the saved skirmish at `skirmish_level` with the saved
                    // options. Option 37 wipes the skirmish record and opens the settings.
                    case STATE_SKIRMISH_PLAY_MENU: {
                        skirmishMode = true;
                        switch (current_menu.getOption(current_menu.selected_item)) {
                            case 36:
                                confirmed_buildings = 1;
                                blocked_buildings = 0;
                                available_buildings = 0;
                                current_level = skirmish_level;
                                // Reloads the options record, which also restores the saved map
                                // and difficulty.
                                loadGameOptions();
                                loading_step = 0;
                                next_state = STATE_GAME_LOADING;
                                setState(STATE_LOADING_BRIEFING);
                                break;
                            case 37:
                                current_level = 0;
                                current_money = 0;
                                deletePlayRecordStore(3);
                                setState(STATE_SKIRMISH_OPTIONS_MENU);
                                break;
                            default:
                                break;
                        }
                        break;
                    }

                    // Option 5 wipes both play records and all progress. The continue option in
                    // the main menu is disabled again once record 2 is gone.
                    case STATE_MENU_RESET_GAME: {
                        switch (current_menu.getOption(current_menu.selected_item)) {
                            case 5:
                                restoreLastState();
                                // Has no lasting effect, because `current_menu` is nulled when
                                // this method ends; `update` then picks the menu of the restored
                                // state.
                                current_menu = options_menu;
                                deletePlayRecordStore(2);
                                deletePlayRecordStore(3);
                                campaign_level = 0;
                                skirmish_level = 0;
                                hasFinishedCampaign = false;
                                if (recordStore.isEmpty(2)) {
                                    main_menu.disableOption(1);
                                }
                                saveGameOptions();
                                break;
                            case 6:
                                restoreLastState();
                                current_menu = options_menu;
                                break;
                            default:
                                break;
                        }
                        break;
                    }

                    // Option 5 confirms starting over in the campaign. The chosen chapter's first
                    // level becomes the saved progress, and the same counters as a fresh start are
                    // reset.
                    case STATE_MENU_RESET_CAMPAIGN: {
                        switch (current_menu.getOption(current_menu.selected_item)) {
                            case 5:
                                skirmishMode = false;
                                deletePlayRecordStore(2);
                                campaign_level = current_level;
                                current_money = 0;
                                noHarvesters = 0;
                                Building.maximPower = 0;
                                Building.powerUsed = 0;
                                unlocked_buildings = 1;
                                confirmed_buildings = 1;
                                blocked_buildings = 0;
                                available_buildings = 0;
                                initBriefing();
                                break;
                            case 6:
                                restoreLastState();
                                current_menu = options_menu;
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    default:
                        break;

                }
            }
            else if (keyMask == 64)// cancel
            {
                // Cancel depends on the menu: most go back one state, top-level menus return to
                // the main menu and save options, and the in-game menu resumes play.
                switch (state) {
                    case STATE_LANGUAGE_MENU:
                        // Cancel in the language menu only works when it was opened from options.
                        // It reloads the strings and font chunks of the unchanged language and
                        // returns there.
                        if (last_state == STATE_OPTIONS_MENU) {
                            SDKTextUtils.loadStringsChunk(1);
                            SDKTextUtils.setFont(small_font);
                            SDKTextUtils.setFontChunk(small_font_data_1byte[SDKTextUtils.getFontDifferentiator(SDKTextUtils.getCurrentLanguage())]);
                            small_font = SDKTextUtils.getFont();
                            SDKTextUtils.setFont(large_font);
                            SDKTextUtils.setFontChunk(large_font_data_1byte[SDKTextUtils.getFontDifferentiator(SDKTextUtils.getCurrentLanguage())]);
                            large_font = SDKTextUtils.getFont();
                            SDKTextUtils.setFont(medium_font);
                            SDKTextUtils.setFontChunk(medium_font_data_1byte[SDKTextUtils.getFontDifferentiator(SDKTextUtils.getCurrentLanguage())]);
                            medium_font = SDKTextUtils.getFont();
                            restoreLastState();
                        }
                        break;
                    case STATE_PLAY_MENU:
                    // These menus return to the main menu and store any changed settings.
                    case STATE_OPTIONS_MENU:
                    case STATE_SKIRMISH_OPTIONS_MENU:
                    case STATE_SKIRMISH_PLAY_MENU:
                        setState(STATE_MAIN_MENU);
                        saveGameOptions();
                        break;
                    case STATE_HELP_MENU:
                    case STATE_HELP_PAGES:
                        restoreLastState();
                        break;
                    case STATE_INGAME_MENU:
                        setState(STATE_GAME);
                        break;
                    case STATE_RESTART_MENU:
                        restoreLastState();
                        break;
                    case STATE_MENU_RESET_GAME:
                        restoreLastState();
                        break;
                    default:
                        break;
                }
            }

            // Forces `update` to reselect the menu for the possibly new state on its next call.
            current_menu = null;
        }
    }
    


    public void appLetterPressed(int letter, long time) {
    }

    public void appLetterReleased(int letter, long time) {
    }

    public void init() {
    }

    public void exiting() {
    }
   

    /**
     * A pause during level loading makes the last loading step open the in-game menu instead of
     * starting play. A pause during active play opens the in-game menu at once.
     */
    public void pause() {
        try {
            if (state == STATE_GAME_LOADING) {
                interruptInLoading = true;
            }
            if (state == STATE_GAME && (state_game == STATE_GAME_ACTIONMODE
                    || state_game == STATE_GAME_CINEMATIC
                    || state_game == STATE_GAME_BUILDMODE
                    || state_game == STATE_GAME_COOL_MESSAGE)) {
                setState(STATE_INGAME_MENU);
            }
            // Remembers which sound was playing before stopping all sounds.
            if (SDKSound.soundOn) {
                soundId = SDKSound.getCurrentplaying();
                SDKSound.stopSounds();
            }
            // Forces the next frame to redraw the menu or page fully.
            needsRedraw = true;
        } catch (Exception e) {
        }
    }

    /**
     * Clears held keys, because releases that happened while paused never arrived.
     */
    public void resume() {
        try {
            System.out.println("resume game");
            needsRedraw = true;
            keysPressed = 0;

            // Only acts when a sound was playing at pause time. It waits about one second yielding
            // the thread, then sleeps 500 ms more, before resetting the current loop.
            if (SDKSound.soundOn && soundId >= 0) {
                long tStart = System.currentTimeMillis();
                while ((System.currentTimeMillis() - tStart) < 1000) {
                    Thread.yield();
                }

                try {
                    Thread.sleep(500);

                } catch (Exception e) {
                }

                SDKSound.setCurrentLoop(-1);
            }

        } catch (Exception e) {
        }
    }
  /**
   * Sound level, 0 for off. It is saved as byte 0 of the options record and read by the menus.
   */
  public static int soundLevel;//default
/////////////////////////////////////////////////////////////////////////////
//*************************************************************************//
//menu logic
  static boolean skip_unit_list=false;
  /**
   * Builds all menus on the first call. Later calls only refresh whether the main menu's continue
   * entry is enabled, because the sound menu exists by then.
   */
  private void initializeMenus()
  {
    try
    {
      // Entry index 1 of the main menu is option 36 (continue), which needs a campaign record.
      if(main_menu!=null)
      {
        if(recordStore.isEmpty(2))
          main_menu.disableOption(1);
        else
          main_menu.enableOption(1);
      }
      else
      {
        // Title id -100 is used for the main menu.
        main_menu=new Menu(-100);
        main_menu.addOption(18);
        main_menu.addOption(36);
        main_menu.addOption(159);
        main_menu.addOption(21);
        main_menu.addOption(38);
        if(recordStore.isEmpty(2))
          main_menu.disableOption(1);
        else
          main_menu.enableOption(1);
      }
      // The sound menu is built in the same pass as every other menu, so its existence means all
      // are ready.
      if (sound_menu!=null)
      {
        return;
      }
      sound_menu=new Menu(8);
      sound_menu.addOption(5);
      sound_menu.addOption(6);
      // initialize languages
      lang_menu = new Menu( 0 );
      // One entry per language in the text header. `DrawCurrentMenu` draws each entry with that
      // language's own header string.
      for ( int i = 0; i < numLangsLoaded; ++i ) {
	      lang_menu.addOption( 1 );
      }
      // The more-games entry is only added when the SDK reports the feature available, so the
      // option order after continue can vary.
      if(mgInstance.isAvailable()) {
        main_menu.addOption(41);
      }
      main_menu.addOption(40);
	  main_menu.addOption(50);

      help_menu=new Menu(57);
      help_menu.addOption(22);
      help_menu.addOption(23);
      help_menu.addOption(24);
      help_menu.addOption(25);
      help_menu.addOption(26);
      help_menu.addOption(27);

      //options menu
      options_menu=new Menu(59);
      options_menu.addOption(39);

	  options_menu.addOption(4);
	  // Value options take a range (0 to 1 here) and the current value from the loaded settings.
	  options_menu.setOptionWithValue(34, (byte)0, (byte)1, (byte)this.soundLevel);
	  options_menu.setOptionWithValue(47, (byte)0, (byte)1, (byte)( this.vibraStatus?0:1));

	  ingame_menu=new Menu(58);
      ingame_menu.addOption(19);
      ingame_menu.addOption(20);
      ingame_menu.addOption(21);
      ingame_menu.setOptionWithValue(34, (byte)0, (byte)1, (byte)this.soundLevel);
      ingame_menu.setOptionWithValue(47, (byte)0, (byte)1, (byte)(this.vibraStatus?0:1));
      ingame_menu.addOption(35);

      restart_menu=new Menu(60);
      restart_menu.addOption(5);
      restart_menu.addOption(6);
      // Preselects option 6, which in every confirmation handler returns or goes back without
      // acting.
      restart_menu.selected_item=1;
      erase_confirm_menu=new Menu(56);
      erase_confirm_menu.addOption(5);
      erase_confirm_menu.addOption(6);
      erase_confirm_menu.selected_item=1;
      quit_confirm_menu=new Menu(55);
      quit_confirm_menu.addOption(5);
      quit_confirm_menu.addOption(6);
      quit_confirm_menu.selected_item=1;
      exit_confirm_menu=new Menu(53);
      exit_confirm_menu.addOption(5);
      exit_confirm_menu.addOption(6);
      exit_confirm_menu.selected_item=1;

      skirmish_menu=new Menu(159);
      skirmish_menu.addOption(37);
      skirmish_menu.addOption(36);
      skirmish_options_menu=new Menu(160);
      // Difficulty ranges from 0 to 2 and map from 0 to 3. Layout 1 is applied to each value
      // option right after it is added.
      skirmish_options_menu.setOptionWithValue(42, (byte)0, (byte)2, skirmishDificulty );
	  skirmish_options_menu.setlayout((byte)1);
      skirmish_options_menu.setOptionWithValue(48, (byte)0, (byte)3, skirmishMap );
	  skirmish_options_menu.setlayout((byte)1);
      skirmish_options_menu.addOption(46);

      play_menu=new Menu(18);
      play_menu.addOption(151);
      play_menu.addOption(152);
      play_menu.addOption(153);

      //reset menu
	  menu_reset_game=new Menu(52);
	  menu_reset_game.addOption(5);
	  menu_reset_game.addOption(6);
	  menu_reset_game.selected_item=1;
    }
    catch(Exception e){}
  }
  /**
   * Looks up the message text and opens the confirmation dialog with it.
   */
  public static void coolMessage_confirm(int message_to_show, int confirmState)
  {
    coolMessage_confirm(SDKTextUtils.getString(message_to_show,null), confirmState);
  }
  /**
   * Places the dialog frame in the area between the 66-pixel top bar and the 23-pixel bottom bar.
   * It builds the page inside the text region and then switches to confirm mode.
   */
  public static void coolMessage_confirm(SDKString message_to_show, int confirmState)
  {
    try
    {
      // Building and unit purchases use frame 35, whose second region leaves room for a picture.
      // Other questions use frame 33 with the text filling the box.
      switch(confirmState)
      {
      case STATE_CONFIRM_BUILD_BUILDING:
      case STATE_CONFIRM_BUY_UNIT:
        anim_icons.getFrameRegion(35,(regionFrame));
        regionFrame.x=(short)((480-regionFrame.w)/2);
        // Centres vertically in the 271 pixels between the bars: for a 150-pixel frame, y =
        // (360-150-23-66)/2 + 66 = 60 + 66 = 126.
        regionFrame.y=(short)((360-regionFrame.h-23-66)/2+66);
        // Regions come back relative to the frame, so the frame position is added afterwards.
        anim_icons.getRegion(35,0,(regionBox));
        anim_icons.getRegion(35,1,(regionText));
        regionBox.x += regionFrame.x;
        regionBox.y += regionFrame.y;
        regionText.x +=regionFrame.x;
        regionText.y+=regionFrame.y;
        break;
      default:
        anim_icons.getFrameRegion(33,(regionFrame));
        regionFrame.x=(short)((480-regionFrame.w)/2);
        regionFrame.y=(short)((360-regionFrame.h-23-66)/2+66);
        anim_icons.getRegion(33,0,(regionBox));
        // Without a separate text region, the text uses the whole box.
        regionText.x = regionBox.x;
        regionText.y= regionBox.y;
        regionText.w = regionBox.w;
        regionText.h = regionBox.h;
        regionBox.x += regionFrame.x;
        regionBox.y += regionFrame.y;
        regionText.x +=regionFrame.x;
        regionText.y+=regionFrame.y;
        break;
      }
      // The page is 8 pixels narrower and lower than the text region, leaving a 4-pixel margin on
      // each side.
      current_page  =new Page(-1,large_font,message_to_show,small_font,(regionText.w-8),(regionText.h-8));
      // Set before `setGameState` so that `setGameSoftKeys` can choose the yes/no or retry/quit
      // labels.
      confirm_state=confirmState;
      setGameState( STATE_GAME_COOL_MESSAGE_CONFIRM);
    }
    catch(Exception e){}
  }
  /**
   * Puts each player team at its hotspot (team t at hotspot 1+t). Units get formation offsets and
   * lose any old path.
   */
  public static void setTroopsPosition()
  {
    try
    {
//    team set up
      for(int team=0; team<noOfTeams[0]; team++)
      {
        Team t= factions[0][team];
        t.posX = currentView.level.directionalHotspots[1+team][0];
        t.posY = currentView.level.directionalHotspots[1+team][1];
        t.nextPosX=t.posX;
        t.nextPosY=t.posY;
        for(int i=0;i<t.noOfUnits;i++)
        {
          // Each unit gets an offset from its index, so the team does not stack on one point.
          t.troops[i].setPositionTargetOfsset(i);
          t.troops[i].pathSize=0;
        }
      }
    }
    catch(Exception e){}
  }
  /**
   * Writes the 8-byte options record: sound, campaign level, skirmish level, language, vibration
   * (0 = on), map, difficulty and finished flag. `loadGameOptions` reads the same positions.
   */
  public static void saveGameOptions()
  {
    try
    {
      byte[] data=new byte[8];
      data[0]=(byte)soundLevel;
      data[2]=(byte)skirmish_level;
      data[1]=(byte)campaign_level;
      data[3]=(byte)SDKTextUtils.getCurrentLanguage();
      data[4]=(byte)(vibraStatus?0:1);
      data[5]=skirmishMap;
      data[6]=skirmishDificulty;
      data[7]=(byte)(hasFinishedCampaign?1:0);
      recordStore.save(1,data);
    }
    catch(Exception e){}
  }
  /**
   * Saves the base grid, money and player teams to record `index` (2 campaign, 3 skirmish). The
   * field order must match `loadGamePlay` exactly.
   */
  public static void saveGamePlay(int index)
  {
    try
    {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      // Values are cast to short, so grid positions above 32767 would not survive the round trip.
      CGlobals.writeShort(baos, (short)buildings_map_posX);
      CGlobals.writeShort(baos, (short)buildings_map_posY);
      CGlobals.writeInt(baos, current_money);
      // Empty cell types (-3, -2, -1) are written as the type byte alone. Buildings add health,
      // maximum health and upgrade level.
      for(int i=0;i<buildings.length;i++)
      {
        CGlobals.writeByte(baos, buildings[i].type);
        if(buildings[i].type>=0)
        {
          CGlobals.writeShort(baos, (short)buildings[i].health);
          CGlobals.writeShort(baos, (short)buildings[i].health_max);
          CGlobals.writeShort(baos, (short)buildings[i].upgrade_level);
        }
      }
      // Teams are stored with id, register and unit count, then a type and fired-shot count per
      // unit. Shot counts above 127 wrap in the byte cast.
      CGlobals.writeByte(baos, (byte)noOfTeams[0]);
      for(int t=0;t<noOfTeams[0];t++)
      {
        CGlobals.writeByte(baos, (byte)factions[0][t].ID);
        CGlobals.writeByte(baos, (byte)factions[0][t].reg);
        CGlobals.writeByte(baos, (byte)factions[0][t].noOfUnits);
        for(int i=0;i<factions[0][t].noOfUnits;i++)
        {
          CGlobals.writeByte(baos, (byte)factions[0][t].troops[i].type);
          CGlobals.writeByte(baos, (byte)factions[0][t].troops[i].firedShots);
        }
      }
      // Air strike stocks and the harvester count come last. The harvester count goes through a
      // byte, so values above 127 wrap.
      CGlobals.writeByte(baos, (byte)Building.orcaNo);
      CGlobals.writeByte(baos, (byte)Building.firehawkNo);
      CGlobals.writeShort(baos, (short)(byte)noHarvesters);
      recordStore.save(index, baos.toByteArray());
    }
    catch(Exception e){}
  }
//load
  boolean loadGameOptions()
  {
    // On a first start the options record is created and false is returned, so the fields keep
    // their defaults.
    try
    {
      byte[] data=new byte[8];
      if(recordStore.isEmpty(1))
      {
        writeDebugOutput("game option empty");
        recordStore.save(1,data);
        return false;
      }
      else
      {
        writeDebugOutput("record founs");
        // `rsLanguage` is only a candidate; `STATE_LOGOS` passes it to
        // `SDKTextUtils.chooseLanguage`, which may reject it.
        data=recordStore.load(1);
        this.soundLevel=data[0];
        this.skirmish_level=data[2];
        this.campaign_level=data[1];
        this.rsLanguage=data[3];
	    // A stored 0 means vibration on, the reverse of what the menu shows.
	    this.vibraStatus=(data[4]==0);
	    this.skirmishMap=data[5];
        this.skirmishDificulty=data[6];
        this.hasFinishedCampaign=(data[7]==1);

        writeDebugOutput("record founs "+soundLevel);

      }
    }
    catch(Exception e)
    {
      // Any storage or format error reports failure without changing fields that were not yet
      // read.
      return false;
    }
    return true;
  }
  /**
   * Errors on delete are swallowed, so deleting a record that does not exist is harmless.
   */
  void deletePlayRecordStore(int index)
  {
    try
    {
      recordStore.delete(index);
    }
    catch(Exception e)
    {

    }
  }
  /**
   * Empties the player team list. `factions[0]` gets two slots, and the script's shadow team list
   * is reset with it.
   */
  public static void initGdiTeams()
  {
    try
    {
      factions[0]=new Team[2];
      noOfTeams[0]=0;
      currentGdiTeam=0;
      CScript.dummyGdi=new Team[2];
      CScript.dummyNoGdi=0;
    }
    catch(Exception e){}
  }
  /**
   * Resets the 25-cell base grid to unbuildable and clears air strike stocks and harvesters. The
   * script's shadow grid is reset the same way.
   */
  public static void initGdiBuildings()
  {
    try
    {
      buildings_map_posX=0;
      buildings_map_posY=0;
      // The grid must hold exactly 25 cells; `saveGamePlay` and `loadGamePlay` loop over its
      // length.
      buildings=new Building[25];
      CScript.dummyBuildings=new Building[25];
      for(int i=0;i<25;i++)
      {
        // Every cell shares the single unbuildable instance, so cells are compared by type rather
        // than changed in place.
        buildings[i]=Building.building_unbuildable;
        CScript.dummyBuildings[i]=Building.building_unbuildable;
      }
      Building.firehawkNo=0;
      Building.orcaNo=0;
      noHarvesters=0;
    }
    catch(Exception e){}
  }


  /**
   * Resets everything a new mission starts from: upgrades, strikes, money, power, unlocks, all
   * three faction lists, base grid, statistics and timers. It prints and swallows any exception.
   */
  public  void initVars()
  {
    try
    {
      System.out.println("start init vars");
        // A value of 1 means the upgrade is still offered, and buying sets it to 0 (see `setList`
        // and `optionSelected`).
        Building.upgradeRailGun=1;
        Building.upgradeArmour=1;
        Building.upgradeEnergyPack=1;
        _nIonCannonPowerUsed = 0;
        _nIonCannonRechargeTime = 0;
        specialStrikeActive = false;

        highlightItem = -1;

        unlocked_buildings=1 ;
        current_money=0;
        Building.powerUsed=0;
        Building.maximPower=0;
        Building.orcaNo=0;
        Building.firehawkNo=0;
        // Group 2 and the enemy group get room for 14 teams each.
        factions[2]=new Team[14];
        ingameList=false;
        specialStrikeActive=false;
        animString=false;
        selectSpot=false;
        initGdiTeams();
        initGdiBuildings();
        noOfActiveGdiTeams=0;
        factions[1]=new Team[14];
        noOfTeams[1]=0;
        unitsKilled=0;
        unitsLost=0;
        unitsProduced=0;
        buildingsLost=0;
        skip_unit_list=false;
        timerVisible=false;
        missionTime=0L;
        sellBlockedBuilding=0;
        mustHaveBuildings=0;
        highlightCell=-1;
        moneyGenerated=0;
        moneyAdded=0;
        anim_cursor_current=6;
        canMoveUnits=false;
        System.out.println("finished init vars");
    }
    catch(Exception e)
    {
      System.out.println("exception in initVars : "+e.toString());
    }
  }
  /**
   * Restores the base, money and player teams saved by `saveGamePlay`. When the record is empty it
   * writes the current state so the record exists, and returns false.
   */
  boolean loadGamePlay(int index)
  {
    try
    {
      // Precondition: `initVars` ran first, so `buildings` has 25 cells and `factions[0]` two
      // slots.
      if(recordStore.isEmpty(index))
      {
        writeDebugOutput("gameplay empty");
        saveGamePlay (index);
        return false;
      }
      else
      {
        writeDebugOutput("record gameplay found");
        // Reads in exactly the order `saveGamePlay` writes; any change to one must be mirrored in
        // the other.
        ByteArrayInputStream bais = new ByteArrayInputStream( recordStore.load( index ) );
        buildings_map_posX=CGlobals.readShort(bais);
        buildings_map_posY=CGlobals.readShort(bais);
        current_money=CGlobals.readInt(bais);
        // The register ends up describing the last occupied cell in grid order: 1 when that cell
        // holds an HQ (type 0) at health 1500, and 0 otherwise.
        SDKScript.regCX[REG_HQ_REPAIRED]=0;
        for(int i=0;i<buildings.length;i++)
        {
          byte b=CGlobals.readByte(bais);
          // Negative types map back to the shared empty-cell instances. Other types become new
          // buildings at column i % 5 and row i / 5, so cell 13 is column 3, row 2.
          switch(b)
          {
            case -3:
              buildings[i]=Building.building_unbuildable;
              break;
            case -2:
              buildings[i]=Building.building_extensible;
              break;
            case -1:
              buildings[i]=Building.building_free;
              break;
            default:
              buildings[i]=new Building(b, 0, (byte) (i%5), (byte) (i/5), false);
              buildings[i].health=CGlobals.readShort(bais);
              buildings[i].health_max=CGlobals.readShort(bais);
              buildings[i].upgrade_level=CGlobals.readShort(bais);
              if(buildings[i].type==0 && buildings[i].health==1500)
              {SDKScript.regCX[REG_HQ_REPAIRED]=1;}
              else
              {
                SDKScript.regCX[REG_HQ_REPAIRED]=0;
              }
            break;
          }
        }
        // Power must be recomputed from the restored buildings before anything checks the supply.
        Building.computePower();
        Building.updatePower();
        // More than two saved teams would overflow `factions[0]`. The exception then ends the load
        // with false.
        noOfTeams[0]=CGlobals.readByte(bais);
        for(int t=0;t<noOfTeams[0];t++)
        {
          factions[0][t]=new Team((short)0, (short)0, (short)0, (short)0);
          factions[0][t].alliance=0;
          factions[0][t].ID=(short)CGlobals.readByte(bais);
          factions[0][t].reg=(short)CGlobals.readByte(bais);
          byte noOfUnits=CGlobals.readByte(bais);
          // Every restored team is active and raises the active team count used for soft keys and
          // game-over checks.
          factions[0][t].active=true;
          noOfActiveGdiTeams++;
          for(int i=0;i<noOfUnits;i++)
          {
            byte utype=CGlobals.readByte(bais);
            Unit newunit=new Unit(factions[0][t],utype);
            newunit.firedShots=CGlobals.readByte(bais);
            // Promotes the unit until its level matches its shots. It stops at level 2 or when
            // shots no longer exceed the threshold of the next level.
            while(newunit.unitExperienceLevel<2&&newunit.firedShots>UNIT_EXPERIENCE_THRESHOLD[newunit.unitExperienceLevel+1])
            {
              newunit.promoteUnit();
            }
            factions[0][t].addUnit(newunit);
          }
        }
        Building.orcaNo=CGlobals.readByte(bais);
        Building.firehawkNo=CGlobals.readByte(bais);
        noHarvesters=CGlobals.readShort(bais);
        unitsProduced =0;//in order to calculate what new units were produced
        // Puts the restored teams at their hotspots.
        setTroopsPosition();
        return true;
      }
    }
    catch(Exception e){    return false;}
  }
  /**
   * Gathers the strings named by certain script commands into one text, each followed by a "|***|"
   * separator. Skirmish returns an empty string, and errors return null.
   */
  public static SDKString findCoolMessages()
  {
    try
    {
      int i = 0;
      int n = SDKScript.commands.length;
      SDKString cmStrings=new SDKString("",1);
      if (skirmishMode)
      {
        return cmStrings;
      }
      // Scans byte by byte; a match skips 6 more bytes past the command.
      while (i + 1 < n)
      {
        if (SDKScript.commands[i] == 123)
        {
          if ((SDKScript.commands[i + 2] == 2) ||
              (SDKScript.commands[i + 2] == 40) ||
              (SDKScript.commands[i + 2] == 51))
          {
            // The message id is big-endian across the two bytes after the sub-code: bytes 0x01,
            // 0x2C give 300.
            int messageId = (((SDKScript.commands[i + 3] & 0xFF) << 8)+
                (SDKScript.commands[i + 4] & 0xFF));
            try
            {
              cmStrings=cmStrings.concat(SDKTextUtils.getString(messageId, tempString));
              cmStrings=cmStrings.concat("|***|");
            }
            catch (Exception e) {

            }

            i += 2 * 3;
          }

        }

        i++;
      }
      return cmStrings;
    }
    catch(Exception e){ return null;}
  }
  /**
   * Builds six min/max pairs of expected enemy units. Entry 2t is the minimum and 2t+1 the maximum
   * for enemy type t, matching how `setIntInfo` reads them.
   */
  public static int[] findAttacks()
  {
    try
    {
      int i = 0;
      int n = SDKScript.commands.length;
      // 12 entries give 6 unit types times two values.
      int[] attacks=new int[12];
      boolean hideAttacks = false;
      // Skirmish derives the counts from the wave table. For each wave, the units beyond entry 0
      // are spread over the six type columns (entries 7 to 12).
      if (skirmishMode)
      {
        for(int j = 0; j< waveInfo.length; j++)
        {
          int max=0;
          byte no_of_aircraft = waveInfo[j][0];
          for (int k = 7; k<waveInfo[j].length;k++)
          {
            max += waveInfo[j][k];
          }
          // `max` is how many units of the wave are not fixed by entry 0. A type is guaranteed to
          // appear only with the units that cannot be among them.
          max = max - no_of_aircraft;
          for (int k = 7; k<waveInfo[j].length;k++)
          {
            // Example: columns {3,2,0,0,0,0} with entry 0 equal to 4 give max = 5-4 = 1. The
            // minimums are 3-1 = 2 and 2-1 = 1, and the maximums 3 and 2.
            attacks[(k-7)*2] += (waveInfo[j][k] - max > 0) ? waveInfo[j][k] - max : 0;
            attacks[(k-7)*2+1] += waveInfo[j][k];
          }
        }
      }
      else
      {
        // The campaign instead scans the loaded script. Commands between a sub-code 35 and a
        // sub-code 37 marker are ignored.
        while (i + 1 < n)
        {
          if (SDKScript.commands[i] == 123)
          {
            if (SDKScript.commands[i + 2] == 35)
            {
              hideAttacks = true;
            }
          }
          if (SDKScript.commands[i] == 123)
          {
            if (SDKScript.commands[i + 2] == 37)
            {
              hideAttacks = false;
            }
          }
          // Sub-codes 13 and 20 with the flag byte set add a team's two unit counts to the pair of
          // enemy type (team - 20).
          if (!hideAttacks)
          {
            if (SDKScript.commands[i] == 123)
            {
              switch (SDKScript.commands[i + 2])
              {
              case 13 :
              case 20 :
                // team number and two unit counts are read from the command's parameters
                if (SDKScript.commands[i + 4] == 1)
                {
                  byte nrTeam = SDKScript.commands[i + 10];
                  byte nrHeavy = SDKScript.commands[i + 12];
                  byte nrMedium = SDKScript.commands[i + 14];
                  // Team numbers must lie between 20 and 25 to stay inside the array. Any other
                  // number throws, and the method returns null.
                  attacks[(nrTeam-20)*2]+= nrHeavy;
                  attacks[(nrTeam-20)*2+1]+= nrMedium;
                }

                // Skips the 16 parameter bytes of a counted command; the loop increment adds one
                // more.
                i += 2*8;

                break;

              default :
                break;
              }
            }
          }
          i++;
        }
      }
      return attacks;

    }
    catch(Exception e) {return null;
    }
  }

  /**
   * Rebuilds or refreshes the menus. `true` also restarts the menu music 104.
   */
  void loadMenuResources(boolean loadSound  )
  {
    try
    {
      if(loadSound)
      {
        SDKSound.stopSounds();
        SDKSound.setCurrentLoop(-1);
        SDKSound.playSound(104);
      }
      initializeMenus();

    }
    catch(Exception e){}
  }
////////////////////////////////////
//******************************************//
  static int getCurrentChapter()
  {
    // Returns the chapter containing `current_level`, or -1 when the level is past every chapter
    // or an error occurs.
    try
    {
      byte totalLevels = (byte)0;

      // Adds up the level counts per chapter and returns the first chapter whose running total
      // exceeds the level. With counts {4,4,4}, level 5 gives 4 (not > 5), then 8, so chapter 1.
      for (byte i = 0;i < NB_CHAPTERS; i++)
      {
        totalLevels +=GameConfig.levelsStart[i];
        if (totalLevels > current_level)
        {
          return i;
        }
      }

      return -1;
    }
    catch(Exception e){ return -1;}

  }

  /**
   * True when `current_level` is the first level of a chapter in the campaign; skirmish never has
   * chapters.
   */
  boolean startChapter()
  {
    try
    {
      writeDebugOutput("current_level: " + current_level);
      if (skirmishMode)
      {
        return false;
      }
      byte totalLevels = (byte)0;
      // Compares before adding, so level 0 matches chapter 0. With counts {4,4,4}, only levels 0,
      // 4 and 8 return true.
      for (byte i = 0; i < NB_CHAPTERS; i++)
      {
        if (totalLevels == current_level)
        {
          return true;
        }
        totalLevels +=GameConfig.levelsStart[i];
      }
      return false;
    }
    catch(Exception e){ return false;}

  }
/////////////////////////////////////////////////////////////////////////////////////////

  // resources of the splash screens, shown one after another
  int[] LOGO_RES_ID = { 0 };

  // step of the loading currently done, one per update
  static int loading_step = 0;

  // for the game actual state, inside play
  static int state_game = STATE_GAME_BUILDMODE;
  // animations
  private static AniSprite anim_briefing;

  //for cinematic faces
  private static AniSprite cinematic_faces;
  // arrows
  private AniSprite arrows;

  // number of languages in the text header
  public int numLangsLoaded;

  // sprites of the units
  public static AniSprite[] unitSprites;
  // miscellaneous sprites
  public static AniSprite miscSprite;

  // true when a skirmish is played instead of the campaign
  static boolean skirmishMode = false;


  // for resources caching, divided in levels
  static byte[][] levelCached = new byte[13][];
  
  // if set while loading a level, the in-game menu is shown once loading ends
  public static boolean interruptInLoading = false;

  // fonts

  static Object small_font;

  // fonts
  static byte[] small_font_data_UTF16BE;

  // height of the image of logo. computed at load time
  static int logoH = 0;

  // sound structure for the menu options
  Menu sound_menu;

  // language menu
  Menu lang_menu;

  // main menu
  Menu main_menu;

  // changing the level.
  static int current_level = 0;

  // language loaded from storage
  static int rsLanguage = -1;

  // frames since the last garbage collection
  private int frameCount = 0;

  // interface
  public static AniSprite animInterface;
  /**
   * When the current splash appeared; each splash stays at least 3000 ms.
   */
  private static long lastSplashScreenChangeTime = 0L;

  // skirmish
  static byte skirmishMap = 0;

  /**
   * time is the timestamp of this update.
   * GameImpl.lastSplashScreenChangeTime is the static field it is compared with, and
   * lastUpdateTime is set from it at the end.
   */
  public void update(long time)
  {
    // Called once per tick. Runs the current state's logic; loading states do one loading step per
    // call so the progress bar can redraw in between.
    try
    {
      // this method is called every X miliseconds, according to the FPS
      // variable
      frameCount++;
      // Cleans the text cache every 151 frames.
      if(frameCount>GC_FRAMES)
      {
        SDKTextUtils.gc();
        frameCount = 0;
      }
      int i;
      switch (state)
      {
      // First tick: opens storage, reads the text header and builds the small, large and medium
      // fonts from their UTF-16BE data. It then starts the general loading sequence.
      case STATE_INIT:
        // load the text header and the fonts
        recordStore = SDKStorage.getStorage();
        // load textHeader
        numLangsLoaded = SDKTextUtils.loadTextHeader(SDKInputStream.loadResourceAsByteArray(88));


        Image fontImage;

        // The small and large fonts both use image 1 here. The large font is then rebuilt from
        // image 4 before use.
        fontImage = SDKInputStream.loadImageObject(1);

        // Each array holds one one-byte chunk; `getFontDifferentiator` chooses the index for a
        // language.
        small_font_data_1byte = new byte[1][];
        for (i = 0; i < small_font_data_1byte.length; i++)
        {
          small_font_data_1byte[i] = SDKInputStream.loadResourceAsByteArray(2 + i);
        }

        // The UTF-16BE data is kept so the options language menu can switch back to it.
        small_font_data_UTF16BE = SDKInputStream.loadResourceAsByteArray(3);

        // load font
        small_font = SDKTextUtils.loadFont(fontImage, small_font_data_UTF16BE);

        Image mediumFontImage;

        fontImage = SDKInputStream.loadImageObject(4);
        mediumFontImage = SDKInputStream.loadImageObject(5);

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
        large_font = SDKTextUtils.loadFont(fontImage, large_font_data_UTF16BE);
        medium_font_data_UTF16BE = SDKInputStream.loadResourceAsByteArray(9);
        medium_font = SDKTextUtils.loadFont(mediumFontImage, medium_font_data_UTF16BE);

        // `loading_step` must be 0 so the resource loader starts from its first step.
        setState(STATE_LOADING_ALL);

        loading_step = 0;
        break;
      // Shows each splash in `LOGO_RES_ID` for at least 3000 ms. After the last one it loads the
      // options and picks the language.
      case STATE_LOGOS:
        // splash screens
        game_logo = SDKInputStream.loadImageObject(25);
        logoH = game_logo.getHeight();
        // `lastSplashScreenChangeTime` starts at 0, so the first splash appears on the first tick
        // here.
        if (time - GameImpl.lastSplashScreenChangeTime > 3000)
        {
          lastSplashScreenIndex++;
          if (lastSplashScreenIndex < LOGO_RES_ID.length)
          {
            GameImpl.lastSplashScreenChangeTime = time;
            splashScreen = SDKInputStream.loadImageObject(LOGO_RES_ID[lastSplashScreenIndex]);
          }
          else
          {

            // Stored options are read here so the saved language, sound and progress are known
            // before the first menu.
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
              // Without a usable stored language, language 0 is set for text and resources and the
              // language menu is shown.
              SDKTextUtils.setCurrentLanguage(0);
              SDKInputStream.setLocale(0);
              setState(STATE_LANGUAGE_MENU);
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
              // The chosen language picks which one-byte glyph chunk each font uses, and `getFont`
              // returns the updated font object.
              SDKTextUtils.setFontChunk(small_font_data_1byte[SDKTextUtils.getFontDifferentiator(lang)]);
              small_font = SDKTextUtils.getFont();
              SDKTextUtils.setFont(large_font);
              SDKTextUtils.setFontChunk(large_font_data_1byte[SDKTextUtils.getFontDifferentiator(lang)]);
              large_font = SDKTextUtils.getFont();
              SDKTextUtils.setFont(medium_font);
              SDKTextUtils.setFontChunk(medium_font_data_1byte[SDKTextUtils.getFontDifferentiator(lang)]);
              medium_font = SDKTextUtils.getFont();
              Object[] fonts = new Object[]
                  { medium_font, medium_font, medium_font, medium_font, large_font };

              // The more-games screen uses the medium font in four slots and the large font in the
              // fifth.
              mgInstance.setFonts(fonts);

              // A known language skips the language menu and goes straight to the sound question.
              setState(STATE_SOUND_MENU);
            }
          }
        }
        break;
      // Menu states only pick their menu when none is active. The key handlers clear it after each
      // key, so it is reselected here.
      case STATE_LANGUAGE_MENU:
        if (current_menu == null)
        {
          current_menu = lang_menu;
        }
        break;
      case STATE_SOUND_MENU:
        if (current_menu == null)
        {
          current_menu = sound_menu;
        }
        break;
      // `updateLoadingMenu` starts the menu music and shows the main menu.
      case STATE_LOADING_MENU:
        updateLoadingMenu();
        break;
      case STATE_MAIN_MENU:
        if (current_menu == null)
        {
          current_page = null;
          current_menu = main_menu;
        }
        break;
      case STATE_PLAY_MENU:
        if (current_menu == null)
        {

          current_menu = play_menu;
        }
        break;
      case STATE_HELP_MENU:

        if (current_menu == null)
        {
          
          current_menu = help_menu;
        }
        break;
      // Builds the help page for `help_page_Number` on the first tick after the page was cleared.
      // The title is string 22+n and the text 28+n.
      case STATE_HELP_PAGES:
        if (current_page == null)
        {
          initializePages();
          
          current_page = new Page(22 + help_page_Number, large_font, SDKTextUtils.getString(28 + help_page_Number, null), small_font, page_width_textBox, page_height_textBox);
        }
        break;      
      // The about page scrolls by the milliseconds since the previous update.
      case STATE_ABOUT_PAGE:
        int delta = (int) (time - lastUpdateTime);
        if (current_page == null)
        {
         
          initializePages();
          
          // Get the credits text
          SDKString credits = SDKTextUtils.getString(51, tempString);
          
          // handle version number
          String version_number = SDKMIDlet.getAppProp("MIDlet-Version");
          // insert the version number into the credits text
          credits = credits.replaceFirst(version_number);

          // The credits page uses title 38 and has the version inserted into its text.
          current_page = new Page(38, large_font, credits, small_font, page_width_textBox, page_height_textBox);
          
        }
        else
        {
          // scroll the credits
          current_page.updateScrollableContent(delta);
        }
        break;

      // Also refreshes the soft keys, which depend on the selected option.
      case STATE_OPTIONS_MENU:
        if (current_menu == null)
        {
          
          current_menu = options_menu;
          setSoftKeys();
        }
        break;
      case STATE_INGAME_MENU:
        if (current_menu == null)
        {
          current_menu = ingame_menu;
          setSoftKeys();
        }
        break;
      case STATE_RESTART_MENU:
        if (current_menu == null)
          current_menu = restart_menu;
        break;
      case STATE_QUIT_GAME_DIALOG:
        if (current_menu == null)
          current_menu = quit_confirm_menu;
        break;
      case STATE_EXIT_DIALOG:
        if (current_menu == null)
          current_menu = exit_confirm_menu;
        break;
      case STATE_ERASE_GAME_DIALOG:
        if (current_menu == null)
        {
          
          current_menu = erase_confirm_menu;
        }
        break;
      // Same pattern: pick the skirmish continue menu when none is active.
      case STATE_SKIRMISH_PLAY_MENU:
        ;
        if (current_menu == null)
        {
          
          current_menu = skirmish_menu;
        }
        break;
      case STATE_SKIRMISH_OPTIONS_MENU:
        if (current_menu == null)
        {
          
          current_menu = skirmish_options_menu;
          setSoftKeys();
        }
        break;
      // The end screen only scrolls the credits page; `verifyState` builds that page.
      case STATE_END_SCREEN:
        delta = (int) (time - lastUpdateTime);
        if (current_page != null)
          current_page.updateScrollableContent(delta);
        break;
      case STATE_MENU_RESET_GAME:
        if (current_menu == null)
          current_menu = menu_reset_game;
        break;
      case STATE_MENU_RESET_CAMPAIGN:
        // The campaign reset confirmation reuses the same two-option menu as the game reset.
        if (current_menu == null)
          current_menu = menu_reset_game;
        break;
      case STATE_LOADING_BRIEFING:
        // Options are saved every tick in this state. The briefing face then loads and the state
        // moves on to `next_state`.
        saveGameOptions();
        updateLoadingBriefing();
        break;
      case STATE_MORE_GAMES_DIALOG:
        // Returns to the main menu as soon as the more-games screen stops being active.
        if(mgInstance.isActive())
        {
          mgInstance.update();
        }
        else
        {
          setState(STATE_MAIN_MENU);
        }
        break;
      case STATE_GAME:
        updateGame(time);
        break;
      // Loads menu and game resources in 32 numbered steps, one per tick, then shows the splash
      // screens.
      case STATE_LOADING_ALL:
        // load the menu and game resources, one step per update
        SDKTextUtils.gc();
        // The loading animation is created on the first tick so the progress screen has something
        // to draw from the start.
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
          // From here on resource loads may be served from the SDK cache.
          SDKInputStream.setCacheEnabled(true);
          break;
        // load of the arrows
        case 1:
            arrows = new AniSprite();
            arrows.load(SDKInputStream.loadResourceAsByteArray(27));
            arrows.image[0] = SDKInputStream.loadImageObject(28);
            
            // The more-games product data and the menus load early. The menus need the arrows for
            // drawing but no unit sprites.
            mgInstance.setProductData(SDKInputStream.loadResourceAsByteArray(89));
            
            initializeMenus();
            break;
        case 2:
          anim_briefing = new AniSprite();
          anim_briefing.load(SDKInputStream.loadResourceAsByteArray(29));
          anim_briefing.image[0] = SDKInputStream.loadImageObject(30);
          break;

        // The sprite array is created once here; each later step fills one slot.
        case 3:
          // images and animations of the units.
          unitSprites = new AniSprite[SPRITES_NUMBER];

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
          // The second argument to `load` appears as 1 or 2 in these steps; the steps passing 2
          // also fill a second image with another palette.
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
          // Slot 4 gets a second image from the same picture with palette 45, so one set of frames
          // draws in two colour schemes.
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
          actorInterface = new CActor(animInterface);
          break;
         
        case 24:
          // we put all the miscellaneous sprites here 
          miscSprite = new AniSprite();
          miscSprite.load(SDKInputStream.loadResourceAsByteArray(18));
          miscImage = SDKInputStream.loadImageObject(19);
          miscSprite.image[0] = miscImage;
          break; 
          
        case 25:
          Projectile.muzzleFlashAnimation = new AniSprite();
          Projectile.muzzleFlashAnimation.load(SDKInputStream.loadResourceAsByteArray(107));
          Projectile.muzzleFlashImageNOD = SDKInputStream.loadImageObject(108);
          Projectile.muzzleFlashImageGDI = SDKInputStream.loadImageObjectWithPalette(108, 109);
          Projectile.muzzleFlashAnimation.image[0] = Projectile.muzzleFlashImageGDI;
          break;
        
        case 26:
          // The explosion animation reuses the miscellaneous sprite from step 24, so step 24 must
          // run before this one.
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
          // Creates both views and loads the level tile image and modules that every `CLevel`
          // shares.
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
          // Level scripts and terrain are read last, once every sprite is in memory.
          cacheLevels();
          cacheTerain();
          break;
        // Step 31 ends the sequence, and the increment below is harmless because the state has
        // changed.
        case 31:
          // all resources were loaded
          setState(STATE_LOGOS);
          break;
        } // switch(loading_step)

        // One step per tick; `draw` turns `loading_step` into the progress bar.
        loading_step++;
        break;
      // Loads a level in steps keyed by the `LOAD_` constants and `10`, one per tick. Ticks with
      // no matching case only advance the counter.
      case STATE_GAME_LOADING:
        // load the level, one step per update
        SDKTextUtils.gc();
        writeDebugOutput("Loading step: " + loading_step);
        switch (loading_step)
        {
        // Starts loading by clearing the pause flag and saving the level as progress. Projectiles
        // from the previous level are removed.
        case LOAD_START:
          // reset flag marking that the load operation was queried
          interruptInLoading = false;
          SDKSound.stopSounds();
          if (skirmishMode)
            skirmish_level = current_level;
          else
            campaign_level = current_level;
          
          // Stores the level just entered in the options record, so progress survives a crash
          // during play.
          saveGameOptions();
          
          Projectile.clearProjectiles();
          break;
        // Resets the interface actor to animation 0.
        case LOAD_INTERFACE_SPRITES:
          actorInterface.initActor(0, -1, -1);
          break;
        case 10:
          Projectile.initProjectiles();
          break;
        // Builds the battlefield and the intelligence view. Each block catches its own exceptions
        // so a failure in one still lets the others run.
        case LOAD_LEVEL:
          
          if (allForegroundObjects == null)
            allForegroundObjects = new Targetable[100];
          
          // The foreground list is emptied without nulling its slots; only the count matters.
          numberOfActivForegroundObjects = 0;

          // we create and set the level to the current_level

          // init level
          try
          {

            if (!skirmishMode)
            {
              // Campaign levels look up their map frame and skirmish uses the chosen map. A lookup
              // failure falls back to frame 3.
              gameView.levelFrame = LEVEL_FRAMES[current_level];
            }
            else
            {
              gameView.levelFrame = skirmishMap;
            }
          }
          catch (Exception e)
          {
            // Frame f uses resources 70+3f, 71+3f and 72+3f; frame 2 gives 76, 77 and 78. An
            // existing level with the same second id is kept rather than rebuilt.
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
            // The 480x271 viewport starts below the 66-pixel top bar, which leaves 23 pixels for
            // the bottom bar.
            gameView.initView(0, 66, 480, 271);
            // Centres the camera and cursor on the map.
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

            // Level 11 uses frame 5 for the intelligence map, and other levels frame 4.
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
            // The path finder works on 16-pixel cells, so a 1024-pixel-wide level gives 64
            // columns.
            PathFinderFast.level_height = currentView.level.LEVEL_HEIGHT / 16;

            // Sets the viewport again with the level size, now that `currentView` points to this
            // level.
            currentView.setViewPortSize(0, 66, 480, 271, currentView.level.LEVEL_WIDTH, currentView.level.LEVEL_HEIGHT);
            // Resets the tank counter shared by all teams before the level adds its units.
            Team.resetTanksCounter();
          }
          catch (Exception e)
          {
            System.out.println("--------------------error4");
          }

          // END LEVEL CREATION

          break;
        // Loads the level script from the cached bytes, or the skirmish script from resource 102.
        // It then clears every register and starts the engine.
        case LOAD_SCRIPT:
          if (!skirmishMode)
          {
              try
              {
                // Levels from 12 up have no script and print a note instead.
                if (current_level < 12)
                {
                  writeDebugOutput("load levelsssss");
                  SDKScript.loadScript(levelCached[current_level], 100);
                  
                  writeDebugOutput("LEVEL1 + current_level:" + (90 + current_level));
                  // The campaign's enemy intelligence comes from the script just loaded.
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
            SDKScript.loadScript(102, 100);
          }
          
          try
          {
            // Registers are cleared after loading but before `startEngine`, so the new script
            // starts from zeros.
            for (i = 0; i < SDKScript.regCX.length; i++)
            {
              SDKScript.regCX[i] = 0;
            }

            if (skirmishMode)
            {
              // Skirmish has no objectives, so the objective register starts completed and build
              // mode can be left at once.
              SDKScript.regCX[REG_OBJECTIVE_COMPLETED] = 1;
            }
          }
          catch (Exception e)
          {
            System.out.println("--------------------error6");
          }
          if (skirmishMode)
          {
            // Skirmish reads its wave table before `findAttacks`, which builds the intelligence
            // report from it.
            loadSkirmish();
            
            writeDebugOutput("LEVEL1 + current_level:" + (90 + current_level));
            nodIntelTroops = findAttacks();
            // Hotspots from index 3 up become safe points in skirmish.
            for (i = 3; i < currentView.level.noOfHotspots; i++)
              currentView.level.addSafePoint(i);
            skirmishStartingTime = time; // the time taken in the menu is ignored
          } // skirmishMode

          try
          {
            // The engine starts only after the registers and skirmish data are in place.
            SDKScript.startEngine();
          }
          catch (Exception e)
          {
            System.out.println("--------------------error7");
          }
          break;
        // Resets mission state, then restores the saved base and teams. The fresh state is saved
        // back so the record matches what is played.
        case LOAD_SAVED_GAME:
          try
          {
            initVars();
            // The script reads the level number from this register.
            SDKScript.regCX[REG_CURRENT_LEVEL] = (byte) current_level;
            loadGamePlay((skirmishMode) ? 3 : 2);
            
            saveGamePlay((skirmishMode) ? 3 : 2);
            
          }
          catch (Exception e)
          {
            System.out.println("--------------------error8");
          }
          break;
        case LOAD_FINISH:

          try
          {
            // The view rebuilds its scroller on the first game frame.
            currentView.scroller.bReinit = true;

            // A pause during loading lands in the in-game menu. Otherwise the action music plays
            // and the game starts.
            if (!interruptInLoading)
            {
              SDKSound.stopSounds();
              SDKSound.playSound(106);
              setState(STATE_GAME);
            }
            else
              setState(STATE_INGAME_MENU);
             
            // Every level starts in action mode, even when opened behind the in-game menu.
            state_game = STATE_GAME_ACTIONMODE;

            // The script's serial execution starts after the view is ready.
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
        
        // Advances to the next step on every tick, including ticks with no matching case.
        loading_step++;
        break;
      
      }
      
      // Stored last so every handler above still sees the previous tick's time for its delta.
      lastUpdateTime = time;
    }
    catch (Exception e)
    {

    }
  }

    // mission statistics shown on the debriefing screen
    static int unitsKilled;

    /**
     * Starts the menu music with the chosen sound level and opens the main menu, the first time
     * the step matches `LOAD_MENUS_SOUND`.
     */
    public void updateLoadingMenu() {
        try {

            switch (loading_step) {
                case LOAD_MENUS_SOUND:
                    // start the main menu music
                    SDKSound.setSoundOnOff(soundLevel > 0);
                    SDKSound.setCurrentLoop( -1);
                    SDKSound.playSound(104);
                    SDKSound.setSoundVolume(soundLevel, 1);
                    setState(STATE_MAIN_MENU);
                    // Records when the main menu first appears.
                    ignoreEventTime = System.currentTimeMillis();
                    break;
            }
            // Steps that match no case only advance the counter.
            loading_step++;
        } catch (Exception e) {
        }
    }

    /**
     * Draws arrow frame 10 at the centre of the screen while a short loading state runs.
     */
    public void drawLoadingSandel(Graphics g) {
        try {
            arrows.drawFrame(10, g, 240, 180);
        } catch (Exception e) {
        }
    }

    /**
     * Loads the chapter face for the briefing and moves on to `next_state` when the step reaches
     * `LOAD_BRIEFING_FACE`.
     */
    public void updateLoadingBriefing() {
        try {
            switch (loading_step) {
                case LOAD_BRIEFING_FACE:
                    // Faces are numbered from resource 20 by chapter index, so chapter 1 uses
                    // resource 21.
                    briefing_face = SDKInputStream.loadImageObject(20 + getCurrentChapter() );
                    // Resets the counter so the next loading state starts at step 0.
                    loading_step = 0;
                    setState(next_state);
                    return;
            }
            loading_step++;
        } catch (Exception e) {
        }
    }

    /**
     * Renders the current state. Soft keys are drawn over every state while `interfaceBottomDirty`
     * is set.
     */
    public void draw(Graphics g) {
        try {
            // Text helpers draw through the frame's graphics object, so it is handed over before
            // anything else.
            SDKTextUtils.setGraphics(g);
            
            switch (state) {
                case STATE_INIT:
                    clearScreen(g, 0);
                    break;
                case STATE_LOGOS:
                    clearScreen(g, 0);
                    if (splashScreen != null) {
                        g.drawImage(splashScreen, 240, 180, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    break;
                case STATE_LANGUAGE_MENU:
                case STATE_SOUND_MENU:
                case STATE_MAIN_MENU:
                case STATE_PLAY_MENU:
                case STATE_SAVE_OVERWRITE_DIALOG:
                case STATE_HELP_MENU:
                case STATE_OPTIONS_MENU:
                case STATE_EXIT_DIALOG:
                case STATE_RESTART_MENU:
                case STATE_QUIT_GAME_DIALOG:
                case STATE_ERASE_GAME_DIALOG:
                case STATE_SKIRMISH_OPTIONS_MENU:
                case STATE_SKIRMISH_PLAY_MENU:
                case STATE_MENU_RESET_GAME:
                case STATE_MENU_RESET_CAMPAIGN:
                    // Menus redraw every frame: the flag is set just before it is tested.
                    needsRedraw = true;
                    if (!needsRedraw) {
                        return;
                    }
                    // `true` draws the background and logo behind the menu.
                    DrawCurrentMenu(g, true);
                    break;
                case STATE_LOADING_MENU:
                case STATE_LOADING_BRIEFING:
                    drawLoadingSandel(g);
                    break;
                case STATE_LOADING_ALL:
                    DrawLoadingAll(g);
                    break;
                case STATE_GAME_LOADING:
                    DrawCurrentLoading(g);
                    break;
                case STATE_HELP_PAGES:
                    // The help page only draws when a redraw is requested.
                    if (!needsRedraw) {
                        return;
                    }
                    // Help pages are left-aligned at x = 5, with 4 passed on to `drawContent`.
                    DrawCurrentPage(g, 5, 2 + 2, false);

                    break;
                case STATE_ABOUT_PAGE:
                    // The about page uses the scrolling path, centred at x = 240.
                    DrawCurrentPage(g, 240, 1, true);
                    
                    break;
                case STATE_MORE_GAMES_DIALOG:
               	 mgInstance.paint(g);
               	
                    break;
                case STATE_INGAME_MENU:
                    needsRedraw = true;
                    if (!needsRedraw) {
                        return;
                    }
                    drawGame(g);
                    DrawCurrentMenu(g, false);

                    break;
                case STATE_GAME:
                    // during splash and briefing waits only redraw when requested
                    if (state_game == STATE_GAME_COOL_MESSAGE_CINEMATIC || state_game == STATE_GAME_COOL_MESSAGE || state_game == STATE_GAME_COOL_MESSAGE_CONFIRM) {
                        // A dialog over the game repaints only when requested, so a static text
                        // box does not redraw every frame.
                        if (current_page != null && !needsRedraw) {
                            return;
                        }
                    }
                    // Action, build and cinematic modes redraw every frame.
                    drawGame(g);
                    break;
                case STATE_MISSION_BRIEFING:
                    needsRedraw = true;
                    if (!needsRedraw) {
                        return;
                    }
                    drawBriefing(g);

                    break;
                case STATE_START_CHAPTER:
                    drawStartChapter(g);
                    break;
                case STATE_MISSION_DEBRIEFING:
                    drawDebriefing(g);
                    break;
                case STATE_END_SCREEN:
                    DrawCurrentPage(g, 240, 1, true);
                    break;
                default:
                    break;
            }

            // Soft keys are drawn last with a full-screen clip, so they sit above everything.
            if (interfaceBottomDirty) {
                SDKTextUtils.setClip(g, 0, 0, 480, 360);
                drawSoftKeys(g);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Chapter title screen: the chapter name with a "-<label> N-" line above it, where N is the
     * chapter index plus one.
     */
    public void drawStartChapter(Graphics g) {
        try {
            SDKTextUtils.setClip(g, 0, 0, 480, 360);
            g.drawImage(background, 240, 180, Graphics.HCENTER | Graphics.VCENTER);
            int chapter = getCurrentChapter();
            // Chapter names use the same string ids (151 to 153) as the play menu entries.
            SDKString title = SDKTextUtils.getString(151 + chapter, tempString);
            SDKTextUtils.setFont(large_font);
            SDKTextUtils.drawString(title, 240, 288, 17);
            // The label line sits one line height plus 5 pixels above the title.
            SDKTextUtils.drawString(new SDKString("-", 1).concat(SDKTextUtils.getString(154, tempString)).concat(" ").concat((chapter + 1) + "").concat("-"), 240, 288 - SDKTextUtils.getLineSize() - 5, 17);
        } catch (Exception e) {
        }
    }

    /**
     * Debriefing screen: frames, a firework effect and the mission statistics, each row two line
     * heights below the previous.
     */
    public void drawDebriefing(Graphics g) {
        try {
            clearScreen(g, 0);
            // Nothing draws until the briefing sprite is loaded.
            if (anim_briefing == null) {
                return;
            }
            anim_briefing.drawFrame(0, g, 0, 0);
            anim_briefing.drawFrame(2, g, 0, 360);

            // fireworks: a growing circle at a random spot, then a short pause
            if (skipFrames == 0) {
                // `debriefStep` cycles through 0 to 14. At 0 a new centre is chosen and a pause
                // starts; at 1 to 14 the circle grows to that many pixels.
                debriefStep++;
                debriefStep %= 15;
                if (debriefStep == 0) {
                    // Random centres fall inside the map area. The clamps below then keep them at
                    // y >= 70 and x <= 400.
                    debriefX = DEBRIEF_MAP_X + Math.abs(randGenerator.nextInt()) % DEBRIEF_MAP_W;
                    debriefY = DEBRIEF_MAP_Y + Math.abs(randGenerator.nextInt()) % DEBRIEF_MAP_H;
                    if (debriefY < 70) {
                        debriefY = 70;
                    }
                    if (debriefX > 400) {
                        debriefX = 400;
                    }
                    // Waits `SKIP_FRAMES` frames before the circle starts growing.
                    skipFrames = SKIP_FRAMES;
                } else {
                    int size = debriefStep;
                    g.setColor(0xFF0000);
                    g.fillRect(debriefX, debriefY, 1, 1);
                    // The circle is centred on the chosen point: a size of 10 draws a 10x10 arc
                    // from (x-5, y-5).
                    g.drawArc(debriefX - size / 2, debriefY - size / 2, size, size, 0, 360);
                }
            } else {
                skipFrames--;
            }

            SDKTextUtils.setFont(medium_font);
            // Rows advance by twice the medium line height.
            int size = SDKTextUtils.getLineSize();
            int y = 64;
            SDKTextUtils.drawString(SDKTextUtils.getString(254, tempString), 10, y, 4);
            y += size + size;
            SDKTextUtils.drawString(SDKTextUtils.getString(256, tempString), 10, y, 4);
            SDKTextUtils.drawString(new SDKString(unitsKilled + "", 1), 470, y, 8);
            y += size + size;
            SDKTextUtils.drawString(SDKTextUtils.getString(257, tempString), 10, y, 4);
            SDKTextUtils.drawString(new SDKString(unitsProduced + "", 1), 470, y, 8);
            y += size + size;
            SDKTextUtils.drawString(SDKTextUtils.getString(255, tempString), 10, y, 4);
            SDKTextUtils.drawString(new SDKString(unitsLost + "", 1), 470, y, 8);
            y += size + size;
            SDKTextUtils.drawString(SDKTextUtils.getString(258, tempString), 10, y, 4);
            SDKTextUtils.drawString(new SDKString(buildingsLost + "", 1), 470, y, 8);
            y += size + size;
            SDKTextUtils.drawString(SDKTextUtils.getString(259, tempString), 10, y, 4);
            // Money values use the thousands-grouped format, and mission time uses minutes and
            // seconds.
            SDKTextUtils.drawString(getNumberFormat(moneyGenerated), 470, y, 8);
            y += size + size;
            SDKTextUtils.drawString(SDKTextUtils.getString(260, tempString), 10, y, 4);
            SDKTextUtils.drawString(getNumberFormat(moneyAdded), 470, y, 8);
            y += size + size;
            SDKTextUtils.drawString(SDKTextUtils.getString(261, tempString), 10, y, 4);
            SDKTextUtils.drawString(getTimeFormat(missionTime), 470, y, 8);
            y += size + size;
            SDKTextUtils.drawString(SDKTextUtils.getString(262, tempString), 10, y, 4);
            // The rank name is drawn from the string id chosen in `initDebriefing`.
            SDKTextUtils.drawString(SDKTextUtils.getString(rank, tempString), 400, y, 8);
        } catch (Exception e) {
        }
    }

    /**
     * Groups thousands with a space: 12345 gives "12 345" and 1005 gives "1 005". Amounts below
     * 1000 get a leading space instead: 5 gives " 5". Returns null on error.
     */
    public SDKString getNumberFormat(int amount) {
        try {
            String endValue = "";
            if (amount / 1000 > 0) {
                endValue = (amount / 1000) + " ";
                amount %= 1000;
                // Pads the remainder to three digits so the groups line up.
                if (amount < 10) {
                    endValue = endValue + "00" + amount;
                } else if (amount < 100) {
                    endValue = endValue + "0" + amount;
                } else {
                    endValue = endValue + amount;
                }
            } else {
                // A value below 1000 (including 0 and negatives) becomes a space followed by the
                // number.
                amount %= 1000;
                endValue += " " + amount;

            }
            return new SDKString(endValue, 1);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Formats milliseconds as two-digit minutes and seconds with ' and '' marks: 125000 gives
     * 02'05''.
     */
    public SDKString getTimeFormat(long amount) {
        try {
            String endValue = "";
            // Minutes below 10 get a leading 0; 10 minutes or more print as they are.
            if (amount / 60000 < 10) {
                endValue = endValue + 0;
            }
            endValue = endValue + ((amount / 60000)) + "'";
            // Seconds are padded to two digits: 65000 gives 01'05''.
            if ((amount / 1000) % 60 > 9) {
                endValue = endValue + ((amount / 1000) % 60) + "\'\'";
            } else {
                endValue = endValue + 0 + ((amount / 1000) % 60) + "\'\'";
            }
            return new SDKString(endValue, 1);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Briefing screen: the briefing frame with the chapter face at its hotspot and the briefing
     * text, plus scroll arrows when more text is above or below.
     */
    public void drawBriefing(Graphics g) {
        try {
            clearScreen(g, 0);
            if (anim_briefing == null || current_page == null) {
                return;
            }
            anim_briefing.drawFrame(1, g, 0, 0);
            // The face is anchored by its bottom-left corner 42 pixels above the hotspot in frame
            // 1.
            int x_pos = anim_briefing.getHotSpot(-1, 1, 0, 0);
            int y_pos = anim_briefing.getHotSpot(-1, 1, 0, 1);
            g.drawImage(briefing_face, x_pos, y_pos - 42, Graphics.BOTTOM | Graphics.LEFT);
            anim_briefing.drawFrame(2, g, 0, 360);
            // The briefing text starts at (185, 80), beside the face.
            current_page.drawContent(185, 80, 0, false);

            // The arrows show only where text is hidden: down when more follows, up when earlier
            // lines are scrolled away.
            if (current_page.canScrollDown()) {
                arrows.drawModule(3, g, 240, 194, 0);
            }
            if (current_page.canScrollUp()) {
                arrows.drawModule(2, g, 240, 52, 0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the time of the previous update, not the real clock.
     */
    private long getGlobalTime() {
        return lastUpdateTime;
        
    }

    // vertical gradient drawn as horizontal bars, from col2 at the top to col1 at the bottom
    public void drawGradientY(Graphics g, int x, int y, int width, int height, int lineHeight, int emptyLine, int col1, int col2) {
        // Splits the height into bands of `lineHeight` pixels with `emptyLine` gaps. Each band's
        // colour steps linearly from `col2` toward `col1`.
        try {
            int r, gr, b, r1, g1, b1, r2, g2, b2;
            r1 = 0;
            g1 = 0;
            b1 = 0;
            r2 = 0;
            g2 = 0;
            b2 = 0;
            // Signed per-channel differences, so gradients can darken as well as brighten.
            r = ((col1 >> 16) & 0xFF) - ((col2 >> 16) & 0xFF);
            gr = ((col1 >> 8) & 0xFF) - ((col2 >> 8) & 0xFF);
            b = ((col1) & 0xFF) - ((col2) & 0xFF);
            int step = lineHeight + emptyLine;
            // If height is smaller than one step, n is 0 and the first division throws. The
            // catch then swallows it and nothing is drawn.
            for (int i = 0, i2 = 0; i <= height / step; i++) {

                // Band i gets col2 + (col1-col2) * i / n for each channel. With n = 50, band 25 is
                // halfway between the colours.
                r1 = (r * i / (height / step) + ((col2 >> 16) & 0xFF));
                g1 = (gr * i / (height / step) + ((col2 >> 8) & 0xFF));
                b1 = (b * i / (height / step) + ((col2) & 0xFF));
                // Each channel is masked to 8 bits when the RGB value is rebuilt.
                g.setColor((r1 & 0xFF) << 16 | (g1 & 0xFF) << 8 | (b1 & 0xFF));
                // Bands are `lineHeight` tall and start `step` pixels apart, so the gaps stay
                // unpainted.
                g.fillRect(x, y + i2, width, lineHeight);
                i2 += step;
            }

        } catch (Exception e) {
        }
    }

    // horizontal gradient drawn as vertical bars, from col2 on the left to col1 on the right
    public void drawGradientX(Graphics g, int x, int y, int width, int height, int lineHeight, int emptyLine, int col1, int col2) {
        // Same gradient as `drawGradientY`, but in vertical bars across the width.
        try {
            int r, gr, b, r1, g1, b1, r2, g2, b2;
            r1 = 0;
            g1 = 0;
            b1 = 0;
            r2 = 0;
            g2 = 0;
            b2 = 0;
            r = ((col1 >> 16) & 0xFF) - ((col2 >> 16) & 0xFF);
            gr = ((col1 >> 8) & 0xFF) - ((col2 >> 8) & 0xFF);
            b = ((col1) & 0xFF) - ((col2) & 0xFF);
            int step = lineHeight + emptyLine;
            // Stops before i equals width / step. For example, 100 pixels with step 2 draws bands
            // 0 to 49, so band 50 (`col1` itself) is never reached.
            for (int i = 0, i2 = 0; i < (width) / step; i++) {

                // A width smaller than one step gives a zero bound and no bands, so the division
                // inside the loop never runs.
                r1 = (r * i / (width / step) + ((col2 >> 16) & 0xFF));
                g1 = (gr * i / (width / step) + ((col2 >> 8) & 0xFF));
                b1 = (b * i / (width / step) + ((col2) & 0xFF));
                g.setColor((r1 & 0xFF) << 16 | (g1 & 0xFF) << 8 | (b1 & 0xFF));
                // Bars are `lineHeight` wide and span the full height.
                g.fillRect(x + i2, y, lineHeight, height);
                i2 += step;
            }
        } catch (Exception e) {
        }
    }

	public static int		noOfActiveGdiTeams		= 0;
	/**
	 * While set, `draw` paints the soft key labels after each state, and `drawInterface` repaints
	 * the bottom bar.
	 */
	public static boolean			interfaceBottomDirty= true;
	/* Game State Variables */
	static boolean					needsRedraw			= true;

	/**
	 * Large and medium fonts, rebuilt whenever the language changes.
	 */
	static Object					medium_font;

	static Object					large_font;

	/**
	 * Logo drawn at y = 60 above menus and pages; `logoH` caches its height for menu layout.
	 */
	private Image					game_logo;

	/**
	 * Highest campaign level reached. It is saved in the options record, and chapters above it
	 * stay locked until the campaign is finished.
	 */
	static int						campaign_level		= 0;

	/**
	 * Set after the last campaign level; it unlocks every chapter in the play menu.
	 */
	static boolean					hasFinishedCampaign	= false;

	/**
	 * Letterbox progress: the bars are 8 pixels per step.
	 */
	static int						cinematicStep;

	/**
	 * Set when a cinematic is closing, which shrinks the bars after they reach 24 steps.
	 */
	static boolean					cinematicEnd		= false;

	/**
	 * String id of the left soft key label, or -1 for none.
	 */
	private static int				currentLSK;

	/**
	 * Skirmish option for random events, stored inverted in its menu (1 means off).
	 */
	static boolean					skirmishRandomEvents= false;

	/**
	 * Skirmish difficulty 0 to 2. It picks which min/max team size pair `loadSkirmish` reads.
	 */
	static byte						skirmishDificulty	= 0;

	/**
	 * Index of the message currently shown in the cinematic dialog.
	 */
	static int						cinematicCoolMsgCurrentMessage;

	/**
	 * Face frame for each cinematic message, or -1 for no face.
	 */
	static int[]					cinematicCoolMsgFaces= new int[MAX_NO_OF_CINEMATIC_COOL_MSG];

	void drawSoftKeysMenu( Graphics graphics )
	{
	}

	/**
	 * Chooses the soft key labels for the current state. The left key says "change" on value
	 * options and "OK" elsewhere; the right key usually says "back".
	 */
	public static void setSoftKeys()
	{
		try
		{
			// Keeps the old labels for the comparison at the end.
			int oldLeftKey = currentLSK;
			int oldRightKey = currentRSK;

			// -1 hides a label. States with no case keep it hidden.
			currentLSK = -1;
			currentRSK = -1;
			// The left key label for each state.
			switch ( state )
			{
				case STATE_LANGUAGE_MENU:
					currentLSK = HEA_BTN_OK;
					break;

				case STATE_SOUND_MENU:
				case STATE_MAIN_MENU:
				case STATE_PLAY_MENU:
				case STATE_SAVE_OVERWRITE_DIALOG:
				case STATE_HELP_MENU:
				case STATE_EXIT_DIALOG:
				case STATE_RESTART_MENU:
				case STATE_QUIT_GAME_DIALOG:
				case STATE_MISSION_BRIEFING:
				case STATE_ERASE_GAME_DIALOG:
				case STATE_START_CHAPTER:
				case STATE_SKIRMISH_PLAY_MENU:
				case STATE_MISSION_DEBRIEFING:
				case STATE_END_SCREEN:
				case STATE_MENU_RESET_GAME:
				case STATE_MENU_RESET_CAMPAIGN:
					currentLSK = BTN_OK;
					break;

				case STATE_OPTIONS_MENU:
				case STATE_INGAME_MENU:
				case STATE_SKIRMISH_OPTIONS_MENU:
					// Options whose value changes with left and right (34, 42, 47, 48) get the
					// change label instead of OK.
					if ( current_menu != null )
					{
						// options that change a value get a different left key
						switch ( current_menu.getOption( current_menu.selected_item ) )
						{
							case 34:
							case 42:
							case 47:
							case 48:
								currentLSK = BTN_CHANGE;
								break;
							default:
								currentLSK = BTN_OK;
								break;
						}
					}
					break;
				case STATE_GAME:

					// In game, `setGameSoftKeys` sets both labels from `state_game`. The second
					// switch below has no case for `STATE_GAME`, so its right label survives.
					setGameSoftKeys();
					break;
			}
			// The right key label for each state.
			switch ( state )
			{
				case STATE_LANGUAGE_MENU:
					// The language menu offers back only when opened from options; at first start
					// there is nothing to go back to.
					if ( last_state == STATE_OPTIONS_MENU )
					{
						currentRSK = HEA_BTN_BACK;
					}
					break;
				case STATE_PLAY_MENU:
				case STATE_SAVE_OVERWRITE_DIALOG:
				case STATE_HELP_MENU:
				case STATE_HELP_PAGES:
				case STATE_ABOUT_PAGE:
				case STATE_OPTIONS_MENU:
				case STATE_INGAME_MENU:
				case STATE_RESTART_MENU:
				case STATE_MISSION_BRIEFING:
				case STATE_ERASE_GAME_DIALOG:
				case STATE_SKIRMISH_OPTIONS_MENU:
				case STATE_SKIRMISH_PLAY_MENU:
				case STATE_MISSION_DEBRIEFING:
				case STATE_MENU_RESET_GAME:
					currentRSK = BTN_BACK;
					break;
			}
			// Compares the old and new labels; the branch is empty.
			if ( oldLeftKey == currentLSK && oldRightKey != currentRSK )
			{
			}
		}
		catch ( Exception exc )
		{
		}
	}

	/**
	 * Chooses the soft key labels for the current in-game mode. Dialogs use yes/no or retry/quit,
	 * and cinematics show skip only when the script allows it.
	 */
	private static void setGameSoftKeys()
	{
		try
		{
			int oldLeftKey = currentLSK;
			int oldRightKey = currentRSK;

			currentLSK = -1;
			currentRSK = -1;
			switch ( state_game )
			{
				case STATE_GAME_BUILDMODE:
					currentLSK = BTN_CONTINUE;
					currentRSK = BTN_PAUSE;
					// Lists and unit assignment use select and back instead of continue and pause.
					switch ( state_buildmod )
					{
						case STATE_BUILDMOD_LIST:
							currentLSK = BTN_SELECT;
							currentRSK = BTN_BACK;
							break;
						case STATE_BUILDMOD_ASSIGN_UNIT:
							currentLSK = BTN_SELECT;
							currentRSK = BTN_BACK;
							break;
					}
					break;
				case STATE_GAME_ACTIONMODE:
					// The change-team label only makes sense with more than one active team.
					if ( noOfActiveGdiTeams > 1  )
					{
						currentLSK = BTN_CHANGE;
					}
					else
					{
						currentLSK = -1;
					}
					currentRSK = BTN_PAUSE;
					break;
				case STATE_GAME_COOL_MESSAGE:
					if ( current_page != null )
					{
						if ( current_page.canScrollDown() )
						{
							currentLSK = BTN_MORE;
						}
						else
						{
							currentLSK = BTN_OK;
						}
					}
					break;
				case STATE_GAME_COOL_MESSAGE_CONFIRM:
					if ( confirm_state == STATE_CONFIRM_GAME_OVER )
					{
						currentLSK = BTN_RETRY;
						currentRSK = BTN_QUIT;
					}
					else
					{
						currentLSK = BTN_YES;
						currentRSK = BTN_NO;
					}
					break;
				case STATE_GAME_INTELLIGENCE_INFO:
					currentLSK = BTN_OK;
					currentRSK = -1;
					break;
				case STATE_GAME_CINEMATIC:
					currentLSK = -1;
					if ( CScript.isSkipable )
					{
						currentRSK = BTN_SKIP;
					}
					else
					{
						currentRSK = -1;
					}
					break;
					
				case STATE_GAME_COOL_MESSAGE_CINEMATIC:
					currentLSK = BTN_MORE;
					currentRSK = -1;
					break;
			}
		}
		catch ( Exception exe )
		{
		}
	}

	/**
	 * Draws the active menu: title, a window of visible entries around the selection, values of
	 * value options, lock marks on locked chapters, and scroll arrows. Nothing is drawn without a
	 * menu.
	 */
	private void DrawCurrentMenu( Graphics graphics, boolean drawBackground )
	{
		try
		{
			// Returns before anything is drawn, so a frame without a menu keeps its previous
			// content.
			if ( current_menu == null )
			{
				return;
			}

			// In the full-screen variant the background and logo are drawn first. The in-game menu
			// skips them to show over the game.
			if ( drawBackground )
			{
				if ( background != null )
				{
					graphics.drawImage( background, 240, 180, Graphics.VCENTER | Graphics.HCENTER );
				}
				else
				{
					clearScreen( graphics, 0x000000 );
				}
				if ( game_logo != null )
				{
					graphics.drawImage( game_logo, 240, 60, Graphics.TOP | Graphics.HCENTER );
				}
			}
			// Entries start under the logo (or at y = 90 over the game).
			int y = drawBackground ? 60 + logoH : 90;
			if ( current_menu.title_id != Menu.NO_TITLE )
			{
				// gets menu title's text
				SDKString title_string;

				// Language menu titles come from the text header in the language being
				// highlighted, so each choice shows in its own language.
				if ( current_menu == lang_menu )
				{
					title_string = SDKTextUtils.getHeaderString( current_menu.selected_item, current_menu.title_id, null );
				}
				else
				{
					title_string = SDKTextUtils.getString( current_menu.title_id, tempString );

				}
				// draw the text
				SDKTextUtils.setFont( large_font );
				SDKTextUtils.getStringSize( title_string );
				// Do title and wrapp if needed
				int specialWidth = 470;
				// Wraps the title at 470 pixels using `|` (124) as the break mark. `_hLines[0]`
				// holds the line count.
				short[] _hLines = SDKTextUtils.wrapString( title_string, null, specialWidth, (short) 124 );
				SDKTextUtils.drawWrappedString( title_string, _hLines, 1, _hLines[0], 240, y, Graphics.TOP | Graphics.HCENTER );
				// Moves down by the title's height in lines before the gap below.
				y += _hLines[0] * SDKTextUtils.getLineSize();
				graphics.setColor( 0x223399 );
				if ( drawBackground )
				{
					y += 15;
				}
				else
				{
					y += 15;
				}
			}
			else
			{
				y += 15;
			}
			SDKTextUtils.setFont( large_font );

			int spacing = SDKTextUtils.getLineSize();
			// Skirmish options use double spacing, so the value line under each entry has room.
			if ( state == STATE_SKIRMISH_OPTIONS_MENU )
			{
				spacing += SDKTextUtils.getLineSize();
			}

			int counter = 0;
			// At most this many enabled entries are drawn at once.
			int maxItems = NUMBER_OF_MENU_ITEMS;

			int skipItems = 0;
			int firstItemIndex = current_menu.selected_item;

			/* Calculate first menu item */
			if ( ( current_menu.selected_item + ( maxItems / 2 ) ) >= ( current_menu.index - 1 ) )
			{
				// Near the end of the list the window is pulled back so it stays full. With 6
				// entries, selection 4 and a window of 4, 4+2 = 6 >= 5 gives skipItems = 1 and a
				// start at 3.
				skipItems += ( ( current_menu.selected_item + ( maxItems / 2 ) ) - ( current_menu.index - 1 ) );
			}

			// Clamped at 0 for short lists.
			firstItemIndex = firstItemIndex - skipItems;
			if ( firstItemIndex <= 0 )
			{
				firstItemIndex = 0;
			}

			/* Move the first item back over up to half a page of shown items */
			int itemsBefore = 0;
			// Moves the start back over up to half a window of enabled entries, counting each
			// entry before stepping. In the example above, start 3 counts items 3 and 2 and ends
			// at 1, so entries 1 to 4 are drawn.
			for ( ; itemsBefore < ( maxItems / 2 ) && firstItemIndex != 0; firstItemIndex-- )
			{
				if ( ( current_menu.option_type[firstItemIndex] & Menu.OPTION_DISABLED ) == 0 )
				{
					itemsBefore++;
				}
			}
			// The menu decides from the start index and window size whether entries above are
			// hidden.
			if ( current_menu.canScrollUp( firstItemIndex, maxItems ) )
			{
				arrows.drawAnimation( 4, graphics, 240 ,y );
			}

			// Draws up to `maxItems` enabled entries from the first shown index; disabled entries
			// take no space.
			for ( int i = firstItemIndex; i < current_menu.index && counter < maxItems; i++ )
			{
				// items flagged with 8 are not drawn
				if ( ( current_menu.option_type[i] & Menu.OPTION_DISABLED ) != 0 )
				{
					continue;
				}
				// Only drawn entries count toward the window limit.
				counter++;

				Object myfont = null;
				
				// The selected entry uses the large font and the others the small font.
				if ( current_menu.selected_item == i )
				{
					myfont = large_font;
				}
				else
				{
					myfont = small_font;
				}

				SDKString font_string;

				// Language entries come from the header string of their own language index.
				if ( current_menu == lang_menu )
				{
					font_string = SDKTextUtils.getHeaderString( i, current_menu.option_id[i], null );
				}
				else
				{
					font_string = SDKTextUtils.getString( current_menu.option_id[i], tempString );
				}
				SDKTextUtils.setFont( myfont );
				// Plain entries draw their text. Value options draw their value beside or under
				// the text, depending on the option.
				if ( ( current_menu.option_type[i] & Menu.OPTION_TYPE_LEFT_RIGHT ) == 0 )
				{
					if ( current_menu.layout_value[i] == Menu.LAYOUT_CENTERED )
					{
						SDKTextUtils.drawString( font_string, 240, y, Graphics.HCENTER );
					}
					else
					{
						SDKTextUtils.drawString( font_string, 3, y, Graphics.LEFT );
					}
					// In the play menu, chapters start at levels 0, 4 and 8. A chapter above
					// `campaign_level` gets lock marks unless the campaign is finished.
					if ( state == STATE_PLAY_MENU )
					{
						int nRequiredLevel = 0;
						switch ( current_menu.getOption( i ) )
						{
							case CHAPTER_1_NAME:
								nRequiredLevel = 0;
								break;
							case CHAPTER_2_NAME:
								nRequiredLevel = 4;
								break;
							case CHAPTER_3_NAME:
								nRequiredLevel = 8;
								break;
							default:
								break;
						}
						// locked campaigns get a lock mark on both sides
						if ( nRequiredLevel > campaign_level && !hasFinishedCampaign )
						{
							{
								// Lock marks sit 7 pixels outside each end of the text, centred on
								// the line: a 100-pixel string gives x = 183 and 297.
								int stringSize = SDKTextUtils.getStringSize( font_string );
								if ( current_menu.layout_value[i] == Menu.LAYOUT_CENTERED )
								{
									arrows.drawFrame( 7, graphics, ( 480 - stringSize ) / 2 - 7, y + spacing / 2 );
									arrows.drawFrame( 7, graphics, ( 480 + stringSize ) / 2 + 7, y + spacing / 2 );
								}
								else
								{
									arrows.drawFrame( 7, graphics, 10, y + spacing / 2 );
									arrows.drawFrame( 7, graphics, 3 + stringSize + 7, y + spacing / 2 );
								}
							}
						}
					}
				}
				else
				{
					int current_option_line_y = y;
					int value_x;
					SDKString valueString;
					
					// The value column starts 3 pixels right of the centred label's right edge.
					value_x = ( 480 + SDKTextUtils.getStringSize( font_string ) ) / 2 + 3;
					switch ( current_menu.getOption( i ) )
					{
						case MENU_ITEM_VOLUME_LEVEL:
							// Shows yes when sound is on and no when off: `BTN_YES` + 1 is the no
							// label.
							valueString = SDKTextUtils.getString( BTN_YES + ( soundLevel == 0 ? 1 : 0 ), null );
														
							// The value joins the label on one line, and arrows frame the whole
							// text when selected.
							font_string = font_string.concat(" ").concat( valueString);
							if ( current_menu.layout_value[i] == Menu.LAYOUT_CENTERED )
							{
								SDKTextUtils.drawString( font_string, 240, current_option_line_y, Graphics.HCENTER );
							}
							else
							{
								SDKTextUtils.drawString( font_string, 3, current_option_line_y, Graphics.LEFT );
							}

							if ( current_menu.selected_item == i )
							{
								int stringSize = SDKTextUtils.getStringSize( font_string );
								arrows.drawAnimation( 7, graphics, ( 480 - stringSize ) / 2 - 2, current_option_line_y + spacing / 2 );
								arrows.drawAnimation( 6, graphics, ( 480 - stringSize ) / 2 + stringSize + 2, current_option_line_y + spacing / 2 );
							}
							break;
							
						case MENU_ITEM_DIFFICULTY:
							if ( current_menu.layout_value[i] == Menu.LAYOUT_CENTERED )
							{
								SDKTextUtils.drawString( font_string, 240, current_option_line_y, Graphics.HCENTER );
							}
							else
							{
								SDKTextUtils.drawString( font_string, 3, current_option_line_y, Graphics.LEFT );
							}
							// Difficulty names follow `MENU_ITEM_EASY`, one string per level.
							valueString = SDKTextUtils.getString( MENU_ITEM_EASY + skirmishDificulty, null );
							if ( current_menu.selected_item == i )
							{
								int stringSize = SDKTextUtils.getStringSize( valueString );
								if ( current_menu.layout_value[i] == Menu.LAYOUT_CENTERED )
								{
									SDKTextUtils.drawString( valueString, value_x, current_option_line_y + SDKTextUtils.getLineSize(), Graphics.LEFT );
								}
								else
								{
									SDKTextUtils.drawString( valueString, 466, current_option_line_y, Graphics.RIGHT );
								}
								// The left arrow sits just left of the right-aligned value
								// (stringSize + 14 pixels in from the right edge), and the right
								// arrow at x = 466.
								arrows.drawAnimation( 7, graphics, 480 - stringSize - 9 - 3 - 2, current_option_line_y + SDKTextUtils.getLineSize() / 2 );
								arrows.drawAnimation( 6, graphics, 466, current_option_line_y + SDKTextUtils.getLineSize() / 2 );
							}
							else
							{
								if ( current_menu.layout_value[i] == Menu.LAYOUT_CENTERED )
								{
									SDKTextUtils.drawString( valueString, value_x, current_option_line_y + SDKTextUtils.getLineSize(), Graphics.LEFT );
								}
								else
								{
									SDKTextUtils.drawString( valueString, 477, current_option_line_y, Graphics.RIGHT );
								}
							}
							break;
						// -------------------------------------------------------------------------
						case MENU_ITEM_VIBRA:
							// Yes when vibration is on, no when off.
							valueString = SDKTextUtils.getString( BTN_YES + ( vibraStatus ? 0 : 1 ), null );
														
							font_string = font_string.concat(" ").concat( valueString);
							if ( current_menu.layout_value[i] == Menu.LAYOUT_CENTERED )
							{
								SDKTextUtils.drawString( font_string, 240, current_option_line_y, Graphics.HCENTER );
							}
							else
							{
								SDKTextUtils.drawString( font_string, 3, current_option_line_y, Graphics.LEFT );
							}
							if ( current_menu.selected_item == i )
							{
								int stringSize = SDKTextUtils.getStringSize( font_string );
								arrows.drawAnimation( 7, graphics, ( 480 - stringSize ) / 2 - 2, current_option_line_y + spacing / 2 );
								arrows.drawAnimation( 6, graphics, ( 480 - stringSize ) / 2 + stringSize + 2, current_option_line_y + spacing / 2 );
							}
							break;						
						// -------------------------------------------------------------------------
						case RANDOM_EVENTS:
							// Random events show yes or no in the value column without arrows.
							valueString = SDKTextUtils.getString( BTN_YES + ( skirmishRandomEvents ? 0 : 1 ), null );
							if ( current_menu.layout_value[i] == Menu.LAYOUT_CENTERED )
							{
								SDKTextUtils.drawString( font_string, 240, current_option_line_y, Graphics.HCENTER );
								SDKTextUtils.drawString( valueString, value_x, y, Graphics.LEFT );
							}
							else
							{
								SDKTextUtils.drawString( font_string, 3, current_option_line_y, Graphics.LEFT );
								SDKTextUtils.drawString( valueString, 477, current_option_line_y, Graphics.RIGHT );
							}
							break;

						case MENU_MAP:
							if ( current_menu.layout_value[i] == Menu.LAYOUT_CENTERED )
							{
								SDKTextUtils.drawString( font_string, 240, current_option_line_y, Graphics.HCENTER );
							}
							else
							{
								SDKTextUtils.drawString( font_string, 3, current_option_line_y, Graphics.LEFT );
							}
							 
							// Map names are strings 115 onward, one per map index.
							valueString = SDKTextUtils.getString( 115 + skirmishMap, null );
							if ( current_menu.selected_item == i )
							{
								int stringSize = SDKTextUtils.getStringSize( valueString );
								if ( current_menu.layout_value[i] == Menu.LAYOUT_CENTERED )
								{
									SDKTextUtils.drawString( valueString, value_x, current_option_line_y + SDKTextUtils.getLineSize(), Graphics.LEFT );
								}
								else
								{
									SDKTextUtils.drawString( valueString, 466, current_option_line_y, Graphics.RIGHT );
								}
								arrows.drawAnimation( 7, graphics, 480 - stringSize - 9 - 3 - 2, current_option_line_y + SDKTextUtils.getLineSize() / 2 );
								arrows.drawAnimation( 6, graphics, 466, current_option_line_y + SDKTextUtils.getLineSize() / 2 );
							}
							else
							{
								if ( current_menu.layout_value[i] == Menu.LAYOUT_CENTERED )
								{
									SDKTextUtils.drawString( valueString, value_x, current_option_line_y + SDKTextUtils.getLineSize(), Graphics.LEFT );
								}
								else
								{
									SDKTextUtils.drawString( valueString, 477, current_option_line_y, Graphics.RIGHT );
								}
							}
							break;
					}
				}
				// Every drawn entry advances by the spacing, which is doubled for skirmish
				// options.
				y += spacing;
			}

			// The down arrow shows when enabled entries lie beyond the window.
			if ( current_menu.canScrollDown( firstItemIndex, maxItems ) )
			{
				arrows.drawAnimation( 5,graphics,240, y );
			}
			
			// The arrow animations advance once per drawn frame.
			arrows.updateAnimation(4 ,1);
            arrows.updateAnimation(5 ,1);
              arrows.updateAnimation(7 ,1);
              arrows.updateAnimation(6 ,1);
			// Clears the redraw request now that the menu has been drawn.
			needsRedraw = false;
		}
		catch ( Exception exe )
		{
		}
	}

	/**
	 * Fades the game viewport behind dialogs: white to black over the top half, then black to
	 * white over the bottom half, in 1-pixel bands with 1-pixel gaps.
	 */
	public void drawIngameGradient( Graphics graphics )
	{
		try
		{
			// Gradient over the top half of the viewport.
			drawGradientY( graphics, 0, currentView.viewPort_y, 480, currentView.viewPort_height / 2, 1, 1, 0xffffff, 0 );
			// With an odd half height the second half starts one pixel lower, so the 2-pixel band
			// pattern continues without a double line.
			if ( ( currentView.viewPort_height / 2 )%2 == 0 ){
				drawGradientY( graphics, 0, currentView.viewPort_y + currentView.viewPort_height / 2, 480, currentView.viewPort_height / 2 + 2, 1, 1, 0x000000, 0xffffff );
			} else {				
				drawGradientY( graphics, 0, currentView.viewPort_y + currentView.viewPort_height / 2+1, 480, currentView.viewPort_height / 2 + 2, 1, 1, 0x000000, 0xffffff );
	}
		} catch ( Exception exc ) { }
	}

	/**
	 * Draws the top bar (money and energy), the bottom bar, cinematic letterboxing and subtitles,
	 * and the minimap in action mode.
	 */
	public void drawInterface( Graphics graphics )
	{
		try
		{
			// Resets the clip to the whole screen after the viewport clip used for the map.
			SDKTextUtils.setClip( graphics, 0, 0, 480, 360 );
			// The in-game menu dims the game behind it.
			if ( state == STATE_INGAME_MENU )
			{
				drawIngameGradient( graphics );
			}

			// ---------------------------- draw interface top ----------------
			if ( interfaceTopDirty )
			{
				// The top frame and its hotspots set where money and the energy bar go.
				animInterface.drawFrame( 0, graphics, 0, 0 );
				int px, py;
				// draw money
				px = animInterface.getHotSpot( -1, 0, 0, 0 );// pixels
				// Hotspot 0 of frame 0 is where the money value is drawn.
				py = animInterface.getHotSpot( -1, 0, 0, 1 );
				SDKTextUtils.setFont( medium_font );
				SDKTextUtils.drawString( getNumberFormat( current_money ), px, py, Graphics.LEFT );
				// end of money

				// draw energy bar
				int maxEnergyBars = 50;
				// Each bar is 1 pixel wide and starts 2 pixels after the previous one.
				int barWidth  = 2;
				int EPstep = 2;

				int nIonCannonPowerUsed = _nIonCannonPowerUsed;
				// Green shows the supply left after ion cannon use, at 150 power per 25 bars: 150
				// power and no ion use give 150*50/150/2 = 25 bars.
				int energyBar_green = (Building.maximPower - nIonCannonPowerUsed ) *maxEnergyBars / 150 /EPstep ;
				// Red is drawn over the green from the left for the power drawn by buildings. Any
				// green beyond it is the spare supply.
				int energyBar_red = Building.powerUsed *maxEnergyBars / 150 /EPstep ;

				px = animInterface.getHotSpot( -1, 0, 1, 0 );// pixels
				py = animInterface.getHotSpot( -1, 0, 1, 1 );

				SDKTextUtils.setClip( graphics, 0, 0, 480, 360 );
				graphics.setColor( 0xff00 );
				// One 6-pixel-high bar per unit of green.
				for ( int i = 0; i < energyBar_green; i++ )
				{
					graphics.fillRect( px + i * barWidth, py, 1, 6 );
				}

				graphics.setColor( 0xff0000 );
				for ( int i = 0; i < energyBar_red; i++ )
				{
					graphics.fillRect( px + i * barWidth, py, 1, 6 );
				}
				// end of energy bar
				if ( interfaceBottomDirty )
				{
					// The bottom bar fills the 23 pixels under the viewport (y 337 to 360) and
					// gets a light border.
					graphics.setColor( 0x092A3D );
					graphics.fillRect( 0, 337, 480, 23 );
					graphics.setColor( 0x2AB5EA );
					graphics.drawRect( 0, 337, 480, 23 );
				}
			}
			// Full-screen clip again before the cinematic bars.
			SDKTextUtils.setClip( graphics, 0, 0, 480, 360 );
			// START DRAWING CINEMATIC BARS AND SUBTITLES
			if ( state_game == STATE_GAME_CINEMATIC || state_game == STATE_GAME_COOL_MESSAGE_CINEMATIC )
			{
				// Letterbox bars grow 8 pixels per step. The viewport never grows past the normal
				// 66-pixel top and 23-pixel bottom bars.
				int ingameInterfaceTopBarHeight = 0;
				int ingameInterfaceBottomBarHeight = 0;
				int _tempCinematicBarHeight = 0;
				// Both branches of the ternary give 8 pixels per step.
				_tempCinematicBarHeight = cinematicStep * ( cinematicEnd ? 8 : 8 );

				// the view port leaves at least 66 pixels on top and 23 at the bottom
				ingameInterfaceTopBarHeight = _tempCinematicBarHeight > 66 ? _tempCinematicBarHeight : 66;
				// At step 10 both bars are 80 pixels, so the viewport runs from y = 80 with height
				// 360-80-80 = 200. At step 5 (40 pixels) the top keeps 66 and the height is 254.
				ingameInterfaceBottomBarHeight = _tempCinematicBarHeight > 23 ? _tempCinematicBarHeight : 23;

				// reset view port to next position depending on bar height
				currentView.setViewPortSize( 0, ingameInterfaceTopBarHeight, 480, 360 - ingameInterfaceTopBarHeight - ingameInterfaceBottomBarHeight, currentView.level.LEVEL_WIDTH, currentView.level.LEVEL_HEIGHT );

				graphics.setColor( 0 );
				// The bars are the same height at top and bottom.
				graphics.fillRect( 0, 0, 480, _tempCinematicBarHeight );

				graphics.fillRect( 0, 360 - _tempCinematicBarHeight, 480, _tempCinematicBarHeight );

				if ( state_game == STATE_GAME_COOL_MESSAGE_CINEMATIC )
				{

					graphics.setColor( 0 );
					// The dialog variant uses fixed 80-pixel bars so the text and face have room.
					graphics.fillRect( 0, 0, 480, 80 );
					graphics.fillRect( 0, 280, 480, 80 );

					// The message text starts at (2, 280), inside the bottom bar.
					cinmaticCoolMsgPages[cinematicCoolMsgCurrentMessage].drawContent( 2, 280, 0, false );
					// Messages with a face draw it in the top-right corner with the speaker's name
					// at the left.
					if ( cinematicCoolMsgFaces[cinematicCoolMsgCurrentMessage] != -1 )
					{
						SDKTextUtils.setFont( large_font );
						cinematic_faces.drawFrame( cinematicCoolMsgFaces[cinematicCoolMsgCurrentMessage], graphics, 480, 0 );

						SDKString txt = null;

						// Both speakers get a 430-pixel name area, replacing the 200-pixel start
						// value.
						int maxSafeAreaForSubText = 200;
						if ( cinematicCoolMsgFaces[cinematicCoolMsgCurrentMessage] == 0 )
						{
							maxSafeAreaForSubText = 430;
							txt = SDKTextUtils.getString( LT_KIRCE_JAMES_NAME, tempString );
						}
						else
						{
							maxSafeAreaForSubText = 430;
							txt = SDKTextUtils.getString( GEN_GRANGER_NAME, tempString );
						}
						// check if subtitle is wide enough to wrap
						if ( SDKTextUtils.getStringSize( txt ) > ( maxSafeAreaForSubText - 10 ) )
						{
							// wrap the subtitle into lines
							short[] _hLines = SDKTextUtils.wrapString( txt, null, maxSafeAreaForSubText, (short) 124 );
							// A long name wraps at `|` and is centred in the top 50 pixels by line
							// count: two 15-pixel lines start at y = (50-30)/2 = 10.
							SDKTextUtils.drawWrappedString( txt, _hLines, 1, _hLines[0], maxSafeAreaForSubText >> 1, ( 50 - _hLines[0] * SDKTextUtils.getLineSize() ) / 2, Graphics.HCENTER );
						}
						else
						{
							// A short name is centred in the 50-pixel band.
							SDKTextUtils.drawString( txt, maxSafeAreaForSubText >> 1, ( 50 - SDKTextUtils.getLineSize() ) / 2, Graphics.HCENTER );
						}
					}
				}
			}
			// END DRAWING CINEMATIC BARS AND SUBTITLES

			if ( state_game == STATE_GAME_ACTIONMODE && state == STATE_GAME )
			{
				// The minimap is only shown during active play.
				drawMiniMap( graphics );
			}
		}
		catch ( Exception exc )
		{
			System.out.println( "1111111111111111111111111111111111111111111" );
			exc.printStackTrace();
		}
	}
	// The below is to trigger redraw of the top of the main interface.
	public static boolean interfaceTopDirty = true;

	/**
	 * Moves the strike aircraft and drops bombs. The orca flies to the target, drops 18 bombs 200
	 * ms apart and flies back. The firehawk drops bombs along its final approach and then heads to
	 * the map origin.
	 */
	public void updateAirRaid(int delta) {
		// Updates the flight and the explosions of the air raids.
		try {

			// `specialStrikeType` holds the list id the strike was started with.
			switch (this.specialStrikeType) {

			///////////////////////////////////////////////////////////////////
			// Airstrike
			///////////////////////////////////////////////////////////////////
			case ID_UNIT_ORCA:

				// Between bombs the aircraft waits in place until 200 ms have passed.
				if (airAtackTimeSkip > 0) {
					// Let these ones die down before sending another
					airAtackTimeSkip -= delta;
				} else {
					// Distance from the aircraft to the current end point.
					int deltaX = airplane_currentX - airplane_endX;
					int deltaY = airplane_currentY - airplane_endY;
					// Within 5 units the aircraft snaps to the end point; otherwise it moves 6
					// units along the direction, scaled by deltaX/distance and deltaY/distance.
					int distance = CGlobals.distance(deltaX, deltaY);

					if (distance < 5) {
						// hasReached end.
						airplane_currentX = airplane_endX;
						airplane_currentY = airplane_endY;
					} else {
						// hasn't reached end, move 6 units towards it.
						airplane_currentX -= deltaX * 6 / distance;
						airplane_currentY -= deltaY * 6 / distance;
					}

					// Orientation index times 2 gives the sprite frame facing the flight
					// direction.
					airplane_frame = 2 * CGlobals.getOrientation(-deltaX,
							-deltaY, 0);

					// Reaching the end point either ends the strike (the end is the start again)
					// or drops the next bomb.
					if (airplane_currentX == airplane_endX
							&& airplane_currentY == airplane_endY) {
						// hasReached end.
						if (airplane_currentX == airplane_startX
								&& airplane_currentY == airplane_startY) {
							// Back at the airfield: the strike ends, and -1 marks the aircraft as
							// flying rather than bombing.
							this.specialStrikeActive = false;
							this.specialStrikeExplosions = -1;
						} else {
							// The counter starts at -1, so the first bomb is number 0 and bombs 0
							// to 17 fall: 18 in all.
							this.specialStrikeExplosions++;

							if (specialStrikeExplosions < 18) {
								// Bombs fall within about 120 units of the target on each axis.
								int exp_x = (airplane_endX + (120 - Math
										.abs(randGenerator.nextInt()) % 240));
								int exp_y = (airplane_endY + (120 - Math
										.abs(randGenerator.nextInt()) % 240));

								// Every enemy unit within 40 units of a bomb takes 180 damage.
								for (int trpID = 0; trpID < noOfTeams[1]; trpID++) {
									if (factions[1][trpID] != null) {
										for (int uid = 0; uid < factions[1][trpID].noOfUnits; uid++) {

											if (CGlobals
													.distance(
															exp_x
															- factions[1][trpID].troops[uid].posX,
															exp_y
															- factions[1][trpID].troops[uid].posY) < 40) {
												factions[1][trpID].troops[uid]
														.takeDamage(180);
											}
										}
									}
								}
								
								if(vibraStatus){
									SDKSound.vibrate(100);
								}
								// Adds a one-off explosion animation at the bomb.
								addOverlayAnimation(0, exp_x, exp_y, miscSprite,
										0);

								// leave a crater on every third explosion
								int cellValueBelow = View.getCellValue(exp_x, exp_y);
								// Only every third bomb may leave a crater, and never on cell
								// values 110 or 2.
								if (craterNo % 3 == 0 && cellValueBelow != 110
										&& cellValueBelow != 2) {
									currentView.level.addExtraObject(new LevelObject(
											(byte) 19, (short) exp_x,
											(short) exp_y, (byte) 4, 10000, 1));
								}

								// Counts every bomb, including those without a crater.
								craterNo++;
								writeDebugOutput("got one");
								// Waits 200 ms before the next bomb.
								this.airAtackTimeSkip = 200;
								break;
							} else {
								// all bombs dropped, fly back to the start
								airplane_endX = airplane_startX;
								// After the last bomb, the start becomes the new end point. -1
								// makes the orca draw as flying again on the way home.
								airplane_endY = airplane_startY;
								this.specialStrikeExplosions = -1;
							}
						}
					}
				}
				break;

				///////////////////////////////////////////////////////////////////
				// Cluster strike
				///////////////////////////////////////////////////////////////////
			case ID_UNIT_FIREHAWK:

				// The firehawk moves like the orca but never waits at the target.
				int deltaX = airplane_currentX - airplane_endX;
				int deltaY = airplane_currentY - airplane_endY;
				int distance = CGlobals.distance(deltaX, deltaY);

				if (distance < 5) {
					// Reached end of flight path.
					airplane_currentX = airplane_endX;
					airplane_currentY = airplane_endY;
				} else {
					// Not reached end of flight path.
					airplane_currentX -= deltaX * 6 / distance;
					airplane_currentY -= deltaY * 6 / distance;
				}
				// Sprite frame facing the flight direction.
				airplane_frame = 2 * CGlobals.getOrientation(-deltaX, -deltaY, 0);

				// Bombs fall while the aircraft is within 120 units of its end point, spaced by
				// the same 200 ms wait.
				if (CGlobals.distance(airplane_currentX - airplane_endX, airplane_currentY - airplane_endY) < 120) {
					// Dropping carpet bombing of explosions in the target
					// area, as aircraft is within distance of the target.
					if (airAtackTimeSkip > 0) {
						// This `break` leaves the strike case, so the arrival check below waits
						// for the next update.
						airAtackTimeSkip -= delta;
						break;
					} else {
						// Bombs 0 to 17 fall; after that the firehawk keeps flying without
						// dropping more.
						this.specialStrikeExplosions += 1;

						if (specialStrikeExplosions < 18) {
							// produce some explosions going towards the destination point
							int exp_x = airplane_currentX
									- (Math.abs(randGenerator.nextInt()) % 120)
									* CGlobals.sign(deltaX);
							// Bombs land up to 120 units behind the aircraft on each axis, on the
							// side it came from.
							int exp_y = airplane_currentY
									- (Math.abs(randGenerator.nextInt()) % 120)
									* CGlobals.sign(deltaY);

							// Each bomb deals 180 damage to enemy units within 40 units.
							for (int trpID = 0; trpID < noOfTeams[1]; trpID++) {
								if (factions[1][trpID] != null) {

									for (int uid = 0; uid < factions[1][trpID].noOfUnits; uid++) {
										if (CGlobals
												.distance(
														exp_x
														- factions[1][trpID].troops[uid].posX,
														exp_y
														- factions[1][trpID].troops[uid].posY) < 40) {
											factions[1][trpID].troops[uid].takeDamage(180);
										}
									}
								}
							}
							
							if(vibraStatus){
								SDKSound.vibrate(100);
							}

							// Same explosion and crater rules as the orca.
							addOverlayAnimation(0, exp_x, exp_y, miscSprite, 0);

							// leave a crater on every third explosion
							int cellValueBelow = View.getCellValue(exp_x, exp_y);
							if (craterNo % 3 == 0 && cellValueBelow != 110
									&& cellValueBelow != 2) {
								currentView.level.addExtraObject(new LevelObject(
										(byte) 19, (short) exp_x,
										(short) exp_y, (byte) 4, 10000, 1));
							}

							craterNo++;
							
							writeDebugOutput("got one");
						}
					}
				}

				// At the target the start and end are both set to the origin. The aircraft then
				// flies to (0, 0), where end equals start and the strike ends.
				if (airplane_currentX == airplane_endX
						&& airplane_currentY == airplane_endY) {
					// The airplane has arrived at the destination point.
					if (airplane_currentX == airplane_startX
							&& airplane_currentY == airplane_startY) {
						this.specialStrikeActive = false;
						this.specialStrikeExplosions = -1;
					} else {
						airplane_startX = 0;
						airplane_startY = 0;
						airplane_endX = 0;
						airplane_endY = 0;
					}
				}
				break;

			default:
				break;
			}

		} catch (Exception exc) {
		}
	}

	/**
	 * Runs one frame of gameplay for the current in-game mode. It updates teams, buildings,
	 * strikes, overlays, projectiles, scripts and camera, then re-sorts the foreground objects.
	 */
	public void updateGame(long time) {
		try {
			// The cursor target is rebuilt each frame, so `checkCursorStatus` picks the best one
			// fresh.
			currentView.underCursor = null;
			currentView.cursorType = 0;

			// Get the amount of time that's passed between 'renders'
			int delta = (int) (time - this.lastUpdateTime);

			switch (state_game) {
			case STATE_GAME_BUILDMODE:

				// Milliseconds since the previous update; `update` stores the new time after this
				// method returns.
				int delta_rt = (int) (time - this.lastUpdateTime);
				// Build mode only updates the two player teams, so enemies stand still while the
				// base is planned.
				for (int group = 0; group < 2; group++) {
					if (factions[0][group] != null && factions[0][group].active) {
						factions[0][group].Update(time, delta_rt, true);
					}
				}

				// Buildings keep working in build mode: they can be damaged and destroyed.
				this.updateBuildings(time, delta_rt);
				// The view scrolls by 8 pixels here; action mode without aiming uses 24.
				currentView.updateViewPort(8); // Main game window click and drag
				currentView.updateTerain();

				// The script learns whether the airfield is affordable.
				if (current_money < optionCost[ID_BUILDING_AIRFIELD]) {
					SDKScript.regCX[REG_CANT_BUY_AIRFIELD] = 1;
				} else {
					SDKScript.regCX[REG_CANT_BUY_AIRFIELD] = 0;
				}

				// Scripts pause while the HQ is being placed.
				if (state_buildmod != STATE_BUILDMOD_SET_HQ_POSITION
						&& SDKScript.updateEngine()) {
					CScript.executeScript();
				}

				if (!skirmishMode) {
					// On level 9 of the campaign the objective is met only while a tech center and
					// two refineries stand.
					if (current_level == 9) {
						if (SDKScript.regCX[REG_TECHCENTER_COUNT] >= 1
								&& SDKScript.regCX[REG_REFINERY_COUNT] >= 2) {
							SDKScript.regCX[REG_OBJECTIVE_COMPLETED] = 1;
						} else {
							SDKScript.regCX[REG_OBJECTIVE_COMPLETED] = 0;
						}
					}
				}

				this.updateCursor();
				break;
			case STATE_GAME_ACTIONMODE:
				// The cursor does not move while the strike list is open.
				if (!ingameList) {
					this.updateCursor();
				}
				// All three groups update in action mode.
				for (int group = 0; group < 3; group++) {
					for (int factionID = 0; factionID < noOfTeams[group]; factionID++) {
						factions[group][factionID].Update(time, delta, true);
					}
				}
				this.updateBuildings(time, delta);
				// A strike in progress advances once per frame.
				if (this.specialStrikeActive) {
					switch (this.specialStrikeType) {
					case ID_UNIT_ORCA:
						// The orca hover animation advances only while bombing. Without a break it
						// falls through to `updateAirRaid`, which both aircraft share.
						if (specialStrikeExplosions >= 0) {
							orca.updateAnimation(2, 1);
						}
					case ID_UNIT_FIREHAWK:
						updateAirRaid(delta);
						break;
					// The ion cannon has its own update with the beam, damage and craters.
					case ID_OPTION_FIRE_ION_CANNON:
						updateSpecialStrike(delta);
						break;
					default:
						break;
					}
				}

				// Overlays and the string animation only update while they have work.
				if (overlayAnimCount > 0) {
					updateOverlayAnimations(delta);
				}
				if (animString) {
					updateStringAnimation(delta);
				}
				// Projectiles move by absolute time rather than by delta.
				Projectile.updateAll(time);
				// Finds the enemy under the cursor, which changes the cursor type.
				checkCursorStatus();
				// While aiming, the view scrolls slowly (8) so the target can be placed precisely.
				if (!selectSpot) {
					currentView.updateViewPort(24);
				} else {
					currentView.updateViewPort(8); // Main game window click and drag
				}
				// Terrain updates after the camera moved.
				currentView.updateTerain();
				currentView.level.updateObjects(delta);
				// Morale checks only run in frames where something set this flag, so it is cleared
				// each frame.
				Unit.checkAllForMorale = false;

				// Ion Cannon Power Management
				if (_nIonCannonPowerUsed > 0 && SDKScript.regCX[REG_POWERPLANT_COUNT] > 0) {
					// While ion cannon power is in use and a power plant stands, one point comes
					// back per 1000 ms. A 10-point shot recovers in 10 seconds, and power is
					// recomputed after each point.
					_nIonCannonRechargeTime += delta;

					if (_nIonCannonRechargeTime >= 1000) {
						_nIonCannonRechargeTime = _nIonCannonRechargeTime - 1000;
						_nIonCannonPowerUsed--;
						Building.updatePower();
					}
				}

				// The script runs after the world has moved this frame.
				if (SDKScript.updateEngine()) {
					CScript.executeScript();
				}

				// The countdown adds the frame time, and passing the end raises the timer register
				// once and hides the timer.
				if ( GameImpl.timerVisible ) {
					GameImpl.timerCurrentTime += delta;

					if ( GameImpl.timerCurrentTime > GameImpl.timerEndTime ) {
						GameImpl.timerVisible = false;

						// And run the script for it
						SDKScript.regCX[REG_TIMER_FINISHED] = 1;
					}
				}
				// Mission time only grows in action mode, so build and dialog time do not count
				// toward the debriefing rank.
				missionTime += delta;

				// Game over is checked every action frame.
				checkGameOver();
				// While the interface animation plays it is updated. When it locks, the top bar is
				// marked for redraw so the minimap frame replaces it.
				if (!actorInterface.frameLock) {
					actorInterface.update(delta);
					if (actorInterface.frameLock) {
						interfaceTopDirty = true;
					}
				}
				break;
			// The intelligence report only scrolls its own view.
			case STATE_GAME_INTELLIGENCE_INFO:
				extraView.updateViewPort(8);
				extraView.updateTerain();
				break;
			// Cinematics move the camera to the followed group, then update the world as in action
			// mode but without input.
			case STATE_GAME_CINEMATIC:

				// The group centre is recomputed before the camera moves there.
				if (cinematicFollowedGroup != null) {
					cinematicFollowedGroup.getCenter();
					moveCamera(cinematicFollowedGroup.posX,
							cinematicFollowedGroup.posY, true);
				}

				// All groups keep moving during cinematics.
				for (int group = 0; group < 3; group++) {
					for (int factionID = 0; factionID < noOfTeams[group]; factionID++) {
						factions[group][factionID].Update(time, delta, true);
					}
				}
				updateBuildings(time, delta);
				if (this.specialStrikeActive) {
					switch (this.specialStrikeType) {
					case ID_UNIT_ORCA:
						if (this.specialStrikeExplosions >= 0) {
							orca.updateAnimation(2, 1);
						}
					case ID_UNIT_FIREHAWK:
						updateAirRaid(delta);
						break;
					case ID_OPTION_FIRE_ION_CANNON:
						updateSpecialStrike(delta);
						break;
					default:
						break;
					}
				}

				if (overlayAnimCount > 0) {
					updateOverlayAnimations(delta);
				}
				if (animString) {
					updateStringAnimation(delta);
				}
				Projectile.updateAll(time);
				currentView.updateViewPort(8);
				currentView.updateTerain();
				currentView.level.updateObjects(delta);
				Unit.checkAllForMorale = false;
				// While the cinematic plays the step is held at 10 before the increment. When
				// ending it is held at 24 and the bars start shrinking by one step per update.
				if (!cinematicEnd) {
					if (cinematicStep >= 10) {
						cinematicStep = 10;
					}
				} else if (cinematicStep > 24) {
					cinematicStep = 24;

					cinematicStepDelta = -1;
				}

				// The bars change by one step per update in the current direction.
				cinematicStep += cinematicStepDelta;

				// Reaching step 24 while ending runs the cinematic end script and clears the
				// animation register.
				if(cinematicStep == 24 && cinematicEnd )
				{
					CScript.cinematic_end();

					SDKScript.regCX[REG_ANIMATION_COMPLETED] = 0;
				}

				// Once the bars are gone, play returns to action mode with the normal viewport
				// (top at 482-416 = 66, height 271).
				if (cinematicStep < 0) {

					setGameState(STATE_GAME_ACTIONMODE);

					currentView.setViewPortSize(0, 482 - 416, 480, 271,
							currentView.level.LEVEL_WIDTH,
							currentView.level.LEVEL_HEIGHT);

				}
				// The script also runs during cinematics, so it can drive them.
				if (SDKScript.updateEngine()) {
					CScript.executeScript();
				}
				break;
			default:
				break;
			}

			// Every-frame tasks at the end of the loop:
			updateForegroundObjects();
			// Drives the moving highlight segments: each frame moves them 4 steps.
			marking_step += 4;
		}
		catch( Exception exc) {
		}
	}

	/**
	 * Raises the game-over register when the HQ is gone. It also does so when no player team is
	 * left and the base can neither power itself nor fight (no watchtower, aircraft or ion
	 * cannon).
	 */
	void checkGameOver() {
		try {
			// Nothing is checked until build mode has been left, which sets register 10 to 1.
			if (SDKScript.regCX[10] == 0) {
				return;
			}

			// Losing every HQ ends the game at once.
			if (SDKScript.regCX[REG_HQ_COUNT] == 0) {
				SDKScript.regCX[REG_GAME_OVER] = 1;
				return;
			}

			// Without teams, a power deficit or the lack of any attack option ends the game.
			if (noOfActiveGdiTeams == 0) {
				if ((Building.powerUsed > Building.maximPower)
						|| (SDKScript.regCX[REG_WATCHTOWER_COUNT] == 0
						&& Building.orcaNo == 0 && Building.firehawkNo == 0 && SDKScript.regCX[REG_IONCANNON_COUNT] == 0)) {
					SDKScript.regCX[REG_GAME_OVER] = 1;
				}
			}
		}
		catch( Exception exc ) {
		}
	}

	/**
	 * Makes the target the cursor's hover target when it is within about 8 pixels and its cursor
	 * type ranks higher than the current one.
	 */
	public void setCursorStatus( Targetable target) {
		try {
			int deltaX = currentView.cursorX - target.posX;
			int deltaY = currentView.cursorY - target.posY;

			// Squared distance under 70 means within about 8.4 pixels.
			if (deltaX * deltaX + deltaY * deltaY < 70) {
				int cursorType = target.getCursorType();

				// The highest cursor type wins, so one target type can take precedence over
				// another.
				if (cursorType > currentView.cursorType) {
					currentView.cursorType = cursorType;
					currentView.underCursor = target;
				}
			}
		} catch (Exception exc) {
		}
	}

	/**
	 * Runs the hover check over every enemy unit.
	 */
	public void checkCursorStatus() {
		try {
			for (int trpID = 0; trpID < noOfTeams[1]; trpID++) {
				for (int uid = 0; uid < factions[1][trpID].noOfUnits; uid++) {
					setCursorStatus(factions[1][trpID].troops[uid]);
				}
			}
		} catch (Exception exc) {
		}
	}

	/**
	 * Starts a strike at the given point unless one is running. Ion cannon strikes last 5000 ms.
	 */
	public void targetSelected(int specialStrikePosX, int specialStrikePosY) {
		try {
			// Only one strike can be active; extra selections are ignored.
			if (specialStrikeActive) {
				return;
			}

			// Only the ion cannon uses this timer; air raids end by flight instead.
			specialStrikeTime = 5000;
			// Takes the strike type from the selected list entry.
			specialStrikeType = list[listIndex];

			this.specialStrikeActive = true;
			this.specialStrikePosX = specialStrikePosX;
			this.specialStrikePosY = specialStrikePosY;
		} catch (Exception exc) {
		}
	}

	/**
	 * Advances an active ion cannon strike. It plays the beam animation, damages nearby enemies
	 * and sometimes leaves small craters, and at the end leaves a large crater and stops.
	 */
	public void updateSpecialStrike(int delta) {
		// Ion cannon strike. For the other special attacks, see
		// updateAirRaid.
		try{
			// Returns at once unless an ion cannon strike is active.
			if (!this.specialStrikeActive || this.specialStrikeType != ID_OPTION_FIRE_ION_CANNON) {
				return;
			}

			// The opening animation switches to the looping one once it locks.
			ion.updateAnimation(_nIonCannonAnimId, 1);
			if (ion.animIsLock(_nIonCannonAnimId)) {
				_nIonCannonAnimId = 0;
			}
			// The strike runs for the 5000 ms set when it was aimed.
			specialStrikeTime -= delta;
			if (specialStrikeTime > 0) {

				// Each frame has a 10 percent chance of a small crater.
				if (Math.abs(randGenerator.nextInt()) % 100 < 10) {
					// `%` keeps the sign of `nextInt`, so offsets run from -49 to 49 around the
					// target.
					short crater_x = (short) (this.specialStrikePosX + randGenerator
							.nextInt() % 100 / 2);
					short crater_y = (short) (this.specialStrikePosY + randGenerator
							.nextInt() % 100 / 2);

					// No craters on cell values 110 or 2.
					int cellValueBelow = View.getCellValue(crater_x, crater_y);
					if (cellValueBelow != 110
							&& cellValueBelow != 2) {
						currentView.level.addExtraObject(new LevelObject(
								(byte) 19, crater_x,
								crater_y, (byte) 4, 10000, 1));
					}
				}
				// Enemy units within 100 units take damage of delta / 3 each frame: a 33 ms frame
				// deals 11, about 333 per second.
				for (int trpID = 0; trpID < noOfTeams[1]; trpID++) {
					for (int uid = 0; uid < factions[1][trpID].noOfUnits; uid++) {
						if (CGlobals.distance(this.specialStrikePosX
								- factions[1][trpID].troops[uid].posX,
								this.specialStrikePosY
								- factions[1][trpID].troops[uid].posY) < 100) {
							factions[1][trpID].troops[uid].takeDamage(delta / 3);
						}
					}
				}
			} else {

				// the strike is over, so create a crater
				int cellValueBelow = View.getCellValue(
						this.specialStrikePosX,
						this.specialStrikePosY);
				// The final crater uses object type 20 instead of 19, with the same cell
				// restrictions.
				if (cellValueBelow != 110
						&& cellValueBelow != 2) {
					currentView.level.addExtraObject(new LevelObject(
							(byte) 20, (short)this.specialStrikePosX,
							(short)this.specialStrikePosY, (byte) 4, 10000, 1));
				}

				// Ends the strike; the ion cannon animation stops drawing.
				this.specialStrikeActive = false;

			}
		} catch (Exception exc) {
		}

	}

	/**
	 * Returns what an item costs. Fixed prices come from `optionCost`. Selling gives a negative
	 * refund scaled by health, repair costs the missing health fraction, and upgrade uses a price
	 * per building type.
	 */
	public static int getCost(int buildkey){
		try {
			// Only items without a fixed price depend on the building in the selected cell.
			if(optionCost[buildkey] > 0){
				return optionCost[buildkey];
			}
			// The selected cell, row by row.
			int b_id = building_map_currentY * 5 + building_map_currentX;
			switch(buildkey){
			// Refund in proportion to remaining health: a 1000 building at 750/1000 health gives
			// -750, so subtracting it adds 750 credits.
			case ID_OPTION_SELL:
				// negative cost: refund for the remaining health of the building
				return -(optionCost[buildings[b_id].type]*buildings[b_id].health/buildings[b_id].health_max);
			// Repair leaves the switch and uses the formula at the end.
			case ID_OPTION_REPAIR:
				break;
			// Upgrade prices by building type. Types without a price fall through to the repair
			// formula.
			case ID_OPTION_UPGRADE:
				switch(buildings[b_id].type)
				{
				case 0x0: return 1000;
				case 0x1: return 1200;
				case 0x2: return 800;
				case 0x3: return 500;
				case 0x4: return 1400;
				case 0x5: return 1200;
				case 0x6: return 1000;
				case 0x7: return 1600;
				case 0x8: return 1500;
				case 0x9: return 2500;
				default: break;
				}
				break;
			default:
				return 0;
			}
			// Repair cost is the missing fraction of the building price: 1000 at 750/1000 health
			// costs 250, and at full health it costs 0.
			return optionCost[buildings[b_id].type]
					*(buildings[b_id].health_max - buildings[b_id].health)/buildings[b_id].health_max;
		} catch (Exception exc) {
			return 0;
		}
	}

	/**
	 * Returns the description string id for the building in the selected cell, or 87 for other
	 * types.
	 */
	public short getBuildingDescription() {
		try {

			switch (buildings[building_map_currentY * 5
					+ building_map_currentX].type) {
			case ID_BUILDING_HQ:
				return BUILDING_DESCRIPTION_0;
			case ID_BUILDING_POWER_PLANT:
				return BUILDING_DESCRIPTION_1;
			case ID_BUILDING_BARACKS:
				return BUILDING_DESCRIPTION_2;
			case ID_BUILDING_WATCHTOWER:
				return BUILDING_DESCRIPTION_3;
			case ID_BUILDING_REFINERY:
				return BUILDING_DESCRIPTION_4;
			case ID_BUILDING_WARFACTORY:
				return BUILDING_DESCRIPTION_5;
			case ID_BUILDING_COMMAND_POST:
				return BUILDING_DESCRIPTION_6;
			case ID_BUILDING_AIRFIELD:
				return BUILDING_DESCRIPTION_7;
			case ID_BUILDING_TECH_CENTER:
				return BUILDING_DESCRIPTION_8;
			case ID_BUILDING_ION_CANNON:
				return BUILDING_DESCRIPTION_9;
			default:
				return 87;
			}
		} catch (Exception exc) {
			return 0;
		}

	}

	/**
	 * Decides if an item can be chosen. Forced bits, the highlighted item and item 1 always pass.
	 * Then every unlock bit in its constraint must be set, it must not be blocked, and per-item
	 * rules apply.
	 */
	public boolean available(int item) {
		try {
			// Forced availability, the highlighted item and item 1 skip every other rule.
			if ((available_buildings & (1 << item)) != 0
					|| item == highlightItem
					|| item == 1) {
				return true;
			}

			// All bits of the item's constraint must be unlocked: constraint 0x05 with unlocked
			// 0x01 fails, because 0x01 != 0x05.
			if ((unlocked_buildings & GameConfig.constraint[item]) != GameConfig.constraint[item]) {
				return false;
			}

			// A blocked bit rejects the item even when it is unlocked.
			if ((blocked_buildings & (1 << item)) != 0) {
				return false;
			}

			// The per-item rules look at the building in the selected cell.
			int b_id = building_map_currentY * 5 + building_map_currentX;

			switch (item) {

			// Aircraft need an airfield.
			case ID_UNIT_ORCA:
			case ID_UNIT_FIREHAWK:
				if (SDKScript.regCX[REG_AIRFIELD_COUNT] == 0) {
					return false;
				}
				break;
			// The HQ can never be sold. On level 4 the airfield, and on level 8 the ion cannon,
			// cannot be sold either.
			case ID_OPTION_SELL:
				if (buildings[b_id].type == ID_BUILDING_HQ) {
					return false;
				}
				if (buildings[b_id].type == ID_BUILDING_AIRFIELD
						&& current_level == 4) {
					return false;
				}
				if (buildings[b_id].type == ID_BUILDING_ION_CANNON
						&& current_level == 8) {
					return false;
				}
				break;
			// Repair is only offered on damaged buildings.
			case ID_OPTION_REPAIR:
				if (buildings[b_id].health == buildings[b_id].health_max) {
					return false;
				}
				break;
			// Firing needs an ion cannon building.
			case ID_OPTION_FIRE_ION_CANNON:
				if (SDKScript.regCX[REG_IONCANNON_COUNT] == 0) {
					return false;
				}
				break;
			}

			return true;
		} catch (Exception exc) {
		}
		// Any exception, such as a missing constraint entry, makes the item unavailable.
		return false;
	}

	/**
	 * Builds the selected list item in the selected cell, updates power, leaves the list and
	 * charges the price. A highlighted item that gets built clears the highlight.
	 */
	public void confirmBuilding() {
		try {
			int row = building_map_currentY;
			int col = building_map_currentX;
			// The list entry id is the building type.
			buildings[row * 5 + col] = new Building((byte) list[listIndex], 0,
					(byte) col, (byte) row, true);
			// Power is recomputed as soon as the building exists.
			Building.updatePower();

			// Goes back to the build mode from before the list opened.
			state_buildmod = last_state_buildmod;
			setGameSoftKeys();

			// Charged after the building is placed.
			current_money -= getCost(list[listIndex]);

			// Building the item the tutorial highlighted ends that highlight and its message.
			if (highlightItem == list[listIndex]) {
				highlightItem = -1;
				highlightStringId = -1;
			}
		} catch (Exception exc) {
		}
	}
    /**
     * vibration on/off
     */
    public static boolean vibraStatus = true;

    /** item whose text is highlighted, -1 when none */
    static short highlightItem;
    /** string id of the highlighted text, -1 when none */
    static short highlightStringId;

    /**
     * Buys the selected unit. A harvester is bought outright; other units need a team, and the
     * mode switches to assigning the unit with the camera on that team.
     */
    public void confirmUnit() {
        try {
            // `unit_ID` keeps the pending unit for the assignment that follows.
            unit_ID = list[listIndex];
            writeDebugOutput("unitID: " + unit_ID);

            switch(unit_ID) {
                // Harvesters are charged here and counted for income; they join no team.
                case ID_UNIT_HARVESTER: {
                    GameImpl.noHarvesters++;
                    // Marks the unit type as confirmed, so later purchases skip the question.
                    confirmed_buildings |= (1 << list[listIndex]);
                    
                    current_money -= getCost(unit_ID);
                    writeDebugOutput("harv builded");
                    break;
                }
                default: {
                    // Without a current team the unit is not bought.
                    if(factions[0][currentGdiTeam] != null) {
                        state_buildmod = STATE_BUILDMOD_ASSIGN_UNIT;
                        setGameSoftKeys();
                        // Moves the camera from the cursor to the team and puts the cursor there.
                        currentView.translate_x=-currentView.cursorX+factions[0][currentGdiTeam].posX;
                        currentView.translate_y=-currentView.cursorY+factions[0][currentGdiTeam].posY;

                        currentView.cursorX=factions[0][currentGdiTeam].posX;
                        currentView.cursorY=factions[0][currentGdiTeam].posY;
                        currentView.normalize();
                        confirmed_buildings |= (1 << list[listIndex]);
                    }
                }
            }

            //hide the highlighted text once its item is confirmed
            if (highlightItem == list[listIndex]) {
                // Buying the highlighted item clears the highlight and its message.
                highlightItem = -1;
                highlightStringId = -1;
            }
        }
        catch (Exception e) {}
    }


    /**
     * Acts on the selected list entry. Ids up to 9 are buildings, ids above 16 except 28 are
     * options and strikes, and the rest (10 to 16 and 28) are units.
     */
    public void optionSelected() {
        try {
            // The selected grid cell, row by row.
            int ind = building_map_currentY * 5 + building_map_currentX;

            // Too little money shows a message and stops. Unit assignment is exempt because the
            // unit was already paid for.
            if (available(list[listIndex])) {
                int cost = getCost(list[listIndex]);
                // Compares with the full cost; a negative sell refund never fails this check.
                if (cost > current_money && last_state_buildmod != STATE_BUILDMOD_ASSIGN_UNIT) {
                    CScript.script_coolMessage(new short[] {INSUFFICIENT_FOUNDS});
                    return;
                }
            }

            // An unpowered building only allows sell, repair, upgrade and info.
            if (buildings[ind].type >= 0 && buildings[ind].status == Building.STATUS_UNPOWERED &&
                available(list[listIndex]) &&
                list[listIndex] != ID_OPTION_SELL
                && list[listIndex] != ID_OPTION_REPAIR
                && list[listIndex] != ID_OPTION_UPGRADE
                && list[listIndex] != ID_OPTION_INFO) {
                CScript.script_coolMessage(new short[] {INSUFFICIENT_ENERGY});
                return;
            }

            // Buildings can only be placed in a free cell.
            if (list[listIndex] <= 9 ) {
                if (available(list[listIndex]) && buildings[ind].type == ID_BUILDING_FREE) {

                    //while a highlight text is set, other items only show that text
                    if ( (highlightItem > 0) && (list[listIndex] != highlightItem) && (list[listIndex] != 1) && (highlightStringId != -1) ) {
                        // While a tutorial highlight with a message is active, any other item
                        // except item 1 only shows that message.
                        CScript.script_coolMessage(new short[] { highlightStringId });
                    }
                    else if ((confirmed_buildings & (1 << list[listIndex])) == 0) {
                        // The first time a building is chosen the player confirms it, and later it
                        // is built at once.
                        CScript.script_coolMessage(new short[] {CONFIRM_BUILDING, (short) list[listIndex]});
                    }
                    else {
                        confirmBuilding();
                    }
                }
            }
            else if (list[listIndex] > 16 && list[listIndex] != 28) {
                // Options and strikes act immediately or through their own dialogs.
                switch (list[listIndex]) {
                    case ID_UNIT_ORCA: {
                        if (available(list[listIndex])) {
                            // Buying an aircraft charges it and adds one to the stock shown on the
                            // list.
                            current_money -= getCost(list[listIndex]);
                            Building.orcaNo++;
                        }
                        break;
                    }
                    case ID_UNIT_FIREHAWK: {
                        if (available(list[listIndex])) {
                            current_money -= getCost(list[listIndex]);
                            Building.firehawkNo++;
                        }
                        break;
                    }
                    case ID_OPTION_SELL: {
                        if (available(list[listIndex])) {
                            // Selling always asks first; the dialog then refunds and clears the
                            // cell.
                            coolMessage_confirm(CONFIRM_SELL, STATE_CONFIRM_SELL_BUILDING);
                        }
                        break;
                    }
                    case ID_OPTION_REPAIR: {
                        if (available(list[listIndex])) {
                            //while a highlight text is set, other items only show that text
                            if ( (highlightItem > 0) && (list[listIndex] != highlightItem) && (highlightStringId != -1) ) {
                                CScript.script_coolMessage(new short[] { highlightStringId });
                                break;
                            }
                            // Repair charges the missing-health cost before the building repairs.
                            state_buildmod = last_state_buildmod;
                            setGameSoftKeys();
                            current_money -= getCost(list[listIndex]);
                            buildings[ind].repair();
                        }
                        break;
                    }
                    case ID_OPTION_UPGRADE: {
                        if (available(list[listIndex])) {
                            // Upgrade charges its price and returns to the previous build mode.
                            state_buildmod = last_state_buildmod;
                            current_money -= getCost(list[listIndex]);
                        }
                        break;
                    }
                    case ID_OPTION_INFO: {
                        if (available(list[listIndex])) {
                            // Shows the description of the building in the cell.
                            CScript.script_coolMessage(new short[] {getBuildingDescription()});
                            state_buildmod = last_state_buildmod;
                        }
                        break;
                    }
                    case ID_OPTION_ENERGY_PACKS: {   //increase health
                        // The energy pack can only be bought once: 0 removes it from the tech
                        // center list, which `setList` rebuilds.
                        Building.upgradeEnergyPack = 0;
                        // Rebuilds the tech center list so the bought upgrade disappears.
                        setList(buildings[ind]);
                        for (int i = 0; i < noOfTeams[0]; i++) {
                            Unit[] unit = factions[0][i].troops;
                            int unitNo = factions[0][i].noOfUnits;

                            for (int j = 0; j < unitNo; j++) {
                                // Every player unit gains 10 percent of its maximum health and the
                                // same in maximum health: 100/100 becomes 110/110.
                                unit[j].health += unit[j].maxHealth * 10 / 100;
                                unit[j].maxHealth += unit[j].maxHealth * 10 / 100;
                            }
                        }
                        current_money -= getCost(list[listIndex]);
                        last_state_buildmod = STATE_BUILDMOD_SELECT_CELL;
                        state_buildmod = STATE_BUILDMOD_SELECT_CELL;
                        setGameSoftKeys();
                        break;
                    }
                    case ID_OPTION_COMPOSITE_ARMOR: {   //increase armour
                        // Armour is offered once. It gives +1 armour to infantry (riflemen,
                        // grenadiers and zone troopers) alive now.
                        Building.upgradeArmour = 0;
                        setList(buildings[ind]);
                        for (int i = 0; i < noOfTeams[0]; i++) {
                            Unit[] unit = factions[0][i].troops;
                            int unitNo = factions[0][i].noOfUnits;

                            for (int j = 0; j < unitNo; j++) {
                                switch (unit[j].type) {
                                    case ID_UNIT_RIFLEMAN:
                                    case ID_UNIT_GRENADIER:
                                    case ID_UNIT_ZONE_TROOPER: {
                                        // Only infantry types get the bonus; vehicles keep their
                                        // armour.
                                        unit[j].armour++;
                                        break;
                                    }
                                }
                            }
                        }

                        current_money -= getCost(list[listIndex]);
                        last_state_buildmod = STATE_BUILDMOD_SELECT_CELL;
                        state_buildmod = STATE_BUILDMOD_SELECT_CELL;
                        setGameSoftKeys();
                        break;
                    }
                    case ID_OPTION_RAIL_GUN: {   //improve damage
                        // Rail guns are offered once. They give +1 damage to current infantry.
                        Building.upgradeRailGun = 0;
                        setList(buildings[ind]);
                        for (int i = 0; i < noOfTeams[0]; i++) {
                            Unit[] unit = factions[0][i].troops;
                            int unitNo = factions[0][i].noOfUnits;

                            for (int j = 0; j < unitNo; j++) {
                                switch (unit[j].type) {
                                    case ID_UNIT_RIFLEMAN:
                                    case ID_UNIT_GRENADIER:
                                    case ID_UNIT_ZONE_TROOPER: {
                                        unit[j].damage++;
                                        break;
                                    }
                                }
                            }
                        }

                        current_money -= getCost(list[listIndex]);
                        last_state_buildmod = STATE_BUILDMOD_SELECT_CELL;
                        state_buildmod = STATE_BUILDMOD_SELECT_CELL;
                        setGameSoftKeys();
                        break;
                    }
                    case ID_OPTION_BACK: {
                        // Back returns to the grid without buying anything.
                        last_state_buildmod = STATE_BUILDMOD_SELECT_CELL;
                        state_buildmod = STATE_BUILDMOD_SELECT_CELL;
                        setCursorPositionInGrid();
                        setGameSoftKeys();
                        break;
                    }
                    case ID_OPTION_INTEL: {
                        if (available(list[listIndex])) {
                            writeDebugOutput("nodAttacks.size() " + nodIntelTroops.length);
                            // The report opens only if some enemy type has a non-zero maximum
                            // count. This also guarantees that `setIntInfo` finds an entry.
                            int attacks = 0;
                            // The odd entries hold the maximum counts per type.
                            for (int k = 1; k < nodIntelTroops.length; k += 2) attacks |= nodIntelTroops[k];
                            if (attacks != 0) {
                                currentView.scroller.bReinit = true;
                                setGameState(STATE_GAME_INTELLIGENCE_INFO);
                                intelligenceInfoStart();
                            }
                        }
                        break;
                    }
                }
            }
            else {
                // Units: bought from a cell list, or assigned into a team slot.
                writeDebugOutput("unit id: " + unit_ID);

                writeDebugOutput("last " + last_state_buildmod);

                // In a cell list the same highlight and first-time confirmation rules as buildings
                // apply.
                if (last_state_buildmod == STATE_BUILDMOD_SELECT_CELL) {
                    if (available(list[listIndex])) {
                        //while a highlight text is set, other items only show that text
                        if ( (highlightItem > 0) && (list[listIndex] != highlightItem) && (highlightStringId != -1) ) {
                            CScript.script_coolMessage(new short[] { highlightStringId });
                        }
                        else if ((confirmed_buildings & (1 << list[listIndex])) == 0) {
                            // The first purchase of a unit type asks first.
                            CScript.script_coolMessage(new short[] {CONFIRM_UNIT, (short) list[listIndex]});
                        }
                        else {
                            confirmUnit();
                        }
                    }
                }
                else if (last_state_buildmod == STATE_BUILDMOD_ASSIGN_UNIT) {
                    // In assign mode, a slot holding a unit asks before replacing it. Entry 28
                    // adds the pending unit and charges it.
                    if (factions[0][currentGdiTeam] != null) {
                        if (list[listIndex] != 28) {
                            // Confirm state 1 is `STATE_CONFIRM_SELL_UNIT`, which replaces the
                            // unit in the chosen slot.
                            coolMessage_confirm(CONFIRM_REPLACE_UNIT, 1);
                        }
                        else {
                            factions[0][currentGdiTeam].addUnit(new Unit(factions[0][currentGdiTeam], unit_ID));

                            current_money -= getCost(unit_ID);
                        }
                    }

                    // Assignment ends in cell selection either way.
                    last_state_buildmod = STATE_BUILDMOD_SELECT_CELL;
                    state_buildmod = STATE_BUILDMOD_SELECT_CELL;
                    setGameSoftKeys();
                    setCursorPositionInGrid();
                }
            }
        }
        catch (Exception e) {}
    }

    /**
     * Income from buildings: 1500 per HQ, 500 per refinery and 250 per harvester. One HQ, two
     * refineries and three harvesters give 1500+1000+750 = 3250.
     */
    public static int getMoneyFromBuildings() {
        try {
            int mon = 0;
            mon += 1500 * SDKScript.regCX[REG_HQ_COUNT];
            mon += 500 * SDKScript.regCX[REG_REFINERY_COUNT];
            mon += noHarvesters * 250;

            return mon;
        }
        catch (Exception e) {
            return 0;
        }
    }

    /**
     * Opens the option list for the selected cell: the general building list for a free cell, or
     * the building's own options. In HQ placement mode a free cell asks to place the HQ instead.
     */
    public void cellSelected() {
        try {
            int ind = building_map_currentY * 5 + building_map_currentX;
            int[] buildings_list = null;

            if (state_buildmod == STATE_BUILDMOD_SELECT_CELL) {
                // A free cell offers all buildings.
                if (buildings[ind].type == ID_BUILDING_FREE) {   //free space
                    buildings_list = GameConfig.buildings_list;
                    last_state_buildmod = state_buildmod;
                    state_buildmod = STATE_BUILDMOD_LIST;
                    setGameSoftKeys();
                }
                else if (buildings[ind].status == Building.STATUS_UNERECTED) {
                    // A building still going up has no options.
                    return;
                }
                else {
                    buildings_list = buildings[ind].option_list;
                    last_state_buildmod = state_buildmod;
                    state_buildmod = STATE_BUILDMOD_LIST;
                    setGameSoftKeys();
                }
                // The list is reset only when it changes, so reopening the same list keeps the
                // position.
                if (buildings_list != list) {
                    list = buildings_list;
                    prepareRightList();
                }
            }
            else {
                if (buildings[ind].type == ID_BUILDING_FREE) {
                    // Only free cells can take the HQ.
                    coolMessage_confirm(CONFIRM_PLACE_HQ, STATE_CONFIRM_SET_HQ);
                }
            }
        }
        catch (Exception e) {}
    }

    /**
     * Moves the list selection forward, scrolling the visible window. After the last entry it
     * wraps to the first and resets the window.
     */
    public void nextItem() {
        try {
            // With 8 entries, a window of 6 and index 5 at the window's end, the start moves to 1
            // and the index to 6. From index 7 the start and index both go back to 0.
            if (listIndex == listLength - 1) {
                listStartIndex = 0;
            }
            else if (listIndex == listStartIndex + listbarWidth - 1) {
                    listStartIndex++;
            }

            // `listLength` must not be 0, or the modulo throws and the exception is swallowed.
            listIndex = (listIndex + 1) % listLength;
        }
        catch (Exception e) {}
    }

    /**
     * Moves the selection back, wrapping from the first entry to the last with the window at the
     * end.
     */
    public void prevItem() {
        try {
            if (listIndex == 0) {
                // From index 0 the window shows the last entries: with 8 entries and a window of 6
                // it starts at 2 and the index becomes 7.
                listStartIndex = listLength - listbarWidth;
            }
            else if (listIndex == listStartIndex) {
                    // At the top of the window the window scrolls up by one.
                    listStartIndex--;
            }

            // Adding `listLength` before the modulo keeps the index from going negative.
            listIndex = (listIndex - 1 + listLength) % listLength;
        }
        catch (Exception e) {}
    }

    /**
     * Moves the selection in the building grid one cell in the given direction.
     *
     * direction = 0 = NORTH
     * direction = 1 = SOUTH
     * direction = 2 = EAST
     * direction = 3 = WEST
     */
    public static void nextBuilding(int direction) {
        // Moves the grid selection one cell if the target is inside the grid and is not
        // unbuildable or extensible. It then updates the extensible markers and places the cursor
        // on the cell.
        try {
            int ind;

            // Directions 0 to 3 are north, south, east and west. Any other value only clears the
            // markers around the current cell.
            switch (direction) {
                case 0: {     //N
                    // The bounds test comes before the array read in the condition below, so
                    // indexes outside the grid are never read.
                    ind = ((building_map_currentY - 1) * 5 + building_map_currentX);
                    if (building_map_currentY > 0 && buildings[ind].type != ID_BUILDING_UNBUILDABLE && buildings[ind].type != ID_BUILDING_EXTENSIBLE) {
                        // The old cell's markers go before the selection moves, so only the new
                        // cell's neighbours are marked.
                        deleteExtensibleBuilding(building_map_currentX, building_map_currentY);
                        building_map_currentY--;
                    }
                    else {
                        break;
                    }
                    // Marks the free neighbours of the new cell as extensible so they show where
                    // the base can grow.
                    extendGrid(building_map_currentX, building_map_currentY, Building.building_extensible);
                    break;
                }
                case 1: {     //S
                    ind = ((building_map_currentY + 1) * 5 + building_map_currentX);
                    if (building_map_currentY < 4 && buildings[ind].type != ID_BUILDING_UNBUILDABLE && buildings[ind].type != ID_BUILDING_EXTENSIBLE) {
                        deleteExtensibleBuilding(building_map_currentX, building_map_currentY);
                        building_map_currentY++;
                    }
                    else {
                        break;
                    }
                    extendGrid(building_map_currentX, building_map_currentY, Building.building_extensible);
                    break;
                }

                case 2: {     //E
                    ind = (building_map_currentY * 5 + building_map_currentX + 1);
                    if (building_map_currentX < 4 && buildings[ind].type != ID_BUILDING_UNBUILDABLE && buildings[ind].type != ID_BUILDING_EXTENSIBLE) {
                        deleteExtensibleBuilding(building_map_currentX, building_map_currentY);
                        building_map_currentX++;
                    }
                    else {
                        break;
                    }
                    extendGrid(building_map_currentX, building_map_currentY, Building.building_extensible);
                    break;
                }

                case 3: {     //W
                    ind = (building_map_currentY * 5 + building_map_currentX - 1);
                    if (building_map_currentX > 0 && buildings[ind].type != ID_BUILDING_UNBUILDABLE && buildings[ind].type != ID_BUILDING_EXTENSIBLE) {
                        deleteExtensibleBuilding(building_map_currentX, building_map_currentY);
                        building_map_currentX--;
                    }
                    else {
                        break;
                    }
                    extendGrid(building_map_currentX, building_map_currentY, Building.building_extensible);
                    break;
                }

                default: {
                    // The default case only removes the markers without moving.
                    deleteExtensibleBuilding(building_map_currentX, building_map_currentY);
                }
            }
            // Isometric mapping of the cell centre: each row adds (14, 45), each column adds (45,
            // -14), and 22 reaches the centre. Cell column 1, row 2 is at (posX+95, posY+98).
            currentView.cursorX = buildings_map_posX+building_map_currentY * 14+22+building_map_currentX * 45;
            currentView.cursorY = buildings_map_posY+building_map_currentY * 45+22-building_map_currentX * 14;

            // Translates the camera so the cursor is in the middle of the viewport.
            currentView.translate_x = (currentView.cursorX-(currentView.viewPortMapX+(currentView.viewPort_width >>
                                       1)));
            currentView.translate_y = (currentView.cursorY-(currentView.viewPortMapY+(currentView.viewPort_height >>
                                       1)));
            currentView.normalize();
        }
        catch (Exception e) {}
    }

    /**
     * Translates the intelligence view so that (newX, newY) is in its centre, then refreshes its
     * terrain.
     */
    public void focusMapextraView(int newX,int newY){
        try{
        extraView.translate_x=(-((extraView.viewPortMapX+(extraView.viewPort_width/2)))+newX);
        extraView.translate_y=(-((extraView.viewPortMapY+(extraView.viewPort_height/2)))+newY);
        extraView.normalize();
        extraView.updateTerain();
        }catch(Exception e){}

    }

    /**
     * Updates each building. A destroyed one leaves wreckage, counts as lost and frees its cell.
     * One vibration and one power update cover all losses of the frame.
     */
    public void updateBuildings(long time, int deltaTime) {
        try {
            int buildingsDestroyed = 0;

            for (int i = 0; i < buildings.length; i++) {
                // Free, extensible and unbuildable cells have negative types and are skipped.
                if (buildings[i].type >= 0) {
                    buildings[i].update(time, deltaTime);

                    // Health at or below 0 destroys the building this frame.
                    if (buildings[i].health <= 0) {
                        // Wreckage object type 13 at the building's position.
                        LevelObject lo = new LevelObject((byte) 13, (short) buildings[i].posX, (short) buildings[i].posY, (byte) 4, -1, 2);
                        
                        currentView.level.addExtraObject(lo);

                        // Removed from the map before its cell is reused.
                        buildings[i].destroyBuilding(buildings_map_posX, buildings_map_posY, i);
                        buildingsLost += 1;

                        // The cell now points to the shared free instance, so it can be built on
                        // again.
                        buildings[i] = Building.building_free;
                        buildingsDestroyed += 1;
                    }
                }

            }//for i

            // Power is recomputed once, however many buildings fell.
            if (buildingsDestroyed > 0) {
                if (vibraStatus) {
                    SDKSound.vibrate(700);
                }
                Building.updatePower();
            }
        }
        catch (Exception e) {}
    }

    /**
     * Returns the grid index of the first airfield, or -1 when there is none.
     */
    public int getAirplaneListIndex() {
        try {
            for (int i = 0; i < buildings.length; i++) {
                if (buildings[i].type == ID_BUILDING_AIRFIELD) {
                    return i;
                }
            }
        }
        catch (Exception e) {}

        return -1;
    }


    /**
     * return x << 16 + y
     * return -1 when error occur
     */
    static int setPositionAroundBuilding(Building building, int unit_X, int unit_Y) {
        // Returns a point 32 pixels from the building, in the direction whose unblocked spot is
        // nearest the unit, packed as (x << 16) + y. The unit's own position is used for the
        // comparison.
        try {
            // Without a building there is no position, and -1 is returned.
            if(building == null) {
                return -1;
            }
            int x = building.posX;
            int y = building.posY;

            // The start value is larger than any distance the map gives.
            int minDist = 0xfffffff, minIt = -1;
            int dist;
            // Each direction is tried two 16-pixel cells away from the building.
            for (int i = 0; i < PathFinderFast.mDirection.length; i++) {
                int newX = x + PathFinderFast.mDirection[i][0] * 2 * 16;
                int newY = y + PathFinderFast.mDirection[i][1] * 2 * 16;
                // Blocked cells cannot be target spots.
                if (!View.isInBlockedCell(newX, newY)) {
                    dist = CGlobals.distance(newX - unit_X, newY - unit_Y);
                    if (dist < minDist) {
                        minDist = dist;
                        minIt = i;
                    }
                }
            }

            // If every spot is blocked, the building's own position is returned.
            if (minIt != -1) {
                x += PathFinderFast.mDirection[minIt][0] * 2 * 16;
                y += PathFinderFast.mDirection[minIt][1] * 2 * 16;
            }

            // x = 100, y = 50 packs to 6553600 + 50 = 6553650. The y value must stay within 0 to
            // 65535 to unpack cleanly.
            return (x << 16) + y;
        }
        catch (Exception e) {
            return -1;
        }
    }

    /**
     * return x << 16 + y of a free position around the closest building of the given type;
     * if there is none and fallbackToAny == true, around the closest building of any type,
     * otherwise -1
     */
    static int getClosestBuilding(int unit_X, int unit_Y, int type, boolean fallbackToAny, Unit unit) {
        // Finds the closest building of the wanted type, or of any type when allowed, by squared
        // distance. It returns a free spot beside it, and records the building for fanatics.
        try {
            Building closestBuilding = null;
            Building closestBuildingOfType = null;
            int minDist = 0xfffffff, minDistType = 0xfffffff;
            int dist;

            for (int i = 0; i < buildings.length; i++) {
                if (buildings[i].type >= 0) {
                    // Squared distance is enough to compare, and avoids a square root.
                    dist = (unit_X - buildings[i].posX) * (unit_X - buildings[i].posX) +
                           (unit_Y - buildings[i].posY) * (unit_Y - buildings[i].posY);

                    if (dist < minDist) {
                        minDist = dist;
                        closestBuilding = buildings[i];
                    }
                    // The closest building of the wanted type is tracked beside the closest of any
                    // type.
                    if (buildings[i].type == type && dist < minDistType) {
                        minDistType = dist;
                        closestBuildingOfType = buildings[i];
                    }
                }
            }

            // A building of the wanted type always wins over a nearer one of another type.
            if (closestBuildingOfType != null) {
                // Fanatics remember the building they are heading for.
                if(unit.type == ID_UNIT_NOD_FANATIC) {
                    unit.fanaticBuildingTarget = closestBuildingOfType;
                }
                return setPositionAroundBuilding(closestBuildingOfType, unit_X, unit_Y);
            }

            // Without fallback, no building of the type means no target.
            if (!fallbackToAny) {
                return -1;
            }

            if(unit.type == ID_UNIT_NOD_FANATIC) {
                unit.fanaticBuildingTarget = closestBuilding;
            }
            return setPositionAroundBuilding(closestBuilding, unit_X, unit_Y);
        }
        catch (Exception e) {
            return -1;
        }
    }
//class

	// *************************************************************************
	// Members
	// *************************************************************************
	// Front end:
	static int						state					= 1;

	/**
	 * Current build mode sub-state (cell, list, assign or HQ placement).
	 */
	public static int			state_buildmod  		= 0;
		/**
		 * Cursor animations: team colours, targeting, triangles and highlight animations.
		 */
		private AniSprite				anim_cursor;	// UI cursor

	/**
	 * Sprites for the ion cannon beam and both strike aircraft, loaded in steps 17 to 19.
	 */
	private AniSprite				ion;
	private AniSprite				orca;
	private AniSprite				firehawk;
	/**
	 * Second view for the intelligence report's map, with its own level frame.
	 */
	static View						extraView;
	/**
	 * Aircraft sprite frame: twice the orientation index.
	 */
	static int						airplane_frame		= 0;

	// Intelligence region:
	private int[]					nodIntelTroops;
	/**
	 * Enemy type shown in the intelligence report, 0 to 5.
	 */
	private int						intelligenceIndex	= 0;
	/**
	 * Selected grid row; the column is `building_map_currentX`.
	 */
	public static int				building_map_currentY	= 0;

	/**
	 * Icons and dialog frames: list icons, frames 33 and 35, and list bar parts.
	 */
	public static AniSprite			anim_icons;
	// used in special attack 17
	public int						specialStrikeExplosions	= -1;
	// used in special attack 27
	public int						specialStrikeTime		= 0;
	/**
	 * Strike target y; the x is declared with the other strike fields.
	 */
	public int						specialStrikePosY		= 0;

	// angles of the watch tower arc animation
	private int						start_angle				= 0;
	/**
	 * Angles of the watchtower sweep arc, stepped by 20 degrees per frame.
	 */
	private int						end_angle				= 0;

	// ============== Intelligence Info:
	static Region					regionFrame				= new Region();
	/**
	 * Screen regions of the current dialog's frame, text area and box. They are shared by every
	 * dialog and recomputed when one opens.
	 */
	static Region					regionText				= new Region();
	/**
	 * The box holds the dialog background, and the text region the page.
	 */
	static Region					regionBox				= new Region();

	// intelligence info data to be shown to the dialog
	int								unitType;
	/**
	 * Range shown for the selected enemy type in the report.
	 */
	int								minNoUnits;
	/**
	 * Maximum count; a range shows when it differs from the minimum.
	 */
	int								maxNoUnits;

	// ============== Units Animations:
	private CActor[]				actorIntel				= new CActor[6];
	
	
	// ------------------------------------------------------------------------
	static boolean					animString				= false;
	
	// ==================== Timer
	public static boolean			timerVisible			= false;
	

	
	
	/**
	 * Draws one game frame in layers: terrain, grid, buildings, foreground objects, team markers,
	 * projectiles, strikes, overlays, cursor and lists, dialogs, interface and timer.
	 */
	private void drawGame(Graphics g) {

		try {
			// The map is clipped to the viewport so nothing spills onto the bars.
			SDKTextUtils.setClip(g, currentView.viewPort_x, currentView.viewPort_y, currentView.view_width, currentView.view_height);
			// Terrain first, since everything else sits on it.
			currentView.drawTerrain(g);

			//Trigger Rects
			DrawTriggerRects(g);

			/// ***************     Buildings Grid  ****************
			if (state_game == STATE_GAME_BUILDMODE) {
				// The grid is drawn under the buildings so the buildings cover it.
				drawBuildingsGrid(g);

			}
			// Buildings, then units and objects sorted by vertical position.
			drawBuildings(g);
			drawForegroundObjects(g);

			/// *************** Draw Units Triangles (GDI Only) ****************
			if (factions[0][currentGdiTeam] != null && factions[0][currentGdiTeam].active) {
				// Markers over the current team's units.
				factions[0][currentGdiTeam].drawUnitTriangles(g);
			}

			/// *************** Draw Buildings Names (Players Buildings) List ****************
			if (state_game == STATE_GAME_BUILDMODE) {
				drawBuildingName(g);
				drawTeamSelection(g);
			}
			// In action mode, each team whose destination is at least 20 units away shows an
			// animated marker at that destination.
			if (state_game == STATE_GAME_ACTIONMODE) {
				// first draw the triangles with the new positions, animated
				if (factions[0] != null) {
					// Two player team slots.
					for (int i = 0; i < 2; i++) {
						// draw the active triangles
						if (factions[0][i] != null && factions[0][i].active) {

							// Remaining distance to the destination.
							int dx = factions[0][i].nextPosX - factions[0][i].posX;
							int dy = factions[0][i].nextPosY - factions[0][i].posY;
							// Markers hide once the team is within 20 units.
							if (CGlobals.distance(dx, dy) >= 20) {
								// Map to screen: subtract the camera position and add the viewport
								// origin.
								int posX = factions[0][i].nextPosX - currentView.viewPortMapX + currentView.viewPort_x;
								int posY = factions[0][i].nextPosY - currentView.viewPortMapY + currentView.viewPort_y;

								// Team i uses marker animation 4+i.
								anim_cursor.updateAnimation(4 + i, 1);
								anim_cursor.drawAnimation(4 + i, g, posX, posY);

							}
						}
					}
				}
				// Projectiles are hidden while the in-game menu covers the game.
				if (state != STATE_INGAME_MENU) {
					Projectile.drawAll(g);

				}
			}
			if (state_game == STATE_GAME_CINEMATIC || state_game == STATE_GAME_COOL_MESSAGE_CINEMATIC) {
				if (state != STATE_INGAME_MENU) {
					Projectile.drawAll(g);
				}
			}
			// The active strike draws on top of the units.
			if (specialStrikeActive) {
				switch (specialStrikeType) {
					case ID_UNIT_ORCA:
						// The orca hovers with animation 2 while bombing, and otherwise draws the
						// frame facing its flight.
						if (specialStrikeExplosions >= 0) {

							// Map to screen, as for the other overlays.
							orca.drawAnimation(2, g, airplane_currentX - currentView.viewPortMapX + currentView.viewPort_x, airplane_currentY - currentView.viewPortMapY + currentView.viewPort_y);
						} else {

							// `airplane_frame` is twice the orientation, so it picks the facing
							// frame.
							orca.drawFrame(airplane_frame, g, airplane_currentX - currentView.viewPortMapX + currentView.viewPort_x, airplane_currentY - currentView.viewPortMapY + currentView.viewPort_y);
						}
						break;
					case ID_UNIT_FIREHAWK:
						firehawk.drawFrame(airplane_frame, g, airplane_currentX - currentView.viewPortMapX + currentView.viewPort_x, airplane_currentY - currentView.viewPortMapY + currentView.viewPort_y);
						break;
					case ID_OPTION_FIRE_ION_CANNON:
						// The beam is drawn at the target with the current ion animation.
						ion.drawAnimation(_nIonCannonAnimId, g, specialStrikePosX - currentView.viewPortMapX + currentView.viewPort_x, specialStrikePosY - currentView.viewPortMapY + currentView.viewPort_y);
						
						// In the last 2000 ms a white grid covers the viewport, with lines spaced
						// 2 + time / 300: 8 pixels at 1999 ms, down to 2 at the end.
						if (specialStrikeTime < 2000)
						{
							// Spacing shrinks as time runs out, so the grid gets denser.
							int gridPixelSize = 2 + specialStrikeTime / 300;
							// Horizontal lines across the viewport height, at the computed
							// spacing.
							int xRows = currentView.viewPort_height / gridPixelSize;
							
							g.setColor(0xFFFFFF);
							
							for (int xCtr = 0; xCtr < xRows; ++xCtr)
							{
								g.fillRect(0, currentView.viewPort_y + xCtr * gridPixelSize, 480, 1);
							}


							// Vertical lines across the viewport width.
							int yRows = currentView.viewPort_width / gridPixelSize;
						
							for (int yCtr = 0; yCtr < yRows; ++yCtr)
							{
								g.fillRect(yCtr * gridPixelSize, currentView.viewPort_y, 1, currentView.viewPort_height);
							}
							
						}
						
						break;
					default:
						break;
				}
			}
			// draw the animations above  the map
			drawOverlayAnimations(g);
			if (animString && state != STATE_INGAME_MENU) {
				drawStringAnimation(g);
			}

			// No cursor or lists during cinematics.
			if (state_game != STATE_GAME_CINEMATIC && state_game != STATE_GAME_COOL_MESSAGE_CINEMATIC) {
				drawCursor(g);

				// The strike list and the build lists are never both shown.
				if (ingameList) {
					drawInGameList(g);
				} else if (state_buildmod == STATE_BUILDMOD_LIST && state_game == STATE_GAME_BUILDMODE) {
					drawList(g);
				}
				SDKTextUtils.setFont(medium_font);

			}
			// Message dialogs use frame 34.
			if (state_game == STATE_GAME_COOL_MESSAGE && current_page != null) {
				drawDialogInfo(g, 34, current_page);
			}
			if (state_game == STATE_GAME_COOL_MESSAGE_CONFIRM && current_page != null) {
				// Purchase questions use the picture dialog, and other questions frame 33.
				if (confirm_state != STATE_CONFIRM_BUILD_BUILDING && confirm_state != STATE_CONFIRM_BUY_UNIT) {
					drawDialogInfo(g, 33, current_page);
				} else {
					drawDialogInfoCustom(g, current_page);
				}
			}
			// The intelligence report draws its own dialog and map.
			if (state_game == STATE_GAME_INTELLIGENCE_INFO && current_page != null) {
				drawIntelligenceInfo(g, current_page);
			}
			// The interface draws over the map.
			drawInterface(g);

			// The timer is hidden behind the in-game menu.
			if (timerVisible && state != STATE_INGAME_MENU) {
				drawTimer(g);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Draws nothing.
	 * 
	 * @param g Graphics
	 */
	public void DrawTriggerRects(Graphics g) {

	}

	/**
	 * Draw the cursor animation above the active factions.
	 * 
	 * @param g Graphics
	 */
	public void drawTeamSelection(Graphics g) {
		try {
			for (int i = 0; i < 0; i++) {

				if (factions[0][i].active) {
					int posX = factions[0][i].posX - currentView.viewPortMapX + currentView.viewPort_x;
					int posY = factions[0][i].posY - currentView.viewPortMapY + currentView.viewPort_y;
					anim_cursor.drawAnimation(4 + i, g, posX, posY);
					anim_cursor.updateAnimation(4 + i, 1);

				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Draw a dialog box with the page text.
	 * 
	 * @param g Graphics
	 * @param frame_dialog frame of the dialog box
	 * @param page the text to show
	 */
	public void drawDialogInfo(Graphics g, int frame_dialog, Page page) {
		// Draws a message dialog: dimmed game, black box, the given frame, scan lines over the
		// text area, the page centred in the text area, and scroll arrows.
		try {
			drawIngameGradient(g);

			// draw the dialong background
			g.setColor(0);
			// The box is 2 pixels taller than its region, so the bottom edge meets the frame.
			g.fillRect(regionBox.x, regionBox.y, regionBox.w, regionBox.h + 2);
			// draw the frame :
			anim_icons.drawFrame(frame_dialog, g, regionFrame.x, regionFrame.y);

			// draw 1 px horizontal lines every 2 px over the text area:
			g.setColor(0x17344C);
			// One-pixel lines every 2 pixels across the text area.
			for (int yC = 0; yC < regionText.h; yC += 2) {
				g.fillRect(regionText.x, regionText.y + yC, regionText.w, 1);
			}

			// if the text area is offset inside the box, draw the vertical separator:
			if (regionBox.x != regionText.x) {
				g.setColor(0x089DAB);
				g.fillRect(regionText.x, regionText.y, 1, regionText.h);
			}

			// draw the page info in the middle of the text area
			if (page != null) {
				// The page is centred horizontally in the text area, 4 pixels below its top.
				page.drawContent(regionText.x + (regionText.w >> 1) - 1, regionText.y + 4, 1, true);
			}

			// draw scroll arrows:
			if (page.canScrollDown()) {
				// The arrows sit at the middle of the frame's bottom and top edges.
				arrows.drawAnimation(3, g, regionFrame.x + regionFrame.w / 2, regionFrame.y + regionFrame.h);
				arrows.updateAnimation(3, 1);
			}
			if (page.canScrollUp()) {
				arrows.drawAnimation(2, g, regionFrame.x + regionFrame.w / 2, regionFrame.y);
				arrows.updateAnimation(2, 1);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Draw the confirmation dialog with the image of the selected list item.
	 * 
	 * @param g Graphics
	 * @param page the text to show
	 */
	public void drawDialogInfoCustom(Graphics g, Page page) {
		// Draws a purchase question with a picture of the item on the left of the text.
		try {
			drawIngameGradient(g);

			g.setColor(0);
			g.fillRect(regionBox.x, regionBox.y, regionBox.w, regionBox.h);
			// 1 px horizontal lines every 2 px:
			g.setColor(0x17344C);
			// Scan lines cover the whole box, including 2 extra pixels.
			for (int i = 0; i < regionBox.h + 2; i += 2) {

				g.fillRect(regionBox.x, regionBox.y + i, regionBox.w, 1);

			}

			// draw the frame:
			anim_icons.drawFrame(35, g, regionFrame.x, regionFrame.y);

			// Buildings draw frame `list[listIndex]` from the building sprite.
			if (confirm_state == STATE_CONFIRM_BUILD_BUILDING) {
				// The picture is centred in the gap left of the text region.
				Building.anime.drawFrame(0 + list[listIndex], g, regionBox.x + (regionText.x - regionBox.x) / 2, regionBox.y + regionBox.h / 2);

			} else {

				// Units draw sprite frame 0 of their body and, for tanks, of their turret.
				int front_index = -1;
				int back_index = -1;
				int front_palette = 0;
				int back_palette = 0;

				switch (list[listIndex]) {

					case ID_UNIT_RIFLEMAN:
						front_index = 0;
						break;
					case ID_UNIT_GRENADIER:
						front_index = 0;
						break;
					case ID_UNIT_ZONE_TROOPER:
						front_index = 2;
						break;
					case ID_UNIT_PITBULL:
						front_index = 3;
						break;
					case ID_UNIT_HARVESTER:
						// Harvesters use their list icon, shifted to centre its 36x34 box.
						anim_icons.drawFrame(list[listIndex], g, regionBox.x + (regionText.x - regionBox.x) / 2 - 18, regionBox.y + regionBox.h / 2 - 17);
						break;
					case ID_UNIT_PREDATOR_TANK:
						front_index = 4;
						back_index = 5;
						break;
					case ID_UNIT_MAMMOTH_TANK:
						front_index = 6;
						back_index = 7;
						break;
					default:
						break;

				}
				// UNIT!!!
				if (front_index != -1) {
					// Palette 0 shows the player's colours.
					unitSprites[front_index].setCurrentPalette(front_palette);
					unitSprites[front_index].drawFrame(0, g, regionBox.x + (regionText.x - regionBox.x) / 2, regionBox.y + regionBox.h / 2);
				}
				if (back_index != -1) {
					unitSprites[back_index].setCurrentPalette(back_palette);
					unitSprites[back_index].drawFrame(0, g, regionBox.x + (regionText.x - regionBox.x) / 2, regionBox.y + regionBox.h / 2);
				}

			}

			// draw the page info in the middle of the text area
			page.drawContent(regionText.x + (regionText.w >> 1) + 1, regionText.y + 4, 1, true);

			// draw scroll arrows:
			if (page.canScrollDown()) {
				arrows.drawAnimation(3, g, regionFrame.x + regionFrame.w / 2, regionFrame.y + regionFrame.h);
				arrows.updateAnimation(3, 1);
			}
			if (page.canScrollUp()) {
				arrows.drawAnimation(2, g, regionFrame.x + regionFrame.w / 2, regionFrame.y);
				arrows.updateAnimation(2, 1);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Steps the report to the next enemy type with a non-zero count, in direction `finc`, and
	 * rebuilds its text. The view pans to that type's hotspot.
	 */
	public void setIntInfo(int finc) {
		try {
			// increment/decrement the Intllegince info index untill the found index has a non zero number of troops:
			do {
				// `+ 6` keeps the index in 0..5 going backwards: 0 with -1 gives 5. The loop needs
				// at least one non-zero maximum, which `optionSelected` checks first.
				intelligenceIndex = (intelligenceIndex + finc + 6) % 6;
			} while (nodIntelTroops[2 * intelligenceIndex + 1] == 0);

			// Enemy unit types follow `ID_UNIT_NOD_RIFLEMAN` in the same order as the report
			// entries.
			unitType = intelligenceIndex + ID_UNIT_NOD_RIFLEMAN;
			// Each type has a minimum and a maximum entry.
			minNoUnits = nodIntelTroops[2 * intelligenceIndex];
			maxNoUnits = nodIntelTroops[2 * intelligenceIndex + 1];

			// set the directional hotspots for the new units:
			int hotspot_base = 13;
			// Level 11 uses hotspots from 8 and other levels from 13, one per enemy type.
			if (current_level == 11) {
				hotspot_base = 8;
			}

			// Pans the small map to where that enemy type gathers.
			focusMapextraView(extraView.level.directionalHotspots[hotspot_base + intelligenceIndex][0], extraView.level.directionalHotspots[hotspot_base + intelligenceIndex][1]);

			// Name, then "estimated" with a range like "3-5" or a single number when both are
			// equal, then the description. `||` separates the parts.
			SDKString strIntel = SDKTextUtils.getString(NOD_UNIT_0 + intelligenceIndex, null).concat("||").concat(SDKTextUtils.getString(ESTIMATED_UNIT, tempString));
			// Equal min and max show one number.
			if (minNoUnits != maxNoUnits) {
				strIntel = strIntel.concat(": " + minNoUnits + "-" + maxNoUnits + "||");
			} else {
				strIntel = strIntel.concat(": " + minNoUnits + "||");
			}
			strIntel = strIntel.concat(SDKTextUtils.getString(NOD_UNIT_0_DESCRIPTION + intelligenceIndex, tempString));
			// intelligence description for dispatches menu
			current_page = new Page(-1, null, strIntel, small_font, regionText.w - 8, regionText.h - 8);

		} catch (Exception e) {
		}
	}

	/**
	 * Sets up the report: a dialog centred on the screen, with the text in the left two thirds and
	 * the small map in the right third. It builds one actor per enemy type and shows the first
	 * type present.
	 */
	public void intelligenceInfoStart() {

		try {
			anim_icons.getFrameRegion(33, regionFrame);
			// Unlike the confirmation dialog, the report is centred on the whole screen.
			regionFrame.x = (short) ((480 - regionFrame.w) / 2);
			// Vertical centring over 360 pixels.
			regionFrame.y = (short) ((360 - regionFrame.h) / 2);

			anim_icons.getRegion(33, 0, regionBox);
			regionText.x = regionBox.x;
			regionText.y = regionBox.y;
			// The text takes two thirds of the box width.
			regionText.w = (short) (2 * regionBox.w / 3);
			regionText.h = regionBox.h;

			// translate to screen coordinates:
			regionBox.x += regionFrame.x;
			// Regions are converted from frame-relative to screen coordinates.
			regionBox.y += regionFrame.y;
			regionText.x += regionFrame.x;
			regionText.y += regionFrame.y;

			writeDebugOutput("asdasdadasdasdasdas");
			// camera for view management
			// ------------------------------------------------
			extraView.setViewPortSize(regionBox.x + 2 * regionBox.w / 3, regionBox.y, regionBox.w / 3, regionBox.h, extraView.level.LEVEL_WIDTH, extraView.level.LEVEL_HEIGHT);
			// The view rebuilds its scroller on the next draw.
			extraView.scroller.bReinit = true;
			// setup intelligence info environment:

			intelligenceIndex = 5;
			// Starts at type 5, so `setIntInfo(1)` wraps to 0 and finds the first type present.
			writeDebugOutput("asdasdadasdasdasdas");

			for (int i = 0; i < 6; i++) {
				writeDebugOutput("i: " + i);
				// Type 4 is a tank, built from a body actor with a turret actor chained on.
				if (i + 20 == 24) {
					// unit drawn from two sprites:
					actorIntel[i] = new CActor(unitSprites[4]);
					// The turret sprite is slot 5.
					actorIntel[i].nextActor = new CActor(unitSprites[5]);
					actorIntel[i].nextActor.initActor(4, 0, 1);
				}
				else 
				{
					// The other types use sprite slots 10 to 15 in order.
					actorIntel[i] = new CActor(unitSprites[10 + i]);
				}
				// Every actor starts animation 4.
				actorIntel[i].initActor(4, 0, 1);
			}
			writeDebugOutput("asdasdadasdasdasdas");

			// do the very first intelligence information preselection:
			current_page = null;
			// `setIntInfo` builds the first page.
			setIntInfo(1);
			writeDebugOutput("asdasdadasdasdasdas");
		} catch (Exception e) {

		}

	}

	public void drawIntelligenceInfo(Graphics g, Page page) {
		try {
			drawIngameGradient(g);

			// draw the ordinary dialog wich holds the info as usual:
			g.setColor(0);
			g.fillRect(regionBox.x, regionBox.y, regionBox.w, regionBox.h);
			// draw the frame:
			anim_icons.drawFrame(33, g, regionFrame.x, regionFrame.y);
			// 1 px horizontal lines every 2 px:
			g.setColor(0x17344C);
			for (int i = 0; i < regionBox.h + 2; i += 2) {
				g.fillRect(regionBox.x, regionBox.y + i, regionBox.w, 1);
			}

			// draw the intelligence info:

			SDKTextUtils.setClip(g, extraView.viewPort_x, extraView.viewPort_y, extraView.viewPort_width, extraView.viewPort_height);
			// The small map is drawn clipped to the report's map area.
			extraView.drawTerrain(g);

			// Same hotspot base as `setIntInfo`.
			int hotspot_base = 13;
			if (current_level == 11) {
				hotspot_base = 8;
			}

			for (int i = 0; i < 6; i++) {
				// Only enemy types with a non-zero maximum appear on the small map.
				if (nodIntelTroops[2 * i + 1] != 0) {

					// The tank uses palette 1 on both its body and turret.
					if (i + 20 == 24) {
						actorIntel[i]._oSprite.setCurrentPalette(1);
						actorIntel[i].nextActor._oSprite.setCurrentPalette(1);
					}
					// Map to screen inside the small map.
					actorIntel[i].draw(g, extraView.viewPort_x + extraView.level.directionalHotspots[hotspot_base + i][0] - extraView.viewPortMapX, extraView.viewPort_y + extraView.level.directionalHotspots[hotspot_base + i][1]
							- extraView.viewPortMapY);

				}
			}
			// The clip goes back to full screen for the frame and text.
			SDKTextUtils.setClip(g, 0, 0, 480, 360);

			// white border around the unit area:
			g.setColor(0xFFFFFF);
			// A white frame around the map area.
			g.drawRect(regionText.x + regionText.w - 1, regionText.y, regionBox.w - regionText.w + 1, regionText.h);

			// draw the intelligence report text:
			int translate = regionText.y + 5;

			// The text is centred in its two-thirds area.
			page.drawContent(regionText.x + regionText.w / 2, regionText.y + 4, 1, true);

			// draw left-right scroll arrows if the view is not translated:
			if (extraView.translate_x == 0 && extraView.translate_y == 0) {
				// left
				arrows.drawAnimation(0, g, extraView.viewPort_x, extraView.viewPort_y + extraView.viewPort_height / 2);
				arrows.updateAnimation(0, 1);

				// right
				arrows.drawAnimation(1, g, extraView.viewPort_x + extraView.viewPort_width, extraView.viewPort_y + extraView.viewPort_height / 2);
				arrows.updateAnimation(1, 1);
			}

			// draw scroll arrows:
			if (page.canScrollDown()) {
				arrows.drawAnimation(3, g, regionFrame.x + regionFrame.w / 2, regionFrame.y + regionFrame.h);
				arrows.updateAnimation(3, 1);
			}
			if (page.canScrollUp()) {
				arrows.drawAnimation(2, g, regionFrame.x + regionFrame.w / 2, regionFrame.y);
				arrows.updateAnimation(2, 1);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Draws the 5x5 isometric base grid with each buildable cell's outline, fills the selected
	 * cell while a list is open, and runs the moving highlight around it.
	 */
	public void drawBuildingsGrid(Graphics g) {

		try {
			// Grid origin on screen.
			int grid_buildings_mapX = buildings_map_posX - currentView.viewPortMapX + currentView.viewPort_x;
			int grid_buildings_mapY = buildings_map_posY - currentView.viewPortMapY + currentView.viewPort_y;

			/** size of the sides of the isometric cells */
			int CELL_BORDER = 45;

			// for all cells:
			for (int k = 0; k < 5; k++) {

				// each row has a new Y (isometric)
				int grid_buildings_posX = grid_buildings_mapX + k * 14;
				// Row k starts 14 pixels right and 45 pixels down from the previous row.
				int grid_buildings_posY = grid_buildings_mapY + k * 45;

				// Each column in a row moves 45 pixels right and 14 pixels up.
				for (int j = 0; j < 5; j++) {

					// draw the outline of each isometric building cell:
					if (buildings[k * 5 + j].type != ID_BUILDING_UNBUILDABLE) {

						// pick the grid color for the cell:
						if (state_buildmod == STATE_BUILDMOD_SET_HQ_POSITION ||  buildings[k * 5 + j].type == ID_BUILDING_EXTENSIBLE) {
							// Extensible cells, and all cells while placing the HQ, get the other
							// colour.
							g.setColor(0x8FD4);
						} else {
							g.setColor(0xFD24);
						}

						// Stroke style 1 is the dotted style in MIDP, so outlines are drawn dotted
						// and reset to solid afterwards.
						g.setStrokeStyle(1);

						// Four edges join the skewed corners, inset 1 pixel and shifted by 7
						// pixels to form the rhombus.
						g.drawLine(grid_buildings_posX + 1 - 7, grid_buildings_posY + 1 + 7, grid_buildings_posX + 1 + CELL_BORDER - 2 - 7, grid_buildings_posY + 1 - 7);
						g.drawLine(grid_buildings_posX + 1 + CELL_BORDER - 2 - 7, grid_buildings_posY + 1 - 7, grid_buildings_posX + 1 + CELL_BORDER - 2 + 7, grid_buildings_posY + 1 + CELL_BORDER - 2 - 7);
						g.drawLine(grid_buildings_posX + 1 + CELL_BORDER - 2 + 7, grid_buildings_posY + 1 + CELL_BORDER - 2 - 7, grid_buildings_posX + 1 + 7, grid_buildings_posY + 1 + CELL_BORDER - 2 + 7);
						g.drawLine(grid_buildings_posX + 1 + 7, grid_buildings_posY + 1 + CELL_BORDER - 2 + 7, grid_buildings_posX + 1 - 7, grid_buildings_posY + 1 + 7);
						g.setStrokeStyle(Graphics.SOLID);
					}
					// Next column.
					grid_buildings_posX += CELL_BORDER;
					grid_buildings_posY -= 14;

				}

			}
			
			// Get highligted cell region
			currentCellCorner1X = grid_buildings_mapX + building_map_currentY * 14 + building_map_currentX * 45;
			// Selected cell origin on screen, using the same isometric offsets.
			currentCellCorner1Y = grid_buildings_mapY + building_map_currentY * 45 - building_map_currentX * 14;
			// Corners follow the rhombus order used by `drawHighlight`.
			currentCellCorner2X = currentCellCorner1X + CELL_BORDER - 7 - 1;
			currentCellCorner2Y = currentCellCorner1Y - 7 + 1;
			currentCellCorner3X = currentCellCorner1X + CELL_BORDER + 7 - 1;
			currentCellCorner3Y = currentCellCorner1Y + CELL_BORDER - 7 - 1;
			currentCellCorner4X = currentCellCorner1X + 7 + 1;
			currentCellCorner4Y = currentCellCorner1Y + CELL_BORDER + 7 - 1;

			// Corner 1 is moved last, because corners 2 to 4 are computed from its unshifted
			// value.
			currentCellCorner1X = currentCellCorner1X - 7 + 1;
			currentCellCorner1Y = currentCellCorner1Y + 7 + 1;
			// fill the highlighted cell:
			if (state_buildmod == STATE_BUILDMOD_LIST) {
				// The fill is green for a free cell and red for a building.
				int clr_cursor;
				if (buildings[building_map_currentY * 5 + building_map_currentX].type == ID_BUILDING_FREE) {
					clr_cursor = 0x85D537;
				} else {
					clr_cursor = 0xD5373B;
				}
				// Two triangles fill the rhombus.
				SDKTextUtils.fillTriangle(currentCellCorner1X, currentCellCorner1Y, currentCellCorner2X, currentCellCorner2Y, currentCellCorner3X, currentCellCorner3Y, clr_cursor);
				SDKTextUtils.fillTriangle(currentCellCorner1X, currentCellCorner1Y, currentCellCorner4X, currentCellCorner4Y, currentCellCorner3X, currentCellCorner3Y, clr_cursor);
			}

			// `drawHighlight` reads the corners just set, with 45 steps along each edge.
			drawHighlight(g, grid_buildings_mapX, grid_buildings_mapY, 45, 0xFFFFFF);
		} catch (Exception e) {
		}
	}

	/**
	 * Draw the watch tower `eye` arc animation
	 * 
	 * @param g Graphics
	 * @param site_info_mapX center of the arc, x axsis
	 * @param site_info_mapY center of the arc, y axsis
	 */
	public void drawWatchTowerAnim(Graphics g, int site_info_mapX, int site_info_mapY) {

		// Draws a 200-pixel circle arc around the point. The arc grows 20 degrees per frame to a
		// full circle, then shrinks from the start until gone, and repeats.
		try {
			g.setColor(0xFFFFFF);
			// The arc starts at the start angle plus 2 and spans end - start degrees.
			g.drawArc(site_info_mapX - 100, site_info_mapY - 100, 200, 200, start_angle + 2, end_angle - start_angle);
			// The arc grows until 360 degrees.
			if (end_angle < 360) {
				end_angle += 20;
			} else {
				// At 360 degrees the start catches up, and both reset when it gets there.
				end_angle = 360;
				if (start_angle < 360) {
					start_angle += 20;
				} else {
					start_angle = 0;
					end_angle = 0;
				}
			}
		} catch (Exception e) {
		}

	}

  /**
   * Draws every building on screen. Buildings of the highlighted type get a highlight outline and,
   * when not selected, a marker animation.
   */
  public void drawBuildings(Graphics canvas)
  {
    try
    {
      // Reset for each building, so the marker test sees only this building's values.
      int x = 0; int y = 0; int cursorX = 0; int cursorY = 0;

      for (int i = 0; i < 25; i++)
      {
        // Only cells holding a building.
        if (buildings[i].type >= 0)
        {
          // Buildings more than 45 pixels outside the viewport are skipped.
          if ((currentView.viewPortMapX > buildings[i].posX + 45) || 
            (currentView.viewPortMapY > buildings[i].posY + 45) || 
            (currentView.viewPortMapX + 45 + currentView.viewPort_width < 
            buildings[i].posX) || 
            (currentView.viewPortMapY + 45 + currentView.viewPort_height < 
            buildings[i].posY))
          {
            continue;
          }
          x = 0;
          y = 0;
          cursorX = 0;
          cursorY = 0;

          // Buildings of the highlighted type get a rhombus around them.
          if ((highlightCell != -1) && (buildings[i].type == highlightCell))
          {
            x = buildings[i].posX - currentView.viewPortMapX + 
              currentView.viewPort_x;
            y = buildings[i].posY - currentView.viewPortMapY + 
              currentView.viewPort_y;

            // corners of the skewed highlight around the building's cell
            this.currentCellCorner1X = (x - 22);
            // Rhombus corners around the building centre, in the same shape as the grid cells.
            this.currentCellCorner1Y = (y - 22);
            this.currentCellCorner2X = (this.currentCellCorner1X + 45 - 
              7 - 1);
            this.currentCellCorner2Y = (this.currentCellCorner1Y - 7 + 
              1);
            this.currentCellCorner3X = (this.currentCellCorner1X + 45 + 
              7 - 1);
            this.currentCellCorner3Y = (this.currentCellCorner1Y + 45 - 
              7 - 1);
            this.currentCellCorner4X = (this.currentCellCorner1X + 7 + 1);
            this.currentCellCorner4Y = (this.currentCellCorner1Y + 45 + 
              7 - 1);
            this.currentCellCorner1X = (this.currentCellCorner1X - 7 + 1);
            this.currentCellCorner1Y = (this.currentCellCorner1Y + 7 + 1);

            // Orange highlight over 45 steps.
            drawHighlight(canvas, x, y, 45, 16742195);

            // Screen centre of the selected cell, used to hide the marker on the cell the player
            // is already on.
            cursorX = buildings_map_posX - currentView.viewPortMapX + 
              currentView.viewPort_x + 22 + 
              building_map_currentY * 14 + 
              building_map_currentX * 45;
            cursorY = buildings_map_posY - currentView.viewPortMapY + 
              currentView.viewPort_y + 22 + 
              building_map_currentY * 45 - 
              building_map_currentX * 2 * 7;
          }

          // The building draws after its highlight, so it sits on top.
          buildings[i].draw(canvas);

          // The marker above a highlighted building shows unless the selected cell is at the same
          // point.
          if ((highlightCell != -1) && (buildings[i].type == highlightCell) && 
            ((x != cursorX) || (y != cursorY)))
          {
            // The marker sits 22 pixels above the building centre.
            this.anim_cursor.drawAnimation(10, canvas, x, y - 22);
            this.anim_cursor.updateAnimation(10, 1);
          }
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * Shows the selected building's name in a black label under the top bar, only in cell selection
   * mode.
   */
  public void drawBuildingName(Graphics canvas) {
    try {
      if ((state_buildmod == STATE_BUILDMOD_SELECT_CELL) && 
        (state == STATE_GAME)) {
        // No label for empty cells.
        if (buildings[(building_map_currentY * 5 + building_map_currentX)].type < 0) {
          return;
        }

        canvas.setColor(0);
        // Building type maps to its name string.
        tempString = SDKTextUtils.getString(buildings_id[buildings[(building_map_currentY * 5 + building_map_currentX)].type], tempString);
        SDKTextUtils.setFont(medium_font);
        int strWidth = SDKTextUtils.getStringSize(tempString);
        int charHeight = SDKTextUtils.getLineSize();

        // The label is 10 pixels wider than the text, centred, at y = 66 just under the top bar.
        canvas.fillRect((480 - strWidth - 10) / 2, 66, 10 + strWidth, 2 + charHeight);
        SDKTextUtils.drawString(tempString, 240, 67, 1);
      }
    }
    catch (Exception e) {
    }
  }

  /**
   * Draws the special strike list as a row of 36x34 icons at the bottom. Locked items show a
   * placeholder, the selection a frame, and the highlighted item an outline.
   */
  public void drawInGameList(Graphics g) {
    try {
      // The row is centred: 4 icons span 144 pixels starting at x = 168.
      int cx = (480 - 36 * list.length) / 2;
      int cy = 306;

      // 208724 is 0x032F54 as an RGB value, and 16777215 is white.
      g.setColor(208724);
      g.fillRect(cx, cy, 36 * list.length, 34);
      g.setColor(16777215);
      g.drawRect(cx - 1, cy - 1, 2 + 36 * list.length, 34 + 2);

      for (int i = 0; i < list.length; i++) {
        // Available items show their icon. The selected aircraft icon also shows the stock count.
        if (available(list[i])) {
          anim_icons.drawFrame(LIST_FRAMEID[list[i]], g, cx, cy);
          if (i == listIndex) {
            if (list[i] == ID_UNIT_FIREHAWK) {
              SDKTextUtils.setFont(small_font);
              SDKTextUtils.drawString(new SDKString(new StringBuffer().append("").append(Building.firehawkNo).toString(), 1), cx + 3, cy + 1, 4);
            }
            else if (list[i] == ID_UNIT_ORCA) {
              SDKTextUtils.setFont(small_font);
              SDKTextUtils.drawString(new SDKString(new StringBuffer().append("").append(Building.orcaNo).toString(), 1), cx + 3, cy + 1, 4);
            }
          }
        }
        else {
          // Frame 30 replaces the icon of an unavailable item.
          anim_icons.drawFrame(30, g, cx, cy);
        }
        if (i == listIndex) {
          // Frame 31 marks the selection.
          anim_icons.drawFrame(31, g, cx, cy);
        }
        // The highlighted item gets an outline.
        if (list[i] == highlightItem) {
          setHighlightSquare(cx, cy, 36, 34);
          drawHighlight(g, cx, cy, 36, 16742195);
        }
        cx += 36;
      }
    } catch (Exception e) {
    }
  }

  /**
   * Sets up a list shown on the left (unit assignment): selection at the top, window up to 6
   * entries, centred in the 251-pixel area under the top bar.
   */
  public void prepareLeftList() {
    try {
      int h = 251;
      // 251 / 34 = 7 entries would fit, capped to 6 below.
      int elementW = h / 34;

      // Six entries of 34 pixels make a 204-pixel bar.
      elementW = elementW > 6 ? 6 : elementW;
      listIndex = (listStartIndex = 0);
      listLength = list.length;
      listbarMaxWidth = elementW;
      // A shorter list uses only as many slots as it has entries.
      listbarWidth = list.length >= elementW ? elementW : list.length;

      listbarH = (elementW * 34);
      // Centres the bar: 76 + (251-204)/2 = 99.
      listbarPosY = (76 + (h - listbarH) / 2);
      listbarPosX = 5;
    } catch (Exception e) {
    }
  }

  /**
   * Same as `prepareLeftList`, but for lists shown on the right (building options).
   */
  public void prepareRightList() {
    try {
      int h = 251;
      int elementW = h / 34;

      elementW = elementW > 6 ? 6 : elementW;

      listIndex = (listStartIndex = 0);
      listLength = list.length;
      listbarMaxWidth = elementW;
      listbarWidth = list.length >= elementW ? elementW : list.length;

      listbarH = (elementW * 34);
      listbarPosY = (76 + (h - listbarH) / 2);
      // The right bar at x = 439 ends at 475, just inside the screen.
      listbarPosX = 439;
    } catch (Exception e) {
    }
  }

  /**
   * Draws the open build list. In assign mode it shows unit slots with health and rank on the
   * left. Otherwise it shows items on the right with name, cost and lock state, and empty slots
   * fill the bar.
   */
  public void drawList(Graphics g) {
    try {
      // End caps, scroll arrows and background of the bar.
      anim_icons.drawFrame(36, g, listbarPosX, listbarPosY);
      anim_icons.drawFrame(37, g, listbarPosX, listbarPosY + listbarH - 2);
      // Arrows above and below the bar.
      this.arrows.drawAnimation(3, g, listbarPosX + 18, listbarPosY + listbarH + 5);
      this.arrows.drawAnimation(2, g, listbarPosX + 18, listbarPosY - 5);
      this.arrows.updateAnimation(2, 1);
      this.arrows.updateAnimation(3, 1);

      g.setColor(208724);
      // Bar background, 36 pixels wide.
      g.fillRect(listbarPosX, listbarPosY, 36, listbarH);
      SDKTextUtils.setFont(small_font);

      int posX = listbarPosX;
      int posY = listbarPosY;
      // Names wider than 79 pixels wrap at `|`, and the info box grows by one line.
      int maxStrWidth = 79;
      int strWidth = 0;
      int barX;
      int curY2;
      int i;
      int strHeight = 34;
      short[] shortLines = null;
      // Entries with a negative text id have no name.
      if (GameConfig.texts_id[list[listIndex]] >= 0) {
        tempString = SDKTextUtils.getString(GameConfig.texts_id[list[listIndex]], tempString);
        strWidth = SDKTextUtils.getStringSize(tempString);

        // Wrapping adds one line height.
        if (strWidth > maxStrWidth) {
          shortLines = SDKTextUtils.wrapString(tempString, null, maxStrWidth, (short)124);
          strHeight += SDKTextUtils.getLineSize();
        }
      }

      // Assign mode: the unit list on the left with a detail box for the selected slot.
      if (last_state_buildmod == STATE_BUILDMOD_ASSIGN_UNIT)
      {
        barX = listbarPosX;
        curY2 = listbarPosY;
        // The detail box lines up with the selected entry.
        curY2 += (listIndex - listStartIndex) * 34;
        posX = barX + 36;
        g.setColor(208724);
        g.fillRect(posX, curY2, 82, strHeight);
        anim_icons.drawFrame(38, g, posX, curY2);
        anim_icons.drawFrame(39, g, posX, curY2 + strHeight);
        SDKTextUtils.setFont(small_font);

        // Back shows its label, empty slots show nothing, and units show name, health bar and
        // rank.
        if (list[listIndex] == ID_OPTION_BACK) {
          SDKTextUtils.drawString(SDKTextUtils.getString(BTN_BACK, tempString), posX + 4, curY2 + 4, 4);
        }
        else if (list[listIndex] != ID_OPTION_EMPTY) {
          curY2 += 2;
          if (shortLines == null) {
            SDKTextUtils.drawString(tempString, posX + 2, curY2, 4);
          } else {
            SDKTextUtils.drawWrappedString(tempString, shortLines, 1, shortLines[0], posX + 2, curY2, 4);

            curY2 += SDKTextUtils.getLineSize() * (shortLines[0] - 1);
          }

          // List position 0 maps to troop slot 4 (`5 - listIndex - 1`), so slot 4 shows first.
          Unit myUnit = factions[0][currentGdiTeam].troops[5 - listIndex - 1];
          curY2 += SDKTextUtils.getLineSize() + 2;
          g.setColor(65280);
          // A 30-pixel health bar: 75/100 health fills 22 pixels.
          g.fillRect(posX + 2, curY2, 30 * myUnit.health / myUnit.maxHealth, 3);
          g.setColor(255);
          g.drawRect(posX + 2, curY2, 30, 3);
          g.setColor(65280);
          curY2 += 4;
          // One chevron at rank 1, two at rank 2, each 4 pixels tall.
          if (myUnit.unitExperienceLevel >= 1) {
            g.drawLine(posX + 2 + 4, curY2, posX + 2, curY2 + 4);
            g.drawLine(posX + 2 + 4, curY2, posX + 2 + 8, curY2 + 4);
          }

          curY2 += 2;
          if (myUnit.unitExperienceLevel == 2) {
            g.drawLine(posX + 2 + 4, curY2, posX + 2, curY2 + 4);
            g.drawLine(posX + 2 + 4, curY2, posX + 2 + 8, curY2 + 4);
          }

        }

        // Icons for the visible window.
        for (i = listStartIndex; i < listStartIndex + listbarWidth; i++) {
          anim_icons.drawFrame(LIST_FRAMEID[list[i]], g, barX, posY);
          if (i == listIndex) {
            if ((list[listIndex] == ID_OPTION_EMPTY) || (list[listIndex] == ID_OPTION_BACK))
              anim_icons.drawFrame(31, g, barX, posY);
            else {
              anim_icons.drawFrame(32, g, barX, posY);
            }
          }

          posY += 34;
        }
      }
      else {
        // Choosing a watchtower shows its range arc at the cursor.
        if ((list[listIndex] == ID_BUILDING_WATCHTOWER) && (available(list[listIndex]))) {
          drawWatchTowerAnim(g, currentView.cursorX - currentView.viewPortMapX + currentView.viewPort_x, currentView.cursorY - currentView.viewPortMapY + currentView.viewPort_y);
        }

        posX = listbarPosX;
        posY = listbarPosY;

        // Right list: each visible entry, with a detail box to the left of the selected one.
        for (i = listStartIndex; i < listStartIndex + listbarWidth; i++) {
          if (i == listIndex) {
            g.setColor(208724);
            // The detail box ends 5 pixels left of the bar.
            g.fillRect(posX - 87 + 5, posY, 82, strHeight);
            anim_icons.drawFrame(40, g, posX, posY);
            anim_icons.drawFrame(41, g, posX, posY + strHeight);
          }
          // Locked items show a placeholder and the locked label when selected.
          if (!available(list[i])) {
            anim_icons.drawFrame(30, g, posX, posY);
            if (i == listIndex) {
              anim_icons.drawFrame(32, g, posX, posY);
              SDKTextUtils.drawString(SDKTextUtils.getString(LOCKED, tempString), posX - 2, posY + 2, 8);
            }
          }
          else
          {
            // Unlocked items show their icon.
            anim_icons.drawFrame(LIST_FRAMEID[list[i]], g, posX, posY);

            if (i == listIndex) {
              anim_icons.drawFrame(31, g, posX, posY);
            }
            if (i == listIndex) {
              switch (list[i]) {
              case ID_UNIT_FIREHAWK:
                SDKTextUtils.drawString(new SDKString(new StringBuffer().append("").append(Building.firehawkNo).toString(), 1), posX + 3, posY + 1, 4);

                break;
              case ID_UNIT_ORCA:
                SDKTextUtils.drawString(new SDKString(new StringBuffer().append("").append(Building.orcaNo).toString(), 1), posX + 3, posY + 1, 4);

                break;
              case ID_UNIT_HARVESTER:
                SDKTextUtils.drawString(new SDKString(new StringBuffer().append("").append(noHarvesters).toString(), 1), posX + 3, posY + 1, 4);
              }

              // The cost is shown under the name unless it is 0; a sell refund shows negative.
              int cost = getCost(list[listIndex]);
              // Wrapped names use the wrap lines, and the cost moves down with them.
              if (strWidth <= 79) {
                SDKTextUtils.drawString(tempString, posX - 2, posY + 2, 8);
                if (cost != 0)
                  SDKTextUtils.drawString(new SDKString(new StringBuffer().append(cost).append(" $").toString(), 1), posX - 2, posY + strHeight - 2, 40);
              }
              else
              {
                SDKTextUtils.drawWrappedString(tempString, shortLines, 1, shortLines[0], posX - 2, posY, 8);
                if (cost != 0)
                  SDKTextUtils.drawString(new SDKString(new StringBuffer().append(cost).append(" $").toString(), 1), posX - 2, posY + strHeight, 40);
              }
            }
          }
          if (i == listIndex) {
            anim_icons.drawFrame(32, g, posX, posY);
          }
          if (list[i] == highlightItem) {
            setHighlightSquare(posX, posY, 36, 34);
            drawHighlight(g, posX, posY, 36, 16742195);
          }
          posY += 34;
        }
        // Unused slots up to the bar capacity get an empty frame.
        for (i = listStartIndex + listbarWidth; i < listbarMaxWidth; i++) {
          anim_icons.drawFrame(28, g, posX, posY);
          posY += 34;
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * Draws a full-screen page: background, logo, title, then content either paged or scrolled with
   * arrows. Nothing is drawn without a page.
   */
  private void DrawCurrentPage(Graphics canvas, int x, int y, boolean aligned) {
    try {
      if (current_page == null) {
        return;
      }

      // Anchor 3 is HCENTER | VCENTER, so the background is centred on the screen.
      if (background != null)
        canvas.drawImage(background, 240, 180, 3);
      else {
        clearScreen(canvas, 0);
      }

      int logo_pos_y = 15;

      if (game_logo != null) {
        canvas.drawImage(game_logo, 240, 60, 17);
        // The title goes under the logo, or at y = 63 without one.
        logo_pos_y = 60 + game_logo.getHeight();
      } else {
        logo_pos_y = 63;
      }
      // Anchor 17 is TOP | HCENTER.
      current_page.drawTitle(canvas, 240, logo_pos_y, 17);
      // Content starts two line heights under the title.
      logo_pos_y += 2 * SDKTextUtils.getLineSize();

      SDKTextUtils.setFont(large_font);

      if (current_page.canScrollUp())
        this.arrows.drawFrame(3, canvas, 240, logo_pos_y);
      // Pages either show fixed pages or scroll continuously.
      if (!aligned) {
        logo_pos_y += current_page.drawContent(x, logo_pos_y, y, false);
      }
      else {
        logo_pos_y += current_page.drawScrollableContent(canvas, x, logo_pos_y, y);
      }

      if (current_page.canScrollDown()) {
        this.arrows.drawFrame(4, canvas, 240, logo_pos_y);
      }

    } catch (Exception e) {
    }
  }

  /**
   * Draws the loading screen for the general resource load. The progress bar is frame 10 clipped
   * to 158 * step / 14 pixels.
   */
  private void DrawLoadingAll(Graphics canvas) {
    try {
      System.out.println(new StringBuffer().append("In draw Loading All loading_step:").append(loading_step).toString());

      int bar_pixels = 0;
      canvas.setColor(0);
      canvas.fillRect(0, 0, 480, 360);
      if (this.anim_loading != null) {
        this.anim_loading.drawAnimation(0, canvas, 120, 0);
      }

      // Step 7 reveals 79 pixels; from step 14 on the clip covers the full 158.
      bar_pixels = 158 * loading_step / 14;
      Region r = new Region();
      this.anim_loading.getFrameRegion(10, r);
      // The clip reveals only the left part of the bar frame.
      canvas.setClip(r.x + 120, r.y, bar_pixels, r.h);
      this.anim_loading.drawFrame(10, canvas, 120, 0);

      System.out.println(new StringBuffer().append("mineeeeeeeeeeeeeetttttte:").append(loading_step).toString());
    } catch (Exception e) {
    }
  }

  /**
   * Same bar for level loading.
   */
  private void DrawCurrentLoading(Graphics canvas) {
    try {
      int bar_pixels = 0;
      canvas.setColor(0);
      canvas.fillRect(0, 0, 480, 360);
      if (this.anim_loading != null) {
        this.anim_loading.drawAnimation(0, canvas, 120, 0);
      }

      // Same 158 * step / 14 progress as above.
      bar_pixels = 158 * loading_step / 14;
      Region r = new Region();
      this.anim_loading.getFrameRegion(10, r);
      canvas.setClip(r.x + 120, r.y, bar_pixels, r.h);
      this.anim_loading.drawFrame(10, canvas, 120, 0);

      System.out.println(new StringBuffer().append("myyyyyyyyyyyyyyttttttttyyyyyyyyyyyyyy:").append(loading_step).toString());
    } catch (Exception e) {
    }
  }

  /**
   * Fills the whole 480x360 screen with one colour.
   */
  private void clearScreen(Graphics canvas, int color) {
    try {
      SDKTextUtils.setClip(canvas, 0, 0, 480, 360);
      canvas.setColor(color);
      canvas.fillRect(0, 0, 480, 360);
    } catch (Exception e) {
    }
  }

  /**
   * Draws the soft key labels in the bottom bar: right label at the right, left label at the left,
   * both centred vertically.
   */
  private void drawSoftKeys(Graphics canvas) {
    try {
      SDKTextUtils.setFont(medium_font);
      // Centres a line in the 23-pixel bar: a 15-pixel line puts the baseline at 358 - 4 = 354.
      int y = 358 - (23 - SDKTextUtils.getLineSize()) / 2;

      // The language menu draws labels in the highlighted language from the text header.
      if (state == STATE_LANGUAGE_MENU) {
        if (currentRSK >= 0) {
          // The second argument of `createSDKString` is 0 in the language menu and 1 for localised
          // labels.
          SDKTextUtils.drawString(SDKString.createSDKString("(P) ", 0).concat(SDKTextUtils.getHeaderString(SDKTextUtils.getCurrentLanguage(), currentRSK, tempString)), 477, y, 40);
        }

        if (currentLSK >= 0)
          SDKTextUtils.drawString(SDKString.createSDKString("(Q) ", 0).concat(SDKTextUtils.getHeaderString(SDKTextUtils.getCurrentLanguage(), currentLSK, tempString)), 3, y, 36);
      }
      else
      {
        // Other states use the current language's strings.
        if (currentRSK >= 0) {
          SDKTextUtils.drawString(SDKString.createSDKString("(P) ", 1).concat(SDKTextUtils.getString(currentRSK, tempString)), 477, y, 40);
        }

        if (currentLSK >= 0)
          SDKTextUtils.drawString(SDKString.createSDKString("(Q) ", 1).concat(SDKTextUtils.getString(currentLSK, tempString)), 3, y, 36);
      }
      if (state == STATE_GAME)
        return;
    }
    catch (Exception e) {
    }
  }

  /**
   * Hands the held keys to the view cursor, counts key use for the script, follows the cursor with
   * the camera while aiming, and steps the cursor animation. Roll keys are then cleared.
   */
  void updateCursor() {
    try {
      // The script counts updates with a key held.
      if (this.keysPressed != 0) {
        SDKScript.regCX[REG_KEY_PRESSED] += 1;
      }
      // The view moves the cursor from the held bits.
      currentView.UpdateCursor(this.keysPressed);
      // While aiming, the camera follows the cursor.
      if ((this.selectSpot) && (this.keysPressed != 0))
        moveCamera(currentView.cursorX, currentView.cursorY, true);
      updateCursorAnim();
    } catch (Exception e) {
    }
    // A roll key press counts only once; held direction keys stay until released.
    if (this.rollkey)
      this.keysPressed = 0;
    this.rollkey = false;
  }
	
	//buildings
	public static Building[] buildings;
	
	// Start Debriefing
	static int unitsLost;
	// End Debriefing
	
	
	// Minimap
	static int MINIMAP_POSITION_X = 0;
	
	/**
	 * Draws the cursor. In action mode it shows the targeting square while aiming, else the team
	 * or target animation. Build mode shows the build cursor animation.
	 */
	void drawCursor(Graphics g) {
		try {
			// Cursor position on screen.
			int posX = currentView.viewPort_x + currentView.cursorX - currentView.viewPortMapX;
			int posY = currentView.viewPort_y + currentView.cursorY - currentView.viewPortMapY;
			if (state_game == STATE_GAME_ACTIONMODE) {
				int animType = 0;
				
				// Aiming draws a 256-pixel square around the cursor, with gaps at the middle of
				// each side and inner corner marks.
				if (selectSpot){
					animType = 7;
					currentView.cursorType = 1;
					
					// Manual crop
					// X
					g.setColor(0xff << 16);
					// Four side segments leave a 12-pixel gap around each axis.
					g.fillRect( posX - 128, posY - 128 , 128 - 6, 2);
					g.fillRect( posX + 6, posY - 128 , 128 - 6, 2);
					g.fillRect( posX - 128, posY + 128 , 128 - 6, 2);
					g.fillRect( posX + 6 , posY + 128 , 128 - 6, 2);

					// Y
					g.fillRect( posX - 128, posY - 128 , 2, 128 - 6);
					g.fillRect( posX - 128, posY + 6 , 2, 128 - 6);
					g.fillRect( posX + 128, posY - 128 , 2, 128 - 6);
					g.fillRect( posX + 128, posY + 6 , 2, 128 - 6);

					// Manual corners
					// X
					g.fillRect( posX - 128 + 8, posY - 128 + 8 , 42, 2);
					// 42-pixel corner marks 8 pixels inside the square.
					g.fillRect( posX + 128 - 42 - 8, posY - 128 + 8 , 42, 2);
					g.fillRect( posX - 128 + 8, posY + 128 - 8 , 42, 2);
					g.fillRect( posX + 128 - 42 - 8, posY + 128 - 8 , 42, 2);

					// Y
					g.fillRect( posX - 128 + 8, posY - 128 + 8 , 2, 42);
					g.fillRect( posX - 128 + 8, posY + 128 - 8 - 42, 2, 42	);
					g.fillRect( posX + 128 - 8, posY - 128 + 8 , 2, 42);
					g.fillRect( posX + 128 - 8, posY + 128 - 8 - 42, 2, 42	 );
					
				}
				else if (currentView.cursorType == 0)
					animType = 0 + currentGdiTeam;
				else if (currentView.cursorType == 1)
					animType = 8;

				// Animation 12 replaces all cursor graphics with animation 11.
				if (anim_cursor_current != 12) {
					// A special cursor type plays its animation until it locks, after which the
					// team frame (10 per team) shows.
					if (currentView.cursorType != 0
							&& !(anim_cursor.animIsLock(animType))) {
						anim_cursor.drawAnimation(
								animType,
								g, 
								posX,
								posY);
					}
					else {
						// The plain cursor is frame 10 times the team index.
						anim_cursor.drawFrame(
								10 * currentGdiTeam,
								g, 
								posX,
								posY);
					}
					// The team's ring animation plays until it locks.
					if(!anim_cursor.animIsLock(2 + currentGdiTeam)){
					anim_cursor.drawAnimation(
							2 + currentGdiTeam,
							g,
							currentView.cursorX - currentView.viewPortMapX
									+ currentView.viewPort_x ,
							currentView.cursorY - currentView.viewPortMapY
									+ currentView.viewPort_y );
					}
				} else  {
					// Cursor animation 11 for the special case.
					anim_cursor.drawAnimation(
							11,
							g,
							posX,
							posY);
					
				}
			} else if (state_game == STATE_GAME_BUILDMODE) {
				// Build mode uses the chosen animation.
				anim_cursor.drawAnimation(
						anim_cursor_current,
						g,
						posX,
						posY);
			}
		}catch(Exception e){
			
		}

	}
	
	/**
	 * Steps the same cursor animations that `drawCursor` draws, so each advances once per update.
	 */
	void updateCursorAnim() {
		try {
			if (state_game == STATE_GAME_ACTIONMODE) {
				int animType = 0;
				if (selectSpot) {
					animType = 7;
				} else {
					if (currentView.cursorType == 0)
						animType = 0 + currentGdiTeam;
					else if (currentView.cursorType == 1)
						animType = 8;
				}
				// Same choice of animations as `drawCursor`.
				if (anim_cursor_current != 12) {
					if (currentView.cursorType != 0
							&& !(anim_cursor.animIsLock(animType))) {
						anim_cursor.updateAnimation(animType, 1);
					}
					if(!anim_cursor.animIsLock(2 + currentGdiTeam)){
					anim_cursor.updateAnimation(2 + currentGdiTeam, 1);
					}
				} else
					anim_cursor.updateAnimation(11, 1);
			} else if (state_game == STATE_GAME_BUILDMODE) {
				anim_cursor.updateAnimation(anim_cursor_current, 1);
			}
		}catch(Exception e){}
	}	
	
	/**
	 * Sends the current team to the cursor: the team's destination and each unit's destination
	 * become the cursor.
	 */
	void cursorHit() {
		try {
			if(factions[0]==null)return;
			if (factions[0][currentGdiTeam] != null) {
				// The team marker moves to the new destination.
				factions[0][currentGdiTeam].nextPosX = currentView.cursorX;
				factions[0][currentGdiTeam].nextPosY = currentView.cursorY;
				for (int i = 0; i < factions[0][currentGdiTeam].noOfUnits; i++) {
					// Each unit gets the cursor as its destination.
					factions[0][currentGdiTeam].troops[i].setDestination((short)currentView.cursorX, (short)currentView.cursorY);
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Removes a team after disposing it. Enemy and group 2 teams are removed from their list.
	 * Player teams stay in place and are only deactivated, so `currentGdiTeam` and saved indexes
	 * stay valid.
	 */
	public static void removeTeam(Team team) {
		try {
			short alliance = team.alliance;
			int count = noOfTeams[alliance];
			Team[] teams = factions[alliance];
			
			// Search for the team to remove
			int index = 0;
			// Looks for the team in its alliance's list.
			while (teams[index] != team && index < count) {
				index++;
			}
			// A team not in the list is left alone.
			if (index == count) {
				// Team to remove not found
				return;
			}
			
			// Disposed before it leaves the list.
			team.dispose();
			// Now we remove the team
			if (alliance != 0) {
				teams[index] = null;

				// reduce array
				for (int i = index; i < count - 1; i++) {
					// Later teams shift down so the first `noOfTeams` slots stay filled.
					teams[i] = teams[i + 1];
				}

				// The count shrinks with the list.
				noOfTeams[alliance] --;
				
			} else {
				// Player teams stay in the array; they are only disabled.
				teams[index].active = false;
			}
			
			setGameSoftKeys();
		} catch (Exception e) {
			
		}
	}

	/**
	 * True when any enemy unit is closer than `range` to the point.
	 */
	public boolean enemyInRange(int px, int py, int range) {
		try {
			for (int f = 0; f < noOfTeams[1]; f++) {
				if (factions[1][f] != null) {
					for (int i = 0; i < factions[1][f].noOfUnits; i++) {
						if (CGlobals.distance(px
								- factions[1][f].troops[i].posX, py
								- factions[1][f].troops[i].posY) < range)
							return true;
					}
				}
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Draws each piece of the animated string at a position between its start and end. The
	 * position follows how much of the 1000 ms move has passed, and pieces hold at the end while
	 * the time is negative.
	 */
	void drawStringAnimation(Graphics g) {
		try {
			
			// Looks up the animated string again each frame.
			tempString = SDKTextUtils.getString(animStringId, tempString);
			int posX, posY;
			for (int i = 0; i < animArrayLen; i++) {
				int currentX = 0;
				int currentY = 0;
				// At animStringTime 250, three quarters have passed: start + (end - start) * 750 /
				// 1000.
				if (animStringTime >= 0) {
					// Linear interpolation from the start position.
					posX = animSubStringInitX[i]
							+ ((animSubStringFinalX[i] - animSubStringInitX[i]) * (1000 - animStringTime))
							/ 1000;
					posY = animSubStringInitY[i]
							+ ((animSubStringFinalY[i] - animSubStringInitY[i]) * (1000 - animStringTime))
							/ 1000;
				} else {
					// While the time is negative the pieces rest at their end positions.
					posX = animSubStringFinalX[i];
					posY = animSubStringFinalY[i];
				}
				{
					SDKTextUtils.setFont(large_font);
					// Piece i spans characters `subStrOffset[i]` up to `subStrOffset[i + 1]`.
					SDKTextUtils.drawSubString(tempString, subStrOffset[i], subStrOffset[i + 1] - subStrOffset[i], posX + currentX, posY + currentY, 4);
				}
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Counts the animation time down. After 1000 ms of moving and 1000 ms of holding it swaps the
	 * start and end positions and plays again. It stops after `animSubStringStep` passes 1.
	 */
	void updateStringAnimation(int timeStep) {
		try {
			// Time goes from 1000 to -1000 for each pass.
			animStringTime -= timeStep;
			

			// At -1000 the pass is over.
			if (animStringTime <= -1000) {
				// Swapping the arrays makes the next pass play backwards.
				int[] out = animSubStringFinalX;
				animSubStringFinalX = animSubStringInitX;
				animSubStringInitX = out;

				out = animSubStringFinalY;
				animSubStringFinalY = animSubStringInitY;
				animSubStringInitY = out;

				// Next pass starts from 1000.
				animStringTime = 1000;
				animSubStringStep++;
				// The animation ends and the script register is cleared.
				if(animSubStringStep >1){
					animString = false;
					SDKScript.regCX[REG_ANIMATION_COMPLETED] = 0;
				}
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Places an overlay animation in the first free of 30 slots. A negative `start` delays drawing
	 * until that many milliseconds have passed.
	 */
	static void addOverlayAnimation(int start, int x, int y, AniSprite anims, int animType) {
		try {
			// A full table ignores new overlays.
			if (overlayAnimCount == 30) {
				return;
			}

			int i = -1;
			// The first empty slot; the count check above guarantees one exists.
			int index = 0;
			while (index < 30 && overlayActor[index] != null) index++;

		// Counted before the slot is filled.
		overlayAnimCount++;
		
			// A new actor on the given sprite runs the given animation.
			overlayActor[index] = new CActor(anims);
			overlayActor[index].initActor(animType, 0, 1);
		overlayAnimationsX[index] = x;
		overlayAnimationsY[index] = y;
		// Drawing waits until this time reaches 0.
		currentFrameTimes[index] = start;
		} catch (Exception e) {
			
		}
	}
	
	
	
	/**
	 * Updates every overlay and frees the slot of any whose animation has locked.
	 */
	void updateOverlayAnimations(int timeStep) {
		try {
			if (overlayAnimCount <= 0) {
				return;
			}
			for (int i = 0; i < 30; i++) {
				if ((overlayActor[i] != null)) {
					overlayActor[i].update(timeStep);
					currentFrameTimes[i]+=timeStep;
					// A finished animation frees its slot for new overlays.
					if (overlayActor[i].frameLock) {
						overlayActor[i] = null;
						overlayAnimCount--;
					}
				}
				}
			} catch (Exception e) {
				
			}
	}
	
	/**
	 * Draws every overlay whose delay has passed, in map coordinates.
	 */
	void drawOverlayAnimations(Graphics g) {
		try {
			if (overlayAnimCount <= 0) {
				return;
			}
			for (int i = 0; i < 30; i++) {
				// Overlays whose time is still negative wait.
				if ((overlayActor[i] != null) && currentFrameTimes[i]>= 0) {
					int x = overlayAnimationsX[i]
							- currentView.viewPortMapX
							+ currentView.viewPort_x ;
					int y = overlayAnimationsY[i]
							- currentView.viewPortMapY
							+ currentView.viewPort_y ;
					 overlayActor[i].draw(g, x, y);  
				}
			}
		} catch (Exception e) {
			
		}

	}	
	
	/**
	 * Reads the skirmish data for `current_level` from resource 103. The file holds: level count,
	 * wave counts per level, all wave rows, then unit bonuses, team sizes per difficulty and time
	 * bonuses.
	 */
	static void loadSkirmish() {
		try {
			// The stream must be read in file order.
			SDKInputStream is = new SDKInputStream(103);
			// Number of skirmish levels.
			skirmishNbLevels = is.readByte();
			int i = 0;
			int levelOffset = 0;
			int levelDataOffset = 0;
			// Adds up the wave counts of earlier levels to find where this level's rows start.
			for(i = 0; i != current_level; i++){
				levelOffset += is.readByte();
			}
			// This level's wave count.
			skirmishWaves = is.readByte();
			// Adds up the wave counts of later levels so they can be skipped after reading this
			// level's rows.
			for(i+=1;i!=skirmishNbLevels;i++){
				levelDataOffset +=is.readByte();
			}
			// Skips earlier levels' rows, 13 bytes each.
			is.skip(levelOffset  * 13);
			// Reads this level's rows.
			waveInfo = new byte[skirmishWaves][13];
			for(i = 0;i!=skirmishWaves;i++){
				is.read(waveInfo[i]);
			}
			// Skips the rows of later levels.
			is.skip(levelDataOffset * 13);
			// Six bonus values, read unsigned.
			unitsBonus= new short[6];
			for( i =0;i < 6;i++){
				unitsBonus[i] = is.readUnsignedByte();
				writeDebugOutput("units bonus "+unitsBonus[i]);
			}
			// Three min/max pairs, one per difficulty: difficulty 1 skips 2 bytes, reads a pair,
			// then skips 2.
			levelDataOffset = 2 * skirmishDificulty;
			is.skip(levelDataOffset);
			// Team size range for the chosen difficulty.
			skirmishTeamMinUnits = is.readByte();
			skirmishTeamMaxUnits = is.readByte();
			// Skips the pairs after the chosen one.
			levelDataOffset = 2 * (3 - skirmishDificulty - 1);
			is.skip(levelDataOffset);
			// Then the number of time bonuses and their stamp/bonus pairs.
			skirmishNbTimeBonus = is.readByte();
			skirmishTimeBonusStamp = new short[skirmishNbTimeBonus];
			skirmishTimeBonus = new short[skirmishNbTimeBonus];
			for (i = 0; i < skirmishNbTimeBonus; i++) {
				// Bytes are read unsigned, so values up to 255 survive.
				skirmishTimeBonusStamp[i] = is.readUnsignedByte();
				skirmishTimeBonus[i] =is.readUnsignedByte();		
				writeDebugOutput("time bonus "+(skirmishTimeBonusStamp[i] & 0xff)+" "+(skirmishTimeBonus[i] & 0xff));
			}

			
			// The script learns the total number of waves and starts counting from 0.
			SDKScript.regCX[REG_TOTAL_NB_ATTACK /*skirmishWavesId*/] = skirmishWaves;
			SDKScript.regCX[REG_NB_ATTACK /*skirmishCWaveId*/] = 0;
			// Reset to 50 for each skirmish load.
			skirmishTeamStartId = 50;
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
	}
	
	
	/**
	 * True when the point lies inside the region, including its edges.
	 */
	public static boolean isPointInRegion(int x,int y,Region region){
	    try {
	         // Edges count: x == region.x + region.w is inside.
	         return x>=region.x && y >=region.y && x<=region.x+region.w && y<=region.y+region.h;
	    } catch (Exception e) {
	    }
	    return false;
	}
	
	/**
	 * Moves the camera so that (x, y) is in the middle of the viewport, and also moves the cursor
	 * there when asked.
	 */
	public static void moveCamera(int x, int y,boolean isMonitoringCoords) {
		try{
		System.out.println("game IMPL move camera : currentView = "+currentView);
		// Translation = target minus current viewport centre.
		currentView.translate_x = -(currentView.viewPortMapX
				+ (currentView.viewPort_width / 2)) + x;
		currentView.translate_y = -(currentView.viewPortMapY
				+ (currentView.viewPort_height / 2)) + y;
		currentView.normalize();
		// The cursor follows only when asked.
		if (isMonitoringCoords){
		currentView.cursorX = x;
		currentView.cursorY = y;
		}
		}catch(Exception e){e.printStackTrace();}
	}
	
	/**
	 * Reveals every cloaked enemy stealth tank within the range. The range is compared with the
	 * squared distance, so callers pass a squared radius.
	 */
	public static void findInvisible(int posX,int posY,int range){
		try{
		/* units */
		for(int i =0 ;i<noOfTeams[1];i++){
			Unit[] currentTeamUnits = factions[1][i].troops;
			for(int j =0;j<factions[1][i].noOfUnits;j++){
			// Only stealth tanks can be revealed.
			if (currentTeamUnits[j].type == ID_UNIT_NOD_STEALTH_TANK) {
				int dx = currentTeamUnits[j].posX - posX;
				int dy = currentTeamUnits[j].posY - posY;
				// Within range the tank loses its cloak.
				if ((dx* dx)+ (dy* dy)<= range)
					currentTeamUnits[j].isCloaked = false;
			}
		}
		}
		}catch(Exception e){}
	}
	
	
	/**
	 * Picks the rank for the debriefing and loads the briefing face before showing it.
	 */
	public static void initDebriefing() {
		try {
			// Admiral: nothing lost and under 360 seconds. General: units lost, but no buildings,
			// and under 360 seconds. Anything else: field commander.
			if (unitsLost == 0 && buildingsLost == 0 && missionTime / 1000 < 360) {
				rank = ADMIRAL;
			} else if (unitsLost != 0 && buildingsLost == 0 && missionTime / 1000 < 360) {
				rank = GENERAL;
			} else
				rank = FIELD_COMMANDER;
			// The briefing loader then opens the debriefing.
			loading_step = 0;
			next_state = STATE_MISSION_DEBRIEFING;
			// Goes through the face loader first.
			setState(STATE_LOADING_BRIEFING);
		} catch (Exception e) {

		}
	}
	
	/**
	 * Builds the briefing page for `current_level` and loads the chapter face. A chapter start
	 * shows the chapter title first and resets mission state.
	 */
	void initBriefing() {
		try {
			// Two strings per level: level 3 uses `TUTORIAL_BRIEFING_1` + 6.
			int txtIndex = TUTORIAL_BRIEFING_1 + (current_level << 1);
			SDKString temp = SDKTextUtils.getString(txtIndex, null);
			// The good luck line follows after a `|` break.
			temp = temp.concat("|" +SDKTextUtils.getString(GOOD_LUCK_COMMANDER, null));
			// The briefing page is 150x105 pixels, beside the face.
			current_page = new Page(-1, null, temp, small_font, 150, 105);
			// A campaign level that starts a chapter shows the chapter title and resets mission
			// state.
			if(startChapter() && !skirmishMode){
				next_state = STATE_START_CHAPTER;
				// A new chapter starts from a fresh base.
				initVars();
			}else{
				next_state = STATE_MISSION_BRIEFING;
			}
			// The briefing face loads before the next state.
			loading_step = 0;
			setState(STATE_LOADING_BRIEFING);
		} catch (Exception e) {
			
		}

	}
	
	/**
	 * True when none of the four edges of the cell's isometric shape, with small margins, crosses
	 * blocked terrain of the given type. Returns false on error.
	 */
	public static boolean isExtensible(int x,int y,byte type, boolean inclusive) {
		try{
		final int cobXMin = -5;
        final int cobYMin = -5;
        final int cobYMax = 10;
        
        // Isometric origin of the cell, as in `nextBuilding`.
        final int xDiff = buildings_map_posX + (y * 14)+ (x * 45);
        final int YDiff = buildings_map_posY + (y * 45)- (x * 14);
        
        // Corners of the shape, with margins of 5 to 10 pixels.
        int cx1 = xDiff + cobXMin;
        int cy1 = YDiff + cobYMin;
        
        // The far corner.
        int cx2 = xDiff + 14 + 45;
        int cy2 = YDiff + 45 - 14 + cobYMax;
        
        int cx3 = cx1 + 45;
        int cy3 = cy1;
        
        // The lower corner.
        int cx4 = xDiff + 14 + 5;
        int cy4 = YDiff + 45 + 5;                
        
        // Tests all four edges; any crossing makes the cell not extensible.
        return !(CLevel.intersect(cx1, cy1, 
        						  cx3, cy3,
        						  type, PathFinderFast.mGrid,inclusive) |
				CLevel.intersect(cx1, cy1, 
				  				 cx4, cy4,
				  				 type, PathFinderFast.mGrid,inclusive) |
	   	   	    CLevel.intersect(cx2, cy2, 
	   	   	    				 cx3, cy3, 
	   	   	    				 type, PathFinderFast.mGrid,inclusive) |
   	   	    	CLevel.intersect(cx2, cy2, 
   	   	    					 cx4, cy4,
   	   	    					 type, PathFinderFast.mGrid,inclusive)
   	   	   );        		

		}catch(Exception e){}
	    return false;		   
	}

	/**
	 * Marks each neighbour of the cell with `building` when the neighbour is already extensible,
	 * or unbuildable but clear of terrain.
	 */
	public static void extendGrid(int nX,int nY,Building building){
	    try {
	    	writeDebugOutput("extendGrid ");
	        int nTest = 0;                
	        // The first four directions of the path finder: the four neighbours.
	        for(int i = 0;i < 4;i++){
	            int nPY = nY + PathFinderFast.mDirection[i][1];
	            int nPX = nX + PathFinderFast.mDirection[i][0];
	            // Neighbour index, row by row.
	            int tempIndex = nPX + (nPY * 5);
	            // The bounds check comes first, so out-of-grid neighbours are never read.
	            if (nPX >= 0 && nPX < 5 && nPY >= 0 && nPY < 5
	                    && ((buildings[tempIndex].type == ID_BUILDING_EXTENSIBLE)
	                    | (buildings[tempIndex].type == ID_BUILDING_UNBUILDABLE && isExtensible(nPX, nPY, (byte)1, false)))){
	                // The neighbour now shows as extensible.
	                buildings[tempIndex] = building;
	            }
	        }    

	    }catch(Exception e){}
	}

	/**
	 * Turns extensible neighbours of the cell back into unbuildable ones.
	 */
	public static void deleteExtensibleBuilding(int nX,int nY){
	    try{
	        int nTest = 0;        
	        final int DIR = 4;
	        // The same four neighbours `extendGrid` marks.
	        for(int i = 0;i < DIR;i++){   
	        	int tempIndex  = (nX + PathFinderFast.mDirection[i][0]) + 
	      	      ((nY + PathFinderFast.mDirection[i][1]) * 5);
	            // Only cells inside the grid marked extensible are reset.
	            if (nX + PathFinderFast.mDirection[i][0] >= 0 &&
	                    nX + PathFinderFast.mDirection[i][0] < 5 &&
	                    nY + PathFinderFast.mDirection[i][1] >= 0 &&
	                    nY + PathFinderFast.mDirection[i][1] < 5 &&
	                    buildings[tempIndex].type == ID_BUILDING_EXTENSIBLE)
	                buildings[tempIndex] = Building.building_unbuildable;
	        }
	    }catch(Exception e){}
}
	
	
	/**
	 * Draws the minimap. With a power deficit only the interface animation plays. Otherwise, once
	 * that animation locks, the frame with enemies in red and player units and buildings in green
	 * shows.
	 */
	public void drawMiniMap(Graphics g) {
		
		try {			
			// A power deficit hides the map contents.
			if((Building.maximPower - _nIonCannonPowerUsed) < Building.powerUsed){
				if(!actorInterface.frameLock)actorInterface.draw(g, MINIMAP_POSITION_X, MINIMAP_POSITION_Y);
			}else{
				// While the interface animation plays it is shown instead of the map.
				if (!actorInterface.frameLock){
				actorInterface.draw(g, MINIMAP_POSITION_X, MINIMAP_POSITION_Y);
				}else{
					 // Minimap frame 2.
					 animInterface.drawFrame(2, g, MINIMAP_POSITION_X, MINIMAP_POSITION_Y);
					
					if(factions!= null){
						// enemy units in red
						g.setColor(0xff << 16);
						for(int f =0 ;f <noOfTeams[1];f++){
							if (factions[1][f].troops != null) {

								Unit[] currentTeamUnits = factions[1][f].troops;
								for (int i = 0; i < factions[1][f].noOfUnits; i++) {
									// Scales map positions to 48 pixels: on a 1024-wide level, x =
									// 512 maps to 1 + 24.
									g.fillRect(MINIMAP_POSITION_X + 1 + ((currentTeamUnits[i].posX * 48) / currentView.level.LEVEL_WIDTH),
											MINIMAP_POSITION_Y + 1 + ((currentTeamUnits[i].posY  * 48) / currentView.level.LEVEL_HEIGHT),
											2, 2);
								}
							}
						}
						// player units and buildings in green
						g.setColor(0x00ff<<8);
						if (factions[0] != null) {
						for(int f =0 ;f < 2;f++){
							if (factions[0][f]!= null && factions[0][f].active)
							if (factions[0][f].troops != null) {

								Unit[] currentTeamUnits = factions[0][f].troops;
								for (int i = 0; i < factions[0][f].noOfUnits; i++) {
									g.fillRect(MINIMAP_POSITION_X + 1 + ((currentTeamUnits[i].posX * 48) / currentView.level.LEVEL_WIDTH),
											MINIMAP_POSITION_Y + 1 + ((currentTeamUnits[i].posY * 48) / currentView.level.LEVEL_HEIGHT),
											2, 2);
								}
							}
							}
						}
					}
					int i =0;
				
					// Buildings are 3-pixel squares in the same colour as player units.
					for( i =0;i < 25;i++){
						if ((buildings[i] != null) && (buildings[i].type >= 0))
							g.fillRect(MINIMAP_POSITION_X + 1 + (((buildings[i].posX * 48)) / currentView.level.LEVEL_WIDTH ), 
							MINIMAP_POSITION_Y + 1 +((((buildings[i].posY  * 48))/ currentView.level.LEVEL_HEIGHT  )),  3, 3);
					}
								
				}
					
			}
			

		} catch (Exception e) {

		}
	}
		/**
		 * Pages of the cinematic dialog, one per message, up to 7.
		 */
		static Page cinmaticCoolMsgPages[] = new Page[7];
    
    // Draws an animated outline around the highlighted square, with a moving segment along each edge.
    public void drawHighlight(Graphics g, int centerWX, int centerWY, int no_steps, int col)
    {
        // Draws a moving outline around the four corners: a segment runs along the edges, and near
        // a corner it is split across both edges.
        try
        {
            // Position along the edges, 0 to no_steps-1: marking_step 100 with 45 steps gives 10.
            int p = marking_step % no_steps;
            // Point at fraction p/no_steps along the edge from corner 1 to corner 4.
            int currentCellCorner2XTemp = currentCellCorner1X + (((currentCellCorner4X - currentCellCorner1X) * p) / no_steps);
            int currentCellCorner2YTemp = currentCellCorner1Y + (((currentCellCorner4Y - currentCellCorner1Y) * p) / no_steps);
            // Offset from corner 1 to that point; the other edges use it rotated.
            int dx = currentCellCorner2XTemp - currentCellCorner1X;
            int dy = currentCellCorner2YTemp - currentCellCorner1Y;
            g.setColor(col);
            g.setStrokeStyle(0);
            // Within 10 steps of the end the segment wraps past the corner, so it is drawn as two
            // pieces.
            if(no_steps - p <= 10)
            {
                // Point 10 steps ahead, past the corner.
                int currentCellCorner2XTemp2 = currentCellCorner1X + (((currentCellCorner4X - currentCellCorner1X) * (p + 10)) / no_steps);
                int currentCellCorner2YTemp2 = currentCellCorner1Y + (((currentCellCorner4Y - currentCellCorner1Y) * (p + 10)) / no_steps);
                int dx2 = currentCellCorner2XTemp2 - currentCellCorner4X;
                int dy2 = currentCellCorner2YTemp2 - currentCellCorner4Y;
                g.drawLine(currentCellCorner4X, currentCellCorner4Y, currentCellCorner2XTemp, currentCellCorner2YTemp);
                // Each corner gets two pieces in the rotated directions.
                g.drawLine(currentCellCorner4X, currentCellCorner4Y, currentCellCorner4X + dy2, currentCellCorner4Y - dx2);
                g.drawLine(currentCellCorner2X, currentCellCorner2Y, currentCellCorner3X - dx, currentCellCorner3Y - dy);
                g.drawLine(currentCellCorner2X, currentCellCorner2Y, currentCellCorner2X - dy2, currentCellCorner2Y + dx2);
                g.drawLine(currentCellCorner1X, currentCellCorner1Y, currentCellCorner2X - dy, currentCellCorner2Y + dx);
                g.drawLine(currentCellCorner1X, currentCellCorner1Y, currentCellCorner1X + dx2, currentCellCorner1Y + dy2);
                g.drawLine(currentCellCorner3X, currentCellCorner3Y, currentCellCorner4X + dy, currentCellCorner4Y - dx);
                g.drawLine(currentCellCorner3X, currentCellCorner3Y, currentCellCorner3X - dx2, currentCellCorner3Y - dy2);
            } else
            {
                // Away from corners, one segment per edge 10 steps long.
                int currentCellCorner2XTemp2 = currentCellCorner1X + (((currentCellCorner4X - currentCellCorner1X) * (p + 10)) / no_steps);
                int currentCellCorner2YTemp2 = currentCellCorner1Y + (((currentCellCorner4Y - currentCellCorner1Y) * (p + 10)) / no_steps);
                int dx2 = currentCellCorner2XTemp2 - currentCellCorner1X;
                int dy2 = currentCellCorner2YTemp2 - currentCellCorner1Y;
                // Each edge's segment is rotated from the first edge's offsets.
                g.drawLine(currentCellCorner2XTemp2, currentCellCorner2YTemp2, currentCellCorner2XTemp, currentCellCorner2YTemp);
                g.drawLine(currentCellCorner3X - dx2, currentCellCorner3Y - dy2, currentCellCorner3X - dx, currentCellCorner3Y - dy);
                g.drawLine(currentCellCorner2X - dy2, currentCellCorner2Y + dx2, currentCellCorner2X - dy, currentCellCorner2Y + dx);
                g.drawLine(currentCellCorner4X + dy2, currentCellCorner4Y - dx2, currentCellCorner4X + dy, currentCellCorner4Y - dx);
            }
        }
        catch(Exception exception) { }
    }

    /**
     * Sets the highlight corners for an axis-aligned box, such as a list icon of 36x34, inset 1
     * pixel.
     */
    public void setHighlightSquare(int wx, int wy, int buildingW, int buildingH)
    {
        try
        {
            currentCellCorner1X = wx;
            currentCellCorner1Y = wy;
            currentCellCorner2X = (currentCellCorner1X + buildingW) - 1;
            currentCellCorner2Y = currentCellCorner1Y + 1;
            currentCellCorner3X = (currentCellCorner1X + buildingW) - 1;
            currentCellCorner3Y = (currentCellCorner1Y + buildingH) - 1;
            currentCellCorner4X = currentCellCorner1X + 1;
            currentCellCorner4Y = (currentCellCorner1Y + buildingH) - 1;
            // Corner 1 moves last, because the other corners were computed from its unshifted
            // value.
            currentCellCorner1X++;
            currentCellCorner1Y++;
        }
        catch(Exception exception) { }
    }

    /**
     * Moves the view to the selected grid cell.
     */
    public static void setCursorPositionInGrid()
    {
        try
        {
            currentView.setViewPortPosition(null,building_map_currentY, building_map_currentX);
        }
        catch(Exception exception) { }
    }

    /**
     * Switches the front-end state. It pushes the old state on the stack, refreshes soft keys and
     * requests a redraw. Entering the main menu, the in-game menu or level loading empties the
     * stack first.
     */
    public static void setState(int game_state)
    {
        try
        {
            // The stack is created on the first call.
            if(statesStack == null)
            {
                statesStack = new int[10];
                statesPos = 0;
            }
            // These states are roots, so stale back entries cannot pile up.
            if(game_state == STATE_MAIN_MENU || game_state == STATE_INGAME_MENU || game_state == STATE_GAME_LOADING)
                statesPos = 0;
            // A full stack drops its oldest state, so the new one is still set.
            if(statesPos == statesStack.length)
                System.arraycopy(statesStack, 1, statesStack, 0, --statesPos);
            // Pushes the state being left.
            statesStack[statesPos++] = state;
            needsRedraw = true;
            // `last_state` is the state before this change.
            last_state = state;
            state = game_state;
            setSoftKeys();
        }
        catch(Exception exception) { }
    }

    /**
     * Returns the state at the top of the stack, or -1 when it is empty.
     */
    public int lastState()
    {
        if(statesPos == 0)
            return -1;
        else
            return statesStack[statesPos - 1];
    }

    /**
     * Goes back to the state at the top of the stack. The stack must not be empty.
     */
    public static void restoreLastState()
    {
        // Pops the top entry.
        state = statesStack[--statesPos];
        needsRedraw = true;
        setSoftKeys();
    }

    /**
     * Switches the in-game mode, remembering the old one, and refreshes soft keys and drawing.
     */
    public static void setGameState(int game_state)
    {
        try
        {
            // The old mode is kept so dialogs can return to it.
            last_state_game = state_game;
            state_game = game_state;
            setGameSoftKeys();
            needsRedraw = true;
        }
        catch(Exception exception) { }
    }

    

    /**
     * Draws the countdown in the top right. It raises the two-minute and thirty-second registers
     * as those marks pass.
     */
    void drawTimer(Graphics g)
    {
        try
        {
            // Time left in milliseconds.
            long timeLeft = timerEndTime - timerCurrentTime;
            new StringBuffer().append("").append(timeLeft / 1000L / 60L).toString();
            SDKTextUtils.setFont(medium_font);
            // Anchor 24 is TOP | RIGHT.
            SDKTextUtils.drawString(getTimeFormat(timeLeft), 475, 71, 24);
            // The registers stay set once raised.
            if(timeLeft < 120000L)
            {
                SDKScript.regCX[REG_2_MINUTES_TIMER] = 1;
            }
            if(timeLeft < 30000L)
            {
                SDKScript.regCX[REG_30_SECONDS_TIMER] = 1;
            }
        }
        catch(Exception exception) { }
    }

    /**
     * Adds `value` to the script register counting this building type, and to the total building
     * count. Only buildings of the player alliance count.
     */
    public static void updateBuildingReg(Building b, int value)
    {
        try
        {
            // Other alliances do not change the counters.
            if(b.alliance != TEAM_ALLIANCE_GDI)
                return;
            switch(b.type)
            {
            case ID_BUILDING_HQ:
                SDKScript.regCX[REG_HQ_COUNT] += value;
                break;

            case ID_BUILDING_POWER_PLANT:
                SDKScript.regCX[REG_POWERPLANT_COUNT] += value;
                break;

            case ID_BUILDING_BARACKS:
                SDKScript.regCX[REG_BARACKS_COUNT] += value;
                break;

            case ID_BUILDING_WATCHTOWER:
                SDKScript.regCX[REG_WATCHTOWER_COUNT] += value;
                break;

            case ID_BUILDING_REFINERY:
                SDKScript.regCX[REG_REFINERY_COUNT] += value;
                break;

            case ID_BUILDING_WARFACTORY:
                SDKScript.regCX[REG_WARFACTORY_COUNT] += value;
                break;

            case ID_BUILDING_COMMAND_POST:
                SDKScript.regCX[REG_COMMANDPOST_COUNT] += value;
                break;

            case ID_BUILDING_AIRFIELD:
                SDKScript.regCX[REG_AIRFIELD_COUNT] += value;
                break;

            case ID_BUILDING_TECH_CENTER:
                SDKScript.regCX[REG_TECHCENTER_COUNT] += value;
                break;

            case ID_BUILDING_ION_CANNON:
                SDKScript.regCX[REG_IONCANNON_COUNT] += value;
                break;
            }
            // The total counts every player building.
            SDKScript.regCX[REG_GDI_BUILDING_COUNT] += value;
        }
        catch(Exception exception) { }
    }

    /**
     * Sets the option list of a building by type. Unlisted types get the common list, and the tech
     * center lists only the upgrades not yet bought.
     */
    public static void setList(Building b)
    {
        try
        {
            // A new array is built per call for most types.
            int list[] = null;
            switch(b.type)
            {
             case ID_BUILDING_HQ:
                list = (new int[] {
                    20, 22
                });
                
                break;
            // These types, and any other, use the shared common list.
            case ID_BUILDING_POWER_PLANT:
            case ID_BUILDING_WATCHTOWER:
            case ID_BUILDING_REFINERY:
            default:
                list = common_list;
                break;

            case ID_BUILDING_BARACKS:
                list = (new int[] {
                    10, 11, 12, 19, 20, 22
                });
                break;

            case ID_BUILDING_WARFACTORY:
                list = (new int[] {
                    13, 14, 15, 16, 19, 20, 22
                });
                break;

            case ID_BUILDING_COMMAND_POST:
                list = (new int[] {
                    19, 20, 22, 29
                });
                writeDebugOutput((new StringBuffer()).append("option_list.length ").append(list.length).toString());
                break;

            case ID_BUILDING_AIRFIELD:
                list = (new int[] {
                    17, 18, 19, 20, 22
                });
                break;

            case ID_BUILDING_TECH_CENTER:
                // 3 fixed options plus one per upgrade still offered: all three unbought gives 6
                // entries.
                list = new int[3 + (Building.upgradeRailGun + Building.upgradeEnergyPack + Building.upgradeArmour)];
                int pos = 0;
                if(Building.upgradeArmour == 1)
                    list[pos++] = ID_OPTION_COMPOSITE_ARMOR;
                if(Building.upgradeRailGun == 1)
                    list[pos++] = ID_OPTION_RAIL_GUN;
                if(Building.upgradeEnergyPack == 1)
                    list[pos++] = ID_OPTION_ENERGY_PACKS;
                // Sell, repair and info always close the list.
                list[pos++] = ID_OPTION_SELL;
                list[pos++] = ID_OPTION_REPAIR;
                list[pos++] = ID_OPTION_INFO;
                break;

            case ID_BUILDING_ION_CANNON:
                list = (new int[] {
                    19, 20, 22
                });
                break;
            }
            b.option_list = list;
        }
        catch(Exception exception) { }
    }

    /**
     * Sets a unit's stats and sprites by type. Unknown types keep what they had.
     */
    public static void setUnitStates(Unit u)
    {
        try
        {
            switch(u.type)
            {
            // Infantry share speed 100 and morale 60.
            case ID_UNIT_RIFLEMAN:
                u.speed = 100;
                u.maxHealth = u.health = 100;
                u.anime = unitSprites[0];
                u.maxim_morale = 60;
                u.damage = 10;
                u.armour = 1;
                u.range = 60;
                break;

            // Grenadiers use the rifleman sprite.
            case ID_UNIT_GRENADIER:
                u.speed = 100;
                u.maxHealth = u.health = 75;
                u.anime = unitSprites[0];
                u.maxim_morale = 60;
                u.damage = 15;
                u.armour = 6;
                u.range = 70;
                break;

            case ID_UNIT_ZONE_TROOPER:
                u.speed = 100;
                u.maxHealth = u.health = 125;
                u.anime = unitSprites[2];
                u.maxim_morale = 60;
                u.damage = 10;
                u.armour = 6;
                u.range = 60;
                break;

            case ID_UNIT_PITBULL:
                u.speed = 71;
                u.maxHealth = u.health = 300;
                u.anime = unitSprites[3];
                u.damage = 12;
                u.armour = 8;
                u.range = 75;
                break;

            case ID_UNIT_PREDATOR_TANK:
                u.speed = 71;
                u.maxHealth = u.health = 500;
                u.anime = unitSprites[4];
                u.turretAnime = unitSprites[5];
                u.damage = 15;
                u.armour = 10;
                u.range = 60;
                break;

            case ID_UNIT_MAMMOTH_TANK:
                // Mammoth tanks use sprites 6 and 7 for body and turret.
                u.speed = 125;
                u.maxHealth = u.health = 700;
                u.anime = unitSprites[6];
                u.turretAnime = unitSprites[7];
                u.damage = 20;
                u.armour = 12;
                u.range = 50;
                break;

            case ID_UNIT_NOD_RIFLEMAN:
                u.speed = 100;
                u.maxHealth = u.health = 100;
                u.anime = unitSprites[10];
                u.maxim_morale = 60;
                u.damage = 10;
                u.armour = 0;
                u.range = 60;
                break;

            case ID_UNIT_NOD_ROCKET_SQUAD:
                u.maxim_morale = 60;
                u.speed = 100;
                u.maxHealth = u.health = 75;
                u.anime = unitSprites[11];
                u.damage = 15;
                u.armour = 5;
                u.range = 70;
                break;

            case ID_UNIT_NOD_FANATIC:
                u.speed = 100;
                u.maxHealth = u.health = 100;
                u.anime = unitSprites[12];
                u.maxim_morale = 60;
                u.damage = 15;
                u.armour = 0;
                u.range = 80;
                break;

            case ID_UNIT_NOD_STEALTH_TANK:
                u.maxim_morale = 100;
                u.speed = 125;
                u.maxHealth = u.health = 300;
                u.anime = unitSprites[13];
                u.damage = 21;
                u.armour = 12;
                u.range = 60;
                u.isCloaked = true;
                break;

            // The enemy tank uses the player tank sprites with palette 1.
            case ID_UNIT_NOD_TANK:
                u.speed = 71;
                u.maxHealth = u.health = 500;
                u.anime = unitSprites[4];
                u.turretAnime = unitSprites[5];
                u.damage = 16;
                u.armour = 10;
                u.range = 60;
                u.palette = 1;
                u.turretPalette = 1;
                break;

            case ID_UNIT_NOD_BUGGY:
                u.speed = 71;
                u.maxHealth = u.health = 200;
                u.anime = unitSprites[15];
                u.damage = 13;
                u.armour = 8;
                u.range = 75;
                break;
            }
        }
        catch(Exception exception) { }
    }

    /**
     * Advances the cinematic dialog: pages down inside a message, otherwise moves to the next
     * message. After the last one it restores the previous mode and the normal viewport.
     */
    public void cinematicCoolMsgNextPage()
    {
        try
        {
            // Pages inside the current message first.
            if(cinmaticCoolMsgPages[cinematicCoolMsgCurrentMessage].canScrollDown())
            {
                cinmaticCoolMsgPages[cinematicCoolMsgCurrentMessage].pageDown();
            } else
            {
                cinematicCoolMsgCurrentMessage++;
                // After the last message play goes back to its mode.
                if(cinematicCoolMsgCurrentMessage == cinematicCoolMsgNoOfMessages)
                {
                    setGameState(last_state_game);
                    // The normal viewport below the 66-pixel top bar.
                    currentView.setViewPortSize(0, 66, 480, 271,currentView.level.LEVEL_WIDTH,currentView.level.LEVEL_HEIGHT);
                }
            }
        }
        catch(Exception exception1) { }
    }

    /**
     * Empty: debug messages are dropped.
     */
    public static void writeDebugOutput(String s)
    {
    }

    // Inserts the object and keeps the list sorted by posY.
    public static void addForegroundObject(Targetable t)
    {
        // Appends the object and moves it toward the front while the previous object lies lower.
        try
        {
            // Appended at the end of the active part.
            allForegroundObjects[numberOfActivForegroundObjects++] = t;
            // Insertion step: swaps while the previous object has a greater posY.
            for(int i = numberOfActivForegroundObjects - 1; i > 0; i--)
            {
                // Stops at the first object at or above it. A null slot never stops it, so it
                // moves past removed entries.
                if(allForegroundObjects[i - 1] != null && allForegroundObjects[i].posY >= allForegroundObjects[i - 1].posY)
                    break;
                Targetable temp = allForegroundObjects[i];
                allForegroundObjects[i] = allForegroundObjects[i - 1];
                allForegroundObjects[i - 1] = temp;
            }

        }
        catch(Exception exception) { }
    }

    /**
     * Nulls the object's slot and flags the array for compaction on the next update.
     */
    public static void removeForegroundObject(Targetable t)
    {
        try
        {
            for(int i = 0; i < numberOfActivForegroundObjects; i++)
                if(allForegroundObjects[i] == t)
                {
                    // Only the first match is removed.
                    allForegroundObjects[i] = null;
                    break;
                }

            // Set even when the object was not found.
            foregroundObjectRemoved = true;
        }
        catch(Exception exception) { }
    }

    // Re-sorts one moved object by posY; returns the step for the caller's scan index.
    public static int moveObject(int i)
    {
        // Moves object i to its sorted place. Returns 1 when the caller should move on and 0 when
        // it must re-check index i.
        try
        {
            // The change flag is cleared as the object is placed.
            allForegroundObjects[i].hasPositionChanged = false;
            // An object that moved up swaps toward the front.
            if(i > 0 && allForegroundObjects[i].posY < allForegroundObjects[i - 1].posY)
            {
              for(; i > 0 && allForegroundObjects[i].posY < allForegroundObjects[i - 1].posY; i--)
                {
                    Targetable temp = allForegroundObjects[i];
                    allForegroundObjects[i] = allForegroundObjects[i - 1];
                    allForegroundObjects[i - 1] = temp;
                }

                // The object left index i, and what is there now was already in order, so the scan
                // moves on.
                return 1;
            }
            // An object that moved down swaps toward the back.
            if(i < numberOfActivForegroundObjects - 1 && allForegroundObjects[i].posY > allForegroundObjects[i + 1].posY)
            {
            	for(; i < numberOfActivForegroundObjects - 1 && allForegroundObjects[i].posY > allForegroundObjects[i + 1].posY; i++)
                {
                    Targetable temp = allForegroundObjects[i];
                    allForegroundObjects[i] = allForegroundObjects[i + 1];
                    allForegroundObjects[i + 1] = temp;
                }

                // An unchecked object moved into index i, so the scan checks it again.
                return 0;
            } else
            {
                // Already in place.
                return 1;
            }
        }
        catch(Exception exception) { }
        return 0;
    }

    /**
     * Compacts removed slots, then re-sorts every object that moved. The array stays ordered by
     * posY for drawing.
     */
    public static void updateForegroundObjects()
    {
        try
        {
            // Moves the remaining objects together, keeping their order.
            if(foregroundObjectRemoved)
            {
                int currentPos = 0;
                for(int i = 0; i < numberOfActivForegroundObjects; i++)
                    if(allForegroundObjects[i] != null)
                    {
                        allForegroundObjects[currentPos] = allForegroundObjects[i];
                        currentPos++;
                    }

                // The active count shrinks to the objects kept.
                numberOfActivForegroundObjects = currentPos;
            }
            // Cleared after compaction.
            foregroundObjectRemoved = false;
            int i = 0;
            // Scans every object; `moveObject` decides how far to advance.
            do
            {
                if(i >= numberOfActivForegroundObjects)
                    break;
                // Objects that moved are re-sorted, the others skipped.
                if(allForegroundObjects[i].hasPositionChanged)
                    i += moveObject(i);
                else
                    i++;
            } while(true);
        }
        catch(Exception exception) { }
    }

    /**
     * Draws the objects in array order, so those lower on the screen are drawn over those above.
     */
    public static void drawForegroundObjects(Graphics g)
    {
        try
        {
            for(int i = 0; i < numberOfActivForegroundObjects; i++)
                if(allForegroundObjects[i] != null)
                    allForegroundObjects[i].draw(g);
        }
        catch(Exception exception) { }
    }
}

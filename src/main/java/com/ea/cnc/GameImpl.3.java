package com.ea.cnc;
import com.ea.sdk.SDKGame;
import com.ea.sdk.SDKInputStream;
import com.ea.sdk.SDKMIDlet;
import com.ea.sdk.SDKSound;
import com.ea.sdk.SDKStorage;
import com.ea.sdk.SDKTextUtils;
import javax.microedition.lcdui.Image;

public class GameImpl implements SDKGame, Res, IStringConstants, GameConfig {
    /**
     * -1 means no sound id has been recorded.
     */
    public static int soundId = -1;
    static int loading_step = 0;
    static int state = 1;
    static int next_state = 1;
    static int last_state = 1;
    static int state_game = 1;
    private Image game_logo;
    public static int noOfActiveGdiTeams = 0;
    public static int unlocked_buildings = 1;
    public static int confirmed_buildings = 1;
    public static int blocked_buildings = 0;
    public static int available_buildings = 0;
    static boolean skirmishMode = false;
    static boolean skirmishRandomEvents = false;
    private static SDKStorage recordStore;
    public static int soundLevel;
    public static boolean vibraStatus = true;
    static boolean needsRedraw = true;
    private int keysPressed;
    public static boolean interruptInLoading = false;
    public static Page current_page;
    int page_width_textBox, page_height_textBox;
    int help_page_Number;
    static Object small_font, medium_font, large_font;
    static byte[] small_font_data_UTF16BE, medium_font_data_UTF16BE, large_font_data_UTF16BE;
    static byte[][] small_font_data_1byte, medium_font_data_1byte, large_font_data_1byte;
    static Menu current_menu;
    Menu main_menu, help_menu, options_menu, ingame_menu, menu_reset_game;
    static int current_level = 0;
    static int campaign_level = 0;
    static boolean hasFinishedCampaign = false;
    public static int noHarvesters = 0;
    /**
     * New campaigns and skirmishes set this to 0.
     */
    public static int current_money = 10000;
    static byte skirmishDificulty = 0;
    static byte skirmishMap = 0;
    static int skirmish_level = 0;

    private void initializePages() {
        // Any exception is swallowed, so page_width_textBox may already be 470 while
        // page_height_textBox keeps its old value.
        try {
            page_width_textBox = 470;

            int AUX = 0;
            // The large font must be current before getLineSize is read, or the height is computed
            // from whichever font was set last.
            SDKTextUtils.setFont(large_font);
            if (game_logo != null) {
                AUX = 60 + game_logo.getHeight();
            } else {
                AUX = 63;
            }
            // Worked example: a 100 px logo gives AUX = 160, and with a 20 px line size the height
            // is 360 - (160 + 40) - 23 - 2 = 135. With no logo, AUX = 63 gives 360 - 103 - 25 =
            // 232. The two lines subtracted are measured in the large font set just above.
            page_height_textBox = 360 - (AUX + 2 * SDKTextUtils.getLineSize()) - 23 - 2;
        } catch (Exception e) {
        }
    }

    /**
     * Handles directional, select and cancel keys for the current menu. Nothing happens while
     * current_menu is null. Left/right change option values in place, while select and cancel act
     * on the current state.
     */
    public void appKeyPressedResetCampaign(int keyMask, long time) {
        int val;
        if (current_menu != null) {
            // Each direction tests a two-bit mask, so either of two keys triggers it. The branches
            // are checked in order, so a mask with several directions set acts only on the first
            // match.
            if ((keyMask & 0x201) != 0) {// up
                current_menu.moveUp();
            } else if ((keyMask & 0x8002) != 0) {// down
                current_menu.moveDown();
            } else if ((keyMask & 0x804) != 0) {// left
                current_menu.moveLeft();
                // Masking with 0xff reads the stored value as 0..255, so a byte above 127 is not
                // taken as negative.
                val = (0x000000ff & (int) current_menu.option_value[current_menu.selected_item]);
                switch (current_menu.getOption(current_menu.selected_item)) {
                    case 34:
                        soundLevel = val;
                        // Sound is switched on or off before anything plays. In this left-key
                        // branch the preview is played and the volume set even when the level
                        // reaches 0. The right-key branch below does both only when the level is
                        // above 0.
                        SDKSound.setSoundOnOff(soundLevel > 0);
                        SDKSound.setCurrentLoop(-1);
                        // In the pause menu (22) the preview sound depends on state_game;
                        // everywhere else sound 104 is used.
                        if (state == 22) {
                            if (state_game == 1) {
                                SDKSound.playSound(105);
                            } else {
                                SDKSound.playSound(106);
                            }
                        } else {
                            SDKSound.playSound(104);
                        }
                        SDKSound.setSoundVolume(soundLevel, 1);
                        break;
                    case 42:
                        skirmishDificulty = (byte) val;
                        break;
                    case 47:
                        // A value of exactly 1 means off, and any other value means on. Enabling
                        // gives a 100 ms vibration as feedback.
                        vibraStatus = (val != 1);
                        if (vibraStatus) {
                            SDKSound.vibrate(100);
                        }
                        break;
                    case 48:
                        skirmishMap = (byte) val;
                        break;
                    case 49:
                        // Random events stay enabled for every value except 1.
                        skirmishRandomEvents = (val != 1);
                        break;
                    default:
                        break;
                }
            } else if ((keyMask & 0x2008) != 0) {// right
                current_menu.moveRight();
                val = 0x000000ff & current_menu.option_value[current_menu.selected_item];
                switch (current_menu.getOption(current_menu.selected_item)) {
                    case 34:
                        soundLevel = val;
                        SDKSound.setSoundOnOff(soundLevel > 0);
                        if (soundLevel > 0) {
                            SDKSound.setCurrentLoop(-1);
                            if (state == 22) {
                                if (state_game == 1) {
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
                switch (state) {
                    case 3: {
                        // The selected row index doubles as locale and language index. Strings are
                        // loaded before the fonts, and each font is made current, given its chunk,
                        // then read back into its static field. Keep that set, chunk, get order
                        // for every font.
                        SDKInputStream.setLocale(current_menu.selected_item);
                        SDKTextUtils.setCurrentLanguage(current_menu.selected_item);
                        SDKTextUtils.loadStringsChunk(1);
                        SDKTextUtils.setFont(small_font);
                        SDKTextUtils.setFontChunk(small_font_data_1byte[SDKTextUtils.getFontDifferentiator(current_menu.selected_item)]);
                        small_font = SDKTextUtils.getFont();
                        SDKTextUtils.setFont(large_font);
                        SDKTextUtils.setFontChunk(large_font_data_1byte[SDKTextUtils.getFontDifferentiator(current_menu.selected_item)]);
                        large_font = SDKTextUtils.getFont();
                        SDKTextUtils.setFont(medium_font);
                        SDKTextUtils.setFontChunk(medium_font_data_1byte[SDKTextUtils.getFontDifferentiator(current_menu.selected_item)]);
                        medium_font = SDKTextUtils.getFont();
                        // Medium is passed four times and large once; keep this order in step with
                        // whatever reads the array.
                        Object[] fonts = new Object[]{medium_font, medium_font, medium_font, medium_font, large_font};
                        mgInstance.setFonts(fonts);
                        // When the language was changed from the options menu (19), return there;
                        // otherwise the first-run flow continues to state 4.
                        if (lastState() == 19) {
                            restoreLastState();
                        } else {
                            setState(4);
                        }
                        game_logo = SDKInputStream.loadImageObject(25);
                        break;
                    }
                    case 4: {
                        loading_step = 0;
                        // Row 0 turns sound on at level 1, and any other row sets level 0. Both
                        // the options and in-game menus get the value so they show the same
                        // setting.
                        soundLevel = (byte) ((current_menu.selected_item == 0) ? 1 : 0);
                        options_menu.setValue(34, soundLevel);
                        ingame_menu.setValue(34, soundLevel);
                        setState(5);
                        break;
                    }
                    case 6: {
                        switch (current_menu.getOption(current_menu.selected_item)) {
                            case 18:
                                setState(7);
                                break;
                            case 21:
                                setState(10);
                                break;
                            // Continuing the campaign resets only the building counters; money,
                            // power and campaign_level are kept.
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
                                setState(17);
                                break;
                            case 40:
                                setState(19);
                                break;
                            case 41:
                                setState(18);
                                SDKTextUtils.loadStringsChunk(2);
                                mgInstance.reset();
                                break;
                            case 50:
                                setState(20);
                                break;
                            case 159: {
                                skirmishMode = true;
                                // With no skirmish data in storage slot 3, a fresh skirmish starts
                                // at setup (28). Otherwise state 29 offers continue or new.
                                if (recordStore.isEmpty((byte) 3)) {
                                    current_level = 0;
                                    current_money = 0;
                                    deletePlayRecordStore(3);
                                    setState(28);
                                } else {
                                    setState(29);
                                }

                                break;
                            }
                            default:
                                break;
                        }
                        break;
                    }
                    case 7: {
                        switch (current_menu.getOption(current_menu.selected_item)) {
                            // Campaign entries start at levels 0, 4 and 8. An unmatched option
                            // leaves current_level as it was.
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
                            // A new campaign needs an empty slot 2. This reset list must match the
                            // one under state 33, which runs after the player confirms overwriting
                            // saved progress.
                            if (recordStore.isEmpty((byte) 2)) {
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
                                setState(33);
                            }
                        }
                        break;
                    }
                    case 10:
                        // Help options 22..27 map to pages 0..5. An unmatched option keeps the
                        // previous page number. current_page and current_menu are cleared before
                        // state 11.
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
                        current_page = null;
                        current_menu = null;
                        setState(11);
                        break;
                    case 19: {
                        switch (current_menu.getOption(current_menu.selected_item)) {
                            // Switches all three fonts to the UTF-16BE data before entering state
                            // 3. State 3 later replaces them with the per-language 1-byte data, on
                            // select or, via the cancel branch, for the current language.
                            case 4: {
                                Object fontObject = null;
                                Image image = SDKInputStream.loadImageObject(1);
                                small_font_data_UTF16BE = SDKInputStream.loadResourceAsByteArray(3);
                                small_font = SDKTextUtils.loadFont(image, small_font_data_UTF16BE);
                                SDKTextUtils.setFont(large_font);
                                SDKTextUtils.setFontChunk(large_font_data_UTF16BE);
                                large_font = SDKTextUtils.getFont();
                                SDKTextUtils.setFont(medium_font);
                                SDKTextUtils.setFontChunk(medium_font_data_UTF16BE);
                                medium_font = SDKTextUtils.getFont();
                                setState(3);
                                break;
                            }
                            // Selecting the sound option cycles it forward, the same as pressing
                            // right.
                            case 34:
                                current_menu.moveRight();
                                soundLevel = 0x000000ff & current_menu.option_value[current_menu.selected_item];
                                SDKSound.setSoundOnOff(soundLevel > 0);
                                SDKSound.setCurrentLoop(-1);
                                if (state == 22) {
                                    if (state_game == 1) {
                                        SDKSound.playSound(105);
                                    } else {
                                        SDKSound.playSound(106);
                                    }
                                } else {
                                    SDKSound.playSound(104);
                                }
                                SDKSound.setSoundVolume(soundLevel, 1);
                                break;
                            case 39:
                                setState(32);
                                current_menu = menu_reset_game;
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
                    }
                    case 20:
                        switch (current_menu.getOption(current_menu.selected_item)) {
                            // Options are saved before sound stops and the MIDlet exits, because
                            // nothing runs after exit.
                            case 5:
                                saveGameOptions();
                                SDKSound.stopSounds();
                                SDKMIDlet.exit();
                                break;
                            case 6:
                                setState(6);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 22:
                        switch (current_menu.getOption(current_menu.selected_item)) {
                            case 19:
                                setState(21);
                                break;
                            case 20:
                                setState(23);
                                break;
                            case 21:
                                setState(10);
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
                            case 34:
                                current_menu.moveRight();
                                soundLevel = (0x000000ff & current_menu.option_value[current_menu.selected_item]);
                                SDKSound.setSoundOnOff(soundLevel > 0);
                                SDKSound.setCurrentLoop(-1);
                                SDKSound.playSound(104);
                                if (state == 22) {
                                    if (state_game == 1) {
                                        SDKSound.playSound(105);
                                    } else {
                                        SDKSound.playSound(106);
                                    }
                                } else {
                                    SDKSound.playSound(104);
                                }
                                SDKSound.setSoundVolume(soundLevel, 1);
                                break;
                            case 35:
                                // The current level is stored into the skirmish or campaign slot
                                // according to mode before options are saved.
                                if (skirmishMode) {
                                    skirmish_level = current_level;
                                } else {
                                    campaign_level = current_level;
                                }
                                saveGameOptions();
                                loadMenuResources(false);
                                setState(24);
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
                    case 23:
                        switch (current_menu.getOption(current_menu.selected_item)) {
                            case 5:
                                // loading_step and next_state are set before switching to 34, the
                                // same sequence used for skirmish setup and continue.
                                noOfActiveGdiTeams = 0;
                                loading_step = 0;
                                next_state = 9;
                                setState(34);
                                SDKSound.stopSounds();
                                break;
                            case 6:
                                restoreLastState();
                                break;
                            default:
                                break;
                        }
                        break;
                    case 24:
                        switch (current_menu.getOption(current_menu.selected_item)) {
                            case 5:
                                loadMenuResources(true);
                                setState(6);
                                break;
                            case 6:
                                restoreLastState();
                                break;
                            default:
                                break;
                        }
                        break;
                    case 26:
                        switch (current_menu.getOption(current_menu.selected_item)) {
                            case 5:
                                current_level = 0;
                                skirmishMode = false;
                                initBriefing();
                                break;
                            case 6:
                                initializeMenus();
                                setState(6);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 28: {
                        switch (current_menu.getOption(current_menu.selected_item)) {
                            case 42:
                                current_menu.moveRight();
                                skirmishDificulty = (byte) (0x000000ff & current_menu.option_value[current_menu.selected_item]);
                                break;
                            case 46:
                                loading_step = 0;
                                next_state = 9;
                                setState(34);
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

                    case 29: {
                        // Set before the option switch, so skirmishMode is true even when the
                        // selected option matches no case.
                        skirmishMode = true;
                        switch (current_menu.getOption(current_menu.selected_item)) {
                            case 36:
                                confirmed_buildings = 1;
                                blocked_buildings = 0;
                                available_buildings = 0;
                                current_level = skirmish_level;
                                // current_level is taken from skirmish_level before
                                // loadGameOptions runs.
                                loadGameOptions();
                                loading_step = 0;
                                next_state = 9;
                                setState(34);
                                break;
                            case 37:
                                current_level = 0;
                                current_money = 0;
                                deletePlayRecordStore(3);
                                setState(28);
                                break;
                            default:
                                break;
                        }
                        break;
                    }

                    case 32: {
                        switch (current_menu.getOption(current_menu.selected_item)) {
                            // Confirmed reset: both save slots are deleted, levels zeroed and the
                            // finished flag cleared before options are saved. Main-menu option 1
                            // is disabled once slot 2 is empty.
                            case 5:
                                restoreLastState();
                                current_menu = options_menu;
                                deletePlayRecordStore(2);
                                deletePlayRecordStore(3);
                                campaign_level = 0;
                                skirmish_level = 0;
                                hasFinishedCampaign = false;
                                if (recordStore.isEmpty((byte) 2)) {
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

                    case 33: {
                        switch (current_menu.getOption(current_menu.selected_item)) {
                            case 5:
                                skirmishMode = false;
                                deletePlayRecordStore(2);
                                // Overwriting a saved campaign starts from the chosen entry level,
                                // not from 0.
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
                switch (state) {
                    case 3:
                        // Cancelling language selection from the options menu re-applies the
                        // current language's strings and 1-byte font data, undoing the UTF-16BE
                        // switch made on entry. Cancelling from any other state leaves state 3
                        // unchanged.
                        if (last_state == 19) {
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
                    case 7:
                    case 19:
                    case 28:
                    case 29:
                        // Leaving these menus for the main menu also saves options.
                        setState(6);
                        saveGameOptions();
                        break;
                    case 10:
                    case 11:
                        restoreLastState();
                        break;
                    case 22:
                        setState(21);
                        break;
                    case 23:
                        restoreLastState();
                        break;
                    case 32:
                        restoreLastState();
                        break;
                    default:
                        break;
                }
            }

            // Every key handled while a menu is present ends with current_menu null.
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
   

    public void pause() {
        try {
            // Pausing during loading (state 9) only raises a flag. During play states 1, 2, 3 and
            // 6 the game moves to the pause menu (22).
            if (state == 9) {
                interruptInLoading = true;
            }
            if (state == 21 && (state_game == 2
                    || state_game == 6
                    || state_game == 1
                    || state_game == 3)) {
                setState(22);
            }
            if (SDKSound.soundOn) {
                // The playing sound id is recorded before sounds stop; resume acts only when it is
                // 0 or more.
                soundId = SDKSound.getCurrentplaying();
                SDKSound.stopSounds();
            }
            needsRedraw = true;
        } catch (Exception e) {
        }
    }

    public void resume() {
        try {
            System.out.println("resume game");
            needsRedraw = true;
            // Keys held across the pause are discarded.
            keysPressed = 0;

            // Runs only if sound is on and a sound id was recorded; the initial -1 skips it. It
            // waits about 1.5 s (1000 ms yielding plus 500 ms sleep) before setting the loop.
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

}

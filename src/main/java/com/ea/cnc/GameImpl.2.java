package com.ea.cnc;
import com.ea.sdk.SDKGame;
import com.ea.sdk.SDKMIDlet;
import com.ea.sdk.SDKScript;
import com.ea.sdk.SDKSound;
import com.ea.sdk.SDKString;
import com.ea.sdk.SDKTextUtils;

public class GameImpl implements SDKGame, Res, IStringConstants, GameConfig {

    static int loading_step = 0;
    static int state = 1;
    static int last_state = 1;
    /**
     * Selects which action the confirmation state performs. -1 means none.
     */
    static int confirm_state = -1;
    public static int state_buildmod = 0;
    public static int last_state_buildmod = 0;
    static int state_game = 1;
    static int last_state_game = 1;

    private AniSprite anim_cursor;

    /**
     * Indexed by faction and then by team. Index 0 holds the player's teams.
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
    private AniSprite ion;

    /**
     * Indicates if we are in in-game list.
     */
    static boolean ingameList = false;
    boolean selectSpot = false;
    static boolean skirmishMode = false;
    public static boolean vibraStatus = true;

    static View currentView;
    static boolean skip_unit_list = false;
    // flag can the units be moved on the map window
    static boolean canMoveUnits = false;

    /**
     * Key bits collected in the map state and cleared by the 64 key.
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
    int page_width_textBox;
    int page_height_textBox;
    static Object small_font;
    static Object large_font;
    /**
     * The active menu.
     */
    static Menu current_menu;
    // airplane movement variables
    static int airplane_startX;
    static int airplane_startY;
    static int airplane_endX; //pos of the airplane arrival/departure
    static int airplane_endY; //pos of the airplane arrival/departure
    static int airplane_currentX;
    static int airplane_currentY;
    static int current_level = 0;
    static boolean hasFinishedCampaign = false;
    /**
     * Power held back by ion cannon shots, 10 per shot.
     */
    static int _nIonCannonPowerUsed = 0;
    public int _nIonCannonAnimId = 1;
    /**
     * The ID of the unit to be added or replaced.
     */
    static int unit_ID;
    /**
     * Current money for the team.
     */
    public static int current_money = 10000;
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

    public static Building[] buildings;
    /**
     * The current cell of the cursor in the building grid (5 cells per row).
     */
    public static int building_map_currentX = 0;
    public static int building_map_currentY = 0;
    /**
     * Contains the absolute coordinates of the grid render.
     */
    public static int buildings_map_posX;
    public static int buildings_map_posY;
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
    public int specialStrikePosY = 0;

    /**
     * Set when one of the four lowest key bits is pressed in the map state.
     */
    boolean rollkey = true;
    /**
     * Number of teams in each faction, with the same indices as factions.
     */
    static int[] noOfTeams = new int[3];
    static short highlightItem;
    /**
     * Bitmask of buildings that must all be unlocked before a battle can be confirmed.
     */
    public static int mustHaveBuildings;
    public static short mustHaveStringId;
    /**
     * Building type a selected cell must hold, or -1 for any type.
     */
    public static short highlightCell;
    public static short highlightCellStringId;

    // Dispatches a key press according to the current state.
    private void verifyState(int keyCode, long timeStamp) {
        int nMaxLevel;

        // Many menu states share one handler. Page states close on an exact 64 code.
        switch (state) {
            case 3:
            case 4:
            case 6:
            case 7:
            case 10:
            case 19:
            case 20:
            case 22:
            case 23:
            case 24:
            case 26:
            case 28:
            case 29:
            case 32:
            case 33:
                appKeyPressedResetCampaign(keyCode, timeStamp);
                break;

            case 11:
                if (current_page != null) {
                    // Each mask joins two key codes, the same pairs that state 18 maps one by one.
                    // 0x201 pages up, and both 0x8002 and 0x1010 page down. Only an exact 64
                    // closes the page.
                    if ((keyCode & 0x201) != 0) {
                        current_page.pageUp();
                    } else if ((keyCode & 0x8002) != 0) {
                        current_page.pageDown();
                    } else if ((keyCode & 0x1010) != 0) {
                        current_page.pageDown();
                    } else if (keyCode == 64) {
                        current_page = null;
                        current_menu = null;
                        restoreLastState();
                    }
                }
                break;
            case 17:
                if (current_page != null) {
                    if ((keyCode & 0x201) != 0) {
                        current_page.pageUp();
                    } else if ((keyCode & 0x8002) != 0) {
                        current_page.pageDown();
                    } else if ((keyCode & 0x1010) != 0) {
                        current_page.pageDown();
                    } else if (keyCode == 64) {
                        setState(6);
                    }
                }
                break;

            case 18:
                // Paired codes are reduced to a single code before being passed to mgInstance.
                switch (keyCode) {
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

            case 21:
                appKeyPressedStateGame(keyCode, timeStamp);
                break;

            case 25:
                if (current_page != null) {
                    if ((keyCode & 0x201) != 0) {
                        current_page.pageUp();
                    } else if ((keyCode & 0x8002) != 0) {
                        current_page.pageDown();
                    } else if ((keyCode & 0x1010) != 0) {
                        current_page.pageDown();
                    } else if (keyCode == 64) {
                        loadMenuResources(true);
                        setState(6);
                    }
                }
                // The 0x1030 mask shares bits with 0x1010. A select key therefore pages down and
                // also starts loading (state 9) on the same press.
                if ((keyCode & 0x1030) != 0) {
                    setState(9);
                    loading_step = 0;
                    // Garbage is collected before loading starts, while the briefing resources are
                    // no longer needed.
                    System.gc();
                }
                break;

            case 27:
                if ((keyCode & 0x1030) != 0) {
                    System.out.println("set state to STATE_MISSION_BRIEFING");
                    setState(25);
                }
                break;

            // A campaign ends after level 12 and skirmish after level 10. Reaching the limit shows
            // the end screen (state 31) instead of the next level.
            case 30:
                nMaxLevel = 12;

                if (skirmishMode) {
                    nMaxLevel = 10;
                }
                if ((keyCode & 0x1030) != 0) {
                    if (current_level < nMaxLevel) {
                        if (skirmishMode) {
                            loading_step = 0;
                            setState(9);
                        } else {
                            initBriefing();
                        }
                    } else {
                        setState(31);
                        // The finished-campaign flag is saved only outside skirmish mode.
                        if (!skirmishMode) {
                            hasFinishedCampaign = true;
                            saveGameOptions();
                        }

                        loadMenuResources(true);
                        initializePages();
                        // The local name shadows the static buffer, which is passed by its full
                        // name. The first placeholder of string 51 is replaced with the
                        // MIDlet-Version application property.
                        SDKString tempString = SDKTextUtils.getString(51, GameImpl.tempString)
                                .replaceFirst(SDKMIDlet.getAppProp("MIDlet-Version"));
                        current_page = new Page(-1, large_font, tempString, small_font, page_width_textBox, page_height_textBox);
                    }
                } else if (keyCode == 64) {
                    if (current_level < nMaxLevel) {
                        loadMenuResources(true);
                        setState(6);
                    } else {
                        setState(31);
                        if (!skirmishMode) {
                            hasFinishedCampaign = true;
                            saveGameOptions();
                        }
                        initializePages();
                        loadMenuResources(true);
                        SDKString tempString = SDKTextUtils.getString(51, GameImpl.tempString)
                                .replaceFirst(SDKMIDlet.getAppProp("MIDlet-Version"));
                        current_page = new Page(-1, large_font, tempString, small_font, page_width_textBox, page_height_textBox);
                    }
                }
                break;

            case 31:
                appKeyPressedEndScreen(keyCode, timeStamp);
                break;

            default:
                break;
        }
    }

    public void appKeyPressedEndScreen(int keyCode, long timeStamp) {
        
            // Key 32 leaves the end screen for the menu. Paging still runs on the same press.
            if (keyCode == 32) {
                
                loadMenuResources(true);
                setState(6);
                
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

    public void appKeyPressedStateGame(int keyCode, long timeStamp) {
        System.out.println(" appKeyPressedStateGame state_game = " + GameImpl.state_game);
        if (GameImpl.state_game == 7) {
            if (keyCode == 32) {
                cinematicCoolMsgNextPage();
            }
        } else if (GameImpl.state_game == 6) {
            System.out.println(" appKeyPressedStateGame ENABLE_CINEMATICS ");
            if (keyCode == 64) {
                if (CScript.isSkipable) {
                    System.out.println(" appKeyPressedStateGame CScript.isSkipable");
                    // A skip is only requested through regCX[76] while the current cinematic is
                    // skippable.
                    SDKScript.regCX[76] = 1;
                }
            }
        } else if (GameImpl.state_game == 2) {
            // Keys inside 0x1FF0F are accumulated in keysPressed until the 64 key clears them.
            // rollkey is set whenever one of the four lowest bits is among them.
            if ((keyCode & 0x0001FF0F) != 0) {
                keysPressed |= keyCode;
                if ((keyCode & 15) != 0) {
                    rollkey = true;
                }
            }
            if (keyCode == 64) {
                keysPressed = 0;
                setState(22);
            } else if ((keyCode == 32) && canMoveUnits) {
                leftSoftKeyRepeated++;
                if (leftSoftKeyRepeated == 1) {
                    leftSoftKeyTime = timeStamp;
                }
                // A second LSK press within 1000 ms of the first centres the camera on the current
                // team. A slower second press, a third press, or an inactive current team instead
                // selects the lowest-numbered active team other than the current one. If there is
                // none, the team stays the same.
                if (leftSoftKeyRepeated != 2 || (timeStamp - leftSoftKeyTime >= 1000) || !factions[0][currentGdiTeam].active) {
                    int indexTeam = 0;
                    for (; indexTeam < GameImpl.noOfTeams[0]; indexTeam++) {
                        if ((indexTeam != currentGdiTeam) && factions[0][indexTeam].active) {
                            currentGdiTeam = indexTeam;
                            break;
                        }
                    }
                    if (leftSoftKeyRepeated == 2) {
                        leftSoftKeyRepeated = 0;
                    }
                } else {
                    moveCamera(factions[0][currentGdiTeam].posX, factions[0][currentGdiTeam].posY, true);
                    leftSoftKeyRepeated = 0;
                }
                // Both cursor animations of the selected team are restarted.
                anim_cursor.animReset(0 + currentGdiTeam);
                anim_cursor.animReset(2 + currentGdiTeam);
            } else if (ingameList && canMoveUnits) {
                if ((keyCode & 0x40) != 0 && state_buildmod == 1) {
                    ingameList = false;
                } else if ((keyCode & 0x2008) != 0) {
                    nextItem();
                } else if ((keyCode & 0x804) != 0) {
                    prevItem();
                } else if ((keyCode & 0x1010) != 0) {
                    // Only 17, 18 and 27 go on to the checks below. 26 closes the list without
                    // arming anything, and any other entry is ignored.
                    switch (list[listIndex]) {
                        case 17:
                        case 18:
                            // Orca and firehawk both require that the power held back for the ion
                            // cannon still leaves maximPower at or above powerUsed. Otherwise
                            // message 149 is shown and the list stays open.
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
                    // Even when power allows, an orca strike needs an orca left and regCX[22]
                    // positive. The firehawk check below follows the same rule.
                    if ((list[listIndex] == 17) && ((Building.orcaNo == 0) || (SDKScript.regCX[22] <= 0))) {
                        return;
                    }
                    if ((list[listIndex] == 18) && ((Building.firehawkNo == 0) || (SDKScript.regCX[22] <= 0))) {
                        return;
                    }
                    // The ion cannon needs 10 power to spare after the power already held back.
                    // For example, maximPower 100 with 10 held back and powerUsed 85 gives 100 -
                    // 10 - 10 = 80, which is below 85, so the shot is refused.
                    if ((list[listIndex] == 27) && (((Building.maximPower - _nIonCannonPowerUsed) - 10 < Building.powerUsed) || (SDKScript.regCX[24] <= 0))) {
                        return;
                    }
                    // The spot selection is armed only while no strike is active. The cursor then
                    // jumps to the middle of the viewport, for example viewPortMapX + 64 for a
                    // viewport 128 wide.
                    if (available(list[listIndex]) && !specialStrikeActive) {
                        if (list[listIndex] == 17) {
                            SDKScript.regCX[78] = 1;
                        } else if (list[listIndex] == 27) {
                            SDKScript.regCX[83] = 1;
                            if (highlightItem == 27) {
                                highlightItem = -1;
                            }
                        }
                        selectSpot = true;
                        ingameList = false;
                        // A result of -1 leaves the previous airplane start position in place.
                        int targetStructure = getAirplaneListIndex();
                        if (targetStructure != -1) {
                            airplane_startX = buildings[targetStructure].posX;
                            airplane_startY = buildings[targetStructure].posY;
                            airplane_currentX = airplane_startX;
                            airplane_currentY = airplane_startY;
                        }
                        currentView.cursorX = currentView.viewPortMapX + (currentView.viewPort_width >> 1);
                        currentView.cursorY = currentView.viewPortMapY + (currentView.viewPort_height >> 1);
                    }
                } else if ((keyCode & 0x80) != 0 && canMoveUnits) {
                    selectSpot = false;
                    ingameList = false;
                }
            } else if ((keyCode == 128) && !specialStrikeActive && canMoveUnits) {
                if (selectSpot) {
                    selectSpot = false;
                }
                // The shown list now refers to the shared special strike array.
                list = GameConfig.special_strike_list;
                listIndex = 0;
                listLength = GameConfig.special_strike_list.length;
                ingameList = true;
            } else if ((keyCode & 0x1010) != 0 && canMoveUnits) {
                if (!selectSpot) {
                    cursorHit();
                } else {
                    specialStrikeType = list[listIndex];
                    if (specialStrikeType == 17 && Building.orcaNo > 0) {
                        targetSelected(currentView.cursorX, currentView.cursorY);
                        selectSpot = false;
                        airplane_endX = specialStrikePosX;
                        airplane_endY = specialStrikePosY;
                        Building.orcaNo--;
                        SDKScript.regCX[79] = 1;
                    }
                    if (specialStrikeType == 18 && Building.firehawkNo > 0) {
                        targetSelected(currentView.cursorX, currentView.cursorY);
                        selectSpot = false;
                        airplane_endX = specialStrikePosX;
                        airplane_endY = specialStrikePosY;
                        Building.firehawkNo--;
                    }
                    if (specialStrikeType == 27) {
                        targetSelected(currentView.cursorX, currentView.cursorY);
                        // Each ion shot holds back 10 more power. The checks above subtract this
                        // amount from Building.maximPower.
                        _nIonCannonPowerUsed += 10;
                        selectSpot = false;
                        airplane_endX = specialStrikePosX;
                        airplane_endY = specialStrikePosY;
                        ion.animReset(1);
                        _nIonCannonAnimId = 1;
                    }
                    // This vibration runs for any confirmation while selectSpot is set, even when
                    // no branch above fired. In that case selectSpot stays true.
                    if (vibraStatus) {
                        SDKSound.vibrate(2000);
                    }
                }
                anim_cursor.animReset(0 + currentGdiTeam);
                anim_cursor.animReset(2 + currentGdiTeam);
            }
        } else if (GameImpl.state_game == 1) {
            if (state_buildmod != 0 && state_buildmod != 3) {
                if (state_buildmod == 1) {
                    if ((keyCode & 0x40) != 0 && (state_buildmod == 1)) {
                        setCursorPositionInGrid();
                        state_buildmod = 0;
                        setGameSoftKeys();
                    } else if ((keyCode & 0x8002) != 0) {
                        nextItem();
                    } else if ((keyCode & 0x201) != 0) {
                        prevItem();
                    } else if ((keyCode & 0x1030) != 0) {
                        optionSelected();
                    } else if ((keyCode & 0x40) != 0) {
                        state_buildmod = last_state_buildmod;
                    }
                } else if (state_buildmod == 2) {
                    if ((keyCode & 0x1030) != 0) {
                        // With skip_unit_list set and a team below 5 units, the unit is bought
                        // directly. Otherwise the unit list opens, and this mode is remembered to
                        // return to.
                        if (skip_unit_list && factions[0][currentGdiTeam].noOfUnits != 5) {
                            factions[0][currentGdiTeam].addUnit(new Unit(factions[0][currentGdiTeam], unit_ID));
                            current_money -= getCost(unit_ID);
                            state_buildmod = 0;
                            setCursorPositionInGrid();
                        } else {
                            last_state_buildmod = state_buildmod;
                            state_buildmod = 1;
                            setGameSoftKeys();
                            list = factions[0][currentGdiTeam].getList(0);
                            prepareLeftList();
                        }
                    } else if ((keyCode & 0x40) != 0) {
                        state_buildmod = 0;
                        setGameSoftKeys();
                        setCursorPositionInGrid();
                    }
                    // In this mode the side keys select the lowest-numbered other active team and
                    // move the camera to it. The handler returns even if no team was found.
                    if ((keyCode & 0x804) != 0 || (keyCode & 0x2008) != 0) {
                        int indexF = 0;
                        for (; indexF < GameImpl.noOfTeams[0]; indexF++) {
                            if ((indexF != currentGdiTeam) && factions[0][indexF].active) {
                                currentGdiTeam = indexF;
                                GameImpl.moveCamera(factions[0][currentGdiTeam].posX, factions[0][currentGdiTeam].posY, true);
                                return;
                            }
                        }
                        return;
                    }
                }
            } else {
                // Each grid move made in mode 0 increments regCX[86]. Confirm 0 resets it.
                if ((keyCode & 0x804) != 0) {
                    if (state_buildmod == 0) {
                        SDKScript.regCX[86]++;
                    }
                    nextBuilding(3);
                } else if ((keyCode & 0x2008) != 0) {
                    if (state_buildmod == 0) {
                        SDKScript.regCX[86]++;
                    }
                    nextBuilding(2);
                } else if ((keyCode & 0x8002) != 0) {
                    if (state_buildmod == 0) {
                        SDKScript.regCX[86]++;
                    }
                    nextBuilding(1);
                } else if ((keyCode & 0x201) != 0) {
                    if (state_buildmod == 0) {
                        SDKScript.regCX[86]++;
                    }
                    nextBuilding(0);
                } else if ((keyCode & 0x1010) != 0) {
                    // A highlightItem above 9 means only a cell holding the highlightCell building
                    // type may be selected. The index is y * 5 + x, so cell (2, 1) is index 7. A
                    // highlightCell of -1 lifts the restriction.
                    if (highlightItem > 9) {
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
                    if (state_buildmod == 0) {
                        // Every bit of mustHaveBuildings must be set in unlocked_buildings. For
                        // example, a mask of 0x06 against 0x03 leaves 0x02, which is not equal to
                        // the mask, so the message is shown.
                        if ((unlocked_buildings & mustHaveBuildings) != mustHaveBuildings) {
                            CScript.script_coolMessage(new short[]{mustHaveStringId});
                        } else if ((!skirmishMode && current_level == 9) && (SDKScript.regCX[23] < 1 || SDKScript.regCX[19] < 2)) {
                            CScript.script_coolMessage(new short[]{247});
                        } else if (SDKScript.regCX[44] != 0 && Building.maximPower >= Building.powerUsed) {
                            CScript.script_coolMessage(new short[]{10002, 1});
                        } else {
                            CScript.script_coolMessage(new short[]{10002, 0});
                        }
                    } else {
                        cellSelected();
                    }
                } else if (keyCode == 64) {
                    setState(22);
                }
            }
        } else if (GameImpl.state_game == 3) {
            if (GameImpl.current_page != null) {
                if ((keyCode & 0x201) != 0) {
                    GameImpl.current_page.pageUp();
                } else if ((keyCode & 0x8002) != 0) {
                    GameImpl.current_page.pageDown();
                } else if ((keyCode & 0x1010) != 0) {
                    GameImpl.current_page.pageDown();
                } else if ((keyCode & 0x20) != 0) {
                    if (GameImpl.current_page.canScrollDown()) {
                        GameImpl.current_page.pageDown();
                    } else {
                        // LSK pages down until the text ends. It then returns to the menu if the
                        // page was opened from state 6, or to the previous game state otherwise.
                        if (GameImpl.last_state == 6) {
                            loadMenuResources(true);
                            setState(6);
                        } else {
                            GameImpl.currentView.scroller.bReinit = true;
                            setGameState(last_state_game);
                            GameImpl.current_page = null;
                        }
                    }
                }
            }
        } else if (GameImpl.state_game == 4) {
            if ((keyCode & 0x201) != 0) {
                GameImpl.current_page.pageUp();
            } else if ((keyCode & 0x8002) != 0) {
                GameImpl.current_page.pageDown();
            } else if ((keyCode & 0x40) != 0) {
                GameImpl.currentView.scroller.bReinit = true;

                // Only confirm_state 4 leaves to the menu on the 64 key; every other confirmation
                // returns to the previous game state.
                switch (confirm_state) {
                    case 4:
                        loadMenuResources(true);
                        setState(6);
                        break;
                    default:
                        setGameState(last_state_game);
                        break;
                }
            }
            if ((keyCode & 0x20) != 0) {
                writeDebugOutput("STATE_GAME_COOL_MESSAGE_CONFIRM: LSK pushed");
                GameImpl.currentView.scroller.bReinit = true;
                int indexX;
                switch (confirm_state) {
                    case 0:
                        // Confirm 0 starts the battle. It clears the highlights, switches to
                        // state_game 2, resets the move counter in regCX[86] and allows unit
                        // movement. When regCX[22] is positive it also sets bits 0x180 of
                        // unlocked_buildings.
                        highlightCell = -1;
                        highlightItem = -1;
                        setGameState(2);
                        SDKScript.regCX[10] = 1;
                        SDKScript.regCX[86] = 0;
                        SDKSound.stopSounds();
                        SDKSound.playSound(106);
                        SDKScript.regCX[45] = 1;
                        CScript.initStringAnimation(164);
                        nextBuilding(-1);
                        currentView.scroller.bReinit = true;
                        if (SDKScript.regCX[22] > 0) {
                            unlocked_buildings |= 0x180;
                        }
                        canMoveUnits = true;
                        break;
                    case 1:
                        factions[0][currentGdiTeam].replaceUnit(new Unit(factions[0][currentGdiTeam], unit_ID), listIndex);
                        current_money -= getCost(unit_ID);
                        setGameState(last_state_game);
                        break;
                    case 2:
                        factions[0][currentGdiTeam].killUnit(listIndex);
                        last_state_buildmod = 0;
                        state_buildmod = 0;
                        setCursorPositionInGrid();
                        setGameState(last_state_game);
                        break;
                    case 3:
                        // The cost is charged and the building cleared only if the entry is still
                        // available. Power is recomputed after the cell becomes building_free.
                        if (available(list[listIndex])) {
                            current_money -= getCost(list[listIndex]);
                            indexX = building_map_currentY * 5 + building_map_currentX;
                            buildings[indexX].destroyBuilding(buildings_map_posX, buildings_map_posY, indexX);
                            buildings[indexX] = Building.building_free;
                            Building.updatePower();
                            state_buildmod = last_state_buildmod;
                        }
                        setGameState(last_state_game);
                        break;
                    case 4:
                        loading_step = 0;
						GameImpl.setState(9);
                        break;
                    case 5:
                        state_buildmod = last_state_buildmod;
                        setGameState(last_state_game);
                        break;
                    case 6:
                        confirmBuilding();
                        state_buildmod = 0;
                        setGameState(last_state_game);
                        break;
                    case 7:
                        confirmUnit();
                        setGameState(last_state_game);
                        break;
                    case 8:
                        indexX = building_map_currentY * 5 + building_map_currentX;
                        // Buildings are erased first only while regCX[1] is 0. The cell under the
                        // cursor is then replaced by a type 0 building.
                        if (SDKScript.regCX[1] == 0) {
                            CScript.script_eraseBuildings();
                        }
                        buildings[indexX] = new Building((byte) 0, 0, (byte) building_map_currentX, (byte) building_map_currentY, true);
                        setGameState(2);
                        break;
                    default:
                        break;
                }
            }
        } else if (GameImpl.state_game == 5) {
            if ((keyCode & 0x1030) != 0) {
                GameImpl.currentView.scroller.bReinit = true;
                // The info screen becomes last_state_game, so the state restored here can tell it
                // was left from state 5. regCX[75] is set for the script.
                GameImpl.state_game = GameImpl.last_state_game;
                GameImpl.last_state_game = 5;
                setGameSoftKeys();
                SDKScript.regCX[75] = 1;
            }
            if ((keyCode & 0x804) != 0) {
                setIntInfo(-1);
            }
            if ((keyCode & 0x2008) != 0) {
                setIntInfo(1);
            }
            if ((keyCode & 0x8002) != 0) {
                GameImpl.current_page.pageDown();
            }
            if ((keyCode & 0x201) != 0) {
                GameImpl.current_page.pageUp();
            }
        }
    }
}

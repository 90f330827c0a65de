package com.ea.cnc;
import com.ea.sdk.SDKGame;
import com.ea.sdk.SDKScript;
import com.ea.sdk.SDKSound;

public class GameImpl implements SDKGame, Res, IStringConstants, GameConfig {

    public static int state_buildmod = 0;
    public static int last_state_buildmod = 0;
    public static Team[][] factions = new Team[3][];
    public static int currentGdiTeam = 0;
    public static int confirmed_buildings = 1;
    /**
     * vibration on/off
     */
    public static boolean vibraStatus = true;
    
    static View currentView;

    static View extraView;
    private int[] nodIntelTroops;

    public static int noHarvesters = 0;

    static int unit_ID;

    public static int current_money = 10000;
    public static int[] list = { 1, 2, 3, 4 };
    public static int listLength = 0;
    public static int listStartIndex = 0;
    public static int listIndex = 0;
    public static int listbarWidth = 0;

    public static Building[] buildings;
    public static int building_map_currentX = 0;
    public static int building_map_currentY = 0;
    public static int buildings_map_posX;
    public static int buildings_map_posY;
    
    static int[] noOfTeams = new int[3];

    static int buildingsLost;

    /** item whose text is highlighted, -1 when none */
    static short highlightItem;
    /** string id of the highlighted text, -1 when none */
    static short highlightStringId;

    public void confirmUnit() {
        try {
            unit_ID = list[listIndex];
            writeDebugOutput("unitID: " + unit_ID);

            switch(unit_ID) {
                case 14: {
                    GameImpl.noHarvesters++;
                    // confirmed_buildings holds one bit per item id (1 << id), so ids must stay
                    // below 32; Java masks larger shift counts and would reuse a low bit.
                    confirmed_buildings |= (1 << list[listIndex]);
                    
                    // Harvesters are paid for at once. Other units are paid for later, in
                    // optionSelected, once item 28 places them using the stored unit_ID.
                    current_money -= getCost(unit_ID);
                    writeDebugOutput("harv builded");
                    break;
                }
                default: {
                    // With no current team, nothing changes and the item stays unconfirmed.
                    if(factions[0][currentGdiTeam] != null) {
                        state_buildmod = 2;
                        setGameSoftKeys();
                        // translate is set to the jump from the old cursor to the team position,
                        // so it must be computed before cursorX/cursorY are overwritten.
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
                highlightItem = -1;
                highlightStringId = -1;
            }
        }
        catch (Exception e) {}
    }


    public void optionSelected() {
        try {
            int ind = building_map_currentY * 5 + building_map_currentX;

            if (available(list[listIndex])) {
                int cost = getCost(list[listIndex]);
                // In state 2 the selected item is the deploy step, so the affordability check is
                // skipped; the cost is charged when the unit is added.
                if (cost > current_money && last_state_buildmod != 2) {
                    CScript.script_coolMessage(new short[] {148});
                    return;
                }
            }

            // An existing building with status 2 only accepts items 19 to 22; everything else is
            // refused with message 149.
            if (buildings[ind].type >= 0 && buildings[ind].status == 2 &&
                available(list[listIndex]) &&
                list[listIndex] != 19
                && list[listIndex] != 20
                && list[listIndex] != 21
                && list[listIndex] != 22) {
                CScript.script_coolMessage(new short[] {149});
                return;
            }

            // Ids 0 to 9 are buildings and can only go on a free cell (type -1). Ids 10 to 16 and
            // 28 fall through to the unit branch at the end.
            if (list[listIndex] <= 9 ) {
                if (available(list[listIndex]) && buildings[ind].type == -1) {

                    //while a highlight text is set, other items only show that text
                    if ( (highlightItem > 0) && (list[listIndex] != highlightItem) && (list[listIndex] != 1) && (highlightStringId != -1) ) {
                        CScript.script_coolMessage(new short[] { highlightStringId });
                    }
                    else if ((confirmed_buildings & (1 << list[listIndex])) == 0) {
                        CScript.script_coolMessage(new short[] {10003, (short) list[listIndex]});
                    }
                    else {
                        confirmBuilding();
                    }
                }
            }
            else if (list[listIndex] > 16 && list[listIndex] != 28) {
                switch (list[listIndex]) {
                    case 17: {
                        if (available(list[listIndex])) {
                            current_money -= getCost(list[listIndex]);
                            Building.orcaNo++;
                        }
                        break;
                    }
                    case 18: {
                        if (available(list[listIndex])) {
                            current_money -= getCost(list[listIndex]);
                            Building.firehawkNo++;
                        }
                        break;
                    }
                    case 19: {
                        if (available(list[listIndex])) {
                            coolMessage_confirm(147, 3);
                        }
                        break;
                    }
                    case 20: {
                        if (available(list[listIndex])) {
                            //while a highlight text is set, other items only show that text
                            if ( (highlightItem > 0) && (list[listIndex] != highlightItem) && (highlightStringId != -1) ) {
                                CScript.script_coolMessage(new short[] { highlightStringId });
                                break;
                            }
                            state_buildmod = last_state_buildmod;
                            setGameSoftKeys();
                            current_money -= getCost(list[listIndex]);
                            buildings[ind].repair();
                        }
                        break;
                    }
                    case 21: {
                        if (available(list[listIndex])) {
                            state_buildmod = last_state_buildmod;
                            current_money -= getCost(list[listIndex]);
                        }
                        break;
                    }
                    case 22: {
                        if (available(list[listIndex])) {
                            CScript.script_coolMessage(new short[] {getBuildingDescription()});
                            state_buildmod = last_state_buildmod;
                        }
                        break;
                    }
                    case 23: {   //increase health
                        // The upgrade flag is cleared before setList rebuilds the option list from
                        // this building.
                        Building.upgradeEnergyPack = 0;
                        setList(buildings[ind]);
                        for (int i = 0; i < noOfTeams[0]; i++) {
                            Unit[] unit = factions[0][i].troops;
                            int unitNo = factions[0][i].noOfUnits;

                            for (int j = 0; j < unitNo; j++) {
                                // Health is raised before maxHealth, so both grow by 10% of the
                                // old maximum: 250 gives +25 health and a maximum of 275. With
                                // integer division, a maximum below 10 gains nothing.
                                unit[j].health += unit[j].maxHealth * 10 / 100;
                                unit[j].maxHealth += unit[j].maxHealth * 10 / 100;
                            }
                        }
                        current_money -= getCost(list[listIndex]);
                        last_state_buildmod = 0;
                        state_buildmod = 0;
                        setGameSoftKeys();
                        break;
                    }
                    case 24: {   //increase armour
                        Building.upgradeArmour = 0;
                        setList(buildings[ind]);
                        for (int i = 0; i < noOfTeams[0]; i++) {
                            Unit[] unit = factions[0][i].troops;
                            int unitNo = factions[0][i].noOfUnits;

                            for (int j = 0; j < unitNo; j++) {
                                // Only unit types 10, 11 and 12 take the armour upgrade; all
                                // others keep their armour.
                                switch (unit[j].type) {
                                    case 10:
                                    case 11:
                                    case 12: {
                                        unit[j].armour++;
                                        break;
                                    }
                                }
                            }
                        }

                        current_money -= getCost(list[listIndex]);
                        last_state_buildmod = 0;
                        state_buildmod = 0;
                        setGameSoftKeys();
                        break;
                    }
                    case 25: {   //improve damage
                        Building.upgradeRailGun = 0;
                        setList(buildings[ind]);
                        for (int i = 0; i < noOfTeams[0]; i++) {
                            Unit[] unit = factions[0][i].troops;
                            int unitNo = factions[0][i].noOfUnits;

                            for (int j = 0; j < unitNo; j++) {
                                // As with armour, only types 10, 11 and 12 gain damage.
                                switch (unit[j].type) {
                                    case 10:
                                    case 11:
                                    case 12: {
                                        unit[j].damage++;
                                        break;
                                    }
                                }
                            }
                        }

                        current_money -= getCost(list[listIndex]);
                        last_state_buildmod = 0;
                        state_buildmod = 0;
                        setGameSoftKeys();
                        break;
                    }
                    case 26: {
                        last_state_buildmod = 0;
                        state_buildmod = 0;
                        setCursorPositionInGrid();
                        setGameSoftKeys();
                        break;
                    }
                    case 29: {
                        if (available(list[listIndex])) {
                            writeDebugOutput("nodAttacks.size() " + nodIntelTroops.length);
                            if (nodIntelTroops.length > 0) {
                                currentView.scroller.bReinit = true;
                                setGameState(5);
                                intelligenceInfoStart();
                            }
                        }
                        break;
                    }
                }
            }
            else {
                writeDebugOutput("unit id: " + unit_ID);

                writeDebugOutput("last " + last_state_buildmod);

                // State 0 selects a unit type. State 2 places the unit previously chosen in
                // confirmUnit.
                if (last_state_buildmod == 0) {
                    if (available(list[listIndex])) {
                        //while a highlight text is set, other items only show that text
                        if ( (highlightItem > 0) && (list[listIndex] != highlightItem) && (highlightStringId != -1) ) {
                            CScript.script_coolMessage(new short[] { highlightStringId });
                        }
                        else if ((confirmed_buildings & (1 << list[listIndex])) == 0) {
                            CScript.script_coolMessage(new short[] {10004, (short) list[listIndex]});
                        }
                        else {
                            confirmUnit();
                        }
                    }
                }
                else if (last_state_buildmod == 2) {
                    if (factions[0][currentGdiTeam] != null) {
                        // Any item other than 28 asks for confirmation instead of placing the
                        // unit. Both paths return to state 0 afterwards.
                        if (list[listIndex] != 28) {
                            coolMessage_confirm(158, 1);
                        }
                        else {
                            factions[0][currentGdiTeam].addUnit(new Unit(factions[0][currentGdiTeam], unit_ID));

                            current_money -= getCost(unit_ID);
                        }
                    }

                    last_state_buildmod = 0;
                    state_buildmod = 0;
                    setGameSoftKeys();
                    setCursorPositionInGrid();
                }
            }
        }
        catch (Exception e) {}
    }

    public static int getMoneyFromBuildings() {
        try {
            int mon = 0;
            // Income: 1500 per regCX[15], 500 per regCX[19], 250 per harvester. Counts 2, 1 and 3
            // give 3000+500+750 = 4250. Any exception yields 0.
            mon += 1500 * SDKScript.regCX[15];
            mon += 500 * SDKScript.regCX[19];
            mon += noHarvesters * 250;

            return mon;
        }
        catch (Exception e) {
            return 0;
        }
    }

    public void cellSelected() {
        try {
            int ind = building_map_currentY * 5 + building_map_currentX;
            int[] buildings_list = null;

            if (state_buildmod == 0) {
                if (buildings[ind].type == -1) {   //free space
                    buildings_list = GameConfig.buildings_list;
                    // The state is saved before entering state 1 so that options can restore it
                    // through last_state_buildmod.
                    last_state_buildmod = state_buildmod;
                    state_buildmod = 1;
                    setGameSoftKeys();
                }
                else if (buildings[ind].status == 3) {
                    return;
                }
                else {
                    buildings_list = buildings[ind].option_list;
                    last_state_buildmod = state_buildmod;
                    state_buildmod = 1;
                    setGameSoftKeys();
                }
                // This is a reference comparison. The right-hand list is rebuilt only when a
                // different array is shown, not when its contents change.
                if (buildings_list != list) {
                    list = buildings_list;
                    prepareRightList();
                }
            }
            else {
                // Outside state 0, selecting a free cell asks for confirmation 167.
                if (buildings[ind].type == -1) {
                    coolMessage_confirm(167, 8);
                }
            }
        }
        catch (Exception e) {}
    }

    public void nextItem() {
        try {
            // The visible window is listbarWidth items starting at listStartIndex. Leaving the
            // last item resets the window to the start; leaving the window's last item scrolls it
            // by one. With 6 items and width 3, index 2 moves to 3 and the window starts at 1.
            if (listIndex == listLength - 1) {
                listStartIndex = 0;
            }
            else if (listIndex == listStartIndex + listbarWidth - 1) {
                    listStartIndex++;
            }

            // A listLength of 0 makes the modulo throw, which the catch swallows, leaving
            // listIndex unchanged.
            listIndex = (listIndex + 1) % listLength;
        }
        catch (Exception e) {}
    }

    public void prevItem() {
        try {
            if (listIndex == 0) {
                // Wrapping from the first item shows the last listbarWidth items, e.g. 6 - 3 = 3.
                listStartIndex = listLength - listbarWidth;
            }
            else if (listIndex == listStartIndex) {
                    listStartIndex--;
            }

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
        try {
            int ind;

            switch (direction) {
                case 0: {     //N
                    // The bounds test comes first in the condition, so buildings[ind] is never
                    // read with the out-of-grid index computed here (negative when Y is 0). The
                    // same holds for the other three directions. Types -2 and -3 block movement;
                    // only other cells can be entered.
                    ind = ((building_map_currentY - 1) * 5 + building_map_currentX);
                    if (building_map_currentY > 0 && buildings[ind].type != -3 && buildings[ind].type != -2) {
                        // The extensible preview is removed at the old cell before the coordinate
                        // changes and is added at the new cell only after it. Swapping these calls
                        // would leave the preview behind.
                        deleteExtensibleBuilding(building_map_currentX, building_map_currentY);
                        building_map_currentY--;
                    }
                    else {
                        break;
                    }
                    extendGrid(building_map_currentX, building_map_currentY, Building.building_extensible);
                    break;
                }
                case 1: {     //S
                    ind = ((building_map_currentY + 1) * 5 + building_map_currentX);
                    if (building_map_currentY < 4 && buildings[ind].type != -3 && buildings[ind].type != -2) {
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
                    if (building_map_currentX < 4 && buildings[ind].type != -3 && buildings[ind].type != -2) {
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
                    if (building_map_currentX > 0 && buildings[ind].type != -3 && buildings[ind].type != -2) {
                        deleteExtensibleBuilding(building_map_currentX, building_map_currentY);
                        building_map_currentX--;
                    }
                    else {
                        break;
                    }
                    extendGrid(building_map_currentX, building_map_currentY, Building.building_extensible);
                    break;
                }

                // Other directions only drop the preview and recentre on the current cell.
                default: {
                    deleteExtensibleBuilding(building_map_currentX, building_map_currentY);
                }
            }
            // Grid cell to map cursor on a skewed grid: each row shifts 14 right and 45 down, each
            // column 45 right and 14 up, plus 22 to reach the cell centre. For x=1, y=2: cursorX =
            // posX+95, cursorY = posY+98.
            currentView.cursorX = buildings_map_posX+building_map_currentY * 14+22+building_map_currentX * 45;
            currentView.cursorY = buildings_map_posY+building_map_currentY * 45+22-building_map_currentX * 14;

            // Recentres the viewport so the cursor sits in its middle; normalize is expected to
            // keep the result within the map.
            currentView.translate_x = (currentView.cursorX-(currentView.viewPortMapX+(currentView.viewPort_width >>
                                       1)));
            currentView.translate_y = (currentView.cursorY-(currentView.viewPortMapY+(currentView.viewPort_height >>
                                       1)));
            currentView.normalize();
        }
        catch (Exception e) {}
    }

    public void focusMapextraView(int newX,int newY){
        try{
        // Centres extraView on (newX, newY), then refreshes its terrain.
        extraView.translate_x=(-((extraView.viewPortMapX+(extraView.viewPort_width/2)))+newX);
        extraView.translate_y=(-((extraView.viewPortMapY+(extraView.viewPort_height/2)))+newY);
        extraView.normalize();
        extraView.updateTerain();
        }catch(Exception e){}

    }

    public void updateBuildings(long delta, int sleep) {
        try {
            int buildingsDestroyed = 0;

            for (int i = 0; i < buildings.length; i++) {
                if (buildings[i].type >= 0) {
                    buildings[i].update(delta, sleep);

                    if (buildings[i].health <= 0) {
                        // An explosion object is placed at the building position before the
                        // building is torn down and its cell gets the shared building_free
                        // instance.
                        LevelObject lo = new LevelObject((byte) 13, (short) buildings[i].posX, (short) buildings[i].posY, (byte) 4, -1, 2);
                        
                        currentView.level.addExtraObject(lo);

                        buildings[i].destroyBuilding(buildings_map_posX, buildings_map_posY, i);
                        buildingsLost += 1;

                        buildings[i] = Building.building_free;
                        buildingsDestroyed += 1;
                    }
                }

            }//for i

            // However many buildings fell this update, vibration and the power recalculation
            // happen once.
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
     * Returns the first cell holding a type 7 building, or -1.
     */
    public int getAirplaneListIndex() {
        try {
            for (int i = 0; i < buildings.length; i++) {
                if (buildings[i].type == 7) {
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
        try {
            if(building == null) {
                return -1;
            }
            int x = building.posX;
            int y = building.posY;

            // Each neighbour position 2*16 = 32 units away in every pathfinding direction is
            // checked. The unblocked one closest to the unit wins, and the first direction wins
            // ties. If all are blocked, the building's own position is returned.
            int minDist = 0xfffffff, minIt = -1;
            int dist;
            for (int i = 0; i < PathFinderFast.mDirection.length; i++) {
                int newX = x + PathFinderFast.mDirection[i][0] * 2 * 16;
                int newY = y + PathFinderFast.mDirection[i][1] * 2 * 16;
                if (!View.isInBlockedCell(newX, newY)) {
                    dist = CGlobals.distance(newX - unit_X, newY - unit_Y);
                    if (dist < minDist) {
                        minDist = dist;
                        minIt = i;
                    }
                }
            }

            if (minIt != -1) {
                x += PathFinderFast.mDirection[minIt][0] * 2 * 16;
                y += PathFinderFast.mDirection[minIt][1] * 2 * 16;
            }

            // Packed as (x << 16) + y, so y must lie in 0..65535. For x=100, y=40 this gives
            // 6553640.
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
        try {
            Building closestBuilding = null;
            Building closestBuildingOfType = null;
            int minDist = 0xfffffff, minDistType = 0xfffffff;
            int dist;

            for (int i = 0; i < buildings.length; i++) {
                if (buildings[i].type >= 0) {
                    // Squared distances are enough for comparison and avoid a square root. On
                    // equal distance the earlier array entry is kept.
                    dist = (unit_X - buildings[i].posX) * (unit_X - buildings[i].posX) +
                           (unit_Y - buildings[i].posY) * (unit_Y - buildings[i].posY);

                    if (dist < minDist) {
                        minDist = dist;
                        closestBuilding = buildings[i];
                    }
                    if (buildings[i].type == type && dist < minDistType) {
                        minDistType = dist;
                        closestBuildingOfType = buildings[i];
                    }
                }
            }

            if (closestBuildingOfType != null) {
                // Unit type 22 also remembers the chosen building as its target.
                if(unit.type == 22) {
                    unit.fanaticBuildingTarget = closestBuildingOfType;
                }
                return setPositionAroundBuilding(closestBuildingOfType, unit_X, unit_Y);
            }

            if (!fallbackToAny) {
                return -1;
            }

            if(unit.type == 22) {
                unit.fanaticBuildingTarget = closestBuilding;
            }
            // With no buildings at all, closestBuilding is null and -1 is returned.
            return setPositionAroundBuilding(closestBuilding, unit_X, unit_Y);
        }
        catch (Exception e) {
            return -1;
        }
    }

}//class

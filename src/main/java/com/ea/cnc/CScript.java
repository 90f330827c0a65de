/*
 * Runs the routine calls that the script engine leaves in SDKScript.feedBackQueue and turns each
 * call into a change of shared GameImpl, Building and Team state. executeScript decodes each entry
 * and dispatches it by routine id to one of the script_ and cinematic_ helpers. Those helpers
 * spawn and move teams, place or heal buildings on the 5 by 5 base grid, build on-screen messages
 * and animations, and change money, timers and level progress. cinematic_start stores the live GDI
 * teams, buildings, foreground objects and base position in the static saved fields and installs
 * dummy copies, and cinematic_end puts them back, so each start must be matched by one end.
 * startExecuteSerial reruns the engine and this dispatcher in a loop until a stop routine clears
 * executeSerial.
 */
package com.ea.cnc;

import com.ea.sdk.SDKScript;
import com.ea.sdk.SDKSound;
import com.ea.sdk.SDKString;
import com.ea.sdk.SDKTextUtils;

public class CScript implements GameConfig, Res
{
    /**
     * Building grid used as the live grid while a cinematic runs on the extra terrain;
     * cinematic_end also leaves it in savedBuildings.
     */
    public static Building[] dummyBuildings;
    /**
     * Live building grid stored by cinematic_start and put back by cinematic_end.
     */
    private static Building[] savedBuildings;

    /**
     * Base map position stored at cinematic start and restored at cinematic end.
     */
    private static int saveBaseX, saveBaseY;
    
    /**
     * Live GDI team array stored while the cinematic swaps in dummyGdi.
     */
    private static Team[] savedGdi;
    public static Team[] dummyGdi;
    /**
     * Team count installed as GameImpl.noOfTeams[0] while a cinematic runs.
     */
    public static int dummyNoGdi;
    /**
     * GDI team count and active GDI team count stored at cinematic start, restored at cinematic
     * end.
     */
    private static int savedNoGdi, savedNoActiveGdi;
    
    /**
     * Foreground object list that cinematic_start installs; it is replaced by a new array of 100
     * on each start.
     */
    public static Targetable dummyForegroundObjects[] = new Targetable[100];
    public static Targetable[] savedForegroundObjects = new Targetable[100];
    /**
     * Active foreground object count stored together with savedForegroundObjects.
     */
    public static int savedNumberOfActivForegroundObjects = 0;   
    
    /**
     * Cleared by cinematic_start when its second parameter equals IS_NOT_SKIPABLE, and set
     * otherwise.
     */
    static boolean isSkipable;
    
    /**
     * Set while startExecuteSerial loops; ROUTINE_STOP_EXECUTE_SERIAL clears it and ends the loop.
     */
    public static boolean executeSerial = false;
    
    /**
     * Linear search over the first GameImpl.noOfTeams[alliance] entries of that alliance's team
     * array; returns the first team with a matching ID, or null when the array is null or no team
     * matches.
     */
    public static Team getTeam(short alliance, short id)
    {
        Team result = null;
        int elements = 0;
        Team teams[] = GameImpl.factions[alliance];
        if(teams == null) return null;
        elements = GameImpl.noOfTeams[alliance];
        for(int count = 0; count < elements; count++)
        {
            if(teams[count].ID == id)
            {
                result = teams[count];
                break;
            }
        }
        return result;
    }
    
    /**
     * Sets up the fly-in text animation: the string is wrapped into lines, split into
     * one-character pieces, and each piece gets a final centred position and a random start
     * position off screen.
     */
    static void initStringAnimation(int in_stringID)
    {
        GameImpl.animStringId =  in_stringID;
        GameImpl.tempString = SDKTextUtils.getString(GameImpl.animStringId, GameImpl.tempString);
        short[] maxCharsOnLine  = new short[10];
        short[] numStringLenghts = new short[10];
        // As the code reads it, entry 0 holds the line count and entries p+1 and p+2 hold the
        // start and end offsets of line p in tempString.
        short[] stringLenghts = SDKTextUtils.wrapString(GameImpl.tempString,
            maxCharsOnLine, 180, (short)124);
        
        int anim_x_text = 0;
        int anim_y_text = 0;
        int anim_tempString_len = 0;
        
        SDKTextUtils.setFont(GameImpl.large_font);
        GameImpl.animArrayLen = 0;
        
        // First pass counts the pieces; with a piece length of one character each line gives as
        // many pieces as it has characters, and animArrayLen holds the total.
        for(int p = 0 ; p < stringLenghts[0];p++)
        {
            SDKString tempText = GameImpl.tempString.substring(stringLenghts[p + 1], stringLenghts[p + 2]);
           
            int strLen = tempText.length();
            GameImpl.animArrayLen += strLen/1;
            numStringLenghts[p] = (short)(strLen/1);
            if(strLen%1 != 0)
            {
                GameImpl.animArrayLen++;
                numStringLenghts[p]++;
            }
        }
        GameImpl.animSubStringInitX = new int[GameImpl.animArrayLen];
        GameImpl.animSubStringInitY = new int[GameImpl.animArrayLen];
        
        GameImpl.animSubStringFinalX = new int[GameImpl.animArrayLen];
        GameImpl.animSubStringFinalY = new int[GameImpl.animArrayLen];
        
        // One extra slot, because each piece writes its end offset at step+1, which for the last
        // piece is index animArrayLen.
        GameImpl.subStrOffset = new short[GameImpl.animArrayLen+1];
        int step = 0;
        // Centres the block of lines vertically on a 360 pixel high screen; for example, 3 lines
        // of 20 pixels start at (360 - 60) / 2 = 150.
        anim_y_text = (360-stringLenghts[0]*(SDKTextUtils.getLineSize()))>>1;
        for(int p = 0 ; p < stringLenghts[0];p++)
        {
            SDKString tempText = GameImpl.tempString.substring(stringLenghts[p + 1], stringLenghts[p + 2]);
            
            anim_tempString_len = tempText.length();
            // Centres each line horizontally on a 480 pixel wide screen; later pieces on the line
            // move right by the width of the pieces before them.
            anim_x_text = (480-SDKTextUtils.getStringSize(tempText))>> 1;
            for(int count = 0; count < numStringLenghts[p];count++)
            {
                // Clamps the piece end to the line end so a short last piece does not read past
                // the line.
                if((count + 1)*1 > anim_tempString_len)
                {
                    GameImpl.subStrOffset[step] = (short)(stringLenghts[p + 1] +count*1 );
                    GameImpl.subStrOffset[step + 1] = (short)(stringLenghts[p + 1] + anim_tempString_len);
                }
                else
                {
                    GameImpl.subStrOffset[step] = (short)(stringLenghts[p + 1] +count*1 );
                    GameImpl.subStrOffset[step + 1] = (short)(stringLenghts[p + 1] + (count+1)*1);
                }
                 
                GameImpl.animSubStringFinalX[step] = anim_x_text;
                GameImpl.animSubStringFinalY[step] = anim_y_text;
                // nextInt() % 2 is -1, 0 or 1; a non-zero value starts the piece one screen width
                // to the left or right of its final x, with a random y from 0 to 179.
                int r = (GameImpl.randGenerator.nextInt() % 2);
                if (r != 0) 
                { 
                    //x invasion
                    GameImpl.animSubStringInitX[step] =  anim_x_text + r*480 ; 
                    GameImpl.animSubStringInitY[step] =  Math.abs(GameImpl.randGenerator.nextInt()%180) ; 
                    
                } 
                else 
                { 
                   // y invasion
                   GameImpl.animSubStringInitX[step] =  Math.abs(GameImpl.randGenerator.nextInt()%480) ; 
                   // For r == 0 the piece starts at a random x and at or above the top edge, so it
                   // falls into place.
                   GameImpl.animSubStringInitY[step] =  -Math.abs((GameImpl.randGenerator.nextInt()%360)>>1); 
                }
                
                anim_x_text += SDKTextUtils.getStringSize(GameImpl.tempString.substring(GameImpl.subStrOffset[step],GameImpl.subStrOffset[step + 1]));
                anim_y_text += 0;
                
                step++;
            }
            // Raising animString, resetting the step and setting the 1000 time happen for each
            // line, so the values left after the last line are the ones that count.
            GameImpl.animString = true;
            GameImpl.animStringTime = 1000;
            GameImpl.animSubStringStep = 0;
            anim_y_text += SDKTextUtils.getLineSize() ;
        }

    }
    
    /**
     * Spawns units of one type into a team identified by alliance and ID, creating and registering
     * the team first when getTeam finds none; isWave marks the team as a directional attack.
     */
    public static void script_addUnit(short[] params, boolean isWave)
    {
        if(params == null || params.length < ROUTINE_ADDUNIT_COUNT)
        {
            GameImpl.writeDebugOutput("bad ROUTINE_ADD_UNIT call "+params);
            return;
        }
        short alliance = params[ROUTINE_ADDUNIT_ALLEGIANCE];
        short reg = params[ROUTINE_ADDUNIT_REG];
        short teamID = params[ROUTINE_ADDUNIT_ID];
        short startWaypoint = params[ROUTINE_ADDUNIT_SPAWN];
        short teamSize = params[ROUTINE_ADDUNIT_MAX];
        short minTeamSize = params[ROUTINE_ADDUNIT_MIN];
        short type = params[ROUTINE_ADDUNIT_TYPE];
        
        Team aTeam = getTeam(alliance, teamID);
        int realTeamSize, realTeamSize_2;
        if(aTeam == null)
        {
            // add new team;
            aTeam = new Team(alliance, teamID, reg, startWaypoint);
            
            if(alliance == TEAM_ALLIANCE_GDI) // GDI
            {
                // GDI is limited to two teams: when two already exist the new team is not
                // registered and no units are made.
                if(GameImpl.noOfTeams[0] == 2) return;
                GameImpl.noOfActiveGdiTeams++;
            }
            // Appends to the alliance's team array and raises its count in the same step.
            GameImpl.factions[alliance][GameImpl.noOfTeams[alliance]++] = aTeam;
        }

        int rand = GameImpl.randGenerator.nextInt(); 
        
        // Makes the random value non-negative before the modulo so the team size falls between min
        // and max.
        if(rand < 0) rand = -rand;
        
        // Picks a size from minTeamSize to teamSize inclusive; for example, min 2 and max 4 gives
        // rand % 3 + 2, so 2, 3 or 4.
        realTeamSize = (rand % (teamSize-minTeamSize + 1)) + minTeamSize;
        realTeamSize_2 = 0;
        // a team holds at most 5 units; the rest replace existing ones
        if(realTeamSize + aTeam.noOfUnits > 5)
        {
            // Example: a team with 3 units and a size of 4 adds 5 - 3 = 2 units and replaces slots
            // 0 and 1 with the other 2.
            realTeamSize_2 = realTeamSize;
            realTeamSize = 5 -  aTeam.noOfUnits;
            realTeamSize_2 -= realTeamSize;
        }
        int count;
        for(count = 0; count < realTeamSize; count++)
        {
            aTeam.addUnit(new Unit(aTeam, type));
        }
        for(count = 0; count < realTeamSize_2; count++)
        {
            aTeam.replaceUnit(new Unit(aTeam, type), count);
        }
        if(isWave) // create directional attack
        {
            aTeam.isWave = true;
        }
        
        // GDI units made by script count against unitsProduced, both added and replacing ones.
        if(aTeam.alliance == TEAM_ALLIANCE_GDI)
        {
            GameImpl.unitsProduced -= realTeamSize;
            GameImpl.unitsProduced -= realTeamSize_2;
        }

    }
    
    /**
     * Sets both health and maximum health to params[4] for the building at column params[2] and
     * row params[3] (when both are non-negative and the cell holds a building), and for every
     * building whose type equals params[1] (when params[1] is non-negative).
     */
    public static void script_setBuildingLife(short[] params)
    {
            if(params[3] > -1 && params[2] > -1)
            {
                // Row-major index into the 5 by 5 grid: row 2, column 3 gives 2*5 + 3 = 13.
                int reg = (params[3]*5) + params[2];
                if(GameImpl.buildings[reg].type >= 0)
                        {
                            GameImpl.buildings[reg].health = params[4];
                            GameImpl.buildings[reg].health_max = params[4];
                        }
            }
            
            if(params[1] >= 0)
            {
                for(int count = 0; count < GameImpl.buildings.length; count++)
                {
                    if(GameImpl.buildings[count].type == params[1])
                    {
                            GameImpl.buildings[count].health = params[4];
                            GameImpl.buildings[count].health_max = params[4];
                    }
                }
            }
    
        }
       
       /**
        * Places, or for ID_BUILDING_FREE clears, a building of type params[1] at column params[2],
        * row params[3], with params[0] passed to the Building constructor; calls with any length
        * other than 4 change nothing but the power update.
        */
       public static void script_addBuilding(short[] params)
       {
           if(params.length == 4)
           {
           if(params[1] == ID_BUILDING_FREE) // destroy building
           {
                int reg = (params[3]*5) + params[2];
                GameImpl.buildings[reg] = Building.building_free;
                
           }
           else
           {
               int reg = (params[3]*5) + params[2];
               // An HQ always takes the requested cell, replacing whatever is there; other types
               // use it only when it is free.
               if(GameImpl.buildings[params[2] + params[3]*5].type == ID_BUILDING_FREE || params[1] == ID_BUILDING_HQ)
               { 
                    GameImpl.buildings[reg] = new Building((byte)params[1],params[0],(byte)params[2],(byte)params[3],false);
                    
               }
               else // find a free place
               {
                    int new_x =  params[2];
                    int new_y =  params[3];
                    
                    // Draws random cells until it finds one whose type is negative, meaning no
                    // building stands there.
                    while(GameImpl.buildings[new_x + new_y*5].type >= 0)
                    {
                        new_x = Math.abs(GameImpl.randGenerator.nextInt())%5;
                        new_y = Math.abs(GameImpl.randGenerator.nextInt())%5;
                    }
                
                    reg = (new_y*5) + new_x;
                    GameImpl.buildings[reg] = new Building((byte)params[1],params[0],(byte)new_x,(byte)new_y,false);
                    
               }
           }
           // Puts the build cursor on the HQ cell so build mode starts there.
           if(params[1] == ID_BUILDING_HQ) // HQ
           {
               GameImpl.building_map_currentX = params[2];
               GameImpl.building_map_currentY = params[3];
           }
           }
           
           // Runs after any change so power totals match the grid.
           Building.updatePower();
       }
       
    /**
     * Moves the base map origin to the given hotspot, rounded down to a multiple of 16 on each
     * axis; for example, 250 becomes 240.
     */
    public static void setBasePosition(short waypoint)
    {
        short wp_x = GameImpl.currentView.level.directionalHotspots[waypoint][0];
        short wp_y = GameImpl.currentView.level.directionalHotspots[waypoint][1];
        
        GameImpl.buildings_map_posX = wp_x - wp_x%16;
        GameImpl.buildings_map_posY = wp_y - wp_y%16;
    }
    
    /**
     * Points the team's next position and every unit's destination at the hotspot numbered
     * params[2]; params[0] and params[1] pick the team.
     */
    static void script_OrderMoveTeam(short[] params)
    {
        Team team = getTeam(params[0], params[1]);
        if(team == null)
        {
            GameImpl.writeDebugOutput("!!!ERROR script_moveTeam: no such team id:"+params[1]);
            return;
        }
        short waypoint = params[2];
        short position_x = GameImpl.currentView.level.directionalHotspots[waypoint][0];
        short position_y = GameImpl.currentView.level.directionalHotspots[waypoint][1];
        team.nextPosX = position_x;
        team.nextPosY = position_y;
        
        for(int count = 0; count < team.noOfUnits; count++)
        {
            team.troops[count].setDestination(
                    position_x,
                    position_y);
        }
        
        
    }

/**
 * Stores the live game state in the saved fields, then installs empty or dummy copies so the
 * cinematic can spawn teams and objects without touching the player's game; params[0] selects the
 * extra terrain and params[1] the skip flag.
 */
public static void cinematic_start(short[] params)
{
    // Storing has to come before any replacement below, or cinematic_end would restore the dummy
    // values.
    savedForegroundObjects = GameImpl.allForegroundObjects;
    savedNumberOfActivForegroundObjects = GameImpl.numberOfActivForegroundObjects;
    
    saveBaseX = GameImpl.buildings_map_posX; 
    saveBaseY = GameImpl.buildings_map_posY;
    savedBuildings = GameImpl.buildings;
    
    isSkipable = true;
    
    // The GDI side is swapped for dummyGdi with its own team count, and the active team count
    // drops to 0 for the cinematic.
    savedGdi = GameImpl.factions[0];
    GameImpl.factions[0] = dummyGdi;
    savedNoGdi = GameImpl.noOfTeams[0];
    savedNoActiveGdi = GameImpl.noOfActiveGdiTeams;
    
    GameImpl.noOfActiveGdiTeams = 0;
    GameImpl.noOfTeams[0] = dummyNoGdi;
    
    GameImpl.cinematicStep = 0;
    GameImpl.cinematicFollowedGroup = null;
    GameImpl.cinematicStepDelta = 1;
    
    // Power totals are cleared here and recomputed from the restored grid by cinematic_end.
    Building.maximPower = 0;
    Building.powerUsed = 0;
    
    dummyForegroundObjects = new Targetable[100];
    GameImpl.allForegroundObjects = dummyForegroundObjects;
    GameImpl.numberOfActivForegroundObjects = 0;
    
    // Only with the extra terrain do the building grid and view change; otherwise savedBuildings
    // is the live grid and the restore at the end leaves it as is.
    if(params[0] == USE_EXTRA_TERRAIN) // a new building map
    {
        GameImpl.buildings = dummyBuildings;
        GameImpl.currentView = GameImpl.extraView;
        // Path finder size is in 16 pixel cells, so it must be reset and collisions rebuilt
        // whenever the level changes.
        PathFinderFast.level_width = GameImpl.currentView.level.LEVEL_WIDTH/16;
        PathFinderFast.level_height = GameImpl.currentView.level.LEVEL_HEIGHT/16;
        
        GameImpl.currentView.level.setColisions();
    }
    if(params[1] == IS_NOT_SKIPABLE)
    {
        isSkipable = false;
    }
    GameImpl.setGameState(GameImpl.STATE_GAME_CINEMATIC);
    // Runs after the view switch so objects are added from the level now shown.
    GameImpl.currentView.level.addAllForegroundObjects();
}

/**
 * Reverses cinematic_start: restores foreground objects, buildings, GDI teams and base position,
 * switches back to the game view and rebuilds path finder size, collisions and the viewport.
 * ROUTINE_CINEMATIC_END in executeScript only raises GameImpl.cinematicEnd and does not call this
 * method.
 */
public static void cinematic_end()
{
    
    GameImpl.allForegroundObjects = savedForegroundObjects;
    GameImpl.numberOfActivForegroundObjects = savedNumberOfActivForegroundObjects;
    // Saved fields are pointed back at the dummy values after the restore.
    savedForegroundObjects = dummyForegroundObjects;
    
    GameImpl.buildings = savedBuildings;
    savedBuildings = dummyBuildings;
    // Power is recomputed because cinematic_start cleared maximPower and powerUsed.
    Building.computePower();
    Building.updatePower();
    
    GameImpl.factions[0] = savedGdi;
    savedGdi = dummyGdi;
    GameImpl.noOfTeams[0] = savedNoGdi;
    GameImpl.noOfActiveGdiTeams = savedNoActiveGdi;
    savedNoGdi = dummyNoGdi;
    
    // Always returns to gameView, whichever view the cinematic used.
    GameImpl.currentView = GameImpl.gameView;

    PathFinderFast.level_width = GameImpl.currentView.level.LEVEL_WIDTH/16;
    PathFinderFast.level_height = GameImpl.currentView.level.LEVEL_HEIGHT/16;
    
    // Level collisions are rebuilt first, and building cell collisions are stamped on top in the
    // loop below.
    GameImpl.currentView.level.setColisions();

    GameImpl.buildings_map_posX = saveBaseX;
    GameImpl.buildings_map_posY = saveBaseY;
    
    // restore building collisions and put the cursor back on the HQ
    for(int count = 0; count < 5*5; count++)
    {
        // Only cells with a building (non-negative type) get a collision; an HQ cell also receives
        // the build cursor.
        if(GameImpl.buildings[count].type >= 0)
        {
            int row = (count)/5;
            int column = (count)%5;
            GameImpl.buildings[count].setCollision(column, row, (byte)80);
            if(GameImpl.buildings[count].type == ID_BUILDING_HQ)
            {
                GameImpl.building_map_currentX = column;
                GameImpl.building_map_currentY = row;
            }
        }
    }
    // Puts back the in-game viewport: 480 wide, starting 66 pixels down, 271 high, over the full
    // level size.
    GameImpl.currentView.setViewPortSize(0,66,480,271,
    GameImpl.currentView.level.LEVEL_WIDTH,GameImpl.currentView.level.LEVEL_HEIGHT);
    
}

/**
 * Makes the cinematic camera track the team picked by params[0] and params[1]; stays null when no
 * team matches.
 */
public static void cinematic_followGroup(short[] params)
{
    GameImpl.cinematicFollowedGroup = getTeam(params[0],params[1]);
}

public static void stop_cinematic_followGroup(short[] params)
{
    GameImpl.cinematicFollowedGroup = null;
}
/**
 * Removes a team: each unit's type register is lowered by one, the team's own register by its unit
 * count, and then GameImpl removes the team.
 */
static void script_removeTeam(short[] params)
{
    Team team = getTeam(params[0], params[1]);
    if(team == null)
    {
        GameImpl.writeDebugOutput("Could Not Finf team allig: "+params[0]+" id: "+params[1]);
        return;
    }
    
    for(int count = 0; count < team.noOfUnits; count++)
    {
        Team.updateUnitReg(team.troops[count].type, team.alliance,-1);
    }
    SDKScript.regCX[team.reg]-=team.noOfUnits;
    GameImpl.removeTeam(team);
}

/**
 * Builds the continue-to-battle text: a header chosen by who attacks, then a line for each of the
 * two GDI team slots that still has units, with its unit count.
 */
private static SDKString createContinueToBattleConfirmation(boolean gdiAttack)
{
    SDKString result = SDKString.createSDKString("", 1);
    
    if(gdiAttack)
    {
        result = result.concat(SDKTextUtils.getString(93, GameImpl.tempString)).concat("||");
    }
    else
    {
        // Without a GDI attack, notes are added when the objective register is 0 and when power
        // used is above maximum power.
        if(SDKScript.regCX[REG_OBJECTIVE_COMPLETED] == 0) 
            result = result.concat(SDKTextUtils.getString(144, GameImpl.tempString)).concat("|");
        if(Building.maximPower < Building.powerUsed)
            result = result.concat(SDKTextUtils.getString(321, GameImpl.tempString));
        result = result.concat("||");
    }
            
    result = result.concat(SDKTextUtils.getString(94, GameImpl.tempString)).concat("|");
    // Also has a side effect: a GDI team with no units that is still active is marked inactive and
    // lowers noOfActiveGdiTeams, so calling this twice does not count it twice.
    for(int count = 0; count < 2; count++)
    {
        if(GameImpl.factions[0][count] != null)
        {
            if(GameImpl.factions[0][count].noOfUnits > 0) 
                result = result.concat(
                        SDKTextUtils.getString(83 + count, GameImpl.tempString))
                    .concat(" "+GameImpl.factions[0][count].noOfUnits+"|");
            else if(GameImpl.factions[0][count].active)
            {
                GameImpl.factions[0][count].active = false;
                GameImpl.noOfActiveGdiTeams--;
            }   
        }
    }
    
    return result;
}

/**
 * Shows a message or confirmation chosen by params[0]: fixed ids open confirm dialogs, CHECK_TEXTS
 * and any other id open a paged message box in STATE_GAME_COOL_MESSAGE.
 */
public static void script_coolMessage(short[] params)
{   
    SDKString pageText;
    
    SDKString tempString = SDKString.createSDKString("",1);    
    
    // Stores the current state so the dialog can return to it.
    GameImpl.last_state_game = GameImpl.state_game;

    switch(params[0])
    {
        case 54:
        GameImpl.coolMessage_confirm(54,GameImpl.STATE_CONFIRM_GAME_OVER);
        break;
        
        case COMPLETED_OBJECTIVES:
        // params[1] > 0 selects the GDI attack wording.
        tempString = tempString.concat(createContinueToBattleConfirmation(params[1] > 0));
        GameImpl.coolMessage_confirm(tempString, GameImpl.STATE_CONFIRM_CONTINUE);
        break;

        case CONFIRM_BUILDING:
        // confirmation text with unit name and cost
        tempString = SDKTextUtils.getString(73 + params[1], null);
        tempString = tempString.concat("||").
            concat(SDKTextUtils.getString(91, GameImpl.tempString));
        
        // Inserts the name of the selected list item into the text at its first placeholder, then
        // adds the cost line from GameImpl.getCost.
        tempString =  tempString.replaceFirst(SDKTextUtils.getString(
            61 + GameImpl.list[GameImpl.listIndex], GameImpl.tempString).toString()).
            concat("||").
                concat(SDKTextUtils.getString(92, GameImpl.tempString)).
                concat(" "+GameImpl.getCost(GameImpl.list[GameImpl.listIndex])+" ").
                concat(SDKTextUtils.getString(150,GameImpl.tempString));
     
         GameImpl.coolMessage_confirm(tempString, GameImpl.STATE_CONFIRM_BUILD_BUILDING);
         break;
         
         case CONFIRM_UNIT:
        // confirmation text with team name and cost
        tempString = SDKTextUtils.getString(104 + GameImpl.list[GameImpl.listIndex] - 10, null) ;
        
        tempString = tempString.concat("||").
            concat(SDKTextUtils.getString(91, GameImpl.tempString));
        
        tempString =  tempString.replaceFirst(SDKTextUtils.getString(
            95 + GameImpl.list[GameImpl.listIndex] - 10, GameImpl.tempString).toString()).
            concat("||").
            concat(SDKTextUtils.getString(92, GameImpl.tempString)).
            concat(" "+GameImpl.getCost(GameImpl.list[GameImpl.listIndex])+" ").
            concat(SDKTextUtils.getString(150,GameImpl.tempString));
     
         GameImpl.coolMessage_confirm(tempString, GameImpl.STATE_CONFIRM_BUY_UNIT);
        break;
        
        case CHECK_TEXTS:
        // Text comes from GameImpl.findCoolMessages, while the default case loads string params[0]
        // directly; the layout is the same.
        pageText = GameImpl.findCoolMessages();
        
         GameImpl.anim_icons.getFrameRegion(34,GameImpl.regionFrame); 
        
         // Centres frame 34 horizontally on 480 pixels and vertically in the area between 66 from
         // the top and 23 from the bottom; a 200 high frame gets y = 66 + (360 - 200 - 89) / 2 =
         // 101.
         GameImpl.regionFrame.x = (short)((480 - GameImpl.regionFrame.w)/2);
         GameImpl.regionFrame.y = (short)(66 + (360
             - GameImpl.regionFrame.h - 66 - 23)/2);

         GameImpl.anim_icons.getRegion(34,0,GameImpl.regionBox); 
         GameImpl.anim_icons.getRegion(34,1,GameImpl.regionText); 
         
         // Box and text regions are relative to the frame and are shifted by its position here.
         GameImpl.regionBox.x += GameImpl.regionFrame.x;
         GameImpl.regionBox.y += GameImpl.regionFrame.y;

         GameImpl.regionText.x += GameImpl.regionFrame.x;
         GameImpl.regionText.y += GameImpl.regionFrame.y;

        
          // Page size leaves a 4 pixel margin on each side of the text region.
          GameImpl.current_page = new Page(params[0],
            GameImpl.large_font,
            pageText,
            GameImpl.small_font,
            GameImpl.regionText.w - 8,GameImpl.regionText.h - 8);

          GameImpl.setGameState(GameImpl.STATE_GAME_COOL_MESSAGE);
        
        break;
        
        default:
        pageText = SDKTextUtils.getString(params[0],null);
        GameImpl.anim_icons.getFrameRegion(34,GameImpl.regionFrame); 
        
         GameImpl.regionFrame.x = (short)((480 - GameImpl.regionFrame.w)/2);
         GameImpl.regionFrame.y = (short)(66 + (360
             - GameImpl.regionFrame.h - 66 - 23)/2);

         GameImpl.anim_icons.getRegion(34,0,GameImpl.regionBox); 
         GameImpl.anim_icons.getRegion(34,1,GameImpl.regionText); 
         
         GameImpl.regionBox.x += GameImpl.regionFrame.x;
         GameImpl.regionBox.y += GameImpl.regionFrame.y;

         GameImpl.regionText.x += GameImpl.regionFrame.x;
         GameImpl.regionText.y += GameImpl.regionFrame.y;

        
          GameImpl.current_page = new Page(params[0],
            GameImpl.large_font,
            pageText,
            GameImpl.small_font,
            GameImpl.regionText.w - 8,GameImpl.regionText.h - 8);

          GameImpl.setGameState(GameImpl.STATE_GAME_COOL_MESSAGE);
        break;
    }
}
/**
 * Switches to build mode with the grid cell selection state, resets troop and cursor positions,
 * asks the scroller to reinitialise, and restarts sound with sound 105.
 */
public static void script_activateBuildMode()
{
    GameImpl.ingameList = false;
    GameImpl.setTroopsPosition();
    GameImpl.setCursorPositionInGrid();
    GameImpl.state_buildmod = GameImpl.STATE_BUILDMOD_SELECT_CELL;
    GameImpl.setGameState(GameImpl.STATE_GAME_BUILDMODE);
    GameImpl.currentView.scroller.bReinit = true;
    GameImpl.anim_cursor_current = 6;
    SDKSound.stopSounds();
    SDKSound.playSound(105);
    
}

/**
 * Finishes a level: moves to the next level up to the mode's maximum (12 in the campaign, 10 in
 * skirmish), adds building income, saves, resets build-mode flags and opens the debriefing.
 */
public static void script_levelFinished()
{
    int maxLevel = 12;
    if(GameImpl.skirmishMode) maxLevel = 10;
    if(GameImpl.current_level < maxLevel)
    {
        GameImpl.current_level++;
        int genMoney = GameImpl.getMoneyFromBuildings();
        GameImpl.moneyGenerated += genMoney;
        GameImpl.current_money += genMoney;
        
        // No save when the new level equals the maximum; for example, campaign level 11 becomes 12
        // and nothing is saved.
        if(GameImpl.current_level != maxLevel)
        {
            if(GameImpl.skirmishMode)
            {
        		GameImpl.skirmish_level = GameImpl.current_level;
            }
            else
            {
        		GameImpl.campaign_level = GameImpl.current_level;
            }

            GameImpl.saveGameOptions();
            // Slot 3 holds skirmish progress and slot 2 campaign progress.
            GameImpl.saveGamePlay(GameImpl.skirmishMode ? 3 : 2);
        }
    }
	    
    GameImpl.confirmed_buildings = 1;
    GameImpl.blocked_buildings = 0;
    GameImpl.available_buildings = 0;
    
    GameImpl.initDebriefing(); 
        
}

public static void script_changeCursorType(short[] params)
{
    GameImpl.anim_cursor_current = params[0];
}

/**
 * Builds a bit mask with one bit per listed building id; ids 1 and 3 give 0b1010 = 10. Ids of 32
 * or more wrap, since Java masks int shifts to five bits.
 */
public static void script_BlockBuildings(short[] params)
{
    GameImpl.blocked_buildings = 0;
    for(int c = 0; c < params.length; c ++)
        GameImpl.blocked_buildings |= 1 << params[c];
}

/**
 * Same bit mask encoding as script_BlockBuildings, for the available set.
 */
public static void script_AvailableBuildings(short[] params)
{
    GameImpl.available_buildings = 0;
    for(int c = 0; c < params.length; c ++)
        GameImpl.available_buildings |= 1 << params[c];
}

public static void script_SetHighlight(short[] params)
{
    GameImpl.highlightItem = params[1];
    GameImpl.highlightStringId = params[0];
}

public static void script_KeyPressed(short[] params)
{

}

/**
 * Enters build mode to place the HQ, with the cursor starting at cell 0,0 or, if that cell cannot
 * be used, at the first usable cell.
 */
public static void script_PlaceHq()
{    
    GameImpl.setGameState(GameImpl.STATE_GAME_BUILDMODE);
    GameImpl.state_buildmod = GameImpl.STATE_BUILDMOD_SET_HQ_POSITION;
    GameImpl.anim_cursor_current = 9;   
    GameImpl.building_map_currentX = 0;
    GameImpl.building_map_currentY = 0;
    
    // With no GDI buildings counted, the whole grid is reset to free cells first.
    if(SDKScript.regCX[REG_GDI_BUILDING_COUNT] == 0)
    {
        for(int count = 0; count < 25; count ++)
            GameImpl.buildings[count] = Building.building_free;
    }
    // Types below -1 mark cells the cursor does not start on; the scan takes the first cell in
    // row-major order with type -1 or above.
    if(GameImpl.buildings[(GameImpl.building_map_currentY*5)
        + GameImpl.building_map_currentX].type < -1)
    {
        for(int count = 0; count < 25; count ++)
        {
            if(GameImpl.buildings[count].type >= -1)
            {
                GameImpl.building_map_currentY = count/5;
                GameImpl.building_map_currentX = count%5;
                break;
            }
        }
    }

    GameImpl.setCursorPositionInGrid();
    GameImpl.nextBuilding(-1);
}
public static void script_walk_preset_path(short[] params)
{
    Team team = getTeam(params[0], params[1]);
    boolean repeat = (params[3] != 0);
    if(team == null)
    {
        GameImpl.writeDebugOutput("Could Not Finf team allig: "+params[0]+" id: "+params[1]);
        return;
    }
    for(int c = 0; c < team.noOfUnits; c++)
    {
        team.troops[c].initWalkPresetPath(params[2], repeat);
    }    
}

/**
 * Starts the visible timer; params are minutes and seconds, so 2 and 30 give (150) * 1000 + 500 =
 * 150500 ms.
 */
public static void scriptStartTimer(short[] params)
{
    GameImpl.timerVisible = true;
    GameImpl.timerCurrentTime = 0;
    GameImpl.timerEndTime = (params[0]*60 + params[1])*1000 + 500;  
}

public static void script_SellBlockBuilding(short[] params)
{
    GameImpl.sellBlockedBuilding = params[0];
    GameImpl.sellBlockStringId = params[1];
}

/**
 * params[0] is the message string id; the rest are building ids packed into a bit mask as in
 * script_BlockBuildings.
 */
public static void script_mustHaveBuildings(short[] params)
{
    GameImpl.mustHaveStringId = params[0];
    GameImpl.mustHaveBuildings = 0;
    for(int c = 1; c < params.length; c++)
    {
        GameImpl.mustHaveBuildings |= (1 << params[c]);
    }
}

/**
 * Marks all 25 cells unbuildable and resets the building count register, special strike counts,
 * harvester count and unlock and confirm masks to their starting values.
 */
public static void script_eraseBuildings()
{
    for(int count = 0; count < 5*5; count++)
    {
    	GameImpl.buildings[count] = Building.building_unbuildable;
    }
    
    SDKScript.regCX[REG_GDI_BUILDING_COUNT] = 0;
    Building.orcaNo = 0;
    Building.firehawkNo = 0;
    GameImpl.noHarvesters = 0;
    GameImpl.unlocked_buildings = 1; 
    GameImpl.confirmed_buildings = 1;
}

public static void script_SetHighlightCell(short[] params)
{
    GameImpl.highlightCell = params[1];
    GameImpl.highlightCellStringId = params[0];
}

/**
 * params hold pairs of face id and string id; an odd last value is ignored. Each text becomes a
 * page 236 wide, with its height reduced by one line plus 5 pixels.
 */
public static void script_setCoolCinematicMessage(short[] params)
{
    GameImpl.cinematicCoolMsgNoOfMessages = (params.length/2);
    for(int c = 0, count = 0; c < GameImpl.cinematicCoolMsgNoOfMessages; c++, count+=2)
    {
        GameImpl.cinematicCoolMsgFaces[c] = params[count];
        GameImpl.cinmaticCoolMsgPages[c] = new Page(SDKTextUtils.getString(params[count + 1],
                null), GameImpl.small_font, 236, 60 - SDKTextUtils.getLineSize() - 5);
            
    }
    GameImpl.setGameState(GameImpl.STATE_GAME_COOL_MESSAGE_CINEMATIC);
    GameImpl.cinematicCoolMsgCurrentMessage = 0;
}

/**
 * Walks the feedback queue. Each call is laid out as COMMAND_CALL_ROUTINE, parameter count,
 * routine id, then the parameters; entries that are not that command are skipped one at a time.
 */
public static void executeScript()
{
    for(int count = 0; count < SDKScript.queeSize;count++)
    {
        short params[], paramIndex, routineId, numParams;
        switch(SDKScript.feedBackQueue[count])
        {
            case SDKScript.COMMAND_CALL_ROUTINE: //Byte OP_CALL_SYSTEM_OPERATION = 123;
            // Example: for [CALL, 2, id, a, b] starting at 0, the count is read at 1, the id at 2
            // and params at 3 and 4, leaving count at 5.
            count++;

            // Count and routine id are read as signed bytes.
            numParams = (byte)SDKScript.feedBackQueue[count++];
            routineId = (byte)SDKScript.feedBackQueue[count++];
            params = new short[numParams];
            
            for(paramIndex = 0; paramIndex < numParams; paramIndex++)
                params[paramIndex] = SDKScript.feedBackQueue[count++];
            count--; // the loop's count++ then reaches the next entry, the next routine call
            switch(routineId)
            {
                case ROUTINE_COOL_MESSAGE: //byte ROUTINE_COOL_MESSAGE = 2;
                GameImpl.writeDebugOutput("COOL_MESSAGE");
                script_coolMessage(params);
                break;
                
                case ROUTINE_ACTIVATE_BUILD_MODE: //byte ROUTINE_ACTIVATE_BUILD_MIDE = 3;
                GameImpl.writeDebugOutput("ACTIVATE_BUILD_MODE");
                script_activateBuildMode();
                break;
            
                case ROUTINE_LEVEL_FINISHED://byte ROUTINE_LEVEL_FINISHED = 5;
                GameImpl.writeDebugOutput("ROUTINE_LEVEL_FINISHED");
                if(GameImpl.skirmishMode)
                {
                    // Time bonus: stamps and bonuses are unsigned bytes in units of 10; the first
                    // entry whose stamp times 10 is at least the elapsed seconds pays its bonus
                    // times 10, for example stamp 30 covers completion within 300 seconds.
                    GameImpl.skirmishTimeToComplete = System.currentTimeMillis() - GameImpl.skirmishStartingTime;
                    
                    long seconds = GameImpl.skirmishTimeToComplete / 1000;
                    int money = 0;
                    for(int i = 0 ; i < GameImpl.skirmishNbTimeBonus ; i++)
                    {
                        if((GameImpl.skirmishTimeBonusStamp[i] & 0xFF)*10 >= seconds)
                        {
                            money = (GameImpl.skirmishTimeBonus[i] & 0xFF)*10;
                            break;
                        }
                    }
                    GameImpl.current_money += money;
                    GameImpl.moneyGenerated += money;
                }
                // Runs after the skirmish bonus so the bonus is part of the level's money.
                script_levelFinished();
                break;
                
                case ROUTINE_GAME_OVER: //byte ROUTINE_GAME_OVER = 6;
                GameImpl.writeDebugOutput("GAME_OVER");
                GameImpl.setState(GameImpl.STATE_MAIN_MENU);
                break;
                
                case ROUTINE_CREATE_DIRECTIONAL_ATTACK: //byte ROUTINE_CREATE_DIRECTIONAL_ATTACK = 13;
                GameImpl.writeDebugOutput("ROUTINE_CREATE_DIRECTIONAL_ATTACK");
                script_addUnit(params,true);
                break;
                
                case ROUTINE_OBJECTIVE_COMPLETED: //byte ROUTINE_OBJECTIVE_COMPLETED = 14;
                GameImpl.writeDebugOutput("ROUTINE_OBJECTIVE_COMPLETED");
                SDKScript.regCX[REG_OBJECTIVE_COMPLETED] = 1;
                break;
                
                case ROUTINE_GIVE_MONEY: //byte ROUTINE_GIVE_MONEY = 15;
                GameImpl.writeDebugOutput("ROUTINE_GIVE_MONEY");
                GameImpl.moneyAdded = params[0];
                // params[1] == 1 clears the current money before adding.
                if(params[1] == 1) GameImpl.current_money = 0;

                if(GameImpl.skirmishMode)
                {
                    // In skirmish a non-zero grant is replaced by a fixed amount for the
                    // difficulty; an unknown difficulty adds nothing and keeps moneyAdded at
                    // params[0].
                    if(params[0] != 0)
                    {
                        switch(GameImpl.skirmishDificulty)
                        {
                            case 0: // easy
                            GameImpl.current_money += 1500;
                            GameImpl.moneyAdded = 1500;
                            break;
                            
                            case 1: // medium
                            GameImpl.current_money += 1200;
                            GameImpl.moneyAdded = 1200;
                            break;
                            
                            case 2: // hard
                            GameImpl.current_money += 800;
                            GameImpl.moneyAdded = 800;
                            break;
                        }
                    }
                    else
                    {
                        GameImpl.current_money += params[0];
                        GameImpl.moneyAdded = params[0];
                    }
                }
                else
                {
                    GameImpl.current_money += params[0];
                    GameImpl.moneyAdded = params[0];    
                }
                break;
                
                case ROUTINE_PLAY_STRING_ANIMATION: //byte ROUTINE_PLAY_STRING_ANIMATION = 16;
                GameImpl.writeDebugOutput("ROUTINE_PLAY_STRING_ANIMATION");
                SDKScript.regCX[REG_ANIMATION_COMPLETED] = 1;
                initStringAnimation(params[0]);
                break;
                
                case ROUTINE_ADD_UNIT: //byte ROUTINE_ADD_UNIT = 20;
                GameImpl.writeDebugOutput("ROUTINE_ADD_UNIT");
                script_addUnit(params,false);
                break;

                case ROUTINE_MOVE_CAMERA: //ROUTINE_MOVE_CAMERA = 21;
                GameImpl.writeDebugOutput("MOVE_CAMERA"); 
                // Any camera move stops cinematic team following.
                GameImpl.cinematicFollowedGroup = null;
                if(params == null || params.length == 0)  // release camera
                {
                    // No params releases the camera at the view cursor; false here against true
                    // for the scripted moves below.
                    GameImpl.moveCamera(GameImpl.currentView.cursorX, GameImpl.currentView.cursorY, false);
                }
                else
                {
                    if(params.length == 2)
                    {   
                        // With two params, a second value above 100 is read as a team id;
                        // otherwise the camera goes to the HQ.
                        if(params[1] > 100) // team move
                        {
                            Team team = getTeam(params[0],params[1]);
                            if(team != null)
                                GameImpl.moveCamera(team.posX, team.posY, true);
                        }
                        else // base move
                        {
                            GameImpl.moveCamera(Building.hqPosX, Building.hqPosY, true);
                        }
                        
                    }
                    else
                        GameImpl.moveCamera(GameImpl.currentView.level.directionalHotspots[params[0]][0], 
                    	GameImpl.currentView.level.directionalHotspots[params[0]][1], true);
                }
                break;
                
                case ROUTINE_ADD_BUILDING: //byte ROUTINE_ADD_BUILDING = 22; 
                GameImpl.writeDebugOutput("ROUTINE_ADD_BUILDING");
                script_addBuilding(params);
                break;

                case ROUTINE_SET_BASE_POSITION: // byte ROUTINE_SET_BASE_POSITION = 25; 
                GameImpl.writeDebugOutput("ROUTINE_SET_BASE_POSITION");
                setBasePosition(params[0]);
                break;
                
                case ROUTINE_ADD_SAFEPOINT: //byte ROUTINE_ADD_SAFE_POINT_CLEAR = 29;
                for(int cx = 0; cx < params.length; cx++) 
                    GameImpl.currentView.level.addSafePoint(params[cx]);
                break;
                
                case ROUTINE_SET_LOAD_FLAG: //byte ROUTINE_SET_FLAG = 31;
                GameImpl.writeDebugOutput("ROUTINE_SET_LOAD_FLAG "+params[0]);
                switch(params[0])
                {
                    case 1: //case FLAG_BATTLEFIELD_LOAD:
                    GameImpl.initGdiTeams();
                    break;
                    
                    case 2: //FLAG_MAP_LOAD:
                    // Building income is computed with the harvester count set to 0, then the
                    // count is restored before being reset with the strike counts.
                    int prev_harvesters = GameImpl.noHarvesters;
                    GameImpl.noHarvesters = 0;
                    int genMoney = GameImpl.getMoneyFromBuildings();
                    GameImpl.moneyGenerated += genMoney; 
                    GameImpl.current_money += genMoney;
                    GameImpl.noHarvesters = prev_harvesters;
                    Building.orcaNo = 0;
                    Building.firehawkNo = 0;
                    GameImpl.noHarvesters = 0;
                    
                    GameImpl.initGdiBuildings();
                    GameImpl.current_money = 0;
                    break;
                    
                }
                break;

                case ROUTINE_BLOCK_BUILDINGS: //byte ROUTINE_BLOCK_BUILDINGS = 33;
                GameImpl.writeDebugOutput("ROUTINE_BLOCK_BUILDINGS: ");
                script_BlockBuildings(params);
                break;
                
                case ROUTINE_AVAILABLE_BUILDINGS: //byte ROUTINE_AVAILABLE_BUILDINGS = 34;
                GameImpl.writeDebugOutput("ROUTINE_AVAILABLE_BUILDINGS: ");
                script_AvailableBuildings(params);
                break;                
                
                case ROUTINE_CINEMATIC_START: //byte ROUTINE_CINEMATIC_START = 35;
                GameImpl.writeDebugOutput("ROUTINE_CINEMATIC_START"); 
                GameImpl.cinematicEnd = false;
                cinematic_start(params);                
                break;
                
                case ROUTINE_CINEMATIC_FOLLOW_GROUP: // byte ROUTINE_CINEMATIC_FOLLOW_GROUP = 36;
                GameImpl.writeDebugOutput("ROUTINE_CINEMATIC_FOLLOW_GROUP"); 
                cinematic_followGroup(params);
                break;
                
                case ROUTINE_CINEMATIC_END: // byte ROUTINE_CINEMATIC_END = 37;
                GameImpl.writeDebugOutput("ROUTINE_CINEMATIC_END"); 
                GameImpl.cinematicEnd = true;
                SDKScript.regCX[REG_ANIMATION_COMPLETED] = 1;
                break;
                
                case ROUTINE_REMOVE_TEAM: //byte ROUTINE_REMOVE_TEAM = 38;
                GameImpl.writeDebugOutput("ROUTINE_REMOVE_TEAM");
                script_removeTeam(params);
                break;                
                
                case ROUTINE_ORDER_MOVE_TEAM: //byte ROUTINE_ORDER_MOVE_TEAM = 39;
                GameImpl.writeDebugOutput("ROUTINE_ORDER_MOVE_TEAM");
                script_OrderMoveTeam(params);
                break;
  
                
                case ROUTINE_HIGHLIGHT: //byte ROUTINE_HIGHLIGHT = 40;
                GameImpl.writeDebugOutput("ROUTINE_HIGHLIGHT: "+params[0]);
                script_SetHighlight(params);
                break;
                
                case ROUTINE_PLACE_HQ: // ROUTINE_PLACE_HQ_ONLY = 41;
                GameImpl.writeDebugOutput("ROUTINE_PLACE_HQ: ");
                script_PlaceHq();
                break;
                
                case ROUTINE_SET_BUILDING_LIFE: //ROUTINE_SET_BUILDING_LIFE
                GameImpl.writeDebugOutput("ROUTINE_SET_BUILDING_LIFE"); 
                script_setBuildingLife(params);
                break;
                
                case ROUTINE_SKIP_UNIT_LIST: //ROUTINE_SKIP_UNIT_LIST
                GameImpl.writeDebugOutput("ROUTINE_SKIP_UNIT_LIST: ");
                GameImpl.skip_unit_list = true;
                break;
                
                case ROUTINE_GIVE_SPECIAL_STRIKE: //ROUTINE_GIVE_SPECIAL_STRIKE
                GameImpl.writeDebugOutput("ROUTINE_GIVE_SPECIAL_STRIKE: "+params[0]+" "+params[1]);
                switch(params[0])
                {
                    case ID_UNIT_ORCA: // orca
                    Building.orcaNo += params[1];
                    break;
                    
                    case ID_UNIT_FIREHAWK: // firehawk
                    Building.firehawkNo += params[1];
                    break;
                }
                break;
                
                case ROUTINE_SET_PATH: //byte ROUTINE_SET_PATH
                GameImpl.writeDebugOutput("ROUTINE_SET_PATH: ");
                script_walk_preset_path(params);
                break;                
                case ROUTINE_START_TIMER: //byte ROUTINE_START_TIMER
                GameImpl.writeDebugOutput("ROUTINE_START_TIMER: "+params[0]+" "+params[1]);
                scriptStartTimer(params);
                break;  
                case ROUTINE_MUST_HAVE_BUILDINGS: //byte ROUTINE_MUST_HAVE_BUILDINGS
                GameImpl.writeDebugOutput("ROUTINE_MUST_HAVE_BUILDINGS: ");
                script_mustHaveBuildings(params);
                break;   
                
                case ROUTINE_SET_TROOPS_POSITION: // ROUTINE_SET_TROOPS_POSITION
                GameImpl.setTroopsPosition();
                break;
                
                case ROUTINE_BLOCK_SELL: // ROUTINE_SELL_BLOCK
                GameImpl.writeDebugOutput("ROUTINE_BLOCK_SELL: "+params[0]+" "+params[1]);
                script_SellBlockBuilding(params);
                break;
                
                case ROUTINE_ERASE_BASE: // ROUTINE_ERASE_BUILDINGS
                script_eraseBuildings();
                break;
                
                case ROUTINE_HIGHLIGHT_CELL: //ROUTINE_HIGHLIGHT_CELL
                GameImpl.writeDebugOutput("ROUTINE_HIGHLIGHT_CELL: "+params[0]);
                script_SetHighlightCell(params);
                break;  
                
                case ROUTINE_START_EXECUTE_SERIAL: //ROUTINE_START_EXECUTE_SERIAL
                GameImpl.writeDebugOutput("ROUTINE_START_EXECUTE_SERIAL");
                startExecuteSerial();
                break;  
                
                case ROUTINE_STOP_EXECUTE_SERIAL: //STOP_EXECUTE_SERIAL
                executeSerial = false; 
                GameImpl.writeDebugOutput("ROUTINE_STOP_EXECUTE_SERIAL");
                break;
                
                case ROUTINE_CINEMATIC_COOL_MSG: //ROUTINE_CINEMATIC_COOL_MSG
                GameImpl.writeDebugOutput("ROUTINE_CINEMATIC_COOL_MSG");
                script_setCoolCinematicMessage(params);
                break;
                
                case ROUTINE_CHANGE_CURSOR_TYPE: //ROUTINE_CHANGE_CURSOR_TYPE
                GameImpl.writeDebugOutput("ROUTINE_CHANGE_CURSOR_TYPE");
                script_changeCursorType(params);
                break;
                
                case ROUTINE_SET_LIFE_FOR_TEAM: //ROUTINE_SET_LIFE_FOR_TEAM
                GameImpl.writeDebugOutput("ROUTINE_SET_LIFE_FOR_TEAM");
                script_setLifeForTeam(params);
                break;
                
                case ROUTINE_STOP_CINEMATIC_FOLLOW_GROUP: //ROUTINE_STOP_CINEMATIC_FOLLOW_GROUP
                GameImpl.writeDebugOutput("ROUTINE_STOP_CINEMATIC_FOLLOW_GROUP");
                stop_cinematic_followGroup(params);
                break;
                
                case ROUTINE_RESTORE_BUILDINGS_HITPOINTS: //ROUTINE_RESTORE_BUILDINGS_HITPOINTS
                GameImpl.writeDebugOutput("ROUTINE_RESTORE_BUILDINGS_HITPOINTS"); 
                script_restoreBuildingsHitpoints(params);
                break;
                
                case ROUTINE_SKIRMISH_NEXT_WAVE: // ROUTINE_SKIRMISH_NEXT_WAVE
                GameImpl.writeDebugOutput("ROUTINE_SKIRMISH_NEXT_WAVE");
                script_next_wave();
                break;
                
                case ROUTINE_HAS_MONEY: // ROUTINE_HAS_MONEY_ENOUGH
                // The money check compares against params[0] times 10; when it passes,
                // REG_CONTINUE is cleared, otherwise the register is left unchanged.
                if(GameImpl.current_money >= params[0]*10)
                {
                    SDKScript.regCX[REG_CONTINUE] = 0;
                }
                break;
                
            }
            break;
        }
    }
}

/**
 * Blocks until executeSerial turns false, stepping the script engine and running executeScript
 * after each update that reports true; the stop routine inside a later queue ends the loop, and
 * this method runs inside the outer executeScript call.
 */
static void startExecuteSerial()
{
    executeSerial = true;
    while(executeSerial)
    {
        if(SDKScript.updateEngine())
            executeScript();
    }
}
    /**
     * Sets health and maximum health of every unit in the team to params[2]; nothing happens when
     * no team matches.
     */
    static void script_setLifeForTeam(short[] params)
    {
        Team team = getTeam(params[0], params[1]);
        if(team == null)
            return;
        for(int count = 0; count < team.noOfUnits; count++)
        {
            team.troops[count].health = params[2];
            team.troops[count].maxHealth = params[2];
        }

    }

    /**
     * Resets each building's maximum health to the table value for its type and sets health to
     * that percentage; maximum 800 at 50 percent gives 400. The product is taken before dividing,
     * so small percentages still round down to whole points.
     */
    static void script_restoreBuildingsHitpoints(short[] params)
    {
        short percent = params[0];
        
        for(int count = 0; count < GameImpl.buildings.length; count++)
        {
            if(GameImpl.buildings[count].type >= 0)
            {
                GameImpl.buildings[count].health_max = Building.buildingsHealth[GameImpl.buildings[count].type];
                GameImpl.buildings[count].health = GameImpl.buildings[count].health_max*percent/100;
            }
        }
    }
    
    /**
     * Stats[1] to Stats[6] are thresholds for types 0 to 5; returns the first type whose threshold
     * is non-zero and at least i_rand, or -1. For thresholds 2, 0, 4, 0, 0, 6 and i_rand 3, type 2
     * is chosen.
     */
    public static int getType(int i_rand,byte[]Stats )
    {
    	int result = -1;
    	
    	for(int count = 0; count < 6;count++)
    	{
            
    		if( (Stats[1 +  count] != 0) && i_rand <= Stats[1 +  count] )
    		{
    			result = count;
    			break;
    		}
    	}
    	
    	return result;
    }
    
    /**
     * Spawns the skirmish wave for the stage in REG_NB_ATTACK: waveInfo[stage][0] is the total
     * unit count, entries 1 to 6 are type thresholds and entries 7 to 12 the units left of each
     * type. Units are grouped into NOD teams and each is added singly through script_addUnit as a
     * wave.
     */
    public static void script_next_wave()
    {
        byte stage = SDKScript.regCX[REG_NB_ATTACK];
        
        int unitsToCreate = GameImpl.waveInfo[stage][0];
        
		int i_Units = 0;
		
		short[] params = new short[ROUTINE_ADDUNIT_COUNT];
		
		int createdType;
		params[ROUTINE_ADDUNIT_ALLEGIANCE] = TEAM_ALLIANCE_NOD; // NOD
		params[ROUTINE_ADDUNIT_REG] = REG_NOD_UNITS;
		while(unitsToCreate != 0)
		{
			// Team size runs from the minimum up to one below the maximum; min 2 and max 5 gives
			// 2, 3 or 4, capped by the units still to create.
			i_Units = GameImpl.skirmishTeamMinUnits + Math.abs(GameImpl.randGenerator.nextInt())%(GameImpl.skirmishTeamMaxUnits - GameImpl.skirmishTeamMinUnits);
        	
			if(i_Units > unitsToCreate)
                i_Units = unitsToCreate;
			
			params[ROUTINE_ADDUNIT_ID] = (short)GameImpl.skirmishTeamStartId;
			
			// Spawn hotspot is chosen from index 3 up to the last hotspot.
			params[ROUTINE_ADDUNIT_SPAWN] = (short)(byte)(Math.abs(GameImpl.randGenerator.nextInt())%(GameImpl.currentView.level.noOfHotspots - 3) + 3);
			
			unitsToCreate-=i_Units;
			while(i_Units > 0)
			{
				int rand = Math.abs(GameImpl.randGenerator.nextInt())%6 + 1;
				createdType = getType(rand, GameImpl.waveInfo[stage]);
				
				// Draws again until the chosen type still has units left in its per-type count.
				while(GameImpl.waveInfo[stage][7 +  createdType] <= 0) // count how many were created
				{
        			rand = Math.abs(GameImpl.randGenerator.nextInt())%6 + 1;
					createdType = getType(rand,GameImpl.waveInfo[stage]);
				}
				
				// Unit type ids for script_addUnit are the wave type index plus 20, with min and
				// max 1 so exactly one unit is added.
				params[ROUTINE_ADDUNIT_TYPE] = (short)(byte)(createdType + 20);
				params[ROUTINE_ADDUNIT_MIN] = 1;
				params[ROUTINE_ADDUNIT_MAX] = 1;
				
				GameImpl.waveInfo[stage][7 +  createdType]--;
				i_Units--;
        		script_addUnit(params,true);
			}
			// Each team in the wave gets the next team id, so its units share one id and the next
			// team gets a new one.
			GameImpl.skirmishTeamStartId++;
		}
    }
    
}

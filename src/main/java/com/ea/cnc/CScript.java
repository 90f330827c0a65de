package com.ea.cnc;

import com.ea.sdk.SDKScript;
import com.ea.sdk.SDKSound;
import com.ea.sdk.SDKString;
import com.ea.sdk.SDKTextUtils;

public class CScript implements GameConfig, Res
{
    public static Building[] dummyBuildings;
    private static Building[] savedBuildings;

    private static int saveBaseX, saveBaseY;
    
    private static Team[] savedGdi;
    public static Team[] dummyGdi;
    public static int dummyNoGdi;
    private static int savedNoGdi, savedNoActiveGdi;
    
    public static Targetable dummyForegroundObjects[] = new Targetable[100];
    public static Targetable[] savedForegroundObjects = new Targetable[100];
    public static int savedNumberOfActivForegroundObjects = 0;   
    
    static boolean isSkipable;
    
    public static boolean executeSerial = false;
    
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
    
    static void initStringAnimation(int in_stringID)
    {
        GameImpl.animStringId =  in_stringID;
        GameImpl.tempString = SDKTextUtils.getString(GameImpl.animStringId, GameImpl.tempString);
        short[] maxCharsOnLine  = new short[10];
        short[] numStringLenghts = new short[10];
        short[] stringLenghts = SDKTextUtils.wrapString(GameImpl.tempString,
            maxCharsOnLine, 180, (short)124);
        
        int anim_x_text = 0;
        int anim_y_text = 0;
        int anim_tempString_len = 0;
        
        SDKTextUtils.setFont(GameImpl.large_font);
        GameImpl.animArrayLen = 0;
        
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
        
        GameImpl.subStrOffset = new short[GameImpl.animArrayLen+1];
        int step = 0;
        anim_y_text = (360-stringLenghts[0]*(SDKTextUtils.getLineSize()))>>1;
        for(int p = 0 ; p < stringLenghts[0];p++)
        {
            SDKString tempText = GameImpl.tempString.substring(stringLenghts[p + 1], stringLenghts[p + 2]);
            
            anim_tempString_len = tempText.length();
            anim_x_text = (480-SDKTextUtils.getStringSize(tempText))>> 1;
            for(int count = 0; count < numStringLenghts[p];count++)
            {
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
                   GameImpl.animSubStringInitY[step] =  -Math.abs((GameImpl.randGenerator.nextInt()%360)>>1); 
                }
                
                anim_x_text += SDKTextUtils.getStringSize(GameImpl.tempString.substring(GameImpl.subStrOffset[step],GameImpl.subStrOffset[step + 1]));
                anim_y_text += 0;
                
                step++;
            }
            GameImpl.animString = true;
            GameImpl.animStringTime = 1000;
            GameImpl.animSubStringStep = 0;
            anim_y_text += SDKTextUtils.getLineSize() ;
        }

    }
    
    public static void script_addUnit(short[] arg0, boolean arg1)
    {
        if(arg0 == null || arg0.length < 7)
        {
            GameImpl.writeDebugOutput("bad ROUTINE_ADD_UNIT call "+arg0);
            return;
        }
        short alliance = arg0[0];
        short island = arg0[2];
        short teamID = arg0[1];
        short startWaypoint = arg0[6];
        short teamSize = arg0[5];
        short minTeamSize = arg0[4];
        short type = arg0[3];
        
        Team aTeam = getTeam(alliance, teamID);
        int realTeamSize, realTeamSize_2;
        if(aTeam == null)
        {
            // add new team;
            aTeam = new Team(alliance, teamID, island, startWaypoint);
            
            if(alliance == 0) // GDI
            {
                if(GameImpl.noOfTeams[0] == 2) return;
                GameImpl.noOfActiveGdiTeams++;
            }
            GameImpl.factions[alliance][GameImpl.noOfTeams[alliance]++] = aTeam;
        }

        int rand = GameImpl.randGenerator.nextInt(); 
        
        if(rand < 0) rand = -rand;
        
        realTeamSize = (rand % (teamSize-minTeamSize + 1)) + minTeamSize;
        realTeamSize_2 = 0;
        // a team holds at most 5 units; the rest replace existing ones
        if(realTeamSize + aTeam.noOfUnits > 5)
        {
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
        if(arg1) // create directional attack
        {
            aTeam.isWave = true;
        }
        
        if(aTeam.alliance == 0)
        {
            GameImpl.unitsProduced -= realTeamSize;
            GameImpl.unitsProduced -= realTeamSize_2;
        }

    }
    
    public static void script_setBuildingLife(short[] arg0)
    {
            if(arg0[3] > -1 && arg0[2] > -1)
            {
                int reg = (arg0[3]*5) + arg0[2];
                if(GameImpl.buildings[reg].type >= 0)
                        {
                            GameImpl.buildings[reg].health = arg0[4];
                            GameImpl.buildings[reg].health_max = arg0[4];
                        }
            }
            
            if(arg0[1] >= 0)
            {
                for(int count = 0; count < GameImpl.buildings.length; count++)
                {
                    if(GameImpl.buildings[count].type == arg0[1])
                    {
                            GameImpl.buildings[count].health = arg0[4];
                            GameImpl.buildings[count].health_max = arg0[4];
                    }
                }
            }
    
        }
       
       public static void script_addBuilding(short[] arg0)
       {
           if(arg0.length == 4)
           {
           if(arg0[1] == -1) // destroy building
           {
                int reg = (arg0[3]*5) + arg0[2];
                GameImpl.buildings[reg] = Building.building_free;
                
           }
           else
           {
               int reg = (arg0[3]*5) + arg0[2];
               if(GameImpl.buildings[arg0[2] + arg0[3]*5].type == -1 || arg0[1] == 0)
               { 
                    GameImpl.buildings[reg] = new Building((byte)arg0[1],arg0[0],(byte)arg0[2],(byte)arg0[3],false);
                    
               }
               else // find a free place
               {
                    int new_x =  arg0[2];
                    int new_y =  arg0[3];
                    
                    while(GameImpl.buildings[new_x + new_y*5].type >= 0)
                    {
                        new_x = Math.abs(GameImpl.randGenerator.nextInt())%5;
                        new_y = Math.abs(GameImpl.randGenerator.nextInt())%5;
                    }
                
                    reg = (new_y*5) + new_x;
                    GameImpl.buildings[reg] = new Building((byte)arg0[1],arg0[0],(byte)new_x,(byte)new_y,false);
                    
               }
           }
           if(arg0[1] == 0) // HQ
           {
               GameImpl.building_map_currentX = arg0[2];
               GameImpl.building_map_currentY = arg0[3];
           }
           }
           
           Building.updatePower();
       }
       
    public static void setBasePosition(short waypoint)
    {
        short wp_x = GameImpl.currentView.level.directionalHotspots[waypoint][0];
        short wp_y = GameImpl.currentView.level.directionalHotspots[waypoint][1];
        
        GameImpl.buildings_map_posX = wp_x - wp_x%16;
        GameImpl.buildings_map_posY = wp_y - wp_y%16;
    }
    
    static void script_OrderMoveTeam(short[] arg0)
    {
        Team team = getTeam(arg0[0], arg0[1]);
        if(team == null)
        {
            GameImpl.writeDebugOutput("!!!ERROR script_moveTeam: no such team id:"+arg0[1]);
            return;
        }
        short waypoint = arg0[2];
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

public static void cinematic_start(short[] arg0)
{
    savedForegroundObjects = GameImpl.allForegroundObjects;
    savedNumberOfActivForegroundObjects = GameImpl.numberOfActivForegroundObjects;
    
    saveBaseX = GameImpl.buildings_map_posX; 
    saveBaseY = GameImpl.buildings_map_posY;
    savedBuildings = GameImpl.buildings;
    
    isSkipable = true;
    
    savedGdi = GameImpl.factions[0];
    GameImpl.factions[0] = dummyGdi;
    savedNoGdi = GameImpl.noOfTeams[0];
    savedNoActiveGdi = GameImpl.noOfActiveGdiTeams;
    
    GameImpl.noOfActiveGdiTeams = 0;
    GameImpl.noOfTeams[0] = dummyNoGdi;
    
    GameImpl.cinematicStep = 0;
    GameImpl.cinematicFollowedGroup = null;
    GameImpl.cinematicStepDelta = 1;
    
    Building.maximPower = 0;
    Building.powerUsed = 0;
    
    dummyForegroundObjects = new Targetable[100];
    GameImpl.allForegroundObjects = dummyForegroundObjects;
    GameImpl.numberOfActivForegroundObjects = 0;
    
    if(arg0[0] == 1) // a new building map
    {
        GameImpl.buildings = dummyBuildings;
        GameImpl.currentView = GameImpl.extraView;
        PathFinderFast.level_width = GameImpl.currentView.level.LEVEL_WIDTH/16;
        PathFinderFast.level_height = GameImpl.currentView.level.LEVEL_HEIGHT/16;
        
        GameImpl.currentView.level.setColisions();
    }
    if(arg0[1] == 1)
    {
        isSkipable = false;
    }
    GameImpl.setGameState(6);
    GameImpl.currentView.level.addAllForegroundObjects();
}

public static void cinematic_end()
{
    
    GameImpl.allForegroundObjects = savedForegroundObjects;
    GameImpl.numberOfActivForegroundObjects = savedNumberOfActivForegroundObjects;
    savedForegroundObjects = dummyForegroundObjects;
    
    GameImpl.buildings = savedBuildings;
    savedBuildings = dummyBuildings;
    Building.computePower();
    Building.updatePower();
    
    GameImpl.factions[0] = savedGdi;
    savedGdi = dummyGdi;
    GameImpl.noOfTeams[0] = savedNoGdi;
    GameImpl.noOfActiveGdiTeams = savedNoActiveGdi;
    savedNoGdi = dummyNoGdi;
    
    GameImpl.currentView = GameImpl.gameView;

    PathFinderFast.level_width = GameImpl.currentView.level.LEVEL_WIDTH/16;
    PathFinderFast.level_height = GameImpl.currentView.level.LEVEL_HEIGHT/16;
    
    GameImpl.currentView.level.setColisions();

    GameImpl.buildings_map_posX = saveBaseX;
    GameImpl.buildings_map_posY = saveBaseY;
    
    // restore building collisions and put the cursor back on the HQ
    for(int count = 0; count < 5*5; count++)
    {
        if(GameImpl.buildings[count].type >= 0)
        {
            int xxx = (count)/5;
            int yyy = (count)%5;
            GameImpl.buildings[count].setCollision(yyy, xxx, (byte)80);
            if(GameImpl.buildings[count].type == 0)
            {
                GameImpl.building_map_currentX = yyy;
                GameImpl.building_map_currentY = xxx;
            }
        }
    }
    GameImpl.currentView.setViewPortSize(0,66,480,271,
    GameImpl.currentView.level.LEVEL_WIDTH,GameImpl.currentView.level.LEVEL_HEIGHT);
    
}

public static void cinematic_followGroup(short[] arg0)
{
    GameImpl.cinematicFollowedGroup = getTeam(arg0[0],arg0[1]);
}

public static void stop_cinematic_followGroup(short[] arg0)
{
    GameImpl.cinematicFollowedGroup = null;
}
static void script_removeTeam(short[] arg0)
{
    Team team = getTeam(arg0[0], arg0[1]);
    if(team == null)
    {
        GameImpl.writeDebugOutput("Could Not Finf team allig: "+arg0[0]+" id: "+arg0[1]);
        return;
    }
    
    for(int count = 0; count < team.noOfUnits; count++)
    {
        Team.updateUnitReg(team.troops[count].type, team.alliance,-1);
    }
    SDKScript.regCX[team.reg]-=team.noOfUnits;
    GameImpl.removeTeam(team);
}

private static SDKString createContinueToBattleConfirmation(boolean gdiAttack)
{
    SDKString result = SDKString.createSDKString("", 1);
    
    if(gdiAttack)
    {
        result = result.concat(SDKTextUtils.getString(93, GameImpl.tempString)).concat("||");
    }
    else
    {
        if(SDKScript.regCX[44] == 0) 
            result = result.concat(SDKTextUtils.getString(144, GameImpl.tempString)).concat("|");
        if(Building.maximPower < Building.powerUsed)
            result = result.concat(SDKTextUtils.getString(321, GameImpl.tempString));
        result = result.concat("||");
    }
            
    result = result.concat(SDKTextUtils.getString(94, GameImpl.tempString)).concat("|");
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

public static void script_coolMessage(short[] arg0)
{   
    SDKString pageText;
    
    SDKString tempString = SDKString.createSDKString("",1);    
    
    GameImpl.last_state_game = GameImpl.state_game;

    switch(arg0[0])
    {
        case 54:
        GameImpl.coolMessage_confirm(54,4);
        break;
        
        case 10002:
        tempString = tempString.concat(createContinueToBattleConfirmation(arg0[1] > 0));
        GameImpl.coolMessage_confirm(tempString, 0);
        break;

        case 10003:
        // confirmation text with unit name and cost
        tempString = SDKTextUtils.getString(73 + arg0[1], null);
        tempString = tempString.concat("||").
            concat(SDKTextUtils.getString(91, GameImpl.tempString));
        
        tempString =  tempString.replaceFirst(SDKTextUtils.getString(
            61 + GameImpl.list[GameImpl.listIndex], GameImpl.tempString).toString()).
            concat("||").
                concat(SDKTextUtils.getString(92, GameImpl.tempString)).
                concat(" "+GameImpl.getCost(GameImpl.list[GameImpl.listIndex])+" ").
                concat(SDKTextUtils.getString(150,GameImpl.tempString));
     
         GameImpl.coolMessage_confirm(tempString, 6);
         break;
         
         case 10004:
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
     
         GameImpl.coolMessage_confirm(tempString, 7);
        break;
        
        case 10005:
        pageText = GameImpl.findCoolMessages();
        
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

        
          GameImpl.current_page = new Page(arg0[0],
            GameImpl.large_font,
            pageText,
            GameImpl.small_font,
            GameImpl.regionText.w - 8,GameImpl.regionText.h - 8);

          GameImpl.setGameState(3);
        
        break;
        
        default:
        pageText = SDKTextUtils.getString(arg0[0],null);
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

        
          GameImpl.current_page = new Page(arg0[0],
            GameImpl.large_font,
            pageText,
            GameImpl.small_font,
            GameImpl.regionText.w - 8,GameImpl.regionText.h - 8);

          GameImpl.setGameState(3);
        break;
    }
}
public static void script_activateBuildMode()
{
    GameImpl.ingameList = false;
    GameImpl.setTroopsPosition();
    GameImpl.setCursorPositionInGrid();
    GameImpl.state_buildmod = 0;
    GameImpl.setGameState(1);
    GameImpl.currentView.scroller.bReinit = true;
    GameImpl.anim_cursor_current = 6;
    SDKSound.stopSounds();
    SDKSound.playSound(105);
    
}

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
            GameImpl.saveGamePlay(GameImpl.skirmishMode ? 3 : 2);
        }
    }
	    
    GameImpl.confirmed_buildings = 1;
    GameImpl.blocked_buildings = 0;
    GameImpl.available_buildings = 0;
    
    GameImpl.initDebriefing(); 
        
}

public static void script_changeCursorType(short[] arg0)
{
    GameImpl.anim_cursor_current = arg0[0];
}

public static void script_BlockBuildings(short[] arg0)
{
    GameImpl.blocked_buildings = 0;
    for(int c = 0; c < arg0.length; c ++)
        GameImpl.blocked_buildings |= 1 << arg0[c];
}

public static void script_AvailableBuildings(short[] arg0)
{
    GameImpl.available_buildings = 0;
    for(int c = 0; c < arg0.length; c ++)
        GameImpl.available_buildings |= 1 << arg0[c];
}

public static void script_SetHighlight(short[] arg0)
{
    GameImpl.highlightItem = arg0[1];
    GameImpl.highlightStringId = arg0[0];
}

public static void script_KeyPressed(short[] arg0)
{

}

public static void script_PlaceHq()
{    
    GameImpl.setGameState(1);
    GameImpl.state_buildmod = 3;
    GameImpl.anim_cursor_current = 9;   
    GameImpl.building_map_currentX = 0;
    GameImpl.building_map_currentY = 0;
    
    if(SDKScript.regCX[1] == 0)
    {
        for(int count = 0; count < 25; count ++)
            GameImpl.buildings[count] = Building.building_free;
    }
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
public static void script_walk_preset_path(short[] arg0)
{
    Team team = getTeam(arg0[0], arg0[1]);
    boolean repeat = (arg0[3] != 0);
    if(team == null)
    {
        GameImpl.writeDebugOutput("Could Not Finf team allig: "+arg0[0]+" id: "+arg0[1]);
        return;
    }
    for(int c = 0; c < team.noOfUnits; c++)
    {
        team.troops[c].initWalkPresetPath(arg0[2], repeat);
    }    
}

public static void scriptStartTimer(short[] arg0)
{
    GameImpl.timerVisible = true;
    GameImpl.timerCurrentTime = 0;
    GameImpl.timerEndTime = (arg0[0]*60 + arg0[1])*1000 + 500;  
}

public static void script_SellBlockBuilding(short[] arg0)
{
    GameImpl.sellBlockedBuilding = arg0[0];
    GameImpl.sellBlockStringId = arg0[1];
}

public static void script_mustHaveBuildings(short[] arg0)
{
    GameImpl.mustHaveStringId = arg0[0];
    GameImpl.mustHaveBuildings = 0;
    for(int c = 1; c < arg0.length; c++)
    {
        GameImpl.mustHaveBuildings |= (1 << arg0[c]);
    }
}

public static void script_eraseBuildings()
{
    for(int count = 0; count < 5*5; count++)
    {
    	GameImpl.buildings[count] = Building.building_unbuildable;
    }
    
    SDKScript.regCX[1] = 0;
    Building.orcaNo = 0;
    Building.firehawkNo = 0;
    GameImpl.noHarvesters = 0;
    GameImpl.unlocked_buildings = 1; 
    GameImpl.confirmed_buildings = 1;
}

public static void script_SetHighlightCell(short[] arg0)
{
    GameImpl.highlightCell = arg0[1];
    GameImpl.highlightCellStringId = arg0[0];
}

public static void script_setCoolCinematicMessage(short[] arg0)
{
    GameImpl.cinematicCoolMsgNoOfMessages = (arg0.length/2);
    for(int c = 0, count = 0; c < GameImpl.cinematicCoolMsgNoOfMessages; c++, count+=2)
    {
        GameImpl.cinematicCoolMsgFaces[c] = arg0[count];
        GameImpl.cinmaticCoolMsgPages[c] = new Page(SDKTextUtils.getString(arg0[count + 1],
                null), GameImpl.small_font, 236, 60 - SDKTextUtils.getLineSize() - 5);
            
    }
    GameImpl.setGameState(7);
    GameImpl.cinematicCoolMsgCurrentMessage = 0;
}

public static void executeScript()
{
    for(int count = 0; count < SDKScript.queeSize;count++)
    {
        short arg0[], arg1, arg2, arg3;
        switch(SDKScript.feedBackQueue[count])
        {
            case 123: //Byte OP_CALL_SYSTEM_OPERATION = 123;
            count++;

            arg3 = (byte)SDKScript.feedBackQueue[count++];
            arg2 = (byte)SDKScript.feedBackQueue[count++];
            arg0 = new short[arg3];
            
            for(arg1 = 0; arg1 < arg3; arg1++)
                arg0[arg1] = SDKScript.feedBackQueue[count++];
            count--; // the loop's count++ then reaches the next entry, the next routine call
            switch(arg2)
            {
                case 2: //byte ROUTINE_COOL_MESSAGE = 2;
                GameImpl.writeDebugOutput("COOL_MESSAGE");
                script_coolMessage(arg0);
                break;
                
                case 3: //byte ROUTINE_ACTIVATE_BUILD_MIDE = 3;
                GameImpl.writeDebugOutput("ACTIVATE_BUILD_MODE");
                script_activateBuildMode();
                break;
            
                case 5://byte ROUTINE_LEVEL_FINISHED = 5;
                GameImpl.writeDebugOutput("ROUTINE_LEVEL_FINISHED");
                if(GameImpl.skirmishMode)
                {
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
                script_levelFinished();
                break;
                
                case 6: //byte ROUTINE_GAME_OVER = 6;
                GameImpl.writeDebugOutput("GAME_OVER");
                GameImpl.setState(6);
                break;
                
                case 13: //byte ROUTINE_CREATE_DIRECTIONAL_ATTACK = 13;
                GameImpl.writeDebugOutput("ROUTINE_CREATE_DIRECTIONAL_ATTACK");
                script_addUnit(arg0,true);
                break;
                
                case 14: //byte ROUTINE_OBJECTIVE_COMPLETED = 14;
                GameImpl.writeDebugOutput("ROUTINE_OBJECTIVE_COMPLETED");
                SDKScript.regCX[44] = 1;
                break;
                
                case 15: //byte ROUTINE_GIVE_MONEY = 15;
                GameImpl.writeDebugOutput("ROUTINE_GIVE_MONEY");
                GameImpl.moneyAdded = arg0[0];
                if(arg0[1] == 1) GameImpl.current_money = 0;

                if(GameImpl.skirmishMode)
                {
                    if(arg0[0] != 0)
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
                        GameImpl.current_money += arg0[0];
                        GameImpl.moneyAdded = arg0[0];
                    }
                }
                else
                {
                    GameImpl.current_money += arg0[0];
                    GameImpl.moneyAdded = arg0[0];    
                }
                break;
                
                case 16: //byte ROUTINE_PLAY_STRING_ANIMATION = 16;
                GameImpl.writeDebugOutput("ROUTINE_PLAY_STRING_ANIMATION");
                SDKScript.regCX[45] = 1;
                initStringAnimation(arg0[0]);
                break;
                
                case 20: //byte ROUTINE_ADD_UNIT = 20;
                GameImpl.writeDebugOutput("ROUTINE_ADD_UNIT");
                script_addUnit(arg0,false);
                break;

                case 21: //ROUTINE_MOVE_CAMERA = 21;
                GameImpl.writeDebugOutput("MOVE_CAMERA"); 
                GameImpl.cinematicFollowedGroup = null;
                if(arg0 == null || arg0.length == 0)  // release camera
                {
                    GameImpl.moveCamera(GameImpl.currentView.cursorX, GameImpl.currentView.cursorY, false);
                }
                else
                {
                    if(arg0.length == 2)
                    {   
                        if(arg0[1] > 100) // team move
                        {
                            Team team = getTeam(arg0[0],arg0[1]);
                            if(team != null)
                                GameImpl.moveCamera(team.posX, team.posY, true);
                        }
                        else // base move
                        {
                            GameImpl.moveCamera(Building.hqPosX, Building.hqPosY, true);
                        }
                        
                    }
                    else
                        GameImpl.moveCamera(GameImpl.currentView.level.directionalHotspots[arg0[0]][0], 
                    	GameImpl.currentView.level.directionalHotspots[arg0[0]][1], true);
                }
                break;
                
                case 22: //byte ROUTINE_ADD_BUILDING = 22; 
                GameImpl.writeDebugOutput("ROUTINE_ADD_BUILDING");
                script_addBuilding(arg0);
                break;

                case 25: // byte ROUTINE_SET_BASE_POSITION = 25; 
                GameImpl.writeDebugOutput("ROUTINE_SET_BASE_POSITION");
                setBasePosition(arg0[0]);
                break;
                
                case 29: //byte ROUTINE_ADD_SAFE_POINT_CLEAR = 29;
                for(int cx = 0; cx < arg0.length; cx++) 
                    GameImpl.currentView.level.addSafePoint(arg0[cx]);
                break;
                
                case 31: //byte ROUTINE_SET_FLAG = 31;
                GameImpl.writeDebugOutput("ROUTINE_SET_LOAD_FLAG "+arg0[0]);
                switch(arg0[0])
                {
                    case 1: //case FLAG_BATTLEFIELD_LOAD:
                    GameImpl.initGdiTeams();
                    break;
                    
                    case 2: //FLAG_MAP_LOAD:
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

                case 33: //byte ROUTINE_BLOCK_BUILDINGS = 33;
                GameImpl.writeDebugOutput("ROUTINE_BLOCK_BUILDINGS: ");
                script_BlockBuildings(arg0);
                break;
                
                case 34: //byte ROUTINE_AVAILABLE_BUILDINGS = 34;
                GameImpl.writeDebugOutput("ROUTINE_AVAILABLE_BUILDINGS: ");
                script_AvailableBuildings(arg0);
                break;                
                
                case 35: //byte ROUTINE_CINEMATIC_START = 35;
                GameImpl.writeDebugOutput("ROUTINE_CINEMATIC_START"); 
                GameImpl.cinematicEnd = false;
                cinematic_start(arg0);                
                break;
                
                case 36: // byte ROUTINE_CINEMATIC_FOLLOW_GROUP = 36;
                GameImpl.writeDebugOutput("ROUTINE_CINEMATIC_FOLLOW_GROUP"); 
                cinematic_followGroup(arg0);
                break;
                
                case 37: // byte ROUTINE_CINEMATIC_END = 37;
                GameImpl.writeDebugOutput("ROUTINE_CINEMATIC_END"); 
                GameImpl.cinematicEnd = true;
                SDKScript.regCX[45] = 1;
                break;
                
                case 38: //byte ROUTINE_REMOVE_TEAM = 38;
                GameImpl.writeDebugOutput("ROUTINE_REMOVE_TEAM");
                script_removeTeam(arg0);
                break;                
                
                case 39: //byte ROUTINE_ORDER_MOVE_TEAM = 39;
                GameImpl.writeDebugOutput("ROUTINE_ORDER_MOVE_TEAM");
                script_OrderMoveTeam(arg0);
                break;
  
                
                case 40: //byte ROUTINE_HIGHLIGHT = 40;
                GameImpl.writeDebugOutput("ROUTINE_HIGHLIGHT: "+arg0[0]);
                script_SetHighlight(arg0);
                break;
                
                case 41: // ROUTINE_PLACE_HQ_ONLY = 41;
                GameImpl.writeDebugOutput("ROUTINE_PLACE_HQ: ");
                script_PlaceHq();
                break;
                
                case 42: //ROUTINE_SET_BUILDING_LIFE
                GameImpl.writeDebugOutput("ROUTINE_SET_BUILDING_LIFE"); 
                script_setBuildingLife(arg0);
                break;
                
                case 43: //ROUTINE_SKIP_UNIT_LIST
                GameImpl.writeDebugOutput("ROUTINE_SKIP_UNIT_LIST: ");
                GameImpl.skip_unit_list = true;
                break;
                
                case 44: //ROUTINE_GIVE_SPECIAL_STRIKE
                GameImpl.writeDebugOutput("ROUTINE_GIVE_SPECIAL_STRIKE: "+arg0[0]+" "+arg0[1]);
                switch(arg0[0])
                {
                    case 17: // orca
                    Building.orcaNo += arg0[1];
                    break;
                    
                    case 18: // firehawk
                    Building.firehawkNo += arg0[1];
                    break;
                }
                break;
                
                case 45: //byte ROUTINE_SET_PATH
                GameImpl.writeDebugOutput("ROUTINE_SET_PATH: ");
                script_walk_preset_path(arg0);
                break;                
                case 46: //byte ROUTINE_START_TIMER
                GameImpl.writeDebugOutput("ROUTINE_START_TIMER: "+arg0[0]+" "+arg0[1]);
                scriptStartTimer(arg0);
                break;  
                case 47: //byte ROUTINE_MUST_HAVE_BUILDINGS
                GameImpl.writeDebugOutput("ROUTINE_MUST_HAVE_BUILDINGS: ");
                script_mustHaveBuildings(arg0);
                break;   
                
                case 48: // ROUTINE_SET_TROOPS_POSITION
                GameImpl.setTroopsPosition();
                break;
                
                case 49: // ROUTINE_SELL_BLOCK
                GameImpl.writeDebugOutput("ROUTINE_BLOCK_SELL: "+arg0[0]+" "+arg0[1]);
                script_SellBlockBuilding(arg0);
                break;
                
                case 50: // ROUTINE_ERASE_BUILDINGS
                script_eraseBuildings();
                break;
                
                case 51: //ROUTINE_HIGHLIGHT_CELL
                GameImpl.writeDebugOutput("ROUTINE_HIGHLIGHT_CELL: "+arg0[0]);
                script_SetHighlightCell(arg0);
                break;  
                
                case 52: //ROUTINE_START_EXECUTE_SERIAL
                GameImpl.writeDebugOutput("ROUTINE_START_EXECUTE_SERIAL");
                startExecuteSerial();
                break;  
                
                case 53: //STOP_EXECUTE_SERIAL
                executeSerial = false; 
                GameImpl.writeDebugOutput("ROUTINE_STOP_EXECUTE_SERIAL");
                break;
                
                case 54: //ROUTINE_CINEMATIC_COOL_MSG
                GameImpl.writeDebugOutput("ROUTINE_CINEMATIC_COOL_MSG");
                script_setCoolCinematicMessage(arg0);
                break;
                
                case 55: //ROUTINE_CHANGE_CURSOR_TYPE
                GameImpl.writeDebugOutput("ROUTINE_CHANGE_CURSOR_TYPE");
                script_changeCursorType(arg0);
                break;
                
                case 56: //ROUTINE_SET_LIFE_FOR_TEAM
                GameImpl.writeDebugOutput("ROUTINE_SET_LIFE_FOR_TEAM");
                script_setLifeForTeam(arg0);
                break;
                
                case 57: //ROUTINE_STOP_CINEMATIC_FOLLOW_GROUP
                GameImpl.writeDebugOutput("ROUTINE_STOP_CINEMATIC_FOLLOW_GROUP");
                stop_cinematic_followGroup(arg0);
                break;
                
                case 58: //ROUTINE_RESTORE_BUILDINGS_HITPOINTS
                GameImpl.writeDebugOutput("ROUTINE_RESTORE_BUILDINGS_HITPOINTS"); 
                script_restoreBuildingsHitpoints(arg0);
                break;
                
                case 59: // ROUTINE_SKIRMISH_NEXT_WAVE
                GameImpl.writeDebugOutput("ROUTINE_SKIRMISH_NEXT_WAVE");
                script_next_wave();
                break;
                
                case 60: // ROUTINE_HAS_MONEY_ENOUGH
                if(GameImpl.current_money >= arg0[0]*10)
                {
                    SDKScript.regCX[92] = 0;
                }
                break;
                
            }
            break;
        }
    }
}

static void startExecuteSerial()
{
    executeSerial = true;
    while(executeSerial)
    {
        if(SDKScript.updateEngine())
            executeScript();
    }
}
    static void script_setLifeForTeam(short[] arg0)
    {
        Team team = getTeam(arg0[0], arg0[1]);
        if(team == null)
            return;
        for(int count = 0; count < team.noOfUnits; count++)
        {
            team.troops[count].health = arg0[2];
            team.troops[count].maxHealth = arg0[2];
        }

    }

    static void script_restoreBuildingsHitpoints(short[] arg0)
    {
        short percent = arg0[0];
        
        for(int count = 0; count < GameImpl.buildings.length; count++)
        {
            if(GameImpl.buildings[count].type >= 0)
            {
                GameImpl.buildings[count].health_max = Building.buildingsHealth[GameImpl.buildings[count].type];
                GameImpl.buildings[count].health = GameImpl.buildings[count].health_max*percent/100;
            }
        }
    }
    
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
    
    public static void script_next_wave()
    {
        byte stage = SDKScript.regCX[57];
        
        int unitsToCreate = GameImpl.waveInfo[stage][0];
        
		int i_Units = 0;
		
		short[] inArg0 = new short[7];
		
		int createdType;
		inArg0[0] = 1; // NOD
		inArg0[2] = 9;
		while(unitsToCreate != 0)
		{
			i_Units = GameImpl.skirmishTeamMinUnits + Math.abs(GameImpl.randGenerator.nextInt())%(GameImpl.skirmishTeamMaxUnits - GameImpl.skirmishTeamMinUnits);
        	
			if(i_Units > unitsToCreate)
                i_Units = unitsToCreate;
			
			inArg0[1] = (short)GameImpl.skirmishTeamStartId;
			
			inArg0[6] = (short)(byte)(Math.abs(GameImpl.randGenerator.nextInt())%(GameImpl.currentView.level.noOfHotspots - 3) + 3);
			
			unitsToCreate-=i_Units;
			while(i_Units > 0)
			{
				int rand = Math.abs(GameImpl.randGenerator.nextInt())%6 + 1;
				createdType = getType(rand, GameImpl.waveInfo[stage]);
				
				while(GameImpl.waveInfo[stage][7 +  createdType] <= 0) // count how many were created
				{
        			rand = Math.abs(GameImpl.randGenerator.nextInt())%6 + 1;
					createdType = getType(rand,GameImpl.waveInfo[stage]);
				}
				
				inArg0[3] = (short)(byte)(createdType + 20);
				inArg0[4] = 1;
				inArg0[5] = 1;
				
				GameImpl.waveInfo[stage][7 +  createdType]--;
				i_Units--;
        		script_addUnit(inArg0,true);
			}
			GameImpl.skirmishTeamStartId++;
		}
    }
    
}

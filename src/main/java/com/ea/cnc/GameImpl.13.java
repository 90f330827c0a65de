package com.ea.cnc;
import com.ea.sdk.SDKGame;
import com.ea.sdk.SDKScript;
import com.ea.sdk.SDKTextUtils;

import javax.microedition.lcdui.Graphics;

public class GameImpl
 implements SDKGame, Res, IStringConstants, GameConfig {
	

    static int state = 1;
    static int last_state = 1;
    static int state_game = 1;
    static int last_state_game = 1;
    public static AniSprite unitSprites[];
    static View currentView;
    static boolean needsRedraw = true;
    static int statesPos;
    static int statesStack[];
    static Object medium_font;
    public static int building_map_currentX = 0;
    public static int building_map_currentY = 0;
    int marking_step;
    int currentCellCorner1X;
    int currentCellCorner1Y;
    int currentCellCorner2X;
    int currentCellCorner2Y;
    int currentCellCorner3X;
    int currentCellCorner3Y;
    int currentCellCorner4X;
    int currentCellCorner4Y;
    public static long timerCurrentTime;
    public static long timerEndTime;
		static int cinematicCoolMsgNoOfMessages;
		static int cinematicCoolMsgCurrentMessage;
		/**
		 * Holds at most 7 messages, so cinematicCoolMsgNoOfMessages must not exceed 7.
		 */
		static Page cinmaticCoolMsgPages[] = new Page[7];
    
    // Draws an animated outline around the highlighted square, with a moving segment along each edge.
    public void drawHighlight(Graphics g, int centerWX, int centerWY, int no_steps, int col)
    {
        try
        {
            // The marker runs from corner 1 toward corner 4 at p/no_steps of the edge. Example:
            // no_steps 40, p 12, edge y 1 to 31 gives y 1+30*12/40 = 10, and the far end at p+10
            // gives y 1+30*22/40 = 17. no_steps must be nonzero; zero throws here and nothing is
            // drawn.
            int p = marking_step % no_steps;
            int currentCellCorner2XTemp = currentCellCorner1X + (((currentCellCorner4X - currentCellCorner1X) * p) / no_steps);
            int currentCellCorner2YTemp = currentCellCorner1Y + (((currentCellCorner4Y - currentCellCorner1Y) * p) / no_steps);
            int dx = currentCellCorner2XTemp - currentCellCorner1X;
            int dy = currentCellCorner2YTemp - currentCellCorner1Y;
            g.setColor(col);
            g.setStrokeStyle(0);
            // With 10 or fewer steps left, the 10-step moving segment runs past the end of the
            // edge, so each corner gets two pieces: the end of one edge and the start of the next.
            if(no_steps - p <= 10)
            {
                int currentCellCorner2XTemp2 = currentCellCorner1X + (((currentCellCorner4X - currentCellCorner1X) * (p + 10)) / no_steps);
                int currentCellCorner2YTemp2 = currentCellCorner1Y + (((currentCellCorner4Y - currentCellCorner1Y) * (p + 10)) / no_steps);
                int dx2 = currentCellCorner2XTemp2 - currentCellCorner4X;
                int dy2 = currentCellCorner2YTemp2 - currentCellCorner4Y;
                g.drawLine(currentCellCorner4X, currentCellCorner4Y, currentCellCorner2XTemp, currentCellCorner2YTemp);
                g.drawLine(currentCellCorner4X, currentCellCorner4Y, currentCellCorner4X + dy2, currentCellCorner4Y - dx2);
                g.drawLine(currentCellCorner2X, currentCellCorner2Y, currentCellCorner3X - dx, currentCellCorner3Y - dy);
                g.drawLine(currentCellCorner2X, currentCellCorner2Y, currentCellCorner2X - dy2, currentCellCorner2Y + dx2);
                g.drawLine(currentCellCorner1X, currentCellCorner1Y, currentCellCorner2X - dy, currentCellCorner2Y + dx);
                g.drawLine(currentCellCorner1X, currentCellCorner1Y, currentCellCorner1X + dx2, currentCellCorner1Y + dy2);
                g.drawLine(currentCellCorner3X, currentCellCorner3Y, currentCellCorner4X + dy, currentCellCorner4Y - dx);
                g.drawLine(currentCellCorner3X, currentCellCorner3Y, currentCellCorner3X - dx2, currentCellCorner3Y - dy2);
            } else
            {
                int currentCellCorner2XTemp2 = currentCellCorner1X + (((currentCellCorner4X - currentCellCorner1X) * (p + 10)) / no_steps);
                int currentCellCorner2YTemp2 = currentCellCorner1Y + (((currentCellCorner4Y - currentCellCorner1Y) * (p + 10)) / no_steps);
                int dx2 = currentCellCorner2XTemp2 - currentCellCorner1X;
                int dy2 = currentCellCorner2YTemp2 - currentCellCorner1Y;
                g.drawLine(currentCellCorner2XTemp2, currentCellCorner2YTemp2, currentCellCorner2XTemp, currentCellCorner2YTemp);
                // The other three edges reuse the same offset turned by 90 degrees, so all four
                // markers travel the same distance.
                g.drawLine(currentCellCorner3X - dx2, currentCellCorner3Y - dy2, currentCellCorner3X - dx, currentCellCorner3Y - dy);
                g.drawLine(currentCellCorner2X - dy2, currentCellCorner2Y + dx2, currentCellCorner2X - dy, currentCellCorner2Y + dx);
                g.drawLine(currentCellCorner4X + dy2, currentCellCorner4Y - dx2, currentCellCorner4X + dy, currentCellCorner4Y - dx);
            }
        }
        catch(Exception exception) { }
    }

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
            // Corner 1 is moved in last because corners 2 to 4 are computed from its original
            // position. Example: wx 10, wy 20, size 24 by 24 gives (11,21), (33,21), (33,43),
            // (11,43), which is one pixel inside on every side.
            currentCellCorner1X++;
            currentCellCorner1Y++;
        }
        catch(Exception exception) { }
    }

    public static void setCursorPositionInGrid()
    {
        try
        {
            // Y is passed before X.
            currentView.setViewPortPosition(null,building_map_currentY, building_map_currentX);
        }
        catch(Exception exception) { }
    }

    public static void setState(int game_state)
    {
        try
        {
            if(statesStack == null)
            {
                // Created on first use with room for 10 saved states.
                statesStack = new int[10];
                statesPos = 0;
            }
            // These states clear the history before the current state is pushed, so a later
            // restore cannot go back past them.
            if(game_state == 6 || game_state == 22 || game_state == 9)
                statesPos = 0;
            statesStack[statesPos++] = state;
            needsRedraw = true;
            last_state = state;
            state = game_state;
            setSoftKeys();
        }
        catch(Exception exception) { }
    }

    /**
     * Peeks without popping; -1 means no saved state.
     */
    public int lastState()
    {
        if(statesPos == 0)
            return -1;
        else
            return statesStack[statesPos - 1];
    }

    /**
     * Pops the stack pushed by setState; last_state is not updated. Call only after a matching
     * setState.
     */
    public static void restoreLastState()
    {
        state = statesStack[--statesPos];
        needsRedraw = true;
        setSoftKeys();
    }

    /**
     * Game states keep only one step of history, in last_state_game, and never touch statesStack.
     */
    public static void setGameState(int game_state)
    {
        try
        {
            last_state_game = state_game;
            state_game = game_state;
            setGameSoftKeys();
            needsRedraw = true;
        }
        catch(Exception exception) { }
    }

    

    void drawTimer(Graphics g)
    {
        try
        {
            // Despite the name this is the remaining time in milliseconds.
            long min = timerEndTime - timerCurrentTime;
            new StringBuffer().append("").append(min / 1000L / 60L).toString();
            SDKTextUtils.setFont(medium_font);
            SDKTextUtils.drawString(getTimeFormat(min), 475, 71, 24);
            // Under 2 minutes (120000 ms) sets register 84, under 30 seconds sets register 85.
            // Neither is cleared here.
            if(min < 120000L)
            {
                SDKScript.regCX[84] = 1;
            }
            if(min < 30000L)
            {
                SDKScript.regCX[85] = 1;
            }
        }
        catch(Exception exception) { }
    }

    public static void updateBuildingReg(Building b, int value)
    {
        try
        {
            // Only alliance 0 buildings are counted.
            if(b.alliance != 0)
                return;
            // Types 0 to 9 map to registers 15 to 24 (type + 15). value is added as given, so a
            // negative value lowers the counts.
            switch(b.type)
            {
            case 0:
                SDKScript.regCX[15] += value;
                break;

            case 1:
                SDKScript.regCX[16] += value;
                break;

            case 2:
                SDKScript.regCX[17] += value;
                break;

            case 3:
                SDKScript.regCX[18] += value;
                break;

            case 4:
                SDKScript.regCX[19] += value;
                break;

            case 5:
                SDKScript.regCX[20] += value;
                break;

            case 6:
                SDKScript.regCX[21] += value;
                break;

            case 7:
                SDKScript.regCX[22] += value;
                break;

            case 8:
                SDKScript.regCX[23] += value;
                break;

            case 9:
                SDKScript.regCX[24] += value;
                break;
            }
            // The total in register 1 changes for every type, including types with no register of
            // their own.
            SDKScript.regCX[1] += value;
        }
        catch(Exception exception) { }
    }

    public static void setList(Building b)
    {
        try
        {
            int list[] = null;
            switch(b.type)
            {
             case 0:
                list = (new int[] {
                    20, 22
                });
                
                break;
            case 1:
            case 3:
            case 4:
            default:
                // Types 1, 3, 4 and any unlisted type share the same common_list array rather than
                // a new one.
                list = common_list;
                break;

            case 2:
                list = (new int[] {
                    10, 11, 12, 19, 20, 22
                });
                break;

            case 5:
                list = (new int[] {
                    13, 14, 15, 16, 19, 20, 22
                });
                break;

            case 6:
                list = (new int[] {
                    19, 20, 22, 29
                });
                // writeDebugOutput has an empty body, so this call has no effect.
                writeDebugOutput((new StringBuffer()).append("option_list.length ").append(list.length).toString());
                break;

            case 7:
                list = (new int[] {
                    17, 18, 19, 20, 22
                });
                break;

            case 8:
                // Each upgrade flag must be 0 or 1 so the array size matches the entries filled
                // below; the three trailing entries are always present.
                list = new int[3 + (Building.upgradeRailGun + Building.upgradeEnergyPack + Building.upgradeArmour)];
                int pos = 0;
                if(Building.upgradeArmour == 1)
                    list[pos++] = 24;
                if(Building.upgradeRailGun == 1)
                    list[pos++] = 25;
                if(Building.upgradeEnergyPack == 1)
                    list[pos++] = 23;
                list[pos++] = 19;
                list[pos++] = 20;
                list[pos++] = 22;
                break;

            case 9:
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
     * health is set equal to maxHealth so the unit starts at full strength. Unlisted types and
     * fields not set in a case keep their previous values. unitSprites must be loaded first.
     */
    public static void setUnitStates(Unit u)
    {
        try
        {
            switch(u.type)
            {
            case 10:
                u.speed = 100;
                u.maxHealth = u.health = 100;
                u.anime = unitSprites[0];
                u.maxim_morale = 60;
                u.damage = 10;
                u.armour = 1;
                u.range = 60;
                break;

            case 11:
                u.speed = 100;
                u.maxHealth = u.health = 75;
                u.anime = unitSprites[0];
                u.maxim_morale = 60;
                u.damage = 15;
                u.armour = 6;
                u.range = 70;
                break;

            case 12:
                u.speed = 100;
                u.maxHealth = u.health = 125;
                u.anime = unitSprites[2];
                u.maxim_morale = 60;
                u.damage = 10;
                u.armour = 6;
                u.range = 60;
                break;

            case 13:
                u.speed = 71;
                u.maxHealth = u.health = 300;
                u.anime = unitSprites[3];
                u.damage = 12;
                u.armour = 8;
                u.range = 75;
                break;

            case 15:
                u.speed = 71;
                u.maxHealth = u.health = 500;
                u.anime = unitSprites[4];
                u.turretAnime = unitSprites[5];
                u.damage = 15;
                u.armour = 10;
                u.range = 60;
                break;

            case 16:
                u.speed = 125;
                u.maxHealth = u.health = 700;
                u.anime = unitSprites[6];
                u.turretAnime = unitSprites[7];
                u.damage = 20;
                u.armour = 12;
                u.range = 50;
                break;

            case 20:
                u.speed = 100;
                u.maxHealth = u.health = 100;
                u.anime = unitSprites[10];
                u.maxim_morale = 60;
                u.damage = 10;
                u.armour = 0;
                u.range = 60;
                break;

            case 21:
                u.maxim_morale = 60;
                u.speed = 100;
                u.maxHealth = u.health = 75;
                u.anime = unitSprites[11];
                u.damage = 15;
                u.armour = 5;
                u.range = 70;
                break;

            case 22:
                u.speed = 100;
                u.maxHealth = u.health = 100;
                u.anime = unitSprites[12];
                u.maxim_morale = 60;
                u.damage = 15;
                u.armour = 0;
                u.range = 80;
                break;

            case 23:
                u.maxim_morale = 100;
                u.speed = 125;
                u.maxHealth = u.health = 300;
                u.anime = unitSprites[13];
                u.damage = 21;
                u.armour = 12;
                u.range = 60;
                u.isCloaked = true;
                break;

            case 24:
                u.speed = 71;
                u.maxHealth = u.health = 500;
                // Reuses the sprites of type 15 and tells it apart by palette 1 on body and
                // turret.
                u.anime = unitSprites[4];
                u.turretAnime = unitSprites[5];
                u.damage = 16;
                u.armour = 10;
                u.range = 60;
                u.palette = 1;
                u.turretPalette = 1;
                break;

            case 25:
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

    public void cinematicCoolMsgNextPage()
    {
        try
        {
            // A message is paged down fully before moving on to the next one.
            if(cinmaticCoolMsgPages[cinematicCoolMsgCurrentMessage].canScrollDown())
            {
                cinmaticCoolMsgPages[cinematicCoolMsgCurrentMessage].pageDown();
            } else
            {
                cinematicCoolMsgCurrentMessage++;
                // After the last page of the last message, the previous game state returns and the
                // viewport goes back to 480 by 271 at y 66.
                if(cinematicCoolMsgCurrentMessage == cinematicCoolMsgNoOfMessages)
                {
                    setGameState(last_state_game);
                    currentView.setViewPortSize(0, 66, 480, 271,currentView.level.LEVEL_WIDTH,currentView.level.LEVEL_HEIGHT);
                }
            }
        }
        catch(Exception exception1) { }
    }

    public static void writeDebugOutput(String s)
    {
    }

    public static Targetable allForegroundObjects[] = new Targetable[100];
    public static int numberOfActivForegroundObjects = 0;
    public static boolean foregroundObjectRemoved = false;

    // Inserts the object and keeps the list sorted by posY.
    public static void addForegroundObject(Targetable t)
    {
        try
        {
            allForegroundObjects[numberOfActivForegroundObjects++] = t;
            for(int i = numberOfActivForegroundObjects - 1; i > 0; i--)
            {
                // Null slots left by removal fail this test, so the new object moves in front of
                // them.
                if(allForegroundObjects[i - 1] != null && allForegroundObjects[i].posY >= allForegroundObjects[i - 1].posY)
                    break;
                Targetable temp = allForegroundObjects[i];
                allForegroundObjects[i] = allForegroundObjects[i - 1];
                allForegroundObjects[i - 1] = temp;
            }

        }
        catch(Exception exception) { }
    }

    public static void removeForegroundObject(Targetable t)
    {
        try
        {
            // Only the first matching slot is nulled and the count is unchanged; compaction waits
            // for updateForegroundObjects. The flag is set even when nothing matched.
            for(int i = 0; i < numberOfActivForegroundObjects; i++)
                if(allForegroundObjects[i] == t)
                {
                    allForegroundObjects[i] = null;
                    break;
                }

            foregroundObjectRemoved = true;
        }
        catch(Exception exception) { }
    }

    // Re-sorts one moved object by posY; returns the step for the caller's scan index.
    public static int moveObject(int i)
    {
        try
        {
            // Cleared before moving so that an object pushed to a later index is not sorted again
            // when the caller's scan reaches it.
            allForegroundObjects[i].hasPositionChanged = false;
            if(i > 0 && allForegroundObjects[i].posY < allForegroundObjects[i - 1].posY)
            {
              for(; i > 0 && allForegroundObjects[i].posY < allForegroundObjects[i - 1].posY; i--)
                {
                    Targetable temp = allForegroundObjects[i];
                    allForegroundObjects[i] = allForegroundObjects[i - 1];
                    allForegroundObjects[i - 1] = temp;
                }

                return 1;
            }
            if(i < numberOfActivForegroundObjects - 1 && allForegroundObjects[i].posY > allForegroundObjects[i + 1].posY)
            {
            	for(; i < numberOfActivForegroundObjects - 1 && allForegroundObjects[i].posY > allForegroundObjects[i + 1].posY; i++)
                {
                    Targetable temp = allForegroundObjects[i];
                    allForegroundObjects[i] = allForegroundObjects[i + 1];
                    allForegroundObjects[i + 1] = temp;
                }

                return 0;
            } else
            {
                return 1;
            }
        }
        catch(Exception exception) { }
        return 0;
    }

    public static void updateForegroundObjects()
    {
        try
        {
            if(foregroundObjectRemoved)
            {
                // Removal only nulls a slot, so the list is compacted before sorting; the scan
                // below would otherwise hit a null and stop. Order is kept, so the posY order
                // still holds. Slots past the new count are not cleared, and no loop reads past
                // the count.
                int currentPos = 0;
                for(int i = 0; i < numberOfActivForegroundObjects; i++)
                    if(allForegroundObjects[i] != null)
                    {
                        allForegroundObjects[currentPos] = allForegroundObjects[i];
                        currentPos++;
                    }

                numberOfActivForegroundObjects = currentPos;
            }
            foregroundObjectRemoved = false;
            int i = 0;
            do
            {
                if(i >= numberOfActivForegroundObjects)
                    break;
                if(allForegroundObjects[i].hasPositionChanged)
                    i += moveObject(i);
                else
                    i++;
            } while(true);
        }
        catch(Exception exception) { }
    }

    public static void drawForegroundObjects(Graphics g)
    {
        try
        {
            // Array order is ascending posY, so objects further down the screen are drawn later,
            // over those above. The null check covers slots removed since the last update.
            for(int i = 0; i < numberOfActivForegroundObjects; i++)
                if(allForegroundObjects[i] != null)
                    allForegroundObjects[i].draw(g);
        }
        catch(Exception exception) { }
    }

}

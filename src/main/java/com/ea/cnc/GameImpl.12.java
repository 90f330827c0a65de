package com.ea.cnc;
import com.ea.sdk.SDKGame;
import com.ea.sdk.SDKInputStream;
import com.ea.sdk.SDKScript;
import com.ea.sdk.SDKString;
import com.ea.sdk.SDKTextUtils;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class GameImpl implements SDKGame, Res, IStringConstants, GameConfig {
	public static Team[][] factions = new Team[3][];
	
	static int state_game = 1;
	
	
	static int next_state = 1;	
	static int loading_step = 0;
	public static int currentGdiTeam=0;
	
	
	public static SDKString tempString = new SDKString("", 1);
	
	static boolean skirmishMode = false;
	
	
	static View currentView;
	public static Page current_page;	
	static Object small_font;
	static Object large_font;
	static int current_level = 0;

	public static AniSprite animInterface;
	public static CActor actorInterface;
	
	// Cursor
	private AniSprite anim_cursor;
	public static int anim_cursor_current;
	
	// ION CANNON EFFECT
	static int _nIonCannonPowerUsed = 0;
	
	//buildings
	public static Building[] buildings;
	public static int buildings_map_posX;
	public static int buildings_map_posY;

	static int[] noOfTeams = new int[3];
	
	static int[] animSubStringInitX;
	static int[] animSubStringInitY;
	static int[] animSubStringFinalX;
	static int[] animSubStringFinalY;
	static int animArrayLen = 0;
	static int animStringTime = 0;
	static short[] subStrOffset;
	static int animSubStringStep = 0;
	static int animStringId;
	
	static CActor	overlayActor[] =new CActor[30];
	static int	overlayAnimationsX[] =new int [30];
	static int	overlayAnimationsY[] =new int [30];
	static int[] currentFrameTimes = new int[30];
	static int overlayAnimCount = 0;
	static short[]  unitsBonus;
	static short[] skirmishTimeBonusStamp;
	static short[] skirmishTimeBonus;
	static byte[][] waveInfo;
	static byte skirmishNbLevels = 0;
	static byte skirmishDificulty = 0;
	static byte skirmishNbTimeBonus;
	static byte skirmishWaves = 0;
	static int skirmishTeamMinUnits = 0;
	static int skirmishTeamMaxUnits = 0;
	static int skirmishTeamStartId = 50;
	static long missionTime;
	
	// Start Debriefing
	static int unitsLost;
	static int buildingsLost;
	static int rank;
	// End Debriefing
	
	
	// Minimap
	static int MINIMAP_POSITION_X = 0;
	static int MINIMAP_POSITION_Y = 0;
	
	boolean selectSpot;
	
	void drawCursor(Graphics g) {
		try {
			int posX = currentView.viewPort_x + currentView.cursorX - currentView.viewPortMapX;
			int posY = currentView.viewPort_y + currentView.cursorY - currentView.viewPortMapY;
			if (state_game == 2) {
				int animType = 0;
				
				// Spot selection draws a red 256-pixel square centred on the cursor. Each edge
				// leaves a 12-pixel gap at its middle, and corner brackets 42 long sit inset by 8.
				if (selectSpot){
					animType = 7;
					currentView.cursorType = 1;
					
					// Manual crop
					// X
					g.setColor(0xff << 16);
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

				// Animation 12 is shown as animation 11. Otherwise a default or locked cursor
				// falls back to the team's static frame 10 * currentGdiTeam.
				if (anim_cursor_current != 12) {
					if (currentView.cursorType != 0
							&& !(anim_cursor.animIsLock(animType))) {
						anim_cursor.drawAnimation(
								animType,
								g, 
								posX,
								posY);
					}
					else {
						anim_cursor.drawFrame(
								10 * currentGdiTeam,
								g, 
								posX,
								posY);
					}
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
					anim_cursor.drawAnimation(
							11,
							g,
							posX,
							posY);
					
				}
			} else if (state_game == 1) {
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
	 * This must pick the same animations as drawCursor so that the ones drawn are the ones
	 * advanced.
	 */
	void updateCursorAnim() {
		try {
			if (state_game == 2) {
				int animType = 0;
				if (selectSpot) {
					animType = 7;
				} else {
					if (currentView.cursorType == 0)
						animType = 0 + currentGdiTeam;
					else if (currentView.cursorType == 1)
						animType = 8;
				}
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
			} else if (state_game == 1) {
				anim_cursor.updateAnimation(anim_cursor_current, 1);
			}
		}catch(Exception e){}
	}	
	
	void cursorHit() {
		try {
			// Nothing happens until the player faction array exists.
			if(factions[0]==null)return;
			if (factions[0][currentGdiTeam] != null) {
				factions[0][currentGdiTeam].nextPosX = currentView.cursorX;
				factions[0][currentGdiTeam].nextPosY = currentView.cursorY;
				for (int i = 0; i < factions[0][currentGdiTeam].noOfUnits; i++) {
					// Coordinates are cast to short, so values beyond 32767 wrap.
					factions[0][currentGdiTeam].troops[i].setDestination((short)currentView.cursorX, (short)currentView.cursorY);
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Enemy alliances stay packed: the entry is shifted out and the count drops, because loops
	 * read only the first noOfTeams entries. Player teams keep their slot, so currentGdiTeam stays
	 * a valid index. A team not among the first count entries is left alone.
	 */
	public static void removeTeam(Team team) {
		try {
			short alliance = team.alliance;
			int count = noOfTeams[alliance];
			Team[] teams = factions[alliance];
			
			// Search for the team to remove
			int index = 0;
			while (teams[index] != team && index < count) {
				index++;
			}
			if (index == count) {
				// Team to remove not found
				return;
			}
			
			team.dispose();
			// Now we remove the team
			if (alliance != 0) {
				teams[index] = null;

				// reduce array
				for (int i = index; i < count - 1; i++) {
					teams[i] = teams[i + 1];
				}

				noOfTeams[alliance] --;
				
			} else {
				// Player teams stay in the array; they are only disabled.
				teams[index].active = false;
			}
			
			setGameSoftKeys();
		} catch (Exception e) {
			
		}
	}

	public boolean enemyInRange(int px, int py, int range) {
		try {
			for (int f = 0; f < noOfTeams[1]; f++) {
				if (factions[1][f] != null) {
					for (int i = 0; i < factions[1][f].noOfUnits; i++) {
						// The test is strict, so a unit at exactly range is out. Any exception
						// reports no enemy.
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
	
	void drawStringAnimation(Graphics g) {
		try {
			
			tempString = SDKTextUtils.getString(animStringId, tempString);
			int posX, posY;
			for (int i = 0; i < animArrayLen; i++) {
				int currentX = 0;
				int currentY = 0;
				// animStringTime runs from 1000 down to 0 while each piece moves from its init to
				// its final spot. Below 0 the pieces hold at final. Example: init 0, final 100 and
				// time 250 give 0 + 100 * 750 / 1000 = 75.
				if (animStringTime >= 0) {
					posX = animSubStringInitX[i]
							+ ((animSubStringFinalX[i] - animSubStringInitX[i]) * (1000 - animStringTime))
							/ 1000;
					posY = animSubStringInitY[i]
							+ ((animSubStringFinalY[i] - animSubStringInitY[i]) * (1000 - animStringTime))
							/ 1000;
				} else {
					posX = animSubStringFinalX[i];
					posY = animSubStringFinalY[i];
				}
				{
					SDKTextUtils.setFont(large_font);
					// subStrOffset needs animArrayLen + 1 entries, since piece i spans offset[i]
					// up to offset[i + 1].
					SDKTextUtils.drawSubString(tempString, subStrOffset[i], subStrOffset[i + 1] - subStrOffset[i], posX + currentX, posY + currentY, 4);
				}
			}
		} catch (Exception e) {
			
		}
	}
	
	void updateStringAnimation(int timeStep) {
		try {
			animStringTime -= timeStep;
			

			// After a 1000-unit hold, init and final swap so the next pass plays in reverse. Each
			// swap bumps animSubStringStep, and once it passes 1 the animation ends and script
			// register 45 is cleared.
			if (animStringTime <= -1000) {
				int[] out = animSubStringFinalX;
				animSubStringFinalX = animSubStringInitX;
				animSubStringInitX = out;

				out = animSubStringFinalY;
				animSubStringFinalY = animSubStringInitY;
				animSubStringInitY = out;

				animStringTime = 1000;
				animSubStringStep++;
				if(animSubStringStep >1){
					animString = false;
					SDKScript.regCX[45] = 0;
				}
			}
		} catch (Exception e) {
			
		}
	}

	static boolean animString = false;
	
	/**
	 * The request is dropped when all 30 slots are busy. A negative start delays drawing, because
	 * a slot is drawn only once its time reaches 0. The actor still updates during the delay.
	 */
	static void addOverlayAnimation(int start, int x, int y, AniSprite anims, int animType) {
		try {
			if (overlayAnimCount == 30) {
				return;
			}

			int i = -1;
			int index = 0;
			while (index < 30 && overlayActor[index] != null) index++;

		overlayAnimCount++;
		
			overlayActor[index] = new CActor(anims);
			overlayActor[index].initActor(animType, 0, 1);
		overlayAnimationsX[index] = x;
		overlayAnimationsY[index] = y;
		currentFrameTimes[index] = start;
		} catch (Exception e) {
			
		}
	}
	
	
	
	void updateOverlayAnimations(int timeStep) {
		try {
			if (overlayAnimCount <= 0) {
				return;
			}
			for (int i = 0; i < 30; i++) {
				if ((overlayActor[i] != null)) {
					overlayActor[i].update(timeStep);
					currentFrameTimes[i]+=timeStep;
					if (overlayActor[i].frameLock) {
						// A frame-locked (finished) animation frees its slot for reuse.
						overlayActor[i] = null;
						overlayAnimCount--;
					}
				}
				}
			} catch (Exception e) {
				
			}
	}
	
	void drawOverlayAnimations(Graphics g) {
		try {
			if (overlayAnimCount <= 0) {
				return;
			}
			for (int i = 0; i < 30; i++) {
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
	 * Reads resource 103 as: level count, one wave-count byte per level, 13-byte wave records for
	 * all levels in order, six unit bonus bytes, three (min, max) team-size pairs by difficulty,
	 * then a time bonus count followed by (stamp, bonus) byte pairs.
	 */
	static void loadSkirmish() {
		try {
			SDKInputStream is = new SDKInputStream(103);
			skirmishNbLevels = is.readByte();
			int i = 0;
			int levelOffset = 0;
			int levelDataOffset = 0;
			// Sums the wave counts of the levels before current_level. The loop stops on !=, so
			// current_level must be below the level count.
			for(i = 0; i != current_level; i++){
				levelOffset += is.readByte();
			}
			skirmishWaves = is.readByte();
			// Here i is current_level + 1, so this sums the wave counts of the levels after the
			// current one.
			for(i+=1;i!=skirmishNbLevels;i++){
				levelDataOffset +=is.readByte();
			}
			// Skip the earlier levels' records, read this level's, then skip the later ones.
			// Example: counts 2, 3, 1 with current_level 1 skip 26 bytes, read 3 records and skip
			// 13.
			is.skip(levelOffset  * 13);
			waveInfo = new byte[skirmishWaves][13];
			for(i = 0;i!=skirmishWaves;i++){
				is.read(waveInfo[i]);
			}
			is.skip(levelDataOffset * 13);
			unitsBonus= new short[6];
			for( i =0;i < 6;i++){
				unitsBonus[i] = is.readUnsignedByte();
				writeDebugOutput("units bonus "+unitsBonus[i]);
			}
			// Difficulty picks one of three pairs. At difficulty 1 this skips 2 bytes, reads min
			// and max, then skips the last 2. Difficulty must be 0 to 2.
			levelDataOffset = 2 * skirmishDificulty;
			is.skip(levelDataOffset);
			skirmishTeamMinUnits = is.readByte();
			skirmishTeamMaxUnits = is.readByte();
			levelDataOffset = 2 * (3 - skirmishDificulty - 1);
			is.skip(levelDataOffset);
			skirmishNbTimeBonus = is.readByte();
			skirmishTimeBonusStamp = new short[skirmishNbTimeBonus];
			skirmishTimeBonus = new short[skirmishNbTimeBonus];
			for (i = 0; i < skirmishNbTimeBonus; i++) {
				skirmishTimeBonusStamp[i] = is.readUnsignedByte();
				skirmishTimeBonus[i] =is.readUnsignedByte();		
				writeDebugOutput("time bonus "+(skirmishTimeBonusStamp[i] & 0xff)+" "+(skirmishTimeBonus[i] & 0xff));
			}

			
			// The script registers get the wave total, and the wave counter restarts at 0.
			SDKScript.regCX[56 /*skirmishWavesId*/] = skirmishWaves;
			SDKScript.regCX[57 /*skirmishCWaveId*/] = 0;
			skirmishTeamStartId = 50;
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
	}
	
	
	public static boolean isPointInRegion(int x,int y,Region region){
	    try {
	         // Both edges are inclusive, so x 10 with w 5 accepts 10 to 15.
	         return x>=region.x && y >=region.y && x<=region.x+region.w && y<=region.y+region.h;
	    } catch (Exception e) {
	    }
	    return false;
	}
	
	public static void moveCamera(int x, int y,boolean isMonitoringCoords) {
		try{
		System.out.println("game IMPL move camera : currentView = "+currentView);
		// Centres the viewport on (x, y). Example: viewPortMapX 100, width 240 and x 500 give
		// translate_x 280.
		currentView.translate_x = -(currentView.viewPortMapX
				+ (currentView.viewPort_width / 2)) + x;
		currentView.translate_y = -(currentView.viewPortMapY
				+ (currentView.viewPort_height / 2)) + y;
		currentView.normalize();
		if (isMonitoringCoords){
		currentView.cursorX = x;
		currentView.cursorY = y;
		}
		}catch(Exception e){e.printStackTrace();}
	}
	
	public static void findInvisible(int posX,int posY,int range){
		try{
		/* units */
		for(int i =0 ;i<noOfTeams[1];i++){
			Unit[] currentTeamUnits = factions[1][i].troops;
			for(int j =0;j<factions[1][i].noOfUnits;j++){
			if (currentTeamUnits[j].type == 23) {
				int dx = currentTeamUnits[j].posX - posX;
				int dy = currentTeamUnits[j].posY - posY;
				// range is compared with the squared distance, so callers pass a squared radius.
				// Range 400 uncovers type 23 enemy units within 20 pixels.
				if ((dx* dx)+ (dy* dy)<= range)
					currentTeamUnits[j].isCloaked = false;
			}
		}
		}
		}catch(Exception e){}
	}
	
	
	public static void initDebriefing() {
		try {
			// missionTime is in milliseconds, so 360 means six minutes. Rank 263 needs no losses,
			// while 264 allows unit losses but no building losses. Anything else, or a slower
			// mission, gets 265.
			if (unitsLost == 0 && buildingsLost == 0 && missionTime / 1000 < 360) {
				rank = 263;
			} else if (unitsLost != 0 && buildingsLost == 0 && missionTime / 1000 < 360) {
				rank = 264;
			} else
				rank = 265;
			loading_step = 0;
			next_state = 30;
			setState(34);
		} catch (Exception e) {

		}
	}
	
	void initBriefing() {
		try {
			// Each level owns two consecutive string ids starting at 120. The briefing is joined
			// to string 145 with '|'.
			int txtIndex = 120 + (current_level << 1);
			String temp = SDKTextUtils.getString(txtIndex, null);
			temp = temp.concat("|" +SDKTextUtils.getString(145, null));
			current_page = new Page(-1, null, temp, small_font, 150, 105);
			if(startChapter() && !skirmishMode){
				next_state = 27;
				initVars();
			}else{
				next_state = 25;
			}
			loading_step = 0;
			setState(34);
		} catch (Exception e) {
			
		}

	}
	
	public static boolean isExtensible(int x,int y,byte type, boolean inclusive) {
		try{
		final int cobXMin = -5;
        final int cobYMin = -5;
        final int cobYMax = 10;
        
        // Grid cell (x, y) maps to a skewed map position. Each x step moves (45, -14) and each y
        // step (14, 45) from the building origin, so cell (1, 0) starts at (posX + 45, posY - 14).
        final int xDiff = buildings_map_posX + (y * 14)+ (x * 45);
        final int YDiff = buildings_map_posY + (y * 45)- (x * 14);
        
        // Corners 1 and 3 form the top edge with a 5-pixel margin, 4 is the lower left and 2 the
        // lower right. The four edges are tested against the path grid.
        int cx1 = xDiff + cobXMin;
        int cy1 = YDiff + cobYMin;
        
        int cx2 = xDiff + 14 + 45;
        int cy2 = YDiff + 45 - 14 + cobYMax;
        
        int cx3 = cx1 + 45;
        int cy3 = cy1;
        
        int cx4 = xDiff + 14 + 5;
        int cy4 = YDiff + 45 + 5;                
        
        // The non-short-circuit | runs all four tests. The cell counts as extensible only if none
        // of them hits, and any exception gives false.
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

	public static void extendGrid(int nX,int nY,Building building){
	    try {
	    	writeDebugOutput("extendGrid ");
	        int nTest = 0;                
	        for(int i = 0;i < 4;i++){
	            int nPY = nY + PathFinderFast.mDirection[i][1];
	            int nPX = nX + PathFinderFast.mDirection[i][0];
	            // The grid is indexed x + y * 5, and bounds are checked before the index is read.
	            // Free cells (-2) are always claimed, while -3 cells are claimed only if
	            // isExtensible allows.
	            int tempIndex = nPX + (nPY * 5);
	            if (nPX >= 0 && nPX < 5 && nPY >= 0 && nPY < 5
	                    && ((buildings[tempIndex].type == -2)
	                    | (buildings[tempIndex].type == -3 && isExtensible(nPX, nPY, (byte)1, false)))){
	                buildings[tempIndex] = building;
	            }
	        }    

	    }catch(Exception e){}
	}

	public static void deleteExtensibleBuilding(int nX,int nY){
	    try{
	        int nTest = 0;        
	        final int DIR = 4;
	        for(int i = 0;i < DIR;i++){   
	        	int tempIndex  = (nX + PathFinderFast.mDirection[i][0]) + 
	      	      ((nY + PathFinderFast.mDirection[i][1]) * 5);
	            // Free neighbour cells (-2) become unbuildable.
	            if (nX + PathFinderFast.mDirection[i][0] >= 0 &&
	                    nX + PathFinderFast.mDirection[i][0] < 5 &&
	                    nY + PathFinderFast.mDirection[i][1] >= 0 &&
	                    nY + PathFinderFast.mDirection[i][1] < 5 &&
	                    buildings[tempIndex].type == -2)
	                buildings[tempIndex] = Building.building_unbuildable;
	        }
	    }catch(Exception e){}
}
	
	
	public void drawMiniMap(Graphics g) {
		
		try {			
			// When power used exceeds capacity minus the ion cannon's share, only the interface
			// animation plays. Once it finishes, the map stays blank.
			if((Building.maximPower - _nIonCannonPowerUsed) < Building.powerUsed){
				if(!actorInterface.frameLock)actorInterface.draw(g, MINIMAP_POSITION_X, MINIMAP_POSITION_Y);
			}else{
				if (!actorInterface.frameLock){
				actorInterface.draw(g, MINIMAP_POSITION_X, MINIMAP_POSITION_Y);
				}else{
					 animInterface.drawFrame(2, g, MINIMAP_POSITION_X, MINIMAP_POSITION_Y);
					
					if(factions!= null){
						// enemy units in red
						g.setColor(0xff << 16);
						for(int f =0 ;f <noOfTeams[1];f++){
							if (factions[1][f].troops != null) {

								Unit[] currentTeamUnits = factions[1][f].troops;
								for (int i = 0; i < factions[1][f].noOfUnits; i++) {
									// Positions scale into a 48-pixel square inside a 1-pixel
									// border. Example: posX 480 on a 960-wide level lands 25
									// pixels in.
									g.fillRect(MINIMAP_POSITION_X + 1 + ((currentTeamUnits[i].posX * 48) / currentView.level.LEVEL_WIDTH),
											MINIMAP_POSITION_Y + 1 + ((currentTeamUnits[i].posY  * 48) / currentView.level.LEVEL_HEIGHT),
											2, 2);
								}
							}
						}
						// player units and buildings in green
						g.setColor(0x00ff<<8);
						if (factions[0] != null) {
						// Only the first two player teams are drawn, and only active ones, since
						// disabled teams keep their slot.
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
				
					for( i =0;i < 25;i++){
						// Negative types mark empty or placeholder cells of the 5 by 5 grid and
						// get no dot.
						if ((buildings[i] != null) && (buildings[i].type >= 0))
							g.fillRect(MINIMAP_POSITION_X + 1 + (((buildings[i].posX * 48)) / currentView.level.LEVEL_WIDTH ), 
							MINIMAP_POSITION_Y + 1 +((((buildings[i].posY  * 48))/ currentView.level.LEVEL_HEIGHT  )),  3, 3);
					}
								
				}
					
			}
			

		} catch (Exception e) {

		}
	}
	
}

package com.ea.cnc;
import com.ea.sdk.SDKGame;
import com.ea.sdk.SDKString;
import com.ea.sdk.SDKTextUtils;

import javax.microedition.lcdui.Graphics;

public class GameImpl implements SDKGame, Res ,IStringConstants, GameConfig{

	// *************************************************************************
	// Members
	// *************************************************************************
	// Front end:
	static int						state					= 1;

	static int					confirm_state			= -1;

	public static int			state_buildmod  		= 0;
	static int					state_game				= 1;
		private AniSprite				anim_cursor;	// UI cursor
		private AniSprite				arrows;
	/**
	 * factions[0] holds the GDI teams, picked by currentGdiTeam.
	 */
	public static Team[][]			factions			= new Team[3][];
	public static int				currentGdiTeam		= 0;

	/** Used to draw text */
	public static SDKString			tempString			= new SDKString("", 1);

	public static AniSprite[]		unitSprites;

	private AniSprite				ion;
	private AniSprite				orca;
	private AniSprite				firehawk;

	static boolean					ingameList			= false;

	static View						currentView;
	static View						extraView;
	public static Page				current_page;
	static Object					small_font, medium_font;

	static int						airplane_currentX, airplane_currentY;
	static int						airplane_frame		= 0;
	static int						current_level		= 0;

	// Intelligence region:
	private int[]					nodIntelTroops;
	private int						intelligenceIndex	= 0;
	public int _nIonCannonAnimId	=	1;		
	// the actual list contents:
	public static int[]				list				= { 1, 2, 3, 4 };
	public static int				listIndex			= 0;

	public static Building[]		buildings;
	public static int				building_map_currentX	= 0;
	public static int				building_map_currentY	= 0;

	public static int				buildings_map_posX, buildings_map_posY;

	public static AniSprite			anim_icons;

	public boolean					specialStrikeActive		= false;
	// used in special attack 17
	public int						specialStrikeExplosions	= -1;
	// used in special attack 27
	public int						specialStrikeTime		= 0;
	// the strike type
	public int						specialStrikeType		= 0;
	public int						specialStrikePosX		= 0;
	public int						specialStrikePosY		= 0;

	// angles of the watch tower arc animation
	private int						start_angle				= 0;
	private int						end_angle				= 0;

	// ============== Intelligence Info:
	static Region					regionFrame				= new Region();
	static Region					regionText				= new Region();
	static Region					regionBox				= new Region();

	// intelligence info data to be shown to the dialog
	int								unitType;
	int								minNoUnits;
	int								maxNoUnits;

	// ============== Units Animations:
	private CActor[]				actorIntel				= new CActor[6];
	
	// screen position of the highlighted cell's corners
	int currentCellCorner1X=0, currentCellCorner1Y=0;
	int currentCellCorner2X=0, currentCellCorner2Y=0;
	int currentCellCorner3X=0, currentCellCorner3Y=0;
	int currentCellCorner4X=0, currentCellCorner4Y=0;
	
	
	// ------------------------------------------------------------------------
	static boolean					animString				= false;
	
	// ==================== Timer
	public static boolean			timerVisible			= false;
	

	
	
	/**
	 * Draws in back-to-front order: terrain, grid, buildings, units, strikes, overlays, cursor,
	 * dialogs, interface. Any exception ends the frame silently.
	 */
	private void drawGame(Graphics g) {

		try {
			// Screen position for any map point is map - viewPortMapX + viewPort_x, and the same
			// for y.
			SDKTextUtils.setClip(g, currentView.viewPort_x, currentView.viewPort_y, currentView.view_width, currentView.view_height);
			currentView.drawTerrain(g);

			//Trigger Rects
			DrawTriggerRects(g);

			/// ***************     Buildings Grid  ****************
			if (state_game == 1) {
				drawBuildingsGrid(g);

			}
			drawBuildings(g);
			drawForegroundObjects(g);

			/// *************** Draw Units Triangles (GDI Only) ****************
			if (factions[0][currentGdiTeam] != null && factions[0][currentGdiTeam].active) {
				factions[0][currentGdiTeam].drawUnitTriangles(g);
			}

			/// *************** Draw Buildings Names (Players Buildings) List ****************
			if (state_game == 1) {
				drawBuildingName(g);
				drawTeamSelection(g);
			}
			if (state_game == 2) {
				// first draw the triangles with the new positions, animated
				if (factions[0] != null) {
					for (int i = 0; i < 2; i++) {
						// draw the active triangles
						if (factions[0][i] != null && factions[0][i].active) {

							int dx = factions[0][i].nextPosX - factions[0][i].posX;
							int dy = factions[0][i].nextPosY - factions[0][i].posY;
							// The moving triangle is only drawn when the next position is at least
							// 20 away from the current one.
							if (CGlobals.distance(dx, dy) >= 20) {
								int posX = factions[0][i].nextPosX - currentView.viewPortMapX + currentView.viewPort_x;
								int posY = factions[0][i].nextPosY - currentView.viewPortMapY + currentView.viewPort_y;

								// Team i uses cursor animation 4 + i.
								anim_cursor.updateAnimation(4 + i, 1);
								anim_cursor.drawAnimation(4 + i, g, posX, posY);

							}
						}
					}
				}
				// State 22 hides projectiles here, as well as the string animation and the timer
				// below.
				if (state != 22) {
					Projectile.drawAll(g);

				}
			}
			if (state_game == 6 || state_game == 7) {
				if (state != 22) {
					Projectile.drawAll(g);
				}
			}
			if (specialStrikeActive) {
				switch (specialStrikeType) {
					case 17:
						if (specialStrikeExplosions >= 0) {

							orca.drawAnimation(2, g, airplane_currentX - currentView.viewPortMapX + currentView.viewPort_x, airplane_currentY - currentView.viewPortMapY + currentView.viewPort_y);
						} else {

							orca.drawFrame(airplane_frame, g, airplane_currentX - currentView.viewPortMapX + currentView.viewPort_x, airplane_currentY - currentView.viewPortMapY + currentView.viewPort_y);
						}
						break;
					case 18:
						firehawk.drawFrame(airplane_frame, g, airplane_currentX - currentView.viewPortMapX + currentView.viewPort_x, airplane_currentY - currentView.viewPortMapY + currentView.viewPort_y);
						break;
					case 27:
						ion.drawAnimation(_nIonCannonAnimId, g, specialStrikePosX - currentView.viewPortMapX + currentView.viewPort_x, specialStrikePosY - currentView.viewPortMapY + currentView.viewPort_y);
						
						if (specialStrikeTime < 2000)
						{
							// The grid coarsens as the strike runs: 2 px at time 0, 7 px at 1500,
							// 8 px just before 2000, after which it stops.
							int gridPixelSize = 2 + specialStrikeTime / 300;
							int xRows = currentView.viewPort_height / gridPixelSize;
							
							g.setColor(0xFFFFFF);
							
							for (int xCtr = 0; xCtr < xRows; ++xCtr)
							{
								// Horizontal lines start at screen x 0 and are 480 px long.
								// Vertical lines start at x 0 and step by the grid size.
								g.fillRect(0, currentView.viewPort_y + xCtr * gridPixelSize, 480, 1);
							}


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
			if (animString && state != 22) {
				drawStringAnimation(g);
			}

			// Cursor and lists are skipped in game states 6 and 7, which only draw projectiles.
			if (state_game != 6 && state_game != 7) {
				drawCursor(g);

				if (ingameList) {
					drawInGameList(g);
				} else if (state_buildmod == 1 && state_game == 1) {
					drawList(g);
				}
				SDKTextUtils.setFont(medium_font);

			}
			if (state_game == 3 && current_page != null) {
				drawDialogInfo(g, 34, current_page);
			}
			if (state_game == 4 && current_page != null) {
				// Confirm states 6 and 7 show the selected item's image instead of the plain
				// dialog.
				if (confirm_state != 6 && confirm_state != 7) {
					drawDialogInfo(g, 33, current_page);
				} else {
					drawDialogInfoCustom(g, current_page);
				}
			}
			if (state_game == 5 && current_page != null) {
				drawIntelligenceInfo(g, current_page);
			}
			drawInterface(g);

			if (timerVisible && state != 22) {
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
		try {
			drawIngameGradient(g);

			// draw the dialong background
			g.setColor(0);
			g.fillRect(regionBox.x, regionBox.y, regionBox.w, regionBox.h + 2);
			// draw the frame :
			anim_icons.drawFrame(frame_dialog, g, regionFrame.x, regionFrame.y);

			// draw 1 px horizontal lines every 2 px over the text area:
			g.setColor(0x17344C);
			// Draws 1 px lines every 2 px down the text area.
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
				// regionText.w >> 1 is half the width, so the text is centered in its area.
				page.drawContent(regionText.x + (regionText.w >> 1) - 1, regionText.y + 4, 1, true);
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
	 * Draw the confirmation dialog with the image of the selected list item.
	 * 
	 * @param g Graphics
	 * @param page the text to show
	 */
	public void drawDialogInfoCustom(Graphics g, Page page) {
		try {
			drawIngameGradient(g);

			g.setColor(0);
			g.fillRect(regionBox.x, regionBox.y, regionBox.w, regionBox.h);
			// 1 px horizontal lines every 2 px:
			g.setColor(0x17344C);
			for (int i = 0; i < regionBox.h + 2; i += 2) {

				g.fillRect(regionBox.x, regionBox.y + i, regionBox.w, 1);

			}

			// draw the frame:
			anim_icons.drawFrame(35, g, regionFrame.x, regionFrame.y);

			if (confirm_state == 6) {
				// Confirm state 6 shows a building frame chosen by the list item. Other states
				// show a unit.
				Building.anime.drawFrame(0 + list[listIndex], g, regionBox.x + (regionText.x - regionBox.x) / 2, regionBox.y + regionBox.h / 2);

			} else {

				int front_index = -1;
				int back_index = -1;
				int front_palette = 0;
				int back_palette = 0;

				// Item 14 comes from the icon sheet, offset up-left by 18/17. Items 15 and 16 are
				// drawn from two unit sprites at the same point, the back sprite drawn after the
				// front one.
				switch (list[listIndex]) {

					case 10:
						front_index = 0;
						break;
					case 11:
						front_index = 0;
						break;
					case 12:
						front_index = 2;
						break;
					case 13:
						front_index = 3;
						break;
					case 14:
						anim_icons.drawFrame(list[listIndex], g, regionBox.x + (regionText.x - regionBox.x) / 2 - 18, regionBox.y + regionBox.h / 2 - 17);
						break;
					case 15:
						front_index = 4;
						back_index = 5;
						break;
					case 16:
						front_index = 6;
						back_index = 7;
						break;
					default:
						break;

				}
				// UNIT!!!
				if (front_index != -1) {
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

	public void setIntInfo(int finc) {
		try {
			// increment/decrement the Intllegince info index untill the found index has a non zero number of troops:
			do {
				// The +6 keeps the sum non-negative before the modulo, so stepping back from 0
				// wraps to 5: (0 - 1 + 6) % 6 = 5. At least one of the six maximum counts must be
				// nonzero, or this loop never ends. With finc 0 it only ends if the current entry
				// is nonzero.
				intelligenceIndex = (intelligenceIndex + finc + 6) % 6;
			} while (nodIntelTroops[2 * intelligenceIndex + 1] == 0);

			// Entries 0..5 map to unit types 20..25.
			unitType = intelligenceIndex + 20;
			minNoUnits = nodIntelTroops[2 * intelligenceIndex];
			maxNoUnits = nodIntelTroops[2 * intelligenceIndex + 1];

			// set the directional hotspots for the new units:
			int hotspot_base = 13;
			// Level 11 uses hotspot base 8. This must match the same choice in
			// drawIntelligenceInfo, or the camera and the units point at different hotspots.
			if (current_level == 11) {
				hotspot_base = 8;
			}

			focusMapextraView(extraView.level.directionalHotspots[hotspot_base + intelligenceIndex][0], extraView.level.directionalHotspots[hotspot_base + intelligenceIndex][1]);

			SDKString strIntel = SDKTextUtils.getString(168 + intelligenceIndex, null).concat("||").concat(SDKTextUtils.getString(180, tempString));
			// A range such as "3-5" is shown only when the counts differ. Otherwise a single
			// number is shown.
			if (minNoUnits != maxNoUnits) {
				strIntel = strIntel.concat(": " + minNoUnits + "-" + maxNoUnits + "||");
			} else {
				strIntel = strIntel.concat(": " + minNoUnits + "||");
			}
			strIntel = strIntel.concat(SDKTextUtils.getString(174 + intelligenceIndex, tempString));
			// intelligence description for dispatches menu
			current_page = new Page(-1, null, strIntel, small_font, regionText.w - 8, regionText.h - 8);

		} catch (Exception e) {
		}
	}

	public void intelligenceInfoStart() {

		try {
			anim_icons.getFrameRegion(33, regionFrame);
			// Centers the frame on the 480x360 screen, e.g. a frame 300 wide gets x = 90.
			regionFrame.x = (short) ((480 - regionFrame.w) / 2);
			regionFrame.y = (short) ((360 - regionFrame.h) / 2);

			anim_icons.getRegion(33, 0, regionBox);
			// regionText is copied from regionBox while both are still relative to the frame. Each
			// is then translated once below; moving these copies after the translation would
			// offset the text twice.
			regionText.x = regionBox.x;
			regionText.y = regionBox.y;
			// The text takes the left two thirds of the box, and extraView takes the remaining
			// third. For a box 300 wide: text 200 px, unit view 100 px starting at box.x + 200.
			regionText.w = (short) (2 * regionBox.w / 3);
			regionText.h = regionBox.h;

			// translate to screen coordinates:
			regionBox.x += regionFrame.x;
			regionBox.y += regionFrame.y;
			regionText.x += regionFrame.x;
			regionText.y += regionFrame.y;

			writeDebugOutput("asdasdadasdasdasdas");
			// camera for view management
			// ------------------------------------------------
			extraView.setViewPortSize(regionBox.x + 2 * regionBox.w / 3, regionBox.y, regionBox.w / 3, regionBox.h, extraView.level.LEVEL_WIDTH, extraView.level.LEVEL_HEIGHT);
			extraView.scroller.bReinit = true;
			// setup intelligence info environment:

			intelligenceIndex = 5;
			writeDebugOutput("asdasdadasdasdasdas");

			for (int i = 0; i < 6; i++) {
				writeDebugOutput("i: " + i);
				// Unit type 24 is built from sprites 4 and 5, chained through nextActor. The
				// others use unitSprites[10 + i].
				if (i + 20 == 24) {
					// unit drawn from two sprites:
					actorIntel[i] = new CActor(unitSprites[4]);
					actorIntel[i].nextActor = new CActor(unitSprites[5]);
					actorIntel[i].nextActor.initActor(4, 0, 1);
				}
				else 
				{
					actorIntel[i] = new CActor(unitSprites[10 + i]);
				}
				actorIntel[i].initActor(4, 0, 1);
			}
			writeDebugOutput("asdasdadasdasdasdas");

			// do the very first intelligence information preselection:
			current_page = null;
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
			extraView.drawTerrain(g);

			int hotspot_base = 13;
			if (current_level == 11) {
				hotspot_base = 8;
			}

			for (int i = 0; i < 6; i++) {
				// Same presence rule as setIntInfo: an entry is shown only if its maximum count is
				// nonzero.
				if (nodIntelTroops[2 * i + 1] != 0) {

					// Both sprites of type 24 switch to palette 1.
					if (i + 20 == 24) {
						actorIntel[i]._oSprite.setCurrentPalette(1);
						actorIntel[i].nextActor._oSprite.setCurrentPalette(1);
					}
					actorIntel[i].draw(g, extraView.viewPort_x + extraView.level.directionalHotspots[hotspot_base + i][0] - extraView.viewPortMapX, extraView.viewPort_y + extraView.level.directionalHotspots[hotspot_base + i][1]
							- extraView.viewPortMapY);

				}
			}
			// The clip must be reset to the full 480x360 screen before drawing the border, text
			// and arrows, which lie outside extraView.
			SDKTextUtils.setClip(g, 0, 0, 480, 360);

			// white border around the unit area:
			g.setColor(0xFFFFFF);
			// Outline around the right-hand unit area.
			g.drawRect(regionText.x + regionText.w - 1, regionText.y, regionBox.w - regionText.w + 1, regionText.h);

			// draw the intelligence report text:
			int translate = regionText.y + 5;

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

	public void drawBuildingsGrid(Graphics g) {

		try {
			int grid_buildings_mapX = buildings_map_posX - currentView.viewPortMapX + currentView.viewPort_x;
			int grid_buildings_mapY = buildings_map_posY - currentView.viewPortMapY + currentView.viewPort_y;

			/** size of the sides of the isometric cells */
			int CELL_BORDER = 45;

			// for all cells:
			for (int k = 0; k < 5; k++) {

				// each row has a new Y (isometric)
				int grid_buildings_posX = grid_buildings_mapX + k * 14;
				// A 5x5 grid stored row by row in buildings[k * 5 + j]. Each row moves +14 x and
				// +45 y, and each column moves +45 x and -14 y.
				int grid_buildings_posY = grid_buildings_mapY + k * 45;

				for (int j = 0; j < 5; j++) {

					// draw the outline of each isometric building cell:
					if (buildings[k * 5 + j].type != -3) {

						// pick the grid color for the cell:
						if (state_buildmod == 3 ||  buildings[k * 5 + j].type == -2) {
							g.setColor(0x8FD4);
						} else {
							g.setColor(0xFD24);
						}

						g.setStrokeStyle(1);

						// Each side is inset by 1 px and skewed by 7 px at its ends, giving the
						// isometric shape.
						g.drawLine(grid_buildings_posX + 1 - 7, grid_buildings_posY + 1 + 7, grid_buildings_posX + 1 + CELL_BORDER - 2 - 7, grid_buildings_posY + 1 - 7);
						g.drawLine(grid_buildings_posX + 1 + CELL_BORDER - 2 - 7, grid_buildings_posY + 1 - 7, grid_buildings_posX + 1 + CELL_BORDER - 2 + 7, grid_buildings_posY + 1 + CELL_BORDER - 2 - 7);
						g.drawLine(grid_buildings_posX + 1 + CELL_BORDER - 2 + 7, grid_buildings_posY + 1 + CELL_BORDER - 2 - 7, grid_buildings_posX + 1 + 7, grid_buildings_posY + 1 + CELL_BORDER - 2 + 7);
						g.drawLine(grid_buildings_posX + 1 + 7, grid_buildings_posY + 1 + CELL_BORDER - 2 + 7, grid_buildings_posX + 1 - 7, grid_buildings_posY + 1 + 7);
						g.setStrokeStyle(Graphics.SOLID);
					}
					grid_buildings_posX += CELL_BORDER;
					grid_buildings_posY -= 14;

				}

			}
			
			// Get highligted cell region
			currentCellCorner1X = grid_buildings_mapX + building_map_currentY * 14 + building_map_currentX * 45;
			currentCellCorner1Y = grid_buildings_mapY + building_map_currentY * 45 - building_map_currentX * 14;
			currentCellCorner2X = currentCellCorner1X + CELL_BORDER - 7 - 1;
			currentCellCorner2Y = currentCellCorner1Y - 7 + 1;
			currentCellCorner3X = currentCellCorner1X + CELL_BORDER + 7 - 1;
			currentCellCorner3Y = currentCellCorner1Y + CELL_BORDER - 7 - 1;
			currentCellCorner4X = currentCellCorner1X + 7 + 1;
			currentCellCorner4Y = currentCellCorner1Y + CELL_BORDER + 7 - 1;

			// Corner 1 is moved last because corners 2 to 4 are derived from its unmoved value.
			currentCellCorner1X = currentCellCorner1X - 7 + 1;
			currentCellCorner1Y = currentCellCorner1Y + 7 + 1;
			// fill the highlighted cell:
			if (state_buildmod == 1) {
				int clr_cursor;
				// A cell of type -1 gets one fill color, and any other type gets the other.
				if (buildings[building_map_currentY * 5 + building_map_currentX].type == -1) {
					clr_cursor = 0x85D537;
				} else {
					clr_cursor = 0xD5373B;
				}
				// Two triangles, 1-2-3 and 1-4-3, together fill the cell's four-sided outline.
				SDKTextUtils.fillTriangle(currentCellCorner1X, currentCellCorner1Y, currentCellCorner2X, currentCellCorner2Y, currentCellCorner3X, currentCellCorner3Y, clr_cursor);
				SDKTextUtils.fillTriangle(currentCellCorner1X, currentCellCorner1Y, currentCellCorner4X, currentCellCorner4Y, currentCellCorner3X, currentCellCorner3Y, clr_cursor);
			}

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

		try {
			g.setColor(0xFFFFFF);
			// The arc is a radius-100 circle around the given point.
			g.drawArc(site_info_mapX - 100, site_info_mapY - 100, 200, 200, start_angle + 2, end_angle - start_angle);
			// The end angle sweeps 0 to 360 in steps of 20, then the start angle follows to 360,
			// shrinking the arc. After that both reset to 0.
			if (end_angle < 360) {
				end_angle += 20;
			} else {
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

}

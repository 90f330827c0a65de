/*
 * Keeps the camera over a level: a cursor with acceleration, a view port that follows it, and
 * smooth scrolling. For smooth scrolling, translate_x/translate_y hold a pending move that
 * updateViewPort consumes a few pixels per call. setViewPortSize must run first, since the limits
 * it sets are used by the cursor clamp and by normalize. initView attaches a Scroller to the
 * current level, and each frame updateTerain redraws the invalidated regions into the scroller
 * before drawTerrain blits them inside the view port clip. The static cell queries read the shared
 * PathFinderFast grid, bounded by MAP_WIDTH and MAP_HEIGHT.
 */
package com.ea.cnc;

import javax.microedition.lcdui.Graphics;

public class View implements Constants {
	/**
	 * Collision grid size in cells; it bounds both cell queries.
	 */
	static byte MAP_WIDTH, MAP_HEIGHT;
	/* the view dimensions (resolution of level, can be several screens wide/high */

	int view_width, view_height, level_width, level_height;

	/* the view port coordinates wrt the view */
	public int viewPort_x = 0, viewPort_y;

	public int viewPort_width, viewPort_height;
	public CLevel level;
	public int viewPortMapX, viewPortMapY;
	int scrollTimeX, scrollTimeY;
	int levelFrame;
	Scroller scroller;
	final static boolean BUGGED_NOKIA = true;
	int cursorType;
	Targetable underCursor;
	public final static int CURSOR_ACCELERATION = 128;

	/* cursor information */
	final static int CURSOR_WIDTH = 12;
	final static int CURSOR_HEIGHT = 12;

	/**
	 * Cursor speed is static, so it carries across views and calls.
	 */
	static int _nCursorSpdX = 0;
	static int _nCursorSpdY = 0;
	final static int CURSOR_ACC = 2;
	final static int CURSOR_MAX_SPEED = 20;
	final static int CURSOR_SIZE = 12;
	public int cursorX = 0, cursorY = 0, cursorAccX = 0, cursorAccY = 0;
	public int translate_x = 0, translate_y = 0;

	public static int step = 0, step5 = -1;
	public static int showStep = -1;
	public static int showStep2 = -1;
	public static String exc = "", exc1 = "", exc2 = "";

	View() {
		GameImpl.writeDebugOutput("View Object Created");
	}

	/**
	 * view_width is the largest viewPortMapX that normalize allows. For example, levelWidth 480 with
	 * vWidth 176 gives 303.
	 */
	void setViewPortSize(int x, int y, int vWidth, int vHeight, int levelWidth, int levelHeight) {
		viewPort_x = x;
		viewPort_y = y;
		viewPort_width = vWidth;
		viewPort_height = vHeight;
		view_width = levelWidth - viewPort_width - 1;
		view_height = levelHeight - viewPort_height - 1;
		level_width = levelWidth;
		level_height = levelHeight;
	}

	public void initView(int x, int y, int vWidth, int vHeight) {
		viewPortMapX = 0;
		viewPortMapY = 0;
		viewPort_x = x;
		viewPort_y = y;

		viewPort_width = vWidth;
		viewPort_height = vHeight;
		// The scroller is built once; later calls only point it at the current level.
		if (scroller == null)
			scroller = new Scroller(viewPort_width, viewPort_height, level);
		else
			scroller.level = level;

		scrollTimeX = 0;
		scrollTimeY = 0;
	}

	/**
	 * Moves the cursor with the pressed keys and keeps the view port around it.
	 */
	void UpdateCursor(int keys) {
		if ((keys & 0x804) != 0) { /* left */
			// Reversing direction first halves the old speed, then adds 2 per call up to 20.
			// Releasing the key halves the speed each call, and integer division ends it at zero:
			// for example, 20, 10, 5, 2, 1, 0.
			if (_nCursorSpdX > 0)
				_nCursorSpdX /= 2;
			_nCursorSpdX -= CURSOR_ACC;
			if (_nCursorSpdX < -CURSOR_MAX_SPEED)
				_nCursorSpdX = -CURSOR_MAX_SPEED;
		} else if ((keys & 0x2008) != 0) { /* right */
			if (_nCursorSpdX < 0)
				_nCursorSpdX /= 2;
			_nCursorSpdX += CURSOR_ACC;
			if (_nCursorSpdX > CURSOR_MAX_SPEED)
				_nCursorSpdX = CURSOR_MAX_SPEED;
		} else _nCursorSpdX /= 2;

		if ((keys & 0x201) != 0) { /* up */
			if (_nCursorSpdY > 0)
				_nCursorSpdY /= 2;
			_nCursorSpdY -= CURSOR_ACC;
			if (_nCursorSpdY < -CURSOR_MAX_SPEED)
				_nCursorSpdY = -CURSOR_MAX_SPEED;
		} else if ((keys & 0x8002) != 0) { /* down */
			if (_nCursorSpdY < 0)
				_nCursorSpdY /= 2;
			_nCursorSpdY += CURSOR_ACC;
			if (_nCursorSpdY > CURSOR_MAX_SPEED)
				_nCursorSpdY = CURSOR_MAX_SPEED;
		} else _nCursorSpdY /= 2;

		if (_nCursorSpdX > 0) {
			cursorX += _nCursorSpdX;
			// Keeps the cursor between 12 pixels from each edge of the level.
			if (cursorX > level_width - CURSOR_SIZE)
				cursorX = level_width - CURSOR_SIZE;
		} else if (_nCursorSpdX < 0) {
			cursorX += _nCursorSpdX;
			if (cursorX < CURSOR_SIZE)
				cursorX = CURSOR_SIZE;
		}

		if (_nCursorSpdY > 0) {
			cursorY += _nCursorSpdY;
			if (cursorY > level_height - CURSOR_SIZE)
				cursorY = level_height - CURSOR_SIZE;
		} else if (_nCursorSpdY < 0) {
			cursorY += _nCursorSpdY;
			if (cursorY < CURSOR_SIZE)
				cursorY = CURSOR_SIZE;
		}
		// While a scripted scroll is pending, the view port does not follow the cursor. Otherwise
		// it shifts just enough to keep the cursor 12 pixels inside it; this shift is not clamped
		// to the level.
		if (translate_x == 0 && translate_y == 0) {
			/* test if the cursor is still in the viewPort (including "space" areas) */
			if (viewPortMapX > cursorX - CURSOR_SIZE)
				viewPortMapX = cursorX - CURSOR_SIZE;
			if (viewPortMapX < cursorX + CURSOR_SIZE - viewPort_width)
				viewPortMapX = cursorX + CURSOR_SIZE - viewPort_width;

			if (viewPortMapY > cursorY - CURSOR_SIZE)
				viewPortMapY = cursorY - CURSOR_SIZE;
			if (viewPortMapY < cursorY + CURSOR_SIZE - viewPort_height)
				viewPortMapY = cursorY + CURSOR_SIZE - viewPort_height;
		}
	}

	public static int getCellValue(int x, int y) {
		// Pixel-to-cell division truncates toward zero, so small negative coordinates fall in cell
		// 0. Outside the grid returns -1.
		int cellX = x / PlatformConfig.COLLISION_GRID_CELL_WIDTH;
		int cellY = y / PlatformConfig.COLLISION_GRID_CELL_HEIGHT;
		if (cellX < 0 || cellY < 0 || cellX >= MAP_WIDTH || cellY >= MAP_HEIGHT)
			return -1;
		else
			return PathFinderFast.mGrid[cellY][cellX];
	}

	public static boolean isInBlockedCell(int x, int y) {
		int cellX = x / PlatformConfig.COLLISION_GRID_CELL_WIDTH;
		int cellY = y / PlatformConfig.COLLISION_GRID_CELL_HEIGHT;
		// Off-map points count as blocked; a cell is walkable only up to
		// COLLISION_CAN_WALK_MAX_VALUE.
		if (cellX < 0 || cellY < 0 || cellX >= MAP_WIDTH || cellY >= MAP_HEIGHT) {
			return true;
		} else return PathFinderFast.mGrid[cellY][cellX] > GameConfig.COLLISION_CAN_WALK_MAX_VALUE;
	}

	public void updateViewPort(int steps) {
		try {
			if (translate_x == 0 && translate_y == 0) {
				return;
			}
			// Moves at most steps pixels per call on each axis. For example, translate_x 10 with
			// steps 4 moves 4, 4, then 2. After the positive branch translate_x is no longer
			// positive, so only one sign branch acts per axis.
			if (translate_x > steps) {
				viewPortMapX += steps;
				translate_x -= steps;
			} else if (translate_x > 0) {
				viewPortMapX += translate_x;
				translate_x -= translate_x;
			}

			if (translate_x < -steps) {
				viewPortMapX -= steps;
				translate_x += steps;
			} else if (translate_x < 0) {
				viewPortMapX += translate_x;
				translate_x -= translate_x;
			}

			if (translate_y > steps) {
				viewPortMapY += steps;
				translate_y -= steps;
			} else if (translate_y > 0) {
				viewPortMapY += translate_y;
				translate_y -= translate_y;
			}

			if (translate_y < -steps) {
				viewPortMapY -= steps;
				translate_y += steps;
			} else if (translate_y < 0) {
				viewPortMapY += translate_y;
				translate_y -= translate_y;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void normalize() {
		// Trims the pending move so viewPortMapX + translate_x stays within 0..view_width. For
		// example, viewPortMapX 300, view_width 303 and translate_x 10 become 3.
		if (viewPortMapX == 0 && translate_x < 0)
			translate_x = 0;
		if (translate_x < 0 && translate_x < -viewPortMapX)
			translate_x = -viewPortMapX;
		if (viewPortMapY == 0 && translate_y < 0)
			translate_y = 0;
		if (translate_y < 0 && translate_y < -viewPortMapY)
			translate_y = -viewPortMapY;

		if (viewPortMapX == view_width && translate_x > 0)
			translate_x = 0;
		if (translate_x > 0 && translate_x > view_width - viewPortMapX)
			translate_x = view_width - viewPortMapX;
		if (viewPortMapY == view_height && translate_y > 0)
			translate_y = 0;
		if (translate_y > 0 && translate_y > view_height - viewPortMapY)
			translate_y = view_height - viewPortMapY;
	}

	/* specific method called from buildings screen to position the view port on specific isometric position */
	public void setViewPortPosition(Building selectedBuilding, int pos_x, int pos_y) {
		/* correct positionX */
		cursorX = GameImpl.buildings_map_posX + 22 + pos_x * 14 + pos_y * 45;
		/*correct positionY */
		cursorY = GameImpl.buildings_map_posY + 22 + pos_x * 45 - pos_y * 14;
		// The pending move centres the view port on the cursor. Normalize then trims it at the
		// level edges, and bReinit makes the scroller rebuild.
		translate_x = cursorX - (viewPortMapX + viewPort_width / 2);
		translate_y = cursorY - (viewPortMapY + viewPort_height / 2);
		// now normalize it!
		normalize();
		//re-generate it
		scroller.bReinit = true;
	}

	public void updateTerain() {
		// The step markers record how far drawing got, so a caught exception can be reported
		// through showStep and showStep2.
		step = 0;

		try {
			scroller.update(viewPortMapX, viewPortMapY);
			step = 1;
			if (scroller.nrRegions > 0) {
				step = 2;
				scroller.getInvalidArea();
				step = 3;
				scroller.findVisibleTiles();
				step = 4;
				scroller.findVisibleObject();
				for (int i = 0; i < scroller.nrRegions; i++) {
					step5 = i;
					step = 5;
					try {
						// A failure here only records scroller state, and that region's objects
						// are still drawn.
						scroller.drawScrollerModules(scroller.regions[i]);
					} catch (Exception e) {
						exc = "index = " + scroller.index + " : index2 = " + scroller.index2;
						exc1 = " l1 = " + scroller.length1 + " l2 = " + scroller.length2 + " l3 = " + scroller.length3;
						exc2 = "scroller i : " + scroller.step + " : pos " + scroller.pos;
					}
					step = 6;
					scroller.drawScrollerObjects(scroller.regions[i], 1);
					scroller.drawScrollerObjects(scroller.regions[i], 2);
				}
				step = 7;
				// Clears the invalidated flags on both regular and extra objects once every region
				// has been redrawn.
				for (int i = 0; i < level.noObjects + level.noExtraObjects; i++)
					level.objects[i].invalidated = false;
			}
			scroller.nrRegions = 0;
		} catch (Exception e) {
			showStep2 = step5;
			showStep = step;
			exc = e.toString();
			// Kept to 40 characters.
			if (exc.length() > 40)
				exc = exc.substring(0, 40);
		}
	}

	public void drawTerrain(Graphics g) {
		// Clips to the view port so the blit cannot draw outside it.
		g.setClip(viewPort_x, viewPort_y, viewPort_width, viewPort_height);
		scroller.blitToScreen(g, this);
	}
}

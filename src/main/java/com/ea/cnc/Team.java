/*
 * Manages a squad of up to five units: addUnit and replaceUnit place units into the compact troops
 * array, and killUnit removes them. Each of these keeps the shared counters in step:
 * unitsPerAlliance and tanksPerAlliance, the script registers in SDKScript.regCX, and the
 * formation-slot flags. Update and draw forward each frame to every unit. For GDI teams, getCenter
 * refreshes posX/posY after each change so the camera has a team position. When the last unit
 * dies, a GDI team is deactivated and the view switches to another active GDI team; other teams
 * are removed from the game.
 */
package com.ea.cnc;

import com.ea.sdk.SDKScript;
import com.ea.sdk.SDKSound;
import com.ea.sdk.SDKTextUtils;

import javax.microedition.lcdui.Graphics;

/**
 * A squad of at most five units. The per-alliance counters are static, so they are shared by every
 * team and must stay in step across addUnit, replaceUnit, killUnit and resetTanksCounter.
 */
public class Team implements GameConfig {
	/**
	 * Six formation offsets, but addUnit only hands out indices 0 to 4.
	 */
	public final static byte teamUnitOffsets[][] = {{5, -3}, {-17, 17}, {-17, -17}, {17, -17}, {17, 17}, {17, 2}};
	/**
	 * Marks which formation offsets are taken; a unit's offsetTarget indexes this array, and
	 * killUnit clears its flag so the offset can be reused.
	 */
	public boolean teamUnitOffsetsOcupied[] = {false, false, false, false, false, false};
	int noOfUnits;
	short alliance;
	static int unitsPerAlliance[] = {0, 0, 0};
	static int tanksPerAlliance[] = {0, 0, 0};
	Unit troops[];
	int posX, posY, spawnX, spawnY, nextPosX, nextPosY;
	short ID, reg;
	boolean isWave, active;

	Team(short alliance, short teamID, short reg, short spawnHotspot) {
		posX = GameImpl.currentView.level.directionalHotspots[spawnHotspot][0];
		posY = GameImpl.currentView.level.directionalHotspots[spawnHotspot][1];
		spawnX = posX;
		spawnY = posY;
		nextPosX = posX;
		nextPosY = posY;
		this.alliance = alliance;
		troops = new Unit[5];
		noOfUnits = 0;
		ID = teamID;
		this.reg = reg;
		isWave = false;
		active = false;
	}

	public int addUnit(Unit theUnit) {
		GameImpl.writeDebugOutput("add unit");
		// A full team returns -1 and changes no counter.
		if (noOfUnits == 5)
			return -1;
		unitsPerAlliance[alliance]++;
		troops[noOfUnits] = theUnit;
		updateUnitReg(theUnit.type, alliance, 1);
		SDKScript.regCX[reg]++;
		int i;
		byte teamOffset = 0; /* assign the offsets for the default position of the unit in team (eg. triangle formation) */
		// Picks the lowest free offset. With fewer than five units and flags kept in step by
		// killUnit, one is always free.
		for (i = 0; i < 5; i++)
			/* detect a free offset (the one for first unit being 0, second 1, and so on) */
			if (teamUnitOffsetsOcupied[i] == false) {
				teamOffset = (byte) i;
				teamUnitOffsetsOcupied[i] = true;
				break;
			}

		switch (theUnit.type) {
			case ID_UNIT_PITBULL:
			case ID_UNIT_HARVESTER:
			case ID_UNIT_PREDATOR_TANK:
			case ID_UNIT_MAMMOTH_TANK:
				tanksPerAlliance[alliance]++;
				break;
		}

		theUnit.setPositionTargetOfsset(teamOffset);
		noOfUnits++;

		active = true;
		if (alliance == TEAM_ALLIANCE_GDI) {// gdi
			GameImpl.unitsProduced++;
			getCenter();
		}
		Unit.checkAllForMorale = true;
		GameImpl.addForegroundObject(theUnit);
		return noOfUnits;
	}

	public int replaceUnit(Unit theUnit, int slot) {
		int i;
		// Slots are counted from the far end, matching getList case 0. For example, slot 0
		// replaces troops[4], and slot 4 replaces troops[0].
		int destination = 5 - slot - 1;
		i = troops[destination].type;
		updateUnitReg(i, alliance, -1);
		updateUnitReg(theUnit.type, alliance, 1);
		// Types 13 to 16 count as tanks, as in addUnit and killUnit.
		if (i >= ID_UNIT_PITBULL && i <= ID_UNIT_MAMMOTH_TANK)
			tanksPerAlliance[alliance]--;
		if (theUnit.type >= ID_UNIT_PITBULL && theUnit.type <= ID_UNIT_MAMMOTH_TANK)
			tanksPerAlliance[alliance]++;
		// The new unit takes the formation slot of the one it replaces.
		int offset = troops[destination].offsetTarget;

		// unitsPerAlliance, noOfUnits and regCX[reg] stay unchanged, because the slot stays
		// filled.
		GameImpl.removeForegroundObject(troops[destination]);
		troops[destination].dispose();
		troops[destination] = theUnit;
		GameImpl.addForegroundObject(troops[destination]);
		theUnit.setPositionTargetOfsset(offset);
		if (alliance == TEAM_ALLIANCE_GDI) {
			getCenter();
			GameImpl.unitsProduced++;
		}
		return noOfUnits;
	}

	void drawUnitTriangles(Graphics g) {
		for (int i = 0; i < noOfUnits; i++) {
			Unit unit = troops[i];
			// Converts map coordinates to screen coordinates by adding the view port's screen
			// origin and subtracting its scroll offset; the marker sits above the unit.
			int x = unit.posX - 6 + 3 + GameImpl.currentView.viewPort_x - GameImpl.currentView.viewPortMapX;
			int y = unit.posY - 16 + GameImpl.currentView.viewPort_y - GameImpl.currentView.viewPortMapY;
			SDKTextUtils.fillTriangle(x, y, x + 3, y + 4, x + 6, y, (GameImpl.currentGdiTeam == 0) ? 0xceff31 : 0x19b4ee);
		}
	}

	void Update(long time, int deltaSteps, boolean draw) {
		for (int i = 0; i < noOfUnits; i++)
			troops[i].upDate(time, deltaSteps, draw);
		if (alliance == TEAM_ALLIANCE_GDI)
			getCenter();
	}

	void draw(Graphics g) {
		for (int i = 0; i < noOfUnits; i++)
			troops[i].draw(g);
	}

	public void killUnit(int index) {
		killUnit(troops[index]);
	}

	void killUnit(Unit unit) {
		int i;
		// Linear search; i ends at noOfUnits when the unit is not in this team.
		for (i = 0; i < noOfUnits && troops[i] != unit; i++) ;

		//unit not found!
		if (i == noOfUnits || troops[i] == null)
			return;
		updateUnitReg(unit.type, alliance, -1);
		if (alliance == TEAM_ALLIANCE_NOD) {
			GameImpl.unitsKilled++;
			if (GameImpl.skirmishMode) {
				// The bonus table is indexed from type 20; for example, type 20 with bonus 5 adds
				// 50 money.
				GameImpl.current_money += GameImpl.unitsBonus[unit.type - 20] * 10;
				GameImpl.moneyGenerated += GameImpl.unitsBonus[unit.type - 20] * 10;
			}
		} else {
			GameImpl.unitsLost++;
		}

		unitsPerAlliance[alliance]--;
		switch (unit.type) {
			case ID_UNIT_PITBULL:
			case ID_UNIT_HARVESTER:
			case ID_UNIT_PREDATOR_TANK:
			case ID_UNIT_MAMMOTH_TANK:
				tanksPerAlliance[alliance]--;
		}

		// Frees the dead unit's formation offset for the next addUnit.
		teamUnitOffsetsOcupied[troops[i].offsetTarget] = false;
		switch (unit.type) {
			case ID_UNIT_PITBULL:
			case ID_UNIT_PREDATOR_TANK:
			case ID_UNIT_MAMMOTH_TANK:
			case ID_UNIT_NOD_FANATIC:
			case ID_UNIT_NOD_STEALTH_TANK:
			case ID_UNIT_NOD_TANK:
			case ID_UNIT_NOD_BUGGY:
				GameImpl.addOverlayAnimation(0, unit.posX, unit.posY, GameImpl.miscSprite, 2);
				LevelObject eliminatedVehicle = new LevelObject((byte) 19, (short) unit.posX, (short) unit.posY, (byte) 4, 10000, 1);
				GameImpl.currentView.level.addExtraObject(eliminatedVehicle);
				if (GameImpl.vibraStatus)
					SDKSound.vibrate(100);
				break;
			default:
				GameImpl.addOverlayAnimation(0, unit.posX, unit.posY, GameImpl.miscSprite, 3);
				GameImpl.addOverlayAnimation(-200, unit.posX, unit.posY, GameImpl.miscSprite, 4);
				break;
		}

		// Keeps the remaining units packed in troops[0..noOfUnits-1] in their original order; that
		// order is what getList and replaceUnit's slot numbering rely on.
		for (int index = i; index < noOfUnits - 1; index++) /* shift the remaining units down */
			troops[index] = troops[index + 1];

		unit.dispose();
		troops[noOfUnits - 1] = null;
		noOfUnits--;
		SDKScript.regCX[reg]--;
		// Clamped so the register never goes below zero.
		if (SDKScript.regCX[reg] < 0) {
			SDKScript.regCX[reg] = 0;
		}
		if (noOfUnits <= 0) {
			if (alliance == TEAM_ALLIANCE_GDI) {
				active = false;
				// Selects the first other active GDI team. If none is found, currentGdiTeam is
				// left as it is.
				for (int teamI = 0; teamI < GameImpl.noOfTeams[0]; teamI++) {
					if (teamI != GameImpl.currentGdiTeam && GameImpl.factions[0][teamI].active) {
						GameImpl.currentGdiTeam = teamI;
						GameImpl.moveCamera(GameImpl.factions[0][GameImpl.currentGdiTeam].posX, GameImpl.factions[0][GameImpl.currentGdiTeam].posY, true);
						break;
					}
				}
				GameImpl.noOfActiveGdiTeams--;
				GameImpl.setSoftKeys();
			} else {
				GameImpl.removeTeam(this);
			}
		}
		Unit.checkAllForMorale = true;
		GameImpl.removeForegroundObject(unit);
		GameImpl.writeDebugOutput("!! !! SDKScript.regCX[" + reg + "]: " + SDKScript.regCX[reg]);
	}

	public int[] getList(int listIndex) {
		int[] list = null;
		switch (listIndex) {
			case 0:
				// Lays units out in reverse from index 4 down, with empties before them and BACK
				// last. For example, two units give [EMPTY, EMPTY, EMPTY, troops[1], troops[0],
				// BACK].
				list = new int[6];
				for (int i = 0; i < 5; i++)
					list[i] = ID_OPTION_EMPTY;
				for (int i = 0; i < noOfUnits; i++)
					list[list.length - 1 - i - 1] = troops[i].type;
				list[5] = ID_OPTION_BACK;
				break;
			case 1:
				// Lists units in order followed by BACK. Any other listIndex returns null.
				list = new int[noOfUnits + 1];
				for (int i = 0; i < noOfUnits; i++)
					list[i] = troops[i].type;
				list[noOfUnits] = ID_OPTION_BACK;
			default:
				break;
		}
		return list;
	}

	public void getCenter() {
		int minX, maxX, minY, maxY;
		// The sentinels are replaced by the first unit's coordinates. An empty team returns early
		// and keeps its last position.
		minX = minY = 10000;
		maxX = maxY = -10000;
		if (noOfUnits == 0)
			return;
		for (int i = 0; i < noOfUnits; i++) {
			if (troops[i].posX > maxX)
				maxX = troops[i].posX;
			if (troops[i].posY > maxY)
				maxY = troops[i].posY;
			if (troops[i].posX < minX)
				minX = troops[i].posX;
			if (troops[i].posY < minY)
				minY = troops[i].posY;
		}
		// Midpoint of the bounding box, not the average; for example, x values 100, 110 and 140
		// give 120.
		posX = (maxX - minX) / 2 + minX;
		posY = (maxY - minY) / 2 + minY;
	}

	public static void updateUnitReg(int type, int alliance, int value) {
		// Only GDI riflemen, pitbulls and predators are tracked; every other type or alliance is
		// ignored.
		if (alliance == TEAM_ALLIANCE_GDI) {
			switch (type) {
				case ID_UNIT_RIFLEMAN:
					SDKScript.regCX[REG_GDI_RIFLEMAN_COUNT] += value;
					break;
				case ID_UNIT_PITBULL:
					SDKScript.regCX[REG_GDI_PITBULL_COUNT] += value;
					break;
				case ID_UNIT_PREDATOR_TANK:
					SDKScript.regCX[REG_GDI_PREDATOR_COUNT] += value;
					break;
			}
		}
	}

	public static void resetTanksCounter() {
		// New zeroed arrays drop all shared counts, such as before a new level starts.
		unitsPerAlliance = new int[]{0, 0, 0};
		tanksPerAlliance = new int[]{0, 0, 0};
	}

	public void dispose() {
	}
}

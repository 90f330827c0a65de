package com.ea.cnc;

import com.ea.sdk.SDKGame;
import com.ea.sdk.SDKScript;
import com.ea.sdk.SDKSound;
import java.util.Random;

public class GameImpl implements SDKGame, Res, IStringConstants, GameConfig {

	public static int state_buildmod = 0;
	public static int last_state_buildmod = 0;

	static int state_game = 1;
	static Random randGenerator = new Random(System.currentTimeMillis());

	/**
	 * Faction 1 holds the units that strikes damage and that the cursor can target.
	 */
	public static Team[][] factions = new Team[3][];
	public static int noOfActiveGdiTeams = 0;
	public static int unlocked_buildings = 1, blocked_buildings = 0,
			available_buildings = 0;

	private AniSprite ion;
	private AniSprite orca;
	public static AniSprite miscSprite;

	static boolean ingameList = false;
	boolean selectSpot = false;

	static boolean skirmishMode = false;
	
	public static boolean vibraStatus = true;
	// The below is to trigger redraw of the top of the main interface.
	public static boolean interfaceTopDirty = true;

	static View currentView;
	static View extraView;

	static int airplane_startX, airplane_startY, airplane_endX, airplane_endY,
	airplane_currentX, airplane_currentY, airplane_frame = 0;

	static int current_level = 0;

	private long lastUpdateTime;
	public static CActor actorInterface;

	static int cinematicStep;
	static int cinematicStepDelta;
	static boolean cinematicEnd = false;

	static int _nIonCannonPowerUsed = 0;
	static int _nIonCannonRechargeTime = 0;
	public int _nIonCannonAnimId = 1;

	int airAtackTimeSkip = 0;
	int craterNo = 0;
	int sign = -1;

	public static int current_money = 10000;

	// Options offered in the build list.
	public static int [] list = {1, 2, 3, 4};
	public static int listIndex = 0; // pointer into list.

	public static Building[] buildings;
	public static int building_map_currentX = 0, building_map_currentY = 0;
	public boolean specialStrikeActive = false;
	public int specialStrikeExplosions = -1, specialStrikeTime = 0,
			specialStrikeType = 0, specialStrikePosX = 0, specialStrikePosY = 0;

	int marking_step = 0;
	/**
	 * Number of teams in each faction, which bounds the loops over factions.
	 */
	static int[] noOfTeams = new int[3];
	static boolean animString = false;
	static int overlayAnimCount = 0;
	static Team cinematicFollowedGroup;
	static short highlightItem;
	static short highlightStringId;
	static long missionTime;
	public static boolean timerVisible = false;
	public static long timerCurrentTime;
	public static long timerEndTime;

	public void updateAirRaid(int delta) {
		// Updates the flight and the explosions of the air raids.
		try {

			switch (this.specialStrikeType) {

			///////////////////////////////////////////////////////////////////
			// Airstrike
			///////////////////////////////////////////////////////////////////
			case 17:

				if (airAtackTimeSkip > 0) {
					// Let these ones die down before sending another
					airAtackTimeSkip -= delta;
				} else {
					int deltaX = airplane_currentX - airplane_endX;
					int deltaY = airplane_currentY - airplane_endY;
					int distance = CGlobals.distance(deltaX, deltaY);

					if (distance < 5) {
						// hasReached end.
						airplane_currentX = airplane_endX;
						airplane_currentY = airplane_endY;
					} else {
						// hasn't reached end, move 6 units towards it.
						airplane_currentX -= deltaX * 6 / distance;
						airplane_currentY -= deltaY * 6 / distance;
					}

					airplane_frame = 2 * CGlobals.getOrientation(-deltaX,
							-deltaY, 0);

					if (airplane_currentX == airplane_endX
							&& airplane_currentY == airplane_endY) {
						// hasReached end.
						if (airplane_currentX == airplane_startX
								&& airplane_currentY == airplane_startY) {
							this.specialStrikeActive = false;
							this.specialStrikeExplosions = -1;
						} else {
							this.specialStrikeExplosions++;

							// The counter starts at -1 and is raised before this check, so values
							// 0 to 17 drop 18 bombs in all. After that the plane heads back, and
							// the counter is reset so a later run starts fresh.
							if (specialStrikeExplosions < 18) {
								// abs(nextInt()) % 240 is 0 to 239, so the offset runs from 120
								// down to -119 around the target on each axis.
								int exp_x = (airplane_endX + (120 - Math
										.abs(randGenerator.nextInt()) % 240));
								int exp_y = (airplane_endY + (120 - Math
										.abs(randGenerator.nextInt()) % 240));

								for (int trpID = 0; trpID < noOfTeams[1]; trpID++) {
									if (factions[1][trpID] != null) {
										for (int uid = 0; uid < factions[1][trpID].noOfUnits; uid++) {

											if (CGlobals
													.distance(
															exp_x
															- factions[1][trpID].troops[uid].posX,
															exp_y
															- factions[1][trpID].troops[uid].posY) < 40) {
												factions[1][trpID].troops[uid]
														.takeDamage(180);
											}
										}
									}
								}
								
								if(vibraStatus){
									SDKSound.vibrate(100);
								}
								addOverlayAnimation(0, exp_x, exp_y, miscSprite,
										0);

								// leave a crater on every third explosion
								int cellValueBelow = View.getCellValue(exp_x, exp_y);
								// A crater is left only on explosions 0, 3, 6 and so on, and never
								// on cells with value 110 or 2.
								if (craterNo % 3 == 0 && cellValueBelow != 110
										&& cellValueBelow != 2) {
									currentView.level.addExtraObject(new LevelObject(
											(byte) 19, (short) exp_x,
											(short) exp_y, (byte) 4, 10000, 1));
								}

								craterNo++;
								writeDebugOutput("got one");
								// Waits 200 time units before the next bomb. The break leaves the
								// switch, so the plane holds still during the wait.
								this.airAtackTimeSkip = 200;
								break;
							} else {
								// all bombs dropped, fly back to the start
								airplane_endX = airplane_startX;
								airplane_endY = airplane_startY;
								this.specialStrikeExplosions = -1;
							}
						}
					}
				}
				break;

				///////////////////////////////////////////////////////////////////
				// Cluster strike
				///////////////////////////////////////////////////////////////////
			case 18:

				int deltaX = airplane_currentX - airplane_endX;
				int deltaY = airplane_currentY - airplane_endY;
				int distance = CGlobals.distance(deltaX, deltaY);

				if (distance < 5) {
					// Reached end of flight path.
					airplane_currentX = airplane_endX;
					airplane_currentY = airplane_endY;
				} else {
					// Not reached end of flight path.
					airplane_currentX -= deltaX * 6 / distance;
					airplane_currentY -= deltaY * 6 / distance;
				}
				airplane_frame = 2 * CGlobals.getOrientation(-deltaX, -deltaY, 0);

				if (CGlobals.distance(airplane_currentX - airplane_endX, airplane_currentY - airplane_endY) < 120) {
					// Dropping carpet bombing of explosions in the target
					// area, as aircraft is within distance of the target.
					if (airAtackTimeSkip > 0) {
						airAtackTimeSkip -= delta;
						// Leaving the switch here also skips the arrival check for this frame.
						break;
					} else {
						this.specialStrikeExplosions += 1;

						if (specialStrikeExplosions < 18) {
							// produce some explosions going towards the destination point
							int exp_x = airplane_currentX
									- (Math.abs(randGenerator.nextInt()) % 120)
									* CGlobals.sign(deltaX);
							int exp_y = airplane_currentY
									- (Math.abs(randGenerator.nextInt()) % 120)
									* CGlobals.sign(deltaY);

							for (int factionID = 0; factionID < noOfTeams[1]; factionID++) {
								if (factions[1][factionID] != null) {

									for (int teamID = 0; teamID < factions[1][factionID].noOfUnits; teamID++) {
										if (CGlobals
												.distance(
														exp_x
														- factions[1][factionID].troops[teamID].posX,
														exp_y
														- factions[1][factionID].troops[teamID].posY) < 40) {
											factions[1][factionID].troops[teamID].takeDamage(180);
										}
									}
								}
							}
							
							if(vibraStatus){
								SDKSound.vibrate(100);
							}

							addOverlayAnimation(0, exp_x, exp_y, miscSprite, 0);

							// leave a crater on every third explosion
							int cellValueBelow = View.getCellValue(exp_x, exp_y);
							if (craterNo % 3 == 0 && cellValueBelow != 110
									&& cellValueBelow != 2) {
								currentView.level.addExtraObject(new LevelObject(
										(byte) 19, (short) exp_x,
										(short) exp_y, (byte) 4, 10000, 1));
							}

							craterNo++;
							
							writeDebugOutput("got one");
						}
					}
				}

				if (airplane_currentX == airplane_endX
						&& airplane_currentY == airplane_endY) {
					// The airplane has arrived at the destination point.
					if (airplane_currentX == airplane_startX
							&& airplane_currentY == airplane_startY) {
						this.specialStrikeActive = false;
						this.specialStrikeExplosions = -1;
					} else {
						// Once the bombing run is over, start and end both become 0, so the plane
						// flies to (0,0); when it gets there its position equals both start and
						// end, and the check above ends the strike.
						airplane_startX = 0;
						airplane_startY = 0;
						airplane_endX = 0;
						airplane_endY = 0;
					}
				}
				break;

			default:
				break;
			}

		} catch (Exception exc) {
		}
	}

	public void updateGame(long time) {
		try {
			currentView.underCursor = (Targetable)null;
			currentView.cursorType = 0;

			// Get the amount of time that's passed between 'renders'
			int delta = (int) (time - this.lastUpdateTime);

			switch (state_game) {
			case 1:

				int delta_rt = (int) (time - this.lastUpdateTime);
				for (int group = 0; group < 2; group++) {
					if (factions[0][group] != null && factions[0][group].active) {
						factions[0][group].Update(time, delta_rt, true);
					}
				}

				this.updateBuildings(time, delta_rt);
				currentView.updateViewPort(8); // Main game window click and drag
				currentView.updateTerain();

				if (current_money < optionCost[7]) {
					SDKScript.regCX[82] = 1;
				} else {
					SDKScript.regCX[82] = 0;
				}

				// Scripts are not run while state_buildmod is 3.
				if (state_buildmod != 3
						&& SDKScript.updateEngine()) {
					CScript.executeScript();
				}

				if (!skirmishMode) {
					if (current_level == 9) {
						if (SDKScript.regCX[23] >= 1
								&& SDKScript.regCX[19] >= 2) {
							SDKScript.regCX[44] = 1;
						} else {
							SDKScript.regCX[44] = 0;
						}
					}
				}

				this.updateCursor();
				break;
			case 2:
				if (!ingameList) {
					this.updateCursor();
				}
				for (int group = 0; group < 3; group++) {
					for (int factionID = 0; factionID < noOfTeams[group]; factionID++) {
						factions[group][factionID].Update(time, delta, true);
					}
				}
				this.updateBuildings(time, delta);
				if (this.specialStrikeActive) {
					switch (this.specialStrikeType) {
					// No break here on purpose: the airstrike also advances the orca animation
					// during the run, then shares updateAirRaid with case 18.
					case 17:
						if (specialStrikeExplosions >= 0) {
							orca.updateAnimation(2, 1);
						}
					case 18:
						updateAirRaid(delta);
						break;
					case 27:
						updateSpecialStrike(delta);
						break;
					default:
						break;
					}
				}

				if (overlayAnimCount > 0) {
					updateOverlayAnimations(delta);
				}
				if (animString) {
					updateStringAnimation(delta);
				}
				Projectile.updateAll(time);
				checkCursorStatus();
				if (!selectSpot) {
					currentView.updateViewPort(24);
				} else {
					currentView.updateViewPort(8); // Main game window click and drag
				}
				currentView.updateTerain();
				currentView.level.updateObjects(delta);
				Unit.checkAllForMorale = false;

				// Ion Cannon Power Management
				if (_nIonCannonPowerUsed > 0 && SDKScript.regCX[16] > 0) {
					// Each full 1000 of elapsed time restores one unit of used power, and the rest
					// carries over. For example, 950 + 120 gives 1070, so one unit is restored and
					// 70 is kept. Only one unit is restored per frame, however large delta is.
					_nIonCannonRechargeTime += delta;

					if (_nIonCannonRechargeTime >= 1000) {
						_nIonCannonRechargeTime = _nIonCannonRechargeTime - 1000;
						_nIonCannonPowerUsed--;
						Building.updatePower();
					}
				}

				if (SDKScript.updateEngine()) {
					CScript.executeScript();
				}

				if ( GameImpl.timerVisible ) {
					GameImpl.timerCurrentTime += delta;

					// When the timer runs out it is hidden, and register 81 is set for the script
					// to react to.
					if ( GameImpl.timerCurrentTime > GameImpl.timerEndTime ) {
						GameImpl.timerVisible = false;

						// And run the script for it
						SDKScript.regCX[81] = 1;
					}
				}
				missionTime += delta;

				checkGameOver();
				if (!actorInterface.frameLock) {
					actorInterface.update(delta);
					// The top of the interface is marked for redraw only on the frame the actor
					// becomes frame-locked.
					if (actorInterface.frameLock) {
						interfaceTopDirty = true;
					}
				}
				break;
			case 5:
				extraView.updateViewPort(8);
				extraView.updateTerain();
				break;
			case 6:

				if (cinematicFollowedGroup != null) {
					cinematicFollowedGroup.getCenter();
					moveCamera(cinematicFollowedGroup.posX,
							cinematicFollowedGroup.posY, true);
				}

				for (int group = 0; group < 3; group++) {
					for (int factionID = 0; factionID < noOfTeams[group]; factionID++) {
						factions[group][factionID].Update(time, delta, true);
					}
				}
				updateBuildings(time, delta);
				if (this.specialStrikeActive) {
					switch (this.specialStrikeType) {
					case 17:
						if (this.specialStrikeExplosions >= 0) {
							orca.updateAnimation(2, 1);
						}
					case 18:
						updateAirRaid(delta);
						break;
					case 27:
						updateSpecialStrike(delta);
						break;
					default:
						break;
					}
				}

				if (overlayAnimCount > 0) {
					updateOverlayAnimations(delta);
				}
				if (animString) {
					updateStringAnimation(delta);
				}
				Projectile.updateAll(time);
				currentView.updateViewPort(8);
				currentView.updateTerain();
				currentView.level.updateObjects(delta);
				Unit.checkAllForMorale = false;
				if (!cinematicEnd) {
					// While the cinematic runs, the step is held near 10. Once cinematicEnd is
					// set, the step is capped at 24 and then counts down.
					if (cinematicStep >= 10) {
						cinematicStep = 10;
					}
				} else if (cinematicStep > 24) {
					cinematicStep = 24;

					cinematicStepDelta = -1;
				}

				cinematicStep += cinematicStepDelta;

				// cinematic_end runs when the step lands exactly on 24 after adding the delta,
				// which happens while counting up after cinematicEnd is set.
				if(cinematicStep == 24 && cinematicEnd )
				{
					CScript.cinematic_end();

					SDKScript.regCX[45] = 0;
				}

				// When the countdown passes zero, play resumes in state 2 and the normal viewport
				// is restored.
				if (cinematicStep < 0) {

					setGameState(2);

					currentView.setViewPortSize(0, 482 - 416, 480, 271,
							currentView.level.LEVEL_WIDTH,
							currentView.level.LEVEL_HEIGHT);

				}
				if (SDKScript.updateEngine()) {
					CScript.executeScript();
				}
				break;
			default:
				break;
			}

			// Every-frame tasks at the end of the loop:
			updateForegroundObjects();
			marking_step += 4;
		}
		catch( Exception exc) {
		}
	}

	void checkGameOver() {
		try {
			if (SDKScript.regCX[10] == 0) {
				return;
			}

			// With register 10 set, register 15 at zero raises register 80 right away.
			if (SDKScript.regCX[15] == 0) {
				SDKScript.regCX[80] = 1;
				return;
			}

			// With no active teams, register 80 is raised when power use exceeds the maximum, or
			// when registers 18 and 24 and both aircraft counts are all zero.
			if (noOfActiveGdiTeams == 0) {
				if ((Building.powerUsed > Building.maximPower)
						|| (SDKScript.regCX[18] == 0
						&& Building.orcaNo == 0 && Building.firehawkNo == 0 && SDKScript.regCX[24] == 0)) {
					SDKScript.regCX[80] = 1;
				}
			}
		}
		catch( Exception exc ) {
		}
	}

	public void setCursorStatus( Targetable target) {
		try {
			int deltaX = currentView.cursorX - target.posX;
			int deltaY = currentView.cursorY - target.posY;

			// This compares squared distance, so a target counts as under the cursor within about
			// 8 units (8 * 8 = 64 < 70, 9 * 9 = 81 is not).
			if (deltaX * deltaX + deltaY * deltaY < 70) {
				int cursorType = target.getCursorType();

				// Only a strictly higher cursor type replaces the current one. On a tie the target
				// checked first is kept.
				if (cursorType > currentView.cursorType) {
					currentView.cursorType = cursorType;
					currentView.underCursor = target;
				}
			}
		} catch (Exception exc) {
		}
	}

	public void checkCursorStatus() {
		try {
			for (int trpID = 0; trpID < noOfTeams[1]; trpID++) {
				for (int uid = 0; uid < factions[1][trpID].noOfUnits; uid++) {
					setCursorStatus(factions[1][trpID].troops[uid]);
				}
			}
		} catch (Exception exc) {
		}
	}

	public void targetSelected(int specialStrikePosX, int specialStrikePosY) {
		try {
			// A new target is ignored while a strike is already running.
			if (specialStrikeActive) {
				return;
			}

			// This 5000 is the length of the ion cannon strike, counted down in
			// updateSpecialStrike.
			specialStrikeTime = 5000;
			specialStrikeType = list[listIndex];

			this.specialStrikeActive = true;
			this.specialStrikePosX = specialStrikePosX;
			this.specialStrikePosY = specialStrikePosY;
		} catch (Exception exc) {
		}
	}

	public void updateSpecialStrike(int delta) {
		// Ion cannon strike. For the other special attacks, see
		// updateAirRaid.
		try{
			if (!this.specialStrikeActive || this.specialStrikeType != 27) {
				return;
			}

			ion.updateAnimation(_nIonCannonAnimId, 1);
			// Once the first animation locks, the animation is switched to id 0 for the rest of
			// the strike.
			if (ion.animIsLock(_nIonCannonAnimId)) {
				_nIonCannonAnimId = 0;
			}
			specialStrikeTime -= delta;
			if (specialStrikeTime > 0) {

				// About one frame in ten gets a crater attempt.
				if (Math.abs(randGenerator.nextInt()) % 100 < 10) {
					// nextInt() % 100 may be negative, so crater offsets range from -49 to 49
					// around the strike point.
					short crater_x = (short) (this.specialStrikePosX + randGenerator
							.nextInt() % 100 / 2);
					short crater_y = (short) (this.specialStrikePosY + randGenerator
							.nextInt() % 100 / 2);

					int cellValueBelow = View.getCellValue(crater_x, crater_y);
					if (cellValueBelow != 110
							&& cellValueBelow != 2) {
						currentView.level.addExtraObject(new LevelObject(
								(byte) 19, crater_x,
								crater_y, (byte) 4, 10000, 1));
					}
				}
				for (int trpID = 0; trpID < noOfTeams[1]; trpID++) {
					for (int uid = 0; uid < factions[1][trpID].noOfUnits; uid++) {
						if (CGlobals.distance(this.specialStrikePosX
								- factions[1][trpID].troops[uid].posX,
								this.specialStrikePosY
								- factions[1][trpID].troops[uid].posY) < 100) {
							// Damage scales with elapsed time. A delta below 3 deals no damage
							// that frame.
							factions[1][trpID].troops[uid].takeDamage(delta / 3);
						}
					}
				}
			} else {

				// the strike is over, so create a crater
				int cellValueBelow = View.getCellValue(
						this.specialStrikePosX,
						this.specialStrikePosY);
				if (cellValueBelow != 110
						&& cellValueBelow != 2) {
					currentView.level.addExtraObject(new LevelObject(
							(byte) 20, (short)this.specialStrikePosX,
							(short)this.specialStrikePosY, (byte) 4, 10000, 1));
				}

				this.specialStrikeActive = false;

			}
		} catch (Exception exc) {
		}

	}

	public static int getCost(int buildkey){
		try {
			// A positive cost in optionCost is the price. The special keys below work it out from
			// the building at the cursor cell.
			if(optionCost[buildkey] > 0){
				return optionCost[buildkey];
			}
			// The building grid is 5 columns wide and stored row by row.
			int b_id = building_map_currentY * 5 + building_map_currentX;
			switch(buildkey){
			case 19:
				// negative cost: refund for the remaining health of the building
				return -(optionCost[buildings[b_id].type]*buildings[b_id].health/buildings[b_id].health_max);
			case 20:
				break;
			case 21:
				switch(buildings[b_id].type)
				{
				case 0x0: return 1000;
				case 0x1: return 1200;
				case 0x2: return 800;
				case 0x3: return 500;
				case 0x4: return 1400;
				case 0x5: return 1200;
				case 0x6: return 1000;
				case 0x7: return 1600;
				case 0x8: return 1500;
				case 0x9: return 2500;
				default: break;
				}
				break;
			default:
				return 0;
			}
			// Repair cost is in proportion to missing health. For example, cost 1000 with 25 of
			// 100 health missing gives 250. A key 21 on a type not listed above also ends up here.
			return optionCost[buildings[b_id].type]
					*(buildings[b_id].health_max - buildings[b_id].health)/buildings[b_id].health_max;
		} catch (Exception exc) {
			// Any failure, such as an empty grid cell, makes the action cost nothing.
			return 0;
		}
	}

	public short getBuildingDescription() {
		try {

			switch (buildings[building_map_currentY * 5
					+ building_map_currentX].type) {
			case 0:
				return 73;
			case 1:
				return 74;
			case 2:
				return 75;
			case 3:
				return 76;
			case 4:
				return 77;
			case 5:
				return 78;
			case 6:
				return 79;
			case 7:
				return 80;
			case 8:
				return 81;
			case 9:
				return 82;
			default:
				return 87;
			}
		} catch (Exception exc) {
			return 0;
		}

	}

	public boolean available(int item) {
		try {
			// Item 1, the highlighted item and items in the available mask are allowed before any
			// of the checks below.
			if ((available_buildings & (1 << item)) != 0
					|| item == highlightItem
					|| item == 1) {
				return true;
			}

			// Every bit in the item's constraint mask must be unlocked, not just one of them.
			if ((unlocked_buildings & GameConfig.constraint[item]) != GameConfig.constraint[item]) {
				return false;
			}

			if ((blocked_buildings & (1 << item)) != 0) {
				return false;
			}

			int b_id = building_map_currentY * 5 + building_map_currentX;

			switch (item) {

			case 17:
			case 18:
				if (SDKScript.regCX[22] == 0) {
					return false;
				}
				break;
			case 19:
				if (buildings[b_id].type == 0) {
					return false;
				}
				if (buildings[b_id].type == 7
						&& current_level == 4) {
					return false;
				}
				if (buildings[b_id].type == 9
						&& current_level == 8) {
					return false;
				}
				break;
			case 20:
				if (buildings[b_id].health == buildings[b_id].health_max) {
					return false;
				}
				break;
			case 27:
				if (SDKScript.regCX[24] == 0) {
					return false;
				}
				break;
			}

			return true;
		} catch (Exception exc) {
		}
		return false;
	}

	public void confirmBuilding() {
		try {
			int x = building_map_currentY;
			int z = building_map_currentX;
			// The building is placed before the cost is taken, and both use the same list entry,
			// so listIndex must not change between them.
			buildings[x * 5 + z] = new Building((byte) list[listIndex], 0,
					(byte) z, (byte) x, true);
			Building.updatePower();

			state_buildmod = last_state_buildmod;
			setGameSoftKeys();

			// getCost for a key 19 entry is negative, so the money goes up.
			current_money -= getCost(list[listIndex]);

			if (highlightItem == list[listIndex]) {
				highlightItem = -1;
				highlightStringId = -1;
			}
		} catch (Exception exc) {
		}
	}
}

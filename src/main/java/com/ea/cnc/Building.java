package com.ea.cnc;

import com.ea.sdk.SDKScript;

import javax.microedition.lcdui.Graphics;

public class Building extends Targetable implements GameConfig
{
	public int range = BUILDING_ATTACK_RANGE;
	/**
	 * Derived once from the initial range: 100 * 100 = 10000. Assigning range later does not
	 * change it, and the watchtower compares squared distances against it, so no square root is
	 * needed.
	 */
	private int sqr_range = range * range;
	
	public int buildTime;
	
	/*--- Building status values ---*/
	static final int STATUS_OK 			= 1;	
	static final int STATUS_UNPOWERED	= 2;	
	static final int STATUS_UNERECTED	= 3;	
	public byte type = -1;

	public int[] option_list;
	
	public int upgrade_level = 0;
	public int health = BUILDING_DEFAULT_LIFE;
	public int health_max = BUILDING_DEFAULT_LIFE;
		
	public int status = 0;
	private int attackCoolDown;
	public int turretOrientation;
	
	static int maximPower, powerUsed;

	public static final int POWER_COST_HQ = 0;
	public static final int POWER_COST_POWER_PLANT = 0;
	public static final int POWER_COST_BARACKS = 8;
	public static final int POWER_COST_WATCHTOWER = 5;
	public static final int POWER_COST_REFINERY = 8;
	public static final int POWER_COST_WARFACTORY = 10;
	public static final int POWER_COST_COMMAND_POST = 8;
	public static final int POWER_COST_AIRFIELD = 10;
	public static final int POWER_COST_TECH_CENTER = 5;
	public static final int POWER_COST_ION_CANNON = 20;
	/**
	 * Indexed by building type, so the order must follow type numbers 0..9. Only the power plant
	 * (type 1) adds supply (15 per plant); the others only consume.
	 */
	static final int[] powerCost = {POWER_COST_HQ,
	                                 POWER_COST_POWER_PLANT,
	                                 POWER_COST_BARACKS,
	                                 POWER_COST_WATCHTOWER,
	                                 POWER_COST_REFINERY,
	                                 POWER_COST_WARFACTORY,
	                                 POWER_COST_COMMAND_POST,
	                                 POWER_COST_AIRFIELD,
	                                 POWER_COST_TECH_CENTER,
	                                 POWER_COST_ION_CANNON
	                                };
	
	public static final int HITPOINTS_HQ = 1500;
	public static final int HITPOINTS_POWER_PLANT = 900;
	public static final int HITPOINTS_BARACKS = 950;
	public static final int HITPOINTS_WATCHTOWER = 1000;
	public static final int HITPOINTS_REFINERY = 1200;
	public static final int HITPOINTS_WARFACTORY = 1200;
	public static final int HITPOINTS_COMMAND_POST = 1000;
	public static final int HITPOINTS_AIRFIELD = 1100;
	public static final int HITPOINTS_TECH_CENTER = 900;
	public static final int HITPOINTS_ION_CANON = 1300;
	public static final int HITPOINTS_UNBUILDABLE = 0;
	static final int[] buildingsHealth = {
		HITPOINTS_HQ,
		HITPOINTS_POWER_PLANT,
		HITPOINTS_BARACKS,
		HITPOINTS_WATCHTOWER,
		HITPOINTS_REFINERY,
		HITPOINTS_WARFACTORY,
		HITPOINTS_COMMAND_POST,
		HITPOINTS_AIRFIELD,
		HITPOINTS_TECH_CENTER,
		HITPOINTS_ION_CANON,
		HITPOINTS_UNBUILDABLE
	};
	
	//Animes e Sprites
	public static AniSprite turret;
    static AniSprite anime;
    
    static int orcaNo = 0; 
    static int firehawkNo = 0;
    
    public CActor actor;
    
	/**
	 * Placeholder cells with negative types. For these the constructor creates no actor, collision
	 * or power entry, and update and draw return at once.
	 */
	static final Building building_unbuildable = new Building((byte)ID_BUILDING_UNBUILDABLE, 1, (byte)1, (byte)1, false);
	static final Building building_extensible = new Building((byte)ID_BUILDING_EXTENSIBLE, 1, (byte)1, (byte)1, false);
	static final Building building_free = new Building((byte)ID_BUILDING_FREE, 1, (byte)1, (byte)1, false);
	
	static final int UPGRADE_LEVEL0 = 1;
	static final int UPGRADE_LEVEL1 = 0; 
	public static int upgradeRailGun = UPGRADE_LEVEL0;
	public static int upgradeArmour  = UPGRADE_LEVEL0;
	public static int upgradeEnergyPack = UPGRADE_LEVEL0;
	
	public static int hqPosX, hqPosY;
	
	/**
	 * 
	 * Building Constructor 
	 * 
	 * @param type - type of Building 
	 * @param b_alliance - Alliance (forneced by Player)
	 * @param mapX - X position on the Map
	 * @param mapY - y position on the Map
	 * @param underConstruction - true if the building still has to be built
	 */
	public Building(byte type, int b_alliance, byte mapX, byte mapY, boolean underConstruction)
	{
		alliance = b_alliance;				
		this.type = type;
		
		//Only if it isn't a dummy building
		if(this.type >= 0)
		{
			//Makes a actor with the standard Building Motion
			actor = new CActor(anime);
			actor.initActor(10, 0, 1);
			
			status = STATUS_OK;
			
			if (alliance == TEAM_ALLIANCE_GDI && GameImpl.state_game != GameImpl.STATE_GAME_CINEMATIC )
			{
				// Only the player's side (alliance 0) records the type, one bit per type; a
				// watchtower (type 3) sets bit value 8. Game state 6 records nothing.
				GameImpl.unlocked_buildings |= (1 << this.type);
				GameImpl.confirmed_buildings |= (1 << this.type);
			}
			
			//Setting the Class Attributes
			health = buildingsHealth[type];
			health_max = health;		
			
			//Sets the collision
			setCollision(mapX, mapY, COLLISION_BUILDING);
			
			if (underConstruction )
			{
				// Counted down by deltaTime in update, in the same units as deltaTime.
				status = STATUS_UNERECTED;
				buildTime = 2000;
			}
			else
			{
				// Status is still STATUS_OK here, so completeBuilding picks the powered animation.
				completeBuilding();
			}

			/* Update the building grid */
			GameImpl.extendGrid(mapX, mapY, building_free);

		}
		
		/* Remember the base (HQ) position */
		if( type == ID_BUILDING_HQ )
		{
			// posX/posY were set by setCollision in the branch above, which always runs for type
			// 0, so this is the sprite centre of the HQ.
			hqPosX = posX;
			hqPosY = posY;
			GameImpl.building_map_currentX = mapX;
			GameImpl.building_map_currentY = mapY;
		}

		// Runs for placeholder buildings as well as real ones.
		GameImpl.updateBuildingReg(this, 1);

	}
	
	/* Finish the construction: update power, building lists and animation */
	public void completeBuilding()
	{
		// Only the power plant and HQ force STATUS_OK. Every other type keeps the caller's status:
		// STATUS_OK from the constructor, STATUS_UNPOWERED when construction ends in update.
		if (type == ID_BUILDING_POWER_PLANT) 		//power plant
		{
			status = STATUS_OK;
			maximPower += POWER_PER_POWER_PLANT;
		}
		else if (type == ID_BUILDING_HQ)	//HQ
		{
			status = STATUS_OK;
		}
		// destroyBuilding reverses this; computePower rebuilds the same totals from scratch.
		powerUsed += powerCost[type];
		
		GameImpl.setList(this);
		
		//unpowered animations follow the 11 normal ones
		if (status == STATUS_UNPOWERED) 	actor.initActor(11 + type, 0, 1);
		else actor.initActor(type, 0, 1);
	}


	/**
	 * 
	 * Compute the power level when a new map is loaded  
	 * 
	 */
	public static void computePower()
	{
		// Counts every erected, non-placeholder building. Two power plants, a barracks and a war
		// factory give maximPower 30 and powerUsed 18.
		powerUsed = 0;
		maximPower = 0;

		for (int i = 0; i < GameImpl.buildings.length; i++)
		{
			if ((GameImpl.buildings[i].type >= 0) && GameImpl.buildings[i].status != STATUS_UNERECTED )
			{
				if (GameImpl.buildings[i].type == ID_BUILDING_POWER_PLANT) maximPower += POWER_PER_POWER_PLANT;

				powerUsed += powerCost[GameImpl.buildings[i].type]; 
			}
		}

	}

	/**
	 * 
	 * Update the power levels on a new frame;
	 * 
	 */
	public static void updatePower()
	{
		// Power reserved by the ion cannon is subtracted before comparing. With maximPower 30, no
		// reserve and powerUsed 28 the base stays powered; 8 more switches it off.
		int power = 0;
		/* Update all players buildings so that their power animations are correctly updated */

		if (powerUsed <= (maximPower - GameImpl._nIonCannonPowerUsed))//Switch the power on
		{
			// regCX[77] holds the last state (0 on, 1 off), so the interface animation restarts
			// only on a change, not every frame.
			if( SDKScript.regCX[REG_UNPOWERED] != 0 ) GameImpl.actorInterface.initActor(0, -1, -1);

			power = STATUS_OK;
			SDKScript.regCX[REG_UNPOWERED] = 0;
		}
		else //Switch the power off
		{
			if( SDKScript.regCX[REG_UNPOWERED] != 1 ) GameImpl.actorInterface.initActor(0, 0, 1);

			power = STATUS_UNPOWERED;
			SDKScript.regCX[REG_UNPOWERED] = 1;
		}

		for (int i = 0; i < GameImpl.buildings.length; i++)
		{
			if ((GameImpl.buildings[i].type >= 0) && GameImpl.buildings[i].status != STATUS_UNERECTED)
			{
				// power takes the STATUS_OK/STATUS_UNPOWERED values, so a building's animation
				// restarts only when its own state flips. Unpowered animations sit 11 ids after
				// the normal ones.
				if (power == STATUS_OK && GameImpl.buildings[i].status != power)
				{
					GameImpl.buildings[i].actor.initActor(GameImpl.buildings[i].type, 0, 1);
				}
				else if (power == STATUS_UNPOWERED && GameImpl.buildings[i].status != power)
				{
					GameImpl.buildings[i].actor.initActor(GameImpl.buildings[i].type + 11, 0, 1);
				}
				
				// Every erected building gets the same status; placeholders and buildings under
				// construction keep theirs.
				GameImpl.buildings[i].status = power;
			}
		}
	}


	void setCollision(int tileX, int tileY, byte mask)
	{
		/*-----------------------------------------------------------------------
				Marks the edges of the isometric building cell in the
				path-finding grid with the given mask.

			0__1__2										 
			|	 |																		 
			3__4__5										 
			|	 |
			6__7__8
							
		-----------------------------------------------------------------------*/
				
		final int cell_width = 45;
		final int cell_height = 14;
				
		// Besides marking edges, this sets posX/posY, so every call, including the release in
		// destroyBuilding, repositions the building from the tile. Tile (1,0) gives posX = map_x +
		// 67, posY = map_y + 8.
		final int map_x = GameImpl.buildings_map_posX;				//GUX
		final int map_y = GameImpl.buildings_map_posY;				//GUY
		
		//Center of object [Logical]
		posX = map_x + (tileY * cell_height + tileX * cell_width ) + 22;	//GPX // Needs +22 because it has to be the center of the Sprite
		posY = map_y + (tileY * cell_width - tileX * cell_height ) + 22;	//GPY // Needs +22 because it has to be the center of the Sprite
		
				
		int P0_x = map_x + (tileY * cell_height + tileX * cell_width ) - 5;
		int P0_y = map_y + (tileY * cell_width - tileX * cell_height ) - 5;
		
		int P8_x = map_x + ((tileY + 1) * cell_height + (tileX + 1) * cell_width );
		int P8_y = map_y + ((tileY + 1) * cell_width - (tileX + 1) * cell_height ) + 10;
				
		int P2_x = P0_x + cell_width;
		int P2_y = P0_y;
		
		int P6_x = map_x + ((tileY + 1) * cell_height + tileX * cell_width ) + 5;
		int P6_y = map_y + ((tileY + 1) * cell_width - tileX * cell_height ) + 5;
		
		
		// The four edges P0-P2, P0-P6, P8-P2 and P8-P6 close the outline of the cell.
		CLevel.intersect(P0_x, P0_y, P2_x, P2_y, mask, PathFinderFast.mGrid, true);
		CLevel.intersect(P0_x, P0_y, P6_x, P6_y, mask, PathFinderFast.mGrid, true);
		CLevel.intersect(P8_x, P8_y, P2_x, P2_y, mask, PathFinderFast.mGrid, true);
		CLevel.intersect(P8_x, P8_y, P6_x, P6_y, mask, PathFinderFast.mGrid, true);
		
	}

	/**
	 * 
	 * Declare a building as destroyed and upodate all its arraylists
	 * Da tambem o efeito visual de destruicao e liberta espaco "grid" a volta
	 * 
	 * @param map_currentX - map Row
	 * @param map_currentY - map Column
	 * @param index - Index of the Building
	 * 
	 */
	public void destroyBuilding(int map_currentX, int map_currentY, int index)
	{
		/* Release the passable interior cells of the building */
		final int mapTileY = index / BUILDINGS_NO_OF_COLS;
		// Buildings sit on a 5x5 grid indexed row by row: index 12 gives tileX 2, tileY 2.
		final int mapTileX = index % BUILDINGS_NO_OF_COLS;
		
		// Clears this cell's edges with mask 1 first. Neighbours share those edges, so the loop
		// below marks them again with 80.
		setCollision(mapTileX, mapTileY, COLLISION_NONE);
		
		// Reverses the power accounting done in completeBuilding, which a building still under
		// construction has not had yet.
		if (status != STATUS_UNERECTED)
		{
			powerUsed -= powerCost[type];
			if (type == ID_BUILDING_POWER_PLANT) maximPower -= POWER_PER_POWER_PLANT;
		}
		
		GameImpl.updateBuildingReg(this, -1);

		if (GameImpl.state_game == GameImpl.STATE_GAME_ACTIONMODE || GameImpl.state_game == GameImpl.STATE_GAME_CINEMATIC || GameImpl.state_game == GameImpl.STATE_GAME_COOL_MESSAGE_CINEMATIC)
			GameImpl.addOverlayAnimation(0, posX, posY, GameImpl.miscSprite, 2);

		//Update the 'free-space' status of all cells the body touches
		for (int dir = 0; dir < PathFinderFast.mDirection.length; dir++)
		{
			final int _gY = mapTileY + PathFinderFast.mDirection[dir][1];	//Row
			final int _gX = mapTileX + PathFinderFast.mDirection[dir][0];	//Column

			//If inside the map boundaries
			if (_gX >= 0 && _gX < BUILDINGS_NO_OF_COLS && _gY >= 0 && _gY < BUILDINGS_NO_OF_ROWS )
			{
				// Only real buildings mark their edges again; next to a placeholder the cleared
				// edges stay open.
				final int buildIndex = _gX + _gY * BUILDINGS_NO_OF_COLS;
				if (GameImpl.buildings[buildIndex].type >= 0)
				{
					GameImpl.buildings[buildIndex].setCollision(_gX, _gY, COLLISION_BUILDING);;
				}
			}
		}

		// Runs last and only drops option_list, so the other fields stay readable.
		dispose();
	}
	
	/**
	 * 
	 * Update Building
	 * 
	 * @param time Time at which the update happens
	 * 
	 * 
	 */
	public void update(long time, int deltaTime)
	{
		if (type < 0)return;
		
		if (status == STATUS_UNERECTED )
		{
			// The first update that reaches 0 or below finishes construction once, since status
			// then leaves STATUS_UNERECTED.
			buildTime -= deltaTime;
			if (buildTime <= 0)
			{
				// Set before completeBuilding so the building starts in its unpowered animation;
				// updatePower then gives every building the real power state.
				status = STATUS_UNPOWERED;
				completeBuilding();
				updatePower();	//This is called in anycase to positively to check for updated animation
			}
		}
		
		boolean justFired = false;
		
		//Watchtower attacks the enemie player
		if (type == ID_BUILDING_WATCHTOWER && status == STATUS_OK )
		{
			// Only faction 1 is scanned, and only while powered. Every enemy in range loses its
			// cloak, even after this frame's shot is spent.
			for (int teamIndex = 0; teamIndex < GameImpl.noOfTeams[TEAM_ALLIANCE_NOD]; teamIndex++) //factions
			{
				final Unit targetUnits[] = GameImpl.factions[TEAM_ALLIANCE_NOD][teamIndex].troops;
				final int unitCount = GameImpl.factions[TEAM_ALLIANCE_NOD][teamIndex].noOfUnits;
				for (int unitIndex = 0; unitIndex < unitCount; unitIndex++) 
				{					
					int delta_x = (targetUnits[unitIndex].posX - posX );
					int delta_y = (targetUnits[unitIndex].posY - posY );
					int len = delta_x * delta_x + delta_y * delta_y;
					if (len <= sqr_range)
					{
						targetUnits[unitIndex].isCloaked = false;
						
						if (justFired == false && attackCoolDown <= 0)
						{
							justFired = true;
							turretOrientation = CGlobals.getOrientation(delta_x, delta_y, turretOrientation);
							
							// At most one projectile per update. The second argument is 12 minus
							// the target's armour; armour 4 gives 8.
							Projectile.attemptToCreateProjectile(Projectile.TYPE_LASER, (TOWER_DAMAGE - targetUnits[unitIndex].armour ), time , this, targetUnits[unitIndex]);
							attackCoolDown = BUILDING_ATTACK_COOLDOWN;
						}
					}
				}
			}
		}
		// Keeps counting below zero between shots. Any value <= 0 allows the next shot, and firing
		// resets it to 500.
		attackCoolDown -= deltaTime;
		
		actor.update(deltaTime);
	}
	
	/**
	 * 
	 * Draw Building
	 * 
	 * 
	 */
	public void draw(Graphics g)
	{
		if (type < 0) return;					//dummy building
		
		int vx = posX - GameImpl.currentView.viewPortMapX + GameImpl.currentView.viewPort_x;
		int vy = posY - GameImpl.currentView.viewPortMapY + GameImpl.currentView.viewPort_y;
		
		final int drawSize = 22;			//TODO get property from AniSprite
		
		//skip buildings outside the play view (480 wide, down to y 337)
		if (vx + drawSize < GameImpl.currentView.viewPort_x || 
			vx - drawSize > 480 ||
			vy + drawSize < GameImpl.currentView.viewPort_y || 
			vy - drawSize > 337)
		{
			return;
		}

		actor.draw(g, vx, vy);
		
		// Animation 10 is the one the constructor starts with, and it stays while under
		// construction. The turret appears only after completeBuilding switches animations.
		if (type == ID_BUILDING_WATCHTOWER && actor._nAnimationId != 10 )
		{
			vx += anime.getHotSpot(actor._nAnimationId, 0, 1, 0);
			vy += anime.getHotSpot(actor._nAnimationId, 0, 1, 1);
			
			
			turret.drawFrame( turretOrientation, g, vx, vy );
			
			//the life bar is drawn above the turret
			vy -= 5;
		}

		//draw life
		if ( health == health_max || health == BUILDING_TYPE_INDESTRUCTIBLE )
		{ 
			return;
		}

		// No bar at full health or at 10000, which takeDamage also ignores. Fill width is (20 - 2)
		// * health / health_max; 600 of 1200 gives 9 pixels.
		final int longueur = 20;
		
		g.setColor(0xff);
		g.fillRect(vx - longueur / 2 , vy - 22 , longueur, 4);

		g.setColor(0xffffff);
		g.fillRect(vx - longueur / 2 + 1 , vy - 22 + 1, (longueur - 2) * health / health_max , 2 );
		
	}
	
	/**
	 * 
	 * reduce the healt of the building
	 * 
	 * @param damage - nun of healt to reduce
	 * 
	 */
	public void takeDamage(int damage)
	{
		// 10000 marks a building that takes no damage. Health is not clamped here, and reaching 0
		// does not destroy the building in this method.
		if(health == BUILDING_TYPE_INDESTRUCTIBLE)
		{
			return;
		}
		
		health -= damage;

		// Set when any building takes damage. regCX[72] is cleared only for the player's HQ and
		// set again by repair.
		SDKScript.regCX[REG_BUILDING_DAMAGED] = 1;
		
		//update HQ Attack register
		if(type == ID_BUILDING_HQ && alliance == TEAM_ALLIANCE_GDI) // Auttack register
		{
			SDKScript.regCX[REG_HQ_REPAIRED] = 0;
		}
	}
	
	/**
	 * 
	 * Repair building 
	 * 
	 */
	public void repair()
	{
		health = health_max;
		
		//repair register
		if(type == ID_BUILDING_HQ )
		{
			// Set for an HQ of any alliance, while takeDamage clears it only for alliance 0.
			SDKScript.regCX[REG_HQ_REPAIRED] = 1;
		}
		
	}
	
	
	/**
	 * 
	 * upgrade a building.
	 * 
	 */
	public void upGrade()
	{
		upgrade_level++;
	}
	
    public int getCursorType()
    { 
    	return CURSOR_TYPE_NORMAL;
    }

	public int getTargetPointX()
	{
		// Looked up by building type with animation -1, so it does not depend on the current
		// animation.
		return posX + anime.getHotSpot(-1, type, 0, 0);
	}

	public int getTargetPointY()
	{
		
		return posY + anime.getHotSpot(-1, type, 0, 1);
	}


	public int getBulletPositionX()
	{		
		// Building hotspot for the current animation plus the turret hotspot for its orientation.
		// draw places the turret at the same building hotspot.
		return posX + anime.getHotSpot(actor._nAnimationId, 0, 1, 0) + turret.getHotSpot(turretOrientation, 0, 0, 0);
	}

	public int getBulletPositionY()
	{
		return posY + anime.getHotSpot(actor._nAnimationId, 0, 1, 1) + turret.getHotSpot(turretOrientation, 0, 0, 1);
	}
	
	void dispose()
	{
		option_list = null;
	}
}

package com.ea.cnc;

/**
 * This interface provides for game constants for different variations of gameplay
 * 
 */
public interface GameConfig extends Constants,AniStudioExportedConstants{
	/**
	 * Logo screen time in miliseconds
	 */
	public static final long LOGO_TIME = 3000;
	
	/**
	 * Space between logo and title
	 */
	public static final int LOGO_SPACING = 53;
	
	/**
	 * Space between menu items
	 */
	public static final int MENU_LINE_SPACING = 15;
	
	
	public static final int MENU_SKIRMISH_OPTION_LINE_SPACING = 20;
	
	public static final int BUILDING_SIZE = 45;
	public static final int BUILDINGS_PERSPECTIVE = 7; //offset from the base tile allows 3-D
	
	public static final int TEAM_OVERLAY_WIDTH=6;
	public static final int TEAM_OVERLAY_HEIGHT=4;


	//building bitmask
	public static final int MASK_BUILDING_HQ =	0x1			;
	public static final int MASK_BUILDING_POWER_PLANT =	0x2	;
	public static final int MASK_BUILDING_BARACKS =	0x4		;
	public static final int MASK_BUILDING_WATCHTOWER =	0x8	;
	public static final int MASK_BUILDING_REFINERY =	0x10;
	public static final int MASK_BUILDING_WARFACTORY =	0x20;
	public static final int MASK_BUILDING_COMMAND_POST	= 0x40  ;				
	public static final int MASK_BUILDING_AIRFIELD =	 0x80 ;                
	public static final int MASK_BUILDING_TECH_CENTER	 =	0x100;             
	public static final int MASK_BUILDING_ION_CANNON	= 0x200 ;


	public static final int LIST_CELL_WIDTH=36;
	public static final int LIST_CELL_HEIGHT=34;	
	public static final int LIST_CELL_NUMBER=6;
	
	public static final int LIST_START_OFFSET_Y=20;
	public static final int LIST_START_OFFSET_X=5;


	public static final int buildings_list[]={
		ID_BUILDING_POWER_PLANT,
		ID_BUILDING_BARACKS,
		ID_BUILDING_WATCHTOWER,
		ID_BUILDING_REFINERY,ID_BUILDING_WARFACTORY,ID_BUILDING_COMMAND_POST,ID_BUILDING_TECH_CENTER,
		ID_BUILDING_AIRFIELD,ID_BUILDING_ION_CANNON};
		
	public static final int common_list[]={ID_OPTION_SELL,ID_OPTION_REPAIR,ID_OPTION_INFO};		
	public static final int special_strike_list[]={ID_UNIT_FIREHAWK,ID_UNIT_ORCA,ID_OPTION_FIRE_ION_CANNON,ID_OPTION_BACK};	
	
	public static final int LIST_FRAMEID[]={
	0,  1,  2,  3,  4,  5,  6,  7,  8,  9,
	10, 11, 12, 13, 14, 15, 16, 17, 18, 19,
	20, 21, 22, 23, 24, 25, 26, 27, 28, 29};

	
	
/**
 * this array describes all types of buildings, builds: what type of building need to be also build
 * first.
 *  
 */
public static final int  constraint[]= {
	            0,
	 MASK_BUILDING_HQ ,MASK_BUILDING_POWER_PLANT, MASK_BUILDING_BARACKS,MASK_BUILDING_HQ,  
	 MASK_BUILDING_POWER_PLANT|MASK_BUILDING_REFINERY,MASK_BUILDING_POWER_PLANT|MASK_BUILDING_REFINERY,
	 MASK_BUILDING_COMMAND_POST,
	 MASK_BUILDING_COMMAND_POST,
	 MASK_BUILDING_AIRFIELD,
	 MASK_BUILDING_BARACKS,
	 MASK_BUILDING_COMMAND_POST|MASK_BUILDING_BARACKS,
	 MASK_BUILDING_TECH_CENTER|MASK_BUILDING_BARACKS,
	 
	 MASK_BUILDING_WARFACTORY,
	 MASK_BUILDING_WARFACTORY|MASK_BUILDING_REFINERY,
	 MASK_BUILDING_COMMAND_POST|MASK_BUILDING_WARFACTORY,
	 MASK_BUILDING_TECH_CENTER|MASK_BUILDING_WARFACTORY,
	 MASK_BUILDING_AIRFIELD,
	 MASK_BUILDING_TECH_CENTER|MASK_BUILDING_AIRFIELD,
	 0,
	 0,
	 MASK_BUILDING_TECH_CENTER,
	 0,
	 0,
	 0,
	 0,
	 0,
	 
	 MASK_BUILDING_ION_CANNON,
	 0,
	 0

	            
	            };
	        
	/**
	 * Cost of each option
	 */
	public static final int optionCost[] = {
		1000,
		300,
		400,
		500,
		500,
		600,
		600,
		700,
		1000,
		1000,
		100,
		200,
		300,
		250,
		500,
		1000,
		1250,
		750,
		1200,
		0,
		0,
		0,
		0,
		2500,
		2500,
		2500,
		0,
		0,
		0,
		0};
	        
	public static final int buildings_id[] = {
		61,
		62,
		63,
		64,
		65,
		66,
		67,
		 71,
		 72,
		 70
	};
	public static final int texts_id[]={
	61,
	62,
	63,
	64,
	65,
	66,
	67,
	68,
	69,
	70,
	95,
	96,
	97,
	98,
	99,
	100,
	101,
	102,
	103,
	85,
	86,
	-1,
	87,
	90,
	88,
	89,
	9,
	-1,
	-1,
	253
	};	

	/**
	 * Number of columns in the buildings list
	 */
	public static final int BUILDINGS_NO_OF_COLS = 5;
	/**
	 * Number of rows in the buildings list
	 */
	public static final int BUILDINGS_NO_OF_ROWS = 5;
	/**
	 * Maximum number of buildings in the buildings list
	 */
	public static final int BUILDINGS_MAX_NUMBER = BUILDINGS_NO_OF_COLS * BUILDINGS_NO_OF_ROWS;


	public static final int TEAM_NON_GDI_MAX_NUMBER=14;
	public static final int TEAM_GDI_MAX_NUMBER=2;
	public static final int TEAM_MAX_NUMBER_OF_UNITS=5;
	
	/**
	 * Length of the game options (user-changeable) data
	 */
	public static final int RECORD_GAMEOPTIONS_LENGTH = 8;
	
	public static final int RECORD_GAMEOPTIONS = 1;
	public static final int RECORD_CAMPAIGN = 2;
	public static final int RECORD_SKIRMISH = 3;
	
	//positions in the game options data
	public static final int SOUND_VOLUME=0;
	public static final int CAMPAIGN_LEVEL=1;	
	public static final int SKIRMISH_LEVEL=2;
	public static final int LANGUAGE=3;
	public static final int VIBRA = 4;
	public static final int SKIRMISH_TERRAIN = 5;
	public static final int SKIRMISH_DIF = 6;
	public static final int CAMPAIGN_STATUS =7;
	
	
	
	
	public static final int NB_LEVELS = 12;
	
	public static final int NB_SKIRMISH_LEVELS = 10;
	public static final byte levelsStart[]={4,4,4};
	
	public static final short 
		TOWER_DAMAGE		 	= 12,
		RIFLEMAN_DAMAGE		 	= 10,
		GRENADIER_DAMAGE	 	= 15,
		ZONE_TROUPER_DAMAGE	 	= 10,
		PITBULL_DAMAGE	 		= 12,
		PREDATOR_DAMAGE	 		= 15,
		MAMMOTH_DAMAGE		 	= 20,
		
		NOD_RIFLEMAN_DAMAGE		= 10,
		NOD_ROCKET_SQUAD_DAMAGE	= 15,
		NOD_FANATICS_DAMAGE		= 15,
		NOD_BUGGY_DAMAGE	 	= 13,
		NOD_TANK_DAMAGE	 		= 16,
		NOD_STEALTH_TANK_DAMAGE = 21,
		
		
		
		RIFLEMAN_ARMOR		 = 1,
		GRENADIER_ARMOR		 = 6,
		ZONE_TROUPER_ARMOR	 = 6,
		PITBULL_ARMOR	 	 = 8,
		PREDATOR_ARMOR	 	 = 10,
		MAMMOTH_ARMOR		 = 12,
		
		NOD_RIFLEMAN_ARMOR		 = 0,
		NOD_ROCKET_SQUAD_ARMOR		 = 5,
		NOD_FANATICS_ARMOR		 = 0,
		NOD_BUGGY_ARMOR	 	 = 8,
		NOD_TANK_ARMOR	 	 = 10,
		NOD_STEALTH_TANK_ARMOR = 12
		;
	
	public static final int 
		/**
		 * Screen background color - default for RGB graphic - in this version used only for borders
		 */
		BACKGROUND_COLOR = 0x0000ff,
		/**
		 * Screen background color in percentage - used for MONOCHROME GRAPHICS
		 */
		BACKGROUND_COLOR_PERCENT = 64,
		/**
		 * maximum sound volume
		 */
		SOUND_LEVEL_MAX = 1,
		/**
		 * maximum of sound options
		 */
		SOUND_OPTIONS = 2;
	
	public static final byte
		/**
		 * Collision types - different move possibilities: moving on this kind of terrain will reduce unit speed, 
		 * not moving on this kind of terrain means the terrain is in fact a cliff and will not permit unit to pass
		 */
		COLLISION_NONE = 1,
		COLLISION_HEAVY_TERRAIN = 2,
		COLLISION_CAN_WALK_MAX_VALUE = 10,
		COLLISION_CLIFF = 110,
		COLLISION_TERRAIN = 100,
		COLLISION_OBJECT = 90,
		COLLISION_BUILDING  = 80;
	
	public static final int
		/**
		 * Default colors for different graphic elements (overlays, energy bar, healt bar )
		 */
		COLOR_BLUE = 0x0000ff, 
		COLOR_BLUE_LIGHT = 0x089dab,
		COLOR_BLUE_BUILD_MODE = 0x8fd4,
		
		COLOR_WHITE= 0xffffff,
		COLOR_BLACK= 0x0,
		COLOR_ORANGE= 0xff7733,
		COLOR_RED = 0xff0000,
		COLOR_RED_LIGHT = 0xd5373b,
		COLOR_GREEN = 0xff00,
		COLOR_GREEN_LIGHT =0x85d537,
		COLOR_GREEN_BUILD_MODE = 0xfd24,
		COLOR_DIALOG_INFO = 0x17344c,
		COLOR_LIST = 0x32f54,
		COLOR_YELLOW = 0xffff00,
		COLOR_ION_CANNON_GRADIENT_UP = 0xfefefe,
		COLOR_ION_CANNON_GRADIENT_DOWN = 0x10935,
		
		LOGO_BG_COLOR = 0x0;
		
		/**
		 * Air strike configuration
		 */
		public static final int
		
		AIR_RAID_NUMBER_OF_EXPLOSIONS = 18,
		AIR_RAID_EXPLOSION_DAMAGE = 180,
		AIR_RAID_EXPLOSION_RADIUS = 40,
		AIR_RAID_DIAMETER = 120,
		AIR_RAID_RADIUS = AIR_RAID_DIAMETER / 2,
		AIR_RAID_RADIUS_VIZIBLE = 68;
		
		
		
		
public static final byte[]
		/**
		 * Level frames for background image
		 */
		LEVEL_FRAMES =
		{	0,0,0,0,
			1,1,1,1,
			2,3,3,3
		};

public static final int
		EXTRA_LEVEL_FRAME = 4,
		/**
	 * Default animation configuration
	 */	
		ANIMATION_EXPLOSION_YELLOW = 0,
		ANIMATION_EXPLOSION_YELLOW_LENGTH = 7

	;
		
	public static final int 
		MORALE_THRESHOLD = 25,
		COWARD_SPEED = 3,
		
		MORALE_INFANTERY = 60,
		MORALE_MILITANTS = 60,
		MORALE_NOD_BUGGIE = 100,
		MORALE_NOD_TANK = 100,
		MORALE_NOD_STEALTH_TANK = 100,
		MORALE_NOD_FAMATICS=1000,
		
		SAFEPOINT_HEALTH_BONUS = 20;
	
	/**
	 * Definition of unit experience levels
	 */
		public static final int
		/**
		 * Default unit experience level
		 */
		UNIT_EXPERIENCE_NORMAL = 0,
		UNIT_EXPERIENCE_VETERAN = 1,
		UNIT_EXPERIENCE_ELITE = 2;
		/**
		 * Default unit experience modifiers: 
		 * - speed 
		 * - regen
		 * - potting
		 * - resistance (to specific weapon)
		 */
		public static final int
		UNIT_EXPERIENCE_MODIFIERS[][] =
		{
		//for normal    
		 {  0,	0,	0,	0}, 
		//for veteran					
		 {  20, 20, 30, -5},
		//for elite	   			
		 {  50,	50,	60, -10}
		}; 
	/**
	 * Experirience levels thresholds
	 * Level percentage values for veterant and elite.
	 */
		public static final int 
			UNIT_EXPERIENCE_THRESHOLD[] = 
			{
			//level 0 - normal
			0,
			//level 1 - veteran
			5,
			//level 2 - elite
			25
			},
	/**
	 * Determines how many shots a unit fires before decreasing its potting
	 */
		MAX_SHOTS_FIRED = 5,
	/**
	 * Health values
	 */
		
		HEALTH_NOD_RIFLEMAN = 100,
		HEALTH_NOD_FANATIC = 100,
		HEALTH_NOD_ROCKETSQUAD = 75,
		HEALTH_NOD_BUGGY = 200,
		HEALTH_NOD_STEALTH_TANK = 300,
		HEALTH_NOD_TANK = 500,
		
		HEALTH_GDI_RIFLEMAN = 100,
		HEALTH_GDI_GRENADIER = 75,
		HEALTH_ZONETROOPER = 125,
		HEALTH_PITBULL = 300,
		HEALTH_PREDATOR = 500 ,
		HEALTH_MAMMOTH = 700,
		
	/**
	 * Attack range for different units
	 */	
		ATTACK_RANGE_FIREHAWK = 80,
		UNIT_ATTACK_RANGE = 65,
		
		ATTACK_RANGE_NOD_RIFLEMAN = 60, 
		ATTACK_RANGE_NOD_ROCKETSQUAD = 70,
		ATTACK_RANGE_NOD_BUGGY = 75,
		ATTACK_RANGE_NOD_STEALTH_TANK = 50,
		ATTACK_RANGE_NOD_TANK = 60,
		
		ATTACK_RANGE_GDI_RIFLEMAN = 60,
		ATTACK_RANGE_GDI_GRENADIER = 70,
		ATTACK_RANGE_ZONETROOPER = 60,
		VISIBILITY_RANGE_ZONETROOPER = 80,
		SQR_VISIBILITY_RANGE_ZONETROOPER = VISIBILITY_RANGE_ZONETROOPER*VISIBILITY_RANGE_ZONETROOPER,
		
		ATTACK_RANGE_PITBULL = 75,
		ATTACK_RANGE_PREDATOR = 60,
		ATTACK_RANGE_MAMMOTH = 50,
		ATTACK_RANGE_NOD_FANATIC = 80,
		
		SPLASH_FANATIC = 32
		;
/**
 * Unit cooldown times after attacking (in ms)
 */
		public static final int 
		UNIT_ATTACK_COOLDOWN_LASER = 500,
		UNIT_ATTACK_COOLDOWN_GRENADE = 1500,
		UNIT_ATTACK_COOLDOWN_ROCKET = 2000;
		
/**
 * Unit speeds
 */		
		public static final int
		SPEED_SOLDIER = 100,
		SPEED_BUGGY = 71,
		SPEED_MAMOOTH = 125;
		
public static final int
/**
 * Orientation constants
 */
		ORIENTATION_NORTH = 0,
	    ORIENTATION_NORTH_EAST = 1,
        ORIENTATION_EAST = 2,
        ORIENTATION_SOUTH_EAST = 3,
        ORIENTATION_SOUTH = 4,
        ORIENTATION_SOUTH_WEST = 5,
        ORIENTATION_WEST = 6,
        ORIENTATION_NORTH_WEST = 7,
        ORIENTATION_NUMBER = 8,
        
        ORIENTATION_TURN = 16,
        
        /**
         * Building attack range and cooldown
         */
        BUILDING_ATTACK_RANGE = 100,
        BUILDING_ATTACK_COOLDOWN = 500,
        /**
         * The MAX_POWER and POWER_PER_POWER_PLANT constant define how many units of power
         * one building takes and how much power one power plant gives us
         */
        MAX_POWER = 150,
        POWER_PER_POWER_PLANT = 15,
        
        /**
         * animstring duration defines the time a text item stays on the map before it dissapears
         */
        ANIMSTRING_DURATION = 1000,
        
        ANIMSTRING_DURATION_WAIT = 1000,
        
        /**
         * Console line max time and number of lines that will be displayed gradually
         */
        
        CONSOLE_MAX_LINES = 5,
        CONSOLE_LINE_TIME = 3000;
	
		
		public static final byte
		/**
		 * Defines available Skirmish difficulty levels
		 */
		SKIRMISH_NB_DIFICULTY = 3,
		SKIRMISH_DIFICULTY_EASY = 0,
		SKIRMISH_DIFICULTY_MEDIUM = 1,
		SKIRMISH_DIFICULTY_HARD = 2,
		/**
		 * The maximum number of objects on the map, which end up in the foreground layer
		 */
		NUMBER_OF_FOREGROUND_OBJECTS = 100;
/**
 * Defines number of maps available on the menu screen background
 */
		public static final int MENU_NUMBER_OF_MAPS = 4;
/**
 * Defines the number of cinematic steps and their sizes
 */		
		public static final int 
		CINEMATIC_NUMBER_STEPS = 10,
		CINEMATIC_STEP_SIZE = 6,
		CINEMATIC_END_STEP_SIZE = 6,
		CINEMATIC_END_NUMBER_STEPS = 28;
		
		/**
		 * Defines the energy bar lenght
		 */
		public static final int INTERFACE_ENERGY_BAR_LENGHT = 50;
		
		/**
		 * These constants define the different hot spots, used by the scripting system
		 * to keep track of all the important points on the map
		 */
		public static final int	
		SPOWN_POINT_TEAM1 = 1,
		SPOWN_POINT_TEAM2 = 2,
		HOT_SPOTS_RESTRICTED = 3;
/**
 * Lifetime value for on screen objects that never expire.
 */
		public static final int OBJECT_INFINIT_LIFETIME = -1;
		
		public static final int OBJECT_CRATER_LIFETIME = 10000;
/**
 * Basic upgrade definitions
 */
		public static final int
		UPGRADE_RAILGUN_BONUS = 1,
		UPGRADE_ARMOUR_BONUS = 1,
		UPGRADE_ENERGY_PACK_BONUS = 10;
		
		public static final int 
		/**
		 * Soft key menu item's starting offset X
		 */
		SOFTKEYS_SCREEN_OFFSETX = 3,
		/**
		 * Soft key menu item's starting offset Y
		 */
		SOFTKEYS_SCREEN_OFFSETY = 2,
		
/**
 * Text box position and dimensions	
 */		
		BRIEFING_TEXT_BOX_X = 75,
		BRIEFING_TEXT_BOX_Y = 80,
		BRIEFING_TEXT_BOX_WIDTH = 150,
		BRIEFING_TEXT_BOX_HEIGHT = 125,
		DEBRIEFING_TEXT_BOX_X = 10,
		DEBRIEFING_TEXT_BOX_Y = 80,
		/**
		 * position of the menu items in menus and dialogs
		 */
		MENU_ITEM_OFFSETX = 3,
		
		ION_CANNON_RADIUS = 100,
		
		SOUND_GRAPGHIC_W=5,
		SOUND_GRAPGHIC_H=5,
		NUMBER_OF_MENU_ITEMS=8
		;

}

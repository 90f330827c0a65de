package com.ea.cnc;

/**
 * This interface stores all the hot spots for the different levels of the game. The scripting system
 * does not  have to be aware of the map coordinates of these hotspots - he refers to them by using constants.
 */
public interface HotSpots {
	
public static final int	
	
	/**
	 * constants below define the different hotspots on map for level 0.
	 */
	HOTSPOT_LVL_0_GDI_BASE = 0,
	HOTSPOT_LVL_0_SQUAD_1 = 1,
	HOTSPOT_LVL_0_SQUAD_2 = 2,
	HOTSPOT_LVL_0_NOD_SPAWN_1 = 3,
	HOTSPOT_LVL_0_NOD_SPAWN_2 = 4,
	HOTSPOT_LVL_0_NOD_SPAWN_3 = 5,
	HOTSPOT_LVL_0_NOD_SPAWN_4 = 6,	
	HOTSPOT_LVL_0_SAFE_POINT_1 = 7,
	HOTSPOT_LVL_0_SAFE_POINT_2 = 8,
	HOTSPOT_LVL_0_SAFE_POINT_3 = 9,
	HOTSPOT_LVL_0_NOD_SPAWN_3_1 = 10,
	HOTSPOT_LVL_0_NOD_SPAWN_3_2 = 11,
	NUM_HOTSPOTS_LVL_0 = 12,
	
	/**
	 * constants below define the different hotspots on map for level 1.
	 */
	HOTSPOT_LVL_1_GDI_BASE = 0,
	HOTSPOT_LVL_1_SQUAD_1 = 1,
	HOTSPOT_LVL_1_SQUAD_2 = 2,
	HOTSPOT_LVL_1_NOD_SPAWN_1 = 3,
	HOTSPOT_LVL_1_NOD_SPAWN_2 = 4,
	HOTSPOT_LVL_1_NOD_SPAWN_3 = 5,
	HOTSPOT_LVL_1_NOD_SPAWN_4 = 6,
	HOTSPOT_LVL_1_NOD_SPAWN_5 = 7,
	HOTSPOT_LVL_1_SAFE_POINT_1 = 8,
	HOTSPOT_LVL_1_SAFE_POINT_2 = 9,
	HOTSPOT_LVL_1_SAFE_POINT_3 = 10,
	NUM_HOTSPOTS_LVL_1 = 11,
	
	/**
	 * constants below define the different hotspots on map for level 2.
	 */
	HOTSPOT_LVL_2_GDI_BASE = 0,
	HOTSPOT_LVL_2_SQUAD_1 = 1,
	HOTSPOT_LVL_2_SQUAD_2 = 2,
	HOTSPOT_LVL_2_NOD_SPAWN_1 = 3,
	HOTSPOT_LVL_2_NOD_SPAWN_2 = 4,
	HOTSPOT_LVL_2_NOD_SPAWN_3 = 5,
	HOTSPOT_LVL_2_NOD_SPAWN_4 = 6,
	HOTSPOT_LVL_2_NOD_SPAWN_5 = 7,
	HOTSPOT_LVL_2_NOD_SPAWN_6 = 8,
	HOTSPOT_LVL_2_SAFE_POINT_1 = 9,
	HOTSPOT_LVL_2_SAFE_POINT_2 = 10,
	HOTSPOT_LVL_2_SAFE_POINT_3 = 11,
	NUM_HOTSPOTS_LVL_2 = 12,
	
	/**
	 * constants below define the different hotspots on map for level 3.
	 */
	HOTSPOT_LVL_3_GDI_BASE = 0,
	HOTSPOT_LVL_3_SQUAD_1 = 1,
	HOTSPOT_LVL_3_SQUAD_2 = 2,
	HOTSPOT_LVL_3_NOD_SPAWN_1 = 3,
	HOTSPOT_LVL_3_NOD_SPAWN_2 = 4,
	HOTSPOT_LVL_3_NOD_SPAWN_3 = 5,
	HOTSPOT_LVL_3_NOD_SPAWN_4 = 6,
	HOTSPOT_LVL_3_SAFE_POINT_1 = 7,
	HOTSPOT_LVL_3_SAFE_POINT_2 = 8,
	HOTSPOT_LVL_3_SAFE_POINT_3 = 9,
	NUM_HOTSPOTS_LVL_3 = 10,
	

	/**
	 * constants below define the different hotspots on map for level 4.
	 */
	NUM_HOTSPOTS_LVL_4 = 0,
	
	/**
	 * constants below define the different hotspots on map for level 5.
	 */
	NUM_HOTSPOTS_LVL_5 = 0,
	
	/**
	 * constants below define the different hotspots on map for level 6.
	 */
	NUM_HOTSPOTS_LVL_6 = 0,
	
	/**
	 * constants below define the different hotspots on map for level 7.
	 */
	HOTSPOT_LVL_7_GDI_BASE = 0,
	HOTSPOT_LVL_7_NOD_SPAWN_1 = 1,
	HOTSPOT_LVL_7_NOD_SPAWN_2 = 2,
	HOTSPOT_LVL_7_NOD_SPAWN_3 = 3,
	HOTSPOT_LVL_7_NOD_SPAWN_4 = 4,
	HOTSPOT_LVL_7_SAFE_POINT_1 = 5,
	HOTSPOT_LVL_7_SAFE_POINT_2 = 6,
	HOTSPOT_LVL_7_SAFE_POINT_3 = 7,
	
	HOTSPOT_LVL_7_CENTER_OF_MAP = 8,
	HOTSPOT_LVL_7_CENTER_OF_MAP_2 = 9,
	HOTSPOT_LVL_7_CAMERA_1 = 10,
	HOTSPOT_LVL_7_CAMERA_2 = 11,
	HOTSPOT_LVL_7_STEALTH_ATTACK = 12,
	HOTSPOT_LVL_7_UNIT_1 = 13,
	HOTSPOT_LVL_7_UNIT_2 = 14,
	HOTSPOT_LVL_7_UNIT_3 = 15,
	HOTSPOT_LVL_7_UNIT_4 = 16,
	HOTSPOT_LVL_7_UNIT_5 = 17,
	HOTSPOT_LVL_7_UNIT_6 = 18,
	NUM_HOTSPOTS_LVL_7 = 19,
	
	/**
	 * constants below define the different hotspots on map for level 8.
	 */
	HOTSPOT_LVL_8_NOD_SPAWN_1 = 0,
	HOTSPOT_LVL_8_NOD_SPAWN_2 = 1,
	HOTSPOT_LVL_8_NOD_SPAWN_3 = 2,
	HOTSPOT_LVL_8_NOD_SPAWN_4 = 3,
	HOTSPOT_LVL_8_NOD_SPAWN_5 = 4,
	HOTSPOT_LVL_8_BASE_1 = 5,
	HOTSPOT_LVL_8_BASE_2 = 6,
	HOTSPOT_LVL_8_BASE_3 = 7,
	HOTSPOT_LVL_8_UNIT_1 = 8,
	HOTSPOT_LVL_8_UNIT_2 = 9,
	HOTSPOT_LVL_8_UNIT_3 = 10,
	HOTSPOT_LVL_8_UNIT_4 = 11,
	HOTSPOT_LVL_8_UNIT_5 = 12,
	HOTSPOT_LVL_8_UNIT_6 = 13,
	HOTSPOT_LVL_8_CAMETA_ZOOM = 14,
	NUM_HOTSPOTS_LVL_8 = 15;


}

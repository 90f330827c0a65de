/*
 * Declares the integer ids of the program's strings together with a few chunk ids. The string ids
 * run from 0 to 342 with no gaps or repeats, each chunk constant is listed just before the string
 * ids that follow it, and MAX_STRING_ARRAY_SIZE closes the range. As interface fields they are
 * implicitly public static final compile-time constants, so code that uses them gets the values
 * inlined at compile time. After changing a number here, every class that uses the constant must
 * be recompiled.
 */
package com.ea.cnc;

public interface IStringConstants
{
	/**
	 * Chunk ids and string ids are separate number spaces: CHUNK_BASIC and HDR_MENU_ITEM_LANGUAGE
	 * are both 0, so a value means something only next to the constant family it came from.
	 */
	int CHUNK_BASIC 						= 0;
	int HDR_MENU_ITEM_LANGUAGE 				= 0;
	int LANGUAGE_NAME_DISPLAYED 			= 1; 
	/**
	 * HEA_BTN_OK (2) and HEA_BTN_BACK (3) are ids distinct from BTN_OK (10) and BTN_BACK (9), so
	 * each of these buttons has its own entry in the first chunk and another in the rest.
	 */
	int HEA_BTN_OK 							= 2;
	int HEA_BTN_BACK 						= 3;
	/**
	 * CHUNK_REST is 1 and starts the largest run of string ids, from MENU_ITEM_LANGUAGE at 4
	 * through END_GAME_TITLE at 322.
	 */
	int CHUNK_REST 							= 1; 
	int MENU_ITEM_LANGUAGE 					= 4;
	int BTN_YES 							= 5;
	int BTN_NO 								= 6;
	int BTN_SELECT 							= 7;
	int TEXT_SOUND_CONFIRM 					= 8;
	int BTN_BACK 							= 9;
	int BTN_OK 								= 10;
	int BTN_PAUSE 							= 11;
	int BTN_QUIT 							= 12;
	int BTN_MORE 							= 13;
	int BTN_SKIP							= 14;
	int BTN_CHANGE 							= 15;
	int BTN_CONTINUE 						= 16;
	int BTN_RETRY 							= 17;
	int MENU_ITEM_PLAY 						= 18;
	int MENU_ITEM_RESUME					= 19;
	int MENU_ITEM_RESTART	 				= 20;
	int MENU_ITEM_HELP				 		= 21;
	/**
	 * Help chapter n (0 to 5) has its title at HELP_CHAPTER_TITLE_0 + n and its text 6 ids later:
	 * chapter 2 gives title 24 and text 30.
	 */
	int HELP_CHAPTER_TITLE_0 				= 22;
	int HELP_CHAPTER_TITLE_1 				= 23;
	int HELP_CHAPTER_TITLE_2 				= 24;
	int HELP_CHAPTER_TITLE_3 				= 25;
	int HELP_CHAPTER_TITLE_4 				= 26;
	int HELP_CHAPTER_TITLE_5 				= 27;
	int HELP_CHAPTER_TEXT_0 				= 28;
	int HELP_CHAPTER_TEXT_1 				= 29;
	int HELP_CHAPTER_TEXT_2 				= 30;
	int HELP_CHAPTER_TEXT_3 				= 31;
	int HELP_CHAPTER_TEXT_4 				= 32;
	int HELP_CHAPTER_TEXT_5 				= 33;
	int MENU_ITEM_VOLUME_LEVEL 				= 34;
	int MENU_ITEM_QUIT						= 35;
	int MENU_ITEM_CONTINUE_GAME 			= 36;
	int MENU_ITEM_NEW_GAME 					= 37;
	int MENU_ITEM_ABOUT 					= 38;
	int MENU_ITEM_RESET_GAME 				= 39;
	int MENU_ITEM_OPTIONS 					= 40;
	int MENU_ITEM_MORE_GAMES 				= 41;
	int MENU_ITEM_DIFFICULTY 				= 42;
	int MENU_ITEM_EASY 						= 43;
	int MENU_ITEM_MEDIUM 					= 44;
	int MENU_ITEM_HARD 						= 45;
	int MENU_START							= 46;
	int MENU_ITEM_VIBRA 					= 47;
	int MENU_MAP 							= 48;
	int RANDOM_EVENTS 						= 49;
	int MENU_ITEM_EXIT 						= 50;
	int ABOUT_TEXTS 						= 51;
	int TITLE_MENU_RESET 					= 52;
	int TEXT_EXIT_GAME_CONFIRM 				= 53;
	int TEXT_GAME_OVER 						= 54;
	int TEXT_QUIT_GAME_CONFIRM 				= 55;
	int TEXT_ERASE_GAME_CONFIRM 			= 56;
	int TITLE_HELP 							= 57;
	int TITLE_IN_GAME_MENU 					= 58;
	int TITLE_OPTIONS_MENU 					= 59;
	int TITLE_RESTART 						= 60;
	/**
	 * BUILDING_NAME_0 + n yields the name for n from 0 to 9, with slot 7 held by
	 * BUILDING_NAME_7_BIS (61 + 7 = 68). BUILDING_NAME_17 and BUILDING_NAME_18 sit at 71 and 72,
	 * so they do not follow that formula.
	 */
	int BUILDING_NAME_0						= 61;
	int BUILDING_NAME_1						= 62;
	int BUILDING_NAME_2						= 63;
	int BUILDING_NAME_3						= 64;
	int BUILDING_NAME_4						= 65;
	int BUILDING_NAME_5						= 66;
	int BUILDING_NAME_6						= 67;
	int BUILDING_NAME_7_BIS					= 68;
	int BUILDING_NAME_8						= 69;
	int BUILDING_NAME_9						= 70;
	int BUILDING_NAME_17					= 71;
	int BUILDING_NAME_18					= 72;
	/**
	 * Descriptions are BUILDING_DESCRIPTION_0 + n for n from 0 to 9, so each is 12 above the
	 * matching name: building 8 is name 69 and description 81.
	 */
	int BUILDING_DESCRIPTION_0				= 73;
	int BUILDING_DESCRIPTION_1				= 74;
	int BUILDING_DESCRIPTION_2				= 75;
	int BUILDING_DESCRIPTION_3				= 76;
	int BUILDING_DESCRIPTION_4				= 77;
	int BUILDING_DESCRIPTION_5				= 78;
	int BUILDING_DESCRIPTION_6				= 79;
	int BUILDING_DESCRIPTION_7				= 80;
	int BUILDING_DESCRIPTION_8				= 81;
	int BUILDING_DESCRIPTION_9				= 82;
	int TEAM_NAME_0							= 83;
	int TEAM_NAME_1							= 84;
	int BUILD_ACTION_SELL_BUILDING			= 85;
	int BUILD_ACTION_REPAIR_BUILDING		= 86;
	int BUILD_ACTION_INFO					= 87;
	int BUILD_ACTION_POWER_UPS_ARMOR		= 88;
	int BUILD_ACTION_POWER_UPS_RAIL_GUN		= 89;
	int BUILD_ACTION_POWER_UPS_ENERGY_PACK	= 90;
	int PURCHASE							= 91;
	int COST								= 92;
	int CONTINUE_TO_BATTLE					= 93;
	int CONFIRM_DONE_BUILDING				= 94;
	/**
	 * UNIT_0 + n gives unit n for n from 0 to 8, and its description is 9 ids higher: unit 3 is 98
	 * with description 107.
	 */
	int UNIT_0								= 95;
	int UNIT_1								= 96;
	int UNIT_2								= 97;
	int UNIT_3								= 98;
	int UNIT_4								= 99;
	int UNIT_5								= 100;
	int UNIT_6								= 101;
	int UNIT_7								= 102;
	int UNIT_8								= 103;
	int UNIT_0_DESCRIPTION					= 104;
	int UNIT_1_DESCRIPTION					= 105;
	int UNIT_2_DESCRIPTION					= 106;
	int UNIT_3_DESCRIPTION					= 107;
	int UNIT_4_DESCRIPTION					= 108;
	int UNIT_5_DESCRIPTION					= 109;
	int UNIT_6_DESCRIPTION					= 110;
	int UNIT_7_DESCRIPTION					= 111;
	int UNIT_8_DESCRIPTION					= 112;
	int RESTART_MISSION						= 113;
	int RESTART_CHAPTER						= 114;
	/**
	 * MISSION_TITLE_0 + n covers titles 0 to 4 (115 to 119).
	 */
	int MISSION_TITLE_0						= 115;
	int MISSION_TITLE_1						= 116;
	int MISSION_TITLE_2						= 117;
	int MISSION_TITLE_3						= 118;
	int MISSION_TITLE_4						= 119;
	/**
	 * From 120 to 141, briefings sit at even ids and objectives at the following odd id:
	 * TUTORIAL_BRIEFING_3 is 124 and TUTORIAL_OBJECTIVES_3 is 125. CHP3_BRIEFING_1 pairs with
	 * LVL2_OBJECTIVES_5 at 137, and CHP3_BRIEFING_4 at 142 has no objectives id after it.
	 */
	int TUTORIAL_BRIEFING_1					= 120;
	int TUTORIAL_OBJECTIVES_1				= 121;
	int TUTORIAL_BRIEFING_2					= 122;
	int TUTORIAL_OBJECTIVES_2				= 123;
	int TUTORIAL_BRIEFING_3					= 124;
	int TUTORIAL_OBJECTIVES_3				= 125;
	int TUTORIAL_BRIEFING_4					= 126;
	int TUTORIAL_OBJECTIVES_4				= 127;
	int CHP2_BRIEFING_1						= 128;
	int LVL2_OBJECTIVES_1					= 129;
	int CHP2_BRIEFING_2						= 130;
	int LVL2_OBJECTIVES_2					= 131;
	int CHP2_BRIEFING_3						= 132;
	int LVL2_OBJECTIVES_3					= 133;
	int CHP2_BRIEFING_4						= 134;
	int LVL2_OBJECTIVES_4					= 135;
	int CHP3_BRIEFING_1						= 136;
	int LVL2_OBJECTIVES_5					= 137;
	int CHP3_BRIEFING_2						= 138;
	int LVL3_OBJECTIVES_1					= 139;
	int CHP3_BRIEFING_3						= 140;
	int LVL3_OBJECTIVES_2					= 141;
	int CHP3_BRIEFING_4						= 142;
	int LOADING_TEXT						= 143;
	int OBJECTIVE_INCOMPLETE				= 144;
	int GOOD_LUCK_COMMANDER					= 145;
	int OBJECTIVES							= 146;
	int CONFIRM_SELL						= 147;
	int INSUFFICIENT_FOUNDS					= 148;
	int INSUFFICIENT_ENERGY					= 149;
	int CREDITS								= 150;
	/**
	 * CHAPTER_1_NAME + (c - 1) gives the name of chapter c for c from 1 to 3. ONE, TWO and THREE
	 * (155 to 157) follow CHAPTER in the same order.
	 */
	int CHAPTER_1_NAME						= 151;
	int CHAPTER_2_NAME						= 152;
	int CHAPTER_3_NAME						= 153;
	int CHAPTER								= 154;
	int ONE									= 155;
	int TWO									= 156;
	int THREE								= 157;
	int CONFIRM_REPLACE_UNIT				= 158;
	int SKIRMISH_MODE						= 159;
	int SKIRMISH_OPTIONS					= 160;
	int TEXT_DEFEND_BASE					= 161;
	int YOU_ARE_VICTORIOUS					= 162;
	int YOU_LOST_THE_BATTLE					= 163;
	int PREPARE_FOR_ENEMY					= 164;
	int BUILD_MODE							= 165;
	int DEPLOY_HQ							= 166;
	int CONFIRM_PLACE_HQ					= 167;
	/**
	 * NOD_UNIT_0 + n covers n from 0 to 5, and each description is 6 ids higher: NOD_UNIT_2 is 170
	 * with description 176.
	 */
	int NOD_UNIT_0							= 168;
	int NOD_UNIT_1							= 169;
	int NOD_UNIT_2							= 170;
	int NOD_UNIT_3							= 171;
	int NOD_UNIT_4							= 172;
	int NOD_UNIT_5							= 173;
	int NOD_UNIT_0_DESCRIPTION				= 174;
	int NOD_UNIT_1_DESCRIPTION				= 175;
	int NOD_UNIT_2_DESCRIPTION				= 176;
	int NOD_UNIT_3_DESCRIPTION				= 177;
	int NOD_UNIT_4_DESCRIPTION				= 178;
	int NOD_UNIT_5_DESCRIPTION				= 179;
	int ESTIMATED_UNIT						= 180;
	int LOCKED								= 181;
	int TEXT_HQ_REPAIRED					= 182;
	/**
	 * TUTORIAL1_BRIEFING_k is 182 + k for k from 1 to 12. TUTORIAL2 briefings run from 198 for 10
	 * ids, and TUTORIAL3 briefings run from 211 for 6 ids. Each run is followed by ids for that
	 * tutorial's buildings or units.
	 */
	int TUTORIAL1_BRIEFING_1				= 183;
	int TUTORIAL1_BRIEFING_2 				= 184;
	int TUTORIAL1_BRIEFING_3 				= 185;
	int TUTORIAL1_BRIEFING_4 				= 186;
	int TUTORIAL1_BRIEFING_5 				= 187;
	int TUTORIAL1_BRIEFING_6 				= 188;
	int TUTORIAL1_BRIEFING_7 				= 189;
	int TUTORIAL1_BRIEFING_8 				= 190;
	int TUTORIAL1_BRIEFING_9 				= 191;
	int TUTORIAL1_BRIEFING_10 				= 192;
	int TUTORIAL1_BRIEFING_11 				= 193;
	int TUTORIAL1_BRIEFING_12 				= 194;
	int TUTORIAL1_POWER_PLANT				= 195;
	int TUTORIAL1_RIFLEMAN					= 196;
	int TUTORIAL1_BARRACKS					= 197;
	int TUTORIAL2_BRIEFING_1				= 198;
	int TUTORIAL2_BRIEFING_2 				= 199;
	int TUTORIAL2_BRIEFING_3 				= 200;
	int TUTORIAL2_BRIEFING_4 				= 201;
	int TUTORIAL2_BRIEFING_5 				= 202;
	int TUTORIAL2_BRIEFING_6 				= 203;
	int TUTORIAL2_BRIEFING_7 				= 204;
	int TUTORIAL2_BRIEFING_8 				= 205;
	int TUTORIAL2_BRIEFING_9 				= 206;
	int TUTORIAL2_BRIEFING_10 				= 207;
	int TUTORIAL2_REFINERY 					= 208;
	int TUTORIAL2_WAR_FACTORY				= 209;
	int TUTORIAL2_PITBULL					= 210;
	int TUTORIAL3_BRIEFING_1				= 211;
	int TUTORIAL3_BRIEFING_2 				= 212;
	int TUTORIAL3_BRIEFING_3 				= 213;
	int TUTORIAL3_BRIEFING_4 				= 214;
	int TUTORIAL3_BRIEFING_5 				= 215;
	int TUTORIAL3_BRIEFING_6 				= 216;
	int TUTORIAL3_COMMAND_POST				= 217;
	int TUTORIAL3_PREDATOR					= 218;
	/**
	 * TUTORIAL4 briefings are interleaved with TUTORIAL4_REPAIR, TUTORIAL4_TECH_CENTER and
	 * TUTORIAL4_WATCH_TOWER, so briefing k is not 218 + k past the first: briefing 2 is 221 and
	 * briefing 6 is 226.
	 */
	int TUTORIAL4_BRIEFING_1				= 219;
	int TUTORIAL4_REPAIR					= 220;
	int TUTORIAL4_BRIEFING_2				= 221;
	int TUTORIAL4_BRIEFING_3				= 222;
	int TUTORIAL4_BRIEFING_4				= 223;
	int TUTORIAL4_BRIEFING_5				= 224;
	int TUTORIAL4_TECH_CENTER				= 225;
	int TUTORIAL4_BRIEFING_6				= 226;
	int TUTORIAL4_BRIEFING_7				= 227;
	int TUTORIAL4_BRIEFING_8				= 228;
	int TUTORIAL4_WATCH_TOWER				= 229;
	int TUTORIAL4_BRIEFING_9				= 230;
	int TUTORIAL4_BRIEFING_10 				= 231;
	int TUTORIAL4_BRIEFING_11 				= 232;
	/**
	 * MISSIONc_m_BRIEFING_k ids are consecutive within each mission (MISSION2_1 takes 233 to 240).
	 * Missions 2_2 and 2_3 have a single briefing each.
	 */
	int MISSION2_1_BRIEFING_1				= 233;
	int MISSION2_1_BRIEFING_2 				= 234;
	int MISSION2_1_BRIEFING_3 				= 235;
	int MISSION2_1_BRIEFING_4 				= 236;
	int MISSION2_1_BRIEFING_5 				= 237;
	int MISSION2_1_BRIEFING_6 				= 238;
	int MISSION2_1_BRIEFING_7 				= 239;
	int MISSION2_1_BRIEFING_8 				= 240;
	int MISSION2_2_BRIEFING_1				= 241;
	int MISSION2_3_BRIEFING_1				= 242;
	int MISSION3_1_BRIEFING_1				= 243;
	int MISSION3_1_BRIEFING_2 				= 244;
	int MISSION3_1_BRIEFING_3 				= 245;
	int MISSION3_1_BRIEFING_4 				= 246;
	int MISSION3_2_BRIEFING_1				= 247;
	int MISSION3_2_BRIEFING_2 				= 248;
	int MISSION3_3_BRIEFING_1				= 249;
	int MISSION3_3_BRIEFING_2 				= 250;
	int MISSION3_3_BRIEFING_3 				= 251;
	int MISSION3_3_BRIEFING_4 				= 252;
	int STR_INTEL							= 253;
	/**
	 * Statistics labels run from STATISTICS at 254 to MISSION_TIME at 261. RANK at 262 is followed
	 * by the three rank names, 263 to 265.
	 */
	int STATISTICS                          = 254;
	int UNITS_LOST              		 	= 255;
	int UNITS_KILLED                		= 256;
	int UNITS_RECRUITED       	          	= 257;
	int BUILDINGS_LOST					    = 258;
	int CREDITS_GENERATED		            = 259;
	int CREDITS_NEXT_LEVEL		            = 260;
	int MISSION_TIME            	        = 261;
	int RANK				             	= 262;
	int ADMIRAL                             = 263;
	int GENERAL		                        = 264;
	int FIELD_COMMANDER	                    = 265;
	
	int HQ_PLACE							= 266;
	int POPUP2_2_1							= 267;
	int HELP_TECH_TREE_MESSAGE				= 268;
	int AIRPORT_POPUP						= 269;
	int AIRPORT_POPUP_1						= 270;
	int ION_CANNON_POPUP					= 271;
	int TWO_MIN_POPUP						= 272;
	int SEC_POPUP							= 273;
	int POWERPLANTS_DESTROYED				= 274;
	int WARFACTORY_MESSAGE					= 275;
	int WARFACTORY_MESSAGE2					= 276;
	int COMMAND_POST_MESSAGE				= 277;
	int BATTLE_REPORT_FL_1					= 278;
	int BATTLE_REPORT_FL_20					= 279;
	/**
	 * Cinematic ids are consecutive per level: TUTORIAL_1_CINEMATIC_1 + (k - 1) gives line k for k
	 * from 1 to 3, and the LEVEL_xx blocks follow the same pattern up to 316.
	 */
	int TUTORIAL_1_CINEMATIC_1				= 280;
	int TUTORIAL_1_CINEMATIC_2				= 281;
	int TUTORIAL_1_CINEMATIC_3				= 282;
	int TUTORIAL_2_CINEMATIC_1				= 283;
	int TUTORIAL_2_CINEMATIC_2				= 284;
	int TUTORIAL_2_CINEMATIC_3				= 285;
	int TUTORIAL_3_CINEMATIC_1				= 286;
	int TUTORIAL_3_CINEMATIC_2				= 287;
	int TUTORIAL_4_CINEMATIC_1				= 288;
	int TUTORIAL_4_CINEMATIC_2				= 289;
	int TUTORIAL_4_CINEMATIC_3				= 290;
	int LEVEL_2_CINEMATIC_1					= 291;
	int LEVEL_2_CINEMATIC_2					= 292;
	int LEVEL_2_CINEMATIC_3					= 293;
	int LEVEL_22_CINEMATIC_1				= 294;
	int LEVEL_22_CINEMATIC_2				= 295;
	int LEVEL_22_CINEMATIC_3				= 296;
	int LEVEL_22_CINEMATIC_4				= 297;
	int LEVEL_23_CINEMATIC_1				= 298;
	int LEVEL_23_CINEMATIC_2				= 299;
	int LEVEL_23_CINEMATIC_3				= 300;
	int LEVEL_24_CINEMATIC_1				= 301;
	int LEVEL_24_CINEMATIC_2				= 302;
	int LEVEL_31_CINEMATIC_1				= 303;
	int LEVEL_31_CINEMATIC_2				= 304;
	int LEVEL_31_CINEMATIC_3				= 305;
	int LEVEL_32_CINEMATIC_1				= 306;
	int LEVEL_32_CINEMATIC_2				= 307;
	int LEVEL_32_CINEMATIC_3				= 308;
	int LEVEL_32_CINEMATIC_4				= 309;
	int LEVEL_32_CINEMATIC_5				= 310;
	int LEVEL_33_CINEMATIC_1				= 311;
	int LEVEL_33_CINEMATIC_2				= 312;
	int LEVEL_33_CINEMATIC_3				= 313;
	int LEVEL_34_CINEMATIC_1				= 314;
	int LEVEL_34_CINEMATIC_2				= 315;
	int LEVEL_34_CINEMATIC_3				= 316;
	int LT_KIRCE_JAMES_NAME					= 317;
	int GEN_GRANGER_NAME					= 318;
    int MESSAGE_REFINERY					= 319;
    int MESSAGE_WARFACTORY					= 320;
    int MESSAGE_NOT_ENOUGH_POWER			= 321;
    int END_GAME_TITLE						= 322;
    
	/**
	 * CHUNK_MG is 2 and precedes the last block of string ids, 323 to 342.
	 */
	int CHUNK_MG							= 2;
	/**
	 * Three groups of NAME, CTG and TAG ids take 323 to 331 in the order TET, MHA, FNR, so group g
	 * (0 to 2) starts at 323 + 3g: the MHA group is 326 to 328.
	 */
	int MG_NAME_TET							= 323;
	int MG_CTG_TET							= 324;
	int MG_TAG_TET							= 325;
	int MG_NAME_MHA							= 326;
	int MG_CTG_MHA							= 327;
	int MG_TAG_MHA							= 328;
	int MG_NAME_FNR							= 329;
	int MG_CTG_FNR							= 330;
	int MG_TAG_FNR							= 331;
	int MG_STATIC							= 332;
	int MG_GENERIC							= 333;
	int MG_GENERIC_BTN						= 334;
	int MG_GENERIC_NAME						= 335;
	int MG_CONFIRM							= 336;
	int MG_SELECT							= 337;
	int MG_BACK								= 338;
	int MG_YES								= 339;
	int MG_NO								= 340;
	int MG_TITLE							= 341;  
	int MG_BUY								= 342;

	/**
	 * MAX_STRING_ARRAY_SIZE is one more than the highest id, 342, so an array of this length can
	 * be indexed by any string id declared here.
	 */
	int MAX_STRING_ARRAY_SIZE				= 343;
	int NUM_CHUNKS 							= 2;
}

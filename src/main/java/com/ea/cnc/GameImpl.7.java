package com.ea.cnc;

import com.ea.sdk.SDKGame;
import com.ea.sdk.SDKString;
import com.ea.sdk.SDKTextUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameImpl implements SDKGame, Res, IStringConstants, GameConfig
{
	/**
	 * Starting money shown in the top interface.
	 */
	public static int		current_money			= 10000;

	public static int		noOfActiveGdiTeams		= 0;

	public static SDKString	tempString				= new SDKString( "", 1 );

	public static int				soundLevel			= 0;
	public static boolean			vibraStatus			= true;
	public static boolean			interfaceTopDirty	= true;
	public static boolean			interfaceBottomDirty= true;
	/* States */
	static int						state				= 1;

	static int						last_state			= 1;

	static int						confirm_state		= -1;

	static int						state_game			= 1;

	public static int				state_buildmod		= 0;
	/* Game State Variables */
	static boolean					needsRedraw			= true;

	static View						currentView;

	public static Page				current_page;

	static Object					small_font;

	static Object					medium_font;

	static Object					large_font;

	static int						logoH				= 0;

	static Menu						current_menu;

	Menu							lang_menu;

	private Image					background;

	private Image					game_logo;

	private static AniSprite		cinematic_faces;

	private AniSprite				arrows;

	public static AniSprite			animInterface;

	static int						campaign_level		= 0;

	static boolean					hasFinishedCampaign	= false;

	static int						cinematicStep;

	static boolean					cinematicEnd		= false;

	static int						_nIonCannonPowerUsed= 0;

	private static int				currentRSK;

	/**
	 * Soft key ids; -1 means no key on that side.
	 */
	private static int				currentLSK;

	static boolean					skirmishRandomEvents= false;

	static byte						skirmishDificulty	= 0;

	static byte						skirmishMap			= 0;

	static int						cinematicCoolMsgCurrentMessage;

	static Page[]					cinmaticCoolMsgPages= new Page[7];

	/**
	 * Parallel to cinmaticCoolMsgPages. The entry is a face frame, or -1 for none.
	 */
	static int[]					cinematicCoolMsgFaces= new int[7];

	void drawSoftKeysMenu( Graphics graphics )
	{
	}

	/**
	 * Chooses the left soft key from state in a first pass and the right key in a second pass.
	 * Both start at -1, meaning no key, so any state left out of a switch shows nothing on that
	 * side.
	 */
	public static void setSoftKeys()
	{
		try
		{
			int oldLeftKey = currentLSK;
			int oldRightKey = currentRSK;

			currentLSK = -1;
			currentRSK = -1;
			switch ( state )
			{
				case 3:
					currentLSK = 2;
					break;

				case 4:
				case 6:
				case 7:
				case 8:
				case 10:
				case 20:
				case 23:
				case 24:
				case 25:
				case 26:
				case 27:
				case 29:
				case 30:
				case 31:
				case 32:
				case 33:
					currentLSK = 10;
					break;

				case 19:
				case 22:
				case 28:
					// With no current menu the left key stays -1.
					if ( current_menu != null )
					{
						// options that change a value get a different left key
						switch ( current_menu.getOption( current_menu.selected_item ) )
						{
							case 34:
							case 42:
							case 47:
							case 48:
								currentLSK = 15;
								break;
							default:
								currentLSK = 10;
								break;
						}
					}
					break;
				// In-game keys are set by setGameSoftKeys. State 21 is not listed in the right-key
				// switch below, so its keys stand.
				case 21:

					setGameSoftKeys();
					break;
			}
			switch ( state )
			{
				case 3:
					if ( last_state == 19 )
					{
						currentRSK = 3;
					}
					break;
				case 7:
				case 8:
				case 10:
				case 11:
				case 17:
				case 19:
				case 22:
				case 23:
				case 25:
				case 26:
				case 28:
				case 29:
				case 30:
				case 32:
					currentRSK = 9;
					break;
			}
			if ( oldLeftKey == currentLSK && oldRightKey != currentRSK )
			{
			}
		}
		catch ( Exception exc )
		{
		}
	}

	/**
	 * Keys depend on state_game. A state_game not listed, or a null page in state 3, leaves both
	 * keys at -1.
	 */
	private static void setGameSoftKeys()
	{
		try
		{
			int oldLeftKey = currentLSK;
			int oldRightKey = currentRSK;

			currentLSK = -1;
			currentRSK = -1;
			switch ( state_game )
			{
				case 1:
					currentLSK = 16;
					currentRSK = 11;
					// Build modes 1 and 2 replace the normal in-game keys.
					switch ( state_buildmod )
					{
						case 1:
							currentLSK = 7;
							currentRSK = 9;
							break;
						case 2:
							currentLSK = 7;
							currentRSK = 9;
							break;
					}
					break;
				case 2:
					// The left key is only offered when more than one GDI team is active.
					if ( noOfActiveGdiTeams > 1  )
					{
						currentLSK = 15;
					}
					else
					{
						currentLSK = -1;
					}
					currentRSK = 11;
					break;
				case 3:
					if ( current_page != null )
					{
						if ( current_page.canScrollDown() )
						{
							currentLSK = 13;
						}
						else
						{
							currentLSK = 10;
						}
					}
					break;
				case 4:
					if ( confirm_state == 4 )
					{
						currentLSK = 17;
						currentRSK = 12;
					}
					else
					{
						currentLSK = 5;
						currentRSK = 6;
					}
					break;
				case 5:
					currentLSK = 10;
					currentRSK = -1;
					break;
				case 6:
					currentLSK = -1;
					// The right key only appears when the running script can be skipped.
					if ( CScript.isSkipable )
					{
						currentRSK = 14;
					}
					else
					{
						currentRSK = -1;
					}
					break;
					
				case 7:
					currentLSK = 13;
					currentRSK = -1;
					break;
			}
		}
		catch ( Exception exe )
		{
		}
	}

	/**
	 * Draws the current menu with scrolling, hidden items and value options. Any exception
	 * silently aborts the rest of the frame, and needsRedraw then stays true.
	 */
	private void DrawCurrentMenu( Graphics graphics, boolean drawBackground )
	{
		try
		{
			if ( current_menu == null )
			{
				return;
			}

			if ( drawBackground )
			{
				if ( background != null )
				{
					graphics.drawImage( background, 240, 180, Graphics.VCENTER | Graphics.HCENTER );
				}
				else
				{
					clearScreen( graphics, 0x000000 );
				}
				if ( game_logo != null )
				{
					graphics.drawImage( game_logo, 240, 60, Graphics.TOP | Graphics.HCENTER );
				}
			}
			// Without the background there is no logo, so the list starts at a fixed 90.
			int yy = drawBackground ? 60 + logoH : 90;
			// A title_id of -100 means the menu has no title.
			if ( current_menu.title_id != -100 )
			{
				// gets menu title's text
				SDKString current_item_name;

				// The language menu reads its text per language index from the header rather than
				// from the current string table.
				if ( current_menu == lang_menu )
				{
					current_item_name = SDKTextUtils.getHeaderString( current_menu.selected_item, current_menu.title_id, null );
				}
				else
				{
					current_item_name = SDKTextUtils.getString( current_menu.title_id, tempString );

				}
				// draw the text
				SDKTextUtils.setFont( large_font );
				SDKTextUtils.getStringSize( current_item_name );
				// Do title and wrapp if needed
				int specialWidth = 470;
				short[] _hLines = SDKTextUtils.wrapString( current_item_name, null, specialWidth, (short) 124 );
				SDKTextUtils.drawWrappedString( current_item_name, _hLines, 1, _hLines[0], 240, yy, Graphics.TOP | Graphics.HCENTER );
				// _hLines[0] is the number of wrapped lines, so the list starts below the whole
				// title.
				yy += _hLines[0] * SDKTextUtils.getLineSize();
				graphics.setColor( 0x223399 );
				if ( drawBackground )
				{
					yy += 15;
				}
				else
				{
					yy += 15;
				}
			}
			else
			{
				yy += 15;
			}
			SDKTextUtils.setFont( large_font );

			int spacing = SDKTextUtils.getLineSize();
			// State 28 uses double line spacing.
			if ( state == 28 )
			{
				spacing += SDKTextUtils.getLineSize();
			}

			int counter = 0;
			int maxItems = 8;

			int skipItems = 0;
			int firstItemIndex = current_menu.selected_item;

			/* Calculate first menu item */
			if ( ( current_menu.selected_item + ( maxItems / 2 ) ) >= ( current_menu.index - 1 ) )
			{
				skipItems += ( ( current_menu.selected_item + ( maxItems / 2 ) ) - ( current_menu.index - 1 ) );
			}

			firstItemIndex = firstItemIndex - skipItems;
			if ( firstItemIndex <= 0 )
			{
				firstItemIndex = 0;
			}

			/* Move the first item back over up to half a page of shown items */
			int itemsBefore = 0;
			// This checks the item at the start index before stepping back, and stops at index 0.
			// Continuing the example, it counts items 5, 4, 3 and 2 and leaves the start at 1, so
			// items 1 to 8 are drawn.
			for ( ; itemsBefore < ( maxItems / 2 ) && firstItemIndex != 0; firstItemIndex-- )
			{
				if ( ( current_menu.option_type[firstItemIndex] & 8 ) == 0 )
				{
					itemsBefore++;
				}
			}
			if ( current_menu.canScrollUp( firstItemIndex, maxItems ) )
			{
				arrows.drawAnimation( 4, graphics, 240 ,yy );
			}

			for ( int i = firstItemIndex; i < current_menu.index && counter < maxItems; i++ )
			{
				// items flagged with 8 are not drawn
				if ( ( current_menu.option_type[i] & 8 ) != 0 )
				{
					continue;
				}
				counter++;

				Object myfont = null;
				
				if ( current_menu.selected_item == i )
				{
					myfont = large_font;
				}
				else
				{
					myfont = small_font;
				}

				SDKString font_string;

				if ( current_menu == lang_menu )
				{
					font_string = SDKTextUtils.getHeaderString( i, current_menu.option_id[i], null );
				}
				else
				{
					font_string = SDKTextUtils.getString( current_menu.option_id[i], tempString );
				}
				SDKTextUtils.setFont( myfont );
				if ( ( current_menu.option_type[i] & 2 ) == 0 )
				{
					if ( current_menu.layout_value[i] == 0 )
					{
						SDKTextUtils.drawString( font_string, 240, yy, Graphics.HCENTER );
					}
					else
					{
						SDKTextUtils.drawString( font_string, 3, yy, Graphics.LEFT );
					}
					if ( state == 7 )
					{
						int nRequiredLevel = 0;
						switch ( current_menu.getOption( i ) )
						{
							case 151:
								nRequiredLevel = 0;
								break;
							case 152:
								nRequiredLevel = 4;
								break;
							case 153:
								nRequiredLevel = 8;
								break;
							default:
								break;
						}
						// locked campaigns get a lock mark on both sides
						if ( nRequiredLevel > campaign_level && !hasFinishedCampaign )
						{
							{
								int stringSize = SDKTextUtils.getStringSize( font_string );
								if ( current_menu.layout_value[i] == 0 )
								{
									// The lock marks sit 7 pixels outside the centred text on a
									// 480-pixel-wide screen.
									arrows.drawFrame( 7, graphics, ( 480 - stringSize ) / 2 - 7, yy + spacing / 2 );
									arrows.drawFrame( 7, graphics, ( 480 + stringSize ) / 2 + 7, yy + spacing / 2 );
								}
								else
								{
									arrows.drawFrame( 7, graphics, 10, yy + spacing / 2 );
									arrows.drawFrame( 7, graphics, 3 + stringSize + 7, yy + spacing / 2 );
								}
							}
						}
					}
				}
				else
				{
					int current_option_line_y = yy;
					int value_x;
					SDKString valueString;
					
					// In centred layout the value goes on the next line, starting 3 pixels right
					// of the label's right edge. For example, a label 100 wide gives x (480 + 100)
					// / 2 + 3 = 293.
					value_x = ( 480 + SDKTextUtils.getStringSize( font_string ) ) / 2 + 3;
					switch ( current_menu.getOption( i ) )
					{
						case 34:
							// String 5 is shown when sound is on and string 6 when it is off. The
							// vibration and random-event options below use the same pair.
							valueString = SDKTextUtils.getString( 5 + ( soundLevel == 0 ? 1 : 0 ), null );
														
							font_string = font_string.concat(" ").concat( valueString);
							if ( current_menu.layout_value[i] == 0 )
							{
								SDKTextUtils.drawString( font_string, 240, current_option_line_y, Graphics.HCENTER );
							}
							else
							{
								SDKTextUtils.drawString( font_string, 3, current_option_line_y, Graphics.LEFT );
							}

							if ( current_menu.selected_item == i )
							{
								int stringSize = SDKTextUtils.getStringSize( font_string );
								arrows.drawAnimation( 7, graphics, ( 480 - stringSize ) / 2 - 2, current_option_line_y + spacing / 2 );
								arrows.drawAnimation( 6, graphics, ( 480 - stringSize ) / 2 + stringSize + 2, current_option_line_y + spacing / 2 );
							}
							break;
							
						case 42:
							if ( current_menu.layout_value[i] == 0 )
							{
								SDKTextUtils.drawString( font_string, 240, current_option_line_y, Graphics.HCENTER );
							}
							else
							{
								SDKTextUtils.drawString( font_string, 3, current_option_line_y, Graphics.LEFT );
							}
							// The difficulty and map names are consecutive strings from 43 and
							// 115, so each selector must stay within its range of names.
							valueString = SDKTextUtils.getString( 43 + skirmishDificulty, null );
							if ( current_menu.selected_item == i )
							{
								int stringSize = SDKTextUtils.getStringSize( valueString );
								if ( current_menu.layout_value[i] == 0 )
								{
									SDKTextUtils.drawString( valueString, value_x, current_option_line_y + SDKTextUtils.getLineSize(), Graphics.LEFT );
								}
								else
								{
									SDKTextUtils.drawString( valueString, 466, current_option_line_y, Graphics.RIGHT );
								}
								arrows.drawAnimation( 7, graphics, 480 - stringSize - 9 - 3 - 2, current_option_line_y + SDKTextUtils.getLineSize() / 2 );
								arrows.drawAnimation( 6, graphics, 466, current_option_line_y + SDKTextUtils.getLineSize() / 2 );
							}
							else
							{
								if ( current_menu.layout_value[i] == 0 )
								{
									SDKTextUtils.drawString( valueString, value_x, current_option_line_y + SDKTextUtils.getLineSize(), Graphics.LEFT );
								}
								else
								{
									SDKTextUtils.drawString( valueString, 477, current_option_line_y, Graphics.RIGHT );
								}
							}
							break;
						// -------------------------------------------------------------------------
						case 47:
							valueString = SDKTextUtils.getString( 5 + ( vibraStatus ? 0 : 1 ), null );
														
							font_string = font_string.concat(" ").concat( valueString);
							if ( current_menu.layout_value[i] == 0 )
							{
								SDKTextUtils.drawString( font_string, 240, current_option_line_y, Graphics.HCENTER );
							}
							else
							{
								SDKTextUtils.drawString( font_string, 3, current_option_line_y, Graphics.LEFT );
							}
							if ( current_menu.selected_item == i )
							{
								int stringSize = SDKTextUtils.getStringSize( font_string );
								arrows.drawAnimation( 7, graphics, ( 480 - stringSize ) / 2 - 2, current_option_line_y + spacing / 2 );
								arrows.drawAnimation( 6, graphics, ( 480 - stringSize ) / 2 + stringSize + 2, current_option_line_y + spacing / 2 );
							}
							break;						
						// -------------------------------------------------------------------------
						case 49:
							valueString = SDKTextUtils.getString( 5 + ( skirmishRandomEvents ? 0 : 1 ), null );
							if ( current_menu.layout_value[i] == 0 )
							{
								SDKTextUtils.drawString( valueString, value_x, yy, Graphics.LEFT );
							}
							else
							{
								SDKTextUtils.drawString( valueString, 477, current_option_line_y, Graphics.RIGHT );
							}
							break;

						case 48:
							if ( current_menu.layout_value[i] == 0 )
							{
								SDKTextUtils.drawString( font_string, 240, current_option_line_y, Graphics.HCENTER );
							}
							else
							{
								SDKTextUtils.drawString( font_string, 3, current_option_line_y, Graphics.LEFT );
							}
							 
							valueString = SDKTextUtils.getString( 115 + skirmishMap, null );
							if ( current_menu.selected_item == i )
							{
								int stringSize = SDKTextUtils.getStringSize( valueString );
								if ( current_menu.layout_value[i] == 0 )
								{
									SDKTextUtils.drawString( valueString, value_x, current_option_line_y + SDKTextUtils.getLineSize(), Graphics.LEFT );
								}
								else
								{
									SDKTextUtils.drawString( valueString, 466, current_option_line_y, Graphics.RIGHT );
								}
								arrows.drawAnimation( 7, graphics, 480 - stringSize - 9 - 3 - 2, current_option_line_y + SDKTextUtils.getLineSize() / 2 );
								arrows.drawAnimation( 6, graphics, 466, current_option_line_y + SDKTextUtils.getLineSize() / 2 );
							}
							else
							{
								if ( current_menu.layout_value[i] == 0 )
								{
									SDKTextUtils.drawString( valueString, value_x, current_option_line_y + SDKTextUtils.getLineSize(), Graphics.LEFT );
								}
								else
								{
									SDKTextUtils.drawString( valueString, 477, current_option_line_y, Graphics.RIGHT );
								}
							}
							break;
					}
				}
				yy += spacing;
			}

			if ( current_menu.canScrollDown( firstItemIndex, maxItems ) )
			{
				arrows.drawAnimation( 5,graphics,240, yy );
			}
			
			// Arrow animations advance once per drawn menu frame.
			arrows.updateAnimation(4 ,1);
            arrows.updateAnimation(5 ,1);
              arrows.updateAnimation(7 ,1);
              arrows.updateAnimation(6 ,1);
			needsRedraw = false;
		}
		catch ( Exception exe )
		{
		}
	}

	public void drawIngameGradient( Graphics graphics )
	{
		try
		{
			// The gradient is split at half the view port height.
			drawGradientY( graphics, 0, currentView.viewPort_y, 480, currentView.viewPort_height / 2, 1, 1, 0xffffff, 0 );
			// When half the height is odd, the lower gradient starts one pixel lower.
			if ( ( currentView.viewPort_height / 2 )%2 == 0 ){
				drawGradientY( graphics, 0, currentView.viewPort_y + currentView.viewPort_height / 2, 480, currentView.viewPort_height / 2 + 2, 1, 1, 0x000000, 0xffffff );
			} else {				
				drawGradientY( graphics, 0, currentView.viewPort_y + currentView.viewPort_height / 2+1, 480, currentView.viewPort_height / 2 + 2, 1, 1, 0x000000, 0xffffff );
	}
		} catch ( Exception exc ) { }
	}

	public void drawInterface( Graphics graphics )
	{
		try
		{
			// The clip is reset to the full 480x360 screen before each section, so a clip left by
			// an earlier draw cannot cut it off.
			SDKTextUtils.setClip( graphics, 0, 0, 480, 360 );
			if ( state == 22 )
			{
				drawIngameGradient( graphics );
			}

			// ---------------------------- draw interface top ----------------
			if ( interfaceTopDirty )
			{
				animInterface.drawFrame( 0, graphics, 0, 0 );
				int px, py;
				// draw money
				px = animInterface.getHotSpot( -1, 0, 0, 0 );// pixels
				py = animInterface.getHotSpot( -1, 0, 0, 1 );
				SDKTextUtils.setFont( medium_font );
				SDKTextUtils.drawString( getNumberFormat( current_money ), px, py, Graphics.LEFT );
				// end of money

				// draw energy bar
				int maxEnergyBars = 50;
				int barWidth  = 2;
				int EPstep = 2;

				int nIonCannonPowerUsed = _nIonCannonPowerUsed;
				// Each bar stands for 150 / 50 * 2 = 6 power. For example, maximPower 150 with no
				// ion cannon use gives 150 * 50 / 150 / 2 = 25 bars, spaced 2 pixels apart.
				int energyBar_green = (Building.maximPower - nIonCannonPowerUsed ) *maxEnergyBars / 150 /EPstep ;
				int energyBar_red = Building.powerUsed *maxEnergyBars / 150 /EPstep ;

				px = animInterface.getHotSpot( -1, 0, 1, 0 );// pixels
				py = animInterface.getHotSpot( -1, 0, 1, 1 );

				SDKTextUtils.setClip( graphics, 0, 0, 480, 360 );
				graphics.setColor( 0xff00 );
				for ( int i = 0; i < energyBar_green; i++ )
				{
					graphics.fillRect( px + i * barWidth, py, 1, 6 );
				}

				// Red bars are drawn after the green ones from the same x, so used power covers
				// available power. Swapping the two loops would hide the red.
				graphics.setColor( 0xff0000 );
				for ( int i = 0; i < energyBar_red; i++ )
				{
					graphics.fillRect( px + i * barWidth, py, 1, 6 );
				}
				// end of energy bar
				if ( interfaceBottomDirty )
				{
					graphics.setColor( 0x092A3D );
					graphics.fillRect( 0, 337, 480, 23 );
					graphics.setColor( 0x2AB5EA );
					graphics.drawRect( 0, 337, 480, 23 );
				}
			}
			SDKTextUtils.setClip( graphics, 0, 0, 480, 360 );
			// START DRAWING CINEMATIC BARS AND SUBTITLES
			if ( state_game == 6 || state_game == 7 )
			{
				int ingameInterfaceTopBarHeight = 0;
				int ingameInterfaceBottomBarHeight = 0;
				int _tempCinematicBarHeight = 0;
				// The bars grow 8 pixels per cinematicStep. For example, step 10 gives 80-pixel
				// bars, so the view port starts at y 80 and is 360 - 160 = 200 pixels tall.
				_tempCinematicBarHeight = cinematicStep * ( cinematicEnd ? 8 : 8 );

				// the view port leaves at least 66 pixels on top and 23 at the bottom
				ingameInterfaceTopBarHeight = _tempCinematicBarHeight > 66 ? _tempCinematicBarHeight : 66;
				ingameInterfaceBottomBarHeight = _tempCinematicBarHeight > 23 ? _tempCinematicBarHeight : 23;

				// reset view port to next position depending on bar height
				currentView.setViewPortSize( 0, ingameInterfaceTopBarHeight, 480, 360 - ingameInterfaceTopBarHeight - ingameInterfaceBottomBarHeight, currentView.level.LEVEL_WIDTH, currentView.level.LEVEL_HEIGHT );

				graphics.setColor( 0 );
				graphics.fillRect( 0, 0, 480, _tempCinematicBarHeight );

				graphics.fillRect( 0, 360 - _tempCinematicBarHeight, 480, _tempCinematicBarHeight );

				if ( state_game == 7 )
				{

					graphics.setColor( 0 );
					// Message scenes always use fixed 80-pixel black bands, whatever the bar
					// height.
					graphics.fillRect( 0, 0, 480, 80 );
					graphics.fillRect( 0, 280, 480, 80 );

					// cinematicCoolMsgCurrentMessage indexes both 7-slot arrays, so it must stay
					// between 0 and 6. An out-of-range index ends the whole interface draw in the
					// catch below, and the minimap is skipped.
					cinmaticCoolMsgPages[cinematicCoolMsgCurrentMessage].drawContent( 2, 280, 0, false );
					// A face of -1 means this message has no portrait and no speaker subtitle.
					if ( cinematicCoolMsgFaces[cinematicCoolMsgCurrentMessage] != -1 )
					{
						SDKTextUtils.setFont( large_font );
						cinematic_faces.drawFrame( cinematicCoolMsgFaces[cinematicCoolMsgCurrentMessage], graphics, 480, 0 );

						SDKString txt = null;

						int maxSafeAreaForSubText = 200;
						if ( cinematicCoolMsgFaces[cinematicCoolMsgCurrentMessage] == 0 )
						{
							maxSafeAreaForSubText = 430;
							txt = SDKTextUtils.getString( 317, tempString );
						}
						else
						{
							maxSafeAreaForSubText = 430;
							txt = SDKTextUtils.getString( 318, tempString );
						}
						// check if subtitle is wide enough to wrap
						if ( SDKTextUtils.getStringSize( txt ) > ( maxSafeAreaForSubText - 10 ) )
						{
							// wrap the subtitle into lines
							short[] _hLines = SDKTextUtils.wrapString( txt, null, maxSafeAreaForSubText, (short) 124 );
							// _hLines[0] holds the line count, so the text block is centred
							// vertically in a 50-pixel band at the top.
							SDKTextUtils.drawWrappedString( txt, _hLines, 1, _hLines[0], maxSafeAreaForSubText >> 1, ( 50 - _hLines[0] * SDKTextUtils.getLineSize() ) / 2, Graphics.HCENTER );
						}
						else
						{
							SDKTextUtils.drawString( txt, maxSafeAreaForSubText >> 1, ( 50 - SDKTextUtils.getLineSize() ) / 2, Graphics.HCENTER );
						}
					}
				}
			}
			// END DRAWING CINEMATIC BARS AND SUBTITLES

			if ( state_game == 2 && state == 21 )
			{
				drawMiniMap( graphics );
			}
		}
		catch ( Exception exc )
		{
			System.out.println( "1111111111111111111111111111111111111111111" );
			exc.printStackTrace();
		}
	}
}

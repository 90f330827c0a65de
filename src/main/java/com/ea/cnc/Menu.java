/*
 * Holds up to nine menu options in parallel arrays. Each option has a string id and a type byte
 * whose bit 8 marks it disabled, and left/right options also carry a packed min, max and current
 * value. Options are appended in order through a running count. moveUp and moveDown walk the
 * shared selected_item past disabled entries, wrapping at both ends, while moveLeft and moveRight
 * cycle the packed value of the selected option. The scroll checks count enabled entries relative
 * to a caller-given first visible row.
 */
package com.ea.cnc;

public class Menu {

   final static int	NO_TITLE			= -100;
   
   final static byte	OPTION_TYPE_SELECT	= 1;
   final static byte	OPTION_TYPE_LEFT_RIGHT	= 2;
  
  
   // flag bit in option_type marking an option as disabled
   final static byte	OPTION_DISABLED		= 8;
  
   
   public static final byte LAYOUT_CENTERED  = 0;
   public static final byte LAYOUT_LEFT_RIGHT= 1;
   
   public static final int MAX_MENU_ITEMS = 9;  // for arrays
   int menuLayOut=0;                            // centered by default
   byte	option_type[];
   byte layout_value[];
   int option_value[];
   int option_id[];
   int title_id;
   /**
    * Number of options added so far, and the slot the next add writes; a tenth add throws
    * ArrayIndexOutOfBoundsException.
    */
   int index=0; 
   /**
    * Position of the highlighted option; it starts at 0 whether or not that option is enabled.
    */
   int selected_item;

   /* ***************************************************************************** */
   public Menu( int t_id ) {
      title_id = t_id;
      selected_item = 0;
      index = 0;
      option_value = new int[MAX_MENU_ITEMS];
      layout_value = new byte[MAX_MENU_ITEMS];
      option_id = new int[MAX_MENU_ITEMS]; // contains string index of option and must be equal count as option_value
      option_type = new byte[MAX_MENU_ITEMS];
   }
   /**
    * Writes to the most recently added option, so it must follow an add; before any add, index-1
    * is -1 and the write throws.
    */
   public void setlayout(byte v){ layout_value[index-1]=v;};
   /* ***************************************************************************** */
   public void addOption( int t_id ) {

      option_id[index] =  t_id;
     
      option_type[index] = OPTION_TYPE_SELECT;
      index++;
   }



   /**
    * The parameter shadows the field index and is a position, not a string id.
    */
   public int getOption ( int index )
   {
      return option_id[index];
   }

   /* ***************************************************************************** */
   public void setOptionWithValue ( int t_id, byte min, byte max, byte value ) {

      // The 0xFF masks read each byte as unsigned, so -1 packs as 255; for example min 0, max 3,
      // value 2 packs to 0x000302.
      option_id[index] = t_id;
      
      option_type[index] = OPTION_TYPE_LEFT_RIGHT;
      /* keep things in 32-bit word, easy to manage */
      option_value[index] = ( 0xFF & min ) << 16 |
                   ( 0xFF & max ) << 8  | 
                   ( 0xFF & value );
      index++;
   }

   /* ***************************************************************************** */
   /* when option is flag it should be changed when selected */
   public void setValue ( int t_id, int value )
   {
      // Replaces only the low byte of every option with a matching id and keeps min and max.
      // Because & binds tighter than |, the mask applies to value alone, and the result is not
      // checked against min and max.
      for (  int i = 0; i < index; ++i )
         if ( option_id[i] == t_id )
            option_value[i] = ( option_value[i] & ( ~( 0xFF ) ) ) | value & 0xFF;
   }

   /* ***************************************************************************** */
   public void enableOption( int idx )
   {
      // Addresses the option by position, not id, and clears only bit 8 so the type bits stay.
      option_type[idx] &= ~OPTION_DISABLED;
   }

   public void disableOption ( int idx ) {
	   option_type[idx]|=OPTION_DISABLED;
   }

   /* ***************************************************************************** */
   public void moveLeft() {
    // Acts only when the selected option has the left/right bit set. It steps down and wraps from
    // min to max, so min 1, max 3, value 1 becomes 3.
    if ( ( option_type[selected_item] & OPTION_TYPE_LEFT_RIGHT ) != 0 ) {
      int value = option_value[selected_item] & 0xFF;
      int min = ( option_value[selected_item] & 0xFF0000 ) >> 16;
      int max = ( option_value[selected_item] & 0x00FF00 ) >> 8;
    
      if ( value > min )
         value--;
      else
         value = max;
    
      option_value[selected_item] = ( min & 0xFF ) << 16 |
                         ( max & 0xFF ) << 8  |
                         value & 0xFF;
    }
   }

   /* ***************************************************************************** */
   public void moveRight() {
    // Mirror of moveLeft: value 3 with max 3 and min 1 wraps to 1.
    if ( ( option_type[selected_item] & OPTION_TYPE_LEFT_RIGHT ) != 0 ) {
      int value = option_value[selected_item] & 0xFF;
      int min = ( option_value[selected_item] & 0xFF0000 ) >> 16;
      int max = ( option_value[selected_item] & 0x00FF00 ) >> 8;
    
      if ( value < max )
         value++;
      else
         value = min;
    
      option_value[selected_item] = ( min & 0xFF ) << 16 |
                         ( max & 0xFF ) << 8  |
                         value & 0xFF;
    }
   }

   /* ***************************************************************************** */
   public void moveUp(){

   //scan for previous valid option

   --selected_item;

   // Wraps from the first option to the last. The skip loop needs at least one enabled option, or
   // it never ends; with no options the position becomes -1 and the array read throws.
   if ( selected_item < 0 )
      selected_item = index-1;

   while ( ( option_type[selected_item] & OPTION_DISABLED ) != 0 ) {
      --selected_item;
      
      if ( selected_item < 0 )
         selected_item = index-1;
   }
   }

   /* ***************************************************************************** */
   public void moveDown(){
   // Wraps forward from the last option to the first, so with four options, stepping from 3 lands
   // on 0 before disabled ones are skipped.
   ++selected_item;
   if ( selected_item > index-1 )
      selected_item = 0;

   while ( ( option_type[selected_item]  & OPTION_DISABLED ) != 0 ) {
      ++selected_item;
      if ( selected_item > index-1 ) 
         selected_item = 0;
      }
   }

   /* ***************************************************************************** */
   public  boolean canScrollUp( int first, int visible )
   {
      /* Assumes "preceeding" options must be invalid */

      for ( int i = first-1; i >= 0; --i )
         if (  ( option_type[i] & OPTION_DISABLED ) == 0 )
            return true;

      // Reached when no enabled option lies above first, which includes the case where first is 0.
      return false;
   }

   /* ***************************************************************************** */
   public  boolean canScrollDown( int first, int visible )
   {
      /* Assumes "succeeding" options must be invalid */

      int valid_underneath = 0;

      // Counts enabled options from first to the end; more than visible means some lie below the
      // window. For example, first 2, seven options all enabled, and visible 4 gives five and
      // returns true.
      for( int i = first; i < index; ++i )
         if ( ( option_type[i] & OPTION_DISABLED ) == 0 )
            valid_underneath++;

      if( valid_underneath > visible )
         return true;

      return false;
   }
}

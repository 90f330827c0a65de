/*
 * Runs an A* search in eight directions over a grid of up to 64 by 64 cells, where mGrid holds
 * each cell's entry cost and 0 blocks the cell. FindPath keeps one packed long per cell in
 * mCalcGrid and a 1-based binary min-heap of cell indices ordered by F in InnerList. It pops the
 * lowest F, closes that cell, and opens or improves its neighbours until it reaches the target or
 * has closed 127 cells. It then follows parent coordinates back into resultPathX and resultPathY.
 * All state is static, so callers set mGrid, level_width and level_height first and run one search
 * at a time.
 */
package com.ea.cnc;

public class PathFinderFast {

    // array $mGrid defines the map
    // Value 0 means that the cell is impassable by default

    // 16 bits for F value
    static final long MASK_F            =  0x000000000000FFFFL;

    // 16 bits for G value
    static final long MASK_G            =  0x000000000000FFFFL;

    // 8 bits for Px value
    static final long MASK_PX           =  0x00000000000000FFL;

    // 8 bits for Py value
    static final long MASK_PY           =  0x00000000000000FFL;

    // 7 bits for status
    static final long MASK_STATUS       =  0x000000000000007FL;

    //inverted masks

    static final long MASK_REVERSED_F            =  0xFFFFFFFFFFFF0000L;
    /**
     * Each reversed mask clears one field so a new value can be ORed in; the status mask clears
     * bits 48 to 55.
     */
    static final long MASK_REVERSED_G            =  0xFFFFFFFF0000FFFFL;
    static final long MASK_REVERSED_PX           =  0xFFFFFF00FFFFFFFFL;
    static final long MASK_REVERSED_PY           =  0xFFFF00FFFFFFFFFFL;
    static final long MASK_REVERSED_STATUS       =  0xFF00FFFFFFFFFFFFL;


    // put masks

    static final long MASK_PUT_F            =  0;
    /**
     * These are shift counts, not masks: F is in bits 0-15, G in 16-31, parent x in 32-39, parent
     * y in 40-47, and status starts at 48.
     */
    static final long MASK_PUT_G            =  16;
    static final long MASK_PUT_PX           =  32;
    static final long MASK_PUT_PY           =  40;
    static final long MASK_PUT_STATUS       =  48;

    /**
     * Also the length of the result arrays; the search stops once more than this many cells are
     * closed.
     */
    public static final int MAX_PATH_STEPS = 126;
    /**
     * Weight on the Manhattan distance: from (3,4) to (7,1) the estimate is 2*(4+3)=14.
     */
    public static final long HESTIMATE = 2;
    public static final int MAP_MAX_WIDTH = 64;
    public static final int MAP_MAX_HEIGHT = 64;

    /**
     * A cell index is (y << 6) + x, i.e. y*64+x, so (5,3) is 197; x is recovered as index & 63 and
     * y as index >> 6. The row length is fixed at 64 whatever level_width is.
     */
    public static final int MAP_WIDTH_MASK = (MAP_MAX_WIDTH-1);
    private static short MAP_HEIGHT_SHIFT = 6;
    
    // result of search algorithm
    static byte resultPathX[] = new byte[MAX_PATH_STEPS];
    static byte resultPathY[] = new byte[MAX_PATH_STEPS];
    /**
     * Number of valid entries in resultPathX and resultPathY, equal to FindPath's return value.
     */
    static byte pathSize;

    // movement cost of each cell
    public static byte mGrid [][] = new byte[MAP_MAX_HEIGHT][MAP_MAX_WIDTH];

    // per cell: F, G, parent x, parent y and status packed in one long
    private static long mCalcGrid [] = new long [MAP_MAX_HEIGHT*MAP_MAX_WIDTH];

    private static boolean mStop = false;
    /**
     * Status marks move up by 2 each search, so marks left by the previous search don't match and
     * the grid needs no clearing until they wrap to 1/2 past 50, staying inside the 7-bit status
     * field; the wrap clears it, so no older search's marks come round again.
     */
    private static long mOpenNodeValue = 1;
    private static long mCloseNodeValue = 2;
    private static short mH = 0;
    private static short mLocation = 0;
    private static byte mLocationX = 0;
    private static byte mLocationY = 0;
    private static short mNewLocation = 0;
    private static byte mNewLocationX = 0;
    private static byte mNewLocationY = 0;
    private static short mEndLocation = 0;
    private static short mNewG = 0;
    /**
     * A byte holds at most 127, and the stop test fires at 127, before the counter could wrap.
     */
    private static byte mCloseNodeCounter = 0;
    private static boolean mFound = false;
   
    /**
     * Four straight steps, then four diagonals; a diagonal step costs only the entered cell's
     * mGrid value, the same as a straight step.
     */
    public static byte mDirection[][] = {{0,-1} , {1,0} , {0,1} , {-1,0} , {1,-1}, {1,1}, {-1,1}, {-1,-1}};


    /**
     * Bounds for neighbours; they must be set, and be no more than 64, before FindPath runs.
     */
    static int level_width = 0;
    static int level_height = 0;
    
    /**
     * Heap slots 1 to 1024 are used, and slot 0 is not, so slot m has parent m>>1 and children 2m
     * and 2m+1. A cell is pushed again when its G improves, so entries may repeat.
     */
    public static short InnerList[] = new short[(1024)+1];
    public static int size=0; //size of the heap

    public static int FindPath( int px, int py, int tx, int ty)
    {
        mFound = false;
        mStop = false;
        mCloseNodeCounter = 0;

        mOpenNodeValue += 2;
        mCloseNodeValue += 2;

        if (mOpenNodeValue > 50)
        {
            mOpenNodeValue = 1;
            mCloseNodeValue = 2;
            for (int i = 0; i < mCalcGrid.length; i++)
                mCalcGrid[i] = 0;
        }

        size = 0;
        // Coordinates must lie within 0..63 for the index to stay inside mCalcGrid.
        mLocation = (short) ((py << MAP_HEIGHT_SHIFT) + px );

        mEndLocation = (short) ((ty << MAP_HEIGHT_SHIFT) + tx );
        mCalcGrid [mLocation] = 0;
        // The start cell gets G 0, F equal to HESTIMATE and itself as parent; that self-parent is
        // what ends the walk back.
        mCalcGrid [mLocation] = ( HESTIMATE )| ( (long)px << MASK_PUT_PX) | ((long)py << MASK_PUT_PY) | ( mOpenNodeValue << MASK_PUT_STATUS);
        
        Push (mLocation);


        while (size>0 &&  mStop == false)
		{
            mLocation = Pop();

            mLocationX = (byte) (mLocation  & MAP_WIDTH_MASK);
            mLocationY = (byte) (mLocation >> MAP_HEIGHT_SHIFT);
            // A cell can be in the heap more than once, so copies popped after the cell was closed
            // are skipped.
            if ( ((mCalcGrid [mLocation] >> MASK_PUT_STATUS & MASK_STATUS) == mCloseNodeValue))
            {
                continue;
            }

                if (mLocation == mEndLocation)
                {
                  mCalcGrid [mLocation] &= MASK_REVERSED_STATUS ;
                  mCalcGrid [mLocation] |= mCloseNodeValue << MASK_PUT_STATUS;
                  mFound = true;
                  break;
                }

               // After 127 closed cells the search gives up and falls back to the best remaining
               // heap entry below.
               if (mCloseNodeCounter > MAX_PATH_STEPS)
                    {
                    mStop = true;
                    break;
                    }
                for (int i=0 ; i < 8 ; i++)
                    {
                    mNewLocationX = (byte) (mLocationX + mDirection[i][0]);
                    mNewLocationY = (byte) (mLocationY + mDirection[i][1]);
                    mNewLocation = (short)((mNewLocationY << MAP_HEIGHT_SHIFT) + mNewLocationX);


                    if (mNewLocationX < level_width && mNewLocationY < level_height &&  mNewLocationX >= 0 &&  mNewLocationY >= 0)
                    if ( (mCalcGrid [mLocation] >> MASK_PUT_STATUS & MASK_STATUS)  != mCloseNodeValue)
                        if (mGrid[mNewLocationY][mNewLocationX] != 0)
                            {
                            // G adds the entered cell's cost, so G 10 into a cell of cost 3 gives
                            // 13.
                            mNewG = (short)((mCalcGrid [mLocation] >> MASK_PUT_G & MASK_G) + mGrid[mNewLocationY][mNewLocationX] );

                            // A neighbour is (re)opened when it has neither of this search's
                            // marks, so stale marks read as unvisited, or when the new G beats its
                            // stored G. The older heap copy is left in place and skipped once the
                            // cell is closed.
                            if ( ( (mCalcGrid [mNewLocation] >> MASK_PUT_STATUS & MASK_STATUS) !=  mOpenNodeValue) && ((mCalcGrid [mNewLocation]  >> MASK_PUT_STATUS & MASK_STATUS) !=  mCloseNodeValue) || ( (mCalcGrid [mNewLocation] >> MASK_PUT_G & MASK_G) >mNewG )  )
                            {
                                    // F is the new G plus the weighted distance to the target, cut
                                    // to 16 bits.
                                    mH = (short) (HESTIMATE*(Math.abs(mNewLocationX - tx) + Math.abs(mNewLocationY - ty)) );

                                    mCalcGrid [mNewLocation] = 0;
                                    mCalcGrid [mNewLocation] = (long)mLocationX << MASK_PUT_PX | (long)mLocationY << MASK_PUT_PY | (long)mNewG << MASK_PUT_G | ((mNewG + mH) & MASK_F) << MASK_PUT_F | mOpenNodeValue << MASK_PUT_STATUS;
                                    Push (mNewLocation);

                            }

                            }
                     }

            // Closing happens after expansion, and each close counts toward the step limit.
            mCloseNodeCounter++;
            mCalcGrid [mLocation] &= MASK_REVERSED_STATUS ;
            mCalcGrid [mLocation] |= mCloseNodeValue << MASK_PUT_STATUS;
    }

    pathSize =0;

    // The heap ran dry without reaching the target, so there is no path and 0 is returned.
    if (!mFound && size <= 0)
    {
        return  0;
    }

      byte resultX = (byte)tx;
      byte resultY = (byte)ty;

      	if(!mFound)
	   	{
		 // The step limit was hit, so the lowest-F heap entry becomes the end cell.
		 mLocation = Pop( );
         resultX = (byte)(mLocation & MAP_WIDTH_MASK);
         resultY = (byte)(mLocation >> MAP_HEIGHT_SHIFT);

          GameImpl.writeDebugOutput( "destination nowhere: " + resultX + "  " + resultY );
	   	}

        // Results run backwards: entry 0 is the end cell and the last entry is the start cell.
        resultPathX[ pathSize ] = resultX;
        resultPathY[ pathSize++] = resultY;

        long temp;

        temp = mCalcGrid [ (resultY << MAP_HEIGHT_SHIFT) + resultX ];
            byte fromy = (byte) (temp >> MASK_PUT_PY & MASK_PY) ;
            byte fromx = (byte) (temp >> MASK_PUT_PX & MASK_PX);

            long parentLoc;

            // walk back through the parents until the start cell (its own parent)
            while (fromx != resultX || fromy != resultY )
            {
                 resultPathX[ pathSize ] = resultX;
                resultPathY[ pathSize++] = resultY;

                resultX = fromx;
                resultY = fromy;

                parentLoc = mCalcGrid [ (resultY << MAP_HEIGHT_SHIFT) + resultX ];

                fromx = (byte) (parentLoc >> MASK_PUT_PX & MASK_PX) ;
                fromy = (byte) (parentLoc >> MASK_PUT_PY & MASK_PY) ;
        }

        resultPathX[ pathSize ] = resultX;
        resultPathY[ pathSize++] = resultY;

        return pathSize;
    }

    /* ************************** HEAP OPERATIONS ****************************** */

	public static void Push(short location){
		// Sifts the new location up from the bottom slot, moving larger-F parents down; with size
		// 5 it compares slot 5 with slot 2, then slot 1.
		PathFinderFast.size++;
		
		int m_pos = size;
		
		while ( m_pos !=1 &&   (mCalcGrid [location] >> MASK_PUT_F &MASK_F ) 
				< (mCalcGrid [InnerList[m_pos>>1]] >> MASK_PUT_F & MASK_F ))
			{
			InnerList[m_pos] = InnerList[m_pos>>1];
			m_pos>>=1;
		}
		InnerList[m_pos] = location;
			
	}
	
	public static short Pop()
	{
		// Takes the root and moves the last entry down the smaller-F child path until it fits;
		// needs size at least 1.
		short result = InnerList[1];
        short last    = InnerList[size];
        int hole = 1;
        size--;

        while ((hole<<1) <= size)
		{
            int child = hole << 1;
            
            // Picks the right child when its F is smaller; child < size ensures the right child
            // exists.
            if (child < size && ( mCalcGrid [ InnerList[child]] >> MASK_PUT_F & MASK_F) > ( mCalcGrid [ InnerList [child + 1]] >> MASK_PUT_F & MASK_F ) )
			{
				++child;
			}

			if ((mCalcGrid [last] >> MASK_PUT_F & MASK_F) <= (mCalcGrid [ InnerList [child]] >> MASK_PUT_F & MASK_F)){
				break;
			}
			InnerList[hole] = InnerList[child];
			hole = child;
		}

		InnerList[hole] = last;

        return result;
	}
}

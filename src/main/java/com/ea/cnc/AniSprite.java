/*
 * Parses a binary sprite description into parallel arrays of modules (image rectangles), frames
 * (placed modules plus hotspot points) and animations (timed, offset frames), then draws them.
 * load must run before any other instance method, because it allocates every array, including the
 * per-animation playback state. The image slots start empty and are filled from outside. Drawing
 * goes from animation to frame to module: drawAnimation picks the current frame and adds its
 * offset, drawFrame places each module entry, and drawModule draws one region with its transform.
 * updateAnimation moves each animation's timer and frame index on, looping or locking at the ends
 * according to the animation's flag.
 */
package com.ea.cnc;

import com.ea.sdk.SDKTextUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sprite made of modules (image regions), frames (module lists with hotspots)
 * and animations (frame sequences), loaded from a binary sprite description.
 */
public class AniSprite {
    
    /**
     * Number of modules and their source rectangles in the image.
     */
    public int _nNoModule;
    public short[] _pModuleX;
    public short[] _pModuleY;
    public short[] _pModuleW;
    public short[] _pModuleH;
    public static final int MX = 0;
    public static final int MY = 1;
    public static final int MW = 2;
    public static final int MH = 3;
    public static final int M_BLOCK_SIZE = 4;
    
    /**
     * Each frame's module entries are packed in _pFModule[fid] as FM_BLOCK_SIZE shorts: module id,
     * x offset, y offset and transform. _pNoFModule[fid] holds the entry count.
     */
    public int _nNoFrames;
    public byte[] _pNoFModule;
    public short[][] _pFModule;
    public static final int FMID = 0;
    public static final int FMX = 1;
    public static final int FMY = 2;
    public static final int FMF = 3;
    public static final int FM_BLOCK_SIZE = 4;
    
    /**
     * Hotspots are packed per frame as (x, y) pairs. getRegion reads two consecutive pairs as a
     * rectangle's top-left and bottom-right corners.
     */
    public byte[] _pNoFrameHotSpot;
    public short[][] _pFrameHotSpots;
    public static final int HSX = 0;
    public static final int HSY = 1;
    public static final int HS_BLOCK_SIZE = 2;
    
    /**
     * _pAFlag selects what updateAnimation does at an end: 0 loops, any other value locks. Each
     * _pAFrame[aid] entry is AF_BLOCK_SIZE shorts: frame id, x offset, y offset, duration in
     * ticks, and the AFF value.
     */
    public int _nNoAnimation;
    public byte[] _pAFlag;
    public byte[] _pNoAFrame;
    public short[][] _pAFrame;
    public static final int AFID = 0;
    public static final int AFX = 1;
    public static final int AFY = 2;
    public static final int AFT = 3;
    public static final int AFF = 4;
    public static final int AF_BLOCK_SIZE = 5;
    
    
    /**
     * One image per palette. drawModule reads only the slot selected by m_currentPalette.
     */
    public Image[] image;
    public int m_NoPalettes;
    public int m_currentPalette;
    
    public short[] animations;
    /**
     * Playback state indexed by animation id: ticks spent on the current frame, the frame index
     * within the animation, and whether playback has stopped at an end.
     */
    byte[] time;
    byte[] currentFrame;
    boolean[] locked;
    
    public short[] hotSpots;
  
    /**
     * With aid < 0, fid is a frame id and the hotspot comes back in frame coordinates. Otherwise
     * fid indexes animation aid's frames, the frame id comes from its AFID slot, and that
     * animation frame's AFX or AFY offset is added. n picks the hotspot and hid (HSX or HSY) the
     * coordinate. Example: AFX 10 plus hotspot x 4 gives 14.
     */
    public int getHotSpot(int aid, int fid, int n, int hid)  //aid < 0: fid is a frame id
    {
        int m ;
        
        if(aid < 0)
            m = fid;
        else
            m = _pAFrame[aid][AF_BLOCK_SIZE*fid+AFID];
        
        if(aid < 0)
            return _pFrameHotSpots[m][n*HS_BLOCK_SIZE+hid];
        else if(hid == HSX)
            return _pAFrame[aid][AF_BLOCK_SIZE*fid+AFX] + _pFrameHotSpots[m][n*HS_BLOCK_SIZE+hid];
        else
            return _pAFrame[aid][AF_BLOCK_SIZE*fid+AFY] + _pFrameHotSpots[m][n*HS_BLOCK_SIZE+hid];
    }

    /**
     * Hotspot count of frame fid, as read by load.
     */
    public int getHotSpotNo(int  fid)
    {
        return _pNoFrameHotSpot[fid];
    }
    
    public AniSprite()
    {
        super();
    }

    /**
     * Same as loading with a single palette image slot.
     */
    public void load( byte[] data )
    {
        load( data, 1 );
    }
    
    /**
     * Reading starts at offset 4, skipping a header that is not examined here. Two-byte values are
     * little-endian and cast to short, so values of 0x8000 and above become negative. For example,
     * bytes 0xF6 0xFF give -10. The module, frame and animation counts are read unsigned (0 to
     * 255).
     */
    public void load( byte[] data, int numImages)
    {
        int i, j;
        int pi = 4;
        
        _nNoModule = data[pi++] & 0xff;
        
        GameImpl.writeDebugOutput("_nNoModule: " + _nNoModule);

        _pModuleX = new short[_nNoModule];
        _pModuleY = new short[_nNoModule];
        _pModuleW = new short[_nNoModule];
        _pModuleH = new short[_nNoModule];
        
        for(i=0; i<_nNoModule; i++) {
            // Low byte first: bytes 0x34, 0x12 give 0x1234 = 4660.
            _pModuleX[i] = (short)((data[pi++] & 0xff) + ((data[pi++] & 0xff) << 8));
            _pModuleY[i] = (short)((data[pi++] & 0xff) + ((data[pi++] & 0xff) << 8));
            _pModuleW[i] = (short)((data[pi++] & 0xff) + ((data[pi++] & 0xff) << 8));
            _pModuleH[i] = (short)((data[pi++] & 0xff) + ((data[pi++] & 0xff) << 8));
        }
        
        
        _nNoFrames = data[pi++] & 0xff;
        
        GameImpl.writeDebugOutput("_nNoFrames : " + _nNoFrames);

        _pNoFModule = new byte[_nNoFrames];
        _pFModule = new short[_nNoFrames][];

        
        _pNoFrameHotSpot = new byte[_nNoFrames];
        _pFrameHotSpots = new short[_nNoFrames][];
        
        for( i=0; i<_nNoFrames; i++)
        {
            
            // Read as a signed byte, so a count above 127 is negative and the array allocation
            // below throws NegativeArraySizeException.
            byte noFModule = data[pi++];
            
            GameImpl.writeDebugOutput("noFModule : " + noFModule);

            _pNoFModule[i] = noFModule;
            _pFModule[i] = new short[noFModule*FM_BLOCK_SIZE];
            
            for( j=0; j<noFModule; j++) {
                
                // Module id and transform take one signed byte each. Offsets take two bytes.
                _pFModule[i][j*FM_BLOCK_SIZE + FMID] = (short)data[pi++];
                _pFModule[i][j*FM_BLOCK_SIZE + FMX] = (short)((data[pi++] & 0xff) + ((data[pi++] & 0xff) << 8));
                _pFModule[i][j*FM_BLOCK_SIZE + FMY] = (short)((data[pi++] & 0xff) + ((data[pi++] & 0xff) << 8));
                _pFModule[i][j*FM_BLOCK_SIZE + FMF] = (short)data[pi++];
            }
            
            // A frame's hotspot count and pairs follow directly after its module entries in the
            // stream.
            byte noFrameHotSpot = data[pi++];
            
            GameImpl.writeDebugOutput("noFrameHotSpot : " + noFrameHotSpot);

            
            _pNoFrameHotSpot[i] = noFrameHotSpot;
            _pFrameHotSpots[i] = new short[noFrameHotSpot*HS_BLOCK_SIZE];
            
            for( j=0; j<noFrameHotSpot; j++) {
                
                _pFrameHotSpots[i][j*HS_BLOCK_SIZE + HSX] = (short)((data[pi++] & 0xff) + ((data[pi++] & 0xff) << 8));
                _pFrameHotSpots[i][j*HS_BLOCK_SIZE + HSY] = (short)((data[pi++] & 0xff) + ((data[pi++] & 0xff) << 8));
            }
        }
        
        
        // The animation section starts after the last frame.
        _nNoAnimation = data[pi++] & 0xff;
        _pAFlag = new byte[_nNoAnimation];
        _pNoAFrame = new byte[_nNoAnimation];
        _pAFrame = new short[_nNoAnimation][];
        
        for( i=0; i<_nNoAnimation; i++)
        {
            _pAFlag[i] = data[pi++];
            int noAFrame = data[pi++] & 0xff;
            _pNoAFrame[i] = (byte)noAFrame;
            _pAFrame[i] = new short[noAFrame*AF_BLOCK_SIZE]; 
            
            for( j=0; j<noAFrame; j++)
            {
                // The duration (AFT) is compared against the time counter in updateAnimation.
                _pAFrame[i][j*AF_BLOCK_SIZE + AFID] = (short)data[pi++];
                _pAFrame[i][j*AF_BLOCK_SIZE + AFX] = (short)((data[pi++] & 0xff) + ((data[pi++] & 0xff) << 8));
                _pAFrame[i][j*AF_BLOCK_SIZE + AFY] = (short)((data[pi++] & 0xff) + ((data[pi++] & 0xff) << 8));
                _pAFrame[i][j*AF_BLOCK_SIZE + AFT] = (short)data[pi++];
                _pAFrame[i][j*AF_BLOCK_SIZE + AFF] = (short)data[pi++];
            }
            
        }
        // Every animation starts at frame 0 with time 0 and unlocked, because new arrays are
        // zero-filled.
        animations =  new short[_nNoAnimation];
        
        time =  new byte[_nNoAnimation];
        currentFrame =  new byte[_nNoAnimation];
        locked =  new boolean[_nNoAnimation];
        
        m_NoPalettes = numImages;
        m_currentPalette = 0;
        // All image slots start null, so drawModule draws outlines until images are assigned.
        image = new Image[m_NoPalettes];
    }

    /**
     * With no image for the current palette, draws an orange outline of the module's unrotated
     * size at (ax, ay). Otherwise it passes the module's source rectangle and the transform
     * afTrans to SDKTextUtils.drawRegion with anchor 0.
     */
    public void drawModule(int mid, Graphics g, int ax, int ay, int afTrans)
    {
        if(image[m_currentPalette]  == null)
        {
            g.setColor(0xFF7733);
            g.drawRect( ax, ay, _pModuleW[mid],  _pModuleH[mid]);
        }
        else
        {
            SDKTextUtils.drawRegion( image[m_currentPalette], _pModuleX[mid], _pModuleY[mid], _pModuleW[mid], _pModuleH[mid], afTrans,
                    ax, ay, 0);
        }
    }

    /**
     * Draws frame fid by passing its packed module entries to the array overload.
     */
    public void drawFrame(int fid, Graphics g, int ax, int ay)
    {
        drawFrame(g, ax, ay, _pFModule[fid]);
    }
    
    /**
     * Each entry's x and y offsets are added to (ax, ay). Because later draws cover earlier ones,
     * entry 0 ends up on top.
     */
    public void drawFrame(Graphics g, int ax, int ay, short[] fModule)
    {
        // modules are drawn one at a time, last to first
        for( int i=fModule.length/FM_BLOCK_SIZE-1; i>=0; i--)
        {
            drawModule( fModule[i*FM_BLOCK_SIZE + FMID],
                g, ax + fModule[i*FM_BLOCK_SIZE + FMX], ay + fModule[i*FM_BLOCK_SIZE + FMY], (int)fModule[i*FM_BLOCK_SIZE + FMF]);
        }
    }
    /**
     * An animation with no frames gives -1.
     */
    public int animLastFrame(int aid)
    {
        return _pNoAFrame[aid]-1;
    }

    public int animFlag(int aid)
    {
        return _pAFlag[aid];
    }

    public boolean animIsLock( int aid )
    {
        return locked[aid];
    }
    
    /**
     * Jumps straight to a frame and tick count and unlocks. Both values are stored as bytes.
     */
    public void setAnimation( int aid, int cframe, int ctime )
    {
        time[ aid ] = (byte)ctime;
        currentFrame[ aid ] = (byte)cframe;
        locked[aid] = false;
    }

    /**
     * Rewinds to frame 0 and unlocks, which also restarts an animation that locked at an end.
     */
    public void animReset( int aid)
    {
        currentFrame[ aid ] = 0;
        time[aid] = 0;
        locked[aid] = false;
    }

    /**
     * Each call adds one tick. Once the tick count exceeds the current frame's AFT, the counter
     * resets and dir is added to the frame index. At the last frame with dir > 0, or at frame 0
     * with dir < 0, the animation wraps (flag 0) or locks. With dir 0 the frame never changes.
     */
    public void updateAnimation( int aid, int dir)
    {
        if (locked[aid])
            return;
        int cframe = currentFrame[ aid ];
  
        time[aid]++;
        // The test is strictly greater, so with AFT 2 the frame changes on the third call and each
        // frame lasts AFT + 1 calls.
        if (time[aid] > _pAFrame[aid][cframe*AF_BLOCK_SIZE+AFT])
        {
            time[aid] = 0;
            if(currentFrame[aid] == animLastFrame(aid) && dir > 0)
            {
                if (animFlag(aid) == 0)
                    animReset(aid);
                else
                    locked[aid] = true;
            }
            else if (currentFrame[aid] == 0 && dir < 0)
            {
                if (animFlag(aid) == 0)
                    currentFrame[aid] = (byte)animLastFrame(aid);
                else
                    locked[aid] = true;
            }
            else
                currentFrame[aid]+=dir;
        }
    }

    /**
     * Nothing is drawn while locked. A non-looping animation therefore disappears once its last
     * frame's time runs out, until animReset or setAnimation is called.
     */
    public void drawAnimation(int aid, Graphics g, int ax, int ay)
    {
        if (locked[aid])
            return;
        int cframe = currentFrame[ aid ];
        drawFrame( _pAFrame[aid][cframe*AF_BLOCK_SIZE+AFID], g, ax + _pAFrame[aid][cframe*AF_BLOCK_SIZE+AFX], ay + _pAFrame[aid][cframe*AF_BLOCK_SIZE+AFY]);
    }
    
    /**
     * Region regionIndex uses hotspot 2*regionIndex as the top-left corner and the next hotspot as
     * the bottom-right corner. Example: (3,5) and (13,25) give x 3, y 5, w 10, h 20.
     */
    public void getRegion( int fid, int regionIndex, Region region)
    {
        region.x = (short)getHotSpot( -1, fid, regionIndex<<1, HSX);
        region.y = (short)getHotSpot( -1, fid, regionIndex<<1, HSY);
        region.w = (short)(getHotSpot( -1, fid, (regionIndex<<1) + 1, HSX) - region.x);
        region.h = (short)(getHotSpot( -1, fid, (regionIndex<<1) + 1, HSY) - region.y);
    }
    
    /**
     * Computes the bounding box of all of the frame's module entries in frame coordinates. The
     * ±29999 starting values are sentinels, so a frame with no modules leaves x and y at 29999.
     */
    public void getFrameRegion( int fid, Region region)
    {
        int i, x, y, right, bottom, w, h, mid, coord;
        x = y = 29999;
        right = bottom = -29999;
        
        byte nm = _pNoFModule[fid];
        for( i=nm-1; i>=0; i--)
        {
            mid = _pFModule[fid][i*FM_BLOCK_SIZE + FMID];
            coord = _pFModule[fid][i*FM_BLOCK_SIZE + FMX];
            
            // rotated modules swap width and height
            switch( _pFModule[fid][i*FM_BLOCK_SIZE + FMF]) {
                case TRANS_MIRROR_ROT270:
                case TRANS_ROT90:
                case TRANS_ROT270:
                case TRANS_MIRROR_ROT90:
                    h = _pModuleW[mid];
                    w = _pModuleH[mid];
                    break;
                default:
                    w = _pModuleW[mid];
                    h = _pModuleH[mid];
                    break;
            }

            // Example: modules at x 0 with width 16 and at x 10 with width 8 give x 0 and right
            // 18, so w is 18.
            if(x>coord) x=coord;
            
            coord = _pFModule[fid][i*FM_BLOCK_SIZE + FMY]; 
            
            if(y>coord) y=coord;
            
            coord = _pFModule[fid][i*FM_BLOCK_SIZE + FMX] + w;
            
            if(right<coord) right=coord;
            
            coord = _pFModule[fid][i*FM_BLOCK_SIZE + FMY] + h; 
            
            if(bottom<coord) bottom=coord;
        }
        
        region.x = ((short)x);
        region.y = ((short)y);
        region.w = ((short)(right - x));
        region.h = ((short)(bottom - y));
    }
    
    /**
     * Returns the transform that adds a horizontal mirror. Every pair maps both ways, so applying
     * this twice returns the input. Values outside the eight constants give TRANS_NONE.
     */
    public static int FlipFlagH(int f)
    {
        switch (f)
        {
            case TRANS_NONE:
                return TRANS_MIRROR;
            case TRANS_MIRROR_ROT180:
                return TRANS_ROT180;
            case TRANS_MIRROR:
                return TRANS_NONE;
            case TRANS_ROT180:
                return TRANS_MIRROR_ROT180;
            case TRANS_MIRROR_ROT270:
                return TRANS_ROT90;
            case TRANS_ROT90:
                return TRANS_MIRROR_ROT270;
            case TRANS_ROT270:
                return TRANS_MIRROR_ROT90;
            case TRANS_MIRROR_ROT90:
                return TRANS_ROT270;
        }
        return TRANS_NONE;		
    }
    
    /**
     * Vertical flip: each transform maps to its partner that adds a mirror and a 180-degree turn.
     * Applying this twice returns the input, and unknown values give TRANS_NONE.
     */
    public static int FlipFlagV(int f)
    {
        switch (f)
        {
            case TRANS_NONE:
                return TRANS_MIRROR_ROT180;
            case TRANS_MIRROR_ROT180:
                return TRANS_NONE;
            case TRANS_MIRROR:
                return TRANS_ROT180;
            case TRANS_ROT180:
                return TRANS_MIRROR;
            case TRANS_MIRROR_ROT270:
                return TRANS_ROT270;
            case TRANS_ROT90:
                return TRANS_MIRROR_ROT90;
            case TRANS_ROT270:
                return TRANS_MIRROR_ROT270;
            case TRANS_MIRROR_ROT90:
                return TRANS_ROT90;
        }
        return TRANS_NONE;	
        
    }
  
    /**
     * On-screen width of module m under a transform. The four quarter-turn transforms swap width
     * and height, matching the switch in getFrameRegion.
     */
    public int GetFModuleWidth(int m, int adjflags)
    {
		switch(adjflags)
		{
			case TRANS_MIRROR_ROT270:
            case TRANS_MIRROR_ROT90:
			case TRANS_ROT270:
            case TRANS_ROT90:
				return _pModuleH[m];
		}
		return _pModuleW[m];
	}

	public int GetFModuleHeight(int m, int adjflags)
	{
		switch(adjflags)
		{
            case TRANS_MIRROR_ROT270:
            case TRANS_MIRROR_ROT90:
			case TRANS_ROT270:
            case TRANS_ROT90:
				return _pModuleW[m];
		}
		return _pModuleH[m]; 
	}
    
    /**
     * Mirrors the whole frame inside a box of awidth by aheight. Each module's position is
     * reflected, and its transform is flipped so its pixels turn too. For FLIP_H, x becomes ax +
     * awidth - (FMX + drawn width): with awidth 32, FMX 4 and width 8, the module is drawn at ax +
     * 20. Any other atrans value draws the frame unflipped. An exception logs the frame id and
     * stops drawing the rest.
     */
    public void drawFrame(int fid, Graphics g, int ax, int ay, int atrans, int awidth, int aheight)
    {
        
        try {
        if(atrans == FLIP_H)//fliping
        {
            for(int i=_pNoFModule[fid]- 1; i>=0; i--)
            {
                short modId = _pFModule[fid][i*FM_BLOCK_SIZE + FMID];
                drawModule(modId, g, ax - _pFModule[fid][i*FM_BLOCK_SIZE + FMX] + awidth - GetFModuleWidth(modId,_pFModule[fid][i*FM_BLOCK_SIZE + FMF]),
                        ay + _pFModule[fid][i*FM_BLOCK_SIZE + FMY], FlipFlagH(_pFModule[fid][i*FM_BLOCK_SIZE + FMF]));
            }
        }
        else if(atrans == FLIP_V)//fliping
        {
            for(int i=_pNoFModule[fid]- 1; i>=0; i--)
            {
                short modId = _pFModule[fid][i*FM_BLOCK_SIZE + FMID];
                drawModule(modId, g, ax + _pFModule[fid][i*FM_BLOCK_SIZE + FMX], ay - _pFModule[fid][i*FM_BLOCK_SIZE + FMY] + aheight - GetFModuleHeight(modId,_pFModule[fid][i*FM_BLOCK_SIZE + FMF]),
                        FlipFlagV(_pFModule[fid][i*FM_BLOCK_SIZE + FMF]));
            }
        }else if(atrans == FLIP_HV)//fliping
        {
            for(int i=_pNoFModule[fid]- 1; i>=0; i--)
            {
                short modId = _pFModule[fid][i*FM_BLOCK_SIZE + FMID];
                drawModule(modId, g, ax - _pFModule[fid][i*FM_BLOCK_SIZE + FMX] + awidth - GetFModuleWidth(modId,_pFModule[fid][i*FM_BLOCK_SIZE + FMF]),
                        ay - _pFModule[fid][i*FM_BLOCK_SIZE + FMY] + aheight - GetFModuleHeight(modId,_pFModule[fid][i*FM_BLOCK_SIZE + FMF]), FlipFlagV(FlipFlagH(
                        _pFModule[fid][i*FM_BLOCK_SIZE + FMF])));
            }
        }
        else
            drawFrame( fid, g, ax, ay );
        } catch(Exception e)
        {
            GameImpl.writeDebugOutput( "drawFrame : " + fid );
            e.printStackTrace();
        }
    }
    
    /**
     * FLIP_HV is 3. drawFrame compares atrans with ==, so only this exact value flips both ways.
     */
    static public final int FLIP_NONE = 0;
    static public final int FLIP_H = 1;
    static public final int FLIP_V = 2;
    static public final int FLIP_HV = FLIP_H | FLIP_V;
    
    /**
     * These match the numeric values of the transform constants in MIDP's
     * javax.microedition.lcdui.game.Sprite.
     */
    public static final int TRANS_NONE   = 0;
    public static final int TRANS_ROT90  = 5;
    public static final int TRANS_ROT180 = 3;
    public static final int TRANS_ROT270 = 6;
    public static final int TRANS_MIRROR = 2;
    public static final int TRANS_MIRROR_ROT90  = 7;
    public static final int TRANS_MIRROR_ROT180 = 1;
    public static final int TRANS_MIRROR_ROT270 = 4;
    
    /**
     * No range check is made here. The value must be below m_NoPalettes, or drawModule's image
     * lookup throws ArrayIndexOutOfBoundsException.
     */
    public void setCurrentPalette(int palette)
    {
        m_currentPalette = palette;
    }
}

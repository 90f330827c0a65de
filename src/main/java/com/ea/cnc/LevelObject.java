/*
 * Represents a static map object drawn from a sprite frame that is shared by every instance. The
 * constructor derives a map-space bounding box from the frame region and the position, and reads
 * the visible, collision and foreground flag bits. When collision is on, the outline of the box is
 * stamped into the path finding grid. update counts down an optional lifetime and removes the
 * object from the level when it runs out. draw paints the object only while it is invalidated,
 * visible and overlapping the viewport.
 */
package com.ea.cnc;

import javax.microedition.lcdui.Graphics;

public class LevelObject extends Targetable implements Constants {
	
	/**
	 * Must be set before any LevelObject is constructed, because the constructor reads its frame
	 * regions.
	 */
	public static AniSprite anime;
	public short frameId;
	public boolean isVisible;
	public boolean hasCollison;
	public boolean isForeground;
	public short boundingBoxX;
	public short boundingBoxY;
	public short boundingBoxW;
	public short boundingBoxH;

	public boolean invalidated;
	
	/**
	 * Lifetime in the same units as the deltaTime given to update. A value of zero or less means
	 * the object never expires.
	 */
	public int _nLifeTime;
	static final int LAYER_BACKGROUND = 1;
	static final int LAYER_OVER_BACKGROUND = 2;
	// the layer of the sprite
	public int layer = LAYER_OVER_BACKGROUND;

	LevelObject(byte frame, short posX, short posY, byte flags,
			int mParticleLifeTime, int layer) {
		this.layer = layer;
		_nLifeTime = mParticleLifeTime;

		this.posX = posX;
		this.posY = posY;
		frameId = (short) frame;

		Region region = new Region();
		anime.getFrameRegion(frame, region);
		// The box is in map coordinates: position plus the frame's region offset. Example: pos
		// (100, 200) with region offset (-8, -16) gives a box origin of (92, 184).
		boundingBoxX = (short) (this.posX + region.x);
		boundingBoxY = (short) (this.posY + region.y);
		boundingBoxW = region.w;
		boundingBoxH = region.h;
		region = null;

		// flag bits: 0x04 visible, 0x02 collision, 0x01 foreground
		isVisible = ((flags & CnCObjects.OBJECT_MASK_VISIBLE) != 0);
		hasCollison = ((flags & CnCObjects.OBJECT_MASK_COLLISION_ENABLED) != 0);
		isForeground = ((flags & CnCObjects.OBJECT_MASK_FOREGROUND) != 0);

		setCollision(GameConfig.COLLISION_OBJECT);

		if (isForeground)
			GameImpl.addForegroundObject(this);

		hasPositionChanged = false;

		// Starts invalidated so that the first draw(Graphics) call paints the object.
		invalidated = true;

	}

	// marks the inset outline of the bounding box in the path finding grid
	public void setCollision(byte value) {
		if (hasCollison) {
			// Example: a box at (100, 200) of size 50x40 gets its top line from (110, 210) to
			// (140, 210).
			final int margin = 10;
			CLevel.intersect(boundingBoxX + margin, boundingBoxY + margin,
					boundingBoxX + boundingBoxW - margin, boundingBoxY
							+ margin, value, PathFinderFast.mGrid, true); // top
			CLevel.intersect(boundingBoxX + margin, boundingBoxY + margin,
					boundingBoxX + margin, boundingBoxY + boundingBoxH
							- margin, value, PathFinderFast.mGrid, true); // left
			CLevel.intersect(boundingBoxX + boundingBoxW - margin, boundingBoxY
					+ margin, boundingBoxX + boundingBoxW - margin,
					boundingBoxY + boundingBoxH - margin, value,
					PathFinderFast.mGrid, true); // right
			CLevel.intersect(boundingBoxX + margin, boundingBoxY + boundingBoxH
					- margin, boundingBoxX + boundingBoxW - margin,
					boundingBoxY + boundingBoxH - margin, value,
					PathFinderFast.mGrid, true); // bottom
		}
	}

	public void destroyObject() {
		// This must run before hasCollison is cleared, because setCollision does nothing once the
		// flag is false.
		setCollision(GameConfig.COLLISION_NONE);
		isVisible = false;
		hasCollison = false;
		isForeground = false;
	}

	// logic update
	public void update(int deltaTime) {
		// check lifetime
		if (_nLifeTime > 0) {
			_nLifeTime -= deltaTime;
			// Example: 500 with deltas of 200 goes to 300, then 100, then -100, and the object is
			// removed on the third update.
			if (_nLifeTime <= 0) {
				GameImpl.currentView.level.removeObject(this);
			}
		}
	}

	// draw the frame at the given screen position
	void draw(Graphics graphics, int x, int y){
			anime.drawFrame(frameId, graphics, x, y);		
	}
	
	public boolean isInScreen() {
		// The overlap test is inclusive, so a box that only touches a viewport edge still counts
		// as on screen.
		if(GameImpl.currentView.viewPortMapX <= boundingBoxX + boundingBoxW && 
		GameImpl.currentView.viewPortMapY <= boundingBoxY + boundingBoxH && 
		GameImpl.currentView.viewPortMapX + GameImpl.currentView.viewPort_width >= boundingBoxX &&
		GameImpl.currentView.viewPortMapY + GameImpl.currentView.viewPort_height >= boundingBoxY)
			return true;
		else
			return false;
	}
	
	/**
	 * Paints only when invalidated, and clears the flag on every path, so later calls draw nothing
	 * until something sets invalidated again.
	 */
	void draw(Graphics graphics) {
		
		if(!invalidated) {
			invalidated = false;
			return;
		}
		
		if(!isInScreen() || isVisible == false) {
			invalidated = false;
			return ;
		}
		
		// Converts map to screen space: posX 300 with viewPortMapX 250 and viewPort_x 10 gives
		// screenX 60.
		int screenX = posX + GameImpl.currentView.viewPort_x - GameImpl.currentView.viewPortMapX;
		int screenY = posY + GameImpl.currentView.viewPort_y - GameImpl.currentView.viewPortMapY;
		anime.drawFrame(frameId, graphics, screenX, screenY);
		
		invalidated = false;

	}

	void dispose() { }
	void takeDamage(int amount) { }
	public int getCursorType() { return 0; }
	public int getTargetPointX(){return posX;}
	public int getTargetPointY(){return posY;}
	public int getBulletPositionX(){return posX;}
	public int getBulletPositionY(){return posY;}
}

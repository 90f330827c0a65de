/*
 * Plays one animation of an AniSprite. initActor picks an animation and start frame from the
 * sprite's per-animation tables, update advances the frame as time passes, and draw renders the
 * current frame at its per-frame offset. Actors chain through nextActor: update and draw recurse
 * into the chain, and the chained actor is drawn after this one, at the same position.
 */
package com.ea.cnc;

import javax.microedition.lcdui.Graphics;

public class CActor
{
	//animation sprite
	public AniSprite _oSprite;
	
	private byte 	_nAFlag;
	private byte    _nNoAFrame;
	private short[]   _pAFrame;
	public int 		_nAnimationId;
	public int		_nAnimationFrame;
	public int		_nAnimationFrameStep;
	public int		_nAnimationFrameTime;
	public int		_nAnimationFrameTimePassed;
	public int		_nFrameId;
	
	public boolean frameLock;

	public CActor nextActor;

	/**
	 * Length of one frame-time tick in milliseconds (50 at 20 ticks per second).
	 */
	public static final int FRAME_DURATION = 1000 / 20;

	public CActor(AniSprite oSprite)
	{
		_oSprite = oSprite;
	}

	//frame data: 5 entries per frame - frame id, x offset, y offset, frame time
	public void initActor(int nAnimationId, int nFrame, int nFrameStep)
	{
		_nAnimationId         = nAnimationId;
		_nAnimationFrameStep     = nFrameStep;
		_nAFlag               = _oSprite._pAFlag[nAnimationId];
		_nNoAFrame            = _oSprite._pNoAFrame[nAnimationId];
		_pAFrame              = _oSprite._pAFrame[nAnimationId];
		// Adding the frame count wraps a negative start to the end: with 4 frames, nFrame -1 gives
		// frame 3.
		_nAnimationFrame = (nFrame + _nNoAFrame) % _nNoAFrame;
		frameLock        = false;
		_nFrameId        = _pAFrame[_nAnimationFrame*5 + 0];
		// A stored frame time of 3 ticks becomes 150 ms.
		_nAnimationFrameTime      = _pAFrame[_nAnimationFrame*5 + 3] * FRAME_DURATION;
		_nAnimationFrameTimePassed = 0;
	}

	/**
	 * Changes only the frame id, so draw still uses the offsets of the current frame index.
	 */
	public void initActor(int nFrameId)
	{
		_nFrameId = nFrameId;
	}

	public void resetAnim(int nAnimationFrame)
	{
		this._nAnimationFrame = nAnimationFrame;
		this._nAnimationFrameTime  = 0;
		this._nAnimationFrameTime  = _pAFrame[this._nAnimationFrame*5 + 3] * FRAME_DURATION;
		this._nFrameId    = _pAFrame[this._nAnimationFrame*5 + 0];
		this.frameLock   = false;
	}

	public void update(int dt)
	{
		if( nextActor != null )
		{
			nextActor.update(dt);
		}


		if (!frameLock)
		{
			if (_nNoAFrame != 1)	//animation is not static
			{
				_nAnimationFrameTimePassed += dt;
				if (_nAnimationFrameTimePassed > this._nAnimationFrameTime)	//new frame starts to show
				{
					// Keeps the overshoot, so with 100 ms frames and 130 ms passed the next frame
					// starts 30 ms in; at most one frame advances per call.
					_nAnimationFrameTimePassed %= this._nAnimationFrameTime;
					if (_nAnimationFrame == _nNoAFrame - 1 && _nAnimationFrameStep > 0)	//last frame & frames proceeding
					{
						if (_nAFlag == 0)	//loop
							resetAnim(0);
						else //not loop, stop it
							frameLock = true;
					}
					else if (_nAnimationFrame == 0 && _nAnimationFrameStep < 0) //first frame of animation & frames receding
					{
						if (_nAFlag == 0)	//loop
							resetAnim(_nNoAFrame - 1);
						else //not loop, stop it
							frameLock = true;
					}
					else //middle frames, advance
					{
						// Adding the frame count keeps the modulo non-negative when the step is
						// negative.
						_nAnimationFrame = (_nAnimationFrame + _nAnimationFrameStep + _nNoAFrame) % _nNoAFrame;
						_nAnimationFrameTime  = _pAFrame[_nAnimationFrame*5 + 3] * FRAME_DURATION;
						_nFrameId    = _pAFrame[_nAnimationFrame*5 + 0];
					}
				}
			}
		}
	}

	public void draw(Graphics g, int px, int py)
	{
		_oSprite.drawFrame(g, px + _pAFrame[_nAnimationFrame*5 + 1],
		                      py + _pAFrame[_nAnimationFrame*5 + 2],
		                      _oSprite._pFModule[_nFrameId]);


		if( nextActor != null )
		{
			nextActor.draw(g, px , py );
		}

	}
}

/*
 * Runs a fixed pool of reusable projectile slots that fly toward a target, explode, deal damage
 * and then free themselves. initProjectiles must run before updateAll, drawAll or
 * attemptToCreateProjectile, since they index the static pool directly; clearProjectiles drops it.
 * attemptToCreateProjectile claims the first free slot and sets a straight-line velocity toward
 * the aim point; updateAll moves each active slot from its start time, applies damage once on
 * impact and frees the slot after the explosion frames; drawAll renders trails, shots, muzzle
 * flash and explosions in screen space. The static sprite and image fields are shared by every
 * slot and must be set before drawing.
 */
package com.ea.cnc;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Projectile {

	/**
	 * Slot lifecycle: free, then flying, then blowing (damage is dealt), then blowing after damage
	 * for grenades and rockets, then free again; lasers return to free straight after blowing.
	 */
	private static final int STATE_SLOT_NOT_USED = 0;
	private static final int STATE_FLYING = 1;
	private static final int STATE_BLOWING = 2;
	private static final int STATE_BLOWING_AFTER_DAMAGE = 3;


	public static final int 					TYPE_LASER = 1;
	/**
	 * Speeds are distance per 1000 units of nowTime, since update computes dt*speed/1000; sizes
	 * shorten the travel distance and scale the drawn streak.
	 */
	private static final int 					SPEED_LASER = 156;
	private static final int 					DAMAGE_LASER = 5;
	private static final int 					SIZE_LASER = 20;

	public static final int 					TYPE_GRENADE = 2;
	private static final int 					SPEED_GRENADE = 48;
	private static final int 					DAMAGE_GRENADE = 5;
	/**
	 * Splash radii are compared, inclusively, against CGlobals.distance from the aim point.
	 */
	private static final int 					SPLASH_GRENADE = 16;
	private static final int 					SIZE_GRENADE = 3;

	public static final int 					TYPE_ROCKET = 3;
	private static final int 					SPEED_ROCKET = 64;
	private static final int 					DAMAGE_ROCKET = 20;
	private static final int 					SPLASH_ROCKET = 32;
	private static final int 					SIZE_ROCKET = 5;


	/**
	 * When all 30 slots are busy, attemptToCreateProjectile drops the shot without any signal.
	 */
	private static final int					pool_size = 30;
	private static Projectile[] 				pool;

	/**
	 * Shared by all projectiles; draw rewrites image[0] of the muzzle flash for each shot
	 * according to the target's alliance.
	 */
	public static AniSprite 					muzzleFlashAnimation;
	public static Image 						muzzleFlashImageGDI;
	public static Image 						muzzleFlashImageNOD;
	public static AniSprite 					blowingAnimation;
	public static Image 						blowingImage;


	private int									type;
	private int									state;
	private long								initTime;
	/**
	 * Start point and aim point are captured once at creation; a moving target is not followed.
	 */
	private int									sx;
	private int									sy;
	private int									x;
	private int									y;
	private int									z;
	private int									tx;
	private int									ty;
	private int									speedx;
	private int									speedy;
	/**
	 * Height above ground, used only by grenades; other types keep z at 0 and are drawn unlifted.
	 */
	private int									speedz;
	private int									accelz;
	private int									speed;
	private int									size;
	private int									damage;
	private int									distance_to_go;
	/**
	 * While flying this counts update calls; once exploding it becomes elapsed time divided by
	 * 200.
	 */
	private int									currentFrame;
	private Targetable							target;

	/**
	 * The last 8 positions, for the smoke trail; allocated only for grenades and rockets, so
	 * lasers keep them null.
	 */
	private int[]								history_x;
	private int[]								history_y;
	private int[]								history_z;
	private int									history_len;


	static void initProjectiles() {

		pool = new Projectile[pool_size];
		for(int i = 0; i < pool_size; i++) {

			pool[i] = new Projectile();
			pool[i].state = STATE_SLOT_NOT_USED;
		}
		return;
	}


	static void clearProjectiles() {

		// After this the static methods must not run until initProjectiles is called again,
		// because they dereference pool.
		pool = null;
		return;
	}


	static void drawAll(final Graphics g) {

		Projectile projectile;
		for(int i = 0; i < pool_size; i++) {

			projectile = pool[i];
			if ( projectile.state != STATE_SLOT_NOT_USED ) {

				projectile.draw(g);
			}
		}
		return;
	}


	static void updateAll(final long nowTime) {

		Projectile projectile;
		for(int i = 0; i < pool_size; i++) {

			projectile = pool[i];
			if ( projectile.state != STATE_SLOT_NOT_USED ) {

				projectile.update(nowTime);
			}
		}
		return;
	}


	public static void attemptToCreateProjectile(final int type, final int damage, final long nowTime, final Targetable from, final Targetable to) {
		attemptToCreateProjectile(type, damage, nowTime, from, to, 0);
	}


	/**
	 * Damage is fixed from the arguments here; later hits use the increased value. Example: a
	 * laser from (0,0) to (30,40) with a distance of 50 gets speedx 156*30/50 = 93, speedy 124 and
	 * distance_to_go 50-20 = 30.
	 */
	public static void attemptToCreateProjectile(final int type, final int damage, final long nowTime, final Targetable from, final Targetable to, final int damageIncreasePercent) {
		int dx;
		int dy;
		int distance;

		for(int i = 0; i < pool_size; i++) {

			if ( pool[i].state == STATE_SLOT_NOT_USED ) {
				pool[i].state = STATE_FLYING;
				pool[i].target = to;
				pool[i].type = type;
				pool[i].damage = damage;
				// An unknown type leaves speed and size as the slot last held them.
				switch(type) {

				case TYPE_LASER:
					pool[i].speed = SPEED_LASER;
					pool[i].size = SIZE_LASER;
					break;

				case TYPE_GRENADE:
					pool[i].speed = SPEED_GRENADE;
					pool[i].size = SIZE_GRENADE;
					break;

				case TYPE_ROCKET:
					pool[i].speed = SPEED_ROCKET;
					pool[i].size = SIZE_ROCKET;
					break;
				}

				// Integer percent increase, truncated: damage 20 at 50 percent becomes 30, at 3
				// percent stays 20.
				pool[i].damage += ( pool[i].damage * damageIncreasePercent / 100 );
				pool[i].currentFrame = 0;
				pool[i].initTime = nowTime;
				// Fresh arrays on every reuse keep a previous shot's trail out of the new one.
				if ( pool[i].type == TYPE_GRENADE || pool[i].type == TYPE_ROCKET ) {
					pool[i].history_x = new int[8];
					pool[i].history_y = new int[8];
					pool[i].history_z = new int[8];
					pool[i].history_len = 0;
				}

				pool[i].sx = from.getBulletPositionX();
				pool[i].sy = from.getBulletPositionY();
				pool[i].x = pool[i].sx;
				pool[i].y = pool[i].sy;

				pool[i].tx = to.getTargetPointX();
				pool[i].ty = to.getTargetPointY();
				dx = pool[i].tx - pool[i].sx;
				dy = pool[i].ty - pool[i].sy;
				// The zero-distance check below must precede the velocity step, which divides by
				// distance.
				distance = CGlobals.distance(dx, dy);
				if ( dx == 0 && dy == 0 ) {
					// shooter and target share a point: explode at once
					pool[i].state = STATE_BLOWING;
					return;
				}
				// Axis-aligned shots skip the division and move at exactly full speed.
				if ( pool[i].tx == pool[i].sx ) {
					pool[i].speedx = 0;
					int angY = 1;
					if ( pool[i].ty < pool[i].sy ) {
						angY = -1;
					}
					pool[i].speedy = pool[i].speed * angY;
				} else if ( pool[i].ty == pool[i].sy ) {
					pool[i].speedy = 0;
					int angX = 1;
					if ( pool[i].tx < pool[i].sx ) {
						angX = -1;
					}
					pool[i].speedx = pool[i].speed * angX;
				} else {
					pool[i].speedx = pool[i].speed * dx / distance;
					pool[i].speedy = pool[i].speed * dy / distance;
				}

				// A grenade launches just above ground with upward speed 40 and acceleration -7,
				// and explodes once z drops to 0 or below.
				if ( pool[i].type == TYPE_GRENADE ) {
					pool[i].z = 1;
					pool[i].speedz = 40;
					pool[i].accelz = -7;
				}
				pool[i].distance_to_go = distance - pool[i].size;
				return;
			}
		}

		return;
	}


	private void update(final long nowTime) {
		int dt;

		switch (state) {

		case STATE_FLYING:
			// Position is recomputed from the start point and time since launch rather than
			// accumulated, so uneven frame timing does not drift the path.
			dt = (int)(nowTime - this.initTime);
			// Example: distance_to_go 30 at speed 156 triggers at dt 193, since 193*156/1000 = 30
			// while 192 gives 29. Resetting initTime starts the explosion timing.
			if ( type != TYPE_GRENADE && dt*speed/1000 >= distance_to_go ) {
				state = STATE_BLOWING;
				currentFrame = 0;
				this.initTime = nowTime;
				return;
			} else if ( type == TYPE_GRENADE && z <= 0 ) {
				state = STATE_BLOWING;
				currentFrame = 0;
				this.initTime = nowTime;
				return;
			}
			x = sx + (dt * speedx/1000);
			y = sy + (dt * speedy/1000);
			if ( type == TYPE_GRENADE && z > 0 ) {
				z += (speedz * dt/1000);
				speedz += (accelz * dt/1000);
			} else {
				z = 0;
			}
			if ( type == TYPE_GRENADE || type == TYPE_ROCKET ) {
				// keep the most recent positions for the smoke trail
				if ( history_len >= history_x.length ) {
					// Full history: shift everything left one place, dropping the oldest entry,
					// before appending.
					for(int i = 0; i < history_len - 1; i++) {
						history_x[i] = history_x[i+1];
						history_y[i] = history_y[i+1];
						history_z[i] = history_z[i+1];
					}
					history_len--;
				}
				history_x[history_len] = x;
				history_y[history_len] = y;
				history_z[history_len] = z;
				history_len++;
			}
			currentFrame++;
			return;

		// currentFrame is 0 on the first blowing update, so damage lands once; grenades and
		// rockets then move on so later calls skip the damage.
		case STATE_BLOWING:

			switch (type) {

			case TYPE_LASER:
				if ( currentFrame == 0 ) {
					target.takeDamage(damage);
				}
				break;

			case TYPE_GRENADE:
				if ( currentFrame == 0 ) {
					// Splash is centered on the aim point, not where the projectile stopped.
					sendDamageToTargetablesAtCoordinates(SPLASH_GRENADE, tx, ty);
				}
				state = STATE_BLOWING_AFTER_DAMAGE;
				break;

			case TYPE_ROCKET:
				if ( currentFrame == 0 ) {
					sendDamageToTargetablesAtCoordinates(SPLASH_ROCKET, tx, ty);
				}
				state = STATE_BLOWING_AFTER_DAMAGE;
				break;
			}
			break;

		case STATE_BLOWING_AFTER_DAMAGE:

			break;

		default:
			return;
		}

		// Lasers have no explosion animation, so the slot is freed as soon as damage is applied.
		if ( type == TYPE_LASER ) {
			state = STATE_SLOT_NOT_USED;
			return;
		}

		// Seven explosion frames of 200 time units each: elapsed 1400 gives frame 7 and frees the
		// slot.
		currentFrame = (int)(nowTime - initTime)/200;
		if ( currentFrame >= 7 ) {
			state = STATE_SLOT_NOT_USED;
		}

		return;
	}


	/**
	 * Victims depend on the target's alliance: 0 means every faction-0 unit plus every non-null
	 * building in range, 1 means faction-1 units only, any other value means only the original
	 * target.
	 */
	private void sendDamageToTargetablesAtCoordinates(final int splashRadius, final int xs, final int ys) {

		if ( target.alliance == 0 ) {

			Team team;
			for(int i = 0; i < GameImpl.noOfTeams[0]; i++) {

				team = GameImpl.factions[0][i];
				for(int k = 0; k < team.noOfUnits; k++) {
					
					tryToHitTarget(team.troops[k], splashRadius, xs, ys);
				}
			}
			Building building;
			for(int i = 0; i < GameImpl.buildings.length; i++) {

				building = GameImpl.buildings[i];
				if ( building != null ) {

					tryToHitTarget(building, splashRadius, xs, ys);
				}
			}

		} else if ( target.alliance == 1 ) {

			Team team;
			for(int i = 0; i < GameImpl.noOfTeams[1]; i++) {

				team = GameImpl.factions[1][i];
				for(int k = 0; k < team.noOfUnits; k++) {
					
					tryToHitTarget(team.troops[k], splashRadius, xs, ys);
				}
			}

		} else {

			target.takeDamage(damage);
		}

		return;
	}


	void tryToHitTarget(final Targetable target, final int splashRadius, final int xs, final int ys) {

		// Every victim inside the radius takes full damage, with no falloff; the parameter hides
		// the target field.
		if ( CGlobals.distance(target.posX-xs, target.posY-ys) <= splashRadius ) {

			target.takeDamage(damage);
		}
		return;
	}


	private void draw(final Graphics g) {

		// Adding baseX and baseY turns map coordinates into screen coordinates.
		int baseX = GameImpl.currentView.viewPort_x - GameImpl.currentView.viewPortMapX;
		int baseY = GameImpl.currentView.viewPort_y - GameImpl.currentView.viewPortMapY;
		int angle;

		switch (state) {

		case STATE_FLYING:

			angle = CGlobals.getOrientation(-(sx - tx), -(sy - ty), 0);
			
			if ( target.alliance == 0 ) {
				muzzleFlashAnimation.image[0] = muzzleFlashImageNOD;
			} else {
				muzzleFlashAnimation.image[0] = muzzleFlashImageGDI;
			}

			int dx, dy;
			// Streak vector of about size length along the flight direction: the laser above gives
			// 20*93/156 = 11 and 20*124/156 = 15.
			dx = size * speedx / speed;
			dy = size * speedy / speed;

			switch (type) {
			
			case TYPE_GRENADE:
			case TYPE_ROCKET:
				// smoke trail: older positions get fewer and smaller puffs
				int ran;
				int puffs;
				int shade;
				int half;
				int px, py;
				int puffX, puffY;
				ran = 50;
				// Newest first: index i gets 5*i/history_len puffs, so with 8 entries the newest
				// gets 4 and the oldest none; ran drops by 5 per drawn position, making half =
				// ran*puffs/100, 2 for the newest.
				for(int i = history_len - 1; i >= 0; i--) {
					puffs = 5 * i / history_len;
					px = history_x[i] + baseX;
					// Subtracting z/7 lifts grenade trail points by their height.
					py = history_y[i] + baseY - history_z[i]/7;
					if ( px >= GameImpl.currentView.viewPort_x &&
						px <= 480 &&
						py >= GameImpl.currentView.viewPort_y &&
						py <= 337 ) {
						for(int k = 0; k < puffs; k++) {
							// nextInt()&0x3f gives 0..63, so each puff is a grey from 192 to 255;
							// the %6 jitter below ranges -5..5 because Java keeps the sign.
							shade = (GameImpl.randGenerator.nextInt()&0x3f) + 0xc0;
							g.setColor(shade, shade, shade);
							half = ran*puffs/100;
							puffX = px + (GameImpl.randGenerator.nextInt()%6);
							puffY = py + (GameImpl.randGenerator.nextInt()%6);
							g.drawLine(puffX - half, puffY - half, puffX + half, puffY + half);
							g.drawLine(puffX - half, puffY + half, puffX + half, puffY - half);
						}
						if ( ran > 0 ) ran -= 5;
					}
				}
				break;
			}

			// White for lasers and rockets; grenades switch to green below.
			g.setColor(0x00ffffff);

			switch (type) {
			
			case TYPE_LASER:
				// Lasers are culled by their midpoint only.
				if ( x + baseX + dx/2 >= GameImpl.currentView.viewPort_x &&
					x + baseX + dx/2 <= 480 && 
					y + baseY + dy/2 >= GameImpl.currentView.viewPort_y &&
					y + baseY + dy/2 <= 337 ) {
					g.drawLine(x + baseX, y + baseY, x + dx + baseX, y + dy + baseY);
				}
				break;
				
			case TYPE_GRENADE:
				if ( x + baseX >= GameImpl.currentView.viewPort_x &&
					x + baseX <= 480 && 
					y + baseY - z/7 >= GameImpl.currentView.viewPort_y &&
					y + baseY - z/7 <= 337 ) {
					g.setColor(0x339933);
					g.fillArc(x + baseX - 1, y + baseY - 1 - z/7, 2, 2, 0, 360);
				}
				break;
			
			case TYPE_ROCKET:
				if ( x + baseX >= GameImpl.currentView.viewPort_x &&
					x + baseX <= 480 && 
					y + baseY >= GameImpl.currentView.viewPort_y &&
					y + baseY <= 337 ) {
					g.fillRect(x - 2 + baseX, y - 2 + baseY, 4, 4);
					// Rocket tail runs from one streak length behind to two ahead.
					g.drawLine(x - dx + baseX, y - dy + baseY, x + 2*dx + baseX, y + 2*dy + baseY);
				}
				break;
			}

			// Only before the first flying update, so the flash appears once at the muzzle.
			if ( currentFrame < 1 ) {

				muzzleFlashAnimation.drawAnimation(angle, g, sx + baseX, sy + baseY);
				muzzleFlashAnimation.updateAnimation(angle, 1);
			}

			break;

		case STATE_BLOWING:
		case STATE_BLOWING_AFTER_DAMAGE:

			// Explosions are drawn at the aim point for frames 0 to 6 only.
			if ( type != TYPE_LASER ) {
				if ( this.currentFrame < 7 ) {
					blowingAnimation.drawFrame(this.currentFrame, g, this.tx + baseX, this.ty + baseY);
				}
			}
			break;

		default:
			break;
		}

		return;
	}
}

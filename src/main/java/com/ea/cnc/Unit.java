/*
 * Unit is one mobile combat unit on the map, drawn by draw and advanced once per frame by upDate.
 * Each upDate call first removes a dead unit, then steps its animations and, for Nod units, runs
 * updateNod, which handles cloaking, morale retreats, the safe-point pause and picking new goals.
 * It then moves the unit a pixel along its cell path, or straight at a fanatic target, fires at a
 * unit or building in range, and picks the animation for the current state. setDestination fills
 * the path arrays from PathFinderFast and resets the pathSize/pathStep cursor that upDate
 * consumes. Units share game state through GameImpl's factions and buildings, SDKScript registers
 * and Team.tanksPerAlliance. The sprite fields anime and turretAnime are read only after
 * GameImpl.setUnitStates(this), the only call in the constructor that receives the unit before
 * them.
 */
package com.ea.cnc;

import com.ea.sdk.SDKScript;

import javax.microedition.lcdui.Graphics;

/**
 * Position (posX, posY), alliance and hasPositionChanged are instance fields assigned through
 * this, so they come from Targetable; an interface such as GameConfig can only supply the
 * constants used here.
 */
public class Unit extends Targetable implements GameConfig
{

    /**
     * WAIT means idle, WALK means following a path, WALK_TOTHE_SAFEPOINT means retreating along a
     * path, and WAIT_FEW_SECONDS means pausing at a reached safe point until waitTime runs out,
     * after which updateNod returns the unit to WAIT.
     */
    static final int UNIT_STATE_WAIT = 0;
    static final int UNIT_STATE_WALK = 1;
    static final int UNIT_STATE_WALK_TOTHE_SAFEPOINT = 2;
    static final int UNIT_STATE_WAIT_FEW_SECONDS = 3;
    /**
     * Pause length at a safe point, in the same units as the delta passed to upDate; it is copied
     * into waitTime when the safe-point path ends.
     */
    static final int TIME_WAIT_AT_SAFEPOINT = 3000;

    int waitTime = 0;

    /**
     * Nod-only shot counter. A buggy or stealth tank that goes over MAX_SHOTS_FIRED retreats and
     * the count restarts at zero. It is separate from firedShots, which drives GDI promotion.
     */
    int shotsFired;
    /**
     * isCloaked is the requested cloak state and isCloakedOld the one actually shown; the stealth
     * tank code in updateNod copies the first into the second once the cloak animation finishes.
     * While isCloakedOld is true, draw skips the unit and attackClosestUnit ignores it as a
     * target.
     */
    boolean isCloaked = false;
    boolean isCloakedOld = false;

    /**
     * Experience level of the unit.
     */
    int unitExperienceLevel = UNIT_EXPERIENCE_NORMAL;
    /**
     * Current Fired shots.
     */
    int firedShots = 0;
    public int maxim_morale = 100;
    /**
     * Set by takeDamage and cleared by updateNod after one morale check; the static
     * checkAllForMorale forces the check for every unit and is not cleared in this class.
     */
    public boolean checkForMorale = false;
    public static boolean checkAllForMorale = false;
    public int morale = 0;
    /**
     * safePointVisitNO is raised only by a morale retreat. Because the morale check needs it to be
     * zero, each unit retreats for morale at most once. It also blocks the safe-point heal, so
     * only retreats started by the shot limit or by a failed path heal the unit.
     */
    public boolean safePointVisited = false;
    public int safePointVisitNO = 0;

    /**
     * sqr_range is replaced by range * range in the constructor, so attacks compare squared
     * distances and need no square root.
     */
    public int range = UNIT_ATTACK_RANGE;
    public int sqr_range = 4225;
    Team pTeam;
    public int health;
    public int maxHealth;
    /**
     * Pixel offset of the unit inside a 16-pixel cell, kept in 0..15; upDate adds it to each path
     * cell's pixel origin so team members do not stack on one point.
     */
    private int cellOffsetX;
    private int cellOffsetY;
    public int offsetTarget;
    // path
    byte[] currentPathX = new byte[PathFinderFast.MAX_PATH_STEPS];
    byte[] currentPathY = new byte[PathFinderFast.MAX_PATH_STEPS];
    int pathSize;
    int pathStep;
    /**
     * speed is the time one pixel of movement costs, so a larger value is slower; speedTime
     * collects frame deltas while moving. With speed 40 and a delta of 50, the unit moves one
     * pixel and keeps 10. It moves at most one pixel per update however large speedTime grows.
     */
    int speed;
    int speedTime;
    /**
     * Number of upDate calls the retreat speed boost lasts. framePassed starts at -1 and only the
     * morale retreat sets it, so the value 0 that ends the boost is reached only after such a
     * retreat.
     */
    public static final int NO_FRAME_SPEED_UP = 20;
    private int framePassed = -1;
    boolean attacking;
    /**
     * Counted down by delta on every upDate; both attack methods return at once while it is above
     * zero.
     */
    private int attackCoolDown;
    private int state;
    public int type;
    /**
     * Animation ids follow one scheme in this class: the orientation number for standing (also
     * used by moving vehicles), ORIENTATION_TURN for turning, where frame >> 1 is the orientation
     * shown, and 8 + orientation for infantry walking or the stealth tank's cloak transition.
     */
    AniSprite anime;
    AniSprite turretAnime;
    CActor actor;
    /**
     * currentOrientation is the facing being shown and orientation the facing wanted; vehicles
     * close the gap through the turn animation.
     */
    int currentOrientation, orientation;
    int palette;
    CActor turretActor;
    int turretPalette;
    int turretOrientation;
    /**
     * Snapshot of the position taken at the start of each upDate, so the end of upDate can tell
     * whether the unit moved.
     */
    int lastPosX, lastPosY;
    /**
     * Building a fanatic runs at once its path ends. fanaticMode then replaces path walking with a
     * straight walk and a detonation near the building.
     */
    Building fanaticBuildingTarget = null;
    boolean fanaticMode;
    /**
     * Against units the projectile damage is damage minus the target's armour; against buildings
     * it is the raw damage.
     */
    short damage;
    short armour;
    /**
     * waypointsPathId -1 means no preset route. currentWaypoint is the index last sent to
     * setDestination, and loopPath makes the route restart at waypoint 0.
     */
    int waypointsPathId;
    int currentWaypoint;
    boolean loopPath;
    /**
     * Shared counter, so unitId records construction order and differs for each unit made in one
     * run.
     */
    public static int nextId = 0;
    public int unitId = 0;

    Unit(Team pTeam, int type)
    {
        this.unitId = Unit.nextId++;

        GameImpl.writeDebugOutput("type: " + type);
        this.type = type;
        this.isCloaked = false;
        this.isCloakedOld = false;
        this.waypointsPathId = -1;
        this.currentWaypoint = -1;
        this.loopPath = false;
        this.palette = 0;
        this.turretPalette = 0;
        // Must run before the CActor is built, since the actor takes anime and this constructor
        // sets neither anime nor turretAnime itself.
        GameImpl.setUnitStates(this);
        this.actor = new CActor(anime);
        this.currentOrientation = ORIENTATION_SOUTH;
        this.orientation = ORIENTATION_SOUTH;
        this.actor.initActor(ORIENTATION_SOUTH, 0, 1);
        // Only units given a turret sprite get a turret actor. The turret-aiming code in the
        // attack methods reads turretActor for the predator, mammoth and Nod tank, so those types
        // need a turret sprite.
        if (this.turretAnime != null)
        {
            this.turretActor = new CActor(this.turretAnime);
            this.turretOrientation = ORIENTATION_SOUTH;
            this.turretActor.initActor(ORIENTATION_SOUTH, 0, 1);
        }
        this.pTeam = pTeam;
        // pTeam is dereferenced here, so a unit cannot be built without a team.
        this.alliance = this.pTeam.alliance;
        this.state = UNIT_STATE_WAIT;
        this.attacking = false;
        this.safePointVisited = false;

        this.unitExperienceLevel = UNIT_EXPERIENCE_NORMAL;
        this.firedShots = 0;
        this.sqr_range = this.range * this.range;
        // Marks the unit as moved so whatever reads this flag sees the new unit on the first
        // frame.
        this.hasPositionChanged = true;
        this.safePointVisitNO = 0;
    }

    /**
     * Places the unit at its team's position plus the team offset in slot offsetTarget, clears any
     * path and idles it. setDestination later reuses the same slot to spread the team around a
     * goal.
     */
    void setPositionTargetOfsset(int offsetTarget)
    {
        this.offsetTarget = offsetTarget;
        this.lastPosX = this.posX = pTeam.posX + Team.teamUnitOffsets[offsetTarget][0];
        this.lastPosY = this.posY = pTeam.posY + Team.teamUnitOffsets[offsetTarget][1];
        // Turns the slot offset into a sub-cell offset in 0..15. The double modulo keeps negative
        // offsets in range because Java's % keeps the sign: an offset of -12 gives (-4 + 16) % 16
        // = 12, and -3 gives (5 + 16) % 16 = 5.
        this.cellOffsetX = ((Team.teamUnitOffsets[offsetTarget][0] + 8) % 16 + 16) % 16;
        this.cellOffsetY = ((Team.teamUnitOffsets[offsetTarget][1] + 8) % 16 + 16) % 16;
        this.pathSize = 0;
        this.state = UNIT_STATE_WAIT;
        this.hasPositionChanged = true;
    }

    /**
     * Works out the facing for the movement (dx, dy) and, if it differs from the shown facing and
     * no turn is already playing, starts the turn animation at frame currentOrientation * 2. The
     * turn then advances one facing per two frames.
     */
    void setOrientation(int dx, int dy)
    {
        this.orientation = CGlobals.getOrientation(dx, dy, this.currentOrientation);
        if ((this.currentOrientation != this.orientation) && (this.actor._nAnimationId != ORIENTATION_TURN))
        {
            // The sign of diff and its size against 4 choose the shorter way round. From 1 to 3,
            // diff is -2 and the step is +1. From 1 to 7, diff is -6 and the step is -1, wrapping
            // downward. A diff of exactly 4 or -4 matches no test and keeps the step of +1.
            int diff = this.currentOrientation - this.orientation;
            int sign = (diff < 0) ? (-1) : (1);
            int direction = 1;
            if ((diff > -4) && (sign == -1)) direction = 1;
            if ((diff < -4) && (sign == -1)) direction = -1;
            if ((diff < 4) && (sign == 1)) direction = -1;
            if ((diff > 4) && (sign == 1)) direction = 1;
            this.actor.initActor(ORIENTATION_TURN, this.currentOrientation << 1, direction);
        }
    }

    /**
     * The extra 10 pixels apply only on the left and top edges. With viewPortMapX at 100, a unit
     * at posX 92 still counts as on screen because 92 + 10 >= 100.
     */
    public boolean isInScreen()
    {
        if ((GameImpl.currentView.viewPortMapX <= (this.posX + 10))
                && (GameImpl.currentView.viewPortMapY <= (this.posY + 10))
                && ((GameImpl.currentView.viewPortMapX + GameImpl.currentView.viewPort_width) >= this.posX)
                && ((GameImpl.currentView.viewPortMapY + GameImpl.currentView.viewPort_height) >= this.posY))
        {
            return true;
        }
        return false;
    }

    void draw(Graphics graphics)
    {
        // Converts map pixels to screen pixels: subtract the viewport's map origin, then add the
        // viewport's screen origin.
        int screenX = this.posX + GameImpl.currentView.viewPort_x - GameImpl.currentView.viewPortMapX;
        int screenY = this.posY + GameImpl.currentView.viewPort_y - GameImpl.currentView.viewPortMapY;
        if (!this.isInScreen()) return;
        // The palette is set before the cloak check, so a hidden stealth tank still has its body
        // palette applied.
        this.anime.setCurrentPalette(this.palette);
        // A fully cloaked tank (shown state cloaked, no change pending) is not drawn. While the
        // cloak or uncloak animation plays the two flags differ, so the transition stays visible.
        if (this.isCloakedOld && (this.isCloaked == this.isCloakedOld)) return;
        this.actor.draw(graphics, screenX, screenY);
        if (this.turretActor != null)
        {
            this.turretActor._oSprite.setCurrentPalette(this.turretPalette);
            this.turretActor.draw(graphics, screenX, screenY);
        }
        // The health bar appears only on damaged units. It is filled green in proportion to
        // health, with integer division: 50 of 100 health gives 15 * 50 / 100 = 7 pixels. Its
        // outline is blue for GDI and red for anyone else.
        if (this.health < this.maxHealth)
        {
            graphics.setColor(0x00ff00);
            graphics.fillRect(screenX - 7, screenY - 10, (HEALTH_BAR_WIDTH * this.health) / this.maxHealth, HEALTH_BAR_HEIGHT);
            if (this.pTeam.alliance == TEAM_ALLIANCE_GDI)
            {
                graphics.setColor(0xff);
            }
            else
            {
                graphics.setColor(0xff0000);
            }
            graphics.drawRect(screenX - 7, screenY - 10, HEALTH_BAR_WIDTH, HEALTH_BAR_HEIGHT);
        }

        // The elite case has no break and falls into the veteran case, so an elite unit draws an
        // orange-and-yellow chevron pair below the single yellow veteran chevron.
        switch (this.unitExperienceLevel)
        {
            case UNIT_EXPERIENCE_ELITE:
                graphics.setColor(0xff7733);
                graphics.drawLine(screenX + HEALTH_BAR_POSITION, screenY - HEALTH_BAR_POSITION + HEALTH_BAR_HEIGHT,
                        screenX + HEALTH_BAR_POSITION + RANK_SIZE, screenY - HEALTH_BAR_POSITION + HEALTH_BAR_HEIGHT + RANK_SIZE);
                graphics.drawLine(screenX + HEALTH_BAR_POSITION + RANK_SIZE, screenY - HEALTH_BAR_POSITION + HEALTH_BAR_HEIGHT + RANK_SIZE,
                        screenX + HEALTH_BAR_POSITION + RANK_SIZE * 2, screenY - HEALTH_BAR_POSITION + HEALTH_BAR_HEIGHT);
                graphics.setColor(0xffff00);
                graphics.drawLine(screenX + HEALTH_BAR_POSITION, screenY - HEALTH_BAR_POSITION + HEALTH_BAR_HEIGHT + 1,
                        screenX + HEALTH_BAR_POSITION + RANK_SIZE, screenY - HEALTH_BAR_POSITION + HEALTH_BAR_HEIGHT + RANK_SIZE + 1);
                graphics.drawLine(screenX + HEALTH_BAR_POSITION + RANK_SIZE, screenY - HEALTH_BAR_POSITION + HEALTH_BAR_HEIGHT + RANK_SIZE + 1,
                        screenX + HEALTH_BAR_POSITION + RANK_SIZE * 2, screenY - HEALTH_BAR_POSITION + HEALTH_BAR_HEIGHT + 1);
            case UNIT_EXPERIENCE_VETERAN:
                graphics.setColor(0xffff00);
                graphics.drawLine(screenX + HEALTH_BAR_POSITION, screenY - HEALTH_BAR_POSITION,
                        screenX + HEALTH_BAR_POSITION + RANK_SIZE, screenY - HEALTH_BAR_POSITION + RANK_SIZE);
                graphics.drawLine(screenX + HEALTH_BAR_POSITION + RANK_SIZE, screenY - HEALTH_BAR_POSITION + RANK_SIZE,
                        screenX + HEALTH_BAR_POSITION + RANK_SIZE * 2, screenY - HEALTH_BAR_POSITION);
                break;
            case UNIT_EXPERIENCE_NORMAL:
            default:
                break;
        }
    }
    /**
     * Health bar and rank mark sizes in pixels, measured from the unit's screen position.
     */
    static final int HEALTH_BAR_HEIGHT = 2;
    static final int HEALTH_BAR_WIDTH = 15;
    static final int HEALTH_BAR_POSITION = 10;
    static final int RANK_SIZE = 3;
    static final int RANK_POSITION = 10;

    /**
     * Picks a building goal by unit type, with fallback chains such as the fanatic's airfield,
     * then ion cannon, then HQ, and sends the unit there. getClosestBuilding returns -1 for none,
     * or a packed position with x in the high 16 bits and y in the low 16. For example, 0x00500030
     * gives a destination of (80, 48).
     */
    void aquireTarget()
    {
        int noTarget = -1;
        int closestBuilding;

        switch (this.type)
        {
            case ID_UNIT_NOD_ROCKET_SQUAD:
                closestBuilding = GameImpl.getClosestBuilding(this.posX, this.posY, ID_BUILDING_POWER_PLANT, true, this);
                break;
            case ID_UNIT_NOD_FANATIC:
                closestBuilding = GameImpl.getClosestBuilding(this.posX, this.posY, ID_BUILDING_AIRFIELD, false, this);
                if (closestBuilding == -1)
                {
                    closestBuilding = GameImpl.getClosestBuilding(this.posX, this.posY, ID_BUILDING_ION_CANNON, false, this);
                }
                if (closestBuilding == -1)
                {
                    closestBuilding = GameImpl.getClosestBuilding(this.posX, this.posY, ID_BUILDING_HQ, true, this);
                }
                break;
            case ID_UNIT_NOD_STEALTH_TANK:
                closestBuilding = GameImpl.getClosestBuilding(this.posX, this.posY, ID_BUILDING_HQ, true, this);
                break;
            case ID_UNIT_NOD_TANK:
                closestBuilding = GameImpl.getClosestBuilding(this.posX, this.posY, ID_BUILDING_BARACKS, false, this);
                if (closestBuilding == -1)
                {
                    closestBuilding = GameImpl.getClosestBuilding(this.posX, this.posY, ID_BUILDING_WARFACTORY, true, this);
                }
                break;
            default:
                closestBuilding = GameImpl.getClosestBuilding(this.posX, this.posY, -1, true, this);
                break;
        }
        if (closestBuilding != noTarget)
        {
            this.setDestination((short) ((closestBuilding >> 16) & 0xffff), (short) (closestBuilding & 0xffff));
        }
        else
        {
            GameImpl.writeDebugOutput("NO BUILDING FOUND");
        }
    }

    /**
     * Nod-only per-frame logic, run by upDate before movement, so a path set here is walked in the
     * same frame.
     */
    public void updateNod(int delta)
    {
        // A looping waypoint route ends once script register REG_NOD_UNITS drops below 5 or
        // REG_GDI_UNIT_COUNT reaches zero; walkPreloadedPath then hands the team over to wave
        // targeting at the route's end.
        if ((this.loopPath)
                && ((SDKScript.regCX[REG_NOD_UNITS] < 5) || (SDKScript.regCX[REG_GDI_UNIT_COUNT] == 0)))
        {
            this.loopPath = false;
        }
        // framePassed reaches 0 only NO_FRAME_SPEED_UP updates after a morale retreat divided
        // speed by COWARD_SPEED. Multiplying it back ends the faster retreat.
        if (this.framePassed == 0)
        {
            this.speed *= COWARD_SPEED;
        }
        if (this.type == ID_UNIT_NOD_STEALTH_TANK)
        {
            // A cloak change is pending. Start the transition animation for the current facing,
            // forward when cloaking and with frame -1 and step -1 when uncloaking. Once it is
            // playing, wait for frameLock before treating the new state as shown.
            if (this.isCloaked != this.isCloakedOld)
            {
                if (this.actor._nAnimationId != (8 + this.currentOrientation))
                {
                    if (!this.isCloakedOld)
                    {
                        this.actor.initActor(8 + this.currentOrientation, 0, 1);
                    }
                    else
                    {
                        this.actor.initActor(8 + this.currentOrientation, -1, -1);
                    }
                }
                else
                {
                    if (this.actor.frameLock)
                    {
                        this.isCloakedOld = this.isCloaked;
                    }
                }
            }
            else
            {
                // No change is pending, but a transition animation (ids from 8, except 16) is
                // playing for an old facing. Restart it for the new facing and make isCloakedOld
                // differ from isCloaked, so the next call takes the pending branch again and
                // finishes it.
                if ((this.actor._nAnimationId >= 8) && (this.actor._nAnimationId != 16))
                {
                    if (this.actor._nAnimationId != (8 + this.currentOrientation))
                    {
                        if (this.isCloakedOld)
                        {
                            this.actor.initActor(8 + this.currentOrientation, 0, 1);
                        }
                        else
                        {
                            this.actor.initActor(8 + this.currentOrientation, -1, -1);
                        }
                        this.isCloakedOld = !this.isCloaked;
                    }
                    else
                    {
                        if (this.actor.frameLock)
                        {
                            this.isCloakedOld = this.isCloaked;
                        }
                    }
                }
            }
            // The requested state goes back to cloaked on every update. Code that reveals the tank
            // must set isCloaked false again before each updateNod for an uncloak to start and
            // stay.
            this.isCloaked = true;
        }

        // While the safe-point pause lasts, the rest of updateNod is skipped, including the morale
        // check and new goals. When it ends, the unit goes idle with an empty path and full
        // morale, and undoes the speed boost if it is still running.
        if (this.state == UNIT_STATE_WAIT_FEW_SECONDS)
        {
            this.waitTime -= delta;
            if (this.waitTime >= 0)
            {
                return;
            }
            else
            {
                this.state = UNIT_STATE_WAIT;
                this.attacking = false;
                this.pathSize = 0;
                this.pathStep = 0;
                this.morale = 100;
                if (this.framePassed > 0)
                {
                    this.speed *= COWARD_SPEED;
                }
                // Heals only when no morale retreat has been counted. With maxHealth 200 and a
                // bonus of 25, health rises by 50, capped at maxHealth.
                if (this.safePointVisitNO == 0)
                {
                    this.health += this.maxHealth * SAFEPOINT_HEALTH_BONUS / 100;
                    if (this.health > this.maxHealth)
                    {
                        this.health = this.maxHealth;
                    }
                }
                // Teams not in wave mode send their units back to the team spawn point; wave teams
                // pick building goals through the idle check below.
                if (!this.pTeam.isWave)
                {
                    this.setDestination((short) (this.pTeam.spawnX), (short) (this.pTeam.spawnY));
                }
            }
        }
        if ((this.safePointVisitNO == 0) && (this.safePointVisited == false) && ((this.checkForMorale == true) || (Unit.checkAllForMorale == true))
                && (this.type != ID_UNIT_NOD_FANATIC))
        {
            this.morale = this.maxim_morale;
            // Morale is maxim_morale minus the percentage of health lost, minus 10 per GDI tank.
            // With 30 of 60 health (50 lost) and two GDI tanks, 100 - 50 - 20 gives 30. Integer
            // division rounds the health percentage down.
            int moraleLoss = (100 - 100 * this.health / this.maxHealth);
            this.morale -= moraleLoss;
            this.morale -= Team.tanksPerAlliance[TEAM_ALLIANCE_GDI] * 10;
            // Low morale starts the single morale retreat. Dividing speed lowers the time per
            // pixel, so the unit runs faster until framePassed counts down from NO_FRAME_SPEED_UP.
            if (this.morale <= MORALE_THRESHOLD)
            {
                this.safePointVisitNO++;
                this.moveToSafePoint();
                this.safePointVisited = true;

                GameImpl.writeDebugOutput("UNIT_STATE_WALK_TOTHE_SAFEPOINT 2");

                speed /= COWARD_SPEED;
                framePassed = NO_FRAME_SPEED_UP;
            }
            checkForMorale = false;
        }
        // An idle unit with no path asks for the next preset waypoint, or, in a wave team that is
        // not shooting, for a building target. If setDestination fails, pathSize stays 0 and the
        // request repeats on the next update.
        if (this.pathSize == 0)
        {
            if (this.waypointsPathId != -1)
            {
                this.walkPreloadedPath();
            }
            else if (this.pTeam.isWave && !this.attacking)
            {
                this.aquireTarget();
            }
        }
    }

    void upDate(long time, int delta, boolean doUpdate)
    {
        // A dead unit is handed to its team and the update stops, so no movement or firing happens
        // after death.
        if (this.health <= 0)
        {
            this.pTeam.killUnit(this);
            return;
        }
        // Counted down even on calls with doUpdate false, so the retreat boost lasts a number of
        // calls rather than a number of full updates.
        this.framePassed--;
        if (!doUpdate) return;
        this.actor.update(delta);
        if (this.turretActor != null)
        {
            this.turretActor.update(delta);
        }
        if (this.alliance == TEAM_ALLIANCE_NOD)
        {
            this.updateNod(delta);
        }
        // Movement time builds up only while there is a path or a fanatic run, so an idle unit
        // does not save up a burst of steps.
        if ((this.pathSize != 0) || (this.fanaticMode == true))
        {
            this.speedTime += delta;
        }
        int deltaX = 0;
        int deltaY = 0;
        this.lastPosX = this.posX;
        this.lastPosY = this.posY;
        // Fanatic run. With no building target the fanatic detonates at once. If the target is
        // destroyed, fanatic mode ends. Otherwise it moves one pixel on each axis toward the
        // building, diagonally when both differ, and detonates once closer than 22 pixels.
        if (this.fanaticMode)
        {
            int inRange = 0;
            if (this.fanaticBuildingTarget == null)
            {
                inRange = 1;
            }
            else if (this.fanaticBuildingTarget.health <= 0)
            {
                this.fanaticMode = false;
                this.attacking = false;
                this.fanaticBuildingTarget = null;
            }
            else if (this.speedTime > this.speed)
            {
                if (this.fanaticBuildingTarget.posX > this.posX)
                {
                    deltaX = 1;
                }
                else if (this.fanaticBuildingTarget.posX < this.posX)
                {
                    deltaX = -1;
                }
                if (this.fanaticBuildingTarget.posY > this.posY)
                {
                    deltaY = 1;
                }
                else if (this.fanaticBuildingTarget.posY < this.posY)
                {
                    deltaY = -1;
                }
                this.posX += deltaX;
                this.posY += deltaY;
                this.speedTime -= this.speed;
                if (CGlobals.distance(this.fanaticBuildingTarget.posX - this.posX, this.fanaticBuildingTarget.posY - this.posY) < 22)
                {
                    inRange = 1;
                }
            }

            // The blast deals the fanatic's remaining health as damage to every GDI unit and every
            // non-null building, of any owner, within SPLASH_FANATIC. It then applies the same
            // amount to the fanatic itself, which drops its health to 0, so the next upDate
            // removes it.
            if (inRange != 0)
            {
                for (int teamIndex = 0; teamIndex < GameImpl.noOfTeams[TEAM_ALLIANCE_GDI]; teamIndex++)
                {
                    Team team = GameImpl.factions[TEAM_ALLIANCE_GDI][teamIndex];
                    for (int unitIndex = 0; unitIndex < team.noOfUnits; unitIndex++)
                    {
                        Unit unit = team.troops[unitIndex];
                        if (CGlobals.distance(unit.posX - this.posX, unit.posY - this.posY) <= SPLASH_FANATIC)
                        {
                            unit.takeDamage(this.health);
                        }
                    }
                }
                for (int buildingIndex = 0; buildingIndex < GameImpl.buildings.length; buildingIndex++)
                {
                    Building building = GameImpl.buildings[buildingIndex];
                    if (building != null)
                    {
                        if (CGlobals.distance(building.posX - this.posX, building.posY - this.posY) <= SPLASH_FANATIC)
                        {
                            building.takeDamage(this.health);
                        }
                    }
                }
                this.takeDamage(this.health);
            }
        }
        else if (this.pathStep < this.pathSize - 1)
        {
            // Steps from cell pathStep toward cell pathStep + 1 by the cell difference in pixels.
            // Once the unit passes the target pixel (cell * 16 + sub-cell offset), it is snapped
            // back onto it and the step advances. With next cell x 5 and offset 3 the target is
            // 83: moving right, posX 84 is snapped to 83. The x tests come before the y tests, so
            // on a diagonal step the step advances as soon as x passes its target.
            deltaX = this.currentPathX[this.pathStep + 1] - this.currentPathX[this.pathStep];
            deltaY = this.currentPathY[this.pathStep + 1] - this.currentPathY[this.pathStep];
            if (this.speedTime > this.speed)
            {
                this.posX += deltaX;
                this.posY += deltaY;
                this.speedTime -= this.speed;
            }
            int targetPosX = (this.currentPathX[this.pathStep + 1] << 4) + this.cellOffsetX;
            int targetPosY = (this.currentPathY[this.pathStep + 1] << 4) + this.cellOffsetY;
            if ((deltaX > 0) && (this.posX > targetPosX))
            {
                this.posX = targetPosX;
                this.pathStep++;
            }
            else if ((deltaX < 0) && (this.posX < targetPosX))
            {
                this.posX = targetPosX;
                this.pathStep++;
            }
            else if ((deltaY < 0) && (this.posY < targetPosY))
            {
                this.posY = targetPosY;
                this.pathStep++;
            }
            else if ((deltaY > 0) && (this.posY > targetPosY))
            {
                this.posY = targetPosY;
                this.pathStep++;
            }
        }
        else if (this.pathSize != 0)
        {
            this.pathSize = 0;
            if ((this.type == ID_UNIT_NOD_FANATIC) && (this.fanaticBuildingTarget != null))
            {
                this.fanaticMode = true;
                this.attacking = true;
                this.state = UNIT_STATE_WALK;
            }
            else
            {
                if (this.state == UNIT_STATE_WALK_TOTHE_SAFEPOINT)
                {
                    this.waitTime = Unit.TIME_WAIT_AT_SAFEPOINT;
                    this.state = Unit.UNIT_STATE_WAIT_FEW_SECONDS;
                    this.currentOrientation = this.orientation;
                    if (this.actor._nAnimationId != this.currentOrientation)
                    {
                        this.actor.initActor(this.currentOrientation, 0, 1);
                    }
                    return;
                }
                else
                {
                    this.state = UNIT_STATE_WAIT;
                }
            }
        }
        // attackClosestUnit runs first and may reset attackCoolDown, which attackBuilding checks
        // on entry, so a unit that just fired at a unit normally does not also fire at a building
        // in the same frame.
        this.attackClosestUnit(time);
        this.attackBuilding(time);

        switch (this.state)
        {
            case UNIT_STATE_WAIT:
            {
                // Leave a stealth tank's unfinished cloak animation alone; cutting it off would
                // stop frameLock from ever committing the cloak state.
                if ((this.type == ID_UNIT_NOD_STEALTH_TANK) && (this.actor._nAnimationId == (8 + this.currentOrientation)) && (this.actor.frameLock != true))
                {
                    break;
                }
                if (this.actor._nAnimationId != ORIENTATION_TURN)
                {
                    if (this.actor._nAnimationId != this.currentOrientation)
                    {
                        this.actor.initActor(this.currentOrientation, 0, 1);
                    }
                }
                else
                {
                    // While turning, the standing animation starts only once the turn frame shows
                    // the current facing.
                    if ((this.actor._nAnimationFrame >> 1) == this.currentOrientation)
                    {
                        this.actor.initActor(this.currentOrientation, 0, 1);
                    }
                }

            }
            break;
            case UNIT_STATE_WALK_TOTHE_SAFEPOINT:
            case UNIT_STATE_WALK:
            {
                switch (this.type)
                {
                    // Vehicles turn step by step toward the movement direction. currentOrientation
                    // follows the turn frame (frame >> 1), and when it matches the wanted facing
                    // the orientation-id animation takes over.
                    case ID_UNIT_PITBULL:
                    case ID_UNIT_PREDATOR_TANK:
                    case ID_UNIT_MAMMOTH_TANK:
                    case ID_UNIT_NOD_STEALTH_TANK:
                    case ID_UNIT_NOD_TANK:
                    case ID_UNIT_NOD_BUGGY:
                    {
                        if ((this.type == ID_UNIT_NOD_STEALTH_TANK) && (this.actor._nAnimationId == (8 + this.currentOrientation)) && (this.actor.frameLock != true))
                        {
                            break;
                        }
                        // up-date the body orientation, turning gradually
                        this.setOrientation(deltaX, deltaY);
                        if (this.actor._nAnimationId == ORIENTATION_TURN)
                        {
                            this.currentOrientation = this.actor._nAnimationFrame >> 1;
                            if (this.currentOrientation == this.orientation)
                            {
                                this.actor.initActor(this.currentOrientation, 0, 1);
                            }
                        }
                    }
                    break;
                    default:
                    {
                        // Infantry face the movement direction at once, unless attacking, in which
                        // case the attack code has already turned them toward the target. They
                        // then loop the walk animation 8 + facing.
                        if (!this.attacking)
                        {
                            // up-date orientation
                            this.orientation = CGlobals.getOrientation(deltaX, deltaY, this.orientation);
                            this.currentOrientation = this.orientation;
                        }
                        // start the walking animation
                        if (this.actor._nAnimationId != (this.currentOrientation + 8))
                        {
                            this.actor.initActor(this.currentOrientation + 8, 0, 1);
                        }
                    }
                    break;
                }
            }
            break;
            default:
                break;
        }

        if (this.pTeam.alliance == TEAM_ALLIANCE_GDI)
        {
            // Each update a GDI zone trooper passes its position and the squared range
            // SQR_VISIBILITY_RANGE_ZONETROOPER to GameImpl.findInvisible.
            if (this.type == ID_UNIT_ZONE_TROOPER)
            {
                GameImpl.findInvisible(this.posX, this.posY, SQR_VISIBILITY_RANGE_ZONETROOPER);
            }
        }
        // The cooldown may go below zero; the attack methods fire again once it is no longer above
        // zero.
        this.attackCoolDown -= delta;
        // This only sets the flag; clearing it is left to whoever reads it.
        if ((this.lastPosX != this.posX) || (this.lastPosY != this.posY))
        {
            this.hasPositionChanged = true;
        }
    }

    /**
     * Raises the level up to ELITE and applies the modifier row of the new level: column 2 adds a
     * percentage to maxHealth and column 3 a percentage to speed, then health is refilled. With
     * maxHealth 100 and a column-2 value of 20, maxHealth becomes 120 and health 120.
     */
    void promoteUnit()
    {
        if (this.unitExperienceLevel < UNIT_EXPERIENCE_ELITE)
        {
            this.unitExperienceLevel++;
            this.maxHealth += this.maxHealth * UNIT_EXPERIENCE_MODIFIERS[this.unitExperienceLevel][2] / 100;
            this.speed += this.speed * UNIT_EXPERIENCE_MODIFIERS[this.unitExperienceLevel][3] / 100;
            this.health = this.maxHealth;
        }
    }

    void setDestination(short destX, short destY)
    {
        // The goal is moved by the unit's team slot offset, so units of one team spread around the
        // goal instead of sharing one cell.
        int targetX = destX + Team.teamUnitOffsets[this.offsetTarget][0];
        int targetY = destY + Team.teamUnitOffsets[this.offsetTarget][1];
        // When the offset goal is blocked, the goal (plus the sub-cell offset) is moved halfway
        // toward the unit until it lands on a grid cell of value 1 or less, which this code treats
        // as passable. From a goal 100 pixels away it moves 50, then 25, and so on, stopping when
        // both half-steps round to zero.
        if (View.isInBlockedCell(targetX, targetY))
        {
            destX = (short) (destX + this.cellOffsetX);
            destY = (short) (destY + this.cellOffsetY);
            while (PathFinderFast.mGrid[destY / 16][destX / 16] > 1)
            {
                int stepX = (this.posX - destX) / 2;
                int stepY = (this.posY - destY) / 2;
                if ((stepX == 0) && (stepY == 0)) break;
                destX += stepX;
                destY += stepY;
            }
            targetX = destX;
            targetY = destY;
        }
        int startCellX = this.posX / 16;
        int startCellY = this.posY / 16;
        short cellX, cellY;
        // Uses the offset goal's cell unless that cell is the unit's own cell, in which case it
        // falls back to the goal cell without the team offset.
        if (((targetX / 16) != startCellX) || ((targetY / 16) != startCellY))
        {
            cellX = (short) (targetX / 16);
            cellY = (short) (targetY / 16);
        }
        else
        {
            cellX = (short) (destX / 16);
            cellY = (short) (destY / 16);
        }
        // A blocked goal cell leaves the current path and state as they are and returns without a
        // path request.
        if (PathFinderFast.mGrid[cellY][cellX] > 1)
        {
            return;
        }
        int pathLength = PathFinderFast.FindPath(startCellX, startCellY, cellX, cellY);
        if (pathLength > 1)
        {
            if (this.currentPathX == null)
            {
                this.currentPathX = new byte[PathFinderFast.MAX_PATH_STEPS];
            }
            if (this.currentPathY == null)
            {
                this.currentPathY = new byte[PathFinderFast.MAX_PATH_STEPS];
            }
            // FindPath's result is copied in reverse without its entry 0: with length 4, results
            // 3, 2 and 1 become path entries 0, 1 and 2. upDate then treats entry 0 as the cell
            // the unit starts from.
            this.pathSize = pathLength - 1;
            this.pathStep = 0;
            for (int resultIndex = this.pathSize; resultIndex > 0; resultIndex--)
            {
                this.currentPathX[this.pathSize - resultIndex] = PathFinderFast.resultPathX[resultIndex];
                this.currentPathY[this.pathSize - resultIndex] = PathFinderFast.resultPathY[resultIndex];
            }
            // Sets WALK even when moveToSafePoint is the caller, which is why moveToSafePoint sets
            // its own state again afterwards.
            this.state = UNIT_STATE_WALK;
        }
        else
        {
            // A unit that finds no path to its safe point either stays where it is.
            if (this.pTeam.alliance == TEAM_ALLIANCE_NOD && this.state != UNIT_STATE_WALK_TOTHE_SAFEPOINT)
            {
                this.moveToSafePoint();
            }
            GameImpl.writeDebugOutput("Path is null! Why?");
        }
    }

    /**
     * Fires at the first enemy unit within squared range, in team order then troop order, and
     * skips units shown as cloaked. Fanatics never shoot here, and a unit outside both alliances
     * returns without changing attacking.
     */
    void attackClosestUnit(long time)
    {
        if (this.attackCoolDown > 0)
        {
            return;
        }
        if (this.type == ID_UNIT_NOD_FANATIC)
        {
            return;
        }
        Team[] teams;
        int teamCount;
        if (this.pTeam.alliance == TEAM_ALLIANCE_GDI)
        {
            teams = GameImpl.factions[TEAM_ALLIANCE_NOD];
            teamCount = GameImpl.noOfTeams[TEAM_ALLIANCE_NOD];
        }
        else if (this.pTeam.alliance == TEAM_ALLIANCE_NOD)
        {
            teams = GameImpl.factions[TEAM_ALLIANCE_GDI];
            teamCount = GameImpl.noOfTeams[TEAM_ALLIANCE_GDI];
        }
        else
        {
            return;
        }
        for (int teamIndex = 0; teamIndex < teamCount; teamIndex++)
        {
            Unit[] troops = teams[teamIndex].troops;
            int noOfUnits = teams[teamIndex].noOfUnits;
            for (int unitIndex = 0; unitIndex < noOfUnits; unitIndex++)
            {
                if (troops[unitIndex].isCloakedOld)
                {
                    continue;
                }
                int dx = troops[unitIndex].posX - this.posX;
                int dy = troops[unitIndex].posY - this.posY;
                int distance = dx * dx + dy * dy;
                if (distance <= this.sqr_range)
                {
                    // look at the given target
                    switch (this.type)
                    {
                        case ID_UNIT_PITBULL:
                        case ID_UNIT_NOD_STEALTH_TANK:
                        case ID_UNIT_NOD_BUGGY:
                        {
                        }
                        break;
                        case ID_UNIT_PREDATOR_TANK:
                        case ID_UNIT_MAMMOTH_TANK:
                        case ID_UNIT_NOD_TANK:
                        {
                            this.turretOrientation = CGlobals.getOrientation(dx, dy, this.turretOrientation);
                            if (this.turretActor._nAnimationId != this.turretOrientation)
                            {
                                this.turretActor.initActor(this.turretOrientation, 0, 1);
                            }
                        }
                        break;
                        default:
                        {
                            this.orientation = CGlobals.getOrientation(dx, dy, this.orientation);
                            this.currentOrientation = this.orientation;
                        }
                        break;
                    }
                    int extra = 0;
                    int projectileType;
                    if (this.type == ID_UNIT_GRENADIER)
                    {
                        this.attackCoolDown = UNIT_ATTACK_COOLDOWN_GRENADE;
                        projectileType = Projectile.TYPE_GRENADE;
                    }
                    else if (this.type == ID_UNIT_NOD_ROCKET_SQUAD)
                    {
                        this.attackCoolDown = UNIT_ATTACK_COOLDOWN_ROCKET;
                        projectileType = Projectile.TYPE_ROCKET;
                    }
                    else
                    {
                        this.attackCoolDown = UNIT_ATTACK_COOLDOWN_LASER;
                        projectileType = Projectile.TYPE_LASER;
                    }
                    // Column 0 of the experience row takes a percentage off the cooldown, and
                    // column 1 is passed to the projectile as extra. A cooldown of 1000 with a
                    // value of 20 becomes 800.
                    this.attackCoolDown -= (this.attackCoolDown * UNIT_EXPERIENCE_MODIFIERS[this.unitExperienceLevel][0] / 100);
                    extra = UNIT_EXPERIENCE_MODIFIERS[this.unitExperienceLevel][1];
                    Projectile.attemptToCreateProjectile(projectileType, this.damage - troops[unitIndex].armour, time, this, troops[unitIndex], extra);
                    // GDI units below elite count shots and are promoted once firedShots goes past
                    // the threshold for the next level. Nod buggies and stealth tanks instead
                    // retreat after MAX_SHOTS_FIRED shots; clearing safePointVisited here does not
                    // reopen the morale retreat, which also requires safePointVisitNO to be zero.
                    if ((this.pTeam.alliance == TEAM_ALLIANCE_GDI) && (this.unitExperienceLevel < UNIT_EXPERIENCE_ELITE))
                    {
                        this.firedShots++;
                        if (this.firedShots > UNIT_EXPERIENCE_THRESHOLD[this.unitExperienceLevel + 1])
                        {
                            this.promoteUnit();
                        }
                    }
                    else if (this.pTeam.alliance == TEAM_ALLIANCE_NOD)
                    {
                        this.shotsFired++;
                        if (((this.type == ID_UNIT_NOD_BUGGY) || (this.type == ID_UNIT_NOD_STEALTH_TANK)) && (this.shotsFired > MAX_SHOTS_FIRED))
                        {
                            this.safePointVisited = false;
                            this.moveToSafePoint();
                            this.shotsFired = 0;
                        }
                    }
                    this.attacking = true;
                    return;
                }
            }
        }
        // No enemy in range, so the unit stops attacking; infantry walking animation then goes
        // back to following the movement direction.
        this.attacking = false;
        return;
    }

    /**
     * Same aiming, cooldown and shot-count rules as the unit attack, but the projectile depends on
     * type: grenades for the grenadier and buggy, rockets for the tanks, rocket squad and stealth
     * tank, lasers otherwise. Full damage is used because buildings have no armour term here.
     * Returns true only when it fired.
     */
    private boolean goodTarget(Building building, long time)
    {
        int dx = building.posX - this.posX;
        int dy = building.posY - this.posY;
        int distance = dx * dx + dy * dy;
        if (distance <= this.sqr_range)
        {
            switch (this.type)
            {
                case ID_UNIT_PITBULL:
                case ID_UNIT_NOD_STEALTH_TANK:
                case ID_UNIT_NOD_BUGGY:
                {
                }
                break;
                case ID_UNIT_PREDATOR_TANK:
                case ID_UNIT_MAMMOTH_TANK:
                case ID_UNIT_NOD_TANK:
                {
                    this.turretOrientation = CGlobals.getOrientation(dx, dy, this.turretOrientation);
                    if (this.turretActor._nAnimationId != this.turretOrientation)
                    {
                        this.turretActor.initActor(this.turretOrientation, 0, 1);
                    }
                }
                break;
                default:
                {
                    this.orientation = CGlobals.getOrientation(dx, dy, this.orientation);
                    this.currentOrientation = this.orientation;
                }
                break;
            }
            int extra = 0;
            int projectileType;
            switch (this.type)
            {
                case ID_UNIT_GRENADIER:
                case ID_UNIT_NOD_BUGGY:
                    this.attackCoolDown = UNIT_ATTACK_COOLDOWN_GRENADE;
                    projectileType = Projectile.TYPE_GRENADE;
                    break;
                case ID_UNIT_PREDATOR_TANK:
                case ID_UNIT_MAMMOTH_TANK:
                case ID_UNIT_NOD_ROCKET_SQUAD:
                case ID_UNIT_NOD_STEALTH_TANK:
                    this.attackCoolDown = UNIT_ATTACK_COOLDOWN_ROCKET;
                    projectileType = Projectile.TYPE_ROCKET;
                    break;
                default:
                    this.attackCoolDown = UNIT_ATTACK_COOLDOWN_LASER;
                    projectileType = Projectile.TYPE_LASER;
                    break;
            }
            this.attackCoolDown -= (this.attackCoolDown * UNIT_EXPERIENCE_MODIFIERS[this.unitExperienceLevel][0] / 100);
            extra = UNIT_EXPERIENCE_MODIFIERS[this.unitExperienceLevel][1];
            Projectile.attemptToCreateProjectile(projectileType, this.damage, time, this, building, extra);
            if ((this.pTeam.alliance == TEAM_ALLIANCE_GDI) && (this.unitExperienceLevel < UNIT_EXPERIENCE_ELITE))
            {
                this.firedShots++;
                if (this.firedShots > UNIT_EXPERIENCE_THRESHOLD[this.unitExperienceLevel + 1])
                {
                    this.promoteUnit();
                }
            }
            else if (this.pTeam.alliance == TEAM_ALLIANCE_NOD)
            {
                this.shotsFired++;
                if (((this.type == ID_UNIT_NOD_BUGGY) || (this.type == ID_UNIT_NOD_STEALTH_TANK)) && (this.shotsFired > MAX_SHOTS_FIRED))
                {
                    this.safePointVisited = false;
                    this.moveToSafePoint();
                    this.shotsFired = 0;
                }
            }
            this.attacking = true;
            return true;
        }
        return false;
    }

    /**
     * Only Nod non-fanatic units fire at buildings. The scan skips entries with a negative type
     * and stops at the first building in range that goodTarget fires on.
     */
    void attackBuilding(long time)
    {
        if (this.attackCoolDown > 0)
        {
            return;
        }
        if (this.pTeam.alliance == TEAM_ALLIANCE_GDI)
        {
            return;
        }

        if (this.type == ID_UNIT_NOD_FANATIC)
        {
            return;
        }

        Building[] buildings = GameImpl.buildings;
        for (int i = 0; i < buildings.length; i++)
        {
            if (buildings[i].type >= 0)
            {
                if (this.goodTarget(buildings[i], time))
                {
                    return;
                }
            }
        }
        this.attacking = false;
    }

    /**
     * Non-positive damage still removes 1 health, so -5 costs 1. Health is clamped at 0, and the
     * unit is removed on its next upDate rather than here. Any hit asks updateNod to run a morale
     * check.
     */
    public void takeDamage(int amount)
    {
        if (this.pTeam == null)
        {
            return;
        }
        if (amount <= 0)
        {
            amount = 1;
        }
        this.health -= amount;
        if (this.health < 0)
        {
            this.health = 0;
        }
        this.checkForMorale = true;
    }

    /**
     * GDI units give the normal cursor; any other alliance gives the attack cursor.
     */
    public int getCursorType()
    {
        if (this.alliance == TEAM_ALLIANCE_GDI)
        {
            return CURSOR_TYPE_NORMAL;
        }
        else
        {
            return CURSOR_TYPE_ATTACK;
        }
    }

    void dispose()
    {
    }

    /**
     * A level without a safe point (id -1) leaves the unit as it is. The state is set before
     * setDestination so that a failed path does not start another retreat, and set again after
     * because a found path overwrites it with WALK.
     */
    public void moveToSafePoint()
    {

        int id = GameImpl.currentView.level.getRandomSafePoint();
        if (id == -1)
        {
            return;
        }
        this.state = UNIT_STATE_WALK_TOTHE_SAFEPOINT;
        this.setDestination(GameImpl.currentView.level.directionalHotspots[id][0], GameImpl.currentView.level.directionalHotspots[id][1]);
        GameImpl.writeDebugOutput("id "+ id);
        this.state = UNIT_STATE_WALK_TOTHE_SAFEPOINT;
        GameImpl.writeDebugOutput("UNIT_STATE_WALK_TOTHE_SAFEPOINT 2");
    }

    /**
     * Aim point for projectiles: the position plus hotspot 0 of the current body frame; the last
     * getHotSpot argument picks the axis, 0 for x and 1 for y.
     */
    public int getTargetPointX()
    {
        return this.posX + this.anime.getHotSpot(this.actor._nAnimationId, this.actor._nAnimationFrame, 0, 0);
    }

    public int getTargetPointY()
    {
        return this.posY + this.anime.getHotSpot(this.actor._nAnimationId, this.actor._nAnimationFrame, 0, 1);
    }

    /**
     * Muzzle point: hotspot 0 of the turret frame for turreted units, otherwise hotspot 1 of the
     * body frame.
     */
    public int getBulletPositionX()
    {
        if (this.turretAnime != null)
        {
            return this.posX + this.turretAnime.getHotSpot(this.turretActor._nAnimationId, this.turretActor._nAnimationFrame, 0, 0);
        }

        return this.posX + this.anime.getHotSpot(this.actor._nAnimationId, this.actor._nAnimationFrame, 1, 0);
    }

    public int getBulletPositionY()
    {
        if (this.turretAnime != null)
        {
            return this.posY + this.turretAnime.getHotSpot(this.turretActor._nAnimationId, this.turretActor._nAnimationFrame, 0, 1);
        }

        return this.posY + this.anime.getHotSpot(this.actor._nAnimationId, this.actor._nAnimationFrame, 1, 1);

    }

    /**
     * Sends the unit to the next waypoint of its preset route. When the index reaches the route's
     * waypoint count, a looping route restarts at waypoint 0; otherwise the team switches to wave
     * mode and the route is cleared. With 3 waypoints, calls four to six go to waypoints 0, 1 and
     * 2, and the seventh call ends or wraps.
     */
    public void walkPreloadedPath()
    {
        this.currentWaypoint++;
        if (this.currentWaypoint > GameImpl.currentView.level.pathsNoOfWayPoints[this.waypointsPathId])
        {
            // Arrived at the target
            this.pTeam.isWave = true;
            this.waypointsPathId = -1;
            this.currentWaypoint = -1;
            return;
        }
        else if (this.currentWaypoint == GameImpl.currentView.level.pathsNoOfWayPoints[this.waypointsPathId])
        {
            if (!this.loopPath)
            {
                // Arrived at the target
                this.pTeam.isWave = true;
                this.waypointsPathId = -1;
                this.currentWaypoint = -1;
                return;
            }
            else
            {
                this.currentWaypoint = 0;
            }
        }
        this.setDestination(GameImpl.currentView.level.pathsXCoord[this.waypointsPathId][this.currentWaypoint], GameImpl.currentView.level.pathsYCoord[this.waypointsPathId][this.currentWaypoint]);
    }

    /**
     * isWave is a team field, so starting a route turns off wave targeting for the whole team. The
     * index starts at -1 and pathSize at 0, so the next updateNod begins at waypoint 0 at once.
     */
    public void initWalkPresetPath(int waypointsPathId, boolean loopPath)
    {
        this.waypointsPathId = waypointsPathId;
        this.currentWaypoint = -1;
        this.loopPath = loopPath;
        this.pTeam.isWave = false;
        this.pathSize = 0;
    }
}

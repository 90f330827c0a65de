/*
 * Loads one level's data from byte arrays cached in GameImpl.terainCached, reading through a
 * static cursor that setResource points at a cache slot and the read helpers advance as
 * little-endian fields. It also loads a module table shared by all levels from an SDKInputStream.
 * The constructor reads the map layout, the terrain collision segments, the hotspots, the objects
 * and the paths, and sets View.MAP_WIDTH/MAP_HEIGHT. setColisions, which needs those sizes, draws
 * the segments into PathFinderFast.mGrid through intersect; intersect also tests a line against
 * that grid when it is not writing. Safe points are indices into directionalHotspots, and extra
 * objects are kept packed after the level objects, with each add or remove reporting a screen
 * region to the current view's scroller.
 */
package com.ea.cnc;

import com.ea.sdk.SDKInputStream;

import javax.microedition.lcdui.Image;

public class CLevel implements GameConfig {

    /**
     * Module table shared by every level and filled only by loadModules; the four arrays below are
     * parallel and indexed by module id.
     */
    public static int NoOfModules = 0;
    public static short[] modulesX;
    public static short[] modulesY;
    public static short[] modulesW;
    public static short[] modulesH;
    /**
     * Placements of modules in this level, held in four parallel arrays of length
     * NoOfLevelModules, one 6-byte record each.
     */
    public int NoOfLevelModules = 0;
    public short[] levelModuleId;
    public short[] levelModuleOffsetX;
    public short[] levelModuleOffsetY;
    public byte[] levelModulesFlag;
    public short LEVEL_WIDTH;
    public short LEVEL_HEIGHT;
    public byte[][] levelModuleIdGrid;
    public byte[][] levelModuleFlagGrid;
    public static final byte TILE_SIZE = 24;
    public int noOfHotspots;
    /**
     * One row per hotspot, holding x in [0] and y in [1]; safe point ids index these rows.
     */
    public short[][] directionalHotspots;
    public static final int MAX_SAFE_POINT = 7;
    /**
     * Hotspot indices stored as bytes, with room for MAX_SAFE_POINT entries; only the first
     * noSafePoints are valid.
     */
    public byte[] safePointsId;
    public int noSafePoints = 0;
    public int noOfPaths;
    public byte[] pathsNoOfWayPoints;
    /**
     * Waypoint coordinates per path; row i has pathsNoOfWayPoints[i] entries in both pathsXCoord
     * and pathsYCoord.
     */
    public short[][] pathsXCoord;
    public short[][] pathsYCoord;
    private int colCount;
    /**
     * Terrain collision segments held in parallel arrays of length colCount: endpoints
     * (x1,y1)-(x2,y2) and a collision value in colZ.
     */
    private short[] colX1;
    private short[] colY1;
    private short[] colX2;
    private short[] colY2;
    private byte[] colZ;
    /**
     * Entries 0..noObjects-1 come from the level data; extra objects sit packed straight after
     * them, at noObjects..noObjects+noExtraObjects-1.
     */
    public LevelObject[] objects;
    public short noObjects;
    public short noExtraObjects;
    public static javax.microedition.lcdui.Image[] image = new Image[3];
    public int currentPallete = 0;

    public static short readUnsignedByte() {
        // Masking with 0xff turns the signed cached byte into 0..255, so a stored 0xF0 reads as
        // 240, not -16.
        return (short) (GameImpl.terainCached[currentIndex][currentOffset++] & 0xff);
    }

    public static byte readByte() {
        return GameImpl.terainCached[currentIndex][currentOffset++];
    }

    /**
     * Little-endian: the first byte is the low half. Bytes 0x34, 0x12 give 0x1234; the cast to
     * short makes values of 0x8000 and above negative.
     */
    public static short readShort() {
        return (short) ((GameImpl.terainCached[currentIndex][currentOffset++] & 0xff) | (GameImpl.terainCached[currentIndex][currentOffset++] & 0xff) << 8);
    }
    /**
     * One cursor is shared by all the static readers, so reads from two resources cannot be
     * interleaved; setResource must come before each resource's first read.
     */
    static int currentOffset = 0;
    static int currentIndex = 0;

    public static void setResource(int id) {
        currentIndex = id;
        currentOffset = 0;
    }

    public static void skip(long l) {
        // The offset is not checked against the slot length, so skipping too far only shows up as
        // an index exception on the next read.
        currentOffset += l;
    }

    public static void read(byte buf[]) {
        for (int i = 0; i < buf.length; i++) {
            buf[i] = readByte();
        }
    }

    public static boolean modulesLoaded = false;

    /**
     * Stream layout: an unsigned-byte count, then an X and Y short for each module, then every
     * width, then every height, as unsigned bytes. On any exception the failure is only logged,
     * and modulesLoaded is not set by this call.
     */
    public static void loadModules(int res) {
        try {
            SDKInputStream dis = new SDKInputStream(res);

            NoOfModules = dis.readUnsignedByte();
            GameImpl.writeDebugOutput("number of modules :" + NoOfModules);

            modulesX = new short[NoOfModules];
            modulesY = new short[NoOfModules];
            for (int i = 0; i < NoOfModules; i++) {
                modulesX[i] = dis.readShort();
                modulesY[i] = dis.readShort();
            }

            modulesW = new short[NoOfModules];
            modulesH = new short[NoOfModules];

            for (int i = 0; i < NoOfModules; i++) {
                modulesW[i] = dis.readUnsignedByte();
            }
            for (int i = 0; i < NoOfModules; i++) {
                modulesH[i] = dis.readUnsignedByte();
            }

            dis.close();
            // Set only after every field has been read and the stream closed.
            modulesLoaded = true;
        } catch (Exception e) {
            GameImpl.writeDebugOutput("!!! ERROR LOADING MODULES");
        }
    }

    /**
     * Clears the MAP_HEIGHT x MAP_WIDTH cells, draws every terrain segment, then lets each object
     * mark its cells. The map sizes come from the constructor, so this must run after it.
     * Exceptions are swallowed, which can leave the grid partly filled.
     */
    void setColisions() // set collision in map
    {

        try {
            byte[][] mGrid = PathFinderFast.mGrid;
            for (int i = 0; i < View.MAP_HEIGHT; i++) {
                for (int j = 0; j < View.MAP_WIDTH; j++) {
                    mGrid[i][j] = COLLISION_NONE;
                }
            }
            
            for (int i = 0; i < colCount; i++) {
                short x1 = colX1[i];
                short y1 = colY1[i];
                short x2 = colX2[i];
                short y2 = colY2[i];
                byte z = colZ[i];

                // values 110 and 2 are kept, everything else becomes 100
                if (z != COLLISION_CLIFF && z != COLLISION_HEAVY_TERRAIN) {
                    z = COLLISION_TERRAIN;
                }
         
                // The final true makes intersect write z into the cells instead of testing them.
                intersect(x1, y1, x2, y2, z, mGrid, true);
            }
            // Objects are marked after all terrain segments, so their marks are applied last.
            for (int i = 0; i < (noObjects + noExtraObjects); i++) {
                objects[i].setCollision(COLLISION_OBJECT);
            }
        } catch (Exception e) {
        }
    }
    int id_col;

    /**
     * The three ids are mapped to cache slots by subtracting 70, and each slot is read in a fixed
     * field order. A read failure prints a stack trace and leaves later fields unset, but the
     * safe-point array below is still allocated.
     */
    public CLevel(int res, int col, int hotspots) {

        // reset counters
        GameImpl.confirmed_buildings = 1;
        GameImpl.blocked_buildings = 0;
        GameImpl.available_buildings = 0;


        try {

            //
            // LOAD MAP AND EXTRACT MODULEINFO.
            //
            setResource(res - 70);
            LEVEL_WIDTH = readShort();
            LEVEL_HEIGHT = readShort();
            NoOfLevelModules = (readShort());//noOfLevelModules

            levelModuleId = new short[NoOfLevelModules];
            levelModuleOffsetX = new short[NoOfLevelModules];
            levelModuleOffsetY = new short[NoOfLevelModules];
            levelModulesFlag = new byte[NoOfLevelModules];
            // Each record is 6 bytes: an unsigned-byte module id, X and Y offsets as shorts, and a
            // flag byte.
            for (int i = 0; i < NoOfLevelModules; i++) {
                levelModuleId[i] = readUnsignedByte();
                levelModuleOffsetX[i] = readShort();
                levelModuleOffsetY[i] = readShort();
                levelModulesFlag[i] = readByte();
            }
            //initialize zone
            View.MAP_WIDTH = (byte) GetPowerOf2Ceiling(LEVEL_WIDTH / PlatformConfig.COLLISION_GRID_CELL_WIDTH);
            View.MAP_HEIGHT = (byte) GetPowerOf2Ceiling(LEVEL_HEIGHT / PlatformConfig.COLLISION_GRID_CELL_HEIGHT);

            GameImpl.writeDebugOutput("matrixWidth: " + View.MAP_WIDTH);
            GameImpl.writeDebugOutput("matrixHeight: " + View.MAP_HEIGHT);

            //TERRAIN COLISION.
            setResource(col - 70);
            // Keeps the collision resource id as given, before the 70 is subtracted.
            id_col = col;
            colCount = readShort();

            System.out.println("nb colcount " + colCount);


            colX1 = new short[colCount];
            colY1 = new short[colCount];
            colX2 = new short[colCount];
            colY2 = new short[colCount];
            colZ = new byte[colCount];
            // Each segment record is 9 bytes: four shorts for the endpoints, then one collision
            // byte.
            for (int i = 0; i < colCount; i++) {
                colX1[i] = readShort();
                colY1[i] = readShort();
                colX2[i] = readShort();
                colY2[i] = readShort();
                colZ[i] = readByte();
            }
            //TERRAIN COLISIONS DONE.

            //GET HOTSPOTS.
            setResource(hotspots - 70);
            // The hotspot resource starts with a short count followed by x,y short pairs.
            noOfHotspots = readShort();
            directionalHotspots = new short[noOfHotspots][2];
            GameImpl.writeDebugOutput("noOfHotspots " + noOfHotspots);
            for (int i = 0; i < noOfHotspots; i++) {
                directionalHotspots[i][0] = readShort();
                directionalHotspots[i][1] = readShort();
                GameImpl.writeDebugOutput("x  " + directionalHotspots[i][0] + " y: " + directionalHotspots[i][1]);
            }

            // skip unused 13-byte records
            skip(13 * readShort());


            //get objects.

            noObjects = readShort();
            // This short is read only to move the cursor past it; its value is discarded.
            readShort();
            noExtraObjects = 0;
            GameImpl.writeDebugOutput("NoOfObjects: " + noObjects);
            // Extra slots are reserved up front so addExtraObject never has to reallocate.
            objects = new LevelObject[noObjects + PlatformConfig.NUMBER_OF_EXTRALVL_OBJECTS];
            // Each object record is 6 bytes: animation id byte, X and Y shorts, flags byte. Every
            // one gets an infinite lifetime and the over-background layer.
            for (int i = 0; i < noObjects; i++) {
                byte ObjectAnimId = readByte();
                short ObjectPosX = readShort();
                short ObjectPosY = readShort();
                byte ObjectFlags = readByte();

                GameImpl.writeDebugOutput("ObjectAnimId: " + ObjectAnimId + "\n"
                        + "ObjectPosX: " + ObjectPosX + "\n"
                        + "ObjectPosY: " + ObjectPosY + "\n"
                        + "ObjectFlags: " + ObjectFlags + "\n");

                objects[i] = new LevelObject(ObjectAnimId, ObjectPosX, ObjectPosY, ObjectFlags, OBJECT_INFINIT_LIFETIME, LevelObject.LAYER_OVER_BACKGROUND);
            }


            //get path
            noOfPaths = readByte();
            pathsNoOfWayPoints = new byte[noOfPaths];
            pathsXCoord = new short[noOfPaths][];
            pathsYCoord = new short[noOfPaths][];
            // Each path stores all its X coordinates first, then all its Y coordinates.
            for (int i = 0; i < noOfPaths; i++) {
                pathsNoOfWayPoints[i] = readByte();
                pathsXCoord[i] = new short[pathsNoOfWayPoints[i]];
                for (int j = 0; j < pathsNoOfWayPoints[i]; j++) {
                    pathsXCoord[i][j] = readShort();
                }
                pathsYCoord[i] = new short[pathsNoOfWayPoints[i]];
                for (int j = 0; j < pathsNoOfWayPoints[i]; j++) {
                    pathsYCoord[i][j] = readShort();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after a load failure, so the safe-point methods always have an array.
        noSafePoints = 0;
        safePointsId = new byte[MAX_SAFE_POINT];
    }

    public void addSafePoint(int id) {
        // Ids past the seventh are dropped silently; duplicates are not checked.
        if (noSafePoints == MAX_SAFE_POINT) {
            return;
        }
        safePointsId[noSafePoints] = (byte) id;
        noSafePoints++;
    }

    /**
     * Compares squared distances, so no square root is needed. At (0,0), hotspots (3,4) and (6,0)
     * score 25 and 36, so the first wins. Ties keep the earlier entry because of the strict <.
     * With one safe point it returns without measuring; with none it returns -1.
     */
    public int getNearestSafePoint(int x, int y) {
        // Starting value 0xFFFFFFF (268,435,455); any closer squared distance replaces it.
        int dist = 0xFFFFFFF;
        int dist2;
        byte pos = -1;

        if (noSafePoints == 1) {
            return safePointsId[0];
        }
        GameImpl.writeDebugOutput("noSafePoints " + noSafePoints);
        for (int i = 0; i < noSafePoints; i++) {
            GameImpl.writeDebugOutput("safePointsId[i] " + safePointsId[i]);
            dist2 = (x - directionalHotspots[safePointsId[i]][0]) * (x - directionalHotspots[safePointsId[i]][0])
                    + (y - directionalHotspots[safePointsId[i]][1]) * (y - directionalHotspots[safePointsId[i]][1]);
            if (dist2 < dist) {
                dist = dist2;
                pos = safePointsId[i];
            }
        }
        return pos;
    }

    public int getRandomSafePoint() {
        if (noSafePoints == 0) {
            return -1;
        }

        // Maps the random int into 0..noSafePoints-1 by taking its absolute value modulo the
        // count.
        int id = (Math.abs(GameImpl.randGenerator.nextInt()) % noSafePoints);
        GameImpl.writeDebugOutput("id " + id);
        GameImpl.writeDebugOutput("safePointsId[tmp] " + safePointsId[id]);
        GameImpl.writeDebugOutput("no " + noSafePoints);
        return safePointsId[id];
    }

    /**
     * Smallest power of two not below size: 62 gives 64, 64 gives 64, 65 gives 128, and anything
     * up to 1 gives 1.
     */
    public static final int GetPowerOf2Ceiling(int size) {
        int p = 1;
        while (size > p) {
            p <<= 1;
        }
        return p;
    }

    /**
     * Coordinates are in units where one grid cell spans 16. When collToBool is true, value is
     * written into every cell the segment crosses and false is returned. Otherwise it returns true
     * at the first cell whose value exceeds 0x50, and false when none does. Points outside the
     * grid are skipped.
     */
    public static boolean intersect(int x1, int y1, int x2, int y2, byte value, byte[][] grid, boolean collToBool) {
        int flags = 0;
        // draw vertical line
        if ((x1 == x2) && (x1 > 0) && (x1 < View.MAP_WIDTH * 16)) {
            // Endpoints are ordered so the loop always runs upward.
            if (y1 > y2) {
                int max = y1;
                y1 = y2;
                y2 = max;
            }
            for (int i = y1; i <= y2; i++) {
                if ((i < 0) || (i >= View.MAP_HEIGHT * 16)) {
                    continue;
                }
                if (collToBool) {
                    grid[i / 16][x1 / 16] = value;
                } else {
                    if (grid[i / 16][x1 / 16] > 0x50){
                        return true;
                    }
                }
            }

            return false;
        // draw horizontal line
        } else if ((y1 == y2) && (y1 > 0) && (y1 < View.MAP_HEIGHT * 16)) {
            if (x1 > x2) {
                int max = x1;
                x1 = x2;
                x2 = max;
            }
            for (int i = x1; i <= x2; i++) {
                if ((i < 0) || (i >= View.MAP_WIDTH * 16)) {
                    continue;
                }
                if (collToBool) {
                    grid[y1 / 16][i / 16] = value;
                } else {
                    if (grid[y1 / 16][i / 16] > 0x50){
                        return true;
                    }
                }
            }

            return false;
        // draw diagonal line
        } else {
            // Bit 1 means x decreases, bit 2 means y decreases, and bit 4 means y is the major
            // axis.
            if (x1 > x2) {
                flags |= 1;
            }
            if (y1 > y2) {
                flags |= 2;
            }
            int diffX = x1 > x2 ? x1 - x2 : x2 - x1;
            int diffY = y1 > y2 ? y1 - y2 : y2 - y1;
            if (diffY > diffX) {
                flags |= 4;
            }
            // swap endpoints
            switch (flags) {
                case 1:
                case 3:
                case 6:
                case 7: {
                    int tmp = x1;
                    x1 = x2;
                    x2 = tmp;
                    tmp = y1;
                    y1 = y2;
                    y2 = tmp;
                }
            }
            int step;
            // step contains direction of the minor axis offset
            switch (flags) {
                case 1:
                case 2:
                case 5:
                case 6:
                    step = -1;
                    break;
                default:
                    step = 1;
            }
            // Doubling keeps the midpoint error in integers. From (0,0) to (4,2): the error starts
            // at -4, gains 4 per x and loses 8 per y step, so y rises at x=1 and x=3.
            diffX <<= 1;
            diffY <<= 1;
            if (flags < 4) {
                int error = x1 - x2;
                // y is currently sought after coordinate
                int y = y1;
                // loop through x coords
                for (int x = x1; x <= x2; x++) {
                    // won't do anything if pixel is not in bounds
                    if ((x >= 0) && (x < View.MAP_WIDTH * 16) && (y >= 0) && (y < View.MAP_HEIGHT * 16)) {
                        if (collToBool) {
                            grid[y / 16][x / 16] = value;
                        } else {
                            if (grid[y / 16][x / 16] > 0x50){
                                return true;
                            }
                        }
                    }
                    error += diffY;
                    if (error > 0) {
                        y += step;
                        // The cell is written again after the minor step at the same x, so
                        // consecutive cells share an edge and the line leaves no diagonal gaps.
                        if ((x >= 0) && (x < View.MAP_WIDTH * 16) && (y >= 0) && (y < View.MAP_HEIGHT * 16)) {
                            if (collToBool) {
                                grid[y / 16][x / 16] = value;
                            } else {
                                if (grid[y / 16][x / 16] > 0x50){
                                    return true;
                                }
                            }
                        }
                        error -= diffX;
                    }
                }
            } else {
                // Same scheme with the axes swapped: y is the loop variable and x takes the minor
                // steps.
                int error = y1 - y2;
                int x = x1;
                for (int y = y1; y <= y2; y++) {
                    if ((x >= 0) && (x < View.MAP_WIDTH * 16) && (y >= 0) && (y < View.MAP_HEIGHT * 16)) {
                        if (collToBool) {
                            grid[y / 16][x / 16] = value;
                        } else {
                            if (grid[y / 16][x / 16] > 0x50){
                                return true;
                            }
                        }
                    }
                    error += diffX;
                    if (error > 0) {
                        x += step;
                        if ((x >= 0) && (x < View.MAP_WIDTH * 16) && (y >= 0) && (y < View.MAP_HEIGHT * 16)) {
                            if (collToBool) {
                                grid[y / 16][x / 16] = value;
                            } else {
                                if (grid[y / 16][x / 16] > 0x50){
                                    return true;
                                }
                            }
                        }
                        error -= diffY;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Updates every object. A visible foreground object is then marked invalidated as soon as any
     * on-screen unit stands within 20 units of its bounding box; the flag is never cleared here.
     */
    public void updateObjects(int frameLenght) {
        int i;
        for (i = 0; i < (noObjects + noExtraObjects); i++) {
            objects[i].update(frameLenght);
            if (objects[i] == null) {
                continue;
            }
            if (objects[i].isForeground && objects[i].isInScreen()) {
                short x = objects[i].boundingBoxX;
                short y = objects[i].boundingBoxY;
                short w = objects[i].boundingBoxW;
                short h = objects[i].boundingBoxH;
                // Scans three faction groups; the inner break leaves only the unit loop, and the
                // invalidated checks stop the outer two.
                for (int j = 0; j < 3 && !objects[i].invalidated; j++) {
                    for (int k = 0; k < GameImpl.noOfTeams[j] && !objects[i].invalidated; k++) {
                        for (int l = 0; l < GameImpl.factions[j][k].noOfUnits; l++) {
                            if (!GameImpl.factions[j][k].troops[l].isInScreen()) {
                                continue;
                            }
                            int posX = GameImpl.factions[j][k].troops[l].posX;
                            int posY = GameImpl.factions[j][k].troops[l].posY;
                            // The box grows by 20 on each side: x=100, w=50 accepts posX from 80
                            // to 169.
                            if ((posX >= x - 20) && (posX < x + w + 20) && (posY >= y - 20) && (posY < y + h + 20)) {
                                objects[i].invalidated = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Ignored when the extra slots are full. Otherwise the object is appended after the current
     * extras and its area is sent to the scroller.
     */
    public void addExtraObject(LevelObject obj) {
        if (noExtraObjects >= PlatformConfig.NUMBER_OF_EXTRALVL_OBJECTS) {
            return;
        }
        objects[noObjects + noExtraObjects] = obj;
        noExtraObjects++;
        if (obj.frameId == 13) {
            // Frame 13 reports a fixed 90x90 square centred on the object's position instead of
            // its bounding box.
            int framewidth = 90;
            GameImpl.currentView.scroller.addRegion(obj.posX - (framewidth / 2), obj.posY - (framewidth / 2), framewidth, framewidth);
        } else {
            GameImpl.currentView.scroller.addRegion(obj.boundingBoxX, obj.boundingBoxY, obj.boundingBoxW, obj.boundingBoxH);
        }
    }

    public void addAllForegroundObjects() {
        for (int i = 0; i < noObjects; i++) {
            if (objects[i].isForeground) {
                GameImpl.addForegroundObject(objects[i]);
            }
        }
    }

    /**
     * Searches only the extra objects, shifts later extras down one slot to keep them packed, and
     * nulls the freed last slot.
     */
    public void removeObject(LevelObject obj) {
        if (noExtraObjects <= 0) {
            return;
        }
        int i = noObjects;
        while (i < (noObjects + noExtraObjects) && objects[i] != obj) {
            i++;
        }
        while (i < (noObjects + noExtraObjects - 1)) {
            objects[i] = objects[i + 1];
            i++;
        }
        objects[i] = null;
        noExtraObjects--;
        if (obj.isForeground) {
            GameImpl.removeForegroundObject(obj);
        }
        // The removed object's bounding box is reported to the scroller so its screen area is
        // refreshed.
        GameImpl.currentView.scroller.addRegion(obj.boundingBoxX, obj.boundingBoxY, obj.boundingBoxW, obj.boundingBoxH);
    }
}

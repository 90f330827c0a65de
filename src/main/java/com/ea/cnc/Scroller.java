/*
 * Keeps a wrapped off-screen copy of the level view, so that scrolling only redraws the strips
 * that have just come into view. update compares the new camera position with the last one and
 * calls moveX and then moveY. These advance the wrap offsets xo/yo and queue each exposed strip as
 * a Region holding world position, buffer offset and size. A jump of a whole buffer or more, or a
 * full region list, falls back to reInit, which queues the whole buffer instead. getInvalidArea
 * bounds the queued regions, findVisibleObject and findVisibleTiles pick what touches that box,
 * drawScrollerModules and drawScrollerObjects repaint one given region into bg, and blitToScreen
 * copies the buffer to the screen with the wrap undone.
 */
package com.ea.cnc;

import com.ea.sdk.SDKTextUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Scroller
{

    
    /**
     * Set at construction and when the region list fills up; while it is set, the four-argument
     * addRegion ignores requests and the next update redraws everything through reInit.
     */
    public boolean bReinit;
    /**
     * Buffer column that holds world column scrollerX; the buffer wraps horizontally at this seam,
     * and moveX keeps it within 0..scrollerWidth-1.
     */
    public int xo;
    /**
     * Buffer row that holds world row scrollerY, kept within 0..scrollerHeight-1 by moveY.
     */
    public int yo;
    /**
     * Position from the previous update, used to work out the scroll delta.
     */
    public int oldX;
    public int oldY;
    public int scrollerX;
    public int scrollerY;
    public int scrollerWidth;
    public int scrollerHeight;
    /**
     * Count of queued regions; addRegion stops at 31, so the last of the 32 slots is never filled.
     */
    public int nrRegions;
    public static final int NUMBER_OF_REFION = 32;
    public Region regions[];
    public Image scrollerImage;
    /**
     * Bounding box of all queued regions in world coordinates, set by getInvalidArea; its xo and
     * yo are -1 when nothing is queued and 0 otherwise.
     */
    public Region activeRegion;
    public int nrVisibleTiles;
    /**
     * Four shorts per tile: module id in the high byte and transform flag in the low byte, world
     * x, world y, then width in the high byte and height in the low byte.
     */
    public short visibleTiles[];
    /**
     * Graphics of scrollerImage; every region redraw paints through it.
     */
    public Graphics bg;
    CLevel level;
    /**
     * Text of the last exception caught in drawScrollerModules, cut to 40 characters; exc2 holds
     * the step value from that moment.
     */
    public String exc1;
    public String exc2;
    public int step;
    public int pos;
    public int index;
    public int index2;
    public int length1;
    public int length2;
    public int length3;
    private int overlayColor;

    public Scroller(int width, int height, CLevel currentLevel)
    {
        exc2 = "";
        exc1 = "";
        step = -1;
        pos = -1;
        index = -1;
        index2 = -1;
        length1 = -1;
        length2 = -1;
        length3 = -1;
        overlayColor = 0;
        bReinit = true;
        regions = new Region[NUMBER_OF_REFION];
        activeRegion = new Region();
        nrVisibleTiles = 0;
        level = currentLevel;
        scrollerWidth = width;
        scrollerHeight = height;
        scrollerX = 0;
        scrollerY = 0;
        xo = 0;
        yo = 0;
        oldX = scrollerX;
        oldY = scrollerY;
        nrRegions = 0;
        // Queues the whole buffer so the first redraw fills it; bReinit is still true, so the
        // first update repeats this through reInit at the real camera position.
        addRegion(scrollerX, scrollerY, xo, yo, scrollerWidth, scrollerHeight);
        scrollerImage = Image.createImage(scrollerWidth, scrollerHeight);
        bg = scrollerImage.getGraphics();
        bg.setColor(0);
        bg.fillRect(0, 0, scrollerWidth, scrollerHeight);
        GameImpl.writeDebugOutput((new StringBuffer()).append("NoOfLevelModules").append(currentLevel.NoOfLevelModules).toString());
        // Room for four shorts per level module, so every module can be listed as visible at once.
        visibleTiles = new short[currentLevel.NoOfLevelModules * 4];
    }

    /**
     * Moves the window to (x, y) with zero wrap offsets and replaces all queued regions with one
     * that covers the whole buffer, since none of the old contents can be reused.
     */
    public void reInit(int x, int y)
    {
        scrollerX = x;
        scrollerY = y;
        xo = 0;
        yo = 0;
        oldX = scrollerX;
        oldY = scrollerY;
        nrRegions = 0;
        addRegion(scrollerX, scrollerY, xo, yo, scrollerWidth, scrollerHeight);
    }

    /**
     * When called from update, scrollerX still holds the old position. Advances xo by delta and
     * queues the exposed columns, splitting them at the seam if the offset crosses the buffer
     * edge. Example with scrollerWidth 100, xo 90 and delta 20: xo becomes 10, and 10-column
     * strips are queued at buffer column 90 (world scrollerX+100) and at column 0 (world
     * scrollerX+110).
     */
    public void moveX(int delta)
    {
        int prevXo = xo;
        xo += delta;
        if (xo >= scrollerWidth)
        {
            xo -= scrollerWidth;
            findXRegion(scrollerX + scrollerWidth, prevXo, scrollerWidth - prevXo);
            findXRegion(scrollerX + scrollerWidth + (scrollerWidth - prevXo), 0, xo);
            return;
        }
        // Scrolling left past column 0, for example with xo 5 and delta -20: xo becomes 85,
        // columns 85..99 take world scrollerX-20..-6 and columns 0..4 take world scrollerX-5..-1.
        if (xo < 0)
        {
            xo += scrollerWidth;
            findXRegion(scrollerX + delta, xo, scrollerWidth - xo);
            findXRegion((scrollerX + delta + scrollerWidth) - xo, 0, prevXo);
            return;
        }
        if (delta > 0)
        {
            findXRegion(scrollerX + scrollerWidth, prevXo, delta);
        } else
        {
            // The exposed columns lie to the left: the world x starts delta further left and the
            // buffer column moves back by the same amount, which stays at or above 0 in this
            // branch.
            findXRegion(scrollerX + delta, prevXo + delta, -delta);
        }
    }

    /**
     * Queues a vertical strip w columns wide over the full window height. Because rows wrap at yo,
     * it becomes one region from buffer row yo to the bottom plus, when yo is nonzero, a second
     * one from row 0 that holds the lower world rows. A zero width, which occurs when an offset
     * lands exactly on the seam, queues nothing.
     */
    public void findXRegion(int x, int offX, int w)
    {
        if (w == 0)
        {
            return;
        } else
        {
            addRegion(x, scrollerY, offX, yo, w, scrollerHeight - yo);
            if (yo != 0)
            {
                addRegion(x, scrollerY + (scrollerHeight - yo), offX, 0, w, yo);
            }
            return;
        }
    }

    /**
     * Vertical counterpart of moveX; update calls it after scrollerX and xo are already updated,
     * so the exposed rows span the new horizontal position.
     */
    public void moveY(int delta)
    {
        int prevYo = yo;
        yo += delta;
        if (yo >= scrollerHeight)
        {
            yo -= scrollerHeight;
            findYRegion(scrollerY + scrollerHeight, prevYo, scrollerHeight - prevYo);
            findYRegion(scrollerY + scrollerHeight + (scrollerHeight - prevYo), 0, yo);
            return;
        }
        if (yo < 0)
        {
            yo += scrollerHeight;
            findYRegion(scrollerY + delta, yo, scrollerHeight - yo);
            findYRegion((scrollerY + delta + scrollerHeight) - yo, 0, prevYo);
            return;
        }
        if (delta > 0)
        {
            findYRegion(scrollerY + scrollerHeight, prevYo, delta);
        } else
        {
            findYRegion(scrollerY + delta, prevYo + delta, -delta);
        }
    }

    /**
     * Queues a horizontal strip h rows high across the full width, split at the xo column seam the
     * same way findXRegion splits at yo.
     */
    public void findYRegion(int y, int offY, int h)
    {
        if (h == 0)
        {
            return;
        } else
        {
            addRegion(scrollerX, y, xo, offY, scrollerWidth - xo, h);
            if (xo != 0)
            {
                addRegion(scrollerX + (scrollerWidth - xo), y, 0, offY, xo, h);
            }
            return;
        }
    }

    /**
     * Appends one region given by world position, buffer offset and size, each stored as a short.
     * Once 31 regions are queued it queues nothing more and sets bReinit, so the next update
     * redraws the whole buffer.
     */
    public void addRegion(int x, int y, int offX, int offY, int w, int h)
    {
        if (nrRegions == 31)
        {
            bReinit = true;
            return;
        } else
        {
            Region r = new Region();
            r.x = (short)x;
            r.y = (short)y;
            r.xo = (short)offX;
            r.yo = (short)offY;
            r.w = (short)w;
            r.h = (short)h;
            regions[nrRegions++] = r;
            return;
        }
    }

    // Clips a world rectangle to the scroller and splits it where the wrapped buffer wraps around
    public void addRegion(int x, int y, int w, int h)
    {
        // A full redraw is already pending, so partial requests add nothing.
        if (bReinit)
        {
            return;
        }
        // Clips the rectangle to the current window; a rectangle entirely outside ends with w or h
        // at or below zero and is dropped below.
        if (scrollerX > x)
        {
            w -= scrollerX - x;
            x = scrollerX;
        }
        if (scrollerY > y)
        {
            h -= scrollerY - y;
            y = scrollerY;
        }
        if (x + w > scrollerX + scrollerWidth)
        {
            w -= (x + w) - (scrollerX + scrollerWidth);
        }
        if (y + h > scrollerY + scrollerHeight)
        {
            h -= (y + h) - (scrollerY + scrollerHeight);
        }
        if (w <= 0 || h <= 0)
        {
            return;
        }
        // The columns left before the seam, counted from x, are (scrollerWidth - xo) - (x -
        // scrollerX); if w fits there, no horizontal split is needed.
        if (w <= (scrollerWidth - xo) - (x - scrollerX))
        {
            if (h <= (scrollerHeight - yo) - (y - scrollerY))
            {
                addRegion(x, y, (xo + x) - scrollerX, (yo + y) - scrollerY, w, h);
            } else
            {
                // topH is the number of rows before the vertical seam; the remaining rows restart
                // at buffer row 0.
                int topH = (scrollerHeight - yo) + (scrollerY - y);
                addRegion(x, y, (xo + x) - scrollerX, (yo + y) - scrollerY, w, topH);
                addRegion(x, y + topH, (xo + x) - scrollerX, 0, w, h - topH);
            }
            return;
        }
        // Otherwise leftW columns go before the seam and the rest restart at buffer column 0.
        // Example: scrollerWidth 100, xo 30, scrollerX 0, x 50 and w 40 give leftW 20, which maps
        // to buffer columns 80..99 and 0..19.
        int leftW = (scrollerWidth - xo) + (scrollerX - x);
        if (h <= (scrollerHeight - yo) - (y - scrollerY))
        {
            addRegion(x, y, (xo + x) - scrollerX, (yo + y) - scrollerY, leftW, h);
            addRegion(x + leftW, y, 0, (yo + y) - scrollerY, w - leftW, h);
            return;
        } else
        {
            // Splitting both ways gives four pieces: top-left, bottom-left wrapped to row 0,
            // top-right wrapped to column 0, and the corner at the buffer origin.
            int topH = (scrollerHeight - yo) + (scrollerY - y);
            addRegion(x, y, (xo + x) - scrollerX, (yo + y) - scrollerY, leftW, topH);
            addRegion(x, y + topH, (xo + x) - scrollerX, 0, leftW, h - topH);
            addRegion(x + leftW, y, 0, (yo + y) - scrollerY, w - leftW, topH);
            addRegion(x + leftW, y + topH, 0, 0, w - leftW, h - topH);
            return;
        }
    }

    /**
     * Applies a new camera position. The horizontal move runs first and scrollerX is updated
     * before the vertical move, so the column strips use the old rows and the row strips use the
     * new columns. A move of a whole buffer width or height or more cannot reuse anything and
     * calls reInit; for example, width 100 with old x 40 and new x 150 gives delta 110.
     */
    public void update(int x, int y)
    {
        // A pending full redraw comes first; the flag is cleared only after reInit has queued the
        // whole buffer.
        if (bReinit)
        {
            reInit(x, y);
            bReinit = false;
            return;
        }
        int delta = x - oldX;
        if (delta <= -scrollerWidth || delta >= scrollerWidth)
        {
            reInit(x, y);
            return;
        }
        if (delta != 0)
        {
            moveX(delta);
        }
        scrollerX = x;
        oldX = x;
        delta = y - oldY;
        if (delta <= -scrollerHeight || delta >= scrollerHeight)
        {
            reInit(x, y);
            return;
        }
        if (delta != 0)
        {
            moveY(delta);
        }
        scrollerY = y;
        oldY = y;
    }

    /**
     * Draws the buffer at the view port with the wrap undone. Buffer columns xo..end go to the
     * left edge of the port and columns 0..xo-1 follow them, and the rows are treated the same
     * way. Each of the four pieces is skipped when its width or height is zero.
     */
    public void blitToScreen(Graphics g, View v)
    {
        if (scrollerWidth - xo != 0)
        {
            if (scrollerHeight - yo != 0)
            {
                SDKTextUtils.drawRegion(scrollerImage, xo, yo, scrollerWidth - xo, scrollerHeight - yo, 0, v.viewPort_x, v.viewPort_y, 20);
            }
            if (yo != 0)
            {
                SDKTextUtils.drawRegion(scrollerImage, xo, 0, scrollerWidth - xo, yo, 0, v.viewPort_x, (scrollerHeight - yo) + v.viewPort_y, 20);
            }
        }
        if (xo != 0)
        {
            if (scrollerHeight - yo != 0)
            {
                SDKTextUtils.drawRegion(scrollerImage, 0, yo, xo, scrollerHeight - yo, 0, (scrollerWidth - xo) + v.viewPort_x, v.viewPort_y, 20);
            }
            if (yo != 0)
            {
                SDKTextUtils.drawRegion(scrollerImage, 0, 0, xo, yo, 0, (scrollerWidth - xo) + v.viewPort_x, (scrollerHeight - yo) + v.viewPort_y, 20);
            }
        }
    }

    /**
     * Sets activeRegion to the bounding box of the queued regions, starting from sentinels that
     * fit in a short. With nothing queued, only xo/yo are set to -1, and x, y, w and h keep their
     * old values.
     */
    public void getInvalidArea()
    {
        int i = 0;
        short x1 = 29999;
        short y1 = 29999;
        short x2 = -29999;
        short y2 = -29999;
        for (i = 0; i < nrRegions; i++)
        {
            Region r = regions[i];
            if (r.x < x1)
            {
                x1 = r.x;
            }
            if (r.y < y1)
            {
                y1 = r.y;
            }
            if (r.x + r.w > x2)
            {
                x2 = (short)(r.x + r.w);
            }
            if (r.y + r.h > y2)
            {
                y2 = (short)(r.y + r.h);
            }
        }

        if (i == 0)
        {
            activeRegion.xo = -1;
            activeRegion.yo = -1;
        } else
        {
            activeRegion.xo = 0;
            activeRegion.yo = 0;
            activeRegion.x = x1;
            activeRegion.y = y1;
            activeRegion.w = (short)(x2 - x1);
            activeRegion.h = (short)(y2 - y1);
        }
    }

    /**
     * Sets invalidated on each level object whose bounding box touches activeRegion, edges
     * included, and clears it on all the others.
     */
    public void findVisibleObject()
    {
        int k = level.noObjects + level.noExtraObjects;
        for (int i = 0; i < k; i++)
        {
            int boffsetX = level.objects[i].boundingBoxX;
            int boffsetY = level.objects[i].boundingBoxY;
            int boffsetW = level.objects[i].boundingBoxW;
            int boffsetH = level.objects[i].boundingBoxH;
            level.objects[i].invalidated = false;
            if (activeRegion.x <= boffsetX + boffsetW && activeRegion.y <= boffsetY + boffsetH && activeRegion.x + activeRegion.w >= boffsetX && activeRegion.y + activeRegion.h >= boffsetY)
            {
                level.objects[i].invalidated = true;
            }
        }

    }

    /**
     * Redraws the objects of one layer into buffer region r, trying only invalidated objects. The
     * clipped bounds below serve only to skip objects that miss r; the clip set on bg cuts the
     * drawing, and world positions map to the buffer as r.xo + (posX - r.x).
     */
    public void drawScrollerObjects(Region r, int layer)
    {
        SDKTextUtils.setClip(bg, r.xo, r.yo, r.w, r.h);
        for (int i = 0; i < level.noObjects + level.noExtraObjects; i++)
        {
            if (!level.objects[i].invalidated || level.objects[i].layer != layer)
            {
                continue;
            }
            int doffsetX = level.objects[i].boundingBoxX;
            int doffsetY = level.objects[i].boundingBoxY;
            int dwidth = level.objects[i].boundingBoxW;
            int dheight = level.objects[i].boundingBoxH;
            doffsetX -= r.x;
            doffsetY -= r.y;
            if (doffsetX < 0)
            {
                dwidth += doffsetX;
                doffsetX = 0;
            }
            if (doffsetX + dwidth > r.w)
            {
                dwidth = r.w - doffsetX;
            }
            if (dwidth < 0)
            {
                continue;
            }
            if (doffsetY < 0)
            {
                dheight += doffsetY;
                doffsetY = 0;
            }
            if (doffsetY + dheight > r.h)
            {
                dheight = r.h - doffsetY;
            }
            if (dheight < 0)
            {
                continue;
            }
            level.objects[i].draw(bg, r.xo + (level.objects[i].posX - r.x), r.yo + (level.objects[i].posY - r.y));
        }

    }

    /**
     * Lists the level modules whose rectangle touches activeRegion. Modules are scanned from last
     * to first and drawScrollerModules draws in list order, so module 0 is painted last and ends
     * up on top.
     */
    public void findVisibleTiles()
    {
        int i = 0;
        nrVisibleTiles = 0;
        int n = level.NoOfLevelModules;
        for (int j = n - 1; j >= 0; j--)
        {
            int index = level.levelModuleId[j];
            int x = level.levelModuleOffsetX[j];
            int y = level.levelModuleOffsetY[j];
            int flag = level.levelModulesFlag[j];
            int offsetW;
            int offsetH;
            switch (flag)
            {
            // rotated modules swap width and height
            case AniSprite.TRANS_MIRROR_ROT270:
            case AniSprite.TRANS_ROT90:
            case AniSprite.TRANS_ROT270:
            case AniSprite.TRANS_MIRROR_ROT90:
                offsetW = CLevel.modulesH[index];
                offsetH = CLevel.modulesW[index];
                break;

            default:
                offsetW = CLevel.modulesW[index];
                offsetH = CLevel.modulesH[index];
                break;
            }
            if (activeRegion.x <= x + offsetW && activeRegion.y <= y + offsetH && activeRegion.x + activeRegion.w >= x && activeRegion.y + activeRegion.h >= y)
            {
                nrVisibleTiles++;
                if (nrVisibleTiles > visibleTiles.length)
                {
                    return;
                }
                // packed as: id/flag, x, y, width/height
                visibleTiles[i] = (short)((index << 8) | flag & 0xff);
                visibleTiles[i + 1] = (short)x;
                visibleTiles[i + 2] = (short)y;
                // Width and height keep only 8 bits each, like the id and flag above, so values
                // over 255 do not survive packing.
                visibleTiles[i + 3] = (short)((offsetW << 8) | offsetH & 0xff);
                i += 4;
            }
        }

    }

    /**
     * Repaints the tiles listed by findVisibleTiles into buffer region r from the current palette
     * image. For the non-rotating transforms it works out the part of the module inside r:
     * clipX/clipY give the offset into the module and modw/modh the visible size.
     */
    public void drawScrollerModules(Region r)
    {
        try
        {
            SDKTextUtils.setClip(bg, r.xo, r.yo, r.w, r.h);
            int counter = 0;
            for (int m = 0; m < nrVisibleTiles; m++)
            {
                int index = visibleTiles[counter] >> 8 & 0xff;
                int x = visibleTiles[counter + 1];
                int y = visibleTiles[counter + 2];
                int flag = visibleTiles[counter] & 0xff;
                int width = visibleTiles[counter + 3] >> 8 & 0xff;
                int height = visibleTiles[counter + 3] & 0xff;
                int clipX = 0;
                int clipY = 0;
                int offsetW = 0;
                int offsetH = 0;
                // The cursor advances before the switch, so a continue for a skipped tile does not
                // misalign the next read.
                counter += 4;
                int modw = width;
                int modh = height;
                switch (flag)
                {
                case AniSprite.TRANS_NONE:
                    offsetW = x - r.x;
                    offsetH = y - r.y;
                    if (offsetW < 0)
                    {
                        clipX = -offsetW;
                        modw += offsetW;
                        offsetW = 0;
                    }
                    if (offsetW + modw > r.w)
                    {
                        modw = r.w - offsetW;
                    }
                    if (modw < 0)
                    {
                        continue;
                    }
                    if (offsetH < 0)
                    {
                        clipY = -offsetH;
                        modh += offsetH;
                        offsetH = 0;
                    }
                    if (offsetH + modh > r.h)
                    {
                        modh = r.h - offsetH;
                    }
                    if (modh < 0)
                    {
                        continue;
                    }
                    break;

                case AniSprite.TRANS_MIRROR_ROT180:
                    offsetW = x - r.x;
                    offsetH = y - r.y;
                    if (offsetW < 0)
                    {
                        clipX = -offsetW;
                        modw += offsetW;
                        offsetW = 0;
                    }
                    if (offsetW + modw > r.w)
                    {
                        modw = r.w - offsetW;
                    }
                    if (modw < 0)
                    {
                        continue;
                    }
                    if (offsetH < 0)
                    {
                        clipY = -offsetH;
                        modh += offsetH;
                        offsetH = 0;
                    }
                    if (offsetH + modh > r.h)
                    {
                        modh = r.h - offsetH;
                    }
                    if (modh < 0)
                    {
                        continue;
                    }
                    // Vertical flip: the visible top rows of the drawn tile come from the bottom
                    // of the source, so the row offset is mirrored. Example: height 16 with 4 rows
                    // cut at the top leaves modh 12, and clipY becomes 16-12-4 = 0.
                    clipY = height - modh - clipY;
                    break;

                case AniSprite.TRANS_MIRROR:
                    offsetW = x - r.x;
                    offsetH = y - r.y;
                    if (offsetW < 0)
                    {
                        clipX = -offsetW;
                        modw += offsetW;
                        offsetW = 0;
                    }
                    if (offsetW + modw > r.w)
                    {
                        modw = r.w - offsetW;
                    }
                    if (modw < 0)
                    {
                        continue;
                    }
                    if (offsetH < 0)
                    {
                        clipY = -offsetH;
                        modh += offsetH;
                        offsetH = 0;
                    }
                    if (offsetH + modh > r.h)
                    {
                        modh = r.h - offsetH;
                    }
                    if (modh < 0)
                    {
                        continue;
                    }
                    // Horizontal mirror: the same reflection is applied to the column offset.
                    clipX = width - modw - clipX;
                    break;

                case AniSprite.TRANS_ROT180:
                    offsetW = x - r.x;
                    offsetH = y - r.y;
                    if (offsetW < 0)
                    {
                        clipX = -offsetW;
                        modw += offsetW;
                        offsetW = 0;
                    }
                    if (offsetW + modw > r.w)
                    {
                        modw = r.w - offsetW;
                    }
                    if (modw < 0)
                    {
                        continue;
                    }
                    if (offsetH < 0)
                    {
                        clipY = -offsetH;
                        modh += offsetH;
                        offsetH = 0;
                    }
                    if (offsetH + modh > r.h)
                    {
                        modh = r.h - offsetH;
                    }
                    if (modh < 0)
                    {
                        continue;
                    }
                    // Rotating by 180 flips both axes, so both offsets are mirrored.
                    clipX = width - modw - clipX;
                    clipY = height - modh - clipY;
                    break;

                // Rotated transforms: the tile is tested for overlap with r using its swapped
                // size, then drawn whole from the unswapped modulesW/modulesH source size, and the
                // clip on bg cuts it to r.
                default:
                    if (r.x > x + width || r.y > y + height || r.x + r.w < x || r.y + r.h < y)
                    {
                        continue;
                    }
                    offsetW = x - r.x;
                    offsetH = y - r.y;
                    modw = CLevel.modulesW[index];
                    modh = CLevel.modulesH[index];
                    SDKTextUtils.setClip(bg, r.xo, r.yo, r.w, r.h);
                    break;
                }
                SDKTextUtils.setGraphics(bg);
                // A failing draw skips only that tile; the rest are still drawn.
                try
                {
                    SDKTextUtils.drawRegion(CLevel.image[level.currentPallete], clipX + CLevel.modulesX[index], clipY + CLevel.modulesY[index], modw, modh, flag, r.xo + offsetW, r.yo + offsetH, 20);
                }
                catch (Exception exc)
                {
                }
            }

        }
        catch (Exception e)
        {
            // Any other exception ends the pass, keeping its shortened text and the step value.
            exc1 = e.toString();
            if (exc1.length() > 40)
                exc1 = exc1.substring(0, 40);
            exc2 = (new StringBuffer()).append("step = ").append(step).toString();
        }
    }
}

package com.ea.cnc;

import com.ea.sdk.SDKGame;
import com.ea.sdk.SDKInputStream;
import com.ea.sdk.SDKSound;
import com.ea.sdk.SDKString;
import com.ea.sdk.SDKTextUtils;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameImpl implements SDKGame, Res, IStringConstants, GameConfig {

    static int loading_step = 0;
    static int state = 1;
    static int next_state = 1;
    static int state_game = 1;

    static Random randGenerator = new Random(System.currentTimeMillis());

    private Image background;
    private static AniSprite anim_briefing;
    private static Image briefing_face;
    private AniSprite arrows;
    public static SDKString tempString = new SDKString("", 1);
    
    public static int soundLevel;
    public static boolean interfaceBottomDirty = true;
    static boolean needsRedraw = true;
    public static long ignoreEventTime = 0;

    
    public static Page current_page;
    static Object medium_font;
    static Object large_font;

    int debriefX = 0;
    int debriefY = 0;
    int debriefStep = 0;
    int skipFrames = 0;
    
    private long lastUpdateTime;
    private static Image splashScreen = null;

    // mission statistics shown on the debriefing screen
    static int unitsKilled;
    static int unitsProduced;
    static int unitsLost;
    static int buildingsLost;
    static int moneyGenerated;
    static int moneyAdded;
    static int rank;
    static long missionTime;

    /**
     * Called once per frame. loading_step counts calls, and on the third call (step 2) the menu
     * music starts and the state switches to 6.
     */
    public void updateLoadingMenu() {
        try {

            switch (loading_step) {
                case 2:
                    // start the main menu music
                    SDKSound.setSoundOnOff(soundLevel > 0);
                    SDKSound.setCurrentLoop( -1);
                    SDKSound.playSound(104);
                    SDKSound.setSoundVolume(soundLevel, 1);
                    setState(6);
                    // Records when the menu became active.
                    ignoreEventTime = System.currentTimeMillis();
                    break;
            }
            loading_step++;
        } catch (Exception e) {
        }
    }

    public void drawLoadingSandel(Graphics g) {
        try {
            arrows.drawFrame(10, g, 240, 180);
        } catch (Exception e) {
        }
    }

    /**
     * Steps 0..3 only count frames. Step 4 loads the chapter's face image (id 20 + chapter) and
     * moves to next_state.
     */
    public void updateLoadingBriefing() {
        try {
            switch (loading_step) {
                case 4:
                    briefing_face = SDKInputStream.loadImageObject(20 + getCurrentChapter() );
                    // Reset here, before the early return, so the next loading sequence starts
                    // counting from 0.
                    loading_step = 0;
                    setState(next_state);
                    return;
            }
            loading_step++;
        } catch (Exception e) {
        }
    }

    /**
     * Any exception thrown while drawing is swallowed, so that frame may be partly drawn.
     */
    public void draw(Graphics g) {
        try {
            SDKTextUtils.setGraphics(g);
            
            switch (state) {
                case 1:
                    clearScreen(g, 0);
                    break;
                case 2:
                    clearScreen(g, 0);
                    if (splashScreen != null) {
                        g.drawImage(splashScreen, 240, 180, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    break;
                case 3:
                case 4:
                case 6:
                case 7:
                case 8:
                case 10:
                case 19:
                case 20:
                case 23:
                case 24:
                case 26:
                case 28:
                case 29:
                case 32:
                case 33:
                    needsRedraw = true;
                    if (!needsRedraw) {
                        return;
                    }
                    DrawCurrentMenu(g, true);
                    break;
                case 5:
                case 34:
                    drawLoadingSandel(g);
                    break;
                case 35:
                    DrawLoadingAll(g);
                    break;
                case 9:
                    DrawCurrentLoading(g);
                    break;
                case 11:
                    if (!needsRedraw) {
                        return;
                    }
                    DrawCurrentPage(g, 5, 2 + 2, false);

                    break;
                case 17:
                    DrawCurrentPage(g, 240, 1, true);
                    
                    break;
                case 18:
               	 mgInstance.paint(g);
               	
                    break;
                case 22:
                    needsRedraw = true;
                    if (!needsRedraw) {
                        return;
                    }
                    drawGame(g);
                    DrawCurrentMenu(g, false);

                    break;
                case 21:
                    // during splash and briefing waits only redraw when requested
                    if (state_game == 7 || state_game == 3 || state_game == 4) {
                        if (current_page != null && !needsRedraw) {
                            return;
                        }
                    }
                    drawGame(g);
                    break;
                case 25:
                    needsRedraw = true;
                    if (!needsRedraw) {
                        return;
                    }
                    drawBriefing(g);

                    break;
                case 27:
                    drawStartChapter(g);
                    break;
                case 30:
                    drawDebriefing(g);
                    break;
                case 31:
                    DrawCurrentPage(g, 240, 1, true);
                    break;
                default:
                    break;
            }

            // Drawn after the state's content so the soft keys sit on top. The clip is reset to
            // the full 480x360 screen first.
            if (interfaceBottomDirty) {
                SDKTextUtils.setClip(g, 0, 0, 480, 360);
                drawSoftKeys(g);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The chapter title is string 151 + chapter. The line above it shows label 154 and the chapter
     * number counted from 1. Example: chapter index 1 gives "-<label> 2-".
     */
    public void drawStartChapter(Graphics g) {
        try {
            SDKTextUtils.setClip(g, 0, 0, 480, 360);
            g.drawImage(background, 240, 180, Graphics.HCENTER | Graphics.VCENTER);
            int temp = getCurrentChapter();
            SDKString temp2 = SDKTextUtils.getString(151 + temp, tempString);
            SDKTextUtils.setFont(large_font);
            SDKTextUtils.drawString(temp2, 240, 288, 17);
            // Placed one line height plus 5 px above the title, which sits at y 288.
            SDKTextUtils.drawString(new SDKString("-", 1).concat(SDKTextUtils.getString(154, tempString)).concat(" ").concat((temp + 1) + "").concat("-"), 240, 288 - SDKTextUtils.getLineSize() - 5, 17);
        } catch (Exception e) {
        }
    }

    public void drawDebriefing(Graphics g) {
        try {
            clearScreen(g, 0);
            if (anim_briefing == null) {
                return;
            }
            anim_briefing.drawFrame(0, g, 0, 0);
            anim_briefing.drawFrame(2, g, 0, 360);

            // fireworks: a growing circle at a random spot, then a short pause
            if (skipFrames == 0) {
                debriefStep++;
                debriefStep %= 15;
                if (debriefStep == 0) {
                    // X starts in 15..464 and Y in 35..289. The clamps below cap X at 400 and
                    // raise Y to at least 70.
                    debriefX = 15 + Math.abs(randGenerator.nextInt()) % 450;
                    debriefY = 35 + Math.abs(randGenerator.nextInt()) % 255;
                    if (debriefY < 70) {
                        debriefY = 70;
                    }
                    if (debriefX > 400) {
                        debriefX = 400;
                    }
                    skipFrames = 10;
                } else {
                    int size = debriefStep;
                    g.setColor(0xFF0000);
                    g.fillRect(debriefX, debriefY, 1, 1);
                    g.drawArc(debriefX - size / 2, debriefY - size / 2, size, size, 0, 360);
                }
            } else {
                skipFrames--;
            }

            SDKTextUtils.setFont(medium_font);
            int size = SDKTextUtils.getLineSize();
            // Rows are spaced two line heights apart, starting at y = 64. Labels are left-aligned
            // at x 10 and values right-aligned at x 470.
            int y = 64;
            SDKTextUtils.drawString(SDKTextUtils.getString(254, tempString), 10, y, 4);
            y += size + size;
            SDKTextUtils.drawString(SDKTextUtils.getString(256, tempString), 10, y, 4);
            SDKTextUtils.drawString(new SDKString(unitsKilled + "", 1), 470, y, 8);
            y += size + size;
            SDKTextUtils.drawString(SDKTextUtils.getString(257, tempString), 10, y, 4);
            SDKTextUtils.drawString(new SDKString(unitsProduced + "", 1), 470, y, 8);
            y += size + size;
            SDKTextUtils.drawString(SDKTextUtils.getString(255, tempString), 10, y, 4);
            SDKTextUtils.drawString(new SDKString(unitsLost + "", 1), 470, y, 8);
            y += size + size;
            SDKTextUtils.drawString(SDKTextUtils.getString(258, tempString), 10, y, 4);
            SDKTextUtils.drawString(new SDKString(buildingsLost + "", 1), 470, y, 8);
            y += size + size;
            SDKTextUtils.drawString(SDKTextUtils.getString(259, tempString), 10, y, 4);
            SDKTextUtils.drawString(getNumberFormat(moneyGenerated), 470, y, 8);
            y += size + size;
            SDKTextUtils.drawString(SDKTextUtils.getString(260, tempString), 10, y, 4);
            SDKTextUtils.drawString(getNumberFormat(moneyAdded), 470, y, 8);
            y += size + size;
            SDKTextUtils.drawString(SDKTextUtils.getString(261, tempString), 10, y, 4);
            SDKTextUtils.drawString(getTimeFormat(missionTime), 470, y, 8);
            y += size + size;
            SDKTextUtils.drawString(SDKTextUtils.getString(262, tempString), 10, y, 4);
            // rank is used directly as a string id, not printed as a number.
            SDKTextUtils.drawString(SDKTextUtils.getString(rank, tempString), 400, y, 8);
        } catch (Exception e) {
        }
    }

    /**
     * Groups thousands with a space and zero-pads the remainder. Example: 12005 becomes "12 005"
     * and 999 becomes " 999". Returns null if formatting throws.
     */
    public SDKString getNumberFormat(int amount) {
        try {
            String endValue = "";
            if (amount / 1000 > 0) {
                endValue = (amount / 1000) + " ";
                amount %= 1000;
                if (amount < 10) {
                    endValue = endValue + "00" + amount;
                } else if (amount < 100) {
                    endValue = endValue + "0" + amount;
                } else {
                    endValue = endValue + amount;
                }
            } else {
                amount %= 1000;
                endValue += " " + amount;

            }
            return new SDKString(endValue, 1);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * amount is in milliseconds and is shown as minutes'seconds''. Example: 125000 becomes
     * "02'05''". Minutes are padded only below 10 and never wrap, so 6000000 becomes "100'00''".
     */
    public SDKString getTimeFormat(long amount) {
        try {
            String endValue = "";
            if (amount / 60000 < 10) {
                endValue = endValue + 0;
            }
            endValue = endValue + ((amount / 60000)) + "'";
            if ((amount / 1000) % 60 > 9) {
                endValue = endValue + ((amount / 1000) % 60) + "\'\'";
            } else {
                endValue = endValue + 0 + ((amount / 1000) % 60) + "\'\'";
            }
            return new SDKString(endValue, 1);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Draws nothing beyond the cleared screen until both the briefing sprite and a page exist.
     */
    public void drawBriefing(Graphics g) {
        try {
            clearScreen(g, 0);
            if (anim_briefing == null || current_page == null) {
                return;
            }
            anim_briefing.drawFrame(1, g, 0, 0);
            int x_pos = anim_briefing.getHotSpot(-1, 1, 0, 0);
            int y_pos = anim_briefing.getHotSpot(-1, 1, 0, 1);
            // The face is anchored by its bottom-left corner at the sprite hotspot, raised by 42
            // px.
            g.drawImage(briefing_face, x_pos, y_pos - 42, Graphics.BOTTOM | Graphics.LEFT);
            anim_briefing.drawFrame(2, g, 0, 360);
            current_page.drawContent(185, 80, 0, false);

            // Scroll arrows appear only in directions the page can still scroll.
            if (current_page.canScrollDown()) {
                arrows.drawModule(3, g, 240, 194, 0);
            }
            if (current_page.canScrollUp()) {
                arrows.drawModule(2, g, 240, 52, 0);
            }
        } catch (Exception e) {
        }
    }

    private long getGlobalTime() {
        return lastUpdateTime;
        
    }

    // vertical gradient drawn as horizontal bars, from col2 at the top to col1 at the bottom
    public void drawGradientY(Graphics g, int temp_x, int temp_y, int temp_width, int temp_height, int lineHeight, int emptyLine, int col1, int col2) {
        try {
            int r, gr, b, r1, g1, b1, r2, g2, b2;
            r1 = 0;
            g1 = 0;
            b1 = 0;
            r2 = 0;
            g2 = 0;
            b2 = 0;
            r = ((col1 >> 16) & 0xFF) - ((col2 >> 16) & 0xFF);
            gr = ((col1 >> 8) & 0xFF) - ((col2 >> 8) & 0xFF);
            b = ((col1) & 0xFF) - ((col2) & 0xFF);
            int step = lineHeight + emptyLine;
            // If temp_height is smaller than one step, n is 0 and the first division throws. The
            // catch then swallows it and nothing is drawn.
            for (int i = 0, i2 = 0; i <= temp_height / step; i++) {

                r1 = (r * i / (temp_height / step) + ((col2 >> 16) & 0xFF));
                g1 = (gr * i / (temp_height / step) + ((col2 >> 8) & 0xFF));
                b1 = (b * i / (temp_height / step) + ((col2) & 0xFF));
                // Masking each channel to 0..255 before packing keeps one channel from spilling
                // into its neighbour's bits.
                g.setColor((r1 & 0xFF) << 16 | (g1 & 0xFF) << 8 | (b1 & 0xFF));
                g.fillRect(temp_x, temp_y + i2, temp_width, lineHeight);
                i2 += step;
            }

        } catch (Exception e) {
        }
    }

    // horizontal gradient drawn as vertical bars, from col2 on the left to col1 on the right
    public void drawGradientX(Graphics g, int temp_x, int temp_y, int temp_width, int temp_height, int lineHeight, int emptyLine, int col1, int col2) {
        try {
            int r, gr, b, r1, g1, b1, r2, g2, b2;
            r1 = 0;
            g1 = 0;
            b1 = 0;
            r2 = 0;
            g2 = 0;
            b2 = 0;
            r = ((col1 >> 16) & 0xFF) - ((col2 >> 16) & 0xFF);
            gr = ((col1 >> 8) & 0xFF) - ((col2 >> 8) & 0xFF);
            b = ((col1) & 0xFF) - ((col2) & 0xFF);
            int step = lineHeight + emptyLine;
            for (int i = 0, i2 = 0; i < (temp_width) / step; i++) {

                r1 = (r * i / (temp_width / step) + ((col2 >> 16) & 0xFF));
                g1 = (gr * i / (temp_width / step) + ((col2 >> 8) & 0xFF));
                b1 = (b * i / (temp_width / step) + ((col2) & 0xFF));
                g.setColor((r1 & 0xFF) << 16 | (g1 & 0xFF) << 8 | (b1 & 0xFF));
                g.fillRect(temp_x + i2, temp_y, lineHeight, temp_height);
                i2 += step;
            }
        } catch (Exception e) {
        }
    }

}

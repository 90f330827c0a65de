/*
 * Wraps a string to a fixed width once, then shows a window of visible_lines wrapped lines
 * starting at first_line, either as a titled page moved by hand or as self-scrolling text.
 * createPage fills wrapOffsets, whose entry 0 the code treats as the wrapped line count, and the
 * move, page and draw methods all compare first_line against that count. updateScrollableContent
 * advances first_line over time and sets a pixel offsetY that the draw methods subtract. Every
 * manual move restarts the WAIT_TIME pause.
 */
package com.ea.cnc;

import com.ea.sdk.SDKAutoConstants;
import com.ea.sdk.SDKString;
import com.ea.sdk.SDKTextUtils;

import javax.microedition.lcdui.Graphics;

public class Page {

    int title_id;
    SDKString textString;
    short[] wrapOffsets; // max 500 entries
    int first_line, visible_lines;
    int width, height;
    Object font_tit, font_txt;


    /**
     * Replaced in createPage by the text font's line height; offsetY and the scroll clip are
     * measured in it.
     */
    private int fontSize = 10;
    //for scrollable texts
    private int offsetY = 0;
    /**
     * Milliseconds spent scrolling through the current line, kept below TIME_PER_LINE.
     */
    private int time = 0;
    /**
     * Milliseconds left before auto scrolling resumes; while this is positive, offsetY stays 0.
     */
    private int waitTime = 0;

    private static final int TIME_PER_LINE = 1000;
    private static final int WAIT_TIME = 2000;

    public final static int ARROW_HEIGHT = 4;
    public static final int ARROW_COLOR1 = 0x2f00;
	public static final int ARROW_COLOR2 = 0xff00;

    /**
     * Leaves title_id 0 and font_tit null, so drawTitle draws nothing, and leaves waitTime 0, so
     * scrolling starts with no pause.
     */
    public Page(SDKString textString, Object font, int w, int h) {
         this.width = w;
         this.height = h;
         font_txt = font;
         // width and font_txt are assigned first because createPage wraps the text with them.
         createPage(textString, true);
    }

    public Page(int title_id, Object font_title, SDKString textString, Object font_text, int w, int h) {
         this.title_id = title_id;
         font_tit = font_title;
         width = w;
         height = h;
         font_txt = font_text;

         createPage(textString, false);

         time = 0;
         // The titled page begins with a full WAIT_TIME pause before any auto scrolling.
         waitTime = WAIT_TIME;
    }


    public void createPage(SDKString textString, boolean scrollable){
         wrapOffsets = null;

         if (scrollable){
            wrapOffsets = new short[50];
         }

         wrapOffsets = new short[500];

         SDKTextUtils.setFont(font_txt);
         // The line height must come from the text font, which setFont has just selected.
         fontSize = SDKTextUtils.getLineSize();

         wrapOffsets = SDKTextUtils.wrapString(textString, wrapOffsets, width, (short)124);
         this.textString = textString;

         if (wrapOffsets[0] > 0){
            // Window size in whole lines, so height 100 with 12-pixel lines gives 8; with no
            // wrapped lines it is 0.
            visible_lines = height / fontSize;
        }
        else{
             visible_lines=0;
        }
        
        first_line = 0;

    }


    public void reset(){
        first_line = 0;
    }


    public void moveUp(){
        if (first_line > 0){
            first_line--;
        }
        // Each manual move restarts the pause, so auto scrolling holds off for WAIT_TIME after
        // input.
        waitTime = WAIT_TIME;
    }


    public void moveDown(){
        // Stops once the window's last line is the text's last line; 20 lines with 8 visible let
        // first_line reach 12.
        if (first_line < wrapOffsets[0] - visible_lines){
            first_line++;
        }
        waitTime = WAIT_TIME;
    }


    public void pageDown(int skip)
    {
        if (!canScrollDown()) return;

        // Keeps skip lines of overlap, so 8 visible with skip 1 advances 7. There is no clamp at
        // the bottom, but the guard keeps first_line below the count: with 20 lines, first 11 goes
        // to 18 and drawContent draws 2 lines.
        first_line += visible_lines - skip;
        waitTime = WAIT_TIME;
    }


    public void pageUp(int skip)
    {
        if (!canScrollUp()) return;

        // Pulls back by visible_lines minus skip and clamps at 0; first 3, visible 8, skip 1 gives
        // -4, which becomes 0.
        first_line -= visible_lines - skip;

        if (first_line < 0){
            first_line = 0;
        }
        waitTime = WAIT_TIME;
    }


    public void pageDown()
    {

        if (!canScrollDown()) return;

        first_line += visible_lines;
        waitTime = WAIT_TIME;
    }


    public void pageUp()
    {
        if (!canScrollUp( )) return;

        first_line -= visible_lines;

        if (first_line < 0){
            first_line = 0;
        }
        waitTime = WAIT_TIME;
    }


    public void drawTitle(Graphics g, int x, int y, int anchor)
    {
        // A negative title_id or a missing title font skips drawing; the text is fetched into the
        // shared GameImpl.tempString buffer.
        if (title_id >= 0 && font_tit != null)
        {
            SDKString temp = SDKTextUtils.getString(title_id, GameImpl.tempString);
            SDKTextUtils.setFont(font_tit);
            SDKTextUtils.drawString(temp, x, y, anchor);
        }
    }


    public int drawContent(int x, int y, int anchor, boolean centered)
    {
        SDKTextUtils.setFont(font_txt);
                 
        // Line entries in wrapOffsets start at 1 because entry 0 holds the count.
        int f_line = first_line + 1;
        // Fewer lines are drawn near the end: 20 lines at first_line 15 draw 5.
        int lines = Math.min(visible_lines, wrapOffsets[0]-first_line);

        SDKTextUtils.drawWrappedString(textString, wrapOffsets, f_line, lines, x, y-offsetY, anchor);

        // Returns the pixel height actually drawn.
        return lines * SDKTextUtils.getLineSize();
    }

    public int drawScrollableContent(Graphics g, int x, int y, int anchor){

        int lines;
        SDKTextUtils.setFont(font_txt);

        int f_line = first_line + 1;
        lines = Math.min(visible_lines, wrapOffsets[0]-first_line);

        // Clips off the top line band. Text is drawn one line lower and raised by offsetY, so a
        // partly scrolled line slides under the clip. The full 480x360 clip is restored
        // afterwards.
        SDKTextUtils.setClip(g, 0, y + fontSize, SDKAutoConstants.SCREEN_WIDTH, height - fontSize);

        SDKTextUtils.drawWrappedString(textString, wrapOffsets, f_line, lines, x, y-offsetY + fontSize, anchor);
        SDKTextUtils.setClip(g, 0, 0, SDKAutoConstants.SCREEN_WIDTH, SDKAutoConstants.SCREEN_HEIGHT);

        // Returns the full page height whatever was drawn, unlike drawContent.
        return height;

    }


    /**
     * assumes delta is in milliseconds
     * @param delta fps delta
     */
    public void updateScrollableContent(int delta){

        // While paused, waitTime counts down and the text stays at offset 0.
        if (waitTime > 0){
            waitTime -= delta;
            offsetY = 0;
            time = 0;
            return;
        }
        
        time += delta;

        // Advances at most one line per call, and the modulo below keeps the remainder; delta 1300
        // from 0 advances one line and leaves time 300.
        if (time >= TIME_PER_LINE){
            first_line++;
        }

        // After the last line, the text restarts at the top and pauses again.
        if (first_line == wrapOffsets[0]){
            first_line = 0;
            offsetY = 0;
            time = 0;
            waitTime = WAIT_TIME;
            return;
        }
        time = time % TIME_PER_LINE;

        // Pixel rise through the current line, so time 300 with 12-pixel lines gives 3.
        offsetY = (time * fontSize) / TIME_PER_LINE;
    }


    public boolean canScrollDown()
    {
        return first_line < wrapOffsets[0] - visible_lines;
    }


    public boolean canScrollUp()
    {
        return first_line > 0;
    }

}

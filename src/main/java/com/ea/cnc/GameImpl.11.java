package com.ea.cnc;

import com.ea.sdk.SDKGame;
import com.ea.sdk.SDKScript;
import com.ea.sdk.SDKString;
import com.ea.sdk.SDKTextUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds the shared game state and draws the building map, the unit lists, menu pages, loading
 * screens and soft keys. Each draw method swallows its own exceptions, so a failure only drops the
 * rest of that draw.
 */
public class GameImpl implements SDKGame, Res, IStringConstants, GameConfig {
  static int loading_step = 0;

  static int state = 1;
  public static int state_buildmod = 0;
  public static int last_state_buildmod = 0;
  private Image background;
  private Image game_logo;
  private AniSprite anim_cursor;
  private AniSprite arrows;
  private AniSprite anim_loading;
  public static Team[][] factions = new Team[3][];
  public static int currentGdiTeam = 0;
  public static SDKString tempString = new SDKString("", 1);
  boolean selectSpot = false;
  static View currentView;
  private int keysPressed;
  public static Page current_page;
  static Object small_font;
  static Object medium_font;
  static Object large_font;
  public static int noHarvesters = 0;
  public static int[] list = { 1, 2, 3, 4 };
  public static int listLength = 0;
  public static int listStartIndex = 0;
  public static int listIndex = 0;
  public static int listbarWidth = 0;
  public static int listbarMaxWidth = 0;
  public static int listbarPosX = 0;
  public static int listbarPosY = 0;
  public static int listbarH = 0;
  public static Building[] buildings;
  public static int building_map_currentX = 0;
  public static int building_map_currentY = 0;
  public static int buildings_map_posX;
  public static int buildings_map_posY;
  public static AniSprite anim_icons;
  int currentCellCorner1X = 0;
  int currentCellCorner1Y = 0;
  int currentCellCorner2X = 0;
  int currentCellCorner2Y = 0;
  int currentCellCorner3X = 0;
  int currentCellCorner3Y = 0;
  int currentCellCorner4X = 0;
  int currentCellCorner4Y = 0;
  private static int currentRSK;
  private static int currentLSK;
  boolean rollkey = true;
  static short highlightItem;
  public static short highlightCell;

  public void drawBuildings(Graphics canvas)
  {
    // Any exception ends the building pass for this frame without being reported.
    try
    {
      int x = 0; int y = 0; int cursorX = 0; int cursorY = 0;

      for (int i = 0; i < 25; i++)
      {
        if (buildings[i].type >= 0)
        {
          // Buildings lying more than one 45 px cell outside the viewport on any side are skipped
          // without drawing.
          if ((currentView.viewPortMapX > buildings[i].posX + 45) || 
            (currentView.viewPortMapY > buildings[i].posY + 45) || 
            (currentView.viewPortMapX + 45 + currentView.viewPort_width < 
            buildings[i].posX) || 
            (currentView.viewPortMapY + 45 + currentView.viewPort_height < 
            buildings[i].posY))
          {
            continue;
          }
          x = 0;
          y = 0;
          cursorX = 0;
          cursorY = 0;

          if ((highlightCell != -1) && (buildings[i].type == highlightCell))
          {
            x = buildings[i].posX - currentView.viewPortMapX + 
              currentView.viewPort_x;
            y = buildings[i].posY - currentView.viewPortMapY + 
              currentView.viewPort_y;

            // corners of the skewed highlight around the building's cell
            this.currentCellCorner1X = (x - 22);
            this.currentCellCorner1Y = (y - 22);
            // Corner 1 is rebased last because corners 2 to 4 are all offset from its unshifted
            // value (x - 22, y - 22); moving it first would shift every other corner too. From
            // that base the corners are (+37, -6), (+51, +37), (+8, +51), and corner 1 ends at
            // (-6, +8).
            this.currentCellCorner2X = (this.currentCellCorner1X + 45 - 
              7 - 1);
            this.currentCellCorner2Y = (this.currentCellCorner1Y - 7 + 
              1);
            this.currentCellCorner3X = (this.currentCellCorner1X + 45 + 
              7 - 1);
            this.currentCellCorner3Y = (this.currentCellCorner1Y + 45 - 
              7 - 1);
            this.currentCellCorner4X = (this.currentCellCorner1X + 7 + 1);
            this.currentCellCorner4Y = (this.currentCellCorner1Y + 45 + 
              7 - 1);
            this.currentCellCorner1X = (this.currentCellCorner1X - 7 + 1);
            this.currentCellCorner1Y = (this.currentCellCorner1Y + 7 + 1);

            drawHighlight(canvas, x, y, 45, 16742195);

            // The cursor follows the skewed grid: each map row moves it 14 px right and 45 px
            // down, and each column moves it 45 px right and 14 px up.
            cursorX = buildings_map_posX - currentView.viewPortMapX + 
              currentView.viewPort_x + 22 + 
              building_map_currentY * 14 + 
              building_map_currentX * 45;
            cursorY = buildings_map_posY - currentView.viewPortMapY + 
              currentView.viewPort_y + 22 + 
              building_map_currentY * 45 - 
              building_map_currentX * 2 * 7;
          }

          buildings[i].draw(canvas);

          if ((highlightCell != -1) && (buildings[i].type == highlightCell) && 
            (x != cursorX) && (y != cursorY))
          {
            this.anim_cursor.drawAnimation(10, canvas, x, y - 22);
            this.anim_cursor.updateAnimation(10, 1);
          }
        }
      }
    } catch (Exception e) {
    }
  }

  public void drawBuildingName(Graphics canvas) {
    try {
      if ((state_buildmod == 0) && 
        (state == 21)) {
        // Building slots form a 5-wide grid, indexed as row * 5 + column. Negative types mark
        // empty slots, which get no label.
        if (buildings[(building_map_currentY * 5 + building_map_currentX)].type < 0) {
          return;
        }

        canvas.setColor(0);
        tempString = SDKTextUtils.getString(buildings_id[buildings[(building_map_currentY * 5 + building_map_currentX)].type], tempString);
        SDKTextUtils.setFont(medium_font);
        int strWidth = SDKTextUtils.getStringSize(tempString);
        int charHeight = SDKTextUtils.getLineSize();

        // The box is 10 px wider than the text, with 5 px on each side, and is centred on x = 240,
        // where the text is drawn.
        canvas.fillRect((480 - strWidth - 10) / 2, 66, 10 + strWidth, 2 + charHeight);
        SDKTextUtils.drawString(tempString, 240, 67, 1);
      }
    }
    catch (Exception e) {
    }
  }

  public void drawInGameList(Graphics g) {
    try {
      // The strip is centred horizontally. Four 36 px icons give cx = (480 - 144) / 2 = 168.
      int cx = (480 - 36 * list.length) / 2;
      int cy = 306;

      g.setColor(208724);
      g.fillRect(cx, cy, 36 * list.length, 34);
      g.setColor(16777215);
      // The outline sits one pixel outside the filled strip on every side.
      g.drawRect(cx - 1, cy - 1, 2 + 36 * list.length, 34 + 2);

      for (int i = 0; i < list.length; i++) {
        if (available(list[i])) {
          anim_icons.drawFrame(LIST_FRAMEID[list[i]], g, cx, cy);
          if (i == listIndex) {
            if (list[i] == 18) {
              SDKTextUtils.setFont(small_font);
              SDKTextUtils.drawString(new SDKString(new StringBuffer().append("").append(Building.firehawkNo).toString(), 1), cx + 3, cy + 1, 4);
            }
            else if (list[i] == 17) {
              SDKTextUtils.setFont(small_font);
              SDKTextUtils.drawString(new SDKString(new StringBuffer().append("").append(Building.orcaNo).toString(), 1), cx + 3, cy + 1, 4);
            }
          }
        }
        else {
          anim_icons.drawFrame(30, g, cx, cy);
        }
        if (i == listIndex) {
          anim_icons.drawFrame(31, g, cx, cy);
        }
        if (list[i] == highlightItem) {
          setHighlightSquare(cx, cy, 36, 34);
          drawHighlight(g, cx, cy, 36, 16742195);
        }
        cx += 36;
      }
    } catch (Exception e) {
    }
  }

  public void prepareLeftList() {
    try {
      int h = 251;
      // 251 / 34 = 7 slots, which is capped at 6. This gives listbarH = 204 and listbarPosY = 76 +
      // (251 - 204) / 2 = 99.
      int elementW = h / 34;

      elementW = elementW > 6 ? 6 : elementW;
      listIndex = (listStartIndex = 0);
      listLength = list.length;
      listbarMaxWidth = elementW;
      // Fewer than six entries shrink the visible window to list.length. The remaining slots are
      // filled as blanks in drawList.
      listbarWidth = list.length >= elementW ? elementW : list.length;

      listbarH = (elementW * 34);
      listbarPosY = (76 + (h - listbarH) / 2);
      listbarPosX = 5;
    } catch (Exception e) {
    }
  }

  public void prepareRightList() {
    try {
      int h = 251;
      int elementW = h / 34;

      elementW = elementW > 6 ? 6 : elementW;

      listIndex = (listStartIndex = 0);
      listLength = list.length;
      listbarMaxWidth = elementW;
      listbarWidth = list.length >= elementW ? elementW : list.length;

      listbarH = (elementW * 34);
      listbarPosY = (76 + (h - listbarH) / 2);
      listbarPosX = 439;
    } catch (Exception e) {
    }
  }

  public void drawList(Graphics g) {
    try {
      anim_icons.drawFrame(36, g, listbarPosX, listbarPosY);
      anim_icons.drawFrame(37, g, listbarPosX, listbarPosY + listbarH - 2);
      this.arrows.drawAnimation(3, g, listbarPosX + 18, listbarPosY + listbarH + 5);
      this.arrows.drawAnimation(2, g, listbarPosX + 18, listbarPosY - 5);
      this.arrows.updateAnimation(2, 1);
      this.arrows.updateAnimation(3, 1);

      g.setColor(208724);
      g.fillRect(listbarPosX, listbarPosY, 36, listbarH);
      SDKTextUtils.setFont(small_font);

      int posX = listbarPosX;
      int posY = listbarPosY;
      int maxStrWidth = 79;
      int strWidth = 0;
      int curY;
      int curY2;
      int i;
      int strHeight = 34;
      short[] shortLines = null;
      if (GameConfig.texts_id[list[listIndex]] >= 0) {
        tempString = SDKTextUtils.getString(GameConfig.texts_id[list[listIndex]], tempString);
        strWidth = SDKTextUtils.getStringSize(tempString);

        // A label wider than 79 px is wrapped, and the panel grows by one line height.
        // shortLines[0] is then used as the line count.
        if (strWidth > maxStrWidth) {
          shortLines = SDKTextUtils.wrapString(tempString, null, maxStrWidth, (short)124);
          strHeight += SDKTextUtils.getLineSize();
        }
      }

      // In mode 2 the detail panel opens to the right of the bar. Otherwise it opens to the left,
      // ending at the bar's left edge.
      if (last_state_buildmod == 2)
      {
        // curY holds the bar's x position here, not a y coordinate.
        curY = listbarPosX;
        curY2 = listbarPosY;
        curY2 += (listIndex - listStartIndex) * 34;
        posX = curY + 36;
        g.setColor(208724);
        g.fillRect(posX, curY2, 82, strHeight);
        anim_icons.drawFrame(38, g, posX, curY2);
        anim_icons.drawFrame(39, g, posX, curY2 + strHeight);
        SDKTextUtils.setFont(small_font);

        if (list[listIndex] == 26) {
          SDKTextUtils.drawString(SDKTextUtils.getString(9, tempString), posX + 4, curY2 + 4, 4);
        }
        else if (list[listIndex] != 28) {
          // For wrapped text, y advances past the extra lines so the health bar lands below the
          // last line.
          curY2 += 2;
          if (shortLines == null) {
            SDKTextUtils.drawString(tempString, posX + 2, curY2, 4);
          } else {
            SDKTextUtils.drawWrappedString(tempString, shortLines, 1, shortLines[0], posX + 2, curY2, 4);

            curY2 += SDKTextUtils.getLineSize() * (shortLines[0] - 1);
          }

          // listIndex 0 maps to troops[4] and listIndex 4 maps to troops[0]. Any index from 5 up
          // goes negative, and the catch then ends this frame's drawing.
          Unit myUnit = factions[0][currentGdiTeam].troops[5 - listIndex - 1];
          curY2 += SDKTextUtils.getLineSize() + 2;
          g.setColor(65280);
          // Multiplying before dividing keeps the bar from truncating to 0. For example, health 50
          // of 100 gives 15 of 30 px. A maxHealth of 0 throws and is absorbed by the catch.
          g.fillRect(posX + 2, curY2, 30 * myUnit.health / myUnit.maxHealth, 3);
          g.setColor(255);
          g.drawRect(posX + 2, curY2, 30, 3);
          g.setColor(65280);
          curY2 += 4;
          // Level 1 draws one chevron. Level 2 adds a second chevron 2 px lower.
          if (myUnit.unitExperienceLevel >= 1) {
            g.drawLine(posX + 2 + 4, curY2, posX + 2, curY2 + 4);
            g.drawLine(posX + 2 + 4, curY2, posX + 2 + 8, curY2 + 4);
          }

          curY2 += 2;
          if (myUnit.unitExperienceLevel == 2) {
            g.drawLine(posX + 2 + 4, curY2, posX + 2, curY2 + 4);
            g.drawLine(posX + 2 + 4, curY2, posX + 2 + 8, curY2 + 4);
          }

        }

        for (i = listStartIndex; i < listStartIndex + listbarWidth; i++) {
          anim_icons.drawFrame(LIST_FRAMEID[list[i]], g, curY, posY);
          if (i == listIndex) {
            if ((list[listIndex] == 28) || (list[listIndex] == 26))
              anim_icons.drawFrame(31, g, curY, posY);
            else {
              anim_icons.drawFrame(32, g, curY, posY);
            }
          }

          posY += 34;
        }
      }
      else {
        if ((list[listIndex] == 3) && (available(list[listIndex]))) {
          drawWatchTowerAnim(g, currentView.cursorX - currentView.viewPortMapX + currentView.viewPort_x, currentView.cursorY - currentView.viewPortMapY + currentView.viewPort_y);
        }

        posX = listbarPosX;
        posY = listbarPosY;

        for (i = listStartIndex; i < listStartIndex + listbarWidth; i++) {
          if (i == listIndex) {
            g.setColor(208724);
            g.fillRect(posX - 87 + 5, posY, 82, strHeight);
            anim_icons.drawFrame(40, g, posX, posY);
            anim_icons.drawFrame(41, g, posX, posY + strHeight);
          }
          if (!available(list[i])) {
            anim_icons.drawFrame(30, g, posX, posY);
            if (i == listIndex) {
              anim_icons.drawFrame(32, g, posX, posY);
              SDKTextUtils.drawString(SDKTextUtils.getString(181, tempString), posX - 2, posY + 2, 8);
            }
          }
          else
          {
            anim_icons.drawFrame(LIST_FRAMEID[list[i]], g, posX, posY);

            if (i == listIndex) {
              anim_icons.drawFrame(31, g, posX, posY);
            }
            if (i == listIndex) {
              switch (list[i]) {
              case 18:
                SDKTextUtils.drawString(new SDKString(new StringBuffer().append("").append(Building.firehawkNo).toString(), 1), posX + 3, posY + 1, 4);

                break;
              case 17:
                SDKTextUtils.drawString(new SDKString(new StringBuffer().append("").append(Building.orcaNo).toString(), 1), posX + 3, posY + 1, 4);

                break;
              case 14:
                SDKTextUtils.drawString(new SDKString(new StringBuffer().append("").append(noHarvesters).toString(), 1), posX + 3, posY + 1, 4);
              }

              int cost = getCost(list[listIndex]);
              if (strWidth <= 79) {
                SDKTextUtils.drawString(tempString, posX - 2, posY + 2, 8);
                if (cost != 0)
                  SDKTextUtils.drawString(new SDKString(new StringBuffer().append(cost).append(" $").toString(), 1), posX - 2, posY + strHeight - 2, 40);
              }
              else
              {
                // shortLines is non-null here: strWidth exceeds 79 only after the wrap above has
                // run.
                SDKTextUtils.drawWrappedString(tempString, shortLines, 1, shortLines[0], posX - 2, posY, 8);
                if (cost != 0)
                  SDKTextUtils.drawString(new SDKString(new StringBuffer().append(cost).append(" $").toString(), 1), posX - 2, posY + strHeight, 40);
              }
            }
          }
          if (i == listIndex) {
            anim_icons.drawFrame(32, g, posX, posY);
          }
          if (list[i] == highlightItem) {
            setHighlightSquare(posX, posY, 36, 34);
            drawHighlight(g, posX, posY, 36, 16742195);
          }
          posY += 34;
        }
        // Slots between the visible items and the full window height are padded with frame 28.
        for (i = listStartIndex + listbarWidth; i < listbarMaxWidth; i++) {
          anim_icons.drawFrame(28, g, posX, posY);
          posY += 34;
        }
      }
    } catch (Exception e) {
    }
  }

  private void DrawCurrentPage(Graphics canvas, int x, int y, boolean aligned) {
    try {
      if (current_page == null) {
        return;
      }

      if (background != null)
        canvas.drawImage(background, 240, 180, 3);
      else {
        clearScreen(canvas, 0);
      }

      int logo_pos_y = 15;

      if (game_logo != null) {
        canvas.drawImage(game_logo, 240, 60, 17);
        logo_pos_y = 60 + game_logo.getHeight();
      } else {
        logo_pos_y = 63;
      }
      current_page.drawTitle(canvas, 240, logo_pos_y, 17);
      // Content starts two line heights below the title. The height it returns is added so the
      // down arrow sits under the last drawn row.
      logo_pos_y += 2 * SDKTextUtils.getLineSize();

      SDKTextUtils.setFont(large_font);

      if (current_page.canScrollUp())
        this.arrows.drawFrame(3, canvas, 240, logo_pos_y);
      if (!aligned) {
        logo_pos_y += current_page.drawContent(x, logo_pos_y, y, false);
      }
      else {
        logo_pos_y += current_page.drawScrollableContent(canvas, x, logo_pos_y, y);
      }

      if (current_page.canScrollDown()) {
        this.arrows.drawFrame(4, canvas, 240, logo_pos_y);
      }

    } catch (Exception e) {
    }
  }

  private void DrawLoadingAll(Graphics canvas) {
    try {
      System.out.println(new StringBuffer().append("In draw Loading All loading_step:").append(loading_step).toString());

      int bar_pixels = 0;
      canvas.setColor(0);
      canvas.fillRect(0, 0, 480, 360);
      if (this.anim_loading != null) {
        this.anim_loading.drawAnimation(0, canvas, 120, 0);
      }

      // Multiplying first keeps early steps from rounding to 0. Step 7 gives 158 * 7 / 14 = 79 px,
      // and step 14 fills all 158 px.
      bar_pixels = 158 * loading_step / 14;
      Region r = new Region();
      this.anim_loading.getFrameRegion(10, r);
      // The clip reveals only the first bar_pixels of frame 10, so the frame is drawn as a partial
      // progress bar.
      canvas.setClip(r.x + 120, r.y, bar_pixels, r.h);
      this.anim_loading.drawFrame(10, canvas, 120, 0);

      System.out.println(new StringBuffer().append("mineeeeeeeeeeeeeetttttte:").append(loading_step).toString());
    } catch (Exception e) {
    }
  }

  private void DrawCurrentLoading(Graphics canvas) {
    try {
      int bar_pixels = 0;
      canvas.setColor(0);
      canvas.fillRect(0, 0, 480, 360);
      if (this.anim_loading != null) {
        this.anim_loading.drawAnimation(0, canvas, 120, 0);
      }

      bar_pixels = 158 * loading_step / 14;
      Region r = new Region();
      this.anim_loading.getFrameRegion(10, r);
      canvas.setClip(r.x + 120, r.y, bar_pixels, r.h);
      this.anim_loading.drawFrame(10, canvas, 120, 0);

      System.out.println(new StringBuffer().append("myyyyyyyyyyyyyyttttttttyyyyyyyyyyyyyy:").append(loading_step).toString());
    } catch (Exception e) {
    }
  }

  private void clearScreen(Graphics canvas, int color) {
    try {
      SDKTextUtils.setClip(canvas, 0, 0, 480, 360);
      canvas.setColor(color);
      canvas.fillRect(0, 0, 480, 360);
    } catch (Exception e) {
    }
  }

  private void drawSoftKeys(Graphics canvas) {
    try {
      SDKTextUtils.setFont(medium_font);
      // Soft key text is centred vertically in the 23 px band above y = 358. A line height of 15
      // gives y = 354.
      int y = 358 - (23 - SDKTextUtils.getLineSize()) / 2;

      // State 3 labels come from header strings in the current language. Other states use the
      // regular string table.
      if (state == 3) {
        // A negative soft key id hides that label.
        if (currentRSK >= 0) {
          SDKTextUtils.drawString(SDKString.createSDKString("(P) ", 0).concat(SDKTextUtils.getHeaderString(SDKTextUtils.getCurrentLanguage(), currentRSK, tempString)), 477, y, 40);
        }

        if (currentLSK >= 0)
          SDKTextUtils.drawString(SDKString.createSDKString("(Q) ", 0).concat(SDKTextUtils.getHeaderString(SDKTextUtils.getCurrentLanguage(), currentLSK, tempString)), 3, y, 36);
      }
      else
      {
        if (currentRSK >= 0) {
          SDKTextUtils.drawString(SDKString.createSDKString("(P) ", 1).concat(SDKTextUtils.getString(currentRSK, tempString)), 477, y, 40);
        }

        if (currentLSK >= 0)
          SDKTextUtils.drawString(SDKString.createSDKString("(Q) ", 1).concat(SDKTextUtils.getString(currentLSK, tempString)), 3, y, 36);
      }
      if (state == 21)
        return;
    }
    catch (Exception e) {
    }
  }

  void updateCursor() {
    try {
      if (this.keysPressed != 0) {
        // Counts every update made while any key is held.
        SDKScript.regCX[86] += 1;
      }
      currentView.UpdateCursor(this.keysPressed);
      if ((this.selectSpot) && (this.keysPressed != 0))
        moveCamera(currentView.cursorX, currentView.cursorY, true);
      updateCursorAnim();
    } catch (Exception e) {
    }
    // keysPressed is cleared only when rollkey was set since the previous call, so otherwise the
    // same keys carry into the next update. This runs outside the try so an exception above cannot
    // skip it.
    if (this.rollkey)
      this.keysPressed = 0;
    this.rollkey = false;
  }
}

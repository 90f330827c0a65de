/*
 * Abstract base for targetable game entities, holding position, alliance and a change flag;
 * subclasses supply damage, drawing, cursor type and aim points.
 */
package com.ea.cnc;

import javax.microedition.lcdui.Graphics;

abstract class Targetable {
	int posX;
	int posY;
	int alliance;
	boolean hasPositionChanged;

	abstract void dispose();
	abstract void takeDamage(int dmg);
	abstract void draw(Graphics g);
	abstract public int getCursorType();
	
	abstract public int getTargetPointX();
	abstract public int getTargetPointY();
	
	abstract public int getBulletPositionX();
	abstract public int getBulletPositionY();

}

/*
 * Full-screen canvas with two modes: a scrolling menu list with a highlight bar and scroll bar,
 * and a text page showing a wrapped message. keyPressed moves the selection or scrolls the text,
 * and reports a pick to the GameListener through onMenuAction. back reports index -1 with a null
 * item and switches the display to returnScreen. showText wraps a message into the shared lines
 * Vector and enters text mode; the fire key there returns to menu mode. Layout sizes are computed
 * once from the screen size and title font when the fields are initialized.
 */
package util;

import com.nokia.mid.ui.FullCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class MenuCanvas extends FullCanvas {

	private MIDlet midlet; // parent midlet
	private Displayable returnScreen; // get back on menu back command
	private GameListener listener; // callback listener for parent
	private int screenWidth = getWidth();
	private int screenHeight = getHeight();
	private int fireKey; // select key
	private int backKey; // back key
	private String[] items; // menu items
	// fonts
	private Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	private Font itemFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private int selected = 0;
	private int itemY = 20; // y location of the first menu item
	/**
	 * One line height, taken from the bold title font, spaces both menu items and text lines.
	 */
	private int lineHeight = titleFont.getHeight() + 3;
	private int top = 20;
	// for scrolling
	private int visibleRows = (screenHeight - lineHeight - 4 - 20) / lineHeight;
	private int firstRow = 0;
	/**
	 * firstRow to lastRow is the window of menu items on screen; keyPressed shifts it so the
	 * selection stays inside.
	 */
	private int lastRow = firstRow + visibleRows - 1;
	// colors used to draw menu
	private int selectedColor = 0x33CC66;
	private int normalColor = 0xFFFFFF;
	private int titleColor = 0xFFFF00;
	private int highlightColor = 0x073F3F;
	private int bgColor = 0x000000;
	private int textColor = 0xFFFFFF;
	private int scrollBarColor = 0xFFFF00;
	private int scrollThumbColor = 0x63652A;

	private final int MODE_TEXT = 0x01;
	private final int MODE_MENU = 0x00;
	private int mode = MODE_MENU;
	private String title;
	private String message;
	private int titleY = 5;
	private int textX = 0;
	private int textTop = titleY + 15;
	private int textWidth = screenWidth; 
	private int textHeight = screenHeight - 5 - 15 - 20;
	/**
	 * Top of the text block; scrolling down moves it above textTop, so lines slide up under the
	 * clip.
	 */
	private int textY = textTop;
	// Vector used to put text lines into for display with drawString
	Vector lines = new Vector();
	int textPadding = 8;

	public MenuCanvas(MIDlet midlet, Displayable returnScreen,
			GameListener listener, String[] items, int fireKey, int backKey) {
		this.midlet = midlet;
		this.returnScreen = returnScreen;
		this.listener = listener;
		this.items = items;
		this.fireKey = fireKey;
		this.backKey = backKey;
	}

	public void setItem(int i, String text) {
		items[i] = text;
		repaint();
	}

	protected void paint(Graphics g) {
		g.setColor(bgColor);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setColor(textColor);
		g.setClip(0, 0, screenWidth, screenHeight);

		g.setFont(titleFont);
		g.setColor(titleColor);

		switch (mode) {
		case MODE_MENU:
			// display line above menu items
			title = "-=菜单=-";
			g.drawString(title, screenWidth / 2, 2,
					Graphics.TOP | Graphics.HCENTER);
			g.drawLine(5, lineHeight + 2, screenWidth - 5, lineHeight + 2);

			// clip region where menu items are painted
			g.setClip(0, lineHeight + 4, screenWidth, (visibleRows
					* lineHeight + 10));

			// screen start location for menu
			itemY = top - firstRow * lineHeight;

			// draw element highlighting rectangle
			g.setColor(highlightColor);
			g.fillRect(0, itemY - 1 + selected * lineHeight, screenWidth,
					lineHeight);

			for (int a = 0; a < items.length; a++) { // show menu
				if (a == selected) {
					g.setColor(selectedColor);
					g.setFont(titleFont);
					g.drawString("* " + items[a] + " *", screenWidth / 2, itemY
							+ lineHeight * a, Graphics.TOP
							| Graphics.HCENTER);
				} else {
					g.setColor(normalColor);
					g.setFont(itemFont);
					g.drawString(items[a], screenWidth / 2, itemY + lineHeight
							* a, Graphics.TOP | Graphics.HCENTER);
				}
			}

			g.setColor(scrollBarColor);
			g.fillRect(screenWidth - 5, top, 5, (visibleRows * lineHeight)
					+ 10);

			if (items.length > visibleRows) {
				g.setColor(scrollThumbColor);
				// The track height is split evenly among the items, and the thumb sits in the slot
				// of the selected item. Integer division can leave a few pixels at the bottom of
				// the track unused.
				g.fillRect(screenWidth - 5 + 1, top
						+ ((visibleRows * lineHeight) + 10) / items.length
						* selected, 3, ((visibleRows * lineHeight) + 10)
						/ items.length);
			}

			g.setClip(0, 0, screenWidth, screenHeight);

			g.setColor(titleColor);
			g.drawString("选择", 2, screenHeight - 2, Graphics.BOTTOM
					| Graphics.LEFT);
			g.drawString("返回", screenWidth, screenHeight - 2, Graphics.BOTTOM
					| Graphics.RIGHT);
			break;

		case MODE_TEXT:
			// background drawing for text
			g.setColor(bgColor);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.setColor(titleColor);
			g.drawString(title, screenWidth / 2, titleY, Graphics.TOP
					| Graphics.HCENTER);
			g.drawString("回菜单", 2, screenHeight - 2, Graphics.BOTTOM
					| Graphics.LEFT);
			g.drawString("回游戏", screenWidth, screenHeight - 2, Graphics.BOTTOM
					| Graphics.RIGHT);
			g.setColor(textColor);

			g.setClip(textX, textTop, textWidth, textHeight);
			// render text
			for (int y = 0; y < lines.size(); y++) {
				// Lines are drawn at their baseline, so line y sits (y + 1) line heights below
				// textY; the half padding gives equal margins, because wrapping used the width
				// minus the full padding.
				g.drawString((String) lines.elementAt(y), textPadding / 2,
						(textY) + lineHeight * (y + 1), Graphics.LEFT
								| Graphics.BASELINE);
			}
			g.setClip(0, 0, screenWidth, screenHeight);

			break;
		}
	}

	protected void keyPressed(int keyCode) {
		int action = getGameAction(keyCode);

		switch (mode) {
		case MODE_MENU:
			switch (action) {
			case UP:
				selected--;
				// Wrapping from the first item to the last scrolls so that the last item is at the
				// bottom of the window; firstRow is clamped to 0 when all items fit.
				if (selected < 0) {
					selected = items.length - 1;
					lastRow = items.length - 1;
					firstRow = lastRow - visibleRows + 1;
					if (firstRow < 0)
						firstRow = 0;
				} else {
					if (selected < firstRow) {
						firstRow--;
						lastRow--;
					}
				}
				break;
			case DOWN:
				selected++;
				// Wrapping from the last item to the first resets the window to the top.
				if (selected >= items.length) {
					selected = 0;
					firstRow = 0;
					lastRow = firstRow + visibleRows - 1;
				} else {
					if (selected > lastRow) {
						firstRow++;
						lastRow++;
					}
				}
				break;
			}

			// Runs after the UP and DOWN handling, so the reported index is the selection as it
			// stands after this key; unlike back, this call does not check listener for null.
			if (keyCode == fireKey || action == FIRE)
				listener.onMenuAction(selected, items[selected]);
			if (keyCode == backKey)
				back();
			break;

		case MODE_TEXT:
			// The back key leaves text mode and also the canvas, while the fire key only returns
			// to the menu list.
			if (keyCode == backKey) {
				mode = MODE_MENU;
				back();
			} else if (keyCode == fireKey) {
				mode = MODE_MENU;
			} else {
				if (action == UP) {
					if (textY < textTop)
						textY += itemFont.getHeight() + 5;
				}
				if (action == DOWN) {
					// The lower bound uses lineHeight, but each step moves by itemFont height plus
					// 5, so the last step can go a little past the bound.
					if (textY > -(lines.size() - visibleRows) * lineHeight)
						textY -= itemFont.getHeight() + 5;
				}
			}
			break;
		}

		repaint();
	}

	public void show() {
		Display.getDisplay(midlet).setCurrent(this);
	}

	public void back() {
		// With no listener, back does nothing at all, including the screen change.
		if (listener != null) {
			listener.onMenuAction(-1, null);
			Display.getDisplay(midlet).setCurrent(returnScreen);
		}
	}

	public void showText(String title, String message) {
		this.title = title;
		this.message = message;
		textY = textTop;
		lines = wrapText(itemFont, this.message, textWidth - textPadding);
		mode = MODE_TEXT;

		repaint();
	}

	/**
	 * Splits text into lines at each "_" and wherever the measured width would exceed width.
	 * pixels counts characters from start, not pixels. For "ab_cd", the "_" ends "ab" and the next
	 * line starts after it, and the last character ends "cd", giving two lines. The result is the
	 * same Vector as the lines field, which is cleared first.
	 */
	public Vector wrapText(Font font, String text, int width) {
		String delimiter = "_"; 
		lines.removeAllElements();
		int start = 0; 
		int end = 0; 
		int pixels = 0; 
												        
		for (int x = 0; x < text.length(); x++) {

			pixels++;

			if (x < text.length() - 1
			        && !text.substring(x, x + 1).equals(
			                        delimiter)

			        && font.substringWidth(text, start, pixels) <= width)

				continue;

			// Before the last character, the line ends before x: either the delimiter is dropped
			// or the overflowing character moves to the next line. At the last character, the line
			// includes it.
			if (x < text.length() - 1) {
				end = x;
			} else
				end = x + 1;

			lines.addElement(text.substring(start, end));

			// After a delimiter, the next line starts past it. After a width break, it starts at
			// the character that did not fit.
			if (text.substring(x, x + 1).equals(delimiter)
			        && x < text.length() - 1)
				start = x + 1;
			else
				start = x;

			pixels = 1;
		}

		return lines;
	}
}

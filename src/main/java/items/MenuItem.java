package items;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Base for menu rows. It tracks position, width, font choice and whether the selection skips the
 * row.
 */
public abstract class MenuItem {

	// reference to the MenuCanvas containing this MenuItem
	private MenuCanvas menu;

	// X coordinate of this MenuItem
	protected int x;

	// Y coordinate of this MenuItem, set when it is painted
	protected int y;

	// the width available to this item
	protected int width;

	// Color to be used for drawing text with the system font
	protected int color = 0;

	// when set, this item takes up no vertical space
	private boolean collapsed = false;

	// whether text is drawn with the bitmap font instead of the system font
	private boolean useBitmapFont = false;

	/* Skip flag - when true, the item is passed over when the selection moves onto it,
	 * and the selection continues in the same direction */
	private boolean skipped;

	// text drawing attributes
	protected Font font;
	protected BitmapFont bitmapFont;

	// asks the containing menu to repaint this item
	protected final void repaint() {
		menu.repaintItem(this);
	}

	// GETTERS/SETTERS

	// return reference to the MenuCanvas containing this MenuItem
	public final MenuCanvas getMenu() {
		return menu;
	}

	// get current Y coordinate of this MenuItem
	public final int getY() {
		return this.y;
	}

	// set the Y coordinate of this MenuItem
	public final void setY(int y) {
		this.y = y;
	}

	// get current X coordinate of this MenuItem
	public final int getX() {
		return x;
	}

	// set the X coordinate of this MenuItem
	public final void setX(int x) {
		this.x = x;
	}

	// centres this MenuItem on the width of its menu, or puts it back at the menu's x
	public final void setCentered(boolean b) {
		x = b ? (menu.getWidth() - width) / 2 : menu.getItemX();
	}

	// Returns the current width (in pixels) of the area dedicated to this MenuItem
	public final int getWidth() {
		return this.width;
	}

	// Sets the current width (in pixels) of the area dedicated to this MenuItem
	public final void setWidth(int width) {
		this.width = width;
	}

	// Returns whether this MenuItem is skipped during selection
	public final boolean isSkipped() {
		return skipped;
	}

	// Returns whether this MenuItem is collapsed to no height
	public final boolean isCollapsed() {
		return collapsed;
	}

	public final void setCollapsed(boolean b) {
		collapsed = b;
	}

	// Sets whether this MenuItem is skipped during selection
	public final void setSkipped(boolean b) {
		skipped = b;
	}

	public void setBitmapFont(BitmapFont font) {
		this.bitmapFont = font;
		this.useBitmapFont = true;

		// In view mode 1 a font change alters row heights, so the scroll bar and scroll position
		// are recalculated.
		if (this.getMenu().getViewMode() == 1) {
			this.getMenu().updateScrollBar();
			this.getMenu().applyScroll();
		}
	}

	// Sets the drawing color of this MenuItem
	public final void setColor(int col) {
		color = col;
	}

	public MenuItem(MenuCanvas menu) {
		this.menu = menu;
		// A new item takes its x and width from the menu's current values.
		x = menu.getItemX();
		width = menu.getItemWidth();

		useBitmapFont = (menu.hasDrawer);

		bitmapFont = useBitmapFont ? menu.drawer : null;
		font = menu.font;

		skipped = false;
	}

	// Returns the appropriate character height for the font in use
	public final int getItemHeight() {
		if (useBitmapFont) {
			// bitmapFont is null when the menu had no drawer and setBitmapFont was never called.
			return bitmapFont.getLineHeight();
		}

		return font.getHeight();
	}

	// Returns the number of pixels occupied by the specified character
	public final int charWidth(char ch) {
		if (useBitmapFont) {
			return bitmapFont.getCharAdvance(ch);
		}

		return font.charWidth(ch);
	}

	// Returns the number of pixels occupied by the specified string
	public final int stringWidth(String s) {
		if (useBitmapFont) {
			return bitmapFont.getStringAdvance(s);
		}

		return font.stringWidth(s);
	}

	// Returns the vertical space this item takes up, or zero if it is collapsed
	public final int getSpacing() {
		if (isCollapsed()) {
			return 0;
		} else {
			return this.getHeight();
		}
	}

	// Returns whether the containing MenuCanvas is in view mode 0 with this item selected
	public final boolean isCurrent() {
		if (menu.getViewMode() == 0) {
			if (menu.getSelectedItem() == this) {
				return true;
			}
		}

		return false;
	}

	public final void drawText(Graphics g, String str, int newX, int newY) {
		if (useBitmapFont) {
			bitmapFont.drawString(g, newX, newY, str);
		} else {
			g.setFont(font);
			g.setColor(color);
			g.drawString(str, newX, newY, Graphics.TOP | Graphics.LEFT);
		}
	}

	// Stops smooth-scrolling in MenuItems that support it
	protected void stopScroll() {
	}

	// Called when this item becomes selected - moves the selection past items that are skipped
	protected void startScroll() {
		// Only skipped items move the selection on, and all other items return at once.
		if (!skipped) {
			return;
		}

		int size = menu.getItemCount();
		int current = menu.getSelectedIndex();
		int last = menu.getLastSelected();

		int dir = current - last;
		// Without a direction from the last selection, the search cannot start, so the selection
		// stays on the skipped item.
		if (dir == 0) return;

		// keep moving in the same direction until we find an item that isn't skipped
		while (true) {
			current += dir;

			// we've passed the first item in the menu - reset the selected and top item indices and leave
			if (current < 0) {
				// At either end of the menu, selection goes back to the last item, which is
				// assumed not to be skipped. The recursive startScroll then returns because dir is
				// zero for it.
				menu.setSelectedIndex(last);
				menu.setTopItem(0);
				
				MenuItem item = menu.getSelectedItem();
				item.startScroll();
				return;
			}

			// same deal - we've passed the last item in the menu, but this time,
			// don't set the top item index
			if (current > size - 1) {
				menu.setSelectedIndex(last);

				menu.getSelectedItem().startScroll();
				return;
			}

			MenuItem item = menu.getItem(current);

			if (!item.skipped) {
				break;
			}
		}

		// select the item we found
		menu.setSelectedIndex(current);

		// This recursion starts scrolling on the item that was found.
		menu.getSelectedItem().startScroll();
	}

	// paints this item at the given y and returns the y for the next item
	abstract int paint(Graphics g, int yy);

	// the height of this item
	abstract int getHeight();

	// all MenuItems have to know how much vertical space they take up on the screen
	abstract int getSpan();

	// return value indicates whether the key was "used" or not
	abstract boolean onKey(int key);
}

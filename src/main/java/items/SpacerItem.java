package items;

import javax.microedition.lcdui.Graphics;

/**
 * A blank vertical gap whose height is fixed at construction. The height is stored in width2.
 */
public final class SpacerItem extends MenuItem {

	public SpacerItem(MenuCanvas menu, int height) {
		super(menu);
		width2 = height;
		
		// always set the scrolling flag on this item, ensuring we don't
		// accidentally select it by scrolling
		setScrolling(true);
	}
	
	// the spacer item's fixed height
	private int width2;
	
	protected final int paint(Graphics g, int y) {
		return y + width2;
	}

	public final int getHeight2() {
		return width2;
	}
	
	public final int getSpan() {
		return this.getHeight2();
	}
	
	/**
	 * Spacers never consume keys.
	 */
	public final boolean onKey(int k) {
		return false;
	}
}

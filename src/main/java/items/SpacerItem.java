package items;

import javax.microedition.lcdui.Graphics;

/**
 * A blank vertical gap whose height is fixed at construction.
 */
public final class SpacerItem extends MenuItem {

	public SpacerItem(MenuCanvas menu, int height) {
		super(menu);
		this.height = height;
		
		// always set the skip flag on this item, ensuring we don't
		// accidentally select it by scrolling
		setSkipped(true);
	}
	
	// the spacer item's fixed height
	private int height;
	
	protected final int paint(Graphics g, int y) {
		return y + height;
	}

	public final int getHeight() {
		return height;
	}
	
	public final int getSpan() {
		return this.getHeight();
	}
	
	/**
	 * Spacers never consume keys.
	 */
	public final boolean onKey(int k) {
		return false;
	}
}

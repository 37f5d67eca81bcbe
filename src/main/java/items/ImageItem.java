package items;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A menu item that shows one image and can optionally fire a listener action when select is
 * pressed.
 */
public final class ImageItem extends MenuItem {

	// The image that is drawn at the top-left corner of this MenuItem
	private Image image;

	public ImageItem(MenuCanvas menu, Image image) {
		this(menu, image, 0);
	}

	/**
	 * mode 1 fires the primary action and mode 2 the secondary action. Any other value, including
	 * 0 from the public constructor, ignores keys.
	 */
	private ImageItem(MenuCanvas menu, Image image, int mode) {
		super(menu);
		this.image = image;
		
		// this image item's text width is equal to the image's width
		width = image.getWidth();
		
		this.mode = mode;
	}

	protected final int paint(Graphics g, int y) {
		// draw the image at the top-left corner of this item
		g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
		return y + getSpacing();
	}

	public final int getHeight() {
		return image.getHeight();
	}
	
	// control mode
	private int mode;
	
	public final int getSpan() {
		return this.getHeight();
	}
	
	final boolean onKey(int action) {
		switch (action) {
		// -5 is the only action code this item handles.
		case -5: // select key
			switch (mode) {
			case 1:
				getMenu().listener.openSelected();
				return true;
			case 2:
				getMenu().listener.goBack();
				return true;
			default:
				return false;
			}
		}
		return false;
	}
}

package items;

import javax.microedition.lcdui.Graphics;

/*
    A simple text item on the menu canvas.
*/
public class TextItem extends MenuItem {

	protected String text;

	// Constructor
	public TextItem(MenuCanvas item,String text) {

		// Create the base item
		super(item);

		// Set the text
		this.text=text;

		// Done
		return;
	}

	//////////////////
	// Item methods //
	//////////////////

	// Paint
	int paint(Graphics g,int y) {

		// Draw the text
		drawText(g,text,x,y);

		// Done
		return y+getSpacing();
	}

	// Get the item height
	public int getHeight() {
		// The height is one font line, so a text item is always a single line tall.
		return getItemHeight();
	}

	// Get the item span
	public int getSpan() {
		return getHeight();
	}

	// Key handler
	boolean onKey(int key) {
		// Returns false for every key so the canvas handles navigation.
		return false;
	}
}

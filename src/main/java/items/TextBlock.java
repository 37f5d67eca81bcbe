package items;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/*
    This is a block of text. It can be fixed-height or fitted to the canvas.
*/
public final class TextBlock extends MenuItem {

	// Vars
	protected boolean fitToCanvas;
	protected boolean bordered=false;
	protected int fillColor;
	protected int borderColor;
	protected int lineSpacing;
	protected int fixedHeight;
	protected int firstLine=0;

	// The list of lines
	private Vector lines=new Vector();

	// Constructor
	public TextBlock(MenuCanvas item,int background,int border) {

		// Create the base item
		super(item);

		// Set the background color
		fitToCanvas=true;
		// firstLine is the index of the top line shown; setText and clampFirstLine reset it.
		firstLine=0;
		lineSpacing=0;
		borderColor=border;
		fillColor=background;

		// Done
		return;
	}

	//////////////////
	// Item methods //
	//////////////////

	// Set the text block
	public final void setText(StringBuffer text) {

		// Split the text into lines
		splitLines(text);
		// A new text starts at the top; splitLines does not reset the position.
		firstLine=0;

		// Done
		return;
	}

	// Set the bitmap font drawer
	public final void setBitmapFont(BitmapFont drawer) {

		// Set the font
		super.setBitmapFont(drawer);

		// Redo the lines
		splitLines(joinLines());

		// Done
		return;
	}

	// Get the number of lines
	private int getLineCount() {
		return lines.size();
	}

	// Join the text lines
	private StringBuffer joinLines() {

		// Join the lines
		StringBuffer r=new StringBuffer();
		int num=getLineCount();
		for (int n=0; n<num; n++) {
			r.append(lines.elementAt(n));
		}

		// Done
		return r;
	}

	// Get the number of visible lines
	private int getVisibleLineCount() {

		// Run through the lines
		int lineBottom=getY();
		int n,r;
		for (n=firstLine, r=0; n<getLineCount(); n++) {

			// Next line
			lineBottom+=getItemHeight()+lineSpacing;

			// Fit to screen?
			int mark;
			// The bottom limit is the footer in fit mode, or the item top plus fixedHeight.
			mark=(fitToCanvas ? getMenu().getHeight()-
							    getMenu().getFooterHeight() :
			      getY()+fixedHeight);
			// Counts only lines that end fully above the limit.
			if (lineBottom<mark) {
				r++;
			} else {
				break;
			}
		}

		// Done
		return r;
	}

	// Split text into lines
	private void splitLines(StringBuffer text) {

		// Nothing to do?
		if (text==null) {
			return;
		}

		// Break the text into lines
		int length,remaining,space,n,lineWidth,lineStart;
		boolean lineBreak;
		remaining=0;
		length=text.length();
		StringBuffer line=new StringBuffer();
		// A null text leaves the old lines in place; any other text replaces them.
		lines.removeAllElements();
		while (remaining<length) {

			// Format the next line
			for (n=0, lineWidth=0, lineStart=remaining, space=0,
				 lineBreak=false, line.delete(0,line.length());
				 lineWidth<width-4;) {

				// Get the next character
				char c;
				try {
					// Reading past the end is how the last, shorter line is found.
					c=text.charAt(remaining+n);
				} catch (StringIndexOutOfBoundsException err) {

					// Last line
					lines.addElement(line.toString());
					return;
				}

				// Line break?
				if (c=='\n') {
					space=remaining+n+1;
					lineBreak=true;
					line.append(c);

					// Handle CR/LF combos
					try {
						c=text.charAt(space);
					} catch (StringIndexOutOfBoundsException err) {

						// Last line
						lines.addElement(line.toString());
						return;
					}
					// A '\r' after '\n' stays in the same line; paint removes both before drawing.
					if (c=='\r') {
						space++;
						line.append(c);
					}
					break;
				}

				// Make a note of the last place we can
				// break the line
				if (c==' ') {
					// The break point is just after the space, so the space stays at the end of
					// this line.
					space=remaining+n+1;
					lineBreak=true;
				}

				// Found the end of the line?
				if (c=='\0') {

					// Last line, which ends at the marker
					lines.addElement(line.toString());
					return;
				}

				// Append the character
				line.append(c);
				lineWidth+=charWidth(c);
				n++;
			}

			// Found a break?
			if (lineBreak==false) {
				// With no space to break at, the line is cut two characters back from where it
				// became too wide.
				space=remaining+n-2;
			}

			// Remove the end of the line
			try {
				// A cut past the end throws, which is caught here, so the line is kept whole.
				line.delete(space-lineStart,line.length());
			} catch (StringIndexOutOfBoundsException err) {;}
			lines.addElement(line.toString());

			// Move to the next line
			remaining=space;
		}

		// Done
		return;
	}

	// Clamp the first line on the listing
	private boolean clampFirstLine(int visible) {

		// Get the line count
		int n=getLineCount();
		if (n==0) {
			firstLine=0;
			return false;
		}

		// Clamp
		if (firstLine==0) {
			return true;
		}
		// Returns false once a limit is reached, so the key passes on to the canvas for menu
		// navigation.
		if (firstLine+visible>n) {
			firstLine=n-visible;
			return false;
		}
		if (firstLine<0) {
			firstLine=0;
			return false;
		}

		// Done
		return true;
	}

	// Scroll by lines
	private boolean scrollLines(int num) {

		// Get some stats
		int visible=getVisibleLineCount();

		// Scroll the lines
		boolean r=false;
		firstLine+=num;
		if (r=clampFirstLine(visible)) {
			getMenu().requestRepaint();
		}

		// Done
		return r;
	}

	// Scroll by page
	private boolean scrollPages(int num) {

		// Get some stats
		int visible;
		visible=getVisibleLineCount();

		// Scroll the lines
		boolean r=false;
		// A page is the number of lines visible right now.
		firstLine+=visible*num;
		if (r=clampFirstLine(visible)) {
			getMenu().requestRepaint();
		}
		return r;
	}

	// Paint
	protected final int paint(Graphics g,int y) {

		// Render visible lines
		int remaining=y;
		int headerOffset=getMenu().getTitleHeight();
		int height=(fitToCanvas ?
					getMenu().getHeight()-
					getMenu().getFooterHeight() : y+fixedHeight);
		int num=getLineCount();
		int spacing=getItemHeight();
		// A negative fill color turns the background fill off.
		if (fillColor>=0) {
			g.setColor(fillColor);
			g.fillRect(x,y,width,getSpan());
		}
		if (bordered) {
			g.setColor(borderColor);
			g.drawRect(x,y,width,getHeight());
		}
		g.setColor(color);
		for (int n=firstLine; n<num; n++) {

			// Paintable line?
			if ((remaining+=spacing+lineSpacing)>=headerOffset) {
				if (remaining>=height) {
					return remaining;
				}

				// Paint the line
				String line=(String)lines.elementAt(n);
				try {
					// Removes up to three trailing '\n' or '\r' characters; an empty line throws
					// and is drawn as is.
					for (int i=0; i<3; i++) {
						if (line.charAt(line.length()-1)=='\n' ||
						 	line.charAt(line.length()-1)=='\r') {
							line=line.substring(0,line.length()-1);
						}
					}
				} catch (StringIndexOutOfBoundsException err) {;}
				drawText(g,line,
						 x+2,remaining-spacing-lineSpacing);
			}
		}

		// Done
		return remaining;
	}

	// Get the height
	public final int getHeight() {

		// Canvas-fitting view?
		int r;
		if (fitToCanvas) {
			// No spacing after the last line: e.g. 3 lines of 12 with spacing 2 give 3*14-2 = 40.
			r=getLineCount()*(getItemHeight()+lineSpacing)-lineSpacing;
		}

		// Fixed view
		else {
			r=fixedHeight;
		}
		return r;
	}

	// Get the item span
	public final int getSpan() {
		// Only visible lines count here, not the full text height.
		return getVisibleLineCount()*getItemHeight();
	}

	// Key handler
	protected final boolean onKey(int key) {

		// Scroll keys
		switch (key) {

			// Same codes as the canvas keys, so the block scrolls its text before the menu moves.
			case -2:	// Down a line
				return scrollLines(1);

			case -1:	// Up a line
				return scrollLines(-1);

			case -4:	// Down a page
				return scrollPages(1);

			case -3:	// Up a page
				return scrollPages(-1);
		}

		// Done
		return false;
	}
}

package items;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import utils.ResourceReader;

/**
 * Static, index-addressed registries. Indices follow the order in which resources were added, so
 * callers depend on that order.
 */
public final class Resources {

	// font resources
	private static Vector fonts = new Vector();

	// strip resources
	private static Vector frameStrips = new Vector();

	// image resources
	private static Vector images = new Vector();

	// text line resources
	private static Vector textLines = new Vector();

	/* loads text from a file where each line ends with a two-character terminator
	 * whose last character is '\n' */
	public static void loadTextLines(String res) {
		StringBuffer contents = new ResourceReader().readResource(res);
		String line = "";
		char ch;
		
		for (int i = 0; i < contents.length(); i++) {
			ch = contents.charAt(i);
			
			line += ch;
			
			if (ch == '\n') {				
				// The last two characters, such as "\r\n", are removed. Any text after the final
				// '\n' is dropped.
				textLines.addElement(line.substring(0, line.length() - 2));
				line = "";
			}
		}		
	}

	// accesses a text line resource given a buffer index
	public static String getTextLine(int index) {
		return (String) textLines.elementAt(index);
	}
	
	// adds a font to the font resource vector
	public static void addFont(String res) {
		BitmapFont font = new BitmapFont(res);
		fonts.addElement(font);
	}

	// adds a frame strip resource
	public static void addFrameStrip(String res, int frameWidth) {
		FrameStrip strip = new FrameStrip(res, frameWidth);
		frameStrips.addElement(strip);
	}

	// adds a static image resource
	public static void addImage(String res) {
		Image image;
		try {
			image = Image.createImage(res);
			// If the load fails nothing is added, so the indices of all later images shift down by
			// one.
			images.addElement(image);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	// accesses a font resource given a font index
	public static BitmapFont getFont(int index) {
		// Out-of-range indices return null instead of throwing, and callers use this to mean "no
		// icon".
		if (index < 0 || index >= fonts.size()) return null;
		return (BitmapFont) fonts.elementAt(index);
	}
	
	// accesses a frame strip resource given a strip index
	public static FrameStrip getFrameStrip(int index) {
		if (index < 0 || index >= frameStrips.size()) return null;
		return (FrameStrip) frameStrips.elementAt(index);
	}

	// accesses an image resource given an image index
	public static Image getImage(int index) {
		if (index < 0 || index >= images.size()) return null;
		return (Image) images.elementAt(index);
	}
}

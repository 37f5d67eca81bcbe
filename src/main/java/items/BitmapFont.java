package items;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bitmap font read from a binary resource: a header byte, glyph count, line height, then three
 * bytes per glyph. Glyph pixels come from a separate atlas image set later through setGlyphImage.
 */
public final class BitmapFont {
	
	// holds the x offset of each character on the glyph image
	private int[] glyphX;
	
	// holds the y offset of each character on the glyph image
	private int[] glyphY;
	
	// holds the pixel length of each character
	private int[] glyphAdvance;
	
	// holds the height of a line of text drawn with this font
	private int lineHeight;
	
	// holds the image with all of the characters painted on it
	private Image glyphImage;
	
	// holds the number of characters in this font
	private int glyphCount;
	
	// whether the glyph image has been assigned
	private boolean loaded = false;
	
	public BitmapFont(String resource) {
		try {
			InputStream stream = getClass().getResourceAsStream(resource);
						
			// The first header byte is read and discarded. Every field is a single unsigned byte,
			// so at most 255 glyphs and offsets of 0 to 255.
			stream.read();
			glyphCount = stream.read();
			lineHeight = stream.read();
			
			// At end of stream read() returns -1, so a short header would make the array size -1
			// and this line would throw.
			glyphX = new int[glyphCount];
			glyphY = new int[glyphCount];
			glyphAdvance = new int[glyphCount];
			
			for (int i = 0; i < glyphCount; i++) {
				glyphX[i] = stream.read();
				glyphY[i] = stream.read();
				// Stored advances are one more than the byte in the file, so a byte of 5 spaces
				// the next glyph 6 pixels along.
				glyphAdvance[i] = stream.read() + 1; // include a one-pixel gap
			}
			stream.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/* Assign the image that has all of the characters painted on it. Until this is called,
	 * the font measures every character as zero width and cannot draw */
	public final void setGlyphImage(Image img) {
		glyphImage = img;
		loaded = true;
	}
	
	/* gets the width of a particular character in this font. Characters outside of the
	 * font, carriage return and new line measure zero */
	public final int getCharAdvance(char ch) {
		// Before the image is set every width is zero, so strings measured this early come out as
		// 0 pixels wide.
		if (!loaded) return 0;

		int idx = ch;
		
		// map printable ASCII onto the glyph indices
		if (ch > 31 && idx < 127) idx -= 32;
		
		// map Cyrillic letters
		if (idx > 1039 && idx < 1104) idx -= 937;
		
		// map Yo and yo onto the glyphs that drawString uses for them
		if (idx == 1025) idx = 97;
		else if (idx == 1105) idx = 101;
		
		if (idx < 0 || idx >= glyphCount || ch == '\r' || ch == '\n') return 0;
		return glyphAdvance[idx];
	}
	
	// Gets the width of a string in pixels when drawn with this font
	public final int getStringAdvance(String str) {
		int ptr = 0, len = 0;
		while (ptr < str.length()) {
			len += getCharAdvance(str.charAt(ptr));
			ptr++;
		}
		return len;
	}
	
	// returns the line height of this font
	public final int getLineHeight() {
		return lineHeight;
	}
	
	// draws the specified string starting at the given position
	public final void drawString(Graphics g, int xx, int yy, String str) {
		if (!loaded) {
			// the glyph image has not been set yet
			g.drawString("Error: Font is not fully loaded!", 0, 0, 0);
			return;
		}
		
		// save the graphics object's current clip region
		int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(),
				clipH = g.getClipHeight();

		int idx, x = xx, ptr = 0;
		while (ptr < str.length()) {
			// idx starts one below the code point, so every threshold below is one less than the
			// character it matches. For example, 1024 is U+0401 and 1104 is U+0451.
			idx = str.charAt(ptr) - 1;
			ptr++;
			
			// don't draw the newline or carriage return control characters
			if (idx + 1 == '\r' || idx + 1 == '\n') {
				continue;
			}
			
			// These two cases move to 167 and 183, which the later steps reduce to glyphs 97 and
			// 101.
			if (idx == 1024) idx = 167;
			else if (idx == 1104) idx = 183;
			
			// move Cyrillic code points down next to the ASCII range
			if (idx > 1024) idx -= 848;
			
			// map printable ASCII onto the glyph indices
			if (idx > 30 && idx < 127) idx -= 31;
			
			// map the remaining code points onto the glyph indices
			if (idx > 166 && idx < 172) idx -= 70;
			
			if (idx == 183) idx -= 82;
			
			// After the earlier steps, Cyrillic letters (U+0410..U+044F, idx 1039..1102) have
			// become 191..254, and this step maps them to glyphs 103..166. For example, U+0410
			// gives 1039 - 848 - 88 = 103.
			if (idx > 190) idx -= 88; 
			
			// catch out-of-range-characters, etc
			if (idx < 0 || idx >= glyphCount) {
				continue; 
			}
			
			// get the pixel width of this character
			int advance = glyphAdvance[idx];			

			// the first glyph (space) is not drawn, only advanced over
			if (idx <= 0) {
				x += advance;
				continue;
			}
			
			// read this character's offset from the atlas map
			int glyphXOffset = glyphX[idx], glyphYOffset = glyphY[idx],
					drawX = x - glyphXOffset, drawY = yy - glyphYOffset;
			
			// cull the letter if it's off-screen to the left
			if (x < clipX) {
				// If the glyph lies entirely left of the clip, it only advances the pen.
				if (x + advance <= clipX) {
					x += advance;
					continue;
				}
				
				// If the glyph straddles the left edge, its cell is narrowed to start at clipX.
				// drawX was computed before this, so the atlas stays aligned with the original pen
				// position.
				advance -= clipX - x;
				x = clipX;
			}
			
			// stop at the right edge of the clip, trimming a letter that crosses it
			if (x + advance > clipX + clipW) {
				// Once the pen is at or past the right edge, no later glyph can show, so the loop
				// stops instead of skipping.
				if (x >= clipX + clipW) break;
				advance = clipX + clipW - x;
			}
			
			// clip to the letter's cell and draw the atlas shifted so the glyph lands there
			g.setClip(x, yy, advance, lineHeight);
			g.drawImage(glyphImage, drawX, drawY, Graphics.TOP | Graphics.LEFT);
			
			x += advance;
		}
		// restore the graphics object's original clip region
		g.setClip(clipX, clipY, clipW, clipH);
	}
	
	/**
	 * Same mapping and clipping as drawString, except glyph 17 gets special drawing and extra
	 * spacing.
	 */
	public final void drawStringBold(Graphics g, int xx, int yy, String str) {
		if (!loaded) {
			g.drawString("Error: Font is not fully loaded!", 0, 0, 0);
			return;
		}
		
		// save the graphics object's current clip region
		int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(),
				clipH = g.getClipHeight();
				
		int idx, x = xx, ptr = 0;
		while (ptr < str.length()) {
			idx = str.charAt(ptr) - 1;
			ptr++;
			
			// don't draw the newline or carriage return control characters
			if (idx + 1 == '\r' || idx + 1 == '\n') {
				continue;
			}
			
			if (idx == 1024) idx = 167;
			else if (idx == 1104) idx = 183;

			// move Cyrillic code points down next to the ASCII range
			if (idx > 1024) idx -= 848;

			// map printable ASCII onto the glyph indices
			if (idx > 30 && idx < 127) idx -= 31;

			// map the remaining code points onto the glyph indices
			if (idx > 166 && idx < 172) idx -= 70;

			if (idx == 183) idx -= 82;

			if (idx > 190) idx -= 88; 
			
			// catch out-of-range-characters, etc
			if (idx < 0 || idx >= glyphCount) {
				continue; 
			}				
			
			// get the pixel width of this character
			int advance = glyphAdvance[idx];			
			
			// glyph 17 is drawn without culling, with an extra one-pixel column and three more pixels of advance
			if (idx == 17) {
				int glyphXOffset = glyphX[idx], glyphYOffset = glyphY[idx],
						drawX = x - glyphXOffset, drawY = yy - glyphYOffset;
				
				// Glyph 17 is drawn with no clip culling and always advances 3 extra pixels. This
				// one-pixel column at x - 1 copies the atlas's left column there.
				g.setClip(x - 1, yy, 1, lineHeight);
				g.drawImage(glyphImage, x - 1, drawY, Graphics.TOP | Graphics.LEFT);

				// clip to the letter's cell and draw the atlas shifted so the glyph lands there
				g.setClip(x, yy, advance, lineHeight);
				g.drawImage(glyphImage, drawX, drawY, Graphics.TOP | Graphics.LEFT);

				// This repeats the column draw made before the main glyph. It is drawn after the
				// glyph, so it stays on top.
				g.setClip(x - 1, yy, 1, lineHeight);
				g.drawImage(glyphImage, x - 1, drawY, Graphics.TOP | Graphics.LEFT);

				x += advance + 3;
				continue;
			}

			// the first glyph (space) is not drawn, only advanced over
			if (idx <= 0) {
				x += advance;
				continue;
			}
			
			// read this character's offset from the atlas map
			int glyphXOffset = glyphX[idx], glyphYOffset = glyphY[idx],
					drawX = x - glyphXOffset, drawY = yy - glyphYOffset;
			
			// cull the letter if it's off-screen to the left
			if (x < clipX) {
				if (x + advance <= clipX) {
					x += advance;
					continue;
				}
				
				advance -= clipX - x;
				x = clipX;
			}
			
			// stop at the right edge of the clip, trimming a letter that crosses it
			if (x + advance > clipX + clipW) {
				if (x >= clipX + clipW) break;
				advance = clipX + clipW - x;
			}
			
			// clip to the letter's cell and draw the atlas shifted so the glyph lands there
			g.setClip(x, yy, advance, lineHeight);
			g.drawImage(glyphImage, drawX, drawY, Graphics.TOP | Graphics.LEFT);
			
			x += advance;
		}
		// restore the graphics object's original clip region
		g.setClip(clipX, clipY, clipW, clipH);
	}
}

package items;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A horizontal strip of frames that all have the same width, drawn one at a time by clipping.
 */
public final class FrameStrip {
	
	// holds the image containing all of the frames
	private Image image;
	
	// holds each of the strip's frames
	private Vector frames = new Vector();
	
	// the width of each frame on the image
	private int frameWidth;
		
	public FrameStrip(String res, int frameWidth) {
		try {
			// If loading fails, image stays null. Then drawFrame, getFrameCount and splitFrames
			// throw, and only getImageHeight checks for null.
			image = Image.createImage(res);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		
		this.frameWidth = frameWidth;
	}
	
	public final void drawFrame(Graphics g, int idx, int xx, int yy) {
		// save the graphics object's current clip region
		int clipX = g.getClipX(), clipY = g.getClipY(),
			clipW = g.getClipWidth(), clipH = g.getClipHeight();
		
		// clip output to a single frame
		g.setClip(xx, yy, frameWidth, image.getHeight());
		// The strip is shifted left by idx frame widths, so that frame sits at xx. For example,
		// idx 2 with width 16 draws the image at xx - 32.
		g.drawImage(image, xx - (frameWidth * idx), yy,
				Graphics.TOP | Graphics.LEFT);

		// restore the graphics object's original clip region
		g.setClip(clipX, clipY, clipW, clipH);
	}
	
	// returns the number of frames in this strip
	public final int getFrameCount() {
		// Integer division drops any leftover partial frame at the right end.
		return this.image.getWidth() / frameWidth;
	}

	// returns the size of frames in this strip
	public final int getFrameWidth() {
		return frameWidth;
	}
	
	// returns the height of the image underlying this frame strip
	public final int getImageHeight() {
		return image != null ? image.getHeight() : 0;
	}

	// returns a specific frame from the frame strip
	public final Image getFrame(int index) {
		return (Image) this.frames.elementAt(index);
	}

	// splits the strip into separate immutable frame images
	public final void splitFrames() {
		// A single-frame strip is copied whole instead of being cut up.
		if (this.frameWidth == this.image.getWidth()) {
			this.frames.addElement(Image.createImage(this.image));
			return;
		}
		
		int frameCount = getFrameCount();
		Image frame;
		
		for (int currentFrame = 0; currentFrame < frameCount; currentFrame++) {
			
			frame = Image.createImage(frameWidth, this.image.getHeight());
			// Each frame is drawn into a blank mutable image, then copied immutable. Pixels the
			// strip leaves out are whatever the blank image held.
			frame.getGraphics().drawImage(this.image, -this.frameWidth * currentFrame, 0,
					Graphics.TOP | Graphics.LEFT);
			frames.addElement(Image.createImage(frame));
		}
	}
}

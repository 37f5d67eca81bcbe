package items;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Text menu item with an optional icon frame on its left. When current, text too long for its
 * width scrolls horizontally; otherwise it is cut short with "..".
 */
public final class TextItem2 extends TextItem {

	// the gap in pixels between the icon and the text
	private int padding;

	// the index of the FrameStrip to use as the icon for this item
	private int iconIndex;

	// the index of the frame to draw from the above strip
	// (negative values indicate that no image should be drawn)
	private int frameIndex;
	
	// the number of characters that fit in the item before requiring scrolling or truncation
	private int visibleChars;

	// a Timer for regulating the speed of the smooth-scrolling text mode
	private static Timer scrollTimer = new Timer();

	// a TimerTask that is executed every time scrollTimer's timeout has elapsed
	private static ScrollTask scrollTask;

	// this item's index within its owning ListItem (zero if it has no owner)
	public int entryIndex;

	/* the ListItem owning this item, if any - onKey() calls a method on this object if it
	 * isn't null */
	private ListItem owner;

	public TextItem2(MenuCanvas menu, ListItem owner, String str,
			int iconIndex, int frameIndex, int index) {
		this(menu, str, iconIndex, frameIndex);
		this.owner = owner;
		this.entryIndex = index;
	}

	public TextItem2(MenuCanvas menu, String str, int iconIndex,
			int frameIndex) {
		super(menu, str);
		
		this.iconIndex = iconIndex;
		this.frameIndex = frameIndex;
		this.padding = 8;
		// visibleChars depends on text, width, icon and padding, so it must be recomputed after
		// any of them changes, as setIcon does.
		this.visibleChars = computeVisibleChars();
	}

	public TextItem2(MenuCanvas menu, String str) {
		this(menu, str, -1, -1);
	}

	// returns the frame index of this item
	public final int getFrameIndex() {
		return frameIndex;
	}

	// returns the icon index of this item
	public final int getIconIndex() {
		return iconIndex;
	}

	// sets the icon of this item
	public final void setIcon(int iconIndex, int frameIndex) {
		this.iconIndex = iconIndex;
		this.frameIndex = frameIndex;
		this.visibleChars = computeVisibleChars();
	}

	// returns the padding of this item
	public final int getPadding() {
		return padding;
	}
	
	private int countCharsFitting(int width) {
		int len = 0, charNum = 0;
		int stringLength = this.text != null ? this.text.length() : 0;
		// The character that crosses the width is counted too, so the result can be one more than
		// what fully fits.
		while (len < width && charNum < stringLength) {
			char ch = this.text.charAt(charNum);
			len += this.charWidth(ch);
			charNum++;
		}
		return charNum;
	}
	
	private int computeVisibleChars() {
		FrameStrip icons = Resources.getFrameStrip(this.iconIndex);
		int offset = (this.frameIndex < 0 || icons == null) ? 0 : icons.getFrameWidth();
		
		// maximum amount of text allowed to be drawn - at risk of being scrolled
		int width = this.width - this.padding - offset;
		
		return this.countCharsFitting(width);
	}
	
	protected final int paint(Graphics g, int yy) {
		
		int newX = this.x;
		int newY = yy;
		
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
						
		FrameStrip icons = Resources.getFrameStrip(this.iconIndex);
		
		/* if there is a valid icon index and frame index provided,
		* and if the value provided for the frame index is less than
		* the number of frames in the icon strip */
		if (icons != null && this.frameIndex >= 0 && this.frameIndex < icons.getFrameCount()) {
			
			// paint the icon
			icons.drawFrame(g, this.frameIndex, newX, newY + ((getHeight() - icons.getImageHeight()) / 2));
			
			// offset the text to account for the icon at the left of the boundaries
			newX += icons.getFrameWidth() + this.padding;
			
			// offset the text so that it is vertically centered with respect to the icon
			newY += Math.abs((icons.getImageHeight() - getItemHeight()) / 2);
			
			// clip text output in case it exceeds the bounds of the scroll window
			g.setClip(newX, newY, this.width - (newX - this.x), getItemHeight());
		} else {
			// if there's no icon, clip to the dimensions of the TextItem
			g.setClip(newX, newY, this.width, getItemHeight());
		}
			
		if (this.stringWidth(this.text) > this.width - (newX - this.x)) {
			if (isCurrent()) {
				// draw the currently-selected item using a scrolling algorithm
				super.drawText(g, this.text, newX - (scrollTask != null ? scrollTask.getOffset() : 0), newY);
			} else {
				// draw other items truncated with an ellipsis
				String b = this.text.substring(0, Math.max(0, visibleChars - 2)).concat("..");
				super.drawText(g, b, newX, newY);
			}
		} else {
			// draw non-truncated text regardless of whether the item is the current selection
			super.drawText(g, this.text, newX, newY);
		}
		
		// restore clipping region
		g.setClip(clipX, clipY, clipWidth, clipHeight);
		
		return yy + getSpacing();
	}

	// halts the scroll operation
	protected final void stopScroll() {
		super.stopScroll();

		if (scrollTask == null) return;

		// shut down the ScrollTask
		scrollTask.cancel();
		scrollTask = null;
	}

	protected final void startScroll() {
		super.startScroll();
		
		// items that are skipped during selection don't scroll
		if (isSkipped()) return;
		
		// A task that is already running is kept. Text with fewer characters than fit is never
		// scrolled.
		if (scrollTask == null && visibleChars <= text.length()) {
			scrollTask = new ScrollTask(this);
			// schedule a scroll task to be run every 60 milliseconds
			scrollTimer.schedule(scrollTask, 0, 60);
		}
	}

	public final int getHeight() {
		FrameStrip strip = Resources.getFrameStrip(this.iconIndex);
		// The item is as tall as the larger of its text line and its icon strip's image. This uses
		// only the icon index, so an icon with a negative frame index still counts toward the
		// height.
		return Math.max(this.getItemHeight(), strip != null ? strip.getImageHeight() : 0);
	}
	
	public final int getSpan() { 
		return this.getHeight();
	}

	public final boolean onKey(int action) {
		if (this.owner == null)
			return false;

		// Select (-5), the 5 key and -6 all toggle this entry in its owner.
		if (action == -5
				|| action == Canvas.KEY_NUM5
				|| action == -6) {
			this.owner.toggleEntry(this.entryIndex);
			return true;
		}

		return false;
	}
}

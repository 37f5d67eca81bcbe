package items;

import java.util.TimerTask;

/**
 * Runs every 60 ms while a long TextItem2 is current. After 8 idle ticks it scrolls 2 pixels per
 * tick, holds at the end, then restarts from 0.
 */
final class ScrollTask extends TimerTask {

	// the item being scrolled
	private TextItem2 item;
	
	// the running total for this scroll operation
	private int offset;
	
	// the number of frames we're waiting before scrolling
	private byte tick;

	// the number of "pauses" we've made so far
	private byte pauses;

	public ScrollTask(TextItem2 item) {
		this.item = item;
		tick = 0;
		pauses = 0;
		offset = 0;
	}

	// pauses at the end of the text, then jumps back to the beginning
	private void updateOffset() {
		// the width available to the text
		int avail = item.getWidth();
		
		FrameStrip strip = null;

		// take the icon and the icon's padding into account
		if ((strip = Resources.getFrameStrip(item.getIconIndex())) != null
				&& item.getFrameIndex() >= 0
				&& item.getFrameIndex() < strip.getFrameCount())
			avail -= strip.getFrameWidth() + item.getPadding();

		// if we've scrolled past the end of the text
		if (offset > (item.stringWidth(item.text) - avail) + 8) {
			// if we've paused long enough
			if (pauses == 8) {
				// jump to the beginning of the text
				offset = 0;
				// Resetting tick brings back the initial 8-tick delay before scrolling resumes.
				tick = 0;
				pauses = 0;
				return;
			} else {
				// we're still in a pause state
				pauses++;
				// This cancels the += 2 made in run(), so the text stays still during the pause.
				offset -= 2;
			}
		}
	}

	/* TimerTask subclass - runs at the end of every timer interval */
	public final void run() {
		if (tick == 8) {
			offset += 2;
			updateOffset();

			// have the menu repaint the item
			item.repaint();
			return;
		}
		tick++;
	}

	// Allows the TextItem to retrieve the number of pixels scrolled for its current scroll operation
	public final int getOffset() {
		return offset;
	}
}

package items;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A group of TextItem2 entries that are added to the menu themselves. This item draws nothing and
 * takes no space.
 */
public final class ListItem extends MenuItem {

	MenuCanvas menu; // same as the "menu" field in MenuItem, but visible within the package
	private Vector entries = new Vector();
	private int iconIndex, selectedIndex; // used to track the currently selected entry
	private boolean checkable; // this value defines the control type for this entry

	public ListItem(MenuCanvas menu, int icons) {
		super(menu);

		this.menu = menu;
		this.iconIndex = icons;

		// defaults to multiple-choice control scheme
		this.checkable = true;
	}

	public final void addEntry(String name, int color, int selected) {
		TextItem2 entry = new TextItem2(this.menu, this, name, this.iconIndex,
				selected, this.entries.size());
		entry.setX(this.x);
		entry.setWidth(this.width);
		entry.setColor(color);
		// an entry added with its selected frame is the chosen one of a single-choice list
		if (selected == 1) this.selectedIndex = this.entries.size();

		this.entries.addElement(entry);
		this.menu.addItem(entry);
	}

	// toggles the control scheme for this ListItem to single-choice mode
	public final void setSingleSelect() {
		this.checkable = false;
	}

	// returns the index of the selected entry within a single-choice ListItem
	public final int getSelectedIndex() {
		return this.selectedIndex;
	}

	public final void toggleEntry(int index) {
		TextItem2 entry = (TextItem2) entries.elementAt(index);

		if (this.checkable) {
			// This swaps frame 0 and frame 1. Any other starting frame gives an index outside that
			// pair, for example 2 gives -1.
			int selectedFrame = 1 - entry.getFrameIndex();
			entry.setIcon(this.iconIndex, selectedFrame);
			entry.repaint();
		} else {
			// In single-choice mode the old entry is cleared before the new one is set, so
			// selecting the entry that is already chosen still leaves it on.
			TextItem2 originalItem = (TextItem2) this.entries
					.elementAt(this.selectedIndex);
			// clear the previously selected entry
			originalItem.setIcon(this.iconIndex, 0);
			
			// set the newly-selected entry
			entry.setIcon(this.iconIndex, 1);
			this.selectedIndex = entry.entryIndex;
			this.menu.requestRepaint();
		}
	}

	final int paint(Graphics g, int yy) {
		return 0;
	}

	final int getHeight() {
		return 0;
	}

	final int getSpan() {
		return 0;
	}

	final boolean onKey(int action) {
		return false;
	}
}

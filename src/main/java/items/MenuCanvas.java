package items;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import forms.MainForm;

/*
    This is a menu-driven canvas, which handles paging, scrolling, drawing
	etc. The menu items are held in a vector.
*/
public abstract class MenuCanvas extends Canvas {

	protected BitmapFont drawer;
	protected String title;
	protected MainForm listener;
	private Vector items;
	private Image headerImage;
	private Image titleImage;
	private Image footerImage;
	private Image backgroundImage;
	private int selectionStyle;
	private int backgroundColor;
	private int titleColor;
	private int textColor;
	private int borderColor;
	private int itemSpacing;
	private int lastTopItem;
	private int topItem;
	private int lastSelected;
	private int selectedIndex;
	private int lastVisibleIndex;
	private int itemX;
	private int itemWidth;
	private int pendingScroll;
	private int topItemOffset;
	private int pageScale;
	private int viewMode;
	private int lastItemOffset;
	public boolean keysLocked;
	public boolean scrollbarVisible;
	protected boolean keyHandled;
	protected boolean hasDrawer;
	public boolean repaintPending;
	public boolean partialRepaint;
	public boolean itemsVisible;
	public boolean inputEnabled;
	private MenuItem partialItem;
    // Offscreen buffer for canvases that are not double-buffered
    static Image offscreenImage = null;

	// Static flags
	public static boolean partialPaint=false;
	/**
	 * Shared by every canvas; drawTitle reads it for the line under the title.
	 */
	public static int dividerColor=0x000000;

	// Text drawing font
	protected Font font;
	public ProgressBar scrollBar;

	// Constructor
	public MenuCanvas() {
		this(null);
	}
	public MenuCanvas(String title) {

		// Set up base
		font=Font.getFont(Font.FACE_SYSTEM,
						  Font.STYLE_BOLD,
						  Font.SIZE_MEDIUM);
		// Starts with a scrollbar of zero size; updateScrollBar sets its fill and maximum later.
		scrollBar=new ProgressBar(1,0,0,0,0,0);
		items=new Vector();
		setTitle(title);
		titleImage=null;
		backgroundImage=null;
		footerImage=null;
		listener=null;
		keysLocked=false;
		hasDrawer=false;
		repaintPending=false;
		partialRepaint=false;
		scrollbarVisible=false;
		itemsVisible=true;
		inputEnabled=true;

		// Set the defaults
		selectionStyle=0;
		backgroundColor=0xFFFFFF;
		titleColor=0xD0D0D0;
		itemSpacing=4;
		borderColor=0x000000;
		textColor=0x000000;
		lastSelected=0;
		lastTopItem=0;
		topItem=0;
		// -1 means nothing is selected; addItem selects index 0 when the first item arrives.
		selectedIndex=-1;
		topItemOffset=0;
		pageScale=10;
		itemX=4;
		itemWidth=120;
		viewMode=0;

		// Done
		return;
	}

	// Get the height/width (fixed screen size)
	public final int getHeight() {
		// Fixed size rather than the device's; the offscreen buffer in paint uses the same
		// 176x220.
		return 220;
	}
	public final int getWidth() {
		return 176;
	}

	// Show the menu
	public final void show(MIDlet midlet) {

		// Show the canvas
		Display.getDisplay(midlet).setCurrent(this);

		// Done
		return;
	}

	// Get the view mode
	public final int getViewMode() {
		return viewMode;
	}

	// Set the view mode
	public final void setViewMode(int newmode) {

		// Set the mode
		viewMode=newmode;
		updateScrollBar();

		// View-item mode?
		if (viewMode==0) {
			// View-item mode always starts items at the top edge, so a partial offset from screen
			// mode is dropped.
			topItemOffset=0;
		}
		// View-screen mode?
		else {
			// In screen mode the position is re-fitted to the newly computed scroll limits.
			applyScroll();
		}

		// Done
		return;
	}

	// Set the top item offet
	public final void setTopItemOffset(int amount) {
		topItemOffset=amount;
		return;
	}

	// Begin/end repaint
	public final void beginRepaint() {

		// Begin repaint
		repaintPending=true;

		// Done
		return;
	}
	public final void endRepaint() {

		// Finished repainting
		repaintPending=false;

		// Scroll the current item?
		if (viewMode==0) {
			if (getSelectedItem()!=null) {
				// Item scrolling is only started once the batch of changes is finished.
				getSelectedItem().startScroll();
			}
		}
		// Must follow the flag reset, since requestRepaint does nothing while repaintPending is
		// true.
		requestRepaint();

		// Done
		return;
	}

	// Lock/unlock keys
	public final void lockKeys() {
		keysLocked=true;
		return;
	}
	public final void unlockKeys() {
		keysLocked=false;
		return;
	}

	// Get the selected item
	public final MenuItem getSelectedItem() {

		// Get the item
		return (selectedIndex>=0 && selectedIndex<=items.size()-1 ?
				(MenuItem)items.elementAt(selectedIndex) : null);
	}

	// Clear all items
	public final void clearItems() {

		// Clear the items
		if (viewMode==0) {
			if (getSelectedItem()!=null) {
				getSelectedItem().stopScroll();
			}
		}
		// The selected item's scroll is stopped first, while the index still refers to it.
		items.removeAllElements();

		// Reset counters
		selectedIndex=-1;
		topItem=0;

		// Done
		return;
	}

	// Get the width/x that new items start with
	public final int getItemWidth() {
		return itemWidth;
	}
	public final int getItemX() {
		return itemX;
	}

	// Set the width/x that new items start with
	public final void setItemWidth(int width) {
		itemWidth=width;
		return;
	}
	public final void setItemX(int x) {
		itemX=x;
		return;
	}

	// Set the item spacing
	public final void setItemSpacing(int spacing) {
		itemSpacing=spacing;
		return;
	}

	// Set selected item style
	public final void setSelectionStyle(int style) {
		selectionStyle=style;
	}

	// Set the background image
	public final void setBackgroundImage(Image image) {
		backgroundImage=image;
		return;
	}

	// Set the selected index
	public final void setSelectedIndex(int index) {
		selectedIndex=index;
		return;
	}

	// Set the top item
	public final void setTopItem(int index) {
		topItem=index;
		return;
	}

	// Set the title
	public final void setTitle(String title) {
		this.title=title;
		titleImage=null;
		return;
	}

	// Set the title image
	public final void setTitleImage(Image image) {
		titleImage=image;
		return;
	}

	// Set the header image
	public final void setHeaderImage(Image image) {
		headerImage=image;
		return;
	}

	// Set footer image
	public final void setFooterImage(Image image) {
		footerImage=image;
		return;
	}

	// Set a drawing context
	public final void setDrawer(BitmapFont drawer) {
		this.drawer=drawer;
		hasDrawer=true;
		return;
	}

	// Set the form listener
	public final void setListener(MainForm listener) {
		this.listener=listener;
		return;
	}

	// Set the paging scale
	public final void setPageScale(int scale) {
		this.pageScale=scale;
		return;
	}

	// Get the top item offset
	public final int getTopItemOffset() {
		return topItemOffset;
	}

	// Get the number of items
	public final int getItemCount() {
		return items.size();
	}

	// Get the title height
	public final int getTitleHeight() {

		// Get the title size
		if (titleImage!=null) {
			return titleImage.getHeight();
		} else if (title!=null && title.compareTo("")!=0) {
			return getTextHeight();
		}

		// Done
		return 0;
	}

	// Get the height of the menu body
	public final int getBodyHeight() {
		// Space between the title and footer; with neither image and no title this is the full
		// 220.
		return getHeight()-getFooterHeight()-getTitleHeight();
	}

	// Get the selected index
	public final int getSelectedIndex() {
		return selectedIndex;
	}

	// Get the top item
	public final int getTopItem() {
		return topItem;
	}

	// Get the nth item
	public final MenuItem getItem(int index) {
		if (index<getItemCount() && index>=0) {
			return (MenuItem)items.elementAt(index);
		} else {
			return null;
		}
	}

	// Add a menu item
	public final void addItem(MenuItem mi) {

		// Select the first item?
		if (getItemCount()==0) {
			selectedIndex=0;
		}

		// Add the item
		items.addElement(mi);

		// Done
		return;
	}

	// Get the total spacing up to item
	protected final int getItemsHeight(int num) {
		int r;
		int n;
		MenuItem mi;
		for (n=0, r=0; n<num; n++) {
			mi=getItem(n);
			// Collapsed items add nothing here, so they do not count toward the stacked height.
			r+=(mi.isCollapsed() ? 0 : mi.getSpacing()+itemSpacing);
		}
		return r;
	}

	// Get the footer height
	protected int getFooterHeight() {
		if (footerImage!=null) {
			return footerImage.getHeight();
		}
		return 0;
	}

	// Draw text
	protected final void drawText(Graphics g,String text,
							      int x,int y) {

		// If a font drawer is selected, used it to draw the text
		if (hasDrawer) {
			drawer.drawString(g,x,y,text);
		}
		// Otherwise, use a standard font
		else {
			g.setFont(font);
			g.setColor(textColor);
			g.drawString(text,x,y,Graphics.TOP|Graphics.LEFT);
		}

		// Done
		return;
	}

	// Get the font height
	protected final int getTextHeight() {

		// With a custom drawer
		if (hasDrawer) {
			return drawer.getLineHeight();
		}

		// Default font
		return font.getHeight();
	}

	// Hook: draw footer
	protected void drawFooter(Graphics g) {

		// Draw the footer
		if (footerImage!=null) {
			g.drawImage(footerImage,0,getHeight()-getFooterHeight(),
						Graphics.TOP|Graphics.LEFT);
		}

		// Done
		return;
	}

	// Fill background region
	protected final void fillBackground(Graphics g,int x,int y,
									    int width,int height) {

		// Fill the background
		g.setColor(backgroundColor);
		g.fillRect(x,y,width,height);

		// Draw the background image
		if (backgroundImage!=null) {
			g.drawImage(backgroundImage,x,y,
						Graphics.TOP|Graphics.LEFT);
		}

		// Done
		return;
	}

	// Draw the title
	protected final void drawTitle(Graphics g) {

		// No title to draw?
		if ((title==null || title.compareTo("")==0) && titleImage==null) {
			return;
		}

		// Draw the title image
		if (titleImage!=null) {
			g.drawImage(titleImage,0,0,Graphics.TOP|Graphics.LEFT);
		} else {

			// Get the title dimensions
			int width=getWidth();
			int height=getTextHeight();

			// Draw the header
			g.setColor(titleColor);
			g.fillRect(0,0,width,height);
			drawText(g,title,height/3,1);
			g.setColor(MenuCanvas.dividerColor);
			g.drawLine(0,height,width,height);
		}

		// Done
		return;
	}

	// Save the state
	private void saveState() {

		// Save the state
		lastSelected=selectedIndex;
		lastTopItem=topItem;

		// Done
		return;
	}

	// Get the last selected item
	public final int getLastSelected() {
		return lastSelected;
	}

	// Hook: update the scrollbar
	protected final void updateScrollBar() {

		// Get the available height
		int height=getHeight()-getFooterHeight();

		// Figure out the index of the last visible item
		lastVisibleIndex=getItemCount()-1;
		// Walks up from the last item, using up the screen height, to find the earliest item that
		// can still be at the top when the list is scrolled to the end.
		while (height>getTitleHeight() && lastVisibleIndex>=0) {
			height-=getItem(lastVisibleIndex--).getSpacing()+itemSpacing;
		}

		// Set the last item offset
		lastItemOffset=(lastVisibleIndex<0 ? 0 :
			   		   	getTitleHeight()-height+2);

		// Align the last visible index
		lastVisibleIndex++;
		// The top item must not come right after a collapsed item, so the index moves back past any
		// collapsed items.
		while (lastVisibleIndex>0 &&
			   getItem(lastVisibleIndex-1).isCollapsed()) {
			   lastVisibleIndex--;
		}

		// Set fill size; with nothing to scroll the bar is filled whole
		int itemsHeight=getItemsHeight(getItemCount());
		scrollBar.setFillSize(itemsHeight==0 ? scrollBar.barHeight :
							  getBodyHeight()*scrollBar.barHeight/itemsHeight);

		// View by item?
		switch (viewMode) {

			case 0:	// View by item
				// Item mode scrolls in whole items, from 0 to the last valid top index.
				scrollBar.setMaxValue(lastVisibleIndex);
				return;

			case 1:	// View by screen
				// Screen mode scrolls in pixels, up to the overflow beyond one body height.
				scrollBar.setMaxValue(getItemsHeight(getItemCount())-
									  getBodyHeight());
				break;

			default:
				break;
		}

		// Done
		return;
	}

	// Repaint if the selection or the top item changed
	private void refreshIfChanged() {
		if (lastSelected!=selectedIndex || lastTopItem!=topItem) {
			requestRepaint();
		}
		return;
	}

	// Paint all items
	private int paintItems(Graphics g,int top) {

		// Paint all items
		int num=getItemCount();
		// Starts above the body by the partial offset, so the top item can be cut off by the
		// title.
		int y=top-topItemOffset;
		for (int n=topItem; n<num; n++) {

			// Paint the next item
			MenuItem mi=getItem(n);
			mi.setY(y);
			y=paintItem(g,mi,y);

			// Was this the last item?
			if (y>=getHeight()-getFooterHeight()) {
				break;
			}
		}

		// Done
		return y;
	}

	// Paint an item
	private int paintItem(Graphics g,MenuItem mi,int y) {

		// Paint a single item
		int width=mi.getWidth()+itemSpacing;
		int x=mi.getX()-(itemSpacing>>1);
		mi.setY(y);

		// Any border?
		if (mi.isCurrent() && itemsVisible==true) {
			switch (selectionStyle) {

				case 0:	// Border
					// The frame goes 2 pixels above the item and is 4 taller than its span so it
					// does not touch the text.
					drawBorder(g,x,y-2,width,mi.getSpan()+4);
					break;

				case 1:	// Dashed border
					drawDashedBorder(g,x,y-2,width,
									 mi.getSpan()+4);
					break;

				case 2:	// Highlight
					fillHighlight(g,x,y-2,width,mi.getSpan()+5);
					break;

				default:
					break;
			}
		}

		// Paint the item
		int yPre=y;
		// The y value is kept before painting so the header can be drawn at the item's top.
		y=mi.paint(g,y);

		// Draw the header
		if (mi.isCurrent() && itemsVisible==true &&
			selectionStyle==3) {
			drawHeader(g,x,yPre-2);
		}

		// Done
		return (mi.isCollapsed() ? y : y+itemSpacing);
	}

	// Paint the canvas
	protected final void paint(Graphics g) {
            if (isDoubleBuffered()) {
                paintContent(g);
            } else { // Paint into an offscreen buffer
                try {
                    // The buffer is static, so all canvases share one 176x220 image and it is
                    // created once.
                    if (offscreenImage == null) {
                        offscreenImage = Image.createImage(getWidth(), getHeight());
                    }
                    paintContent(offscreenImage.getGraphics());
                    g.drawImage(offscreenImage, 0, 0, Graphics.TOP|Graphics.LEFT);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the buffer cannot be made or drawn, painting falls back to the screen
                    // directly.
                    paintContent(g); // draw directly
                }
            }
	}

	// Paint the actual scrollbar bar
	protected final void drawScrollBar(Graphics g) {

		// Draw scrollbar?
		if (scrollbarVisible==false) {
			return;
		}

		// View by item?
		switch (viewMode) {

			case 0:	// View by item
				scrollBar.setValue(topItem);
				break;

			case 1:	// View by screen
				// Screen mode shows a pixel position: stacked height above the top item plus the
				// partial offset.
				scrollBar.setValue(getItemsHeight(topItem)+
								   topItemOffset);
				break;

			default:
				break;
		}

		// Draw the scrollbar
		scrollBar.paint(g);

		// Done
		return;
	}

	// Paint the menu
	protected void paintContent(Graphics g) {

		// Painting a single item?
		if (partialRepaint==true && partialPaint==false) {

			// Set the clipping window
			partialRepaint=false;
			// The clip limits the background fill and item painting to the item's own rectangle.
			g.setClip(partialItem.getX(),partialItem.getY(),
				   	  partialItem.getWidth(),partialItem.getSpan());

			// Paint the item
			fillBackground(g,0,0,getWidth(),getHeight());
			paintItem(g,partialItem,partialItem.getY());
			g.setClip(0,0,getWidth(),getHeight());
			return;
		}

		// Clear the screen
		g.setClip(0,0,getWidth(),getHeight());
		fillBackground(g,0,0,getWidth(),getHeight());

		// Draw all menu items
		paintItems(g,getTitleHeight());

		// Any header/footer/scrollbar?
		drawTitle(g);
		drawFooter(g);
		drawScrollBar(g);

		// We've repainted
		repaintPending=false;

		// Done
		return;
	}

	// Hook: draw a border
	protected final void drawBorder(Graphics g,int x,int y,
								 int width,int height) {

		// Draw a border around the item
		g.setColor(borderColor);
		g.setStrokeStyle(Graphics.SOLID);
		g.drawRect(x,y,width,height);

		// Done
		return;
	}
	// Draw a dotted border
	protected final void drawDashedBorder(Graphics g,int x,int y,
									   int width,int height) {

		// Draw a dashed border around the item
		g.setColor(borderColor);
		g.setStrokeStyle(Graphics.DOTTED);
		g.drawRect(x,y,width,height);

		// Done
		return;
	}

	// Fill a highlight area
	protected final void fillHighlight(Graphics g,int x,int y,
									int width,int height) {

		// Fill the highlight
		g.setColor(borderColor);
		g.setStrokeStyle(Graphics.SOLID);
		g.fillRect(x,y,width,height);

		// Done
		return;
	}

	// Hook: draw a header
	protected void drawHeader(Graphics g,int x,int y) {

		// Draw the header
		if (headerImage!=null) {
			g.drawImage(headerImage,x,y,
						Graphics.TOP|Graphics.LEFT);
		}

		// Done
		return;
	}

	// Get the number of items on a page
	private int countFittingItems() {

		// Run through all available items
		int bottom=getHeight()-getFooterHeight();
		int run=0;
		int old=0;
		// Starts at the title bottom minus the partial offset, the same place paintItems starts.
		int remaining=getTitleHeight()-topItemOffset;
		int num=getItemCount();
		for (int n=topItem; n<num; n++) {

			// Get the next item
			MenuItem mi;
			if ((mi=getItem(n)).isCollapsed()) {
				// Collapsed items are only counted together with the next item that fits.
				old++;
				continue;
			}

			// Stop?
			remaining+=mi.getHeight()+itemSpacing;
			if (remaining>=bottom) {
				break;
			}

			// Include this item
			run++;
			run+=old;
			old=0;

		}

		// Done
		return run;
	}

	// Adjust the scroll position
	private void adjustScroll() {

		// Adjust by page
		if (selectedIndex>topItem+countFittingItems()-1) {

			// Get the initial index that fits a page
			int n,remaining,r;
			r=selectedIndex+1;
			remaining=getHeight()-getFooterHeight();
			while (remaining>getTitleHeight()) {
				r--;
				// Walks up from the selection until the space above reaches the title; each
				// collapsed item adds no spacing.
				remaining-=getItem(r).getSpacing()+
		            	  (getItem(r).isCollapsed() ?
		                  0 : itemSpacing);
			}

			// Set partial offset
			topItemOffset=getTitleHeight()-remaining;

			// Align to a float
			for (n=r; n>0 && getItem(n-1).isCollapsed(); n--);
			topItem=n;

		}

		// Adjust by item
		else if (selectedIndex<topItem) {

			// Align to a float
			int n;
			for (n=selectedIndex; n>0 &&
				 getItem(n-1).isCollapsed(); n--);
			topItem=n;
			topItemOffset=0;
		}

		// Adjust by float
		else {

			// Any change?
			int n;
			for (n=selectedIndex; n>0 &&
				 getItem(n-1).isCollapsed(); n--);
			if (topItem==n) {
				topItemOffset=0;
			}
		}

		// Done
		return;
	}

	// Clamp the selection index
	private void clampSelection() {

		// Invalidate the selection index?
		if (selectedIndex<0) {
			selectedIndex=0;
		}
		// With no items this sets -1, and the code below then calls getItem(-1), which returns
		// null.
		if (selectedIndex>getItemCount()-1) {
			selectedIndex=getItemCount()-1;
		}

		// No change?
		if (selectedIndex==lastSelected) {
			return;
		}

		// Stop scrolling at the last item
		getItem(lastSelected).stopScroll();
		getSelectedItem().startScroll();

		// Notify the listener
		if (listener!=null) {
			listener.selectionMoved();
		}

		// Done
		return;
	}

	// Move the selection cursor
	public final void moveSelection(int amount) {

		// Save state
		saveState();

		// Apply
		selectedIndex+=amount;

		// Make sure we're in range
		clampSelection();

		// Seek the new surroundings
		adjustScroll();

		// Repaint
		refreshIfChanged();

		// Done
		return;
	}

	// Scroll by lines
	private void scrollByLine(int amount) {

		// Apply
		pendingScroll=amount*13;

		// Redraw
		applyScroll();
		requestRepaint();

		// Done
		return;
	}
	private void scrollByPage(int amount) {

		// Apply
		pendingScroll=amount*pageScale*13;

		// Redraw
		applyScroll();
		requestRepaint();

		// Done
		return;
	}

	// Apply vertical scroll
	protected final void applyScroll() {

		// Scrolling up?
		int n,offset,remaining,num;
		n=topItem;
		if (pendingScroll<0) {

			// Subtract the top item
			for (offset=-topItemOffset; --n>=0 &&
			 	 offset>=pendingScroll;) {
				offset-=getItem(n).getSpacing()+
						(getItem(n).isCollapsed() ? 0 : itemSpacing);
			}

			// Align to a float
			for (n++; n>0 && getItem(n-1).isCollapsed(); n--);
			topItem=n;
			// Leftover pixels into the new top item; clipped to 0 at the list start.
			topItemOffset=pendingScroll-offset;

			// Clip the offset at zero
			if (topItem==0 && topItemOffset<0) {
				topItemOffset=0;
			}

			// Make sure top item is valid
			if (topItem<0) {
				topItem=0;
				topItemOffset=0;
			}
		}

		// Scrolling down?
		else {

			// Add the next item
			num=getItemCount();
			// Walks down until the summed item heights pass the requested scroll; n stays below
			// the last index.
			remaining=topItemOffset+itemSpacing;
			for (offset=-remaining; (offset+=getItem(n).getSpacing()+
					(getItem(n).isCollapsed() ? 0 : itemSpacing))<=pendingScroll &&
				 n<num-1; n++);

			// Align to a float
			for (; n>0 && getItem(n-1).isCollapsed(); n--);
			topItem=n;
			topItemOffset=getItem(topItem).getHeight()-(offset-pendingScroll);

			// Clip the offset to the last item
			if (topItem==lastVisibleIndex && topItemOffset>lastItemOffset) {
				topItemOffset=lastItemOffset;
			}

			// Make sure top item is valid
			if (topItem>lastVisibleIndex) {
				topItem=lastVisibleIndex;
				topItemOffset=lastItemOffset;
			}
		}

		// Clear pending scroll
		pendingScroll=0;

		// Done
		return;
	}

	// Request a repaint
	public final void requestRepaint() {

		// Repaint if ready
		if (repaintPending==false && isShown()==true) {
			// repaintPending stays true until paintContent clears it, so repeated requests merge
			// into one repaint.
			partialRepaint=false;
			repaintPending=true;
			repaint();
		}

		// Done
		return;
	}

	// Repaint a single item
	public final void repaintItem(MenuItem mi) {

		// Repaint if ready
		if (repaintPending==false && isShown()==true) {
			// No repaint pending is set here, so a full repaint requested later still goes ahead.
			partialItem=mi;
			partialRepaint=true;
			repaint();
		}

		// Done
		return;
	}

	// Handle key pressed
	protected final void keyPressed(int key) {

		// Locked out?
		if (keysLocked) {
			return;
		}

		// Handle the key
		handleKey(key);

		// Done
		return;
	}

	// Handle key repeated
	protected final void keyRepeated(int key) {

		// Locked out?
		if (keysLocked) {
			return;
		}

		// Handle the key
		handleKey(key);

		// Done
		return;
	}

	// Hook: handle a key event
	protected void handleKey(int key) {

		// Let the selected item handle the key first
		keyHandled=(getSelectedItem()!=null &&
					inputEnabled && 
		   			viewMode==0 ?
		   	 		getSelectedItem().onKey(key) : false);

		// If the item didn't process the key, process it here
		if (keyHandled==false) {
			switch (key) {
		
				// -4/-3 and 6/4 page only in screen mode; in item mode they fall through to the
				// end.
				case -4:
				case Canvas.KEY_NUM6:
					if (inputEnabled==false) {
						return;
					}
					if (viewMode!=1) {
						break;
					}
					scrollByPage(1);
					return;
		
				case -3:
				case Canvas.KEY_NUM4:
					if (inputEnabled==false) {
						return;
					}
					if (viewMode!=1) {
						break;
					}
					scrollByPage(-1);
					return;
		
				// Up and down move the selection in item mode and scroll by one line in screen
				// mode.
				case Canvas.KEY_NUM2:
				case -1:
					if (inputEnabled==false) {
						return;
					}
					if (viewMode==0) {
						moveSelection(-1);
					} else {
						scrollByLine(-1);
					}
					return;
		
				case Canvas.KEY_NUM8:
				case -2:
					if (inputEnabled==false) {
						return;
					}
					if (viewMode==0) {
						moveSelection(1);
					} else {
						scrollByLine(1);
					}
					return;
		
				// -7 and -8 are passed to the listener if one is set.
				case -7:
				case -8:
					if (listener!=null) {
						listener.goBack();
					}
					break;
		
				// -6 goes to the listener; without one it just breaks out.
				case -6:
					if (listener!=null) {
						listener.openSelected();
						return;
					}
					break;
			}
		}

		// Done
		return;
	}

}

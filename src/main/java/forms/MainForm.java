/*
 * Drives the game's menu screens on one shared canvas. setState empties the item list and rebuilds
 * it for the main menu (0), settings (1), score table (2), two text pages read from resources (3
 * and 4) and the game results (5). Key presses and menu picks go through handleKey, onMenuChoice
 * and goBack, which move between these states, copy the two settings lists into
 * SettingsStore.values, or start a GameCanvas whose two constructor arguments come from those
 * settings. A repeating BlinkTask on the shared timer animates the main menu header until a choice
 * cancels it. The header, footer and paint hooks switch on the current state to pick frames and to
 * highlight the about-page link.
 */
package forms;

import game.FlySumahod;
import game.GameCanvas;
import game.GameState;
import game.ScoreTable;
import game.SettingsStore;

import items.ImageItem;
import items.ListItem;
import items.MenuCanvas;
import items.MenuItem;
import items.Resources;
import items.SpacerItem;
import items.TextBlock;
import items.TextItem;
import items.TextItem2;

import utils.ResourceReader;

import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * Menu screen whose content is rebuilt by setState for states 0 to 5; one shared instance is
 * reached through getInstance.
 */
public final class MainForm extends MenuCanvas {
    /**
     * Created on the first getInstance call and returned by every later one.
     */
    private static MainForm instance = null;
    /**
     * Current screen, 0 to 5, assigned by setState; drawHeader, drawFooter, handleKey,
     * paintContent and goBack all switch on it.
     */
    public byte state;
    /**
     * One timer for the object's lifetime; each build of state 0 schedules a new BlinkTask on it.
     */
    public Timer timer = new Timer();
    /**
     * Most recently scheduled blink task; onMenuChoice cancels it before leaving the main menu.
     */
    public BlinkTask blinkTask;
    public ScoreTable scoreStore;
    /**
     * Set by goBack when leaving the results screen so that the next state-2 build adds the
     * finished game's score; that build then resets it to false.
     */
    public boolean addNewScore = false;
    /**
     * Chooses footer frame 4 instead of 1 on the score screen; goBack sets it when coming from
     * results, and a main-menu choice clears it.
     */
    private boolean fromResults = false;
    /**
     * Main-menu row remembered between visits, so setState(0) reselects the last choice.
     */
    public int menuIndex = 0;
    /**
     * Built on the settings screen; goBack copies its selected index into SettingsStore.values[1].
     */
    public ListItem sumList;
    /**
     * Built on the settings screen; goBack copies its selected index into SettingsStore.values[0].
     */
    public ListItem levelList;

    public MainForm() {
        setFullScreenMode(true);
        super.setListener(this);
        super.setItemSpacing(1);
        super.setItemX(10);
        super.setItemWidth(160);
        super.setDrawer(Resources.getFont(0));
        super.scrollBar.setColors(0xff5809, -1, -1, -1);
        // Scroll bar at x 171, y 26, 3 pixels wide and 167 tall; only the settings screen moves it
        // from x 171.
        super.scrollBar.setBounds(171, 26, 3, 167);
        // Score table tied to this canvas under the name FlySumahodScore; the score screen lists
        // it on every visit.
        scoreStore = new ScoreTable(this, "FlySumahodScore");
        super.setPageScale(8);
    }

    /**
     * Shared accessor used by the rest of the program; the first call builds the canvas and its
     * score table.
     */
    public static MainForm getInstance() {
        if (instance == null) {
            instance = new MainForm();
        }
        return instance;
    }

    /**
     * Draws one frame of strip 1 at height minus 22: frame 0 for the main menu, 3 for settings, 4
     * or 1 for scores depending on fromResults, 1 for pages 3 and 4, and 2 for results.
     */
    protected final void drawFooter(Graphics g) {
        switch (state) {
            case 0:
                Resources.getFrameStrip(1).drawFrame(g, 0, 0, super.getHeight() - 22);
                return;
            case 1:
                Resources.getFrameStrip(1).drawFrame(g, 3, 0, super.getHeight() - 22);
                return;
            case 2:
                if (fromResults) {
                    Resources.getFrameStrip(1).drawFrame(g, 4, 0, super.getHeight() - 22);
                    return;
                } else {
                    Resources.getFrameStrip(1).drawFrame(g, 1, 0, super.getHeight() - 22);
                    return;
                }
            case 3:
            case 4:
                Resources.getFrameStrip(1).drawFrame(g, 1, 0, super.getHeight() - 22);
                return;
            case 5:
                Resources.getFrameStrip(1).drawFrame(g, 2, 0, super.getHeight() - 22);
                return;
        }
    }

    /**
     * Settings reserves 5 pixels at the bottom; every other state reserves 22, the strip
     * drawFooter draws in.
     */
    protected final int getFooterHeight() {
        if (state == 1) {
            return 5;
        }
        return 22;
    }

    /**
     * Rebuilds the whole screen for the given state, with keys locked and the rebuild bracketed by
     * beginRepaint and endRepaint. Afterwards the canvas is shown through the MIDlet if it is not
     * already visible, and keys are unlocked. A value outside 0 to 5 leaves an empty list with
     * only the shared background and title.
     */
    public final void setState(byte state) {
        this.state = state;
        lockKeys();
        super.beginRepaint();
        super.setBackgroundImage(Resources.getImage(1));
        super.setTitleImage(Resources.getImage(2));
        // Every state starts from an empty list, so items from the previous screen never carry
        // over.
        super.clearItems();
        super.scrollBar.setX(171);
        switch (state) {
            // Main menu: five rows whose icons use strip 0 at even frames 0 to 8; the odd frame
            // after each one is the highlighted form, used for the selected row.
            case 0: {
                super.scrollbarVisible = false;
                super.itemsVisible = true;
                super.setSelectionStyle(3);
                super.setHeaderImage(Resources.getImage(7));
                super.setFooterImage(Resources.getFrameStrip(1).getFrame(0));
                TextItem2 entry = new TextItem2(this, Resources.getTextLine(0));
                entry.setIcon(0, 0);
                super.addItem(entry);
                entry = new TextItem2(this, Resources.getTextLine(1));
                entry.setIcon(0, 2);
                super.addItem(entry);
                entry = new TextItem2(this, Resources.getTextLine(2));
                entry.setIcon(0, 4);
                super.addItem(entry);
                entry = new TextItem2(this, Resources.getTextLine(3));
                entry.setIcon(0, 6);
                super.addItem(entry);
                entry = new TextItem2(this, Resources.getTextLine(4));
                entry.setIcon(0, 8);
                super.addItem(entry);
                super.setViewMode(0);
                // On the first visit menuIndex is 0, so the top row is selected.
                super.setSelectedIndex(menuIndex);
                // highlight the icon of the restored selection
                if (super.getSelectedItem() instanceof TextItem2) {
                    TextItem2 item2 = (TextItem2) super.getSelectedItem();
                    item2.setIcon(item2.getIconIndex(), item2.getFrameIndex() + 1);
                }
                // Header blinking starts at once and repeats every 800 ms until onMenuChoice
                // cancels the task.
                blinkTask = new BlinkTask(this);
                timer.schedule(blinkTask, 0L, 800L);
                break;
            }
            case 1: {
                super.scrollbarVisible = true;
                super.itemsVisible = true;
                super.setSelectionStyle(3);
                super.setHeaderImage(Resources.getFrameStrip(2).getFrame(2));
                super.addItem(new SpacerItem(this, 5));
                MenuItem logo = new ImageItem(this, Resources.getImage(6));
                logo.setCentered(true);
                logo.setSkipped(true);
                super.addItem(logo);
                TextItem2 title = new TextItem2(this, Resources.getTextLine(1));
                title.setSkipped(true);
                title.setIcon(0, 3);
                super.addItem(title);
                super.addItem(new SpacerItem(this, 5));
                MenuItem bullet = new ImageItem(this, Resources.getImage(3));
                bullet.setCentered(true);
                bullet.setSkipped(true);
                super.addItem(bullet);
                MenuItem label = new TextItem(this, Resources.getTextLine(5));
                label.setSkipped(true);
                label.setX(16);
                super.addItem(label);
                super.addItem(new SpacerItem(this, 2));
                // Width 100 leaves room for the three option texts; the sum list below uses 50
                // for its short numbers.
                this.levelList = new ListItem(this, 2);
                this.levelList.setX(25);
                this.levelList.setWidth(100);
                this.levelList.setSingleSelect();
                this.levelList.setBitmapFont(Resources.getFont(0));
                MenuItem option = new ImageItem(this, Resources.getImage(4));
                option.setCentered(true);
                option.setSkipped(true);
                super.addItem(option);
                this.levelList.addEntry(Resources.getTextLine(6), 0, 1);
                super.addItem(option);
                this.levelList.addEntry(Resources.getTextLine(7), 0, 0);
                MenuItem lastOption = new ImageItem(this, Resources.getImage(5));
                lastOption.setCentered(true);
                lastOption.setSkipped(true);
                super.addItem(lastOption);
                this.levelList.addEntry(Resources.getTextLine(8), 0, 0);
                // Selection indices are read from SettingsStore and written back by
                // goBack when leaving state 1.
                this.levelList.toggleEntry(SettingsStore.values[0]);
                super.addItem(new SpacerItem(this, 10));
                super.addItem(bullet);
                MenuItem secondLabel = new TextItem(this, Resources.getTextLine(9));
                secondLabel.setSkipped(true);
                secondLabel.setX(16);
                super.addItem(secondLabel);
                super.addItem(new SpacerItem(this, 2));
                this.sumList = new ListItem(this, 2);
                this.sumList.setX(25);
                this.sumList.setWidth(50);
                this.sumList.setSingleSelect();
                this.sumList.setBitmapFont(Resources.getFont(0));
                super.addItem(option);
                this.sumList.addEntry("9", 0, 1);
                super.addItem(option);
                this.sumList.addEntry("10", 0, 0);
                super.addItem(option);
                this.sumList.addEntry("11", 0, 0);
                super.addItem(option);
                this.sumList.addEntry("12", 0, 0);
                super.addItem(option);
                this.sumList.addEntry("13", 0, 0);
                super.addItem(lastOption);
                this.sumList.addEntry("14", 0, 0);
                // List index 0 to 5 stands for the sums 9 to 14; onMenuChoice adds 9 back, so a
                // stored index of 3 starts a game with 12.
                this.sumList.toggleEntry(SettingsStore.values[1]);
                // Trailing empty item; drawHeader moves the selection up whenever it lands here.
                super.addItem(new TextItem(this, ""));
                super.setViewMode(0);
                // Pulls the scroll bar 2 pixels left for this screen only; setState puts it back
                // at 171 before each screen is built.
                super.scrollBar.setX(super.scrollBar.x - 2);
                // The index counts every added item, including spacers and images.
                super.setSelectedIndex(8);
                break;
            }
            case 2: {
                super.scrollbarVisible = true;
                super.itemsVisible = false;
                super.addItem(new SpacerItem(this, 6));
                ImageItem logo = new ImageItem(this, Resources.getImage(6));
                logo.setCentered(true);
                super.addItem(logo);
                TextItem2 title = new TextItem2(this, Resources.getTextLine(2));
                title.setIcon(0, 5);
                super.addItem(title);
                super.addItem(new SpacerItem(this, 2));
                // Lists the records each time state 2 is entered; the finished game's score is added
                // only when addNewScore is set, that is when coming from the results screen.
                this.scoreStore.addScore(GameCanvas.currentDate(), GameState.getInstance().score(), GameState.getInstance().elapsed, this.addNewScore);
                // When a score was just added, the view scrolls so that row scrollOffset of the
                // table is at the top.
                super.setViewMode(1);
                if (this.addNewScore) {
                    super.setTopItem(this.scoreStore.scrollOffset);
                    super.applyScroll();
                }
                // Cleared so that later visits from the main menu only list the records.
                this.addNewScore = false;
                break;
            }
            // Description page: text from /data/description.txt, wrapped to 160 pixels, the item
            // width set in the constructor.
            case 3: {
                super.scrollbarVisible = true;
                super.itemsVisible = false;
                super.addItem(new SpacerItem(this, 5));
                MenuItem logo = new ImageItem(this, Resources.getImage(6));
                logo.setCentered(true);
                logo.setSkipped(true);
                super.addItem(logo);
                TextItem2 title = new TextItem2(this, Resources.getTextLine(3));
                title.setIcon(0, 7);
                super.addItem(title);
                super.addItem(new SpacerItem(this, 5));
                TextBlock text = new TextBlock(this, -1, 0);
                text.setWidth(160);
                text.setText(new ResourceReader().readResource("/data/description.txt"));
                super.addItem(text);
                super.setViewMode(1);
                break;
            }
            // About page; when FlySumahod.wapLink is set, the link entry becomes item 4, right
            // after the second spacer, the index that paintContent reads.
            case 4: {
                super.scrollbarVisible = true;
                super.itemsVisible = false;
                super.addItem(new SpacerItem(this, 5));
                MenuItem logo = new ImageItem(this, Resources.getImage(6));
                logo.setCentered(true);
                logo.setSkipped(true);
                super.addItem(logo);
                TextItem2 title = new TextItem2(this, Resources.getTextLine(4));
                title.setSkipped(true);
                title.setIcon(0, 9);
                super.addItem(title);
                super.addItem(new SpacerItem(this, 5));
                TextBlock text = new TextBlock(this, -1, 0);
                text.setWidth(160);
                // The link row and its spacer are added before the about text, so the link sits
                // above the text.
                if (FlySumahod.wapLink != null) {
                    TextItem2 link = new TextItem2(this, Resources.getTextLine(19));
                    link.setIcon(0, 2);
                    super.addItem(link);
                    super.addItem(new SpacerItem(this, 2));
                }
                text.setBitmapFont(Resources.getFont(0));
                text.setText(new ResourceReader().readResource("/data/about.txt"));
                super.addItem(text);
                super.addItem(new SpacerItem(this, 5));
                // Opens scrolled to the very top, which is also the only position where the link
                // counts as active.
                super.setTopItemOffset(0);
                super.setViewMode(1);
                break;
            }
            // Results: good, skipped and bad counts plus a text line from GameState, then image 10
            // and the score, with icons from strip 4 frames 0 to 3.
            case 5: {
                super.scrollbarVisible = false;
                super.itemsVisible = false;
                super.addItem(new SpacerItem(this, 5));
                MenuItem logo = new ImageItem(this, Resources.getImage(6));
                logo.setCentered(true);
                logo.setSkipped(true);
                super.addItem(logo);
                TextItem2 title = new TextItem2(this, Resources.getTextLine(2));
                title.setIcon(0, 5);
                super.addItem(title);
                super.addItem(new SpacerItem(this, 5));
                GameState stats = GameState.getInstance();
                TextItem2 line = new TextItem2(this, Resources.getTextLine(10) + " " + stats.goodCount);
                line.setIcon(4, 0);
                super.addItem(line);
                line = new TextItem2(this, Resources.getTextLine(11) + " " + stats.skipCount);
                line.setIcon(4, 1);
                super.addItem(line);
                line = new TextItem2(this, Resources.getTextLine(12) + " " + stats.badCount);
                line.setIcon(4, 2);
                super.addItem(line);
                super.addItem(new TextItem(this, Resources.getTextLine(13) + " " + stats.text));
                super.addItem(new SpacerItem(this, 4));
                super.addItem(new ImageItem(this, Resources.getImage(10)));
                line = new TextItem2(this, Resources.getTextLine(14) + " " + stats.score());
                line.setIcon(4, 3);
                super.addItem(line);
                super.setViewMode(1);
                break;
            }
            default:
                break;
        }
        endRepaint();
        if (!isShown()) {
            show(FlySumahod.getInstance());
        }
        unlockKeys();
    }

    /**
     * The main menu draws the normal header 2 pixels lower; settings draws frame 2 of strip 2 and
     * other states draw nothing here.
     */
    protected final void drawHeader(Graphics g, int x, int y) {
        switch (state) {
            case 0:
                super.drawHeader(g, x, y + 2);
                return;
            case 1: {
                // the trailing empty item is never selectable
                if (super.getSelectedIndex() == super.getItemCount() - 1) {
                    super.moveSelection(-1);
                    return;
                }
                Resources.getFrameStrip(2).drawFrame(g, 2, x, y + 3);
                break;
            }
            default:
                return;
        }
    }

    /**
     * Stops the blink, remembers the chosen row, and either starts a game (row 0) or switches to
     * the screen with the same number as the row.
     */
    private void onMenuChoice() {
        if (blinkTask != null) {
            blinkTask.cancel();
        }
        menuIndex = super.getSelectedIndex();
        switch (menuIndex) {
            case 0:
                int speedStep;
                // Level index 0, 1 or 2 gives step 0, 3 or 9, so the first GameCanvas argument is
                // 228, 456 or 912.
                if (SettingsStore.values[0] == 2) {
                    speedStep = 9;
                } else if (SettingsStore.values[0] == 1) {
                    speedStep = 3;
                } else {
                    speedStep = 0;
                }
                // Second argument is the sum list index plus 9: index 0 gives 9, index 5 gives 14.
                GameCanvas gameCanvas = new GameCanvas(228 + 76 * speedStep, SettingsStore.values[1] + 9);
                gameCanvas.startTimer();
                Display.getDisplay(FlySumahod.getInstance()).setCurrent(gameCanvas);
                break;
            case 1:
                this.setState((byte) 1);
                break;
            case 2:
                this.setState((byte) 2);
                break;
            case 3:
                this.setState((byte) 3);
                break;
            case 4:
                this.setState((byte) 4);
        }

    }

    /**
     * The base class handles every key first; only key code -5 or KEY_NUM5 triggers the extra
     * action below, and settings leaves it to the base handling.
     */
    protected final void handleKey(int key) {
        super.handleKey(key);
        switch (key) {
            case -5:
            case KEY_NUM5:
                switch (state) {
                    case 0:
                        // A main-menu choice means a later score screen was not reached from
                        // results, so its footer uses frame 1.
                        fromResults = false;
                        this.onMenuChoice();
                        return;
                    case 2:
                    case 3:
                    case 5:
                        this.goBack();
                        return;
                    // On the about page the key opens the link only while scrolled to the top,
                    // then returns to the main menu either way before falling into default.
                    case 4:
                        if (FlySumahod.wapLink != null) {
                            if (super.getTopItem() == 0 && super.getTopItemOffset() <= 0) {
                                FlySumahod.getInstance().openLink();
                            }
                        }
                        this.goBack();
                    default:
                        return;
                }
        }
    }

    /**
     * Before the base paint the link icon is set to frame 11 at the top or 10 otherwise; at the
     * top, image 7 is drawn both before and after the base paint.
     */
    protected final void paintContent(Graphics g) {
        boolean hasLink = false;
        if (FlySumahod.wapLink != null) {
            if (state == 4) {
                // The cast holds because item 4 is the link entry whenever wapLink is set, the
                // same condition setState checked.
                TextItem2 item = (TextItem2) super.getItem(4);
                // the link is highlighted only while the view is scrolled to the top
                if (super.getTopItem() == 0 && super.getTopItemOffset() <= 0) {
                    hasLink = true;
                    item.setIcon(item.getIconIndex(), 11);
                    g.drawImage(Resources.getImage(7), item.getX() + 1, item.getY() + 3, Graphics.TOP | Graphics.LEFT);
                } else {
                    item.setIcon(item.getIconIndex(), 10);
                }
            }
        }
        super.paintContent(g);
        if (hasLink) {
            MenuItem linkItem = super.getItem(4);
            g.drawImage(Resources.getImage(7), linkItem.getX(), linkItem.getY(), Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Sets the static MenuCanvas.partialPaint flag each time this canvas becomes visible.
     */
    protected final void showNotify() {
        MenuCanvas.partialPaint = true;
    }

    /**
     * Back action per state: quit from the main menu, save and return from settings, return to the
     * menu from states 2 to 4, and go from results to the score table with the new score.
     */
    public final void goBack() {
        switch (state) {
            case 0:
                FlySumahod.getInstance().quit();
                return;
            case 1:
                // Case 1 saves both list indices, then falls through to the return to state 0.
                SettingsStore.values[0] = this.levelList.getSelectedIndex();
                SettingsStore.values[1] = this.sumList.getSelectedIndex();
            case 2:
            case 3:
            case 4:
                this.setState((byte) 0);
                return;
            case 5:
                // Both flags are set before setState(2), which reads addNewScore to add and scroll
                // to the score, and fromResults for the footer.
                this.addNewScore = true;
                this.fromResults = true;
                this.setState((byte) 2);
            default:
                return;
        }
    }

    /**
     * Only the main menu acts on opening the selection; other states ignore it.
     */
    public final void openSelected() {
        switch (state) {
            case 0:
                this.onMenuChoice();
            default:
        }
    }

    /**
     * Moves the selected row's icon up one frame and the previous row's down one: going from row 0
     * to row 1 turns frame 2 into 3 and frame 1 back into 0. The instanceof checks keep
     * non-TextItem2 items out of this.
     */
    public final void selectionMoved() {
        switch (state) {
            case 0:
                TextItem2 item;
                if (super.getItem(super.getSelectedIndex()) instanceof TextItem2) {
                    item = (TextItem2) super.getItem(super.getSelectedIndex());
                    item.setIcon(item.getIconIndex(), item.getFrameIndex() + 1);
                }

                if (super.getItem(super.getLastSelected()) instanceof TextItem2) {
                    item = (TextItem2) super.getItem(super.getLastSelected());
                    item.setIcon(item.getIconIndex(), item.getFrameIndex() - 1);
                }
        }
    }
}

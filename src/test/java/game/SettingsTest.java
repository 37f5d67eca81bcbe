/*
 * Picks two settings on the settings screen (state 1) and checks they are stored. It then quits,
 * starts the MIDlet again through the host's launcher, and checks the values come back from
 * storage. The game must then have 456 values and target 11, and the settings screen must show
 * both choices again.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import forms.MainForm;
import items.TextItem2;

import java.lang.reflect.Field;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.CommonInterface;
import org.microemu.app.launcher.Launcher;

public class SettingsTest {
    /**
     * Moves to the item, selects it and waits until it shows frame 1, the frame a chosen item has
     * in these checks.
     */
    static void choose(MainForm menu, int item) throws Exception {
        Phone.select(menu, item);
        Phone.press(-5, () -> ((TextItem2) menu.getItem(item)).getFrameIndex() == 1);
    }

    @Test
    public void choicesAreStoredKeptOverARestartAndPlayed() throws Exception {
        MainForm menu = Phone.start();
        Phone.open(menu, 1);
        // the selection starts on the first level and passes over pictures, labels and spacers
        assertEquals(8, menu.getSelectedIndex());
        int barX = menu.scrollBar.x;
        choose(menu, 10);
        // Choosing item 10 takes item 8 to frame 0.
        assertEquals(0, ((TextItem2) menu.getItem(8)).getFrameIndex());
        choose(menu, 22);
        Phone.press(-7, Phone.at(menu, 0));
        // On the menu the scroll bar sits at x 171; barX, kept from the settings screen, is
        // checked again there after the restart.
        assertEquals(171, menu.scrollBar.x);
        assertArrayEquals(new int[] {1, 2}, SettingsStore.values);

        FlySumahod midlet = FlySumahod.getInstance();
        Phone.press(-7, () -> MIDletBridge.getCurrentMIDlet() != midlet);
        // Cleared in memory, so the check after the restart sees what was stored and not what was
        // left in memory.
        SettingsStore.values = new int[] {0, 0};
        // a new start, as the host's launcher makes it
        Field common = Launcher.class.getDeclaredField("common");
        common.setAccessible(true);
        ((CommonInterface) common.get(MIDletBridge.getCurrentMIDlet())).initMIDlet(true);
        Phone.waitForMenu();
        assertArrayEquals(new int[] {1, 2}, SettingsStore.values);

        Phone.open(menu, 0);
        assertEquals(456, GameState.getInstance().count);
        assertEquals(11, Phone.targetSum());
        Phone.press(-7, () -> Phone.current() == menu);
        Phone.open(menu, 1);
        assertEquals(barX, menu.scrollBar.x);
        assertEquals(0, ((TextItem2) menu.getItem(8)).getFrameIndex());
        assertEquals(1, ((TextItem2) menu.getItem(10)).getFrameIndex());
        assertEquals(1, ((TextItem2) menu.getItem(22)).getFrameIndex());
    }
}

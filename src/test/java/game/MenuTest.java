/*
 * Drives the main menu by keys after a headless start. Down (-2) and up (-1) move the selection
 * and change the rows' frames. Select (-5) opens row 1's screen, and the right soft key (-7)
 * returns with row 1 still selected. A second right soft key quits the MIDlet, leaving the score
 * store closed and one record in the settings store.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import forms.MainForm;
import items.TextItem2;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {
    static int frame(MainForm menu, int row) {
        return ((TextItem2) menu.getItem(row)).getFrameIndex();
    }

    @Test
    public void keysMoveOpenAndQuit() throws Exception {
        MainForm menu = Phone.start();
        FlySumahod midlet = FlySumahod.getInstance();
        assertEquals(1, frame(menu, 0));
        Phone.press(-2, () -> menu.getSelectedIndex() == 1);
        assertEquals(0, frame(menu, 0));
        assertEquals(3, frame(menu, 1));
        Phone.press(-2, () -> menu.getSelectedIndex() == 2);
        Phone.press(-1, () -> menu.getSelectedIndex() == 1);
        assertEquals(4, frame(menu, 2));
        assertEquals(3, frame(menu, 1));

        Phone.press(-5, Phone.at(menu, 1));
        Phone.press(-7, Phone.at(menu, 0));
        assertEquals(1, menu.getSelectedIndex());
        assertEquals(3, frame(menu, 1));

        Phone.press(-7, () -> MIDletBridge.getCurrentMIDlet() != midlet);
        try {
            menu.scoreStore.store.getNumRecords();
            fail("score store still open");
        } catch (RecordStoreNotOpenException expected) {
        }
        // Opening with false fails if the store was never created, so this also proves the
        // settings were written.
        RecordStore settings = RecordStore.openRecordStore("gameSettingsStore", false);
        assertEquals(1, settings.getNumRecords());
    }
}

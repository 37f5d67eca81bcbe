/*
 * Checks the screens reached from a plain start: two splashes before a five-row menu, the rules
 * and About texts, the records list, and pause and resume. Resource files are decoded here as
 * windows-1251 and compared with a TextBlock's joined lines, which are read through reflection.
 * Each test returns to the menu (state 0), so the next one can open a row from there.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import forms.MainForm;
import forms.SplashCanvas;
import items.BitmapFont;
import items.MenuItem;
import items.Resources;
import items.TextBlock;
import items.TextItem2;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class ScreensTest {
    static MainForm menu;

    @BeforeClass
    public static void start() throws Exception {
        menu = Phone.start();
    }

    /** The text a TextBlock holds, its lines joined. */
    static String blockText(MenuItem block) throws Exception {
        Field field = TextBlock.class.getDeclaredField("lines");
        field.setAccessible(true);
        StringBuilder text = new StringBuilder();
        for (Object line : (Vector<?>) field.get(block)) {
            text.append(line);
        }
        return text.toString();
    }

    /**
     * Reads the resource byte by byte until read returns -1, then decodes it as windows-1251, as
     * the game's reader does.
     */
    static String resourceText(String name) throws Exception {
        InputStream in = ScreensTest.class.getResourceAsStream(name);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0;) {
            bytes.write(b);
        }
        return new String(bytes.toByteArray(), "windows-1251");
    }

    @Test
    public void startShowsTwoSplashesThenTheMenu() throws Exception {
        // With no provider in the descriptor, only the two splashes come before the menu.
        assertEquals(3, Phone.shown.size());
        assertTrue(Phone.shown.get(0) instanceof SplashCanvas);
        assertTrue(Phone.shown.get(1) instanceof SplashCanvas);
        assertSame(menu, Phone.shown.get(2));
        for (int row = 0; row < 5; row++) {
            assertEquals(Resources.getTextLine(row), Phone.text(menu.getItem(row)));
        }
    }

    @Test
    public void rulesShowTheirTextAndScroll() throws Exception {
        Phone.open(menu, 3);
        assertEquals(resourceText("/data/description.txt"), blockText(menu.getItem(4)));
        // Down scrolls the text until the top item or its offset is past 0; up brings their sum
        // back to 0.
        Phone.press(-2, () -> menu.getTopItem() + menu.getTopItemOffset() > 0);
        Phone.press(-1, () -> menu.getTopItem() + menu.getTopItemOffset() == 0);
        Phone.press(-7, Phone.at(menu, 0));
    }

    @Test
    public void textIsMeasuredAsDrawnAndEndsAtTheEndMarker() throws Exception {
        BitmapFont font = Resources.getFont(0);
        // Each of these characters must advance as far as 'A', so measured widths match the drawn
        // ones.
        for (char c : "*-\u0401\u0451".toCharArray()) {
            assertEquals(font.getCharAdvance('A'), font.getCharAdvance(c));
        }
        TextBlock block = new TextBlock(menu, -1, 0);
        block.setWidth(160);
        block.setBitmapFont(font);
        // The text stops at the \0 marker, which is not kept among the lines.
        block.setText(new StringBuffer("one two\0"));
        assertEquals("one two", blockText(block));
    }

    @Test
    public void aboutShowsItsTextAndNoLinkRow() throws Exception {
        Phone.open(menu, 4);
        // Without a link in the descriptor the screen has six items, and select goes straight back
        // to the menu.
        assertEquals(6, menu.getItemCount());
        assertEquals(resourceText("/data/about.txt"), blockText(menu.getItem(4)));
        Phone.press(-5, Phone.at(menu, 0));
    }

    @Test
    public void recordsFromTheMenuListWhatIsStored() throws Exception {
        Phone.open(menu, 2);
        // an empty store: spacer, logo, title, spacer
        assertEquals(4, menu.getItemCount());
        Phone.press(-7, Phone.at(menu, 0));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream record = new DataOutputStream(bytes);
        // A record is a long score, a long time in milliseconds and a UTF date, written straight
        // into the store; 61050 ms then shows as 61.05.
        record.writeLong(26);
        record.writeLong(61050);
        record.writeUTF("01.02.2026");
        menu.scoreStore.store.addRecord(bytes.toByteArray(), 0, bytes.size());
        Phone.open(menu, 2);
        // One record adds three items to the four of an empty list: a frame-3 item, the date row
        // and the score row.
        assertEquals(7, menu.getItemCount());
        assertEquals(3, ((TextItem2) menu.getItem(4)).getFrameIndex());
        assertEquals(Resources.getTextLine(20) + " 01.02.2026", Phone.text(menu.getItem(5)));
        assertEquals(Resources.getTextLine(17) + "26" + Resources.getTextLine(18) + "61.05",
                Phone.text(menu.getItem(6)));
        // Showing the records adds no record.
        assertEquals(1, menu.scoreStore.store.getNumRecords());
        Phone.press(-7, Phone.at(menu, 0));
    }

    @Test
    public void pauseAndResumeKeepTheScreen() throws Exception {
        Phone.open(menu, 3);
        MIDletAccess access = MIDletBridge.getMIDletAccess();
        // Calls the MIDlet's own pause and start in turn; nothing changes that could be polled, so
        // a fixed wait gives startApp time to act.
        access.pauseApp();
        access.startApp();
        Thread.sleep(500);
        assertSame(menu, Phone.current());
        assertEquals(3, menu.state);
        // the fonts, pictures and texts were not loaded a second time
        assertNull(Resources.getFont(1));
        assertNull(Resources.getImage(11));
        Phone.press(-7, Phone.at(menu, 0));
    }
}

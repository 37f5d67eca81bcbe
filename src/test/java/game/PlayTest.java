/*
 * Plays whole games from the menu and checks what follows: the timing, the results screen (state
 * 5), storing a record into the records screen (state 2), keeping a page across hiding, and other
 * settings. All tests share one started MIDlet. Each test ends back at the menu (state 0), so the
 * next one can open a game from there.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import forms.MainForm;
import items.Resources;
import items.TextItem2;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {
    static MainForm menu;

    @BeforeClass
    public static void start() throws Exception {
        menu = Phone.start();
    }

    @Test
    public void aGamePlayedToTheEndShowsTheResults() throws Exception {
        GameState state = GameState.getInstance();
        String before = state.text;
        long start = System.currentTimeMillis();
        Phone.open(menu, 0);
        GameCanvas game = (GameCanvas) Phone.current();
        assertEquals(228, state.count);
        int[] tally = Phone.playToTheEnd(game, 9);
        // Waits until the game puts a new string into state.text, compared by reference with the
        // one kept in before.
        Phone.waitFor(() -> state.text != before);
        long took = System.currentTimeMillis() - start;
        // three pages: the two page-change pauses of two seconds are not counted
        assertTrue(state.elapsed + " of " + took, state.elapsed <= took - 4000 && state.elapsed > took - 5500);
        // Formats elapsed as seconds and two digits of hundredths: 61050 ms gives 61050 % 1000 /
        // 10 = 5, below 10, so the text is "61" + ".0" + "5" = "61.05".
        long hundredths = state.elapsed % 1000 / 10;
        assertEquals(state.elapsed / 1000 + (hundredths < 10 ? ".0" : ".") + hundredths, state.text);

        Phone.waitFor(Phone.at(menu, 5));
        assertEquals(tally[0], state.goodCount);
        assertEquals(tally[1], state.skipCount);
        assertEquals(tally[2], state.badCount);
        String[] expected = {
            Resources.getTextLine(10) + " " + tally[0],
            Resources.getTextLine(11) + " " + tally[1],
            Resources.getTextLine(12) + " " + tally[2],
            Resources.getTextLine(13) + " " + state.text };
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], Phone.text(menu.getItem(4 + i)));
        }
        assertEquals(Resources.getTextLine(14) + " " + state.score(), Phone.text(menu.getItem(10)));
        // The right soft key goes from the results to the records screen, and once more to the
        // menu.
        Phone.press(-7, Phone.at(menu, 2));
        Phone.press(-7, Phone.at(menu, 0));
    }

    @Test
    public void confirmingTheResultsAddsTheNewRecord() throws Exception {
        int stored = menu.scoreStore.store.getNumRecords();
        Phone.open(menu, 0);
        Phone.playToTheEnd((GameCanvas) Phone.current(), 9);
        Phone.waitFor(Phone.at(menu, 5));
        Phone.press(-5, Phone.at(menu, 2));
        assertEquals(stored + 1, menu.scoreStore.store.getNumRecords());
        GameState state = GameState.getInstance();
        int highlighted = 0;
        for (int i = 0; i < menu.getItemCount(); i++) {
            // Exactly one row carries frame 4, the new record, and the row two below it holds that
            // record's score and time.
            if (menu.getItem(i) instanceof TextItem2 && ((TextItem2) menu.getItem(i)).getFrameIndex() == 4) {
                highlighted++;
                assertEquals(Resources.getTextLine(17) + state.score() + Resources.getTextLine(18) + state.text,
                        Phone.text(menu.getItem(i + 2)));
            }
        }
        assertEquals(1, highlighted);
        Phone.press(-7, Phone.at(menu, 0));
    }

    @Test
    public void aGameHiddenAndShownAgainKeepsItsPage() throws Exception {
        Phone.open(menu, 0);
        GameCanvas game = (GameCanvas) Phone.current();
        // Answers once, so the game is past position 0 before it is hidden.
        Phone.press(-5, () -> game.position > 0);
        Field rows = GameCanvas.class.getDeclaredField("rows");
        rows.setAccessible(true);
        String page = rows.get(game).toString();
        Display display = Display.getDisplay(FlySumahod.getInstance());
        // An empty Form takes the screen and hides the game; showing the game again must leave
        // rows with the same page.
        display.setCurrent(new Form(""));
        Phone.waitFor(() -> Phone.current() != game);
        display.setCurrent(game);
        Phone.waitFor(() -> Phone.current() == game && !game.redrawPage);
        assertEquals(page, rows.get(game).toString());
        Phone.press(-7, () -> Phone.current() == menu);
    }

    @Test
    public void rightSoftKeyLeavesAGame() throws Exception {
        // Settings {2, 5} give 912 values and target 14, against 228 and 9 for {0, 0}; the finally
        // resets them because the other tests expect those.
        SettingsStore.values = new int[] {2, 5};
        try {
            Phone.open(menu, 0);
            assertEquals(912, GameState.getInstance().count);
            assertEquals(14, Phone.targetSum());
            Phone.press(-7, () -> Phone.current() == menu);
            assertEquals(0, menu.state);
            assertEquals(5, menu.getItemCount());
        } finally {
            SettingsStore.values = new int[] {0, 0};
        }
    }
}

/*
 * Checks rules that need no playing: the score formula, the ten-row record table and the
 * windows-1251 reader. The score and table tests set GameState and SettingsStore fields directly.
 * The table test uses a record store of its own, apart from the menu's score store.
 */
package game;

import static org.junit.Assert.assertEquals;

import forms.MainForm;
import items.Resources;

import org.junit.BeforeClass;
import org.junit.Test;

import utils.ResourceReader;

public class RulesTest {
    static MainForm menu;

    @BeforeClass
    public static void start() throws Exception {
        menu = Phone.start();
    }

    /**
     * Leaves the level changed, so the caller resets it afterwards.
     */
    static long score(int good, int wrong, int skipped, int level) {
        GameState state = GameState.getInstance();
        state.goodCount = good;
        state.badCount = wrong;
        state.skipCount = skipped;
        SettingsStore.values[0] = level;
        return state.score();
    }

    @Test
    public void scoreNeedsMoreCorrectThanWrongAndSkippedAndGrowsWithTheLevel() {
        // 3 correct against 2 wrong and 1 skipped scores 0; 10 against 2 and 1 scores 26, and each
        // level step adds 20.
        assertEquals(0, score(3, 2, 1, 2));
        assertEquals(26, score(10, 2, 1, 0));
        assertEquals(46, score(10, 2, 1, 1));
        assertEquals(66, score(10, 2, 1, 2));
        SettingsStore.values[0] = 0;
    }

    @Test
    public void recordsKeepTheTenBestByScoreThenTimeWithTheTimeInHundredths() throws Exception {
        ScoreTable table = new ScoreTable(menu, "rulesTestScores");
        long[][] results = {{30, 9000}, {50, 12050}, {30, 8000}, {10, 5000}, {70, 20000}, {30, 8500},
            {5, 1000}, {60, 3000}, {20, 4000}, {40, 7000}, {15, 2000}, {1, 100}};
        for (long[] result : results) {
            table.addScore("01.01.2026", result[0], result[1], true);
        }
        assertEquals(10, table.store.getNumRecords());
        // Twelve results leave ten: scores 5 and 1 drop out, the ties on 30 go shortest time
        // first, and 12050 ms shows as 12.05.
        String[] expected = {"70 20.00", "60 3.00", "50 12.05", "40 7.00", "30 8.00", "30 8.50", "30 9.00",
            "20 4.00", "15 2.00", "10 5.00"};
        int first = menu.getItemCount();
        // With false the call lists the stored rows on the menu. Each row takes four items, the
        // last one fewer, so the score text of row r is item first + 4r + 2.
        table.addScore("", 0, 0, false);
        for (int row = 0; row < expected.length; row++) {
            String[] scoreAndTime = expected[row].split(" ");
            assertEquals(Resources.getTextLine(17) + scoreAndTime[0] + Resources.getTextLine(18) + scoreAndTime[1],
                    Phone.text(menu.getItem(first + 4 * row + 2)));
        }
        assertEquals(first + 4 * 10 - 1, menu.getItemCount());
    }

    @Test
    public void windows1251TextIsDecoded() {
        assertEquals("\u0410\u044f\u0401\u0451\u00ab\u2116\u2013A\r\n",
                new ResourceReader().readResource("/cp1251.txt").toString());
        // nothing past the end of the file is added
        assertEquals("", new ResourceReader().readResource("/empty.txt").toString());
    }
}

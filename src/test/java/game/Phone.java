package game;

import forms.MainForm;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Displayable;

import items.MenuItem;
import items.TextItem;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts game.FlySumahod in MicroEmulator's headless host, presses keys and waits
 * for the program's own objects to change.
 */
final class Phone {
    /** The screens shown from the start until the menu, in order. */
    static final List<Displayable> shown = new ArrayList<Displayable>();

    interface Check {
        boolean ok() throws Exception;
    }

    /** Starts the MIDlet, with the descriptor lines given if any, and waits for the menu. */
    static MainForm start(String... jadLines) throws Exception {
        List<String> args = new ArrayList<String>();
        args.add("--usesystemclassloader");
        args.add("--rms");
        args.add("memory");
        if (jadLines.length > 0) {
            File jad = File.createTempFile("test", ".jad");
            jad.deleteOnExit();
            StringBuilder text = new StringBuilder("MIDlet-Name: FlySumahod\nMIDlet-Vendor: test\n"
                    + "MIDlet-Version: 1.0\nMIDlet-1: FlySumahod,,game.FlySumahod\n");
            for (String line : jadLines) {
                text.append(line).append('\n');
            }
            FileOutputStream out = new FileOutputStream(jad);
            out.write(text.toString().getBytes("UTF-8"));
            out.close();
            args.add("--propertiesjad");
            args.add(jad.getPath());
        }
        args.add("game.FlySumahod");
        Headless.main(args.toArray(new String[0]));
        return waitForMenu();
    }

    /** Waits for the menu, noting each screen shown before it. */
    static MainForm waitForMenu() throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            Displayable now = current();
            if (now != null && !shown.contains(now)) {
                shown.add(now);
            }
            if (now instanceof MainForm && at((MainForm) now, 0).ok() && ((MainForm) now).getItemCount() == 5) {
                return (MainForm) now;
            }
            Thread.sleep(5);
        }
        throw new AssertionError("no menu; shown: " + shown);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return MIDletBridge.getMIDletAccess() == null || display() == null ? null : display().getCurrent();
    }

    static void press(int key) {
        DisplayAccess display = display();
        display.keyPressed(key);
        display.keyReleased(key);
    }

    /** Presses a key and waits until the check holds. */
    static void press(int key, Check check) throws Exception {
        press(key);
        waitFor(check);
    }

    static void waitFor(Check check) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(5);
        }
    }

    /** Moves the selection with down or up until that item is selected. */
    static void select(MainForm menu, int item) throws Exception {
        while (menu.getSelectedIndex() != item) {
            final int from = menu.getSelectedIndex();
            press(from < item ? -2 : -1, () -> menu.getSelectedIndex() != from);
        }
    }

    /** Opens a menu row from the menu and waits for its screen. */
    static void open(MainForm menu, int row) throws Exception {
        select(menu, row);
        press(-5, row == 0 ? () -> current() instanceof GameCanvas && !((GameCanvas) current()).redrawPage
                : at(menu, row));
    }

    /** Holds once the form has built the screen of that state and takes keys again. */
    static Check at(MainForm menu, int state) {
        return () -> menu.state == state && !menu.keysLocked && current() == menu;
    }

    /**
     * Answers the game to its end: select on two turns of three, right on the third. Returns the
     * correct, skipped and wrong answers as the rules count them: select on a pair that adds up is
     * correct and on one that doesn't is skipped; right on a pair that adds up is wrong.
     */
    static int[] playToTheEnd(GameCanvas game, int target) throws Exception {
        GameState state = game.state;
        int[] tally = new int[3];
        for (int turn = 0; game.position < state.count - 1; turn++) {
            waitFor(() -> game.pauseTicks == 0 && !game.redrawPage && !game.dirty);
            final int position = game.position;
            boolean adds = state.values[position] + state.values[position + 1] == target;
            boolean right = turn % 3 == 2;
            if (!right) {
                tally[adds ? 0 : 1]++;
            } else if (adds) {
                tally[2]++;
            }
            press(right ? -4 : -5, () -> game.position != position);
        }
        return tally;
    }

    /** The target sum the game on screen asks for. */
    static int targetSum() throws Exception {
        Field field = GameCanvas.class.getDeclaredField("targetSum");
        field.setAccessible(true);
        return field.getInt(current());
    }

    /** The text a TextItem shows. */
    static String text(MenuItem item) throws Exception {
        Field field = TextItem.class.getDeclaredField("text");
        field.setAccessible(true);
        return (String) field.get(item);
    }

    private Phone() {
    }
}

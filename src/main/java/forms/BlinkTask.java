/*
 * Timer task that swaps the menu header between images 7 and 8 on each run, then repaints the
 * selected item so the new header shows.
 */
package forms;

import items.MenuCanvas;
import items.Resources;

import java.util.TimerTask;

/**
 * Alternates the header image of the menu on every tick.
 */
final class BlinkTask extends TimerTask {
    private MenuCanvas screen;
    private int blinkPhase;

    public BlinkTask(MenuCanvas screen) {
        this.screen = screen;
    }

    public final void run() {
        if (blinkPhase == 0) {
            this.screen.setHeaderImage(Resources.getImage(7));
        } else {
            this.screen.setHeaderImage(Resources.getImage(8));
        }
        // Flips the phase between 0 and 1, so successive runs alternate the two images.
        blinkPhase = 1 - blinkPhase;
        this.screen.repaintItem(this.screen.getSelectedItem());
    }
}

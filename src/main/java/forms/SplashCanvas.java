/*
 * Full-screen canvas that paints one image at the top-left corner. Each time it is shown with a
 * positive delay it schedules a DismissTask, which cancels the timer, switches the display to the
 * next screen when one is given, and sets finished. A delay of zero or less keeps the splash up
 * until something else changes the display.
 */
package forms;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas {
    private Display display;
    private Displayable nextScreen;
    private Timer timer;
    private Image image;
    private int delayMs;
    /**
     * Written on the timer thread by finish; volatile makes the change visible to other threads
     * reading it.
     */
    public volatile boolean finished = false;

    public SplashCanvas(Display display, Displayable nextScreen, Image image, int delayMs) {
        setFullScreenMode(true);
        this.timer = new Timer();
        this.display = display;
        this.nextScreen = nextScreen;
        this.image = image;
        this.delayMs = delayMs;
    }

    public final void show() {
        // Reset before the display switch, so a repeated show reports unfinished until the next
        // dismissal.
        this.finished = false;
        this.display.setCurrent(this);
    }

    static void finish(SplashCanvas splash) {
        splash.timer.cancel();
        if (splash.nextScreen != null) {
            splash.display.setCurrent(splash.nextScreen);
        }
        splash.finished = true;
    }

    protected final void showNotify() {
        if (this.delayMs > 0) {
            this.timer.schedule(new DismissTask(this), this.delayMs);
        }
    }

    protected final void paint(Graphics g) {
        g.drawImage(this.image, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
}

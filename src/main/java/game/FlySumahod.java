/*
 * Starts the game. On the first start it shows a chain of timed splash images, and a background
 * thread loads fonts, images, text lines and settings. That thread then waits for the last splash
 * to finish before opening the main form in state 0. The ProviderID application property, read on
 * every start, decides whether a provider logo leads the chain. A start after pauseApp only asks
 * the main form to end its repaint and does not repeat the splash or the loading. destroyApp saves
 * settings and closes the score store, and both quit and openLink call it before notifying the
 * platform.
 */
package game;

import forms.MainForm;
import forms.SplashCanvas;
import items.Resources;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class FlySumahod  extends MIDlet implements Runnable{
    /**
     * Set by the constructor, so getInstance returns null until the platform has constructed the
     * MIDlet.
     */
    private static FlySumahod instance;
    /**
     * Set by pauseApp and never cleared here; once true, every later startApp takes the resume
     * path.
     */
    private boolean paused; 
    /**
     * Kept as fields so run can poll the last splash of the chain for its finished flag.
     */
    private SplashCanvas secondSplash;
    private SplashCanvas thirdSplash;
    private String providerId = null;
    /**
     * Set in startApp before the loading thread starts; run reads it to know which splash ends the
     * chain.
     */
    private boolean playfon;
    /**
     * Read by openLink; null when the WAP-link property is missing or reading it fails.
     */
    public static String wapLink = null;

    public FlySumahod() {
        instance = this;
        paused = false;
    }

    public static FlySumahod getInstance() {
        return instance;
    }

    protected final void startApp() throws MIDletStateChangeException {
        try {
            // A missing property gives null, and so does any exception caught here; both lead to
            // the plain two-image build.
            providerId = getAppProperty("ProviderID");
        } catch (Exception e) {
            providerId = null;
        }

        if (paused) {
            MainForm.getInstance().endRepaint();
        } else {
            Display display = Display.getDisplay(this);
            Image firstLogo = null;
            Image secondLogo = null;
            Image thirdLogo = null;
            
            try {                
                // Only the "Playfon" provider gets its own logo
                if(providerId == null)
                    this.playfon = false;
                else if(providerId.compareTo("Playfon") == 0)
                    this.playfon = true;
                else
                    this.playfon = false;
                
                // The provider build shows three images, the plain build two; without
                // the provider logo the main splash comes first.
                if(playfon) {
                    firstLogo = Image.createImage("/provider.png");
                    secondLogo = Image.createImage("/pictures/mainsplash.png");
                    thirdLogo = Image.createImage("/pictures/splash.png");                    
                } else {  
                    firstLogo = Image.createImage("/pictures/mainsplash.png");
                    secondLogo = Image.createImage("/pictures/splash.png");                    
                }                                                                          
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            // Chain the splash screens, each 2000 ms long
            if (playfon) {
                // Splashes are built last to first because each one takes the splash that follows
                // it. If any image failed to load, no splash is shown at all.
                if ((firstLogo != null) && (secondLogo != null) && (thirdLogo != null)) {
                    thirdSplash = new SplashCanvas(display, null, thirdLogo, 2000);
                    secondSplash = new SplashCanvas(display, thirdSplash, secondLogo, 2000);
                    SplashCanvas firstSplash = new SplashCanvas(display, secondSplash, firstLogo, 2000);
                    System.gc();
                    firstSplash.show();
                }
            } else {
                if ((firstLogo != null) && (secondLogo != null)) {
                    secondSplash = new SplashCanvas(display, null, secondLogo, 2000);
                    SplashCanvas firstSplash = new SplashCanvas(display, secondSplash, firstLogo, 2000);
                    firstSplash.show();                    
                    System.gc();
                }
            }        
                        
            try {
                wapLink = getAppProperty("WAP-link");
            } catch (Exception e) {
                wapLink = null;
            }
            // Loading runs on its own thread so that startApp returns while the splashes are on
            // screen.
            Thread th = new Thread(this);
            th.start();  
        }    
    }

    public final void run() {
        // The font and its glyph image are the first of their kinds added, which is why getFont(0)
        // and getImage(0) pair them here.
        Resources.addFont("/pictures/Arial.prs");
        Resources.addImage("/pictures/Arial.png");
        Resources.getFont(0).setGlyphImage(Resources.getImage(0));
        Resources.loadTextLines("/pictures/ru.lng");//подгружаем файл с текстом
        // Other classes fetch these by position: GameCanvas uses image 9 and frame strip 3, and
        // ScoreTable uses image 10. Inserting or reordering calls here shifts what those numbers
        // refer to.
        Resources.addImage("/pictures/iface-bck.png");
        Resources.addImage("/pictures/iface-top.png");
        Resources.addImage("/pictures/nastroyki-panel1.png");
        Resources.addImage("/pictures/nastroyki-panel2.png");
        Resources.addImage("/pictures/nastroyki-panel3.png");
        Resources.addImage("/pictures/title-bck.png");
        Resources.addImage("/pictures/but-overall.png");
        Resources.addImage("/pictures/but-anim.png");
        Resources.addImage("/pictures/game-bck.png");
        Resources.addImage("/pictures/dotline.png");
        Resources.addFrameStrip("/pictures/icons-menu.png", 27);
        Resources.addFrameStrip("/pictures/bar-list.png", 176);
        Resources.addFrameStrip("/pictures/check.png", 11);
        Resources.addFrameStrip("/pictures/sums.png", 24);
        Resources.addFrameStrip("/pictures/ico-list.png", 6);
        // Only frame strips 1 and 2 are split into frames.
        Resources.getFrameStrip(1).splitFrames();
        Resources.getFrameStrip(2).splitFrames();


        // Settings must be loaded before the main form opens, because GameState.score later reads
        // SettingsStore.values.
        SettingsStore.load();
        // Waiting of display of logotypes 
        if (playfon) {
            // Yields in a loop until the final splash reports finished. Loading is already done by
            // then, so the main form never appears under a splash.
            while ((!thirdSplash.finished)) {
                Thread.yield();
            }
            // Dropping the splash references lets the following System.gc reclaim their images.
            thirdSplash = null;
            secondSplash = null;
        } else {
            while ((!secondSplash.finished)) {
                Thread.yield();
            }
            secondSplash = null;
        }
        System.gc();
        MainForm mf = MainForm.getInstance();
        mf.setState((byte) 0);
        mf.show(this);
    }

    protected final void pauseApp() {
        paused = true;
    }

    protected final void destroyApp(boolean unconditional) {        
        // Settings are written before the score store is closed. quit and openLink call this
        // directly, with true, ahead of notifyDestroyed.
        SettingsStore.save();
        MainForm.getInstance().scoreStore.close();
    }

    public final void quit() {
        destroyApp(true);
        notifyDestroyed();
    }
    
    public final void openLink() {
        System.out.println("platformRequest: "+wapLink);
        try {
            // A failed request is only printed, so the application is destroyed whether or not the
            // link opened.
            platformRequest(wapLink);
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }
        destroyApp(true);
        notifyDestroyed();
    }
}

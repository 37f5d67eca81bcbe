/*
 * Starts the MIDlet with a descriptor naming a provider and a link, then checks the screens before
 * the menu and the About screen's link. The first two splashes are matched to their pictures by
 * the top-left pixel alone. Selecting the link row leaves the MIDlet, and the host then shows a
 * message whose text holds the link.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import forms.MainForm;
import forms.SplashCanvas;
import items.Resources;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

/** A descriptor with the provider that startApp knows and a link for the About screen. */
public class ProviderLinkTest {
    static MainForm menu;

    @BeforeClass
    public static void start() throws Exception {
        menu = Phone.start("ProviderID: Playfon", "WAP-link: http://127.0.0.1/");
    }

    /**
     * Copies one row of one pixel, the top-left, into rgb as ARGB.
     */
    static int pixel(Image image) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, 0, 0, 1, 1);
        return rgb[0];
    }

    @Test
    public void startShowsTheProviderLogoFirstThenTwoSplashes() throws Exception {
        assertEquals(4, Phone.shown.size());
        Field image = SplashCanvas.class.getDeclaredField("image");
        image.setAccessible(true);
        assertEquals(pixel(Image.createImage("/provider.png")), pixel((Image) image.get(Phone.shown.get(0))));
        assertEquals(pixel(Image.createImage("/pictures/mainsplash.png")), pixel((Image) image.get(Phone.shown.get(1))));
        assertTrue(Phone.shown.get(2) instanceof SplashCanvas);
        assertSame(menu, Phone.shown.get(3));
    }

    @Test
    public void selectOnTheAboutLinkOpensItAndExits() throws Exception {
        final List<String> asked = new CopyOnWriteArrayList<String>();
        // Every message the host shows is recorded, so the link it was asked to open can be found
        // in the text while waitFor polls the list.
        Message.addListener((level, title, text, error) -> asked.add(text));
        FlySumahod midlet = FlySumahod.getInstance();
        Phone.open(menu, 4);
        assertEquals(Resources.getTextLine(19), Phone.text(menu.getItem(4)));
        Phone.press(-5, () -> MIDletBridge.getCurrentMIDlet() != midlet);
        Phone.waitFor(() -> asked.toString().contains("http://127.0.0.1/"));
    }
}

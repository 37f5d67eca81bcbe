/*
 * Runs one round of the pair-sum game on a full-screen canvas. The constructor sizes the page
 * layout from the font, has GameState generate the numbers and keeps them as one space-separated
 * string, which wrapText cuts into rows one page at a time. startTimer starts a 20 ms loop that
 * turns the last key press into an answer and repaints. answerSum and answerNoSum move the cursor
 * and record events in GameState. drawFrame then redraws the touched rows, turns the page, or at
 * the last pair computes the elapsed time and, one frame later, switches the main form to state 5.
 * pauseTicks holds the loop still for 100 ticks after a page or the round ends.
 */
package game;

import forms.MainForm;
import items.BitmapFont;
import items.Resources;

import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

    /**
     * Index in text where wrapText starts the next row; it carries over from page to page.
     */
    private int lineStart;
    /**
     * Index of the last space that ended a row in wrapText, also used by drawFrame to detect the
     * end of a page.
     */
    private int lineEnd;
    private int textY;
    GameState state;
    private boolean running = true;
    private boolean pageDrawn;
    public boolean redrawPage;
    public boolean dirty;
    /**
     * Fixed layout for a 176 x 220 screen, with a text area 166 px wide.
     */
    private int barWidth;
    private int height;
    private int screenWidth;
    //Количество строк на экране
    private int visibleRows;
    private int targetSum;
    /**
     * Clip sizes for the partial redraw, covering the row above the cursor and the cursor's row.
     */
    private int scrollStep;
    private int trackHeight;
    /**
     * Index in state.values of the first number of the pair under the cursor.
     */
    public int position;
    private long startTime;
    private long endTime;
    private String text;
    private BitmapFont font;
    private int pendingKey;
    private final int rowHeight;
    private final int textHeight;
    /**
     * Cell index in state.events where drawTrack resumes scanning.
     */
    private int scanIndex;
    private int totalPages;
    private int pageIndex;
    /**
     * Cursor row on the current page, used as an index into rows.
     */
    private byte rowIndex;
    private Vector rows = new Vector();
    /**
     * While above zero, the loop only counts down instead of handling keys and repainting.
     */
    int pauseTicks = 0;
    private Image buffer = null;
    // set once the last pair is answered; the next frame leaves the game
    private boolean finished = false;

    public GameCanvas(int count, int target) {
        super();
        this.setFullScreenMode(true);
        pageDrawn = false;

        font = Resources.getFont(0);
        state = GameState.getInstance();
        state.count = count;
        this.targetSum = target;
        barWidth = 166;
        height = 220;
        screenWidth = 176;
        state.lastX = 10;
        state.lastY = 60;
        rowHeight = font.getLineHeight() + 2;
        textHeight = font.getLineHeight() - 1;

        // For example, a line height of 13 gives rowHeight 15 and (220 - 60 - 25) / 15 = 9 rows. A
        // page holds 11 values per row, so count 100 gives 99 / 99 + 1 = 2 pages.
        visibleRows = (height - 60 - 25) / rowHeight;//строк на экране
        totalPages = (count - 1) / (11 * visibleRows) + 1;
        // pageCount must be set before generate, which divides by it to size the events array.
        state.pageCount = totalPages;

        scrollStep = textHeight + 2 + 1;
        trackHeight = 2 * textHeight + 2 + 1;

        state.generate(this.targetSum);
        text = state.serialize();//преобразование в строку (слова через пробел) 

        textY = 60;
        dirty = false;
        redrawPage = false;
    }

    /**
     * Calendar.MONTH counts from zero, hence the +1. Day 5 of month index 2 gives "05.03."
     * followed by the year.
     */
    public static String currentDate() {
        int day = 0;
        int month = 0;
        int year = 0;
        Calendar calendar = Calendar.getInstance();
        day = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH) + 1;
        year = calendar.get(Calendar.YEAR);
        String date = "";
        date = date + (day < 10 ? "0" + day : "" + day);
        date = date + (month < 10 ? ".0" + month : "." + month);
        date = date + "." + year;
        return date;
    }

    public final void startTimer() {
        Thread t = new Thread(this);
        Calendar c = Calendar.getInstance();
        // The start time is taken before the thread starts, so the first frame falls inside the
        // measured time.
        startTime = c.getTime().getTime();
        t.start();
    }

    public final void run() {
        while (running) {
            // A countdown of 100 ticks at 20 ms holds the finished page on screen for about 2 s,
            // with no key handling or repaint.
            if (pauseTicks == 0) {
                handleKey();
                this.repaint();
                this.serviceRepaints();
            } else {
                pauseTicks--;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException ex) {
            }
        }
    }

    public final void paint(Graphics g) {

        // Without platform double buffering, the frame is drawn into a screen-sized off-screen
        // image and then copied. If that fails, the frame is drawn directly.
        if (this.isDoubleBuffered()) {
            drawFrame(g);
        } else {
            try {
                if (buffer == null) {
                    buffer = Image.createImage(screenWidth, height);
                }

                Graphics mg = buffer.getGraphics();
                drawFrame(mg);
                g.drawImage(buffer, 0, 0, Graphics.LEFT | Graphics.TOP);

            } catch (Exception ex) {
                ex.printStackTrace();
                drawFrame(g);
            }
        }
    }

    private void drawFrame(Graphics g) {
        // finished was set on the previous frame, after the 100-tick pause; this frame stops the
        // loop and hands control to state 5.
        if (finished) {
            running = false;
            finished = false;
            MainForm.getInstance().setState((byte) 5);
        }

        if (dirty) {
            // Reaching the last pair ends the round.
            if (position >= (state.count - 1)) {
                Calendar c = Calendar.getInstance();
                endTime = c.getTime().getTime();
                // Subtracts the page-change pauses: each of totalPages-1 pauses took 100 ticks of
                // 20 ms.
                long time = endTime - startTime - 100 * 20 * (totalPages - 1);

                // Hundredths of a second with a leading zero: 12345 ms gives "12.34" and 12045 ms
                // gives "12.04".
                String msec = Long.toString((time % 1000) / 10);
                if (((time % 1000) / 10) < 10) {
                    msec = "0" + Long.toString((time % 1000) / 10);
                }

                state.text = Long.toString(time / 1000) + "." + msec;
                state.elapsed = time;
                drawMarks(g);
                drawCursor(g);

                pauseTicks = 100;
                finished = true;
                redrawPage = false;
                pageDrawn = false;
                dirty = false;
                return;

            } else if (lineEnd == 2 * position - 1) {
                rowIndex--;
                drawMarks(g);
                drawCursor(g);
                pauseTicks = 100;
                scanIndex = 0;
                state.lastX = 10;
                state.lastY = 60;

                state.reset();
                pageIndex++;
                rowIndex = 0;
                rows.removeAllElements();
                pageDrawn = false;
                redrawPage = true;
                return;

            } else {

                if (pageDrawn) {
                    // Limits drawing to the row above the cursor and the cursor's row, so that
                    // only those rows are repainted.
                    g.setClip(10, state.lastY - scrollStep, barWidth - 15, trackHeight);
                    drawBar(g);
                    drawCursor(g);
                }
            }

        }

        if (redrawPage) {
            // The rows of a page are cut once; showing the screen again redraws the same page.
            if (rows.isEmpty()) {
                wrapText();//разбиение текста на строки
            }
            g.setClip(0, 0, screenWidth, height);//скрытие всего что за границами
            pageDrawn = true;

            // Фон игры
            g.drawImage(Resources.getImage(9), 0, 0, Graphics.LEFT | Graphics.TOP);
            font.drawString(g, 60, 30, Resources.getTextLine(15));

            //Сумма
            int dx = targetSum - 9;
            Resources.getFrameStrip(3).drawFrame(g, dx, 140, 27);

            drawProgress(g);
            drawBar(g);
            drawRows(g);

            redrawPage = false;
        }
    }

    /**
     * pendingKey is cleared at the end, so one press gives one answer.
     */
    private void handleKey() {
        if (pendingKey == 0) {
            return;
        }
        // Key codes are grouped: the first group answers that the pair adds up and the second that
        // it does not; -11, -8 and -7 leave for the main form.
        switch (pendingKey) {
            case -5:
            case -3:
            case KEY_NUM1:
            case KEY_STAR:
            case KEY_NUM7:
            case KEY_NUM5:
            case KEY_NUM4:
            case KEY_NUM0:
            case KEY_NUM8:
            case KEY_NUM2:
                answerSum();
                break;
            case -4:
            case KEY_POUND:
            case KEY_NUM3:
            case KEY_NUM9:
            case KEY_NUM6:
                answerNoSum();
                break;
            case -11:
            case -8:
            case -7:
                // Stops the loop and returns the main form to state 0.
                running = false;
                MainForm.getInstance().setState((byte) 0);

        }
        pendingKey = 0;
    }

    private void drawRows(Graphics g) {
        textY = 60;
        int i=0;
        try {
            // On a last page with fewer rows, elementAt throws past the end. The empty catch ends
            // the loop there and skips clearing dirty.
            for ( i= 0; i < visibleRows; i++) {
                font.drawStringBold(g, 10, textY, (String) rows.elementAt(i));
                textY += rowHeight;
            }
               dirty = false;
        }catch(Exception e) { }
    }

    /**
     * Redraws the text of the cursor row and the row above it on top of the coloured bars, so the
     * numbers stay readable.
     */
    private void drawCursor(Graphics g) {
        textY = 60 + rowIndex * rowHeight;
        if (rowIndex != 0) {
            font.drawStringBold(g, 10, textY - rowHeight, (String) rows.elementAt(rowIndex - 1));
        }
        font.drawStringBold(g, 10, textY, (String) rows.elementAt(rowIndex));
        dirty = false;
    }

    private void drawProgress(Graphics g) {

        // For example, with 2 pages each segment is 83 px, and page 1 starts at y 27 + 84 = 111.
        int dh = 166 / totalPages;
        int dy = dh * pageIndex + 1;
        g.setColor(0xFF5809);
        g.fillRect(172, 27 + dy, 3, dh);
    }

    private void wrapText() {
        rows.removeAllElements();
        int j=0;
        for (int i = 1; i <= visibleRows; i++, j=0) {
            // Each character counts as 7 px, so a row takes at most 22 characters (width 0 to 147,
            // below 151) and is cut at the last space seen.
            for (int width = 0; width < barWidth-15 && i<state.count; j++, width += 7) {
                char c = text.charAt(lineStart + j);
                if (c == ' ') {
                    lineEnd = lineStart + j;
                    j++;
                    char a = text.charAt(lineStart + j);
                    // A space followed by 'e' is the end marker added by serialize. The final row
                    // is added and wrapping stops before filling visibleRows.
                    if (a == 'e') {
                        rows.addElement(text.substring(lineStart, lineEnd));
                        lineStart = lineEnd + 1;
                        dirty = false;
                        return;
                    }
                    j--;
                }
            }
            // lineStart moves past the cutting space, so the next row or page starts on a value.
            rows.addElement(text.substring(lineStart, lineEnd));
            lineStart = lineEnd + 1;
        }
        dirty = false;
    }

    private void drawBar(Graphics g) {

        // Grey marks the answered part. The whole row above is filled when the cursor is not on
        // the first row, and the current row is filled from x 10 to lastX.
        g.setColor(204, 204, 204);
        if (state.lastY != 60) {
            g.fillRect(10, state.lastY - rowHeight, barWidth - 15 - 2, textHeight);
        }
        g.fillRect(10, state.lastY, state.lastX - 10, textHeight);
        g.setColor(0, 186, 253);

        // A 22 px blue box marks the pair under the cursor.
        g.fillRect(state.lastX, state.lastY, 22, textHeight);

        drawTrack(g);
    }

    private void drawMarks(Graphics g) {

        g.setColor(204, 204, 204);
        // Before a page turn, the row above is greyed unless this is the last page. On the last
        // page, grey extends past lastX by 9 or 30 px, depending on whether one or two values were
        // left.
        if (state.lastY != 60 && pageIndex + 1 != totalPages) {
            g.fillRect(10, state.lastY - rowHeight, barWidth - 15 - 2, textHeight);
        } else if( pageIndex + 1 ==  totalPages && position==(state.count - 1)){
            g.fillRect(10, state.lastY, state.lastX - 10+7+2, textHeight);
        } else if( pageIndex + 1 ==  totalPages && position==(state.count - 2)){
            g.fillRect(10, state.lastY, state.lastX - 10+28+2, textHeight);
        }
        drawTrack(g);
    }

    private void drawTrack(Graphics g) {

        // Backs up 30 cells (10 events) to repaint recent marks, then walks the type, x, y triples
        // up to the -1 sentinel that GameState.reset leaves.
        scanIndex = (scanIndex - 30) < 0 ? 0 : (scanIndex - 30);
        while (state.events[scanIndex] != -1) {
            // Only events on the row above the cursor or on the cursor's row are painted.
            if (state.events[scanIndex + 2] >= state.lastY - rowHeight) {
                int tcolor=0;
                // 1 - good, 2 - wrong, otherwise skipped
                if (state.events[scanIndex] == 1)  tcolor=0x20DD4D;
                else if (state.events[scanIndex] == 2)  tcolor=0xFDD11A;
                else tcolor=0xFF3A41;
                g.setColor(tcolor);

                g.fillRect(state.events[scanIndex + 1], state.events[scanIndex + 2], 22, textHeight);
            }
            scanIndex += 3;
        }
    }

    private boolean isMatch() {

        if (state.values[position] + state.values[position + 1] == targetSum) {
            return true;
        } else {
            return false;
        }
    }

    protected final void showNotify() {
        super.showNotify();
        // Showing the canvas again forces a full page redraw, using the rows already cut.
        redrawPage = true;
        this.repaint();
    }

    protected final void keyPressed(int keyCode) {
        // Input is ignored while the page is being drawn or the game is ending.
        pendingKey = (redrawPage || finished) ? 0 : keyCode;
    }

    protected final void keyRepeated(int keyCode) {
        pendingKey = (redrawPage || finished) ? 0 : keyCode;
    }

    /**
     * A matching pair is logged as type 1 and a non-matching one as type 0. The cursor then moves
     * a whole pair, 28 px and two values.
     */
    private void answerSum() {

        dirty = true;
        int ec = 0;
        if (isMatch()) ec = 1;
        state.addEvent(ec);
        state.lastX += 28;
        position += 2;
        // Wraps to the next row when lastX passes 147. For example, lastX 150 gives 166 - 150 + 19
        // = 35, at least 24, so position skips one more value; lastX 164 gives 21 and no skip.
        // rowIndex advances only while values remain.
        if (state.lastX + 19 > barWidth) {
            if (barWidth - state.lastX + 19 >= 24) {
                position++;
            }
            state.lastX = 10;
            state.lastY = state.lastY + rowHeight;
            if (position <= (state.count - 1)) {
                rowIndex++;
            }
        }
    }

    /**
     * A matching pair answered as not adding up is logged as 2 and skipped as a pair. Otherwise
     * nothing is logged and the cursor moves one value (14 px), so the next pair overlaps the
     * current one.
     */
    private void answerNoSum() {
        dirty = true;
        if (isMatch()) {
            state.addEvent(2);
            state.lastX += 28;
            position += 2;
        } else {
            state.lastX += 14;
            position++;
        }
        if (state.lastX + 19 > barWidth) {
            int rest = (barWidth - state.lastX + 19);
            if (rest >= 24) {
                position++;
            }
            state.lastX = 10;
            state.lastY = state.lastY + rowHeight;
            if (position <= (state.count - 1)) {
                rowIndex++;
            }

        }

    }
}

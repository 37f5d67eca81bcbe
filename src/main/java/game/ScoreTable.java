/*
 * Keeps a top-ten score list in a named record store and lays it out on a MenuCanvas. addScore can
 * first append a record of score, time and name. It then walks all records in ScoreComparator
 * order, adds items for the first ten places and deletes the rest. The row whose score and time
 * match the new entry gets colour 4 and sets scrollOffset so the screen can scroll to it. close
 * releases the store.
 */
package game;

import items.ImageItem;
import items.MenuCanvas;
import items.Resources;
import items.TextItem;
import items.TextItem2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ScoreTable {
    private MenuCanvas screen;
    RecordStore store;
    public int scrollOffset=0;

    /**
     * The store is created if missing; if opening fails, store stays null.
     */
    public ScoreTable(MenuCanvas screen,String storeName) {
        this.screen = screen;
        try {
            store = RecordStore.openRecordStore(storeName, true);
        } catch (RecordStoreException ex) {
        }
    }

   
    public final void close()
    {
        try {
            store.closeRecordStore();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each place adds three text items, plus the image 10 separator when line is set.
     */
    private void addRow(String place, String name, String score, String time, boolean line, int color)
    {
        TextItem2 placeItem = new TextItem2(screen, place,4,color);
        placeItem.setBitmapFont(Resources.getFont(0));
        screen.addItem(placeItem);
        TextItem nameItem = new TextItem(screen, name);
        nameItem.setBitmapFont(Resources.getFont(0));
        screen.addItem(nameItem);
        TextItem scoreItem = new TextItem(screen, score + time);
        scoreItem.setBitmapFont(Resources.getFont(0));
        screen.addItem(scoreItem);
        if(line)
        {
            ImageItem targetLine = new ImageItem(screen,Resources.getImage(10));
            screen.addItem(targetLine);
        }
    }

    public final void addScore(String newUserName, long newScore, long newTime, boolean addNew) {
        try {
            if (addNew) {
                // Record layout is score, time, then the UTF name. ScoreComparator depends on the
                // two longs coming first.
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                DataOutputStream d = new DataOutputStream(b);

                try {
                    d.writeLong(newScore);
                    d.writeLong(newTime);
                    d.writeUTF(newUserName);
                } catch (IOException ex) {
                        ex.printStackTrace();
                }

                store.addRecord(b.toByteArray(), 0, b.toByteArray().length);
            }

            int i = 0;
            // Records come sorted best first.
            RecordEnumeration e = store.enumerateRecords(null, new ScoreComparator(), true);
            int recordId = -1;
            int count = 0;
            long time=0;
            long score=0;
            String userName="";
            byte[] bytes = null;

            while (e.hasNextElement()) {
                // Only the first ten sorted records are shown; later ones are deleted, so at most
                // ten remain after each call.
                if (++count <= 10) {
                    recordId = e.nextRecordId();
                    bytes = store.getRecord(recordId);
                    ByteArrayInputStream b = new ByteArrayInputStream(bytes);
                    DataInputStream d = new DataInputStream(b);

                    try {
                        score = d.readLong();
                        time = d.readLong();
                        userName = d.readUTF();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }

                    // Matching uses only score and time, so an older record with the same values
                    // is highlighted as well.
                    boolean selected = (newScore == score && newTime == time);
                    i++;
                    // Shows hundredths of a second: 12345 ms gives "12.34". Values below 10 get a
                    // leading zero, so 5 shows as "05".
                    String msec = Long.toString((time % 1000) / 10);
                    if(((time % 1000) / 10)<10)  msec = "0" + Long.toString((time % 1000) / 10);
                    // The separator follows a place whenever more records remain, including
                    // records about to be deleted.
                    addRow(Resources.getTextLine(16) + Integer.toString(i),Resources.getTextLine(20)+" "+userName,Resources.getTextLine(17)+Long.toString(score),Resources.getTextLine(18)+Long.toString(time / 1000)+"."+msec,e.hasNextElement(),selected ? 4:3);
                    if (selected)
                        scrollOffset=screen.getItemCount()-5;
                } else {
                    // Old record, delete.
                    recordId = e.nextRecordId();
                    store.deleteRecord(recordId);
                }
            }
            e.destroy();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }
}

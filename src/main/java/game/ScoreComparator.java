/*
 * Orders score records for a RecordEnumeration by the leading score and time longs that
 * ScoreTable.addScore writes. A higher score comes first, then a shorter time, and records are
 * EQUIVALENT only when both fields match.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.RecordComparator;

final class ScoreComparator implements RecordComparator {
    public final int compare(byte[] rec1, byte[] rec2) {
        ByteArrayInputStream b1;
        DataInputStream d1;
        ByteArrayInputStream b2;
        DataInputStream d2;
        long score1 = 0, score2 = 0;
        long time1 = 0, time2 = 0;

        b1 = new ByteArrayInputStream(rec1);
        d1 = new DataInputStream(b1);
        b2 = new ByteArrayInputStream(rec2);
        d2 = new DataInputStream(b2);
       

        // The reads alternate between the two records, so a short record leaves the field that
        // failed and every later one at 0.
        try {
            score1 = d1.readLong();
            score2 = d2.readLong();
            time1 = d1.readLong();
            time2 = d2.readLong();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        long scoreDiff = score1 - score2;
        long timeDiff = time1 - time2;

        // Higher score first, then shorter time
        if (scoreDiff > 0) {
            return RecordComparator.PRECEDES;
        }

        if (scoreDiff == 0) {
            if (timeDiff < 0) {
                return RecordComparator.PRECEDES;
            } else if (timeDiff == 0) {
                return RecordComparator.EQUIVALENT;
            }
        }

        return RecordComparator.FOLLOWS;
    }
}

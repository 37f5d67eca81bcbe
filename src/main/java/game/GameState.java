package game;

import utils.RandomUtils;

/**
 * Holds the number sequence for one game, the events recorded for the current page, and the
 * counters used for scoring.
 */
public final class GameState {
    public int[] values;
    public int count;

    //flags structure : element, x, y;
    public int[] flags;
    public int flagIndex;

    public int lastX;
    public int lastY;

    public int goodCount;
    public int badCount;
    public int skipCount;

    public String text;
    public long elapsed;
    public int lineLength;
    
    private static GameState instance;
    public GameState(){
        instance=this;
    }
    /**
     * When no instance exists this returns a fresh object, and its constructor makes that object
     * the shared instance.
     */
    public static GameState getInstance(){
        if(instance!=null){
            return instance;
        } else {
            return new GameState();
        }
    }

    // Event types: 0 - skip, 1 - good, 2 - wrong
    private void recordEvent(int event) {
        switch (event) {
            case 0:
                skipCount++;
                break;
            case 1:
                goodCount++;
                break;
            case 2:
                badCount++;
                break;
        }
    }

    public final void reset() {
        flagIndex = 0;
        // Covers three ints per event plus one sentinel cell. It assumes that one page never holds
        // more than count*3/lineLength events.
        int count=(this.count * 3) / lineLength + 1;
        for (int i = 0; i < count; i++) {
            flags[i] = -1;
        }
    }

    public final void generate(int maxLevel) {
        int i = 0;
        goodCount = 0;
        skipCount = 0;
        badCount = 0;
        //Слова для анализа
        values  = new int[count];
        //Состояние уже выполненных игровых действий
        flags  = new int[(count * 3) / lineLength + 1];
        reset();
        RandomUtils r = new RandomUtils();
        // Values are filled in pairs, so an odd count would write past the end of the array.
        for (i = 0; i < count; i += 2) {
            values[i] = r.nextOffset(maxLevel);
            values[i + 1] = r.pickRandom(values[i], maxLevel, 3);
        }
    }

    public final String serialize() {
        String s = "";
        for (int i = 0; i < count; i++) {
            s = s + Integer.toString(values[i]) + " ";
        }
        // The trailing "e" marks the end of the text for GameCanvas.wrapText.
        s = s + "e";
        return s;
    }

    //Добавляем событие в flags
    public final void addEvent(int type) {
        recordEvent(type);
        // Each event uses three cells: type, x and y. The -1 left in the next cell by reset ends
        // the drawTrack scan.
        flags[flagIndex] = type;
        flags[flagIndex + 1] = lastX;
        flags[flagIndex + 2] = lastY;
        flagIndex += 3;
    }

    /**
     * The score is 0 unless good answers outnumber bad plus skipped ones. Bad answers count double
     * in the ratio. Example: 10 good, 2 bad, 1 skip gives ratio 1000/15 = 66; with setting 0 the
     * score is 66*4/10 = 26.
     */
    public final long score(){
        if(goodCount<=(badCount+skipCount)){
          return 0;
        } else{
          long ratio=(goodCount * 100) / (goodCount + 2 * badCount + skipCount);
          return (ratio * (4+SettingsStore.values[0]*3)) / 10;
        }    
    }
  
}

/*
 * Holds one round's numbers and answer log as a single instance shared with GameCanvas. generate
 * fills values in pairs and sizes events, which addEvent fills with type, x and y triples ending
 * at a -1 cell; reset clears the log at each page turn. score turns the answer counts into points
 * scaled by SettingsStore.values[0].
 */
package game;

import utils.RandomUtils;

public final class GameState {
    public int[] values;
    public int count;

    //events structure : type, x, y;
    public int[] events;
    public int eventIndex;

    public int lastX;
    public int lastY;

    public int goodCount;
    public int badCount;
    public int skipCount;

    public String text;
    public long elapsed;
    public int pageCount;
    
    private static GameState instance;
    public GameState(){
        instance=this;
    }
    /**
     * Returns the last constructed instance; the constructor registers itself, so the first call
     * creates one.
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
        eventIndex = 0;
        // Covers three ints per event plus one sentinel cell. It assumes that one page never holds
        // more than count*3/pageCount events.
        int cells = (count * 3) / pageCount + 1;
        for (int i = 0; i < cells; i++) {
            events[i] = -1;
        }
    }

    /**
     * count must be even and pageCount nonzero before calling, because each step writes two cells
     * and the events size divides by pageCount.
     */
    public final void generate(int targetSum) {
        int i = 0;
        goodCount = 0;
        skipCount = 0;
        badCount = 0;
        //Слова для анализа
        values  = new int[count];
        //Состояние уже выполненных игровых действий
        events  = new int[(count * 3) / pageCount + 1];
        reset();
        RandomUtils r = new RandomUtils();
        for (i = 0; i < count; i += 2) {
            values[i] = r.nextOffset(targetSum);
            values[i + 1] = r.pickRandom(values[i], targetSum, 3);
        }
    }

    /**
     * For example, values 3 and 9 give "3 9 e"; GameCanvas relies on the trailing "e" to find the
     * end of the text.
     */
    public final String serialize() {
        String s = "";
        for (int i = 0; i < count; i++) {
            s = s + Integer.toString(values[i]) + " ";
        }
        s = s + "e";
        return s;
    }

    //Добавляем событие в events
    public final void addEvent(int type) {
        recordEvent(type);
        events[eventIndex] = type;
        events[eventIndex + 1] = lastX;
        events[eventIndex + 2] = lastY;
        eventIndex += 3;
    }

    /**
     * Scores zero unless good answers outnumber wrong and skipped ones together. For example, 20
     * good, 2 wrong and 1 skipped give 2000 / 25 = 80, then 80 * 4 / 10 = 32 with setting 0, or 80
     * * 7 / 10 = 56 with setting 1.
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

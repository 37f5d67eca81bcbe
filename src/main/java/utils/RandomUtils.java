/*
 * Picks random integers from a time-seeded generator, either bounded offsets or one entry of an
 * array built around the difference of two bounds.
 */
package utils;

import java.util.Random;

public final class RandomUtils {
  private Random random = new Random(System.currentTimeMillis());
  
  private int nextInRange(int min, int max) {
    // Spans max - min values from min up, so min 1, max 9 gives 1..8.
    return Math.abs(this.random.nextInt()) % (max - min) + min;
  }
  
  public final int nextOffset(int value) {
    return this.nextInRange(value - 9, 9);
  }
  
  public final int pickRandom(int lower, int upper, int count) {
    int excluded = upper - lower;
    int[] values = new int[count];
    // Slot 0 holds upper - lower and the last slot stays zero; count must be at least 1.
    values[0] = excluded;
    
    // fill the middle slots with random offsets, retrying any that equal the first value
    for(int index = 1; index < count - 1; ++index) {
      values[index] = this.nextOffset(upper);
      if(values[index] == excluded) {
        --index;
      }
    }
    
    // Any slot, both ends included, can be returned.
    return values[this.nextInRange(0, count)];
  }
}

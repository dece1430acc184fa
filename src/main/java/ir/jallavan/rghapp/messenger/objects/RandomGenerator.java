/*
 * Produces random ints, longs, booleans, letter-and-digit strings, guids and enum names from one
 * shared generator.
 */
package ir.jallavan.rghapp.messenger.objects;

import java.util.Random;

/**
 * Random values for filling test objects.
 */
public class RandomGenerator {
    /**
     * Unseeded, so every run gives different values.
     */
    private static final Random random = new Random();
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * A number from min up to but not including max.
     */
    public static int nextInt(int min, int max) {
        // max must exceed min, or Random.nextInt throws IllegalArgumentException; nextInt(1, 21)
        // gives 1 through 20.
        return min + random.nextInt(max - min);
    }

    /**
     * A number from 0 up to but not including Long.MAX_VALUE, so adding 1 cannot overflow.
     */
    public static long nextLong() {
        // Negative draws wrap into the range: -1 becomes Long.MAX_VALUE - 1.
        return Math.floorMod(random.nextLong(), Long.MAX_VALUE);
    }

    public static boolean nextBoolean() {
        return random.nextBoolean();
    }

    /**
     * True with the given probability, e.g. 0.05f for one time in twenty.
     */
    public static boolean nextChance(float probability) {
        // nextFloat lies in [0, 1), so 0 never succeeds and 1 always does.
        return random.nextFloat() < probability;
    }

    /**
     * Letters and digits, 1 to 20 of them.
     */
    public static String nextString() {
        return nextString(nextInt(1, 21));
    }

    /**
     * A guid in the server's form: 32 letters and digits.
     */
    public static String nextObjectGuid() {
        return nextString(32);
    }

    /**
     * The name of one of the enum's constants.
     */
    public static <E extends Enum<E>> String randomEnumName(Class<E> enumClass) {
        E[] values = enumClass.getEnumConstants();
        // An enum with no constants makes nextInt(0) throw.
        return values[random.nextInt(values.length)].name();
    }

    private static String nextString(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is drawn evenly from the 62 letters and digits.
            builder.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
        }
        return builder.toString();
    }
}

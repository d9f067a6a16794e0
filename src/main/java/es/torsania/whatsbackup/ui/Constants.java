/*
 * Holds string constants computed at class load by XOR-ing every character of a literal with a
 * key.
 */
package es.torsania.whatsbackup.ui;

public final class Constants  {

    // Values stored XOR-encoded with key 1
    public static final String value1 = xor("", 1);
    public static final String value2 = xor("", 1);
    public static final String value3 = xor("", 1);
    public static final String value4 = xor("", 1);
    public static final String value5 = xor("", 1);
    public static final String value6 = xor("", 1);

    private static String xor(final String pS, final int pK) {
        final char[] ch = pS.toCharArray();
        // XOR is its own inverse, so encoding the result again with the same key restores the
        // input.
        for (int c = 0; c < ch.length; c++)
            ch[c] ^= pK;
        return String.valueOf(ch);
    }
}

/*
 * Builds an r from the given builder and exposes a constant m of zero.
 */
package d.c.b.a.a.c;

import d.c.b.a.b.r;

public class b_2 extends r {
    public static final int m = 0;

    public b_2(r.a builder, d.c.b.a.a.c.a batch) {
        super(builder);
    }
}

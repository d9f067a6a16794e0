/*
 * Holds an error payload: a numeric code, a message and a list of nested entries, each with
 * domain, reason, message, location and locationType strings, all marked @m. Both classes route d
 * and f_4 to the parent's f_4 and cast the result to their own type. They route clone through b_4
 * so a copy keeps the subclass type.
 */
package d.c.b.a.a.c;

import d.c.b.a.d.g_2;
import d.c.b.a.d.k;
import d.c.b.a.d.m;

import java.util.List;

public class a extends d.c.b.a.c.b_2 {
    static {
        // Runs once when this class is initialised, handing the nested entry class to g_2.
        g_2.h(a_2.class);
    }

    @m
    private int code;
    @m
    private String message;
    @m
    private List<a_2> errors;

    public static class a_2 extends d.c.b.a.c.b_2 {
        @m
        private String domain;
        @m
        private String reason;
        @m
        private String message;
        @m
        private String location;
        @m
        private String locationType;

        @Override
        public k d(String name, Object value) {
            return (a_2) super.f_4(name, value);
        }

        @Override
        public d.c.b.a.c.b_2 f_4(String fieldName, Object value) {
            return (a_2) super.f_4(fieldName, value);
        }

        @Override
        public Object clone() {
            return b_4();
        }

        @Override
        public a_2 b_4() {
            return (a_2) super.b_4();
        }
    }

    @Override
    public k d(String name, Object value) {
        return (a) super.f_4(name, value);
    }

    @Override
    public d.c.b.a.c.b_2 f_4(String fieldName, Object value) {
        return (a) super.f_4(fieldName, value);
    }

    @Override
    public Object clone() {
        return b_4();
    }

    @Override
    public a b_4() {
        return (a) super.b_4();
    }
}

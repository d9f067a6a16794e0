/*
 * Holds a single process-wide counter, starting at 1, from which Parent draws default ids.
 */
package app.backup.model;

import java.util.concurrent.atomic.AtomicInteger;

public final class IdGenerator {
   public static final AtomicInteger nextId = new AtomicInteger(1);
}

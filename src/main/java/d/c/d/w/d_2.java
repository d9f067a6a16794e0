/*
 * Builds a space-separated string of "first/second" pairs: a fixed part made once from the given
 * entries, extended on each call to a() with whatever the shared registry holds at that moment.
 */
package d.c.d.w;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

/**
 * Joins name/value entries into a single space-separated string.
 */
public class d_2
        implements h_2 {
  public final String a;
  public final e_2    b;

  public d_2(
          final Set<f_2> entries,
          final e_2 registry) {
    this.a = b(entries);
    this.b = registry;
  }

  /**
   * Pairs follow the set's iteration order; two entries giving "x","1" and "y","2" become "x/1
   * y/2", and an empty set gives "".
   */
  public static String b(final Set<f_2> self) {
    final StringBuilder result = new StringBuilder();
    final Iterator<f_2> iterator = self.iterator();
    while (iterator.hasNext()) {
      final f_2 entry = iterator.next();
      result.append(entry.a());
      result.append('/');
      result.append(entry.b());
      if (iterator.hasNext()) {
        result.append(' ');
      }
    }
    return result.toString();
  }

  // Appends the registry's entries, if any, to the fixed entries.
  @Override public String a() {
    final e_2 registry = this.b;
    final Set<f_2> entries;
    synchronized (registry.b) {
      entries = Collections.unmodifiableSet(registry.b);
    }
    if (entries.isEmpty()) {
      return this.a;
    }
    final String header = this.a;
    final e_2 currentRegistry = this.b;
    final Set<f_2> currentEntries;
    synchronized (currentRegistry.b) {
      currentEntries = Collections.unmodifiableSet(currentRegistry.b);
    }
    // With fixed text "x/1" and one registry entry giving "z","3", the result is "x/1 z/3".
    return header + ' ' + b(currentEntries);
  }
}

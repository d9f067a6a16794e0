package d.c.d.w;

import d.c.d.k.o;
import d.c.d.k.p;

import java.util.Set;

/**
 * Builds a {@link d_2} from every {@link f_2} in the container and the shared {@link e_2}.
 */
public final class a implements p {

  public static final a a = new a();

  @Override
  public final Object a(o container) {
    final Set<f_2> entries = container.c(f_2.class);
    // Lazily create the shared registry (double-checked locking).
    e_2 registry = e_2.a;
    if (registry == null) {
      synchronized (e_2.class) {
        // Re-read under the lock, because another thread may have created and stored the registry
        // after the first check, and only one may ever be stored.
        registry = e_2.a;
        if (registry == null) {
          registry = new e_2();
          e_2.a = registry;
        }
      }
    }
    return new d_2(entries, registry);
  }
}

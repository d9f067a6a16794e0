package d.c.d.w;

import android.content.Context;

import d.c.d.k.o;
import d.c.d.k.p;

/**
 * Creates a {@link c_2} from a fixed key and a value read from the application context.
 */
public final class b_2 implements p {
  public final String a;
  public final g_2    b;

  @Override
  public final Object a(final o container) {
    final String key = this.a;
    // The value is read from the container's Context each time a c_2 is built, while the key stays
    // fixed for this factory.
    final String value = this.b.a((Context) container.a(Context.class));
    return new c_2(key, value);
  }

  public b_2(final String key, final g_2 valueProvider) {
    this.a = key;
    this.b = valueProvider;
  }
}

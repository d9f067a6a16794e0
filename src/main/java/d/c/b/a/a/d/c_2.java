/*
 * Puts itself in place of a request's o and n handlers and delegates each call to the handler it
 * replaced. When that handler reports success, it invokes the callback's e method. For the n path,
 * this happens only when a retry is allowed and the status is in the 500s.
 */
package d.c.b.a.a.d;

import d.c.b.a.b.l;
import d.c.b.a.b.n;
import d.c.b.a.b.q;
import d.c.b.a.b.u;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class c_2 implements u, l {

    public final b_2 b;
    public final l c;
    public final u d;
    public static final Logger a =
            Logger.getLogger(c_2.class.getName());

    /**
     * Keeps the old o and n so they still run as delegates. If either was null, the matching
     * method returns false.
     */
    public c_2(b_2 callback, n request) {
        this.b = callback;
        this.c = request.o;
        this.d = request.n;
        request.o = this;
        request.n = this;
    }

    @Override
    public boolean a(n request, q response, boolean supportsRetry) {
        // With no previous handler, nothing is reported and false is returned.
        boolean nextSuccessful = d != null && d.a(request, response, supportsRetry);
        if (nextSuccessful && supportsRetry) {
            // a handled 5xx response is reported to the server callback
            if (response.f / 100 == 5) {
                try {
                    b.e();
                } catch (IOException e) {
                    // Callback failures are logged and swallowed, so the delegate's answer is
                    // still returned.
                    a.log(Level.WARNING, "exception thrown while calling server callback", e);
                }
            }
        }
        return nextSuccessful;
    }

    public boolean b(n request, boolean supportsRetry) {
        // Unlike a, there is no supportsRetry or status check, so any handled case triggers the
        // callback.
        boolean prevSuccessful = c != null && c.b(request, supportsRetry);
        if (prevSuccessful) {
            // a handled I/O exception is reported to the server callback
            try {
                b.e();
            } catch (IOException e) {
                a.log(Level.WARNING, "exception thrown while calling server callback", e);
            }
        }
        return prevSuccessful;
    }
}

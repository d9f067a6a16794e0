/*
 * Adapts a Kotlin no-argument function to Runnable, running it on run and discarding its result.
 */
package app.drive;

import kotlin.jvm.functions.Function0;

public final class RunBlock implements Runnable {
    public final Function0 action;

    public RunBlock(Function0 action) {
        this.action = action;
    }

    @Override
    public final void run() {
        Function0 action = this.action;
        action.invoke();
    }
}

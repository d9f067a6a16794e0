/*
 * Gives each holder one Snapshot, created with it and never reassigned.
 */
package app.state;

public final class StateHolder extends BaseHolder {
  /**
   * Final fixes only the reference; the Snapshot itself stays mutable.
   */
  public final Snapshot state = new Snapshot();
}

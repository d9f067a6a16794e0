/*
 * Lists the states a network operation can report, used as NetworkState's status.
 */
package app.backup.model;

public enum NetworkStatus {
   RUNNING,
   SUCCESS,
   FAILED,
   NOCONTENT;
}

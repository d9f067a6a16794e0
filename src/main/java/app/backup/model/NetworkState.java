/*
 * Pairs a NetworkStatus with an optional message as an immutable value object, with shared SUCCESS
 * and RUNNING instances whose message is null. Only the constructor that takes a marker stores a
 * given message. Equality and hashing cover status and message.
 */
package app.backup.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NetworkState {
   public final NetworkStatus status;
   public final String msg;
   public static final NetworkState.Companion Companion = new NetworkState.Companion(null);
   /**
    * Two states with the same status and null msg are equal, so an equals check against these
    * constants matches fresh instances as well.
    */
   public static final NetworkState SUCCESS = new NetworkState(NetworkStatus.SUCCESS, null, 2);
   public static final NetworkState RUNNING = new NetworkState(NetworkStatus.RUNNING, null, 2);

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof NetworkState)) {
         return false;
      } else {
         NetworkState that = (NetworkState)other;
         if (this.status != that.status) {
            return false;
         } else {
            return Intrinsics.areEqual(this.msg, that.msg);
         }
      }
   }

   public int hashCode() {
      int result = this.status.hashCode() * 31;
      String msg = this.msg;
      return result + (msg != null ? msg.hashCode() : 0);
   }

   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("NetworkState(status=");
      builder.append(this.status);
      builder.append(", msg=");
      builder.append((Object)this.msg);
      builder.append(')');
      return builder.toString();
   }

   /**
    * Stores both arguments as given. The marker is never read, so null can be passed.
    */
   public NetworkState(NetworkStatus status, String msg, DefaultConstructorMarker marker) {
      this.status = status;
      this.msg = msg;
   }

   // The message argument is not used here; msg is always null.
   public NetworkState(NetworkStatus status, String msg, int defaults) {
      this.status = status;
      this.msg = null;
   }

   /**
    * Holds no members; the marker argument is ignored.
    */
   public static final class Companion {
      public Companion(DefaultConstructorMarker marker) {
      }
   }
}

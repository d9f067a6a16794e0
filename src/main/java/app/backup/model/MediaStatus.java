/*
 * Pairs a MediaState with an optional percentage and message as an immutable value object.
 * UploadStateObserver switches on the state and prints the percentage for the progress stages. The
 * shared constants cover stages that carry neither a percentage nor a message. Equality, hashing
 * and toString use all three fields, comparing the nullable ones with null-aware checks.
 */
package app.backup.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MediaStatus {
   public final MediaState status;
   public final Integer progress;
   public final String msg;
   /**
    * Companion has no members, and its marker argument is never read, so null is enough.
    */
   public static final MediaStatus.Companion Companion = new MediaStatus.Companion(null);
   /**
    * Defaults 6 is 2|4, so both progress and msg are stored as null whatever is passed. A status
    * carrying a percentage needs a call with bit 2 clear.
    */
   public static final MediaStatus FAILED = new MediaStatus(MediaState.FAILED, null, null, 6);
   public static final MediaStatus INITIATION_STARTED = new MediaStatus(MediaState.INITIATION_STARTED, null, null, 6);
   public static final MediaStatus INITIATION_COMPLETE = new MediaStatus(MediaState.INITIATION_COMPLETE, null, null, 6);
   public static final MediaStatus MEDIA_IN_PROGRESS = new MediaStatus(MediaState.MEDIA_IN_PROGRESS, null, null, 6);
   public static final MediaStatus MEDIA_COMPLETE = new MediaStatus(MediaState.MEDIA_COMPLETE, null, null, 6);
   public static final MediaStatus ZIP_STARTED = new MediaStatus(MediaState.ZIP_STARTED, null, null, 6);
   public static final MediaStatus ZIP_COMPLETE = new MediaStatus(MediaState.ZIP_COMPLETE, null, null, 6);
   public static final MediaStatus CIPHER_STARTED = new MediaStatus(MediaState.CIPHER_STARTED, null, null, 6);
   public static final MediaStatus CIPHER_COMPLETE = new MediaStatus(MediaState.CIPHER_COMPLETE, null, null, 6);

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof MediaStatus)) {
         return false;
      } else {
         MediaStatus that = (MediaStatus)other;
         if (this.status != that.status) {
            return false;
         } else if (!Intrinsics.areEqual(this.progress, that.progress)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.msg, that.msg);
         }
      }
   }

   public int hashCode() {
      // With null progress and msg, both added terms are 0, so the result is status.hashCode() *
      // 31 * 31. Status is dereferenced, so it must be non-null.
      int result = this.status.hashCode() * 31;
      Integer progress = this.progress;
      result = (result + (progress != null ? progress.hashCode() : 0)) * 31;
      String msg = this.msg;
      return result + (msg != null ? msg.hashCode() : 0);
   }

   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("MediaStatus(status=");
      builder.append(this.status);
      builder.append(", progress=");
      builder.append(this.progress);
      builder.append(", msg=");
      builder.append((Object)this.msg);
      builder.append(')');
      return builder.toString();
   }

   // Bit 2 of defaults leaves progress null, bit 4 leaves msg null.
   public MediaStatus(MediaState status, Integer progress, String msg, int defaults) {
      this.status = status;
      // Example: defaults 4 keeps the given progress but drops msg.
      this.progress = (defaults & 2) != 0 ? null : progress;
      this.msg = (defaults & 4) != 0 ? null : msg;
   }

   public static final class Companion {
      public Companion(DefaultConstructorMarker marker) {
      }
   }
}

/*
 * Describes one stored backup: id, name, byte size, description, an optional timestamp, and
 * whether it was encrypted. Instances are immutable and compared by value over all six fields.
 * They can go through Java serialization as whole objects.
 */
package app.backup.model;

import com.google.api.client.util.DateTime;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Java serialization requires every field type to be serializable, so DateTime must be as well for a
 * ModelBackup to serialize.
 */
public final class ModelBackup implements Serializable {
   public final String id;
   public final String name;
   public final long size;
   public final String description;
   /**
    * Date is the only field hashCode tolerates as null, and toString prints it as "null" in that
    * case.
    */
   public final DateTime date;
   public final boolean encrypt;

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ModelBackup)) {
         return false;
      } else {
         ModelBackup that = (ModelBackup)other;
         if (!Intrinsics.areEqual(this.id, that.id)) {
            return false;
         } else if (!Intrinsics.areEqual(this.name, that.name)) {
            return false;
         } else if (this.size != that.size) {
            return false;
         } else if (!Intrinsics.areEqual(this.description, that.description)) {
            return false;
         } else if (!Intrinsics.areEqual(this.date, that.date)) {
            return false;
         } else {
            return this.encrypt == that.encrypt;
         }
      }
   }

   public int hashCode() {
      // Id, name and description are dereferenced directly, so hashCode requires them to be
      // non-null.
      int result = this.id.hashCode() * 31;
      result = (this.name.hashCode() + result) * 31;
      // Long.hashCode XORs the upper and lower 32 bits, so a size of 5 contributes 5.
      result = (Long.hashCode(this.size) + result) * 31;
      result = (this.description.hashCode() + result) * 31;
      DateTime date = this.date;
      result = (result + (date != null ? date.hashCode() : 0)) * 31;
      // Encrypt adds 1 when true and 0 when false as the last term.
      return result + (this.encrypt ? 1 : 0);
   }

   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("ModelBackup(id=");
      builder.append(this.id);
      builder.append(", name=");
      builder.append(this.name);
      builder.append(", size=");
      builder.append(this.size);
      builder.append(", description=");
      builder.append(this.description);
      builder.append(", date=");
      builder.append(this.date);
      builder.append(", encrypt=");
      builder.append(this.encrypt);
      builder.append(')');
      return builder.toString();
   }

   public ModelBackup(String id, String name, long size, String description, DateTime date, boolean encrypt) {
      this.id = id;
      this.name = name;
      this.size = size;
      this.description = description;
      this.date = date;
      this.encrypt = encrypt;
   }
}

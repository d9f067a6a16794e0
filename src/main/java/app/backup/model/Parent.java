/*
 * Represents one selectable entry in the backup list: name, path, byte size, formatted size text,
 * checked flag, click callback and numeric id. Two bitmask helpers stand in for default and named
 * arguments. The eight-argument constructor fills defaults for set bits, and copy rebuilds an
 * entry while keeping the fields whose bits are set. ParentsObserver reads checked to choose what
 * gets backed up. Equality includes the callback, so entries built with different callback objects
 * can be unequal.
 */
package app.backup.model;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class Parent {
   public final String name;
   public final String path;
   public final long size;
   public final String sizeString;
   public final boolean checked;
   /**
    * Receives the Parent that was clicked. It takes part in equals and hashCode.
    */
   public final Function1<Parent, Unit> onParentClick;
   /**
    * Either given explicitly or taken from IdGenerator when the default bit 0x40 is set.
    */
   public final int id;

   // Each set bit of defaults replaces the matching argument with its default value.
   public Parent(String name, String path, long size, String sizeString, boolean checked, Function1 onParentClick, int id, int defaults) {
      // Bits 1 and 0x20 are not checked, so name and onParentClick always pass through. Example:
      // defaults 0x44 sets size to 0 and takes the next counter value as id, advancing the shared
      // counter. The other fields keep the given values.
      this(name, (defaults & 2) != 0 ? "" : path, (defaults & 4) != 0 ? 0L : size, (defaults & 8) != 0 ? null : sizeString,
            (defaults & 0x10) != 0 ? false : checked, onParentClick, (defaults & 0x40) != 0 ? IdGenerator.nextId.getAndIncrement() : id);
   }

   // Each set bit of mask keeps the original value; otherwise the field takes the given argument.
   public static Parent copy(Parent parent, String name, String path, long size, String sizeString, boolean checked, Function1 onParentClick, int id, int mask) {
      // Example: mask 0x3F keeps every original field except id, which takes the given argument.
      // With mask 0, every field takes the given argument.
      Function1<Parent, Unit> newOnParentClick = onParentClick;
      String newName;
      if ((mask & 1) != 0) {
         newName = parent.name;
      } else {
         newName = name;
      }
      String newPath;
      if ((mask & 2) != 0) {
         newPath = parent.path;
      } else {
         newPath = path;
      }
      // Bit 4 keeps the old size; otherwise the argument is used.
      long newSize = (mask & 4) != 0 ? parent.size : size;
      String newSizeString = (mask & 8) != 0 ? parent.sizeString : sizeString;
      boolean newChecked = (mask & 0x10) != 0 ? parent.checked : checked;
      if ((mask & 0x20) != 0) {
         newOnParentClick = parent.onParentClick;
      }
      int newId = (mask & 0x40) != 0 ? parent.id : id;
      // Goes through the seven-argument constructor, so no id is drawn from IdGenerator, even when
      // the id is replaced.
      return new Parent(newName, newPath, newSize, newSizeString, newChecked, newOnParentClick, newId);
   }

   public Parent(String name, String path, long size, String sizeString, boolean checked, Function1<? super Parent, Unit> onParentClick, int id) {
      this.name = name;
      this.path = path;
      this.size = size;
      this.sizeString = sizeString;
      this.checked = checked;
      // The cast narrows the wildcard callback type to the field's exact type without a runtime
      // check.
      this.onParentClick = (Function1<Parent, Unit>)onParentClick;
      this.id = id;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Parent)) {
         return false;
      } else {
         Parent that = (Parent)other;
         if (!Intrinsics.areEqual(this.name, that.name)) {
            return false;
         } else if (!Intrinsics.areEqual(this.path, that.path)) {
            return false;
         } else if (this.size != that.size) {
            return false;
         } else if (!Intrinsics.areEqual(this.sizeString, that.sizeString)) {
            return false;
         } else if (this.checked != that.checked) {
            // Callbacks are compared with their own equals, which for most lambdas means identity.
            return false;
         } else if (!Intrinsics.areEqual(this.onParentClick, that.onParentClick)) {
            return false;
         } else {
            return this.id == that.id;
         }
      }
   }

   public int hashCode() {
      // Name, path and onParentClick are dereferenced, so they must be non-null; sizeString alone
      // may be null.
      int result = this.name.hashCode() * 31;
      result = (this.path.hashCode() + result) * 31;
      result = (Long.hashCode(this.size) + result) * 31;
      String sizeString = this.sizeString;
      result = (result + (sizeString != null ? sizeString.hashCode() : 0)) * 31;
      result = (result + (this.checked ? 1 : 0)) * 31;
      // The id is added last, unmultiplied.
      return (this.onParentClick.hashCode() + result) * 31 + this.id;
   }

   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("Parent(name=");
      builder.append(this.name);
      builder.append(", path=");
      builder.append(this.path);
      builder.append(", size=");
      builder.append(this.size);
      builder.append(", sizeString=");
      builder.append((Object)this.sizeString);
      builder.append(", checked=");
      builder.append(this.checked);
      builder.append(", onParentClick=");
      builder.append(this.onParentClick);
      builder.append(", id=");
      builder.append(this.id);
      builder.append(')');
      return builder.toString();
   }
}

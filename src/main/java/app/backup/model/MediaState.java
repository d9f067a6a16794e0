/*
 * Lists the stages a backup moves through (initiation, media, zip and cipher steps), plus failure.
 */
package app.backup.model;

public enum MediaState {
   FAILED,
   INITIATION_STARTED,
   INITIATION_COMPLETE,
   MEDIA_IN_PROGRESS,
   MEDIA_COMPLETE,
   ZIP_STARTED,
   ZIP_PROGRESS,
   ZIP_COMPLETE,
   CIPHER_STARTED,
   CIPHER_PROGRESS,
   CIPHER_COMPLETE;
}

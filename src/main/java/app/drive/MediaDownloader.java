/*
 * Downloads a Drive file in byte ranges with the Google HTTP client and, once the download is
 * complete, runs the restore chain on it. download loops over executeCurrentRequest, which sends a
 * GET with a Range header built from bytesDownloaded and copies the body into the caller's stream.
 * Each reply's Content-Range moves bytesDownloaded and mediaContentLength forward, and updateState
 * is told of progress or completion. updateState takes everything else from transferParams: on
 * completion it may pass the file through EncryptionHelper, then unpacks the zip into external
 * storage, posting each step to the helper's transferLiveData. download never resets
 * bytesDownloaded, so a nonzero value makes the next call resume from it.
 */
package app.drive;

import android.content.Context;
import android.os.Environment;

import app.backup.ui.EncryptionHelper;
import app.backup.model.MediaState;
import app.backup.model.MediaStatus;
import app.backup.model.Parent;

import androidx.lifecycle.MutableLiveData;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.util.IOUtils;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

import timber.log.Timber;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public final class MediaDownloader {

    /**
     * Built once in the constructor; every chunk request goes through it, so a credential
     * initializes each request.
     */
    public final HttpRequestFactory requestFactory;
    /**
     * The total size as last reported by the server; download sets it, and updateState divides by
     * it for the percent.
     */
    public long mediaContentLength;
    /**
     * The offset of the next byte to fetch, which also starts the Range header of the next
     * request.
     */
    public long bytesDownloaded;
    public TransferParams transferParams;
    /**
     * Stays 1 until updateState stores a new value; download passes 2 for progress and 3 for
     * completion.
     */
    public int downloadState = 1;
    /**
     * When set, each request asks for everything from bytesDownloaded to the end instead of a 1
     * MiB chunk.
     */
    public boolean directDownloadEnabled = false;

    /**
     * transport must be non-null; a null credential gives a plain request factory, otherwise one
     * that the credential initializes.
     */
    public MediaDownloader(HttpTransport transport, HttpRequestInitializer credential) {
        Objects.requireNonNull(transport);
        this.requestFactory = credential == null ? transport.createRequestFactory() : transport.createRequestFactory(credential);
    }

    /**
     * end is the last wanted byte, inclusive, or -1 for an open-ended request.
     */
    public final HttpResponse executeCurrentRequest(long end, GenericUrl url, HttpHeaders headers, OutputStream out) throws IOException {

        // A plain GET with no content; the given headers are copied over the defaults before the
        // range is set, so a Range among them is replaced whenever one is computed.
        HttpRequest request = requestFactory.buildRequest("GET", url, null);
        HttpHeaders requestHeaders = request.getHeaders();
        if (headers != null) {
            requestHeaders.putAll(headers);
        }
        // A range is sent only when resuming (bytesDownloaded != 0) or bounded (end != -1);
        // bytesDownloaded = 100 gives "bytes=100-", and end = 499 with bytesDownloaded = 0 gives
        // "bytes=0-499".
        if (this.bytesDownloaded != 0 || end != -1) {
            StringBuilder range = new StringBuilder();
            range.append("bytes=").append(this.bytesDownloaded).append("-");
            if (end != -1) {
                range.append(end);
            }
            requestHeaders.setRange(range.toString());
        }
        HttpResponse response = request.execute();
        try {
            // The body is copied into out before returning, and response.disconnect() runs even if the copy
            // throws.
            IOUtils.copy(response.getContent(), out, true);
        } finally {
            response.disconnect();
        }
        // Returned after the disconnect; download reads only its headers.
        return response;
    }

    /**
     * Downloads url into out, whole when directDownloadEnabled is set, else a MiB at a time, telling updateState of the
     * progress after each chunk (2) and of the completion (3).
     */
    public final void download(GenericUrl url, HttpHeaders headers, OutputStream out) throws IOException {
        while (true) {
            // The end is inclusive, so from offset 0 the range is bytes=0-1048575, exactly 1 MiB.
            // Every reply is appended to the same out, so the chunks land in order.
            HttpHeaders response = executeCurrentRequest(directDownloadEnabled ? -1 : bytesDownloaded + (1 << 20) - 1, url, headers, out).getHeaders();
            String range = response.getContentRange();
            if (range == null) {
                // The server sent the rest of the file at once.
                mediaContentLength = bytesDownloaded + (response.getContentLength() == null ? 0 : response.getContentLength());
                bytesDownloaded = mediaContentLength;
            } else {
                // "bytes 0-99/1000": the next byte is 100 of 1000.
                bytesDownloaded = Long.parseLong(range.substring(range.indexOf('-') + 1, range.indexOf('/'))) + 1;
                mediaContentLength = Long.parseLong(range.substring(range.indexOf('/') + 1));
            }
            // A reply of bytes 0-1048575/3000000 leaves 1048576 of 3000000, so progress is
            // reported and another chunk follows. Reaching or passing the total clamps the offset
            // to it and reports completion once.
            if (bytesDownloaded >= mediaContentLength) {
                bytesDownloaded = mediaContentLength;
                updateState(3);
                return;
            }
            updateState(2);
        }
    }

    /**
     * Stores the state, then posts the matching status if transferParams is set and its scope is
     * still active. On completion it also runs the optional decryption and the zip restore.
     * Anything thrown leaves unchecked through sneakyThrow.
     */
    public final void updateState(int state) {
        try {
            // The state is stored before the params check, so it is kept even when no params are
            // set.
            downloadState = state;
            // Every params field is read once here; output is used only to be closed on
            // cancellation.
            TransferParams params = transferParams;
            if (params != null) {
                CoroutineScope backupScope = params.service;
                FileOutputStream output = params.stream;
                DriveServiceHelper helper = params.helper;
                boolean encrypt = params.encrypt;
                String password = params.password;
                Context context = params.context;
                Ref.ObjectRef ref = params.pathRef;
                List<Parent> includedFiles = params.files;
                if (CoroutineScopeKt.isActive(backupScope)) {
                    int current = downloadState;
                    // maps the download state to the media status that is posted
                    switch (current == 0 ? -1 : DownloadFileCoroutine.WhenMappings.$EnumSwitchMapping$0[current - 1]) {
                        case 1:
                            helper.transferLiveData.postValue(MediaStatus.MEDIA_IN_PROGRESS);
                            break;
                        case 2:
                            // With bytesDownloaded = 250 and mediaContentLength = 1000 this posts
                            // 25; a zero mediaContentLength posts 0 instead of dividing by zero.
                            helper.transferLiveData.postValue(new MediaStatus(MediaState.MEDIA_IN_PROGRESS, (int) (((mediaContentLength == 0) ? 0.0 : (bytesDownloaded / (double) this.mediaContentLength)) * 100), null, 4));
                            break;
                        case 3:
                            helper.transferLiveData.postValue(MediaStatus.MEDIA_COMPLETE);
                            if (encrypt && ((password != null && !password.isEmpty()))) {
                                // Encryption runs only when encrypt is set and the password is
                                // non-empty; otherwise ref.element still names the downloaded file.
                                String fromPath = (String) ref.element;
                                String toPath = Intrinsics.stringPlus(context.getCacheDir().getAbsolutePath(), "/backup.zip.cypher");

                                // A new helper has mode 0, and encrypt is called directly without
                                // process. So this branch reads the salt, IV and check from the
                                // downloaded file and deciphers it into backup.zip.cypher in the
                                // cache folder; a wrong password throws pass_error out of
                                // updateState.
                                EncryptionHelper encryptionHelper = new EncryptionHelper(password, context);
                                MutableLiveData<MediaStatus> mediaState = helper.transferLiveData;

                                InputStream input = null;
                                OutputStream output1 = null;

                                Intrinsics.checkNotNullParameter(fromPath, "fromPath");
                                Intrinsics.checkNotNullParameter(toPath, "toPath");
                                Intrinsics.checkNotNullParameter(backupScope, "coroutineScope");
                                Intrinsics.checkNotNullParameter(mediaState, "mediaState");

                                try {
                                    input = new BufferedInputStream(new FileInputStream(fromPath));
                                    encryptionHelper.log("Opened for reading: " + fromPath);
                                    output1 = new BufferedOutputStream(new FileOutputStream(toPath));
                                    encryptionHelper.log("Opened for writing: " + toPath);
                                    long fileSize = new File(fromPath).length();
                                    encryptionHelper.encrypt(fileSize, input, output1, backupScope, mediaState);
                                } catch (Throwable th) {
                                    if (input != null) {
                                        input.close();
                                    }
                                    if (output1 != null) {
                                        output1.close();
                                    }
                                    throw th;
                                }
                                // On success both streams are closed here; on failure the catch
                                // closes whichever ones were opened and rethrows.
                                input.close();
                                output1.close();

                                // File has been encrypted, delete the original one
                                new File(fromPath).delete();
                                // Every later step reads ref.element, so extraction works on the file at
                                // the path stored here.
                                ref.element = toPath;
                            }

                            // Names the deciphered file after the branch above, otherwise the
                            // downloaded one.
                            File file = new File((String) ref.element);
                            // A missing or hidden file skips extraction, and no ZIP status is
                            // posted.
                            if (file.exists() && !file.isHidden()) {
                                Timber.d("name = " + file.getName() + " ,size= " + file.length());

                                File fileNameIn = new File((String) ref.element);
                                // Entries are written relative to the external storage root, so an
                                // entry named WhatsApp/Media/a.jpg goes to that root's
                                // WhatsApp/Media/a.jpg.
                                String outputFolderPath = Environment.getExternalStorageDirectory().getPath();
                                MutableLiveData<MediaStatus> mediaState = helper.transferLiveData;
                                Intrinsics.checkNotNullParameter(fileNameIn, "fileNameIn");
                                Intrinsics.checkNotNullParameter(includedFiles, "parent");
                                Intrinsics.checkNotNullParameter(outputFolderPath, "outputFolder");
                                Intrinsics.checkNotNullParameter(backupScope, "coroutineScope");
                                Intrinsics.checkNotNullParameter(mediaState, "mediaState");

                                mediaState.postValue(MediaStatus.ZIP_STARTED);

                                // The central directory gives the entry count for the percent; the
                                // file is then closed and read again as a stream for the data.
                                ZipFile zipFile = new ZipFile(fileNameIn);
                                Enumeration<? extends ZipEntry> enumeration = zipFile.entries();

                                Intrinsics.checkNotNullExpressionValue(enumeration, "ZipFile(fileNameIn).entries()");
                                List<? extends ZipEntry> entryList = Collections.list(enumeration);
                                Intrinsics.checkNotNullExpressionValue(entryList, "java.util.Collections.list(this)");
                                // A zip with no entries gives 0 here, but then the stream loop
                                // body never runs, so nothing divides by it.
                                int totalFiles = entryList.size();
                                zipFile.close();

                                FileInputStream fis = new FileInputStream(fileNameIn);
                                ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
                                try {
                                    byte[] buffer = new byte[8192];
                                    ZipEntry ze;
                                    for (int j = 0; (ze = zis.getNextEntry()) != null; j++) {
                                        // Progress counts entries from the central directory; the
                                        // third of 4 entries gives (3 * 100) / 4 = 75.
                                        int percent = ((j + 1) * 100) / totalFiles;
                                        // Posted for every entry before the filter, so skipped
                                        // entries still move the percent.
                                        mediaState.postValue(new MediaStatus(MediaState.ZIP_PROGRESS, percent, null, 4));

                                        // only entries below one of the selected parents are restored
                                        boolean shouldRestoreParent = false;
                                        // With an empty includedFiles list no entry is restored.
                                        if (!includedFiles.isEmpty()) {
                                            Iterator<Parent> it = includedFiles.iterator();
                                            while (true) {
                                                if (it.hasNext()) {
                                                    Parent next = it.next();
                                                    String zipPath = ze.getName();
                                                    Intrinsics.checkNotNullExpressionValue(zipPath, "ze.name");
                                                    // A case-sensitive substring test anywhere in the
                                                    // entry name: a parent named Media matches
                                                    // WhatsApp/Media/a.jpg, and also any other name that
                                                    // merely contains Media.
                                                    if (StringsKt.contains(zipPath, next.name, false)) {
                                                        shouldRestoreParent = true;
                                                        break;
                                                    }
                                                } else {
                                                    break;
                                                }
                                            }
                                        }

                                        if (shouldRestoreParent) {
                                            File file1 = new File(outputFolderPath, ze.getName());
                                            // An entry name such as "../x" that resolves outside
                                            // the output folder is skipped, not written.
                                            if (!isWithin(new File(outputFolderPath), file1)) {
                                                continue;
                                            }
                                            // A directory entry only makes its folder.
                                            if (ze.isDirectory()) {
                                                file1.mkdirs();
                                                continue;
                                            }
                                            File dir = file1.getParentFile();
                                            if (dir != null) {
                                                // Parent folders are made here for files whose
                                                // directory entries are missing from the zip or were
                                                // filtered out.
                                                dir.mkdirs();
                                            }

                                            // An existing file at the same path is overwritten.
                                            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file1));
                                            try {

                                                int size;
                                                while (true) {
                                                    // Reads only the current entry; -1 marks the end of
                                                    // that entry, not of the archive.
                                                    size = zis.read(buffer, 0, buffer.length);
                                                    if (size != -1) {
                                                        // Cancellation is checked before each buffer write,
                                                        // so a cancelled scope stops extraction midway
                                                        // through an entry.
                                                        if (CoroutineScopeKt.isActive(backupScope)) {
                                                            bos.write(buffer, 0, size);
                                                        } else {
                                                            throw new Exception("cancel CoroutineScope");
                                                        }
                                                    } else {
                                                        break;
                                                    }
                                                }
                                            } catch (Throwable th) {
                                                // The stream is closed with the pending throwable
                                                // passed along, then the throwable is rethrown.
                                                CloseableKt.closeFinally(bos, th);
                                                throw th;
                                            }
                                            // Closes the file after a complete entry; the zip
                                            // stream stays open for the next entry.
                                            CloseableKt.closeFinally(bos, null);
                                        }
                                    }
                                    zis.closeEntry();
                                } catch (Throwable th) {
                                    CloseableKt.closeFinally(zis, th);
                                    throw th;
                                }
                                CloseableKt.closeFinally(zis, null);

                                // Posted only when every entry was read without throwing.
                                mediaState.postValue(MediaStatus.ZIP_COMPLETE);
                            }
                            break;
                    }
                } else {
                    // When the scope is no longer active, the download stream is closed before the
                    // cancel exception is thrown.
                    output.close();
                    throw new Exception("cancel CoroutineScope");
                }
            }
        } catch (Throwable th) {
            // Anything thrown here, including the IOException and the cancel exception, leaves
            // updateState unwrapped and undeclared.
            throw sneakyThrow(th);
        }
    }

    // true when target resolves to base or to a path below it
    private static boolean isWithin(File base, File target) throws IOException {
        // Canonical paths resolve .. and symbolic links before the comparison.
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // The trailing separator stops a sibling folder from passing; with base "/sdcard",
        // "/sdcard2/x" fails while "/sdcard/x" passes.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original throwable leaves unchanged, checked or
        // not; the return type only lets callers write throw sneakyThrow(th).
        throw (T) thrown;
    }
}

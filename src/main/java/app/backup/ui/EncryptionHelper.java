/*
 * Encrypts and decrypts backup files with a key derived from the user's password, posting progress
 * to LiveData as it streams. process opens both files, sets the mode and hands them to encrypt,
 * and deletes the output file if anything fails. encrypt picks its direction only from the mode
 * field, so a helper whose process was never called decrypts. The header written when encrypting
 * is exactly what the decrypting branch reads back before the data.
 */
package app.backup.ui;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import app.backup.model.MediaState;
import app.backup.model.MediaStatus;

import es.torsania.whatsbackup.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

import timber.log.Timber;

/**
 * Password-based AES for backups. A cipher file is salt (16 bytes), IV (16 bytes) and a password
 * check (32 bytes), then the AES/CBC data. process with mode 2 encrypts a file (the backup);
 * encrypt runs the helper's current mode over a stream, which decrypts unless process set mode 2
 * (the restore).
 */
public final class EncryptionHelper {
    public static final int MODE_ENCRYPT = 2;
    private static final int ITERATIONS = 10000;
    private final String password;
    private final Context context;
    /**
     * Stays 0 until process sets it; only MODE_ENCRYPT selects encryption.
     */
    private int mode;

    public EncryptionHelper(String password, Context context) {
        this.password = password;
        this.context = context;
    }

    public final void log(String message) {
        Timber.d(message);
    }

    public final void process(int mode, String fromPath, String toPath, CoroutineScope scope, MutableLiveData<MediaStatus> state) throws Exception {
        this.mode = mode;
        try (InputStream in = new BufferedInputStream(new FileInputStream(fromPath));
             OutputStream out = new BufferedOutputStream(new FileOutputStream(toPath))) {
            log("Opened " + fromPath + " and " + toPath);
            encrypt(new java.io.File(fromPath).length(), in, out, scope, state);
        } catch (Exception e) {
            // Any failure, cancellation and a wrong password included, deletes the partial output
            // before rethrowing.
            new java.io.File(toPath).delete();
            throw e;
        }
    }

    /** Copies size bytes of in through the cipher into out; a wrong password throws pass_error. */
    public final void encrypt(long size, InputStream in, OutputStream out, CoroutineScope scope, MutableLiveData<MediaStatus> state) throws Exception {
        state.postValue(MediaStatus.CIPHER_STARTED);
        byte[] salt = new byte[16];
        byte[] iv = new byte[16];
        byte[] check = new byte[32];
        boolean encrypting = mode == MODE_ENCRYPT;
        if (encrypting) {
            SecureRandom random = new SecureRandom();
            random.nextBytes(salt);
            random.nextBytes(iv);
        } else {
            // readFully throws an EOFException when the input is shorter than the 64-byte header.
            DataInputStream header = new DataInputStream(in);
            header.readFully(salt);
            header.readFully(iv);
            header.readFully(check);
        }
        // 512 bits gives 64 bytes: bytes 0 to 31 are the AES-256 key and bytes 32 to 63 are the
        // stored check, so checking the password never touches the data.
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, 512);
        byte[] keys = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        byte[] expected = Arrays.copyOfRange(keys, 32, 64);
        if (encrypting) {
            out.write(salt);
            out.write(iv);
            out.write(expected);
        } else if (!MessageDigest.isEqual(check, expected)) {
            throw new Exception(context.getString(R.string.pass_error));
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(encrypting ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(keys, 0, 32, "AES"), new IvParameterSpec(iv));
        byte[] buffer = new byte[65536];
        long done = 0;
        int percent = -1;
        int read;
        while ((read = in.read(buffer)) != -1) {
            if (!CoroutineScopeKt.isActive(scope)) {
                throw new Exception("cancel CoroutineScope");
            }
            // update can hold back bytes until a whole block is there, hence the null check;
            // doFinal then adds or strips the PKCS5 padding.
            byte[] chunk = cipher.update(buffer, 0, read);
            if (chunk != null) {
                out.write(chunk);
            }
            done += read;
            // done counts only the bytes after the header, while size is the whole file.
            // Decrypting a 1064-byte file therefore ends the loop at 1000 * 100 / 1064 = 93. An
            // empty file posts 100, and a percent is posted only when it changes.
            int now = size == 0 ? 100 : (int) (done * 100 / size);
            if (now != percent) {
                percent = now;
                state.postValue(new MediaStatus(MediaState.CIPHER_PROGRESS, percent, null, 4));
            }
        }
        out.write(cipher.doFinal());
        out.flush();
        state.postValue(MediaStatus.CIPHER_COMPLETE);
    }
}

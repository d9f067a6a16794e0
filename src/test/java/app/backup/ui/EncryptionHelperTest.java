/*
 * Round-trips bytes through EncryptionHelper on a Robolectric application context. encrypted
 * writes plain bytes into a temporary folder and has process write the cipher file beside them,
 * and decrypted streams that file back through the helper into memory. Each call gets its own
 * scope from activeScope, so one test can cancel its scope without touching the others, while
 * every call reports to the shared state LiveData.
 */
package app.backup.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import app.backup.model.MediaStatus;

import es.torsania.whatsbackup.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EncryptionHelperTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private final MutableLiveData<MediaStatus> state = new MutableLiveData<>();

    /**
     * Each call creates the same two file names in the rule's folder, so a test may call it only
     * once, because newFile throws on a name that already exists.
     */
    private File encrypted(byte[] plain, String password, CoroutineScope scope) throws Exception {
        File from = tmp.newFile("backup.zip");
        File to = tmp.newFile("backup.zip.cypher");
        Files.write(from.toPath(), plain);
        new EncryptionHelper(password, context).process(2, from.getPath(), to.getPath(), scope, state);
        return to;
    }

    private byte[] decrypted(File cipher, String password, CoroutineScope scope) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Passes the cipher file's full length along with its stream, and the tests expect the
        // returned bytes to equal the original plain input.
        new EncryptionHelper(password, context).encrypt(cipher.length(), Files.newInputStream(cipher.toPath()), out, scope, state);
        return out.toByteArray();
    }

    private static CoroutineScope activeScope() {
        // Wraps a fresh Job with no parent and no dispatcher, so the scope stays active until a
        // test cancels it.
        return CoroutineScopeKt.CoroutineScope(JobKt.Job(null));
    }

    @Test
    public void aBackupEncryptedWithAPasswordComesBackWholeWithIt() throws Exception {
        byte[] plain = new byte[300_000];
        new Random(1).nextBytes(plain);
        File cipher = encrypted(plain, "secret", activeScope());
        byte[] stored = Files.readAllBytes(cipher.toPath());
        // The stored bytes from offset 64 onward must not equal the plain input, so a file that
        // holds the data in the clear after its leading bytes fails here.
        assertFalse(Arrays.equals(plain, Arrays.copyOfRange(stored, 64, 64 + plain.length)));
        assertArrayEquals(plain, decrypted(cipher, "secret", activeScope()));
        // Runs pending main-looper tasks, so a status posted to the main thread is set before
        // getValue reads it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MediaStatus.CIPHER_COMPLETE, state.getValue());
    }

    @Test
    public void aWrongPasswordFailsWithThePassErrorText() throws Exception {
        File cipher = encrypted("chats".getBytes(), "secret", activeScope());
        try {
            // This password differs from the one used to encrypt only in the case of its first
            // letter, and it is still expected to fail.
            decrypted(cipher, "Secret", activeScope());
            fail();
        } catch (Exception e) {
            assertEquals(context.getString(R.string.pass_error), e.getMessage());
        }
    }

    @Test
    public void aCancelledScopeStopsTheCipher() throws Exception {
        // The scope's Job is cancelled before encrypted runs, so the helper is expected to throw
        // instead of writing a cipher file.
        CoroutineScope scope = activeScope();
        ((Job) scope.getCoroutineContext().get(Job.Key)).cancel(null);
        try {
            encrypted("chats".getBytes(), "secret", scope);
            fail();
        } catch (Exception e) {
            assertEquals("cancel CoroutineScope", e.getMessage());
        }
    }
}

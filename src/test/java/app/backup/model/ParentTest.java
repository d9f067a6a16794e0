/*
 * Checks that Parent.copy mixes the original and the given arguments according to the mask passed
 * last.
 */
package app.backup.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ParentTest {
    @Test
    public void aCopyTakesTheGivenValuesWhereItsMaskBitIsClear() {
        Parent parent = new Parent("/Databases", "/sdcard/WhatsApp/Databases/msgstore.db", 5000, null, true, null, 0, 0x48);
        Parent copy = Parent.copy(parent, "WhatsApp Images", "/sdcard/WhatsApp/Media/WhatsApp Images", 0, "1.5 MB", false, null, 0, 0x74);
        // The expected value takes name, path and description from the arguments, but size 5000,
        // checked true and the id from the original, whatever copy was given for those.
        assertEquals(new Parent("WhatsApp Images", "/sdcard/WhatsApp/Media/WhatsApp Images", 5000, "1.5 MB", true, null, parent.id), copy);
    }
}

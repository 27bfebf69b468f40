/*
 * Fakes the free space at the download path with ShadowStatFs and checks the code
 * StorageAvailability.check returns for a size that is too large and for one that fits.
 */
package storage;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/** A download that does not fit in the free space is refused (2), one that fits is allowed (1). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StorageAvailabilityTest {

    @Test
    public void downloadLargerThanFreeSpaceIsRefused() {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "downloads");
        // 10 free blocks of 4 KiB.
        ShadowStatFs.registerStats(dir.getPath(), 100, 10, 10);
        // 20 MiB is 20,971,520 bytes against 40,960 free, giving 2; 4096 bytes fits, giving 1.
        assertEquals(2, StorageAvailability.check(20L * 1024 * 1024, dir.getPath()));
        assertEquals(1, StorageAvailability.check(4096, dir.getPath()));
    }
}

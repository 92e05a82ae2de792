/*
 * Exercises face recognition through state shared across the JVM. WfFaceHelper copies assets into
 * the app's files and sets wffrjni's asset path, WfFaceModule resolves whether a file is a
 * readable image, and wffrjni's static state, face database and return codes are checked directly.
 * setUp resets wffrjni's state and database and writes a 32x24 JPEG and a text file to the cache,
 * so each test starts idle and empty. The last test maps a null name, an empty asset path and a
 * missing asset folder to codes 2, 1 and 3, against 0 for success.
 */
package com.jalmetia.face;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.facebook.react.bridge.JavaOnlyMap;
import com.jalmetia.JsHost;
import com.jalmetia.bridge.WfFaceModule;
import com.wf.wffrjni;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.NoSuchElementException;

import javax.imageio.ImageIO;

/** The face tests stay in one class: the native library loads into one class loader only. */
@RunWith(RobolectricTestRunner.class)
public class FaceTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * 64 * 48 * 3 / 2 = 4608 bytes, one and a half bytes per pixel of the 64x48 frame that
     * startExecution is given.
     */
    private final byte[] frame = new byte[64 * 48 * 3 / 2];
    private File image;
    private File text;

    @Before
    public void setUp() throws Exception {
        // The helper and wffrjni live as long as the JVM, while each test gets new app files: init
        // points the asset path at this test's, and each test starts idle on an empty database.
        WfFaceHelper.getInstance(app).init();
        // setState and the two public fields are reset separately; the startExecution test reads
        // frInitialized after it has run.
        wffrjni.setState(0);
        wffrjni.currentState = 0;
        wffrjni.frInitialized = 0;
        wffrjni.deleteDatabase();
        image = new File(app.getCacheDir(), "face.jpg");
        // The image's size comes back as the face coordinates 0, 0, 32, 24 in the enroll test.
        ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", image);
        text = new File(app.getCacheDir(), "face.txt");
        Files.write(text.toPath(), "no image".getBytes());
    }

    private static Object verify(WfFaceModule module, JavaOnlyMap params) {
        JsHost.Result result = new JsHost.Result();
        module.verifyEnrollFromFile(params, result);
        assertTrue(result.settled);
        // A rejection is returned as its error, so a test can check its type next to resolved
        // values.
        return result.error != null ? result.error : result.value;
    }

    private static JavaOnlyMap path(String filePath) {
        JavaOnlyMap params = new JavaOnlyMap();
        params.putString("filePath", filePath);
        return params;
    }

    @Test
    public void verifyEnrollFromFileResolvesWhetherThePathIsAnImage() {
        WfFaceModule module = new JsHost().module("WfFaceModule");
        // Only an existing file that decodes as an image gives true; a missing file, a text file,
        // an empty path and a blank path give false, and a map with no filePath rejects with
        // NoSuchElementException.
        assertEquals(true, verify(module, path(image.getPath())));
        assertEquals(false, verify(module, path(image.getPath() + ".missing")));
        assertEquals(false, verify(module, path(text.getPath())));
        assertEquals(false, verify(module, path("")));
        assertEquals(false, verify(module, path("  ")));
        assertTrue(verify(module, new JavaOnlyMap()) instanceof NoSuchElementException);
    }

    @Test
    public void helperCopiesTheAssetsOnceAndSetsTheAssetPath() {
        WfFaceHelper helper = WfFaceHelper.getInstance(app);
        File folder = new File(app.getFilesDir(), "face");
        // setUp's init has already run, so the folder exists and the asset path is that folder
        // with a trailing separator.
        assertTrue(folder.isDirectory() && helper.isInitialized());
        assertEquals(folder.getPath() + File.separator, wffrjni.getAssetPath());

        // Once the folder is deleted, init does not recreate it while the preferences are kept,
        // and verifying a valid image then fails.
        assertTrue(folder.delete());
        helper.init();
        assertFalse(folder.exists());
        assertFalse(helper.verifyEnrollFromFilePC(image.getPath()));

        // Clearing the helper's preferences makes the next init create the folder again.
        helper.getPreferences().edit().clear().commit();
        helper.init();
        assertTrue(folder.isDirectory());
    }

    @Test
    public void fileRunsEnrollByTheNameBeforeTheLastSpaceAndKeepTheDatabase() {
        // The name is cut before its last space, so "Ann Marie Lee" is stored as "Ann Marie"; the
        // face coordinates span the whole 32x24 image.
        assertEquals(0, wffrjni.runEnrollFromJpegFile(image.getPath(), "Ann Marie Lee"));
        assertArrayEquals(new int[]{0, 0, 32, 24}, wffrjni.getFaceCoordinates()[0]);
        assertArrayEquals(new String[]{"Ann Marie"}, wffrjni.getNames());
        assertEquals(0, wffrjni.runEnrollFromJpegFile(image.getPath(), "Bob"));
        // Recognition reports one face with an empty name, although two people are enrolled.
        assertEquals(0, wffrjni.runRecognizeFromJpegFile(image.getPath()));
        assertArrayEquals(new String[]{""}, wffrjni.getNames());
        // A file that is not an image still returns 0 but leaves no face coordinates.
        assertEquals(0, wffrjni.runRecognizeFromJpegFile(text.getPath()));
        assertNull(wffrjni.getFaceCoordinates());

        // getDatabase loads the stored records; the names and record ids are read after it.
        assertEquals(0, wffrjni.getDatabase());
        assertArrayEquals(new Object[]{"Ann Marie", "Bob"}, wffrjni.getDatabaseNames());
        int ann = wffrjni.getDatabaseRecords()[0];
        assertEquals(0, wffrjni.deletePerson(ann));
        // Deleting the same record a second time returns 1.
        assertEquals(1, wffrjni.deletePerson(ann));
        wffrjni.getDatabase();
        assertArrayEquals(new Object[]{"Bob"}, wffrjni.getDatabaseNames());
        assertEquals(0, wffrjni.deleteDatabase());
        wffrjni.getDatabase();
        assertEquals(0, wffrjni.getDatabaseNames().length);
    }

    @Test
    public void startExecutionSwitchesBetweenRecognizeAndEnroll() {
        // State 1 recognizes: the frame gives one unnamed face with 100 time left, and getDatabase
        // answers 50 in this state.
        wffrjni.setState(1);
        assertEquals(0, wffrjni.startExecution(frame, 64, 48, null));
        assertArrayEquals(new String[]{""}, wffrjni.getNames());
        assertEquals(100, wffrjni.getTimeLeft());
        assertEquals(50, wffrjni.getDatabase());

        // State 2 enrolls under the given name, taking the full 64x48 frame as the face, with 10
        // time left.
        wffrjni.setState(2);
        assertEquals(0, wffrjni.startExecution(frame, 64, 48, "Bob"));
        assertArrayEquals(new int[]{0, 0, 64, 48}, wffrjni.getFaceCoordinates()[0]);
        assertArrayEquals(new String[]{"Bob"}, wffrjni.getNames());
        assertEquals(10, wffrjni.getTimeLeft());

        // Back in state 0, a frame leaves frInitialized at 0, and Bob stays enrolled.
        wffrjni.setState(0);
        assertEquals(0, wffrjni.startExecution(frame, 64, 48, null));
        assertEquals(0, wffrjni.frInitialized);
        assertEquals(0, wffrjni.getDatabase());
        assertArrayEquals(new Object[]{"Bob"}, wffrjni.getDatabaseNames());
    }

    @Test
    public void runsAnswerTheRecordAssetAndInitializeErrors() {
        // Enrolling with a null name gives 2, and so does the enroll state without a name.
        assertEquals(2, wffrjni.runEnrollFromJpegFile(image.getPath(), null));
        wffrjni.setState(2);
        assertEquals(2, wffrjni.startExecution(frame, 64, 48, null));

        // With an empty asset path, each run returns 1.
        wffrjni.setAssetPath("");
        assertEquals(1, wffrjni.startExecution(frame, 64, 48, "Bob"));
        assertEquals(1, wffrjni.runEnrollFromJpegFile(image.getPath(), "Bob"));
        assertEquals(1, wffrjni.runRecognizeFromJpegFile(image.getPath()));

        wffrjni.setState(0);
        // A path to a missing folder gives 3 in state 0 for runs and database calls alike.
        wffrjni.setAssetPath(new File(app.getFilesDir(), "none").getPath());
        assertEquals(3, wffrjni.runRecognizeFromJpegFile(image.getPath()));
        assertEquals(3, wffrjni.getDatabase());
        assertEquals(3, wffrjni.deletePerson(1));
        assertEquals(3, wffrjni.deleteDatabase());
    }
}

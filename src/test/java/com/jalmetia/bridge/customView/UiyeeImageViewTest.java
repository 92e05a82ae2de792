/*
 * Checks how RCTUiyeeImageView loads and sizes an image. show finds the view manager by its React
 * name among JsHost's managers, creates a view and applies the props, image writes a blank PNG to
 * a temporary folder, and loaded waits on the main looper until a drawable arrives. Each case
 * loads the same 400x200 image and checks the bitmap size that width, height, pixelRatio and
 * resizeMode produce.
 */
package com.jalmetia.bridge.customView;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.jalmetia.JsHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class UiyeeImageViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Creates RCTUiyeeImageView as React Native does and hands it the props in their order. */
    @SuppressWarnings("unchecked")
    private UiyeeImageView show(Object... props) {
        JsHost js = new JsHost();
        ViewManager<UiyeeImageView> manager = null;
        // The last manager with a matching name wins; if none matches, manager stays null and
        // createView throws a NullPointerException.
        for (ViewManager candidate : js.viewManagers) {
            if (candidate.getName().equals("RCTUiyeeImageView")) {
                manager = candidate;
            }
        }
        UiyeeImageView view = manager.createView(new ThemedReactContext(js.context, js.context));
        JavaOnlyMap map = new JavaOnlyMap();
        for (int i = 0; i < props.length; i += 2) {
            map.put((String) props[i], props[i + 1]);
        }
        manager.updateProperties(view, map);
        return view;
    }

    private String image(int width, int height) throws Exception {
        // The file name is fixed, so a test can call image only once: TemporaryFolder.newFile
        // throws if the file already exists.
        File file = folder.newFile("image.png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.toURI().toString();
    }

    private static Bitmap loaded(UiyeeImageView view) throws Exception {
        // Loading finishes asynchronously, so the main looper is run until a drawable is set
        // before it is read.
        JsHost.awaitMainLooper(() -> view.getDrawable() != null);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void uriLoadsTheImageResizedByResizeMode() throws Exception {
        String uri = image(400, 200);

        // width 100 times pixelRatio 2 gives 200 pixels; keeping the 400:200 ratio gives a height
        // of 100.
        Bitmap byWidth = loaded(show("pixelRatio", 2, "width", 100, "resizeMode", "width", "uri", uri));
        assertEquals(200, byWidth.getWidth());
        assertEquals(100, byWidth.getHeight());

        // With no pixelRatio, height 50 is used as is and the 2:1 ratio gives a width of 100.
        Bitmap byHeight = loaded(show("height", 50, "resizeMode", "height", "uri", uri));
        assertEquals(100, byHeight.getWidth());
        assertEquals(50, byHeight.getHeight());

        // cover fills exactly 30x60, even though the source is 2:1.
        Bitmap cover = loaded(show("width", 30, "height", 60, "resizeMode", "cover", "uri", uri));
        assertEquals(30, cover.getWidth());
        assertEquals(60, cover.getHeight());

        // uri before the size, and only a height in the default mode: the height sizes it.
        Bitmap heightOnly = loaded(show("uri", uri, "height", 50));
        // The result matches the height mode above, although uri was set before height.
        assertEquals(100, heightOnly.getWidth());
        assertEquals(50, heightOnly.getHeight());
    }
}

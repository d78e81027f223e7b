/*
 * Starts the app and checks its frame: an action bar, a pager adapter with three titled pages and,
 * in each page's adView container, an AdView as the first child. Then it shows page 0, draws the
 * activity's whole window into a bitmap and writes that bitmap as a PNG. The NATIVE graphics mode
 * makes Robolectric render real pixels, which the bitmap needs to show the screen rather than a
 * blank image.
 */
package com.selravo.lovecalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.selravo.lovecalculator.activities.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starting the app, also the README's start command: it saves what the screen shows as
 * target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void startsWithThreeTitledPagesEachWithABanner() throws Exception {
        MainActivity activity = start();
        assertNotNull(activity.getSupportActionBar());
        PagerAdapter adapter = pager().getAdapter();
        assertEquals(3, adapter.getCount());
        // Titles are compared as English text, so the test expects the default resources.
        String[] titles = {"Percentage", "Numerology", "Birth date"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], adapter.getPageTitle(i));
            ViewGroup banner = (ViewGroup) page(i).findViewById(R.id.adView);
            // An exact class match, so a subclass of AdView in that slot fails.
            assertEquals(AdView.class, banner.getChildAt(0).getClass());
        }

        // The loop left page 2 on screen; the shot is taken of the first page.
        pager().setCurrentItem(0, false);
        idle(1);
        View root = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view; a width or height of 0 would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory, so the run must start where target exists, or
        // FileOutputStream throws.
        File png = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Prints the absolute path so the run's output says where the image went.
        System.out.println("Screenshot of MainActivity: " + png);
    }
}

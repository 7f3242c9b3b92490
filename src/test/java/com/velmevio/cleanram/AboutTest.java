/*
 * Launches About under Robolectric and checks the two texts it shows: the app name and the line
 * describing what it does.
 */
package com.velmevio.cleanram;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void showsNameAndWhatTheAppShows() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        // The content frame holds the inflated layout as its only child, so the name and
        // description must stay the first two children of that root; reordering the layout breaks
        // these checks.
        ViewGroup layout = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Clean RAM", ((TextView) layout.getChildAt(0)).getText().toString());
        assertEquals("Shows the device, its RAM, battery and WiFi signal, and frees RAM.",
                ((TextView) layout.getChildAt(1)).getText().toString());
    }
}

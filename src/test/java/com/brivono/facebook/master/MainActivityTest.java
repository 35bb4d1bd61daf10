/*
 * Checks that the app opens on the list-and-map screen with two labelled tabs, and that the
 * buttons of the second tab lead to the image, video and tools screens and back. Each step taps a
 * view and then reads which fragment fills the container.
 */
package com.brivono.facebook.master;

import androidx.viewpager.widget.ViewPager;

import com.brivono.facebook.master.fragments.ImageFragment;
import com.brivono.facebook.master.fragments.ListMapFragment;
import com.brivono.facebook.master.fragments.ToolsFragment;
import com.brivono.facebook.master.fragments.VideoFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

    @Test
    public void startsOnTheMainScreenWithItsTwoTabs() {
        start();
        assertTrue(screen() instanceof ListMapFragment);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals(activity.getString(R.string.open_closed), tabs.getTabAt(0).getText().toString());
        assertEquals(activity.getString(R.string.master), tabs.getTabAt(1).getText().toString());

        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Changing the pager page must move the tab selection too, so the pager and the tabs stay
        // linked.
        pager.setCurrentItem(1);
        idle();
        assertEquals(1, tabs.getSelectedTabPosition());
    }

    @Test
    public void theSecondTabOpensTheImageVideoAndDocumentsScreensAndBackReturns() {
        start();
        tap(R.id.button_image);
        assertTrue(screen() instanceof ImageFragment);
        // The same view switches between the image and video screens in both directions.
        tap(R.id.layout_img_video);
        assertTrue(screen() instanceof VideoFragment);
        tap(R.id.layout_img_video);
        assertTrue(screen() instanceof ImageFragment);
        tap(R.id.layout_beck);
        assertTrue(screen() instanceof ListMapFragment);
        // After back, the main screen must be visible, not merely present while hidden.
        assertTrue(screen().isVisible());

        tap(R.id.button_video);
        assertTrue(screen() instanceof VideoFragment);
        tap(R.id.layout_beck);
        assertTrue(screen() instanceof ListMapFragment);

        // The documents button leads to the tools screen, whose way back is layout_escape and not
        // layout_beck.
        tap(R.id.button_documents);
        assertTrue(screen() instanceof ToolsFragment);
        tap(R.id.layout_escape);
        assertTrue(screen() instanceof ListMapFragment);
    }
}

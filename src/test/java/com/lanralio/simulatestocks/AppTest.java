package com.lanralio.simulatestocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void manifestAndResourcesLoad() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof StocksApplication);
        assertEquals(app, StocksApplication.getInstance());
        assertEquals("智能炒股", app.getString(R.string.app_name));
    }
}

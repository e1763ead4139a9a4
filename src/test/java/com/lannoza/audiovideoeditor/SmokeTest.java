package com.lannoza.audiovideoeditor;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
   @Test
   public void pinnedString() {
      Context c = RuntimeEnvironment.getApplication();
      assertEquals("Audio Video Editor", c.getString(2131886285));
   }
}

/*
 * Inflates a core progress-dialog layout through core's R under a plain Application and checks
 * that its message TextView is found, which fails if the packaged resources don't reach
 * Robolectric or R's ids don't match them.
 */
package com.vivo.vs.core;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The packaged resources (aapt's .ap_) reach Robolectric, and core's R points into them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {
    @Test
    public void inflatesCoreLayoutThroughR() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.vs_common_progress_dialog, null);
        assertNotNull((TextView) root.findViewById(R.id.dialog_progress_message));
    }
}

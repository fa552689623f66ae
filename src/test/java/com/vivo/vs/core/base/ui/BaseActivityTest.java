/*
 * Runs BaseMVPActivity's shared behaviour on a minimal subclass, Screen, built by Robolectric
 * under CoreTestApp: the loading and net-error containers, retry taps, the title bar, and the
 * location and storage permission flow. Screen supplies a layout with those containers, an empty
 * anonymous presenter, and a counter of reTryLoad calls. The permission tests call
 * PermissionRequest, read back the request Robolectric recorded, and feed a result into
 * onRequestPermissionsResult the way the system would.
 */
package com.vivo.vs.core.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.vs.core.CoreTestApp;
import com.vivo.vs.core.R;
import com.vivo.vs.core.utils.CoreConstant;
import com.vivo.vs.core.utils.UIUtils;
import com.vivo.vs.core.widget.LoadView;
import com.vivo.vs.core.widget.NetErrorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class BaseActivityTest {

    /** A screen of the app's kind: title bar, loading and net-error containers (a layout that has them). */
    public static class Screen extends BaseMVPActivity<BasePresenter> implements BaseView {
        /**
         * Counts reTryLoad calls, so a test can see how many net-error taps reached a retry.
         */
        int retries;

        @Override
        protected int provideContentViewId() {
            // The blacklist layout is used because it holds the title bar and both containers.
            return R.layout.vs_main_activity_blacklist;
        }

        @Override
        protected BasePresenter getPresenter() {
            // An empty anonymous subclass, since BasePresenter is only needed as a type here.
            return new BasePresenter<Screen>(this, this) {
            };
        }

        @Override
        public void init() {
        }

        @Override
        public void bindView() {
        }

        @Override
        protected void reTryLoad() {
            retries++;
        }
    }

    /** Taps closer than 500 ms (wall clock) count as one. */
    private static void pauseBetweenTaps() throws InterruptedException {
        // 600 ms stays clear of the 500 ms window, so the next tap is not merged with an earlier
        // one.
        Thread.sleep(600);
    }

    @Test
    public void loadingAndNetErrorViewsAndTheTitleBar() throws InterruptedException {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        ViewGroup loading = screen.findViewById(R.id.vs_loading_container);
        ViewGroup netError = screen.findViewById(R.id.vs_net_error_container);
        // Right after setup, loading shows a LoadView and net-error is hidden, though its
        // NetErrorView is already in place.
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertTrue(loading.getChildAt(0) instanceof LoadView);
        assertEquals(View.GONE, netError.getVisibility());
        assertTrue(netError.getChildAt(0) instanceof NetErrorView);

        screen.showLoading(false);
        screen.showNetError(true);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, netError.getVisibility());
        pauseBetweenTaps();
        netError.performClick();
        // The second tap comes within the window, so retries ends at 1.
        netError.performClick();
        assertEquals(1, screen.retries);

        screen.initTitleBar("Black list");
        assertEquals("Black list", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        pauseBetweenTaps();
        // The back view finishes the screen.
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void grantedLocationPermissionsStoreTheLocation() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        LocationManager lm = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        // The network provider is enabled with a last known location of 22.5, 114.1, which a
        // granted request must copy into CoreConstant.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(22.5);
        here.setLongitude(114.1);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        screen.PermissionRequest();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        shadowOf(screen.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, and zero is PERMISSION_GRANTED, so every requested
        // permission counts as granted.
        int[] granted = new int[request.requestedPermissions.length];
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        assertEquals(22.5, CoreConstant.LATITUDE, 0);
        assertEquals(114.1, CoreConstant.LONGITUDE, 0);

        Location moved = new Location(LocationManager.NETWORK_PROVIDER);
        moved.setLatitude(31.2);
        moved.setLongitude(121.5);
        // A later update from the provider, delivered once the main looper idles, overwrites the
        // stored latitude with 31.2.
        shadowOf(lm).simulateLocation(moved);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(31.2, CoreConstant.LATITUDE, 0);
    }

    @Test
    public void deniedStorageOffersTheAppSettings() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.PermissionRequest();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        // Every permission is denied, which must bring up the permissions error dialog.
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(UIUtils.getString(R.string.vs_permissions_error),
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // The positive button opens this app's details settings; READ_EXTERNAL_STORAGE must be
        // among the permissions that were asked for.
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_EXTERNAL_STORAGE));
    }
}

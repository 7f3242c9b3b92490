/*
 * Launches MainActivity under Robolectric and checks the text each view shows: device and IR texts
 * at launch, RAM and battery texts, updates from battery and WiFi RSSI broadcasts, the free-RAM
 * button, and both routes to the About screen. Each test launches through Start, which registers
 * the IR service and the sticky battery broadcast before the activity is created. It then changes
 * shadowed system services or sends broadcasts, idles the main looper, and reads views by id.
 */
package com.velmevio.cleanram;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Broadcasts go out through this application, and the system services whose shadows the tests
     * change are fetched from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // Robolectric delivers broadcasts through the main looper, so idling it runs the receivers
        // before the caller reads any view.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void setAvailMem(long bytes) {
        // Only availMem is set; later memory queries get this object from the shadow
        // ActivityManager.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = bytes;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    /**
     * Reads the /proc/meminfo of the machine running the tests, so the RAM checks need a host with
     * that file; readAllLines throws otherwise.
     */
    private static String firstLineOfMeminfo() throws Exception {
        return Files.readAllLines(Paths.get("/proc/meminfo")).get(0);
    }

    @Test
    public void deviceTextsOnLaunchWithIrEmitter() {
        // Set before launch so the activity reads these values when it fills its texts.
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setDevice("a5y17lte");
        ShadowBuild.setModel("SM-A520F");
        ShadowBuild.setVersionRelease("8.0.0");
        MainActivity activity = Start.launch(true);
        // The lower-case manufacturer is expected with its first letter capitalised.
        assertEquals("Manufacturer : Samsung", text(activity, R.id.textView7));
        assertEquals("Device / Model : a5y17lte SM-A520F", text(activity, R.id.textView8));
        assertEquals("Android O.S version: 8.0.0", text(activity, R.id.textView9));
        // Not set by the test: the expected level is the SDK this runtime emulates.
        assertEquals("API Level: 35", text(activity, R.id.textView10));
        assertEquals("Detected IR emitter.Your phone or tablet can be used as Remote Control.",
                text(activity, R.id.textView11));
    }

    @Test
    public void irTextWithoutEmitter() {
        assertEquals("Your phone or tablet has not IR emitter.", text(Start.launch(false), R.id.textView11));
    }

    @Test
    public void ramTextsOnLaunch() throws Exception {
        // 2048000 bytes is expected as 2048 kB, a division by 1000; dividing by 1024 would give
        // 2000.
        setAvailMem(2048000);
        MainActivity activity = Start.launch(false);
        assertEquals("MemAvailable: 2048 kB", text(activity, R.id.textView1));
        assertEquals(firstLineOfMeminfo(), text(activity, R.id.textView2));
    }

    @Test
    public void batteryTextsAtLaunchAndOnEachStatus() {
        MainActivity activity = Start.launch(false);
        // Values come from Start's sticky broadcast: level 80, temperature 287 tenths of a degree
        // shown as 28 C with the fraction dropped, and voltage 4100. The level text keeps three
        // trailing spaces.
        assertEquals("Battery level: 80%   ", text(activity, R.id.textView5));
        assertEquals("Battery temp: 28 C", text(activity, R.id.textView5t));
        assertEquals("Battery status: Discharging", text(activity, R.id.textView5st));
        assertEquals("Battery voltage: 4100 mVolt", text(activity, R.id.textView5volt));

        int[] statuses = {BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_STATUS_NOT_CHARGING,
                BatteryManager.BATTERY_STATUS_FULL};
        String[] names = {"Charging", "Not charging", "Full"};
        for (int i = 0; i < statuses.length; i++) {
            send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, statuses[i]));
            assertEquals("Battery status: " + names[i], text(activity, R.id.textView5st));
        }

        // With no extras at all, the expected texts are level 0, temperature 0, status Unknown and
        // voltage -1.
        send(new Intent(Intent.ACTION_BATTERY_CHANGED));
        assertEquals("Battery level: 0%   ", text(activity, R.id.textView5));
        assertEquals("Battery temp: 0 C", text(activity, R.id.textView5t));
        assertEquals("Battery status: Unknown", text(activity, R.id.textView5st));
        assertEquals("Battery voltage: -1 mVolt", text(activity, R.id.textView5volt));
    }

    @Test
    public void receiversStopWhenTheScreenIsDestroyed() {
        // The controller, not just the activity, is needed so the test can drive the lifecycle to
        // destroy.
        ActivityController<MainActivity> controller = Start.controller(false);
        controller.destroy();
        send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50));
        // The level stays at 80 from the launch broadcast, showing that after destroy no receiver
        // updates the view.
        assertEquals("Battery level: 80%   ", text(controller.get(), R.id.textView5));
    }

    @Test
    public void wifiSignalOnRssiChange() {
        MainActivity activity = Start.launch(false);
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The connected network gets BSSID aa:bb:cc:dd:ee:ff and RSSI -60, while the first scan
        // list holds only a different network at -41.
        shadowOf(info).setRssi(-60);
        shadowOf(info).setBSSID("aa:bb:cc:dd:ee:ff");
        shadowOf(wm).setConnectionInfo(info);
        shadowOf(wm).setWifiState(WifiManager.WIFI_STATE_ENABLED);
        // Fixes the fraction the shadow's signal-level calculation returns, whatever RSSI is
        // passed to it.
        ShadowWifiManager.setSignalLevelInPercent(0.5f);
        ScanResult other = new ScanResult();
        other.BSSID = "11:22:33:44:55:66";
        other.level = -41;
        shadowOf(wm).setScanResults(Arrays.asList(other));

        send(new Intent(WifiManager.RSSI_CHANGED_ACTION));
        // With no scan result for the connected BSSID, the expected text is 2 rather than a
        // percentage.
        assertEquals("WiFi signal power : 2", text(activity, R.id.textView6));

        ScanResult connected = new ScanResult();
        connected.BSSID = "aa:bb:cc:dd:ee:ff";
        connected.level = -41;
        // Adding a scan result whose BSSID matches the connection switches the text to the
        // percentage form.
        shadowOf(wm).setScanResults(Arrays.asList(other, connected));
        send(new Intent(WifiManager.RSSI_CHANGED_ACTION));
        // Half of the top level, shown in percent
        assertEquals("WiFi signal power : 50", text(activity, R.id.textView6));
        // The same text is also shown as a toast.
        assertEquals("WiFi signal power : 50", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void freeRamButtonRefreshesRamTexts() throws Exception {
        MainActivity activity = Start.launch(false);
        // Memory changes only after launch, so the new texts can only come from the button's
        // refresh.
        setAvailMem(4096000);
        // performClick runs the click listener synchronously, so the texts can be read right after
        // it.
        activity.findViewById(R.id.buttonFreeRam).performClick();
        assertEquals("MemAvailable: 4096 kB", text(activity, R.id.textView1));
        assertEquals(firstLineOfMeminfo(), text(activity, R.id.textView2));
        // This runtime's PackageManager declares no freeStorage(long, IntentSender)
        assertEquals("RAM could not be cleaned.", text(activity, R.id.textView3));
    }

    @Test
    public void aboutButtonOpensAbout() {
        MainActivity activity = Start.launch(false);
        activity.findViewById(R.id.buttonAbout).performClick();
        // Robolectric records the started intent without launching it, so only its target class is
        // checked.
        assertEquals(About.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutMenuItemOpensAbout() {
        MainActivity activity = Start.launch(false);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The item with id action_settings is titled About and must open the same screen as the
        // button.
        assertEquals("About", toolbar.getMenu().findItem(R.id.action_settings).getTitle().toString());
        // Runs the item's action directly, without showing the menu.
        toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0);
        assertEquals(About.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

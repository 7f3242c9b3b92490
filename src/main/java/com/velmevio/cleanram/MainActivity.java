/*
 * Shows a one-screen report of device facts (RAM, battery, Wi-Fi signal, OS version, maker, model
 * and IR emitter) alongside banner and interstitial ads. onCreate fills the static texts once,
 * reads RAM, and registers two broadcast receivers that rewrite the battery and Wi-Fi texts
 * whenever the system sends an update; onDestroy unregisters both, so the two methods must stay
 * paired. The FreeRam button tries a reflected PackageManager call and then rereads the RAM texts.
 * The About button and the settings menu item share one flow: show the interstitial if it is
 * ready, then open the About screen either directly or after the ad closes.
 */
package com.velmevio.cleanram;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.ConsumerIrManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.util.List;

@SuppressWarnings("deprecation")
public class MainActivity extends AppCompatActivity {
    /**
     * Placeholder text; onCreate always overwrites it with the capitalized manufacturer before it
     * is shown.
     */
    String manufacturerName = "Device ???";
    private InterstitialAd interstitial;
    TextView text1;
    TextView text2;
    TextView text3;
    TextView text5;
    TextView text5t;
    TextView text5st;
    TextView text5volt;
    TextView text6;
    TextView text7;
    TextView text8;
    TextView text9;
    TextView text10;
    TextView text11;


    int curapiVersion;
    String releaseVersion;
    Context context;
    ConsumerIrManager IR;
    public boolean hasIrEmitter = false;

    /**
     * Written only by the battery receiver, which sets it to one of five labels on every
     * broadcast.
     */
    private String strBatSt = " ";
    /**
     * Holds the 0 to 100 level from the last Wi-Fi broadcast whose scan results contained the
     * connected BSSID; stays 0 until then.
     */
    public int signalQuality = 0;
    public int signalStrength = 0;

    RelativeLayout layout1;
    /**
     * Runs for the sticky battery-changed broadcast, so the four battery texts are filled right
     * after registration in onCreate and again on every change.
     */
    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

            // For example, level 57 gives "57%   ", and the trailing spaces stay in the displayed
            // text.
            String strLevel = String.valueOf(level) + "%" + "   ";

            int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);

            // temperature is reported in tenths of a degree
            int newtemp = temp / 10;

            // Integer division truncates, so a reported 287 becomes "28 C", and a missing extra
            // (default 0) shows "0 C".
            String strNewTemp = String.valueOf(newtemp) + " C";

            // Defaults to -1 when the extra is absent, which falls into the Unknown branch along
            // with any status not listed.
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                strBatSt = "Charging";
            } else if (status == BatteryManager.BATTERY_STATUS_DISCHARGING) {
                strBatSt = "Discharging";
            } else if (status == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
                strBatSt = "Not charging";
            } else if (status == BatteryManager.BATTERY_STATUS_FULL) {
                strBatSt = "Full";
            } else {
                strBatSt = "Unknown";

            }


            // Shows "-1 mVolt" when the extra is missing.
            int volt = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
            String strvolt = String.valueOf(volt) + " mVolt";

            text5.setText("Battery level: " + strLevel + "");
            text5t.setText("Battery temp: " + strNewTemp + "");
            text5st.setText("Battery status: " + strBatSt + "");
            text5volt.setText("Battery voltage: " + strvolt + "");


        }

    };

    /**
     * Registered for RSSI changes. It first shows a coarse level, then, if Wi-Fi is enabled and a
     * scan result has the connected BSSID, replaces that with a 0 to 100 level and a toast.
     */
    private BroadcastReceiver WiFiInfoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Five levels give buckets 0 to 4, so this text and the later 0 to 100 value use
            // different scales under the same label.
            int signal_level = WifiManager.calculateSignalLevel(wm.getConnectionInfo().getRssi(), 5);
            text6.setText("WiFi signal power : " + String.valueOf(signal_level));
            //if wifi enable
            if (wm.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                //get scanresult
                List<ScanResult> scanResults = wm.getScanResults();

                // There is no break, so several scan entries with the connected BSSID each raise
                // another toast with the same value.
                for (ScanResult scanResult : scanResults) {
                    //only same BSSID
                    if (scanResult.BSSID.equals(wm.getConnectionInfo().getBSSID())) {

                        //calculate signal level

                        int signalLevel = WifiManager.calculateSignalLevel(wm.getConnectionInfo().getRssi(), 101);

                        //calculate signal quality: with 101 levels (0 to 100) the level is the percentage

                        signalQuality = signalLevel;

                        Toast.makeText(getApplicationContext(), "WiFi signal power : " + signalQuality, Toast.LENGTH_LONG).show();
                        text6.setText("WiFi signal power : " + String.valueOf(signalQuality));
                    }
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

       Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);



        // The listener is empty, so the ad loads below start without waiting for initialization to
        // finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The interstitial is loaded only here; About and the settings item show it only while
        // isLoaded is true, and nothing requests another one after it has been shown.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(AD_UNIT_ID);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest1);



        text1 = findViewById(R.id.textView1);
        text2 = findViewById(R.id.textView2);
        text3 = findViewById(R.id.textView3);

        text5 = findViewById(R.id.textView5);
        text5t = findViewById(R.id.textView5t);
        text5st = findViewById(R.id.textView5st);
        text5volt = findViewById(R.id.textView5volt);

        text6 = findViewById(R.id.textView6);
        text7 = findViewById(R.id.textView7);
        text8 = findViewById(R.id.textView8);
        text9 = findViewById(R.id.textView9);
        text10 = findViewById(R.id.textView10);
        text11 = findViewById(R.id.textView11);


        curapiVersion = android.os.Build.VERSION.SDK_INT;
        // Version for Humans -------------------------------------------
        releaseVersion = android.os.Build.VERSION.RELEASE;

        String manufacture = android.os.Build.MANUFACTURER; //capitalizeString
        // For example, "samsung" becomes "Samsung"; a name that is already capitalized is kept as
        // it is.
        if (Character.isUpperCase(manufacture.charAt(0))) {
            manufacturerName = manufacture;
        } else {
            manufacturerName = Character.toUpperCase(manufacture.charAt(0)) + manufacture.substring(1);
        }


        String model = android.os.Build.MODEL;
        String device = android.os.Build.DEVICE;
        text10.setText("API Level: " + String.valueOf(curapiVersion));
        // ConsumerIrManager is only requested from KITKAT on; on older releases text11 keeps its
        // layout text.
        if (curapiVersion >= android.os.Build.VERSION_CODES.KITKAT) {
            IR = (ConsumerIrManager)
                    getSystemService(Context.CONSUMER_IR_SERVICE);
            hasIrEmitter = IR.hasIrEmitter();
            if (hasIrEmitter) {
                text11.setText("Detected IR emitter.Your phone or tablet can be used as Remote Control.");
            } else {
                text11.setText("Your phone or tablet has not IR emitter.");
            }
        }
        text7.setText("Manufacturer : " + manufacturerName);
        text8.setText("Device / Model : " + device + " " + model);
        text9.setText("Android O.S version: " + releaseVersion);


        // Both RAM texts are read here and otherwise only refreshed by FreeRam.
        text1.setText(availableRam());
        text2.setText(getTotalRAM());

        // The receivers are registered last, after every text view they write has been looked up,
        // because the sticky battery broadcast can be delivered right away.
        registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        registerReceiver(WiFiInfoReceiver, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));
    }

    @Override
    protected void onDestroy() {
        // Must match the two registrations in onCreate; unregistering a receiver that is not
        // registered throws.
        unregisterReceiver(mBatInfoReceiver);
        unregisterReceiver(WiFiInfoReceiver);
        super.onDestroy();
    }

    /**
     * When the ad is not ready, the About screen opens at once. The listener is set after show,
     * and each call replaces the previous listener, so the flow that ran last decides what happens
     * when an ad closes.
     */
    public void About(View v) {
        if (interstitial.isLoaded()) {
            interstitial.show();
        } else {
            gotoabout();
        }
        interstitial.setAdListener(new AdListener() {
            public void onAdClosed() {
                gotoabout();
            }

            @Override
            public void onAdLoaded() {
            }

        });
    }

    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    /**
     * Returns only the first line of /proc/meminfo as the kernel formats it (normally the MemTotal
     * line), or null if opening or reading fails. It is static because it uses no activity state.
     */
    public static String getTotalRAM() {

        RandomAccessFile reader = null;
        String load = null;

        try {
            reader = new RandomAccessFile("/proc/meminfo", "r");
            load = reader.readLine();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return load;

    }

    public String availableRam() {

        ActivityManager actManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        // availMem is in bytes and is divided by 1000, so 2,000,000,000 bytes gives "MemAvailable:
        // 2000000 kB".
        return "MemAvailable: " + memInfo.availMem / 1000 + " kB";
    }

    @SuppressLint("SetTextI18n")
    public void FreeRam(View v) {
        // PackageManager.freeStorage is hidden, so it is looked up by reflection
        PackageManager packageManager = getPackageManager();
        Method[] methods = packageManager.getClass().getDeclaredMethods();
        boolean cleaned = false;
        // Only the first declared freeStorage with two parameters is tried, and break ends the
        // loop whether the call succeeded or threw.
        for (Method m : methods) {
            // The call passes a zero long and null, and any exception is swallowed and leaves
            // cleaned false.
            if (m.getName().equals("freeStorage") && m.getParameterTypes().length == 2) {
                try {
                    // The RAM texts are refreshed either way, but "RAM has cleaned." is shown only
                    // when a matching method was found and the call succeeded.
                    m.invoke(packageManager, (long) 0, null);
                    cleaned = true;
                } catch (Exception e) {
                }
                break;
            }
        }
        text1.setText(availableRam());
        text2.setText(getTotalRAM());
        text3.setText(cleaned ? "RAM has cleaned." : "RAM could not be cleaned.");
    }





    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Uses the same show-or-navigate flow as About, including replacing the ad listener.
        // Returning true marks the item as handled, while other items go to the superclass.
        if (id == R.id.action_settings) {
            if (interstitial.isLoaded()) {
                interstitial.show();
            } else {
                gotoabout();
            }
            interstitial.setAdListener(new AdListener() {
                public void onAdClosed() {
                    gotoabout();
                }

                @Override
                public void onAdLoaded() {

                }
            });

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts the About activity; it is reached directly when no ad is ready, or from onAdClosed.
     */
    public void gotoabout() {
        Intent intent = new Intent(this, About.class);
        startActivity(intent);
    }

}

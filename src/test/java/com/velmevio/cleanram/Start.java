package com.velmevio.cleanram;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.IConsumerIrService;
import android.os.BatteryManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowServiceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;

/**
 * The start: gives the phone's part that Robolectric lacks, launches MainActivity and writes a
 * screenshot of its screen to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * What every Android system has and Robolectric lacks: the consumer IR service, answering
     * whether there is an emitter, and the sticky battery broadcast.
     */
    static void phone(boolean irEmitter) {
        IConsumerIrService ir = (IConsumerIrService) Proxy.newProxyInstance(
                IConsumerIrService.class.getClassLoader(), new Class<?>[] {IConsumerIrService.class},
                (proxy, method, args) -> method.getName().equals("hasIrEmitter") ? irEmitter : null);
        ShadowServiceManager.addBinderService(Context.CONSUMER_IR_SERVICE, IConsumerIrService.class, ir);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 287)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4100));
    }

    /** Gives the phone's part, then launches MainActivity as the system does. */
    static ActivityController<MainActivity> controller(boolean irEmitter) {
        phone(irEmitter);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static MainActivity launch(boolean irEmitter) {
        return controller(irEmitter).get();
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = launch(false);
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}

/*
 * Feeds accelerometer readings into the shake screen to check that a shake scores points only once
 * per day. setUp registers a shadow accelerometer with the sensor manager and gives the media
 * player empty media info. accelerate() then sends one reading at a time to the registered
 * listeners. The score is read from the JSON object returned for the logged-in user.
 */
package com.obretro.ui.activity;

import static com.obretro.AccountTestHelper.shown;
import static com.obretro.AccountTestHelper.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.JsonObject;
import com.obretro.AccountTestHelper;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.server.StandInServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class ShakeActivityTest {

    private final StandInServer server = AccountTestHelper.server();
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private ShadowSensorManager sensors;

    @Before
    public void setUp() {
        // the shake's sound plays nothing here
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // The accelerometer is added before the activity is built, so the screen has a sensor to
        // listen to.
        sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(accelerometer);
    }

    /** A shake of the phone scores points, kept on the user; a second one the same day does not. */
    @Test
    public void aShakeScoresOnceADay() {
        JsonObject me = StartSupport.logIn(server, "ann");
        ShakeActivity shake = Robolectric.buildActivity(ShakeActivity.class).setup().get();
        // A still reading, a 100 ms pause, then a jump of 40 along x: the change between the two
        // readings is what the screen is expected to take as a shake.
        accelerate(0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        accelerate(40f);
        // The score appears on the user's object once the server has handled the shake.
        until(() -> me.has("score"));
        String points = me.get("score").getAsString();
        until(() -> shown(shake.getString(R.string.shake_good) + points + shake.getString(R.string.shake_score)));
        assertEquals(1, server.store().findAll("shakes", "uid", me.get("id").getAsString()).size());

        shake.findViewById(R.id.txvShake).performClick();
        until(() -> shown(shake.getString(R.string.shake_tomorrow)));
        // A tap on the shake text tries again; the tomorrow message appears and the score stays
        // unchanged.
        assertEquals(points, me.get("score").getAsString());
    }

    /**
     * Sends one reading with the given x, 0 on y and 9.8 on z, stamped with the current uptime.
     */
    private void accelerate(float x) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {x, 0f, 9.8f})
                .setTimestamp(SystemClock.uptimeMillis()).build());
    }
}

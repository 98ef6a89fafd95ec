/*
 * Drives the dice game screen under Robolectric, launching the activity with an accelerometer and
 * playable sounds in each test. Tests tap views, send accelerometer readings and move the main
 * looper's clock, then check faces, result text and colour, toasts, vibration, ads and cleanup.
 * The game goes ready, covered, rolled, revealed: a tap on a die or the dish covers it, a strong
 * enough shake while covered rolls three dice, and a cover tap reveals them. The activity's Random
 * is swapped by reflection so every roll is scripted. The ad classes report loads through
 * callbacks posted to the main looper and log when an interstitial is shown.
 */
package com.privalix.hilo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.u;
import com.facebook.ads.w;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.concurrent.TimeUnit;

// Instrumented, so that the app's System.currentTimeMillis() reads the host's clock, which
// idleMainLooper moves on.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.privalix.hilo")
public class HomeActivityTest {
    /**
     * Both arrays list the three views in the same die order, so assertFaces pairs drawables[i]
     * with the i-th view.
     */
    private static final int[] RESULTS = {R.id.ret1, R.id.ret2, R.id.ret3};
    private static final int[] DICE = {R.id.dice1, R.id.dice2, R.id.dice3};
    /**
     * An accelerometer-type shadow sensor, which launch adds to the sensor manager so the activity
     * can register for it.
     */
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private ActivityController<HomeActivity> controller;
    private HomeActivity activity;
    /**
     * Counts nextInt calls on the scripted Random over the whole test: each roll of three dice
     * adds three, and rolls % 3 picks which scripted value comes next.
     */
    private int rolls;

    @Before
    public void launch() {
        // The host's parts: sound files that play and an accelerometer.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        controller = Robolectric.buildActivity(HomeActivity.class);
        // Added before setup(), which runs the lifecycle up to resume, where
        // sensorsListenOnlyWhileResumed finds the activity registered for this sensor.
        shadowOf(controller.get().getSystemService(SensorManager.class)).addSensor(accelerometer);
        activity = controller.setup().get();
    }

    @Test
    public void startShowsTheReadyDish() {
        assertTrue(activity.getApplication() instanceof AnalyticsApp);
        assertEquals(View.VISIBLE, view(R.id.dish).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.cover).getVisibility());
        // Scripted index i shows f(i+1) and d(i+1), as coverTapRevealsTheRoll traces indices 2,2,4
        // to f3,f3,f5; the ready dish shows 4-4-4.
        assertFaces(RESULTS, R.drawable.f4, R.drawable.f4, R.drawable.f4);
        assertFaces(DICE, R.drawable.d4, R.drawable.d4, R.drawable.d4);
        assertEquals("", text().getText().toString());
        assertToast(R.string.tabdish);
    }

    @Test
    public void tapCoversTheDish() {
        click(R.id.dice2);
        assertEquals(View.VISIBLE, view(R.id.cover).getVisibility());
        // Covering sets all three result images to f0 until the reveal.
        assertFaces(RESULTS, R.drawable.f0, R.drawable.f0, R.drawable.f0);
        assertToast(R.string.set);
    }

    @Test
    public void shakeWhileCoveredRollsVibratesAndPlays() throws Exception {
        click(R.id.dish);
        roll(0, 1, 5);
        // One strong reading draws three dice, one nextInt call each.
        assertEquals(3, rolls);
        ShadowVibrator vibrator = shadowOf(activity.getSystemService(Vibrator.class));
        // The pattern starts at once (0 ms), then alternates on and off durations; a repeat index
        // of -1 plays it once.
        assertArrayEquals(new long[] {0, 50, 100, 50, 100, 100, 50}, vibrator.getPattern());
        assertEquals(-1, vibrator.getRepeat());
        // The player is a private field read by name, so renaming it in HomeActivity breaks this
        // line.
        assertTrue(((MediaPlayer) field(activity, "diceShakePlayer")).isPlaying());
    }

    @Test
    public void weakLateOrUncoveredReadingsChangeNothing() throws Exception {
        // Still ready, not covered, so a strong reading 300 ms on rolls nothing.
        roll(5, 5, 5);
        assertEquals("ready: not covered", 0, rolls);
        click(R.id.dish);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // Going by the assert message, the activity compares the squared reading in g to 1.2:
        // 1.05² ≈ 1.10 falls short, while roll()'s 1.2 gives 1.44.
        sensors().sendSensorEventToListeners(reading(1.05f));
        assertEquals("under 1.2 g²", 0, rolls);
        roll(2, 2, 2);
        // Only 150 ms after the last roll, so even 1.5 g, which is 2.25 g², is ignored; the
        // message puts the gap at 200 ms.
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        sensors().sendSensorEventToListeners(reading(1.5f));
        assertEquals("within 200 ms", 3, rolls);
        click(R.id.cover);
        // f3 on all three shows the covered result is still the 2,2,2 roll.
        assertFaces(RESULTS, R.drawable.f3, R.drawable.f3, R.drawable.f3);
    }

    @Test
    public void coverTapRevealsTheRoll() throws Exception {
        click(R.id.dish);
        roll(2, 2, 4);
        click(R.id.cover);
        assertEquals(View.INVISIBLE, view(R.id.cover).getVisibility());
        assertFaces(RESULTS, R.drawable.f3, R.drawable.f3, R.drawable.f5);
        assertFaces(DICE, R.drawable.d3, R.drawable.d3, R.drawable.d5);
        // These faces total 11 and show hi in opaque black; in the next test faces 2,3,5 total 10
        // and show lo in opaque red.
        assertResult(R.string.hi, 0xFF000000);
    }

    @Test
    public void resultTextFollowsTheFaces() throws Exception {
        reveal(1, 2, 4);
        assertResult(R.string.lo, 0xFFFF0000);
        click(R.id.dish);
        reveal(5, 5, 5);
        // Three sixes show the trible text in white.
        assertResult(R.string.trible, 0xFFFFFFFF);
        // The first dish tap after a reveal resets to ready and the second covers; revealing with
        // no shake then shows the reset 4-4-4 and leaves the text empty.
        click(R.id.dish);
        click(R.id.dish);
        click(R.id.cover);
        assertFaces(RESULTS, R.drawable.f4, R.drawable.f4, R.drawable.f4);
        assertEquals("unshaken 4-4-4", "", text().getText().toString());
    }

    @Test
    public void coverTapsOutsideTheCoveredStateDoNothing() throws Exception {
        // In the ready state a cover tap leaves faces and text as they are.
        click(R.id.cover);
        assertFaces(RESULTS, R.drawable.f4, R.drawable.f4, R.drawable.f4);
        assertEquals("", text().getText().toString());
        reveal(0, 0, 1);
        // A second cover tap after the reveal changes nothing: faces 1,1,2 (indices 0,0,1) still
        // show lo.
        click(R.id.cover);
        assertResult(R.string.lo, 0xFFFF0000);
        assertFaces(RESULTS, R.drawable.f1, R.drawable.f1, R.drawable.f2);
    }

    @Test
    public void tapAfterRevealSetsUpTheNextRound() throws Exception {
        reveal(0, 1, 2);
        click(R.id.dice3);
        assertFaces(RESULTS, R.drawable.f4, R.drawable.f4, R.drawable.f4);
        assertFaces(DICE, R.drawable.d4, R.drawable.d4, R.drawable.d4);
        assertEquals("", text().getText().toString());
        assertEquals(View.INVISIBLE, view(R.id.cover).getVisibility());
        assertToast(R.string.set);
        click(R.id.dish);
        assertEquals(View.VISIBLE, view(R.id.cover).getVisibility());
    }

    @Test
    public void firstBackOnlyToastsTheSecondExits() {
        // The first back press only shows the toast; the second finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertToast(R.string.press_again_to_exit);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // No looper time has passed, so the interstitial's posted load report hasn't run and
        // leaving shows nothing.
        assertFalse("not loaded yet", interstitialShown());
    }

    @Test
    public void loadedInterstitialShowsOnExit() {
        // 100 ms of looper time lets the posted ad load callbacks run, so the interstitial is
        // loaded.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        activity.onBackPressed();
        // Even with the ad loaded, the first press only toasts.
        assertFalse(interstitialShown());
        activity.onBackPressed();
        assertTrue(interstitialShown());
    }

    @Test
    public void homeItemShowsTheInterstitialAndFinishes() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The home item skips the second-press step: it shows the ad, finishes at once and returns
        // true as handled.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(interstitialShown());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nativeAdRendersOnceAtTheTop() throws Exception {
        LinearLayout container = (LinearLayout) view(R.id.native_ad_container);
        // The native ad row appears only after 100 ms of looper time.
        assertEquals("before its 100 ms", 0, container.getChildCount());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(1, container.getChildCount());
        View ad = container.getChildAt(0);
        // HEIGHT_100 is 100 dp turned into pixels by density, so at density 1.5 the row is 150 px
        // high.
        assertEquals((int) (100 * activity.getResources().getDisplayMetrics().density),
                ad.getLayoutParams().height);
        // Reads the listener the activity gave its native ad, through w's private field, so the
        // test can call the load callback by hand.
        u listener = (u) field(field(activity, "nativeAd"), "listener");
        // A load report for some other ad is ignored, and the same view stays on top.
        listener.a(new w(activity, "another"));
        assertSame("another ad's callback", ad, container.getChildAt(0));
        // A second report for the activity's own ad adds no second row, so the ad renders once.
        listener.a((w) field(activity, "nativeAd"));
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void destroyReleasesTheSoundsAndAnAdNotYetLoadedLogsAnError() throws Exception {
        // Destroyed before any looper time, so all three players reach END, the state after
        // release.
        controller.pause().stop().destroy();
        for (String player : new String[] {"diceShakePlayer", "shakePlayer", "clickPlayer"}) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) field(activity, player)).getState());
        }
        // Only once the looper runs does the native ad, destroyed before its posted load, report
        // an error, which the activity logs under HomeActivity.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(ShadowLog.getLogsForTag("HomeActivity").stream()
                .anyMatch(log -> log.type == Log.ERROR && log.msg.startsWith("ad error")));
    }

    @Test
    public void sensorsListenOnlyWhileResumed() {
        // Registered once setup() has resumed the activity.
        assertTrue(sensors().hasListener(activity, accelerometer));
        controller.pause();
        // hasListener with no sensor checks every sensor, so pause removed all registrations.
        assertFalse(sensors().hasListener(activity));
    }

    /** Covers the dish, rolls the given face indices (0..5) and reveals them. */
    private void reveal(int... dice) throws Exception {
        // Must start from ready: after an earlier reveal a caller taps once first to reset, as
        // resultTextFollowsTheFaces does.
        click(R.id.dish);
        roll(dice);
        click(R.id.cover);
    }

    /** A strong reading 300 ms on, with the dice that it rolls scripted. */
    private void roll(int... dice) throws Exception {
        set(activity, "random", new Random() {
            @Override
            public int nextInt(int bound) {
                // The bound is ignored, so values must be face indices 0..5; rolls is never reset,
                // so a second roll reads 3,4,5 % 3, again dice[0..2], as long as every roll draws
                // exactly three numbers.
                return dice[rolls++ % 3];
            }
        });
        // 300 ms first, so the reading falls outside the gap after any earlier roll, which the
        // test above shows exceeds 150 ms.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // 1.2 g gives 1.44 g², above the 1.2 g² threshold the message in
        // weakLateOrUncoveredReadingsChangeNothing names.
        sensors().sendSensorEventToListeners(reading(1.2f));
    }

    private SensorEvent reading(float g) {
        // The whole reading lies on z in m/s², so g times GRAVITY_EARTH is exactly g in units of
        // gravity, with x and y at 0.
        return SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {0, 0, g * SensorManager.GRAVITY_EARTH}).build();
    }

    private boolean interstitialShown() {
        // The interstitial's c() logs this line under the ads tag, so finding it means the
        // activity showed the ad.
        return ShadowLog.getLogsForTag("ads").stream().anyMatch(log -> log.msg.startsWith("showing interstitial"));
    }

    private void click(int id) {
        view(id).performClick();
    }

    private ShadowSensorManager sensors() {
        return shadowOf(activity.getSystemService(SensorManager.class));
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private TextView text() {
        return (TextView) view(R.id.hilo);
    }

    private void assertFaces(int[] ids, int... drawables) {
        for (int i = 0; i < 3; i++) {
            // getCreatedFromResId gives the resource the drawable was built from, so the check
            // compares resource ids, not pixels.
            assertEquals(drawables[i], shadowOf(((ImageView) view(ids[i])).getDrawable()).getCreatedFromResId());
        }
    }

    private void assertResult(int text, int color) {
        assertEquals(activity.getString(text), text().getText().toString());
        assertEquals(color, text().getCurrentTextColor());
    }

    private void assertToast(int text) {
        // Only the latest toast counts; earlier ones in the same test go unchecked.
        assertEquals(activity.getString(text), ShadowToast.getTextOfLatestToast());
    }

    private static Object field(Object target, String name) throws Exception {
        return declared(target, name).get(target);
    }

    private static void set(Object target, String name, Object value) throws Exception {
        declared(target, name).set(target, value);
    }

    private static Field declared(Object target, String name) throws Exception {
        // getDeclaredField searches only the runtime class, not its superclasses, so the field
        // must be declared on that exact class.
        Field field = target.getClass().getDeclaredField(name);
        // Lets the test read and replace private fields.
        field.setAccessible(true);
        return field;
    }
}

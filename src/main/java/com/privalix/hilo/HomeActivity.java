/*
 * Runs a three-dice high/low game on one screen and sets up the objects held in nativeAd and
 * interstitialAd. The game is a cycle kept in gameState and driven by taps and shakes. In state 1
 * a tap on the dish or a die covers the dice and moves to 2. In state 2 accelerometer shakes
 * reroll the dice, and a tap on the cover reveals them and moves to 0. In state 0 a further tap
 * resets to 1. The three dice fields are written by the shake handler and read by
 * updateDiceImages, which draws them and picks the triple, hi or lo label.
 */
package com.privalix.hilo;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.c;
import com.facebook.ads.f;
import com.facebook.ads.g;
import com.facebook.ads.k;
import com.facebook.ads.n;
import com.facebook.ads.u;
import com.facebook.ads.v;
import com.facebook.ads.w;
import com.facebook.ads.x;

import java.util.Random;

/**
 * The activity is passed as the n listener in loadInterstitialAd, so the single-argument a(ad)
 * override below receives that object's callback.
 */
public class HomeActivity extends AppCompatActivity implements SensorEventListener, n {

    private k interstitialAd;
    /**
     * Set only by the a(ad) callback. It gates the interstitialAd.c() calls made when leaving the
     * screen.
     */
    private boolean interstitialLoaded;

    private Vibrator vibrator;
    /**
     * These are zero-based face indices from random.nextInt(6), in the range 0 to 5. They are
     * drawn with +1, so a 0 shows the f1 and d1 images.
     */
    private int firstDie,secondDie,thirdDie;
    private Random random = new Random();
    private ImageView resultImage1,resultImage2,resultImage3,diceImage1,diceImage2,diceImage3;

    private ImageView coverImage,dishImage;
    private MediaPlayer diceShakePlayer;
    private MediaPlayer shakePlayer,clickPlayer;
    private TextView resultText;
    private SensorManager sensorManager;
    private Sensor magneticSensor;
    /**
     * Time in milliseconds of the last accepted shake. It starts at onCreate time, so shakes
     * within 200 ms of creation are ignored.
     */
    private long lastShakeTime;
    /**
     * Holds the game phase: 1 means ready to cover, 2 means covered and accepting shakes, and 0
     * means revealed. It starts at 1.
     */
    private int gameState = 1;
    private int backgroundColor;
    private int textColor;
    private int buttonColor;
    private int accentColor;
    private int borderColor;
    /**
     * Set by any accepted shake. It is cleared on each tap in states 0 and 1 and after a reveal,
     * and is read only for the triple label.
     */
    private boolean shaken;
    private LinearLayout adContainer;
    private SharedPreferences preferences;
    /**
     * Reused on every render. renderNativeAd fills it with colors before passing it to x.a.
     */
    private final v adViewAttributes = new v();
    private w nativeAd;
    private x.a_2 adSize = x.a_2.HEIGHT_100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, or the platform throws. Here it
        // also runs before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_home);
        g.a(this);
        f.a("YOUR_TEST_DEVICE_HASH");
        adContainer = findViewById(R.id.native_ad_container);
        nativeAd = new w(this, "YOUR_NATIVE_AD_PLACEMENT_ID");
        nativeAd.a(new u() {
            @Override
            public void a(com.facebook.ads.a_2 ad, c adError) {
                Log.e("HomeActivity", "ad error " + adError.b());
            }

            @Override
            public void a(com.facebook.ads.a_2 ad) {
                // Ignores load callbacks for any object other than the current nativeAd, and any
                // that arrive after nativeAd is null.
                if (HomeActivity.this.nativeAd == null || HomeActivity.this.nativeAd != ad) {
                    return;
                }
                Log.d("HomeActivity", "onAdLoaded " + ad);
                HomeActivity.this.renderNativeAd();
            }

            @Override
            public void b(com.facebook.ads.a_2 ad) {
                Log.d("HomeActivity", "onAdClicked");
            }

            @Override
            public void c(com.facebook.ads.a_2 ad) {
                Log.d("HomeActivity", "onLoggingImpression");
            }

            @Override
            public void d(com.facebook.ads.a_2 ad) {
                Log.d("HomeActivity", "onMediaDownloaded " + ad);
            }
        });
        // The Handler is created on the main thread, so this Runnable runs there about 100 ms
        // after onCreate, not during it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                nativeAd.h();
                loadInterstitialAd();
            }
        }, 100);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        diceShakePlayer = MediaPlayer.create(this, R.raw.diceshake);
        shakePlayer = MediaPlayer.create(this, R.raw.shake);
        clickPlayer = MediaPlayer.create(this, R.raw.click);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Registered in onResume, but onSensorChanged ignores its events.
        magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        lastShakeTime = System.currentTimeMillis();

        resultText = findViewById(R.id.hilo);
        resultImage1 = findViewById(R.id.ret1);
        resultImage2 = findViewById(R.id.ret2);
        resultImage3 = findViewById(R.id.ret3);

        // Shows the f4 images before any round has been played.
        resultImage1.setImageResource(R.drawable.f4);
        resultImage2.setImageResource(R.drawable.f4);
        resultImage3.setImageResource(R.drawable.f4);
        diceImage1 = findViewById(R.id.dice1);
        diceImage2 = findViewById(R.id.dice2);
        diceImage3 = findViewById(R.id.dice3);
        resultText.setText("");
        coverImage = findViewById(R.id.cover);
        dishImage = findViewById(R.id.dish);

        // One listener is shared by the dish and all three dice. Taps in state 2 fall through both
        // branches and do nothing.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the images for a new round but leaves the dice values as they are. The
                // tap in state 1 overwrites them.
                if (gameState == 0) {
                    try { clickPlayer.start(); } catch (Exception e) {}
                    shaken = false;
                    resultText.setText("");
                    resultImage1.setImageResource(R.drawable.f4);
                    resultImage2.setImageResource(R.drawable.f4);
                    resultImage3.setImageResource(R.drawable.f4);
                    diceImage1.setImageResource(R.drawable.d4);
                    diceImage2.setImageResource(R.drawable.d4);
                    diceImage3.setImageResource(R.drawable.d4);
                    Toast.makeText(HomeActivity.this, R.string.set, Toast.LENGTH_LONG).show();
                    gameState = 1;
                    return;
                }
                if (gameState == 1) {
                    try { shakePlayer.start(); } catch (Exception e) {}
                    shaken = false;
                    resultText.setText("");
                    coverImage.setVisibility(View.VISIBLE);
                    resultImage1.setImageResource(R.drawable.f0);
                    resultImage2.setImageResource(R.drawable.f0);
                    resultImage3.setImageResource(R.drawable.f0);
                    // Presetting to 3 means a reveal with no shake shows the fourth-face images (3
                    // + 1). That counts as a triple, but the triple label stays blank because
                    // shaken is false.
                    firstDie = 3;
                    secondDie = 3;
                    thirdDie = 3;
                    Toast.makeText(HomeActivity.this, R.string.set, Toast.LENGTH_LONG).show();
                    gameState = 2;
                }
            }
        };
        dishImage.setOnClickListener(listener);
        diceImage1.setOnClickListener(listener);
        diceImage2.setOnClickListener(listener);
        diceImage3.setOnClickListener(listener);

        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cover reveals only in state 2. In other states taps on it are ignored.
                if (gameState == 2) {
                    coverImage.setVisibility(View.INVISIBLE);
                    gameState = 0;
                    try {
                        shakePlayer.start();
                    } catch (Exception e) {
                    }
                    // Called before shaken is cleared, so updateDiceImages can still see whether a
                    // shake happened this round.
                    updateDiceImages();
                    shaken = false;
                }
            }
        });
        Toast.makeText(HomeActivity.this, R.string.tabdish, Toast.LENGTH_LONG).show();
    }

    private void renderNativeAd() {
        if (nativeAd == null || !nativeAd.j()) {
            return;
        }
        // Clears the container first, so a repeated render replaces the earlier view instead of
        // stacking a second one.
        adContainer.removeAllViews();
        backgroundColor = Color.LTGRAY;
        textColor = Color.WHITE;
        buttonColor = Color.argb(0xFF, 0x4e, 0x56, 0x65);
        accentColor = Color.argb(0xFF, 0x3b, 0x59, 0x98);
        borderColor = Color.argb(0xFF, 0x4e, 0x56, 0x65);

        adViewAttributes.a(textColor);
        adViewAttributes.b(buttonColor);
        adViewAttributes.c(borderColor);
        adViewAttributes.e(accentColor);
        adViewAttributes.d(accentColor);


        View adView = x.a(
                this,
                nativeAd,
                adSize,
                adViewAttributes);

        // Index 0 puts the view returned by x.a ahead of any other children.
        adContainer.addView(adView, 0);
        adContainer.setBackgroundColor(Color.TRANSPARENT);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so the home case and all other items stop here without
        // reaching super.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (interstitialLoaded) {
                    try {
                        interstitialAd.c();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                finish();
                return true;
        }
        return true;
    }

    private void loadInterstitialAd() {
        interstitialAd = new k(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        // The listener is attached before a() is invoked, so the a(ad) callback that sets
        // interstitialLoaded reaches this activity.
        interstitialAd.a(this);
        interstitialAd.a();
    }

    @Override
    public void a(com.facebook.ads.a_2 ad) {
        interstitialLoaded = true;
    }

    @Override
    public void a(com.facebook.ads.a_2 ad, c adError) {
    }

    @Override
    public void b(com.facebook.ads.a_2 ad) {
    }

    @Override
    public void c(com.facebook.ads.a_2 ad) {
    }

    @Override
    public void d(com.facebook.ads.a_2 ad) {
    }

    @Override
    public void e(com.facebook.ads.a_2 ad) {
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        nativeAd.i();
        // Each release has its own try, so a failure on one player does not skip releasing the
        // others.
        try { diceShakePlayer.release(); } catch (Exception e) {}
        try { shakePlayer.release(); } catch (Exception e) {}
        try { clickPlayer.release(); } catch (Exception e) {}
        super.onDestroy();
    }

    /**
     * Never reset. After the first back press, any later back press leaves the screen.
     */
    private boolean exitPressed = false;

    @Override
    public void onBackPressed() {
        // The first press only shows a toast. The second calls interstitialAd.c() if
        // interstitialLoaded is set, then finishes.
        if (exitPressed) {
            if (interstitialLoaded) {
                try {
                    interstitialAd.c();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            finish();
        } else {
            exitPressed = true;
            Toast.makeText(HomeActivity.this, R.string.press_again_to_exit, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Sensor data matters only while the dice are covered. Magnetic-field events reach this
        // switch and are discarded.
        if (gameState != 2) return;
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                handleAcceleration(event);
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                break;
            default:
                break;
        }
    }

    private void handleAcceleration(SensorEvent event) {

        float[] acceleration = event.values;

        // Compute acceleration intensity.
        float gForceSquared = (acceleration[0] * acceleration[0]
                + acceleration[1] * acceleration[1] + acceleration[2] * acceleration[2])
                / (SensorManager.GRAVITY_EARTH * SensorManager.GRAVITY_EARTH);

        long actualTime = System.currentTimeMillis();

        if (gForceSquared >= 1.2)
        {
            // Debounces: a reading 150 ms after the last accepted shake is dropped, and one 250 ms
            // after is accepted and becomes the new reference time.
            if (actualTime - lastShakeTime < 200) return;

            lastShakeTime = actualTime;
            shaken = true;
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // Timings in milliseconds, alternating off and on from an initial 0 ms wait: buzz 50,
            // pause 100, buzz 50, pause 100, buzz 100, then a trailing 50. Passing -1 plays the
            // pattern once without repeating.
            final long[] pattern = {0, 50, 100, 50, 100, 100, 50};
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1));
            } else {
                assert vibrator != null;
                vibrator.vibrate(pattern, -1);
            }
            try { diceShakePlayer.start(); } catch (Exception e) {}
            diceShakePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mPlayer) {
                }

            });

            // Each accepted shake rerolls all three dice independently, so only the last shake
            // before the reveal decides the result.
            firstDie = random.nextInt(6);
            secondDie = random.nextInt(6);
            thirdDie = random.nextInt(6);
        }
    }

    private void updateDiceImages() {
        // The drawable name is built from the index plus 1 and resolved by name at run time. For
        // example, firstDie 5 looks up f6.
        int resId1 = getResources().getIdentifier("f" + (firstDie +1), "drawable", getPackageName());
        Log.d("DDDD","resId1="+resId1);
        resultImage1.setImageResource(resId1);
        int resId2 = getResources().getIdentifier("f" + (secondDie +1), "drawable", getPackageName());
        resultImage2.setImageResource(resId2);
        int resId3 = getResources().getIdentifier("f" + (thirdDie +1), "drawable", getPackageName());
        resultImage3.setImageResource(resId3);

        int resDId1 = getResources().getIdentifier("d" + ( firstDie +1), "drawable", getPackageName());
        diceImage1.setImageResource(resDId1);
        int resDId2 = getResources().getIdentifier("d" + (secondDie +1), "drawable", getPackageName());
        diceImage2.setImageResource(resDId2);
        int resDId3 = getResources().getIdentifier("d" + (thirdDie +1), "drawable", getPackageName());
        diceImage3.setImageResource(resDId3);

        // Triples are checked first, so they never get a hi or lo label. Without a shake the text
        // is left as it was (cleared earlier in the round), but the color still turns white.
        if (firstDie == secondDie && secondDie == thirdDie) {
            if (shaken) resultText.setText(R.string.trible);
            resultText.setTextColor(Color.WHITE);
        } else if (firstDie + secondDie + thirdDie >= 8) {
            resultText.setText(R.string.hi);
            resultText.setTextColor(Color.BLACK);
        } else {
            resultText.setText(R.string.lo);
            resultText.setTextColor(Color.RED);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The accelerometer is fetched fresh here at the normal rate. The magnetic sensor reuses
        // the one fetched in onCreate, at the UI rate.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, magneticSensor,
                SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes this listener from every sensor, so no readings arrive while the activity is
        // paused.
        sensorManager.unregisterListener(this);
    }

}

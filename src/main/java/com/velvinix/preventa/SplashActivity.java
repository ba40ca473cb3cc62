/*
 * Shows a full-screen splash with the app version, then routes after a fixed delay. It goes to
 * configuration when no app id is stored, and to the init screen otherwise. A close button cancels
 * the pending route, writes a preference and opens the exit activity. The shared handler is
 * cleared on close and again in onDestroy, so the delayed route cannot launch after the splash is
 * gone.
 */
package com.velvinix.preventa;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.logreport.SendLogActivity;
import com.velvinix.preventa.utils.Util;

public class SplashActivity extends BasicActivity {

    // Splash duration
    private static int SPLASH_TIME_OUT = 3000;

    private final Handler mSplashHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags and the no-title feature are set before super.onCreate and setContentView,
        // because window features must be requested before content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        TextView txtViewAppVersion = (TextView) findViewById(R.id.txtViewAppVersionSS);
        ImageView linkCerrarApp = (ImageView) findViewById(R.id.linkCerrarApp);


        linkCerrarApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesUtils.setPreference("ULTIMA_URL_DESCARGA_DATOS", "Actualizar");
                // Drops the pending delayed route so it cannot start another activity after the
                // exit.
                mSplashHandler.removeCallbacksAndMessages(null);
                Intent intent =new Intent(SplashActivity.this, ExitActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
                finish();
            }
        });

        txtViewAppVersion.setText(getResources().getString(R.string.login_app_version,
                SendLogActivity.getVersionNumber(SplashActivity.this)));

        // The route runs once after SPLASH_TIME_OUT, which is 3000 ms.
        mSplashHandler.postDelayed(new Runnable() {
            @Override
            public void run() {


                // This method will be executed once the timer is over
                if (Util.isEmptyValidation(PreferencesUtils.loadAppId())) {
                    // An empty stored app id sends the user to configuration; both branches finish
                    // the splash.
                    Intent i = new Intent(SplashActivity.this, ConfiguracionActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();

                } else {
                    Intent i = new Intent(SplashActivity.this, InitActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }
            }
        }, SPLASH_TIME_OUT);
    }

    @Override
    protected void onDestroy() {
        // Clears any pending route if the activity is destroyed before the delay ends.
        mSplashHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

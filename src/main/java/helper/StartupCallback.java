/*
 * Success is ignored. A failure only writes one error-level log line, tagged StartupCallback, with
 * the package name and the Play services error code. The application is held solely to read that
 * package name.
 */
package helper;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.security.ProviderInstaller;

/**
 * Hears the outcome of ProviderInstaller.installIfNeededAsync, started when the app starts, which
 * brings the device's security provider up to date through Google Play services.
 */
public class StartupCallback implements ProviderInstaller.ProviderInstallListener {

    private final Application application;

    public StartupCallback(Application application) {
        this.application = application;
    }

    @Override
    public void onProviderInstalled() {
    }

    /**
     * The app goes on with the platform's provider; the failure is only logged.
     */
    @Override
    public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
        Log.e("StartupCallback", application.getPackageName() + ": security provider not installed: " + errorCode);
    }
}

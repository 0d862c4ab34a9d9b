/*
 * Base activity that keeps every window full-screen in sticky immersive mode, on creation and
 * again whenever focus returns, and lets content reach into display cutouts on API 28 and later.
 * It routes permission results carrying its own request code to a callback stored in
 * Permissions.callbacks under a key built from the permission names, and posts that callback
 * through TaskExecutor after a delay. It also pauses and resumes the analytics session with the
 * activity, and gives subclasses an empty click handler to override.
 */
package app.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import app.async.TaskExecutor;
import app.permission.PermissionResult;
import app.permission.Permissions;

import com.yandex.metrica.YandexMetrica;

/** Activity class with common methods initialization. */
public class BaseActivity extends FragmentActivity implements View.OnClickListener
{
    /// -------------------------------------------

    @Override /* Activity */
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        final View root = this.getWindow().getDecorView();
        // Hides the status and navigation bars and lays the content out behind them; the sticky
        // mode lets a swipe show the bars briefly before they hide again.
        root.setSystemUiVisibility(0
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // layoutInDisplayCutoutMode and the short-edges mode exist only from API 28, so older
        // devices skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            final WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }

    @Override /* Activity */
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults)
    {
        // Results for any other request code go to the superclass, so fragments and other handlers
        // still receive them.
        if (requestCode != 1008)
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // The lookup and removal happen while holding the callbacks map's monitor, so they form
        // one step with respect to other code that synchronizes on the same map.
        synchronized (Permissions.callbacks)
        {
            if (Permissions.callbacks.size() != 0)
            {
                // Removing instead of getting means a stored callback runs at most once; a result
                // whose permission set matches no stored key does nothing.
                final Permissions.PermissionCallback callback = Permissions.callbacks
                    .remove(Permissions.buildKey(permissions));

                if (callback != null)
                {
                    // The callback does not run here: it runs inside a PermissionResult posted 300
                    // ms later, carrying the granted and denied results.
                    TaskExecutor.getInstance().postDelayed(
                        new PermissionResult(callback, permissions, grantResults), 300L);
                }
            }
        }
    }

    @Override /* FragmentActivity */
    public void onWindowFocusChanged(final boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        // The flags are applied again each time the window regains focus, so they hold after
        // anything that cleared them while focus was elsewhere.
        if (hasFocus)
        {
            this.getWindow().getDecorView().setSystemUiVisibility(0
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override /* FragmentActivity */
    public void onPause()
    {
        super.onPause();
        // Pairs with resumeSession in onResume, so the analytics session follows the activity's
        // foreground time.
        YandexMetrica.pauseSession(this);
    }

    @Override /* FragmentActivity */
    public void onResume()
    {
        super.onResume();
        YandexMetrica.resumeSession(this);
    }

    @Override /* OnClickListener */
    public void onClick(final View view)
    {
    }
}

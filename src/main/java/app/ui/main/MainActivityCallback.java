/*
 * Effect-selection callback that holds the main activity it reports to.
 */
package app.ui.main;

import com.almefen.funnyvoicechanger.activity.MainActivity;

public class MainActivityCallback implements MainActivity.EffectAdapter.EffectSelectListener {
    public final MainActivity activity;

    public MainActivityCallback(MainActivity activity) {
        this.activity = activity;
    }
}

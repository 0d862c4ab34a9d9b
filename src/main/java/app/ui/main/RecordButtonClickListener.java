/*
 * Click handler that plays the selected voice effect, or stops playback if it is already playing.
 * Subscribers act at once. Other users get a feature dialog, and the same action runs only if a
 * trial was started when that dialog is dismissed. Starting an effect adds it to the ringtone
 * list, shows the header image, refreshes the effect grid and hands playback to PlayEffectRunnable
 * on the executor.
 */
package app.ui.main;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.almefen.funnyvoicechanger.R;
import com.almefen.funnyvoicechanger.activity.MainActivity;
import com.almefen.funnyvoicechanger.entity.EffectInfo;

import app.async.TaskExecutor;
import app.config.BillingManager;
import app.dialog.FeatureDialog;

import java.util.ArrayList;

public class RecordButtonClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public RecordButtonClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // -1 means no effect is selected, so the user is told to choose one and nothing else
        // happens.
        if (activity.selectedIndex == -1) {
            Toast.makeText(activity, R.string.main_text07, Toast.LENGTH_LONG).show();
            return;
        }

        if (BillingManager.getInstance().isSubscribed()) {
            // The button works as a toggle: a second press while playing resets playback instead
            // of starting again.
            if (activity.playing) {
                activity.resetPlayback();
            } else {
                // Adds a list entry built from the selected effect's icon, type and saved time.
                activity.ringtoneAdapter.addItem(activity.effects.get(activity.selectedIndex).getIcon(), activity.effects.get(activity.selectedIndex).getType(), activity.effects.get(activity.selectedIndex).getTime(), true);
                activity.headerImage.setVisibility(View.VISIBLE);
                activity.titleText.setVisibility(View.GONE);
                EffectInfo effectInfo = activity.effects.get(activity.selectedIndex);

                activity.effectAdapter.notifyDataSetChanged();
                // Playback runs off the UI thread because the native voice change is called
                // directly from the runnable.
                TaskExecutor.getInstance().execute(new PlayEffectRunnable(activity, effectInfo));
            }
        } else {
            final FeatureDialog dialog = new FeatureDialog();
            DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // The selection is read again at dismiss time, so a selection changed while
                    // the dialog was open is what gets used.
                    if (dialog.trialStarted) {
                        if (activity.playing) {
                            activity.resetPlayback();
                        } else {
                            activity.ringtoneAdapter.addItem(activity.effects.get(activity.selectedIndex).getIcon(), activity.effects.get(activity.selectedIndex).getType(), activity.effects.get(activity.selectedIndex).getTime(), true);
                            activity.headerImage.setVisibility(View.VISIBLE);
                            activity.titleText.setVisibility(View.GONE);
                            EffectInfo effectInfo = activity.effects.get(activity.selectedIndex);

                            activity.effectAdapter.notifyDataSetChanged();
                            TaskExecutor.getInstance().execute(new PlayEffectRunnable(activity, effectInfo));
                        }
                    }
                }
            };
            // The listener list is created on first use so the dismiss listener can be attached
            // before the dialog is shown.
            if (dialog.dismissListeners == null) {
                dialog.dismissListeners = new ArrayList<>();
            }
            dialog.dismissListeners.add(dismissListener);
            dialog.showIfNotVisible();
        }
    }
}

/*
 * A dialog fragment that inflates the layout id it was built with and shows it centered at its
 * content size with the navigation bar hidden. Its button, background and list settings are
 * written to the saved state and read back in onCreate, so they survive re-creation. A dismissal
 * requested while the fragment is not resumed is queued in pendingActions and run in onResume. The
 * window can be adjusted in applyLayoutParams, and callers can react to dismissal through
 * dismissListeners.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.activity.ActivityStack;

import com.almefen.funnyvoicechanger.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("ValidFragment")
public class BaseDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * The no-argument constructor leaves this 0; onCreateView inflates it, so it must hold a real
     * layout id by then, either set directly or restored in onCreate.
     */
    public int layoutResId;
    public int leftButtonId = 0;
    public int rightButtonId = 0;
    public boolean closeButton = false;
    public int backgroundId = 0;
    public int buttonId = 0;
    public ArrayList<String> itemNames;
    public ArrayList<Integer> numberIds;
    public ArrayList<Integer> ids;
    /**
     * Null until assigned; onDismiss calls each entry in list order after the framework's own
     * dismissal handling.
     */
    public List<DialogInterface.OnDismissListener> dismissListeners;

    /**
     * Actions deferred until the next onResume, run first in, first out.
     */
    public LinkedList<Runnable> pendingActions = new LinkedList<>();

    public BaseDialogFragment() {
        this(0);
    }

    public BaseDialogFragment(int res) {
        this.layoutResId = res;
        setCancelable(true);
        setStyle(STYLE_NORMAL, R.style.Theme_FunnyVoiceChanger_Dialog);
    }

    @Override
    public void onClick(final View v) {
    }

    public void dismissSafely() {
        final Runnable dismissTask = new Runnable() {
            @Override
            public void run() {
                // The checks skip dismissal once the fragment is detached, being removed or has no
                // FragmentManager; dismissAllowingStateLoss lets it proceed after state is saved
                // without an IllegalStateException.
                if (!isDetached() && !isRemoving() && getFragmentManager() != null) {
                    dismissAllowingStateLoss();
                }
            }
        };

        // When the fragment is not resumed, the dismissal waits in pendingActions; if onResume
        // never comes again, it does not run.
        if (isResumed()) {
            dismissTask.run();
        } else {
            pendingActions.add(dismissTask);
        }
    }

    /**
     * Shows only in an activity of the type FragmentActivity and only if not already visible; any error while
     * showing is ignored and gives false.
     */
    public boolean showIfNotVisible() {
        // A null top activity fails the instanceof test, and the method returns false.
        Activity current = ActivityStack.instance.getTopActivity();
        if (current instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) current).getSupportFragmentManager();
            try {
                if (!this.isVisible()) {
                    this.show(fm, "");
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Only a non-zero saved id replaces the layout given to the constructor; the other
            // fields take the bundle's values directly, which default to 0, false or null when a
            // key is absent.
            int id = savedInstanceState.getInt("resid");
            if (id != 0) {
                layoutResId = id;
            }
            closeButton = savedInstanceState.getBoolean("closebtn");
            leftButtonId = savedInstanceState.getInt("leftbtnid");
            rightButtonId = savedInstanceState.getInt("rightbtnid");
            backgroundId = savedInstanceState.getInt("bgid");
            buttonId = savedInstanceState.getInt("btnid");
            itemNames = savedInstanceState.getStringArrayList("list");
            numberIds = savedInstanceState.getIntegerArrayList("hehe");
            ids = savedInstanceState.getIntegerArrayList("ids");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("resid", layoutResId);
        outState.putBoolean("closebtn", closeButton);
        outState.putInt("leftbtnid", leftButtonId);
        outState.putInt("rightbtnid", rightButtonId);
        outState.putInt("bgid", backgroundId);
        outState.putInt("btnid", buttonId);
        outState.putStringArrayList("list", itemNames);
        outState.putIntegerArrayList("hehe", numberIds);
        outState.putIntegerArrayList("ids", ids);
        super.onSaveInstanceState(outState);
    }


    /**
     * A hook run in onStart after the defaults of wrap-content size and center gravity are set and
     * before they are applied, so an override's changes win.
     */
    public void applyLayoutParams(WindowManager.LayoutParams params) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layoutResId, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        final Dialog dialog = getDialog();
        // Navigation is hidden once before the dialog is shown; the listener below restores the
        // full immersive flags each time the visibility changes, for example after the user swipes
        // the bar in.
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener
                (new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // re-apply immersive full screen whenever the system UI visibility changes
                        dialog.getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                });

        Window window = dialog.getWindow();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        applyLayoutParams(params);
        window.setAttributes(params);
        // super.onStart shows the dialog, so the flags and attributes above are in place before it
        // appears.
        super.onStart();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListeners == null) {
            return;
        }
        for (DialogInterface.OnDismissListener l : dismissListeners) {
            l.onDismiss(dialog);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onResume() {
        // Drains every queued action; an action that queues another is picked up by the same loop.
        super.onResume();
        Runnable action;
        while ((action = pendingActions.poll()) != null) {
            action.run();
        }
    }
}

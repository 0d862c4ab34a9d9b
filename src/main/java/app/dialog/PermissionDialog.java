/*
 * Two-step full-screen dialog that cannot be cancelled and asks for permissions and a
 * subscription. The first step shows the first layout with a next button; next switches to the
 * second layout, enables the subscribe button, shows the close control after 3 s and requests
 * whichever storage, microphone and phone-state permissions are not yet granted. Subscribe starts
 * a billing flow on the top activity, and its result always ends the dialog: directly when there
 * is no subscription, or through an alert's OK button when there is. Each step reports an
 * analytics event named by the current product id.
 */
package app.dialog;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.activity.ActivityStack;
import app.async.Promise;
import app.common.util.helper.AppUtils;
import app.config.AppVariant;
import app.config.BillingManager;

import com.android.billingclient.api.Purchase;
import com.almefen.funnyvoicechanger.R;
import com.almefen.funnyvoicechanger.widget.RoundRadiusFrameLayout;

import java.util.LinkedList;
import java.util.List;

/** A permission presentation dialog screen. */
public class PermissionDialog extends BaseDialogFragment
{
    /// -------------------------------------------
    /// Components
    /// -------------------------------------------

    public RoundRadiusFrameLayout firstLayout;
    /**
     * Hidden until next is tapped, when it replaces firstLayout.
     */
    public RoundRadiusFrameLayout secondLayout;
    public TextView subscribeText;
    public TextView nextButton;
    public TextView descText;
    public ImageView closeView;

    /// -------------------------------------------
    /// Initialization
    /// -------------------------------------------

    public PermissionDialog()
    {
        // Passes the layout id to the base class, which onCreateView inflates through layoutResId.
        super(R.layout.pression_dialog);
        this.setCancelable(false);
    }

    /**
     * Stops the given video's playback when the dialog is built; the VideoView itself is not kept.
     */
    public PermissionDialog(VideoView videoView)
    {
        this();
        videoView.stopPlayback();
    }

    /// -------------------------------------------
    /// BaseDialogFragment
    /// -------------------------------------------

    @Override /* BaseDialogFragment */
    public void applyLayoutParams(final WindowManager.LayoutParams params)
    {
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Darkens whatever lies behind the dialog window to 80%.
        params.dimAmount = 0.8f;
    }

    /// -------------------------------------------
    /// Fragment
    /// -------------------------------------------

    @Override /* Fragment */
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        final View view = inflater.inflate(this.layoutResId, container, false);

        // The dialog or its window can be null, so the immersive flags are set only when both
        // exist.
        if (getDialog() != null && getDialog().getWindow() != null)
        {
            final Window window = getDialog().getWindow();
            final WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.systemUiVisibility = 0
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            window.setAttributes(attributes);
        }

        // The event name depends on the product id: one id gives a_permission_view, the other
        // gives b_permission_view, and any other id gives permission_view.
        AppUtils.reportEvent(AppVariant.getProductId().equals("com.69funnyvoice.free") ? "a_permission_view" :
                (AppVariant.getProductId().equals("com.129funnyvoice.free") ? "b_permission_view" : "permission_view"));

        this.closeView = view.findViewById(R.id.pression_close);
        this.subscribeText = view.findViewById(R.id.sub_pay);
        this.descText = view.findViewById(R.id.textView6);
        this.nextButton = view.findViewById(R.id.next);
        this.firstLayout = view.findViewById(R.id.first_button_layout);
        this.secondLayout = view.findViewById(R.id.first_button_layout1);

        // Subscribe stays disabled until next is tapped, so the billing flow cannot start from the
        // first step.
        this.subscribeText.setEnabled(false);
        this.nextButton.setOnClickListener(this);
        this.subscribeText.setOnClickListener(this);
        this.closeView.setOnClickListener(this);
        return view;
    }

    /// -------------------------------------------
    /// OnClickListener
    /// -------------------------------------------

    @Override /* OnClickListener */
    public void onClick(View view)
    {
        final int id = view.getId();
        if (id == R.id.pression_close)
        {
            this.dismissSafely();
        }
        else if (id == R.id.next)
        {
            // Switches to the second step; the swap and the enabled subscribe button last for the
            // rest of the dialog's life.
            firstLayout.setVisibility(View.GONE);
            secondLayout.setVisibility(View.VISIBLE);
            subscribeText.setEnabled(true);

            AppUtils.reportEvent(AppVariant.getProductId().equals("com.69funnyvoice.free") ? "a_permission_click" :
                    (AppVariant.getProductId().equals("com.129funnyvoice.free") ? "b_permission_click" : "permission_click"));

            // Runs for 3000 ms with ticks every 1000 ms, so the close control is shown about 3 s
            // after next is tapped.
            new CountDownTimer(3000, 1000)
            {
                // This method will be invoked on finishing or expiring the timer
                @Override
                public void onFinish()
                {
                    // Executed when timer is expired
                    closeView.setVisibility(View.VISIBLE);
                }

                // This method will be invoked every second.
                @Override
                public void onTick(long millisUntilFinished)
                {
                }
            }.start();

            this.descText.setText(R.string.pression_text08);
            AppUtils.applyTitleGradient(descText);

            // The two buttons take new backgrounds to match the second step.
            this.nextButton.setBackgroundResource(R.mipmap.pression_no);
            this.subscribeText.setBackgroundResource(R.mipmap.pression_yes);

            // Only permissions still missing are collected, so an already granted one is never
            // asked for again.
            final List<String> permissions = new LinkedList<>();
            this.addIfNotGranted(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            this.addIfNotGranted(permissions, Manifest.permission.RECORD_AUDIO);
            this.addIfNotGranted(permissions, Manifest.permission.READ_PHONE_STATE);

            // When all three are granted, no request is made and the dialog simply moves on to its
            // second step.
            if (!permissions.isEmpty())
            {
                // toArray fills this exactly sized array, giving the String[] that
                // requestPermissions needs.
                final String[] array = new String[permissions.size()];
                // Uses request code 1; the answer arrives in the top activity's
                // onRequestPermissionsResult, not in this dialog.
                ActivityCompat.requestPermissions(
                    ActivityStack.instance.getTopActivity(), permissions.toArray(array), 1);
            }
        }
        else if (id == R.id.sub_pay)
        {
            AppUtils.reportEvent(AppVariant.getProductId().equals("com.69funnyvoice.free") ? "a_trial_click" :
                    (AppVariant.getProductId().equals("com.129funnyvoice.free") ? "b_trial_click" : "trial_click"));

            // subscribe returns a promise for the purchases; the listener runs purchaseHandler
            // once the billing flow ends.
            BillingManager.getInstance()
                .subscribe(ActivityStack.instance.getTopActivity(), AppVariant.getProductId())
                .addListener(this::purchaseHandler);
        }
    }

    /** Handles the purchase */
    private void purchaseHandler(Promise<List<Purchase>> promise)
    {
        // A successful result only adds the start-trial event; the dismiss choice below does not
        // depend on it.
        if (promise.isSucceeded()){
            AppUtils.reportEvent(AppVariant.getProductId().equals("com.69funnyvoice.free") ? "a_start_trial_permission" :
                    (AppVariant.getProductId().equals("com.129funnyvoice.free") ? "b_start_trial_permission" : "start_trial_permission"));
        }

        // With a subscription, an alert on the top activity confirms it and its OK button
        // dismisses; otherwise the dialog closes at once, so every purchase result ends it.
        if (BillingManager.getInstance().isSubscribed())
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityStack.instance.getTopActivity());
            builder.setTitle(R.string.f_title)
                .setMessage(R.string.f_recovered)
                .setNeutralButton(R.string.ok, (dialog, which) -> this.dismissSafely());
            builder.show();
        }
        else
        {
            this.dismissSafely();
        }
    }

    /// -------------------------------------------
    /// Permissions
    /// -------------------------------------------

    /** Adds a permission to the list if it is not granted. */
    public final void addIfNotGranted(final List<String> list, final String permission)
    {
        // Permission state is checked against the top activity's context, so this runs correctly
        // only while some activity is on the stack.
        if (ContextCompat.checkSelfPermission(
            ActivityStack.instance.getTopActivity(), permission) != PackageManager.PERMISSION_GRANTED)
        {
            list.add(permission);
        }
    }
}

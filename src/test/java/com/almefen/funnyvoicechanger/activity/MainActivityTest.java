/*
 * Drives the main voice-changer screen in Robolectric: choosing an effect, holding to record a
 * WAV, playing the recording with an effect behind the subscription check, the list of played
 * effects, and time formatting. Taps and touches go through real views, asynchronous work is
 * awaited with idle, idleFor or waitFor, and what the voice engine is asked to play is read back
 * from its log.
 */
package com.almefen.funnyvoicechanger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.AppTestCase;
import app.config.BillingManager;
import app.dialog.FeatureDialog;
import app.model.RingtoneItem;
import app.permission.StoragePaths;

import com.almefen.funnyvoicechanger.R;
import com.almefen.funnyvoicechanger.entity.RingtoneInfo;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class MainActivityTest extends AppTestCase {
    public MainActivity open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets posted start-up work run so list rows are laid out before a test taps them.
        idle();
        return activity;
    }

    public static void tap(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition is null for a row that is not laid out, so the list
        // must have been idled after its last change.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    public static void touch(View view, int action) {
        // Times and coordinates are zero; the event carries just the action.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    public static RingtoneInfo recording(String path) {
        RingtoneInfo info = new RingtoneInfo();
        info.setPath(path);
        info.setDuration(1000);
        return info;
    }

    @Test
    public void pickingAnEffectEnablesRecordingAndPlayWithoutOneShowsTheHint() {
        MainActivity activity = open();
        assertFalse(activity.touchLayout.isEnabled());

        activity.clickLayout.performClick();
        // Play with no effect chosen shows this hint.
        assertEquals(string(R.string.main_text07), ShadowToast.getTextOfLatestToast());

        tap(activity.effectList, 2);
        assertTrue(activity.touchLayout.isEnabled());
        // The tapped row's position is kept both by the screen and by its adapter.
        assertEquals(2, activity.selectedIndex);
        assertEquals(2, activity.effectAdapter.selectedPosition);
    }

    @Test
    public void holdThenReleaseRecordsAWavFileThatBecomesTheRingtone() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // The host gives each test new storage, while the app makes its record folder once per process.
        StoragePaths.rootDir.mkdirs();
        new File(StoragePaths.rootDir, "record").mkdirs();
        // The host's microphone answers at once; this one takes 10 ms a read, with a signal.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // Returning 0 on interrupt is a read of no samples, not the negative value
                    // RecordWorker treats as a failure.
                    return 0;
                }
                Arrays.fill(data, offset, offset + size, (short) 1000);
                return size;
            }
        });
        MainActivity activity = open();
        tap(activity.effectList, 0);

        touch(activity.touchLayout, MotionEvent.ACTION_DOWN);
        idle();
        // After the touch-down and idle, the screen is ready and the engine has started recording.
        assertTrue(activity.ready);
        assertTrue(activity.audioEngine.started.get());
        // Lets the 10 ms reads run about twenty times so samples reach the file.
        Thread.sleep(200);
        // Held for two seconds: the press is moved back instead of waiting.
        activity.pressTimeMs -= 1800;
        touch(activity.touchLayout, MotionEvent.ACTION_UP);
        // The WAV is closed on the recording thread, so the test polls until the screen holds a
        // ringtone.
        waitFor(() -> activity.ringtoneInfo != null);

        File wav = new File(activity.ringtoneInfo.getPath());
        assertEquals(new File(StoragePaths.recordDir, "record.wav"), wav);
        // The WAV header is 44 bytes, so a longer file holds recorded samples.
        assertTrue(wav.length() > 44);
        assertTrue(activity.clickLayout.isEnabled());
        assertFalse(activity.audioEngine.started.get());
    }

    @Test
    public void playShowsTheFeatureDialogUntilSubscribedThenPlaysTheEffectWithProgress() throws Exception {
        MainActivity activity = open();
        activity.ringtoneInfo = recording("/rec/record.wav");
        tap(activity.effectList, 3);

        // Not subscribed yet: play opens the feature dialog and nothing is added to the played
        // list.
        activity.clickLayout.performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof FeatureDialog);
        assertTrue(activity.ringtoneAdapter.items.isEmpty());

        // Feeds a purchase straight to the billing listener with an OK result, which the next line
        // checks leaves the user subscribed.
        BillingManager.getInstance().onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                List.of(new Purchase("{\"purchaseState\":1,\"purchaseToken\":\"t\",\"acknowledged\":true}", "")));
        assertTrue(BillingManager.getInstance().isSubscribed());
        activity.clickLayout.performClick();

        // Playback starts asynchronously; the bar's maximum becomes the recording's 1000 ms
        // duration, and effect position 3 is stored as type 4.
        waitFor(() -> activity.progressBar.getMax() == 1000);
        assertEquals(1, activity.ringtoneAdapter.items.size());
        assertEquals(4, activity.ringtoneAdapter.items.get(0).type);
        assertEquals(View.VISIBLE, activity.headerImage.getVisibility());
        assertTrue(lastLog("VoiceUtils").endsWith("hea.mp3 type=4 pitch=3.0"));
        // Runs the clock past the 1000 ms length so playback ends and the bar reaches its maximum.
        idleFor(1200);
        assertEquals(1000, activity.progressBar.getProgress());
        assertEquals(string(R.string.main_text02), activity.statusText.getText().toString());
        assertFalse(activity.playing);
    }

    @Test
    public void listItemTapPlaysTheRecordingWithThatItemsEffect() throws Exception {
        MainActivity activity = open();
        activity.ringtoneInfo = recording("/rec/record.wav");
        // Adds a type 5 row that is not selected; idle lays it out so tap can find its holder.
        activity.ringtoneAdapter.addItem(R.mipmap.main_icon_5, 5, 1000L, false);
        idle();

        tap(activity.ringtoneList, 0);

        // The row's type goes to the voice engine with pitch 0.0 for the stored recording.
        waitFor(() -> "play /rec/record.wav type=5 pitch=0.0".equals(lastLog("VoiceUtils")));
        assertTrue(activity.ringtoneAdapter.items.get(0).selected);
    }

    @Test
    public void tappingAnEarlierRowKeepsOnlyItsPlayAnimationRunning() throws Exception {
        MainActivity activity = open();
        activity.ringtoneInfo = recording("/rec/record.wav");
        activity.ringtoneAdapter.addItem(R.mipmap.main_icon_1, 1, 1000L, false);
        // Row 1 is added selected; tapping row 0 must leave only row 0's animation running.
        activity.ringtoneAdapter.addItem(R.mipmap.main_icon_2, 2, 1000L, true);
        idle();

        tap(activity.ringtoneList, 0);
        idle();
        assertTrue(playAnimation(activity, 0).isRunning());
        assertFalse(playAnimation(activity, 1).isRunning());
    }

    public static AnimationDrawable playAnimation(MainActivity activity, int position) {
        // Reads the play icon's drawable, which must be an AnimationDrawable, from a laid-out row.
        return (AnimationDrawable) ((MainActivity.RingtoneAdapter.RingtoneViewHolder)
                activity.ringtoneList.findViewHolderForAdapterPosition(position)).playAnim.getDrawable();
    }

    @Test
    public void addItemAddsANewTypeSelectedAndMovesTheSelectionForAKnownOne() {
        MainActivity activity = open();
        activity.ringtoneInfo = recording("/rec/record.wav");
        MainActivity.RingtoneAdapter adapter = activity.ringtoneAdapter;
        adapter.addItem(R.mipmap.main_icon_1, 1, 1000L, true);
        adapter.addItem(R.mipmap.main_icon_2, 2, 1000L, true);
        assertEquals(2, adapter.items.size());
        assertFalse(adapter.items.get(0).selected);
        // Each newly added type takes the selection from the row before it.
        assertTrue(adapter.items.get(1).selected);

        activity.selectedIndex = 0;
        // Type 1 is already listed, so no row is appended; with selectedIndex 0 the selection
        // moves back to its first row.
        adapter.addItem(R.mipmap.main_icon_1, 1, 1000L, true);
        assertEquals(2, adapter.items.size());
        RingtoneItem first = adapter.items.get(0);
        assertTrue(first.selected);
        assertFalse(adapter.items.get(1).selected);
    }

    @Test
    public void formatTimeGivesMinutesAndRoundedSeconds() {
        MainActivity activity = open();
        // 125400 ms is 125.4 s, that is 2 min and 5.4 s, shown as 02:05; 600000 ms is exactly ten
        // minutes.
        assertEquals("02:05", activity.formatTime(125400));
        assertEquals("10:00", activity.formatTime(600000));
    }
}

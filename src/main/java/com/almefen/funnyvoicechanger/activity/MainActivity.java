/*
 * Main screen of a voice changer. It points the shared AudioEngine at a 22050 Hz mono 16-bit
 * microphone config, asks for any missing storage, microphone and phone-state permissions, and
 * shows a four-column effect grid above a vertical list of ringtone rows. Recording by touch stays
 * disabled until an effect is tapped; the tap enables the touch area and stores the position in
 * selectedIndex. RecordListener passes each saved recording path to LoadRingtoneTask. Ringtone
 * rows are built through RingtoneAdapter.addItem, and a tapped row plays through PlayVoiceRunnable
 * on TaskExecutor. resetPlayback, also run from onPause, restores the idle status and play icon
 * and stops the current row animation.
 */
package com.almefen.funnyvoicechanger.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.util.helper.AppUtils;
import app.common.util.helper.EffectUtils;
import app.activity.ActivityStack;
import app.activity.BaseActivity;
import app.config.AppVariant;
import app.ui.main.LoadRingtoneTask;
import app.ui.main.MainActivityCallback;
import app.ui.main.PlayVoiceRunnable;
import app.ui.main.ProgressUpdateRunnable;
import app.ui.main.RecordButtonClickListener;
import app.ui.main.RecordTouchListener;
import app.model.RingtoneItem;
import app.async.TaskExecutor;

import audio.record.engine.AudioCallback;
import audio.record.engine.AudioEngine;

import com.almefen.funnyvoicechanger.R;
import com.almefen.funnyvoicechanger.entity.EffectInfo;
import com.almefen.funnyvoicechanger.entity.RingtoneInfo;
import com.almefen.funnyvoicechanger.jni.VoiceUtils;
import com.almefen.funnyvoicechanger.widget.WaveView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MainActivity extends BaseActivity {

    public WaveView waveView;
    public LinearLayout touchLayout,clickLayout;
    public RecyclerView effectList;
    public boolean ready;
    public Long holdMs,pressTimeMs;
    public ImageView playButton;
    public TextView statusText;
    public boolean playing;
    public ProgressBar progressBar;
    public TextView durationText;
    public AudioEngine audioEngine;
    public AudioEngine.AudioParams audioParams;
    public AudioCallback audioCallback = new RecordListener(this);

    /**
     * -1 means no effect has been chosen yet; addItem indexes effects with this value when a
     * duplicate type arrives, so an effect must be selected before that path runs.
     */
    public int selectedIndex = -1;

    public List<EffectInfo> effects;
    public EffectAdapter effectAdapter;
    public List<RingtoneItem>ringtoneItems = new ArrayList<>();
    public RingtoneInfo ringtoneInfo;
    public RingtoneAdapter ringtoneAdapter;
    public ImageView headerImage;
    public TextView titleText;
    public RecyclerView ringtoneList;
    /**
     * Stays null until a selected ringtone row is bound, which is why resetPlayback checks it
     * before stopping.
     */
    public AnimationDrawable playAnimation;
    /**
     * Permission state is checked against the top activity in ActivityStack rather than this
     * instance, and only permissions not yet granted are appended, so the list ends up holding
     * just what still needs requesting.
     */
    public final void addPermissionIfNeeded(List<String> permissions, String permission) {
        if (ContextCompat.checkSelfPermission(ActivityStack.instance.getTopActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(permission);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Uses the process-wide engine from its holder, so settings made here are seen by every
        // other user of that instance.
        audioEngine = AudioEngine.AudioEngineHolder.instance;
        // Microphone source, 22050 Hz sample rate, one channel, 16-bit PCM samples.
        audioParams = new AudioEngine.AudioParams(MediaRecorder.AudioSource.MIC, 22050,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

        // The analytics event name depends on the product id: two specific ids get the a_ or b_
        // prefixed name, and every other id reports the plain name.
        String versionName = AppVariant.getProductId();
        if (versionName.equals("com.69funnyvoice.free")){
            AppUtils.reportEvent("a_main_view");
        }else if(versionName.equals("com.129funnyvoice.free")){
            AppUtils.reportEvent("b_main_view");
        }else {
            AppUtils.reportEvent("main_view");
        }
        List<String> permissions = new LinkedList<>();
        addPermissionIfNeeded(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addPermissionIfNeeded(permissions, Manifest.permission.RECORD_AUDIO);
        addPermissionIfNeeded(permissions, Manifest.permission.READ_PHONE_STATE);
        // A request is made only when at least one permission is missing, and all missing ones go
        // in a single request with request code 1.
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(
                    ActivityStack.instance.getTopActivity(),
                    permissions.toArray(new String[permissions.size()]),
                    1
            );
        }
        waveView = findViewById(R.id.wave_view);
        touchLayout = findViewById(R.id.linearLayout3);
        clickLayout = findViewById(R.id.linearLayout2);
        effectList = findViewById(R.id.recycle);
        playButton = findViewById(R.id.paly);
        statusText = findViewById(R.id.text);
        progressBar = findViewById(R.id.progress_bar);
        durationText = findViewById(R.id.duration);
        // Both record controls start disabled; the effect tap handler enables touchLayout and
        // swaps its background once a choice exists.
        touchLayout.setEnabled(false);
        clickLayout.setEnabled(false);



        headerImage = findViewById(R.id.header);
        titleText = findViewById(R.id.textView8);
        ringtoneList = findViewById(R.id.item_recycle);
        ringtoneAdapter = new RingtoneAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ringtoneList.setLayoutManager(layoutManager);
        ringtoneList.setAdapter(ringtoneAdapter);

        effectAdapter = new EffectAdapter();
        // Four columns, so the sixteen icon/type pairs below lay out as a 4 by 4 grid when all are
        // added.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,4);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        effectList.setLayoutManager(gridLayoutManager);
        effectList.setAdapter(effectAdapter);
        // The effect view holder casts selectListener to MainActivityCallback and reads its
        // activity field, so any other listener type would throw ClassCastException on tap.
        effectAdapter.selectListener = new MainActivityCallback(this);

        effects = new ArrayList<>();
        // Type numbers 1 to 16 are later compared with RingtoneItem.type in addItem to decide
        // which ringtone row to highlight.
        effects.add(new EffectInfo(R.mipmap.main_icon_1,1));
        EffectUtils.addEffect(R.mipmap.main_icon_2,2,effects);
        EffectUtils.addEffect(R.mipmap.main_icon_3,3,effects);
        EffectUtils.addEffect(R.mipmap.main_icon_4,4,effects);
        EffectUtils.addEffect(R.mipmap.main_icon_5,5,effects);
        EffectUtils.addEffect(R.mipmap.main_icon_6,6,effects);
        EffectUtils.addEffect(R.mipmap.main_icon_7,7,effects);
        EffectUtils.addEffect(R.mipmap.main_icon_8,8,effects);
        EffectUtils.addEffect(R.mipmap.main_icon_9,9,effects);
        EffectUtils.addEffect(R.mipmap.main_icon_10,10,effects);
        EffectUtils.addEffect(R.mipmap.main_icon_11,11,effects);
        EffectUtils.addEffect(R.mipmap.main_icon_12,12,effects);
        EffectUtils.addEffect(R.mipmap.main_icon_13,13,effects);
        EffectUtils.addEffect(R.mipmap.main_icon_14,14,effects);
        EffectUtils.addEffect(R.mipmap.main_icon_15,15,effects);
        EffectUtils.addEffect(R.mipmap.main_icon_16,16,effects);
        // The adapter receives its own copy, so later changes to effects do not show in the grid
        // unless this field is reassigned.
        effectAdapter.effects = new ArrayList<>(effects);
        effectAdapter.notifyDataSetChanged();
        touchLayout.setOnTouchListener(new RecordTouchListener(this));
        clickLayout.setOnClickListener(new RecordButtonClickListener(this));
    }
    public final void resetPlayback() {
        statusText.setText(R.string.main_text02);
        playButton.setImageResource(R.mipmap.main_stop);
        if (playAnimation!=null){
            playAnimation.stop();
        }
        playing = false;
        VoiceUtils.changeVoice(null,"",0,0.0f,0.0f);
    }
    /**
     * Formats as mm:ss; seconds are rounded, so 125400 ms gives "02:05" and 119600 ms gives
     * "02:00".
     */
    public String formatTime(long millis) {
        millis = Math.round(millis / 1000.0) * 1000;
        long seconds = (millis % 60000) / 1000;
        // Minutes are not capped or wrapped into hours: 6,000,000 ms gives "100:00".
        String minutesPad = millis / 60000 < 10 ? "0" : "";
        String secondsPad = seconds < 10 ? "0" : "";
        return minutesPad + (millis / 60000) + ":" + secondsPad + seconds;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true without calling super consumes the back key, so back never closes this
        // screen; every other key falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            return true;

        }

        return super.onKeyDown(keyCode, event);

    }
    /**
     * Holds the one progress runnable that updateProgress last posted, so it can be cancelled
     * before a new one is queued.
     */
    public Runnable progressTask;

    /**
     * Cancelling the previous task before posting keeps at most one ProgressUpdateRunnable queued
     * from here at a time, each carrying the newest duration.
     */
    public static void updateProgress(MainActivity mainActivity, long durationMs) {
        System.out.println("更新进度 " + durationMs + " - ");
        if (mainActivity.progressTask != null) {
            TaskExecutor.getInstance().cancelPost(mainActivity.progressTask);
        }
        mainActivity.progressTask = new ProgressUpdateRunnable(mainActivity, durationMs);
        TaskExecutor.getInstance().post(mainActivity.progressTask);
    }

    /**
     * Static, so it reaches the activity only through the MainActivityCallback stored in
     * selectListener.
     */
    public static class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectViewHolder>{
        public List<EffectInfo> effects;
        /**
         * -1 means no effect cell is marked.
         */
        public int selectedPosition = -1;
        public EffectSelectListener selectListener;

        @NonNull
        @Override
        public EffectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item, parent, false);
            return new EffectViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull EffectViewHolder holder, int position) {
            holder.iconView.setImageResource(effects.get(position).getIcon());
            // While nothing is selected the mark keeps whatever visibility the inflated or
            // recycled view had; once a selection exists, every bound row explicitly shows or
            // hides it.
            if (selectedPosition != -1){
                if (selectedPosition == position) {
                    // 显示选中状态
                    holder.selectedMark.setVisibility(View.VISIBLE);
                } else {
                    // 隐藏选中状态
                    holder.selectedMark.setVisibility(View.GONE);
                    holder.iconView.setImageResource(effects.get(position).getIcon());
                }
            }
        }

        @Override
        public int getItemCount() {
            return effects.size();
        }

        public class EffectViewHolder extends RecyclerView.ViewHolder {

            public ImageView iconView;
            public ImageView selectedMark;

            public EffectViewHolder(@NonNull View itemView) {
                super(itemView);
                iconView =  itemView.findViewById(R.id.img);
                selectedMark = itemView.findViewById(R.id.image);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectListener != null) {
                            int currentPosition = getAdapterPosition();
                            MainActivityCallback callback = (MainActivityCallback) selectListener;
                            callback.activity.touchLayout.setBackgroundResource(R.mipmap.main_button);
                            callback.activity.touchLayout.setEnabled(true);
                            EffectAdapter adapter = callback.activity.effectAdapter;
                            adapter.selectedPosition = currentPosition;
                            // A full rebind is needed so the previously marked cell hides its mark
                            // while the new one shows it.
                            adapter.notifyDataSetChanged();
                            callback.activity.selectedIndex = currentPosition;
                        }

                    }
                });
            }

        }
        /**
         * Declares no methods; it only types selectListener.
         */
        public interface EffectSelectListener {

        }
    }
    /**
     * Inner, not static, because rows read the activity's ringtoneInfo, playAnimation and
     * ringtoneAdapter.
     */
    public class RingtoneAdapter extends RecyclerView.Adapter<RingtoneAdapter.RingtoneViewHolder>{
        public List<RingtoneItem> items = new ArrayList<>();
        @NonNull
        @Override
        public RingtoneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item_header, parent, false);
            return new RingtoneViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RingtoneViewHolder holder, int position) {
            if (items!=null){
                holder.icon.setImageResource(items.get(position).iconRes);
                // Every row shows the same ringtoneInfo duration in whole seconds by integer
                // division, e.g. 7500 ms shows "7'", so ringtoneInfo must be set before any row is
                // bound.
                holder.timeText.setText(ringtoneInfo.getDuration()/1000L+"'");
                if (items.get(position).selected){
                    // Only one animation reference is kept; the last selected row bound wins, and
                    // unselected rows stop their own.
                    playAnimation = (AnimationDrawable)holder.playAnim.getDrawable();
                    playAnimation.start();
                }else{
                    ((AnimationDrawable)holder.playAnim.getDrawable()).stop();
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
        public class RingtoneViewHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public TextView timeText;
            public ImageView playAnim;
            public RingtoneViewHolder(@NonNull View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.image);
                timeText = itemView.findViewById(R.id.time);
                playAnim = itemView.findViewById(R.id.play_amin);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Single selection: the tapped row becomes selected and all others are
                        // cleared, the rebind then starts or stops each row animation, and the
                        // tapped item is handed to PlayVoiceRunnable on the executor.
                        for (int i = 0; i < items.size(); i++) {
                            if (getAdapterPosition() == i){
                                items.get(i).selected = true;
                            }else{
                                items.get(i).selected = false;
                            }
                        }
                        RingtoneItem item = items.get(getAdapterPosition());
                        ringtoneAdapter.notifyDataSetChanged();
                        TaskExecutor.getInstance().execute(new PlayVoiceRunnable(MainActivity.this,item));
                    }
                });
            }
        }
        /**
         * Adds at most one row per type. An empty list just takes the new row. Otherwise, when no
         * row has this type, the row is appended; when one does, nothing is appended and the
         * highlight moves to the row whose type equals the selected effect's type. Example: rows
         * of types 2 and 5, selected effect type 5, addItem with type 5 leaves two rows with row 5
         * highlighted.
         */
        public void addItem(int iconRes,int type,Long duration,boolean selected){
            if (items!=null&&items.size()>0){
                int i = 0;
                for (int z = 0; z < items.size(); z++) {
                    if(type == items.get(z).type){
                        i = type;
                    }
                }
                if (i == 0){//新增加
                    items.add(new RingtoneItem(iconRes,type,duration,selected));
                    // This loop leaves every earlier row unselected, so the new row's own selected
                    // argument decides whether anything is highlighted.
                    for (int x = 0; x < ringtoneAdapter.items.size()-1; x++) {
                        if (ringtoneAdapter.items.size() == x){
                            ringtoneAdapter.items.get(x).selected = true;
                        }else {
                            ringtoneAdapter.items.get(x).selected = false;
                        }
                    }
                }else{//判断是哪个高亮
                    for (int j = 0; j < ringtoneAdapter.items.size(); j++) {
                        // Reads effects at selectedIndex, so this branch needs a selected effect;
                        // ringtoneAdapter.items is this same list when addItem is called on the
                        // activity's adapter.
                        if (effects.get(selectedIndex).getType() == ringtoneAdapter.items.get(j).type){
                            ringtoneAdapter.items.get(j).selected = true;
                        }else{
                            ringtoneAdapter.items.get(j).selected = false;
                        }
                    }

                }
            }else{
                items.add(new RingtoneItem(iconRes,type,duration,selected));
            }
            // Rebinds all rows so the animations follow the updated selected flags.
            notifyDataSetChanged();
        }
    }

    /**
     * The recorder's listener: a saved recording is loaded to become ringtoneInfo.
     */
    public static class RecordListener extends AudioCallback {
        public final MainActivity activity;

        public RecordListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFileSaved(String path) {
            // The saved file path is handed to LoadRingtoneTask through the shared executor; the
            // listener itself does no loading.
            TaskExecutor.getInstance().execute(null, new LoadRingtoneTask(this, path));
        }
    }

    /**
     * Playback state and the row animation are reset whenever the screen leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        resetPlayback();
    }
}

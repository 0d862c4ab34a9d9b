package app.config;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

/**
 * Marks the variant ready once remote config has answered, fetched or not, and runs the work that
 * waited for it.
 */
public class RemoteConfigListener implements OnCompleteListener<Boolean> {
    @Override
    public void onComplete(@NonNull Task<Boolean> task) {
        // Marked ready before the tasks run, so any check a task makes sees the variant as ready.
        AppVariant.initialized = true;
        // Iterates over a copy, so a task that adds to pendingTasks does not disturb the loop.
        for (Runnable runnable : new ArrayList<>(AppVariant.pendingTasks)) {
            runnable.run();
        }
        AppVariant.pendingTasks.clear();
    }
}

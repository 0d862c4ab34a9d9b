package app.common.util.helper;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.permission.StoragePaths;

import com.almefen.funnyvoicechanger.R;
import com.yandex.metrica.YandexMetrica;

import java.io.File;

public class AppUtils {
    /** Reports an analytics event. */
    public static void reportEvent(String event) {
        YandexMetrica.reportEvent(event);
    }

    /** The folder of the current recording, with a trailing separator. */
    public static String recordDirPath() {
        return StoragePaths.recordDir + File.separator;
    }

    /** Shades a title's text with the two title colours, left to right. */
    public static void applyTitleGradient(TextView textView) {
        // The gradient spans the measured text width, not the view's width. With text 120 px wide,
        // the colours shade from 0 to 120 px, and CLAMP holds the end colour past that.
        float width = textView.getPaint().measureText(textView.getText().toString());
        textView.getPaint().setShader(new LinearGradient(0, 0, width, 0,
                ContextCompat.getColor(textView.getContext(), R.color.title_start),
                ContextCompat.getColor(textView.getContext(), R.color.title_end),
                Shader.TileMode.CLAMP));
        // Redraws now so the new shader shows without waiting for another change.
        textView.invalidate();
    }
}

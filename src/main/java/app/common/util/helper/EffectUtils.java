/*
 * Builds an effect entry from an icon and a type and appends it to the caller's list.
 */
package app.common.util.helper;

import com.almefen.funnyvoicechanger.entity.EffectInfo;

import java.util.List;

public class EffectUtils {
    public static void addEffect(int icon, int type, List<EffectInfo> effects) {
        effects.add(new EffectInfo(icon, type));
    }
}

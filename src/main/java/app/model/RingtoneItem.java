package app.model;

/**
 * One row of the played effects list: the effect's icon and type, the recording's duration and
 * whether the row is the selected one.
 */
public class RingtoneItem {
    public int iconRes;
    public int type;
    /**
     * A Long rather than a long, so it can be null and must be checked before unboxing.
     */
    public Long duration;
    public boolean selected;

    public RingtoneItem(int iconRes, int type, Long duration, boolean selected) {
        this.iconRes = iconRes;
        this.type = type;
        this.duration = duration;
        this.selected = selected;
    }
}

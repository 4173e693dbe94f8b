package app.player.ui;

public final class NamedValue {

    public int iconId;
    public String label;

    /**
     * iconId holds a drawable resource id when built by ControlItemClickListener; label stays
     * empty.
     */
    public NamedValue(int i) {
        iconId = i;
        label = "";
    }

}

package app.player.ui;

public final class NamedValue {

    public int number;
    public String label;

    /**
     * number holds a drawable resource id when built by ControlItemClickListener; label stays
     * empty.
     */
    public NamedValue(int i) {
        number = i;
        label = "";
    }

}

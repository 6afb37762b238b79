/*
 * Holds a screen state code and four sprites. On each state change it picks the matching sprite's
 * starting frame from the sign of a stored value, then resets that sprite's play mode.
 * setLastValue must run before onStateChanged for the frame choice to use the new value.
 */
package unnamed;

public final class ScreenController {
    public byte state;
    private byte lastValue;
    Sprite firstItem;
    Sprite secondItem;
    Sprite thirdItem;
    Sprite fourthItem;
    int width;
    int height;
    boolean active;

    public ScreenController() {
        // Starts at -1 until onStateChanged stores a real state code.
        this.state = -1;
        this.active = false;
    }

    public final void setLastValue(byte val) {
        lastValue = val;
    }

    public final void onStateChanged(byte newState) {
        state = newState;
        switch (newState) {
            case 0:
                return;
            case 2:
                // A negative lastValue selects frame 0, and zero or positive selects frame 1; for
                // example, lastValue -2 with state 2 gives firstItem frame 0. The sprite used by
                // the state must be non-null here.
                if (lastValue < 0) firstItem.setFrame(0);
                else firstItem.setFrame(1);
                firstItem.setPlayMode(0);
                return;
            case 4:
                if (lastValue < 0) secondItem.setFrame(0);
                else secondItem.setFrame(1);
                secondItem.setPlayMode(0);
                return;
            case 6:
            case 9:
            default:
                return;
            case 8:
                // State 8 always starts thirdItem at frame 0 and ignores lastValue.
                thirdItem.setFrame(0);
                thirdItem.setPlayMode(0);
                return;
            case 10:
                if (lastValue < 0) fourthItem.setFrame(0);
                else fourthItem.setFrame(1);
                fourthItem.setPlayMode(0);
        }
    }

    public final void setSize(int newWidth, int newHeight) {
        this.width = newWidth;
        this.height = newHeight;
    }
}

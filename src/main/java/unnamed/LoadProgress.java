package unnamed;

/**
 * What ResourceLoader reports to the loading screen: step 0 to 9, a status line, and done = 1 once
 * everything is loaded.
 */
public final class LoadProgress {
    /**
     * Game's bar is full at 9; a larger step would overrun it.
     */
    public static int step;
    public static String statusText = "";
    public static int done;
}

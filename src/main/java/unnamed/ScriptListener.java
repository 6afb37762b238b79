package unnamed;

/**
 * Told each step of a running touch script: the step's opcode, its value, and 1 while the step is
 * still pending or 0 once it is done.
 */
public interface ScriptListener {
    /**
     * Game reads pending only for the arrow steps, to hold or release them.
     */
    void onScriptEvent(int event, int value, int pending);
}

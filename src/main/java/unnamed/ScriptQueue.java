/*
 * load parses the file into each script's area, the opcodes and numbers of its steps, and a done
 * flag. findIndex picks a script for a touch, and scriptIndex and stepIndex walk its steps through
 * currentOpcode and advance. ready is false until a file has been parsed; when the file cannot be
 * read, ready stays false and the earlier arrays stay.
 */
package unnamed;

import java.util.Vector;

/**
 * The touch scripts of a stage, read from /game/script/script_N.txt. A row "script,x,y,w,h" starts
 * a script whose area (world x, screen y) a touch must hit; each row after it is a step, one of
 * ScriptRunner.commandNames with its numbers, e.g. "moveright,40".
 */
public final class ScriptQueue {
    public boolean ready;
    /** The numbers of each step of each script. */
    public int[][][] steps;
    public boolean[] done;
    public int scriptIndex;
    public int stepIndex;
    private int[][] areas;
    private int[][] opcodes;

    public final void load(int id) {
        this.ready = false;
        String content = TextLoader.instance.readUtf8Resource(new StringBuffer("/game/script/script_").append(id).append(".txt").toString());
        if (content == null) {
            return;
        }
        String[] rows = TextLoader.split(content, "\r\n");
        Vector scripts = new Vector();
        Vector current = null;
        // The first row is never read.
        for (int i = 1; i < rows.length; ++i) {
            String[] fields = TextLoader.split(rows[i].trim(), ",");
            int opcode = -1;
            // When names repeat, the last match wins.
            for (int c = 0; c < ScriptRunner.commandNames.length; ++c) {
                if (ScriptRunner.commandNames[c].equals(fields[0])) {
                    opcode = c;
                }
            }
            // The script row keeps its values as well: it becomes element 0, the area, with the
            // numbers x, y, w and h in slots 1 to 4.
            if (fields[0].equals("script")) {
                current = new Vector();
                scripts.addElement(current);
            } else if (opcode == -1 || current == null) {
                // Unknown commands and steps before any script row are skipped.
                continue;
            }
            int[] values = new int[fields.length];
            values[0] = opcode;
            for (int j = 1; j < fields.length; ++j) {
                // A field that is not a number throws NumberFormatException out of load.
                values[j] = Integer.parseInt(fields[j].trim());
            }
            current.addElement(values);
        }
        this.steps = new int[scripts.size()][][];
        this.opcodes = new int[scripts.size()][];
        this.areas = new int[scripts.size()][];
        this.done = new boolean[scripts.size()];
        for (int s = 0; s < scripts.size(); ++s) {
            Vector rowsOfScript = (Vector) scripts.elementAt(s);
            this.areas[s] = (int[]) rowsOfScript.elementAt(0);
            this.steps[s] = new int[rowsOfScript.size() - 1][];
            this.opcodes[s] = new int[rowsOfScript.size() - 1];
            for (int k = 1; k < rowsOfScript.size(); ++k) {
                int[] values = (int[]) rowsOfScript.elementAt(k);
                this.opcodes[s][k - 1] = values[0];
                // Each step gets at least two number slots, with unused ones left 0. For example,
                // "moveright,40" gives {40, 0}.
                this.steps[s][k - 1] = new int[Math.max(2, values.length - 1)];
                System.arraycopy(values, 1, this.steps[s][k - 1], 0, values.length - 1);
            }
        }
        this.scriptIndex = 0;
        this.stepIndex = 0;
        this.ready = true;
    }

    /** The first script not yet done whose area holds the screen point, or -1. */
    public final int findIndex(int x, int y) {
        for (int s = 0; s < this.areas.length; ++s) {
            // The touch x becomes a world x by adding cameraX; y stays a screen y.
            if (!this.done[s] && GameUtil.rectInside(x + GameConfig.cameraX, y, this.areas[s][1], this.areas[s][2], this.areas[s][3], this.areas[s][4])) {
                return s;
            }
        }
        return -1;
    }

    public final int currentOpcode() {
        return this.opcodes[this.scriptIndex][this.stepIndex];
    }

    public final void advance() {
        this.stepIndex++;
    }
}

package unnamed;

import java.util.Vector;

/**
 * The missions of one world, read from /game/mission/mission_N.txt. A row "m,layer,mission,x,y,w,h,
 * node,world,repeat" places a mission's area (world x, screen y) and names its first dialog node;
 * repeat 0 closes the mission once its chain has been read. A row "n,id,face,link" is a dialog node
 * whose text is the next row; link -1 ends the chain.
 */
public final class StageData {
    public boolean active;
    private int[][] missions;
    private int[][] nodes;
    private String[] texts;

    public final void load(int world) {
        this.active = false;
        String content = TextLoader.instance.readUtf8Resource(new StringBuffer("/game/mission/mission_").append(world).append(".txt").toString());
        if (content == null) {
            return;
        }
        // Rows are split on CRLF only.
        String[] rows = TextLoader.split(content, "\r\n");
        Vector missionRows = new Vector();
        Vector nodeRows = new Vector();
        Vector textRows = new Vector();
        // Row 0 is skipped as a header.
        for (int i = 1; i < rows.length; ++i) {
            String row = rows[i].trim();
            if (row.startsWith("m,")) {
                missionRows.addElement(numbers(row));
            } else if (row.startsWith("n,")) {
                nodeRows.addElement(numbers(row));
                // Consumes the text row so it is never read as a tag, even if it starts with "m,"
                // or "n,"; an "n" row as the last row makes this index throw.
                textRows.addElement(rows[++i].trim());
            }
        }
        this.missions = new int[missionRows.size()][];
        missionRows.copyInto(this.missions);
        this.nodes = new int[nodeRows.size()][];
        nodeRows.copyInto(this.nodes);
        this.texts = new String[textRows.size()];
        textRows.copyInto(this.texts);
        // When the resource is missing, the return above leaves active false and the previous
        // arrays in place.
        this.active = this.missions.length > 0;
    }

    // the numbers after the row's tag
    private static int[] numbers(String row) {
        String[] fields = TextLoader.split(row, ",");
        int[] values = new int[fields.length - 1];
        for (int i = 0; i < values.length; ++i) {
            values[i] = Integer.parseInt(fields[i + 1].trim());
        }
        return values;
    }

    /** The mission whose area on this layer holds the screen point, or -1. */
    public final int hitTest(int layer, int x, int y) {
        for (int i = 0; i < this.missions.length; ++i) {
            int[] m = this.missions[i];
            // Only x is shifted by the camera, so areas sit in world x but screen y. The first
            // matching row wins.
            if (m[0] == layer && GameUtil.rectInside(x + GameConfig.cameraX, y, m[2], m[3], m[4], m[5])) {
                return m[1];
            }
        }
        return -1;
    }

    /** layer, mission, x, y, w, h, first node, world, repeat */
    public final int[] getStageInfo(int mission) {
        for (int i = 0; i < this.missions.length; ++i) {
            if (this.missions[i][1] == mission) {
                return this.missions[i];
            }
        }
        return null;
    }

    public final int getStageId(int mission) {
        // An unknown mission gets null from getStageInfo, so this throws.
        return this.getStageInfo(mission)[6];
    }

    public final String getStageName(int id) {
        // An unknown id gives index -1, so this throws.
        return this.texts[this.nodeIndex(id)];
    }

    /** id, face, link */
    public final byte[] getStageParams(int id) {
        int[] node = this.nodes[this.nodeIndex(id)];
        // Values outside -128..127 wrap in the byte cast; link -1 stays -1.
        return new byte[]{(byte) node[0], (byte) node[1], (byte) node[2]};
    }

    private int nodeIndex(int id) {
        for (int i = 0; i < this.nodes.length; ++i) {
            if (this.nodes[i][0] == id) {
                return i;
            }
        }
        return -1;
    }
}

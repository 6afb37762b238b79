package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An animated sprite read from a .sprite text file, one entry a line ('#' starts a comment):
 *   cell W H                        the size of one cell of the image; frame i draws cell i
 *   frame bx by bw bh [ax ay aw ah]   a body box and an optional attack box, both relative to
 *                                   the anchor, the bottom centre of the cell (the feet)
 *   anim 0|1 f f ...                an animation: its frames, played once (0) or looped (1)
 */
public final class Sprite {
    private Image image;
    private int cellWidth;
    private int cellHeight;
    /** Per frame: the body box x, y, w, h, then the attack box x, y, w, h (w 0: none). */
    private int[][] boxes;
    private int[][] animations;
    private boolean[] looping;
    private int animation;
    private int frame;
    private boolean loop;
    private int posX;
    private int posY;

    public Sprite(String dataPath, String imagePath) {
        this(dataPath, ImageLoader.load(imagePath));
    }

    public Sprite(String dataPath, Image image) {
        this.image = image;
        String[] lines = TextLoader.split(TextLoader.instance.readUtf8Resource(dataPath), "\n");
        Vector frames = new Vector();
        Vector anims = new Vector();
        for (int i = 0; i < lines.length; ++i) {
            String line = lines[i].trim();
            if (line.length() == 0 || line.charAt(0) == '#') {
                continue;
            }
            String[] fields = TextLoader.split(line, " ");
            // Every field after the tag must be an integer, or parseInt throws
            // NumberFormatException and the sprite is not built.
            int[] values = new int[fields.length - 1];
            for (int j = 0; j < values.length; ++j) {
                values[j] = Integer.parseInt(fields[j + 1].trim());
            }
            if (fields[0].equals("cell")) {
                this.cellWidth = values[0];
                this.cellHeight = values[1];
            } else if (fields[0].equals("frame")) {
                // Eight slots, so a frame line with only the four body numbers leaves the attack
                // box at zero, which means none; more than eight numbers makes arraycopy throw.
                int[] box = new int[8];
                System.arraycopy(values, 0, box, 0, values.length);
                frames.addElement(box);
            } else if (fields[0].equals("anim")) {
                anims.addElement(values);
            }
        }
        this.boxes = new int[frames.size()][];
        frames.copyInto(this.boxes);
        this.animations = new int[anims.size()][];
        this.looping = new boolean[anims.size()];
        for (int i = 0; i < this.animations.length; ++i) {
            int[] values = (int[]) anims.elementAt(i);
            // Only exactly 1 loops here, while setPlayMode treats any non-zero mode as looping.
            this.looping[i] = values[0] == 1;
            this.animations[i] = new int[values.length - 1];
            System.arraycopy(values, 1, this.animations[i], 0, values.length - 1);
        }
        // The file needs at least one anim line, or looping[0] throws here.
        this.setAnimation(0);
    }

    public final void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
    }

    public final void paint(Graphics g) {
        this.paint(g, this.posX, this.posY);
    }

    /** Draws the current frame with its anchor at screen x, y. */
    public final void paint(Graphics g, int x, int y) {
        if (this.image == null) {
            return;
        }
        // The cell is clamped to the image, so an image smaller than one cell is drawn whole.
        int w = Math.min(this.cellWidth, this.image.getWidth());
        int h = Math.min(this.cellHeight, this.image.getHeight());
        int columns = this.image.getWidth() / w;
        // Frame numbers wrap round the cells the image holds. With a 96x64 image and 32x32 cells:
        // 3 columns, 6 cells, so frame 7 draws cell 1, at x 32, y 0.
        int cell = this.animations[this.animation][this.frame] % (columns * (this.image.getHeight() / h));
        // The anchor is the cell's bottom centre, so the draw starts half a cell left of x and a
        // full cell above y.
        g.drawRegion(this.image, cell % columns * w, cell / columns * h, w, h, 0, x - w / 2, y - h, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * True when this sprite's attack box on its current frame meets the other's body box, both at
     * their set positions. The last three arguments are not used.
     */
    public final boolean collidesWith(Sprite other, int layer, int scaleX, int scaleY) {
        // The animation's entry picks a frame line here but an image cell in paint, so frame lines
        // and cells share one numbering.
        int[] attack = this.boxes[this.animations[this.animation][this.frame]];
        int[] body = other.boxes[other.animations[other.animation][other.frame]];
        return attack[6] > 0 && GameUtil.rectsOverlap(this.posX + attack[4], this.posY + attack[5], attack[6], attack[7],
                other.posX + body[0], other.posY + body[1], body[2], body[3]);
    }

    /** Restarts the animation, even when it is the current one. */
    public final void setAnimation(int index) {
        this.animation = index;
        this.frame = 0;
        // This restores the file's looping flag and drops any setPlayMode choice.
        this.loop = this.looping[index];
    }

    public final int getAnimation() {
        return this.animation;
    }

    /** Steps the current animation on; one played once holds its last frame. */
    public final void nextFrame() {
        if (this.frame < this.animations[this.animation].length - 1) {
            this.frame++;
        } else if (this.loop) {
            this.frame = 0;
        }
    }

    public final void setFrame(int index) {
        // Only the upper end is clamped; a negative index is kept as given.
        this.frame = Math.min(index, this.getFrameCount() - 1);
    }

    public final int getFrame() {
        return this.frame;
    }

    public final int getFrameCount() {
        return this.animations[this.animation].length;
    }

    /** 0 plays the current animation once, any other mode loops it. */
    public final void setPlayMode(int mode) {
        this.loop = mode != 0;
    }

    public final int getWidth() {
        return this.cellWidth;
    }

    public final int getHeight() {
        return this.cellHeight;
    }
}

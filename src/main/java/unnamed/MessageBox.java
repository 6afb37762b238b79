package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The mission dialog: a strip with a face and a text, paged with the keys. getStatus() is 1 while a
 * text is shown and 5 once it has been read to its end.
 */
public final class MessageBox {
    public static int style = 0;
    /**
     * status is static, so it is shared by every MessageBox and read through getStatus().
     */
    private static int status = 0;
    private TextPager pager = new TextPager();
    private Image face;
    private int boxX;
    private int boxY;
    private int boxWidth;
    private int boxHeight;
    private int ticks;
    private int delay;

    /** A face of -1 with no image shows the default face. */
    public final void show(int style, String text, int face, Image image, int x, int y, int width, int height) {
        if (image == null) {
            // A negative face still loads face 0 but shows defaultFaceImage.
            GameImages.loadFaceImage(face < 0 ? 0 : face);
            image = face < 0 ? GameImages.defaultFaceImage : GameImages.faceImages[face];
        }
        this.face = image;
        this.boxX = x;
        this.boxY = y;
        this.boxWidth = width;
        this.boxHeight = height;
        // Leaves 56 px for the face and 6 px margins, e.g. a 240-wide box gives 178 px of text.
        this.pager.setText(text, x + 56, y + 6, width - 62, height - 12);
        this.ticks = 0;
        status = 1;
    }

    /** Counts the frames a page has been up; keys page it only after the given number of them. */
    public final void tick(int frames) {
        this.delay = frames;
        this.ticks++;
    }

    public final void handleKey(int key) {
        // Keys are ignored until delay frames have passed on the page; the delay is 0 before the
        // first tick.
        if (status != 1 || this.ticks < this.delay) {
            return;
        }
        this.ticks = 0;
        this.pager.nextPage();
        // Status 5 only after the pager reports the last page confirmed.
        if (this.pager.isConfirmPressed()) {
            status = 5;
        }
    }

    public final void paint(Graphics g) {
        if (status != 1) {
            return;
        }
        g.setColor(0x20283C);
        g.fillRect(this.boxX, this.boxY, this.boxWidth, this.boxHeight);
        g.setColor(0xF4B554);
        // The -1 keeps the border inside the filled box.
        g.drawRect(this.boxX, this.boxY, this.boxWidth - 1, this.boxHeight - 1);
        if (this.face != null) {
            g.drawImage(this.face, this.boxX + 4, this.boxY + this.boxHeight / 2, Graphics.VCENTER | Graphics.LEFT);
        }
        this.pager.draw(g);
    }

    public static int getStatus() {
        return status;
    }
}

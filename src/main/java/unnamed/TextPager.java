/*
 * Wraps text into lines once, in setText, and then draw paints only the lines of the current page
 * while previousPage and nextPage move between pages. A next on the last page turns into a
 * one-shot confirm that isConfirmPressed reads and clears. The static instance is the pager the
 * tests read, so each setText on it replaces the text paged before.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Text wrapped with FontHolder.font into a box and shown a page at a time.
 */
public final class TextPager {
    public static TextPager instance = new TextPager();
    public int currentPage;
    public int lastPage;
    private Vector lines = new Vector();
    private int boxX;
    private int boxY;
    /**
     * Starts at 1, and setText keeps it at least 1, so the page arithmetic never divides by zero.
     */
    private int linesPerPage = 1;
    private boolean confirmed;

    public final void setText(String text, int x, int y, int width, int height) {
        this.boxX = x;
        this.boxY = y;
        this.lines.removeAllElements();
        String[] paragraphs = TextLoader.split(text, "\n");
        for (int i = 0; i < paragraphs.length; ++i) {
            String[] words = TextLoader.split(paragraphs[i].trim(), " ");
            String line = "";
            for (int j = 0; j < words.length; ++j) {
                String next = line.length() == 0 ? words[j] : line + " " + words[j];
                // Words are added greedily while the joined line fits width; a word too wide even
                // alone still gets a line of its own, because the check needs a non-empty line
                // first.
                if (line.length() > 0 && FontHolder.font.stringWidth(next) > width) {
                    this.lines.addElement(line);
                    next = words[j];
                }
                line = next;
            }
            this.lines.addElement(line);
        }
        this.linesPerPage = Math.max(1, height / FontHolder.font.getHeight());
        this.currentPage = 0;
        // Example: 7 lines at 3 a page give lastPage (7 - 1) / 3 = 2, so pages 0, 1 and 2, the
        // last holding one line.
        this.lastPage = (this.lines.size() - 1) / this.linesPerPage;
        this.confirmed = false;
    }

    public final void draw(Graphics g) {
        this.draw(g, this.boxX, this.boxY);
    }

    public final void draw(Graphics g, int x, int y) {
        g.setFont(FontHolder.font);
        g.setColor(0xFFFFFF);
        int first = this.currentPage * this.linesPerPage;
        // The bound on lines.size() stops a short last page from reading past the end.
        for (int i = first; i < this.lines.size() && i < first + this.linesPerPage; ++i) {
            g.drawString((String) this.lines.elementAt(i), x, y + (i - first) * FontHolder.font.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void previousPage() {
        if (this.currentPage > 0) {
            this.currentPage--;
        }
    }

    /** On the last page this records a confirm instead, which isConfirmPressed reports once. */
    public final void nextPage() {
        if (this.currentPage < this.lastPage) {
            this.currentPage++;
        } else {
            this.confirmed = true;
        }
    }

    public final boolean isConfirmPressed() {
        // Read-and-clear, so each confirm is reported to one caller only.
        boolean pressed = this.confirmed;
        this.confirmed = false;
        return pressed;
    }
}

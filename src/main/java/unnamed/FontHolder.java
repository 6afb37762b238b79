/*
 * One small plain system font, held in a static field for drawing text.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class FontHolder {
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
}

package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageLoader {

    /**
     * Returns null, after logging the path, when the image cannot be read.
     */
    public static Image load(String path) {
        try {
            // Only IOException is caught. The caller must handle the null; other exceptions reach
            // it.
            return Image.createImage(path);
        } catch (IOException e) {
            System.out.println(new StringBuffer("读取图片出错:").append(path).toString());
            return null;
        }
    }
}

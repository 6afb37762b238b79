/*
 * Lazily loads and caches the game's images in static arrays, so each picture is read once and can
 * be dropped later to free memory. The sprite path arrays and the image path arrays run parallel
 * by index: an NPC, bullet or skill index picks both its .sprite data and its .png. loadImage,
 * loadBulletImage, getShadowImage and loadFaceImage fill a slot only when it is empty.
 * clearNpcImages, releaseAllImages and clearFaceImages null slots again, after which the next load
 * call reads the file anew.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class GameImages {
    // 精灵数据文件路径
    public static final String[] playerSpritePaths = {"/data/p1.sprite", "/data/p2.sprite"};
    public static final String[] bulletSpritePaths = {"/data/bullet.sprite", "/data/bullet_1.sprite", "/data/fire.sprite", "/data/arm_0.sprite", "/data/arm_1.sprite"};
    public static final String[] skillSpritePaths = {"/data/dj1.sprite", "/data/skill2.sprite", "/data/cj1.sprite", "/data/cj2.sprite"};
    /**
     * Slots 8, 9 and 10 share one sprite file while npcImagePaths gives them three different
     * images, and slots 19 and 21 both use xz1 in both lists; e.g. index 9 pairs npc7_8_9 data
     * with npc8.png.
     */
    public static final String[] npcSpritePaths = {"/data/npc0.sprite", "/data/npc1.sprite", "/data/boss1.sprite", "/data/boss0.sprite", "/data/npc2.sprite", "/data/npc3.sprite", "/data/npc5.sprite", "/data/npc6.sprite", "/data/npc7_8_9.sprite", "/data/npc7_8_9.sprite", "/data/npc7_8_9.sprite", "/data/npc10.sprite", "/data/npc11.sprite", "/data/boss2.sprite", "/data/boss3.sprite", "/data/boss4.sprite", "/data/boss5.sprite", "/data/xj1.sprite", "/data/xj2.sprite", "/data/xz1.sprite", "/data/xz2.sprite", "/data/xz1.sprite", "/data/xr1.sprite", "/data/xr2.sprite", "/data/xr3.sprite"};
    
    // 图片文件路径
    private static final String[] playerImagePaths = {"/image/p1.png", "/image/p2.png"};
    private static final String[] bulletImagePaths = {"/image/bullet.png", "/image/bullet_1.png", "/image/fire.png", "/image/arm_0.png", "/image/arm_1.png"};
    public static final String[] skillImagePaths = {"/image/dj1.png", "/image/skill2.png", "/image/cj1.png", "/image/cj2.png"};
    private static final String[] npcImagePaths = {"/image/npc0.png", "/image/npc1.png", "/image/boss1.png", "/image/boss0.png", "/image/npc2.png", "/image/npc3.png", "/image/npc5.png", "/image/npc6.png", "/image/npc7.png", "/image/npc8.png", "/image/npc9.png", "/image/npc10.png", "/image/npc11.png", "/image/boss2.png", "/image/boss3.png", "/image/boss4.png", "/image/boss5.png", "/image/xj1.png", "/image/xj2.png", "/image/xz1.png", "/image/xz2.png", "/image/xz1.png", "/image/xr1.png", "/image/xr2.png", "/image/xr3.png"};
    
    // 动态加载的图片数组
    public static Image[] playerImages;
    /**
     * Created with five slots by loadBulletImage, matching the five bullet paths; SkillEffect uses
     * its attack type as the index.
     */
    public static Image[] bulletImages;
    /**
     * Sized to the 25 entries of npcImagePaths. clearNpcImages empties the slots but keeps the
     * array, so loadImage's non-null check still passes after a clear.
     */
    public static Image[] npcImages = new Image[25];
    private static Image shadowImage;

public static Image[] faceImages = new Image[10];   // 头像图片
public static Image  defaultFaceImage;        // 默认头像

    // index < 0 时加载当前玩家图片，否则加载对应的NPC图片
    public static void loadImage(int index) {
        if (index < 0) {
            if (playerImages == null) {
                playerImages = new Image[2];
            }
            // Only the current player's picture is kept: loading one slot nulls the other before
            // reading the new file and then calls System.gc.
            if (Level.playerIndex == 0) {
                if (playerImages[0] == null) {
                    playerImages[1] = null;
                    playerImages[0] = ImageLoader.load(playerImagePaths[0]);
                    System.gc();
                }
            } else if (playerImages[1] == null) {
                playerImages[0] = null;
                playerImages[1] = ImageLoader.load(playerImagePaths[1]);
                System.gc();
            }
        } else if (npcImages != null) {
            // NPC indexes outside 0 to 24 return without loading anything.
            if (index < 0 || index > npcImages.length - 1) {
                return;
            }
            if (npcImages[index] == null) {
                npcImages[index] = ImageLoader.load(npcImagePaths[index]);
            }
        }
    }
    
    /**
     * index must be 0 to 4; any other value throws ArrayIndexOutOfBoundsException on the five-slot
     * array.
     */
    public static void loadBulletImage(byte index) {
        if (bulletImages == null) {
            bulletImages = new Image[5];
        }
        if (bulletImages[index] == null) {
            bulletImages[index] = ImageLoader.load(bulletImagePaths[index]);
        }
    }
    
    public static Image getShadowImage() {
        if (shadowImage == null) {
            shadowImage = ImageLoader.load("/image/shadow_0.png");
        }
        return shadowImage;
    }
    
    public static void clearNpcImages() {
        for (int index = 0; index < npcImages.length; index++) {
            npcImages[index] = null;
        }
    }
    
    /**
     * Drops the bullet and player arrays themselves, so the next loadBulletImage or loadImage
     * builds fresh ones. It also empties the NPC slots and the shadow; face images are left to
     * clearFaceImages.
     */
    public static void releaseAllImages() {
        if (bulletImages != null) {
            for (int index = 0; index < bulletImages.length; index++) {
                bulletImages[index] = null;
            }
            bulletImages = null;
        }
        shadowImage = null;
        playerImages = null;
        clearNpcImages();
        System.gc();
    }

/**
 * index must be 0 to 9 and picks the file by number, e.g. 3 reads "/image/face_3.png". On the
 * first call after a clear, the default face is copied from GameHud.cdkIcon.
 */
public static void loadFaceImage(int index) {
    if (GameImages.faceImages == null) {
        GameImages.faceImages = new Image[10];
    }
    if (GameImages.faceImages[index] == null) {
        GameImages.faceImages[index] = ImageLoader.load("/image/face_" + index + ".png");
    }
    if (defaultFaceImage == null) {
        defaultFaceImage = GameHud.cdkIcon;
    }
}

/**
 * Also resets defaultFaceImage, so the next loadFaceImage takes GameHud.cdkIcon again.
 */
public static void clearFaceImages() {
    if (GameImages.faceImages == null) {
        return;
    }
    for (int i = 0; i < GameImages.faceImages.length; i++) {
        GameImages.faceImages[i] = null;
    }
    defaultFaceImage = null;
}
}

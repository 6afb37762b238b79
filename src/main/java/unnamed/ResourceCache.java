package unnamed;

public final class ResourceCache {

    /**
     * Loads what play needs first: the effect sprites and the current player image.
     */
    public static void preload(byte kind) {
        // -1 is the id that loads the player images, as in Level.loadSprite.
        EffectManager.loadSprites();
        GameImages.loadImage(-1);
    }
}

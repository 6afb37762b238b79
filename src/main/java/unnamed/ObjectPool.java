package unnamed;

import java.util.Vector;

/**
 * Every object of the stage, the player included; inactive ones are dropped by compact().
 */
public final class ObjectPool {
    public static Vector objects = new Vector();

    public static void add(GameObject obj) {
        objects.addElement(obj);
    }

    public static void compact() {
        // Walks backwards so a removal never shifts an element not yet checked.
        for (int i = objects.size() - 1; i >= 0; --i) {
            if (!((GameObject) objects.elementAt(i)).active) {
                objects.removeElementAt(i);
            }
        }
    }
}

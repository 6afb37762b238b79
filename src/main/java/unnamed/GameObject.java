/*
 * Base class for objects on a stage: it holds position, kind, id, power, a state byte and a timer.
 * Its render, update, setState and key hooks are empty, and subclasses such as SkillEffect
 * override them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class GameObject {

    public int posX;                // X Y 坐标值
    public int posY;                //
    public byte kind;
    public int id;
    public boolean active;          // 存活状态
    public int power;
    public byte state;          // 状态值
    public int timer;       // 通用计时器
    

    /**
     * posX is in world coordinates; renderers subtract GameConfig.cameraX.
     */
    GameObject(byte kind, int id, int x, int y) {
        this.kind = kind;
        this.id = id;
        this.posX = x;
        this.posY = y;
        active = true;
        state = -1;
        
    }
    
    public void render(Graphics g, int cameraX, int cameraY){}
    public void update() {
    }

    public void setState(byte st) {
       
    }

    public void keyPressed(int keyCode) {
    }
    public void keyReleased(int keyCode) {
    }

    /**
     * Leaves every field at its Java default, so active is false and state is 0, unlike the other
     * constructor.
     */
    public GameObject() {
    }
}

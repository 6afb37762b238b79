/*
 * The constructor builds the shared statics (screen, save data, hud, stageManager), starts loading
 * id -5 and then starts the frame loop on its own thread. Each tick updates play, unless the menu
 * is open, then repaints and waits for the paint before sleeping out the frame. Keys, touches and
 * touch-script events are routed by phase and mode, most ending as button presses on StageManager.
 * The loader callbacks set up or tear down the world between phases, and startScene enters what
 * was loaded.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import main.MyMid;

/**
 * The screen and its loop, about 15 frames a second. phase: 1 the title menu, 2 a stage in play,
 * 3 loading, 4 a story page. mode, in play: 0 the stage, 1 a mission dialog, 2 a touch script,
 * 3 the in-game menu. ResourceLoader calls the loader functions from its own thread.
 */
public final class Game extends Canvas implements Runnable, ScriptListener {
    public static Game screen;
    public static GameHud hud;
    public static StageManager stageManager;
    public static int phase;
    public static int mode;
    private MenuScreen menu = new MenuScreen();
    private StoryScreen story = new StoryScreen();
    private MapPartLayer mapParts = new MapPartLayer();
    private MissionController missions = new MissionController();
    private ScriptRunner scripts = new ScriptRunner();
    /**
     * -1 in both means no touch since the stage was entered; enterWorld sets both back to -1.
     */
    private int touchX = -1;
    private int touchY = -1;
    /**
     * Frames of hit shake left; paintPlay counts it down by one for each frame it draws.
     */
    private int shakeFrames;

    public Game() {
        screen = this;
        this.setFullScreenMode(true);
        // The new table is not kept in any field.
        new NpcConfigTable();
        MyMid.saveData = new SaveData();
        hud = new GameHud();
        stageManager = new StageManager();
        this.scripts.setListener(this);
        // Loading starts before the loop runs, so the first frames draw the loading screen
        // (setState sets phase 3).
        this.setState((byte) -5);
        // The loop runs on its own thread so the constructor can return and the canvas can be
        // shown.
        new Thread(this).start();
    }

    /** Loads the stage or story page id (the ResourceLoader modes) behind the loading screen. */
    public final void setState(byte id) {
        // Phase is set before the loader starts, so the loop stops updating play and paint shows
        // the progress bar.
        phase = 3;
        ResourceLoader.instance.start(id);
    }

    public final void run() {
        while (true) {
            long start = System.currentTimeMillis();
            GameConfig.frameCount++;
            // In the in-game menu the stage is still drawn but no longer updated.
            if (phase == 2 && mode != 3) {
                this.updatePlay();
            }
            this.repaint();
            // Blocks until paint has finished, so the next update never runs while a frame is
            // being drawn.
            this.serviceRepaints();
            try {
                // Sleeps the rest of a 66 ms frame, but at least 1 ms. For example, 20 ms of work
                // leaves a 46 ms sleep, and 80 ms of work still sleeps 1 ms.
                Thread.sleep(Math.max(1, 66 - (System.currentTimeMillis() - start)));
            } catch (InterruptedException e) {
            }
        }
    }

    private void updatePlay() {
        stageManager.updateCamera();
        this.missions.update();
        // The last touch point is passed again every frame, not only when the pointer is pressed.
        this.scripts.handleTouch(this.touchX, this.touchY);
        Level player = stageManager.player;
        // Moving on needs no script holding input, a living player at or past the right edge of
        // the world (Level.move lets posX reach exactly worldWidth), and canProceed allowing it.
        if (!ScriptRunner.inputLocked && player != null && player.hp > 0 && player.posX >= GameConfig.worldWidth && stageManager.canProceed()) {
            this.setState(nextStage(GameState.stageId));
        }
    }

    /** Where walking off the right end of a stage leads. */
    static byte nextStage(byte id) {
        // The listed stages lead to negative ids, which are story pages. Any other id goes to the
        // next one, so 7 leads to 8 and 0 leads to -12.
        switch (id) {
            case 0:
                return -12;
            case 6:
                return -7;
            case 22:
                return -6;
            case 23:
                return -8;
            case 33:
                return -9;
            case 44:
                return -4;
            default:
                return (byte) (id + 1);
        }
    }

    protected final void paint(Graphics g) {
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        g.setColor(0);
        // The whole screen is cleared to black each frame before the phase draws.
        g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        switch (phase) {
            case 1:
                this.menu.render(g);
                break;
            case 2:
                this.paintPlay(g);
                break;
            case 3:
                g.setColor(0xFFFFFF);
                g.drawRect(40, 250, 160, 8);
                // The bar fills step out of 9 of its 160 pixels. For example, step 3 gives 160*3/9
                // = 53 pixels.
                g.fillRect(40, 250, 160 * LoadProgress.step / 9, 8);
                g.setFont(FontHolder.font);
                g.drawString(LoadProgress.statusText, GameConfig.centerX, 270, Graphics.TOP | Graphics.HCENTER);
                // Until loading is done, the pager's page is drawn under the bar as well.
                if (LoadProgress.done == 0) {
                    TextPager.instance.draw(g);
                }
                break;
            case 4:
                this.story.paint(g, 0, 0);
                break;
        }
    }

    private void paintPlay(Graphics g) {
        g.setColor(0x5A7D3C);
        g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        // The old value of shakeFrames picks the side: 4 gives -2, 3 gives +2, 2 gives -2, 1 gives
        // +2, and 0 gives no shift.
        int dx = this.shakeFrames > 0 ? (this.shakeFrames-- & 1) * 4 - 2 : 0;
        g.translate(dx, 0);
        this.mapParts.draw(g, 0, 0);
        stageManager.draw(g);
        // The shift is undone before the HUD, so only the map and the stage objects shake.
        g.translate(-dx, 0);
        hud.paintHud(g, 0, 0);
        if (mode == 3) {
            // The menu panels are drawn over the frozen stage.
            hud.paintMenuPanels(g, 0, 0);
        }
        this.missions.render(g);
        this.scripts.paintScript(g);
    }

    protected final void keyPressed(int key) {
        switch (phase) {
            case 1:
                this.menu.handleKey(key);
                break;
            case 2:
                // -7 opens the in-game menu only while playing and alive. Held arrows are let go
                // so the player does not keep walking when play resumes.
                if (mode == 0 && key == -7 && stageManager.player.hp > 0) {
                    mode = 3;
                    this.releaseKeys();
                } else if (mode == 0) {
                    stageManager.pressButton(key);
                } else if (mode == 1) {
                    this.missions.forwardDialog(key);
                } else if (mode == 3) {
                    hud.onKeyPressed(key);
                }
                break;
            case 3:
                // Any key leaves loading once done is 1: a negative stage id goes to its story
                // page, any other to play.
                if (LoadProgress.done == 1) {
                    phase = GameState.stageId < 0 ? 4 : 2;
                }
                break;
            case 4:
                // -7 goes to the story screen's handler; every other key turns the page.
                if (key == -7) {
                    this.story.handleKey(key);
                } else {
                    TextPager.instance.nextPage();
                }
                break;
        }
    }

    protected final void keyReleased(int key) {
        // Releases in other modes are dropped; releaseKeys clears the arrows when the mode
        // changes.
        if (phase == 2 && mode == 0) {
            stageManager.releaseButton(key);
        }
    }

    protected final void pointerPressed(int x, int y) {
        // Touches count only in play outside the menu. In the mission dialog (mode 1) they reach
        // only the script runner.
        if (phase == 2 && mode != 3) {
            this.touchX = x;
            this.touchY = y;
            this.scripts.handleTouch(x, y);
            if (mode != 1) {
                this.missions.setTouch(x, y);
                this.missions.handleTouch();
            }
        }
    }

    protected final void pointerDragged(int x, int y) {
        // A drag is handled as a new press at each point it passes.
        this.pointerPressed(x, y);
    }

    /** The touch script's steps, turned into the player's moves, attack, skill and dialog. */
    public final void onScriptEvent(int event, int value, int pending) {
        switch (event) {
            case 0:
                // Event 0 starts a script: input is locked and the held arrows are let go, so only
                // the script moves the player.
                mode = 2;
                ScriptRunner.inputLocked = true;
                this.releaseKeys();
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                // 1 up, 2 down, 3 left, 4 right: held while the step is pending
                if (pending == 1) {
                    // -event turns steps 1..4 into the arrow codes -1..-4 that the player's key
                    // handling reads.
                    stageManager.pressButton(-event);
                } else {
                    stageManager.releaseButton(-event);
                }
                break;
            case 5:
                // 53 is the key code the player treats as attack.
                stageManager.pressButton(53);
                break;
            case 6:
                // Value 0 casts through key 42 (*), any other value through key 35 (#).
                stageManager.pressButton(value == 0 ? 42 : 35);
                break;
            case 10:
                this.missions.startMission(value);
                break;
            case 11:
                // Event 11 ends the script, unlocks input and drops any arrow the script still
                // held.
                mode = 0;
                ScriptRunner.inputLocked = false;
                this.releaseKeys();
                break;
        }
    }

    /** Lets go of the arrows the player holds. */
    public final void releaseKeys() {
        // Walks the four arrow codes -4..-1, and stops at once if there is no player yet.
        for (int key = -4; key <= -1 && stageManager.player != null; ++key) {
            stageManager.player.keyReleased(key);
        }
    }

    /** A hit: the stage shakes and the hit sound plays. */
    public final void shake() {
        // Four frames of shake: paintPlay moves the stage -2, +2, -2, +2 pixels.
        this.shakeFrames = 4;
        SoundManager.instance.play(0);
    }

    public final void loadTitleAssets() {
        if (hud == null) {
            hud = new GameHud();
        }
        this.menu.releaseImages();
    }

    public final void unloadStage() {
        StageManager.updateAll();
        this.mapParts.release();
    }

    /** A stage starts with the player at the start of its map; a story page only takes its id. */
    public final void loadStage(byte id) {
        GameState.stageId = id;
        // Negative ids are story pages: only stageId is set and no world is built.
        if (id >= 0) {
            GameState.playerX = GameConfig.playerStartX;
            // The player starts at GameConfig's start x, in the middle of the walkable band.
            GameState.playerY = (GameConfig.walkTopY + GameConfig.walkBottomY) / 2;
            stageManager.enterStage(id);
            this.enterWorld(id);
        }
    }

    public final void loadSavedStage() {
        stageManager.enterSavedStage(GameState.stageId);
        hud.refreshFromState();
        if (GameState.stageId >= 0) {
            this.enterWorld(GameState.stageId);
        }
    }

    private void enterWorld(byte id) {
        // Centres the camera on the player, kept between 0 and the last full screen; a world
        // narrower than the screen pins it at 0. For example, worldWidth 1000, screen 240, centerX
        // 120 and player x 100 give 100-120 = -20, which clamps to 0.
        GameConfig.cameraX = Level.clamp(GameState.playerX - GameConfig.centerX, 0, Math.max(0, GameConfig.worldWidth - GameConfig.screenWidth));
        this.mapParts.load(id);
        this.missions.loadWorld(id);
        this.scripts.loadScript(id);
        // The old touch point is cleared so it is not passed to the new stage's scripts.
        this.touchX = -1;
        this.touchY = -1;
    }

    /** A fresh StageManager, so the player is made again. */
    public final void resetStage() {
        StageManager.resetAll();
        stageManager = new StageManager();
    }

    public final void startNewGame() {
        this.menu.loadImages();
        Level.playerIndex = 0;
        // hud is left null; loadTitleAssets makes a new one if it is still null.
        hud = null;
    }

    public final void unloadAll() {
        // Stage objects are released before the manager is replaced, then images, face images,
        // effects and menu images are released.
        this.unloadStage();
        this.resetStage();
        GameImages.releaseAllImages();
        GameImages.clearFaceImages();
        EffectManager.release();
        this.menu.releaseImages();
    }

    /** Enters what was loaded: a story page shows its text, a stage starts play. */
    public final void startScene() {
        if (GameState.stageId < 0) {
            this.story.showText(GameState.stageId);
        } else {
            // Play starts in mode 0 with input unlocked and no arrow held over from before
            // loading.
            mode = 0;
            ScriptRunner.inputLocked = false;
            this.releaseKeys();
        }
    }
}

/*
 * Runs a loading sequence on a background thread and reports progress through LoadProgress. start
 * resets LoadProgress.done, stores the mode in the static loadMode, shows the first tip and starts
 * a thread on this object. run then reloads sounds and branches on loadMode to load title assets,
 * save data and a stage, start music and the scene, and in some branches write the save. Negative
 * modes select fixed sequences such as a new game or continuing a save; any other value takes the
 * default branch and is itself the stage to load. Most branches raise LoadProgress.step toward 9,
 * and LoadProgress.done becomes 1 when run ends, so the screen can poll both.
 */
package unnamed;

import main.MyMid;

public final class ResourceLoader implements Runnable {

    /**
     * Set by start before the thread begins, then read throughout run as the branch selector and,
     * in most branches, as the stage and music id.
     */
    public static byte loadMode = 0;
    /**
     * Only the default branch reads or clears it. On its first pass with a non-zero mode and an
     * existing save, the saved stage is restored; every later default pass loads the stage fresh.
     */
    private static boolean firstRun = true;
    public static ResourceLoader instance = new ResourceLoader();
    /**
     * Only tips[0] is shown, by start.
     */
    private final String[] tips = {"Hệ thống tự động lưu trữ",
        "Chú ý: chơi mới sẽ xóa bỏ lưu trữ cũ",
        "Tắt nhạc để chơi game lưu loát",
        "Nên tắt nhạc để chơi game nhanh hơn",
        "Trong Menu có thể xem thông tin nhân vật",
        "Menu trợ giúp sẽ giúp đỡ nhiều"};

    public ResourceLoader() {
    }

    public final void start(byte mode) {
        // Cleared before the thread starts, so a poller never sees the previous load's finished
        // flag while this load runs.
        LoadProgress.done = 0;
        ResourceLoader.loadMode = mode;

        TextPager.instance.setText(tips[0], 32, 80, 176, 64);

        // The new thread calls run() on this instance, and start returns at once.
        Thread thread = new Thread(this);
        thread.start();
    }

    public final void run() {
        LoadProgress.statusText = "Bắt đầu";    // 开始
        LoadProgress.step = 0;
        // 重新初始化声音
        SoundManager.instance.clear();		// 清除声音内存
        SoundManager.instance.load();		// 加载声音
        LoadProgress.step = 1;

        // Although default is written before the cases, Java selects by value, so default runs
        // only for modes with no case: zero, positive values and negatives outside -1 to -12.
        switch (ResourceLoader.loadMode) {
                
            
            default:
                LoadProgress.step = 2;
                // First-run restore: with a non-zero mode and a save present, load() fills the
                // saved values and firstRun stays true. Otherwise firstRun is cleared here, so the
                // stage is loaded fresh below.
                if (ResourceLoader.loadMode != 0 && ResourceLoader.firstRun && MyMid.saveData.hasSaveData()) {
                    MyMid.saveData.load();
                } else {
                    ResourceLoader.firstRun = false;
                }
                LoadProgress.step = 3;
                LoadProgress.statusText = "Tài nguyên";      // 资源
                Game.screen.loadTitleAssets();
                LoadProgress.step = 5;
                LoadProgress.statusText = "Trò chơi tài nguyên";    // 游戏资源
                Game.screen.unloadStage();
                LoadProgress.statusText = "Đang tải";				// 装载
                LoadProgress.step = 7;
                // Example: on a first start with mode 3 and a save, stageId is set to 3 over the
                // value load() read, and then loadSavedStage runs.
                if (ResourceLoader.firstRun) {
                    GameState.stageId = ResourceLoader.loadMode;
                    Game.screen.loadSavedStage();
                } else {
                    Game.screen.loadStage(ResourceLoader.loadMode);
                }
                LoadProgress.step = 9;
                LoadProgress.statusText = "Âm nhạc";				// 音乐
                SoundManager.instance.playMusic(ResourceLoader.loadMode);
                
                // 加入资源缓存
                ResourceCache.preload((byte)1);
                Game.screen.startScene();
                // Records the loaded stage and writes the save, so the stored record names this
                // stage; firstRun is then cleared for later passes.
                GameState.stageId = ResourceLoader.loadMode;
                MyMid.saveData.save();
                ResourceLoader.firstRun = false;
                break;

            case -1:			// 开始新游戏
                LoadProgress.statusText = "Trò chơi tài nguyên";      // 游戏资源
                // Unloads and resets the current stage before startNewGame. This branch never
                // advances step, so it stays at 1 until done is set.
                Game.screen.unloadStage();
                Game.screen.resetStage();
                LoadProgress.statusText = "Bắt đầu mới";			// 重新开始
                Game.screen.startNewGame();
                LoadProgress.statusText = "Cài đặt";				// 设置
                MenuScreen.setScreenState((byte) -1);
                LoadProgress.statusText = "Âm nhạc";				// 音乐
                // playMusic is followed directly by stop, so this path ends without music, and
                // Game.phase 1 is set last.
                SoundManager.instance.playMusic(ResourceLoader.loadMode);
                SoundManager.instance.stop();
                Game.phase = 1;
                break;

            // Continue: with a save, load() sets GameState.stageId, which then picks the stage and
            // music. Without a save, it falls back to the same sequence as mode -3.
            case -2:
                if (MyMid.saveData.hasSaveData()) {
                    System.out.println("Đọc tiến độ");
                    
                    LoadProgress.step = 3;
                    MyMid.saveData.load();
                    LoadProgress.statusText = "Tài nguyên";      // 资源
                    Game.screen.loadTitleAssets();
                    LoadProgress.step = 7;
                    LoadProgress.statusText = "Đang tải";         // 装载
                    Game.screen.loadSavedStage();

                    LoadProgress.step = 9;
                    LoadProgress.statusText = "Âm nhạc";          // 音乐
                    // Uses the stage id restored by load() rather than loadMode, which is -2 here.
                    SoundManager.instance.playMusic(GameState.stageId);
                    
                    // 加入资源缓存  
                    ResourceCache.preload((byte)1);
                    Game.screen.startScene();
                } else {
                    LoadProgress.step = 3;
                    LoadProgress.statusText = "Tài nguyên";      // 资源
                    Game.screen.loadTitleAssets();
                    LoadProgress.step = 7;
                    LoadProgress.statusText = "Đang tải";		        // 装载
                    Game.screen.loadStage((byte) -3);
                    LoadProgress.statusText = "Âm nhạc";		        // 音乐
                    LoadProgress.step = 8;
                    SoundManager.instance.playMusic((byte) -3);
                    LoadProgress.step = 9;
                    
                    // 加入资源缓存  
                    ResourceCache.preload((byte)1);
                    Game.screen.startScene();
                }
                break;

            // Loads title assets and stage -3 without touching save data or unloading the current
            // stage.
            case -3:
                LoadProgress.statusText = "Tài nguyên";      // 资源
                Game.screen.loadTitleAssets();
                LoadProgress.step = 5;
                LoadProgress.statusText = "Đang tải";				// 装载
                Game.screen.loadStage((byte) -3);
                LoadProgress.step = 6;
                LoadProgress.statusText = "Âm nhạc";				// 音乐
                SoundManager.instance.playMusic(ResourceLoader.loadMode);
                LoadProgress.step = 8;
                
                // 加入资源缓存  
                ResourceCache.preload((byte)1);
                Game.screen.startScene();
                LoadProgress.step = 9;
                break;

            // Reads the save, swaps in the stage whose id is the mode itself, and does not write
            // the save afterwards.
            case -4:
                MyMid.saveData.load();
                LoadProgress.step = 4;
                LoadProgress.statusText = "Trò chơi tài nguyên";      // 游戏资源 		
                Game.screen.unloadStage();
                LoadProgress.step = 5;
                LoadProgress.statusText = "Đang tải";				// 装载
                Game.screen.loadStage(loadMode);
                LoadProgress.step = 8;
                LoadProgress.statusText = "Âm nhạc";				// 音乐
                SoundManager.instance.playMusic(ResourceLoader.loadMode);
                
                // 加入资源缓存  
                ResourceCache.preload((byte)1);
                LoadProgress.step = 9;
                Game.screen.startScene();
                break;

            // Same as -1, except that unloadAll replaces unloadStage plus resetStage before the
            // new game starts.
            case -5:// Game new loader
                Game.screen.unloadAll();
                
                LoadProgress.statusText = "Bắt đầu mới";       // 重新开始
                Game.screen.startNewGame();

                LoadProgress.statusText = "Cài đặt";      // 设置
                MenuScreen.setScreenState((byte) -1);

                LoadProgress.statusText = "Âm nhạc";      // 音乐
                SoundManager.instance.playMusic(loadMode);
                SoundManager.instance.stop();
                Game.phase = 1;
                break;

            // Modes -6 to -9 share one sequence: read the save, swap in stage loadMode, start the
            // scene, then store loadMode as stageId and write the save. They differ only in the
            // step values reported.
            case -6:
                MyMid.saveData.load();
                LoadProgress.step = 2;
                LoadProgress.statusText = "Trò chơi tài nguyên";      // 游戏资源
                Game.screen.unloadStage();
                LoadProgress.step = 4;
                LoadProgress.statusText = "Đang tải";				// 装载
                Game.screen.loadStage(loadMode);
                LoadProgress.step = 8;
                LoadProgress.statusText = "Âm nhạc";				// 音乐
                SoundManager.instance.playMusic(ResourceLoader.loadMode);
                
               // 加入资源缓存  
                ResourceCache.preload((byte)1);
                LoadProgress.step = 9;
                Game.screen.startScene();
                GameState.stageId = ResourceLoader.loadMode;
                MyMid.saveData.save();
                break;
            case -7:
                MyMid.saveData.load();
                LoadProgress.step = 2;
                LoadProgress.statusText = "Trò chơi tài nguyên";      // 游戏资源
                Game.screen.unloadStage();
                LoadProgress.step = 3;
                LoadProgress.statusText = "Đang tải";				// 装载
                Game.screen.loadStage(loadMode);
                LoadProgress.step = 7;
                LoadProgress.statusText = "Âm nhạc";				// 音乐
                SoundManager.instance.playMusic(ResourceLoader.loadMode);
                
               // 加入资源缓存  
                ResourceCache.preload((byte)1);
                LoadProgress.step = 8;
                Game.screen.startScene();
                GameState.stageId = ResourceLoader.loadMode;
                LoadProgress.step = 9;
                MyMid.saveData.save();
                break;
            case -8:
                MyMid.saveData.load();
                LoadProgress.statusText = "Trò chơi tài nguyên";      // 游戏资源
                LoadProgress.step = 2;
                Game.screen.unloadStage();
                LoadProgress.step = 3;
                LoadProgress.statusText = "Đang tải";				// 装载
                Game.screen.loadStage(loadMode);
                LoadProgress.step = 7;
                LoadProgress.statusText = "Âm nhạc";				// 音乐
                SoundManager.instance.playMusic(ResourceLoader.loadMode);
                
               // 加入资源缓存  
                ResourceCache.preload((byte)1);
                Game.screen.startScene();
                GameState.stageId = ResourceLoader.loadMode;
                LoadProgress.step = 9;
                MyMid.saveData.save();
                
                break;
            case -9:
                MyMid.saveData.load();
                LoadProgress.step = 2;
                LoadProgress.statusText = "Trò chơi tài nguyên";      // 游戏资源
                Game.screen.unloadStage();
                LoadProgress.step = 3;
                LoadProgress.statusText = "Đang tải";				// 装载
                Game.screen.loadStage(loadMode);
                LoadProgress.statusText = "Âm nhạc";				// 音乐
                LoadProgress.step = 7;
                SoundManager.instance.playMusic(ResourceLoader.loadMode);
                
               // 加入资源缓存  
                ResourceCache.preload((byte)1);
                LoadProgress.step = 9;
                Game.screen.startScene();
                GameState.stageId = ResourceLoader.loadMode;
                MyMid.saveData.save();
                break;
                
            // Modes -10 and -11 swap stages without reading or writing the save; -10 leaves step
            // untouched.
            case -10:
                LoadProgress.statusText = "Trò chơi tài nguyên";      // 游戏资源
                Game.screen.unloadStage();
                LoadProgress.statusText = "Đang tải";				// 装载
                Game.screen.loadStage(loadMode);
                LoadProgress.statusText = "Âm nhạc";				// 音乐
                SoundManager.instance.playMusic(ResourceLoader.loadMode);
                
               // 加入资源缓存  
                ResourceCache.preload((byte)1);
                Game.screen.startScene();
                
                break;
            case -11:
                LoadProgress.step = 3;
                LoadProgress.statusText = "Trò chơi tài nguyên";      // 游戏资源 
                Game.screen.unloadStage();
                LoadProgress.step = 7;
                LoadProgress.statusText = "Đang tải";				// 装载
                Game.screen.loadStage(loadMode);
                LoadProgress.step = 9;
                LoadProgress.statusText = "Âm nhạc";				// 音乐
                SoundManager.instance.playMusic(ResourceLoader.loadMode);
                
               // 加入资源缓存  
                ResourceCache.preload((byte)1);
                Game.screen.startScene();
                
                break;



                
            // Like -3, but loads the stage named by the mode rather than stage -3.
            case -12:
                LoadProgress.statusText = "Tài nguyên";      // 资源
                Game.screen.loadTitleAssets();
                LoadProgress.step = 5;
                LoadProgress.statusText = "Đang tải";				// 装载
                Game.screen.loadStage(loadMode);
                LoadProgress.step = 6;
                LoadProgress.statusText = "Âm nhạc";				// 音乐
                SoundManager.instance.playMusic(ResourceLoader.loadMode);
                
                // 加入资源缓存  
                LoadProgress.step = 8;
                ResourceCache.preload((byte)1);
                Game.screen.startScene();
                LoadProgress.step = 9;
                break;
        }

        // Set only after the chosen branch has finished, so a poller that sees done as 1 knows all
        // loading is complete; the status text then prompts for a key.
        LoadProgress.done = 1;

        LoadProgress.statusText = "Phím bất kì tiến vào ";
        System.gc();
    }
   
}

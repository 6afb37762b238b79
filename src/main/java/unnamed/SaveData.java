/*
 * Keeps one game save in the RMS record store "JLHD" as record 1. That record holds either a lone
 * -1, written by the constructor when the store is empty, or a 0 flag followed by ten ints written
 * by save. load reads the ten ints back into values and GameState, while hasSaveData inspects only
 * the flag. Each method opens and closes the store itself, so no call order is needed beyond
 * constructing the object.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class SaveData { 

    private RecordStore store;
    private String storeName = "JLHD";           // 储存数据名字
    /**
     * Mirrors the ten saved ints in write order: 0 hp, 1 hpMax, 2 mp, 3 mpMax, 4 exp, 5 level, 6
     * the HUD counter, 7 stageId, 8 playerX, 9 playerY.
     */
    public int[] values = new int[10];

    public SaveData() {
        try {
            store = RecordStore.openRecordStore(this.storeName, true);
            // In RMS the first record added to a store gets ID 1, which is the ID that load, save
            // and hasSaveData read and overwrite.
            if (this.store.getNumRecords() == 0) {
                // 首次运行：写入 -1 表示没有存档
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(baos);
                try {
                    out.writeInt(-1);
                    byte b[] = baos.toByteArray();
                    this.store.addRecord(b, 0, b.length);
                    out.close();
                    baos.close();
                } catch (Exception e) {
                    System.out.println("RMS init Err");
                } finally {
                    try {
                        out.close();
                        baos.close();
                    } catch (IOException e) {
                    }
                }
            }
            store.closeRecordStore();
        } catch (RecordStoreException e) {
        }
    }

    public final void load() {
        byte[] b = null;

        try {
            store = RecordStore.openRecordStore(storeName, true);  // 1. 打开记录库
           
            b = store.getRecord(1);  							// 2. 读取存档

            store.closeRecordStore();  							// 3. 关闭记录库
        } catch (RecordStoreNotOpenException e1) {
        } catch (InvalidRecordIDException e2) {
        } catch (RecordStoreException e5) {
        }

        ByteArrayInputStream bais = new ByteArrayInputStream(b);
        DataInputStream in = new DataInputStream(bais);
        try {
            // Skips the flag. When the record holds only the constructor's -1, the next readInt
            // hits end of stream and the IOException branch runs, leaving values and GameState
            // unchanged.
            in.readInt();
            for (int j = 0; j < this.values.length; j++) {
                this.values[j] = in.readInt();
            }
            
            // Only the stage and position go straight back into GameState; hp, mp, exp, level and
            // the counter stay in values. The stage id is narrowed to a byte.
            GameState.stageId = (byte) this.values[7];
            GameState.playerX = this.values[8];
            GameState.playerY = this.values[9]; 

            
            for (int j = 0; j < this.values.length; j++) {
                System.out.println("rmsData" + j + ":  " + this.values[j]);
            }

            System.out.println("***游戏中数据读取完成**************");
            bais.close();
            bais.close();
        } catch (IOException e6) {
            System.out.println("游戏数据读取出错**************");
        }
    }

    public final void save() {   
        
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(baos);
        try {
            // Flag 0 marks a real save; hasSaveData treats any value other than -1 as present.
            out.writeInt(0); // 存档标记
            
            out.writeInt(Game.stageManager.player.hp);   // 保存当前hp      
            out.writeInt(Game.stageManager.player.hpMax);   // 保存当前HPMax      
            out.writeInt(Game.stageManager.player.mp);   // 保存当前mp       
            out.writeInt(Game.stageManager.player.mpMax);   // 保存当前mpMax       
            out.writeInt(Game.stageManager.player.exp);   // 保存当前exp      
            out.writeInt(Game.stageManager.player.level);   // 保存当前level       
            out.writeInt(Game.hud.getCounter());   // 保存计数
            out.writeInt(GameState.stageId);   // 保存当前关卡
            out.writeInt(GameState.playerX);   // 保存当前x
            out.writeInt(GameState.playerY);   // 保存当前y 

            // values is refreshed with exactly what was written, so the saved numbers can be read
            // without calling load.
            this.values[0] = Game.stageManager.player.hp;
            this.values[1] = Game.stageManager.player.hpMax;
            this.values[2] = Game.stageManager.player.mp;
            this.values[3] = Game.stageManager.player.mpMax;
            this.values[4] = Game.stageManager.player.exp;
            this.values[5] = Game.stageManager.player.level; 
            this.values[6] = Game.hud.getCounter();

            this.values[7] = GameState.stageId;
            this.values[8] = GameState.playerX;
            this.values[9] = GameState.playerY;

            System.out.println("GameGame.rm.p1.hp: " + Game.stageManager.player.hp);
            System.out.println("GameGame.rm.p1.hpMAX: " + Game.stageManager.player.hpMax);
            System.out.println("GameGame.rm.p1.mp: " + Game.stageManager.player.mp);
            System.out.println("GameGame.rm.p1.mpMAX: " + Game.stageManager.player.mpMax);
            System.out.println("GameGame.rm.p1.exp: " + Game.stageManager.player.exp);
            System.out.println("GameGame.rm.p1.level : " + Game.stageManager.player.level);
            System.out.println("GameGame.ui.getKillMax(): " + Game.hud.getCounter());

            System.out.println("MapGoTo.MAP_ID: " + GameState.stageId);
            System.out.println("MapGoTo.playerX: " + GameState.playerX);
            System.out.println("MapGoTo.playerY: " + GameState.playerY);

            byte b[] = baos.toByteArray();

            this.store = RecordStore.openRecordStore(this.storeName, true);

            // Overwrites record 1 in place. If that record does not exist, setRecord throws and
            // the catch below prints the error.
            this.store.setRecord(1, b, 0, b.length);      // 写入存档

            this.store.closeRecordStore();

            System.out.println("***游戏中数据存储完成**************");
        } catch (Exception e) {
            System.out.println("游戏数据存储出错**************");
        } finally {
            try {
                out.close();
                baos.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Opens the store, reads the first int of record 1 and returns false only when that int is -1.
     */
    public final boolean hasSaveData() {
        int isfirset = 0;
        DataInputStream in;
        try {
            store = RecordStore.openRecordStore(storeName, true);     // 打开记录库
            byte[] b = store.getRecord(1);
            ByteArrayInputStream baos = new ByteArrayInputStream(b);
            in = new DataInputStream(baos);  // 读取存档标记
            isfirset = in.readInt();
            baos.close();
            in.close();
            store.closeRecordStore();
        } catch (Exception e) {
        }

        if (isfirset == -1) {
            return false;
        } else {
            return true;
        }
    }
}

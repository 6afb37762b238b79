/*
 * Runs mission selection for one world. loadWorld loads its StageData and restores per-mission
 * flags from the record store. update and handleTouch hit-test the last touch and start a mission
 * whose flag is 0. A started mission shows one MessageBox dialog per stage, following each stage's
 * next-stage link until it is -1. The state byte goes 0 (picking), 1 (dialog chain), 2 (a pause),
 * then back to 0. When a mission is marked -1 the flags are saved to record 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class MissionController {
   private MessageBox dialog;
   private StageData data;
   /**
    * 0 picking, 1 showing stage dialogs, 2 pausing before picking resumes.
    */
   private byte state = 0;
   private int touchX = 0;
   private int touchY = 0;
   private int missionId;
   private int stageId;
   private byte[] stageParams;
   private int[] stageInfo;
   private String stageName;
   byte worldIndex = 0;
   private int choice = 0;
   /**
    * One byte per mission, at worldIndex * 100 + mission index: 0 can be entered, -1 cannot.
    */
   public byte[] flags = new byte[9999];
   private int index = 0;
   private RecordStore store;
   /**
    * Frame count for the pause in state 2.
    */
   private byte phase = 0;

   public MissionController() {
      this.clearFlags();
   }

   /**
    * Must run before startMission, handleTouch, update or render, which use data and dialog
    * without null checks.
    */
   public final void loadWorld(byte worldIndex) {
      this.worldIndex = worldIndex;
      if (this.dialog == null) {
         this.dialog = new MessageBox();
      }

      if (this.data == null) {
         this.data = new StageData();
      }

      this.data.load(worldIndex);

      try {
         this.store = RecordStore.openRecordStore("mission_save", true);
         // A missing record throws or returns null. Either way the current flags are written so
         // that record 1 exists before it is read back.
         if (this.store.getRecord(1) == null) {
            this.saveFlags();
         }
      } catch (Exception e) {
         this.saveFlags();
      }

      try {
         // The stored array replaces the in-memory one, so its length follows the saved record,
         // not the 9999 set by the field. saveFlags may have closed the store, so it is opened
         // again.
         this.store = RecordStore.openRecordStore("mission_save", true);
         this.flags = this.store.getRecord(1);
         this.store.closeRecordStore();
      } catch (RecordStoreNotOpenException e) {
         e.printStackTrace();
      } catch (InvalidRecordIDException e) {
         e.printStackTrace();
      } catch (RecordStoreException e) {
         e.printStackTrace();
      }
   }

   public final void setTouch(int x, int y) {
      this.touchX = x;
      this.touchY = y;
   }

   public final void startMission(int missionIdx) {
      this.enterMission(missionIdx);
   }

   /**
    * Switches Game.mode and state to 1, looks up the mission's stage and shows its name and
    * stageParams[1] in a dialog across the bottom 80 pixels of the screen. update then steps that
    * dialog.
    */
   private void enterMission(int missionIdx) {
      Game.screen.releaseKeys();
      Game.mode = 1;
      this.state = 1;
      this.missionId = missionIdx;
      this.stageInfo = this.data.getStageInfo(this.missionId);
      this.stageId = this.data.getStageId(this.missionId);
      this.stageName = this.data.getStageName(this.stageId);
      this.stageParams = this.data.getStageParams(this.stageId);
      this.dialog
         .show(
            MessageBox.style,
            this.stageName,
            this.stageParams[1],
            null,
            0,
            GameConfig.screenHeight - 80,
            GameConfig.screenWidth,
            80
         );
   }

   public final void handleTouch() {
      if (this.data.active) {
         // -1 means no mission was hit. Otherwise only a flag of 0 opens the mission, and the
         // index must lie within flags, whose length follows the saved record.
         this.choice = this.data.hitTest(0, this.touchX, this.touchY);
         switch (this.choice) {
            case -1:
               return;
            default:
               // one flag per mission, 100 slots per world
               this.index = this.worldIndex * 100 + this.choice;
               switch (this.flags[this.index]) {
                  case 0:
                     this.enterMission(this.choice);
               }
         }
      }
   }

   public final void forwardDialog(int keyCode) {
      this.dialog.handleKey(keyCode);
   }

   public final void render(Graphics g) {
      if (this.data.active) {
         this.dialog.paint(g);
      }
   }

   public final void update() {
      switch (this.state) {
         case 0:
            // touchX and touchY are not cleared, so the last touch is tested again on every frame
            // in state 0.
            if (this.data.active) {
               // Same as handleTouch but against layer 1.
               this.choice = this.data.hitTest(1, this.touchX, this.touchY);
               switch (this.choice) {
                  case -1:
                     return;
                  default:
                     this.index = this.worldIndex * 100 + this.choice;
                     switch (this.flags[this.index]) {
                        case 0:
                           this.enterMission(this.choice);
                     }
               }
            }
            break;
         case 1:
            if (this.data.active) {
               this.dialog.tick(3);
               if (MessageBox.getStatus() == 5) {
                  // stageParams[2] links to the next stage. Each link replaces stageName and
                  // stageParams and shows a new dialog, and -1 ends the chain.
                  if (this.stageParams[2] == -1) {
                     // When stageInfo[8] is 0, the mission in stageInfo[1] is marked -1 and can no
                     // longer be entered; the mark is saved so that a later load keeps it.
                     switch (this.stageInfo[8]) {
                        case 0:
                           this.flags[this.worldIndex * 100 + this.stageInfo[1]] = -1;
                           this.saveFlags();
                     }

                     // After the chain, Game.mode becomes 2 while ScriptRunner.inputLocked holds,
                     // else 0.
                     if (ScriptRunner.inputLocked) {
                        Game.mode = 2;
                     } else {
                        Game.mode = 0;
                     }

                     this.state = 2;
                  } else {
                     this.stageId = this.stageParams[2];
                     this.stageName = this.data.getStageName(this.stageId);
                     this.stageParams = this.data.getStageParams(this.stageId);
                     this.dialog
                        .show(
                           MessageBox.style,
                           this.stageName,
                           this.stageParams[1],
                           null,
                           0,
                           GameConfig.screenHeight - 80,
                           GameConfig.screenWidth,
                           80
                        );
                  }
               }
            }
            break;
         case 2:
            // phase counts 1 to 100 over 100 updates, and the 101st returns to picking, so the
            // last touch is not retested immediately.
            if (this.phase < 100) {
               this.phase++;
            } else {
               this.phase = 0;
               this.state = 0;
            }
      }
   }

   private void clearFlags() {
      for (int i = 0; i < this.flags.length; i++) {
         this.flags[i] = 0;
      }
   }

   private void saveFlags() {
      try {
         this.store = RecordStore.openRecordStore("mission_save", true);
         // An empty store gets a one-byte placeholder so that record 1 exists. setRecord then
         // replaces it with the full array.
         if (this.store.getNextRecordID() == 1) {
            this.store.addRecord(new byte[1], 0, 1);
         }

         this.store.setRecord(1, this.flags, 0, this.flags.length);
         this.store.closeRecordStore();
      } catch (RecordStoreFullException e) {
         // Failures are only printed; the in-memory flags are unchanged.
         e.printStackTrace();
      } catch (RecordStoreNotFoundException e) {
         e.printStackTrace();
      } catch (RecordStoreException e) {
         e.printStackTrace();
      }
   }
}

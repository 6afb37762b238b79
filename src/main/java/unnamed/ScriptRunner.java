/*
 * Steps a scripted sequence, one opcode action per call of handleTouch, using the coordinates
 * passed to that call. While state is 0 the coordinates are matched against the queue's triggers;
 * a hit calls beginScript, which sets state to 1, and later calls run the current step of
 * steps[scriptIndex][stepIndex] until that step advances the queue. Most steps report to the
 * listener through onScriptEvent, and some also wait on the player's action state or the message
 * box. loadScript must run before handleTouch, since handleTouch reads the queue without a null
 * check.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScriptRunner {
   /**
    * Coordinates of the latest handleTouch call; every step reads its position from these.
    */
   private int touchX;
   private int touchY;
   public static boolean inputLocked = false;
   /**
    * Index i is the name of opcode i in handleTouch's switch, from startsp at 0 to remove at 15.
    */
   public static final String[] commandNames = new String[]{"startsp", "moveup", "movedown", "moveleft", "moveright", "attacktime", "playskill", "gotoxy", "setfocus", "setaction", "talknum", "endsp", "wait", "keypressed", "keyreleased", "remove"};
   /**
    * 0 waits for a trigger hit; 1 runs the steps of the active script.
    */
   private byte state = 0;
   private ScriptQueue script;
   private ScriptListener listener;
   /**
    * Shared by the move steps, gotoxy, startsp and endsp; true means the next call records a
    * starting position instead of testing it.
    */
   private boolean firstStep = true;
   /**
    * Position recorded on a move step's first call; the distance travelled is measured from it.
    */
   private int anchorX;
   private int anchorY;
   /**
    * Lets attacktime and playskill send each request once, then wait for the player's action state
    * to reach 0.
    */
   private boolean sendReady = true;
   private boolean firstSubStep = true;
   /**
    * Attack number within an attacktime step, starting at 1; set to 10 once it passes the step's
    * count so the default branch ends the step.
    */
   private int repeatCount = 0;
   private boolean waitStart = true;
   private int waitFrames = 0;
   /**
    * Set on gotoxy's first call: moveDownY when y starts greater than the target, moveRightX when
    * x does; each picks which event code is sent for its axis.
    */
   private boolean moveDownY = true;
   private boolean moveRightX = true;
   private boolean yArrived = false;
   private boolean xArrived = false;
   private int targetX;
   private int targetY;
   /**
    * Guard for talknum: true until its event is sent, then false until the message box status
    * reaches 5.
    */
   private boolean attackReady = true;

   /**
    * Creates the queue on first use and reuses it afterwards; resetting state to 0 sends the next
    * handleTouch back to trigger matching even if a script was running.
    */
   public final void loadScript(byte scriptId) {
      if (this.script == null) {
         this.script = new ScriptQueue();
      }

      this.script.load(scriptId);
      this.state = 0;
   }

   /**
    * Must be set before a script reaches any step that reports an event, since those steps call
    * the listener without a null check.
    */
   public final void setListener(ScriptListener listener) {
      this.listener = listener;
   }

   public final void paintScript(Graphics graphics) {
   }

   public final void handleTouch(int x, int y) {
      // Every input is ignored until the queue reports ready.
      if (this.script.ready) {
         this.touchX = x;
         this.touchY = y;
         ScriptRunner runner;
         switch(this.state) {
         case 0:
            // findIndex gives -1 when no trigger matches these coordinates; on a hit the script
            // only starts here, its first step runs on the next call, and control then falls into
            // default.
            if (this.script.findIndex(this.touchX, this.touchY) != -1) {
               this.beginScript(this.script.findIndex(this.touchX, this.touchY));
            }
         default:
            break;
         case 1:
            runner = this;
            // Each case handles the current step only; a step that finishes calls advance, and any
            // other keeps the same step for the next call.
            switch(this.script.currentOpcode()) {
            case 0:
               // startsp sends command -2 to the sprites and a start event to the listener, then
               // moves on in the same call.
               runner.firstStep = true;
               StageManager.applyToSprites((byte)-2);
               runner.listener.onScriptEvent(0, 0, 0);
               runner.script.advance();
               break;
            case 1:
               // moveup: the first call only records y and sends nothing. Later calls compare the
               // upward distance anchorY - y with the operand; e.g. with operand 30 and anchor
               // 200, y 180 gives 20 and sends (1, 30, 1), and y 170 gives 30, sends (1, 30, 0)
               // and advances.
               if (runner.firstStep) {
                  runner.anchorY = runner.touchY;
                  runner.firstStep = false;
                  break;
               } else {
                  if (runner.anchorY - runner.touchY >= runner.script.steps[runner.script.scriptIndex][runner.script.stepIndex][0]) {
                     runner.listener.onScriptEvent(1, runner.script.steps[runner.script.scriptIndex][runner.script.stepIndex][0], 0);
                     runner.firstStep = true;
                     runner.script.advance();
                     break;
                  }

                  runner.listener.onScriptEvent(1, runner.script.steps[runner.script.scriptIndex][runner.script.stepIndex][0], 1);
                  break;
               }
            case 2:
               // movedown mirrors moveup, measuring y - anchorY.
               if (runner.firstStep) {
                  runner.anchorY = runner.touchY;
                  runner.firstStep = false;
                  break;
               } else {
                  if (runner.touchY - runner.anchorY >= runner.script.steps[runner.script.scriptIndex][runner.script.stepIndex][0]) {
                     runner.listener.onScriptEvent(2, runner.script.steps[runner.script.scriptIndex][runner.script.stepIndex][0], 0);
                     runner.firstStep = true;
                     runner.script.advance();
                     break;
                  }

                  runner.listener.onScriptEvent(2, runner.script.steps[runner.script.scriptIndex][runner.script.stepIndex][0], 1);
                  break;
               }
            case 3:
               // moveleft measures anchorX - x and moveright, in the next case, x - anchorX, with
               // the same first-call and event rules.
               if (runner.firstStep) {
                  runner.anchorX = runner.touchX;
                  runner.firstStep = false;
                  break;
               } else {
                  if (runner.anchorX - runner.touchX >= runner.script.steps[runner.script.scriptIndex][runner.script.stepIndex][0]) {
                     runner.listener.onScriptEvent(3, runner.script.steps[runner.script.scriptIndex][runner.script.stepIndex][0], 0);
                     runner.firstStep = true;
                     runner.script.advance();
                     break;
                  }

                  runner.listener.onScriptEvent(3, runner.script.steps[runner.script.scriptIndex][runner.script.stepIndex][0], 1);
                  break;
               }
            case 4:
               if (runner.firstStep) {
                  runner.anchorX = runner.touchX;
                  runner.firstStep = false;
                  break;
               } else {
                  if (runner.touchX - runner.anchorX >= runner.script.steps[runner.script.scriptIndex][runner.script.stepIndex][0]) {
                     runner.listener.onScriptEvent(4, runner.script.steps[runner.script.scriptIndex][runner.script.stepIndex][0], 0);
                     runner.firstStep = true;
                     runner.script.advance();
                     break;
                  }

                  runner.listener.onScriptEvent(4, runner.script.steps[runner.script.scriptIndex][runner.script.stepIndex][0], 1);
                  break;
               }
            case 5:
               // attacktime: the operand N is the number of attacks to request.
               if (runner.firstSubStep) {
                  runner.repeatCount = 1;
                  runner.firstSubStep = false;
               }

               byte actionState;
               // Trace with N = 2: the first call sends (5, 1, 1); once the action state is 0,
               // repeatCount becomes 2, not above 2, so (5, 2, 1) is sent; at the next 0 it
               // becomes 3, above 2, and is set to 10; default then advances at the next 0 and
               // rearms firstSubStep. Counts from 6 up also land in default, which ends the step
               // without sending another attack.
               switch(runner.repeatCount) {
               case 1:
                  if (runner.sendReady) {
                     runner.sendReady = false;
                     runner.listener.onScriptEvent(5, runner.repeatCount, 1);
                  } else {
                     actionState = Game.stageManager.player.getActionState();
                     if (actionState == 0) {
                        runner.sendReady = true;
                        ++runner.repeatCount;
                        if (runner.repeatCount > runner.script.steps[runner.script.scriptIndex][runner.script.stepIndex][0]) {
                           runner.repeatCount = 10;
                        } else {
                           runner.listener.onScriptEvent(5, runner.repeatCount, 1);
                        }
                     }
                  }
                  break;
               // Cases 2 to 5 repeat the waiting branch of case 1, without the send check.
               case 2:
                  actionState = Game.stageManager.player.getActionState();
                  if (actionState == 0) {
                     runner.sendReady = true;
                     ++runner.repeatCount;
                     if (runner.repeatCount > runner.script.steps[runner.script.scriptIndex][runner.script.stepIndex][0]) {
                        runner.repeatCount = 10;
                     } else {
                        runner.listener.onScriptEvent(5, runner.repeatCount, 1);
                     }
                  }
                  break;
               case 3:
                  actionState = Game.stageManager.player.getActionState();
                  if (actionState == 0) {
                     runner.sendReady = true;
                     ++runner.repeatCount;
                     if (runner.repeatCount > runner.script.steps[runner.script.scriptIndex][runner.script.stepIndex][0]) {
                        runner.repeatCount = 10;
                     } else {
                        runner.listener.onScriptEvent(5, runner.repeatCount, 1);
                     }
                  }
                  break;
               case 4:
                  actionState = Game.stageManager.player.getActionState();
                  if (actionState == 0) {
                     runner.sendReady = true;
                     ++runner.repeatCount;
                     if (runner.repeatCount > runner.script.steps[runner.script.scriptIndex][runner.script.stepIndex][0]) {
                        runner.repeatCount = 10;
                     } else {
                        runner.listener.onScriptEvent(5, runner.repeatCount, 1);
                     }
                  }
                  break;
               case 5:
                  actionState = Game.stageManager.player.getActionState();
                  if (actionState == 0) {
                     runner.sendReady = true;
                     ++runner.repeatCount;
                     if (runner.repeatCount > runner.script.steps[runner.script.scriptIndex][runner.script.stepIndex][0]) {
                        runner.repeatCount = 10;
                     } else {
                        runner.listener.onScriptEvent(5, runner.repeatCount, 1);
                     }
                  }
                  break;
               default:
                  actionState = Game.stageManager.player.getActionState();
                  if (actionState == 0) {
                     runner.script.advance();
                     runner.firstSubStep = true;
                  }
               }
               break;
            case 6:
               // sendReady is shared with opcode 5; the skill is sent once and the step ends, ready
               // to send again, when the action state returns to 0.
               if (runner.sendReady) {
                  runner.sendReady = false;
                  runner.listener.onScriptEvent(6, runner.script.steps[runner.script.scriptIndex][runner.script.stepIndex][0], 1);
               } else {
                  actionState = Game.stageManager.player.getActionState();
                  if (actionState == 0) {
                     runner.sendReady = true;
                     runner.script.advance();
                  }
               }
               break;
            case 7:
               // gotoxy: the operands are the target x and y; the first call only records, per
               // axis, whether the current value is greater than the target.
               if (runner.firstStep) {
                  runner.targetX = runner.script.steps[runner.script.scriptIndex][runner.script.stepIndex][0];
                  runner.targetY = runner.script.steps[runner.script.scriptIndex][runner.script.stepIndex][1];
                  if (runner.touchX > runner.targetX) {
                     runner.moveRightX = true;
                  } else {
                     runner.moveRightX = false;
                  }

                  if (runner.touchY > runner.targetY) {
                     runner.moveDownY = true;
                  } else {
                     runner.moveDownY = false;
                  }

                  runner.firstStep = false;
                  break;
               } else {
                  // An x greater than the target sends left events (code 3), otherwise right
                  // events (code 4), with flag 1 until the target is reached and 0 once it is; the
                  // value sent is the target, not a distance. E.g. from (100, 50) to (60, 80),
                  // each call sends (3, 60, 1) and (2, 80, 1) until x falls to 60 or below and y
                  // rises to 80 or above.
                  if (!runner.xArrived) {
                     if (runner.moveRightX) {
                        if (runner.touchX > runner.targetX) {
                           runner.listener.onScriptEvent(3, runner.script.steps[runner.script.scriptIndex][runner.script.stepIndex][0], 1);
                        } else {
                           runner.listener.onScriptEvent(3, runner.script.steps[runner.script.scriptIndex][runner.script.stepIndex][0], 0);
                           runner.xArrived = true;
                        }
                     } else if (runner.touchX < runner.targetX) {
                        runner.listener.onScriptEvent(4, runner.script.steps[runner.script.scriptIndex][runner.script.stepIndex][0], 1);
                     } else {
                        runner.listener.onScriptEvent(4, runner.script.steps[runner.script.scriptIndex][runner.script.stepIndex][0], 0);
                        runner.xArrived = true;
                     }
                  }

                  // The y axis follows the same rule: a y greater than the target sends up events
                  // (code 1), otherwise down events (code 2).
                  if (!runner.yArrived) {
                     if (runner.moveDownY) {
                        if (runner.touchY > runner.targetY) {
                           runner.listener.onScriptEvent(1, runner.script.steps[runner.script.scriptIndex][runner.script.stepIndex][1], 1);
                        } else {
                           runner.listener.onScriptEvent(1, runner.script.steps[runner.script.scriptIndex][runner.script.stepIndex][1], 0);
                           runner.yArrived = true;
                        }
                     } else if (runner.touchY < runner.targetY) {
                        runner.listener.onScriptEvent(2, runner.script.steps[runner.script.scriptIndex][runner.script.stepIndex][1], 1);
                     } else {
                        runner.listener.onScriptEvent(2, runner.script.steps[runner.script.scriptIndex][runner.script.stepIndex][1], 0);
                        runner.yArrived = true;
                     }
                  }

                  // Both axes are cleared for the next gotoxy step.
                  if (runner.yArrived && runner.xArrived) {
                     runner.firstStep = true;
                     runner.xArrived = false;
                     runner.yArrived = false;
                     runner.script.advance();
                  }
                  break;
               }
            case 8:
               // setfocus, setaction, keypressed, keyreleased and remove each act once and advance
               // in the same call.
               Game.stageManager.focusById(runner.script.steps[runner.script.scriptIndex][runner.script.stepIndex][0]);
               runner.script.advance();
               break;
            case 9:
               // The operand is cast to byte, so values outside -128 to 127 wrap.
               Game.stageManager.sendCommand((byte)runner.script.steps[runner.script.scriptIndex][runner.script.stepIndex][0]);
               runner.script.advance();
               break;
            case 10:
               // talknum sends its event once, then waits for MessageBox.getStatus() to return 5
               // before advancing and rearming attackReady.
               if (runner.attackReady) {
                  runner.attackReady = false;
                  runner.listener.onScriptEvent(10, runner.script.steps[runner.script.scriptIndex][runner.script.stepIndex][0], 1);
               } else if (MessageBox.getStatus() == 5) {
                  runner.script.advance();
                  runner.attackReady = true;
               }
               break;
            case 11:
               // endsp sets state to 0 and marks this script in done before sending the event, so
               // the next call goes back to trigger matching.
               StageManager.applyToSprites((byte)-1);
               runner.state = 0;
               runner.script.done[runner.script.scriptIndex] = true;
               runner = this;
               runner.firstStep = true;
               runner.listener.onScriptEvent(11, 0, 0);
               runner.script.advance();
               break;
            case 12:
               // wait: the first call loads the operand N; each later call tests, then decrements,
               // so the step advances on the (N + 2)th call after loading. With N = 3 the tested
               // values are 3, 2, 1, 0 and then -1, which ends it.
               if (runner.waitStart) {
                  runner.waitStart = false;
                  runner.waitFrames = runner.script.steps[runner.script.scriptIndex][runner.script.stepIndex][0];
               } else if (runner.waitFrames-- < 0) {
                  runner.waitStart = true;
                  runner.script.advance();
               }
               break;
            case 13:
               // The operand is a key index, turned into a key code by keyCodeFor.
               Game.stageManager.pressButton(keyCodeFor(runner.script.steps[runner.script.scriptIndex][runner.script.stepIndex][0]));
               runner.script.advance();
               break;
            case 14:
               Game.stageManager.releaseButton(keyCodeFor(runner.script.steps[runner.script.scriptIndex][runner.script.stepIndex][0]));
               runner.script.advance();
               break;
            case 15:
               StageManager.removeById(runner.script.steps[runner.script.scriptIndex][runner.script.stepIndex][0]);
               runner.script.advance();
            }
         }
      }

   }

   /**
    * Points the queue at the first step of the given script and switches to running; no step runs
    * until the next handleTouch.
    */
   public final void beginScript(int scriptIndex) {
      this.script.scriptIndex = scriptIndex;
      this.script.stepIndex = 0;
      this.state = 1;
   }

   // maps a script key index to the key code of '0'..'9', '*' or '#'
   private static int keyCodeFor(int keyIndex) {
      switch(keyIndex) {
      case 0:
         return 48;
      case 1:
         return 49;
      case 2:
         return 50;
      case 3:
         return 51;
      case 4:
         return 52;
      case 5:
         return 53;
      case 6:
         return 54;
      case 7:
         return 55;
      case 8:
         return 56;
      case 9:
         return 57;
      case 10:
         return 42;
      case 11:
         return 35;
      // Any index outside 0 to 11 gives 0.
      default:
         return 0;
      }
   }
}

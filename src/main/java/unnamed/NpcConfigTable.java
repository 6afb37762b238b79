/*
 * Builds a shared table of enemy stats from a fixed list of name:value entries and looks rows up
 * by numeric type code. The constructor parses the list into the static npcConfigs, one row of 16
 * ints per type block, so an instance must be created before getConfig is called, or getConfig
 * meets a null table. Each construction parses again and replaces the table. Rows are returned as
 * the stored arrays, so a change made by a caller changes the table.
 */
package unnamed;

public final class NpcConfigTable {
   /**
    * Columns: 0 type code, 1 hp, 2 att, 3 step, 4 dir, 5 eswr, 6 eshr, 7 attwr, 8 atthr, 9
    * staytime, 10 movetime, 11 standback, 12 schp, 15 exp; 13 and 14 are never written and stay 0.
    */
   private static int[][] npcConfigs;

   public NpcConfigTable() {
      this.parseConfigs();
   }

   /**
    * The first row whose type code is the given one; NPC7 is the row of type 8.
    */
   static int[] getConfig(int type) {
      // Rows are scanned in list order and the first match wins; a code with no row, such as 3,
      // gives null.
      for (int row = 0; row < npcConfigs.length; ++row) {
         if (npcConfigs[row][0] == type) {
            return npcConfigs[row];
         }
      }
      return null;
   }

   private void parseConfigs() {
      String[] entries = new String[]{"type:NPC1", "hp:1500", "att:100", "step:3", "dir:-1", "eswr:110", "eshr:100", "attwr:50", "atthr:10", "staytime:50", "movetime:30", "standback:30", "schp:35", "exp:10", "end:end", "type:NPC2", "hp:3800", "att:300", "step:3", "dir:-1", "eswr:160", "eshr:100", "attwr:140", "atthr:10", "staytime:50", "movetime:30", "standback:30", "schp:35", "exp:15", "end:end", "type:NPC4", "hp:2000", "att:150", "step:3", "dir:-1", "eswr:120", "eshr:100", "attwr:80", "atthr:10", "staytime:40", "movetime:30", "standback:30", "schp:35", "exp:25", "end:end", "type:NPC6", "hp:10000", "att:500", "step:4", "dir:-1", "eswr:120", "eshr:100", "attwr:70", "atthr:10", "staytime:35", "movetime:30", "standback:20", "schp:35", "exp:70", "end:end", "type:NPC7", "hp:7800", "att:300", "step:3", "dir:-1", "eswr:150", "eshr:100", "attwr:70", "atthr:10", "staytime:50", "movetime:30", "standback:30", "schp:35", "exp:20", "end:end", "type:NPC8", "hp:8500", "att:420", "step:3", "dir:-1", "eswr:150", "eshr:100", "attwr:100", "atthr:10", "staytime:50", "movetime:30", "standback:30", "schp:35", "exp:30", "end:end", "type:NPC9", "hp:9000", "att:450", "step:4", "dir:-1", "eswr:120", "eshr:100", "attwr:120", "atthr:10", "staytime:30", "movetime:20", "standback:20", "schp:35", "exp:70", "end:end", "type:NPC10", "hp:6000", "att:380", "step:3", "dir:-1", "eswr:160", "eshr:100", "attwr:140", "atthr:10", "staytime:50", "movetime:30", "standback:30", "schp:35", "exp:50", "end:end", "type:NPC11", "hp:6400", "att:350", "step:3", "dir:-1", "eswr:120", "eshr:100", "attwr:70", "atthr:10", "staytime:50", "movetime:30", "standback:30", "schp:35", "exp:80", "end:end", "type:BOSS0", "hp:10000", "att:150", "step:3", "dir:-1", "eswr:160", "eshr:100", "attwr:80", "atthr:10", "staytime:50", "movetime:30", "standback:30", "schp:35", "exp:150", "end:end", "type:BOSS1", "hp:63000", "att:650", "step:4", "dir:-1", "eswr:160", "eshr:100", "attwr:80", "atthr:20", "staytime:50", "movetime:30", "standback:30", "schp:35", "exp:30000", "end:end", "type:BOSS3", "hp:47000", "att:550", "step:3", "dir:-1", "eswr:160", "eshr:100", "attwr:60", "atthr:15", "staytime:40", "movetime:35", "standback:35", "schp:35", "exp:800", "end:end", "type:BOSS5", "hp:39000", "att:450", "step:4", "dir:-1", "eswr:160", "eshr:100", "attwr:80", "atthr:20", "staytime:60", "movetime:30", "standback:30", "schp:35", "exp:600", "end:end"};
      // count first sizes pairs to one slot per entry, then is reused to count the type blocks,
      // which sizes the table.
      int count = entries.length;
      String[][] pairs = new String[count][];
      count = 0;
      int entryCount = entries.length;

      int index;
      for(index = 0; index < entryCount; ++index) {
         // Leading and trailing spaces of an entry are removed before splitting, so they never
         // reach the key compare or parseInt.
         entries[index] = entries[index].trim();
         pairs[index] = TextLoader.split(entries[index], ":");
         // Each type key opens one row, so the 13 blocks in this list give a 13-row table.
         if (pairs[index][0].equals("type")) {
            ++count;
         }
      }

      npcConfigs = new int[count][16];
      index = 0;
      int row = 0;

      // each "type" ... "end" block fills one row; index carries over between rows
      while(row < npcConfigs.length) {
         // Keys fill the current row until an end key; a type key met before end overwrites the
         // row's code, so every block must close with end:end. Keys outside the chain below are
         // skipped.
         for(; index < pairs.length; ++index) {
            if (pairs[index][0].equals("type")) {
               String typeName = pairs[index][1];
               // NPC1 maps to 1, BOSS1 to -11, NPC7, NPC8 and NPC9 all to 8, PLAYER to 0, and any
               // other name to -100.
               npcConfigs[row][0] = typeName.equals("NPC1") ? 1 : (typeName.equals("NPC2") ? 2 : (typeName.equals("NPC4") ? 4 : (typeName.equals("NPC6") ? 6 : (typeName.equals("NPC7") ? 8 : (typeName.equals("NPC8") ? 8 : (typeName.equals("NPC9") ? 8 : (typeName.equals("NPC10") ? 10 : (typeName.equals("NPC11") ? 11 : (typeName.equals("BOSS0") ? -10 : (typeName.equals("BOSS1") ? -11 : (typeName.equals("BOSS3") ? -13 : (typeName.equals("BOSS5") ? -15 : (typeName.equals("PLAYER") ? 0 : -100)))))))))))));
            } else if (pairs[index][0].equals("hp")) {
               // Values go through Integer.parseInt, so a non-numeric value throws
               // NumberFormatException and dir:-1 stores -1; the NPC1 row ends with 1500 in column
               // 1.
               npcConfigs[row][1] = Integer.parseInt(pairs[index][1]);
            } else if (pairs[index][0].equals("att")) {
               npcConfigs[row][2] = Integer.parseInt(pairs[index][1]);
            } else if (pairs[index][0].equals("dir")) {
               npcConfigs[row][4] = Integer.parseInt(pairs[index][1]);
            } else if (pairs[index][0].equals("step")) {
               npcConfigs[row][3] = Integer.parseInt(pairs[index][1]);
            } else if (pairs[index][0].equals("eswr")) {
               npcConfigs[row][5] = Integer.parseInt(pairs[index][1]);
            } else if (pairs[index][0].equals("eshr")) {
               npcConfigs[row][6] = Integer.parseInt(pairs[index][1]);
            } else if (pairs[index][0].equals("attwr")) {
               npcConfigs[row][7] = Integer.parseInt(pairs[index][1]);
            } else if (pairs[index][0].equals("atthr")) {
               npcConfigs[row][8] = Integer.parseInt(pairs[index][1]);
            } else if (pairs[index][0].equals("staytime")) {
               npcConfigs[row][9] = Integer.parseInt(pairs[index][1]);
            } else if (pairs[index][0].equals("movetime")) {
               npcConfigs[row][10] = Integer.parseInt(pairs[index][1]);
            } else if (pairs[index][0].equals("standback")) {
               npcConfigs[row][11] = Integer.parseInt(pairs[index][1]);
            } else if (pairs[index][0].equals("schp")) {
               npcConfigs[row][12] = Integer.parseInt(pairs[index][1]);
            } else if (pairs[index][0].equals("exp")) {
               npcConfigs[row][15] = Integer.parseInt(pairs[index][1]);
            } else if (pairs[index][0].equals("end")) {
               int endMarker = 11;
               // Stepping past the end entry lets the next row start at the following type entry.
               ++index;
               break;
            }
         }

         ++row;
      }

   }
}

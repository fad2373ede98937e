/*
 * Keeps the game's save state in one static instance and persists it to the RMS record store
 * "SoulLight". Record 1 holds a summary of both slots plus the flags, record 2 the two shared
 * storage bags, and records 3 and 4 the full game of slot 0 and slot 1. The constructor pads the
 * store to at least four one-byte records, and the loaders treat a record of one byte or less as
 * empty. Every writer must emit fields in exactly the order its loader reads them. saveSlots needs
 * flags to be set, which loadSlots does.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SaveManager {

   /**
    * Record ids of each slot's full save, indexed by slot; ids 1 and 2 are taken by the summary
    * and storage records.
    */
   private static int[] slotRecordIds = new int[]{3, 4};
   /**
    * Built during class initialisation, so the first call to any static method runs the
    * constructor, and the records exist before anything is read.
    */
   private static final SaveManager instance = new SaveManager();
   /**
    * The per-slot arrays from here through slotNames form the summary written to record 1 and are
    * indexed by slot 0 or 1.
    */
   private boolean[] slotSaved = new boolean[]{false, false};
   private byte[] slotHeroLevel = new byte[]{1, 1};
   private byte[] slotBranch = new byte[]{0, 0};
   private byte[] unlockedDifficulty = new byte[]{0, 0};
   private int[][] slotStats = new int[][]{{0, 0, 0}, {0, 0, 0}};
   private String[] slotNames = new String[]{"0|", "0|"};
   private byte difficulty;
   private SaveFlags flags;
   private Hero hero;
   private SoulProgress progress;
   private LevelStats levelStats;
   /**
    * Bag 0 holds item types 1 and 2 and bag 1 the stackable types 3 to 5, as addToInventory routes
    * them; storageBags are shared by both slots and kept in record 2.
    */
   private ItemBag[] inventories = new ItemBag[2];
   private ItemBag[] storageBags = new ItemBag[2];


   /**
    * Starts a new game in memory only: new empty bags, starting gear and reset summary fields for
    * the slot. The global difficulty also goes back to 0, the storage bags are left alone, and
    * nothing is written until saveSlot runs.
    */
   public static void initSlot(int slot) {
      for(int i = 0; i < 2; ++i) {
         instance.inventories[i] = ItemBag.create();
      }

      // Entry 0 of the slot's starting list becomes a weapon and each later entry an armor piece,
      // each placed at the bag position equal to its index; with three entries, position 0 gets
      // the weapon and positions 1 and 2 get armor.
      for(int i = 0; i < Hero.startingItems[slot].length; ++i) {
         if(i == 0) {
            instance.inventories[0].setSlot(GameItem.newWeapon(Hero.startingItems[slot][i]), i);
         } else {
            instance.inventories[0].setSlot(GameItem.newArmor(Hero.startingItems[slot][i]), i);
         }
      }

      instance.difficulty = 0;
      instance.unlockedDifficulty[slot] = 0;
      instance.slotHeroLevel[slot] = 1;
      instance.slotBranch[slot] = 0;
      instance.progress = SoulProgress.create(slot);
      instance.hero = Hero.create(slot);
      // Recalculates with true for a new hero, where loadSlot passes false.
      instance.hero.recalculate( true);
      instance.levelStats = LevelStats.createEmpty();
   }

   public static final void setSlotName(String name, int slot) {
      instance.slotNames[slot] = name;
   }

   public static final String getSlotName(int slot) {
      return instance.slotNames[slot];
   }

   public static final int[][] getAllStats() {
      return instance.slotStats;
   }

   public static final int[] getSlotStats(int slot) {
      return instance.slotStats[slot];
   }

   public static final void setSlotStats(int slot, int[] stats) {
      // Stores the caller's array itself, so later changes to it show up here and are written by
      // saveSlots.
      instance.slotStats[slot] = stats;
   }

   public static final byte getDifficulty() {
      return instance.difficulty;
   }

   public static final void setDifficulty(int slot) {
      instance.difficulty = (byte)slot;
   }

   public static final boolean isSlotSaved(int slot) {
      return instance.slotSaved[slot];
   }

   public static final byte getSlotHeroLevel(int slot) {
      return instance.slotHeroLevel[slot];
   }

   public static final byte getSlotBranch(int slot) {
      return instance.slotBranch[slot];
   }

   public static final byte getUnlockedDifficulty(int slot) {
      return instance.unlockedDifficulty[slot];
   }

   public static final void setUnlockedDifficulty(int slot, int stage) {
      instance.unlockedDifficulty[slot] = (byte)stage;
   }

   /**
    * Reads record 1 into the summary arrays and flags, or writes defaults when the record is still
    * the one-byte seed. Failures are printed and leave whatever was read so far in place.
    */
   public static void loadSlots() {
      try {
         RecordStore store = null;
         ByteArrayInputStream buffer = null;

         try {
            // Flags get a value before the record is touched, so they are set even when the record
            // is empty or reading fails; saveSlots relies on this.
            instance.flags = SaveFlags.read((DataInputStream)null);
            byte[] data;
            // Opened without create, which depends on the constructor having already made the
            // store.
            if((data = (store = RecordStore.openRecordStore("SoulLight", false)).getRecord(1)).length <= 1) {
               saveSlots();
            } else {
               DataInputStream in = new DataInputStream(buffer = new ByteArrayInputStream(data));

               // Same order that saveSlots writes: per slot a boolean, three bytes, three ints and
               // a UTF string, then the flags.
               for(int i = 0; i < 2; ++i) {
                  instance.slotSaved[i] = in.readBoolean();
                  instance.slotHeroLevel[i] = in.readByte();
                  instance.slotBranch[i] = in.readByte();
                  instance.unlockedDifficulty[i] = in.readByte();
                  instance.slotStats[i][0] = in.readInt();
                  instance.slotStats[i][1] = in.readInt();
                  instance.slotStats[i][2] = in.readInt();
                  instance.slotNames[i] = in.readUTF();
               }

               instance.flags = SaveFlags.read(in);
            }
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            // Exceptions thrown while closing are caught by the outer try and printed.
            if(store != null) {
               store.closeRecordStore();
            }

            if(buffer != null) {
               buffer.close();
            }

         }

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Rewrites record 1 from the current summary; each slot takes 1 + 3 + 12 bytes plus a 2-byte
    * length and the encoded name, and the flags follow.
    */
   public static void saveSlots() {
      RecordStore store;
      ByteArrayOutputStream buffer;
      try {
         store = null;
         buffer = null;

         try {
            store = RecordStore.openRecordStore("SoulLight", false);
            DataOutputStream out = new DataOutputStream(buffer = new ByteArrayOutputStream());

            for(int i = 0; i < 2; ++i) {
               out.writeBoolean(instance.slotSaved[i]);
               out.writeByte(instance.slotHeroLevel[i]);
               out.writeByte(instance.slotBranch[i]);
               out.writeByte(instance.unlockedDifficulty[i]);
               out.writeInt(instance.slotStats[i][0]);
               out.writeInt(instance.slotStats[i][1]);
               out.writeInt(instance.slotStats[i][2]);
               out.writeUTF(instance.slotNames[i]);
            }

            // If flags is still null this throws, and the record is left unwritten.
            instance.flags.write(out);
            byte[] data = buffer.toByteArray();
            store.setRecord(1, data, 0, data.length);
         } catch (Exception e) {
            e.printStackTrace();
         }
         finally
         {
            if(store != null) {
               store.closeRecordStore();
            }

            if(buffer != null) {
               buffer.close();
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * saveSlot updates the slot's summary fields in memory, so saveSlots has to run after it for
    * record 1 to show the new level and branch.
    */
   public static final void saveAll() {
      saveSlot();
      saveStorage();
      saveSlots();
   }

   public static final void saveSlot() {
      RecordStore store;
      ByteArrayOutputStream buffer;
      try {
         store = null;
         buffer = null;

         try {
            store = RecordStore.openRecordStore("SoulLight", false);
            DataOutputStream out = new DataOutputStream(buffer = new ByteArrayOutputStream());
            // The hero's job selects the slot, so it must be 0 or 1 to index slotRecordIds and the
            // summary arrays.
            int slot = instance.hero.getJob();

            // Written as bags, progress, level stats, hero; loadSlot reads them back in the same
            // order.
            for(int i = 0; i < instance.inventories.length; ++i) {
               instance.inventories[i].save(out);
            }

            instance.progress.save(out);
            instance.levelStats.save(out);
            instance.hero.save(out);
            byte[] data = buffer.toByteArray();
            store.setRecord(slotRecordIds[slot], data, 0, data.length);
            // Reached only after setRecord succeeds, so a failed write leaves the slot's summary
            // unchanged.
            instance.slotSaved[slot] = true;
            instance.slotHeroLevel[slot] = (byte)instance.hero.getLevel();
            instance.slotBranch[slot] = (byte)instance.hero.getBranch();
         } catch (Exception e) {
            e.printStackTrace();
         }
         finally
         {
            if(store != null) {
               store.closeRecordStore();
            }

            if(buffer != null) {
               buffer.close();
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Replaces the in-memory game with the slot's record. Unlike loadSlots and loadStorage there is
    * no check for the one-byte seed here, and a failure partway through leaves the fields read
    * before it already replaced.
    */
   public static final void loadSlot(int slot) {
      RecordStore store;
      ByteArrayInputStream buffer;
      try {
         store = null;
         buffer = null;

         try {
            store = RecordStore.openRecordStore("SoulLight", false);
            DataInputStream in = new DataInputStream(buffer = new ByteArrayInputStream(store.getRecord(slotRecordIds[slot])));

            for(int i = 0; i < instance.inventories.length; ++i) {
               instance.inventories[i] = ItemBag.load(in);
            }

            instance.progress = SoulProgress.load(in);
            instance.levelStats = LevelStats.load(in);
            instance.hero = Hero.load(slot, in);
            instance.hero.recalculate( false);
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            if(store != null) {
               store.closeRecordStore();
            }

            if(buffer != null) {
               buffer.close();
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Loads both storage bags from record 2, or, if the record holds only the seed byte, creates
    * two empty bags and writes them back at once.
    */
   public static final void loadStorage() {
      try {
         RecordStore store = null;
         ByteArrayInputStream buffer = null;

         try {
            byte[] data;
            if((data = (store = RecordStore.openRecordStore("SoulLight", false)).getRecord(2)).length <= 1) {
               for(int i = 0; i < 2; ++i) {
                  instance.storageBags[i] = ItemBag.create();
               }

               saveStorage();
            } else {
               DataInputStream in = new DataInputStream(buffer = new ByteArrayInputStream(data));

               for(int i = 0; i < instance.storageBags.length; ++i) {
                  instance.storageBags[i] = ItemBag.load(in);
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            if(store != null) {
               store.closeRecordStore();
            }

            if(buffer != null) {
               buffer.close();
            }

         }

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Writes the storage bags to record 2; if a bag was never set, the exception is thrown inside
    * the try and the record is not changed.
    */
   public static final void saveStorage() {
      RecordStore store;
      ByteArrayOutputStream buffer;
      try {
         store = null;
         buffer = null;

         try {
            store = RecordStore.openRecordStore("SoulLight", false);
            DataOutputStream out = new DataOutputStream(buffer = new ByteArrayOutputStream());

            for(int i = 0; i < instance.storageBags.length; ++i) {
               instance.storageBags[i].save(out);
            }

            byte[] data = buffer.toByteArray();
            store.setRecord(2, data, 0, data.length);
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            if(store != null) {
               store.closeRecordStore();
            }

            if(buffer != null) {
               buffer.close();
            }

         }

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public static final ItemBag getInventory(int slot) {
      return instance.inventories[slot];
   }

   public static final ItemBag getStorageBag(int slot) {
      return instance.storageBags[slot];
   }

   public static final Hero getHero() {
      return instance.hero;
   }

   public static final SoulProgress getProgress() {
      return instance.progress;
   }

   public static final LevelStats getLevelStats() {
      return instance.levelStats;
   }

   public static final SaveFlags getFlags() {
      return instance.flags;
   }

   /**
    * Reads from bag 0 only.
    */
   public static final GameItem getBagItem(int slot) {
      return instance.inventories[0].getSlot(slot);
   }

   /**
    * Routes by item type and returns the receiving bag's own result, or -1 for any other type
    * without adding the item.
    */
   public static final int addToInventory(GameItem item) {
      switch(item.getType()) {
      case 1:
      case 2:
         return getInventory(0).addItem(item);
      case 3:
      case 4:
      case 5:
         return getInventory(1).addStacked(item, true);
      default:
         return -1;
      }
   }

   /**
    * Opens the store, creating it if needed, and adds one-byte records holding -1 until it has at
    * least four, so that later opens with create false and reads of ids 1 to 4 find them. Record
    * store errors leave the store as it is; other failures are printed.
    */
   public SaveManager() {
      try {
         RecordStore store = null;

         try {
            store = RecordStore.openRecordStore("SoulLight", true);

            // In a new store these appends get ids 1 to 4, matching the fixed ids used above.
            while(store.getNumRecords() < 4) {
               store.addRecord(new byte[]{-1}, 0, 1);
            }

         } catch (RecordStoreException e) {
            // the store stays as it is; other failures are reported below
         } finally {
            if(store != null) {
               store.closeRecordStore();
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}

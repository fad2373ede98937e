/*
 * Holds a fixed 40-slot bag of GameItem objects. The bag is either filled with empty items or read
 * back from a stream, and save writes it in the same slot order. Adding goes through addStacked,
 * which looks for a slot to merge into based on the item's type and otherwise falls back to
 * addItem, which takes the first empty slot. Filling a slot copies content into the existing
 * GameItem rather than replacing it. The two sorts reorder slot objects by unique key, and
 * sortWithMoves also rewrites the hero's six equipped-slot indices.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ItemBag
{
	/**
	 * Both constructors fill all 40 entries, so no slot is null. save writes slots.length items,
	 * which keeps a saved bag at exactly 40 records.
	 */
	private GameItem[] slots;

	public static final ItemBag create()
	{
		return new ItemBag();
	}

	public static final ItemBag load(final DataInputStream dis) throws IOException
	{
		return new ItemBag(dis);
	}

	private ItemBag()
	{
		slots = new GameItem[40];
		for (int i = 0; i < 40; i++)
		{
			slots[i] = GameItem.createEmpty();
		}
	}

	private ItemBag(final DataInputStream dis) throws IOException
	{
		slots = new GameItem[40];
		for (int i = 0; i < 40; i++)
		{
			// Reads 40 item records back to back, so the stream must be positioned at data written
			// by save.
			slots[i] = GameItem.read(dis);
		}
	}

	public final void save(final DataOutputStream dos) throws IOException
	{
		for (int i = 0; i < slots.length; i++)
		{
			slots[i].write(dos);
		}
	}

	public final int countEmpty()
	{
		int empty = 0;
		for (int i = 0; i < slots.length; i++)
		{
			if (slots[i].isEmpty())
				empty++;
		}
		return empty;
	}

	public final GameItem getSlot(final int slot)
	{
		// Returns the live slot object, so changing it changes the bag. The index must be in 0..39
		// or the array access throws.
		return slots[slot];
	}

	public final boolean setSlot(final GameItem item, final int slot)
	{
		// An out-of-range slot returns false and leaves the bag unchanged. An in-range slot has
		// the item's content copied into its existing object.
		if (slot >= 0 && slot < 40)
		{
			slots[slot].copyFrom(item);
			return true;
		}
		return false;
	}

	public final int addStacked(final GameItem item, final boolean entirely)
	{
		final byte maxStack = item.getMaxStack();
		if (item == null)
			return -1;
		int index = -1;
		// Types 1 and 2 merge only into an equal item. Types 3 to 5 merge into a slot with the
		// same type and index whose level is below its max stack. Other types keep index -1 and go
		// to addItem.
		switch (item.getType())
		{
		case 0:
			// item is empty
			index = findEmptySlot();
			break;
		case 1:
		case 2:
			// search for equivalence
			for (int i = 0; i < slots.length; i++)
			{
				if (slots[i].equals(item))
				{
					index = i;
					break;
				}
			}
			break;
		case 3:
		case 4:
		case 5:
			for (int i = 0; i < slots.length; i++)
			{
				if (slots[i].getType() == item.getType() && slots[i].getIndex() == item.getIndex()
						&& slots[i].getLevel() < slots[i].getMaxStack())
				{
					index = i;
					break;
				}
			}
			break;
		}
		if (index >= 0)
		{
			// we found a duplicate/stackable
			final int canStackCount = maxStack - slots[index].getLevel();
			if (canStackCount >= item.getLevel())
			{
				// the slot can hold all this item we want to add!!
				slots[index].addCount(item.getLevel());
				return index;
			}
			else
			{
				// only few can fit, need to add to another slot
				slots[index].setCount(maxStack);
				final int nextSlot = findEmptySlot();
				if (nextSlot >= 0)
				{
					slots[nextSlot].copyFrom(item);
					slots[nextSlot].setCount(item.getLevel() - canStackCount);
				}
				return index;
			}
		}
		else
		{
			// With no merge target, the item goes to the first empty slot, or -1 is returned if
			// the bag is full.
			return addItem(item);
		}
	}

	public final int addItem(final GameItem item)
	{
		for (int i = 0; i < 40; i++)
		{
			if (slots[i].isEmpty())
			{
				// found empty slot
				slots[i].copyFrom(item);
				return i;
			}
		}
		return -1;
	}

	/**
	 * Tests getType() == 0, whereas addItem tests isEmpty().
	 */
	private int findEmptySlot()
	{
		// try to find the next empty slot
		for (int i = 0; i < slots.length; i++)
		{
			if (slots[i].getType() == 0)
			{
				return i;
			}
		}
		return -1;
	}

	public final void sortWithMoves()
	{
		// exchange sort by unique key
		final byte[] equippedSlots = SaveManager.getHero().getEquippedSlots();
		// Exchange sort into ascending unique key. Equal keys are never swapped, so their relative
		// order is kept.
		for (int i = 0; i < 40; i++)
		{
			for (int j = i + 1; j < 40; j++)
			{
				if (slots[i].getUniqueKey() > slots[j].getUniqueKey())
				{
					final GameItem swap = slots[i];
					slots[i] = slots[j];
					slots[j] = swap;
					// correct deck slot positions
					for (byte b = 0; b < 6; b++)
					{
						if (equippedSlots[b] == i)
						{
							equippedSlots[b] = (byte) j;
						}
						else if (equippedSlots[b] == j)
						{
							equippedSlots[b] = (byte) i;
						}
					}
				}
			}
		}
	}

	/**
	 * Same ordering as sortWithMoves, but stored slot indices are left as they are and now name
	 * whatever item lands in that slot.
	 */
	public final void sortItems()
	{
		for (int i = 0; i < 40; i++)
		{
			for (int j = i + 1; j < 40; j++)
			{
				if (slots[i].getUniqueKey() > slots[j].getUniqueKey())
				{
					final GameItem swap = slots[i];
					slots[i] = slots[j];
					slots[j] = swap;
				}
			}
		}
	}
}

/*
 * Serves as one small mutable holder in several roles, chosen by constructor: an int[10] settings
 * array with a presence bitmask, a binary min-heap of ScheduledTask objects, a font-fetch result
 * carrying a list and a status, a fixed product id string, and a ViewCommand that sets a bottom
 * sheet's state. The meaning of mask depends on the role: set bits for the settings array, heap
 * size for the heap, a status for fetch results, and the target state for the bottom sheet. Only
 * the methods that match the role a given instance was built for may be called on it, since each
 * casts slots to its own type.
 */
package app.dispatch;

import android.view.View;

import accessibility.ViewCommand;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import tasks.ScheduledTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

// Shared holder: used as setting bits, a task heap, a fetch result and a bottom sheet command.
public class ChannelQueue implements ViewCommand {
   /**
    * Holds whichever object the role needs: int[], ScheduledTask[], a List, a String or a
    * BottomSheetBehavior; methods cast it without checking.
    */
   public Object slots;
   /**
    * In the settings role, bit i means slot i was set; in the heap role, the count of tasks and
    * the index of the last one; for fetch results, a status where 0 means success; for perform,
    * the sheet state to apply.
    */
   public int mask;

   /**
    * The kind argument is not read here; every instance built this way holds the same product id
    * string and mask 2.
    */
   public ChannelQueue(int kind) {
      this.slots = "net.x.obvalia.android.iap.hd.streamer.8.channels.consumable.one.month";
      new Date(0L);
      new Date(0L);
      this.mask = 2;
   }

   public ChannelQueue(int kind, boolean marker) {
      // Kind 2 gives mask -1, which isValid reports as false; kind 5 gives an empty ten-slot
      // settings array with mask 0; any other kind gives mask 1 and a one-element list holding
      // null, a status FontLoader.loadFontSync maps to result code -2.
      switch(kind) {
      case 2:
         this.slots = "";
         new Date(0L);
         new Date(0L);
         this.mask = -1;
         break;
      case 5:
         this.slots = new int[10];
         break;
      default:
         this.mask = 1;
         this.slots = Collections.singletonList((Object)null);
      }

   }

   public ChannelQueue(ArrayList list, int kind) {
      // Both branches store the list; case 3 leaves mask at its initial 0, so every instance built
      // this way carries success status 0.
      switch(kind) {
      case 3:
         this.slots = list;
         break;
      default:
         this.mask = 0;
         this.slots = list;
      }

   }

   /**
    * perform later applies this state to the behavior, so the command can be built ahead of the
    * view event that runs it.
    */
   public ChannelQueue(BottomSheetBehavior behavior, int state) {
      this.slots = behavior;
      this.mask = state;
   }

   public ChannelQueue() {
   }

   // Reads the number just before the "channels" part of a product id.
   public static int parseChannelCount(String productId) {
      String[] parts = productId.split("\\.");

      for(int index = 0; index < parts.length; ++index) {
         if (parts[index].compareTo("channels") == 0) {
            int countIndex = index - 1;
            // The check is greater than zero, so a "channels" part at index 0 or 1 never looks at
            // part 0; the search then goes on to any later "channels" part.
            if (countIndex > 0) {
               productId = parts[countIndex];

               int count;
               try {
                  count = Integer.parseInt(productId);
               } catch (NumberFormatException e) {
                  count = 0;
               }

               return count;
            }
         }
      }

      return 0;
   }

   /**
    * Runs as a view command and always reports the event as handled after moving the sheet to the
    * stored state.
    */
   @Override
   public boolean perform(View view) {
      ((BottomSheetBehavior)this.slots).setState(this.mask);
      return true;
   }

   public int getLimit() {
      // Bit 4 (value 16) tells whether slot 4 was set; for example, mask 16 with slot 4 holding
      // 100 returns 100, while mask 0 returns the default 65535.
      return (this.mask & 16) != 0 ? ((int[])this.slots)[4] : 65535;
   }

   // Min-heap ordered by due time, root at index 1.
   public void siftUp(int index, ScheduledTask task) {
      while(true) {
         // The heap is 1-based, so the parent of index i is i / 2, for example 5 goes to 2 and 4
         // goes to 2; index 1 has parent 0, which ends the climb at the root.
         int parentIndex = index >> 1;
         if (parentIndex == 0) {
            break;
         }

         ScheduledTask parent = ((ScheduledTask[])this.slots)[parentIndex];
         long delta = task.dueTime - parent.dueTime;
         // Equal due times stop the climb, so a new task never moves above an earlier task with
         // the same due time.
         if (0L < delta || 0L == delta) {
            break;
         }

         // The parent moves down into the hole, and its heapIndex is updated with it so remove can
         // later find it by index.
         parent.heapIndex = index;
         ((ScheduledTask[])this.slots)[index] = parent;
         index = parentIndex;
      }

      ((ScheduledTask[])this.slots)[index] = task;
      task.heapIndex = index;
   }

   public boolean isValid() {
      boolean valid;
      if (this.mask != -1) {
         valid = true;
      } else {
         valid = false;
      }

      return valid;
   }

   public void copyFrom(ChannelQueue other) {
      // Only indexes whose bit is set in other.mask are copied, through set so this.mask gains the
      // same bits; for example, other.mask 18 (binary 10010) copies slots 1 and 4.
      for(int index = 0; index < 10; ++index) {
         boolean present;
         if ((1 << index & other.mask) != 0) {
            present = true;
         } else {
            present = false;
         }

         if (present) {
            this.set(index, ((int[])other.slots)[index]);
         }
      }

   }

   public void remove(ScheduledTask task) {
      int index = task.heapIndex;
      int order = -1;
      // A heapIndex of -1 marks a task that is not in the heap, which is also what this method
      // leaves on the removed task.
      if (index == -1) {
         throw new IllegalArgumentException("Failed requirement.");
      }

      // mask is both the heap size and the index of the last task, so the last task is taken out
      // to fill the hole left by the removed one.
      int last = this.mask;
      ScheduledTask lastTask = ((ScheduledTask[])this.slots)[last];
      task.heapIndex = -1;
      ScheduledTask[] heap = (ScheduledTask[])this.slots;
      heap[last] = null;
      this.mask = last - 1;
      // If the removed task was the last one, the slot is already cleared and no reordering is
      // needed.
      if (task == lastTask) {
         return;
      }

      // order is 0 when the moved task is due at the same time as the removed one, 1 when it is
      // due earlier, and stays -1 when it is due later.
      long delta = lastTask.dueTime - task.dueTime;
      if (0L >= delta) {
         if (0L == delta) {
            order = 0;
         } else {
            order = 1;
         }
      }

      // An equal due time keeps the heap order, so the last task drops straight into the hole.
      if (order == 0) {
         heap[index] = lastTask;
         lastTask.heapIndex = index;
         return;
      }

      if (order < 0) {
         while(true) {
            // The children of index i are 2i and 2i+1; for example, index 3 has children 6 and 7,
            // and no child exists once 2i passes the size in mask.
            int leftIndex = index << 1;
            int rightIndex = leftIndex + 1;
            int size = this.mask;
            ScheduledTask child;
            if (rightIndex <= size) {
               child = ((ScheduledTask[])this.slots)[leftIndex];
               ScheduledTask rightChild = ((ScheduledTask[])this.slots)[rightIndex];
               // Of two children with equal due times, the right one is chosen.
               if (0L >= rightChild.dueTime - child.dueTime) {
                  child = rightChild;
               }
            } else {
               if (leftIndex > size) {
                  break;
               }

               child = ((ScheduledTask[])this.slots)[leftIndex];
            }

            long childDelta = child.dueTime - lastTask.dueTime;
            if (0L < childDelta || 0L == childDelta) {
               break;
            }

            // The next index is read from the child's heapIndex, so the sift-down relies on every
            // task's heapIndex matching its array slot.
            int childIndex = child.heapIndex;
            child.heapIndex = index;
            ((ScheduledTask[])this.slots)[index] = child;
            index = childIndex;
         }

         ((ScheduledTask[])this.slots)[index] = lastTask;
         lastTask.heapIndex = index;
         return;
      }

      // A task due earlier than the one removed may belong above the hole, so it climbs with
      // siftUp instead of sinking.
      this.siftUp(index, lastTask);
   }

   public void set(int index, int value) {
      boolean inRange;
      // Indexes outside the array are ignored without error and leave mask unchanged; for example,
      // index 12 on a ten-slot array does nothing.
      if (index >= 0 && index < ((int[])this.slots).length) {
         inRange = true;
      } else {
         inRange = false;
      }

      if (inRange) {
         this.mask |= 1 << index;
         ((int[])this.slots)[index] = value;
      }

   }
}

/*
 * Orders values in one of two ways chosen by mode. Mode 0 compares byte arrays by length first, so
 * a shorter array always sorts first, and then byte by byte as signed values. Every other mode
 * builds a user name from each session with AppUtil.buildUserName and compares the names ignoring
 * case, so modes 1 and above give the same order.
 */
package app.dispatch;

import java.util.Comparator;

import app.license.AppUtil;

import net.obvalia.mobile.FrontActivity;
import net.dortevo.xctool.ClientState;

// Mode 0 orders byte arrays by length, then byte by byte; other modes order sessions by user name.
public final class MultiComparator implements Comparator {
   /**
    * Mode 0 expects byte[] arguments; any other mode expects ClientState.
    */
   public final int mode;

   public MultiComparator(int mode) {
      this.mode = mode;
   }

   @Override
   public final int compare(Object first, Object second) {
      switch(this.mode) {
      case 0: {
         byte[] left = (byte[])first;
         byte[] right = (byte[])second;
         int result;
         // Arrays of different lengths return the length difference without reading any bytes; for
         // example, lengths 2 and 5 give -3.
         if (left.length == right.length) {
            int index = 0;

            while(true) {
               if (index >= left.length) {
                  result = 0;
                  break;
               }

               byte leftByte = left[index];
               byte rightByte = right[index];
               if (leftByte != rightByte) {
                  // Bytes are signed, so 0x80 counts as -128 and sorts before 0x01; for example,
                  // {1, 2} against {1, 5} gives -3.
                  result = leftByte - rightByte;
                  break;
               }

               ++index;
            }
         } else {
            result = left.length - right.length;
         }

         return result;
      }
      case 1: {
         ClientState leftSession = (ClientState)first;
         ClientState rightSession = (ClientState)second;
         int noValue = FrontActivity.NO_VALUE;
         // Names that differ only in case, such as "ann" and "Ann", compare as equal.
         return AppUtil.buildUserName(leftSession).compareToIgnoreCase(AppUtil.buildUserName(rightSession));
      }
      default: {
         ClientState leftSession = (ClientState)first;
         ClientState rightSession = (ClientState)second;
         return AppUtil.buildUserName(leftSession).compareToIgnoreCase(AppUtil.buildUserName(rightSession));
      }
      }
   }
}

/*
 * Orders salvage assignments by their last-modified value, oldest first.
 */
package com.belremex.sdk.android.uiquickvaluation.comparator;

import com.belremex.sdk.android.domain.salvor.SalvageAssignment;

import java.util.Comparator;

/**
 * Compares SalvageAssignment's by the last modified date
 */
public class LastModifiedComparator implements Comparator<SalvageAssignment> {

   @Override
   public int compare(SalvageAssignment arg0, SalvageAssignment arg1) {
      // A null assignment sorts before any non-null one.
      if (arg0 == arg1) return 0;
      else if (arg0 == null) return -1;
      else if (arg1 == null) return 1;
      else {
         Long d0 = arg0.getLastModified();
         Long d1 = arg1.getLastModified();
         // Two null values compare as equal here, and a null value sorts before a present one.
         if (d0 == d1) return 0;
         else if (d0 == null) return -1;
         else if (d1 == null) return 1;
         else {
            return d0.compareTo(d1);
         }
      }
   }

}

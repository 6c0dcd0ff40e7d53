/*
 * Orders salvage assignments by the date parsed from their assignment-confirm value, so earlier
 * confirmations sort first.
 */
package com.belremex.sdk.android.uiquickvaluation.comparator;

import com.belremex.sdk.android.domain.salvor.SalvageAssignment;
import com.belremex.sdk.android.uiquickvaluation.util.InspectionDateFormatter;

import java.util.Comparator;
import java.util.Date;

public class InspectionRequestDateComparator implements Comparator<SalvageAssignment>{

   @Override
   public int compare(SalvageAssignment lhs, SalvageAssignment rhs) {
      // Null assignments sort before non-null ones, and the same instance (or two nulls) counts as
      // equal.
      if (lhs == rhs) return 0;
      else if (lhs == null) return -1;
      else if (rhs == null) return 1;
      else {
         // The confirm value is turned into a Date by InspectionDateFormatter before comparing.
         Date lhsDate = InspectionDateFormatter.toDate(lhs.getSlvgAsignConfirmDt());
         Date rhsDate = InspectionDateFormatter.toDate(rhs.getSlvgAsignConfirmDt());
         // Reference equality catches two null dates; two distinct Date objects fall through to
         // compareTo.
         if (lhsDate == rhsDate) return 0;
         else if (lhsDate == null) return -1;
         else if (rhsDate == null) return 1;
         else{
            return lhsDate.compareTo(rhsDate);
         }
      }
   }
}

/*
 * Holds the condition-photo section of the configuration: an enable flag and its list of
 * ConditionCategory entries. getSpecificCategory finds a category by matching a COND_CAT_TYPE
 * string value against the category ids, and toString prints every category in list order.
 */
package com.belremex.sdk.android.domain.appconfig.qv;

import java.io.Serializable;
import java.util.List;

public class ConditionPhotos implements Serializable {
    private boolean enable;
    private List<ConditionCategory> categories;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public List<ConditionCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<ConditionCategory> categories) {
        this.categories = categories;
    }

    public ConditionCategory getSpecificCategory(COND_CAT_TYPE type) {
        // Scans the list in order and returns the first category whose id equals the type's string
        // value exactly, case included; it returns null when none matches. Both type and
        // categories must be non-null.
        for (ConditionCategory cat : categories) {
            if (type.getStrVal().equals(cat.getId())) {
                return cat;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("ConditionPhotos{")
            .append("enable=" + enable + "\n")
            .append(", categories=\n\t")
        ;

        for (ConditionCategory cat : categories) {
            result.append(cat);
            result.append("\n\t");
        }

        result.append("}");

        return result.toString();
    }

    /**
     * Condition photo category types, matched against the category ids.
     */
    public enum COND_CAT_TYPE {
        /**
         * Category ids are compared against these strings rather than the constant names, so
         * PASSSIDE matches the id "passengerside".
         */
        EXTERIOR ("exterior"),
        DRIVERSIDE ("driverside"),
        PASSSIDE ("passengerside"),
        INTERIOR ("interior");

        String strVal;

        COND_CAT_TYPE(String s) {
            strVal = s;
        }

        public String getStrVal() {
            return strVal;
        }

        @Override
        public String toString() {
            // Prints the string value instead of the constant name, for example
            // COND_CAT_TYPE{strVal='exterior'}; name() still gives the constant itself.
            final StringBuilder sb = new StringBuilder("COND_CAT_TYPE{");
            sb.append("strVal='").append(strVal).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }
}

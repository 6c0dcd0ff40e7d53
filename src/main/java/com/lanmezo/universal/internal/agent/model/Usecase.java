/*
 * Holds a use case's id, name, call distribution and mobile type. The two enums map server values
 * back to constants through find methods, which return null when nothing matches.
 */
package com.lanmezo.universal.internal.agent.model;

public class Usecase {

    public final int id;
    public final CallDistribution distribution;
    public final String name;
    public final MobileType mobileType;

    /**
     * The constructor takes name before distribution, unlike the field order.
     */
    public Usecase(int id, String name, CallDistribution distribution, MobileType mobileType) {
        this.id = id;
        this.distribution = distribution;
        this.name = name;
        this.mobileType = mobileType;
    }

    public enum MobileType {
        A2A("agent_to_agent"),
        A2G("agent_to_guest");

        private String value;

        MobileType(String value) {
            this.value = value;
        }

        public static MobileType find(String value) {
            for (MobileType type : MobileType.values()) {
                // A null argument matches nothing, since equals is called on the constant's value.
                if (type.value.equals(value)) {
                    return type;
                }
            }
            return null;
        }
    }

    public enum CallDistribution {
        DIRECT(4),
        ACD(0);

        private int value;

        CallDistribution(int value) {
            this.value = value;
        }

        /**
         * Example: 4 gives DIRECT, 0 gives ACD, and 1 gives null.
         */
        public static CallDistribution find(int value) {
            for (CallDistribution distribution : CallDistribution.values()) {
                if (distribution.value == value) {
                    return distribution;
                }
            }
            return null;
        }
    }
}

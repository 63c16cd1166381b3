/*
 * Submission states stored as integer keys: getKey gives the number that is stored, and
 * valueOf(int) maps a stored number back to its state, throwing IllegalArgumentException for any
 * key other than 0, 1 or 2.
 */
package com.cc.cribsheet.model;

public enum SubmitStatusEnum {

    FROM_SERVER(Constant.FROM_SERVER),
    COMPLETED(Constant.COMPLETED),
    SUBMITTED(Constant.SUBMITTED);

    private final int key;

    public int getKey() {
        return key;
    }

    /**
     * Overloads the built-in valueOf(String) so stored integers can be read back; for example, 1
     * gives COMPLETED.
     */
    public static SubmitStatusEnum valueOf(int theKey) {
        SubmitStatusEnum status;
        switch (theKey) {
            case Constant.FROM_SERVER:
                status = FROM_SERVER;
                break;
            case Constant.COMPLETED:
                status = COMPLETED;
                break;
            case Constant.SUBMITTED:
                status = SUBMITTED;
                break;
            default:
                throw new IllegalArgumentException("Specified unknown key : " + theKey);
        }
        return status;
    }

    SubmitStatusEnum(int theKey) {
        this.key = theKey;
    }

    /**
     * Keeping the keys in a nested class lets the constructor arguments and the switch case labels
     * share one set of compile-time constants, which static fields of the enum itself could not do
     * in its constant arguments.
     */
    private static final class Constant {

        public static final int FROM_SERVER = 0;
        public static final int COMPLETED = 1;
        public static final int SUBMITTED = 2;
    }
}

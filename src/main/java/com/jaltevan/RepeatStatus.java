/*
 * Lists the four repeat modes; each hierarchy value equals the constant's position in declaration
 * order.
 */
package com.jaltevan;

public enum RepeatStatus {
    REPEAT_NONE(0),
    REPEAT_ALL(1),
    REPEAT_CURRENT(2),
    REPEAT_SHUFFLE(3);
    private Integer hierarchy;

    private RepeatStatus(Integer idx) {
        hierarchy = idx;
    }

    public Integer getHierarchy() {
        return hierarchy;
    }
}

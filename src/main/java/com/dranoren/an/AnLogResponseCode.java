/*
 * Maps the integer response codes in log entries to named constants; 0 through 15 and 100 through
 * 102 are defined.
 */
package com.dranoren.an;

import java.util.Arrays;
import java.util.Optional;

public enum AnLogResponseCode {
    Unknown(0),
    BLLocal(1),
    ISP(2),
    Relocation(3),
    DefaultTreatment(4),
    WL(5),
    BL(6),
    Forward(7),
    Override(8),
    PublicSuffix(9),
    NotFound(10),
    Authoritative(11),
    Proxy(12),
    DTTS(13),
    Hosts(14),
    Internal(15),
    Default(100),
    System(101),
    WLNotOnList(102);

    private final int val;

    AnLogResponseCode(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }

    /**
     * Linear search over all constants; an unmatched value such as 50 yields an empty Optional.
     */
    public static Optional<AnLogResponseCode> valueOf(int value) {
        return Arrays.stream(AnLogResponseCode.values()).filter(c -> c.val == value).findFirst();
    }
}

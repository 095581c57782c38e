// Stand-in for the Eden SDK's OAID store: no OAID provider exists here, so the last OAID is empty.
package com.daltedex.eden.mdid;

public class OaidManager {
    private static String lastOaid = "";

    public static String getLastOAID() {
        return lastOaid;
    }
}

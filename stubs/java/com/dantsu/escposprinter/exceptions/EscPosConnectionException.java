// Stand-in for DantSu's ESC/POS library (com.dantsu.escposprinter, JitPack only, not served here).
package com.dantsu.escposprinter.exceptions;

public class EscPosConnectionException extends Exception {
    public EscPosConnectionException(String message) {
        super(message);
    }
}

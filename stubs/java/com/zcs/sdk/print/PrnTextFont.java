// Stand-in for the ZCS terminal SDK's com.zcs.sdk.print.PrnTextFont.
package com.zcs.sdk.print;

public enum PrnTextFont {
    DEFAULT
}

// Stand-in for the ironSource internal that lists the token keys.
package com.ironsource.environment.f;

public final class a_2 {
    public static String[] a() { return new String[]{"sdkv", "plat", "dt", "md"}; }
}

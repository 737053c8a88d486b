/*
 * Holds the string name of the app's C2D_MESSAGE permission.
 */
package com.pridara.hfx;

public final class Manifest
{
    public static final class permission 
    {
        public static final String C2D_MESSAGE = "com.pridara.hfx.permission.C2D_MESSAGE";
    }
}

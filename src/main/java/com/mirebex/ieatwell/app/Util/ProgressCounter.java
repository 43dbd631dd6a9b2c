/*
 * Process-wide static counter: decrement lowers it freely, but increment only raises it while it
 * is below zero, so increments never take it above 0.
 */
package com.mirebex.ieatwell.app.Util;

public final class ProgressCounter {

    private static int count = 0;
    private static boolean enabled=true;
    private static boolean paused = false;



    public static void increment(){
        if(count<0)
            count++;
    }
    public static void decrement(){ count--;
    }
    public static int getCount(){ return count; }

}

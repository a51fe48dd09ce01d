/*
 * Holds the string key that ProgressCreator passes to every progress it constructs.
 */
package com.belvilio.dayprogress;

public class Keys
{
    public static final String SP_MAIN = "com.belvilio.dayprogress.SP_MAIN";
}
